/*
 * Builds payment requests, passes them to PayAgent and turns each reply into a callback result.
 * Each request method puts its parameters in a HashMap and the caller's token in a one-entry
 * ContentValues header under "current_access_ticket". It then reads head.rtnCode from the reply:
 * 000000 yields part of the body, any other code yields rtnCode with rtnMsg, and a non-OK status
 * or null reply yields the status as a string with a null message. All calls go through one shared
 * instance from getInstance. The class also declares several callback interfaces.
 */
package com.zalneno.smw.proxy;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.zalneno.smw.model.AppModel;
import com.zalneno.smw.model.PayDetailListResponse;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.PayAgent;
import com.zalneno.smw.serveragent.ServerAgentStatus;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 支付相关接口
 */
public class PayProxy extends BaseProxy {

    private PayAgent mPayAgent;

    private static PayProxy sInstance;
    private static final String TAG = "PayProxy";
    /**
     * Used by getPayServiceDetailList to map the reply body onto a typed object.
     */
    private final Gson gson = new Gson();

    private PayProxy(Context mContext) {
        super(mContext);

        // Calls getApplicationContext on the argument directly, unlike BaseProxy's constructor, so
        // a null context throws here.
        this.mContext = mContext.getApplicationContext();

        if (mPayAgent == null)
            mPayAgent = new PayAgent();
    }

    @Override
    protected void initialize() {

    }

    /**
     * Synchronized lazy singleton; the context from the first call is the one kept.
     */
    public static synchronized PayProxy getInstance(Context mContext) {
        if (sInstance == null)
            sInstance = new PayProxy(mContext);

        return sInstance;
    }

