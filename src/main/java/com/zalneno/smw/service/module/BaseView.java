/*
 * Base for plain views that keep a root view, a context and a ResUtil looked up from that context.
 * Subclasses must provide destroy, resume and pause handling.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zalneno.smw.utils.ResUtil;

public abstract class BaseView {
	
	protected View root;
	protected Context context;
	protected ResUtil resUtil;
	
	public BaseView(Context context) {
		this.context = context;
		resUtil = ResUtil.getResofR(context);
	}
	
	/**
	 * Each call resets the root's layout params to fill the parent with weight 1. A null root is
	 * returned as null and left unchanged.
	 */
	public View getView(){
		if(root != null)
		root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		return root;
	}
	
	public abstract void onDestroy();
	public abstract void onResume();
	public abstract void onPause();


}
