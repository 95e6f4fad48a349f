/*
 * Holds the views of a drag-service panel. It either inflates the "drag_service_view" layout or
 * adopts a given root. initViews then finds the title, grid, error panel and custom-service text
 * by resource name and sets a fixed title; the getters hand these views to the caller.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalneno.smw.utils.ResUtil;

/**
 * Drag service view holder.
 *
 */
public class DragServiceView {
	protected TextView titleTV;
	protected DragServiceGrid dragViewGroup;
	protected View root, error_panel;
	protected Context context;
	
	protected TextView to_custom_service;

	public DragServiceView(Context context, String contentCode) {
		// With no root given, initViews inflates the layout from this context.
		this.context = context;
		initViews();
	}

	public DragServiceView(View view, String initCode) {
		// 使用传入的视图作为根视图
		this.root = view;
		// The context comes from the view, so resource lookups match the view's own context.
		if (view != null) {
			this.context = view.getContext();
		}
		initViews();
	}

	protected void initViews() {
		// The root is null here only on the Context constructor, or when a null view was passed.
		if(root == null){
			root = View.inflate(context, ResUtil.getResofR(context).getLayout("drag_service_view"), null);
		}
		titleTV = (TextView) root.findViewById(ResUtil.getResofR(context).getId("title_tv"));
		// The grid view is cast to DragServiceGrid, so the layout's "userGridView" must be of that
		// type.
		dragViewGroup = (DragServiceGrid) root.findViewById(ResUtil.getResofR(context).getId("userGridView"));
		// The title text is set the same way whichever constructor ran.
		titleTV.setText("我的应用");
		error_panel = root.findViewById(ResUtil.getResofR(context).getId("error_panel"));
		to_custom_service = (TextView) root.findViewById(ResUtil.getResofR(context).getId("to_custom_service"));
	}

	public View getView() {
		return root;
	}

	public TextView getTitle() {
		return titleTV;
	}
	
	public DragServiceGrid getDragView(){
		return dragViewGroup;
	}
	
	public View getErrorPanel(){
		return error_panel;
	}
	
	public TextView getCustomService(){
		return to_custom_service;
	}

}
