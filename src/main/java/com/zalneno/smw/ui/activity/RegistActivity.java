/*
 * Hosts the registration fragment and holds data it shares with the activity. The area name and
 * code live in static fields, so they outlive this instance and are seen by any later one, while
 * the avatar bitmap belongs to the instance. llMainContainer, localinflater and llTitlebar are
 * inherited and not declared here.
 */
package com.zalneno.smw.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.zalneno.smw.ui.fragment.RegistFragment;
import com.zalneno.smw.utils.ResUtil;

/**
 * 注册弹框
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout llMain;
	/**
	 * Static: until setArea is called these are null and 0, and after a call they keep their
	 * values for later instances.
	 */
	private static String areaName;
	private static int areaCode;
	private RegistFragment rf;
	public Bitmap mRegistAvatar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getResofR(RegistActivity.this).getLayout("linearlayout"));
		// A second copy of the same layout is inflated into llMainContainer, and llMain is looked
		// up inside that copy.
		View v = localinflater.inflate(ResUtil.getResofR(RegistActivity.this).getLayout("linearlayout"),null);
		llMainContainer.addView(v);
		llMain=(LinearLayout) v.findViewById(ResUtil.getResofR(RegistActivity.this).getId("llMain"));
		llTitlebar.setVisibility(View.VISIBLE);
		initRegistFragment();
	}

	public void setArea(String areaName, int areaCode) {
		RegistActivity.areaName = areaName;
		RegistActivity.areaCode = areaCode;
	}

	public String getAreaname() {
		return areaName;
	}

	public int getAreaCode() {
		return areaCode;
	}

	public Bitmap getmRegistAvatar() {
		return mRegistAvatar;
	}

	public void setmRegistAvatar(Bitmap mRegistAvatar) {
		this.mRegistAvatar = mRegistAvatar;
	}

	private void initRegistFragment() {
		rf = new RegistFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The fragment container is found by the "llMain" id.
		ft.replace(ResUtil.getResofR(RegistActivity.this).getId("llMain"), rf);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==ResUtil.getResofR(RegistActivity.this).getId("btn_topleft")) {

		}else if(v.getId()==ResUtil.getResofR(RegistActivity.this).getId("btn_topright")){

		}
	}
}
