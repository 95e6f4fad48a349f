/*
 * Wraps a group-service panel of a title, a ViewPager and a LinearLayout, either inflated from the
 * group_service_view layout or found inside a root view the caller passes in. Both constructors
 * end in initViews, which inflates only when no root was given, then looks up the three children
 * by resource name and sets a fixed title; callers reach them through the getters.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.utils.ResUtil;

public class GroupServiceView {

	protected View root;
	protected TextView titleTV;
	protected ViewPager otherGridView;
	protected LinearLayout llPoint;
	protected Context context;
	
	public GroupServiceView(Context context,String groupName){
		this.context = context;
		initViews();
	}
	public GroupServiceView(View viewRoot,String groupName) {
		this.root = viewRoot;
		this.context = viewRoot.getContext();
		initViews();
	}

	protected void initViews() {
		// A root from the second constructor is kept and searched instead of inflating a new one.
		if (root == null) 
		root = View.inflate(context, ResUtil.getResofR(context).getLayout("group_service_view"), null);
		titleTV = (TextView) root.findViewById(ResUtil.getResofR(context).getId("title_tv"));
		otherGridView = (ViewPager) root.findViewById(ResUtil.getResofR(context).getId("pager"));
		llPoint = (LinearLayout) root.findViewById(ResUtil.getResofR(context).getId("llPoint"));
		titleTV.setText("分类数据");
	}

	public TextView getTitleView() {
		return titleTV;
	}
	
	public LinearLayout getLlPoint() {
		return llPoint;
	}

	public View getView() {
		return root;
	}

	public ViewPager getDragView() {
		return otherGridView;
	}

	public void fillData(Object obj,int type){
		// Any obj that is not a GroupResponse throws ClassCastException here; type/4 is integer
		// division, so type 10 gives 2.
		QueryServiceGroupResponse.GroupResponse gr = (QueryServiceGroupResponse.GroupResponse) obj;
		int pagerNum = type/ 4 ;
		
	}
}
