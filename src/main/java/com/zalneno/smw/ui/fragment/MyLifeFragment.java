/*
 * Fills the abstract hooks of AbsServiceFragment for a life-services screen: the city code read
 * from preferences under "selected_city_code", cache key "_LIFE_KEY_", channel "3" and source tag
 * "m03"; listener setup does nothing and key presses are not consumed.
 */
package com.zalneno.smw.ui.fragment;

import android.view.KeyEvent;

import com.zalneno.smw.service.module.AbsServiceFragment;
import com.zalneno.smw.utils.SpUtils;

/**
 * 我的生活界面
 * 
 */
public class MyLifeFragment extends AbsServiceFragment {

	
	@Override
	protected void setListener() {
		
	}

	@Override
	protected String getCityCode() {
		return SpUtils.getStringToSp(getActivity(), "selected_city_code");
	}

	@Override
	protected String getCacheKey() {
		return "_LIFE_KEY_";
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public String getChannelId() {
		return "3";
	}

	@Override
	protected String getFrom() {
		
		return "m03";
	}
	
}
