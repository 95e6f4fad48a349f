/*
 * Shows a bottom popup with four share targets and a cancel button. A tap first checks that the
 * target app is installed or already authorized. performShare then builds platform-specific
 * content and hands it to the shared UMSocialService for directShare. The content comes either
 * from values passed to setSharedContent, when setAllowOutContent(true) was called, or from the
 * global text and URL in AppConfig. Sina first opens an editable confirm dialog, and the edited
 * text becomes the shared text. Showing the popup dims the activity window to 0.7 alpha, and every
 * dismiss restores it to 1.
 */
package com.zalneno.smw.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.utils.CityYouMengStatisticsUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.lang.ref.WeakReference;

public class CustomShareBoard extends PopupWindow implements View.OnClickListener{

	/**
	 * weixinShareContent is captured from AppConfig.localShare at construction and is read only by
	 * the moments branch. sinaShareContent is filled only by the Sina confirm dialog.
	 */
	private String weixinShareContent, sharedUrl, sharedTitle, sharedContent, sinaShareContent;
	/**
	 * May hold an Integer resource id, a Bitmap or a String, the three types convertToUMImage
	 * turns into an image.
	 */
	private Object sharedImage;
	private Activity mActivity;
	private UMSocialService mController;
	private UMQQSsoHandler qqSsoHandler;
	private UMWXHandler wxHandler;
	/**
	 * True means performShare uses the caller's title, URL, content and image; false means it uses
	 * the global AppConfig text and URL.
	 */
	private boolean useOuterShareContent;
	/**
	 * When true, the Sina text gets a news prefix, and the title prefix added on confirm is
	 * skipped.
	 */
	private boolean isFromInfo;
	/**
	 * Kept in a field so the confirm listener can reach the dialog's EditText and dismiss it.
	 */
	private Dialog sinaShareDialog;

	public CustomShareBoard(Activity activity, UMSocialService controller, UMQQSsoHandler qqSsoHandler, UMWXHandler wxHandler) {
		super(activity);
		weixinShareContent = AppConfig.localShare;
		this.mActivity = activity;
		this.mController = controller;
		this.qqSsoHandler = qqSsoHandler;
		this.wxHandler = wxHandler;
		initView(activity);
	}

