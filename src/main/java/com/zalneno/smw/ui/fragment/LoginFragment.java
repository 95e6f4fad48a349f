/*
 * Drives the app's login screen, offering password login, SMS-code login and third-party login
 * through QQ, WeChat and Sina via the Umeng social SDK. Login, user-detail and code requests
 * answer through callbacks that post a message code to mHandler. mHandler dismisses the shared
 * progress dialog mdialog and then shows a toast or moves the flow on. A successful login fetches
 * user details with getUserInfo; LOGIN_SUCCESS then hands the ticket and encrypted user data to
 * Cordova callbacks named in the launching Intent, and ALERT_SUCCESS finally calls finish. finish
 * notifies the constructor callback and every listener in the static callbacks list before it
 * closes the activity or pops the fragment. loginMode chooses between the password and SMS-code
 * layouts; onAttach sets it from the current city before findView builds the views.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalneno.hce.common.UserSession;
import com.zalneno.hce.http.protocol.IContentReportor;
import com.zalneno.hce.http.protocol.ResponseContentTamplate;
import com.zalneno.hce.utils.Contants;
import com.zalneno.hce.utils.HttpMessageUtils;
import com.zalneno.hce.utils.PreferencesUtils;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.CheckAppKeyResponse;
import com.zalneno.smw.model.MsgCode;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.plugin.DFHPlugin;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.ServerAgentStatus;
import com.zalneno.smw.service.module.UserModelHolder;
import com.zalneno.smw.ui.activity.AuthorizationActivity;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.PointActivity;
import com.zalneno.smw.ui.activity.RegistTypeActivity;
import com.zalneno.smw.ui.widget.ClearEditText;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.ui.widget.PointPopupWindow;
import com.zalneno.smw.update.UpdateService;
import com.zalneno.smw.utils.AlarmUtil;
import com.zalneno.smw.utils.Algorithm3DES;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SHA1;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IContentReportor so reportBackContent receives the fast-login and process replies,
 * and View.OnClickListener for every tappable view. It also implements the Umeng auth and data
 * listeners, so doOauthVerify reports to onComplete(Bundle) and getPlatformInfo reports to
 * onComplete(int, Map).
 */
