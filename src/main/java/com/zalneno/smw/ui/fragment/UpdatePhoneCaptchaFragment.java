/*
 * Verifies the user by an SMS captcha sent to the number in AppContext.registName, then binds the
 * new number held in AppContext.updatePhoneNum. Creating the view requests a captcha. A successful
 * request disables the resend control and starts a 100-second countdown. The submit button is
 * clickable only while the captcha field holds text. Submitting shows a progress dialog, makes
 * sure a usable access ticket exists, then sends the new number and captcha. Every network
 * callback posts a message code to mHandler, which does the UI work and, on success, updates the
 * stored account, requests points and pops back three entries.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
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
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.PointProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.widget.ClearEditText;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;

public class UpdatePhoneCaptchaFragment extends BaseFragment implements View.OnClickListener {
    private AreaTableDao dao;
    private static final String TAG = UpdatePhoneCaptchaFragment.class.getSimpleName();
    /**
     * Message codes posted by the network callbacks and switched on in mHandler, so each value
     * must stay distinct.
     */
    private static final int CAPTCHA_GET_ERROR    = 0x01;
    private static final int CAPTCHA_GET_SUCCESS  = 0x02;
    private static final int UPDATE_PONENUM_SUCCESS  = 0x03;
    private static final int UPDATE_PONENUM_ERROR    = 0x04;
    private static final int CAPTCHA_CODE_ERROR    = 0x05;
    private static final int GET_POINT_SUCCESS    = 0x06;
    private static final int ALERT_PONENUM_SUCCESS    = 0x07;
    private LinearLayout ll;
    private ClearEditText etCaptcha;
    private Button btnNext;
    private TextView btnGetCaptcha;
    /**
     * Set only after a captcha request succeeds; onCreateView checks it so a recreated view does
     * not send another captcha.
     */
    private boolean hasGaptcha = false;
    private String noticeMessage;
    private TextView tvMessage;
    public LinearLayout llMainContainer,llTitlebar;
    public NumButton btn_topleft,btn_topright;
    public TextView tvTitle;
    private Dialog mdialog;
    /**
     * Also read by onResume to restore the submit button after the view returns.
     */
    private boolean isPhoneNumOk=false;//验证码输入框是否非空
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText et= (EditText) v;
            if(!hasFocus)
            {
                et.setHint(et.getTag().toString());
            }else {
                et.setTag(et.getHint().toString());
                et.setHint("");
            }
        }
    };
    TextWatcher watcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The flag changes only while the captcha field has focus, so text set without focus
            // leaves the button state as it was.
            if (etCaptcha.isFocused()) {
                if (s.length() > 0) {
                    isPhoneNumOk = true;
                } else {
                    isPhoneNumOk = false;
                }
            }

            // The button's clickability and background are recomputed on every change, e.g.
            // deleting the last character disables submit at once.
            if (isPhoneNumOk) {
                btnNext.setClickable(true);
                btnNext.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login"));
            } else {
                btnNext.setClickable(false);
                btnNext.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon shows only while there is text to clear.
            etCaptcha.setClearIconVisible(s.length() > 0);
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ll = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("captcha_fragment"), container, false);
        // The captcha is requested as the view is built, so the SMS goes out without a tap; the
        // flag stops a repeat after the first success.
        if (!hasGaptcha) {
            GetCaptcha();
        }
        return ll;
    }

    @Override
    protected void findView() {
        this.llTitlebar=(LinearLayout)ll.findViewById(ResUtil.getResofR(mContext).getId("top_title"));
        tvTitle= (TextView)ll.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
        tvTitle.setText("绑定手机号码");
        this.btn_topleft= (NumButton)ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
        this.btn_topleft.setText("");
        this.btn_topleft.setVisibility(View.VISIBLE);
        this.btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
        this.btn_topright= (NumButton)ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
        this.btn_topright.setVisibility(View.GONE);
        tvMessage = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tvMessage"));
        String regname = AppContext.registName;
        // Masks the middle of the number, e.g. 13812345678 becomes 138****5678; registName needs
        // at least seven characters for substring(7).
        String formatnumstr=regname.substring(0,3)+"****"+regname.substring(7);
        // The masked number fills the placeholder of the captcheString resource.
        noticeMessage=this.getResources().getString(ResUtil.getResofR(mContext).getString("captcheString"), formatnumstr);
        tvMessage.setText(noticeMessage);
        etCaptcha = (ClearEditText) ll.findViewById(ResUtil.getResofR(mContext).getId("etCaptcha"));
        btnGetCaptcha = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("btnGetCaptcha"));
        btnNext = (Button) ll.findViewById(ResUtil.getResofR(mContext).getId("btnNext"));
    }

    @Override
    protected void setListener() {
        etCaptcha.addTextChangedListener(watcher);
        btnGetCaptcha.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btn_topleft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden first for every click, whichever button was pressed.
        UIUtil.hideSoftInput(mContext,etCaptcha);
        if (v.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")){
            // Cancelling before leaving stops onTick from updating a button that is about to go
            // away.
            if (countDownTimer != null) countDownTimer.cancel();
            getActivity().getSupportFragmentManager().popBackStack();
        }else if (v.getId() == ResUtil.getResofR(mContext).getId("btnGetCaptcha")) {
            GetCaptcha();
        } else if (v.getId() == ResUtil.getResofR(mContext).getId("btnNext")) {
            // The dialog stays up until a handler case dismisses it, or until refreshToken finds
            // no stored ticket.
            mdialog=DialogUtil.showProgress(getActivity(),"提交中");
            refreshToken();
        }
    }

    /**
     * Without a stored ticket nothing is submitted and the dialog is just closed. When
     * isTicketOutOfTime returns false the ticket is renewed through reGetaccessTicket before
     * submitting. When it returns true, updateBindPhoneNum runs directly.
     */
    private void refreshToken() {
        String accessTicket=SpUtils.getStringToSp(getActivity(), "current_access_ticket");
        if(!accessTicket.isEmpty()) {
            if ( !AccessTicketProxy.getInstance(getActivity()).isTicketOutOfTime()) {
                AccessTicketProxy.getInstance(getActivity()).reGetaccessTicket(accessTicket,new AccessTicketProxy.reGetaccessTicketCallback() {
                    @Override
                    public void onSuccess(String accessticket) {
                        updateBindPhoneNum();
                    }
                    @Override
                    public void onFailed(String code) {
                        // Code 900902 gets its own recovery: login type 1 logs in again with the
                        // stored credentials and then submits. Any other login type deactivates
                        // the active account, removes the ticket and opens LoginActivity.
                        if(code.equalsIgnoreCase("900902")){
                            int login_type=SpUtils.getIntToSp(getActivity(),"user_info03");
                            if(login_type==1) {
                                String username = SpUtils.getStringToSp(getActivity(), "user_info01");
                                String password = SpUtils.getStringToSp(getActivity(), "user_info02");
                                UserProxy.getInstance(getActivity()).vertifyUserLoginInfo(username, password, "",new UserProxy.VertifyLoginCallback() {
                                    @Override
                                    public void onSuccess(String userToken) {
                                        updateBindPhoneNum();
                                    }

                                    @Override
                                    public void onFailed(String reason) {
                                        // A failed re-login is reported as a failed submission,
                                        // not as a captcha error.
                                        mHandler.sendEmptyMessage(UPDATE_PONENUM_ERROR);
                                    }
                                });
                            }else{
                                UserModel user= AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
                                if(user!=null){
                                    String userid= user.getmUserid();
                                    AccountsDbAdapter.getInstance(getActivity()).setUserActiveStatus(userid,false);
                                }
                                SpUtils.remove(getActivity(), "current_access_ticket");
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            }
                        }else{
                            mHandler.sendEmptyMessage(UPDATE_PONENUM_ERROR);
                        }
                    }

                    @Override
                    public void onFailed(int i) {
                        // The numeric failure variant is reported the same way as other failures.
                        mHandler.sendEmptyMessage(UPDATE_PONENUM_ERROR);
                    }
                });
            }else{
                updateBindPhoneNum();
            }
        }else if(mdialog!=null){
            mdialog.dismiss();
        }
    }

    private void updateBindPhoneNum() {
        // Sends the target number with the typed captcha. BindPhoneNumcallback turns the reply
        // into handler messages.
        UserProxy.getInstance(getActivity()).updatePhoneNum(AppContext.updatePhoneNum, etCaptcha.getText().toString(),new BindPhoneNumcallback());
    }


    private void GetCaptcha() {
        String regname = AppContext.registName;
        // Captcha requests always go to registName, the already-registered number, not the new
        // one.
        UserProxy.getInstance(mContext).getCaptcha(regname, "01", new GetCaptchacallback());
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Without this cancel the timer would keep ticking after the view is gone.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroyView();
    }

    /**
     * Created on the fragment's thread, so every callback, whatever thread it runs on, reaches the
     * views through this handler's looper.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CAPTCHA_GET_ERROR:
                    if(mdialog!=null)  mdialog.dismiss();
                    DialogUtil.toast(mContext, "验证码发送失败，请重新发送或更换手机号");
                    break;
                case CAPTCHA_GET_SUCCESS:
                    if(mdialog!=null) mdialog.dismiss();
                    DialogUtil.toast(mContext, "验证码已发送，请注意查收");
                    hasGaptcha = true;
                    // Resending stays locked until the countdown's onFinish calls
                    // resetGetVerifyCodeButton.
                    btnGetCaptcha.setEnabled(false);
                    btnGetCaptcha.setTextColor(UpdatePhoneCaptchaFragment.this.getResources().getColor(ResUtil.getResofR(mContext).getColor("white")));
                    btnGetCaptcha.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));
                    // Replacing a running timer first keeps two timers from writing the button
                    // text at once.
                    if (null != countDownTimer) {
                        countDownTimer.cancel();
                    }
                    countDownTimer = new VerifyCountDownTimer(totalMills, 1000);
                    countDownTimer.start();
                    break;
                case UPDATE_PONENUM_SUCCESS:
                    if(mdialog!=null) mdialog.dismiss();
                    String cityCode = SpUtils.getStringToSp(mContext, "selected_city_code");
                    String accessTicket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
                    // Both outcomes end in popBack(3): success goes through GET_POINT_SUCCESS with
                    // the points, failure through ALERT_PONENUM_SUCCESS.
                    PointProxy.getInstance(mContext).productPoint("PT00000000001005", cityCode, accessTicket,new PointProxy.DefaultRequestPointsCallback() {
                        @Override
                        public void onSuccess(String points) {
                            mHandler.obtainMessage(GET_POINT_SUCCESS, points).sendToTarget();
                        }

                        @Override
                        public void onFail(String code, String message) {
                            mHandler.sendEmptyMessage(ALERT_PONENUM_SUCCESS);
                        }
                    });

                    // The stored profile is updated right away, without waiting for the points
                    // reply. The new number becomes both the mobile number and the login.
                    UserModel userModel=AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
                    if(userModel!=null) {
                        userModel.setmMobileNum(AppContext.updatePhoneNum);
                        userModel.setmLogin(AppContext.updatePhoneNum);
                        AccountsDbAdapter.getInstance(getActivity()).insertOrUpdateProfile(getActivity(),userModel);
                    }

                    break;
                case UPDATE_PONENUM_ERROR:
                    if(mdialog!=null) mdialog.dismiss();
                    DialogUtil.toast(mContext, "提交失败，请稍后重新提交");
                    break;
                case CAPTCHA_CODE_ERROR:
                    if(mdialog!=null) mdialog.dismiss();
                    DialogUtil.toast(mContext, "验证码错误");
                    break;
                case GET_POINT_SUCCESS:
                    // msg.obj carries the points string from the points callback.
                    DialogUtil.imgtoast(mContext,"已成功绑定手机号",msg.obj.toString());
                    popBack(3);
                    break;
                case ALERT_PONENUM_SUCCESS:
                    DialogUtil.toast(mContext,"已成功绑定手机号");
                    popBack(3);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * With a 1000 ms interval the label counts seconds by integer division, e.g. 57400 ms left
     * shows 已发送(57).
     */
    private static final long totalMills = 100000;//默认100s
    private VerifyCountDownTimer countDownTimer;

    /**
     * Inner class, so it writes straight to the fragment's btnGetCaptcha; it is null-checked in
     * case the view is gone.
     */
    class VerifyCountDownTimer extends CountDownTimer {
        public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            if (btnGetCaptcha != null) {
                btnGetCaptcha.setText("已发送(" + l / 1000 + ")");
            }
        }

        @Override
        public void onFinish() {
            // The timer has already finished, so this cancel only makes sure nothing else fires
            // before the button is reset.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            if (btnGetCaptcha != null) {
                resetGetVerifyCodeButton();
            }
        }
    }

    /**
     * Undoes what CAPTCHA_GET_SUCCESS set: enables the control, uses the normal background and
     * asks the user to resend.
     */
    private void resetGetVerifyCodeButton() {
        btnGetCaptcha.setEnabled(true);
        btnGetCaptcha.setTextColor(Color.WHITE);
        btnGetCaptcha.setText("重新发送");
        btnGetCaptcha.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login"));
    }
    @Override
    public void onResume() {
        super.onResume();
        // Restores the submit button from the saved flag, because the watcher only runs when the
        // text changes.
        if (isPhoneNumOk) {
            btnNext.setClickable(true);
            btnNext.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login"));
        } else {
            btnNext.setClickable(false);
            btnNext.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));

        }
        // Page timing starts here and ends in onPause, so the two calls must keep the same page
        // name.
        StatService.onPageStart(getActivity(), "APP_绑定手机号验证身份页");

    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "APP_绑定手机号验证身份页");
    }

    @Override
    public String getUmsAgentPageName() {
        return "绑定手机号_验证码";
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    private class GetCaptchacallback implements UserProxy.getCaptchaCallback {

        @Override
        public void onSuccess() {
            // Both callbacks only post a code, leaving all UI changes to mHandler.
            mHandler.obtainMessage(CAPTCHA_GET_SUCCESS).sendToTarget();
        }

        @Override
        public void onFailed(int error) {
            mHandler.obtainMessage(CAPTCHA_GET_ERROR).sendToTarget();
        }

    }
    private class BindPhoneNumcallback implements UserProxy.BindPhoneNumCallback {

        @Override
        public void onSuccess(boolean isOk) {
            // A reply with isOk false means the server rejected the captcha. It gets its own
            // toast, separate from transport failures.
            if(isOk) {
                mHandler.obtainMessage(UPDATE_PONENUM_SUCCESS).sendToTarget();
            }else{
                mHandler.sendEmptyMessage(CAPTCHA_CODE_ERROR);
            }
        }

        @Override
        public void onFailed(String result) {
            // The result string rides along as msg.obj, but the UPDATE_PONENUM_ERROR case shows a
            // fixed message and ignores it.
            mHandler.obtainMessage(UPDATE_PONENUM_ERROR,result).sendToTarget();
        }

    }
}
