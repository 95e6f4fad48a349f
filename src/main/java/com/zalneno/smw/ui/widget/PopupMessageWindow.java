/*
 * Shows a pushed message in a centred popup whose content depends on a category read from the
 * message's obligate JSON. The constructor builds image-loading options and sizes the window and
 * the image to the screen width minus 100. It then parses obligate into fields and fills either a
 * text-only notice (category "1") or an image message (category "2"). Taps on the image, title or
 * content go to goDetailClick. For category "2" it either opens PluginActivity on the html5
 * address or replaces fragment_container with MessageDetailFragment. showPopupWindow dims the
 * activity window, and the internal dismiss listener restores it before calling the caller's
 * listener.
 */
package com.zalneno.smw.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.MessageModel;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.fragment.MessageDetailFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupMessageWindow extends PopupWindow {

	private View conentView;
	private Activity mContext;
	private Window window;
	private WindowManager.LayoutParams params;
	private PopupWindow.OnDismissListener dimissCallback;
	private boolean isTaskClicked;
	private DisplayImageOptions options = null;
	// 消息对象
	private MessageModel messageModel = null;
	private String multimediaImg;
	private String category;
	private String popup;
	//html5微网页地址
	private String html5;
	//是否基本
	private String isbasic;

	public boolean isTaskClicked() {
		return isTaskClicked;
	}

	@SuppressWarnings("deprecation")
	public PopupMessageWindow(final Activity context, MessageModel messageModel) {
		super();
		mContext = context;
		window = mContext.getWindow();
		this.messageModel = messageModel;
		Drawable drawable = CommonUtil.getCourseDrawable(context);
		// One drawable fills the image view while loading, for an empty URI and on failure.
		// Bitmaps are decoded as RGB_565 and cached in memory and on disk, with a 300 ms fade-in.
		options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(drawable) // resource or drawable
			.showImageOnLoading(drawable) // resource or drawable
			.showImageOnFail(drawable) // resource or drawable
			.resetViewBeforeLoading(true)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(300))
			.bitmapConfig(Bitmap.Config.RGB_565).build();
		params = window.getAttributes();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("popup_message_window"),
				null);
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(w - 100);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获取焦点、可点击
		this.setFocusable(true);
		this.setTouchable(true);
		// Taps outside leave the popup open, so the close icon is the on-screen way to dismiss it.
		this.setOutsideTouchable(false);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
		this.setBackgroundDrawable(dw);

		// 标题
		final TextView popup_window_title = (TextView) conentView.findViewById(ResUtil.getResofR(mContext).getId("popup_window_title"));
		// 图片
		ImageView message_img = (ImageView) conentView.findViewById(ResUtil.getResofR(mContext).getId("message_img"));
		// This local params shadows the window-attributes field, which is why the dismiss listener
		// names PopupMessageWindow.this.params explicitly.
		ViewGroup.LayoutParams params = message_img.getLayoutParams();
		// The image keeps the course aspect ratio at the popup's width. For example, a 1080 px
		// screen gives width 980, and a ratio of 0.5 would give height 490.
		params.height = (int) ((w-100)*AppConfig.COURSE_RATIO());
		params.width = w-100;
		message_img.setLayoutParams(params);
		// 消息标题
		TextView message_title = (TextView) conentView.findViewById(ResUtil.getResofR(mContext).getId("message_title"));
		// 消息内容
		TextView message_content = (TextView) conentView.findViewById(ResUtil.getResofR(mContext).getId("message_content"));
		// 关闭按钮
		ImageView close_message_ic = (ImageView) conentView.findViewById(ResUtil.getResofR(mContext).getId("close_message_ic"));
		
		message_img.setOnClickListener(goDetailClick);
		message_content.setOnClickListener(goDetailClick);
		// Lets long message text scroll inside its own TextView instead of growing the popup.
		message_content.setMovementMethod(ScrollingMovementMethod.getInstance());
		message_title.setOnClickListener(goDetailClick);
		
		close_message_ic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		super.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// popwindow消失调用
				System.out.println("popWindow消失");
				PopupMessageWindow.this.params.alpha = 1f;
				window.setAttributes(PopupMessageWindow.this.params);
				if (dimissCallback != null) {
					dimissCallback.onDismiss();
				}
				isTaskClicked = false;
			}
		});
		String obligate = messageModel.getObligate();
		// With null obligate every parsed field stays null and goDetailClick does nothing. If the
		// JSON fails to parse, the constructor throws before any field is assigned; the exception
		// is swallowed and the layout keeps its default views.
		if(obligate!=null){
			try {
				JSONObject obligateJson = new JSONObject(obligate);
				// optString never returns null for a missing key, so once parsing succeeds each
				// field is non-null. A missing category matches neither branch, and the views keep
				// their layout defaults.
				multimediaImg = obligateJson.optString("multimediaImg");
				category = obligateJson.optString("category");
				popup = obligateJson.optString("popup");
				html5 = obligateJson.optString("html5");
				isbasic = obligateJson.optString("isbasic");
				if(category!=null){
					if(category.equals("1")){
						popup_window_title.setVisibility(View.VISIBLE);
						popup_window_title.setText("市民服务通知");
						message_img.setVisibility(View.GONE);
						message_title.setText(messageModel.getTitle());
						message_content.setText(messageModel.getMsg());
					}else if(category.equals("2")){
						popup_window_title.setVisibility(View.GONE);
						message_img.setVisibility(View.VISIBLE);
						message_title.setText(messageModel.getTitle());
						message_content.setText(messageModel.getMsg());
						if(multimediaImg!=null){
							// The URL is the image server base, then "image/get", then
							// multimediaImg appended directly with no separator.
							String imageUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + 
									"image/get" + multimediaImg;
							ImageLoader.getInstance().displayImage(imageUrl, message_img, options, null);
						}
						
					}
				}
			} catch (JSONException e) {
			}
		}
	}
	
	// 图片、标题、内容的点击事件 --跳转详情
	private View.OnClickListener goDetailClick = new View.OnClickListener() {
		
		// Field initialisers run before the constructor body, so this listener already exists when
		// the views are wired to it. Only category "2" leads anywhere; category "1" or any other
		// value leaves the popup open.
		@Override
		public void onClick(View v) {
			// 跳转详情-取消弹窗
			if(messageModel!=null && category!=null){
				if(!category.equals("1")){
					if(category.equals("2")){
						// isbasic "0" opens the html5 address in PluginActivity with display flags
						// passed as extras. Any other value, including a missing key, shows the
						// native detail fragment.
						if(isbasic!=null && isbasic.equals("0")){//微网页
							Intent broadcastDetailIntent = new Intent(mContext, PluginActivity.class);
							broadcastDetailIntent.putExtra("url", html5);
							broadcastDetailIntent.putExtra("is_micro_topic", true);
							broadcastDetailIntent.putExtra("is_hide_right", true);
							broadcastDetailIntent.putExtra("display_top_bar", false);
							broadcastDetailIntent.putExtra("is_hide_collect", true);
							broadcastDetailIntent.putExtra("superState", false);
							mContext.startActivity(broadcastDetailIntent);
							dismiss();
						}else{//原生
							MessageDetailFragment messageDetailFragment = new MessageDetailFragment();
							Bundle messageBundle = new Bundle();
							messageBundle .putSerializable("MESSAGE_MODEL", messageModel);
							messageDetailFragment.setArguments(messageBundle);
							
							// The cast requires the host to be a FragmentActivity with a
							// fragment_container view. The transaction goes on the back stack, so
							// back returns to the previous fragment, and commitAllowingStateLoss
							// lets it commit even after state has been saved.
							FragmentTransaction ft = ((FragmentActivity) mContext)
									.getSupportFragmentManager().beginTransaction();
							ft.addToBackStack("BroadcastListFragment");
							ft.replace(ResUtil.getResofR(mContext).
									getId("fragment_container"), messageDetailFragment);
							ft.commitAllowingStateLoss();
							dismiss();
						}
					}
				}
			}
		}
	};

	@Override
	public void setOnDismissListener(OnDismissListener onDismissListener) {
		// Stores the caller's listener; the internal one from the constructor keeps running and
		// calls it after restoring the window alpha.
		dimissCallback = onDismissListener;
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	@SuppressWarnings("deprecation")
	public void showPopupWindow(View parent) {
		// Dims the whole activity window to half opacity until the dismiss listener sets alpha
		// back to 1.
		params.alpha = 0.5f;
		window.setAttributes(params);
		window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		showAtLocation(parent, Gravity.CENTER, 0, -(this.getHeight() / 2));
	}
}
