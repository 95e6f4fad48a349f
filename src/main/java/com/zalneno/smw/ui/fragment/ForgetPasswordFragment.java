/*
 * Runs the password-recovery screen: the user enters a phone number, and an 11-character entry
 * starts a check through UserProxy once the network is available. A progress dialog is shown while
 * the check runs. The VertifyPhoneNumExistCallback result is posted to mHandler, which closes the
 * dialog and then either opens NewPasswordFragment through toNewPassword or shows a toast. The
 * TextWatcher keeps btnNext clickable only while the focused field holds text. The entered number
 * is also copied into the static AppContext.registName for later screens.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.widget.ClearEditText;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;

/**
 * <p>
 * 找回密码
 * <p>
 */
public class ForgetPasswordFragment extends BaseFragment implements
        View.OnClickListener {
    private final static String TAG = "ForgetPasswordFragment";
    private Button btnNext;
    private LinearLayout ll;
    public LinearLayout llTitlebar;
    public TextView tvTitle;
    public NumButton btn_topleft;
    public NumButton btn_topright;
    public LinearLayout llMainContainer;
    private ClearEditText etPhoneNum;
    private Dialog mdialog;
    /**
     * Updated only while etPhoneNum has focus, and read on every text change to set btnNext's
     * clickability and background.
     */
    private boolean isPhoneNumOk = false;
    /**
     * Message codes sent by VertifyPhoneNumExistCallback and handled in mHandler; any other code
     * only dismisses the dialog.
     */
    private static final int PHONENUM_IS_REGIST = 1;
    private static final int PHONENUM_NOT_REGIST = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is found by name through ResUtil instead of a generated R field; the root is
        // kept in ll so findView can search inside it.
        ll = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext)
                .getLayout("forgetpsw_fragment"), container,
                false);
        return ll;
    }

    @Override
    protected void findView() {

        llTitlebar = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext)
                .getId("top_title"));
        tvTitle = (TextView) ll.findViewById(ResUtil.getResofR(mContext)
                .getId("tv_toptitle"));
        tvTitle.setText("找回密码");

        btn_topleft = (NumButton) ll.findViewById(ResUtil.getResofR(mContext)
                .getId("btn_topleft"));
        btn_topleft.setText("");
        btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));

        btn_topright = (NumButton) ll.findViewById(ResUtil
                .getResofR(mContext).getId("btn_topright"));
        btn_topright.setVisibility(View.GONE);

        btnNext = (Button) ll.findViewById(ResUtil.getResofR(mContext)
                .getId("btnNext"));

        etPhoneNum = (ClearEditText) ll.findViewById(ResUtil.getResofR(mContext)
                .getId("etPhoneNum"));

        // Passes the title text to the statistics helper, so this call must stay after setText
        // above.
        setFragmentYouMengTongJi(tvTitle.getText().toString());
    }

    @Override
    protected void setListener() {
        etPhoneNum.addTextChangedListener(watcher);
        btnNext.setOnClickListener(this);
        btn_topleft.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden for every click, including the back button, before the click is
        // routed by id.
        UIUtil.hideSoftInput(mContext, etPhoneNum);
        if (view.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
        if (view.getId() == ResUtil.getResofR(mContext).getId("btnNext")) {
            // The fast-double-click guard comes before the input checks, so a quick second tap is
            // dropped without a toast.
            if (UIUtil.isFastDoubleClick()) {
                return;
            }

            //输入框为空时不处理点击事件。
            if (etPhoneNum.getText().length() == 0) {
                return;
            }

            // Only the length is checked here: "13800000000" (11 chars) goes on to the network
            // check, while a 10-character entry only shows the length toast.
            if (etPhoneNum.getText().length() == 11) {
                // 如果没网络，点击完成的时候给提示
                boolean isNetworkOK = ((AppContext) getActivity().getApplicationContext()).getNetworkAvailable();
                if (!isNetworkOK) {
                    DialogUtil.toast(mContext, "网络未连接，请稍后再试");
                } else {
                    UIUtil.hideSoftInput(mContext, etPhoneNum);
                    CheckPhoneNum();
                }
            } else {
                DialogUtil.toast(mContext, "手机号码应为11位数字 ");
            }
        }


    }


    /**
     * Fires on every edit, so the button state always follows the current text rather than the
     * state at the last click.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            //判断电话号码是否已输入
            if (etPhoneNum.isFocused()) {
                if (s.length() > 0) {
                    isPhoneNumOk = true;
                } else {
                    isPhoneNumOk = false;
                }
            }
            // 有输入才可以按
            if (isPhoneNumOk)

            {
                btnNext.setClickable(true);
                btnNext.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login"));
            } else

            {
                btnNext.setClickable(false);
                btnNext.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            //当有输入内容时设置清除按钮是否可见
            etPhoneNum.setClearIconVisible(s.length() > 0);
        }
    };

    /**
     * A Handler built with no Looper argument binds to the thread that creates the fragment, so
     * the dialog and toasts run there whatever thread the proxy answers on.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissing before the switch closes the progress dialog for both outcomes and for
            // unknown codes too.
            if (mdialog != null) {
                mdialog.dismiss();
            }
            switch (msg.what) {
                case PHONENUM_IS_REGIST:
                    toNewPassword();
                    break;
                case PHONENUM_NOT_REGIST:
                    DialogUtil.toast(mContext, "手机号尚未注册");
                    break;
            }
        }
    };

    public void CheckPhoneNum(){
        // The number is stored before the request is sent; toNewPassword stores the same text
        // again right before navigating.
        AppContext.registName = etPhoneNum.getText().toString(); //保存手机号
        UserProxy proxy = UserProxy.getInstance(mContext);
        // mdialog must be assigned before the request starts so that mHandler or onFailed can
        // dismiss it.
        mdialog = DialogUtil.showProgress(getActivity(), "提交中");
        proxy.vertifyPhoneNumExist(etPhoneNum.getText().toString(), new VertifyPhoneNumExistCallback());
    }

    /**
     * Bridges the asynchronous UserProxy answer back to this fragment.
     */
    public class VertifyPhoneNumExistCallback implements UserProxy.VertifyPhoneNumCallback {
        @Override
        public void onSuccess(boolean isExist) {
            if (isExist) {
                // Success is handed off as a message rather than handled inline, so UI work
                // happens on mHandler's thread.
                mHandler.obtainMessage(PHONENUM_NOT_REGIST).sendToTarget();
            } else {
                mHandler.obtainMessage(PHONENUM_IS_REGIST).sendToTarget();
            }
        }

        @Override
        public void onFailed(int failedRespCode) {
            // Unlike onSuccess, the failure path dismisses and toasts directly on whatever thread
            // calls it; the toast shows only the numeric code, for example "404".
            if (mdialog != null) {
                mdialog.dismiss();
            }
            DialogUtil.toast(mContext, failedRespCode + "");
        }
    }

    private void toNewPassword() {
        // Blocks when the saved send time is today and the saved count is at least 10 (default 0).
        // A count of 10 from today shows the limit toast, while a count of 10 with a time from an
        // earlier day proceeds.
        if (DateUtil.isSameDay(SpUtils.getStringToSp(getActivity(), "login_verify_send_time_04")) &&
                SpUtils.getIntToSp(getActivity(), "login_verify_send_count_04", 0) >= 10) {
            DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试");
        } else {
            AppContext.registName = etPhoneNum.getText().toString();
            NewPasswordFragment fragment = new NewPasswordFragment();
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // Named back-stack entry, so pressing back or popping from NewPasswordFragment returns
            // to this screen.
            transaction.addToBackStack("forgetpassword");
            transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), fragment);
            // Allows the commit even after the activity state is saved, which can happen because
            // the handler result may arrive after onPause.
            transaction.commitAllowingStateLoss();
        }
    }


    // 返回键监听事件
    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Returns false, so back-key handling is left to the caller.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the statistics page timer; onPause ends it with the same page name, so both names
        // must match.
        StatService.onPageStart(getActivity(),"APP_找回密码页");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(),"APP_找回密码页");
    }
    @Override
    public String getUmsAgentPageName() {
        return "找回密码";
    }
}
