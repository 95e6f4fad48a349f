/*
 * Drives a phone-verification step of a real-name check: it sends an SMS code, checks the typed
 * code, checks name and ID number with the server, then submits the real-name record with a
 * compressed ID photo. Each server call answers through a callback. The callback either starts the
 * next call directly or posts a message code to the shared handler, which closes the shared
 * progress dialog, shows a toast or dialog, and navigates. The sequence is: code check, ID check,
 * access-ticket handling, real-name upload, user-detail refresh. When the host is
 * RealnameActivity, the outcome goes back through the plugin callback registered under
 * GuiYangRealNameFragment.pluginKey.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.android.phone.mrpc.core.NetworkUtils;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.GuiYangUser;
import com.zalneno.smw.model.IdcardModel;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.plugin.DFHPlugin;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.RealnameActivity;
import com.zalneno.smw.ui.widget.CountdownButton;
import com.zalneno.smw.ui.widget.EditCode;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.LogUtil;
import com.zalneno.smw.utils.OttoUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.z012.xuzhou.sc.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.cordova.CallbackContext;

/**
 * Screen for entering the six-digit SMS code. It needs a GuiYangUser supplying the phone number,
 * name, ID number and ID photo file that every request uses.
 */
public class YanZhengMaFragment extends BaseFragment {

    /**
     * Message codes for the handler. Background callbacks never touch views; they send one of
     * these codes to the handler instead.
     */
    private static final int CAPTCHA_GET_SUCCESS = 0;
    private static final int CAPTCHA_MAX_COUNT_ERROR = 1;
    private static final int CAPTCHA_GET_ERROR = 2;

    private static final int CAPTCHA_YANZHENG_ERROR = 3;
    private static final int VERIFY_IDCARD_FAIL = 4;
    private static final int GET_TICKET_SUCCESS = 5;
    private static final int GET_TICKET_FAIL = 6;
    private static final int NO_LOGIN_USER = 7;
    private static final int UPDATE_REAL_NAME_SUCCESS = 8;
    private static final int GET_POINT_SUCCESS = 9;
    private static final int ALERT_REAL_NAME_SUCCESS = 10;

    private static final int UPDATE_REAL_NAME_REPEAT_FAIL = 11;
    private static final int UPDATE_REAL_NAME_FAIL = 12;
    /**
     * Views bound by ButterKnife in onCreateView. They are only valid after that call.
     */
    @BindView(R.id.guiyang_real_name_title)
    TextView guiyangRealNameTitle;
    @BindView(R.id.guiyang_real_name_backimage)
    ImageView guiyangRealNameBackimage;

    @BindView(R.id.yanzhengma_tel)
    TextView yanzhengmaTel;
    @BindView(R.id.yanzhengma_editcode)
    EditCode yanzhengmaEditcode;
    @BindView(R.id.yanzhengma_submit)
    Button yanzhengmaSubmit;

    /**
     * Supplied by the one-argument constructor, or rebuilt in onCreate from saved state. Only
     * name, tel and idcode are written to the saved state.
     */
    private GuiYangUser guiYangUser;
    /**
     * Progress dialog created on first use and reused afterwards. dismiss() hides it whenever a
     * flow step ends, whether it succeeded or failed.
     */
    private Dialog dialog;
    /**
     * Kept in a field because the dialog's own button listeners must reach it to close it.
     */
    private Dialog dialogWin;

    public static final String CLOSE_REALNAME = "CLOSE_REALNAME";
    /**
     * Decoded ID photo. It is held in a field so the upload's success callback can recycle it
     * after the request is sent.
     */
    private Bitmap mPositivePicture;

    @BindView(R.id.countdown_button)
    CountdownButton countdownButton;



