/*
 * Full-screen popup menu of actions on an answer or comment, whose items are hidden or shown
 * according to who is looking. The caller builds it with the viewer's id, the event id and the
 * event owner's id, calls setClickedModel and then showAtLocation. showAtLocation first runs
 * refreshViewsByClickedModel and opens the popup only if that returns true. dismiss clears the
 * clicked model, so it must be set again before every show. All five items share the caller's
 * click listener, which has to tell them apart by view.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalneno.smw.model.VoiceAnswerModel;
import com.zalneno.smw.utils.ResUtil;

public class AcceptMenu extends PopupWindow
{
	private TextView tvAccept;
	private TextView tvAnswer;
	private TextView tvReport;
	private TextView tvCancel;
	private TextView tvDelete;
	
	private View vdeleiver1;
	private View vdeleiver2;
	private View vdeleiver3;
	
	private String eventid;
	private String event_user_id;
	private String myUserId;

	private Context mContext;
	private View.OnClickListener mClickListener;
	private LayoutInflater inflater;
	private LinearLayout layout;
	
	/**
	 * The item the menu acts on; while it is null, showAtLocation does not open the popup.
	 */
	private VoiceAnswerModel clickedModel;
	public VoiceAnswerModel getClickedModel() {
		return clickedModel;
	}

	public void setClickedModel(VoiceAnswerModel clickedModel) {
		this.clickedModel = clickedModel;
	}

	/**
	 * Chooses the visible items and returns whether there is anything to show. The outer split is
	 * whether the viewer owns the event, and a null event_user_id counts as not owning. Inside it,
	 * answerType 2 compares the viewer with getUser_id and answerType 3 with getComment_user_id,
	 * and the viewer's own item shows only Delete. Report is hidden in every branch. answerType 1
	 * and any value other than 2 or 3 return false, so the menu does not open for them.
	 */
	private boolean refreshViewsByClickedModel(){
		if(clickedModel == null ) return false;
		if(event_user_id == null || !event_user_id.equals(myUserId)){
			if(clickedModel.answerType == 1){

                return false;

			}else if(clickedModel.answerType == 2){
				if(myUserId.equals(clickedModel.getUser_id())){
					
					tvAccept.setVisibility(View.GONE);
					tvAnswer.setVisibility(View.GONE);
					tvReport.setVisibility(View.GONE);
					tvDelete.setVisibility(View.VISIBLE);	
					
					vdeleiver1.setVisibility(View.GONE);;
					vdeleiver2.setVisibility(View.GONE);
					vdeleiver3.setVisibility(View.GONE);

					return true;
				}else{
					tvAccept.setVisibility(View.GONE);
					tvAnswer.setVisibility(View.VISIBLE);
					tvReport.setVisibility(View.GONE);
					tvDelete.setVisibility(View.GONE);	
					
					vdeleiver1.setVisibility(View.GONE);;
					vdeleiver2.setVisibility(View.GONE);
					vdeleiver3.setVisibility(View.GONE);

					return true;
				}
			}else if(clickedModel.answerType == 3){
				if(myUserId.equals(clickedModel.getComment_user_id())){
					
					tvAccept.setVisibility(View.GONE);
					tvAnswer.setVisibility(View.GONE);
					tvReport.setVisibility(View.GONE);
					tvDelete.setVisibility(View.VISIBLE);	
					
					vdeleiver1.setVisibility(View.GONE);;
					vdeleiver2.setVisibility(View.GONE);
					vdeleiver3.setVisibility(View.GONE);

					return true;
				}else{
					tvAccept.setVisibility(View.GONE);
					tvAnswer.setVisibility(View.VISIBLE);
					tvReport.setVisibility(View.GONE);
					tvDelete.setVisibility(View.GONE);	
					
					vdeleiver1.setVisibility(View.GONE);;
					vdeleiver2.setVisibility(View.GONE);
					vdeleiver3.setVisibility(View.GONE);

					return true;
				}
			}
		}else{
			// For the event owner a null getUser_id stops the menu for every answerType, including
			// type 3, which otherwise compares getComment_user_id.
			if(clickedModel.getUser_id() == null) return false;
			if(clickedModel.answerType == 1){

                return false;

			}else if(clickedModel.answerType == 2){
				if(myUserId.equals(clickedModel.getUser_id())){
					
					tvAccept.setVisibility(View.GONE);
					tvAnswer.setVisibility(View.GONE);
					tvReport.setVisibility(View.GONE);
					tvDelete.setVisibility(View.VISIBLE);	
					
					vdeleiver1.setVisibility(View.GONE);;
					vdeleiver2.setVisibility(View.GONE);
					vdeleiver3.setVisibility(View.GONE);

					return true;
				}else{
					
					// Example: the owner clicks someone else's answerType 2 item with is_accept 1,
					// so Accept is hidden while Answer and vdeleiver1 stay visible; with is_accept
					// 0 Accept shows as well.
					tvAccept.setVisibility(clickedModel.is_accept == 1 ? View.GONE : View.VISIBLE);
					tvAnswer.setVisibility(View.VISIBLE);
					tvReport.setVisibility(View.GONE);
					tvDelete.setVisibility(View.GONE);
					
					vdeleiver1.setVisibility(View.VISIBLE);;
					vdeleiver2.setVisibility(View.GONE);
					vdeleiver3.setVisibility(View.GONE);
					return true;
				}
			}else if(clickedModel.answerType == 3){
				if(myUserId.equals(clickedModel.getComment_user_id())){
					
					tvAccept.setVisibility(View.GONE);
					tvAnswer.setVisibility(View.GONE);
					tvReport.setVisibility(View.GONE);
					tvDelete.setVisibility(View.VISIBLE);	
					
					vdeleiver1.setVisibility(View.GONE);;
					vdeleiver2.setVisibility(View.GONE);
					vdeleiver3.setVisibility(View.GONE);

					return true;
				}else{
					
					tvAccept.setVisibility(View.GONE);
					tvAnswer.setVisibility(View.VISIBLE);
					tvReport.setVisibility(View.GONE);
					tvDelete.setVisibility(View.GONE);
					
					vdeleiver1.setVisibility(View.GONE);;
					// For comments the owner sees only Answer, with vdeleiver2 visible instead of
					// vdeleiver1.
					vdeleiver2.setVisibility(View.VISIBLE);
					vdeleiver3.setVisibility(View.GONE);

					return true;
					
				}
			}
		}
		return false;
	}
	
	public String getMyUserId() {
		return myUserId;
	}

	public void setMyUserId(String myUserId) {
		this.myUserId = myUserId;
	}

	public String getEventid() {
		return eventid;
	}

	public void setEventid(String eventid) {
		this.eventid = eventid;
	}

	/**
	 * 回答操作菜单
	 * @param context
	 * @param clickListener 调用处点击监听器
	 */
	public AcceptMenu(Context context, View.OnClickListener clickListener,String myuserid,String event_id,String event_userid)
	{
		mContext = context;
		mClickListener = clickListener;
		eventid = event_id;
		event_user_id = event_userid;
		myUserId = myuserid;
	
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout and ids are looked up by resource name through ResUtil, and the popup fills
		// its parent in both directions.
		layout = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("accept_menu_layout"), null);
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setContentView(layout);
		
		// Must run after layout is inflated, since initViews finds every child view inside it.
		initViews();
	}
		
	
	/**
	 * tvDelete is not recolored and keeps the color from its layout.
	 */
	public void setTextColor(int color)
	{
		tvAnswer.setTextColor(color);
		tvAccept.setTextColor(color);
		tvReport.setTextColor(color);
		tvCancel.setTextColor(color);
	}
	
	public void setBackgroundColor(int color)
	{
		layout.setBackgroundColor(color);
	}
	
	private void initViews()
	{
		// All five text items get the same listener; the three vdeleiver views take no clicks and
		// are only toggled by refreshViewsByClickedModel.
		tvAnswer = (TextView) layout.findViewById(ResUtil.getResofR(mContext).getId("tvAnswer"));
		tvAnswer.setOnClickListener(mClickListener);
		
		tvAccept = (TextView) layout.findViewById(ResUtil.getResofR(mContext).getId("tvAccept"));
		tvAccept.setOnClickListener(mClickListener);
		
		tvReport = (TextView) layout.findViewById(ResUtil.getResofR(mContext).getId("tvReport"));
		tvReport.setOnClickListener(mClickListener);
		
		tvCancel = (TextView) layout.findViewById(ResUtil.getResofR(mContext).getId("tvCancel"));
		tvCancel.setOnClickListener(mClickListener);
		
		tvDelete = (TextView) layout.findViewById(ResUtil.getResofR(mContext).getId("tvDelete"));
		tvDelete.setOnClickListener(mClickListener);
		
		vdeleiver1 = layout.findViewById(ResUtil.getResofR(mContext).getId("vdeleiver1"));
		vdeleiver2 = layout.findViewById(ResUtil.getResofR(mContext).getId("vdeleiver2"));
		vdeleiver3 = layout.findViewById(ResUtil.getResofR(mContext).getId("vdeleiver3"));
		
	}
	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// If no item should be visible the call is ignored and the popup stays closed.
		boolean canShow = refreshViewsByClickedModel();
		if(canShow){
			super.showAtLocation(parent, gravity, x, y);
		}
	}

	@Override
	public void dismiss() {
		// Clearing the model means a later showAtLocation without a new setClickedModel opens
		// nothing.
		setClickedModel(null);
		super.dismiss();
	}

}
