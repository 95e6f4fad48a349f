/*
 * Wraps a title bar already present in a parent view. All widgets are looked up once, by resource
 * name through ResUtil, in the constructor. The methods then set text, colours, backgrounds,
 * visibility and click listeners on those cached views, or hand the views out to callers. fillData
 * fills the embedded TitleGridview with a filtered, length-limited slice of a GroupResponse's
 * contents and a new adapter built from it.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class TitleView {
	
	/**
	 * Filled only by the constructor; every setter and getter works on these cached references.
	 */
	RelativeLayout llTitlebar;
	RelativeLayout start_search_panel;
  	NumButton backbtn;
	TextView top_bar_driver;	
	TextView tvTitle;
	TextView tv_search_hint;
	NumButton btn_topleft;
	NumButton btn_topright;
  	NumButton btn_topright2;
	ImageView btn_topright3;
	NumButton btn_topright4;
  	LinearLayout btn_update_city;
  	TextView city_textView;
	ImageButton select_city_btn;
  	TitleGridview titleGridview;
  	TitleGridViewAdapter titleGridViewAdapter;
  	/**
  	 * Set by fillData: the group last passed in and the filtered entries shown in the grid.
  	 */
  	GroupResponse mItem = null;
	List<GroupResponse> contents = null;
	
	public TitleView(View parent){
		Context context = parent.getContext();
		llTitlebar = (RelativeLayout) parent.findViewById(ResUtil.getResofR(
				context).getId("layout_top"));
		top_bar_driver = (TextView) parent.findViewById(ResUtil
				.getResofR(context).getId("top_bar_driver"));
		// The divider starts hidden; setDriverVisibility is the way to show it.
		top_bar_driver.setVisibility(View.GONE);
		tvTitle = (TextView) parent.findViewById(ResUtil.getResofR(context)
				.getId("tv_toptitle"));
		tv_search_hint = (TextView) parent.findViewById(ResUtil.getResofR(context)
				.getId("tv_search_hint"));
		btn_topleft = (NumButton) parent.findViewById(ResUtil
				.getResofR(context).getId("btn_topleft"));
		backbtn = (NumButton) parent.findViewById(ResUtil
				.getResofR(context).getId("btn_back"));
		
		// The left button gets the ic_close_app background by default; setLeftResource replaces
		// it.
		btn_topleft.setBackgroundResource(ResUtil.getResofR(context)
				.getDrawable("ic_close_app"));
		btn_topright = (NumButton) parent.findViewById(ResUtil
				.getResofR(context).getId("btn_topright"));
		btn_topright2 = (NumButton) parent.findViewById(ResUtil
				.getResofR(context).getId("btn_topright2"));
		btn_topright3 = (ImageView) parent.findViewById(ResUtil
				.getResofR(context).getId("btn_topright3"));
		btn_topright4 = (NumButton) parent.findViewById(ResUtil
				.getResofR(context).getId("btn_topright4"));
		btn_update_city = (LinearLayout) parent.findViewById(ResUtil
				.getResofR(context).getId("btn_update_city"));
		start_search_panel = (RelativeLayout) parent.findViewById(ResUtil
				.getResofR(context).getId("start_search_panel"));
		city_textView = (TextView) parent.findViewById(ResUtil.getResofR(context).getId("city_textView"));
		select_city_btn = (ImageButton) parent.findViewById(ResUtil.getResofR(context).getId("select_city_btn"));
		titleGridview = (TitleGridview)parent.findViewById(ResUtil.getResofR(context).getId("service_list_vertical_gridview"));
	}
	
	public void setLeftText(CharSequence text) {
		btn_topleft.setText(text);
	}
	
	public void setRightText(CharSequence text) {
		btn_topright.setText(text);
	}
	
	public void showCityPanel(int visibility) {
		btn_update_city.setVisibility(visibility);
	}
	
	public TextView getCityTextView() {
		return city_textView;
	}
	
	public TextView getSearchHint() {
		return tv_search_hint;
	}
	
	public RelativeLayout getSearchPanel() {
		return start_search_panel;
	}

	public ImageButton getSelectCityBtn() {
		return select_city_btn;
	}
	
	public void setLeftTextColor(int color) {
		btn_topleft.setTextColor(color);
	}
	
	public void setRightTextColor(int color) {
		btn_topright.setTextColor(color);
	}
	
	public void setLeftResource(int resId) {
		btn_topleft.setBackgroundResource(resId);
	}
	
	public void setRightResource(int resId) {
		btn_topright.setBackgroundResource(resId);
	}
	
	public void setTitleText(CharSequence text){
		tvTitle.setText(text);
	}
	
	public void setTitleTextColor(int color){
		tvTitle.setTextColor(color);
	}
	
	public void setTitleResource(int resId) {
		tvTitle.setBackgroundResource(resId);
	}

	public TextView getTitle(){
		return tvTitle;
	}
	
	public NumButton getLeftButton(){
		return btn_topleft;
	}
	
	public NumButton getRightButton(){
		return btn_topright;
	}
	
	public NumButton getRightButton2(){
		return btn_topright2;
	}
	
	public ImageView getRightButton3(){
		return btn_topright3;
	}
	public NumButton getRightButton4(){
		return btn_topright4;
	}
	
	public NumButton getLeftBackButton(){
		return backbtn;
	}
	
	public void setRightButtonEnabled(boolean enabled){
		// INVISIBLE rather than GONE keeps the button's space in the layout, so neighbouring views
		// do not shift.
		btn_topright.setVisibility(enabled?View.VISIBLE:View.INVISIBLE);
	}

	public void setLeftOnClicklistener(View.OnClickListener listener){
		btn_topleft.setOnClickListener(listener);
	}
	
	public void setRightOnClicklistener(View.OnClickListener listener){
		btn_topright.setOnClickListener(listener);
	}
	
	public void setBackgroundResource(int id){
		llTitlebar.setBackgroundResource(id);
	}
	
	public void setTitlebarVisible(int visibility){
		// This is the only setter here that checks its view for null.
		if(llTitlebar != null) llTitlebar.setVisibility(visibility);
	}

	public void setBackgroundColor(int color) {
		llTitlebar.setBackgroundColor(color);
	}

	public void setDriverVisibility(int visible) {
		top_bar_driver.setVisibility(visible);
	}
	
	/**
	 * obj must be a GroupResponse or null. When it is null or has no contents, the grid's adapter,
	 * tag and visibility are left as they were.
	 */
	public void fillData(Object obj,BaseFragment fragment,int screenWidth){
		mItem = (GroupResponse) obj;
		if (mItem != null) {
			if (mItem.contents != null && mItem.contents.size() > 0) {
				
				// A column count of 0 becomes 3. The value is written back into the model, so
				// later readers see 3.
				if(mItem.contentShowNum == 0){
					mItem.contentShowNum = 3;
				}
				if(mItem.contentShowNum == 0){
					mItem.contentShowNum = 1;
				}
				// Each column's share of the screen, for example 1080 / 3 = 360, is passed to the
				// adapter to size the icons.
				int currentitemWidth = screenWidth/mItem.contentShowNum;
				titleGridview.setNumColumns(mItem.contentShowNum);
				int length = mItem.contentShowNum;
				contents = new ArrayList<GroupResponse>();
				int index = 0;
				// Keeps, in order, only entries whose isGroup is "01", and no more than the column
				// count. With 3 columns and isGroup values "01", "02", "01", "01", "01", the
				// first, third and fourth entries are kept.
				for (GroupResponse groupContent : mItem.contents) {
					if("01".equals(groupContent.isGroup) && index < length){
						contents.add(groupContent);
						++index;
					}
				}

				// A new adapter is built on each call, with the whole group passed as allItem for
				// the click handlers.
				titleGridViewAdapter = new TitleGridViewAdapter(fragment,contents,currentitemWidth,mItem);
				titleGridview.setAdapter(titleGridViewAdapter);

				// The tag exposes the filtered list to any code holding only the grid view.
				titleGridview.setTag(contents);
				titleGridview.setVisibility(View.VISIBLE);
			}
		}
	}
}
