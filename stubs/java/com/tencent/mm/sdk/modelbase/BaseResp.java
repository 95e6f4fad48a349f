/*
 * Stand-in for the old WeChat SDK: BaseResp, WeChat's answer to a request. It travels to the
 * app's wxapi activity as intent extras (toBundle/fromBundle).
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(ConstantsAPI.EXTRA_COMMAND_TYPE, getType());
        bundle.putInt(ConstantsAPI.EXTRA_ERR_CODE, errCode);
        bundle.putString(ConstantsAPI.EXTRA_ERR_STR, errStr);
        bundle.putString(ConstantsAPI.EXTRA_TRANSACTION, transaction);
        bundle.putString(ConstantsAPI.EXTRA_OPENID, openId);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(ConstantsAPI.EXTRA_ERR_CODE);
        errStr = bundle.getString(ConstantsAPI.EXTRA_ERR_STR);
        transaction = bundle.getString(ConstantsAPI.EXTRA_TRANSACTION);
        openId = bundle.getString(ConstantsAPI.EXTRA_OPENID);
    }
}
