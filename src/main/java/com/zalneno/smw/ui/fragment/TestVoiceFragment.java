/*
 * Configures AbsServiceFragment with fixed values: a cache key, a source "m01" and channel "1".
 * The city code comes from the saved "selected_city_code" preference, and setListener adds
 * nothing.
 */
package com.zalneno.smw.ui.fragment;

import android.view.KeyEvent;

import com.zalneno.smw.service.module.AbsServiceFragment;
import com.zalneno.smw.utils.SpUtils;

public class TestVoiceFragment extends AbsServiceFragment {

	@Override
	protected String getCityCode() {
		// Read from preferences on every call, so a city saved later is picked up.
		return SpUtils.getStringToSp(getActivity(), "selected_city_code");
	}

	@Override
	protected String getCacheKey() {
		return "_VOICE_KEY_";
	}

	@Override
	protected String getFrom() {
		return "m01";
	}

	@Override
	protected void setListener() {

	}

	@Override
	public String getChannelId() {
		return "1";
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

}