    /**
     * Runs on the looper of the thread that creates the fragment. All toasts, dialogs and
     * navigation that result from network callbacks happen here.
     */
    Handler handler = new Handler() {
        @Override

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CAPTCHA_GET_SUCCESS:
                    DialogUtil.toast(mContext, "验证码已发送，请注意查收");
                    dismiss();
                    break;
                case CAPTCHA_GET_ERROR:
                    DialogUtil.toast(mContext, "验证码发送失败，请重新发送或更换手机号");
                    dismiss();
                    break;
                case CAPTCHA_MAX_COUNT_ERROR:
                    DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试");
                    dismiss();
                    break;
                case CAPTCHA_YANZHENG_ERROR:
                    DialogUtil.toast(mContext, "验证码不正确，请重新输入");
                    dismiss();
                    //验证码错误，定位到有内容的地方
                    yanzhengmaEditcode.setLastCursor();
                    break;
                case VERIFY_IDCARD_FAIL:
                    dismiss();
                    DialogUtil.toast(mContext, "您提交的身份信息不匹配，请重新提交");
                    // The left button returns to IDCardPicFragment by clearing the back stack up
                    // to it. The right button either reports "999999" to the plugin, when hosted
                    // in RealnameActivity, or clears back to GuiYangRealNameFragment.
                    dialogWin = DialogUtil.confirm(mContext, "认证失败", "您提交的身份信息不匹配，请重新提交"
                            , "下次再说", "重新提交", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogWin.dismiss();
                            clearAllBackStackFragment("IDCardPicFragment");
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogWin.dismiss();

                            //关闭本页面
                            if (getActivity() instanceof RealnameActivity) {
                                // The plugin callback is enabled before success is called. The
                                // same pattern appears in finish().
                                CallbackContext callbackContext = DFHPlugin.retriveCallback(GuiYangRealNameFragment.pluginKey);
                                callbackContext.enable();
                                callbackContext.success("999999");
                            } else {
                                clearAllBackStackFragment("GuiYangRealNameFragment");
                            }
                        }
                    });
                    break;
                case GET_TICKET_SUCCESS:
                    // A refreshed ticket restarts the whole chain at code verification. The code
                    // is read from the input again and checked again before the ID check repeats.
                    queRenYanZhengMa();
                    break;
                case GET_POINT_SUCCESS:
                    // 积分成功提示框
                    dismiss();
                    // msg.obj carries the points text, so this case needs a non-null obj.
                    DialogUtil.imgtoast(mContext, "实名认证获得积分", msg.obj.toString());
                    finish(true);
                    break;
                case ALERT_REAL_NAME_SUCCESS:
                    dismiss();
                    finish(true);
                    goToChengGongYeMian();
                    break;
                case GET_TICKET_FAIL:
                    dismiss();
                    DialogUtil.toast(mContext, "提交失败，请稍后重新提交");
                    break;
                case NO_LOGIN_USER:
                    dismiss();
                    break;
                case UPDATE_REAL_NAME_SUCCESS:
                    // Tells subscribers on the Otto bus that the real-name check finished.
                    OttoUtil.getBusInstance().post("贵阳认证");

                    SpUtils.getStringToSp(mContext, "selected_city_code");
                    SpUtils.getStringToSp(getActivity(), "current_access_ticket");
                    LogUtil.logD("YanZhengMaFragment", "接口6 开始：" + DateUtil.getCurrentDateStr());
                    // Success handling continues as a separate handler message,
                    // ALERT_REAL_NAME_SUCCESS, which closes the dialog, reports success and opens
                    // the success page.
                    this.sendEmptyMessage(ALERT_REAL_NAME_SUCCESS);
                    break;
                case UPDATE_REAL_NAME_FAIL:
                    dismiss();
                    String errString = "提交失败，请稍后重新提交";
                    // Maps the server's error code to a message. Any code not listed keeps the
                    // default text. For example, "004002" shows the empty-front-photo text, and
                    // "123456" shows the default.
                    if ("001001".equals(msg.obj)) {
                        errString = "提交失败";
                    } else if ("004001".equals(msg.obj)) {
                        errString = "用户姓名为空";
                    } else if ("004002".equals(msg.obj)) {
                        errString = "用户正面照片为空";
                    } else if ("004003".equals(msg.obj)) {
                        errString = "用户反面照片为空";
                    } else if ("004004".equals(msg.obj)) {
                        errString = "用户申请站点ID为空";
                    } else if ("999999".equals(msg.obj)) {
                        errString = "请求过程中产生未知异常";
                    } else if ("001024".equals(msg.obj)) {
                        errString = "用户身份证号为空";
                    }
                    DialogUtil.toast(mContext, errString);
                    break;
                case UPDATE_REAL_NAME_REPEAT_FAIL:
                    dismiss();
                    DialogUtil.toast(mContext, "此身份证号已被实名认证过，请选择其他身份证。");
                    break;
            }
        }
    };

    /**
     * Normal entry point. The empty constructor below relies on onCreate to restore the user from
     * saved state.
     */
    public YanZhengMaFragment(GuiYangUser guiYangUser) {
        this.guiYangUser = guiYangUser;
    }

    public YanZhengMaFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system restores through the empty constructor gets its user back.
        if (savedInstanceState != null) {
            guiYangUser = new GuiYangUser(savedInstanceState.getString("name"), savedInstanceState.getString("tel"),
                    savedInstanceState.getString("idcode"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These three keys must match the ones read in onCreate.
        outState.putString("name", guiYangUser.getName());
        outState.putString("tel", guiYangUser.getTel());
        outState.putString("idcode", guiYangUser.getIdcode());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yan_zheng_ma, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first code is requested as soon as the view exists, and the resend countdown starts
        // at the same moment.
        huoQuYanZhengMa();
        countdownButton.start();
        // Masks the middle of the phone number. "13812345678" gives "1381" plus "5678", shown as
        // "1381****5678". The number needs at least seven characters.
        String tel1 = guiYangUser.getTel().substring(0, 4);
        String tel2 = guiYangUser.getTel().substring(7);
        yanzhengmaTel.setText(tel1 + "****" + tel2);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick({R.id.guiyang_real_name_backimage, R.id.yanzhengma_submit, R.id.yanzhengma_chongxihuoqu1})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The back image only pops this fragment. It does not report anything to the plugin.
            case R.id.guiyang_real_name_backimage:
                popBack();
                break;
            case R.id.yanzhengma_chongxihuoqu1:
                // Resend restarts the countdown, then requests a new code.
                countdownButton.start();
                huoQuYanZhengMa();
                break;
            case R.id.yanzhengma_submit:
                // Input focus is cleared before the code is read for checking.
                yanzhengmaEditcode.clearFocusAll();
                queRenYanZhengMa();
                break;
        }
    }

    /**
     * Step one: checks the code locally and then on the server. A code shorter or longer than six
     * characters, or a missing network, stops here with a toast and no progress dialog.
     */
    private void queRenYanZhengMa() {
        final String code = yanzhengmaEditcode.getVerificationCode();
        if(code.length()!=6){
            DialogUtil.toast(mContext, "验证码长度不正确");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            DialogUtil.toast(mContext, "请检查当前网络");
            return;
        }
        // Reuses the shared dialog if it already exists and shows it only when it is hidden.
        // Otherwise it creates the dialog.
        if (dialog != null) {
            if (!dialog.isShowing())
                dialog.show();
        } else {
            dialog = DialogUtil.showProgress(mContext);
        }
        LogUtil.logD("YanZhengMaFragment", "接口1 开始时间：" + DateUtil.getCurrentDateStr());
        UserProxy.getInstance(mContext)
                .vertifyCaptchaCode(guiYangUser.getTel(), "10",
                        code, new UserProxy.vertifyCaptchaCallback() {
                            @Override
                            public void onSuccess(boolean success) {
                                // A wrong code goes to CAPTCHA_YANZHENG_ERROR. A correct code
                                // moves straight on to the ID check, without going through the
                                // handler.
                                if (success == false) {
                                    handler.obtainMessage(CAPTCHA_YANZHENG_ERROR).sendToTarget();
                                } else {
                                    shiMingRenZhengBiDui();
                                }
                            }

                            @Override
                            public void onFailed(int errorCode) {
                                // A transport failure is reported with the generic submit-failure
                                // toast, not a wrong-code message.
                                handler.obtainMessage(GET_TICKET_FAIL).sendToTarget();
                            }
                        });
    }

    /**
     * Step two: sends name, ID number, the stored city code and phone to the ID check. On a match
     * it calls queRenTiJiao.
     */
    private void shiMingRenZhengBiDui() {
        LogUtil.logD("YanZhengMaFragment", "接口2 开始时间：" + DateUtil.getCurrentDateStr());
        UserProxy.getInstance(mContext).guiYangVerifyIdcard(guiYangUser.getName(), guiYangUser.getIdcode(),
                SpUtils.getStringToSp(getActivity(), "selected_city_code"), guiYangUser.getTel(), new UserProxy.VertifyLoginCallback() {
                    @Override
                    public void onSuccess(String json) {
                        IdcardModel model = null;
                        try {
                            // Unparseable JSON is treated like a missing status and reported
                            // through GET_TICKET_FAIL.
                            model = new Gson().fromJson(json, IdcardModel.class);
                        } catch (JsonSyntaxException e) {
                            model = null;
                        }
                        if (model != null && !TextUtils.isEmpty(model.status)) {
                            // Status "1" and "2" both count as a match. Any other non-empty status
                            // shows the mismatch dialog. A null model or empty status is reported
                            // as a submit failure.
                            if ("1".equals(model.status) || "2".equals(model.status)) {
                                queRenTiJiao();
                            } else {
                                LogUtil.logD("YanZhengMaFragment", "接口2 失败：" + DateUtil.getCurrentDateStr());
                                handler.obtainMessage(VERIFY_IDCARD_FAIL).sendToTarget();
                            }
                        } else {
                            handler.obtainMessage(GET_TICKET_FAIL).sendToTarget();
                        }
                    }

                    @Override
                    public void onFailed(String reason) {
                        LogUtil.logD("YanZhengMaFragment", "接口2 失败：" + DateUtil.getCurrentDateStr());
                        handler.obtainMessage(GET_TICKET_FAIL).sendToTarget();
                    }
                });

    }

    /**
     * Safe to call when no dialog was ever created. Every terminal handler case goes through here.
     */
    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void goToChengGongYeMian() {

        // Opens the success page after finish(true). finish only closes the activity when the host
        // is RealnameActivity.
        pushFragment(new GuiYangChengGongFragment());
    }

    // 通过插件回调返回认证结果，并关闭页面
    void finish(boolean isSuccess) {
        if (getActivity() instanceof RealnameActivity) {
            CallbackContext callbackContext = DFHPlugin.retriveCallback(GuiYangRealNameFragment.pluginKey);
            callbackContext.enable();
            callbackContext.success(isSuccess ? "000000" : "999999");
            getActivity().finish();
        }
    }

    private void updateUserModel() {
        mContext.sendBroadcast(new Intent("user_status_success"));
    }

    /**
     * 获取验证码接口
     */
    private void huoQuYanZhengMa() {
        // Without a network the request is skipped and no progress dialog appears. The countdown
        // already started by the caller keeps running.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            DialogUtil.toast(mContext, "请检查当前网络");
            return;
        }
        if (dialog != null) {
            // Unlike queRenYanZhengMa, this calls show() without checking isShowing first.
            dialog.show();
        } else {
            dialog = DialogUtil.showProgress(mContext);
        }
        UserProxy.getInstance(mContext).getCaptcha(guiYangUser.getTel(), "10",
                new UserProxy.getCaptchaCallback() {
                    @Override
                    public void onSuccess() {
                        handler.obtainMessage(CAPTCHA_GET_SUCCESS).sendToTarget();
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        // Error 500501 selects the too-many-attempts toast. Every other error code
                        // shows the generic send-failure toast.
                        if (errorCode == 500501) {
                            handler.obtainMessage(CAPTCHA_MAX_COUNT_ERROR).sendToTarget();
                        } else {
                            handler.obtainMessage(CAPTCHA_GET_ERROR).sendToTarget();
                        }
                    }
                });
    }

    /**
     * Step three: chooses between the ticket path and the upload path using the stored access
     * ticket. An empty ticket ends in GET_TICKET_FAIL.
     */
    private void queRenTiJiao() {
        final String accessTicket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");

        if (!accessTicket.isEmpty()) {
            // When isTicketOutOfTime() returns false, the ticket is fetched again and success
            // restarts the chain. When it returns true, the real-name upload runs directly.
            if (!AccessTicketProxy.getInstance(getActivity()).isTicketOutOfTime()) {
                LogUtil.logD("YanZhengMaFragment", "接口3 开始时间：" + DateUtil.getCurrentDateStr());
                AccessTicketProxy.getInstance(getActivity()).reGetaccessTicket(accessTicket,
                        new AccessTicketProxy.reGetaccessTicketCallback() {
                            @Override
                            public void onSuccess(String mesage) {
                                handler.obtainMessage(GET_TICKET_SUCCESS).sendToTarget();
                            }

                            @Override
                            public void onFailed(int errorCode) {
                                handler.obtainMessage(GET_TICKET_FAIL).sendToTarget();
                            }

                            @Override
                            public void onFailed(String errorMessage) {
                                // Only error "900902" triggers a new login. Other string errors
                                // end in GET_TICKET_FAIL.
                                if (errorMessage.equalsIgnoreCase("900902")) {
                                    // 二次登陆
                                    if (SpUtils.getIntToSp(getActivity(), "user_info03") == 1) {
                                        String userName = SpUtils.getStringToSp(getActivity(), "user_info01");
                                        String userPass = SpUtils.getStringToSp(getActivity(), "user_info02");
                                        UserProxy.getInstance(getActivity())
                                                .vertifyUserLoginInfo(userName, userPass, "", new UserProxy.VertifyLoginCallback() {
                                                    @Override
                                                    public void onSuccess(String ticket) {
                                                        handler.obtainMessage(GET_TICKET_SUCCESS).sendToTarget();
                                                    }
                                                    @Override
                                                    public void onFailed(String reason) {
                                                        handler.obtainMessage(GET_TICKET_FAIL).sendToTarget();
                                                    }
                                                });
                                    } else {
                                        //监测是否有已激活的账户
                                        UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
                                        if (userModel != null) {
                                            String userId = userModel.getmUserid();
                                            AccountsDbAdapter.getInstance(getActivity()).setUserActiveStatus(userId, false);
                                        }
                                        // 用户过期后要重新登陆
                                        SpUtils.remove(getActivity(), "current_access_ticket");
                                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                                        // Starts LoginActivity with request code 3 and
                                        // CLOSE_REALNAME set to true.
                                        intent.putExtra(CLOSE_REALNAME, true);
                                        startActivityForResult(intent, 3);
                                        // NO_LOGIN_USER only hides the progress dialog. The rest
                                        // of the flow is left to the login screen.
                                        handler.sendEmptyMessage(NO_LOGIN_USER);
                                    }

                                } else {
                                    handler.obtainMessage(GET_TICKET_FAIL).sendToTarget();
                                }
                            }
                        });
            } else {
                updateRealName();
            }
        } else {
            handler.obtainMessage(GET_TICKET_FAIL).sendToTarget();
        }
    }

    /**
     * Returns null for null input. Base64.DEFAULT wraps the output with line breaks.
     */
    protected String encodeBase64(byte[] input) {
        if (input == null) {
            return null;
        }
        return Base64.encodeToString(input, Base64.DEFAULT);
    }

    /**
     * Step four: uploads the real-name record. On success it refreshes the user details with the
     * same ticket and then posts UPDATE_REAL_NAME_SUCCESS.
     */
    private void updateRealName() {
        String name = guiYangUser.getName(); //姓名
        String idcode = guiYangUser.getIdcode(); //身份证号
        // A null photo file skips encoding, and the request is still sent with a null photo
        // string.
        File positivePicture = guiYangUser.getIdPic();
        String positivePic = null;
        if (positivePicture != null) {
            InputStream inputStream = null;
            try {
                inputStream = new BufferedInputStream(
                        new FileInputStream(
                                positivePicture));
                // decodeStream returns null when the file is not a decodable image. The photo
                // string then stays null.
                mPositivePicture = BitmapFactory.decodeStream(inputStream);
                //处理小图片
                if (mPositivePicture != null) {
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    // JPEG quality 10 keeps the Base64 payload small.
                    mPositivePicture.compress(Bitmap.CompressFormat.JPEG, 10, outputStream);
                    positivePic = encodeBase64(outputStream.toByteArray());
                }
            } catch (FileNotFoundException e) {
                // A missing file gives the same result as no photo: the upload still goes ahead
                // with a null photo.
                positivePic = null;
            } finally {
                // The stream is closed in finally, whether decoding succeeded or the file was
                // missing.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        LogUtil.logD("YanZhengMaFragment", "close failed");
                    }
                }
            }
        }
        LogUtil.logD("YanZhengMaFragment", "接口4 开始时间：" + DateUtil.getCurrentDateStr());
        final String accessTicket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
        // The first two photo arguments are always null here. Only the encoded front photo is
        // sent.
        UserProxy.getInstance(mContext).verifyRealName(null, null, positivePic,
                SpUtils.getStringToSp(getActivity(), "selected_city_code"),
                idcode, name, accessTicket, new UserProxy.VertifyLoginCallback() {
                    @Override
                    public void onSuccess(String mesage) {

                        // The bitmap is recycled only after the upload succeeds, and only if it
                        // has not already been recycled.
                        if (mPositivePicture != null && !mPositivePicture.isRecycled()) {
                            mPositivePicture.recycle();
                        }
                        LogUtil.logD("YanZhengMaFragment", "接口5 开始时间：" + DateUtil.getCurrentDateStr());
                        UserProxy.getInstance(mContext).getUserDetailInfo(accessTicket,
                                new UserProxy.UserOperationCallback() {
                                    @Override
                                    public void onSuccess() {
                                        LogUtil.logD("YanZhengMaFragment", "接口5 结束：" + DateUtil.getCurrentDateStr());
                                        handler.obtainMessage(UPDATE_REAL_NAME_SUCCESS).sendToTarget();
                                    }

                                    @Override
                                    public void onFailed(int errorCode) {
                                        LogUtil.logD("YanZhengMaFragment", "接口5 失败：" + DateUtil.getCurrentDateStr());
                                        handler.obtainMessage(UPDATE_REAL_NAME_FAIL).sendToTarget();
                                    }
                                });
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        // "001035" gets its own already-verified message. Any other code is passed
                        // on as msg.obj for the mapping in UPDATE_REAL_NAME_FAIL.
                        if (errorMessage.equals("001035")) {
                            handler.obtainMessage(UPDATE_REAL_NAME_REPEAT_FAIL).sendToTarget();
                        } else {
                            handler.obtainMessage(UPDATE_REAL_NAME_FAIL, errorMessage).sendToTarget();
                        }
                    }
                });
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key.
        return false;
    }

    @Override
    public String getUmsAgentPageName() {
        // Returns null as the page name.
        return null;
    }

    public void onClick(View view) {
        view.getId();
    }

}
