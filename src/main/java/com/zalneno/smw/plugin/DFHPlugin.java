/*
 * Bridges Cordova page calls to native screens, account storage, server proxies, Wi-Fi and NFC
 * features by branching on the action string in execute. When the answer arrives later, from
 * another activity or an async proxy, the CallbackContext is parked in a static map under a
 * generated key. That key travels in an intent extra or a closure until retriveCallback takes it
 * out, once. Login state comes from AccountsDbAdapter's active account and from shared-preference
 * values such as "current_access_ticket" and "selected_city_code". Payment-auth results return
 * from a worker thread through mHandler, which finds the waiting callback through authKey.
 */
package com.zalneno.smw.plugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.AuthTask;
import com.zalneno.smw.alipay.AuthResult;
import com.zalneno.smw.alipay.OrderInfoUtil2_0;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.listener.DecodeListener;
import com.zalneno.smw.model.CheckAppKeyResponse;
import com.zalneno.smw.model.PayModel;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.ui.activity.AuthorizationActivity;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.PayActivity;
import com.zalneno.smw.ui.activity.RealnameActivity;
import com.zalneno.smw.ui.activity.ShareActivity;
import com.zalneno.smw.ui.activity.VoiceInfoArticleCommentPullListActivity;
import com.zalneno.smw.utils.Algorithm3DES;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.WifiConnectManager;
import com.zalneno.smw.utils.XunFeiUtil;
import com.zalneno.smw.serveragent.ServerAgentStatus;
import com.google.gson.Gson;
import com.sinpo.xnfc.NFCard;
import com.jaltania.nfc_test.MainActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.apache.cordova.decoder.BarcodeDecoder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DFHPlugin extends CordovaPlugin {
	private static final String TAG = "DFHPlugin";

    private static final String ACTION_LOGIN = "LOGIN";
    private static final String ACTION_ACCESSTOKEN = "ACCESSTOKEN";
    private static final String ACTION_USERINFO = "USERINFO";
    private static final String ACTION_DESUSERINFO ="DESUSERINFO";

    /**
     * Intent-extra name under which the saved callback key is passed to LoginActivity, the NFC
     * screens, PayActivity and RealnameActivity.
     */
    public static final String CALLBACK_KEY = "CallbackContext";
    /**
     * Extra name LoginActivity receives when the ACCESSTOKEN flow forces a fresh login after the
     * "900902" failure.
     */
    public static final String TOKEN_CALLBACK_KEY = "TOKEN_CALLBACK_KEY";
    /**
     * Extra name used only by the DESUSERINFO branch, when isLogin is "1" and no account is
     * active.
     */
    public static final String USER_INFO_CALLBACK_KEY = "user_info_callback_key";

    /**
     * Extra names GET_CURRENT_USER uses to hand user id, app name, level, app key and callback key
     * to AuthorizationActivity or LoginActivity.
     */
    public static final String EX_USERINFO_USERID_KEY = "ex_userinfo_userid_key";
    public static final String EX_USERINFO_APPNAME_KEY = "ex_userinfo_appname_key";
    public static final String EX_USERINFO_LEVEL_KEY = "ex_userinfo_level_key";
    public static final String EX_USERINFO_APP_KEY = "ex_userinfo_app_key";
    public static final String EX_USERINFO_CALLBACK_KEY = "ex_userinfo_callback_key";

    public static final String RSA_PRIVATE = "";

    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_AUTH_FLAG = 2;

    private static final int GET_USER_INFO_SUCCESS = 31;
    private static final int GET_USER_INFO_ERROR = 32;

    /**
     * Shared by every plugin instance and by any code calling the two static helpers; both helpers
     * are synchronized on the class, so puts and removes from the bridge thread and from UI or
     * worker callbacks do not interleave.
     */
    private static final HashMap<String, CallbackContext> callbacks = new HashMap<String, CallbackContext>();

    /**
     * Removes the entry while returning it, so each saved context can be claimed once; a second
     * call with the same key, an unknown key or null yields null.
     */
    public static synchronized CallbackContext retriveCallback(String key){
        if(key == null) return null;
        return callbacks.remove(key);
    }

    /**
     * Builds the key from the current time in milliseconds plus a random offset of 0 to 9999,
     * written in hex; for example time 1000 and offset 255 give 1255, stored as "4e7". Two saves
     * that land on the same number leave only the later context in the map.
     */
    public static synchronized String saveCallbackContext(CallbackContext callback){
        long currentTimeMillis = System.currentTimeMillis() + (long)(Math.random() * 10000.0D);
        String timeHashStr = Long.toHexString(currentTimeMillis);
        callbacks.put(timeHashStr, callback);
        return timeHashStr;
    }


    /**
     * Key of the callback waiting for the ALIPAY_AUTH result; execute sets it, mHandler reads it
     * and resets it to "", and a second auth started before the first answers overwrites it.
     */
    private String authKey = "";  // 保存APP授权回调内容

	/**
	 * Used only to turn the checkAppKey response JSON into a CheckAppKeyResponse.
	 */
	public Gson gson = new Gson();
    /**
     * Dispatches on the exact action string; a null or empty action returns false at once. Many
     * branches return false even after answering the callback, and several that hand the context
     * to another screen never answer it here, so the callback, not the return value, carries the
     * result to the page. Unmatched actions fall through to the final return false.
     */
    @Override
    public boolean execute(String action, CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
    	if(TextUtils.isEmpty(action))
    		return false;
    	if (action.equals(ACTION_LOGIN)) {
    		// LoginActivity gets only the saved key; the page's answer comes once that screen
    		// claims the context.
    		Intent intent = new Intent(cordova.getActivity(), LoginActivity.class);
    		intent.putExtra(CALLBACK_KEY, saveCallbackContext(callbackContext));
    		cordova.getActivity().startActivity(intent);
    		return true;
    	}else if (action.equals("GET_CARD_SN")) {    	
    		// Starts the NFCard screen with the saved key, so the card serial can be reported back
    		// through that key.
    		Intent tempIntent = new Intent(cordova.getActivity(), NFCard.class);
    		tempIntent.setAction(NfcAdapter.ACTION_TECH_DISCOVERED);
    		tempIntent.setAction(Intent.CATEGORY_DEFAULT);
    		tempIntent.addCategory(Intent.CATEGORY_DEFAULT);
    		tempIntent.putExtra(CALLBACK_KEY, saveCallbackContext(callbackContext));
    		cordova.getActivity().startActivity(tempIntent);
    		return true;
    	}
        /*
         * 获取刷卡数据
         * 调起方式cordova.exec(function(result){alert("成功回调"+result)}, function(result){alert("失败回调"+result)},"DFH", "GET_CARD_DATA", []);
         */
        else if(action.equals("GET_CARD_DATA")){
            // Same launch pattern as GET_CARD_SN, but it targets the card-data MainActivity.
            Intent intent = new Intent(cordova.getActivity(),MainActivity.class);
            intent.setAction( NfcAdapter.ACTION_TECH_DISCOVERED);
            intent.setAction(Intent.CATEGORY_DEFAULT);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(CALLBACK_KEY, saveCallbackContext(callbackContext));
            cordova.getActivity().startActivity(intent);
            return true;

        }
        /*
         * 获取accessToken
         * 调起方式：cordova.exec(function(result){alert("成功回调"+result)}, function(result){alert("失败回调"+result)},"DFH", "ACCESSTOKEN", []);
		 * 回调body-> accessTicket String
         */
        else if (action.equals(ACTION_ACCESSTOKEN)){
            // The stored ticket is read only while an account is marked active; otherwise the page
            // gets "Not logined!" without preferences being touched.
            if(AccountsDbAdapter.getInstance(cordova.getActivity())
                    .getActiveAccount()!=null){
                String access_ticket = SpUtils.getStringToSp(cordova.getActivity(), "current_access_ticket");
                if (!access_ticket.isEmpty()) {
                    // When isTicketOutOfTime reports false, the stored ticket goes through
                    // reGetaccessTicket and the page receives the ticket that call yields; when it
                    // reports true, the stored value is returned unchanged.
                    boolean isOutOfTime = AccessTicketProxy.getInstance(cordova.getActivity()).isTicketOutOfTime();
                    if (!isOutOfTime) {
                        AccessTicketProxy.getInstance(cordova.getActivity()).reGetaccessTicket(access_ticket, new AccessTicketProxy.reGetaccessTicketCallback() {
                            @Override
                            public void onSuccess(String ticket) {
                                callbackContext.success(ticket);
                            }

                            @Override
                            public void onFailed(int code) {
                                // A numeric failure from the refresh is reported the same way as
                                // having no account.
                                callbackContext.error("Not logined!");
                            }

                            @Override
                            public void onFailed(String result) {
                                // Only the "900902" result code triggers recovery; any other
                                // string leaves this callback unanswered.
                                if (result.equalsIgnoreCase("900902")) {
                                    // A value of 1 in preference "user_info03" replays the stored
                                    // "user_info01" and "user_info02" values through
                                    // vertifyUserLoginInfo.
                                    int isAutoLogin = SpUtils.getIntToSp(cordova.getActivity(), "user_info03");
                                    if (isAutoLogin == 1) {
                                        String username = SpUtils.getStringToSp(cordova.getActivity(), "user_info01");
                                        String password = SpUtils.getStringToSp(cordova.getActivity(), "user_info02");
                                        UserProxy.getInstance(cordova.getActivity()).vertifyUserLoginInfo(username, password, "", new UserProxy.VertifyLoginCallback() {
                                            @Override
                                            public void onSuccess(String result) {
                                                // On this path the page receives the string that
                                                // vertifyUserLoginInfo reports, not the refreshed
                                                // ticket.
                                                callbackContext.success(result);
                                            }

                                            @Override
                                            public void onFailed(String result) {
                                                callbackContext.error("Not logined!");
                                            }
                                        });
                                    } else {
                                        // Without auto-login, the active account is deactivated
                                        // and the stored ticket removed before LoginActivity
                                        // opens. Later ACCESSTOKEN calls therefore answer "Not
                                        // logined!" until a new login succeeds.
                                        UserModel accuntModel = AccountsDbAdapter.getInstance(cordova.getActivity()).getActiveAccount();
                                        if (accuntModel != null) {
                                            String userId = accuntModel.getmUserid();
                                            AccountsDbAdapter.getInstance(cordova.getActivity()).setUserActiveStatus(userId, false);
                                        }
                                        SpUtils.remove(cordova.getActivity(), "current_access_ticket");
                                        Intent intent = new Intent(cordova.getActivity(), LoginActivity.class);
                                        // The key goes under TOKEN_CALLBACK_KEY, not CALLBACK_KEY,
                                        // so the login screen can tell this token request apart
                                        // from a plain LOGIN.
                                        intent.putExtra(DFHPlugin.TOKEN_CALLBACK_KEY,
                                                saveCallbackContext(callbackContext));
                                        cordova.getActivity().startActivity(intent);
                                    }
                                }
                            }


                        });
                    } else {
                        callbackContext.success(access_ticket);
                    }
                } else {
                    callbackContext.error("Not logined!");
                }
            }else {
                callbackContext.error("Not logined!");
            }
            return true;
        }
        /*
         * 获取用户信息
         * 调起方式：cordova.exec(function(result){alert("成功回调"+result)}, function(result){alert("失败回调"+result)},"DFH", "USERINFO", []);
		 * 回调body->   用户userid String、用户login String、用户nickname String、用户name String、用户level String、用户headphotourl String、用户mobilenum String、用户sex String、用户birthday String、用户email String、mobileisbound、emailisbound、idcardcode、siteid String、generalversion String
         */
        else if (action.equals(ACTION_USERINFO)) {
        	UserModel user = AccountsDbAdapter.getInstance(
					cordova.getActivity()).getActiveAccount();
			// Fields come from the active account; with nobody logged in only siteid and
			// generalversion are filled, and the page still gets an OK result.
			JSONObject callbackStr = new JSONObject();
			if(user != null){
		        callbackStr.put("userid", user.getmUserid());
                callbackStr.put("login", user.getmLogin());
                callbackStr.put("nickname",user.getmNickname());
                callbackStr.put("name",user.getmName());
                callbackStr.put("level",user.getmLevel());
                callbackStr.put("headphotourl", user.getmHeaderPhotoUrl());
                callbackStr.put("mobilenum", user.getmMobileNum());
                callbackStr.put("sex", user.getmSex());
                callbackStr.put("birthday", user.getmBirthday());
                callbackStr.put("email", user.getmEmail());
                callbackStr.put("mobileisbound", user.getmMobilesBound());
                callbackStr.put("emailisbound", user.getmEmailisbound());
                callbackStr.put("idcardcode", user.getmIdCardCode());
                // siteid is the city code the user selected, not a field of the account, unlike
                // ALL_INFO, which reads it from the account.
                callbackStr.put("siteid", SpUtils.getStringToSp(cordova.getActivity(), "selected_city_code"));
        	}else{
                callbackStr.put("siteid", SpUtils.getStringToSp(cordova.getActivity(), "selected_city_code"));
        	}
            // generalversion is "1" only when AppConfig.CURRENT_CITY is CITYLIST.DEFAULT, and "0"
            // for any specific city.
            callbackStr.put("generalversion", AppConfig.CURRENT_CITY==AppConfig.CITYLIST.DEFAULT?"1":"0");  //版本是否是多城的字段
        	callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, callbackStr));  
            return true;
        }
        /*
         * 获取加密用户信息
         * 调起方式：cordova.exec(function(result){alert("成功回调"+result)}, function(result){alert("失败回调"+result)},"DFH", "DESUSERINFO", [{isLogin:"0"}]);//0:判断是否登录,入参是否为空,1:跳转登录
		 * 回调String (usreid和mobileNum字段加密)
         */
        else if (action.equals(ACTION_DESUSERINFO)) {
            UserModel user = AccountsDbAdapter.getInstance(cordova.getActivity()).getActiveAccount();
            // The first argument is read as an object; its isLogin value decides what happens when
            // no account is active.
            JSONObject items =args.optJSONObject(0);
            String isToLoginin = items.optString("isLogin");//0:判断是否登录,1:跳转登录
            JSONObject infoJson = new JSONObject();
            if (user != null) {
                // Only userid and mobilenum are packed. Their JSON text is encrypted with
                // Algorithm3DES.encryptThreeDESECB, so the page receives an encrypted string,
                // never plain JSON.
                infoJson.put("userid", user.getmUserid());
                infoJson.put("mobilenum", user.getmMobileNum());
                String encryptedString = Algorithm3DES.encryptThreeDESECB(infoJson.toString());
                callbackContext.success(encryptedString);
            }else{
                // isLogin "1" opens LoginActivity with the key under USER_INFO_CALLBACK_KEY; any
                // other value, including a missing one that optString returns as "", answers "Not
                // logined!".
                if(isToLoginin!=null && isToLoginin.equals("1")){
                    Intent intent = new Intent(cordova.getActivity(), LoginActivity.class);
                    intent.putExtra(USER_INFO_CALLBACK_KEY, saveCallbackContext(callbackContext));
                    cordova.getActivity().startActivity(intent);
                }else{
                    callbackContext.error("Not logined!");
                }
            }
            return true;
        }
        /*
         * accessTicket登录
         * cordova.exec(function(result){alert("成功回调"+result)}, function(result){alert("失败回调"+result)},"DFH", "LOGIN_BY_ACCESSTICKET", [{accessTicket:"xxxx"}]);
		 * 调用方式：accessTicket String
         */
        else if(action.equals("LOGIN_BY_ACCESSTICKET")){ //  功能需求：传入accessTicket,自动拿取用户信息登录
            //  传递参数:   {“accessTicket”: “string”}
            try {
            // optJSONObject returns null when the first argument is not an object; the
            // NullPointerException from optString then lands in the catch below, and its message
            // is sent as the error.
            String actoken = args.optJSONObject(0).optString("accessTicket");
            if (actoken == null || actoken.equals("")){
                callbackContext.error("没有拿到对应票据");
            }else {
                // The ticket and the time it was obtained are stored before the user details are
                // fetched, so they are already in preferences when getUserInfo answers.
                SpUtils.putValueToSp(cordova.getActivity().getApplicationContext(), "current_access_ticket", actoken);
                long ticketGetLongTime = System.currentTimeMillis();
                SpUtils.putValueToSp(cordova.getActivity().getApplicationContext(), "ticket_get_time", ticketGetLongTime);
                // The context is disabled here, and getUserInfo enables it again in either outcome
                // before answering. This branch has no return of its own and reaches the final
                // return false.
                callbackContext.disable();
                getUserInfo(cordova.getActivity().getApplicationContext(), actoken, callbackContext);
            }
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            }
			
        }
        /*
         * 事件参数读取（当前不做上报）
         */
        else if (action.equals("ON_EVENT")) {
            JSONObject arg = args.optJSONObject(0);
            // optString yields "" for any absent key, so a partial event object is read without
            // error; the branch returns true without answering the callback.
            String eventId = arg.optString("eventid");
            String eventLabel = arg.optString("eventlabel");
            String catalogueId = arg.optString("catalogueid");
            String appVersion = arg.optString("appversion");
            String serviceId = arg.optString("serviceid");
            UserModel user = AccountsDbAdapter.getInstance(cordova.getActivity()).getActiveAccount();
            String userId = "";
            if (user != null) {
                userId = user.getmUserid();
            }
            String siteId = SpUtils.getStringToSp(cordova.getActivity(), "selected_city_code");
            return true;
        }
        /*
         * 页面访问参数读取，只写日志
         */
        else if (action.equals("ON_PAGEVIEWS")) {
            JSONObject arg = args.optJSONObject(0);
            String catalogueId = arg.optString("catalogueid");
            String appVersion = arg.optString("appversion");
            String serviceId = arg.optString("serviceid");
            String tt = arg.optString("tt");
            String pageId = arg.optString("pageid");
            Long entryTime = arg.optLong("entryTime");
            // Only catalogueid, appversion and serviceid are written to the Android log under the
            // DFHPlugin tag; the callback is not answered.
            Log.i(TAG, "catalogueid = " + catalogueId);
            Log.i(TAG, "appversion = " + appVersion);
            Log.i(TAG, "serviceid = " + serviceId);
            UserModel user = AccountsDbAdapter.getInstance(cordova.getActivity()).getActiveAccount();
            String userId = "";
            if (user != null) {
                userId = user.getmUserid();
            }
            String siteId = SpUtils.getStringToSp(cordova.getActivity(), "selected_city_code");
            return true;
        }
        /*
         * H5日志
         */
        else if (action.equals("DFH_LOG")) {
            JSONObject arg = args.optJSONObject(0);
            String appid = arg.optString("appid");
            String appVersion = arg.optString("appversion");
            String content = arg.optString("content");
            // Logs the page-supplied app id, version and content at info level; nothing is sent
            // back.
            Log.i(TAG, "appid = " + appid);
            Log.i(TAG, "appversion = " + appVersion);
            Log.i(TAG, "content = " + content);
            return true;
        }
        /*
         * 获取请求头信息
         * 回调body-> appkey String、appid String、version String
         */
        else if (action.equals("GET_HTTP_HEAD")) {
            // Returns the configured key and id with a fixed protocol version "2.0", the same
            // three values ALL_INFO appends.
            String appkey = AppConfig.appkey;
            String appid = AppConfig.APP_ID;
            JSONObject head = new JSONObject();
            head.put("appkey", appkey);
            head.put("appid", appid);
            head.put("version", "2.0");
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, head));
            return false;
        }
        /*
         * 关闭当前页面
         */
        else if (action.equals("LOGIN_OUT")) {
            // Finishes the activity hosting the web view, then answers success with no payload.
            cordova.getActivity().finish();
            callbackContext.success();
            return false;
        }
        /*
         * 关闭窗口并返回url
         */
        else if (action.equals("CLOSE_WINDOW")) {
            // getString throws JSONException when "url" is missing, which leaves execute before
            // the activity is finished.
            String url = args.optJSONObject(0).getString("url");
            Intent intent = new Intent();
            intent.putExtra("url", url);
            // The url goes back through the activity result, so only an activity that started this
            // one for a result sees it; the callback is never answered.
            cordova.getActivity().setResult(Activity.RESULT_OK, intent);
            cordova.getActivity().finish();
            return false;
        }
        /*
         * 获取全部信息（用户信息、accessTicket及请求头信息）
         */
        else if (action.equals("ALL_INFO")) {
            UserModel user = AccountsDbAdapter.getInstance(cordova.getActivity()).getActiveAccount();
            JSONObject info = new JSONObject();
            if (user != null) {
                // accessTicket and the user fields are included only when an account is active,
                // and logined tells the page which case applies.
                info.put("accessTicket", SpUtils.getStringToSp(cordova.getActivity(), "current_access_ticket"));
                info.put("userid", user.getmUserid());
                info.put("login", user.getmLogin());
                info.put("nickname", user.getmNickname());
                info.put("level", user.getmLevel());
                info.put("headphotourl", user.getmHeaderPhotoUrl());
                // siteid here is the account's own site id, whereas USERINFO reports the selected
                // city code.
                info.put("siteid", user.getmSiteId());
                info.put("mobilenum", user.getmMobileNum());
                info.put("sex", user.getmSex());
                info.put("birthday", user.getmBirthday());
                info.put("email", user.getmEmail());
                info.put("mobileisbound", user.getmMobilesBound());
                info.put("emailisbound", user.getmEmailisbound());
                info.put("idcardcode", user.getmIdCardCode());
                info.put("logined", true);
            } else {
                info.put("logined", false);
            }
            info.put("appkey", AppConfig.appkey);
            info.put("appid", AppConfig.APP_ID);
            info.put("version", "2.0");
            // A toast is shown on every ALL_INFO call before the result is sent.
            DialogUtil.toast(cordova.getActivity(), "Get All the informations");
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, info));
            return false;
        }
        /*
         * 收藏服务
         * 回调"000000"(成功)或者"999999"(失败)
         */
        else if (action.equals("ADD_FAVORITE")) {
            // The context is disabled now and enabled again inside the proxy callback before the
            // async answer. Both outcomes use success, so the page tells them apart only by
            // "000000" or "999999".
            callbackContext.disable();
            // getString throws JSONException out of execute when serviceid is missing, after the
            // context has already been disabled.
            String serviceId = args.optJSONObject(0).getString("serviceid");
            String siteId = SpUtils.getStringToSp(cordova.getActivity(), "selected_city_code");
            String accessTicket = SpUtils.getStringToSp(cordova.getActivity(), "current_access_ticket");
            // A favorite is identified by service id, selected city code and the stored ticket.
            UserProxy.getInstance(cordova.getActivity()).collectionService(serviceId, siteId, accessTicket, new UserProxy.VertifyLoginCallback() {
                @Override
                public void onSuccess(String result) {
                    callbackContext.enable();
                    callbackContext.success("000000");
                }

                @Override
                public void onFailed(String result) {
                    callbackContext.enable();
                    callbackContext.success("999999");
                }
            });
            return false;
        }
        /*
         * 取消收藏
         * 回调"000000"(成功)或者"999999"(失败)
         */
        else if (action.equals("REMOVE_FAVORITE")) {
            callbackContext.disable();
            String serviceId = args.optJSONObject(0).getString("serviceid");
            String siteId = SpUtils.getStringToSp(cordova.getActivity(), "selected_city_code");
            String accessTicket = SpUtils.getStringToSp(cordova.getActivity(), "current_access_ticket");
            // Unlike ADD_FAVORITE, the context is parked in the map and claimed back by key inside
            // the proxy callback.
            final String key = saveCallbackContext(callbackContext);
            UserProxy.getInstance(cordova.getActivity()).cancelCollection(serviceId, siteId, accessTicket, new UserProxy.VertifyLoginCallback() {
                @Override
                public void onSuccess(String result) {
                    // Each outcome removes its entry, so the map does not keep the contexts of
                    // finished requests.
                    CallbackContext callback = retriveCallback(key);
                    callback.enable();
                    callback.success("000000");
                }

                @Override
                public void onFailed(String result) {
                    CallbackContext callback = retriveCallback(key);
                    callback.enable();
                    callback.success("999999");
                }
            });
            return false;
        }
        /*
         * 是否已收藏
         * 回调{"status":"000000","result":xxx}或者{"status":"999999"}
         */
        else if (action.equals("IS_FAVORITE")) {
            callbackContext.disable();
            String serviceId = args.optJSONObject(0).getString("serviceid");
            String siteId = SpUtils.getStringToSp(cordova.getActivity(), "selected_city_code");
            String accessTicket = SpUtils.getStringToSp(cordova.getActivity(), "current_access_ticket");
            final String key = saveCallbackContext(callbackContext);
            UserProxy.getInstance(cordova.getActivity()).isServiceCollected(serviceId, siteId, accessTicket, new UserProxy.VertifyLoginCallback() {
                @Override
                public void onSuccess(String result) {
                    // On success the page receives an object holding status "000000" and the
                    // proxy's raw result string.
                    JSONObject data = new JSONObject();
                    try {
                        data.put("status", "000000");
                        data.put("result", result);
                    } catch (JSONException e) {
                        Log.e(TAG, e.toString());
                        e.printStackTrace();
                    }
                    CallbackContext callback = retriveCallback(key);
                    callback.enable();
                    callback.success(data);
                }

                @Override
                public void onFailed(String result) {
                    // On failure only status "999999" is sent, still through success.
                    JSONObject data = new JSONObject();
                    try {
                        data.put("status", "999999");
                    } catch (JSONException e) {
                        Log.e(TAG, e.toString());
                        e.printStackTrace();
                    }
                    CallbackContext callback = retriveCallback(key);
                    callback.enable();
                    callback.success(data);
                }
            });
            return false;
        }
        /*
         * 支付接口
         * 调起方式cordova.exec(function(result){alert("成功回调"+result)}, function(result){alert("失败回调"+result)},"DFH", "PAY", [{"mer_no":"1234567890","in_source":"02","order_no":"xx九头鸟20141128160710","subject_name":"测试商品","order_amt":"1.00","order_ccy":"人名币","order_time":"2014-11-28 16:07:10","order_content":"晚上不吃和十点送过来","notify_url":"http:\/\/192.168.79.189:8081\/mch\/notify\/performance\/FUNDPAY001","return_url":"http:\/\/192.168.79.189:8081\/mch\/notify\/performance\/FUNDPAY001","user_id":"1550101","sign_type":"MD5","signature":"4A0F49ACDA26A8EEBDC3C729EF8EDE9B"}]);
         */
        else if (action.equals("PAY")) {
        	// Without an active account, the page is sent to LoginActivity with no callback key,
        	// and this callback is never answered.
        	Activity parent = cordova.getActivity();
        	if (AccountsDbAdapter.getInstance(
					cordova.getActivity()).getActiveAccount() != null) {
                callbackContext.disable();  //为避免回调冲突，使用disable接口，回调之后enable
                // extractModel copies the thirteen order fields of the first argument into a
                // PayModel, which PayActivity receives as the "model" extra.
                PayModel model = extractModel(args.optJSONObject(0));
                String key = saveCallbackContext(callbackContext);
                Intent intent = new Intent(parent, PayActivity.class);
                intent.putExtra("model", model);
                intent.putExtra(CALLBACK_KEY, key);
                parent.startActivity(intent);
                return false;
            }else {
                parent.startActivity(new Intent(parent, LoginActivity.class));
            }
        	return true;
        }
        /*
         * 提示语框
         * 调起方式cordova.exec(function(result){alert("成功回调"+result)}, function(result){alert("失败回调"+result)},"DFH", "SHOW_POINT", [{"msg":"成功提示","point":"0"}]);
		 * point String ("0"成功,"1"失败,其他任意字符)
         */
        else if (action.equals("SHOW_POINT")){
            // point selects the image shown with msg; getString throws JSONException out of
            // execute when either key is missing.
            JSONObject data = args.optJSONObject(0);
            String point = data.getString("point");
            String msg = data.getString("msg");
            DialogUtil.imgtoast(cordova.getActivity(),msg,point);
            return true;
        }
        /*
         * 实名认证
         * 调起方式cordova.exec(function(result){alert("成功回调"+result)}, function(result){alert("失败回调"+result)},"DFH", "REAL_NAME", []);
		 * "555555"(未登录)
* 		   "666666"(已实名认证)
         */
        else if(action.equals("REAL_NAME")){
        	// Three outcomes: "555555" when nobody is logged in, "666666" when the account already
        	// passed real-name verification, otherwise the real-name screen.
        	final Activity parent = cordova.getActivity();
        	UserModel user = AccountsDbAdapter.getInstance(parent).getActiveAccount();
			if(user == null){
                callbackContext.success("555555");
                return true;
            }else if (user.hasRealNameVerify()) {
                callbackContext.success("666666");  //如果已实名认证，直接返回已实名成功回调
                return true;
            }else{
            	// The key is saved before getAccessTicket. The context is held until
            	// RealnameActivity, which starts only after a ticket is available, answers through
            	// that key.
            	callbackContext.disable();
            	final String key = saveCallbackContext(callbackContext); 
				AccessTicketProxy.getAccessTicket(parent,
						new AccessTicketProxy.OnAccessTicketAvaible() {
							@Override
							public void onTakenTicket(String ticket) {
								// Both city branches start RealnameActivity with the saved key.
								if(AppConfig.CURRENT_CITY==AppConfig.CITYLIST.GUIYANG){
									Intent intent = new Intent(parent, RealnameActivity.class);
									intent.putExtra(CALLBACK_KEY, key);
									parent.startActivity(intent);
								}else{
									Intent intent = new Intent(parent, RealnameActivity.class);
									intent.putExtra(CALLBACK_KEY, key);
									parent.startActivity(intent);
								}
							}
						});
            } 
            return false;
        }
        /*
         * 评论
         * 调起方式cordova.exec(function(result){alert("成功回调"+result)}, function(result){alert("失败回调"+result)},"DFH", "TO_COMMENT",[{articleid:"xx16566"}]);
         */
        else if(action.equals("TO_COMMENT")){//articleid:"xx16598",
        	final Activity parent = cordova.getActivity();
        	// The page's "articleid" is passed on under the extra name "articleId".
        	String artical = args.optJSONObject(0).getString("articleid");
        	Intent toComment=new Intent(parent,VoiceInfoArticleCommentPullListActivity.class);
            toComment.putExtra("articleId",artical);
            parent.startActivity(toComment);
            return false;
		}
        /*
         * 分享
         * 调起方式cordova.exec(function(result){alert("成功回调"+result)}, function(result){alert("失败回调"+result)},"DFH", "SHARED_CONTENT",[{title:"title","url":"url","content":"content","image":"image"}]);
         */
        else if(action.equals("SHARED_CONTENT")){//title:"title","url":"url","content":"content","image":"image"
        	final Activity parent = cordova.getActivity();
        	JSONObject json =args.optJSONObject(0);
        	// All four share fields are required; a missing one throws JSONException before the
        	// share screen opens.
        	String title = json.getString("title");
        	String url = json.getString("url");
        	String content = json.getString("content");
        	String image = json.getString("image");
        	
        	Intent toShare = new Intent(parent,ShareActivity.class);
			toShare.putExtra("title", title);
			toShare.putExtra("url", url);
			toShare.putExtra("content", content);
			toShare.putExtra("image", image);
			parent.startActivity(toShare);
        	return false;
		}
        /*
         * 识别二维码用于收集
         * 调起方式cordova.exec(function(result){alert("成功回调"+result)}, function(result){alert("失败回调"+result)},"DFH", "readQRWithPay",["xxx"]);
         */
        else if (action.equals("readQRWithPay")) {
            // Reads the first argument as a raw string; an empty string returns false without
            // calling the decoder or answering the callback.
            String qrResult = args.getString(0);
            if (TextUtils.isEmpty(qrResult)) {
                return false;
            }

            // BarcodeDecoder reports only success or failure, so the page receives an OK or ERROR
            // result with no payload.
            BarcodeDecoder decoder = new BarcodeDecoder(cordova.getActivity(),
                    new DecodeListener() {
                        @Override
                        public void onDecoded(boolean isSuccess) {
                            callbackContext.sendPluginResult(isSuccess ? new PluginResult(
                                    PluginResult.Status.OK)
                                    : new PluginResult(PluginResult.Status.ERROR));
                        }

                    });

            decoder.readQRWithPay(qrResult);
            return true;
        }
        /*
         * 获取当前用户
         * 调起方式：cordova.exec(function(result){alert("成功回调"+result)}, function(result){alert("失败回调"+result)},"DFH", "GET_CURRENT_USER", [{appkey:"xxx",level:"0"}]);
		 * level String; appkey String
		 * 回调 body -> 当level为“0”时返回内容userid String；当level为“1”时返回内容userid String 、nickname  、 当level为“2”时返回内容userid String 、nickname String、mobilenum String（以上值均为加密值）
         */
        else if (action.equals("GET_CURRENT_USER")) {
            // level picks how many user fields are released: "0" gives userid, "1" adds nickname
            // and "2" adds mobilenum. appkey identifies the calling app to the server.
            JSONObject arg = args.optJSONObject(0);
            final String appkey = arg.optString("appkey");

            final String level = arg.optString("level");
            final UserModel account = AccountsDbAdapter.getInstance(cordova.getActivity()).getActiveAccount();
            if(account != null){
                final String userid = account.getmUserid();
                // checkAppKey fetches the app's record from the server; with no active account the
                // branch at the end opens LoginActivity instead, passing level and appkey along.
                UserProxy.getInstance(cordova.getActivity()).checkAppKey(appkey, new BaseAgent.AgentCallback() {

                    @Override
                    public void onObjectReceived(int status, JSONObject obj) {
                        if(status == ServerAgentStatus.CODE_OK && obj != null){
                            // The raw response is cached in preferences under the appkey string
                            // itself.
                            SpUtils.putValueToSp(cordova.getActivity(), appkey, obj.toString());
                            CheckAppKeyResponse resp = gson.fromJson(obj.toString(), CheckAppKeyResponse.class);
                            // reqprvlvl is the app's required level as an int; it is turned into a
                            // string so it can be compared with the page's level.
                            final String requiredLevel = Integer.toString(resp.reqprvlvl);

                            // The check passes for any level other than "1", and for "1" only when
                            // the app requires exactly level 1. For example, level "1" with
                            // reqprvlvl 2 gives requiredLevel "2" and the page gets error 700,
                            // while level "2" passes whatever the app requires.
                            if("0".equals(level) || !"1".equals(level) || level.equals(requiredLevel)){
                                // Level "0" skips the per-app authorization and returns only the
                                // encrypted userid.
                                if("0".equals(level)){
                                    try {
                                        JSONObject dataobj = new JSONObject();
                                        UserModel user = AccountsDbAdapter.getInstance(
                                                cordova.getActivity()).getActiveAccount();
                                        if(user != null){
                                            dataobj.put("userid", user.getmUserid());
                                        }
                                        String encryptedString = Algorithm3DES.encryptThreeDESECB(dataobj.toString());
                                        callbackContext.enable();
                                        callbackContext.success(encryptedString);
                                    } catch (JSONException e) {
                                    }

                                }else{
                                    final String appname = resp.appname;
                                    // Authorization is remembered per app and user in a boolean
                                    // preference whose name is appname followed by userid; for
                                    // example "news" and "42" give "news42". It defaults to false.
                                    boolean isAuth = SpUtils.getBooleanToSp(cordova.getActivity(), appname + userid, false);
                                    if(!isAuth){
                                        // Without that flag, the server is asked whether this user
                                        // granted the app the requested level.
                                        UserProxy.getInstance(cordova.getActivity()).checkAppPermission(userid, resp.appname, level, new BaseAgent.AgentCallback() {

                                            @Override
                                            public void onObjectReceived(int status, JSONObject jobj) {
                                                if(status == ServerAgentStatus.CODE_OK && jobj!= null){

                                                    JSONObject data = new JSONObject();
                                                    UserModel user = AccountsDbAdapter.getInstance(
                                                            cordova.getActivity()).getActiveAccount();
                                                    if(user == null){
                                                    }else{
                                                        try {
                                                            // Level "0" was handled above and cannot reach here;
                                                            // any level other than "1" or "2", such as "",
                                                            // encrypts an empty object "{}".
                                                            if ("0".equals(level)) {
                                                                    data.put("userid", user.getmUserid());
                                                            } else if ("1".equals(level)) {
                                                                    data.put("userid", user.getmUserid());
                                                                    data.put("nickname", user.getmNickname());
                                                            } else if ("2".equals(level)) {
                                                                    data.put("userid", user.getmUserid());
                                                                    data.put("nickname", user.getmNickname());
                                                                    data.put("mobilenum", user.getmMobileNum());
                                                            }
                                                        String encryptedString = Algorithm3DES.encryptThreeDESECB(data.toString());
                                                        callbackContext.enable();
                                                        callbackContext.success(encryptedString);
                                                        } catch (JSONException e) {

                                                        }

                                                    }


                                                }else{
                                                    // When the server does not confirm permission,
                                                    // AuthorizationActivity opens with user id, app
                                                    // name, level and the saved callback key, so that
                                                    // screen can answer the page.
                                                    Intent intent = new Intent(cordova.getActivity(), AuthorizationActivity.class);
                                                    intent.putExtra(EX_USERINFO_USERID_KEY, userid);
                                                    intent.putExtra(EX_USERINFO_APPNAME_KEY, appname);
                                                    intent.putExtra(EX_USERINFO_LEVEL_KEY, level);
                                                    intent.putExtra(EX_USERINFO_CALLBACK_KEY, saveCallbackContext(callbackContext));
                                                    cordova.getActivity().startActivity(intent);
                                                }

                                            }
                                        });
                                    }else{
                                        // An app already marked as authorized gets the same
                                        // level-based fields without a server round trip.
                                        JSONObject dataobj = new JSONObject();
                                        UserModel user = AccountsDbAdapter.getInstance(
                                                cordova.getActivity()).getActiveAccount();
                                        if(user != null){
                                            try {
                                                if ("0".equals(level)) {
                                                        dataobj.put("userid", user.getmUserid());
                                                } else if ("1".equals(level)) {
                                                        dataobj.put("userid", user.getmUserid());
                                                        dataobj.put("nickname", user.getmNickname());
                                                } else if ("2".equals(level)) {
                                                        dataobj.put("userid", user.getmUserid());
                                                        dataobj.put("nickname", user.getmNickname());
                                                        dataobj.put("mobilenum", user.getmMobileNum());//手机号是放在json里面进行传递的，并不是直接传递的手机号
                                                }
                                                String encryptedString = Algorithm3DES.encryptThreeDESECB(dataobj.toString());
                                                callbackContext.success(encryptedString);
                                            } catch (JSONException e) {

                                            }
                                        }

                                    }
                                }

                            }else{
                                // Sent as a numeric error, unlike the status codes below, which
                                // are sent as strings.
                                callbackContext.error(700);  //用户等级不满足应用要求的等级
                            }

                        }else{
                            // Any other status, including an OK status with a null body, is
                            // forwarded as its number in string form, with 701 reported as "404".
                            if (status==701) {  //701错误码回调为404
                                status=404;
                            }
                            callbackContext.error(""+status);
                        }
                    }
                });
            }else{
                // When no one is logged in, LoginActivity receives the callback key, level and
                // appkey under the EX_USERINFO extras.
                Intent intent = new Intent(cordova.getActivity(), LoginActivity.class);
                intent.putExtra(EX_USERINFO_CALLBACK_KEY, saveCallbackContext(callbackContext));
                intent.putExtra(EX_USERINFO_LEVEL_KEY, level);
                intent.putExtra(EX_USERINFO_APP_KEY,appkey);
                cordova.getActivity().startActivity(intent);
            }
            return true;
        }
        /*
         * wifi列表
         * 调起方式：cordova.exec(function(result){alert("成功回调"+result)}, function(result){alert("失败回调"+result)},"DFH", "GET_WIFI_LIST", [xxx]);
		 * 回调result String
         */
        else if (action.equals("GET_WIFI_LIST")) {
            // Wi-Fi turned off answers error 700; a null scan list answers error 701.
            WifiManager wifiManager = (WifiManager) cordova.getActivity().getSystemService(Context.WIFI_SERVICE);
            if(!wifiManager.isWifiEnabled()){
                callbackContext.error(700);
                return false;
            }
            // getScanResults returns the results of the latest scan; this branch starts no new
            // scan.
            List<ScanResult> scanResults = wifiManager.getScanResults();

            if(scanResults != null){
                JSONArray results = new JSONArray();
                for (int i = 0,length = scanResults.size(); i < length; i++) {
                    ScanResult sr = scanResults.get(i);
                    JSONObject scan = new JSONObject();
                    // Each entry keeps SSID, BSSID, the capabilities string, signal level in dBm
                    // and frequency in MHz. The array is sent as its JSON text rather than as an
                    // array.
                    scan.put("SSID", sr.SSID);
                    scan.put("BSSID", sr.BSSID);
                    scan.put("capabilities", sr.capabilities);
                    scan.put("level", sr.level);
                    scan.put("frequency", sr.frequency);
                    results.put(scan);
                }
                callbackContext.success(results.toString());
                return false;
            }else{
                callbackContext.error(701);
                return false;
            }
        }
        /* 连接wifi
         * 调起方式：cordova.exec(function(result){alert("成功回调"+result)}, function(result){alert("失败回调"+result)},"DFH", "CONNECT_WIFI",[{"ssid":"xxx","pass":"xxx"}]);
		 * pass为空时使用WIFICIPHER_NOPASS，否则使用WIFICIPHER_WPA
		 * 回调为连接结果字符串，异常时为"failed"
         */
        else if (action.equals("CONNECT_WIFI")) {
            Activity parent = cordova.getActivity();
            WifiManager wm = (WifiManager) parent
                    .getSystemService(Context.WIFI_SERVICE);

            // WifiConnectManager reports the outcome through its mHandler field, so the handler is
            // set before connect is called.
            WifiConnectManager mConnect = new WifiConnectManager(wm);

            callbackContext.disable();

            final String key = saveCallbackContext(callbackContext);

            mConnect.mHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    // The message's obj must be a String; the saved context is claimed and enabled
                    // again before it is answered.
                    CallbackContext callback = retriveCallback(key);

                    callback.enable();

                    callback.success((String) msg.obj);

                }

            };
            try {
                JSONObject arg = args.optJSONObject(0);
                String ssid = arg.getString("ssid");
                String pass = arg.getString("pass");
                // An empty pass selects an open network and any other value WPA; for example
                // {"ssid":"lab","pass":""} connects without a password.
                mConnect.connect(ssid, pass, pass.equals("") ? WifiConnectManager.WifiCipherType.WIFICIPHER_NOPASS : WifiConnectManager.WifiCipherType.WIFICIPHER_WPA);
                return false;
            } catch (Exception e) {
                // A missing ssid or pass lands here and is answered directly with "failed".
                callbackContext.enable();
                callbackContext.success("failed");
            }

            return false;
        }
        /*
         * 断开wifi
         * 调起方式; cordova.exec(function(result){alert("成功回调"+result)}, function(result){alert("失败回调"+result)},"DFH", "DIS_CONNECT",[]);
		 * 回调只能为success“success" 或者"failed"
         */
        else if (action.equals("DIS_CONNECT")) {
            WifiManager wm = (WifiManager) cordova.getActivity()
                    .getSystemService(Context.WIFI_SERVICE);
            // A missing WifiManager and a refused disconnect both answer "failed", and both
            // outcomes go through success.
            boolean res = false;
            if (wm != null) {
                res = wm.disconnect();
            }
            if (res) {
                callbackContext.success("success");
            } else {
                callbackContext.success("failed");
            }

            return false;
        }
        /*
         * 查询公告表
         * 调起方式：cordova.exec(function(result){alert("成功回调"+result)}, function(result){alert("失败回调"+result)},"DFH", "QUERY_NOTICE",[{"projection":"xxxx,xxx,xxx","where":"xxxx","selectionArgs":"xxxx,xxx,xxx","sortOrder":"xxx"}]);
		 * 回调xxxxxxx，xxxxx，xxxxx
         */
        else if (action.equals("QUERY_NOTICE")) {
            Activity parent = cordova.getActivity();
            try {
                JSONObject arg = args.optJSONObject(0);
                String projection = arg.getString("projection");
                String where = arg.getString("where");
                String selectionArgs = arg.getString("selectionArgs");
                String sortOrder = arg.getString("sortOrder");

                // Comma-separated strings become arrays, and an empty string becomes null, which
                // the adapter receives as no projection, no selection args or no sort order.
                String[] projections = (projection == null || projection
                        .isEmpty()) ? null : projection.split(",");
                String _where = where;
                String[] selection = (selectionArgs == null || selectionArgs
                        .isEmpty()) ? null : selectionArgs.split(",");
                String _sortOrder = (sortOrder == null || sortOrder.isEmpty()) ? null
                        : sortOrder;

                UserModel account = AccountsDbAdapter.getInstance(
                        cordova.getActivity()).getActiveAccount();
                String userId = account != null ? account.getmUserid() : "";

                // Rows are limited to the active user. For example, where "type='1'" with user id
                // "42" becomes "type='1' AND userId='42'", an empty where becomes just
                // "userId='42'", and with no active account the where is used as given.
                if (userId != null && userId.length() > 0) {
                    if (_where != null && !_where.isEmpty()) {
                        _where += " AND userId='" + userId + "'";
                    } else {
                        _where = "userId='" + userId + "'";
                    }
                }
                // Any exception, including a missing argument key, is swallowed and answered with
                // an empty string.
                String result = AccountsDbAdapter.getInstance(parent)
                        .queryNotice(projections, _where, selection, _sortOrder);

                callbackContext.success(result);
                return false;
            } catch (Exception e) {
            }
            callbackContext.success("");
            return false;
        }
        /*
         * 插入公告表
         * 调起方式：cordova.exec(function(result){alert("成功回调"+result)}, function(result){alert("失败回调"+result)},"DFH", "INSERT_NOTICE",[{"fieldlist":"xxxx,xxxx,xxxx","values":"xxxx,xxxx,xxxx"}]);
		 * 回调true/false
         */
        else if (action.equals("INSERT_NOTICE")) {
            Activity parent = cordova.getActivity();
            try {
                JSONObject arg = args.optJSONObject(0);
                String projection = arg.getString("fieldlist");
                String values = arg.getString("values");
                // Field names and values are split on commas, so no single value can contain a
                // comma; any exception answers "false".
                String[] fields = (projection == null || projection.isEmpty()) ? null
                        : projection.split(",");
                String[] _values = (values == null || values.isEmpty()) ? null
                        : values.split(",");
                boolean res = AccountsDbAdapter.getInstance(parent)
                        .insertNotice(fields, _values);
                callbackContext.success(res ? "true" : "false");
                return false;
            } catch (Exception e) {
            }
            callbackContext.success("false");
            return false;
        }
        /*
         * 删除公告表内容
         * 调起方式：cordova.exec(function(result){alert("成功回调"+result)}, function(result){alert("失败回调"+result)},"DFH", "DELETE_NOTICE",[{"where":"xxxxx","selectionArgs":"xxx,xxxx,xxx"}]);
		 * 回调true/false
         */
        else if (action.equals("DELETE_NOTICE")) {
            Activity parent = cordova.getActivity();
            try {
                JSONObject arg = args.optJSONObject(0);
                String where = arg.getString("where");
                String selectionArgs = arg.getString("selectionArgs");

                String _where = (where == null || where.isEmpty()) ? null
                        : where;
                String[] selection = (selectionArgs == null || selectionArgs
                        .isEmpty()) ? null : selectionArgs.split(",");

                // The answer is "true" only when at least one row was deleted; zero rows or an
                // exception answer "false".
                int count = AccountsDbAdapter.getInstance(parent)
                        .deleteNotice(_where, selection);
                callbackContext.success(count > 0 ? "true" : "false");
                return false;
            } catch (Exception e) {
            }

            callbackContext.success("false");
            return false;
        }
        /*
         * 更新公告表内容
         * 调起方式：cordova.exec(function(result){alert("成功回调"+result)}, function(result){alert("失败回调"+result)},"DFH", "UPDATE_NOTICE",[{"where":"xxxxx","selectionArgs":"xxx,xxxx,xxx","fieldlist":"xxxx,xxxxx","values":"xxxxx,xxxxx"}]);
		 * 回调“true”/“false”
         */
        else if (action.equals("UPDATE_NOTICE")) {
            Activity parent = cordova.getActivity();
            try {
                JSONObject arg = args.optJSONObject(0);
                String where = arg.getString("where");
                String selectionArgs = arg.getString("selectionArgs");
                String projection = arg.getString("fieldlist");
                String values = arg.getString("values");

                // Fields and values are split like INSERT_NOTICE, and the where clause and its
                // args like DELETE_NOTICE; the answer is "true" or "false".
                String[] fields = (projection == null || projection.isEmpty()) ? null
                        : projection.split(",");
                String[] _values = (values == null || values.isEmpty()) ? null
                        : values.split(",");

                String _where = (where == null || where.isEmpty()) ? null
                        : where;
                String[] selection = (selectionArgs == null || selectionArgs
                        .isEmpty()) ? null : selectionArgs.split(",");
                boolean res = AccountsDbAdapter.getInstance(parent)
                        .updateNotice(fields, _values, _where, selection);
                callbackContext.success(res ? "true" : "false");
                return false;
            } catch (Exception e) {
            }
            callbackContext.success("false");
            return false;
        }
        /*
         * 跳转搜索界面
         * 调起方式：cordova.exec(function(result){alert("成功回调"+result)}, function(result){alert("失败回调"+result)},"DFH", "TO_SEARCH",[{"content":"xxxxxxxxx"}]);
		 * 成功跳转
         */

        else if (action.equals("TO_SEARCH")) {
            try {
                JSONObject arg = args.optJSONObject(0);
                String content = arg.getString("content");
                // The search screen is reached through LoginActivity, with SEARCH_FRAGMENT set and
                // the page's content as SEARCH_CONTENT; the callback is not answered here.
                Intent intent = new Intent(cordova.getActivity(), LoginActivity.class);
                saveCallbackContext(callbackContext);
                intent.putExtra("SEARCH_FRAGMENT", true);
                intent.putExtra("SEARCH_CONTENT", content);
                cordova.getActivity().startActivity(intent);
                return false;
            } catch (Exception e) {
            }
            return false;
        }
        /*
         * 打开应用，打开失败时跳转下载地址
         * 调起方式cordova.exec(function(result){alert("成功回调"+result)}, function(result){alert("失败回调"+result)},"DFH", "openordownloadapp",[{"openUrl":"xxx","downloadUrl":"xxx"}]);
         */
        else if(action.equals("openordownloadapp")){
            // The whole first argument is read as a string only to test that it is non-empty and
            // to appear in the error log; the URLs come from the same argument read as an object.
            final String ret = args.getString(0);

            if (TextUtils.isEmpty(ret)) {
                return false;
            }
            JSONObject arg = args.optJSONObject(0);
            String openUrl = arg.getString("openUrl");
            String downloadUrl = arg.getString("downloadUrl");
            // An empty openUrl skips both launch attempts and returns true.
            if (!TextUtils.isEmpty(openUrl) ) {
                try {
                    // An openUrl containing "://" is viewed as a URI; anything else is treated as
                    // a package name whose launch intent is started.
                    if(  openUrl.contains("://")){
                        Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl));
                        cordova.getActivity().startActivity(intent);
                    }else {
                        final PackageManager packageManager = cordova.getActivity().getPackageManager();
                        // getLaunchIntentForPackage returns null when the package is not installed
                        // or has no launcher activity.
                        Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(openUrl);
                        //intent用于启动该目标应用
                        cordova.getActivity().startActivity(launchIntentForPackage);
                    }
                } catch (Exception e) {
                    // 无法打开应用时用浏览器打开下载地址
                    try {
                        // Any exception while opening the app falls back to showing downloadUrl in
                        // a browser. With component and selector cleared, only the action, data
                        // and BROWSABLE category decide which activity handles it.
                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(downloadUrl));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        // Intent.setSelector exists only from API 15, hence the version check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            intent.setSelector(null);
                        }
                        cordova.getActivity().startActivity(intent);
                        // Every outcome returns true and none answers the callback; an
                        // ActivityNotFoundException from the fallback is only logged.
                        return true;
                    } catch (ActivityNotFoundException e2) {
                        LOG.e(TAG, "Error loading url " + ret, e2);
                        return true;
                    }
                }
            }
            return true;
            }else if(action.equals("ALIPAY_AUTH")){  //  关键方法
                try {
                    JSONObject arg = args.optJSONObject(0);
                    // All four keys are required; a missing one is swallowed by the catch, and the
                    // action then returns false.
                    String pid = arg.getString("pid");
                    String appid = arg.getString("appid");
                    String targetid = arg.getString("targetid");
                    String sign = arg.getString("sign");

                    // The key is kept in authKey rather than passed along, because mHandler looks
                    // up the context through that field when the result arrives.
                    authKey = saveCallbackContext(callbackContext);
                    authV2(pid, appid, targetid, sign);
                    return true;
                } catch (Exception e) {
                }
            }else if(action.equals("START_IFKY")){
            // The context is parked under a key and XunFeiUtil receives only that key, so the
            // answer to the page has to go through retriveCallback.
            callbackContext.disable();
            final String key = saveCallbackContext(callbackContext);
            XunFeiUtil utils = new XunFeiUtil(key);
            utils.initXunFei(cordova.getActivity());
        }
    	// Reached by LOGIN_BY_ACCESSTICKET, by an ALIPAY_AUTH whose arguments fail, by START_IFKY
    	// and by any unknown action.
    	return false;
    }
    


    /**
     * Loads the user details for the ticket through UserProxy. Both outcomes enable the context
     * before answering, which pairs with the disable in LOGIN_BY_ACCESSTICKET, and success also
     * sends the "login_success_broadcast" intent through the given context.
     */
    private void getUserInfo(final Context context, final String accessTicket, final CallbackContext callbackContext) {
        UserProxy.getInstance(context).getUserDetailInfo(accessTicket, new UserProxy.UserOperationCallback() {

            @Override
            public void onSuccess() {
                callbackContext.enable();
                callbackContext.success("登录成功");
                Intent broadcast = new Intent("login_success_broadcast");
                context.sendBroadcast(broadcast);
            }

            @Override
            public void onFailed(int errorCode) {
                callbackContext.enable();
                callbackContext.error("登录失败："+errorCode);
            }
        });
    }

    /*
     * 在后台线程调起支付宝授权，结果通过mHandler回调
     */
    public void authV2(String pid,String appId, String targetId, String sign) {
        // The auth parameters are built from pid, appId and targetId, and the caller's sign string
        // is appended verbatim after "&".
        Map<String, String> authInfoMap = OrderInfoUtil2_0.buildAuthInfoMap(pid, appId, targetId);
        String info = OrderInfoUtil2_0.buildOrderParam(authInfoMap);

        final String authInfo = info + "&" + sign;
        // AuthTask.authV2 returns only when the auth flow finishes, so it runs on a new thread and
        // posts its result map to mHandler tagged SDK_AUTH_FLAG.
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                AuthTask authTask = new AuthTask(cordova.getActivity());
                Map<String, String> result = authTask.authV2(authInfo, true);
                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the plugin; only SDK_AUTH_FLAG messages are acted on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    // Success requires resultStatus "9000" and result code "200"; the page then
                    // receives the auth code.
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {

                        // authKey is cleared as soon as the context is claimed, so a later result
                        // cannot answer the same page again.
                        if(!authKey.isEmpty()){
                            CallbackContext context = retriveCallback(authKey);
                            authKey = "";
                            if(context != null){
                                context.success(authResult.getAuthCode());
                            }
                        }

                    } else {
                        // 其他状态值则为授权失败
                        if(!authKey.isEmpty()){
                            // Failure is also sent through success, as an empty string, so the
                            // page must treat an empty auth code as a failed authorization.
                            CallbackContext context = retriveCallback(authKey);
                            authKey = "";
                            context.success("");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };
    
	/**
	 * optString gives "" for missing keys, so every PayModel field is a non-null string; the
	 * thirteen values go to the constructor in the order they are read.
	 */
	private static final PayModel extractModel(JSONObject args) {
		String mer_no = args.optString("mer_no");
		String in_source = args.optString("in_source");
		String order_no = args.optString("order_no");
		String subject_name = args.optString("subject_name");
		String order_amt = args.optString("order_amt");
		String order_ccy = args.optString("order_ccy");
		String order_time = args.optString("order_time");
		String order_content = args.optString("order_content");
		String notify_url = args.optString("notify_url");
		String return_url = args.optString("return_url");
		String user_id = args.optString("user_id");
		String sign_type = args.optString("sign_type");
		String signature = args.optString("signature");
		
		return new PayModel(mer_no, in_source, order_no, subject_name, order_amt, order_ccy, order_time, order_content, notify_url, return_url, user_id, sign_type, signature);
	}
}
