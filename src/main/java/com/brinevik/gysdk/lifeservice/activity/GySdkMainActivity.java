/*
 * A screen built on YTFragmentActivity whose hooks for the layout id, view setup, data loading,
 * listener wiring and back presses all pass the activity to native entry points. It also
 * implements ActivityCallback. Fields hold a title view, a ViewHelper, bottom and content layouts,
 * a page title, and a list of views along with the one shown now.
 */
package com.brinevik.gysdk.lifeservice.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bangcle.andJni.JniLib1494237034;
import com.brinevik.android.activity.YTFragmentActivity;
import com.brinevik.gysdk.lifeservice.view.ViewHelper;
import com.brinevik.gysdk.lifeservice.view.callback.ActivityCallback;

import java.util.List;

// Methods that call JniLib1494237034 run in native code; the last argument selects the method.
public class GySdkMainActivity extends YTFragmentActivity implements ActivityCallback {
	private LinearLayout bottomLayout;
	private LinearLayout contentLayout;
	private String pageTitle;
	private List<View> viewList = null;
	private View currentView = null;

	TextView titleView = null;
	ViewHelper helper = null;
	/**
	 * Field initializers run when the object is constructed, so this listener and its reference to
	 * the activity exist before any init hook runs.
	 */
	private View.OnClickListener clickListener = new MainClickListener(this);



	@Override
	protected int getLayoutId() {
		return JniLib1494237034.cI(new Object[]{this, 216});
	}

	@Override
	protected void initViews() {
		JniLib1494237034.cV(new Object[]{this, 217});
	}

	/**
	 * This method is private, so only this class's own code, its native handlers included, can
	 * invoke it.
	 */
	private void initViews2() {
		JniLib1494237034.cV(new Object[]{this, 221});
	}

	@Override
	protected void initData() {
		JniLib1494237034.cV(new Object[]{this, 218});
	}

	@Override
	protected void initListeners() {
		JniLib1494237034.cV(new Object[]{this, 219});
	}

	@Override
	public void onBackPressed() {
		JniLib1494237034.cV(new Object[]{this, 220});
	}

}
