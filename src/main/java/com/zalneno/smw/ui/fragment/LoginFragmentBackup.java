/*
 * Runs a login screen that signs a user in either by username and SHA-1 hashed password or through
 * Sina Weibo, QQ or WeChat using the Umeng social SDK. A verified login calls getUserInfo, whose
 * callback posts to mHandler; LOGIN_SUCCESS reports the ticket to a Cordova callback and queues
 * ALERT_SUCCESS, which calls finish to notify the constructor callback and every registered
 * OnLoginCallback before closing the activity or popping the fragment. Password login also fires a
 * fast-login HTTP request whose response lands in reportBackContent, which stores a session id and
 * may chain a card-face-number request. findView must run before setListener, because setListener
 * dereferences the views and platform handlers that findView assigns.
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
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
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

import com.zalneno.hce.common.UserSession;
import com.zalneno.hce.http.protocol.IContentReportor;
import com.zalneno.hce.http.protocol.ResponseContentTamplate;
import com.zalneno.hce.utils.Contants;
import com.zalneno.hce.utils.HttpMessageUtils;
import com.zalneno.hce.utils.PreferencesUtils;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.plugin.DFHPlugin;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.service.module.UserModelHolder;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.PointActivity;
import com.zalneno.smw.ui.widget.ClearEditText;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.ui.widget.PointPopupWindow;
import com.zalneno.smw.update.UpdateService;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SHA1;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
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

public class LoginFragmentBackup extends BaseFragment implements IContentReportor, View.OnClickListener,
        SocializeListeners.UMAuthListener, SocializeListeners.UMDataListener {
    /**
     * Tag passed to every Log call in this class.
     */
    private static final String TAG = "BaseAgent";
    /**
     * Minimum gap in milliseconds between two OAuth launches for QQ or WeChat, measured with
     * SystemClock.elapsedRealtime; taps at 1000 and 1300 ms differ by 300, which is not over 500,
     * so the second tap is ignored.
     */
    private static final long DELAY = 500;

    /**
     * Message codes for mHandler: callbacks post these instead of touching views, so dialogs,
     * toasts and navigation run in handleMessage on the thread that created the fragment.
     */
    private static final int LOGIN_SUCCESS = 1001;
    private static final int LOGIN_FAIL = 1002;
    private static final int THIRD_LOGIN_SUCCESS = 1003;
    static final int THIRD_LOGIN_FAIL = 1004;
    private static final int LOGIN_NET_ERROR = 1005;
    private static final int LOGIN_FAIL_NO_NICKNAME = 1006;// 登陆成功但无昵称，需要弹出修改昵称页面的

    /**
     * GET_POINT_SUCCESS expects the position in arg1, the point difference in arg2 and the access
     * ticket in obj.
     */
    private static final int GET_POINT_SUCCESS = 1007;
    private static final int ALERT_SUCCESS = 1008;

    private static final int BIND_PHONE_NUMBER = 1009;

    /**
     * Static, so it is shared by every instance and outlives any one fragment; finish walks it in
     * insertion order with a fail-fast iterator, so onLogin implementations must not register or
     * remove callbacks while it runs.
     */
    private static final List<OnLoginCallback> callbacks = new LinkedList<OnLoginCallback>();

    /**
     * Request tag for the fast-login call; reportBackContent matches getResponseCode against it to
     * tell which response arrived.
     */
    public static String TAG_LOGIN = "tag_login";

    /**
     * Request tag for the card-face-number call chained from the fast-login response in
     * reportBackContent.
     */
    public static String TAG_GET_PREOCESS = "tag_get_process";

    /**
     * 微信
     */
    static final String wx_address = "http://dldir1.qq.com/weixin/android/weixin610android540.apk";
    /**
     * Download addresses handed to UpdateService by qqInstaller and weixinInstaller when the
     * client app is missing.
     */
    static final String qq_address = "http://sqdd.myapp.com/myapp/qqteam/AndroidQQ/mobileqq_android.apk";

    /** 整个登录
     界面 */
    private View ll;
    /**
     * View fields below are all assigned in findView by resource name through ResUtil and stay
     * null until it runs.
     */
    ClearEditText et_username;
    ClearEditText et_password;
    Button btn_login;
    TextView tvForgetPassword;
    ImageView ivContent, iv_qq, iv_weibo, iv_weixin;
    public TextView tv_welcome;
    public LinearLayout llTitlebar;
    public View topbar;
    public View topLine;
    public TextView tvTitle;
    public NumButton btn_topleft;
    public NumButton btn_topright;

    /**
     * Made invisible in findView for any city other than AppConfig.CITYLIST.DEFAULT.
     */
    public LinearLayout third_panel;
    
    /**
     * Token and openid from the QQ or WeChat OAuth result; onComplete(Bundle) also persists them
     * under WEIXIN_TOKEN and WEIXIN_OPENID, and veryfifyThirdLogin reloads them from there when
     * accessToken is null.
     */
    private String accessToken;
    private String openid;

    /**
     * Single Umeng controller used for OAuth, profile fetches, deauthorising and SSO result
     * lookup, so all of them share one SDK configuration.
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");//友盟社会化sdk
    private UMQQSsoHandler qqSsoHandler;
    private UMWXHandler wxHandler;
    /**
     * Platform of the current third-party attempt, set before each doOauthVerify or
     * getPlatformInfo; veryfifyThirdLogin branches on it and throws when it matches none of the
     * three platforms.
     */
    private SHARE_MEDIA platform;
    /**
     * The login button is made clickable only while both flags are true; the two TextWatchers keep
     * them in step with the fields.
     */
    private boolean isUserNameOk = false;
    private boolean isPswOk = false;
    /**
     * When true and thirdInfo holds a profile, tapping a platform icon skips OAuth and goes
     * straight to veryfifyThirdLogin.
     */
    private boolean useThirdInfoCache = false;
    /**
     * Latest profile map from onComplete(int, Map), read by veryfifyThirdLogin for the
     * access_token entry.
     */
    private Map<String, Object> thirdInfo;
    
    /**
     * Once set false the install prompt appears without asking the SSO handler again; an installer
     * click sets it back to true so the next tap re-checks the client.
     */
    private boolean isQQInstalled = true;
    private boolean isWXInstalled = true;
    
    /**
     * Set from the TO_LOGIN or not_clear_data extras; when true, ALERT_SUCCESS skips the success
     * toast.
     */
    private boolean isToLogin = false;

    /**
     * These two flags pick the activity result: finish sets CANCELED for realname and OK for
     * service, while the close button sets OK for realname and CANCELED for service; realname wins
     * when both are set.
     */
    private boolean isFromRealname = false;
    private boolean isFromService = false;
    /**
     * Constructor of LoginFragment
     */
    public LoginFragmentBackup() {
        super();
    }

    /**
     * The callback receives the ticket in finish and onLoginCancel when the close button is
     * tapped.
     */
    public LoginFragmentBackup(AccessTicketProxy.OnAccessTicketAvaible callback) {
        super();
        this.callback = callback;
    }

    /**
     * 添加登陆的回调，登陆成功时调用，执行登陆信息回掉
     * 注意添加的必须不是重复的{@link #equals(Object)}
     * @param callback 登陆的回调
     */
    public static void registerLoginCallback(OnLoginCallback callback) {
        // contains uses equals, so a callback equal to one already listed is skipped; null is
        // ignored.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * 移除登陆回调接口
     * @param callback 登陆回调接口
     */
    public static void removeLoginCallback(OnLoginCallback callback) {
        // remove also goes by equals and drops only the first matching entry.
        if (callback != null) {
            callbacks.remove(callback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Turns on the SDK's global debug logging flag, which affects every Umeng user in the
        // process.
        com.umeng.socialize.utils.Log.LOG = true;

        //是否从其他地方过来登录
        Intent getIntent = getActivity().getIntent();
        // Extras default to false, so an intent with none of them counts as a plain login.
        isToLogin = getIntent.getBooleanExtra("TO_LOGIN", false) || getIntent.getBooleanExtra("not_clear_data", false);
        isFromRealname = getIntent.getBooleanExtra("CLOSE_REALNAME",false);
        isFromService = getIntent.getBooleanExtra("from_service", false);
        Log.i("Cordova", "isFromService = " + isFromService);
        // The layout is found by name through ResUtil; the view is kept in ll because findView and
        // reportBackContent look things up from it, and attachToRoot is false because the fragment
        // manager attaches it.
        return ll = inflater.inflate(ResUtil.getResofR(mContext).getLayout("login_fragment"), container, false);
}

    @Override
    public void onResume() {
        super.onResume();
        // Resetting the debounce timestamps means a tap right after returning, for example from
        // the QQ or WeChat app, is never swallowed: elapsedRealtime minus 0 is far above 500.
        qqLastDoauther = 0;
        wxLastDoauther = 0;
    }

    /**
     * Binds the push alias to the active account's user id, or to "" when no account is active,
     * then uploads device id, OS version and Wi-Fi MAC address with type "1".
     */
    private void uploadBaseInfo(){
        UserModel model = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
        String userId = model!=null?model.getmUserid():"";
        PushManager.getInstance().bindAlias(mContext.getApplicationContext(), userId);// 绑定别名
        String deviceID = CommonUtil.getDeviceID(mContext);
        String clientOSVer = CommonUtil.getSdkVersion(getActivity());
        WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        final String mac = wifiInfo.getMacAddress();
        SpUtils.getStringToSp(getActivity(), "BAIDU_PUSH_CHANNEL_ID");
        UserProxy.getInstance(getActivity()).uploadDeviceData(
                userId, deviceID, "1", mac, clientOSVer);
    }

    /**
     * Opens the nickname fragment with SET_OR_CHANGE_NICKNAME 0; reached through
     * LOGIN_FAIL_NO_NICKNAME when the detail call reports code 5555.
     */
    private void startUpdateNickName() {
        UpdateNicknameFragment frag = new UpdateNicknameFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("SET_OR_CHANGE_NICKNAME", 0);
        frag.setArguments(bundle);
        pushFragment(frag);
    }

    /**
     * Registers the QQ and WeChat SSO handlers with the SDK; onClick calls isClientInstalled on
     * them, so this must have run before any icon is tapped.
     */
    private void configPlatforms() {

        // 添加QQ支持
        qqSsoHandler = new UMQQSsoHandler(getActivity(), AppConfig.QQ_APP_ID, AppConfig.QQ_appsecret);
        qqSsoHandler.addToSocialSDK();

        // 添加微信支持
        wxHandler = new UMWXHandler(getActivity(), AppConfig.WeiXin_APP_ID, AppConfig.WeiXin_appsecret);
        wxHandler.addToSocialSDK();
        wxHandler.setRefreshTokenAvailable(false);
    }

    @Override
    protected void findView() {
        // Every id is resolved by name via ResUtil, and ll must already be inflated by
        // onCreateView.
        llTitlebar = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("top_title"));
        third_panel = (LinearLayout)ll.findViewById(ResUtil.getResofR(mContext).getId("third_panel"));
        llTitlebar.setBackgroundResource(0);
        tvTitle = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
        tvTitle.setText("登录");
        tvTitle.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("white")));
        tv_welcome = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tv_welcome"));
        tv_welcome.setText("欢迎来到" + AppConfig.localWelcomeContent);
        btn_topleft = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
        btn_topleft.setText("");
        btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("ic_close_app"));
        btn_topright = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
        btn_topright.setText("    注册");
        btn_topright.setTextColor(Color.WHITE);
        btn_topright.setVisibility(View.VISIBLE);
        et_username = (ClearEditText) ll.findViewById(ResUtil.getResofR(mContext).getId("et_username"));
        // Prefills the username last saved by a password login; the TextWatchers are attached
        // later in setListener, so setText here does not fire them and isUserNameOk is seeded by
        // hand.
        String username = SpUtils.getStringToSp(mContext, "user_info01");
        et_username.setText(username);
        et_username.setClearIconVisible(username.length() > 0);
        et_username.setSelection(username.length());
        isUserNameOk = !username.isEmpty();
        et_password = (ClearEditText) ll.findViewById(ResUtil.getResofR(mContext).getId("et_password"));
        tvForgetPassword = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tvForgetPassword"));
        ivContent = (ImageView) ll.findViewById(ResUtil.getResofR(mContext).getId("ivContent"));
        ivContent.setImageResource(ResUtil.getResofR(mContext).getDrawable(AppConfig.localloginic));
        iv_weixin = (ImageView) ll.findViewById(ResUtil.getResofR(mContext).getId("iv_weixin"));
        iv_qq = (ImageView) ll.findViewById(ResUtil.getResofR(mContext).getId("iv_qq"));
        // QQ is hidden for the default city, while every other city hides the whole third-party
        // panel.
        if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.DEFAULT) iv_qq.setVisibility(View.INVISIBLE);
        else third_panel.setVisibility(View.INVISIBLE);
        iv_weibo = (ImageView) ll.findViewById(ResUtil.getResofR(mContext).getId("iv_weibo"));
        btn_login = (Button) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_login"));
        // The button starts disabled even with a prefilled username, because isPswOk stays false
        // until the password field changes.
        btn_login.setClickable(false);
        topbar = (View) ll.findViewById(ResUtil.getResofR(mContext).getId("layout_top"));
        topbar.setBackgroundResource(0);
        topLine = ll.findViewById(ResUtil.getResofR(mContext).getId("top_bar_driver"));
        topLine.setVisibility(View.GONE);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        RelativeLayout rlHead = (RelativeLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("rlHead"));
        // The header takes 4.3/13.3 and the input area 5.3/13.3 of the display height; on a 1330
        // px screen that gives 430 and 530 px, both at full display width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(display.getWidth(),
                (int) ((double) display.getHeight() * 4.3 / 13.3));
        rlHead.setLayoutParams(layoutParams);
        View llInput = ll.findViewById(ResUtil.getResofR(mContext).getId("llInput"));
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(display.getWidth(),
                (int) ((double) display.getHeight() * 5.3 / 13.3));
        llInput.setLayoutParams(inputParams);

        configPlatforms();
    }

    @Override
    protected void setListener() {
        // Each watcher recomputes the button state from both flags, so an edit in either field can
        // enable or disable login.
        et_password.addTextChangedListener(watcher);
        et_username.addTextChangedListener(namewatcher);
        // Runs on both gaining and losing focus: the password clear icon follows its own text and
        // the username icon is hidden, so at most one field shows a clear icon.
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
    }

    /**
     * Optional listener given through the constructor; it stays null when the no-argument
     * constructor is used.
     */
    private AccessTicketProxy.OnAccessTicketAvaible callback;

    /**
     * Notifies the ticket listener, then every registered OnLoginCallback, then refreshes the
     * cached user model, and only then closes the screen, so listeners run while the fragment is
     * still attached.
     */
    private void finish(final String accessTicket) {
        Log.e(TAG, "LoginFragment finish called!");
        if(callback != null) {
            callback.onTakenTicket(accessTicket);
        }

        for(OnLoginCallback callback : callbacks) {
            callback.onLogin();
        }

        //更新用户信息
        UserModelHolder.getInstance().refreshUserModel(mContext);

        Activity activity = getActivity();
        // Inside LoginActivity the whole activity is finished with a result code from the entry
        // flags; in any other host only this fragment is popped.
        if(activity instanceof LoginActivity) {
            if (isFromRealname) {
                activity.setResult(Activity.RESULT_CANCELED);
            } else if (isFromService) {
                Log.i("Cordova", "setResult for OK");
                activity.setResult(Activity.RESULT_OK);
            }
            Log.e(TAG, "activity finish called!");
            activity.finish();
        } else {
            Log.e(TAG, "LoginFragment popBack, parent Activity is " + activity.getClass().getName());
            popBack();
        }
    }

    /**
     * Set while an install prompt is open so installAlert cannot stack a second one;
     * Installer.dismiss clears it.
     */
    private boolean hasDialog;

    @Override
    public void onClick(View v) {
        // Preference keys: user_info01 holds the username, user_info02 the SHA-1 digest of the
        // password, and user_info03 the login type, 1 for password and 2 for third-party.
        final String sp = "user_info01";
        final String sk = "user_info02";
        final String spt = "user_info03";

        // The keyboard is hidden for every click, including the close and register buttons.
        UIUtil.hideSoftInput(mContext, et_password);
        UIUtil.hideSoftInput(mContext, et_username);

        if (v == btn_login) {
            if (!isNetwrokAvaiable()) {
                DialogUtil.toast(getActivity(), "网络未连接，请稍后再试");
                return;
            }

            final String username = et_username.getText().toString().trim();
            String password = et_password.getText().toString().trim();
            // Both fields empty returns silently, and exactly one empty field shows a prompt
            // naming the missing one.
            if (username.isEmpty() && password.isEmpty()) {
                return;
            } else if(TextUtils.isEmpty(username)){
                DialogUtil.toast(mContext, "请输入用户名");
                return;
            } else if(TextUtils.isEmpty(password)){
                DialogUtil.toast(mContext, "请输入密码");
                return;
            } else {
                // Only the SHA-1 digest of the password bytes is sent and stored; the values are
                // saved before the request, so they persist even when the login fails.
                String passwordMsg = SHA1.getDigestOfString(password.getBytes());

                SpUtils.putValueToSp(mContext, sp, username);
                SpUtils.putValueToSp(mContext, sk, passwordMsg);
                SpUtils.putValueToSp(mContext, spt, 1);

                showDialog();
                UserProxy.getInstance(mContext).vertifyUserLoginInfo(username,
                        passwordMsg, "", new UserProxy.VertifyLoginCallback() {
                            @Override
                            public void onSuccess(String accessTicket) {
                                Log.e(TAG, "onSucces");
                                //发送快速登录，更新用户名
                                Map<String,Object> parasMap=new HashMap<String, Object>();
                                parasMap.put(Contants.PROTOCOL_REQ_BODY_DATA.loginName.name(),username);
                                // The fast-login response arrives asynchronously in
                                // reportBackContent tagged TAG_LOGIN, independent of the
                                // getUserInfo call that follows.
                                HttpMessageUtils.httpFastLogin(getActivity().getApplicationContext(),TAG_LOGIN,LoginFragmentBackup.this, parasMap);
                                getUserInfo(accessTicket);
                            }

                            @Override
                            public void onFailed(String msg) {
                                Log.e(TAG, "onFailed: " + msg);
                                // A failure message of exactly "600" maps to LOGIN_NET_ERROR;
                                // anything else posts LOGIN_FAIL without obj, so the handler reads
                                // code 0 and shows the wrong-credentials toast.
                                int what = Integer.toString(600).equals(msg) ? LOGIN_NET_ERROR : LOGIN_FAIL;
                                mHandler.obtainMessage(what).sendToTarget();
                                // The Cordova callback is looked up by the id carried in the
                                // CallbackContext extra, and nothing is reported when no callback
                                // is found.
                                CallbackContext callbackContext = DFHPlugin.retriveCallback(getActivity().getIntent().getStringExtra("CallbackContext"));
                                if (callbackContext != null) {
                                    callbackContext.error("Login Failed: " + msg);
                                }
                            }
                        }
                );
            }

        } else if (v == iv_weibo) {
			if (!isNetwrokAvaiable()) {
				DialogUtil.toast(getActivity(), "网络未连接，请稍后再试");
				return;
			}
            // Weibo has three paths: reuse a cached profile, fetch the profile directly when a
            // valid token exists, or start OAuth; unlike QQ and WeChat it has no install check or
            // debounce.
            if(useThirdInfoCache && thirdInfo != null) {
                veryfifyThirdLogin();
            } else if(OauthHelper.isAuthenticatedAndTokenNotExpired(mContext, SHARE_MEDIA.SINA)) {
                showDialog();
                platform = SHARE_MEDIA.SINA;
                mController.getPlatformInfo(mContext, SHARE_MEDIA.SINA, this);
            } else {
                platform = SHARE_MEDIA.SINA;
                mController.doOauthVerify(mContext, SHARE_MEDIA.SINA, this);
            }
        } else if (v == iv_qq) {
            if(!isNetwrokAvaiable()){
                DialogUtil.toast(getActivity(), "网络未连接，请稍后再试");
                return;
            }
            // The flag short-circuits the client check, so once the prompt has been shown it keeps
            // appearing until an installer click resets the flag.
            if(!isQQInstalled || !qqSsoHandler.isClientInstalled()){
                isQQInstalled = false;
                installAlert("提示", "您没有安装QQ，是否需要安装?", qqInstaller);
                return;
            }
            if(useThirdInfoCache && thirdInfo != null) {
                veryfifyThirdLogin();
            } else {
                // Launches OAuth only when more than DELAY ms have passed since the last launch,
                // and records the new time only when it actually launches.
                long curTime = SystemClock.elapsedRealtime();
                boolean isEnable = (curTime - qqLastDoauther) > DELAY;
                if(isEnable) {
                    platform = SHARE_MEDIA.QQ;
                    mController.doOauthVerify(mContext, SHARE_MEDIA.QQ, this);
                    qqLastDoauther = SystemClock.elapsedRealtime();
                }
            }
        } else if (v == iv_weixin) {
			if (!isNetwrokAvaiable()) {
				DialogUtil.toast(getActivity(), "网络未连接，请稍后再试");
				return;
			}
            // WeChat uses the same install check as QQ and, like Weibo, skips OAuth when an
            // unexpired token exists.
            if(!isWXInstalled || !wxHandler.isClientInstalled()){
                isWXInstalled = false;
                installAlert("提示", "您没有安装微信，是否需要安装?", weixinInstaller);
                return;
            }
            if(useThirdInfoCache && thirdInfo != null) {
                veryfifyThirdLogin();
            } else if(OauthHelper.isAuthenticatedAndTokenNotExpired(mContext, SHARE_MEDIA.WEIXIN)) {
                showDialog();
                platform = SHARE_MEDIA.WEIXIN;
                mController.getPlatformInfo(mContext, platform, this);
            } else {
                long curTime = SystemClock.elapsedRealtime();
                boolean isEnable = (curTime - wxLastDoauther) > DELAY;
                if(isEnable) {
                    platform = SHARE_MEDIA.WEIXIN;
                    mController.doOauthVerify(mContext, platform, this);
                    wxLastDoauther = SystemClock.elapsedRealtime();
                }
            }
        } else if (v == btn_topright) {
            // Register and forgot-password navigation differ: only the forgot-password transaction
            // is added to the back stack.
            initRegistFragment();
        } else if (v == tvForgetPassword) {
            toForgetPassword();
        } else if (v == btn_topleft) {
            // The close button finishes or pops first, then reports onLoginCancel to the
            // constructor callback if one was given.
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
            if(callback != null) {
                callback.onLoginCancel();
            }
        }
    }

    /**
     * Fetches user details with the ticket: success posts LOGIN_SUCCESS carrying the ticket, code
     * 5555 (logged in but no nickname) posts LOGIN_FAIL_NO_NICKNAME, and any other code posts
     * LOGIN_FAIL with the boxed code so the handler can test for 600.
     */
    final void getUserInfo(final String accessTicket) {
        UserProxy.getInstance(mContext).getUserDetailInfo(accessTicket, new UserProxy.UserOperationCallback() {

            @Override
            public void onSuccess() {
                mHandler.obtainMessage(LOGIN_SUCCESS, accessTicket).sendToTarget();
            }

            @Override
            public void onFailed(int code) {
                if (code == 5555) { // 登陆成功但无昵称
                    mHandler.obtainMessage(LOGIN_FAIL_NO_NICKNAME).sendToTarget();
                } else {
                    mHandler.obtainMessage(LOGIN_FAIL, Integer.valueOf(code)).sendToTarget();
                }
            }
        });
    }

    /**
     * The installer is the confirm listener and the second button only dismisses; the dialog is
     * stored on the installer so its dismiss can close it and clear hasDialog.
     */
    private final void installAlert(String title, String text, final Installer installer){
        if(hasDialog) {
            return;
        }

        installer.dialog = DialogUtil.confirm(mContext, title, text, installer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installer.dismiss();
            }
        });
        hasDialog = true;
    }

    /**
     * Base for the two download prompts: each subclass supplies the confirm action and shares
     * dismiss.
     */
    private abstract class Installer implements View.OnClickListener{
        Dialog dialog;

        /**
         * hasDialog is cleared only when a dialog was attached, so dismiss before installAlert has
         * run leaves the flag unchanged.
         */
        void dismiss(){
            if(dialog != null) {
                dialog.dismiss();
                hasDialog = false;
            }
        }
    };

    /**
     * Starts UpdateService with the QQ download address, display name, icon, file name and
     * download_type 1, then closes the prompt and resets isQQInstalled.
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
            intent.putExtra("download_type", 1);  // 1 : qq
            activity.startService(intent);
            dismiss();
            isQQInstalled = true;
        }
    };

    /**
     * Same as the QQ installer, with the WeChat address, name, icon, file name and download_type
     * 2.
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
            intent.putExtra("download_type", 2);  // 2 : weixin
            activity.startService(intent);
            dismiss();
            isWXInstalled = true;
        }
    };

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the
     * fragment.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOGIN_SUCCESS:
                    // The device upload runs only while the HAVE_UPLOADED_DEVICE_INFO preference
                    // reads empty.
                    if(SpUtils.getStringToSp(getActivity(), "HAVE_UPLOADED_DEVICE_INFO").isEmpty()) {
                        uploadBaseInfo();
                    }

                    if (mdialog != null) mdialog.dismiss();
                    CallbackContext callback = DFHPlugin.retriveCallback(getActivity().getIntent().getStringExtra("CallbackContext"));
                    if (callback != null) {
                        callback.success((String)msg.obj);
                    }
                    // Closing is deferred to a second message, so the progress dialog dismissal
                    // and the Cordova success call finish before finish runs.
                    mHandler.obtainMessage(ALERT_SUCCESS, msg.obj).sendToTarget();
                    break;
                case LOGIN_FAIL:
                    if (mdialog != null) mdialog.dismiss();
                    // A LOGIN_FAIL without obj, as posted from the password failure path, counts
                    // as code 0.
                    int errorCode = (msg.obj != null) ? (Integer) msg.obj : 0;
                    if (600 == errorCode) {
                        DialogUtil.toast(mContext, "网络未连接，请稍后重试");
                    } else
                        DialogUtil.toast(mContext, "手机号或密码不正确，请重新输入");
                    break;
                case THIRD_LOGIN_SUCCESS:
                    if (mdialog != null) mdialog.dismiss();
                    DialogUtil.toast(mContext, "第三方登录成功 ");
                    break;
                case THIRD_LOGIN_FAIL:
                    if (mdialog != null) mdialog.dismiss();
                    DialogUtil.toast(mContext, "第三方登录失败");
                    break;
                case LOGIN_NET_ERROR:
                    if (mdialog != null) mdialog.dismiss();
                    DialogUtil.toast(mContext, "登录失败，请稍后重新登录");
                    break;
                case LOGIN_FAIL_NO_NICKNAME:
                    if (mdialog != null) mdialog.dismiss();
                    startUpdateNickName();
                    break;
                case GET_POINT_SUCCESS:
                    // The popup shows the difference and position as strings; dismissing it always
                    // calls finish with the ticket and then opens PointActivity if the user tapped
                    // its task.
                    final int postion = msg.arg1;
                    final int diff = msg.arg2;
                    final Object accessTicket = msg.obj;
                    final PointPopupWindow window = new PointPopupWindow(getActivity(), Integer.toString(diff),
                            Integer.toString(postion));
                    window.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            Log.e(TAG, "PointPopupWindow onDismiss");
                            finish((String) accessTicket);
                            if (window.isTaskClicked()) {
                                Intent intent = new Intent(getActivity(), PointActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    window.showPopupWindow(ll);
                    Log.e(TAG, "showPopupWindow");
                    break;
                case ALERT_SUCCESS:
                    // The success toast is skipped when the screen was opened by another flow
                    // through TO_LOGIN or not_clear_data.
                    if (!isToLogin) {
                        DialogUtil.toast(mContext, "登录成功");
                    }
                    finish((String) msg.obj);
                    break;
                // Posted when the WeChat endpoint returns the literal string "null" as the ticket;
                // this case only removes the progress dialog.
                case BIND_PHONE_NUMBER:
                    if (mdialog != null) mdialog.dismiss();
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Username watcher: recomputes isUserNameOk from the current text and enables the button with
     * the normal background only when the password flag is also true.
     */
    TextWatcher namewatcher = new TextWatcher() {


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                isUserNameOk = true;
            } else {
                isUserNameOk = false;
            }

            if (isUserNameOk && isPswOk) {
                btn_login.setClickable(true);
                btn_login.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login"));
            } else {
                btn_login.setClickable(false);
                btn_login.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after each edit so the clear icon tracks whether the field still has text.
            et_username.setClearIconVisible(s.length() > 0);
        }
    };

    /**
     * Password watcher with the same enabling rule as namewatcher, so the two must be changed
     * together.
     */
    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                isPswOk = true;
            } else {
                isPswOk = false;
            }
            if (isUserNameOk && isPswOk) {
                btn_login.setClickable(true);
                btn_login.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login"));
            } else {
                btn_login.setClickable(false);
                btn_login.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            et_password.setClearIconVisible(s.length() > 0);

        }
    };

    /**
     * 前往找回密码界面
     */
    private void toForgetPassword() {
        // Replaces the login screen and adds the transaction to the back stack under
        // loginfragment, so Back returns here; commitAllowingStateLoss lets it commit even after
        // state has been saved.
        ForgetPasswordFragment fragment = new ForgetPasswordFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack("loginfragment");
        transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 将SSO授权结果交给对应的handler处理
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Deletes the stored authorisation for the platform and toasts success for status 200, or
     * failure with the status code otherwise.
     */
    void logout(final SHARE_MEDIA platform) {

        mController.deleteOauth(getActivity(), platform, new SocializeListeners.SocializeClientListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int status, SocializeEntity entity) {
                String showText = "解除" + platform.toString() + "平台授权成功";
                if (status != 200) {
                    showText = "解除" + platform.toString() + "平台授权失败[" + status + "]";
                }
                DialogUtil.toast(mContext, showText);
            }

        });
    }

    /**
     * Last OAuth launch times for debouncing; 0 means none since the last onResume.
     */
    private long qqLastDoauther;
    private long wxLastDoauther;

    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    /**
     * OAuth result: Sina needs a non-empty uid before its profile is fetched, while QQ and WeChat
     * always fetch the profile and save the token and openid both in fields and in preferences.
     */
    @Override
    public void onComplete(Bundle value, SHARE_MEDIA platform) {
        Set<String> keys = value.keySet();
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(key + ";");
        }

        Log.d(TAG, "value: " + sb.toString());

        if(platform == SHARE_MEDIA.SINA) {
            if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
                DialogUtil.toast(mContext, "授权成功.");
                showDialog();
                // 获取相关授权信息
                mController.getPlatformInfo(mContext, platform, this);
            } else {
                DialogUtil.toast(mContext, "授权失败");
            }
        } else {
            showDialog();

            //第三方获取信息
            Log.e(TAG, "授权完成！准备获取用户信息");
            mController.getPlatformInfo(mContext, platform, this);
            accessToken = value.getString("access_token");
            openid = value.getString("openid");
            SpUtils.putValueToSp(mContext, "WEIXIN_TOKEN", accessToken);
            SpUtils.putValueToSp(mContext, "WEIXIN_OPENID", openid);

        }

    }

    /**
     * The profile callback: status 200 with a map stores it in thirdInfo and verifies with the
     * server, and any other result only removes the progress dialog.
     */
    @Override
    public void onComplete(int status, Map<String, Object> info) {
        if (status == 200 && info != null) {
            thirdInfo = info;
            StringBuilder sb = new StringBuilder();
            Set<String> keys = info.keySet();
            for (String key : keys) {
                sb.append(key + ";");
            }
            Log.d(TAG, "info: " + sb.toString());

            veryfifyThirdLogin();
        } else {
            Log.d(TAG, "发生错误：" + status);
            if(mdialog != null) mdialog.dismiss();
        }
    }

    /**
     * WeChat goes to its own endpoint with token, openid and selected city code; Sina and QQ go to
     * the shared third-party endpoint with a platform type code.
     */
    private void veryfifyThirdLogin() {
        // When the fields were not filled in this session, the token and openid saved by an
        // earlier onComplete are used instead.
        if(platform != SHARE_MEDIA.SINA && accessToken == null) {
            accessToken = SpUtils.getStringToSp(mContext, "WEIXIN_TOKEN");
            openid = SpUtils.getStringToSp(mContext, "WEIXIN_OPENID");
        }

        if(platform == SHARE_MEDIA.WEIXIN) {
            UserProxy.getInstance(mContext).vertifyWeiXinLogin(accessToken, openid,
                    SpUtils.getStringToSp(mContext, "selected_city_code"), new UserProxy.VertifyLoginCallback() {
                @Override
                public void onSuccess(String accessTicket) {
                    if(accessTicket.equals("null")) {
                        mHandler.sendEmptyMessage(BIND_PHONE_NUMBER);
                        return;
                    }

                    SpUtils.putValueToSp(mContext, "user_info03", 2);
                    SpUtils.putValueToSp(mContext, "third_platform", SHARE_MEDIA.WEIXIN.name());
                    Log.d(TAG, "第三方登录：onSuccess");
                    getUserInfo(accessTicket);
                }
                @Override
                public void onFailed(String msg) {
                    Log.d(TAG, "第三方登录：onFailed, " + msg);
                    mHandler.obtainMessage(THIRD_LOGIN_FAIL).sendToTarget();
                }

            });

            return;
        }

        // The token from the profile map wins, then the field, then ""; the local variable shadows
        // the field, so the field keeps its value.
        Object s = thirdInfo.get("access_token");
        String accessToken = s != null ? s.toString() : (this.accessToken != null ? this.accessToken : "");
        String platformType;

        // Type codes are 01 for Sina and 02 for QQ, and Sina sends a null openid.
        if (platform == SHARE_MEDIA.SINA) {
            openid = null;
            platformType = "01";
        } else if (platform == SHARE_MEDIA.QQ) {
            openid = "YOUR_QQ_APP_ID";
            platformType = "02";
        } else if(platform == SHARE_MEDIA.WEIXIN) {
            if (openid == null)
                openid = thirdInfo.get("openid").toString();
            platformType = "03";
        }else {
            throw new NullPointerException("platform is null");
        }
        // QQ:02
        // SINA:01
        // WEIXIN:03

        showDialog();
        UserProxy.getInstance(mContext).vertifyUserThirdLogin(accessToken, platformType, openid,
                SpUtils.getStringToSp(mContext, "selected_city_code"), new UserProxy.VertifyLoginCallback() {
            @Override
            public void onSuccess(String accessTicket) {
                // Clears the saved username so the next visit does not prefill it, and records
                // login type 2 with the platform name.
                SpUtils.putValueToSp(mContext, "user_info01", "");
                SpUtils.putValueToSp(mContext, "user_info03", 2);
                SpUtils.putValueToSp(mContext, "third_platform", platform.name());
                Log.d(TAG, "第三方登录：onSuccess");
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
     * Creates a progress dialog only when none is showing, so repeated calls during one login keep
     * a single dialog.
     */
    private void showDialog() {
        if(mdialog == null || !mdialog.isShowing()) {
            mdialog = DialogUtil.showProgress(getActivity(), "登录中");
        }
    }

    /**
     * Shared progress dialog, dismissed by most mHandler cases and by a failed profile fetch.
     */
    private Dialog mdialog;

    /**
     * SDK errors are only logged.
     */
    @Override
    public void onError(SocializeException e, SHARE_MEDIA platform) {
        Log.e(TAG, platform.name() + " : " + e.toString());
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {

    }

    /**
     * Returning false leaves every key event unconsumed.
     */
    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * 跳转到注册界面
     */
    private void initRegistFragment() {
        // Replaces the login screen without adding to the back stack, unlike toForgetPassword.
        RegistFragment regist = new RegistFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), regist);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void reportBackContent(ResponseContentTamplate tamplate) {
        String retnCode = (String) tamplate.getInMapHead(Contants.PROTOCOL_RESP_HEAD.rtnCode.name());
        String retnMsg = "";
        if ("".equals(retnCode) || retnCode == null) {

        } else if (!"000000".equals(retnCode)) {
            retnMsg = (String) tamplate.getInMapHead(Contants.PROTOCOL_RESP_HEAD.rtnMsg.name());
        } else {
            //如果是登陆的回调
            if (tamplate.getResponseCode().equals(TAG_LOGIN)) {
                //设置sessionid
                UserSession.getInstance().setSessionId((String) tamplate.getData());
                String usn = (String) tamplate.getUserData();
                Log.v("hce-usn",usn);
                PreferencesUtils.getInstance().saveString(ll.getContext(), Contants.TAG_SP, Contants.PREFERENCES_KEY.usn.name(), usn);
                //还没有保存卡面编号时去获取
                String code = PreferencesUtils.getInstance().takeString(ll.getContext(),Contants.ADF_SMK_CODE,Contants.DF_CODE);
                if ("".equals(code) || code == null) {
                    HttpMessageUtils.httpGetProcess(ll.getContext(), TAG_GET_PREOCESS, this);
                }
            } else if (tamplate.getResponseCode().equals(TAG_GET_PREOCESS)) {
                //保存卡面编号
                String springid = (String) tamplate.getInMapData("cardFaceNo");
                PreferencesUtils.getInstance().saveString(ll.getContext(),Contants.ADF_SMK_CODE,Contants.DF_CODE,springid);
            }
        }
    }

    @Override
    public String getUmsAgentPageName() {
        return null;
    }

    /**
     * 注册登录回调，成功登录时调用，使用登陆信息
     */
    public interface OnLoginCallback
    {
        /**
         * 登陆成功
         */
        public void onLogin();
    }

}
