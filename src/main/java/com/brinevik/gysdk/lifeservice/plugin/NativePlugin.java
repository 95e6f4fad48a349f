/*
 * Bridges JavaScript in the hosted WebView to native actions. Each @JavascriptInterface method
 * either does its work on the calling thread or wraps its arguments in a runnable built around
 * this plugin and posts it to the activity's UI thread. Most arguments arrive as JSON strings. A
 * parse failure is logged or printed and ends the call, except in alertinfo1 and alertinfodetial,
 * which go on with a null object. doPost adds the device ID to a request and hands it to
 * HttpRequester with a PostResponseHandler holding the page's success and failure callback names.
 * Read notices and a remote-card counter are kept through PrefsHelper.
 */
package com.brinevik.gysdk.lifeservice.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.brinevik.android.plugin.BasePlugin;
import com.brinevik.basic.R;
import com.brinevik.gysdk.lifeservice.activity.GySdkMainActivity;
import com.brinevik.gysdk.lifeservice.config.AppConfig;
import com.brinevik.gysdk.lifeservice.event.PwdKeyboardEvent;
import com.brinevik.gysdk.lifeservice.listener.TopBarListener;
import com.brinevik.gysdk.lifeservice.util.DataLoader;
import com.brinevik.gysdk.lifeservice.util.PrefsHelper;
import com.brinevik.http.HttpRequester;
import com.brinevik.http.ResponseHandler;
import com.brinevik.http.UrlHelper;
import com.brinevik.log.AppLogger;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class NativePlugin extends BasePlugin {
    public WebView webView;
    /**
     * These three fields are static, so every NativePlugin instance in the process reads and
     * writes the same values.
     */
    public static String  pendingData = null;
    public static boolean isLoading   = false;
    public static Map<String, String> sharedParams = new HashMap<String, String>();
    Activity activity;
    /**
     * Keeps the last transaction-detail dialog so alertinfodetial can check whether it is still
     * showing.
     */
    private com.brinevik.gysdk.lifeservice.dialog.TransDetailDialog infoDialog;
    DataLoader                 dataLoader;
    TopBarListener topBarListener; // 栏目回调监听
    private String callbackUrl = "";
    private String             cacheValue      = "";
    /**
     * Replaced by the '&'-split list each time checkNotice finds IDs already stored.
     */
    private String[]           noticeIds;
    private static char        separator       = 0x1d;                                              // 分隔符
    /**
     * 'type' and 'cardId' are placeholder words that createBusinessCard and createErCode swap out
     * with String.replace, with the separator character between the three segments.
     */
    private static String      cardTemplate    = "MOBILE" + separator + "type" + separator + "cardId";
    private String titleText       = "";
    private String leftButtonName  = "";
    private String rightButtonName = "";
    /**
     * Refreshed from AppConfig.equipmentId at the start of every doPost.
     */
    String equipmentId             = "";
    /**
     * Rebuilt on every startWeb call.
     */
    AlertDialog.Builder dialogBuilder;

    public NativePlugin(Activity activity, WebView webView, DataLoader dataLoader) {
        super();
        AppLogger.debug("NativePlugin", "NativePlugin INIT");
        this.activity = activity;
        this.webView = webView;
        this.dataLoader = dataLoader;
    }

    /**
     * 客户端向服务端发起Http请求，请求参数中附带设备标识
     *
     * @param json     请求信息
     * @param cacheKey 缓存key
     */
    final void doPost(String json, String cacheKey) {
        // The device ID is copied from AppConfig on each call rather than once in the constructor,
        // so the request carries whatever AppConfig holds when it is sent.
        this.equipmentId = AppConfig.equipmentId;
        AppLogger.info("TAG", this.equipmentId);
        AppLogger.debug("NativePlugin", "post(final String json)   json:[" + json + "]    cacheKey:[" + cacheKey + "]");
        AppLogger.debug("NativePlugin", "服务端HTTP请求-->" + json);
        JSONObject jsonObject;
        JSONObject params;
        try {
            jsonObject = new JSONObject(json);
            // getJSONObject throws when 'params' is missing or is not an object, which lands in
            // the catch and sends nothing. EQUIPMENT_ID is added to this nested object, so it
            // travels in the body, not in the outer envelope.
            params = jsonObject.getJSONObject("params");
            params.put("EQUIPMENT_ID", this.equipmentId);
        } catch (JSONException e) {
            AppLogger.debug("NativePlugin", "非法的json格式：" + json, e);
            return;
        }
        // Only 'params' becomes the request body. 'url' is expanded by UrlHelper, and 'success'
        // and 'failure' become empty strings when absent.
        String url = UrlHelper.getFullUrl(jsonObject.optString("url"));
        String body = params.toString();
        AppLogger.info("TAG", "返回给后台的参数" + body);
        String success = jsonObject.optString("success");
        String failure = jsonObject.optString("failure");
        // A new key is generated on every call and passed to both the handler and
        // HttpRequester.post, so both sides of one request hold the same value.
        String key = CryptoUtil.genRandomKey();
        ResponseHandler handler = new PostResponseHandler(this, key, cacheKey);
        handler.successCallback = success;
        handler.failureCallback = failure;
        HttpRequester.post(url, body, "application/json", handler, key);
    }

    /**
     * The argument is passed on unchanged to GetIsRootRunnable on the UI thread.
     */
    @JavascriptInterface
    public void GetIsRoot(String result) {
        AppLogger.info("TAG", "_____GetIsRoot");
        final String callback = result;
        activity.runOnUiThread(new GetIsRootRunnable(this, callback));
    }

    /**
     * Counts successful steps in the 'Telnet' preference. An argument whose 'step' is "success"
     * adds one to the stored number, so a stored "2" becomes "3". When no count is stored yet,
     * nothing is written, so the counter only grows after some value has been saved.
     */
    @JavascriptInterface
    public void GetTelnet(String callback) {
        AppLogger.debug("TAG", "GetTelnet....获取远程开卡状态" + "     ," + callback);
        final String MSG = callback;
        try {
            if (StringUtil.isEmpty(MSG)) {
                return;
            }
            JSONObject json = new JSONObject(MSG);
            // getString throws if 'step' is absent, which ends the call through the catch.
            String step = json.getString("step");
            if (StringUtil.isEmpty(step)) {
                return;
            }
            if (step.equals("success")) {
                String count = PrefsHelper.getString("Telnet");
                if (!StringUtil.isEmpty(count)) {
                    int t = Integer.parseInt(count);
                    t++;
                    PrefsHelper.putString("Telnet", String.valueOf(t));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用前台，弹出自定义消息框
     * @param jsonObjectData json数据
     */
    @JavascriptInterface
    public void alertinfo(String jsonObjectData) {
        final String jsonParam = jsonObjectData;
        // Nothing is posted while the activity is finishing, so no dialog is queued for a closing
        // screen.
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new AlertInfoRunnable(this, jsonParam));
        }
    }

    /**
     * Unlike alertinfo, this builds and shows the AlertInfoDialog on the calling thread. A parse
     * failure leaves jsonParam null, and null is still passed to the dialog.
     */
    @JavascriptInterface
    public void alertinfo1(String jsonObjectData) {
        final String callback = jsonObjectData;
        AppLogger.debug("NativePlugin", "alertinfo弹出自定义消息框--->" + callback);
        JSONObject jsonParam = null;
        try {
            jsonParam = new JSONObject(callback);
        } catch (JSONException e) {
            AppLogger.error("NativePlugin", "e:[" + e + "]");
            if (e != null) {
                AppLogger.error("NativePlugin", "e.getMessage():[" + e.getMessage()
                                + "]");
            }
        }
        com.brinevik.gysdk.lifeservice.dialog.AlertInfoDialog dialog = new com.brinevik.gysdk.lifeservice.dialog.AlertInfoDialog(activity,
                jsonParam, webView, R.style.dialog);
        dialog.show();
    }

    /**
     * A parse failure leaves jsonParam null, and the detail dialog is still built with it.
     */
    @JavascriptInterface
    public void alertinfodetial(String callback) {
        final String callbackParam = callback;
        AppLogger.debug("NativePlugin", "alertinfo示交易明细--->" + callbackParam);
        JSONObject jsonParam = null;
        try {
            jsonParam = new JSONObject(callback);
        } catch (JSONException e) {
            AppLogger.error("NativePlugin", "e:[" + e + "]");
            if (e != null) {
                AppLogger.error("NativePlugin", "e.getMessage():[" + e.getMessage()
                                + "]");
            }
        }


        // 如果已经存在消息框则不显示，如果无则显示新的消息框
        if (infoDialog == null || !infoDialog.isShowing()) {
            // A call that arrives while the previous dialog is showing is dropped together with
            // its data.
            infoDialog = new com.brinevik.gysdk.lifeservice.dialog.TransDetailDialog(activity, R.style.MyDialog,
                    jsonParam);
            // 显示自定义消息框
            infoDialog.show();
        }
    }

    /**
     * @param callback
     */
    @JavascriptInterface
    public void checkNFCType(String callback) {
        final String cb = callback;
        AppLogger.debug("NativePlugin", "checkNFCType:   callback[" + callback + "]");
        activity.runOnUiThread(new CheckNfcTypeRunnable(this, cb));
    }

    /**
     * 记录已读的银行公告ID
     *
     * @param callback
     */
    @JavascriptInterface
    public void checkNotice(String callback) {
        // Keeps the read notice IDs in the 'notice' preference as one '&'-joined string. With
        // "a&b" stored, READ "c" saves "a&b&c" and READ "b" leaves the value unchanged. With
        // nothing stored, READ "a" saves "a".
        AppLogger.info("TAG", "checkNotice....判断银行公告是否已读" + "     ," + callback);
        final String MSG = callback;
        try {
            if (StringUtil.isEmpty(MSG)) {
                return;
            }
            JSONObject json = new JSONObject(MSG);
            // getString throws when 'READ' is missing, so nothing is saved.
            String noticeId = json.getString("READ");
            String ids = PrefsHelper.getString("notice");

            if (StringUtil.isEmpty(ids)) {
                StringBuffer buf = new StringBuffer();
                buf.append(noticeId);
                String str = buf.toString();
                AppLogger.info("TAG", "buf" + "+++" + buf);
                AppLogger.info("TAG", "buf" + "---" + str);

                PrefsHelper.putString("notice", str);
                return;
            }else{
                noticeIds = ids.split("&");

                // 与已保存的NoticeId逐个比较
                if (noticeIds == null || noticeIds.length == 0) {
                    // A stored value made only of '&' characters splits to an empty array, and the
                    // call returns without saving.
                    return;
                }
                boolean found = false;
                for (int i = 0; i < noticeIds.length; i++) {
                    if (noticeId.equals(noticeIds[i])) {
                        // The loop keeps scanning after a match; found only decides whether the ID
                        // is appended.
                        found = true;
                    }
                }
                if (!found) {
                    StringBuffer buf = new StringBuffer(ids);
                    buf.append("&" + noticeId);
                    PrefsHelper.putString("notice", buf.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * @param value
     */
    @JavascriptInterface
    public void createBusinessCard(String value) {
        // A null or blank value returns at once. Otherwise "123" fills the template as MOBILE,
        // separator, 0, separator, 123, and the result is written to standard output.
        if (value == null || value.trim().equals("")) {
            return;
        }
        String etValue = cardTemplate.replace("type", "0");
        etValue = etValue.replace("cardId", value);
        System.out.println(etValue);
    }

    /**
     * @param value
     */
    @JavascriptInterface
    public void createErCode(String value) {
        // Expects "cardId,amount", and input with fewer than two comma-separated parts returns at
        // once. "123,50" fills the template as MOBILE, separator, 1, separator, 123.
        if (value == null || value.trim().equals("")) {
            return;
        }
        String[] parts = value.split(",");
        if (parts == null || parts.length < 2) {
            return;
        }
        String cardId = parts[0];
        String amount = parts[1];
        String qrcdString = cardTemplate.replace("type", "1");
        qrcdString = qrcdString.replace("cardId", cardId);
    }

    /**
     * 加密数据，参数中的key值为oldReq和callback
     *
     * @param result
     */
    @JavascriptInterface
    public void encryptTransData(String result) {
        final String MSG = result;
        AppLogger.debug("NativePlugin", "encryptTransData加密数据--->" + MSG);
        try {
            // A missing 'oldReq' or 'callback' becomes an empty string through optString, so only
            // malformed JSON stops the runnable from being posted.
            JSONObject jsonObject = new JSONObject(MSG);
            String oldReq = jsonObject.optString("oldReq");
            String callback = jsonObject.optString("callback");
            activity.runOnUiThread(new EncryptTransDataRunnable(this, oldReq, callback));
        } catch (JSONException e) {
            AppLogger.error("NativePlugin", "e:[" + e + "]");
            if (e != null) {
                AppLogger.error("NativePlugin", "e.getMessage():[" + e.getMessage()
                                + "]");
            }
        }
    }

    /**
     * finishToHome---直接退出activity---一个参数，值为“0、1”，--0代表关闭时刷新首页
     * @param isRefreshHomePage
     */
    @JavascriptInterface
    public void finishToHome(String isRefreshHomePage){
        // Only "0" sets the home-refresh flag. "1" and any other value just close the activity.
        if(isRefreshHomePage.equals("0")){
            AppConfig.needRefreshHome = true;
        } else if(isRefreshHomePage.equals("1")){

        }
            activity.finish();

    }

    /**
     * 前端获取设备标识码
     * @param result
     */
    @JavascriptInterface
    public void getEqupiment(String result) {
        final  String callback = result;
        activity.runOnUiThread(new GetEquipmentRunnable(this, callback));
    }

    /**
     * 查询当前APP版本号
     * @param result
     */
    @JavascriptInterface
    public void getversion(String result) {
        final  String callback = result;
        activity.runOnUiThread(new GetVersionRunnable(this, callback));
    }

    /**
     * 跳转到首页
     */
    @JavascriptInterface
    public void gotoHomePage(String callback) {
        // The callback argument is not used.
        AppLogger.debug("NativePlugin", "gotoHomePage跳转首页");
        activity.runOnUiThread(new GotoHomePageRunnable(this));
    }

    /**
     * 跳转到主界面并关闭当前页面
     */
    @JavascriptInterface
    public void gotoMain() {
        // Runs on the calling thread rather than through runOnUiThread. The main activity is
        // started before this one finishes.
        Intent intent = new Intent(activity, GySdkMainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 跳转到菜单页面
     */
    @JavascriptInterface
    public void gotoMenuPage() {
        AppLogger.debug("NativePlugin", "gotoMenuPage--->");
        activity.runOnUiThread(new GotoMenuPageRunnable(this));
    }

    /**
     * 显示下一个Fragment
     * @param reloadTag
     * @param url
     */
    @JavascriptInterface
    public void gotoNextFragment(String url, int reloadTag) {
        final String fragmentUrl = url;
        final int tag = reloadTag;
        AppLogger.debug("NativePlugin", "gotoNextFragment-->url:" + url + ", reloadTag:" + reloadTag);
        // The runnable takes the reload tag before the URL, the reverse of this method's parameter
        // order.
        activity.runOnUiThread(new GotoNextFragmentRunnable(this, tag, fragmentUrl));
    }

    /**
     * 前台UI等待层消息关闭实现
     */
    @JavascriptInterface
    public synchronized void hideWaitPanel() {
        // This overload and showWaitPanel() are both synchronized on this plugin, so their bodies
        // never run at once. Each body only posts a runnable, so the lock does not order the UI
        // work that follows.
        AppLogger.debug("NativePlugin", "hideWaitPanel等待层关闭----->");
        activity.runOnUiThread(new HideWaitPanelRunnable(this));
    }

    /**
     * 前台UI等待层超时关闭实现
     */
    @JavascriptInterface
    public void hideWaitPanel(String messageParam) {
        // messageParam is only logged; the timeout runnable receives just this plugin.
        AppLogger
                .debug("NativePlugin", "hideWaitPanel等待层超时关闭----->" + messageParam);
        activity.runOnUiThread(new HideWaitPanelTimeoutRunnable(this));
    }

    /**
     * 设置前台页面标题信息
     */

    @JavascriptInterface
    public void initPageTitle(String titleText) {
        // Only logs; the titleText parameter shadows the field of the same name, and neither is
        // changed.
        AppLogger.debug("NativePlugin", "initPageTitle初始化页标题栏[" + titleText + "]");

    }

    @JavascriptInterface
    public void isShowKB() {
        activity.runOnUiThread(new ShowKeyboardStateRunnable(this));
    }

    /**
     * 客户端向服务端发起Http请求
     *
     * @param jsonObjectData 服务端发送信息
     */
    @JavascriptInterface
    public void post(String jsonObjectData) {
        final String jsonParam = jsonObjectData;
        AppLogger.debug("NativePlugin", "post(final String json)   json:[" + jsonParam + "]");
        activity.runOnUiThread(new PostRunnable(this, jsonParam));
    }

    /**
     * 客户端向服务端发起Http请求，并且缓存数据
     *
     * @param jsonObjectData 服务端发送信息
     */
    @JavascriptInterface
    public void postCache(String jsonObjectData) {
        final String jsonParam = jsonObjectData;
        AppLogger.debug("NativePlugin", "postCache(final String json)   json:["
                + jsonParam + "]");

        JSONObject json = null;
        try {
            json = new JSONObject(jsonParam);
        } catch (JSONException e) {
            AppLogger.debug("NativePlugin", "非法的json格式：" + jsonParam, e);
            return;
        }
        String key = json.optString("key");
        JSONObject optionsJSONObject = json.optJSONObject("options");
        String callBack = optionsJSONObject == null ? "" : optionsJSONObject.optString("success");

        // needUpdate is false when the key is absent.
        boolean needUpdate = json.optBoolean("needUpdate");
        System.out.println(json.toString());
        // Nothing is posted unless an 'options' object with a non-empty 'success' name is present.
        // For example {"key":"k","options":{"success":"cb"}} posts with key "k", callback "cb" and
        // needUpdate false.
        if (optionsJSONObject == null || "".equals(optionsJSONObject.toString()) || "".equals(callBack)) {
            return;
        } else {
            activity.runOnUiThread(new PostCacheRunnable(this, needUpdate, key, callBack, optionsJSONObject));
        }
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void returnToHome() {
        // Closes the activity on the calling thread without setting the refresh flag that
        // finishToHome("0") sets.
        activity.finish();
    }

    /**
     * 显示自定义提示
     *
     * @param jsonObjectData json数据
     */
    @JavascriptInterface
    public void sdbalertinfo(String jsonObjectData) {
        final String jsonParam = jsonObjectData;
        // As in alertinfo, nothing is posted while the activity is finishing.
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new SdbAlertInfoRunnable(this, jsonParam));
        }
    }

    /*
      *服务端超时
      */
    @JavascriptInterface
    public void sessionTimeOut() {
        AppLogger.debug("NativePlugin", "sessionTimeOut服务端超时");
        activity.runOnUiThread(new SessionTimeOutRunnable(this));
    }

    @JavascriptInterface
    public void setTitleClickable(String isClickable) {
        // Forwards the raw string to the listener supplied through setTopBarSetListener.
        topBarListener.setTitleClickable(isClickable);
    }

    public void setTopBarSetListener(TopBarListener topBarListener) {
        this.topBarListener = topBarListener;
    }

    @JavascriptInterface
    public void showDatePicker(String parame) {
        AppLogger.debug("NativePlugin", "showDatePicker显示日期键盘");

    }

    /**
     * @param eventName 事件名
     */
    @JavascriptInterface
    public void showEvent(String jsonObjectData, String callbackSuccess, String eventName) {
        final String success = callbackSuccess;
        final String event = eventName;
        final String data = jsonObjectData;
        // The runnable takes event, success and data, the reverse of this method's order of data,
        // success and event.
        activity.runOnUiThread(new ShowEventRunnable(this, event, success, data));
    }

    @JavascriptInterface
    public void showMoneyPicker(String money) {
        AppLogger.debug("NativePlugin", "showMoneyPicker显示金额键盘");
    }

    @JavascriptInterface
    public void showPwdPicker(String value) {
        AppLogger.debug("NativePlugin", "showPwdPicker显示安全键盘");
        // The event carries this WebView's hashCode, the flag true and the raw value unchanged.
        a.a.a.c.a().c(
                new PwdKeyboardEvent(webView.hashCode(), true, value));
    }

    /**
     * 显示短提示
     */
    @JavascriptInterface
    public void showShortToast(String value) {
        final String message = value;
        activity.runOnUiThread(new ShowShortToastRunnable(this, message));
    }

    @JavascriptInterface
    public void showToast(String value) {
        final String message = value;
        activity.runOnUiThread(new ShowToastRunnable(this, message));
    }

    /**
     * @param messageParam 等待层提示内容
     */
    @JavascriptInterface
    public void showWaitPanel(String messageParam) {
        AppLogger.debug("NativePlugin", "showWaitPanel开启等待层msg--->"
                + messageParam);
        // messageParam is only logged; the runnable is built with this plugin alone, as in the
        // no-argument overload.
        activity.runOnUiThread(new ShowWaitPanelMsgRunnable(this));
    }

    /**
     * 前台UI等待层消息开启实现
     */
    @JavascriptInterface
    public synchronized void showWaitPanel() {
        AppLogger.debug("NativePlugin", "showWaitPanel开启等待层");
        activity.runOnUiThread(new ShowWaitPanelRunnable(this));
    }

    @JavascriptInterface
    public void startWeb(String url) {
        // Asks the user to confirm before anything is opened: the message shows the parsed URI,
        // and the confirm listener receives that URI.
        Uri uri = Uri.parse(url);
        // The builder is cleared first, so the null check always passes and each call builds a
        // fresh dialog for the new URI.
        dialogBuilder = null;
        if (dialogBuilder == null) {
            dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setTitle("温馨提示");
            dialogBuilder.setMessage("确认访问:" + uri);
            // 确定按钮
            dialogBuilder.setPositiveButton("确定", new StartWebConfirmListener(this, uri))
                    // 取消按钮
                    .setNegativeButton("取消", new StartWebCancelListener(this));
        }
        dialogBuilder.create();
        // With cancelable set to false, the back key and touches outside do not close the dialog,
        // so one of the two buttons has to be pressed.
        dialogBuilder.setCancelable(false);
        activity.runOnUiThread(new ShowStartWebDialogRunnable(this));
    }

    /**
     * 设置导航栏
     *
     * @param tokenSuccess
     */
    @JavascriptInterface
    public void updateTitleInfo(String tokenSuccess) {
        final String callbackTokenSuccess = tokenSuccess;
        AppLogger.debug("NativePlugin", "updateTitleInfo初始化头部信息----->" + callbackTokenSuccess);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(callbackTokenSuccess);
            // The fixed default is used when 'title' is absent.
            String title = jsonObject.optString("title", "无标题"); // 存放默认值
            JSONObject leftButton = jsonObject.optJSONObject("leftButton");
            JSONObject rightButton = jsonObject.optJSONObject("rightButton");
            // Without a topBarListener nothing is posted, not even the title.
            if (topBarListener != null) {
                // 将前端返回的头部名字装上
                activity.runOnUiThread(new UpdateTitleRunnable(this, title));
                // Each button object is optional. Inside it, 'exist' defaults to false and 'name'
                // and 'func' to empty strings. The title, left and right runnables are queued in
                // that order and run on the UI thread in the same order.
                if (leftButton != null) {
                    // 设置是否存在左侧Button
                    final boolean temLeftButtonExist = leftButton.optBoolean(
                            "exist", false);
                    final String temLeftButtonName = leftButton
                            .optString("name");
                    final String temLeftButtonCallback = leftButton
                            .optString("func");
                    activity.runOnUiThread(new UpdateLeftButtonRunnable(this, temLeftButtonExist, temLeftButtonName, temLeftButtonCallback));
                }
                if (rightButton != null) {
                    // 设置是否存在右侧Button
                    final boolean temRightButtonExist = rightButton.optBoolean(
                            "exist", false);
                    final String temRightButtonName = rightButton
                            .optString("name");
                    final String temRightButtonCallback = rightButton
                            .optString("func");
                    activity.runOnUiThread(new UpdateRightButtonRunnable(this, temRightButtonExist, temRightButtonName, temRightButtonCallback));
                }
            }
        } catch (JSONException e) {
            AppLogger.error("NativePlugin", "e:[" + e + "]");
            if (e != null) {
                AppLogger.error("NativePlugin", "e.getMessage():[" + e.getMessage()
                                + "]");
            }
        }
    }
}
