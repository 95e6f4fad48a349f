/*
 * Keeps the user's access ticket in SharedPreferences under "current_access_ticket", with the time
 * it was fetched under "ticket_get_time", and decides when the ticket must be checked with the
 * server. getAccessTicket is the entry point. It reads the stored ticket and asks
 * isTicketOutOfTime, then does one of three things: hands the cached ticket to the caller,
 * verifies it through reGetaccessTicket, or sends the user to LoginActivity through toLogin.
 * vertifyUserLoginInfo writes both preference keys after a successful login. reGetaccessTicket
 * refreshes the time, or clears both keys when the server answers 900902. All of this runs on the
 * one shared instance built by getInstance.
 */
package com.zalneno.smw.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.model.VertifyAccessTicketRes;
import com.zalneno.smw.serveragent.AccessTicketAgent;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.ServerAgentStatus;
import com.zalneno.smw.serveragent.UserAgent;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 此类用于获取accessTicket，并负责统一的AccessTicket过期问题，在请求前调用
 * isTicketOutOfTime()可判断是否过期
 */
public class AccessTicketProxy extends BaseProxy {
    private static final String TAG = "AccessTicketProxy";
    /**
     * Agent for the login request in vertifyUserLoginInfo; the constructor creates it once.
     */
    private UserAgent mRegistAgent;
    //记录Ticket的有效期
    private final static int TICKET_TIMEOUT_LIMIT=60000;
    /**
     * Static, so the ticket loaded by initaccessTicket is shared by the whole process, while
     * isTicketInit is held per instance.
     */
    private static String accessTicketValue;
    /**
     * Sends the ticket verification request for both reGetaccessTicket and vertifyAccessTicket.
     */
    private AccessTicketAgent mAccessTicketAgent;
    private static AccessTicketProxy sInstance;
    private Gson gson = new Gson();
    /**
     * Millisecond timestamp read from "ticket_get_time". isTicketOutOfTime rereads it on every
     * call, so expiry is decided by the stored value, not by this cached copy.
     */
    private static Long lastaccessTicketTime;
    /**
     * Becomes true only once a non-empty ticket has been loaded. While it stays false, every
     * initaccessTicket call reads preferences again.
     */
    private boolean isTicketInit;

    /**
     * Private, so instances come only from getInstance. initaccessTicket can run before the agents
     * exist because it only reads preferences through mContext, which the super constructor has
     * already set.
     */
    private AccessTicketProxy(Context mContext) {
        super(mContext);

        initaccessTicket();

        if (mAccessTicketAgent == null)
            mAccessTicketAgent = new AccessTicketAgent();

        if (mRegistAgent == null)
            mRegistAgent = new UserAgent();

    }

    @Override
    protected void initialize() {

    }

    /**
     * Synchronized so two threads cannot each build an instance. The context from the first call
     * is the one kept, as its application context; contexts passed on later calls are ignored.
     */
    public static synchronized AccessTicketProxy getInstance(Context mContext) {
        if (sInstance == null) sInstance = new AccessTicketProxy(mContext);
        return sInstance;
    }
    /**
     * Callback for getAccessTicket, and also the object that toLogin hands to LoginActivity. Only
     * onTakenTicket is abstract. onLoginCancel and onFailed do nothing by default, so a caller
     * overrides just the outcomes it needs.
     */
    public abstract static class OnAccessTicketAvaible
    {
        public abstract void onTakenTicket(String ticket);

        public void onLoginCancel()
        {

        }

