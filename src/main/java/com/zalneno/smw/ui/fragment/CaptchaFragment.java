/*
 * Runs the second step of registration. It shows a masked form of the registered name, lets the
 * user request a verification code and then sends the typed code to be checked. Both requests go
 * through UserProxy with asynchronous callbacks, and each callback only posts a message code to
 * mHandler, which dismisses the progress dialog, shows a toast and updates the views. A successful
 * send disables the send button, starts a 100-second VerifyCountDownTimer and raises a per-day
 * send counter in shared preferences, which GetCaptcha checks before each new request. A
 * successful check replaces this fragment with NicknameFragment.
 */
package com.zalneno.smw.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.dao.AreaTableDao;
import com.zalneno.smw.model.MsgCode;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.RegistTypeActivity;
import com.zalneno.smw.ui.widget.ClearEditText;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;

/**
 * 获取验证码界面,注册第二步
 */
public class CaptchaFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "CaptchaFragment";

    /**
     * Copied from AppContext in onCreateView; it picks the business type ("04" when true, "03"
     * otherwise), the notice string resource and the page name.
     */
    private boolean isPhoneRegist = false;//是否是手机号码注册

    private LinearLayout ll;
    public LinearLayout llTitlebar;//头部标题布局
    public TextView tvTitle;//中间标题
    public NumButton btn_topleft;//左标题
    public NumButton btn_topright;//右标题

    private TextView tvMessage;//消息提示
    private ClearEditText etCaptcha;//验证码

    private TextView btnGetCaptcha;//获取验证码
    private Button btnNext;//下一步

    /**
     * Seeded from the "have_capata" argument; when true, findView disables the send button and
     * starts the countdown straight away.
     */
    private boolean hasGaptcha = false;//是否已发送验证码
    /**
     * True while the code field holds at least one character; it controls whether Next is
     * clickable, both in the TextWatcher and in onResume.
     */
    private boolean isPhoneNumOk = false;//验证码已输入

    /**
     * Replaced by a new timer on every successful send; it is cancelled on back, on navigation to
     * the nickname step and in onDestroy, so no ticks reach the views after that.
     */
    private VerifyCountDownTimer countDownTimer;//获取验证码计时器
    /**
     * 100 * 1000 = 100000 ms; with the 1000 ms interval this gives about 100 ticks, counting down
     * from "已发送(99)".
     */
    private static final long totalMills = 100 * 1000;//验证码时间周期：100 X 1000 毫秒

    /**
     * Holds the most recently shown progress dialog; every handler branch and the daily-limit
     * check dismiss it.
     */
    private Dialog mdialog;

    private String noticeMessage;

    /**
     * Values for Message.what, which the proxy callbacks post to mHandler so that all view updates
     * happen in handleMessage.
     */
    private static final int CAPTCHA_GET_ERROR = 1;//获取验证码失败
    private static final int CAPTCHA_GET_SUCCESS = 2;//获取验证码成功
    private static final int CAPTCHA_VERTIFY_SUCCESS = 3;//验证验证码成功
    private static final int CAPTCHA_VERTIFY_ERROR = 4;//验证验证码失败
    private static final int CAPTCHA_VERTIFY_REQUEST_FAIL = 5;//验证验证码请求失败
    private static final int CAPTCHA_MAX_COUNT_ERROR = 6;//重复获取验证码超过上限

    private AreaTableDao dao;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        isPhoneRegist= AppContext.isPhoneRegist;
        ll = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("captcha_fragment"), container,
                false);
        // Requires the fragment to be created with an arguments Bundle; getArguments() would
        // otherwise be null and this line would throw.
        hasGaptcha = getArguments().getBoolean("have_capata");
        return ll;
    }

    @Override
    protected void findView() {
        llTitlebar = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("top_title"));
        tvTitle = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
        tvTitle.setText("填写验证码");
        btn_topleft = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
        btn_topleft.setText("");
        btn_topleft.setVisibility(View.VISIBLE);
        btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
        btn_topright = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
        btn_topright.setVisibility(View.GONE);

        tvMessage = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tvMessage"));
        String userName = AppContext.registName;
        // Keeps the first three characters and everything from index 7, for example "abcdefghijk"
        // becomes "abc****hijk"; a name shorter than seven characters makes substring throw.
        userName = userName.substring(0, 3) + "****" + userName.substring(7);
        if(isPhoneRegist){
            // The resource string is used as a format pattern, with the masked name filled in as
            // its single argument.
            noticeMessage = getResources().getString(ResUtil.getResofR(mContext).getString("captchechangepsw"),userName);
        }else{
            noticeMessage = getResources().getString(ResUtil.getResofR(mContext).getString("captcheString"),userName);
        }
        tvMessage.setText(noticeMessage);
        etCaptcha = (ClearEditText) ll.findViewById(ResUtil.getResofR(mContext).getId("etCaptcha"));
        btnGetCaptcha = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("btnGetCaptcha"));
        btnNext = (Button) ll.findViewById(ResUtil.getResofR(mContext).getId("btnNext"));

        // The countdown runs over the same 100-second period as after a send made on this screen,
        // so the button stays locked until onFinish resets it.
        if (hasGaptcha) {// 已经获取了验证码，不能再点，驱动计时器
            btnGetCaptcha.setEnabled(false);
            btnGetCaptcha.setTextColor(getResources().getColor(
                    ResUtil.getResofR(mContext).getColor("white")));
            btnGetCaptcha
                    .setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));
            countDownTimer = new VerifyCountDownTimer(totalMills, 1000);
            countDownTimer.start();
        }

        // Inside RegistTypeActivity the host supplies its own title bar, so this fragment's bar is
        // hidden.
        if (getActivity() instanceof RegistTypeActivity) {//隐藏标题栏
            llTitlebar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        // The watcher also shows or hides the clear icon, so it has to be attached before the user
        // types.
        etCaptcha.addTextChangedListener(watcher);

        btnGetCaptcha.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btn_topleft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        UIUtil.hideSoftInput(mContext, etCaptcha);
        // The timer is cancelled before popping so its ticks stop writing to this fragment's
        // button once it leaves the screen.
        if(v == btn_topleft){
            if (null != countDownTimer) {
                countDownTimer.cancel();
            }
            getActivity().getSupportFragmentManager().popBackStack();
        }else if(v == btnGetCaptcha){
            // The progress dialog is shown before the request is sent and stays up until a handler
            // branch, or the daily-limit check in GetCaptcha, dismisses it.
            mdialog = DialogUtil.showProgress(getActivity(), "提交中");
            GetCaptcha();
        }else if(v == btnNext){
            UIUtil.hideSoftInput(mContext, etCaptcha);
            mdialog = DialogUtil.showProgress(getActivity(), "提交中");
            confirmCaptcha();
        }
    }

    private void GetCaptcha() {
        AppContext appContext = AppContext.appContext;
        String phoneNumber = AppContext.registName;

        MsgCode code = new MsgCode();
        if(isPhoneRegist){
            code.BUSINESS_TYPE = "04";
        }else{
            code.BUSINESS_TYPE = "03";
        }

        //进行同一个号码获取验证码次数限制
        boolean isSameDay = DateUtil.isSameDay(SpUtils.getStringToSp(getActivity(), "login_verify_send_time_" + code.BUSINESS_TYPE));
        // The counter only counts when the stored send date is today. On another day it is ignored
        // here and reset to 1 by the handler after the next success. For example, ten sends today
        // give count 10, so the eleventh tap is refused without any request.
        if (isSameDay) {
            int count = SpUtils.getIntToSp(getActivity(), "login_verify_send_count_" + code.BUSINESS_TYPE, 0);
            if (count >= 10) {
                if (mdialog != null) {
                    mdialog.dismiss();
                }
                DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试");
                return;
            }
        }

        // The result comes back asynchronously through GetCaptchacallback, which only posts a
        // message to mHandler.
        UserProxy.getInstance(mContext).getCaptcha(phoneNumber, code.BUSINESS_TYPE , new GetCaptchacallback());
    }

    //******************************数据请求回调接口****************************//
    //获取验证码回调
    private class GetCaptchacallback implements UserProxy.getCaptchaCallback {
        @Override
        public void onSuccess() {
            // Posting to mHandler moves the view updates onto the handler's thread, whichever
            // thread the proxy calls back on.
            mHandler.obtainMessage(CAPTCHA_GET_SUCCESS).sendToTarget();
        }

        @Override
        public void onFailed(int errorcode) {
            // The error code 500501 gets the same "try again tomorrow" message as the local limit;
            // every other code gets the generic send failure.
            if (errorcode == 500501) {// 获取次数超过上限
                mHandler.obtainMessage(CAPTCHA_MAX_COUNT_ERROR).sendToTarget();
            } else {
                mHandler.obtainMessage(CAPTCHA_GET_ERROR).sendToTarget();
            }
        }
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so it does not fire onTick or onFinish after the fragment is
        // destroyed.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    //******************************界面控件更新****************************//
    private void resetGetVerifyCodeButton() {
        // Called when the countdown finishes; it re-enables sending and relabels the button
        // "重新发送".
        btnGetCaptcha.setEnabled(true);
        btnGetCaptcha.setTextColor(getResources().getColor(
                ResUtil.getResofR(mContext).getColor("white")));
        btnGetCaptcha.setText("重新发送");
        btnGetCaptcha.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login"));
    }

    //******************************更换界面****************************//
    //验证验证码
    private void confirmCaptcha() {
        AppContext appContext = AppContext.appContext;
        String phoneNumber = AppContext.registName;
        String businessType ;
        if(isPhoneRegist){
            businessType = "04" ;
        }else{
            businessType = "03" ;
        }

        // The typed code is stored globally before verification, whatever the result turns out to
        // be.
        AppContext.vcode = etCaptcha.getText().toString();

        //校验验证码
        UserProxy.getInstance(mContext).vertifyCaptchaCode(phoneNumber, businessType,
                etCaptcha.getText().toString(), new VertifyCaptchacallback());
    }

    //跳转到设置昵称也就是注册第3步
    private void toNicknameFragment(){
        // Cancels the countdown before this fragment is replaced, the same as on the back button.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }

        NicknameFragment nicknameFragment = new NicknameFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        // Adding to the back stack lets back navigation from the nickname step return to this
        // fragment.
        transaction.addToBackStack("registfragment");
        // The container id depends on the host: RegistTypeActivity uses regist_type_frame_layout,
        // any other activity uses fragment_container.
        if (getActivity() instanceof RegistTypeActivity) {
            transaction.replace(ResUtil.getResofR(mContext).getId("regist_type_frame_layout"), nicknameFragment);
        }else{
            transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), nicknameFragment);
        }
        // Unlike commit(), commitAllowingStateLoss does not throw if the activity has already
        // saved its state, which can happen because this runs from an asynchronous server reply.
        transaction.commitAllowingStateLoss();
    }

    private class VertifyCaptchacallback implements UserProxy.vertifyCaptchaCallback {
        @Override
        public void onSuccess(boolean result) {
            // A false result means the server answered but rejected the code ("验证码错误"); onFailed
            // is for a failed request.
            if (result) {
                mHandler.obtainMessage(CAPTCHA_VERTIFY_SUCCESS).sendToTarget();
            } else {
                mHandler.obtainMessage(CAPTCHA_VERTIFY_ERROR).sendToTarget();
            }
        }

        @Override
        public void onFailed(int errorcode) {
            mHandler.obtainMessage(CAPTCHA_VERTIFY_REQUEST_FAIL)
                    .sendToTarget();
        }
    }

    //******************************数据监听****************************//
    //edittext焦点监听
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Swaps the hint into the view's tag while the field has focus and puts it back on
            // blur; the blur branch reads the tag, so it relies on a focus event having stored it
            // first.
            EditText editText = (EditText) v;
            if (!hasFocus) {
                String hint = editText.getTag().toString();
                editText.setHint(hint);
            } else {
                String hint = editText.getHint().toString();
                editText.setTag(hint);
                editText.setHint("");
            }
        }
    };

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // The flag is only updated while the field has focus; otherwise the previous value
            // decides the button state below.
            if (etCaptcha.isFocused()) {
                if (s.length() > 0) {
                    isPhoneNumOk = true;
                } else {
                    isPhoneNumOk = false;
                }
            }

            if (isPhoneNumOk ) {
                btnNext.setClickable(true);
                btnNext.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login"));
            } else {
                btnNext.setClickable(false);
                btnNext.setBackgroundResource(ResUtil.getResofR(
                        mContext).getDrawable("btn_login_disable"));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon shows only while there is text to clear.
            etCaptcha.setClearIconVisible(s.length() > 0);
        }
    };

    class VerifyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture
         *            The number of millis in the future from the call to
         *            {@link #start()} until the countdown is done and
         *            {@link #onFinish()} is called.
         * @param countDownInterval
         *            The interval along the way to receive
         *            {@link #onTick(long)} callbacks.
         */
        public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // countDownTimer points to this timer, so the cancel here runs after the timer has
            // already finished; the null check on the button guards the reset below.
            if (null != countDownTimer) {
                countDownTimer.cancel();
            }
            if (null != btnGetCaptcha) {
                resetGetVerifyCodeButton();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (null != btnGetCaptcha) {
                // Integer division rounds down, for example 57400 ms left shows "已发送(57)".
                btnGetCaptcha.setText("已发送(" + (millisUntilFinished / 1000) + ")");
            }
        }
    }
    //******************************handler****************************//
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every branch dismisses the progress dialog first, so each request ends with exactly
            // one dialog dismissal and one result.
            switch (msg.what) {
                case CAPTCHA_GET_ERROR:// 获取验证码失败
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "验证码发送失败，请重新发送或更换手机号");
                    break;
                case CAPTCHA_GET_SUCCESS: // 获取验证码成功
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "验证码已发送，请注意查收");
                    // The button is locked and a fresh 100-second countdown starts, the same as
                    // the have_capata path in findView.
                    hasGaptcha = true;
                    // 驱动计时器
                    btnGetCaptcha.setEnabled(false);
                    btnGetCaptcha.setTextColor(getResources().getColor(
                            ResUtil.getResofR(mContext).getColor("white")));
                    btnGetCaptcha.setBackgroundResource
                            (ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));
                    countDownTimer = new VerifyCountDownTimer(totalMills, 1000);

                    countDownTimer.start();

                    // 记录当天验证码发送次数
                    String businessType;
                    if(isPhoneRegist){
                        businessType = "04";
                    }else{
                        businessType = "03";
                    }

                    // Updates the per-type daily counter read by GetCaptcha. An empty stored date,
                    // or a date that is not today, stores today's date with count 1. For a date of
                    // today the count is incremented, for example 3 becomes 4.
                    String lastUpdateTime = SpUtils.getStringToSp(getActivity(), "login_verify_send_time_" + businessType);
                    int sendCount = 0;
                    if(lastUpdateTime.isEmpty()){
                        //首次发送验证码
                        SpUtils.putValueToSp(getActivity(), "login_verify_send_time_" + businessType, DateUtil.getCurrentDateStr());
                        SpUtils.putValueToSp(getActivity(), "login_verify_send_count_" + businessType, 1);
                    }else {
                        boolean isSameDay = DateUtil.isSameDay(lastUpdateTime);
                        if(isSameDay){
                            sendCount = SpUtils.getIntToSp(getActivity(), "login_verify_send_count_" + businessType, 0);
                            SpUtils.putValueToSp(getActivity(), "login_verify_send_count_" + businessType, (sendCount + 1));
                        }else {
                            SpUtils.putValueToSp(getActivity(), "login_verify_send_time_" + businessType, DateUtil.getCurrentDateStr());
                            SpUtils.putValueToSp(getActivity(), "login_verify_send_count_" + businessType, 1);
                        }
                    }
                    break;
                case CAPTCHA_VERTIFY_SUCCESS: //验证验证码成功，转到设置昵称界面
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    toNicknameFragment();
                    break;
                case CAPTCHA_VERTIFY_ERROR://验证验证码失败
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "验证码错误");
                    break;
                case CAPTCHA_VERTIFY_REQUEST_FAIL://验证码验证请求失败
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "验证码发送失败，请重新发送或更换手机号");
                    break;
                case CAPTCHA_MAX_COUNT_ERROR:// 验证码次数用尽
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public String getUmsAgentPageName() {
        if(isPhoneRegist){
            return "注册_验证码";
        }else{
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Applies the Next button state again when the fragment returns to the foreground, because
        // the watcher only runs on text changes.
        if (isPhoneNumOk ) {
            btnNext.setClickable(true);
            btnNext.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login"));
        } else {
            btnNext.setClickable(false);
            btnNext.setBackgroundResource(ResUtil.getResofR(
                    mContext).getDrawable("btn_login_disable"));
        }
        //baidu 统计
        StatService.onPageStart(getActivity(), "APP_注册验证码页");
    }

    @Override
    public void onPause() {
        super.onPause();
        //baidu 统计
        StatService.onPageEnd(getActivity(), "APP_注册验证码页");
    }
}
