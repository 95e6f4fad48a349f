/*
 * A launch screen built on YTBaseActivity. initData runs in Java: it passes the application from
 * Gysdk.getAppcontext, together with this activity, to GysdkStarter.start. The layout, view setup,
 * listeners, other setup and onDestroy go to native entry points, as do the private steps that
 * load data, show a notice dialog, check for an update and go to the main screen. Fields hold
 * notices, item name and value arrays, a message and a first-launch flag.
 */
package com.brinevik.gysdk.lifeservice.activity;

import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;

import com.bangcle.andJni.JniLib1494237034;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.gysdk.lifeservice.GYSDK.Gysdk;
import com.brinevik.gysdk.lifeservice.GYSDK.GysdkStarter;
import com.brinevik.gysdk.lifeservice.entity.notice.NoticeVo;
import com.brinevik.gysdk.lifeservice.util.DataLoader;

import java.util.ArrayList;
import java.util.List;

// Methods that call JniLib1494237034 run in native code; the last argument selects the method.
public class GySdkSplashActivity extends YTBaseActivity {

	private String logTag = "GySdkSplashActivity";
	private Context context;
	private LinearLayout splashLayout = null;
	private boolean isLoaded = false;

	private List<NoticeVo> noticeList = new ArrayList<NoticeVo>();
	/**
	 * These arrays start empty rather than null, so a length check or a loop over them sees zero
	 * items before they are filled.
	 */
	private String[] itemNames = new String[] {};
	private String[] itemValues = new String[] {};
	private String message = "";

	private boolean isFirstLaunch = false;

	DataLoader dataLoader;


	private String appId;
	private String appVersion;

	private void loadData() {
		JniLib1494237034.cV(new Object[]{this, 227});
	}

	private void showNoticeDialog() {
		JniLib1494237034.cV(new Object[]{this, 228});
	}

	private void goToMain() {
		JniLib1494237034.cV(new Object[]{this, 229});
	}

	private void checkUpdate() {
		JniLib1494237034.cV(new Object[]{this, 230});
	}

	@Override
	protected int getLayoutId() {
		return JniLib1494237034.cI(new Object[]{this, 222});
	}

	@Override
	protected void initViews() {
		JniLib1494237034.cV(new Object[]{this, 223});
	}

	@Override
	protected void initData() {
		// This is the only hook here that does not go to native code.
		GysdkStarter.start(Gysdk.getAppcontext(), this);
	}

	@Override
	protected void initListeners() {
		JniLib1494237034.cV(new Object[]{this, 224});
	}

	@Override
	protected void initOthers() {
		JniLib1494237034.cV(new Object[]{this, 225});
	}

	/**
	 * The handler is a field initializer, so it exists and holds this activity before initViews,
	 * initData or any other hook is called.
	 */
	Handler handler = new SplashHandler(this);

	@Override
	protected void onDestroy() {
		JniLib1494237034.cV(new Object[]{this, 226});
	}

	String pageUrl = "";
	String title = "";
}
