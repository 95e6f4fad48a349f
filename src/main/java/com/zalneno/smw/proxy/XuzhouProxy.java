/*
 * Keeps one shared XuzhouProxy per process around a single XuzhouAgent and uses it to request a
 * signature from the server. getNanJingBankSign reads sign data from the szxx SDK, converts that
 * map to JSON, and sends it as the signData parameter. The reply follows the head rtnCode rule:
 * "000000" delivers the body text to onSuccess, and any other rtnCode or HTTP status goes to
 * onFailed.
 */
package com.zalneno.smw.proxy;

import android.content.Context;

import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.XuzhouAgent;
import com.zalneno.smw.serveragent.ServerAgentStatus;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

import szxx.sdk.api.SDK;
import szxx.sdk.api.inner.JsonApi;
import szxx.sdk.api.inner.SDKApi;

public class XuzhouProxy extends BaseProxy {

    private static final String TAG = "XuzhouProxy";
    private static XuzhouProxy sInstance;
    private XuzhouAgent xuzhouAgent;

    /**
     * Synchronized lazy creation, so only the context from the first call is kept.
     */
    public static synchronized XuzhouProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new XuzhouProxy(context);
        }
        return sInstance;
    }

    private XuzhouProxy(Context context) {
        super(context);
        mContext = context;
        if (xuzhouAgent == null) {
            xuzhouAgent = new XuzhouAgent();
        }
    }

    @Override
    protected void initialize() {
    }

    /**
     * 获取签名
     *
     * @param cb 回调
     */
    public void getNanJingBankSign(final NanJingBankSignCallback cb) {
        HashMap<String, Object> requestParams1 = new HashMap();
        requestParams1.put("appID", "YOUR_APP_ID");
        requestParams1.put("applicationID", "YOUR_APPLICATION_ID");
        requestParams1.put("sdkDesc", "南京银行SDK1.0版本功能包含:1、在线视频认证");
        requestParams1.put("sdkIP", "192.168.1.159");
        requestParams1.put("sdkImei", "866158035672624");
        requestParams1.put("sdkOsVersion", "8.0.0");
        requestParams1.put("sdkType", "Android");
        requestParams1.put("sdkVersion", "1.0");
        HashMap<String, Object> requestParams = new HashMap();
        Gson gson = new Gson();
        // Both SDK services are looked up through SDK.instance: SDKApi supplies the sign data map
        // and JsonApi.map2Json turns it into the JSON text sent as signData.
        requestParams.put("signData", ((JsonApi) SDK.instance(JsonApi.class)).map2Json(((SDKApi) SDK.instance(SDKApi.class)).getSignData()));
        // The agent call here takes no header argument, unlike the VoiceAgent requests.
        xuzhouAgent.getNanJingBankSign(requestParams, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int httpCode, JSONObject response) {
                if (httpCode == ServerAgentStatus.CODE_OK && response != null) {
                    String rtnCode = response.optJSONObject("head").optString("rtnCode");
                    String rtnMsg = response.optJSONObject("head").optString("rtnMsg");
                    if (rtnCode.equals("000000")) {
                        String jsonStr = response.optString("body");
                        cb.onSuccess(jsonStr);
                    } else {
                        cb.onFailed(rtnCode, rtnMsg);
                    }
                } else {
                    if (cb != null) {
                        // HTTP-level failures report the status code as text with an empty
                        // message.
                        cb.onFailed(Integer.toString(httpCode), "");
                    }
                }
            }
        });
    }

    /**
     * onSuccess receives the body string typed as Object, and onFailed receives either the server
     * rtnCode and rtnMsg or the HTTP status with an empty message.
     */
    public interface NanJingBankSignCallback {
        void onSuccess(Object response);

        void onFailed(String errorCode, String errorMessage);
    }


}
