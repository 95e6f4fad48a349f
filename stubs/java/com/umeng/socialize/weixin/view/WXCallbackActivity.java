/*
 * Stand-in for the Umeng social SDK: WXCallbackActivity, the base of the app's
 * <package>.wxapi.WXEntryActivity that WeChat answers to. It hands the answer in its intent to
 * onResp (through the WeChat SDK's handleIntent) and closes. The Umeng stand-in's own share and
 * sign-in complete without going through WeChat, so what arrives here is logged only.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.Log;

public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        UMSsoHandler handler = SocializeConfig.getSocializeConfig().getSsoHandler(SHARE_MEDIA.WEIXIN);
        String appId = handler != null ? handler.getAppId() : null;
        WXAPIFactory.createWXAPI(this, appId).handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        Log.i("WXCallbackActivity", "request type " + req.getType());
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("WXCallbackActivity", "response type " + resp.getType() + ", errCode " + resp.errCode);
    }
}
