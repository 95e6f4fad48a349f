/*
 * Sets up the shared service-page base for channel 5 with cache key _MY_SELF_ and source tag m5,
 * adding a settings entry on the title bar.
 */
package com.zalneno.smw.ui.fragment;

import android.view.View;

import com.zalneno.smw.service.module.AbsServiceFragment;
import com.zalneno.smw.utils.SpUtils;

public class MyselfFragment extends AbsServiceFragment {

	@Override
	protected String getCityCode() {
		return SpUtils.getStringToSp(getActivity(),
				"selected_city_code");
	}

	@Override
	protected String getCacheKey() {
		return "_MY_SELF_";
	}

	@Override
	protected String getFrom() {
		return "m5";
	}

	@Override
	public String getChannelId() {
		return "5";
	}

	@Override
	public void onClick(View v) {
		// The title bar's right button opens a new SettingFragment; every other click falls
		// through to the base class handling.
		if (v == titleView.getRightButton()) {
			pushFragment(new SettingFragment(null));
		} else {
			super.onClick(v);
		}
	}

}
