/*
 * Lets the user drill down an area hierarchy and hands the chosen leaf area to RegistActivity. The
 * list starts with the areas whose parent code is 1. Tapping an area that has children replaces
 * the list with those children; tapping one without children sends its name and code to setArea
 * and pops. The back button and the back key share one rule: they read the parent code of the
 * first shown entry and pop when it is 1, or otherwise reload the list in place with
 * queryAreaListByareacode.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.smw.dao.AreaTableDao;
import com.zalneno.smw.model.AreaModel;
import com.zalneno.smw.ui.activity.RegistActivity;
import com.zalneno.smw.ui.adapter.AreaAdapter;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

public class AreaSelectFragment extends BaseFragment implements View.OnClickListener,  AdapterView.OnItemClickListener {
	private View fragmentView;
	private ListView  mListView;
	private List<AreaModel> mlist;
	private AreaTableDao dao;
	private AreaAdapter mAddressListAdapter;
    public NumButton btn_topleft;
    public NumButton btn_topright;
    public TextView tvTitle;
    public LinearLayout llTitlebar;
    
    /**
     * 1 marks the top level, matching the first query in findView.
     */
    private int parentcode = 1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("address_list_fragment"), container, false);
		dao  = AreaTableDao.getInstance(mContext);
		return fragmentView;
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")) {
			// The level is inferred from the first visible entry, so the list must hold at least
			// one row here.
			parentcode = mlist.get(0).getParentcode();
			if(parentcode == 1){
				getActivity().getSupportFragmentManager().popBackStack();
			} else {
				// Edited in place rather than replaced, so the adapter keeps drawing the same list
				// object and only needs notifyDataSetChanged.
				mlist.clear();
				mlist.addAll(dao.queryAreaListByareacode(parentcode));
				mAddressListAdapter.notifyDataSetChanged();
			}
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void findView() {
		mListView = (ListView) fragmentView.findViewById(ResUtil.getResofR(mContext).getId("address_list"));
		mListView.setOnItemClickListener(this);	
		
        llTitlebar = (LinearLayout) fragmentView.findViewById(ResUtil.getResofR(mContext).getId("top_title"));
        
        tvTitle = (TextView)fragmentView.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
        tvTitle.setText("所在地");
        btn_topleft = (NumButton)fragmentView.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
        btn_topleft.setText("");
        btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
        btn_topright = (NumButton)fragmentView.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
        btn_topright.setVisibility(View.GONE);	
        
        // Loaded here, not in onCreateView, because the adapter and list view it feeds are created
        // in this method.
        mlist = dao.queryAreaByParentcode(1);        
		mAddressListAdapter = new AreaAdapter(mContext,mlist);
		mListView.setAdapter(mAddressListAdapter);
	}
	@Override
	protected void setListener() {
		btn_topleft.setOnClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AreaModel model = mlist.get(position);
		// A null result means the area has no children, so it is a leaf. For example, tapping area
		// code 52 with children replaces the rows with its children and sets parentcode to 52.
		if(dao.queryAreaByParentcode(model.getArea_code())!=null){
			mlist = dao.queryAreaByParentcode(model.getArea_code());
			parentcode = model.getArea_code();
			if(mAddressListAdapter != null){
				// The new list goes to the adapter because back navigation later edits mlist in
				// place and only calls notifyDataSetChanged.
				mAddressListAdapter.setData(mlist);			
			}
			mAddressListAdapter.notifyDataSetChanged();	
		} else {
			// The name is looked up again by code before both are handed to the host, which must
			// be a RegistActivity.
			String area = dao.queryAreaNameBycode(model.getArea_code());
			((RegistActivity)getActivity()).setArea(area,model.getArea_code());
			getActivity().getSupportFragmentManager().popBackStack();
		}
		
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Same rule as the back button, so key and button always land on the same level.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			parentcode = mlist.get(0).getParentcode();
			if(parentcode == 1){
				getActivity().getSupportFragmentManager().popBackStack();
				handled = true;
			} else {
				mlist.clear();
				mlist.addAll(dao.queryAreaListByareacode(parentcode));
				mAddressListAdapter.notifyDataSetChanged();
				handled = true;
			}
		} 
		// Any key other than back is left unhandled.
		return handled;
	}
	@Override
	public String getUmsAgentPageName() {
		return null;
	}
}
