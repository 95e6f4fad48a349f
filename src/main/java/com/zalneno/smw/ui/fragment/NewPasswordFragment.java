/*
 * Lets the user whose account name is in AppContext.registName set a new password with a
 * verification code, then logs them in with it. onCreateView requests a code at once unless one
 * was already sent, and each successful send starts a 100-second countdown on the resend button
 * and raises a per-day send count in shared preferences that caps requests at ten a day. Proxy
 * callbacks post what-codes to mHandler instead of touching views, and the handler shows toasts,
 * updates buttons and starts the next step. After the change succeeds, the handler stores the
 * account and SHA-1 digest, verifies login and fetches user details, then finishes the activity or
 * opens the nickname screen.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.plugin.DFHPlugin;
import com.zalneno.smw.proxy.PointProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.service.module.UserModelHolder;
import com.zalneno.smw.ui.widget.ClearEditText;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SHA1;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;

import org.apache.cordova.CallbackContext;

/**
 * @Description:设置新密码
 */
public class NewPasswordFragment extends BaseFragment implements OnClickListener {

    /**
     * Root view inflated in onCreateView; findView looks up every child inside it, so it must be
     * inflated first.
     */
    private LinearLayout ll;
    private static final String TAG = "NewPasswordFragment";

    /**
     * What-codes for mHandler; each value differs from the others, so one handler can tell
     * captcha, password-change and login results apart.
     */
    private static final int MODIFY_PASSWORD_SECCESS = 1;
    private static final int MODIFY_PASSWORD_FAILED = 2;
    private static final int GET_VCODE_FAILED = 3;
    private static final int GET_VCODE_SUCCESS = 4;
    private static final int CAPTCHA_MAX_COUNT_ERROR = 1017;
    private static final int LOGIN_SUCCESS = 1001;
    private static final int LOGIN_NET_ERROR = 1005;
    private static final int LOGIN_FAIL_NO_NICKNAME = 1006;

    /**
     * Becomes true after a code is sent; since the fragment object outlives its view on the back
     * stack, onCreateView then skips the automatic request when the view is rebuilt.
     */
    private boolean hasGaptcha = false;
    private Button btnGetCaptcha;
    private ClearEditText etCaptcha;
    private Button btnNext;
    public LinearLayout llTitlebar;
    public TextView tvTitle;
    public NumButton btn_topleft;
    public NumButton btn_topright;

