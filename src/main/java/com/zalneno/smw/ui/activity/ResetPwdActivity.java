/*
 * Hosts a ResetPasswordFragment in a container inside a layout that is looked up by name, and
 * gives the current fragment the first chance to handle the back key.
 */
package com.zalneno.smw.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.zalneno.smw.ui.fragment.ResetPasswordFragment;
import com.zalneno.smw.utils.ResUtil;

public class ResetPwdActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "linearlayout" layout must contain a view with the id fragment_container, because
		// initResetPasswordFragment replaces into it.
		setContentView(ResUtil.getResofR(this).getLayout("linearlayout"));
		initResetPasswordFragment();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If currentFragment is null or its onkeyDown returns false, the key falls through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && currentFragment != null) {
			if (currentFragment.onkeyDown(keyCode, event)) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 初始化重置密码的fragment **/
	private void initResetPasswordFragment() {
		android.support.v4.app.Fragment fragment = new ResetPasswordFragment();
		FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		mFragmentTransaction.replace(ResUtil.getResofR(this).getId(
						"fragment_container"), fragment);
		// Commits even after state has been saved; the transaction can then be lost on restore
		// instead of throwing.
		mFragmentTransaction.commitAllowingStateLoss();

	}

}