public class LoginFragment extends BaseFragment implements
        IContentReportor, View.OnClickListener, SocializeListeners.UMAuthListener, SocializeListeners.UMDataListener {
    /**
     * One social service instance serves authorization, profile fetches and deauthorization.
     * onActivityResult looks up SSO handlers from this instance's config, so every social call
     * must go through it.
     */
    private final UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.login");
    private View rootView;
    ClearEditText et_username;
    ClearEditText et_password;
    /**
     * Length of the resend countdown: 100 * 1000 = 100000 ms, ticking every 1000 ms, so the
     * get-code button stays disabled for 100 seconds after a successful send.
     */
    private static final long totalMills = 100 * 1000;
    /**
     * Minimum gap in milliseconds between two QQ or WeChat authorization starts. A tap 300 ms
     * after the previous start gives 300 <= 500 and is ignored.
     */
    private static final long DELAY = 500;// ms
    Button btn_login;
    /**
     * The watchers set these flags from field content. In password mode the login button is
     * enabled only when both are true.
     */
    private boolean isUserNameOk = false;
    private boolean isPswOk = false;

    private boolean useThirdInfoCache = false;

    ImageView iv_pass;
    TextView tvForgetPassword;
    TextView tvChange;
    TextView btnGetCaptcha;
    View captcha_panel;

    ImageView iv_weibo;

    ImageView iv_qq;

    ImageView iv_weixin;

    ImageView ivContent;// 中间的图片;

    /**
     * 记录第三方登录的信息
     */
    private Map<String, Object> thirdInfo;
    /**
     * Platform of the authorization in progress. It is set before each doOauthVerify or
     * getPlatformInfo call started from onClick, and veryfifyThirdLogin reads it to pick the
     * server request and platform tag.
     */
    private SHARE_MEDIA platform;

    /**
     * 是否本地已经安装qq或者微信登录
     */
    private boolean isQQInstalled = true;
    /**
     * Once a check finds a client missing, its flag stays false, so later taps go straight to the
     * install prompt until the matching installer sets it back to true.
     */
    private boolean isWXInstalled = true;

    /**
     * True when the Intent carries TO_LOGIN or not_clear_data. It suppresses the success toast in
     * ALERT_SUCCESS but does not change how finish closes the screen.
     */
    private boolean isToLogin = false;

    /**
     * Read from CLOSE_REALNAME. finish and the back button both use it to choose the activity
     * result, with opposite values.
     */
    private boolean isFromRealname = false;

    /**
     * Read from from_service. Like isFromRealname, it decides the result code set on LoginActivity
     * before it closes.
     */
    private boolean isFromService = false;

    private boolean hasGaptcha = false;

    /**
     * Response tags handed to HttpMessageUtils. reportBackContent compares getResponseCode against
     * them to tell the fast-login reply from the process reply.
     */
    public static String TAG_LOGIN = "tag_login";
    public static String TAG_GET_PREOCESS = "tag_get_process";

    /**
     * Toggles isAgreed. The icon is chosen from the old value, so when isAgreed was true the
     * unselected image is shown and the flag becomes false. The agreement is only enforced when
     * login is pressed in SMS mode; setBtnRegister just refreshes the button.
     */
    private void setAgreeState() {
        if (isAgreed) {
            ivAgreement.setImageResource(ResUtil.getResofR(mContext)
                    .getDrawable("agreement_unselect"));
        } else {
            ivAgreement.setImageResource(ResUtil.getResofR(mContext)
                    .getDrawable("agreement_select"));
        }
        isAgreed = !isAgreed;
        setBtnRegister();
    }

    /**
     * Enables the login button when both flags are set or both fields hold text. Either condition
     * is enough, so live field text enables the button even when a flag lags behind. Clickability
     * and background always change together, so a button that looks disabled never accepts taps.
     */
    private void setBtnRegister() {
        if ((this.isUserNameOk && this.isPswOk)
                || (et_username.getText().toString().length() > 0 && et_password
                .getText().toString().length() > 0)) {
            this.btn_login.setClickable(true);
            btn_login.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable(
                    "btn_login"));
        } else {
            this.btn_login.setClickable(false);
            btn_login.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable(
                    "btn_login_disable"));
        }
    }

    /**
     * Requests an SMS code for the trimmed username with business type 08. GetCaptchacallback
     * receives the answer and posts CAPTCHA_GET_SUCCESS or an error code. The caller has already
     * opened mdialog, and the handler dismisses it.
     */
    private void GetCaptcha() {
        String name = et_username.getText().toString().trim();
        MsgCode msgCode = new MsgCode();
        msgCode.BUSINESS_TYPE = "08";
        UserProxy.getInstance(mContext).getCaptcha(name, msgCode.BUSINESS_TYPE, new GetCaptchacallback());
    }

    /**
     * Message codes for mHandler. Each callback maps its outcome to one of these, so dialog, toast
     * and navigation work all happens in handleMessage.
     */
    private static final int LOGIN_SUCCESS = 1001;
    private static final int LOGIN_FAIL = 1002;
    private static final int THIRD_LOGIN_SUCCESS = 1003;
    static final int THIRD_LOGIN_FAIL = 1004;
    private static final int LOGIN_NET_ERROR = 1005;
    private static final int LOGIN_FAIL_NO_NICKNAME = 1006;
    private static final int GET_POINT_SUCCESS = 1007;
    private static final int ALERT_SUCCESS = 1008;
    private static final int BIND_PHONE_NUMBER = 1009;
    private static final int CAPTCHA_GET_ERROR = 1010;
    private static final int CAPTCHA_GET_SUCCESS = 1011;
    private static final int CAPTCHA_VERTIFY_SUCCESS = 1012;
    private static final int CAPTCHA_VERTIFY_ERROR = 1013;
    private static final int CAPTCHA_VERTIFY_REQUEST_FAIL = 1014;
    private static final int CAPTCHA_MAX_COUNT_ERROR = 1015;
    private static final int LOGIN_ERROR_CAPTCHA = 1016;//短信验证码错误
    private static final int LOGIN_ERROR_CHANEL = 1017;//账号已被注销
    private final static String TAG = "BaseAgent";
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * the fragment, and view work in handleMessage runs there. Most cases dismiss mdialog first,
     * because that one field holds whichever progress dialog the request opened.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj is the access ticket passed on by getUserInfo. This case delivers
                // results to Cordova callbacks that DFHPlugin stored under keys taken from the
                // launching Intent. A missing key or callback just skips that delivery.
                case LOGIN_SUCCESS:
                    // The fragment may be detached when the message arrives. Without an activity,
                    // none of the Intent and preference lookups below can run.
                    if (getActivity() == null) {
                        break;
                    }
                    // Device info is uploaded only while this preference string is empty.
                    String tag_upload_device = "HAVE_UPLOADED_DEVICE_INFO";
                    String uploaded = SpUtils.getStringToSp(getActivity(), tag_upload_device);
                    if(uploaded.isEmpty()) {
                        uploadBaseInfo();
                    }
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }

                    // The CallbackContext extra names the callback that waits for the raw ticket.
                    Intent intent = getActivity().getIntent();
                    String key = intent.getStringExtra("CallbackContext");
                    CallbackContext callbackContext = DFHPlugin.retriveCallback(key);
                    if (callbackContext != null) {
                        callbackContext.success((String) msg.obj);
                    }
                    // A stored current_access_ticket is also sent to the callback named by
                    // TOKEN_CALLBACK_KEY, apart from the ticket just received.
                    String current_access_ticket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
                    if (!current_access_ticket.isEmpty()) {
                        intent = getActivity().getIntent();
                        String token_key = intent.getStringExtra("TOKEN_CALLBACK_KEY");
                        callbackContext = DFHPlugin.retriveCallback(token_key);
                        if (callbackContext != null) {
                            callbackContext.success(current_access_ticket);
                        }
                    }
                    // User data goes out only when the local database has an active account.
                    // Without one, ALERT_SUCCESS is posted at once.
                    UserModel account = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
                    JSONObject jsonObject = new JSONObject();
                    if (account != null) {
                        SpUtils.getStringToSp(getActivity(), "selected_city_code");
                        account.getmUserid();
                        CommonUtil.getVersion(getActivity());
                        try {
                            // userid and mobilenum are JSON-encoded and 3DES-ECB encrypted before
                            // they reach the user_info_callback_key callback. A JSONException
                            // skips that delivery, but the login continues.
                            jsonObject.put("userid", account.getmUserid());
                            jsonObject.put("mobilenum", account.getmMobileNum());
                            String s = Algorithm3DES.encryptThreeDESECB(jsonObject.toString());
                            intent = getActivity().getIntent();
                            String userinfo_callback_key = intent.getStringExtra("user_info_callback_key");
                            CallbackContext userinfoCallbackContext = DFHPlugin.retriveCallback(userinfo_callback_key);
                            if (userinfoCallbackContext != null) {
                                userinfoCallbackContext.success(s);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // This path gates user data behind a server check of appkey and the
                        // requested level, both read in onCreateView. When no ex_userinfo callback
                        // is waiting, ALERT_SUCCESS follows directly.
                        final Gson gson = new Gson();
                        intent = getActivity().getIntent();
                        final String exuserinfokey = intent.getStringExtra("ex_userinfo_callback_key");
                        final String exuserinfouserid = account.getmUserid();
                        final CallbackContext exuserinfocallback = DFHPlugin.retriveCallback(exuserinfokey);
                        if (exuserinfocallback != null) {
                            // Asynchronous: ALERT_SUCCESS, and with it finish, is posted from
                            // inside this callback after the external callback has been answered.
                            // finish therefore runs only after the server replies.
                            UserProxy.getInstance(getActivity()).checkAppKey(appkey, new BaseAgent.AgentCallback() {
                                @Override
                                public void onObjectReceived(int statusCode, JSONObject obj) {
                                    if (statusCode == ServerAgentStatus.CODE_OK && obj != null) {
                                        // The raw check response is cached in preferences under
                                        // the app key string itself.
                                        SpUtils.putValueToSp(getActivity(), appkey, obj.toString());
                                        CheckAppKeyResponse response = gson.fromJson(obj.toString(), CheckAppKeyResponse.class);
                                        final String reqprvlvl = Integer.toString(response.reqprvlvl);
                                        // The check passes unless level is exactly 1 and the
                                        // server's reqprvlvl differs. Example: level 1 with
                                        // reqprvlvl 2 gives 1 != 2 and falls through to
                                        // error(700). Level 2, or a null level, passes on the
                                        // second test.
                                        if ("0".equals(level)
                                                || !"1".equals(level) || level.equals(reqprvlvl)) {
                                            // Level 0 needs no permission check: only the userid
                                            // is encrypted and returned.
                                            if ("0".equals(level)) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject();
                                                    UserModel account = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
                                                    if (account != null) {
                                                        jsonObject.put("userid", account.getmUserid());
                                                    }
                                                    String s = Algorithm3DES.encryptThreeDESECB(jsonObject.toString());
                                                    if (exuserinfocallback != null) {
                                                        exuserinfocallback.success(s);
                                                    }
                                                } catch (JSONException e) {

                                                }
                                                mHandler.obtainMessage(ALERT_SUCCESS, msg.obj).sendToTarget();
                                            } else {
                                                // Other levels check a preference flag keyed by the
                                                // app name followed by the userid. Without that
                                                // flag, the server is asked for permission.
                                                final String app_name = response.appname;
                                                boolean authed = SpUtils.getBooleanToSp(getActivity(), app_name + exuserinfouserid, false);
                                                if (!authed) {
                                                    // The reply to checkAppPermission decides between
                                                    // delivering the data directly and prompting through
                                                    // AuthorizationActivity.
                                                    UserProxy.getInstance(getActivity()).checkAppPermission(exuserinfouserid, app_name, level, new BaseAgent.AgentCallback() {
                                                        @Override
                                                        public void onObjectReceived(int statusCode, JSONObject obj) {
                                                            if (statusCode == ServerAgentStatus.CODE_OK && obj != null) {
                                                                JSONObject jsonObject = new JSONObject();
                                                                UserModel account = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
                                                                if (account != null) {
                                                                    try {
                                                                        // Fields grow with the level: 0 sends userid, 1 adds
                                                                        // nickname, and 2 adds mobilenum. Any other value
                                                                        // sends an encrypted empty object.
                                                                        if ("0".equals(level)) {
                                                                            jsonObject.put("userid", account.getmUserid());
                                                                        } else if ("1".equals(level)) {
                                                                            jsonObject.put("userid", account.getmUserid());
                                                                            jsonObject.put("nickname", account.getmNickname());
                                                                        } else if ("2".equals(level)) {
                                                                            jsonObject.put("userid", account.getmUserid());
                                                                            jsonObject.put("nickname", account.getmNickname());
                                                                            jsonObject.put("mobilenum", account.getmMobileNum());
                                                                        }
                                                                        String s = Algorithm3DES.encryptThreeDESECB(jsonObject.toString());
                                                                        if (exuserinfocallback != null) {
                                                                            exuserinfocallback.success(s);
                                                                        }
                                                                    } catch (JSONException e) {

                                                                    }
                                                                }
                                                                mHandler.obtainMessage(ALERT_SUCCESS, msg.obj).sendToTarget();
                                                            } else {
                                                                // Permission was not granted. AuthorizationActivity
                                                                // receives the userid, app name, level and a fresh
                                                                // DFHPlugin key for the same callback, so it can
                                                                // answer that callback later. The login still
                                                                // completes through ALERT_SUCCESS.
                                                                Intent intent1 = new Intent(getActivity(), AuthorizationActivity.class);
                                                                intent1.putExtra("ex_userinfo_userid_key", exuserinfouserid);
                                                                intent1.putExtra("ex_userinfo_appname_key", app_name);
                                                                intent1.putExtra("ex_userinfo_level_key", level);
                                                                intent1.putExtra("ex_userinfo_callback_key", DFHPlugin.saveCallbackContext(exuserinfocallback));
                                                                getActivity().startActivity(intent1);
                                                                mHandler.obtainMessage(ALERT_SUCCESS, msg.obj).sendToTarget();
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    // A stored grant builds the same level-dependent
                                                    // fields without asking the server.
                                                    JSONObject jsonObject = new JSONObject();
                                                    UserModel account = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
                                                    if (account != null) {
                                                        try {
                                                            if ("0".equals(level)) {
                                                                jsonObject.put("userid", account.getmUserid());
                                                            } else if ("1".equals(level)) {
                                                                jsonObject.put("userid", account.getmUserid());
                                                                jsonObject.put("nickname", account.getmNickname());
                                                            } else if ("2".equals(level)) {
                                                                jsonObject.put("userid", account.getmUserid());
                                                                jsonObject.put("nickname", account.getmNickname());
                                                                jsonObject.put("mobilenum", account.getmMobileNum());
                                                            }
                                                            String s = Algorithm3DES.encryptThreeDESECB(jsonObject.toString());
                                                            if (exuserinfocallback != null) {
                                                                exuserinfocallback.success(s);
                                                                // In this branch ALERT_SUCCESS is posted only after
                                                                // the callback has received the data.
                                                                mHandler.obtainMessage(ALERT_SUCCESS, msg.obj).sendToTarget();
                                                            }
                                                        } catch (JSONException e) {

                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            // The level check failed, so the external callback
                                            // receives error 700 and the login still completes.
                                            if (exuserinfocallback != null) {
                                                exuserinfocallback.error(700);
                                                mHandler.obtainMessage(ALERT_SUCCESS, msg.obj).sendToTarget();
                                            }
                                        }
                                    } else {
                                        if (exuserinfocallback != null) {
                                            // A 701 status is passed on as 404. Every other
                                            // failure status is forwarded unchanged as a string.
                                            if (statusCode == 701) {
                                                statusCode = 404;
                                            }
                                            exuserinfocallback.error(Integer.toString(statusCode));
                                            mHandler.obtainMessage(ALERT_SUCCESS, msg.obj).sendToTarget();
                                        }
                                    }
                                }
                            });
                        } else {
                            mHandler.obtainMessage(ALERT_SUCCESS, msg.obj).sendToTarget();
                        }
                    } else {
                        mHandler.obtainMessage(ALERT_SUCCESS, msg.obj).sendToTarget();
                    }
                    // The login broadcast goes out immediately, which can be before the
                    // asynchronous checks above post ALERT_SUCCESS.
                    successBroadcast();

                    break;
                // msg.obj is the Integer error code from getUserInfo, or null when a login
                // callback posted the bare message. Null becomes 0 and gets the wrong-credentials
                // toast.
                case LOGIN_FAIL:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    int error_code = 0;
                    if (msg.obj != null) {
                        error_code = (Integer) msg.obj;
                    }
                    if (error_code == ServerAgentStatus.CODE_NETWORK_ERROR) {
                        DialogUtil.toast(mContext, "网络未连接，请稍后重试");
                    } else {
                        DialogUtil.toast(mContext, "手机号或密码不正确，请重新输入");
                    }
                    break;
                // Broadcasts the login and shows a toast; unlike LOGIN_SUCCESS, this case does not
                // call finish.
                case THIRD_LOGIN_SUCCESS:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    successBroadcast();
                    DialogUtil.toast(mContext, "第三方登录成功 ");
                    break;
                case THIRD_LOGIN_FAIL:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "第三方登录失败");
                    break;
                case LOGIN_NET_ERROR:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "登录失败，请稍后重新登录");
                    break;
                // getUserDetailInfo failed with 5555, so the nickname screen is pushed instead of
                // finishing.
                case LOGIN_FAIL_NO_NICKNAME:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    startUpdateNickName();
                    break;
                case CAPTCHA_GET_ERROR:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "验证码发送失败，请重新发送或更换手机号");
                    break;
                // Counts sends per day. The first send ever stores today's date and a count of 1,
                // and a send on the stored day increments the count. The click handler resets the
                // date and count when the day changes, so a first send on a new day raises the
                // count from 0 to 1 here.
                case CAPTCHA_GET_SUCCESS:
                    String send_time_tag = "login_verify_send_time";
                    String send_count_tag = "login_verify_send_count";
                    String send_time = SpUtils.getStringToSp(getActivity(), send_time_tag);
                    if (send_time.isEmpty()) {
                        SpUtils.putValueToSp(getActivity(), send_time_tag, DateUtil.getCurrentDateStr());
                        SpUtils.putValueToSp(getActivity(), send_count_tag, 1);
                    } else {
                        boolean isSameDay = DateUtil.isSameDay(send_time);
                        if (isSameDay) {
                            int send_count = SpUtils.getIntToSp(getActivity(), send_count_tag, 0);
                            SpUtils.putValueToSp(getActivity(), send_count_tag, send_count + 1);
                        }
                    }
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "验证码已发送，请注意查收");
                    // The code button is disabled and grayed. Any earlier countdown is cancelled
                    // before a new 100 s one starts, so only one timer updates the label.
                    hasGaptcha = true;
                    btnGetCaptcha.setEnabled(false);
                    btnGetCaptcha.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_gray")));
                    if (null != countDownTimer) {
                        countDownTimer.cancel();
                    }
                    countDownTimer = new VerifyCountDownTimer(totalMills, 1000);
                    countDownTimer.start();
                    break;
                // Broadcast only, with no call to finish.
                case CAPTCHA_VERTIFY_SUCCESS:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    successBroadcast();
                    break;
                case CAPTCHA_VERTIFY_ERROR:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "验证码错误");
                    break;
                case CAPTCHA_VERTIFY_REQUEST_FAIL:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "验证码发送失败，请重新发送或更换手机号");
                    break;
                case CAPTCHA_MAX_COUNT_ERROR:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试或用密码登录");
                    break;
                // A third-party login without a linked phone number opens
                // BindPhoneNumCaptchaFragment.
                case BIND_PHONE_NUMBER:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    pushFragment(new BindPhoneNumCaptchaFragment(LoginFragment.this, true));
                    break;
                // PointPopupWindow shows arg2 and arg1. Closing the popup finishes the login with
                // msg.obj as the ticket and, if the task area was tapped, also opens
                // PointActivity.
                case GET_POINT_SUCCESS:
                    PointPopupWindow window = new PointPopupWindow(getActivity(),
                            Integer.toString(msg.arg2), Integer.toString(msg.arg1));
                    window.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            Log.e(TAG, "PointPopupWindow onDismiss");
                            finish((String)msg.obj);
                            if (window.isTaskClicked()) {
                                Intent intent = new Intent(getActivity(),PointActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    window.showPopupWindow(rootView);
                    Log.e(TAG, "showPopupWindow");
                    break;
                // Last step of the LOGIN_SUCCESS flow: msg.obj carries the ticket that finish
                // hands to the callbacks.
                case ALERT_SUCCESS:
                    if(!isToLogin) {
                        DialogUtil.toast(mContext, "登录成功");
                    }
                    finish((String)msg.obj);
                    break;
                case LOGIN_ERROR_CAPTCHA:
                    if(mdialog!=null){
                        mdialog.dismiss();
                    }
                    DialogUtil.toast(mContext,"验证码不正确哦");
                    break;
                // The account-cancelled notice takes the place of the progress dialog in mdialog,
                // so its own button can dismiss it.
                case LOGIN_ERROR_CHANEL:
                    if(mdialog!=null){
                        mdialog.dismiss();
                    }
                    mdialog=DialogUtil.singleConfirm(getActivity(), "提示", "您的账号已被注销，请联系管理员", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if(mdialog!=null){
                                mdialog.dismiss();
                            }

                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Tracks whether a username is present. In SMS mode it also turns the get-code button blue
     * when a number is typed and gray when the field is empty, then defers to setBtnRegister. In
     * password mode both flags must be true.
     */
    TextWatcher namewatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            if (s.length() > 0) {
                isUserNameOk = true;
            } else {
                isUserNameOk = false;
            }
            if (loginMode) {
                if (s.length() > 0) {
                    btnGetCaptcha
                            .setTextColor(getResources()
                                    .getColor(
                                            ResUtil.getResofR(mContext)
                                                    .getColor(
                                                            "text_title_blue")));
                } else {
                    btnGetCaptcha.setTextColor(getResources().getColor(
                            ResUtil.getResofR(mContext).getColor("text_gray")));
                }
                setBtnRegister();
            } else {
                if (isUserNameOk && isPswOk) {
                    btn_login.setClickable(true);
                    btn_login.setBackgroundResource(ResUtil.getResofR(mContext)
                            .getDrawable("btn_login"));
                } else {
                    btn_login.setClickable(false);
                    btn_login.setBackgroundResource(ResUtil.getResofR(mContext)
                            .getDrawable("btn_login_disable"));
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon follows the field content after every edit.
            et_username.setClearIconVisible(s.length() > 0);
        }
    };

    /**
     * Counterpart of namewatcher for the password or code field. It updates isPswOk and the login
     * button with the same split by mode.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            if (s.length() > 0) {
                isPswOk = true;
            } else {
                isPswOk = false;
            }
            if (loginMode) {
                setBtnRegister();
            } else {
                if (isUserNameOk && isPswOk) {
                    btn_login.setClickable(true);
                    btn_login.setBackgroundResource(ResUtil.getResofR(mContext)
                            .getDrawable("btn_login"));
                } else {
                    btn_login.setClickable(false);
                    btn_login.setBackgroundResource(ResUtil.getResofR(mContext)
                            .getDrawable("btn_login_disable"));
                }
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            et_password.setClearIconVisible(s.length() > 0);
        }
    };

    /**
     * Empty constructor used when the framework recreates the fragment; onAttach then takes the
     * callback from LoginActivity.
     */
    public LoginFragment() {
    }

    /**
     * Receives the ticket in finish and a cancel notice from the back button. May be null, and
     * both uses check for that.
     */
    private AccessTicketProxy.OnAccessTicketAvaible callback;

    public LoginFragment(AccessTicketProxy.OnAccessTicketAvaible callback) {
        this.callback = callback;
    }

    /**
     * Two cities use password login and every other city starts in SMS mode. This runs before
     * findView, which lays out the screen from loginMode.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // 页面重建后由空构造恢复时，从LoginActivity取回等待登录的回调
        if (callback == null && activity instanceof LoginActivity) {
            callback = ((LoginActivity) activity).getLoginFragmentCallback();
        }
        if (AppConfig.CITYLIST.GUIYANG == AppConfig.CURRENT_CITY ||
                AppConfig.CURRENT_CITY == AppConfig.CITYLIST.ZHANGJIAGANG) {
            this.loginMode = false;
        } else {
            this.loginMode = true;
        }
    }

    /**
     * Static, so registrations outlive any single fragment instance. finish calls onLogin on each
     * entry in insertion order.
     */
    private static final List<OnLoginCallback> callbacks = new LinkedList<>();

    /**
     * Ignores null and entries already present, so a listener is called at most once per login.
     */
    public static void registerLoginCallback(OnLoginCallback callback) {
        if (callback != null) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public static void removeLoginCallback(OnLoginCallback callback) {
        if (callback != null) {
            callbacks.remove(callback);
        }
    }

    /**
     * Reads the launch flags and the ex_userinfo level and app key from the activity Intent.
     * LOGIN_SUCCESS and finish depend on these fields. Views are looked up later in findView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Turns on the Umeng SDK's own logging.
        com.umeng.socialize.utils.Log.LOG = true;
        Intent intent = getActivity().getIntent();
        isToLogin = intent.getBooleanExtra("TO_LOGIN", false)
                || intent.getBooleanExtra("not_clear_data", false);
        isFromRealname = intent.getBooleanExtra("CLOSE_REALNAME", false);
        isFromService = intent.getBooleanExtra("from_service", false);
        Log.i("Cordova", "isFromService = " + isFromService);
        rootView = inflater.inflate(ResUtil.getResofR(getActivity()).getLayout(
                "login_fragment"), container, false);
        level = getActivity().getIntent().getStringExtra("ex_userinfo_level_key");
        appkey = getActivity().getIntent().getStringExtra("ex_userinfo_app_key");
        return rootView;
    }

    /**
     * Requested data level and app key for the external user-info callback. Both are null when the
     * Intent lacks them.
     */
    private String level;
    private String appkey;

    /**
     * Redraws the agreement icon from isAgreed and resets both authorization timestamps to 0, so
     * the first QQ or WeChat tap after returning is never held back by the debounce.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isAgreed) {
            ivAgreement.setImageResource(ResUtil.getResofR(mContext).getDrawable("agreement_select"));
        } else {
            ivAgreement.setImageResource(ResUtil.getResofR(mContext).getDrawable("agreement_unselect"));
        }
        tvAgreement.setClickable(false);
        qqLastDoauther = 0;
        wxLastDoauther = 0;
        StatService.onPageStart(getActivity(), "APP_登录页");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "APP_登录页");
    }

    /**
     * Binds the push alias to the active userid, which is empty when there is no account. It
     * uploads the device id, SDK version, Wi-Fi MAC address and a fixed version 1. In the GUIYANG
     * build it also starts the location alarm for accounts whose provider is 1 and cancels it for
     * all others.
     */
    private void uploadBaseInfo() {
        String version = "1";
        String userId = "";
        UserModel account = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
        if (account != null) {
            userId = account.getmUserid();
            if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.GUIYANG){
                AlarmUtil alarmUtil = new AlarmUtil();
                if(account.getProvider().equals("1"))
                    alarmUtil.senLocationRequst(getContext().getApplicationContext());
                else
                    alarmUtil.canceAlarmMannger(getContext().getApplicationContext());
            }
        }
        PushManager.getInstance().bindAlias(mContext.getApplicationContext(), userId);

        String phoneSrc = CommonUtil.getDeviceID(mContext);
        String systemVersion = CommonUtil.getSdkVersion(getActivity());

        WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String macAddress = wifiInfo.getMacAddress();
        String tag_client_id = "BAIDU_PUSH_CHANNEL_ID";
        SpUtils.getStringToSp(getActivity(), tag_client_id);
        //upload info
        UserProxy userProxy = UserProxy.getInstance(getActivity());
        userProxy.uploadDeviceData(userId, phoneSrc, version, macAddress, systemVersion);
    }

    /**
     * Sent on each successful login path shown here, so other components can react to the login.
     */
    private void successBroadcast() {
        Intent intent = new Intent("login_success_broadcast");
        mContext.sendBroadcast(intent);
    }

    /**
     * 更换昵称
     **/
    private void startUpdateNickName() {
        // UpdateNicknameFragment reads the value 0 under SET_OR_CHANGE_NICKNAME from these
        // arguments.
        UpdateNicknameFragment nicknameFragment = new UpdateNicknameFragment();
        Bundle args = new Bundle();
        args.putInt("SET_OR_CHANGE_NICKNAME", 0);
        nicknameFragment.setArguments(args);
        pushFragment(nicknameFragment);
    }

    /**
     * 配置各个平台的授权和分享
     */
    private void configPlatforms() {
        // 添加QQ支持
        qqSsoHandler = new UMQQSsoHandler(getActivity(), AppConfig.QQ_APP_ID,
                AppConfig.QQ_appsecret);
        // Registers QQ with the social SDK. onClick also uses this handler for isClientInstalled,
        // so configPlatforms must run before any third-party tap.
        qqSsoHandler.addToSocialSDK();
        // 添加微信平台
        wxHandler = new UMWXHandler(getActivity(), AppConfig.WeiXin_APP_ID,
                AppConfig.WeiXin_appsecret);
        wxHandler.addToSocialSDK();
        // Turns off token refresh for WeChat.
        wxHandler.setRefreshTokenAvailable(false);
    }

    public LinearLayout llTitlebar;
    public NumButton btn_topleft;
    public TextView tvTitle;
    public NumButton btn_topright;
    public LinearLayout third_panel;
    public LinearLayout agreement_panel;
    public TextView tv_welcome;
    private ImageView ivAgreement;
    public TextView tvLink;
    public TextView tvAgreement;

    /**
     * State of the agreement checkbox; only SMS-mode login requires it.
     */
    private boolean isAgreed = false;
    /**
     * True for SMS-code login and false for password login. onAttach sets it and tvChange toggles
     * it.
     */
    private boolean loginMode = false;
    public View topbar;
    public View topLine;

    /**
     * Looks up views by name through ResUtil and prefills the username saved by the last login. It
     * lays out the controls for the current mode and sizes the header and input area from the
     * screen height. It ends with configPlatforms, which the third-party taps need.
     */
    @Override
    protected void findView() {
        llTitlebar = (LinearLayout) rootView.findViewById(ResUtil
                .getResofR(mContext).getId("top_title"));
        third_panel = (LinearLayout) rootView.findViewById(ResUtil
                .getResofR(mContext).getId("third_panel"));
        agreement_panel = (LinearLayout) rootView.findViewById(ResUtil
                .getResofR(mContext).getId("agreement_panel"));
        llTitlebar.setBackgroundResource(0);
        tvTitle = (TextView) rootView.findViewById(ResUtil
                .getResofR(mContext).getId("tv_toptitle"));
        tvTitle.setText("登录");
        tvTitle.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("white")));

        tv_welcome = (TextView) rootView.findViewById(ResUtil
                .getResofR(mContext).getId("tv_welcome"));
        tv_welcome.setText("欢迎来到" + AppConfig.localWelcomeContent);

        btn_topleft = (NumButton) rootView.findViewById(ResUtil.getResofR(
                mContext).getId("btn_topleft"));
        btn_topleft.setText("");
        btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext)
                .getDrawable("ic_close_app"));
        btn_topright = (NumButton) rootView.findViewById(ResUtil.getResofR(
                mContext).getId("btn_topright"));
        btn_topright.setText("    注册");
        btn_topright.setTextColor(Color.WHITE);
        btn_topright.setVisibility(View.VISIBLE);
        ivAgreement = (ImageView) rootView.findViewById(ResUtil.getResofR(
                mContext).getId("ivAgreement"));
        ivAgreement.setImageResource(ResUtil.getResofR(mContext).getDrawable(
                "agreement_unselect"));
        tvLink = (TextView) rootView.findViewById(ResUtil.getResofR(mContext)
                .getId("tvLink"));
        tvLink.setText("注册及隐私协议");
        et_username = (ClearEditText) rootView.findViewById(ResUtil.getResofR(
                mContext).getId("et_username"));
        // user_info01 holds the last username entered on this screen; a successful third-party
        // login clears it.
        String username = SpUtils.getStringToSp(mContext, "user_info01");
        et_username.setText(username);
        et_username.setClearIconVisible(username.length() > 0);
        et_username.setSelection(username.length());
        // The flag mirrors the prefilled text, so the button logic sees the username before any
        // edit.
        isUserNameOk = !username.isEmpty();

        iv_pass = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext)
                .getId("iv_pass"));
        et_password = (ClearEditText) rootView.findViewById(ResUtil.getResofR(
                mContext).getId("et_password"));
        tvForgetPassword = (TextView) rootView.findViewById(ResUtil.getResofR(
                mContext).getId("tvForgetPassword"));
        btnGetCaptcha = (TextView) rootView.findViewById(ResUtil.getResofR(
                mContext).getId("btnGetCaptcha"));
        if (username.length() > 0) {
            btnGetCaptcha.setTextColor(getResources().getColor(
                    ResUtil.getResofR(mContext).getColor("text_title_blue")));
        }
        captcha_panel = rootView.findViewById(ResUtil.getResofR(mContext)
                .getId("captcha_panel"));
        tvChange = (TextView) rootView.findViewById(ResUtil.getResofR(mContext)
                .getId("tvChange"));

        ivContent = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext)
                .getId("ivContent"));

        ivContent.setImageResource(ResUtil.getResofR(mContext)
                .getDrawable(AppConfig.localloginic));

        iv_weixin = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext)
                .getId("iv_weixin"));
        iv_qq = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext)
                .getId("iv_qq"));
        // Third-party icons appear only for the DEFAULT city, and even there QQ is hidden. Other
        // cities hide the whole panel.
        if (AppConfig.CITYLIST.DEFAULT == AppConfig.CURRENT_CITY) {
            iv_qq.setVisibility(View.INVISIBLE);
        } else {
            third_panel.setVisibility(View.GONE);
        }
        tvAgreement = (TextView) rootView.findViewById(ResUtil.getResofR(mContext)
                .getId("tvAgreement"));
        iv_weibo = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext)
                .getId("iv_weibo"));
        btn_login = (Button) rootView.findViewById(ResUtil.getResofR(mContext)
                .getId("btn_login"));
        // Starts as not clickable; the watchers and setBtnRegister enable it.
        btn_login.setClickable(false);

        topbar = rootView.findViewById(ResUtil.getResofR(mContext).getId(
                "layout_top"));
        //更改背景
        topbar.setBackgroundResource(0);
        topLine = rootView.findViewById(ResUtil.getResofR(mContext).getId(
                "top_bar_driver"));
        topLine.setVisibility(View.GONE);
        // Same layout switch as the tvChange tap. Password mode shows forgot-password and a masked
        // text field; SMS mode shows the code panel, the agreement and a numeric field.
        if (!loginMode) {
            tvForgetPassword.setVisibility(View.VISIBLE);
            tvChange.setText("短信验证登录");
            btn_login.setText("登录");
            captcha_panel.setVisibility(View.GONE);
            iv_pass.setImageResource(ResUtil.getResofR(mContext).getDrawable(
                    "icon_password"));
            et_password.setText("");
            agreement_panel.setVisibility(View.GONE);
            et_password.setHint("密码");
            et_password.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            UIUtil.hideSoftInput(mContext, et_password);
        } else {
            tvForgetPassword.setVisibility(View.GONE);
            tvChange.setText("账号密码登录");
            btn_login.setText("验证并登录");
            captcha_panel.setVisibility(View.VISIBLE);
            agreement_panel.setVisibility(View.VISIBLE);
            iv_pass.setImageResource(ResUtil.getResofR(mContext).getDrawable(
                    "icon_capa"));
            et_password.setText("");
            et_password.setHint("验证码");
            et_password.setInputType(InputType.TYPE_CLASS_NUMBER);
            UIUtil.hideSoftInput(mContext, et_password);
        }

        // 按屏幕高度调整头部和输入区的大小
        Display d = getActivity().getWindowManager()
                .getDefaultDisplay();
        RelativeLayout iv_top = (RelativeLayout) rootView.findViewById(ResUtil
                .getResofR(mContext).getId("rlHead"));
        // The header gets 4.3/13.3 of the display height and the input area 5.3/13.3. On a screen
        // 1330 px tall that is 430 px and 530 px.
        LinearLayout.LayoutParams lporiv_top = new LinearLayout.LayoutParams(
                d.getWidth(), (int) (d.getHeight() * 4.3 / 13.3));
        iv_top.setLayoutParams(lporiv_top);
        if (AppConfig.CITYLIST.BEIJINGNET == AppConfig.CURRENT_CITY) {
            iv_top.setBackgroundColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("login_bg_normal")));
        }

        View llInput = rootView.findViewById(ResUtil.getResofR(mContext).getId(
                "llInput"));
        LinearLayout.LayoutParams lpllInput = new LinearLayout.LayoutParams(
                d.getWidth(), (int) (d.getHeight() * 5.3 / 13.3));
        llInput.setLayoutParams(lpllInput);

        configPlatforms();
        setFragmentYouMengTongJi(tvTitle.getText().toString());
    }

    /**
     * Attaches both watchers and routes every tappable view to onClick. Focusing one field hides
     * the other field's clear icon, so at most the focused field shows one.
     */
    @Override
    protected void setListener() {

        et_password.addTextChangedListener(watcher);
        et_username.addTextChangedListener(namewatcher);
        et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                et_password.setClearIconVisible(et_password.getText().length() > 0);
                et_username.setClearIconVisible(false);
            }
        });

        et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                et_username.setClearIconVisible(et_username.getText().length() > 0);
                et_password.setClearIconVisible(false);
            }
        });
        iv_weixin.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
        iv_weibo.setOnClickListener(this);
        btn_login.setOnClickListener(this);

        btn_topleft.setOnClickListener(this);
        btn_topright.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        tvChange.setOnClickListener(this);
        btnGetCaptcha.setOnClickListener(this);
        ivAgreement.setOnClickListener(this);
        tvLink.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
    }

    /**
     * 最后的调用处；
     *
     * @param accessToken
     */
    private void finish(String accessToken) {
        // Delivers the ticket to the constructor callback, then calls onLogin on every registered
        // listener, refreshes the cached user model and closes the screen. In LoginActivity the
        // result is CANCELED for real-name launches and OK for service launches, and no result is
        // set otherwise. Inside any other activity the fragment is popped.
        Log.e(TAG, "LoginFragment finish called!");
        if (callback != null) {
            callback.onTakenTicket(accessToken);
        }
        for (OnLoginCallback callback : callbacks) {
            callback.onLogin();
        }

        UserModelHolder.getInstance().refreshUserModel(mContext);

        Activity activity = getActivity();
        if (activity instanceof LoginActivity) {
            if (isFromRealname) {
                activity.setResult(Activity.RESULT_CANCELED);
            } else if (isFromService) {
                Log.i("Cordova", "setResult for OK");
                activity.setResult(Activity.RESULT_OK);
            }
            Log.e(TAG, "activity finish called!");
            activity.finish();
        } else {
            Log.e(TAG, "LoginFragment popBack, parent Activity is " +
                    activity.getClass().getName());
            popBack();
        }
    }

    /**
     * 按钮点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Hides the keyboard for both fields before handling any tap.
        UIUtil.hideSoftInput(mContext, et_password);
        UIUtil.hideSoftInput(mContext, et_username);
        /**-----登录按钮-----*/
        if (v == btn_login) {
            // Login press: requires a network. It returns silently when both fields are empty;
            // otherwise it names the first missing field.
            if (!isNetwrokAvaiable()) {
                DialogUtil.toast(getActivity(), "网络未连接，请稍后再试");
                return;
            }
            final String username = et_username.getText().toString().trim();
            final String password = et_password.getText().toString().trim();
            if (username.isEmpty() && password.isEmpty()) {
                return;
            }
            if (TextUtils.isEmpty(username)) {
                DialogUtil.toast(mContext, "请输入用户名");
                return;
            }

            if (TextUtils.isEmpty(password)) {
                if (loginMode) {
                    DialogUtil.toast(mContext, "请输入验证码");
                } else {
                    DialogUtil.toast(mContext, "请输入密码");
                }
                return;
            }
            //提示阅读协议
            if (!isAgreed && loginMode) {
                // SMS login is blocked until the agreement is ticked; password login never asks
                // for it.
                mdialog = DialogUtil.singleConfirm(getActivity(), "提示",
                        "请阅读《注册及隐私协议》后勾选同意方可登录",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mdialog != null) {
                                    mdialog.dismiss();
                                }
                            }
                        });
                return;
            }

            // Saves the username for the next prefill. user_info03 records the kind of login: 3
            // for an SMS code, with no stored password, and 1 for a password, with its SHA-1
            // digest in user_info02. Third-party logins write 2.
            SpUtils.putValueToSp(mContext, "user_info01", username);
            String encode = password;
            // 密码、验证码登陆
            if (loginMode) {
                SpUtils.putValueToSp(mContext, "user_info02", "");
                SpUtils.putValueToSp(mContext, "user_info03", 3);
            } else {
                // Only the SHA-1 digest of the password is sent and stored; an SMS code is sent as
                // typed.
                encode = SHA1.getDigestOfString(password.getBytes());
                SpUtils.putValueToSp(mContext, "user_info02", encode);
                SpUtils.putValueToSp(mContext, "user_info03", 1);
            }
            showDialog();

            if (loginMode) {
                // 手机号验证码登录
                String city_code = SpUtils.getStringToSp(getActivity(), "selected_city_code");
                // The city code saved in preferences is sent along with the SMS login.
                UserProxy.getInstance(mContext).smsLoginInfo(username, encode, city_code, new UserProxy.VertifyLoginCallback() {
                    @Override
                    public void onSuccess(String accesTicket) {
                        Log.e("TAGTAGTAG", "onSucces");
                        //记录登陆信息
                        Map<String,Object> body = new HashMap<>();
                        // Records the login through HttpMessageUtils. Its reply reaches
                        // reportBackContent tagged TAG_LOGIN, while getUserInfo carries the login
                        // on independently.
                        body.put(Contants.PROTOCOL_REQ_BODY_DATA.loginName.name(),username);
                        HttpMessageUtils.httpFastLogin(getActivity().getApplicationContext(),TAG_LOGIN,LoginFragment.this,body);
                        getUserInfo(accesTicket);
                    }

                    @Override
                    public void onFailed(String msg) {
                        // Maps failure strings to messages. 600 gives the network toast, and
                        // 900905 and 002003 give the cases noted beside them. Anything else is
                        // LOGIN_FAIL with no code, which shows the wrong-credentials toast.
                        int message = LOGIN_FAIL;
                        switch (msg) {
                            case "600":
                                message = LOGIN_NET_ERROR;
                                break;
                            case "900905":
                                message = LOGIN_ERROR_CAPTCHA;//短信验证码错误
                                break;
                            case "002003":
                                message = LOGIN_ERROR_CHANEL;//账号已被注销
                                break;
                        }
                        mHandler.obtainMessage(message).sendToTarget();
                    }
                });
            } else {
                // 账号密码登录
                UserProxy.getInstance(mContext).vertifyUserLoginInfo(username,
                        encode, "", new UserProxy.VertifyLoginCallback() {
                            @Override
                            public void onSuccess(String accesTicket) {
                                Log.e("TAGTAGTAG", "onSucces");
                                // 记录登陆信息
                                Map<String,Object> body = new HashMap<>();
                                body.put(Contants.PROTOCOL_REQ_BODY_DATA.loginName.name(),username);
                                HttpMessageUtils.httpFastLogin(getActivity().getApplicationContext(),TAG_LOGIN,LoginFragment.this,body);
                                getUserInfo(accesTicket);
                            }

                            @Override
                            public void onFailed(String msg) {
                                Log.e(TAG, "onFailed: " + msg);
                                // Only the network error code, compared as a string, gets its own
                                // message; every other failure becomes LOGIN_FAIL.
                                int message = LOGIN_FAIL;
                                String net_error = Integer.toString(ServerAgentStatus.CODE_NETWORK_ERROR);
                                if (msg.equals(net_error)) {
                                    message = LOGIN_NET_ERROR;
                                }
                                mHandler.obtainMessage(message).sendToTarget();
                            }
                        });
            }

        }
        /**-----微博-----*/
        else if (v == iv_weibo) {
            // Sina login: cached thirdInfo goes straight to server verification. A still-valid
            // token skips authorization and fetches the profile. Otherwise authorization starts
            // and onComplete(Bundle) continues the flow.
            if (!isNetwrokAvaiable()) {
                DialogUtil.toast(getActivity(), "网络未连接，请稍后再试");
                return;
            }
            if (useThirdInfoCache && thirdInfo != null) {
                veryfifyThirdLogin();
            } else if (OauthHelper.isAuthenticatedAndTokenNotExpired(mContext, SHARE_MEDIA.SINA)) {
                showDialog();
                platform = SHARE_MEDIA.SINA;
                mController.getPlatformInfo(mContext, SHARE_MEDIA.SINA, this);
            } else {
                platform = SHARE_MEDIA.SINA;
                mController.doOauthVerify(mContext, SHARE_MEDIA.SINA, this);
            }
        }
        /**-----qq-----*/
        else if (v == iv_qq) {
            if(!isNetwrokAvaiable()){
                DialogUtil.toast(getActivity(), "网络未连接，请稍后再试");
                return;
            }

            // Shows the install prompt when the client is missing. A failed check stays in effect
            // until the installer resets the flag.
            if (!isQQInstalled || !qqSsoHandler.isClientInstalled()) {
                isQQInstalled = false;
                installAlert("提示", "您没有安装QQ，是否需要安装?", qqInstaller);
                return;
            }

            if (useThirdInfoCache && thirdInfo != null) {
                veryfifyThirdLogin();
            } else {
                boolean timeValidate = true;
                // Debounce: a tap within DELAY ms of the last QQ authorization start is dropped.
                // With the last start at 10000 ms, a tap at 10400 ms gives 400 <= 500 and is
                // ignored; a tap at 10600 ms proceeds.
                if (SystemClock.elapsedRealtime() - qqLastDoauther <= DELAY) {
                    timeValidate = false;
                }

                if (timeValidate) {
                    platform = SHARE_MEDIA.QQ;
                    mController.doOauthVerify(mContext, SHARE_MEDIA.QQ, this);
                    // The timestamp is taken after the call returns, so the window is measured
                    // from the end of doOauthVerify.
                    qqLastDoauther = SystemClock.elapsedRealtime();
                }
            }

        }
        /**-----微信-----*/
        else if (v == iv_weixin) {
            if(!isNetwrokAvaiable()){
                DialogUtil.toast(getActivity(), "网络未连接，请稍后再试");
                return;
            }

            if (!isWXInstalled || !wxHandler.isClientInstalled()) {
                isWXInstalled = false;
                installAlert("提示", "您没有安装微信，是否需要安装?", weixinInstaller);
                return;
            }

            // As with Sina, a valid stored WeChat token jumps to getPlatformInfo; only a fresh
            // authorization is debounced.
            if (useThirdInfoCache && thirdInfo != null) {
                veryfifyThirdLogin();
            } else if (OauthHelper.isAuthenticatedAndTokenNotExpired(mContext, SHARE_MEDIA.WEIXIN)) {
                showDialog();
                platform = SHARE_MEDIA.WEIXIN;
                mController.getPlatformInfo(mContext, SHARE_MEDIA.WEIXIN, this);
            } else {
                boolean timeValidate = true;
                if (SystemClock.elapsedRealtime() - wxLastDoauther <= DELAY) {
                    timeValidate = false;
                }

                if (timeValidate) {
                    platform = SHARE_MEDIA.WEIXIN;
                    mController.doOauthVerify(mContext, SHARE_MEDIA.WEIXIN, this);
                    wxLastDoauther = SystemClock.elapsedRealtime();
                }
            }

        }
        /**-----注册-----*/
        else if (v == btn_topright) {
            // ZHANGJIAGANG opens RegistTypeActivity; every other city replaces this fragment with
            // RegistFragment.
            if (AppConfig.CITYLIST.ZHANGJIAGANG == AppConfig.CURRENT_CITY) {
                gotoRegistTypeActivity();
            } else {
                initRegistFragment();
            }

        }
        /**-----忘记密码-----*/
        else if (v == tvForgetPassword) {
            toForgetPassword();

        }
        /**-----其他登录方式-----*/
        else if (v == tvChange) {
            // Switches between password and SMS login with the same layout as findView. Clearing
            // the field keeps a value typed for one mode from being sent in the other.
            loginMode = !loginMode;
            if (!loginMode) {
                tvForgetPassword.setVisibility(View.VISIBLE);
                tvChange.setText("短信验证登录");
                btn_login.setText("登录");
                captcha_panel.setVisibility(View.GONE);
                iv_pass.setImageResource(ResUtil.getResofR(mContext).getDrawable(
                        "icon_password"));
                et_password.setText("");
                agreement_panel.setVisibility(View.GONE);
                et_password.setHint("密码");
                et_password.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                UIUtil.hideSoftInput(mContext, et_password);
            } else {
                tvForgetPassword.setVisibility(View.GONE);
                tvChange.setText("账号密码登录");
                btn_login.setText("验证并登录");
                captcha_panel.setVisibility(View.VISIBLE);
                agreement_panel.setVisibility(View.VISIBLE);
                iv_pass.setImageResource(ResUtil.getResofR(mContext).getDrawable(
                        "icon_capa"));
                et_password.setText("");
                et_password.setHint("验证码");
                et_password.setInputType(InputType.TYPE_CLASS_NUMBER);
                UIUtil.hideSoftInput(mContext, et_password);
            }

        }
        /**-----返回-----*/
        else if (v == btn_topleft) {
            // Back: the resend countdown stops before leaving. The results here are the reverse of
            // finish: OK for real-name launches and CANCELED for service launches. The constructor
            // callback is told the login was cancelled.
            if(countDownTimer!=null){
                countDownTimer.cancel();
            }
            Activity activity = getActivity();
            if (activity instanceof LoginActivity) {
                if (isFromRealname) {
                    activity.setResult(Activity.RESULT_OK);
                } else if (isFromService) {
                    activity.setResult(Activity.RESULT_CANCELED);
                }
                activity.finish();
            } else {
                popBack();
            }
            if (callback != null) {
                callback.onLoginCancel();
            }
        }
        /**-----获取验证码-----*/
        else if (v == btnGetCaptcha) {
            // Code request: an empty field does nothing. The number must be 11 characters long and
            // pass CommonUtil.isMobileNO, and a network must be available.
            if (et_username.getText().length() > 0) {
                if (et_username.getText().length() != 11) {
                    DialogUtil.toast(mContext, "手机号码输入有误哦");
                } else {
                    if (!CommonUtil.isMobileNO(et_username.getText().toString())) {
                        DialogUtil.toast(getActivity(), "短信罢工了，请稍后再试下");
                        return;
                    }
                    if(!isNetwrokAvaiable()){
                        DialogUtil.toast(getActivity(), "网络未连接，请稍后再试");
                        return;
                    }
                    boolean isSameDay;
                    String tag_time= "login_verify_send_time";
                    String time = SpUtils.getStringToSp(getActivity(), tag_time);
                    // Daily limit: on the stored day, a count of 10 or more blocks the request. A
                    // count of 9 allows a tenth send, CAPTCHA_GET_SUCCESS then raises it to 10,
                    // and the next tap is refused. On a new day the date and count are reset
                    // first.
                    isSameDay = DateUtil.isSameDay(time);
                    boolean flag_allow_send = true;
                    if (isSameDay) {
                        int count = SpUtils.getIntToSp(getActivity(), "login_verify_send_count", 0);
                        if (count >= 10) {
                            flag_allow_send = false;
                        }
                    } else {
                        SpUtils.putValueToSp(getActivity(), "login_verify_send_time", DateUtil.getCurrentDateStr());
                        SpUtils.putValueToSp(getActivity(), "login_verify_send_count", 0);
                    }
                    if (flag_allow_send) {
                        mdialog = DialogUtil.showProgress(getActivity(), "提交中");
                        GetCaptcha();
                    } else {
                        DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试或用密码登录");
                    }
                }
            }
        }
        /**-----点击是否同意协议-----*/
        else if (v == ivAgreement) {
            setAgreeState();
        }
        /**-----打开协议-----*/
        else if (v == tvLink) {
            toAgreement();
        }
    }

    /**
     * Opens the registration type chooser as a separate activity instead of a fragment.
     */
    private void gotoRegistTypeActivity() {
        Intent intent = new Intent(getContext(), RegistTypeActivity.class);
        startActivity(intent);
    }

    private void toAgreement() {
        // Pushes the agreement text onto this screen's stack, so back returns to login.
        AgreementFragment fragment = new AgreementFragment(true);
        pushFragment(fragment);
    }

    /**
     * 获取用户的基本信息（包括头像，昵称等展示用的信息）
     *
     * @param accesTicket
     */
    final void getUserInfo(final String accesTicket) {
        // Fetches display details for the ticket. Success posts LOGIN_SUCCESS with the ticket, and
        // 5555 leads to the nickname screen. Other codes post LOGIN_FAIL with the code boxed as an
        // Integer, which the handler casts back.
        UserProxy.getInstance(mContext).getUserDetailInfo(accesTicket, new UserProxy.UserOperationCallback() {

            @Override
            public void onSuccess() {
                mHandler.obtainMessage(LOGIN_SUCCESS, accesTicket).sendToTarget();
            }

            @Override
            public void onFailed(int errorCode) {
                if (errorCode == 5555) {
                    mHandler.obtainMessage(LOGIN_FAIL_NO_NICKNAME).sendToTarget();
                } else {
                    mHandler.obtainMessage(LOGIN_FAIL, errorCode).sendToTarget();
                }
            }
        });

    }

    /**
     * 获取验证码回调
     */
    private class GetCaptchacallback implements UserProxy.getCaptchaCallback {

        @Override
        public void onSuccess() {
            // Hands the result to mHandler, so the button and timer change in handleMessage.
            mHandler.obtainMessage(CAPTCHA_GET_SUCCESS).sendToTarget();
        }

        @Override
        public void onFailed(int errorCode) {
            // 500501 shows the daily-limit message; any other code shows the generic send failure.
            if (errorCode == 500501) {
                mHandler.obtainMessage(CAPTCHA_MAX_COUNT_ERROR).sendToTarget();

            } else {
                mHandler.obtainMessage(CAPTCHA_GET_ERROR).sendToTarget();
            }
        }
    }

    /**
     * Restores the code button when the countdown ends: enabled, blue and with its original label.
     */
    private void resetGetVerifyCodeButton() {
        btnGetCaptcha.setEnabled(true);
        btnGetCaptcha
                .setTextColor(getResources().getColor(
                        ResUtil.getResofR(mContext).getColor("text_title_blue")));
        btnGetCaptcha.setText("获取验证码");
    }

    /**
     * Current resend timer. It is replaced on each successful send and cancelled on back and on
     * destroy.
     */
    private VerifyCountDownTimer countDownTimer;

    /**
     * Shows the remaining seconds on the code button. millisUntilFinished of 42500 shows 42,
     * because the division by 1000 truncates.
     */
    class VerifyCountDownTimer extends CountDownTimer {

        public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Checks for null because a tick may arrive when the button reference is not set.
            if (btnGetCaptcha != null) {
                btnGetCaptcha.setText("已发送(" + (millisUntilFinished / 1000) + ")");
            }

        }

        @Override
        public void onFinish() {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            if (btnGetCaptcha != null) {
                resetGetVerifyCodeButton();
            }
        }

    }

    /**
     * Cancelling the timer stops further ticks from touching btnGetCaptcha after the fragment is
     * gone.
     */
    @Override
    public void onDestroy() {
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Confirm action of the QQ prompt. It starts UpdateService to download the client with a name,
     * icon, file name and download type 1, closes the prompt, and sets isQQInstalled back so the
     * next tap checks the client again.
     */
    private final Installer qqInstaller = new Installer() {

        @Override
        public void onClick(View v) {
            Activity activity = getActivity();
            Intent intent = new Intent(activity, UpdateService.class);
            intent.putExtra(UpdateService.DOWNLOAD_URL, qq_address);
            intent.putExtra(UpdateService.DOWNLOAD_APP_NAME, "QQ");
            intent.putExtra("download_icon", ResUtil.getResofR(mContext).getDrawable("qq_login"));
            intent.putExtra(UpdateService.DOWNLOAD_FILE_NAME, "mobileqq_android.apk");
            intent.putExtra("download_type", 1);
            activity.startService(intent);
            dismiss();
            isQQInstalled = true;
        }
    };

    /**
     * WeChat counterpart of qqInstaller with download type 2; afterwards isWXInstalled is reset so
     * the next tap asks the SDK again.
     */
    private final Installer weixinInstaller = new Installer() {

        @Override
        public void onClick(View v) {
            Activity activity = getActivity();
            Intent intent = new Intent(activity, UpdateService.class);
            intent.putExtra(UpdateService.DOWNLOAD_URL, wx_address);
            intent.putExtra(UpdateService.DOWNLOAD_APP_NAME, "微信");
            intent.putExtra("download_icon", ResUtil.getResofR(mContext).getDrawable("weixin_login"));
            intent.putExtra(UpdateService.DOWNLOAD_FILE_NAME, "weixin610android540.apk");
            intent.putExtra("download_type", 2);
            activity.startService(intent);
            dismiss();
            isWXInstalled = true;
        }
    };

    /**
     * elapsedRealtime of the last authorization start for each platform; reset to 0 in onResume.
     */
    private long qqLastDoauther;
    private long wxLastDoauther;

    /**
     * Base for the install confirm actions. It holds the dialog created by installAlert, so both
     * buttons can close it and clear hasDialog.
     */
    private abstract class Installer implements View.OnClickListener {

        Dialog dialog;

        void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
                hasDialog = false;
            }
        }
    }

    /**
     * Download locations handed to UpdateService.
     */
    static final String qq_address = "http://sqdd.myapp.com/myapp/qqteam/AndroidQQ/mobileqq_android.apk";
    static final String wx_address = "http://dldir1.qq.com/weixin/android/weixin610android540.apk";
    /**
     * True while an install prompt is open; it blocks a second prompt from repeated taps.
     */
    private boolean hasDialog;

    /**
     * Shows at most one confirm dialog. The installer is the confirm button and the other button
     * only dismisses. The dialog is stored on the installer before hasDialog is set, so dismiss
     * can find it.
     */
    private final void installAlert(String title, String message, Installer installer) {
        if (hasDialog) {
            return;
        }

        installer.dialog = DialogUtil.confirm(mContext, title, message, installer,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        installer.dismiss();
                    }
                });
        hasDialog = true;
    }

    /**
     * 根据不同的requestCode, 获取特定的UMSsoHandler
     *
     * @param requestCode
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the SSO handler registered for the request code, which completes
        // QQ or WeChat authorization and leads to onComplete(Bundle). Unknown request codes are
        // ignored.
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private UMQQSsoHandler qqSsoHandler;
    private UMWXHandler wxHandler;

    /**
     * 登出
     *
     * @param platform
     */
    void logout(final SHARE_MEDIA platform) {
        // Removes the stored authorization for the platform and shows the outcome in a toast.
        // Status 200 counts as success; any other status is shown in brackets.
        mController.deleteOauth(getActivity(), platform,
                new SocializeListeners.SocializeClientListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(int status, SocializeEntity entity) {
                        String showText = "解除" + platform.toString() + "平台授权成功";
                        if (status != 200) {
                            showText = "解除" + platform.toString() + "平台授权失败[" + status
                                    + "]";
                        }
                        DialogUtil.toast(mContext, showText);
                    }
                });
    }

    /**
     * 授权回调
     *
     * @param value
     * @param platform
     */
    @Override
    public void onComplete(Bundle value, SHARE_MEDIA platform) {
        // Authorization result; the keys are only logged. Sina needs a non-empty uid before the
        // profile is fetched. Other platforms fetch at once and store the bundle's access_token
        // and openid under the WEIXIN_ preference keys, which veryfifyThirdLogin reads back when
        // its fields are empty.
        Set<String> keys = value.keySet();
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            builder.append(key + ";");
        }
        Log.d(TAG, "value keys: " + builder.toString());

        if (platform == SHARE_MEDIA.SINA) {
            String uid = value.getString("uid");
            if (uid != null && !TextUtils.isEmpty(uid)) {
                DialogUtil.toast(mContext, "授权成功.");
                showDialog();
                mController.getPlatformInfo(mContext, platform, this);
            } else {
                DialogUtil.toast(mContext, "授权失败");
            }
        } else {
            showDialog();
            Log.e(TAG, "授权完成！准备获取用户信息");
            mController.getPlatformInfo(mContext, platform, this);
            //获取传过来的token和openid;
            accessToken = value.getString("access_token");
            openid = value.getString("openid");
            SpUtils.putValueToSp(mContext, "WEIXIN_TOKEN", accessToken);
            SpUtils.putValueToSp(mContext, "WEIXIN_OPENID", openid);
        }
    }

    private String accessToken;
    private String openid;

    /**
     * 获得第三方平台信息
     */
    @Override
    public void onComplete(int status, Map<String, Object> info) {
        // Profile result: status 200 with data is stored in thirdInfo and starts server
        // verification. Anything else only closes the progress dialog.
        if (status == 200 && info != null) {
            thirdInfo = info;// 第三方平台信息
            StringBuilder builder = new StringBuilder();
            Set<String> keys = info.keySet();
            for (String key : keys) {
                builder.append(key + ";");
            }
            Log.d(TAG, "info keys: " + builder.toString());
            // 获取数据后去第三方登录
            veryfifyThirdLogin();
        } else {
            Log.d(TAG, "发生错误：" + status);
            if (mdialog != null) {
                mdialog.dismiss();
            }
        }
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    @Override
    public void onError(SocializeException e, SHARE_MEDIA platform) {
        // Authorization errors are only logged; no dialog is closed here.
        Log.e(TAG, platform.name() + " : " + e.toString());
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {

    }

    /**
     * 第三方登录
     */
    private void veryfifyThirdLogin() {
        // For non-Sina platforms with no token in memory, the token and openid are read back from
        // preferences. WeChat uses vertifyWeiXinLogin and returns. The others take the token from
        // thirdInfo or the remembered one and send a platform tag: 01 for Sina, 02 for QQ.
        if (this.platform != SHARE_MEDIA.SINA && accessToken == null) {
            accessToken = SpUtils.getStringToSp(mContext, "WEIXIN_TOKEN");
            openid = SpUtils.getStringToSp(mContext, "WEIXIN_OPENID");
        }
        String platform_tag = "";
        String token;
        if (this.platform == SHARE_MEDIA.WEIXIN) {
            UserProxy.getInstance(mContext).vertifyWeiXinLogin(accessToken, openid,
                    SpUtils.getStringToSp(mContext, "selected_city_code"),
                    new UserProxy.VertifyLoginCallback() {
                        @Override
                        public void onSuccess(String accessTicket) {
                            // The literal string null as the ticket means no phone number is
                            // bound, which opens the binding screen.
                            if (accessTicket.equals("null")) {
                                mHandler.sendEmptyMessage(BIND_PHONE_NUMBER);
                            } else {
                                // user_info03 is 2 for a third-party login, and third_platform
                                // records which platform was used.
                                SpUtils.putValueToSp(mContext, "user_info03", 2);
                                SpUtils.putValueToSp(mContext, "third_platform", SHARE_MEDIA
                                        .WEIXIN.name());
                                Log.d(TAG, "第三方登录：onSuccess");
                                // 第三方登录成功后在去
                                getUserInfo(accessTicket);
                            }
                        }

                        @Override
                        public void onFailed(String msg) {
                            Log.d(TAG, "第三方登录：onFailed, " + msg);

                            mHandler.obtainMessage(THIRD_LOGIN_FAIL)
                                    .sendToTarget();
                        }
                    });
            return;
        } else {
            // thirdInfo must be set here. Its access_token takes priority, then the remembered
            // token, then an empty string.
            Object obj = thirdInfo.get("access_token");
            if (obj != null) {
                token = obj.toString();
            } else {
                token = accessToken != null ? accessToken : "";
            }
        }
        if (this.platform == SHARE_MEDIA.SINA) {
            openid = null;
            platform_tag = "01";
        } else if (this.platform == SHARE_MEDIA.QQ) {
            openid = "YOUR_QQ_APP_ID";
            platform_tag = "02";
        } else if (this.platform == SHARE_MEDIA.WEIXIN) {
            if (openid == null) {
                openid = thirdInfo.get("openid").toString();
            }
            platform_tag = "03";
        } else {
            // Any platform other than the handled ones throws.
            throw new NullPointerException("platform is null");
        }
        showDialog();
        UserProxy.getInstance(mContext).vertifyUserThirdLogin(token,
                platform_tag, openid,
                SpUtils.getStringToSp(mContext, "selected_city_code"),
                new UserProxy.VertifyLoginCallback() {

                    @Override
                    public void onSuccess(String accessTicket) {
                        // 用户名登陆缓存清空
                        SpUtils.putValueToSp(mContext, "user_info01", "");
                        SpUtils.putValueToSp(mContext, "user_info03", 2);
                        SpUtils.putValueToSp(mContext, "third_platform", platform.name());
                        Log.d(TAG, "第三方登录：onSuccess");
                        // 第三方登录成功后在去
                        getUserInfo(accessTicket);
                    }

                    @Override
                    public void onFailed(String msg) {
                        Log.d(TAG, "第三方登录：onFailed, " + msg);

                        mHandler.obtainMessage(THIRD_LOGIN_FAIL).sendToTarget();
                    }
                });
    }

    /**
     * Shared by the progress and confirm dialogs; most handler cases dismiss it.
     */
    private Dialog mdialog;

    /**
     * Opens a progress dialog only when none is showing, so repeated calls during one login keep a
     * single dialog.
     */
    private void showDialog() {
        if (mdialog == null || !mdialog.isShowing()) {
            mdialog = DialogUtil.showProgress(getActivity(), "登录中");
        }
    }

    /**
     * Replaces this fragment without adding to the back stack. commitAllowingStateLoss lets the
     * transaction run even after state has been saved.
     */
    private void initRegistFragment() {
        RegistFragment regist = new RegistFragment();
        FragmentTransaction trans = getActivity().getSupportFragmentManager()
                .beginTransaction();
        trans.replace(ResUtil.getResofR(mContext).getId("fragment_container"),
                regist);
        trans.commitAllowingStateLoss();
    }

    private void toForgetPassword() {
        ForgetPasswordFragment forgetPasswordFragment = new ForgetPasswordFragment();
        FragmentTransaction trans = getActivity().getSupportFragmentManager()
                .beginTransaction();
        // Added to the back stack under loginfragment, so back returns to this screen.
        trans.addToBackStack("loginfragment");
        trans.replace(ResUtil.getResofR(mContext).getId("fragment_container"),
                forgetPasswordFragment);
        trans.commitAllowingStateLoss();
    }

    @Override
    public void reportBackContent(ResponseContentTamplate mContentTamplate) {
        // Handles replies to HttpMessageUtils requests. An empty or missing rtnCode is ignored,
        // and any code other than 000000 is dropped. A fast-login reply stores the session id and
        // usn, and requests the process data if no card code is saved. That reply, tagged
        // TAG_GET_PREOCESS, saves cardFaceNo under ADF_SMK_CODE.
        String rtnCode = (String) mContentTamplate.getInMapHead(
                Contants.PROTOCOL_RESP_HEAD.rtnCode.name());
        if ("".equals(rtnCode)||rtnCode==null) {
            return;
        }
        if (!"000000".equals(rtnCode)) {
            mContentTamplate.getInMapHead(Contants.PROTOCOL_RESP_HEAD.rtnMsg.name());
        } else {//成功
            if (mContentTamplate.getResponseCode().equals(TAG_LOGIN)) {
                UserSession.getInstance().setSessionId((String) mContentTamplate.getData());
                String usn = (String) mContentTamplate.getUserData();
                Log.v("hce-usn", usn);
                PreferencesUtils.getInstance().saveString(rootView.getContext(), Contants.TAG_SP,
                        Contants.PREFERENCES_KEY.usn.name(), usn);
                String smkCode = PreferencesUtils.getInstance().takeString(rootView.getContext(), Contants.ADF_SMK_CODE, Contants.DF_CODE);
                if ("".equals(smkCode)||smkCode==null) {
                    HttpMessageUtils.httpGetProcess(rootView.getContext(), TAG_GET_PREOCESS, this);
                }
            } else if (mContentTamplate.getResponseCode().equals(TAG_GET_PREOCESS)) {
                String dataKey = "cardFaceNo";
                String cardFaceNo = (String) mContentTamplate.getInMapData(dataKey);
                PreferencesUtils.getInstance().saveString(rootView.getContext(), Contants.ADF_SMK_CODE,
                        Contants.DF_CODE, cardFaceNo);
            }
        }
    }

    @Override
    public String getUmsAgentPageName() {
        return null;
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Listener registered through registerLoginCallback. finish calls onLogin after the
     * constructor callback has received the ticket.
     */
    public static  interface OnLoginCallback {
        void onLogin();
    }

}
