/*
 * Reads a citizen card number, checks its format and then makes two server requests in order
 * before opening BindShiminKaFragment. The first request must answer exactly "true"; the second
 * fetches the card details, which are parsed and passed on. The "index" argument chooses the
 * title, the image and the accepted format. One progress dialog field is shared by all callbacks:
 * each ending path dismisses it on the UI thread and sets it to null.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.zalneno.smw.model.ZJGShiMiKEn;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.RegistTypeActivity;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.z012.xuzhou.sc.R;

public class ZhangJiaGangShimiKaFragment extends BaseFragment {

    /**
     * One or more H characters followed by eight letters or digits; used only when index is 1.
     */
    String oldCardPattern = "^H+([a-zA-Z0-9]{8})";//旧市民卡
    /**
     * Exactly eighteen digits; used for any index other than 1.
     */
    String newCardPattern = "\\d{18}";//新市民卡
    ImageView zhangjiagangBaseBackIamge;
    TextView zhangjiagangBaseTitleTv;
    RelativeLayout zhangjiagangTitlebar;
    ImageView shiminkaImagePic;
    TextView ShiminkaKahaotag;
    EditText shiminkaEtv;
    TextView shiminkaLine1;
    TextView shiminkaYangliTv;
    TextView shiminkaNextBtn;
    /**
     * Read from the arguments, with 0 when the arguments or the key are missing.
     */
    private int index;
    /**
     * Set only when the host is RegistTypeActivity, and forwarded to BindShiminKaFragment.
     */
    private String registType;
    /**
     * Non-null while a request is in progress; the null checks in the callbacks keep a late or
     * repeated callback from toasting or dismissing twice.
     */
    private Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_zhang_jia_gang_shimi_ka, container, false);

        ButterKnife.bind(this, view);
        Bundle arguments = getArguments();
        if (arguments != null) {
            index = arguments.getInt("index", 0);

        }

        // Index 1 keeps the layout's own image; any other value changes both the title and the
        // image.
        if (index == 1) {
            zhangjiagangBaseTitleTv.setText("市民卡认证");
        } else {
            zhangjiagangBaseTitleTv.setText("新市民卡认证");

            shiminkaImagePic.setImageResource(R.drawable.xinshiminka_xin);
        }

        // When hosted by RegistTypeActivity, the title bar is hidden and the registration type is
        // kept for forwarding.
        if (getActivity() instanceof RegistTypeActivity) {
            zhangjiagangTitlebar.setVisibility(View.GONE);
            registType = arguments.getString("RegistTypeActivity");
        }
        return view;
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    public void onViewClicked(View view) {
        String kahao;
        switch (view.getId()) {
            case R.id.zhangjiagang_base_back_iamge:
                popBack();
                break;
            case R.id.shiminka_next_btn:
                kahao = shiminkaEtv.getText().toString().toString();
                //判断输入的卡号是否正确
                String pattern = newCardPattern;
                // Example: with index 0, input "12345" fails the 18-digit pattern, so a toast is
                // shown and no request is sent.
                if (index == 1) {
                    pattern = oldCardPattern;
                }
                if (!CommonUtil.isValidPattern(kahao, pattern)) {
                    DialogUtil.toast(getActivity(), "输入的卡号不正确！");
                    return;
                }
                //先验证卡号是否已经绑定过
                jianChaKaHao(kahao);
                break;
        }
    }

    private void jianChaKaHao(final String kahao) {
        // The dialog shown here stays open across both requests when the first one succeeds; each
        // ending path dismisses it.
        dialog = DialogUtil.showProgress(getContext(), "获取信息中");

        UserProxy.getInstance(mContext).jianChaKaHao(kahao, new UserProxy.VertifyLoginCallback() {
            @Override
            public void onSuccess(String result) {
                // Only the exact string "true" goes on to the second request; any other reply
                // shows the error toast.
                if (result.equals("true")) {
                    //卡号验证成功 获取卡号信息
                    getKahaoXinXi(kahao);
                } else {
                    final Activity activity = getActivity();
                    // No activity means the fragment is detached, so nothing is posted to the UI.
                    if (activity == null) return;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The toast appears only while the dialog is still set, so a second
                            // callback after dismissal stays silent.
                            if (dialog != null) {
                                Toast.makeText(activity, "当前卡号已存在或卡号输入错误", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                dialog = null;
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailed(String error) {
                showRequestFailed();
            }
        });
    }

    private void getKahaoXinXi(String kahao) {

        UserProxy.getInstance(mContext).getKahaoXinXi(kahao, new UserProxy.VertifyLoginCallback() {
            @Override
            public void onSuccess(String result) {
                // An empty JSON object means no details were found; any other reply is parsed into
                // ZJGShiMiKEn.
                if (result.equals("{}")) {
                    final Activity activity = getActivity();
                    if (activity == null) return;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }

                            // Unlike the other paths, this toast is shown even if the dialog has
                            // already been cleared.
                            Toast.makeText(mContext, "当前卡号已存在或卡号输入错误", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    //根据卡号信息跳转到绑定市民卡fragment
                    gotoBindShiminKa(ZJGShiMiKEn.objectFromData(result));
                }
            }

            @Override
            public void onFailed(String error) {
                showRequestFailed();
            }
        });
    }

    /** Dismisses the progress dialog and tells the user, on the UI thread. */
    private void showRequestFailed() {
        // Shared by both onFailed callbacks, so each failed request ends the same way.
        final Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    Toast.makeText(activity, "获取信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
    }

    private void gotoBindShiminKa(ZJGShiMiKEn zjgShiMiKEn) {

        final Activity activity = getActivity();
        if (activity == null) return;
        // runOnUiThread runs the block at once when already on the UI thread; otherwise it only
        // posts it. In that case the fragment push below may happen before the dialog is
        // dismissed.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
        BindShiminKaFragment bindShiminKaFragment = new BindShiminKaFragment();
        Bundle arguments = new Bundle();
        // Copied only when the host is RegistTypeActivity, so the next fragment can tell the
        // registration flow apart.
        if (registType != null) {
            arguments.putString("RegistTypeActivity", registType);

        }
        // The parsed card details travel as a Parcelable under the key "ZJGShiMiKEn".
        arguments.putParcelable("ZJGShiMiKEn", zjgShiMiKEn);
        bindShiminKaFragment.setArguments(arguments);
        pushFragment(bindShiminKaFragment);

    }

    @Override
    public String getUmsAgentPageName() {
        // No page name is reported for this screen.
        return null;
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Both cases are empty; the click handling for these ids happens in onViewClicked.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.zhangjiagang_base_back_iamge:
                break;
            case R.id.shiminka_next_btn:
                break;
        }
    }
}
