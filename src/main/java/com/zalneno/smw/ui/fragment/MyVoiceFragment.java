/*
 * Sets up the shared service-page base for channel 1: city code from the stored selection, cache
 * key _VOICE_KEY_ and source tag m01.
 */
package com.zalneno.smw.ui.fragment;

import com.zalneno.smw.service.module.AbsServiceFragment;
import com.zalneno.smw.utils.SpUtils;

public class MyVoiceFragment extends AbsServiceFragment {

	@Override
	protected String getCityCode() {
		return SpUtils.getStringToSp(getActivity(),
				"selected_city_code");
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
	public String getChannelId() {
		return "1";
	}

}
