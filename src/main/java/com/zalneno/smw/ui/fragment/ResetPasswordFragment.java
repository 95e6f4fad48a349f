/*
 * Lets a signed-in user set a new password after verifying a code sent by SMS to the active
 * account's mobile number. onCreateView reads that number; findView masks it into the prompt, or
 * disables sending when it is not 11 characters. The text watcher lets the submit button be
 * clicked only once both fields have text. UserProxy callbacks post messages to mHandler, which
 * runs on the main thread and updates the views, the 100-second resend countdown and the daily
 * send counter kept in shared preferences. The timer is cancelled on back, on success and on
 * destroy, so its callbacks do not touch the views later.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.widget.ClearEditText;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SHA1;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;

/**
 * @Description:已登录用户重置登录密码：向当前账号的手机号发送验证码，填写验证码和新密码后提交。
 * 宿主为ResetPwdActivity，完成或返回时关闭宿主。
 */
public class ResetPasswordFragment extends BaseFragment implements OnClickListener {

    private static final String TAG = "ResetPasswordFragment";

    /**
     * Message codes for mHandler; CAPTCHA_MAX_COUNT_ERROR is a separate what value chosen by
     * getCaptcha's failure callback.
     */
    private static final int MODIFY_PASSWORD_SECCESS = 1;
    private static final int MODIFY_PASSWORD_FAILED = 2;
    private static final int GET_VCODE_FAILED = 3;
    private static final int GET_VCODE_SUCCESS = 4;
    private static final int CAPTCHA_MAX_COUNT_ERROR = 1017;

    /**
     * Countdown length in milliseconds: 100000 ms with a 1000 ms tick gives about 100 seconds
     * before resending is allowed.
     */
    private static final long totalMills = 100000;

    private LinearLayout ll;
    public TextView tvTitle;
    public NumButton btn_topleft;
    public NumButton btn_topright;
    private TextView tvMessage;
    private Button btnGetCaptcha;
    private Button btnNext;
    private ClearEditText etCaptcha;
    private ClearEditText etNewPassword;
    private Dialog mdialog;
    private VerifyCountDownTimer countDownTimer;

