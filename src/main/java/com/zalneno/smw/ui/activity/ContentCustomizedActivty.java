/*
 * Hosts ContentCustomizedFragment, passing it the NEWS intent flag, and lets the current fragment
 * handle the back key before the default handling.
 */
package com.zalneno.smw.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.zalneno.smw.ui.fragment.ContentCustomizedFragment;
import com.zalneno.smw.utils.ResUtil;

public class ContentCustomizedActivty extends BaseActivity {

	public static final String NEWS = "__NEWS_";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Replaces the layout inflated by BaseActivity.onCreate; the new layout must contain
		// fragment_container.
		setContentView(ResUtil.getResofR(this).getLayout("linearlayout"));

		initContentCustomizedFragment();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed when currentFragment reports it handled; otherwise default
			// handling applies.
			if (currentFragment != null && currentFragment.onkeyDown(keyCode, event)) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initContentCustomizedFragment() {

		// 是否新闻管理
		boolean IsNews = getIntent().getBooleanExtra(NEWS, false);

		ContentCustomizedFragment fragment = new ContentCustomizedFragment(IsNews);

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// Not added to the back stack, so a back press does not pop it and leave the container
		// empty.
		transaction.replace(ResUtil.getResofR(this).getId("fragment_container"), fragment);
		transaction.commitAllowingStateLoss();
	}
}