        public void onFailed(int errCode){

        }
    }
    /**
     * Loads the ticket and its fetch time from preferences into the static fields and returns
     * whether a non-empty ticket was found. Once it has returned true, later calls return at once
     * without rereading preferences.
     */
    public boolean initaccessTicket(){
        if(isTicketInit==false){
            lastaccessTicketTime=SpUtils.getLongToSp(mContext, "ticket_get_time");
            accessTicketValue = SpUtils.getStringToSp(mContext, "current_access_ticket");
            if (!TextUtils.isEmpty(accessTicketValue))
            {
                isTicketInit =true;
            } else
            {
                isTicketInit =false;
            }
        }

        return isTicketInit;
    }
    /**
     * Returns true only when a nonzero fetch time is stored and fewer than TICKET_TIMEOUT_LIMIT
     * (60000) ms have passed since it. Example: stored 1,000,000 and now 1,030,000 gives 30,000 <
     * 60,000, so true. Now 1,070,000 gives 70,000, so false. A stored 0 also gives false.
     * getAccessTicket uses the cached ticket directly on true and verifies it with the server on
     * false.
     */
    public boolean isTicketOutOfTime()
    {
        initaccessTicket();

        Long cur = Calendar.getInstance().getTimeInMillis();
        lastaccessTicketTime=SpUtils.getLongToSp(mContext, "ticket_get_time");
        //若没有存储的时间，则认为是过期的
        if (lastaccessTicketTime == 0) {
            return false;
        }

        if ((cur - lastaccessTicketTime) < TICKET_TIMEOUT_LIMIT) {
            return true;
        } else {
            return false;
    }
    }
    /**
     * Context must be an Activity whenever login may be needed, because both login paths cast it.
     * An empty stored ticket opens login. A false result from isTicketOutOfTime triggers server
     * verification. A true result passes the stored ticket straight to the callback, which may be
     * null.
     */
    public static void getAccessTicket(final Context context, final OnAccessTicketAvaible callback)
    {

        final String ticket =SpUtils.getStringToSp(context,"current_access_ticket");
        final AccessTicketProxy accessTicketProxy = AccessTicketProxy.getInstance(context);
        final boolean istimeout=accessTicketProxy.isTicketOutOfTime();

        if(ticket.isEmpty()){
            //去登录
            Log.w("DFH","未登录");

            toLogin((Activity) context, callback);

        }else if(istimeout==false){

            // On success the ticket's fetch time has just been refreshed, so further calls within
            // 60000 ms skip the server.
            accessTicketProxy.reGetaccessTicket(ticket, new reGetaccessTicketCallback() {
                @Override
                public void onSuccess(String accessTicket) {
                    if(callback!=null) {
                        callback.onTakenTicket(accessTicket);
                    }
                }
                @Override
                public void onFailed(String rtnMsg) {
                    // reGetaccessTicket passes the literal "900902" for an invalid ticket, so only
                    // that case opens login. Any other refusal reaches the caller as a server error.
                    if (rtnMsg.equalsIgnoreCase("900902")) {
                        //跳到登录页面登录
                        toLogin((Activity) context, callback);
                    } else if (callback != null) {
                        callback.onFailed(ServerAgentStatus.CODE_SERVER_ERROR);
                    }

                }

                // Non-200 statuses, a missing reply body and the local 702 code arrive here and
                // are passed through unchanged.
                @Override
                public void onFailed(int error) {
                    if(callback!=null) {
                        callback.onFailed(error);
                    }
                }
            });

        }else {
            // The ticket was fetched less than 60000 ms ago, so no request is made.
            if(callback!=null) {
                callback.onTakenTicket(ticket);
            }
        }

    }
    /**
     * Marks the active account inactive, removes the stored ticket and opens LoginActivity. The
     * callback goes into the static LoginActivity.callback before the start, so the login screen
     * can report back to this caller; a later toLogin call replaces it.
     */
    private static void toLogin(final Activity activity, final OnAccessTicketAvaible callback){
        //如果已经登录没有退出,把它退出
        UserModel accountData = AccountsDbAdapter.getInstance(activity).getActiveAccount();
        if (accountData!=null )
        {
            String uid = accountData.getmUserid();
            AccountsDbAdapter.getInstance(activity).setUserActiveStatus(uid, false);
        }
        //清除SharedPreferences的TOKEN数据
        SpUtils.remove(activity, "current_access_ticket");
        Intent intent = new Intent(activity, LoginActivity.class);
        LoginActivity.callback = callback;
        activity.startActivity(intent);
    }
    /**
     * The String onFailed carries a server rtnMsg, or "900902" from reGetaccessTicket, or "702"
     * from vertifyUserLoginInfo. The int onFailed carries a non-200 status, or 702 from
     * reGetaccessTicket.
     */
    public interface reGetaccessTicketCallback {
        void onSuccess(String accessTicket);

        void onFailed(String rtnMsg);

        void onFailed(int error);
    }
    /**
     * Asks the server to verify the given ticket. On rtnCode 000000 it writes the current time to
     * "ticket_get_time" and returns the ticket stored in preferences. On 900902 it deletes both
     * preference keys and saves the active account as inactive before reporting. Any other code
     * reports rtnMsg, and a non-200 status or null reply reports the status.
     */
    public void reGetaccessTicket(final String accessTicket,final reGetaccessTicketCallback cb) {

        if (mAccessTicketAgent == null) {
            Log.d(TAG, "ProfileAgent is null");
            if (cb != null)
                cb.onFailed(702);
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("accessTicket", accessTicket);

        mAccessTicketAgent.vertifyAccessticket(map, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int arg0, JSONObject arg1) {

                if (arg0 == 200 && arg1 != null) {
                    JSONObject head = arg1.optJSONObject("head");
                    String rtnCode = head.optString("rtnCode");
                    final String rtnMsg = head.optString("rtnMsg");
                    if (rtnCode.equalsIgnoreCase("000000")) {
                        // A failure to write the timestamp is only printed and onSuccess still
                        // follows, so the caller gets the ticket even when its time was not
                        // refreshed.
                        try {
                            //记录拿accessTicket的时间
                            SpUtils.putValueToSp(mContext,"ticket_get_time",Calendar.getInstance().getTimeInMillis());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (cb != null) {
                            // Read back from preferences instead of using the accessTicket
                            // argument; getAccessTicket passes in that same stored value, so the
                            // two match on that path.
                            String ticket = SpUtils.getStringToSp(mContext,"current_access_ticket");
                            cb.onSuccess(ticket);
                        }
                    } else if (rtnCode.equalsIgnoreCase("900902")) {
                        //清除TOKEN等
                        SpUtils.remove(mContext, "current_access_ticket");
                        SpUtils.remove(mContext,"ticket_get_time");
                        //置为非活动用户
                        UserModel accountData = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
                        // Saved with its active flag false, so the account no longer counts as the
                        // active one.
                        if (accountData != null) {
                            accountData.setmIsActive(false);
                            AccountsDbAdapter.getInstance(mContext).insertOrUpdateProfile(mContext, accountData);
                        }
                        if (cb != null) {
                            cb.onFailed("900902");
                        }

                    } else {
                        if (cb != null) {
                            cb.onFailed(rtnMsg);
                        }
                    }
                } else {
                    if (cb != null) {
                        cb.onFailed(arg0);
                    }
                }
            }
        });
    }
    /**
     * 登录操作
     *
     * @param cb
     */

