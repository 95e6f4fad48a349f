/*
 * Base activity that hides the title bar, sets the layout a subclass returns, runs its init hooks
 * in a fixed order and listens for connectivity broadcasts while it is alive. Bitmaps decoded
 * through loadDrawable are kept in a list and recycled in onDestroy. getResources pins the
 * configuration to defaults. A shared click timestamp makes startActivity drop a second launch
 * that comes within one second of the last accepted one.
 */
package com.brinevik.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Window;

import com.brinevik.basic.R;
import com.brinevik.log.AppLogger;
import com.brinevik.util.DialogUtil;
import com.brinevik.util.IoUtil;
import com.brinevik.util.SecurityUtil;

import java.io.InputStream;
import java.util.ArrayList;

public abstract class YTBaseActivity extends Activity {
	/* 记录上次点击时间，用于重复点击时作界面跳转操作，做校验 */
	private long lastClickTime;
	/**
	 * loadDrawable appends each bitmap it decodes here so recycleBitmaps can release it when the
	 * activity is destroyed.
	 */
	public ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

	protected Activity activity;
	protected abstract int getLayoutId();
	protected abstract void initViews();
	protected abstract void initData();
	protected abstract void initListeners();
	protected abstract void initOthers();

	/* 网络状态变化监听 */
	private BroadcastReceiver connectivityReceiver = new BaseConnectivityReceiver(this);

	/*****************************************
	 *********     优化节约内存机制  ***********
	 ******************************************/
	public BitmapDrawable loadDrawable(int resId) {
		// Returns null when decoding throws or yields no bitmap. Only a decoded bitmap is tracked
		// and wrapped.
		BitmapDrawable bitmapDrawable = null;
		Bitmap bitmap;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inPurgeable = true;
		opt.inInputShareable = true;

		InputStream is = getResources().openRawResource(resId);
		try {
			bitmap = BitmapFactory.decodeStream(is, null, opt);
		} catch (Exception e) {
			bitmap = null;
			e.printStackTrace();
		} finally {
			// The raw resource stream is closed on both the success path and the exception path.
			IoUtil.close(is);
		}
		if (bitmap != null) {
			bitmaps.add(bitmap);
			bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
		}
		return bitmapDrawable;
	}


	/*****************************************
	 *********   判断按钮是否重复点击   *********
	 ******************************************/
	public boolean isRepeatedCall() {
		// The timestamp moves only on an accepted call, so a rejected call does not extend the
		// window. Example: with a call accepted at 5000 ms, a call at 5600 gives 600 and is
		// rejected, while one at 6200 gives 1200, is accepted and stores 6200. The first call sees
		// lastClickTime 0 and passes.
		long currentTime = System.currentTimeMillis();
		long intervalTime = currentTime - lastClickTime;
		if (0 < intervalTime && intervalTime < 1000L) {
			return true;
		}
		lastClickTime = currentTime;
		return false;
	}


	/**
	 * 节约内存机制
	 */
	/** 释放内存 **/
	public void recycleBitmaps() {
		// Recycles each non-null bitmap that is not yet recycled. The list keeps its entries
		// afterwards.
		int size = bitmaps.size();
		if (size != 0) {
			for (int i = 0; i < bitmaps.size(); i++) {
				if (bitmaps.get(i) != null) {
					if (!bitmaps.get(i).isRecycled()) {
						bitmaps.get(i).recycle();
					}
				}
			}
			System.gc();
		}
	}


	/**
	 * 字体缩放问题
	 */
	@Override
	public Resources getResources() {
		// Each call overwrites the resources' configuration with defaults, so the user's system
		// font scale does not enlarge this activity's text.
		Resources rs = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		rs.updateConfiguration(config, rs.getDisplayMetrics());
		return rs;
	}


	/**
	 * The layout is set before initViews so its views exist when they are looked up, and activity
	 * is assigned before the hooks that may use it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (getLayoutId() != 0) setContentView(getLayoutId());
		a.a.a.c.a().a(this);
		activity = this;
		initViews();
		initData();
		initListeners();
		/*添加对网络状态的监听*/
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, filter);
	}




	/**
	 * The receiver field is set to null after unregistering, so a second pass skips the unregister
	 * call.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (connectivityReceiver != null) {
			unregisterReceiver(connectivityReceiver);
			connectivityReceiver = null;
		}
		recycleBitmaps();
		a.a.a.c.a().b(this);
	}



	public void onEvent(Object o){}

	@Override
	protected void onStop() {
		super.onStop();
		boolean isSafe = SecurityUtil.isSafe(this);
		if(!isSafe) {
			DialogUtil.showTip(this, R.string.HijackingTip);
		}
	}

	/**
	 * This shares lastClickTime with isRepeatedCall, so a button click accepted just before also
	 * blocks a launch made within one second of it.
	 */
	@Override
	public void startActivity(Intent intent) {
		if(isRepeatedCall()) {
			AppLogger.log("BaseActivity","startActivity() 重复调用");
		} else {
			super.startActivity(intent);
		}
	}
}
