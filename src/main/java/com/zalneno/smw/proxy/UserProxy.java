/*
 * Wraps the app's user-account server calls in one process-wide object. Each public method packs
 * its arguments into a key/value map and hands it to the single UserAgent with an AgentCallback,
 * then turns the JSON reply into calls on a small callback interface. Most replies are read the
 * same way: the transport code must equal ServerAgentStatus.CODE_OK, the object must be non-null,
 * head.rtnCode "000000" marks success, and body carries the payload. The login calls save the
 * returned ticket and its fetch time in SpUtils under current_access_ticket and ticket_get_time,
 * which updatePhoneNum reads back. Other signed-in calls take the ticket as an argument and send
 * it as a header under that same key, while city and profile replies are also written into
 * CityListDbAdapter and AccountsDbAdapter.
 */
package com.zalneno.smw.proxy;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.dbadapter.CityListDbAdapter;
import com.zalneno.smw.model.AppModel;
import com.zalneno.smw.model.CityListModel;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.model.ZJGShiMiKEn;
import com.zalneno.smw.serveragent.BaseAgent.AgentCallback;
import com.zalneno.smw.serveragent.UserAgent;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.HanziToPinyin;
import com.zalneno.smw.utils.SHA1;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.serveragent.ServerAgentStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances come only from getInstance because the constructor is private; mContext is the field
 * inherited from BaseProxy that the reply handlers use for SpUtils and the database adapters.
 */
public class UserProxy extends BaseProxy {
    private static final String TAG = "UserProxy";
    /**
     * The one shared instance, set once under the class lock in getInstance and never cleared
     * anywhere in this class.
     */
    private static UserProxy sInstance;
    /**
     * The agent every request in this class goes through; it is created in the constructor and
     * never reassigned here, yet each request method still checks it for null before building its
     * parameters.
     */
    private UserAgent mUserAgent;