    private TextView tvMessage;
    private String noticeMessage;
    /**
     * Track whether each input is non-empty; only when both are true is btnNext made clickable and
     * given the enabled background.
     */
    private boolean isCaptchaOk = false, isNewPasswordOk = false;
    private ClearEditText etNewPassword;
    private String newPassword;
    private Dialog mdialog;
    public LinearLayout llMainContainer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ll = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("newpassword_fragment"),
                container, false);
        // Requests a code automatically the first time the view is built, so the user need not
        // press the button.
        if (!hasGaptcha) {
            GetCaptcha();
        }
        return ll;
    }

    @Override
    public void onClick(View v) {
        // Both inputs lose the soft keyboard before any action, whichever button was pressed.
        UIUtil.hideSoftInput(mContext, etNewPassword);
        UIUtil.hideSoftInput(mContext, etCaptcha);

        if (v.getId() == ResUtil.getResofR(mContext).getId("btnGetCaptcha")) {
            GetCaptcha();
        } else if (v.getId() == ResUtil.getResofR(mContext).getId("btnNext")) {

            // Stopping the countdown and restoring the resend button lets the user ask for a fresh
            // code if the server rejects the submitted one.
            if (null != countDownTimer) {
                countDownTimer.cancel();
                resetGetVerifyCodeButton();
            }
            modifyPassword();
        } else if (v.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")) {
            // Cancels the countdown before popping so no further ticks update the button of a
            // screen that is leaving.
            if (null != countDownTimer) {
                countDownTimer.cancel();
            }
            getActivity().getSupportFragmentManager().popBackStack();
        }

    }

    @Override
    protected void findView() {
        llTitlebar = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("top_title"));

        tvTitle = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
        tvTitle.setText("设置新密码");
        btn_topleft = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
        btn_topleft.setText("");
        btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
        btn_topright = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
        btn_topright.setVisibility(View.GONE);

        btnNext=(Button)ll.findViewById(ResUtil.getResofR(mContext).getId("btnNext"));
        tvMessage=(TextView)ll.findViewById(ResUtil.getResofR(mContext).getId("tvMessage"));
        btnGetCaptcha=(Button)ll.findViewById(ResUtil.getResofR(mContext).getId("btnGetCaptcha"));
        etCaptcha=(ClearEditText)ll.findViewById(ResUtil.getResofR(mContext).getId("etCaptcha"));
        etNewPassword=(ClearEditText)ll.findViewById(ResUtil.getResofR(mContext).getId("etNewPassword"));


        // The name is used as a phone number: it must be at least 7 characters or substring throws
        // StringIndexOutOfBoundsException.
        String name = AppContext.registName;

        // mask the middle digits of the phone number
        String modile=name.substring(0, 3)+"****"+name.substring(7);

        // Builds the notice from a string resource with the masked number as its format argument;
        // for example "12345678901" becomes "123****8901", keeping the first three characters and
        // everything from index 7.
        noticeMessage = getResources().getString(ResUtil.getResofR(mContext).getString("captcheString"),modile);
        tvMessage.setText(noticeMessage);
        setFragmentYouMengTongJi("设置_"+tvTitle.getText().toString());
    }

    @Override
    protected void setListener() {
        btnNext.setOnClickListener(this);
        btnGetCaptcha.setOnClickListener(this);
        btn_topleft.setOnClickListener(this);

        // Each input gets its own watcher; both share the same flag logic but each shows the clear
        // icon only for its own field.
        etCaptcha.addTextChangedListener(capwatcher);
        etNewPassword.addTextChangedListener(watcher);

    }


    /**
     * Created with no Looper, so it binds to the looper of the thread that constructs the
     * fragment; proxy callbacks send messages here so that UI changes run on that thread.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case NewPasswordFragment.MODIFY_PASSWORD_SECCESS:
                    // Saves the account and the SHA-1 digest of the new password; the progress
                    // dialog stays open because the login steps that follow dismiss it in the
                    // login cases below.
                    SpUtils.putValueToSp(mContext, "account", AppContext.registName);
                    SpUtils.putValueToSp(mContext, "password", SHA1.getDigestOfString(newPassword.getBytes()));
                    DialogUtil.toast(mContext, "设置新密码成功");
                    toGetUserInfo(AppContext.registName, newPassword);
                    break;
                case GET_VCODE_FAILED:


                    DialogUtil.toast(mContext, "验证码发送失败，请重新发送或更换手机号");

                    break;
                case MODIFY_PASSWORD_FAILED:

                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    // msg.obj is the message string passed by the modify-password callback's
                    // onFailed.
                    DialogUtil.toast(mContext, msg.obj.toString());

                    break;

                case NewPasswordFragment.CAPTCHA_MAX_COUNT_ERROR:
                    if (null != mdialog)
                        mdialog.dismiss();

                    DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试");
                    break;

                case NewPasswordFragment.GET_VCODE_SUCCESS:
                    DialogUtil.toast(mContext, "验证码已发送，请注意查收");
                    // Disables the resend button and replaces any running countdown with a new
                    // one, so two timers never write to the button at once.
                    hasGaptcha = true;
                    btnGetCaptcha.setEnabled(false);
                    btnGetCaptcha.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("white")));
                    btnGetCaptcha.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));
                    if (null != countDownTimer) {
                        countDownTimer.cancel();
                    }
                    countDownTimer= new VerifyCountDownTimer(NewPasswordFragment.totalMills, 1000);
                    countDownTimer.start();

                    // Keeps the daily send count: an empty stored time starts a record at count 1,
                    // the same day adds one, and a new day resets to 1. For example, a stored
                    // count of 9 today becomes 10, and GetCaptcha then refuses to send.
                    String timeStr =  SpUtils.getStringToSp(getActivity(), "login_verify_send_time_04");
                    if(timeStr.isEmpty()){
                        SpUtils.putValueToSp(getActivity(), "login_verify_send_time_04", DateUtil.getCurrentDateStr());
                        SpUtils.putValueToSp(getActivity(), "login_verify_send_count_04", 1);
                    }else{
                        if(DateUtil.isSameDay(timeStr)){
                            int count = SpUtils.getIntToSp(getActivity(), "login_verify_send_count_04", 0);
                            SpUtils.putValueToSp(getActivity(), "login_verify_send_count_04", ++count);
                        }else{
                            SpUtils.putValueToSp(getActivity(), "login_verify_send_time_04", DateUtil.getCurrentDateStr());
                            SpUtils.putValueToSp(getActivity(), "login_verify_send_count_04", 1);
                        }
                    }

                    break;

                case LOGIN_SUCCESS:
                    // Device data is uploaded only while the HAVE_UPLOADED_DEVICE_INFO preference
                    // is empty.
                    if (SpUtils.getStringToSp(getActivity(), "HAVE_UPLOADED_DEVICE_INFO").isEmpty()) {
                        uploadBaseInfo();
                    }

                    UserModelHolder.getInstance().refreshUserModel(mContext);

                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    // Login is complete, so the whole hosting activity is closed, not just this
                    // fragment.
                    getActivity().finish();
                    break;

                case LOGIN_NET_ERROR:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "登录失败，请稍后重新登录");
                    break;
                case LOGIN_FAIL_NO_NICKNAME:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }

                    // Code 5555 from the user-detail request lands here; the user is sent to set a
                    // nickname instead of leaving the screen.
                    startUpdateNickName();
                    break;
            }
        }
    };

    TextWatcher capwatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The same watcher logic serves both fields, so focus decides which flag the changed
            // text s belongs to.
            if (etCaptcha.isFocused()) {
                if (s.length() > 0) {
                    isCaptchaOk = true;
                } else {
                    isCaptchaOk = false;
                }
            }

            if (etNewPassword.isFocused()) {
                if (s.length() > 0) {
                    isNewPasswordOk = true;
                } else {
                    isNewPasswordOk = false;
                }
            }


            // The button state is set from the flags as they stand now; afterTextChanged then
            // recomputes both flags from the actual field contents.
            if (isNewPasswordOk && isCaptchaOk) {
                btnNext.setClickable(true);
                btnNext.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login"));
            } else {
                btnNext.setClickable(false);
                btnNext.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            etCaptcha.setClearIconVisible(s.length() > 0);

            // Rereads both fields, so the flags stay right even when text changes in a field that
            // has no focus, such as when it is set from code.
            if (TextUtils.isEmpty(etNewPassword.getText().toString())) {
                isNewPasswordOk = false;
            } else {
                isNewPasswordOk = true;
            }

            if (TextUtils.isEmpty(etCaptcha.getText().toString())) {
                isCaptchaOk = false;
            } else {
                isCaptchaOk = true;
            }
        }
    };

    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (etCaptcha.isFocused()) {
                if (s.length() > 0) {
                    isCaptchaOk = true;
                } else {
                    isCaptchaOk = false;
                }
            }

            if (etNewPassword.isFocused()) {
                if (s.length() > 0) {
                    isNewPasswordOk = true;
                } else {
                    isNewPasswordOk = false;
                }
            }


            if (isNewPasswordOk && isCaptchaOk) {
                btnNext.setClickable(true);
                btnNext.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login"));
            } else {
                btnNext.setClickable(false);
                btnNext.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon shows only while the password field holds text.
            etNewPassword.setClearIconVisible(s.length() > 0);

            if (TextUtils.isEmpty(etNewPassword.getText().toString())) {
                isNewPasswordOk = false;
            } else {
                isNewPasswordOk = true;
            }

            if (TextUtils.isEmpty(etCaptcha.getText().toString())) {
                isCaptchaOk = false;
            } else {
                isCaptchaOk = true;
            }
        }
    };

    /**
     * Countdown length in milliseconds, 100 seconds, ticked once per second.
     */
    private static final long totalMills = 100000;
    private VerifyCountDownTimer countDownTimer;

    class VerifyCountDownTimer extends CountDownTimer {
        public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 45600 ms left shows 45.
            btnGetCaptcha.setText("已发送(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            // Reads the outer countDownTimer field, which at this point is normally this timer
            // itself.
            if (null != countDownTimer) {
                countDownTimer.cancel();
            }
            resetGetVerifyCodeButton();

        }

    }

    //获取验证码回调
    private class GetCaptchacallback implements UserProxy.getCaptchaCallback {
        @Override
        public void onSuccess() {
            mHandler.obtainMessage(NewPasswordFragment.GET_VCODE_SUCCESS).sendToTarget();
        }

        @Override
        public void onFailed(int return_code) {
            // Server code 500501 maps to the daily-limit message; any other code gives the generic
            // send-failure toast.
            if (return_code == 500501)
                mHandler.obtainMessage(NewPasswordFragment.CAPTCHA_MAX_COUNT_ERROR).sendToTarget();
            else
                mHandler.obtainMessage(NewPasswordFragment.GET_VCODE_FAILED).sendToTarget();

        }

    }

    //获取验证码
    private void GetCaptcha() {


        boolean isSend = true;

        String firstSendTime = SpUtils.getStringToSp(getActivity(), "login_verify_send_time_04");

        // Only a send record dated today counts toward the limit; at 10 or more, no request is
        // made and the limit toast is shown.
        if(DateUtil.isSameDay(firstSendTime)){
            int count = SpUtils.getIntToSp(getActivity(), "login_verify_send_count_04", 0);

            if(count >= 10){
                isSend = false;
            }
        }
        if(!isSend){
            DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试");
            return;
        }
        String mobile = AppContext.registName;

        // The "04" type passed here matches the "_04" suffix of the preference keys that count
        // sends.
        UserProxy.getInstance(mContext).getCaptcha(mobile, "04", new GetCaptchacallback());

    }

    //重置获取验证码按钮状态
    private void resetGetVerifyCodeButton() {

        // Enables the button again and labels it for resending, for use after the countdown ends
        // or when the user submits.
        btnGetCaptcha.setEnabled(true);
        btnGetCaptcha.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("white")));
        btnGetCaptcha.setText("重新发送");
        btnGetCaptcha.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login"));
    }

    //提交数据
    private void modifyPassword() {

        final String password = etNewPassword.getText().toString();

        // Checks run in order: empty, then length outside 6 to 20, then any space. For example,
        // "abc de" has 6 characters but fails the space check.
        if (TextUtils.isEmpty(password)) {
            DialogUtil.toast(mContext, "密码不能为空!");
            return;
        } else if (!(password.length() >= 6 && password.length() <= 20)) {
            DialogUtil.toast(mContext, "密码应为6-20位字符");
            return;
        } else if (password.contains(" ")) {
            DialogUtil.toast(mContext, "密码只能包含大小写字母、数字和符号（除空格）");
            return;
        }


        String mobile = AppContext.registName;
        ((AppContext) getActivity().getApplicationContext()).getNetworkAvailable();

        // The progress dialog is kept in mdialog so the handler can dismiss it when a failure or
        // login result arrives.
        mdialog = DialogUtil.showProgress(getActivity(), "提交中");
        UserProxy.getInstance(mContext).userModifyPassWord(mobile, etCaptcha.getText().toString(), password, new UserProxy.UserModifyPswCallback() {
            @Override
            public void onSuccess() {
                // newPassword is set before the success message is posted, so the handler can read
                // it when saving the digest and logging in.
                newPassword = password;
                mHandler.obtainMessage(NewPasswordFragment.MODIFY_PASSWORD_SECCESS).sendToTarget();
            }

            @Override
            public void onFailed(String message) {
                mHandler.obtainMessage(NewPasswordFragment.MODIFY_PASSWORD_FAILED,
                        message).sendToTarget();
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();

        // Page start and end calls are paired through onResume and onPause under the same page
        // name.
        StatService.onPageStart(getActivity(), "APP_找回密码设置页");
    }

    @Override
    public void onPause() {
        super.onPause();

        StatService.onPageEnd(getActivity(), "APP_找回密码设置页");
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown so no tick reaches the button after the view is gone.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    private void toGetUserInfo(String username, String password) {

        // The SHA-1 digest, not the plain password, is stored under user_info02 and sent to login
        // verification, with an empty string as the third argument.
        String psw = SHA1.getDigestOfString(password.getBytes());
        SpUtils.putValueToSp(mContext, "user_info01", username);
        SpUtils.putValueToSp(mContext, "user_info02", psw);
        SpUtils.putValueToSp(mContext, "user_info03", 1);

        UserProxy.getInstance(mContext).vertifyUserLoginInfo(username, psw, "", new UserProxy.VertifyLoginCallback() {
            @Override
            public void onSuccess(String accessTicket) {
                Log.e("BaseAgent", "onSucces: " + accessTicket);

                getUserInfo(accessTicket);
            }

            @Override
            public void onFailed(String returnCode) {
                Log.e("BaseAgent", "onFailed: " + returnCode);

                // A failed verification posts LOGIN_NET_ERROR and, if the launching intent named a
                // JavaScript callback, reports the failure code to it.
                mHandler.obtainMessage(LOGIN_NET_ERROR).sendToTarget();

                CallbackContext jsCallbackContext = DFHPlugin.retriveCallback(getActivity().getIntent().getStringExtra("CallbackContext"));
                if (jsCallbackContext != null) {
                    jsCallbackContext.error("Login Failed: " + returnCode);
                }
            }
        });
    }

    private final void getUserInfo(final String accessTicket) {

        UserProxy.getInstance(mContext).getUserDetailInfo(accessTicket, new UserProxy.UserOperationCallback() {
            @Override
            public void onSuccess() {

                // After details load, points for the stored city code are fetched only if an
                // access ticket is stored; a null callback means the result is not handled here.
                String access_ticket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
                if (!access_ticket.isEmpty()) {
                    String site_id = SpUtils.getStringToSp(getActivity(), "selected_city_code");
                    PointProxy.getInstance(getActivity()).getPointBySiteid(site_id, access_ticket, null);
                }

                mHandler.obtainMessage(LOGIN_SUCCESS).sendToTarget();
            }

            @Override
            public void onFailed(int return_code) {
                if (return_code == 5555) {
                    mHandler.obtainMessage(LOGIN_FAIL_NO_NICKNAME).sendToTarget();
                } else {
                    mHandler.obtainMessage(LOGIN_NET_ERROR).sendToTarget();
                }
            }
        });

        // Reports success with the ticket to the JavaScript callback as soon as the detail request
        // is started, before its result arrives.
        CallbackContext jsCallbackContext = DFHPlugin.retriveCallback(getActivity().getIntent().getStringExtra("CallbackContext"));
        if (jsCallbackContext != null) {
            jsCallbackContext.success(accessTicket);
        }
    }

    private void uploadBaseInfo() {
        // uid stays empty when there is no active account in the database.
        String uid = "";

        UserModel activeUser = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
        if (activeUser != null) {
            uid = activeUser.getmUserid();
        }

        new Build();
        String dLabel = CommonUtil.getDeviceID(mContext);
        String sdkVersion = CommonUtil.getSdkVersion(getActivity());

        WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        String mac = wifiManager.getConnectionInfo().getMacAddress();

        // Upload type 1 is sent as the string "1".
        int uploadType = 1;
        SpUtils.getStringToSp(getActivity(), "BAIDU_PUSH_CHANNEL_ID");

        UserProxy.getInstance(getActivity()).uploadDeviceData(uid, dLabel, uploadType + "", mac, sdkVersion);
    }

    private void startUpdateNickName() {
        UpdateNicknameFragment updateNicknameFragment = new UpdateNicknameFragment();
        Bundle data = new Bundle();
        // Argument 0 under SET_OR_CHANGE_NICKNAME is passed to the nickname screen.
        data.putInt("SET_OR_CHANGE_NICKNAME", 0);
        updateNicknameFragment.setArguments(data);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Adding to the back stack lets Back return to this screen from the nickname screen.
        fragmentTransaction.addToBackStack("updateNickFragment");
        fragmentTransaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), updateNicknameFragment);
        // Runs from an asynchronous login result, so commitAllowingStateLoss lets the change go
        // through even if the activity has already saved its state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public String getUmsAgentPageName() {
        return "设置新密码";
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }

}
