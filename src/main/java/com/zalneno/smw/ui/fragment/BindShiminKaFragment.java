/*
 * Fills a card-binding form from a ZJGShiMiKEn passed in the arguments and runs a phone-code flow
 * through UserProxy. Asking for a code first checks the stored mobile with vertifyPhoneNumExist,
 * and getCaptcha runs only when that check reports the number available. Submitting checks that
 * the code has six characters and verifies it. Then it either submits the binding and refreshes
 * user details (no registType) or pushes ZhangjiaGangWanShanFragment with the same entity
 * (registType set). registType is set only when the host is RegistTypeActivity; it chooses send
 * type "06" or "05" and whether the agreement checkbox is required, and the submit paths dismiss
 * and clear the shared submitDialog when they finish on an attached activity.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalneno.smw.model.ZJGShiMiKEn;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.RegistTypeActivity;
import com.zalneno.smw.ui.widget.CountdownButton;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.LogUtil;
import com.zalneno.smw.utils.OttoUtil;
import com.zalneno.smw.utils.SpUtils;
import com.z012.xuzhou.sc.R;

/**
 * ButterKnife binds the annotated fields in onCreateView. The network callbacks below read these
 * fields, together with registType, entity and the two dialogs, after their requests return.
 */
public class BindShiminKaFragment extends BaseFragment {


    @BindView(R.id.zhangjiagang_base_back_iamge)
    ImageView zhangjiagangBaseBackIamge;
    @BindView(R.id.zhangjiagang_base_title_tv)
    TextView zhangjiagangBaseTitleTv;
    @BindView(R.id.zhangjiagang_titlebar)
    RelativeLayout zhangjiagangTitlebar;
    @BindView(R.id.bind_shiminka_etv)
    EditText bindShiminkaEtv;

    @BindView(R.id.bind_shiminka_kahaotag)
    TextView bindShiminkaKahaotag;
    @BindView(R.id.bind_chiukaren_shiminka_etv)
    EditText bindChiukarenShiminkaEtv;

    @BindView(R.id.bind_chiukaren_shiminka_kahaotag)
    TextView bindChiukarenShiminkaKahaotag;
    @BindView(R.id.bind_tel_shiminka_etv)
    EditText bindTelShiminkaEtv;

    @BindView(R.id.bind_tel_shiminka_kahaotag)
    TextView bindTelShiminkaKahaotag;
    @BindView(R.id.bind_yanzhengma_shiminka_etv)
    EditText bindYanzhengmaShiminkaEtv;

    @BindView(R.id.bind_yanzhengma_shiminka_kahaotag)
    TextView bindYanzhengmaShiminkaKahaotag;

    @BindView(R.id.bind_huoqu_yanzhengma_btn)
    CountdownButton bindHuoquYanzhengmaBtn;
    @BindView(R.id.bind_wotongyi_tv)
    TextView bindWotongyiTv;

    @BindView(R.id.shiminxieyi_tv)
    TextView shiminxieyiTv;
    @BindView(R.id.bind_checkbox)
    CheckBox bindCheckbox;
    @BindView(R.id.bind_shiminka_xieyi_rel)
    RelativeLayout bindShiminkaXieyiRel;
    @BindView(R.id.bind_shiminka_btn)
    TextView bindShiminkaBtn;

    TextView bindShiminkaWenxintishiTv;
    /**
     * Null unless the fragment is hosted by RegistTypeActivity. A non-null value selects send type
     * "05", skips the agreement check, and sends a verified code on to ZhangjiaGangWanShanFragment
     * instead of submitting the binding.
     */
    private String registType;

    /**
     * Card data from the "ZJGShiMiKEn" argument. It fills the form, supplies the mobile for code
     * verification, and is passed whole to the submit call or to the next fragment.
     */
    private ZJGShiMiKEn entity;

