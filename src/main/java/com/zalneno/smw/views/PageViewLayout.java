/*
 * Shows one page-indicator dot per page, built from the view_select_dot layout, and marks one dot
 * as selected. setNum must run first: it stores the count, rebuilds the child views and the list
 * of iv_dot images, then selects index 0. setSelect clears the selected state on every dot and
 * sets it on the chosen one, so the look comes from the dot drawable's selected state.
 */
package com.zalneno.smw.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalneno.smw.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:适合用于ViewPage的选择指示器装置
 *选择的资源写在view_select_dot内
 */
public class PageViewLayout extends LinearLayout {

	private LayoutInflater inflater;
	private ResUtil resUtil;
	/**
	 * Holds each child's iv_dot image in page order, so setSelect can index it by page number.
	 */
	private List<ImageView> list;
	
	/**
	 * The last count passed to setNum; setSelect does nothing while this is below two.
	 */
	private int size;

	public PageViewLayout(Context context) {
		super(context);
		initViews(context);
	}

	public PageViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public PageViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public PageViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews(context);
	}

	/**
	 * Every constructor calls this, so the inflater, resource lookup and list exist before setNum
	 * runs.
	 */
	private void initViews(Context cx) {
		inflater = LayoutInflater.from(cx);
		resUtil = ResUtil.getResofR(cx);
		list = new ArrayList<ImageView>();
	}

	public void setNum(int num) {
		this.size=num;
		// With 0 or 1 page the count is stored but the children are left as they are, so a single
		// page shows no indicator.
		if(num<2){
			return;
		}
		
		removeAllViews();
		list.clear();
		View tempView = null;
		ImageView ivTemp = null;

		for (int i = 0; i < num; i++) {
			tempView = inflater.inflate(resUtil.getLayout("view_select_dot"), null);
			ivTemp = (ImageView) tempView.findViewById(resUtil.getId("iv_dot"));
			ivTemp.setSelected(false);

			list.add(ivTemp);
			addView(tempView);
		}
		setSelect(0);
	}
	
	public int getSize(){
		return this.size;
	}

	public void setSelect(int index) {
		if(size<2){
			return;
		}
		
		// Out-of-range indexes are ignored and keep the current selection; with 5 dots the valid
		// range is 0 to 4, so 5 does nothing.
		if (index < 0 || index > list.size() - 1) {
			return;
		}
		if(list.size()<2)
			return;
		
		for (ImageView selectView : list) {
			selectView.setSelected(false);
		}
		list.get(index).setSelected(true);
	}

}
