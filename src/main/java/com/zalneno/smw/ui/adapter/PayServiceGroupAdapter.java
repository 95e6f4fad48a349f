/*
 * Renders service groups in two columns, each cell showing a title, an action or status text, and
 * an optional date. The group list from setData is paired by position with an optional list of pay
 * details from setPayData. The action text gets a ServiceOnClickWrapper, which first runs the
 * ServiceOnClickLinstener behaviour and then raises click_tag; getAndClearTag reads that flag and
 * resets it. The context must be a BaseActivity, because getView casts it to reach
 * currentFragment.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.smw.model.PayDetailListResponse;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.service.module.ServiceOnClickLinstener;
import com.zalneno.smw.ui.activity.BaseActivity;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PayServiceGroupAdapter extends BaseAdapter {
	List<QueryServiceGroupResponse.GroupResponse> items;
	List<PayDetailListResponse.PayServiceModel> models;
	int view_width;
	Context context;
	/**
	 * Each cell's request code is this base plus its position, so position 3 uses 10089.
	 */
	public static final int REQUEST_CODE_BASE = 10086;
    /**
     * Formats today's date for the date label; the date does not come from any model.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");//格式化
	public PayServiceGroupAdapter(Context context,int width) {
		super();
		this.context = context;
		// Subtracts 2 dp, then halves. Example: 1080 px at density 3 gives (1080 − 6) / 2 = 537 px
		// per cell.
		width = width - CommonUtil.dip2px(context, 2);
		view_width = width/2;
	}

	public void setData(List<QueryServiceGroupResponse.GroupResponse> items) {
		this.items = items;
	}
	
	public void setPayData(List<PayDetailListResponse.PayServiceModel> models)
	{
		this.models = models;
	}
	
	/**
	 * Returns null for positions past the pay list, so those cells fall back to the group name.
	 */
	public PayDetailListResponse.PayServiceModel getServiceModel(int position)
	{
		if(models != null && position >= 0 && position < models.size())
		return models.get(position);
		return null;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	/**
	 * Setting this no-op listener makes each cell view clickable, so a tap on the cell body is
	 * consumed here.
	 */
	private final View.OnClickListener dummy = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	public List<PayDetailListResponse.PayServiceModel> getModels()
	{
		return models;
	}
	@Override
	public View getView(int i, View view, ViewGroup group) {

		// A ViewHolder keeps references to children views to avoid unnecessary
		// calls to findViewById()
		ViewHolder holder;
		if (view == null) {
			view = View.inflate(context,
					ResUtil.getResofR(context).getLayout("pay_group_item"),
					null);
			view.setOnClickListener(dummy);
			holder = new ViewHolder();

			holder.name = (TextView) view.findViewById(ResUtil.getResofR(
					context).getId("tv_name"));
			holder.query = (TextView) view.findViewById(ResUtil.getResofR(
					context).getId("tv_query"));
			holder.date = (TextView) view.findViewById(ResUtil.getResofR(
					context).getId("tv_date"));
			// A view inflated with a null parent normally has no layout params, so the half-width
			// params are created here.
			AbsListView.LayoutParams params = (AbsListView.LayoutParams) view
					.getLayoutParams();
			if (params == null) {
				params = new AbsListView.LayoutParams(view_width,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			view.setLayoutParams(params);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		QueryServiceGroupResponse.GroupResponse serviceGroupItem = items.get(i);
		PayDetailListResponse.PayServiceModel model = getServiceModel(i);
		String title = null;
		String content = null;
		int textColor = 0xFF1EB8B7;
		// With a model, the title comes from it, and content comes from it unless isNull rejects
		// it. Without a model, the group name is used and content stays null.
		if(model != null)
		{
			title = model.title;
			if(!isNull(model.content))
			{
				content = model.content;
			}
		}else {
			title = serviceGroupItem.contentName;
		}
		//判断规则
		if(content == null)
		{
			//判断uri为http://jianshezhong.con
			if(serviceGroupItem != null && serviceGroupItem.contentUrl != null && serviceGroupItem.contentUrl.equals("http://jianshezhong.con"))
			{
				content = "建设中";
				textColor = 0xffaaaaaa;
			}else {
				content = "立即查询";
			}
			
			
			holder.date.setVisibility(View.INVISIBLE);
		}else {
			holder.date.setVisibility(View.VISIBLE);
			holder.date.setText("截止"+format.format(new Date()));
		}
		holder.name.setText(title);
        
        // Throws ClassCastException if context is not a BaseActivity.
        BaseFragment currentFragment = ((BaseActivity) context).currentFragment;
		holder.query.setTextColor(textColor);
		holder.query.setText(content);
		// A new listener is made on each bind, so a recycled cell opens its current item with its
		// current request code.
		holder.query.setOnClickListener(new ServiceOnClickWrapper(currentFragment, items.get(i), "m04", i+REQUEST_CODE_BASE));
		return view;
	}
	
	/**
	 * Treats null, empty and the literal text "null" as missing. Example: content "null" falls
	 * back to the default label.
	 */
	private static boolean isNull(String content) {
		if(TextUtils.isEmpty(content))
		{
			return true;
		}
		if(content.equals("null"))
		{
			return true;
		}
		return false;
	}

	/**
	 * Set after a query click and cleared only by getAndClearTag, so each click is reported once.
	 */
	boolean click_tag = false;
	public boolean getAndClearTag()
	{
		boolean tag = click_tag;
		click_tag = false;
		return tag;
	}
	private final class ServiceOnClickWrapper extends ServiceOnClickLinstener
	{

		public ServiceOnClickWrapper(BaseFragment currentFragment,
				QueryServiceGroupResponse.GroupResponse groupResponse, String serviceType,
				int startActivityRequestCode) {
			super(currentFragment, groupResponse, serviceType,
					startActivityRequestCode);
		}
		@Override
		public void onClick(View v) {
			super.onClick(v);
			click_tag = true;
		}
	}
	private static final class ViewHolder {
		TextView name;
		TextView query;
		TextView date;
	}

}