    /**
     * Lazy singleton: the context passed on the very first call is the one kept, and later calls
     * return that same instance whatever context they pass in. The synchronized modifier stops two
     * threads racing past the null check and building two instances with two agents.
     */
    public static synchronized UserProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserProxy(context);
        }
        return sInstance;
    }

    private UserProxy(Context context) {
        super(context);
        // Stores the context on the inherited field; every reply handler below reads it later,
        // from the agent's callback, to reach SpUtils, CityListDbAdapter and AccountsDbAdapter.
        mContext = context;
        // At this point the private field still holds its default null, so a fresh UserAgent is
        // created for the instance here.
        if (mUserAgent == null) {
            mUserAgent = new UserAgent();
        }
    }

    @Override
    protected void initialize() {
    }

    /**
     * Reports the outcome of userModifyPassWord and resetLoginPassword; onFailed gets text that is
     * either the server's rtnMsg, the server's rtnCode or the agent's transport code, depending on
     * which of the two methods made the call.
     */
    public interface UserModifyPswCallback {
        void onSuccess();

        void onFailed(String rtnCode);
    }

    /**
     * Sets a new password for the account found by finduser using an SMS code: finduser is sent
     * both as LOGIN and as CODEKEY, FINDTYPE is the fixed "mobile", and the password goes out only
     * as a digest.
     */
    public void userModifyPassWord(String finduser, String vcode, String password,
                                   final UserModifyPswCallback cb) {
        // The strength score has to be taken from the plain text here, because only the SHA1
        // digest leaves this method and the digest tells nothing about the password's character
        // mix.
        final String pwdStrength = Integer
                .toString(CommonUtil.getPwdStrength(password));
        // Without an agent no request can be sent, so the caller hears at once through onFailed
        // with CODE_AGENT_ERROR turned into text, and nothing else runs.
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            if (cb != null) {
                cb.onFailed(Integer.toString(ServerAgentStatus.CODE_AGENT_ERROR));
            }
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("LOGIN", finduser);
        // The digest is computed over the password's bytes in the platform default charset, so the
        // same password typed on devices with different default charsets could produce different
        // digests for non-ASCII characters.
        params.put("PASSWORD",
                SHA1.getDigestOfString(password.getBytes()));
        params.put("PWDSTRENGTH", pwdStrength);
        params.put("CODE", vcode);
        params.put("CODEKEY", finduser);
        params.put("FINDTYPE","mobile");

        mUserAgent.userModifyPassword(params,
                new AgentCallback() {
                    @Override
                    public void onObjectReceived(int code,
                                                 JSONObject response) {
                        // The branch needs both a CODE_OK transport status and a non-null object;
                        // any other combination falls to the else branch below.
                        if (code == ServerAgentStatus.CODE_OK && null != response) {
                            JSONObject head = response.optJSONObject("head");
                            String rtnCode = head.optString("rtnCode");
                            String rtnMsg = head.optString("rtnMsg");
                            // Success needs exactly "000000" with case-sensitive equals; any other
                            // rtnCode sends the server's rtnMsg text to onFailed rather than the
                            // code itself, so callers see a message string here.
                            if (rtnCode.equals("000000")) {
                                if (cb != null) {
                                    cb.onSuccess();
                                }
                            } else {
                                cb.onFailed(rtnMsg);
                            }
                        } else {
                            // A transport failure or missing reply reports the agent's status as a
                            // string, for example a status of 500 arrives at the caller as "500".
                            if (cb != null) {
                                cb.onFailed(Integer.toString(code));
                            }
                        }
                    }
                });
    }


    /**
     * onSuccess receives the reply's body as text, typed as Object; onFailed receives either the
     * server rtnCode or the agent status as a string.
     */
    public interface VertifyRegistCallback {
        void onSuccess(Object object);

        void onFailed(String rtnCode);
    }

    /**
     * Registers a new account; unlike userModifyPassWord, no hashing or strength scoring happens
     * here, so the password and pwdStrength values are sent exactly as the caller gives them,
     * together with phone, city, SMS code, nickname and photo.
     */
    public void UserRegist(String mURegisterLoginName, String password, String pwdStrength,
                           String phoneNumber, String cityCode, String vCode,String mNickName,
                           String imageBase64, final VertifyRegistCallback cb) {

        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            if (cb != null) {
                cb.onFailed(Integer.toString(ServerAgentStatus.CODE_AGENT_ERROR));
            }
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("MOBILENUM", phoneNumber);
        params.put("LOGIN", mURegisterLoginName);
        params.put("PASSWORD", password);
        params.put("PWDSTRENGTH", pwdStrength);
        params.put("SITEID", cityCode);
        params.put("CODE", vCode);
        params.put("NICKNAME", mNickName);
        // The head photo travels inside the same parameter map as a base64 string, so large images
        // make this one request large.
        params.put("HEADPHOTO", imageBase64);

        mUserAgent.userRegist(params, new AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if(code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");
                    // The code is compared ignoring case here; for a digits-only value like
                    // "000000" this behaves the same as the plain equals used elsewhere.
                    if(respRC.equalsIgnoreCase("000000")) {
                        // body is read with optString, so an object or array body arrives at the
                        // caller as its JSON text rather than a parsed structure.
                        String body = response.optString("body");
                        if(cb != null) {
                            cb.onSuccess(body);
                        }
                    } else {
                        if(cb != null) {
                            // Unlike userModifyPassWord, a refused registration reports the
                            // server's rtnCode rather than its message.
                            cb.onFailed(respRC);
                        }
                    }
                } else {
                    if(cb != null) {
                        cb.onFailed(Integer.toString(code));
                    }
                }
            }
        });
    }

    /**
     * Shared by the login calls and most of the query calls below; onSuccess carries a ticket, a
     * body string, "" or null depending on the method, and onFailed carries a server rtnCode, an
     * agent status, or a fixed marker such as "-1" or "999999", always as text.
     */
    public interface VertifyLoginCallback {
        void onSuccess(String ticket);

        void onFailed(String rtnCode);
    }

    //微信登录后的手机验证
    public void vertifyWeiXinLogin(String sign, String open_id, String cityCode , final VertifyLoginCallback cb) {
        // Same guard as the other calls: with no agent, the callback, if present, gets
        // CODE_AGENT_ERROR as text and no request is made.
        if(null == mUserAgent ) {
            Log.d(TAG, "ProfileAgent is null");
            if(cb != null) {
                cb.onFailed(Integer.toString(ServerAgentStatus.CODE_AGENT_ERROR));
            }
            return;
        }
        // The initial capacity of 2 is only a sizing hint; the map grows to hold the three entries
        // put into it.
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("TOKEN", sign);
        params.put("OPENID", open_id);
        //城市ID
        params.put("CITYID",cityCode);
        mUserAgent.vertifyWeiXinLogin(params, new AgentCallback() {

            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if(code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");

                    if(respRC.equals("000000")) {
                        //获取身份凭证
                        if(cb != null) {
                            // The ticket comes from body.accessTicket; a missing accessTicket
                            // field yields an empty string from optString.
                            JSONObject body = response.optJSONObject("body");
                            String ticket = body.optString("accessTicket");
                            // Besides an empty value, the literal text "null" is rejected, which
                            // is what optString yields when the server sends a JSON null; in both
                            // cases nothing is saved but onSuccess still runs with that value.
                            if(!ticket.isEmpty() && !ticket.equals("null")) {
                                SpUtils.putValueToSp(mContext,
                                        "current_access_ticket", ticket);
                                // The fetch time is stored as epoch milliseconds under
                                // ticket_get_time right after the ticket itself, so the two keys
                                // are written as a pair.
                                long ticketGetTime = System.currentTimeMillis();
                                SpUtils.putValueToSp(mContext, "ticket_get_time", ticketGetTime);
                            }
                            cb.onSuccess(ticket);
                        }
                    } else {
                        // A non-success rtnCode is handed on unchanged as text.
                        cb.onFailed(respRC);
                    }
                } else {
                    if(cb != null) {
                        cb.onFailed(Integer.toString(code));
                    }
                }
            }
        });
    }

    //微信获取AccessTicket
    public void getWeiXinLoginAccessTicket(String sign, String open_id,String cityCode,String phone_num,String vcode, final VertifyLoginCallback cb) {
        // Same exchange as vertifyWeiXinLogin but also sends the phone number and SMS code; here
        // only an empty ticket skips the save, so a JSON null ticket would be stored as the text
        // "null".
        if(null == mUserAgent ) {
            Log.d(TAG, "ProfileAgent is null");
            if(cb != null) {
                cb.onFailed(Integer.toString(ServerAgentStatus.CODE_AGENT_ERROR));
            }
            return;
        }
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("TOKEN", sign);
        params.put("OPENID", open_id);
        //手机号码
        params.put("MOBILENUM",phone_num);
        //验证码
        params.put("VCODE",vcode);

        //城市ID
        params.put("CITYID",cityCode);

        mUserAgent.getWeiXinLoginAccessTicket(params, new AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if(code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");

                    if(respRC.equals("000000")) {
                        //获取身份凭证
                        if(cb != null) {
                            JSONObject body = response.optJSONObject("body");
                            String ticket = body.optString("accessTicket");
                            // A non-empty ticket overwrites whatever ticket an earlier login
                            // saved, together with a new fetch time.
                            if(!ticket.isEmpty()) {
                                SpUtils.putValueToSp(mContext,
                                        "current_access_ticket", ticket);
                                long ticketGetTime = System.currentTimeMillis();
                                SpUtils.putValueToSp(mContext, "ticket_get_time", ticketGetTime);
                            }
                            cb.onSuccess(ticket);
                        }
                    } else {
                        cb.onFailed(respRC);
                    }
                } else {
                    if(cb != null) {
                        cb.onFailed(Integer.toString(code));
                    }
                }
            }
        });
    }

    /**
     * Third-party sign-in: sends the provider's access token and type, the app key as channelid
     * and the city as siteid, then saves body.accessTicket exactly like the other login calls.
     */
    public void vertifyUserThirdLogin(String accesstoken, String type, String userid, String cityCode,  final VertifyLoginCallback cb)
    {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            if (cb != null) {
                cb.onFailed(Integer.toString(ServerAgentStatus.CODE_AGENT_ERROR));
            }

            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("accesstoken", accesstoken);
        params.put("type", type);
        // When userid is null the openid key is left out of the map entirely instead of being sent
        // empty.
        if (null != userid)
            params.put("openid", userid);
        // The channel id is looked up through CommonUtil.getAppKey for the stored context at call
        // time.
        params.put("channelid", CommonUtil.getAppKey(mContext));
        //城市ID
        params.put("siteid",cityCode);
        mUserAgent.vertifyUserThirdLogin(params, new AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if (code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");

                    if (respRC.equals("000000")) {
                        //获取身份凭证
                        if (cb != null) {
                            JSONObject body = response.optJSONObject("body");
                            String ticket = body.optString("accessTicket");
                            // An empty ticket is passed to onSuccess without being saved, so the
                            // previously stored ticket stays in place.
                            if (!ticket.isEmpty()) {
                                SpUtils.putValueToSp(mContext,
                                        "current_access_ticket", ticket); // 保存登陆状态信息
                                long ticketGetTime = System.currentTimeMillis();
                                SpUtils.putValueToSp(mContext, "ticket_get_time", ticketGetTime);
                            }
                            cb.onSuccess(ticket);
                        }
                    } else {
                        cb.onFailed(respRC);
                    }
                } else {
                    if (cb != null) {
                        cb.onFailed(Integer.toString(code));
                    }
                }
            }
        });
    }

    /**
     * Password login: the phone number and password go out under lower-case keys username and
     * password together with four constant device fields, and the reply is handled like the other
     * login calls.
     */
    public void vertifyUserLoginInfo(String phoneNum, String pwd, String smsCode, final VertifyLoginCallback cb) {
        if(null == mUserAgent ) {
            Log.d(TAG, "ProfileAgent is null");
            if(cb != null) {
                cb.onFailed(Integer.toString(ServerAgentStatus.CODE_AGENT_ERROR));
            }
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("username", phoneNum);
        params.put("password", pwd);
        params.put("devicecode", "sbbh");
        params.put("mac", "mac");
        params.put("devicetype", "sbxh");
        params.put("systemversion", "v1.0.2");

        mUserAgent.vertifyUserLoginInfo(params, new AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if(code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");

                    // On "000000" the callback is only reached when cb is non-null, and the ticket
                    // save happens inside that same check.
                    if(respRC.equals("000000")) {
                        //获取身份凭证
                        if(cb != null) {
                            JSONObject body = response.optJSONObject("body");
                            String ticket = body.optString("accessTicket");
                            if(!ticket.isEmpty()) {
                                SpUtils.putValueToSp(mContext,
                                        "current_access_ticket", ticket);
                                long ticketGetTime = System.currentTimeMillis();
                                SpUtils.putValueToSp(mContext, "ticket_get_time", ticketGetTime);
                            }
                            cb.onSuccess(ticket);
                        }
                    } else {
                        cb.onFailed(respRC);
                    }
                } else {
                    if(cb != null) {
                        cb.onFailed(Integer.toString(code));
                    }
                }
            }
        });
    }


    /**
     * 用户数据统计接口
     */
    public void grtGuiYangChannelQuTongji(String serv_id, String userID, final VertifyLoginCallback cb) {
        if(null == mUserAgent ) {
            Log.d(TAG, "ProfileAgent is null");
            if(cb != null) {
                cb.onFailed(Integer.toString(ServerAgentStatus.CODE_AGENT_ERROR));
            }
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("userID", userID);
        params.put("serve_ID", serv_id);
        mUserAgent.grtGuiYangChannelQuTongji(params, new AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if(code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");

                    if(respRC.equals("000000")) {
                        //数据统计成功
                        String body = response.optString("body");
                        // An empty body counts as failure with the fixed text "999999" even though
                        // rtnCode was "000000"; the same branch is taken when cb is null.
                        if(cb != null && !TextUtils.isEmpty(body)){
                            cb.onSuccess(body);
                        } else {
                            cb.onFailed("999999");
                        }
                    } else {
                        cb.onFailed(respRC);
                    }
                } else {
                    if(cb != null) {
                        cb.onFailed(Integer.toString(code));
                    }
                }
            }
        });

    }

    /**
     * 获取该用户的默认区
     */
    public void grtGuiYangChannelQu(String userID, final VertifyLoginCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            if (cb != null) {
                cb.onFailed(Integer.toString(ServerAgentStatus.CODE_AGENT_ERROR));
            }
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        // A null user id is sent as an empty string so the userID key is present in every request.
        if (userID == null){
            params.put("userID", "");
        } else {
            params.put("userID", userID);
        }

        mUserAgent.grtGuiYangChannelQu(params, new AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if (code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");

                    if (respRC.equals("000000")) {
                        //获取区ID
                        String body = response.optString("body");
                        if(cb != null && !TextUtils.isEmpty(body)){
                            cb.onSuccess(body);
                        } else {
                            cb.onFailed("999999");
                        }
                    } else {
                        cb.onFailed(respRC);
                    }
                } else {
                    if (cb != null) {
                        cb.onFailed(Integer.toString(code));
                    }
                }
            }
        });
    }


    /**
     * 查询卡片信息
     */
    public void getKahaoXinXi(String cardnum, final VertifyLoginCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            if (cb != null) {
                cb.onFailed(Integer.toString(ServerAgentStatus.CODE_AGENT_ERROR));
            }
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("cardnum", cardnum);

        mUserAgent.getKahaoXinXi(params, new AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if (code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");

                    if (respRC.equals("000000")){
                        //查询卡信息成功
                        String body = response.optString("body");
                        if(cb != null && !TextUtils.isEmpty(body)){
                            cb.onSuccess(body);
                        } else {
                            cb.onFailed("999999");
                        }
                    } else {
                        cb.onFailed(respRC);
                    }
                } else {
                    if (cb != null) {
                        cb.onFailed(Integer.toString(code));
                    }
                }
            }
        });
    }




    /**
     * Same reply rules as getKahaoXinXi, but the number goes under upper-case CARDNUM and through
     * the agent's jianChaKaHao call.
     */
    public void jianChaKaHao(String CardNum, final VertifyLoginCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            if (cb != null) {
                cb.onFailed(Integer.toString(ServerAgentStatus.CODE_AGENT_ERROR));
            }
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("CARDNUM", CardNum);

        mUserAgent.jianChaKaHao(params, new AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if (code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");

                    if (respRC.equals("000000")){
                        //查询卡信息成功
                        String body = response.optString("body");
                        if(cb != null && !TextUtils.isEmpty(body)){
                            cb.onSuccess(body);
                        } else {
                            cb.onFailed("999999");
                        }
                    } else {
                        cb.onFailed(respRC);
                    }
                } else {
                    if (cb != null) {
                        cb.onFailed(Integer.toString(code));
                    }
                }
            }
        });
    }

    /**
     * 校验身份证
     */
    public void guiYangVerifyIdcard(String name, String cardId,
                                    String serviceId, String phoneNum, final VertifyLoginCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            if (cb != null) {
                cb.onFailed(Integer.toString(ServerAgentStatus.CODE_AGENT_ERROR));
            }
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("NAME", name);
        params.put("IDCARD", cardId);
        params.put("SITEID", serviceId);
        params.put("MOBILENUM", phoneNum);
        mUserAgent.verifyIdcard(params, new AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if (code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");
                    if (respRC.equals("000000")) {
                        String body=response.optString("body");
                        if (cb != null && !TextUtils.isEmpty(body)) {
                            cb.onSuccess(body);
                        } else {
                            cb.onFailed("999999");
                        }
                    } else {
                        cb.onFailed(respRC);
                    }
                } else {
                    if (cb != null) {
                        cb.onFailed(Integer.toString(code));
                    }
                }
            }
        });
    }

    /**
     * 校验身份证
     */
    public void verifyIdcard(String name, String cardId,String serviceId,  final VertifyLoginCallback cb) {
        if(null == mUserAgent ) {
            Log.d(TAG, "ProfileAgent is null");
            if(cb != null) {
                cb.onFailed(Integer.toString(ServerAgentStatus.CODE_AGENT_ERROR));
            }
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("NAME", name);
        params.put("IDCARD", cardId);
        params.put("SITEID", serviceId);
        mUserAgent.verifyIdcard(params, new AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if(code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");
                    if(respRC.equals("000000")) {
                        String body=response.optString("body");
                        if(cb != null && !TextUtils.isEmpty(body)){
                            cb.onSuccess(body);
                        } else {
                            cb.onFailed("999999");
                        }
                    } else {
                        cb.onFailed(respRC);
                    }
                }
                else {
                    if(cb != null) {
                        cb.onFailed(Integer.toString(code));
                    }
                }
            }
        });
    }

    /**
     * 获取用户信用分
     */
    public void getUserXinyong(String accessTicket, final VertifyLoginCallback cb) {
        if(null == mUserAgent ) {
            Log.d(TAG, "ProfileAgent is null");
            if(cb != null) {
                cb.onFailed(Integer.toString(ServerAgentStatus.CODE_AGENT_ERROR));
            }
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("accessTicket", accessTicket);
        mUserAgent.getUserXinyong(params, new AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if(code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");
                    if(respRC.equals("000000")) {
                        String body=response.optString("body");
                        if(cb != null && !TextUtils.isEmpty(body)){
                            cb.onSuccess(body);
                        } else {
                            cb.onFailed("999999");
                        }
                    } else {
                        cb.onFailed(respRC);
                    }
                }
                else {
                    if(cb != null) {
                        cb.onFailed(Integer.toString(code));
                    }
                }
            }
        });
    }


    /**
     * Unlike the other callbacks, onSuccess hands back the whole reply object rather than a parsed
     * field.
     */
    public interface BiDuLocationCallback {
        void onSuccess(JSONObject json);

        void onFailed(String rtnCode);
    }

    /**
     * 上传定位信息
     */
    public void submitLocation( String phoneNum, String x, String y,
                                String name, final BiDuLocationCallback cb) {
        if(null == mUserAgent ) {
            Log.d(TAG, "ProfileAgent is null");
            if(cb != null) {
                cb.onFailed(Integer.toString(ServerAgentStatus.CODE_AGENT_ERROR));
            }
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("tel", phoneNum);
        params.put("x", x);
        params.put("y", y);
        params.put("name", name);
        mUserAgent.submitLocation(params, new AgentCallback() {

            @Override
            public void onObjectReceived(int code, JSONObject response) {
                // The reply is forwarded without looking at the code or head, so onSuccess can
                // receive a null object when the request fails; callers have to check the object
                // themselves.
                cb.onSuccess(response);
            }
        });
    }

    /**
     * 免密码登录
     */
    public void smsLoginInfo(String smsphone, String sms, String cityCode ,
                             final VertifyLoginCallback cb) {
        if(null == mUserAgent ) {
            Log.d(TAG, "ProfileAgent is null");
            if(cb != null) {
                cb.onFailed(Integer.toString(ServerAgentStatus.CODE_AGENT_ERROR));
            }
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("MOBILENUM", smsphone);
        params.put("CODE", sms);
        params.put("SITEID",cityCode);

        mUserAgent.smsLoginInfo(params, new AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if(code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");

                    if(respRC.equals("000000")) {
                        //获取身份凭证
                        if(cb != null) {
                            String ticket = response.optString("body");
                            // A non-empty ticket is saved under the same two keys as the other
                            // login calls before onSuccess runs.
                            if(!ticket.isEmpty()) {
                                SpUtils.putValueToSp(mContext,
                                        "current_access_ticket", ticket);
                                long ticketGetTime = System.currentTimeMillis();
                                SpUtils.putValueToSp(mContext, "ticket_get_time", ticketGetTime);
                            }
                            cb.onSuccess(ticket);
                        }
                    } else {
                        cb.onFailed(respRC);
                    }
                } else {
                    if(cb != null) {
                        cb.onFailed(Integer.toString(code));
                    }
                }
            }
        });
    }

    /**
     * Failure codes are ints here: either the agent status or the server rtnCode parsed as a
     * number.
     */
    public interface VertifyPhoneNumCallback {
        void onSuccess(boolean isExist);

        void onFailed(int errorCode);
    }

    /**
     * Asks whether a phone number is already registered; the answer is body read as a boolean.
     */
    public void vertifyPhoneNumExist(String phoneNum, final VertifyPhoneNumCallback cb) {
        if(null == mUserAgent ) {
            Log.d(TAG, "ProfileAgent is null");
            if(cb != null) {
                cb.onFailed(ServerAgentStatus.CODE_AGENT_ERROR);
            }

            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("MOBILENUM", phoneNum);

        mUserAgent.vertifyPhoneNumExist(params, new AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if(code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");

                    // The callback check is folded into both conditions, so with a null cb neither
                    // branch calls anything.
                    if(respRC.equalsIgnoreCase("000000") && null != cb) {
                        // optBoolean yields false when body is missing or can't be read as a
                        // boolean, so a malformed reply reads as "not registered".
                        boolean isExist = response.optBoolean("body");
                        cb.onSuccess(isExist);
                    } else if (null != cb) {
                        // rtnCode is parsed as an int, which drops leading zeros: "001001" reaches
                        // the caller as 1001.
                        cb.onFailed(Integer.parseInt(respRC));
                    }
                } else {
                    if(cb != null) {
                        cb.onFailed(code);
                    }
                }
            }
        });
    }

    /**
     * Also used by getCityList; failure codes are ints.
     */
    public interface getCaptchaCallback {
        void onSuccess();

        void onFailed(int errorCode);
    }

    /**
     * Requests an SMS code for a phone and business type; the validity "10", an empty context, the
     * sender id and the app id are filled in here from literals and AppConfig.
     */
    public void getCaptcha(String phoneNum, String bussiType, final getCaptchaCallback cb) {
        if(null == mUserAgent ) {
            Log.d(TAG, "ProfileAgent is null");
            if(cb != null) {
                cb.onFailed(ServerAgentStatus.CODE_AGENT_ERROR);
            }
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("MOBILENUM", phoneNum);
        params.put("BUSINESSTYPE", bussiType);
        params.put("VALID", "10");
        params.put("CONTEXT", "");
        params.put("senderId", AppConfig.localSmsId);
        params.put("appId", AppConfig.APP_ID);

        mUserAgent.getCaptchaCode(params, new AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if(code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");

                    if(respRC.equalsIgnoreCase("000000")) {
                        JSONObject body = response.optJSONObject("body");
                        // A true isMax flag in body turns a "000000" reply into failure 500501; a
                        // missing flag reads as false and counts as success.
                        boolean isMaxed = body.optBoolean("isMax");

                        if(isMaxed) {
                            if(cb != null) {
                                cb.onFailed(500501);
                            }
                        } else {
                            if(cb != null) {
                                cb.onSuccess();
                            }
                        }
                    } else {
                        if(cb != null) {
                            // This branch reports the agent status it received, not respRC.
                            cb.onFailed(code);
                        }
                    }
                } else {
                    if(cb != null) {
                        cb.onFailed(code);
                    }
                }
            }
        });
    }

    /**
     * In the two methods using it, onSuccess carries a fixed message string that also covers
     * several server rejection codes, so callers can't tell success from rejection by the callback
     * method alone; onFailed gets 9999 for codes not listed and 0 for transport failure.
     */
    public interface ShinKaCallback {
        void onSuccess(String success);

        void onFailed(int rtnCode);
    }
    /**
     * Submits card number, name, id card code and mobile taken from the ZJGShiMiKEn, plus the SMS
     * code, with the ticket in a header.
     */
    public void tiJiaoZhangJgShiMinK(String accessTicket , ZJGShiMiKEn shiMinKaEn , String code,
                                     final ShinKaCallback cb) {
        if(null == mUserAgent ) {
            Log.d(TAG, "ProfileAgent is null");
            if(cb != null) {
                cb.onFailed(ServerAgentStatus.CODE_AGENT_ERROR);
            }
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("CARDNUM", shiMinKaEn.getCardnum());
        params.put("NAME", shiMinKaEn.getName());
        params.put("IDCARDCODE", shiMinKaEn.getIdcardcode());
        params.put("MOBILENUM", shiMinKaEn.getMobile());
        params.put("CODE", code);

        // The ticket travels in a ContentValues header keyed current_access_ticket, passed as the
        // agent call's last argument rather than inside params.
        ContentValues header = new ContentValues();
        header.put("current_access_ticket", accessTicket);

        mUserAgent.tiJiaoZhangJgShiMinK(params, new AgentCallback() {

            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if(code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");

                    // Each listed rtnCode maps to its own fixed message delivered through
                    // onSuccess; callers must compare the text to know which outcome occurred, and
                    // supporting another code means adding another branch here.
                    if(respRC.equalsIgnoreCase("000000")) {
                        cb.onSuccess("\u63d0\u4ea4\u6210\u529f");
                    } else if(respRC.equals("001001")) {
                        cb.onSuccess("\u7528\u6237\u672a\u767b\u5f55");
                    } else if(respRC.equals("001021")) {
                        cb.onSuccess("\u5e02\u6c11\u5361\u53f7\u4e3a\u7a7a");
                    } else if(respRC.equals("001029")) {
                        cb.onSuccess("\u5e02\u6c11\u5361\u53f7\u91cd\u590d");
                    } else if(respRC.equals("001004")) {
                        cb.onSuccess("\u8eab\u4efd\u8bc1\u53f7\u91cd\u590d");
                    } else if(respRC.equals("001025")) {
                        cb.onSuccess("\u624b\u673a\u53f7\u7801\u91cd\u590d");
                    } else if(respRC.equals("001024")) {
                        cb.onSuccess("\u8eab\u4efd\u8bc1\u53f7\u4e3a\u7a7a");
                    } else {
                        cb.onFailed(9999);
                    }
                } else {
                    // Transport failures give 0 whatever the agent status was, so the original
                    // status is not passed on.
                    cb.onFailed(0);
                }
            }
        }, header);
    }

    /**
     * Registers an account tied to a card number with every field supplied by the caller and the
     * password sent as given; no header is passed.
     */
    public void zhangjiaGangShiMinKaZhuCe(String strength , String cardNum , String realName,
                                          String nickName , String idCardCode, String siteId,
                                          String pwd, String mobileNum, String channelId, final ShinKaCallback cb) {
        if(null == mUserAgent ) {
            Log.d(TAG, "ProfileAgent is null");
            if(cb != null) {
                cb.onFailed(ServerAgentStatus.CODE_AGENT_ERROR);
            }
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("PWDSTRENGTH", strength);

        params.put("CARDNUM", cardNum);
        params.put("NAME", realName);
        params.put("NICKNAME", nickName);
        params.put("IDCARDCODE", idCardCode);
        params.put("SITEID", siteId);
        params.put("PASSWORD", pwd);
        params.put("MOBILENUM", mobileNum);
        //channelId
        params.put("CHANNELID", channelId);

        mUserAgent.zhangjiaGangShiMinKaZhuCe(params, new AgentCallback() {

            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if(code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");

                    // Same message mapping scheme as tiJiaoZhangJgShiMinK with a partly different
                    // code list; codes 001029, 001024, 001004 and 001025 map to the same strings
                    // in both methods.
                    if(respRC.equalsIgnoreCase("000000")) {
                        cb.onSuccess("\u63d0\u4ea4\u6210\u529f");
                    } else if(respRC.equals("001030")){
                        cb.onSuccess("\u7528\u6237\u540d\u4e0e\u5e02\u6c11\u5361\u53f7\u89c4\u5219\u91cd\u590d");
                    } else if(respRC.equals("001011")) {
                        cb.onSuccess("\u767b\u5f55\u540d\u91cd\u590d");
                    } else if(respRC.equals("001017")) {
                        cb.onSuccess("\u7ad9\u70b9ID\u4e3a\u7a7a");
                    } else if(respRC.equals("001031")) {
                        cb.onSuccess("\u6e20\u9053\u4e3a\u7a7a");
                    } else if(respRC.equals("001029")) {
                        cb.onSuccess("\u5e02\u6c11\u5361\u53f7\u91cd\u590d");
                    } else if(respRC.equals("001024")) {
                        cb.onSuccess("\u8eab\u4efd\u8bc1\u53f7\u4e3a\u7a7a");
                    } else if(respRC.equals("001004")) {
                        cb.onSuccess("\u8eab\u4efd\u8bc1\u53f7\u91cd\u590d");
                    } else if(respRC.equals("001025")) {
                        cb.onSuccess("\u624b\u673a\u53f7\u7801\u91cd\u590d");
                    }  else {
                        cb.onFailed(9999);
                    }
                } else {
                    cb.onFailed(0);
                }
            }
        }, null);
    }

    /**
     * onSuccess carries whether the code matched; onFailed carries an int.
     */
    public interface vertifyCaptchaCallback {
        void onSuccess(boolean success);

        void onFailed(int errCode);
    }
    /**
     * Checks an SMS code against a phone and business type.
     */
    public void vertifyCaptchaCode( String phoneNum , String buss_type ,
                                    String code,  final vertifyCaptchaCallback cb) {
        if(null == mUserAgent ) {
            Log.d(TAG, "ProfileAgent is null");
            if(cb != null) {
                cb.onFailed(ServerAgentStatus.CODE_AGENT_ERROR);
            }
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("MOBILENUM", phoneNum);
        params.put("BUSINESSTYPE", buss_type);
        params.put("VCODE",code);

        mUserAgent.vertifyCaptchaCode(params, new AgentCallback() {

            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if(code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");

                    if(respRC.equalsIgnoreCase("000000")) {
                        // The match result is body read as a boolean, so a missing body reads as
                        // no match.
                        boolean success = response.optBoolean("body");
                        if(cb != null) {
                            cb.onSuccess(success);
                        }
                    } else if(respRC.equals("000001")){
                        cb.onSuccess(false);
                    } else {
                        // Other server codes collapse to 999999 and transport failures to 0, so
                        // the original codes don't reach the caller.
                        cb.onFailed(999999);
                    }

                } else {
                    cb.onFailed(0);
                }
            }
        });
    }

    /**
     * Seeds the city table with one entry built from AppConfig's local city code and name, with
     * its pinyin key and an empty app id, without any network call.
     */
    public void initCityParam() {
        List<CityListModel> cityList = new ArrayList<>();
        CityListModel currentCity = new CityListModel();
        currentCity.setCityCode(AppConfig.localCityCode);
        currentCity.setCityName(AppConfig.localCityName);
        currentCity.setCityNameKey(getPinyin(AppConfig.localCityName));
        currentCity.setAppID("");
        cityList.add(currentCity);

        // Written through CityListDbAdapter; unlike getCityList, nothing is deleted first.
        CityListDbAdapter.getInstance(mContext).iUCityList(cityList);
    }

    /**
     * Fetches a block list and stores the raw body text under black_list; there is no callback, so
     * a failed request leaves the previously stored value untouched.
     */
    public void getBlackList() {
        if(null == mUserAgent ) {
            Log.d(TAG, "ProfileAgent is null");
            return;
        }

        mUserAgent.getBlackList(new AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if(code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");

                    if(respRC.equals("000000")) {
                        SpUtils.putValueToSp(mContext, "black_list", response.optString("body"));
                    }
                }
            }
        });
    }

    /**
     * Downloads the city list, replaces the stored cities when parsing yields entries, and reports
     * success once rtnCode is "000000" whether or not anything was stored.
     */
    public void getCityList(final getCaptchaCallback cb) {
        if(null == mUserAgent ) {
            Log.d(TAG, "ProfileAgent is null");
            if(cb != null) {
                cb.onFailed(ServerAgentStatus.CODE_AGENT_ERROR);
            }
            return;
        }

        mUserAgent.getCityList(new AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if(code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");

                    if(respRC.equals("000000")) {
                        ArrayList<CityListModel> list = parseCityList(response);
                        // Delete-then-insert runs only for a non-empty list, so an empty or
                        // unparseable reply keeps the old table; parseCityList returns null when
                        // body, cityList or hotCityList is missing.
                        if(list != null && list.size() > 0) {
                            CityListDbAdapter.getInstance(mContext).DeleteAllCity();
                            CityListDbAdapter.getInstance(mContext).iUCityList(list);
                        }
                        if(cb != null) {
                            cb.onSuccess();
                        }
                    } else if(cb != null) {
                        // rtnCode is parsed to an int, so "001005" would arrive as 1005.
                        cb.onFailed(Integer.parseInt(respRC));
                    }
                } else {
                    if(cb != null) {
                        cb.onFailed(code);
                    }
                }
            }
        });
    }

    /**
     * Downloads the app list, parses body as an array of id/name/url objects and logs every entry
     * after handing the list to the callback.
     */
    public void getAppList(final GetApplistCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            if (cb != null) {
                cb.onFailed(ServerAgentStatus.CODE_AGENT_ERROR);
            }
            return;
        }

        mUserAgent.getAppList(new AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject response) {
                Log.e(TAG, "getAppList::getAppList::onObjectReceived");
                if (code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");

                    if (respRC.equalsIgnoreCase("000000")) {
                        List<AppModel> appList = parseAppList(response);
                        // appList is null when body is not an array, and it is passed on in that
                        // form.
                        cb.onSuccess(appList);
                        Log.e(TAG, "prepare to log the app list");
                        if (null != appList) {
                            for (AppModel app : appList) {
                                Log.e(TAG, app.toString());
                            }
                        }
                    }
                } else {
                    if (cb != null) {
                        cb.onFailed(code);
                    }
                }
            }
        });
    }

    public interface GetApplistCallback {
        void onSuccess(List<AppModel> appList);

        void onFailed(int errCode);
    }

    public interface HomeAdCallback {
        void onSuccess(String result);

        void onFailed(int errCode);
    }

    public interface UserProxyCallback {
        void onSuccess();

        void onSuccess(Object result);

        void onFailed(int errCode);
    }

    /**
     * Builds CityListModel entries from body.cityList, then overwrites the level of entries named
     * in body.hotCityList with their cityOrder. It returns null rather than an empty list when the
     * response, body, cityList or hotCityList is missing.
     */
    protected ArrayList<CityListModel> parseCityList(JSONObject response) {
        ArrayList<CityListModel> list = new ArrayList<>();
        if(response == null) return null;

        JSONObject body = response.optJSONObject("body");
        if(body == null) {
            return null;
        }
        JSONArray array = body.optJSONArray("cityList");
        if(array == null) return null;


        int count = array.length();
        for (int i = 0; i < count; i++) {
            // optJSONObject yields null for elements that aren't objects, and those elements are
            // skipped.
            JSONObject cityObj = array.optJSONObject(i);

            if(cityObj != null) {
                String cityCode = cityObj.optString("cityCode");
                // 开启城市过滤时只保留41开头的城市
                if(AppConfig.FILTE_CITY && !cityCode.startsWith("41")) continue;
                CityListModel cityListModel = new CityListModel();
                cityListModel.setCityCode(cityCode);
                cityListModel.setCityName(cityObj.optString("cityName"));
                // The search key is built by getPinyin from the same city name.
                cityListModel.setCityNameKey(getPinyin(cityObj.optString("cityName")));
                // level defaults to 0 when the field is absent; hot cities have theirs replaced in
                // the second loop.
                cityListModel.setLevel(cityObj.optInt("level", 0));
                cityListModel.setServiceTel(cityObj.optString("serviceTel"));
                cityListModel.setOpenState(cityObj.optString("openState"));
                list.add(cityListModel);
            }
        }

        JSONArray arrayHot = body.optJSONArray("hotCityList");
        // A missing hotCityList discards everything parsed above, because null is returned instead
        // of the list.
        if(arrayHot == null) return null;

        int countHot = arrayHot.length();
        for (int i = 0; i < countHot; i++) {
            JSONObject cityObj = arrayHot.optJSONObject(i);
            String cityName = cityObj.optString("cityName");
            if (cityObj != null) {
                // Names are compared ignoring case against every parsed entry, so duplicates all
                // change: a hot entry {cityName "X", cityOrder 3} sets level 3 on each city named
                // X, and a hot entry without cityOrder sets 0.
                for (CityListModel city : list) {
                    if (city.getCityName().equalsIgnoreCase(cityName)) {
                        city.setLevel(cityObj.optInt("cityOrder"));
                    }
                }
            }
        }
        return list;
    }

    /**
     * Expects body to be a JSON array; returns null when the response is null or body is not an
     * array, and skips elements that aren't objects.
     */
    protected ArrayList<AppModel> parseAppList(JSONObject response) {
        ArrayList<AppModel> list = new ArrayList<>();
        if (response == null) return null;

        JSONArray array = response.optJSONArray("body");
        if (array == null) return null;

        int count = array.length();
        for (int i = 0; i < count; i++) {
            JSONObject appObj = array.optJSONObject(i);

            if (appObj != null) {
                AppModel appModel = new AppModel();
                appModel.setId(appObj.optString("id"));
                appModel.setName(appObj.optString("name"));
                appModel.setUrl(appObj.optString("url"));
                list.add(appModel);
            }
        }
        return list;
    }

    /**
     * Joins the tokens with single spaces: a pinyin token adds its target then its source, and any
     * other token adds only its source. For tokens (pinyin, target T1, source S1) and (other,
     * source S2) the result is "T1 S1 S2".
     */
    private String getPinyin(String name) {
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(name);
        StringBuffer sb = new StringBuffer();
        for (HanziToPinyin.Token token : tokens) {
            if (HanziToPinyin.Token.PINYIN == token.type) {
                // A separator is added only when the buffer already has text, so the result never
                // starts with a space.
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(token.target);
                sb.append(' ');
                sb.append(token.source);
            } else {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(token.source);
            }
        }
        return sb.toString();
    }

    public interface UserOperationCallback {
        void onSuccess();

        void onFailed(int rtnCode);
    }


    /**
     * Fetches the signed-in user's profile with the ticket in a header, fills in the user name,
     * password and source saved in SpUtils under user_info01 to user_info03, and writes the result
     * through AccountsDbAdapter.
     */
    public void getUserDetailInfo(String accessTicket, final UserOperationCallback cb) {
        // Unlike the guards above, a missing agent here returns without calling cb.
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            return;
        }
        ContentValues header = new ContentValues();
        header.put("current_access_ticket", accessTicket);
        mUserAgent.getUserDetailInfo(header, new AgentCallback() {

            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if (code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");

                    if (respRC.equalsIgnoreCase("000000")) {
                        UserModel currentUser = parseUserModel(response.optJSONObject("body"));
                        if (currentUser != null) {
                            currentUser.setmUserName(SpUtils.getStringToSp(mContext,
                                    "user_info01"));
                            currentUser.setmPassword(SpUtils.getStringToSp(mContext,
                                    "user_info02"));
                            currentUser.setmUserSource(SpUtils.getIntToSp(mContext, "user_info03"));
                            // The profile is saved before the callback check, so it is stored
                            // whether or not cb is null.
                            AccountsDbAdapter.getInstance(mContext).insertOrUpdateProfile(mContext, currentUser);
                            // A saved profile whose nickname is null, empty or the text "null" is
                            // reported as failure 5555, even though it has already been written to
                            // the database.
                            if (cb != null) {
                                //需要验证昵称
                                if (null != currentUser.getmNickname() &&
                                        !currentUser.getmNickname().isEmpty()
                                        && !currentUser.getmNickname().equalsIgnoreCase("null")) {
                                    cb.onSuccess();
                                } else {
                                    cb.onFailed(5555);
                                }
                            }
                        }
                    } else {
                        cb.onFailed(Integer.parseInt(respRC));
                    }
                } else {
                    cb.onFailed(code);
                }
            }
        });
    }

    /**
     * Copies the profile fields one to one from the body object; absent fields become empty
     * strings through optString.
     */
    private UserModel parseUserModel(JSONObject response) {

        UserModel currentUser = new UserModel();

        currentUser.setProvider(response.optString("provider"));
        currentUser.setmBirthday(response.optString("birthday"));
        currentUser.setmEmail(response.optString("email"));
        currentUser.setmEmailisbound(response.optString("emailisbound"));
        currentUser.setmHeaderPhotoUrl(response.optString("headphotourl"));
        currentUser.setmIdCardCode(response.optString("idcardcode"));
        currentUser.setmIsfirstlogin(response.optString("isfirstlogin"));
        currentUser.setmLevel(response.optString("level"));
        currentUser.setmLogin(response.optString("login"));
        String mobileNum = response.optString("mobilenum");
        String isMobileBound = response.optString("mobileisbound");
        // A mobile number whose first character is '2' is cleared together with its bound flag, so
        // a value "2..." is stored as "" and mobileisbound also as "".
        if (mobileNum != null && mobileNum.length() > 0 && mobileNum.charAt(0) == '2') {
            mobileNum = "";
            isMobileBound = "";
        }
        currentUser.setmMobileNum(mobileNum);
        currentUser.setmMobilesBound(isMobileBound);
        currentUser.setmNickname(response.optString("nickname"));
        currentUser.setmSex(response.optString("sex"));
        currentUser.setmSiteId(response.optString("siteid"));
        currentUser.setmUserid(response.optString("userid"));
        currentUser.setmName(response.optString("name"));
        currentUser.setAddress(response.optString("address"));

        return currentUser;
    }

    /**
     * Uploads the front and back id images, an optional head photo, the area, id card code and
     * name, with the ticket in a header.
     */
    public void verifyRealName(String fPicBase64, String bPicBase64, String headBase64,
                               String areaId, String idcardCode, String realName, String ticket,
                               final VertifyLoginCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("BPICTURE", bPicBase64);
        params.put("FPICTURE", fPicBase64);
        // HEADPHOTO is left out rather than sent empty when no head photo is given.
        if (null != headBase64) {
            params.put("HEADPHOTO", headBase64);
        }
        params.put("APPLYSITEID", areaId);
        params.put("IDCARDCODE", idcardCode);
        params.put("NAME", realName);

        ContentValues header = new ContentValues(1);
        header.put("current_access_ticket", ticket);

        mUserAgent.verifyRealName(params, new AgentCallback() {

            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if (code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");

                    if (respRC.equals("000000")) {
                        // The local account is changed only inside the cb check: on success the
                        // active account's level is set to "0201" and saved before onSuccess(""),
                        // so with a null callback the stored level stays as it was.
                        if (cb != null) {
                            UserModel user = AccountsDbAdapter
                                    .getInstance(mContext)
                                    .getActiveAccount();
                            user.setmLevel("0201");
                            AccountsDbAdapter
                                    .getInstance(mContext)
                                    .insertOrUpdateProfile(mContext, user);
                            cb.onSuccess("");
                        }
                    } else {
                        cb.onFailed(respRC);
                    }
                } else {
                    if (cb != null) {
                        cb.onFailed(Integer.toString(code));
                    }
                }
            }

        }, header);
    }

    /**
     * A null or empty image fails at once with CODE_AGENT_ERROR before any request is built;
     * otherwise the image goes as HEADPHOTO with the ticket in the header.
     */
    public void updatePhotoByBase64(String userId, String base64, final UserOperationCallback cb, String ticket) {
        if (null == base64 || base64.isEmpty()) {
            if (cb != null) {
                cb.onFailed(ServerAgentStatus.CODE_AGENT_ERROR);
            }
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("HEADPHOTO", base64);
        ContentValues header = new ContentValues();
        header.put("current_access_ticket",ticket);
        mUserAgent.updatePhotoByBase64(params, new AgentCallback() {
                    @Override
                    public void onObjectReceived(int code, JSONObject response) {
                        if (code == ServerAgentStatus.CODE_OK && null != response) {
                            JSONObject head = response.optJSONObject("head");
                            String respRC = head.optString("rtnCode");

                            if (respRC.equalsIgnoreCase("000000")) {
                                if (cb != null) {
                                    cb.onSuccess();
                                }
                            } else if (cb != null) {
                                cb.onFailed(Integer.parseInt(respRC));
                            }
                        } else {
                            if (cb != null) {
                                cb.onFailed(code);
                            }
                        }
                    }
                }
                , header);
    }

    /**
     * Sends the caller's map unchanged, so the caller chooses the field names; only the ticket
     * header is added here.
     */
    public void changeUserInfo(HashMap<String, Object> params, final UserOperationCallback cb, String ticket) {
        ContentValues header = new ContentValues();
        header.put("current_access_ticket", ticket);
        mUserAgent.changeUserInfo(params, new AgentCallback() {

            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if (code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");

                    if (respRC.equalsIgnoreCase("000000")) {
                        if (cb != null) {
                            cb.onSuccess();
                        }
                    } else if (cb != null) {
                        cb.onFailed(Integer.parseInt(respRC));
                    }
                } else {
                    if (cb != null) {
                        cb.onFailed(code);
                    }
                }
            }
        }, header);
    }

    public interface BindPhoneNumCallback {
        void onSuccess(boolean isSuccess);
        void onFailed(String rtnCode);
    }

    /**
     * Reads the ticket that the login calls saved in SpUtils instead of taking it as an argument,
     * so it relies on a login having stored one first.
     */
    public void updatePhoneNum(String phoneNum, String vcode, final BindPhoneNumCallback cb) {
        ContentValues header = new ContentValues();
        header.put("current_access_ticket", SpUtils.getStringToSp(mContext,
                "current_access_ticket"));
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            if (cb != null) {
                cb.onFailed(Integer.toString(ServerAgentStatus.CODE_AGENT_ERROR));
            }
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("MOBILENUM", phoneNum);
        params.put("CODE", vcode);
        mUserAgent.updatePhoneNum(params, new AgentCallback() {

            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if (code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");
                    String rtnMsg = head.optString("rtnMsg");

                    if (respRC.equalsIgnoreCase("000000")) {
                        if (cb != null) {
                            cb.onSuccess(true);
                        }
                    } else if(respRC.equals("000001")){
                        if (cb != null) {
                            cb.onSuccess(false);
                        }
                    } else {
                        if (cb != null) {
                            cb.onFailed(respRC);
                        }
                    }
                } else {
                    if (cb != null) {
                        cb.onFailed(Integer.toString(code));
                    }
                }
            }
        }, header);
    }

    /**
     * Binds a phone number with a password through the agent's BindPhoneNum call; failures report
     * the server's rtnMsg text rather than the code, and there is no separate "000001" branch.
     */
    public void updatePhoneNum(String phoneNum, String vcode, String pwd, final BindPhoneNumCallback cb) {
        ContentValues header = new ContentValues();
        header.put("current_access_ticket", SpUtils.getStringToSp(mContext,
                "current_access_ticket"));
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            if (cb != null) {
                cb.onFailed(Integer.toString(ServerAgentStatus.CODE_AGENT_ERROR));
            }
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("MOBILENUM", phoneNum);
        params.put("CODE", vcode);
        params.put("PASSWORD", pwd);
        mUserAgent.BindPhoneNum(params, new AgentCallback() {

            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if (code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");
                    String rtnMsg = head.optString("rtnMsg");

                    if (respRC.equalsIgnoreCase("000000")) {
                        if (cb != null) {
                            cb.onSuccess(true);
                        }
                    } else {
                        if (cb != null) {
                            cb.onFailed(rtnMsg);
                        }
                    }
                } else {
                    if (cb != null) {
                        cb.onFailed(Integer.toString(code));
                    }
                }
            }
        }, header);
    }

    /**
     * Any non-success rtnCode becomes 0, so callers learn only that the call failed, not why.
     */
    public void cancelAccessTicket(HashMap<String, Object> params, final UserOperationCallback cb) {
        mUserAgent.cancelAccessTicket(params, new AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if (code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");

                    if (respRC.equalsIgnoreCase("000000")) {
                        if (cb != null) {
                            cb.onSuccess();
                        }
                    } else {
                        if (cb != null) {
                            cb.onFailed(0);
                        }
                    }
                } else {
                    if (cb != null) {
                        cb.onFailed(code);
                    }
                }
            }
        });
    }

    /**
     * The type argument is sent under the key areaCode, with the ticket in the header.
     */
    public void publishFeedback(String content, String contact, String type, String accessTicket,
                                final VertifyLoginCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("content", content);
        params.put("contact", contact);
        params.put("areaCode", type);

        ContentValues header = new ContentValues(1);
        header.put("current_access_ticket", accessTicket);

        mUserAgent.publishFeedback(params, new AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if (code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");
                    if (respRC.equals("000000")) {
                        //获取返回信息
                        if (cb != null) {
                            cb.onSuccess("");
                        }
                    } else {
                        cb.onFailed(respRC);
                    }
                } else {
                    if (cb != null) {
                        cb.onFailed(Integer.toString(code));
                    }
                }
            }
        }, header);
    }

    /**
     * Success needs "000000" and a true body; a false body becomes onFailed("-1"), which keeps
     * that outcome apart from server and transport codes.
     */
    public void verifyPassword(String pwd, String accessTicket, final VertifyLoginCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            return;
        }

        HashMap<String, Object> params = new HashMap<>(4);
        params.put("PASSWORD", pwd);

        ContentValues header = new ContentValues(1);
        header.put("current_access_ticket", accessTicket);

        mUserAgent.verifyPassword(params, new AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if (code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");
                    if (respRC.equals("000000")) {
                        //返回校验结果
                        if (response.optBoolean("body")) {
                            cb.onSuccess("");
                        } else {
                            cb.onFailed("-1");
                        }

                    } else {
                        cb.onFailed(respRC);
                    }
                } else {
                    if (cb != null) {
                        cb.onFailed(Integer.toString(code));
                    }
                }
            }
        }, header);
    }

    /**
     * Same true/false body handling as verifyPassword, but no header is sent.
     */
    public void verifyTelphoneNum(String phoneNum, final VertifyLoginCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            return;
        }

        HashMap<String, Object> params = new HashMap<>(4);
        params.put("MOBILENUM", phoneNum);

        mUserAgent.verifyTelphoneNum(params, new AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if (code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");

                    if (respRC.equals("000000")) {
                        //返回校验结果
                        if (response.optBoolean("body")) {
                            cb.onSuccess("");
                        } else {
                            cb.onFailed("-1");
                        }
                    } else {
                        cb.onFailed(respRC);
                    }
                } else {
                    if(cb != null) {
                        cb.onFailed(Integer.toString(code));
                    }
                }
            }
        });
    }

    /**
     * Unlike getCaptcha, every request field here, including validity, sender id and app id, comes
     * from the caller.
     */
    public void getSMSCode(String bussinessType, String mobilNum, String validSec, String info,
                           String senderId, String appId, final VertifyLoginCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            return;
        }

        // Without a callback no request is sent at all.
        if (null == cb) return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("BUSINESSTYPE", bussinessType);
        params.put("MOBILENUM", mobilNum);
        params.put("VALID", validSec);
        params.put("CONTEXT", info);
        params.put("senderId", senderId);
        params.put("appId", appId);
        mUserAgent.getSMSCode(params, new AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if (code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");

                    // Success carries null rather than any body content.
                    if (respRC.equals("000000")) {
                        //获取返回信息
                        cb.onSuccess(null);
                    } else {
                        cb.onFailed(respRC);
                    }
                } else {
                    cb.onFailed(Integer.toString(code));
                }
            }
        });
    }

    /**
     * Paged fetch of the user's saved services with area id, image flag, page number and page
     * size, with the ticket in the header.
     */
    public void getCollectionList(String areaId, String imgFlag, String pageNo,
                                  String pageSize, String accessTicket, final VertifyLoginCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            return;
        }

        HashMap<String, Object> params = new HashMap<>(4);
        params.put("areaid", areaId);
        params.put("imageflag", imgFlag);
        params.put("PAGE_NO", pageNo);
        params.put("PAGE_SIZE", pageSize);

        ContentValues header = new ContentValues(1);
        header.put("current_access_ticket", accessTicket);

        mUserAgent.getCollectionList(params, new AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if (code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");

                    if (respRC.equals("000000")) {
                        //获取返回信息
                        String info = response.optString("body");
                        // The body text is returned only when non-empty; an empty body with
                        // "000000" produces no callback.
                        if (!info.isEmpty()) {
                            cb.onSuccess(info);
                        }
                    } else {
                        cb.onFailed(respRC);
                    }
                } else {
                    if (cb != null) {
                        cb.onFailed(Integer.toString(code));
                    }
                }
            }
        }, header);
    }

    /**
     * Success needs body text equal to SUCCESS ignoring case; any other body with "000000" becomes
     * onFailed("-1").
     */
    public void collectionService(String serviceId, String areaId, String ticket,
                                  final VertifyLoginCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            return;
        }

        HashMap<String, Object> params = new HashMap<>(4);
        params.put("serviceid", serviceId);
        params.put("areaid", areaId);

        ContentValues header = new ContentValues(1);
        header.put("current_access_ticket", ticket);

        mUserAgent.collectionService(params, new AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if (code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");

                    if (respRC.equals("000000")) {
                        //获取返回信息
                        String info = response.optString("body");
                        if (info.equalsIgnoreCase("SUCCESS")) {
                            cb.onSuccess("");
                        } else {
                            cb.onFailed("-1");
                        }
                    } else {
                        cb.onFailed(respRC);
                    }
                } else {
                    if (cb != null) {
                        cb.onFailed(Integer.toString(code));
                    }
                }
            }
        }, header);
    }

    /**
     * Same request shape and reply rules as collectionService, through the agent's
     * cancelCollection call.
     */
    public void cancelCollection(String serviceId, String areaId, String ticket,
                                 final VertifyLoginCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            return;
        }

        HashMap<String, Object> params = new HashMap<>(4);
        params.put("serviceid", serviceId);
        params.put("areaid", areaId);

        ContentValues header = new ContentValues(1);
        header.put("current_access_ticket", ticket);

        mUserAgent.cancelCollection(params, new AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if (code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");

                    if (respRC.equals("000000")) {
                        //获取返回信息
                        String info = response.optString("body");
                        if (info.equalsIgnoreCase("SUCCESS")) {
                            cb.onSuccess("");
                        } else {
                            cb.onFailed("-1");
                        }
                    } else {
                        cb.onFailed(respRC);
                    }
                } else {
                    if (cb != null) {
                        cb.onFailed(Integer.toString(code));
                    }
                }
            }
        }, header);
    }

    /**
     * The body is handed over as text without checks, so an empty string is also reported through
     * onSuccess.
     */
    public void isServiceCollected(String serviceId, String areaId, String ticket,
                                   final VertifyLoginCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            return;
        }

        HashMap<String, Object> params = new HashMap<>(4);
        params.put("serviceid", serviceId);
        params.put("areaid", areaId);

        ContentValues header = new ContentValues(1);
        header.put("current_access_ticket", ticket);

        mUserAgent.isServiceCollected(params, new AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if (code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");

                    if (respRC.equals("000000")) {
                        //获取返回信息
                        String isCollected = response.optString("body");

                        cb.onSuccess(isCollected);
                    } else {
                        cb.onFailed(respRC);
                    }
                } else {
                    if (cb != null) {
                        cb.onFailed(Integer.toString(code));
                    }
                }
            }
        }, header);
    }

    /**
     * Registers device details for a user; the reply is read but nothing follows from it, and
     * there is no callback to report failure.
     */
    public void uploadDeviceData(String userId, String deviceCode, String deviceType, String mac,
                                 String version) {
        if(null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            return;
        }

        HashMap<String, Object> params = new HashMap<>(4);
        params.put("userid", userId);
        params.put("devicecode", deviceCode);
        //devicetype：设备型号
        params.put("devicetype", deviceType);
        params.put("mac", mac);
        params.put("systemversion",version);
        // pushcode与devicecode相同
        params.put("pushcode", deviceCode);

        mUserAgent.uploadDeviceData(params, new AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if (code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");

                    if(respRC.equals("000000")) {

                    }
                }
            }
        }, null);
    }

    /**
     * Sends the user id and device code to clear that device's entry; as with uploadDeviceData,
     * nothing is done with the reply.
     */
    public void clearPushCode(String userId, String code) {
        if(null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            return;
        }

        HashMap<String, Object> params = new HashMap<>(4);
        params.put("userid", userId);
        params.put("devicecode", code);

        mUserAgent.clearDeviceCode(params, new AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if (code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");

                    if(respRC.equals("000000")) {

                    }
                }
            }
        }, null);
    }

    /**
     * Fetches one message by id and returns its body text.
     */
    public void getPushMessage(String messageId, final VertifyLoginCallback cb) {
        if(null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            return;
        }

        HashMap<String, Object> params = new HashMap<>(4);
        params.put("id", messageId);

        mUserAgent.getPushMessage(params, new AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if (code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");

                    if(respRC.equals("000000")) {
                        String msg = response.optString("body");
                        cb.onSuccess(msg);
                    } else {
                        cb.onFailed(respRC);
                    }
                } else {
                    if (cb !=  null)
                        cb.onFailed(Integer.toString(code));
                }
            }
        }, null);
    }

    /**
     * Fetches the message list for a user and city, passing the last saved timestamp so the server
     * can tell the request apart from a first fetch.
     */
    public void getPushMessageList(String userId, final VertifyLoginCallback cb) {
        if(null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            return;
        }

        HashMap<String, Object> params = new HashMap<>(4);
        params.put("userId", userId);

        // The stored timestamp is per user: user id "42" reads the key
        // "42get_message_list_timestamp".
        String timestamp = SpUtils.getStringToSp(mContext, userId + "get_message_list_timestamp");
        if(timestamp.isEmpty()) {      //说明是首次获取消息列表
            timestamp = "";
        }
        params.put("createTime", timestamp);//首次获取为空，后续使用保存的时间戳

        String cityCode;
        // With the default city setting the fixed code "000000" is sent; otherwise the city saved
        // under selected_city_code.
        if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.DEFAULT) {
            cityCode = "000000";
        } else {
            cityCode = SpUtils.getStringToSp(mContext, "selected_city_code");
        }
        params.put("cityCode", cityCode);//获取当前城市的消息
        mUserAgent.getPushMessageList(params, new AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if (code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");

                    if(respRC.equals("000000")) {
                        String msg = response.optString("body");
                        cb.onSuccess(msg);
                    } else {
                        cb.onFailed(respRC);
                    }
                } else {
                    if (cb !=  null)
                        cb.onFailed(Integer.toString(code));
                }
            }
        }, null);
    }

    /**
     * Sends the old and new passwords and the strength exactly as given, with the caller's ticket
     * in the header.
     */
    public void resetLoginPassword(String oldPwd, String newPwd, String strength,
                                   String oAccessTicket, final UserModifyPswCallback cb) {
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("OLDPWD", oldPwd);
        params.put("NEWPWD", newPwd);
        params.put("PWDSTRENGTH", strength);

        ContentValues header = new ContentValues(1);
        header.put("current_access_ticket", oAccessTicket);
        mUserAgent.resetLoginPassword(params, new AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject response) {
                if (code == ServerAgentStatus.CODE_OK && null != response) {
                    JSONObject head = response.optJSONObject("head");
                    String respRC = head.optString("rtnCode");

                    if(respRC.equals("000000")) {
                        cb.onSuccess();
                    } else {
                        cb.onFailed(respRC);
                    }
                } else {
                    if (cb != null) {
                        cb.onFailed(Integer.toString(code));
                    }
                }
            }
        }, header);
    }

    /**
     * Pass-through: the caller's AgentCallback receives the raw reply with no rtnCode handling
     * here.
     */
    public void checkAppKey(String appKey, AgentCallback callback) {
        mUserAgent.checkAppKey(appKey, callback);
    }

    //检查是否有添加应用的权限
    public void checkAppPermission(String appKey, String applyId, String accessTicket,
                                   AgentCallback callback) {
        // The raw reply goes straight to the caller's callback; the ticket is handed to the agent
        // as a plain argument.
        mUserAgent.checkAppPermission(appKey, applyId, accessTicket, callback);
    }
    /**
     * Pass-through in the same way as checkAppPermission.
     */
    public void AppAuthorization(String appKey, String applyId, String accessTicket,
                                 AgentCallback callback) {
        mUserAgent.AppAuthorization(appKey, applyId, accessTicket, callback);
    }
    /**
     * Builds a JSON object and sends it as a string; for example 120.1, 30.2, "u1" and 1000 give
     * {"location":{"longitude":120.1,"latitude":30.2},"userId":"u1","timestamp":1000}.
     */
    public void UploadLocation(Double longitude, Double latitude, String account, long times,
                               AgentCallback callback) {

        JSONObject location = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            body.put("longitude", longitude);
            body.put("latitude", latitude);
            // The coordinates sit nested under location, while userId and timestamp sit at the top
            // level.
            location.put("location", body);
            location.put("userId", account);
            location.put("timestamp", times);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mUserAgent.UploadLocation(location.toString(), callback);
    }
}
