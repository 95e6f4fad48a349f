/*
 * Completes a card-holder registration from card data handed in by an earlier step, then logs the
 * new user in and loads their profile. onViewCreated reads the card data from the arguments. The
 * register button runs chenkData, which checks the nickname and both password entries, keeps the
 * mobile number and plain password on the shared AppContext, and calls submitData. Submission,
 * login and profile loading are chained through UserProxy callbacks, each success starting the
 * next step, while failures close the one progress dialog shared by all three. The last success
 * posts two bus events and finishes the hosting activity.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.model.ZJGShiMiKEn;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.widget.ClearEditText;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.OttoUtil;
import com.zalneno.smw.utils.SHA1;
import com.zalneno.smw.utils.SpUtils;
import com.z012.xuzhou.sc.R;

public class ZhangjiaGangWanShanFragment extends BaseFragment{

    /**
     * Package-visible so the binding class can assign these widgets; they are null again after
     * unbind.
     */
    ClearEditText wanshanEtUsername;
    ClearEditText wanshanShezhimima;
    ClearEditText wanshanRenrenmima;
    Button wanshanBtnRegist;

    /**
     * Card data for the registration; null until onViewCreated reads it from the arguments.
     */
    private ZJGShiMiKEn entity;
    /**
     * Progress dialog opened by submitData and closed by cancelDialog from whichever step ends the
     * chain.
     */
    private Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_zhangjia_gang_wan_shan,container,false);
        // Binding fills the four widget fields and wires their clicks before the view is returned.
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment must be created with arguments holding a parcelable under key
        // "ZJGShiMiKEn"; without arguments getArguments() returns null and this line throws.
        entity = getArguments().getParcelable("ZJGShiMiKEn");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public String getUmsAgentPageName() {
        return null;
    }

    public void onViewClicked(View view) {
        // Only the register button's id is handled; the binding wires onViewClicked to that button
        // alone.
        switch (view.getId()) {
            case R.id.wanshan_btnRegist:
                chenkData();
                break;
        }
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * The binding wires this to all four widgets, but no id has a case, so taps here do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * 校验注册信息
     */
    private void chenkData() {
        // Trimming means a nickname of only spaces counts as empty and is rejected.
        String username = wanshanEtUsername.getText().toString().trim();
        if (username.length() == 0) {
            Toast.makeText(mContext, "请填写昵称", Toast.LENGTH_SHORT).show();
            return;
        }
        String psw = wanshanShezhimima.getText().toString().trim();
        // Only a lower bound is checked on the trimmed text: "abc12" (5 characters) shows the
        // toast and stops, while "  abcdef  " trims to 6 characters and passes.
        if (psw.length() < 6) {
            Toast.makeText(mContext, "请设置6-20位数字或字母的密码", Toast.LENGTH_SHORT).show();
            return;
        }
        String psw2 = wanshanRenrenmima.getText().toString().trim();
        // Both entries are compared after trimming, so "abc123" and "abc123 " count as the same
        // password.
        if (!psw.equals(psw2)) {
            Toast.makeText(mContext, "密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }

        // Stored on the app-wide context because toLogin reads the login name and plain password
        // from here, not from parameters; the card's mobile number serves as the login name.
        AppContext.appContext.registName = entity.getMobile();
        AppContext.appContext.registPsw = psw;
        /**
         * 提交数据
         */
        submitData(username,psw,entity);
    }

    /**
     * 提交数据
     * @param username
     * @param psw
     */
    private void submitData(String username, String psw,ZJGShiMiKEn bean) {
        // The dialog stays open until a failure or the end of the login chain closes it.
        dialog = DialogUtil.showProgress(getContext(),"提交中");
        String cardNum = bean.getCardnum();
        String trueName = bean.getName();
        String sfzhm = bean.getIdcardcode();
        // The password is sent as a SHA1 digest of its bytes; toLogin hashes registPsw the same
        // way, so registration and login send the same value.
        String pwd = SHA1.getDigestOfString(psw.getBytes());
        String mobile = bean.getMobile();
        String siteId = "CHXX0521";
        UserProxy.getInstance(mContext).zhangjiaGangShiMinKaZhuCe("1",cardNum,trueName,username,sfzhm,siteId,pwd,mobile, AppConfig.APP_ID, new UserProxy.ShinKaCallback() {
            @Override
            public void onSuccess(final String result) {
                // Only this exact success text moves on to login; any other text is shown as a
                // toast. UI work goes through runOnUiThread, and the getActivity() null check
                // skips it once the fragment is detached.
                if(result.equals("提交成功")){
                    // toLogin starts straight from this callback, with the progress dialog still
                    // showing.
                    toLogin();
                }else{
                    final Activity activity = getActivity();
                    if (activity == null) return;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
                            cancelDialog();
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cancelDialog();
                        }
                    });
                }
            }
        });
    }

    /**
     * 请求登录
     */
    private void toLogin() {
        // Reads the values chenkData stored, so this must run after chenkData in the same
        // registration.
        final String name = AppContext.appContext.registName;
        String psw = AppContext.appContext.registPsw;
        String password = SHA1.getDigestOfString(psw.getBytes());
        UserProxy.getInstance(mContext).vertifyUserLoginInfo(name, password, "", new UserProxy.VertifyLoginCallback() {

            @Override
            public void onSuccess(String ticket) {
                // The ticket passed here is not used; upDataLoginState reads the ticket saved
                // under "current_access_ticket" in preferences.
                upDataLoginState();
            }

            @Override
            public void onFailed(final String msg) {
                Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelDialog();
                    }
                });


            }
        });
    }

    /**
     * 更新登录状态
     */
    private void upDataLoginState() {
        UserProxy.getInstance(mContext).getUserDetailInfo(SpUtils.getStringToSp(mContext, "current_access_ticket"), new UserProxy.UserOperationCallback() {
            @Override
            public void onSuccess() {
                final Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posts the first event, finishes the activity, posts the second event,
                        // then closes the dialog, all on the UI thread.
                        OttoUtil.getBusInstance().post("张家港认证");
                        activity.finish();
                        OttoUtil.getBusInstance().post("市民卡注册成功");
                        cancelDialog();
                    }
                });
            }

            @Override
            public void onFailed(int code) {
                Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelDialog();
                    }
                });
            }
        });
    }

    /**
     * 关闭提示框
     */
    private void cancelDialog(){
        // Setting dialog to null after dismissing makes any later call do nothing.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
