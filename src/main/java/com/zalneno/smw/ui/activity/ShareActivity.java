/*
 * Shows a share board and posts a title, link, text and image taken from the Intent to WeChat,
 * WeChat Moments, QQ or Sina Weibo through the Umeng social SDK. onCreate wires the buttons,
 * registers the QQ and WeChat handlers and reads the extras. onClick checks whether the client is
 * available, or for Sina collects edited text in a dialog, and then calls performShare.
 * performShare builds the platform's content, stores it on the controller and posts directly,
 * finishing the activity when the post completes. WeChat posts without an image fall back to an
 * app icon cached through a weak reference.
 */
package com.zalneno.smw.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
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

public final class ShareActivity extends Activity implements View.OnClickListener {

	/**
	 * Obtained by the key "com.umeng.share"; setShareMedia stores content on it that the following
	 * directShare call uses.
	 */
	UMSocialService mController;
	UMQQSsoHandler qqSsoHandler;
	UMWXHandler wxHandler;

	private String weixinShareContent = AppConfig.localShare;
	/**
	 * Set only when the Sina dialog is confirmed; the SINA branch of performShare reads it.
	 */
	private String sinaShareContent;
	private String sharedTitle;
	private String sharedUrl;
	private String sharedContent;
	/**
	 * Typed Object so that convertToUMImage can accept Integer, Bitmap or String, but onCreate
	 * fills it from a string extra, so here it is a String or null.
	 */
	private Object sharedImage;
	private Dialog sinaShareDialog;
	/**
	 * Static, so the decoded icon is shared across instances; the weak reference lets it be
	 * reclaimed, and getDefaultShareImage rebuilds it when needed.
	 */
	private static WeakReference<Bitmap> default_image;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getResofR(this).getLayout("custom_board_layout"));
		findViewById(ResUtil.getResofR(this).getId("wechat")).setOnClickListener(this);
		findViewById(ResUtil.getResofR(this).getId("wechat_circle")).setOnClickListener(this);
		findViewById(ResUtil.getResofR(this).getId("qq")).setOnClickListener(this);
		findViewById(ResUtil.getResofR(this).getId("sina")).setOnClickListener(this);
		findViewById(ResUtil.getResofR(this).getId("btn_cancel")).setOnClickListener(this);

		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// The handlers are created and added to the SDK on each onCreate, using the app ids and
		// secrets from AppConfig.
		qqSsoHandler = new UMQQSsoHandler(this, AppConfig.QQ_APP_ID,
				AppConfig.QQ_appsecret);
		qqSsoHandler.addToSocialSDK();
		wxHandler = new UMWXHandler(this, AppConfig.WeiXin_APP_ID,
				AppConfig.WeiXin_appsecret);
		wxHandler.addToSocialSDK();

		sharedTitle = getIntent().getStringExtra("title");
		sharedUrl = getIntent().getStringExtra("url");
		sharedContent = getIntent().getStringExtra("content");
		// getStringExtra returns null for a missing extra; a null image then makes the WeChat
		// paths use the default icon, while QQ and Sina get a null image.
		sharedImage = getIntent().getStringExtra("image");

	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		if (resId == ResUtil.getResofR(this).getId("wechat")) {
			// Stops only when there is neither an unexpired WeChat token nor an installed client;
			// with a valid token, sharing proceeds even if the client is missing.
			if (!OauthHelper.isAuthenticatedAndTokenNotExpired(ShareActivity.this,
					SHARE_MEDIA.WEIXIN) && !wxHandler.isClientInstalled()) {
				DialogUtil.toast(ShareActivity.this, "您的设备尚未安装微信");
				return;
			}
			performShare(SHARE_MEDIA.WEIXIN);
		} else if (resId == ResUtil.getResofR(this).getId("wechat_circle")) {
			if (!OauthHelper.isAuthenticatedAndTokenNotExpired(ShareActivity.this,
					SHARE_MEDIA.WEIXIN) && !wxHandler.isClientInstalled()) {
				DialogUtil.toast(ShareActivity.this, "您的设备尚未安装微信");
				return;
			}
			performShare(SHARE_MEDIA.WEIXIN_CIRCLE);

		} else if (resId == ResUtil.getResofR(this).getId("qq")) {
			if (!OauthHelper.isAuthenticatedAndTokenNotExpired(ShareActivity.this,
					SHARE_MEDIA.QQ) && !qqSsoHandler.isClientInstalled()) {
				DialogUtil.toast(ShareActivity.this, "您的设备尚未安装QQ");
				return;
			}
			performShare(SHARE_MEDIA.QQ);
		} else if (resId == ResUtil.getResofR(this).getId("sina")) {
			String shareContent = sharedContent;
			// The edit box is prefilled with the content, or with the title when the content is
			// empty; confirming with empty text only shows a toast and leaves the dialog open.
			sinaShareDialog = DialogUtil.confirmEdit(ShareActivity.this, "分享内容", TextUtils.isEmpty(shareContent) ? sharedTitle : shareContent, "请输入您要分享的内容", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					EditText shareContentEdit = (EditText) sinaShareDialog.findViewById(ResUtil.getResofR(ShareActivity.this).getId("dialog_message"));
					sinaShareContent = shareContentEdit.getText().toString();
					if (TextUtils.isEmpty(sinaShareContent)) {
						DialogUtil.toast(ShareActivity.this, "分享内容不能为空");
						return;
					}
					if (!TextUtils.isEmpty(sharedUrl)) {
						// Example: text "hi", url "u", title "T" gives "【T】  hiu"; the url is
						// appended before the title prefix is added.
						sinaShareContent += sharedUrl;
					}
					if (!TextUtils.isEmpty(sharedTitle)) {
						sinaShareContent = "【" + sharedTitle + "】  " + sinaShareContent;
					}
					UIUtil.hideSoftInput(ShareActivity.this, shareContentEdit);
					sinaShareDialog.dismiss();
					performShare(SHARE_MEDIA.SINA);
				}
			});
		} else if (resId == ResUtil.getResofR(this).getId("btn_cancel")) {
			finish();
		}
	}

	private void performShare(SHARE_MEDIA platform) {
		// When the network is unavailable, a toast is shown and nothing is sent; the activity
		// stays open.
		boolean isOnline = ((AppContext) getApplicationContext()).getNetworkAvailable();
		if (!isOnline) {
			DialogUtil.toast(this, "网络未连接，请稍后再试");
			return;
		}
		switch (platform) {
		case WEIXIN:
			WeiXinShareContent weixin = new WeiXinShareContent();
			weixin.setShareContent(sharedContent);
			weixin.setTargetUrl(sharedUrl);
			weixin.setTitle(sharedTitle);
			if (sharedImage != null)
				weixin.setShareImage(convertToUMImage(this, sharedImage));
			else
				weixin.setShareImage(getDefaultShareImage(this));
			mController.setShareMedia(weixin);
			break;
		case WEIXIN_CIRCLE:
			CircleShareContent circle = new CircleShareContent();
			circle.setShareContent(sharedContent);
			circle.setTargetUrl(sharedUrl);
			circle.setTitle(sharedTitle);
			if (sharedImage != null)
				circle.setShareImage(convertToUMImage(this, sharedImage));
			else
				circle.setShareImage(getDefaultShareImage(this));
			mController.setShareMedia(circle);
			break;
		case QQ:
			QQShareContent qq = new QQShareContent();
			qq.setShareContent(sharedContent);
			qq.setTargetUrl(sharedUrl);
			qq.setTitle(sharedTitle);
			// Unlike the WeChat cases, QQ and Sina have no fallback image, so a null sharedImage
			// yields a null UMImage.
			qq.setShareImage(convertToUMImage(this, sharedImage));
			mController.setShareMedia(qq);
			break;
		case SINA:
			SinaShareContent sina = new SinaShareContent();
			sina.setShareContent(sinaShareContent);
			sina.setTargetUrl(sharedUrl);
			sina.setTitle(sharedTitle);
			sina.setShareImage(convertToUMImage(this, sharedImage));
			mController.setShareMedia(sina);
			break;
		}
		// Posts straight to the platform without the SDK's own board; onComplete finishes the
		// activity whatever eCode reports, so a failed post also closes it.
		mController.directShare(ShareActivity.this, platform,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						ShareActivity.this.finish();

					}
				});
	}

	private static UMImage getDefaultShareImage(Context context) {
		// The weak reference may already be cleared, in which case the icon is decoded again and
		// cached anew.
		Bitmap bmp = default_image != null ? default_image.get() : null;
		if (bmp == null) {
			int iconId = ResUtil.getResofR(context).getDrawable("ic_launcher");
			// When the current city is XUZHOU, the xuzhou_ic drawable replaces ic_launcher as the
			// default image.
			if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.XUZHOU)
				iconId = ResUtil.getResofR(context).getDrawable("xuzhou_ic");
			bmp = BitmapFactory.decodeResource(context.getResources(), iconId);
			default_image = new WeakReference<Bitmap>(bmp);
		}
		return new UMImage(context, bmp);
	}

	/**
	 * Chooses the UMImage constructor by runtime type; null or any other type fails every
	 * instanceof test and returns null.
	 */
	private static UMImage convertToUMImage(Context context, Object _img) {
		UMImage img = null;
		if (_img instanceof Integer)
			img = new UMImage(context, (Integer) _img);
		else if (_img instanceof Bitmap)
			img = new UMImage(context, (Bitmap) _img);
		else if (_img instanceof String)
			img = new UMImage(context, (String) _img);
		return img;
	}

	private String filterEmpty(String str) {
		// Maps null to an empty string and returns any other value unchanged.
		return str == null ? "" : str;
	}
}