    public void vertifyUserLoginInfo(String name, String pass, String accessTicket, final reGetaccessTicketCallback cb) {
        // Sends the login request. When the agent is missing it reports 702 through the String
        // onFailed, not the int form used by the other two request methods.
        if (mRegistAgent == null) {
            Log.d(TAG, "ProfileAgent is null");
            if (cb != null)
                cb.onFailed(Integer.toString(702));
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("username", name);
        map.put("password", pass);

        // Fixed literals are sent as device code, MAC, device type and system version, so the
        // server gets the same values from every device.
        map.put("devicecode", "sbbh");
        map.put("mac", "mac");
        map.put("devicetype", "sbxh");
        map.put("systemversion", "v1.0.2");

        mRegistAgent.vertifyUserLoginInfo(map, new BaseAgent.AgentCallback() {

            @Override
            public void onObjectReceived(int arg0, JSONObject arg1) {
                if (arg0 == 200 && arg1 != null) {
                    JSONObject head = arg1.optJSONObject("head");
                    String rtnCode = head.optString("rtnCode");
                    String rtnMsg = head.optString("rtnMsg");
                    if (rtnCode.equals("000000")) {
                        // Everything below, including saving the ticket, runs only when cb is
                        // non-null, so a call without a callback stores nothing.
                        if (cb != null) {
                            //获取accessTicket并保存到shareReference
                            JSONObject body = arg1.optJSONObject("body");
                            String accessTicket = body.optString("accessTicket");
                            // An empty ticket is not stored, but it is still passed to onSuccess,
                            // so the caller sees an empty string.
                            if(!accessTicket.isEmpty()){
                                SpUtils.putValueToSp(mContext, "current_access_ticket", accessTicket);

                                //记录获取accessTicket的时间
                                long currentTime = System.currentTimeMillis();
                                // This timestamp opens the 60000 ms window in which
                                // getAccessTicket returns the ticket without asking the server.
                                SpUtils.putValueToSp(mContext, "ticket_get_time", currentTime);
                            }

                            cb.onSuccess(accessTicket);

                        }
                    } else {
                        if (cb != null) {
                            cb.onFailed(rtnMsg);
                        }
                    }
                } else {
                    if (cb != null) {
                        cb.onFailed(arg0);
                    }
                }

            }

        });
    }
    /**
     * Sends the same verification request as reGetaccessTicket but leaves preferences and the
     * account untouched. On 000000 it parses the body with Gson into VertifyAccessTicketRes and
     * returns it. If parsing throws, the server's rtnMsg is reported through onFailed.
     */
    public void vertifyAccessTicket(String userTicket,final vertifyAccessTicketCallback cb){

        if (mAccessTicketAgent == null) {
            Log.d(TAG, "ProfileAgent is null");
            if (cb != null)
                cb.onFailed(702);
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("accessTicket", userTicket);

        mAccessTicketAgent.vertifyAccessticket(map, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int arg0, JSONObject arg1) {

                if (arg0 == 200 && arg1 != null) {
                    JSONObject head = arg1.optJSONObject("head");
                    String rtnCode = head.optString("rtnCode");
                    final String rtnMsg = head.optString("rtnMsg");
                    if (rtnCode.equalsIgnoreCase("000000")) {
                        try {
                            //解析出数据，回调
                            VertifyAccessTicketRes ticketData = gson.fromJson(arg1.optString("body"), VertifyAccessTicketRes.class);
                            if (cb != null) {

                                cb.onSuccess(ticketData);
                            }

                        } catch (Exception e) {
                            //解析失败
                            if (cb != null) {
                                cb.onFailed(rtnMsg);
                            }
                        }
                    }else{
                        if(cb!=null){
                            cb.onFailed(rtnMsg);
                        }
                    }

                }else{
                    if(cb!=null){
                        cb.onFailed(arg0);
                    }
                }
            }});
    }
    /**
     * Result of vertifyAccessTicket: parsed data on success, rtnMsg through the String form, and a
     * non-200 status or 702 through the int form.
     */
    public interface vertifyAccessTicketCallback{
        void onSuccess(VertifyAccessTicketRes data);
        void onFailed(String error_message);
        void onFailed(int error_code);
    }
}
