/*
 * Supplies fixed settings to AbsServiceFragment: a cache key, a source tag and a channel id. It
 * also carries a city code and channel information that callers set from outside; the city code
 * stays null until setCityCode is called.
 */
package com.zalneno.smw.ui.fragment;

import android.view.KeyEvent;

import com.zalneno.smw.model.ChannelInformation;
import com.zalneno.smw.service.module.AbsServiceFragment;

public class GuiZhouFragment extends AbsServiceFragment {

    private String  cityCode;


    @Override
    protected String getCacheKey() {
        return "_LIFE_KEY_";
    }
    @Override
    protected String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * Writes the inherited information field directly, so the latest call wins.
     */
    public void setChannelInformation(ChannelInformation channelInformation){
        this.information = channelInformation;
    }

    @Override
    protected String getFrom() {
        return "m03";
    }


    @Override
    public String getChannelId() {
        return "1";
    }


    @Override
    protected void setListener() {

    }

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}


    @Override
    public String getUmsAgentPageName() {
        return null;
    }

}