	private void initView(Context context) {
		// The layout and ids are resolved by name through ResUtil at runtime, and onClick compares
		// ids the same way.
		View rootView = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("custom_board"), null);
		rootView.findViewById(ResUtil.getResofR(context).getId("wechat")).setOnClickListener(this);
		rootView.findViewById(ResUtil.getResofR(context).getId("wechat_circle")).setOnClickListener(this);
		rootView.findViewById(ResUtil.getResofR(context).getId("qq")).setOnClickListener(this);
		rootView.findViewById(ResUtil.getResofR(context).getId("sina")).setOnClickListener(this);
		rootView.findViewById(ResUtil.getResofR(context).getId("btn_cancel")).setOnClickListener(this);
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// PopupWindow needs a non-null background to close on an outside touch or Back; an empty
		// BitmapDrawable supplies one.
		setBackgroundDrawable(new BitmapDrawable());
		setTouchable(true);
	}

	/**
	 * 来自新闻详情
	 * @param isFromInfo
	 */
	public void setFromInfo(boolean isFromInfo){
		this.isFromInfo = isFromInfo;
	}
	
	@Override
	public void dismiss() {
		// Restores the full window alpha that showAtLocation lowered; the cancel button and the
		// share path both close through here.
		makeBackgroundTransparent(1f);
		super.dismiss();
	}

	@Override
	public void onClick(View view) {

		int viewID = view.getId();

		if (viewID == ResUtil.getResofR(mActivity).getId("wechat")) {
			// Either a valid, unexpired token or an installed client is enough to proceed.
			if (OauthHelper.isAuthenticatedAndTokenNotExpired(mActivity, SHARE_MEDIA.WEIXIN)
					|| wxHandler.isClientInstalled()) {// 判断用户是否授权过，或者用户是否安装了微信
				performShare(SHARE_MEDIA.WEIXIN);
			} else {
				DialogUtil.toast(mActivity, "您的设备尚未安装微信");
			}
		} else if (viewID == ResUtil.getResofR(mActivity).getId("wechat_circle")) {
			// Moments has no separate check; it reuses the WEIXIN token and the WeChat handler.
			if (OauthHelper.isAuthenticatedAndTokenNotExpired(mActivity, SHARE_MEDIA.WEIXIN)
					|| wxHandler.isClientInstalled()) {// 判断用户是否授权过，或者用户是否安装了微信
				performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			} else {
				DialogUtil.toast(mActivity, "您的设备尚未安装微信");
			}
		} else if (viewID == ResUtil.getResofR(mActivity).getId("qq")) {
			if (OauthHelper.isAuthenticatedAndTokenNotExpired(mActivity, SHARE_MEDIA.QQ)
					|| qqSsoHandler.isClientInstalled()) {// 判断用户是否授权过，或者用户是否安装了QQ
				performShare(SHARE_MEDIA.QQ);
			} else {
				DialogUtil.toast(mActivity, "您的设备尚未安装QQ");
			}
		} else if (viewID == ResUtil.getResofR(mActivity).getId("sina")) {
			
			String shareText = "";
			// With outer content, the text falls back to the title when the content is empty.
			if(useOuterShareContent){
				shareText = sharedContent;
				if(TextUtils.isEmpty(sharedContent)){
					shareText = sharedTitle;
				}
			}else{
				int position = AppConfig.localShare.indexOf("http");
				shareText = AppConfig.localShare.substring(0, position);
				sharedUrl = AppConfig.localShare.substring(position);
			}
			
			if(isFromInfo){ //如果是新闻详情，加上前缀
				// filterEmpty makes a null title show as empty brackets instead of "null".
				shareText = "分享市民服务资讯: 【" + filterEmpty(sharedTitle) +"】 " + shareText;
			}
			
			sinaShareDialog = DialogUtil.confirmEdit(mActivity, "分享内容", shareText, "请输入您要分享的内容", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the user's edited text back from the dialog's "dialog_message" view.
					EditText et = (EditText) sinaShareDialog.findViewById(ResUtil.getResofR(mActivity).getId("dialog_message"));
					sinaShareContent = et.getText().toString();
					if(TextUtils.isEmpty(sinaShareContent)){
						DialogUtil.toast(mActivity, "分享内容不能为空");
						return;
					}
					if(!TextUtils.isEmpty(sharedUrl)){
						sinaShareContent += sharedUrl;
					}
					// The title is bracketed in front only outside the news path, because the news
					// path already put it in the prefix.
					if(!isFromInfo && !TextUtils.isEmpty(sharedTitle)){ //不是来自资讯
						sinaShareContent = "【"+ sharedTitle + "】  " + sinaShareContent;
					}
						
					// Hides the keyboard before dismissing so it does not stay open over the
					// activity.
					UIUtil.hideSoftInput(mActivity, et);
					sinaShareDialog.dismiss();
					performShare(SHARE_MEDIA.SINA);
				}
			});
			
			
		} else if (viewID == ResUtil.getResofR(mActivity).getId("btn_cancel")) {// 如果点击的是取消按钮：
			this.dismiss();
		}
		
	}

	/**
	 * 设置分享内容
	 * 
	 * @param title
	 * @param targetUrl
	 * @param content
	 * @param image
	 */
	public void setSharedContent(String title, String targetUrl, String content, Object image) {
		
		Log.i("Share", "title = " + title);
		Log.i("Share", "url = " + targetUrl);
		Log.i("Share", "content = " + content);
		
		// Empty content is replaced by the title, so later fallbacks to content still carry text.
		if(TextUtils.isEmpty(content)){
			content = title;
		}

		
		this.sharedTitle = title;
		this.sharedUrl = targetUrl;
		this.sharedContent = content;
		
		// After this, sharedImage is never null: a null or empty-string image becomes the id of
		// the drawable looked up by name.
		if (image == null || image.equals("")) {
			image = ResUtil.getResofR(mActivity).getDrawable("guiyang_ic");
		}
		this.sharedImage = image;
	}
	
	
	/**
	 * 是否使用外部设置的分享内容，否则分享全局的内容
	 * @param allowOutContent
	 */
	public void setAllowOutContent(boolean allowOutContent){
		this.useOuterShareContent = allowOutContent;
	}
	
	/**
	 * 分享
	 * @param platform
	 */
	private void performShare(SHARE_MEDIA platform){
		// 判断网络是否连接
		if (!((AppContext) mActivity.getApplicationContext()).getNetworkAvailable()) {
			// Nothing is shared while AppContext reports no network, and the board stays open.
			DialogUtil.toast(mActivity, "网络未连接，请稍后再试");
			return;
		}
		
		switch(platform){
		case WEIXIN:// 设置微信好友分享内容
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			// The outer path sends the text, URL, title and image. The global path sends only the
			// text and URL, with no title or image.
			if(useOuterShareContent){
				weixinContent.setShareContent(sharedContent);
				weixinContent.setTargetUrl(sharedUrl);
				weixinContent.setTitle(sharedTitle);
				// sharedImage is null only if setSharedContent was never called; otherwise the
				// default app icon is used instead.
				if(sharedImage != null){// 设置分享图片
					weixinContent.setShareImage(convertToUMImage(mActivity, sharedImage));
				}else{
					weixinContent.setShareImage(getDefaultShareImage(mActivity));
				}
			}else{
				weixinContent.setShareContent(AppConfig.localShare);
				weixinContent.setTargetUrl(AppConfig.localShareUrl);
			}
			mController.setShareMedia(weixinContent);
			CityYouMengStatisticsUtil.getInstance().setYouMentShiJianTongJi(mActivity.getApplicationContext(), "分享_微信");
			break;

		case WEIXIN_CIRCLE:// 设置微信朋友圈分享内容
			CircleShareContent circleMedia = new CircleShareContent();
			if(useOuterShareContent){
				circleMedia.setShareContent(sharedContent);// 设置分享文字
				circleMedia.setTargetUrl(sharedUrl);// 设置分享内容跳转URL
				circleMedia.setTitle(sharedTitle);// 设置朋友圈title
				if(sharedImage != null){
					circleMedia.setShareImage(convertToUMImage(mActivity, sharedImage));
				}else{
					circleMedia.setShareImage(getDefaultShareImage(mActivity));
				}
			}else{
				// Moments takes its text from the value captured at construction, not from a fresh
				// read of AppConfig.
				circleMedia.setShareContent(weixinShareContent);
				circleMedia.setTargetUrl(AppConfig.localShareUrl);
			}
			mController.setShareMedia(circleMedia);
			CityYouMengStatisticsUtil.getInstance().setYouMentShiJianTongJi(mActivity.getApplicationContext(), "分享_微信朋友圈");
			break;
			
		case QQ:
			QQShareContent mQQShareContent = new QQShareContent();
			if(useOuterShareContent){
				mQQShareContent.setShareContent(sharedContent);
				mQQShareContent.setTargetUrl(sharedUrl);
				mQQShareContent.setTitle(sharedTitle);
				// The image is converted with no null check; convertToUMImage returns null for a
				// null object.
				mQQShareContent.setShareImage(convertToUMImage(mActivity, sharedImage));
			}else{
				mQQShareContent.setShareContent(AppConfig.localShare);
				// On the global path, QQ still uses a caller-set image if there is one, and
				// otherwise the cached default icon.
				if(sharedImage != null && !sharedImage.equals("")){
					mQQShareContent.setShareImage(convertToUMImage(mActivity, sharedImage));
				}else {
					mQQShareContent.setShareImage(getDefaultShareImage(mActivity));
				}
				mQQShareContent.setTargetUrl(AppConfig.localShareUrl);
			}
			mController.setShareMedia(mQQShareContent);
			CityYouMengStatisticsUtil.getInstance().setYouMentShiJianTongJi(mActivity.getApplicationContext(), "分享_QQ好友");
			break;
		case SINA:
			SinaShareContent sinaContent = new SinaShareContent();
			if(useOuterShareContent){
				// Both Sina branches send the text edited in the dialog. They differ in the URL
				// and in whether a title and image are added.
				sinaContent.setShareContent(sinaShareContent);
				sinaContent.setTargetUrl(sharedUrl);
				sinaContent.setTitle(sharedTitle);
				sinaContent.setShareImage(convertToUMImage(mActivity, sharedImage));
			}else{
				sinaContent.setShareContent(sinaShareContent);
				sinaContent.setTargetUrl(AppConfig.localShareUrl);
			}
			mController.setShareMedia(sinaContent);
			CityYouMengStatisticsUtil.getInstance().setYouMentShiJianTongJi(mActivity.getApplicationContext(), "分享_新浪微博");
			break;
			default:
				break;
		}
		
		// The popup closes before sharing starts. onComplete calls dismiss again, which sets alpha
		// to 1 once more.
		this.dismiss();
		// Shares directly to the chosen platform using the media just set on the shared
		// controller.
		mController.directShare(mActivity, platform, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA media, int status, SocializeEntity entity) {
				CustomShareBoard.this.dismiss();
			}
		});
	}

	
	/**
	 * Integer, Bitmap and String inputs each map to the matching UMImage constructor. Null or any
	 * other type returns null.
	 */
	private static UMImage convertToUMImage(Context context, Object object) {
		UMImage umImage = null;
		if (object instanceof Integer) {
			umImage = new UMImage(context, (Integer) object);
		} else if (object instanceof Bitmap) {
			umImage = new UMImage(context, (Bitmap) object);
		} else if (object instanceof String) {
			umImage = new UMImage(context, (String) object);
		}
		return umImage;
	}

	
	/**
	 * A static weak cache of the decoded default icon shared by all boards. Once the garbage
	 * collector clears it, the next call decodes the icon again.
	 */
	private static WeakReference<Bitmap> default_image;
	private static UMImage getDefaultShareImage(Context context){
		Bitmap bitmap = null;
		if(default_image != null){
			bitmap = default_image.get();
		}
		if(bitmap == null){
			// The icon resource is found by the name held in AppConfig.localAppIcon.
			int resId = ResUtil.getResofR(context).getDrawable(AppConfig.localAppIcon);
			bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			default_image = new WeakReference<Bitmap>(bitmap);
		}
		return new UMImage(context, bitmap);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// Dims the window only after the popup is shown; dismiss restores it.
		makeBackgroundTransparent(0.7f);
	}

	
	/**
	 * 改变屏幕底色透明度
	 * @param alpha
	 * 1是不透明，0是完全透明
	 */
	private void makeBackgroundTransparent(float alpha) {
		// Changing lp alone does nothing; setAttributes must be called with it to apply the new
		// alpha.
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = alpha;
		mActivity.getWindow().setAttributes(lp);
	}
	
	
	/************************** Utils ********************************/
	private static String filterEmpty(String s){
		return s == null ? "" : s;
	}

}
