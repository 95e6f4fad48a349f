/*
 * Payment variant of AbsServiceFragment, supplying the base class with the stored city code, a
 * cache key, channel "4" and source tag "m04".
 */
package com.zalneno.smw.ui.fragment;

import com.zalneno.smw.service.module.AbsServiceFragment;
import com.zalneno.smw.utils.SpUtils;

/** 缴费 */
public class MyPaymentFragment extends AbsServiceFragment {

    @Override
    protected String getCityCode() {
        return SpUtils.getStringToSp(getActivity(), "selected_city_code");
    }

    @Override
    protected String getCacheKey() {
        return "_PAYMENT_KEY_";
    }

    @Override
    public String getChannelId() {
        return "4";
    }

    @Override
    protected String getFrom() {
        return "m04";
    }
}