    /**
     * 获取支付方式接口
     */
    public void getPaymentTypeList(String merNo, String inSource, String token, final DefaultRequestCallback cb){
        // With no callback the request is never sent, since its result would have nowhere to go.
        if (cb == null) {
            Log.d(TAG, "getPaymentTypeList::cb is null!");
            return;
        }

        if (mPayAgent == null) {
            Log.d(TAG, "ProfileAgent is null");
            // Local failures use ServerAgentStatus.CODE_AGENT_ERROR as the code, so callers can
            // tell them apart from the HTTP status codes reported below.
            cb.onFail(Integer.toString(ServerAgentStatus.CODE_AGENT_ERROR), "ProfileAgent is null");
            return;
        }

        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("mer_no", merNo);//mer_no 商户号
        map.put("in_source", inSource);//in_source来源码

        // The token travels in this header, not in the parameter map.
        ContentValues headVal = new ContentValues(1);
        headVal.put("current_access_ticket", token);

        mPayAgent.getPaymentTypeList(map, headVal, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int statusCode, JSONObject respObj) {
                if (statusCode == ServerAgentStatus.CODE_OK && respObj != null) {
                    JSONObject head = respObj.optJSONObject("head");
                    String rtnCode = head.optString("rtnCode");
                    final String rtnMsg = head.optString("rtnMsg");
                    if (rtnCode.equalsIgnoreCase("000000")) {
                        // The whole body is handed back as JSON text for the caller to parse.
                        String body = respObj.optString("body");
                        cb.onSuccess(body);
                    } else {
                        cb.onFail(rtnCode, rtnMsg);
                    }
                } else {
                    if (cb != null) {
                        cb.onFail(Integer.toString(statusCode), null);
                    }
                }
            }
        });
    }

    /**
     * 获取支付请求接口
     */
    public void getPaymentRequest(String merNo, String inSource, String orderNo, String subjectName,
                                  String orderAmt, String orderCcy, String orderTime, String orderContent,
                                  String notifyUrl, String returnUrl, String signType, String signature,
                                  String bankNo, String userId, String spbill_create_ip, String token,
                                  final DefaultRequestCallback cb){
        if (cb == null) {
            Log.d(TAG, "getPaymentRequest::cb is null!");
            return;
        }

        if (mPayAgent == null) {
            Log.d(TAG, "ProfileAgent is null");
            if (cb != null)
                cb.onFail(Integer.toString(ServerAgentStatus.CODE_AGENT_ERROR), "ProfileAgent is null");
            return;
        }

        // Every order field is put in even when its value is null, except spbill_create_ip, which
        // is added only when non-null.
        HashMap<String, Object> map = new HashMap<String, Object>(16);

        map.put("mer_no", merNo);//mer_no 商户号
        map.put("in_source", inSource);//in_source来源码
        //order_no订单号
        map.put("order_no", orderNo);
        //subject_name订单标题
        map.put("subject_name", subjectName);
        //order_amt订单金额
        map.put("order_amt", orderAmt);
        //order_ccy订单币种
        map.put("order_ccy", orderCcy);
        //order_time订单时间
        map.put("order_time", orderTime);
        //order_content订单内容
        map.put("order_content", orderContent);
        //notify_url通知地址
        map.put("notify_url", notifyUrl);
        //return_url返回地址
        map.put("return_url", returnUrl);
        //sign_type签名类型
        map.put("sign_type", signType);
        //signature签名
        map.put("signature", signature);
        //bank_no付款方
        map.put("bank_no", bankNo);
        //user_id 用户id
        map.put("user_id", userId);
        //微信支付需要添加机器ip
        if(spbill_create_ip!=null) {
            map.put("spbill_create_ip", spbill_create_ip);
        }

        ContentValues headVal = new ContentValues(1);
        headVal.put("current_access_ticket", token);

        mPayAgent.getPaymentRequest(map, headVal, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int statusCode, JSONObject respObj) {
                if (statusCode == ServerAgentStatus.CODE_OK && respObj != null) {
                    JSONObject head = respObj.optJSONObject("head");
                    String rtnCode = head.optString("rtnCode");
                    final String rtnMsg = head.optString("rtnMsg");
                    if (rtnCode.equalsIgnoreCase("000000")) {
                        JSONObject object = respObj.optJSONObject("body");
                        // Only the body's param string reaches the caller; optString gives an
                        // empty string when it is absent.
                        String param = object.optString("param");
                        cb.onSuccess(param);
                    } else {
                        cb.onFail(rtnCode, rtnMsg);
                    }
                } else {
                    cb.onFail(Integer.toString(statusCode), null);
                }
            }
        });
    }

    /**
     * 获取支付结果请求
     */
    public void parsePaymentResponse(String resultStr, String token, final DefaultRequestCallback cb){

        if (mPayAgent == null) {
            Log.d(TAG, "ProfileAgent is null");
            if (cb != null)
                cb.onFail(Integer.toString(ServerAgentStatus.CODE_AGENT_ERROR), "ProfileAgent is null");
            return;
        }

        HashMap<String, Object> map = new HashMap<String, Object>(1);

        map.put("result_str", resultStr);//result_str 返回结果

        ContentValues headVal = new ContentValues(1);
        headVal.put("current_access_ticket",token);

        mPayAgent.parsePaymentResponse(map, headVal, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int statusCode, JSONObject respObj) {
                // There is no early return for a null callback, so the request is still sent and
                // the reply is dropped here.
                if (cb == null) return;
                if (statusCode == ServerAgentStatus.CODE_OK && respObj != null) {
                    JSONObject head = respObj.optJSONObject("head");
                    String rtnCode = head.optString("rtnCode");
                    final String rtnMsg = head.optString("rtnMsg");
                    if (rtnCode.equalsIgnoreCase("000000")) {
                        JSONObject object = respObj.optJSONObject("body");
                        // Only return_str from the body is passed back.
                        String return_str = object.optString("return_str");
                        cb.onSuccess(return_str);
                    } else {
                        cb.onFail(rtnCode, rtnMsg);
                    }
                } else {
                    cb.onFail(Integer.toString(statusCode),null);
                }
            }
        });
    }

    /**
     * 获取支付详情传参
     */
    public void getPayServiceDetailList(String serviceDs, String cityId, String accessToken,
                                        final DefaultGenericRequestCallback<PayDetailListResponse> cb){

        // Neither cb nor mPayAgent is checked before use here, so both must be non-null.
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("serviceds", serviceDs);//serviceds 传参
        map.put("cityId", cityId);//cityId 城市

        ContentValues headVal = new ContentValues(1);
        headVal.put("current_access_ticket", accessToken);

        mPayAgent.getPayServiceDetailList(map, headVal, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int statusCode, JSONObject respObj) {
                if (statusCode == ServerAgentStatus.CODE_OK && respObj != null) {
                    JSONObject head = respObj.optJSONObject("head");
                    String rtnCode = head.optString("rtnCode");
                    String rtnMsg = head.optString("rtnMsg");
                    if (rtnCode.equals("000000")) {
                        // Gson maps the body text onto PayDetailListResponse, which the caller
                        // receives through the generic callback.
                        PayDetailListResponse response = gson.fromJson(respObj.optString("body"), PayDetailListResponse.class);
                        cb.onSuccess(response);
                    } else {
                        cb.onFail(rtnCode, rtnMsg);
                    }
                } else {
                    cb.onFail(String.valueOf(statusCode), null);
                }
            }
        });
    }

    /**
     * onSuccess gets whether the check passed. onFailed gets an int code, unlike the String codes
     * of DefaultRequestCallback.
     */
    public interface vertifyCaptchaCallback {

        /**
         * 验证验证码
         *
         * @onSuccess 验证是否通过
         */
        void onSuccess(boolean b);

        void onFailed(int error);
    }

    /**
     * Success carries no data; failure carries an int code.
     */
    public interface getCaptchaCallback {
        /**
         * 获取验证码
         */
        void onSuccess();

        void onFailed(int error);
    }

    /**
     * Success delivers a list of AppModel entries; failure carries an int code.
     */
    public interface GetApplistCallback {
        void onSuccess(List<AppModel> list);

        void onFailed(int error);
    }

    /**
     * Like DefaultRequestCallback without payloads: success carries nothing and failure carries
     * only a code string.
     */
    public interface RequestCallbackNoParams {
        /**
         * 执行失败
         *
         * @param errorCode
         */
        void onFail(String errorCode);

        /**
         * 执行成功
         */
        void onSuccess();
    }

    /**
     * Success gives the response as raw text; failure carries an int code.
     */
    public interface HomeAdCallback {
        void onSuccess(String adResponse);

        void onFailed(int error);
    }

}
