/*
 * A service-module page for channel "2". It supplies AbsServiceFragment with the city code stored
 * under "selected_city_code", its own cache key and the source tag "m02"; loading and display come
 * from the base class.
 */
package com.zalneno.smw.ui.fragment;

import android.view.KeyEvent;

import com.zalneno.smw.service.module.AbsServiceFragment;
import com.zalneno.smw.utils.SpUtils;

public class MyGovernmentFragment extends AbsServiceFragment {
	@Override
	protected String getCityCode() {
		return SpUtils
				.getStringToSp(getActivity(), "selected_city_code");
	}

	@Override
	protected String getCacheKey() {
		return "_GOVERNMENT_KEY_";
	}
	
	@Override
	public String getChannelId() {
		return "2";
	}

	@Override
	protected String getFrom() {
		return "m02";
	}
	@Override
	public String getUmsAgentPageName() {
		return null;
	}
	@Override
	protected void setListener() {

	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
