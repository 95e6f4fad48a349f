/*
 * Sets up Umeng social sharing for an Activity and shows a share board at its bottom edge. The
 * constructor registers one QQ handler and two WeChat handlers with the social SDK, the second
 * flagged with setToCircle. Each board receives the QQ handler, the plain WeChat handler and a
 * shared controller.
 */
package com.zalneno.smw.utils;

import android.app.Activity;
import android.view.Gravity;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.ui.widget.CustomShareBoard;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class SharedCommon {
	/**
	 * Controller for the "com.umeng.share" descriptor, handed to every board this instance shows.
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	private static SharedCommon instance;
	private UMQQSsoHandler qqSsoHandler;
	private UMWXHandler wxHandler;
	private Activity context;

	/**
	 * Each rebuild in getInstance registers a fresh set of handlers.
	 */
	private SharedCommon(Activity context) {
		this.context = context;
		configPlatforms(context);
	}

	/**
	 * Holds one instance bound to an Activity. It is rebuilt when the held activity is finishing
	 * or when a different activity asks for it, so the board uses the caller's window.
	 */
	public static SharedCommon getInstance(Activity context) {
		if (instance != null && (instance.context != context || instance.context.isFinishing())) {
			instance = null;
		}

		if (instance == null) {
			instance = new SharedCommon(context);
		}
		return instance;
	}

	public UMQQSsoHandler getQQSsoHandler() {
		return qqSsoHandler;
	}

	public UMWXHandler getWXHandler() {
		return wxHandler;
	}

	public CustomShareBoard showShareBoard() {
		CustomShareBoard shareBoard = new CustomShareBoard(this.context,
				mController, qqSsoHandler, wxHandler);
		// Anchors the popup to the held Activity's decor view, so that Activity needs a window.
		// Each call creates a new board.
		shareBoard.showAtLocation(context.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
		return shareBoard;
	}

	private void configPlatforms(Activity context) {
		// 添加QQ支持
		String appId = AppConfig.QQ_APP_ID;
		String appKey = AppConfig.QQ_appsecret;

		qqSsoHandler = new UMQQSsoHandler(context, appId, appKey);
		qqSsoHandler.addToSocialSDK();

		wxHandler = new UMWXHandler(context, AppConfig.WeiXin_APP_ID,
				AppConfig.WeiXin_appsecret);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(context,
				AppConfig.WeiXin_APP_ID, AppConfig.WeiXin_appsecret);
		wxCircleHandler.setToCircle(true);
		// The circle handler is registered with the SDK but not kept in a field.
		wxCircleHandler.addToSocialSDK();
	}

}
