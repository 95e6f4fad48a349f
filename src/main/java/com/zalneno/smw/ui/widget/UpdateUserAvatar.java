/*
 * Full-screen popup, inflated from the profile_change_photo layout, that offers three tappable
 * rows for changing an avatar. All three rows share the single click listener passed in, so that
 * listener tells them apart by the clicked view. The view lookups happen in initViews during
 * construction, so the colour and background setters work on any instance once it exists.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalneno.smw.utils.ResUtil;

public class UpdateUserAvatar extends PopupWindow{
	
	/**
	 * Public so the shared listener can compare the clicked view against these rows.
	 */
	public LinearLayout close_update_avatar,capture_pic_bt,select_pic_bt;
	public TextView take_picture,choose_picture,cancel;
	
	private Context mContext;
	private LayoutInflater inflater;
	private View.OnClickListener mClickListener;
	private LinearLayout layout;
	
	public UpdateUserAvatar(Context context,View.OnClickListener listener){
		mContext = context;
		mClickListener = listener;
		
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = (LinearLayout)inflater.inflate(ResUtil.getResofR(mContext)
				.getLayout("profile_change_photo"), null);
		// MATCH_PARENT in both directions makes the popup cover the whole window it is shown in.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(layout);
		
		// Must run after the layout is inflated, because every lookup searches inside layout.
		initViews();
	}
	
	public void setTextColor(int color){
		take_picture.setTextColor(color);
		choose_picture.setTextColor(color);
		cancel.setTextColor(color);
	}
	
	public void setBackgroundColor(int color){
		layout.setBackgroundColor(color);
	}
	
	private void initViews(){
		close_update_avatar = (LinearLayout)layout.findViewById(ResUtil.getResofR(mContext)
				.getId("close_update_avatar"));
		// The same listener goes on all three rows; no listener is set here for dismissing the
		// popup.
		close_update_avatar.setOnClickListener(mClickListener);
		
		capture_pic_bt = (LinearLayout)layout.findViewById(ResUtil.getResofR(mContext)
				.getId("capture_pic_bt"));
		capture_pic_bt.setOnClickListener(mClickListener);
		
		select_pic_bt = (LinearLayout)layout.findViewById(ResUtil.getResofR(mContext)
				.getId("select_pic_bt"));
		select_pic_bt.setOnClickListener(mClickListener);
		
		// The three text views get no listener; they are kept so setTextColor can style them.
		take_picture = (TextView)layout.findViewById(ResUtil.getResofR(mContext)
				.getId("take_picture"));
		
		choose_picture = (TextView)layout.findViewById(ResUtil.getResofR(mContext)
				.getId("choose_picture"));
		
		cancel = (TextView)layout.findViewById(ResUtil.getResofR(mContext)
				.getId("cancel"));
	}
	
}
