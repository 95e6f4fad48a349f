/*
 * Builds a three-column grid of tappable tag chips from a caller-supplied list of LikeTagModel,
 * and uses each model's checked flag as the only selection state. The inner adapter draws each
 * chip grey or teal from that flag. The click handler flips the flag, restyles the tapped chip in
 * place, rebuilds the shared selected list from the full list in list order, recomputes whether
 * any tag is checked, and then notifies the two listeners. Listeners are read only when a tap
 * happens, so they can be set any time after construction.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.smw.model.LikeTagModel;
import com.zalneno.smw.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class TagGridViewWrapper {

    private ExtendGridview mGridView;
    private Context context;
    private List<LikeTagModel> beanList;
    private List<LikeTagModel> selectBeanList;
    private SelectListener listener;
    /**
     * Recomputed on every tap: true when at least one model is checked, false when none are.
     */
    boolean allSelect = true ;
    private AllSelectListener allSelectListener;

	public TagGridViewWrapper(Context context, List<LikeTagModel> beanList){
        this.context = context;
        this.beanList = beanList;
        // Created once and reused: getBeans and the select listener both receive this same object,
        // which is cleared and refilled on each tap.
        this.selectBeanList = new ArrayList<LikeTagModel>();
        if (null != listener) {
        	listener.onSelectListener(selectBeanList);
		}
        init();
    }

    private void init(){
        mGridView = new ExtendGridview(context);
        mGridView.setNumColumns(3);
        mGridView.setHorizontalSpacing(30);
        mGridView.setVerticalSpacing(30);
        mGridView.setAdapter(new MyAdapter());
        // A transparent selector keeps the grid's default press highlight from covering the chip
        // backgrounds.
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter stores each item's TextView as the view's tag, so the tapped chip
                // can be restyled without a findViewById lookup.
                TextView tv = (TextView)view.getTag();
                if(beanList != null){
                    LikeTagModel bean = beanList.get(position);
                    boolean state = bean.checked;
                    bean.checked = false; //先置为false
                    // The old state decides the branch: a checked chip turns grey and unchecked,
                    // and an unchecked one turns teal and checked, matching the adapter's two
                    // styles.
                    if(state){
                        tv.setTextColor(0xff777777);
                        tv.setBackgroundResource(ResUtil.getResofR(context)
                				.getDrawable("subscribe_background2"));
                        bean.checked = false;
                    }else{
                        tv.setTextColor(0xff55c8c8);
                        tv.setBackgroundResource(ResUtil.getResofR(context)
                				.getDrawable("subscribe_background"));
                        bean.checked = true;
                    }

                    // Rebuilt from scratch so the order follows beanList, not tap order; contains
                    // skips a model object that appears twice in beanList.
                    selectBeanList.clear();
                    for(int i = 0;i<beanList.size();i++){
                    	LikeTagModel model = beanList.get(i);
                        if(model.checked && !selectBeanList.contains(model)){
                            selectBeanList.add(model);
                        }
                    }

                    // Stops at the first checked model. For flags [false, true, false], index 0
                    // sets false, index 1 sets true and breaks, so the result is true.
                    for (int i = 0; i < beanList.size(); i++) {
						LikeTagModel likeTagModel = beanList.get(i);
						if (likeTagModel.checked) {
							allSelect = true;//遍历数组,有一个选中就是真
							break;
						}else{
							allSelect = false;
						}
					}
                    
                    // Both the all-select listener and the select listener are told about a tap here.
                    if (allSelectListener != null) {
						allSelectListener.onAllSelectListener(allSelect);
					}
                    if (null != listener) {
                        listener.onSelectListener(selectBeanList);
                    }
                }
            }
        });
    }

    /**
     * The grid is created in the constructor; the caller adds this view to its own layout.
     */
    public View getView(){
        return mGridView;
    }

    /**
     * Returns the live list, so its contents change on the next tap.
     */
    public List<LikeTagModel> getBeans(){
        return selectBeanList;
    }
    
    public void setAllSelectListener(AllSelectListener l) {
    	this.allSelectListener = l;
    }
    
    public void setSelectListener(SelectListener l) {
        this.listener = l;
    }

    public interface AllSelectListener {
    	public void onAllSelectListener(boolean allSelect);
    }
    
    public interface SelectListener {
        public void onSelectListener(List<LikeTagModel> mList);
    }

    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return beanList.size();
        }

        @Override
        public Object getItem(int position) {
            return beanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
           // A new view is inflated on every call and convertView is ignored, so each view's tag
           // always holds its own TextView.
           View view = LayoutInflater.from(context).inflate(
					ResUtil.getResofR(context).getLayout("subscribe_category_item3"),
					null);
            TextView tv = (TextView)view.findViewById(ResUtil.getResofR(context)
            		.getId("text_item"));

            LikeTagModel bean = beanList.get(position);
            tv.setText(bean.type_name);
            view.setTag(tv);

            // The colours and backgrounds match the two branches of the click handler.
            if(!bean.checked){
                tv.setTextColor(0xff777777);
                tv.setBackgroundResource(ResUtil.getResofR(context)
        				.getDrawable("subscribe_background2"));
            }else{
                tv.setTextColor(0xff55c8c8);
                tv.setBackgroundResource(ResUtil.getResofR(context)
        				.getDrawable("subscribe_background"));
            }
            return view;
        }
    }
}
