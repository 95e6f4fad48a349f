/*
 * Cordova plugin that gives JavaScript the user's session data and refreshes the session through a
 * fast-login request. getUserInfo reads the stored usn and returns it with device IDs and the
 * app-wide session ID. setCardNo saves a card number in a preferences store chosen through ADFMap.
 * refalshSession sends a fast login with this plugin as the IContentReportor, then waits briefly
 * on queue. reportBackContent accepts a reply only when rtnCode is "000000" and the tag matches.
 * It then stores the new session ID in the app-wide singleton and offers it to the queue.
 */
package org.apache.cordova.usersession;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zalneno.hce.http.protocol.IContentReportor;
import com.zalneno.hce.http.protocol.ResponseContentTamplate;
import com.zalneno.hce.utils.Contants;
import com.zalneno.hce.utils.HttpMessageUtils;
import com.zalneno.hce.utils.PreferencesUtils;
import com.zalneno.smw.utils.CommonUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 用户信息获取，及用户操作
 */
public class UserSession extends CordovaPlugin  implements IContentReportor {

    /**
     * Maps the code sent from JavaScript to a preferences name; only "1" is registered, and any
     * other code gives null.
     */
    public static final Map<String, String> ADFMap = new HashMap<String, String>();
    /**
     * Sent with the login request and compared with getResponseCode in reportBackContent to
     * recognise the login reply.
     */
    private String TAG_LOGIN = "tag_login";
    
    static{
        ADFMap.put("1", Contants.ADF_SMK_CODE);
    }
    
    /**
     * Hand-off from the login callback to the waiting execute call; the item is only a signal, and
     * its value is not read.
     */
    BlockingQueue<String> queue = new LinkedBlockingDeque<String>();
    Gson gson = new Gson();
    
    
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

        LOG.v("Test-initialize--onload", "执行execute之前调用");
    }

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext)
            throws JSONException {

        Map<String, String> messageMap = new HashMap<String, String>();

        if ("getUserInfo".equals(action)) {
            String usn = PreferencesUtils.getInstance().takeString(this.cordova.getActivity().getApplicationContext(), Contants.TAG_SP, Contants.PREFERENCES_KEY.usn.name());
            // A null usn passes the first test but fails the second, so both null and "" lead to
            // the error branch.
            if(!"".equals(usn) && usn != null){
                
                TelephonyManager tm = (TelephonyManager)this.cordova.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                messageMap.put("usn", usn);
                messageMap.put("imei", CommonUtil.getDeviceID(this.cordova.getActivity().getApplicationContext()));
                messageMap.put("imsi", tm.getSubscriberId());
                // Fully qualified because this plugin class has the same simple name as the app's
                // session singleton.
                messageMap.put("sessionId", com.zalneno.hce.common.UserSession.getInstance().getSessionId());
                
                // The map is sent as a JSON string, so the JavaScript side receives text rather
                // than an object.
                callbackContext.success(gson.toJson(messageMap));
            } else {
                callbackContext.error("usn is empty");
            }
              
            return true;
        } else if("setCardNo".equals(action)) {
            // args[0] picks the preferences name through ADFMap, and args[1] is stored under the
            // DF_CODE key.
            PreferencesUtils.getInstance().saveString(this.cordova.getActivity().getApplicationContext(), 
                    ADFMap.get(args.get(0).toString()),
                    Contants.DF_CODE,
                    args.get(1).toString());
            
            callbackContext.success();
            return true;
        }else if("refalshSession".equals(action)){
            
            Map<String, Object> loginParams = new HashMap<String, Object>(); 
            loginParams.put(Contants.PROTOCOL_REQ_BODY_DATA.loginName.name(), 
                    PreferencesUtils.getInstance().takeString(this.cordova.getActivity().getApplicationContext(), 
                            Contants.TAG_SP, 
                            Contants.PREFERENCES_KEY.usn.name()));
            HttpMessageUtils.httpFastLogin(this.cordova.getActivity().getApplicationContext(), TAG_LOGIN, this, loginParams);
            
            // 短暂等待登录回调结果
            try {
                // Waits at most 100 ms, and the poll result is ignored, so success is sent whether
                // or not the reply arrived. An item offered after the timeout stays queued, and
                // the next refresh's poll returns it at once.
                queue.poll(100, TimeUnit.MILLISECONDS);
                callbackContext.success();
            } catch (InterruptedException e) {
                // On interrupt only the stack trace is printed, and the callback gets no result.
                e.printStackTrace();
            }
            return true;
        }
        
        return false;
    }

    @Override
    public void reportBackContent(ResponseContentTamplate responseContent) {
        // The return code is read from the response head; the checks below treat only "000000" as
        // success.
        String rtnCode = (String)responseContent.getInMapHead(Contants.PROTOCOL_RESP_HEAD.rtnCode.name());
        
        if("".equals(rtnCode) || rtnCode == null){
            // A missing or empty code is only logged, and the queue receives nothing.
            Log.e("hce_smff", "UserSession-refalshSession-rtnCode="+rtnCode);
        }else if(!"000000".equals(rtnCode)){
            Log.e("hce_smff", "UserSession-refalshSession-rtnCode="+rtnCode);
        }else{
            // Replies with a tag other than the login tag are ignored.
            if(responseContent.getResponseCode().equals(TAG_LOGIN)){
                com.zalneno.hce.common.UserSession.getInstance().setSessionId((String)responseContent.getData());
                Log.v("hce_smff", "queue.offer");
                // The queue is unbounded, so offer does not block or drop the session ID.
                queue.offer((String)responseContent.getData());
            }
            
        }
        
    }

}
