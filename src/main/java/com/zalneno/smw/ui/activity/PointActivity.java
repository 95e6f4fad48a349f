/*
 * Hosts a single PointFragment in fragment_container of the linearlayout layout and gives it the
 * first chance to handle the back key.
 */
package com.zalneno.smw.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.zalneno.smw.ui.fragment.PointFragment;
import com.zalneno.smw.utils.ResUtil;

/**
 * 我的积分（从积分弹窗进入），承载PointFragment；PointFragment返回时关闭本页面。
 */
public class PointActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getResofR(this).getLayout("linearlayout"));
		// Added only on a fresh start; after recreation the fragment manager restores the existing
		// fragment, and a new one would replace it.
		if (savedInstanceState == null) {
			initPointFragment();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && currentFragment != null) {
			// The fragment consumes back by returning true; otherwise normal back handling runs.
			if (currentFragment.onkeyDown(keyCode, event)) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 初始化积分fragment **/
	private void initPointFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(ResUtil.getResofR(this).getId("fragment_container"), new PointFragment());
		// commitAllowingStateLoss does not throw if the activity state was already saved.
		ft.commitAllowingStateLoss();
	}
}