    /**
     * Success confirmation dialog, kept in a field so that its own click listener can dismiss it
     * and clear the reference.
     */
    private Dialog dialogs;
    /**
     * Progress dialog shown while a code is verified and the binding is submitted. Each finishing
     * path dismisses it and sets it to null, and the null checks stop a second dismissal from
     * running.
     */
    private Dialog submitDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_shimin_ka, container, false);
        ButterKnife.bind(this, view);
        zhangjiagangBaseTitleTv.setText("绑定市民卡");
        // Inside RegistTypeActivity the page becomes a registration step. The title bar and
        // agreement row are hidden, and the button leads to the next step rather than binding.
        if (getActivity() instanceof RegistTypeActivity) {
            zhangjiagangTitlebar.setVisibility(View.GONE);
            // Requires the arguments bundle to be set; without it, getArguments() returns null and
            // this call throws NullPointerException.
            registType = getArguments().getString("RegistTypeActivity");

            bindShiminkaXieyiRel.setVisibility(View.GONE);
            bindShiminkaWenxintishiTv.setVisibility(View.VISIBLE);
            bindShiminkaBtn.setText("下一步");
        }
        // Read in both hosting modes. onViewCreated dereferences it, so the bundle must carry this
        // parcelable.
        entity = getArguments().getParcelable("ZJGShiMiKEn");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so entity is already assigned here.
        bindShiminkaEtv.setText(entity.getCardnum());
        bindChiukarenShiminkaEtv.setText(entity.getName());
        // The unmasked number is kept in rawMobile because the field shows a masked copy, and the
        // phone-exists check needs the real digits.
        rawMobile =entity.getMobile();
        // Keeps the first three and the last four of eleven characters, so "12345678901" becomes
        // "123****8901". The mobile must have at least 11 characters or substring throws
        // StringIndexOutOfBoundsException, and any characters past the eleventh are dropped.
        bindTelShiminkaEtv.setText(entity.getMobile().substring(0, 3)+"****"+entity.getMobile().substring(7, 11));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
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


    @OnClick({R.id.bind_huoqu_yanzhengma_btn, R.id.bind_shiminka_btn, R.id.shiminxieyi_tv,
            R.id.zhangjiagang_base_back_iamge})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bind_huoqu_yanzhengma_btn:
                // The code is not requested straight away. CheckPhoneNum first asks whether the
                // number is available, and VertifyPhoneNumExistCallback requests the code only
                // after that.
                CheckPhoneNum();

                break;
            case R.id.bind_shiminka_btn:
                // Trimmed so that surrounding spaces do not break the six-character length check.
                String yanzhengma = bindYanzhengmaShiminkaEtv.getText().toString().trim();
                // The agreement checkbox is enforced only in standalone mode, since in
                // registration mode its row is hidden.
                if (registType == null) {
                    if (bindCheckbox.isChecked()) {
                        // Only the length is checked here: "12345" is rejected with a toast, while
                        // "abcdef" passes and goes to the verification request.
                        if (!TextUtils.isEmpty(yanzhengma) && (yanzhengma.length() == 6)) {
                            yanZhengMayanZheng(yanzhengma);
                        } else {
                            Toast.makeText(mContext, "请检查验证码", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "请查看用户协议", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (!TextUtils.isEmpty(yanzhengma) && (yanzhengma.length() == 6)) {
                        yanZhengMayanZheng(yanzhengma);
                    } else {
                        Toast.makeText(mContext, "请检查验证码", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.shiminxieyi_tv:
                pushFragment(new AgreementFragment(false));
                break;
            case R.id.zhangjiagang_base_back_iamge:
                popBack();
                break;
        }
    }

    /**
     * Called on the UI thread after a code is verified in registration mode. It closes the
     * progress dialog before pushing, so the dialog does not stay over the next fragment.
     */
    private void gotoWanShanXinXi() {
        if (submitDialog != null) {
            submitDialog.dismiss();
            submitDialog = null;
        }
        ZhangjiaGangWanShanFragment zhangjiaGangWanShanFragment = new ZhangjiaGangWanShanFragment();
        Bundle b = new Bundle();
        // Uses the same key this fragment reads its own card data from.
        b.putParcelable("ZJGShiMiKEn", entity);
        zhangjiaGangWanShanFragment.setArguments(b);
        pushFragment(zhangjiaGangWanShanFragment);
    }

    /**
     * 验证码验证
     *
     * @param yanzhengma
     */
    private void yanZhengMayanZheng(final String yanzhengma) {
        // "06" in standalone mode and "05" in registration mode. VertifyPhoneNumExistCallback
        // picks the send type for requesting the code by the same registType test.
        String sendType = null;
        if (registType == null) {
            sendType = "06";
        } else {
            sendType = "05";
        }
        // Shown before the request starts; it stays up until one of the result paths dismisses it.
        submitDialog = DialogUtil.showProgress(getContext(), "提交数据");
        UserProxy.getInstance(mContext).vertifyCaptchaCode(entity.getMobile(), sendType, yanzhengma, new UserProxy.vertifyCaptchaCallback() {
            @Override
            public void onSuccess(boolean available) {
                // A false result shows a toast and closes the progress dialog, leaving the form as
                // it is for another try.
                if (available) {
                    if (registType == null) {
                        // Called straight from the callback without switching to the UI thread,
                        // because it only starts another request. The progress dialog stays up
                        // until that request finishes.
                        tiJiaoShuJu(entity, yanzhengma);
                    } else {
                        //下一步
                        final Activity activity = getActivity();
                        // The fragment may have been detached while the request ran. In that case
                        // the result is dropped and the progress dialog is not dismissed.
                        if (activity == null) return;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                gotoWanShanXinXi();
                            }
                        });
                    }
                } else {
                    final Activity activity = getActivity();
                    if (activity == null) return;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "验证码不可用", Toast.LENGTH_SHORT).show();
                            if (submitDialog != null) {
                                submitDialog.dismiss();
                                submitDialog = null;
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailed(int errorCode) {
                // Verification errors go to the shared failure handler, and the errorCode is not
                // shown to the user.
                showRequestFailed();
            }
        });
    }

    /** Dismisses the submit dialog and tells the user, on the UI thread. */
    private void showRequestFailed() {
        // The activity is read once and captured, so the Runnable toasts on the same activity even
        // if the fragment detaches before the Runnable runs.
        final Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (submitDialog != null) {
                    submitDialog.dismiss();
                    submitDialog = null;
                }
                DialogUtil.toast(activity, "请求失败，请稍后再试！");
            }
        });
    }

    /**
     * Runs only in standalone mode, after a successful code check. It sends the ticket stored
     * under "current_access_ticket" together with the card data and the code.
     */
    private void tiJiaoShuJu(ZJGShiMiKEn entity, final String yanzhengma) {
        UserProxy.getInstance(mContext).tiJiaoZhangJgShiMinK(SpUtils.getStringToSp(mContext, "current_access_ticket"), entity, yanzhengma, new UserProxy.ShinKaCallback() {
            @Override
            public void onSuccess(final String status) {
                // Only this exact status string counts as success; any other status text becomes
                // the toast in the else branch.
                if (status.equals("提交成功")) {
                    // The user details are refreshed before the success dialog is shown. If this
                    // refresh fails, a log line is written and the user is told.
                    UserProxy.getInstance(mContext).getUserDetailInfo(SpUtils.getStringToSp(mContext, "current_access_ticket"), new UserProxy.UserOperationCallback() {
                        @Override
                        public void onSuccess() {
                            LogUtil.logD("YanZhengMaFragment", "接口5 结束：" + DateUtil.getCurrentDateStr());
                            final Activity activity = getActivity();
                            if (activity == null) return;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (submitDialog != null) {
                                        submitDialog.dismiss();
                                        submitDialog = null;
                                    }

                                    // The listener clears dialogs after dismissing it, so no
                                    // reference to a closed dialog is kept.
                                    dialogs = DialogUtil.confirm(getContext(), "温馨提示", "恭喜！绑定市民卡成功！", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogs.dismiss();
                                            dialogs = null;
                                            // Otto delivers this String event to subscribers whose
                                            // @Subscribe method takes a String.
                                            OttoUtil.getBusInstance().post("张家港认证");
                                            // Runs only after the user acknowledges the success
                                            // dialog. It then clears the back stack using the tag
                                            // "ZJGRealNameFragment".
                                            clearAllBackStackFragment("ZJGRealNameFragment");
                                        }
                                    });
                                }
                            });

                        }

                        @Override
                        public void onFailed(int errorCode) {
                            LogUtil.logD("YanZhengMaFragment", "接口5 失败：" + DateUtil.getCurrentDateStr());
                            showRequestFailed();
                        }
                    });

                } else {

                    final Activity activity = getActivity();
                    if (activity == null) return;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (submitDialog != null) {
                                submitDialog.dismiss();
                                submitDialog = null;
                            }
                            // The returned status itself is the toast text.
                            Toast.makeText(activity, status, Toast.LENGTH_SHORT).show();

                        }
                    });
                }
            }

            @Override
            public void onFailed(int errorCode) {
                showRequestFailed();
            }
        });
    }

    /**
     * Requests a code for the entity's mobile with the given send type. The countdown starts only
     * after a successful send, so a failed send does not start it.
     */
    private void huoQuyanZhengMa(String sendType) {
        UserProxy.getInstance(mContext).getCaptcha(entity.getMobile(), sendType, new UserProxy.getCaptchaCallback() {
            @Override
            public void onSuccess() {
                final Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "发送验证码成功", Toast.LENGTH_SHORT).show();
                        bindHuoquYanzhengmaBtn.start();
                    }
                });
            }

            @Override
            public void onFailed(final int errorCode) {
                final Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The numeric error code is appended to the message so that different
                        // failures can be told apart.
                        Toast.makeText(mContext, "发送验证码失败:" + errorCode, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Unmasked mobile copied from entity in onViewCreated. It is null before then, so the phone
     * check needs the view to have been created.
     */
    String rawMobile;
    public void CheckPhoneNum() {
        UserProxy.getInstance(mContext)
                .vertifyPhoneNumExist(rawMobile, new VertifyPhoneNumExistCallback());
    }

    public void onClick(View view) {
        view.getId();
    }

    /**
     * An inner, non-static class, so it can reach the fragment's registType, getActivity and
     * huoQuyanZhengMa.
     */
    public class VertifyPhoneNumExistCallback implements UserProxy.VertifyPhoneNumCallback {

        @Override
        public void onSuccess(boolean available) {
            if (available) { //当前手机号未被注册
                // Chooses the send type by the same test that yanZhengMayanZheng later uses for
                // verification, so the two tests must stay in step.
                if (registType == null) {
                    //绑定张家港用 市民卡
                    huoQuyanZhengMa("06");
                } else {
                    //走注册流程
                    huoQuyanZhengMa("05");
                }
            } else { //手机号已被注册
                final Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.toast(activity, "该手机号码已被注册，请重新输入 ");
                    }
                });
            }
        }

        @Override
        public void onFailed(int errorCode) {
            // A failed check requests no code and shows the generic failure toast. No progress
            // dialog is open on this path, so nothing needs dismissing.
            final Activity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    DialogUtil.toast(activity, "请求失败，请稍后再试！");
                }
            });
        }
    }
}
