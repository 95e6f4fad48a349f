/*
 * Collects a name, an ID number and two or three ID photos, then submits them for real-name
 * verification. Photos come back from the camera or gallery through onActivityResult and go to
 * applyImage, which stores each one in the slot last tapped. turnOff empties a slot again. The
 * commit button's state uses one rule in onResume, both text watchers and turnOn: both ID photos,
 * a non-empty name and number, the agreement ticked, and the combined photo too outside four
 * cities. A commit runs refreshToken, then verifyIdcard (GUIYANG only), then updateRealName; their
 * callbacks post to mHandler, and the outcome ends in finish.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.AppConfig.CITYLIST;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.IdcardModel;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.plugin.DFHPlugin;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.PointProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.RealnameActivity;
import com.zalneno.smw.ui.widget.ClearEditText;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.ui.widget.UpdateUserAvatar;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.IDCard;
import com.zalneno.smw.utils.ImageUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.cordova.CallbackContext;

public class RealNameFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "RealNameFragment";
    /**
     * Intent extra key, set to true on the LoginActivity intent that refreshToken starts when the
     * ticket has to be replaced by a full login.
     */
    public static final String CLOSE_REALNAME = "CLOSE_REALNAME";

    /**
     * Request codes that onActivityResult switches on; REQUEST_CODE_LOGIN also makes it dismiss
     * the progress dialog before the result code is checked.
     */
    private static final int REQUEST_CODE_TAKE_PICTURE = 0x0;
    private static final int REQUEST_CODE_CHOOSE_LIB = 0x1;
    private static final int REQUEST_CODE_CROP = 0x2;
    private static final int REQUEST_CODE_LOGIN = 0x3;

    /**
     * Message codes for mHandler; its switch dispatches on these, so each value must stay distinct
     * from the others.
     */
    private static final int UPDATE_REAL_NAME_SUCCESS = 6;
    private static final int GET_TICKET_SUCCESS = 3;
    private static final int VERIFY_IDCARD_SUCCESS = 11;
    private static final int VERIFY_IDCARD_FAIL = 12;
    private static final int GET_TICKET_FAIL = 4;
    private static final int NO_LOGIN_USER = 5;
    private static final int UPDATE_REAL_NAME_FAIL = 8;
    private static final int UPDATE_REAL_NAME_REPEAT_FAIL = 7;

    private static final int GET_POINT_SUCCESS = 9;
    private static final int ALERT_REAL_NAME_SUCCESS = 10;
    /**
     * Inflated in onCreateView; findView and onResume look up every view through it, so they
     * depend on onCreateView having run first.
     */
    View root;
    private Gson gson = new Gson();

    @Override
    protected void findView() {
        iv_side_one = (ImageView) root.findViewById(ResUtil.getResofR(mContext).getId("iv_side_one"));
        iv_side_two = (ImageView) root.findViewById(ResUtil.getResofR(mContext).getId("iv_side_two"));
        iv_side_three = (ImageView) root.findViewById(ResUtil.getResofR(mContext).getId("iv_side_three"));
        iv_close1 = (ImageView) root.findViewById(ResUtil.getResofR(mContext).getId("iv_close1"));
        iv_close2 = (ImageView) root.findViewById(ResUtil.getResofR(mContext).getId("iv_close2"));
        iv_close3 = (ImageView) root.findViewById(ResUtil.getResofR(mContext).getId("iv_close3"));

        btn_commit = (Button) root.findViewById(ResUtil.getResofR(mContext).getId("btn_commit"));
        // Views are found by resource name through ResUtil; the ID-number field is looked up under
        // the name "et_password" and the name field under "et_username".
        et_name = (ClearEditText) root.findViewById(ResUtil.getResofR(mContext).getId("et_username"));
        et_idcode = (ClearEditText) root.findViewById(ResUtil.getResofR(mContext).getId("et_password"));
        tv_text3 = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("tv_text3"));

        // These four cities drop the third slot. The same four-city list reappears in the commit
        // rule, the commit check and updateRealName, so a change to it must be made in every
        // place.
        if (AppConfig.CURRENT_CITY == CITYLIST.XUZHOU
                || AppConfig.CURRENT_CITY == CITYLIST.LONGYAN
                || AppConfig.CURRENT_CITY == CITYLIST.WUPING
                || AppConfig.CURRENT_CITY == CITYLIST.YUNFU) {
            iv_close3.setVisibility(View.GONE);
            iv_side_three.setVisibility(View.GONE);
            tv_text3.setVisibility(View.GONE);
        }

        View top = root.findViewById(ResUtil.getResofR(mContext).getId("top_title"));
        tvTitle = (TextView) top.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
        tvTitle.setText("实名认证");
        tvTitle.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("black")));
        btn_topleft = (NumButton) top.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
        btn_topleft.setText("");
        // The top-left button serves as a close button: onClick uses it either to dismiss the
        // picture picker or to finish(false).
        btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("close_dark_icon"));
        btn_topright = (NumButton) top.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
        btn_topright.setText("");
        btn_topright.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("white")));
        btn_topright.setVisibility(View.GONE);

        ivAgreement = (ImageView) root.findViewById(ResUtil.getResofR(mContext).getId("ivAgreement"));
        // Starts as selected to match isAgreed's initial value of true; onResume later redraws it
        // from the flag.
        ivAgreement.setImageResource(ResUtil.getResofR(mContext).getDrawable("agreement_select"));
        tvLink = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("tvLink"));
        tvLink.setText(AppConfig.localProtocolHead+"实名认证服务协议");
        tvAgreement = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("tvAgreement"));
        tvAgreement.setClickable(false);

        // Reports the page under a name built from the title text just set above.
        setFragmentYouMengTongJi("设置_"+tvTitle.getText().toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(ResUtil.getResofR(getActivity()).getLayout("realname_fragment"), container, false);

        // With inJustDecodeBounds only the placeholder's dimensions are read and no pixels are
        // allocated; these sizes become view_width and view_height, used for slot sizing, crop
        // output and the loadMipmap size argument.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), ResUtil.getResofR(mContext).getDrawable("real_name1"), options);
        view_width = options.outWidth;
        view_height = options.outHeight;
        int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // Each slot gets a third of 80% of the screen width, and the height keeps the
        // placeholder's aspect: a 1080-wide screen and a 300x190 placeholder give item_width 288,
        // percent 0.96, item_height (int)182.4 = 182.
        int item_width = (int) (screenWidth * 0.8 / 3);
        float percent = (float) item_width / view_width;
        int item_height = (int) (view_height * percent);
        // A single LayoutParams instance is shared by all three slot views and reapplied whenever
        // a slot is redrawn.
        viewParams = new RelativeLayout.LayoutParams(item_width, item_height);
        viewParams.rightMargin = CommonUtil.dip2px(mContext, 3);
        viewParams.topMargin = CommonUtil.dip2px(mContext, 3);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Commit state is recomputed here because the photo slots or agreement may have changed
        // while another screen was in front.
        boolean state = (mPositivePicture != null) && (mNagtivePicture != null) &&
                (et_name.getText().length() > 0) && (et_idcode.getText().length() > 0);

        // the combined photo is only required outside these cities
        if (AppConfig.CURRENT_CITY != CITYLIST.YUNFU && AppConfig.CURRENT_CITY != CITYLIST.XUZHOU
                && AppConfig.CURRENT_CITY != CITYLIST.LONGYAN
                && AppConfig.CURRENT_CITY != CITYLIST.WUPING) {
            // On booleans the single & evaluates both sides but gives the same result as &&.
            state = (state & isAgreed) && (mCombinePicture != null);
        } else {
            state = state & isAgreed;
        }

        setCommitVisible(state);

        // applyImage sets this flag so the resume that follows a picker result skips the redraw
        // below and keeps the freshly applied bitmap; the commit state above is still refreshed,
        // and the flag skips only one resume.
        if (ingoreResume) {
            ingoreResume = false;
            return;
        }

        // Each slot is redrawn from its stored bitmap, with its close icon shown, or else reset to
        // its placeholder image.
        if (mPositivePicture != null) {
            iv_side_one.setImageBitmap(mPositivePicture);
            turnOn(1);
        } else {
            iv_side_one.setImageResource(ResUtil.getResofR(mContext).getDrawable("real_name1"));
        }
        iv_side_one.setLayoutParams(viewParams);

        if (mNagtivePicture != null) {
            iv_side_two.setImageBitmap(mNagtivePicture);
            turnOn(2);
        } else {
            iv_side_two.setImageResource(ResUtil.getResofR(mContext).getDrawable("real_name2"));
        }
        iv_side_two.setLayoutParams(viewParams);

        if (mCombinePicture != null) {
            iv_side_three.setImageBitmap(mCombinePicture);
            turnOn(3);
        } else {
            iv_side_three.setImageResource(ResUtil.getResofR(mContext).getDrawable("real_name3"));
        }
        iv_side_three.setLayoutParams(viewParams);

        if (isAgreed) {
            ivAgreement.setImageResource(ResUtil.getResofR(mContext).getDrawable("agreement_select"));
        } else {
            ivAgreement.setImageResource(ResUtil.getResofR(mContext).getDrawable("agreement_unselect"));
        }
        tvAgreement.setClickable(false);

        // Each resume clears the click listeners on the three slot labels, so tapping a label does
        // nothing.
        root.findViewById(ResUtil.getResofR(mContext).getId("tv_text1")).setOnClickListener(null);
        root.findViewById(ResUtil.getResofR(mContext).getId("tv_text2")).setOnClickListener(null);
        root.findViewById(ResUtil.getResofR(mContext).getId("tv_text3")).setOnClickListener(null);

        // Paired with onPageEnd in onPause under the same page name, so each visible period is
        // recorded.
        StatService.onPageStart(getActivity(), "APP_实名认页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this.getActivity(), "APP_实名认页面");
    }

    @Override
    protected void setListener() {
        // Every listener is this fragment; onClick tells the sources apart by comparing view
        // references.
        iv_side_one.setOnClickListener(this);
        iv_side_two.setOnClickListener(this);
        iv_side_three.setOnClickListener(this);

        iv_close1.setOnClickListener(this);
        iv_close2.setOnClickListener(this);
        iv_close3.setOnClickListener(this);

        btn_commit.setOnClickListener(this);
        btn_topleft.setOnClickListener(this);
        // Each field has its own watcher, and both apply the same commit rule; only the clear icon
        // they toggle differs.
        et_name.addTextChangedListener(namewatcher);
        et_idcode.addTextChangedListener(watcher);

        ivAgreement.setOnClickListener(this);
        tvLink.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
    }

    /**
     * 全局监控物理按键
     *
     * @param keyCode
     * @param event
     * @return true ：已覆盖原按键事件  false ：未覆盖原按键事件
     */
    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Back first hides the keyboard for both fields. An open picker is dismissed and the key
        // consumed; inside RealnameActivity the plugin callback gets "999999" and the activity
        // finishes, while false is still returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UIUtil.hideSoftInput(mContext, et_idcode);
            UIUtil.hideSoftInput(mContext, et_name);

            if (mUpdateUserAvatar != null && mUpdateUserAvatar.isShowing()) {
                mUpdateUserAvatar.dismiss();
                return true;
            } else if (getActivity() instanceof RealnameActivity) {
                // pluginKey comes from the String constructor and names the stored callback;
                // "999999" is the same code finish(false) sends.
                CallbackContext callbackContext = DFHPlugin.retriveCallback(pluginKey);
                callbackContext.enable();
                callbackContext.success("999999");
                getActivity().finish();
            }
        }

        return false;
    }

    /**
     * With this constructor callback, homeFragment and pluginKey all stay null; mHandler
     * null-checks the first two before use.
     */
    public RealNameFragment() {
    }

    /**
     * Notified once a submission has succeeded, straight after the success broadcast and before
     * the points request returns.
     */
    private OnRealnameStateChangedCallback callback;

    public interface OnRealnameStateChangedCallback {
        void onRealnameStateChanged();
    }

    public RealNameFragment(OnRealnameStateChangedCallback callback) {
        this.callback = callback;
    }

    /**
     * Flips isAgreed after redrawing for the new state: ticked becomes unticked and disables
     * commit; unticked becomes ticked and enables commit.
     */
    private void setAgreeState() {
        if (isAgreed) {
            ivAgreement.setImageResource(ResUtil.getResofR(mContext).getDrawable("agreement_unselect"));
            setCommitVisible(false);
        } else {
            setCommitVisible(true);
            ivAgreement.setImageResource(ResUtil.getResofR(mContext).getDrawable("agreement_select"));
        }

        isAgreed = !isAgreed;
    }


    /**
     * Set only by the deprecated constructor; on success it is told to reload the user
     * information.
     */
    MyHomePageFragment homeFragment;

    @Deprecated
    public RealNameFragment(MyHomePageFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    /**
     * Key under which DFHPlugin holds the callback that finish and onkeyDown report to; they use
     * it only when the host is RealnameActivity.
     */
    String pluginKey;

    public RealNameFragment(String pluginKey) {
        this.pluginKey = pluginKey;
    }

    @Override
    public String getUmsAgentPageName() {
        return null;
    }

    /**
     * Disabling changes both the background and clickability, so taps on an unready button do
     * nothing.
     */
    private void setCommitVisible(boolean show) {
        if (!show) {
            btn_commit.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));
            btn_commit.setClickable(false);
        } else {
            btn_commit.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login"));
            btn_commit.setClickable(true);
        }
    }

    /**
     * Watches the name field: shows its clear icon while it has text and reapplies the commit rule
     * after every edit.
     */
    TextWatcher namewatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            et_name.setClearIconVisible(s.length() > 0);

            boolean state = (mPositivePicture != null) && (mNagtivePicture != null) &&
                    (et_name.getText().length() > 0) && (et_idcode.getText().length() > 0);

            if (AppConfig.CURRENT_CITY != CITYLIST.YUNFU && AppConfig.CURRENT_CITY != CITYLIST.XUZHOU
                    && AppConfig.CURRENT_CITY != CITYLIST.LONGYAN
                    && AppConfig.CURRENT_CITY != CITYLIST.WUPING) {
                state = (state & isAgreed) && (mCombinePicture != null);
            } else {
                state = state & isAgreed;
            }

            setCommitVisible(state);
        }
    };
    /**
     * Watches the ID-number field, with the same steps as namewatcher but toggling this field's
     * clear icon.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            et_idcode.setClearIconVisible(s.length() > 0);

            boolean state = (mPositivePicture != null) && (mNagtivePicture != null) &&
                    (et_name.getText().length() > 0) && (et_idcode.getText().length() > 0);

            if (AppConfig.CURRENT_CITY != CITYLIST.YUNFU && AppConfig.CURRENT_CITY != CITYLIST.XUZHOU
                    && AppConfig.CURRENT_CITY != CITYLIST.LONGYAN
                    && AppConfig.CURRENT_CITY != CITYLIST.WUPING) {
                state = (state & isAgreed) && (mCombinePicture != null);
            } else {
                state = state & isAgreed;
            }

            setCommitVisible(state);
        }
    };

    ImageView ivAgreement;
    TextView tvLink;
    TextView tvAgreement;

    /**
     * A new picker is made on each call with this fragment as its listener; onClick then matches
     * its capture_pic_bt, select_pic_bt and close_update_avatar fields.
     */
    void showAvatar() {
        mUpdateUserAvatar = new UpdateUserAvatar(mContext, this);
        mUpdateUserAvatar.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    void toAgreement() {
        pushFragment(new AgreementFragment(false));
    }

    /**
     * Inside RealnameActivity the plugin callback gets "000000" for success or "999999" otherwise
     * and the activity closes; in any other host the fragment is popped instead.
     */
    void finish(boolean result) {
        if (getActivity() instanceof RealnameActivity) {
            CallbackContext callbackContext = DFHPlugin.retriveCallback(pluginKey);
            callbackContext.enable();
            callbackContext.success(result ? "000000" : "999999");
            getActivity().finish();
        } else {
            popBack();
        }
    }

    /**
     * The array keeps only the filled slots, in the order positive, negative, combined, so a
     * position matches the slot index only when every earlier slot is filled. For example, with
     * slots one and three filled, slot three's picture sits at position 1.
     */
    void toMultiView(int index) {
        // Counts the filled slots first so the array can be sized exactly.
        int count = 0;
        if (mPositivePicture != null) {
            count++;
        }
        if (mNagtivePicture != null) {
            count++;
        }
        if (mCombinePicture != null) {
            count++;
        }

        // With no pictures there is nothing to show, so the viewer is not opened.
        if (count == 0) {
            Log.i(TAG, "Inner Error!");
            return;
        }

        int current = 0;
        Bitmap[] pictureArray = new Bitmap[count];
        if (mPositivePicture != null) {
            pictureArray[current++] = mPositivePicture;
        }

        if (mNagtivePicture != null) {
            pictureArray[current++] = mNagtivePicture;
        }

        if (mCombinePicture != null) {
            // No increment here because this is the last possible write.
            pictureArray[current] = mCombinePicture;
        }

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Added to the back stack so back returns from the viewer to this form.
        transaction.addToBackStack("MultiView");
        transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"),
                new MultilTouchImageFragment(pictureArray, index));

        // commitAllowingStateLoss lets the switch happen even after the activity has saved its
        // state, at the cost of losing the transaction if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    TextView tvTitle;
    ImageView iv_side_one;
    ImageView iv_side_two;
    ImageView iv_side_three;
    ImageView iv_clicked;
    ImageView iv_close1;
    ImageView iv_close2;
    ImageView iv_close3;
    Button btn_commit;
    NumButton btn_topleft;
    NumButton btn_topright;
    RelativeLayout.LayoutParams viewParams;

    ClearEditText et_name, et_idcode;
    TextView tv_text3;
    int view_width, view_height;
    Uri mCaptureFileUri;
    File mStorageFile;
    Bitmap mPositivePicture;
    Bitmap mNagtivePicture;
    Bitmap mCombinePicture;
    boolean isAgreed = true;
    boolean ingoreResume;
    Dialog mdialog;
    UpdateUserAvatar mUpdateUserAvatar;
    /**
     * Callbacks from the proxies post here, and every dialog, toast and navigation step of a
     * submission runs from this switch.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            String message;
            switch (msg.what) {
                // A renewed ticket leads to the ID match check first in GUIYANG, and straight to
                // the submission elsewhere.
                case GET_TICKET_SUCCESS:
                    if (AppConfig.CURRENT_CITY == CITYLIST.GUIYANG) {
                        vertifyIdcard();
                    } else {
                        updateRealName();
                    }
                    break;
                case VERIFY_IDCARD_SUCCESS:
                    updateRealName();
                    break;

                // Each failure branch dismisses the progress dialog shown by onClick before
                // showing its own message.
                case VERIFY_IDCARD_FAIL:
                    if (mdialog != null)
                        mdialog.dismiss();
                    message = "姓名和身份证号码不匹配";

                    DialogUtil.toast(mContext, message);
                    break;

                case GET_TICKET_FAIL:
                    if (mdialog != null)
                        mdialog.dismiss();
                    message = "提交失败，请稍后重新提交";
                    DialogUtil.toast(mContext, message);
                    break;
                // Only dismisses the dialog; the LoginActivity started in refreshToken ends the
                // flow through onActivityResult.
                case NO_LOGIN_USER:
                    if (mdialog != null)
                        mdialog.dismiss();
                    break;
                // On success the user-status broadcast goes out and a points request follows;
                // either points result ends in finish(true), through GET_POINT_SUCCESS or
                // ALERT_REAL_NAME_SUCCESS.
                case UPDATE_REAL_NAME_SUCCESS:
                    if (mdialog != null)
                        mdialog.dismiss();
                    updateUserModel();

                    String cityCode = SpUtils.getStringToSp(mContext, "selected_city_code");
                    String accessTicket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");

                    PointProxy.getInstance(mContext).productPoint("PT00000000001006", cityCode, accessTicket,
                            new PointProxy.DefaultRequestPointsCallback() {
                                @Override
                                public void onSuccess(String point) {
                                    mHandler.obtainMessage(GET_POINT_SUCCESS, point).sendToTarget();
                                }

                                @Override
                                public void onFail(String responseCode, String errorInfo) {
                                    mHandler.sendEmptyMessage(ALERT_REAL_NAME_SUCCESS);
                                }
                            });


                    if (homeFragment != null) {
                        homeFragment.restoreUserInformation();
                    }
                    if (callback != null) callback.onRealnameStateChanged();

                    break;
                case UPDATE_REAL_NAME_FAIL:
                    if (mdialog != null)
                        mdialog.dismiss();

                    // Server codes map to messages. msg.obj is null when the user-detail refresh
                    // fails, and equals(null) is false, so that case gets the default message.
                    if ("001001".equals(msg.obj))
                        message = "提交失败";
                    else if ("004001".equals(msg.obj))
                        message = "用户姓名为空";
                    else if ("004002".equals(msg.obj))
                        message = "用户正面照片为空";
                    else if ("004003".equals(msg.obj))
                        message = "用户反面照片为空";
                    else if ("004004".equals(msg.obj))
                        message = "用户申请站点ID为空";
                    else if ("999999".equals(msg.obj))
                        message = "请求过程中产生未知异常";
                    else if ("001024".equals(msg.obj))
                        message = "用户身份证号为空";
                    else
                        message = "提交失败，请稍后重新提交";
                    DialogUtil.toast(mContext, message);
                    break;

                case ALERT_REAL_NAME_SUCCESS:
                    if (AppConfig.CURRENT_CITY == CITYLIST.GUIYANG) {
                        DialogUtil.toast(mContext, "提交成功，审核结果请留意系统消息！如有疑问，可拨打客服电话400-000-0000进行咨询");
                    } else {
                        DialogUtil.toast(mContext, "提交成功,1-2个工作日通知结果！");
                    }
                    finish(true);
                    break;
                case GET_POINT_SUCCESS:

                    // Shows the points awarded, taken from msg.obj, then ends with success.
                    DialogUtil.imgtoast(mContext, "实名认证获得积分", msg.obj.toString());
                    finish(true);
                    break;
                // Sent by updateRealName when the server answers "001035".
                case UPDATE_REAL_NAME_REPEAT_FAIL:
                    if (mdialog != null)
                        mdialog.dismiss();

                    DialogUtil.toast(mContext, "此身份证号已被实名认证过，请选择其他身份证。");
                    break;
                default:

                    break;
            }
        }
    };

    /**
     * Null input gives null; Base64.DEFAULT wraps lines in the output.
     */
    protected String encodeBase64(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    private void vertifyIdcard() {

        final String name = et_name.getText().toString();
        String id = et_idcode.getText().toString();

        UserProxy.getInstance(mContext).verifyIdcard(name, id, SpUtils.getStringToSp(getActivity(), "selected_city_code"), new UserProxy.VertifyLoginCallback() {

            @Override
            public void onSuccess(String response) {

                // A response that parses to null or has an empty status becomes an update failure
                // with "999999"; status "1" or "2" counts as a match, and any other status is a
                // mismatch.
                IdcardModel m = gson.fromJson(response, IdcardModel.class);
                if (m == null || TextUtils.isEmpty(m.status)) {
                    mHandler.obtainMessage(UPDATE_REAL_NAME_FAIL, "999999").sendToTarget();
                } else if ("1".equals(m.status) || "2".equals(m.status)) {
                    mHandler.obtainMessage(VERIFY_IDCARD_SUCCESS).sendToTarget();
                } else
                    mHandler.obtainMessage(VERIFY_IDCARD_FAIL, m.status).sendToTarget();
            }

            @Override
            public void onFailed(String code) {
                // The failure code is passed on so mHandler can choose its message.
                mHandler.obtainMessage(UPDATE_REAL_NAME_FAIL, code).sendToTarget();
            }
        });

    }

    /**
     * Each present photo is compressed as JPEG at quality 100 and Base64-encoded; a missing photo
     * is sent as null.
     */
    private void updateRealName() {
        String name = et_name.getText().toString();
        String idCode = et_idcode.getText().toString();
        String positiveImage = null;
        String nagtiveImage = null;
        String combinationImage = null;

        if (mPositivePicture != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            mPositivePicture.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            positiveImage = encodeBase64(baos.toByteArray());
        } else {
            positiveImage = null;
        }

        if (mNagtivePicture != null) {
            ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
            mNagtivePicture.compress(Bitmap.CompressFormat.JPEG, 100, baos1);
            nagtiveImage = encodeBase64(baos1.toByteArray());
        } else {
            nagtiveImage = null;
        }

        // the combined photo is only sent outside these cities
        if (AppConfig.CURRENT_CITY != CITYLIST.YUNFU && AppConfig.CURRENT_CITY != CITYLIST.XUZHOU
                && AppConfig.CURRENT_CITY != CITYLIST.LONGYAN
                && AppConfig.CURRENT_CITY != CITYLIST.WUPING) {
            if (mCombinePicture != null) {
                ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                mCombinePicture.compress(Bitmap.CompressFormat.JPEG, 100, baos2);
                combinationImage = encodeBase64(baos2.toByteArray());
            } else {
                combinationImage = null;
            }
        }

        String cityCode = SpUtils.getStringToSp(getActivity(), "selected_city_code");
        // Declared final so the inner callback can pass it to getUserDetailInfo.
        final String accessTicket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");

        UserProxy.getInstance(mContext).verifyRealName(positiveImage, nagtiveImage, combinationImage,
                cityCode, idCode, name, accessTicket, new UserProxy.VertifyLoginCallback() {

                    @Override
                    public void onSuccess(String response) {
                        // Success is reported only after the user details are refreshed; if that
                        // refresh fails, a failure with no code is reported.
                        UserProxy.getInstance(mContext).getUserDetailInfo(accessTicket, new UserProxy.UserOperationCallback() {
                            @Override
                            public void onSuccess() {

                                mHandler.obtainMessage(UPDATE_REAL_NAME_SUCCESS).sendToTarget();
                            }

                            @Override
                            public void onFailed(int errorCode) {
                                mHandler.obtainMessage(UPDATE_REAL_NAME_FAIL).sendToTarget();
                            }
                        });
                    }

                    @Override
                    public void onFailed(String code) {
                        // "001035" selects the repeat-ID message; any other code goes to the
                        // general failure mapping.
                        if (code.equals("001035"))
                            mHandler.obtainMessage(UPDATE_REAL_NAME_REPEAT_FAIL).sendToTarget();
                        else
                            mHandler.obtainMessage(UPDATE_REAL_NAME_FAIL, code).sendToTarget();
                    }
                });
    }

    /**
     * Submission starts here, after the progress dialog has been shown. With an empty stored
     * ticket no request is made and GET_TICKET_FAIL is sent. When isTicketOutOfTime returns
     * false, the ticket is renewed first. When it returns true, the submission goes ahead at once
     * with the stored ticket.
     */
    private void refreshToken() {
        String token = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
        if (!token.isEmpty()) {
            boolean isExpired = AccessTicketProxy.getInstance(getActivity()).isTicketOutOfTime();
            if (!isExpired) {
                AccessTicketProxy.getInstance(getActivity()).reGetaccessTicket(token, new AccessTicketProxy.reGetaccessTicketCallback() {
                    @Override
                    public void onSuccess(String response) {
                        mHandler.obtainMessage(GET_TICKET_SUCCESS).sendToTarget();
                    }

                    @Override
                    public void onFailed(int statusCode) {

                        mHandler.obtainMessage(GET_TICKET_FAIL).sendToTarget();
                    }

                    @Override
                    public void onFailed(String code) {
                        // Code "900902" leads to re-login. Login type 1 retries silently with the
                        // stored credentials; any other type deactivates the active account,
                        // removes the ticket and opens LoginActivity.
                        if (code.equalsIgnoreCase("900902")) {
                            int loginType = SpUtils.getIntToSp(getActivity(), "user_info03");
                            if (loginType == 1) {
                                String userName = SpUtils.getStringToSp(getActivity(), "user_info01");
                                String pwd = SpUtils.getStringToSp(getActivity(), "user_info02");
                                UserProxy.getInstance(getActivity()).vertifyUserLoginInfo(userName, pwd, "", new UserProxy.VertifyLoginCallback() {
                                    @Override
                                    public void onSuccess(String accessTicket) {
                                        mHandler.obtainMessage(GET_TICKET_SUCCESS).sendToTarget();
                                    }

                                    // A failed silent login reports a ticket failure.
                                    @Override
                                    public void onFailed(String errorCode) {
                                        mHandler.obtainMessage(GET_TICKET_FAIL).sendToTarget();
                                    }
                                });
                            } else {
                                // A missing active account is tolerated; the ticket is removed and
                                // login still starts.
                                UserModel user = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
                                if (user != null) {
                                    String id = user.getmUserid();
                                    AccountsDbAdapter.getInstance(getActivity()).setUserActiveStatus(id, false);
                                }
                                SpUtils.remove(getActivity(), "current_access_ticket");
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                intent.putExtra(CLOSE_REALNAME, true);
                                startActivityForResult(intent, REQUEST_CODE_LOGIN);
                                // The progress dialog is dismissed here, while LoginActivity is
                                // open, as well as again when its result arrives.
                                mHandler.sendEmptyMessage(NO_LOGIN_USER);
                            }
                        } else {
                            // Every other failure code is treated as a failed ticket renewal.
                            mHandler.obtainMessage(GET_TICKET_FAIL).sendToTarget();
                        }
                    }
                });
            } else {
                if (AppConfig.CURRENT_CITY == CITYLIST.GUIYANG) {
                    vertifyIdcard();
                } else {
                    updateRealName();
                }

            }
        } else {
            mHandler.obtainMessage(GET_TICKET_FAIL).sendToTarget();
        }
    }

    private void updateUserModel() {
        // The broadcast action "user_status_success" tells any registered receivers that the
        // user's status changed.
        mContext.sendBroadcast(new Intent("user_status_success"));
    }

    /**
     * A login result always dismisses the progress dialog, even when the result is not OK. Every
     * exception in the result branches below is caught, logged and reported with a toast. This
     * includes a null data intent for the gallery or crop requests.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_LOGIN) {
            if (mdialog != null) {
                mdialog.dismiss();
            }
        }

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        try {
            switch (requestCode) {
                case REQUEST_CODE_TAKE_PICTURE:
                    Bitmap bm = null;
                    // The camera may return a thumbnail in the "data" extra; without one, the full
                    // image written to mStorageFile is loaded with three times view_width as the
                    // size argument.
                    if (data != null && data.hasExtra("data")) {
                        bm = data.getParcelableExtra("data");
                    }

                    if (bm == null) {
                        bm = ImageUtil.loadMipmap(mStorageFile.getAbsolutePath(), view_width * 3);
                    }

                    applyImage(bm);

                    break;

                case REQUEST_CODE_CHOOSE_LIB:
                    Log.i(TAG, "REQUEST_CODE_CHOOSE_LIB");
                    final Uri uri = data.getData();
                    if (uri != null) {
                        // The chosen image is loaded with the same size argument as the camera
                        // file.
                        applyImage(ImageUtil.loadMipmap(mContext, uri, view_width * 3));
                    }
                    break;
                case REQUEST_CODE_CROP: {
                    final Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The crop result arrives as a bitmap in the extras because cropPicture
                        // asks for return-data.
                        applyImage(extras.getParcelable("data"));
                    }
                    break;
                }

                case REQUEST_CODE_LOGIN: {
                    // An OK result from login reports the submission as not completed.
                    finish(false);
                    break;
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "onActivityResult failed", e);
            DialogUtil.toast(mContext, "图片获取失败，请重新选择");
        }
    }

    /**
     * The bitmap goes to the slot that onClick stored in iv_clicked before opening the picker; any
     * slot other than the first two is taken to be the third.
     */
    private void applyImage(Bitmap bitmap) {
        if ( bitmap == null ) {
            Log.e(TAG, "updateAvatar is null");
            return;
        }

        int width = view_width;
        int height = view_height;
        Log.i(TAG, "applyImage");

        iv_clicked.setImageBitmap(bitmap);
        // A bitmap whose size differs from the placeholder gets the shared slot layout, so it does
        // not resize the slot.
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            iv_clicked.setLayoutParams(viewParams);
        }

        if (iv_clicked == iv_side_one) {
            mPositivePicture = bitmap;
            turnOn(1);
        } else if (iv_clicked == iv_side_two) {
            mNagtivePicture = bitmap;
            turnOn(2);
        } else {
            mCombinePicture = bitmap;
            turnOn(3);
        }

        // Keeps the next onResume from redrawing the slots over this bitmap.
        ingoreResume = true;
    }

    /**
     * Shows the slot's close icon, which onClick also reads as "slot filled", then reapplies the
     * commit rule; any index other than 1 or 2 means the third slot.
     */
    private void turnOn(int index) {
        switch (index) {
            case 1:
                iv_close1.setVisibility(View.VISIBLE);
                break;
            case 2:
                iv_close2.setVisibility(View.VISIBLE);
                break;
            default:
                iv_close3.setVisibility(View.VISIBLE);
                break;
        }

        boolean state = (mPositivePicture != null) && (mNagtivePicture != null) &&
                (et_name.getText().length() > 0) && (et_idcode.getText().length() > 0);
        if (AppConfig.CURRENT_CITY != CITYLIST.YUNFU && AppConfig.CURRENT_CITY != CITYLIST.XUZHOU
                && AppConfig.CURRENT_CITY != CITYLIST.LONGYAN
                && AppConfig.CURRENT_CITY != CITYLIST.WUPING) {
            state = state & isAgreed & (mCombinePicture != null);
        } else {
            state = state & isAgreed;
        }

        setCommitVisible(state);
    }

    /**
     * Empties a slot. INVISIBLE keeps the close icon's layout space. The placeholder replaces the
     * bitmap in the view before recycle frees its pixels, since a recycled bitmap cannot be drawn.
     * Commit is then disabled.
     */
    private void turnOff(int index) {
        switch (index) {
            case 1:
                iv_close1.setVisibility(View.INVISIBLE);
                iv_side_one.setImageResource(ResUtil.getResofR(mContext).getDrawable("real_name1"));
                iv_side_one.setLayoutParams(viewParams);
                mPositivePicture.recycle();
                mPositivePicture = null;
                break;
            case 2:
                iv_close2.setVisibility(View.INVISIBLE);
                iv_side_two.setImageResource(ResUtil.getResofR(mContext).getDrawable("real_name2"));
                iv_side_one.setLayoutParams(viewParams);
                mNagtivePicture.recycle();
                mNagtivePicture = null;
                break;
            default:
                iv_close3.setVisibility(View.INVISIBLE);
                iv_side_three.setImageResource(ResUtil.getResofR(mContext).getDrawable("real_name3"));
                iv_side_one.setLayoutParams(viewParams);
                mCombinePicture.recycle();
                mCombinePicture = null;
                break;
        }

        setCommitVisible(false);
    }

    /**
     * Asks a crop activity for an image sized like the placeholder and for the result returned as
     * a bitmap. From KitKat on, the content URI is first turned into a file path.
     */
    private void cropPicture(Uri uri) {
        final Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String filePath = CommonUtil.getPath(mContext, uri);
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }

        int width = view_width;
        int height = view_height;
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    @Override
    public void onClick(View v) {
        // A slot whose close icon is visible is filled, so tapping it opens the viewer; otherwise
        // the slot is remembered and the picker is shown.
        if (v == iv_side_one) {
            if (iv_close1.getVisibility() == View.VISIBLE) {
                toMultiView(0);
            } else {
                iv_clicked = iv_side_one;
                showAvatar();
            }
        } else if (v == iv_side_two) {
            if (iv_close2.getVisibility() == View.VISIBLE) {
                // The position skips empty earlier slots: with the positive photo present the
                // negative sits at 1, without it at 0.
                toMultiView(mPositivePicture != null ? 1 : 0);
            } else {
                iv_clicked = iv_side_two;
                showAvatar();
            }
        } else if (v == iv_side_three) {
            if (iv_close3.getVisibility() == View.VISIBLE) {
                // With both earlier photos the combined photo sits at 2; with only one of them at
                // 1; with neither at 0.
                toMultiView((mPositivePicture != null ? 1 : 0) + (mNagtivePicture != null ? 1 : 0));
            } else {
                iv_clicked = iv_side_three;
                showAvatar();
            }
        } else if (v == iv_close1) {
            turnOff(1);
        } else if (v == iv_close2) {
            turnOff(2);
        } else if (v == iv_close3) {
            turnOff(3);
        } else if (v == btn_commit) {
            String name = et_name.getText().toString();
            // The ID number is lowercased before validation, and IDCard.idCardValidate must return
            // exactly "YES" to pass.
            String id = et_idcode.getText().toString().toLowerCase();
            String message;
            if (TextUtils.isEmpty(name)) {
                message = "请输入您的真实姓名";

                DialogUtil.toast(mContext, message);
                return;
            }

            if (TextUtils.isEmpty(id)) {
                message = "请输入您的身份证号码";
                DialogUtil.toast(mContext, message);
                return;
            }
            String idCardStatus = IDCard.idCardValidate(id);

            if (!idCardStatus.equals("YES")) {
                message = "身份证号格式不正确";
                DialogUtil.toast(mContext, message);
                return;
            }

            // These checks repeat the button rule but name the missing input; the photo message is
            // shown even when only the combined photo is missing.
            boolean isUploadLackOfPicture = (mPositivePicture == null || mNagtivePicture == null);

            // the combined photo is only required outside these cities
            if (AppConfig.CURRENT_CITY != CITYLIST.YUNFU && AppConfig.CURRENT_CITY != CITYLIST.XUZHOU
                    && AppConfig.CURRENT_CITY != CITYLIST.LONGYAN
                    && AppConfig.CURRENT_CITY != CITYLIST.WUPING) {
                isUploadLackOfPicture = isUploadLackOfPicture || (mCombinePicture == null);
            }

            if (isUploadLackOfPicture) {
                message = "请上传您的身份证正/反面照片";
                DialogUtil.toast(mContext, message);
                return;
            }


            // The dialog is shown before refreshToken so every later failure or success branch has
            // a dialog to dismiss.
            mdialog = DialogUtil.showProgress(getActivity(), "提交中");

            refreshToken();

        } else if (mUpdateUserAvatar != null && v == mUpdateUserAvatar.capture_pic_bt) {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The photo goes to a millisecond-stamped file in the external storage root;
                // EXTRA_OUTPUT asks the camera to write the full image there for onActivityResult
                // to read back.
                mStorageFile = new File(Environment.getExternalStorageDirectory(),
                        "dfh_" + System.currentTimeMillis() + ".jpg");
                mCaptureFileUri = Uri.fromFile(mStorageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureFileUri);
                startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
                if (mUpdateUserAvatar != null && mUpdateUserAvatar.isShowing())
                    mUpdateUserAvatar.dismiss();
            } catch (Exception e) {
                DialogUtil.toast(mContext, "无法启动相机");
            }

        } else if (mUpdateUserAvatar != null && v == mUpdateUserAvatar.select_pic_bt) {
            try {
                // Opens a picker for any openable image; a failure to start it is ignored without
                // a message.
                Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
                intent1.addCategory(Intent.CATEGORY_OPENABLE);
                intent1.setType("image/*");
                startActivityForResult(intent1, REQUEST_CODE_CHOOSE_LIB);
                if (mUpdateUserAvatar != null && mUpdateUserAvatar.isShowing())
                    mUpdateUserAvatar.dismiss();
            } catch (Exception e) {
            }

        } else if (mUpdateUserAvatar != null && v == mUpdateUserAvatar.close_update_avatar) {
            if (mUpdateUserAvatar != null && mUpdateUserAvatar.isShowing())
                mUpdateUserAvatar.dismiss();

        } else if (v == btn_topleft) {
            // The close button first dismisses an open picker; only when no picker is showing does
            // it hide the keyboard for both fields and end with failure.
            if (mUpdateUserAvatar != null && mUpdateUserAvatar.isShowing()) {
                mUpdateUserAvatar.dismiss();
            } else {
                UIUtil.hideSoftInput(mContext, et_idcode);
                UIUtil.hideSoftInput(mContext, et_name);

                finish(false);
            }
        } else if (v == ivAgreement) {
            setAgreeState();
        } else if (v == tvLink) {
            toAgreement();
        }
    }
}
