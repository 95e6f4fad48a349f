/*
 * Shows a centred popup about points earned at login. The city label and reward text are chosen
 * from app settings and the two strings passed in. The constructor inflates the layout, makes the
 * window the screen width minus 100 and wires two buttons that dismiss it; goto_task first records
 * that it was pressed. showPopupWindow dims the host activity to half opacity. The internal
 * dismiss listener restores full opacity, calls any callback given to setOnDismissListener, and
 * then clears the task flag.
 */
package com.zalneno.smw.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

@SuppressWarnings("deprecation")
public class PointPopupWindow extends PopupWindow {

	private View conentView;
	private Activity mContext;
	private Window window;
	private WindowManager.LayoutParams params;
	private PopupWindow.OnDismissListener dimissCallback;
	/**
	 * Set by goto_task just before dismiss and cleared after the caller's dismiss callback
	 * returns, so isTaskClicked reads true only inside that callback.
	 */
	private boolean isTaskClicked;
	
	public boolean isTaskClicked() {
		return isTaskClicked;
	}

	/**
	 * getTaskAmount chooses the label: "1" and "0" each set a text, any other value leaves the
	 * layout's text unchanged, and a null value throws at equals. login_point is shown with a
	 * leading "+".
	 */
	public PointPopupWindow(final Activity context, String getTaskAmount,String login_point) {
		super();
		mContext = context;
		window = mContext.getWindow();
		// This attributes object is edited and reapplied in showPopupWindow and again on dismiss
		// to dim and restore the activity.
		params = window.getAttributes();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("point_popupwindow"),
				null);
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(w - 100);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
		this.setBackgroundDrawable(dw);

		TextView tv1 = (TextView) conentView.findViewById(ResUtil.getResofR(mContext).getId("pre_point"));
		TextView tv2 = (TextView) conentView.findViewById(ResUtil.getResofR(mContext).getId("mypoint_mycity"));
		// For the Nantong city config, the pre_point view is hidden and a fixed city title is
		// used. Otherwise the name saved under selected_city_name is shown.
		if(AppConfig.CURRENT_CITY==AppConfig.CITYLIST.NANTONG){
			tv1.setVisibility(View.INVISIBLE);
			tv2.setText("我的南通");
		}else{
			tv2.setText(SpUtils.getStringToSp(context, "selected_city_name"));
		}
		
		TextView tv3 = (TextView) conentView.findViewById(ResUtil.getResofR(mContext).getId("login_point"));
		tv3.setText("+" + login_point);
		TextView tv_text = (TextView) conentView.findViewById(ResUtil.getResofR(mContext).getId("login_text"));
		if (getTaskAmount.equals("1")) {
			tv_text.setText("连续登录奖励");
		} else if (getTaskAmount.equals("0")) {
			tv_text.setText("登录成功");
		}

		Button button1 = (Button) conentView.findViewById(ResUtil.getResofR(mContext).getId("cancel_task"));
		Button button2 = (Button) conentView.findViewById(ResUtil.getResofR(mContext).getId("goto_task"));

		button1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});
		
		button2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isTaskClicked = true;
				dismiss();
			}
		});
		// Registered through super because this class overrides setOnDismissListener to store
		// callbacks instead. That keeps this listener for the popup's whole life, so the alpha is
		// always restored.
		super.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// popwindow消失调用
				System.out.println("popWindow消失");
				params.alpha = 1f;
				window.setAttributes(params);
				if (dimissCallback != null) {
					dimissCallback.onDismiss();
				}
				isTaskClicked = false;
			}
		});
	}
	
	@Override
	public void setOnDismissListener(OnDismissListener onDismissListener) {
		// Keeps the caller's listener beside the internal one rather than replacing it, so
		// dismissing still restores the activity window.
		dimissCallback = onDismissListener;
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {
		params.alpha = 0.5f;
		window.setAttributes(params);
		window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// getHeight returns the WRAP_CONTENT value of -2 set above, so the y offset works out to
		// -(-2 / 2) = 1 pixel.
		showAtLocation(parent, Gravity.CENTER, 0, -(this.getHeight() / 2));
	}
}
