/*
 * A process-wide singleton whose start method copies the app's version name and a device id into
 * static CommonUtil fields. It then sends a fast-login request, with itself as the reportor, when
 * preferences hold a login name and UserSession has no session id. reportBackContent stores the
 * reply's rtnData as the session id only when rtnCode is CODE_000000 and the reply carries this
 * class's login request code.
 */
package com.zalneno.hce.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.zalneno.hce.http.protocol.IContentReportor;
import com.zalneno.hce.http.protocol.ResponseContentTamplate;
import com.zalneno.hce.utils.CommonUtil;
import com.zalneno.hce.utils.Contants;
import com.zalneno.hce.utils.HttpMessageUtils;
import com.zalneno.hce.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * HCE后台守护：应用启动时填好请求头用的客户端版本和设备标识，
 * 已有HCE登录账号而当前没有会话时，用快速登录取回sessionId。
 */
public class AppDeamon implements IContentReportor {

	private static final String TAG = "AppDeamon";
	private static final String TAG_LOGIN = "tag_deamon_login";

	private static AppDeamon instance;

	private AppDeamon() {
	}

	public static synchronized AppDeamon getInstance() {
		if (instance == null) {
			instance = new AppDeamon();
		}
		return instance;
	}

	public void start(Context context) {
		Context appContext = context.getApplicationContext();
		try {
			CommonUtil.appVersion = appContext.getPackageManager()
					.getPackageInfo(appContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, appVersion keeps its earlier value, which is empty at first,
			// and start still goes on to the device id and the login.
			Log.w(TAG, "version not found", e);
		}
		CommonUtil.uuid = com.zalneno.smw.utils.CommonUtil.getDeviceID(appContext);

		String usn = PreferencesUtils.getInstance().takeString(appContext, Contants.TAG_SP,
				Contants.PREFERENCES_KEY.usn.name());
		if (!TextUtils.isEmpty(usn) && TextUtils.isEmpty(UserSession.getInstance().getSessionId())) {
			Map<String, Object> body = new HashMap<String, Object>();
			body.put(Contants.PROTOCOL_REQ_BODY_DATA.loginName.name(), usn);
			HttpMessageUtils.httpFastLogin(appContext, TAG_LOGIN, this, body);
		}
	}

	@Override
	public void reportBackContent(ResponseContentTamplate responseContent) {
		String rtnCode = (String) responseContent.getInMapHead(Contants.PROTOCOL_RESP_HEAD.rtnCode.name());
		// A failed request arrives with an empty head, so rtnCode is null and this branch only
		// logs.
		if (Contants.ResponseCode.CODE_000000.equals(rtnCode) && TAG_LOGIN.equals(responseContent.getResponseCode())) {
			UserSession.getInstance().setSessionId((String) responseContent.getData());
		} else {
			Log.w(TAG, "fast login failed: " + rtnCode);
		}
	}
}