    /** 当前账号绑定的手机号 */
    private String mobile = "";
    /**
     * Set in the success callback just before the success message is posted, so the handler always
     * reads the password that was accepted.
     */
    private String newPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ll = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("newpassword_fragment"),
                container, false);
        // A missing account or number leaves mobile at its default, which fails the 11-character
        // check in findView and disables sending.
        UserModel account = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
        if (account != null && account.getmMobileNum() != null) {
            mobile = account.getmMobileNum();
        }
        return ll;
    }

    @Override
    protected void findView() {
        tvTitle = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
        tvTitle.setText("重置密码");
        btn_topleft = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
        btn_topleft.setText("");
        btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
        btn_topright = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
        btn_topright.setVisibility(View.GONE);

        btnNext = (Button) ll.findViewById(ResUtil.getResofR(mContext).getId("btnNext"));
        tvMessage = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tvMessage"));
        btnGetCaptcha = (Button) ll.findViewById(ResUtil.getResofR(mContext).getId("btnGetCaptcha"));
        etCaptcha = (ClearEditText) ll.findViewById(ResUtil.getResofR(mContext).getId("etCaptcha"));
        etNewPassword = (ClearEditText) ll.findViewById(ResUtil.getResofR(mContext).getId("etNewPassword"));

        if (mobile.length() == 11) {
            // 隐藏手机号中间四位
            String masked = mobile.substring(0, 3) + "****" + mobile.substring(7);
            // Example: "12345678901" becomes "123****8901", keeping the first three and last four
            // characters, and that string fills the placeholder in the captcheString resource.
            tvMessage.setText(getResources().getString(ResUtil.getResofR(mContext).getString("captcheString"), masked));
        } else {
            tvMessage.setText("当前账号未绑定手机号，无法重置密码");
            btnGetCaptcha.setEnabled(false);
        }
        // Submission stays off until the watcher sees text in both fields.
        btnNext.setClickable(false);
        btnNext.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));
    }

    @Override
    protected void setListener() {
        btnNext.setOnClickListener(this);
        btnGetCaptcha.setOnClickListener(this);
        btn_topleft.setOnClickListener(this);
        etCaptcha.addTextChangedListener(watcher);
        etNewPassword.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View v) {
        UIUtil.hideSoftInput(mContext, etNewPassword);
        UIUtil.hideSoftInput(mContext, etCaptcha);
        if (v == btnGetCaptcha) {
            getCaptcha();
        } else if (v == btnNext) {
            modifyPassword();
        } else if (v == btn_topleft) {
            // Cancelling before finish stops onTick and onFinish from touching the button after
            // the host closes.
            if (null != countDownTimer) {
                countDownTimer.cancel();
            }
            getActivity().finish();
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Callbacks can arrive after the fragment has left its activity; such messages are
            // dropped.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case MODIFY_PASSWORD_SECCESS:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    if (null != countDownTimer) {
                        countDownTimer.cancel();
                    }
                    // 记住密码自动登录时，保存的密码一并更新
                    if (SpUtils.getIntToSp(mContext, "user_info03") == 1) {
                        // The saved value is replaced only when "user_info03" holds 1; the
                        // replacement is the SHA-1 digest of the new password's bytes in the
                        // platform default charset.
                        SpUtils.putValueToSp(mContext, "user_info02", SHA1.getDigestOfString(newPassword.getBytes()));
                    }
                    DialogUtil.toast(mContext, "密码重置成功");
                    getActivity().finish();
                    break;
                case MODIFY_PASSWORD_FAILED:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    // msg.obj carries the failure text from the callback; String.valueOf turns a
                    // missing one into "null".
                    DialogUtil.toast(mContext, String.valueOf(msg.obj));
                    break;
                case GET_VCODE_FAILED:
                    DialogUtil.toast(mContext, "验证码发送失败，请稍后重新发送");
                    break;
                case CAPTCHA_MAX_COUNT_ERROR:
                    DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试");
                    break;
                case GET_VCODE_SUCCESS:
                    DialogUtil.toast(mContext, "验证码已发送，请注意查收");
                    btnGetCaptcha.setEnabled(false);
                    btnGetCaptcha.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));
                    // Any running timer is cancelled before a new one starts, so two timers never
                    // write the button text at once.
                    if (null != countDownTimer) {
                        countDownTimer.cancel();
                    }
                    countDownTimer = new VerifyCountDownTimer(totalMills, 1000);
                    countDownTimer.start();
                    // 每日发送次数计数，与找回密码共用
                    String timeStr = SpUtils.getStringToSp(mContext, "login_verify_send_time_04");
                    // Uses the same date and count keys that getCaptcha checks. The first send on
                    // a new day, or the first send ever, stores today's date and a count of 1;
                    // later sends on the same day increment the count, e.g. 3 becomes 4.
                    if (timeStr.isEmpty() || !DateUtil.isSameDay(timeStr)) {
                        SpUtils.putValueToSp(mContext, "login_verify_send_time_04", DateUtil.getCurrentDateStr());
                        SpUtils.putValueToSp(mContext, "login_verify_send_count_04", 1);
                    } else {
                        int count = SpUtils.getIntToSp(mContext, "login_verify_send_count_04", 0);
                        SpUtils.putValueToSp(mContext, "login_verify_send_count_04", ++count);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private final TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each clear icon shows only while its own field has focus and text.
            etCaptcha.setClearIconVisible(etCaptcha.isFocused() && etCaptcha.getText().length() > 0);
            etNewPassword.setClearIconVisible(etNewPassword.isFocused() && etNewPassword.getText().length() > 0);
            boolean ready = etCaptcha.getText().length() > 0 && etNewPassword.getText().length() > 0;
            // The button is only made non-clickable, not disabled, so its look comes from the
            // swapped background.
            btnNext.setClickable(ready);
            btnNext.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable(ready ? "btn_login" : "btn_login_disable"));
        }
    };

    /**
     * As an inner class it reaches btnGetCaptcha and mContext directly; onFinish restores the
     * button that GET_VCODE_SUCCESS disabled.
     */
    class VerifyCountDownTimer extends CountDownTimer {
        public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division of the remaining milliseconds, e.g. 57400 ms shows 57.
            btnGetCaptcha.setText("已发送(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            btnGetCaptcha.setEnabled(true);
            btnGetCaptcha.setText("重新发送");
            btnGetCaptcha.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login"));
        }
    }

    //获取验证码
    private void getCaptcha() {
        String firstSendTime = SpUtils.getStringToSp(mContext, "login_verify_send_time_04");
        // Refuses locally once 10 or more codes were sent on the stored date; a stored date from
        // an earlier day lets sending go on, and the success handler then resets the count.
        if (DateUtil.isSameDay(firstSendTime)
                && SpUtils.getIntToSp(mContext, "login_verify_send_count_04", 0) >= 10) {
            DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试");
            return;
        }
        if (!isNetwrokAvaiable()) {
            DialogUtil.toast(mContext, "网络未连接，请稍后再试");
            return;
        }
        // The "04" argument is passed to UserProxy unchanged; results are forwarded to mHandler,
        // which applies them on the main thread.
        UserProxy.getInstance(mContext).getCaptcha(mobile, "04", new UserProxy.getCaptchaCallback() {
            @Override
            public void onSuccess() {
                mHandler.obtainMessage(GET_VCODE_SUCCESS).sendToTarget();
            }

            @Override
            public void onFailed(int return_code) {
                // A return_code of 500501 is reported as the too-many-attempts case, and any other
                // code as a plain send failure.
                mHandler.obtainMessage(return_code == 500501 ? CAPTCHA_MAX_COUNT_ERROR : GET_VCODE_FAILED).sendToTarget();
            }
        });
    }

    //提交新密码
    private void modifyPassword() {
        final String password = etNewPassword.getText().toString();
        // Checks run in order and stop at the first failure: code present, password present,
        // length 6 to 20, no space. For example, "abc 123" passes the length check at 7 characters
        // and is then rejected for its space.
        if (TextUtils.isEmpty(etCaptcha.getText().toString())) {
            DialogUtil.toast(mContext, "请填写验证码");
            return;
        } else if (TextUtils.isEmpty(password)) {
            DialogUtil.toast(mContext, "密码不能为空!");
            return;
        } else if (!(password.length() >= 6 && password.length() <= 20)) {
            DialogUtil.toast(mContext, "密码应为6-20位字符");
            return;
        } else if (password.contains(" ")) {
            DialogUtil.toast(mContext, "密码只能包含大小写字母、数字和符号（除空格）");
            return;
        }
        if (!isNetwrokAvaiable()) {
            DialogUtil.toast(mContext, "网络未连接，请稍后再试");
            return;
        }
        // Either result message dismisses this dialog; mdialog keeps only the latest one.
        mdialog = DialogUtil.showProgress(getActivity(), "提交中");
        UserProxy.getInstance(mContext).userModifyPassWord(mobile, etCaptcha.getText().toString(), password,
                new UserProxy.UserModifyPswCallback() {
                    @Override
                    public void onSuccess() {
                        newPassword = password;
                        mHandler.obtainMessage(MODIFY_PASSWORD_SECCESS).sendToTarget();
                    }

                    @Override
                    public void onFailed(String message) {
                        mHandler.obtainMessage(MODIFY_PASSWORD_FAILED, message).sendToTarget();
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops onFinish from updating the button after the views are gone.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public String getUmsAgentPageName() {
        return "重置密码";
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Returns false, so the host still handles the key after the timer is stopped.
        if (keyCode == KeyEvent.KEYCODE_BACK && null != countDownTimer) {
            countDownTimer.cancel();
        }
        return false;
    }
}
