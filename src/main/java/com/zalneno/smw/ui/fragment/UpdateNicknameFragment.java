/*
 * Lets the user enter a nickname or an address and saves it to the server. Arguments pick the
 * mode: "SET_OR_CHANGE_NICKNAME" 0 is first-time set mode, any other value is change mode;
 * "SOURCE" 1 edits the nickname, 2 the address. A click on save checks the network, then
 * refreshToken checks or renews the access ticket, falling back to a stored-credential login or
 * the login screen, before changeOrSetNickName validates the text and calls
 * UserProxy.changeUserInfo. On success the local account row is updated and mHandler closes the
 * page according to the mode.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.service.module.UserModelHolder;
import com.zalneno.smw.ui.activity.BaseActivity;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.widget.ClearEditText;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;

import java.util.HashMap;

public class UpdateNicknameFragment extends BaseFragment implements View.OnClickListener {
    public static final String EXTRA_KEY_NICKNAME = "nick_name";
    private static final String TAG = "UpdateNicknameFragment";
    private AccountsDbAdapter accountsDbAdapter;
    private Button btnSave;
    public NumButton btn_topleft;
    public NumButton btn_topright;
    private ClearEditText etNickName;
    private LinearLayout ll;
    public LinearLayout llMainContainer;
    public LinearLayout llTitlebar;
    /**
     * Time of the last Back press in set mode; it starts at 0, so the first press always shows the
     * "press again" toast.
     */
    private long mExitTime;
    private String mNickName;
    private UserProxy mUserProxy;
    /**
     * Progress dialog shown while the change request runs; dismissed by mHandler on success or by
     * the failure callback.
     */
    private Dialog mdialog;
    public TextView tvTitle;
    private UserModel userModel;
    /**
     * 0 means set mode (no back button, Back needs a double press and logs out); any other value
     * means change mode, where the page pops off the back stack after saving.
     */
    private int status = 1;
    /**
     * 1 edits the nickname and 2 the address; it chooses the prefill, title, map key, validation
     * and toasts.
     */
    private int source = 1;
    /**
     * Receives message 0 once a change is saved and stored locally, so closing the page runs on
     * the handler's thread rather than inside the proxy callback.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (UpdateNicknameFragment.this.mdialog != null) {
                UpdateNicknameFragment.this.mdialog.dismiss();
            }
            // The shared user model is refreshed before leaving so other screens read the new
            // value.
            UserModelHolder.getInstance().refreshUserModel(UpdateNicknameFragment.this.getActivity());
            if (UpdateNicknameFragment.this.status != 0) {
                ((MainActivity) UpdateNicknameFragment.this.getActivity()).refreshSelfFragmentData(true);
                UpdateNicknameFragment.this.getActivity().getSupportFragmentManager().popBackStack();
                return;
            }
            // Set mode ends the whole host activity instead of popping a fragment.
            UpdateNicknameFragment.this.getActivity().finish();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The active account is read once here and later updated in place after a successful save.
        this.accountsDbAdapter = AccountsDbAdapter.getInstance(getActivity());
        this.userModel = this.accountsDbAdapter.getActiveAccount();
        this.mUserProxy = UserProxy.getInstance(this.mContext);
        // Bundle.getInt returns 0 for a missing key. A missing "SOURCE" (set mode from login)
        // means the nickname, as the field default of 1 says.
        this.status = getArguments().getInt("SET_OR_CHANGE_NICKNAME");
        this.source = getArguments().getInt("SOURCE", 1);
        this.ll = (LinearLayout) inflater.inflate(ResUtil.getResofR(this.mContext).getLayout("modify_nickname_layout"), container, false);
        return this.ll;
    }

    @Override
    protected void findView() {
        this.llTitlebar = (LinearLayout) this.ll.findViewById(ResUtil.getResofR(this.mContext).getId("top_title"));
        this.tvTitle = (TextView) this.ll.findViewById(ResUtil.getResofR(this.mContext).getId("tv_toptitle"));
        this.btnSave = (Button) this.ll.findViewById(ResUtil.getResofR(this.mContext).getId("btnSave"));
        if (this.status == 0) {
            this.tvTitle.setText("设置昵称");
            this.btn_topleft = (NumButton) this.ll.findViewById(ResUtil.getResofR(this.mContext).getId("btn_topleft"));
            // In set mode there is no back button, and leaving is handled by
            // onkeyDown.
            this.btn_topleft.setVisibility(View.GONE);
            this.btnSave.setBackgroundResource(ResUtil.getResofR(this.mContext).getDrawable("btn_login_disable"));
        } else {
            this.tvTitle.setText("修改昵称");
            this.btn_topleft = (NumButton) this.ll.findViewById(ResUtil.getResofR(this.mContext).getId("btn_topleft"));
            this.btn_topleft.setText("");
            this.btn_topleft.setBackgroundResource(ResUtil.getResofR(this.mContext).getDrawable("btn_back"));
        }
        this.btn_topright = (NumButton) this.ll.findViewById(ResUtil.getResofR(this.mContext).getId("btn_topright"));
        this.btn_topright.setVisibility(View.GONE);
        this.etNickName = (ClearEditText) this.ll.findViewById(ResUtil.getResofR(this.mContext).getId("etNickName"));
        // A stored value equal to the text "null" in any letter case is not prefilled. With source
        // 2 the title set above is replaced, so the title passed on below is the final one for the
        // mode.
        if (this.source == 1 && this.userModel != null && !this.userModel.getmNickname().equalsIgnoreCase("null")) {
            this.etNickName.setText(this.userModel.getmNickname());
        } else if (this.source == 2) {
            this.etNickName.setHint("");
            if (this.userModel != null && !this.userModel.getAddress().equalsIgnoreCase("null")) {
                this.etNickName.setText(this.userModel.getAddress());
            }
            this.tvTitle.setText("修改地址");
        }
        setFragmentYouMengTongJi(this.tvTitle.getText().toString());
    }

    @Override
    protected void setListener() {
        this.btnSave.setOnClickListener(this);
        this.btn_topleft.setOnClickListener(this);
        // The save background is only visual; clicks are never blocked, and empty or malformed
        // text is rejected in changeOrSetNickName.
        this.etNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (UpdateNicknameFragment.this.etNickName.getText().length() > 0) {
                    UpdateNicknameFragment.this.btnSave.setBackgroundResource(ResUtil.getResofR(UpdateNicknameFragment.this.mContext).getDrawable("btn_login"));
                } else {
                    UpdateNicknameFragment.this.btnSave.setBackgroundResource(ResUtil.getResofR(UpdateNicknameFragment.this.mContext).getDrawable("btn_login_disable"));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                UpdateNicknameFragment.this.etNickName.setClearIconVisible(s.length() > 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden for both buttons before their action runs.
        UIUtil.hideSoftInput(getActivity(), this.etNickName);
        if (v.getId() == ResUtil.getResofR(this.mContext).getId("btn_topleft")) {
            popBack();
        } else if (v.getId() == ResUtil.getResofR(this.mContext).getId("btnSave")) {
            // Without a network the request is not attempted; only a toast is shown.
            if (((AppContext) getActivity().getApplicationContext()).getNetworkAvailable()) {
                refreshToken();
            } else {
                DialogUtil.toast(getActivity(), "网络未连接，请稍后再试");
            }
        }
    }

    private void refreshToken() {
        String accessTicket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
        // An empty stored ticket skips the save entirely, with no message.
        if (!accessTicket.isEmpty()) {
            // When isTicketOutOfTime reports false the ticket is renewed first and the save runs
            // from the callback; when it reports true the save goes ahead directly below.
            if (!AccessTicketProxy.getInstance(getActivity()).isTicketOutOfTime()) {
                AccessTicketProxy.getInstance(getActivity()).reGetaccessTicket(accessTicket, new AccessTicketProxy.reGetaccessTicketCallback() {
                    @Override
                    public void onSuccess(String token) {
                        Log.i("Person", "onSucess");
                        // Posted to the main thread because changeOrSetNickName reads the text
                        // field and shows a dialog.
                        UpdateNicknameFragment.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UpdateNicknameFragment.this.changeOrSetNickName();
                            }
                        });
                    }

                    @Override
                    public void onFailed(String errorcode) {
                        // Only this error code is handled; any other string code, and the int
                        // overload below, leave the page as it is.
                        if (errorcode.equalsIgnoreCase("900902")) {
                            // Saved credentials: log in again silently, otherwise send the user to the login screen
                            if (SpUtils.getIntToSp(UpdateNicknameFragment.this.getActivity(), "user_info03") == 1) {
                                String account = SpUtils.getStringToSp(UpdateNicknameFragment.this.getActivity(), "user_info01");
                                String password = SpUtils.getStringToSp(UpdateNicknameFragment.this.getActivity(), "user_info02");
                                UserProxy.getInstance(UpdateNicknameFragment.this.getActivity()).vertifyUserLoginInfo(account, password, "", new UserProxy.VertifyLoginCallback() {
                                    @Override
                                    public void onSuccess(String info) {
                                        UpdateNicknameFragment.this.changeOrSetNickName();
                                    }

                                    @Override
                                    public void onFailed(String msg) {
                                        UpdateNicknameFragment.this.getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                DialogUtil.toast(UpdateNicknameFragment.this.mContext, "登录已失效，请重新登录");
                                                // Logout order: mark the active account inactive,
                                                // leave this page, drop the stored ticket, then open
                                                // the login screen.
                                                UserModel userModel = AccountsDbAdapter.getInstance(UpdateNicknameFragment.this.getActivity()).getActiveAccount();
                                                if (userModel != null) {
                                                    AccountsDbAdapter.getInstance(UpdateNicknameFragment.this.getActivity()).setUserActiveStatus(userModel.getmUserid(), false);
                                                }
                                                UpdateNicknameFragment.this.getActivity().getSupportFragmentManager().popBackStack();
                                                SpUtils.remove(UpdateNicknameFragment.this.getActivity(), "current_access_ticket");
                                                UpdateNicknameFragment.this.startActivity(new Intent(UpdateNicknameFragment.this.getActivity(), LoginActivity.class));
                                            }
                                        });
                                    }
                                });
                                return;
                            }
                            // Without the saved-credential flag the same logout steps run at once,
                            // without a login attempt.
                            UserModel userModel = AccountsDbAdapter.getInstance(UpdateNicknameFragment.this.getActivity()).getActiveAccount();
                            if (userModel != null) {
                                AccountsDbAdapter.getInstance(UpdateNicknameFragment.this.getActivity()).setUserActiveStatus(userModel.getmUserid(), false);
                            }
                            UpdateNicknameFragment.this.getActivity().getSupportFragmentManager().popBackStack();
                            SpUtils.remove(UpdateNicknameFragment.this.getActivity(), "current_access_ticket");
                            UpdateNicknameFragment.this.startActivity(new Intent(UpdateNicknameFragment.this.getActivity(), LoginActivity.class));
                        }
                    }

                    @Override
                    public void onFailed(int errorcode) {
                    }
                });
                return;
            }
            changeOrSetNickName();
        }
    }

    private void changeOrSetNickName() {
        // Validation and the request use the filtered, trimmed text, so input that is empty after
        // filtering is rejected as empty.
        final String nickname = CommonUtil.filterEmoji(this.etNickName.getText().toString().trim());
        int charNumber = getCharNumber(nickname);
        if (this.source == 2) {
            if (TextUtils.isEmpty(nickname)) {
                DialogUtil.toast(this.mContext, "地址不能为空");
                return;
            }
        } else if (TextUtils.isEmpty(nickname)) {
            DialogUtil.toast(this.mContext, "请填写昵称");
            return;
        } else if (charNumber < 2 || charNumber > 30) {
            DialogUtil.toast(this.mContext, "昵称格式为2-30位字符");
            return;
        }
        // The map holds the one field to change, keyed by the mode: "nickname" for source 1,
        // "address" for source 2.
        HashMap<String, Object> info = new HashMap<>();
        if (this.source == 1) {
            info.put("nickname", nickname);
        } else if (this.source == 2) {
            info.put("address", nickname);
        }
        String access_ticket = SpUtils.getStringToSp(this.mContext, "current_access_ticket");
        // Shown just before the request so either callback can dismiss it.
        this.mdialog = DialogUtil.showProgress(getActivity(), "提交中");
        this.mUserProxy.changeUserInfo(info, new UserProxy.UserOperationCallback() {
            @Override
            public void onSuccess() {
                // The local model is changed only when an account was loaded, then the profile is
                // written back before mHandler is signalled.
                if (UpdateNicknameFragment.this.userModel != null) {
                    if (UpdateNicknameFragment.this.source == 1) {
                        UpdateNicknameFragment.this.userModel.setmNickname(nickname);
                    } else if (UpdateNicknameFragment.this.source == 2) {
                        UpdateNicknameFragment.this.userModel.setAddress(nickname);
                    }
                }
                UpdateNicknameFragment.this.accountsDbAdapter.insertOrUpdateProfile(UpdateNicknameFragment.this.getActivity().getApplicationContext(), UpdateNicknameFragment.this.userModel);
                UpdateNicknameFragment.this.mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onFailed(int errCode) {
                // On failure the dialog closes and the page stays open so the user can retry.
                if (UpdateNicknameFragment.this.mdialog != null) {
                    UpdateNicknameFragment.this.mdialog.dismiss();
                }
                if (UpdateNicknameFragment.this.source == 1) {
                    DialogUtil.toast(UpdateNicknameFragment.this.mContext, "修改昵称失败");
                } else if (UpdateNicknameFragment.this.source == 2) {
                    DialogUtil.toast(UpdateNicknameFragment.this.mContext, "修改地址失败");
                }
            }
        }, access_ticket);
    }

    // Chinese characters count as two, everything else as one
    public static int getCharNumber(String str) {
        // Each char is tested alone against the range 一 to 龥 (U+4E00–U+9FA5); for "ab中" that gives
        // 1 + 1 + 2 = 4.
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            if (Character.toString(str.charAt(i)).matches("^[一-龥]{1}$")) {
                count += 2;
            } else {
                // Every char outside that range, digits, Latin letters and punctuation included,
                // counts as one.
                count++;
            }
        }
        // An empty string returns 0.
        return count;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the clear icon and save background in line with whatever text the field already
        // holds, since the watcher only reacts to changes.
        Editable editable = this.etNickName.getText();
        this.etNickName.setClearIconVisible(editable.length() > 0);
        if (editable.length() > 0) {
            this.btnSave.setBackgroundResource(ResUtil.getResofR(this.mContext).getDrawable("btn_login"));
        } else {
            this.btnSave.setBackgroundResource(ResUtil.getResofR(this.mContext).getDrawable("btn_login_disable"));
        }
        // Paired with onPageEnd in onPause so the statistics service records time spent on this
        // page.
        StatService.onPageStart(getActivity(), "APP_更新个人信息页");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "APP_更新个人信息页");
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // The Back key is handled only in set mode (status 0), where the
        // top-left back button is hidden. Returning false lets every other case fall through to
        // default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK || this.status != 0) {
            return false;
        }
        // Example: a first press at 10000 ms stores the time; a second at 11500 ms is 1500 ms
        // later, within 2000, so the account is logged out, "exit_application" is broadcast and
        // the activity finishes. A second press after 2000 ms shows the toast again and restarts
        // the window.
        if (System.currentTimeMillis() - this.mExitTime <= 2000) {
            ((BaseActivity) getActivity()).logoutAccount();
            this.mContext.sendBroadcast(new Intent("exit_application"));
            getActivity().finish();
        } else {
            DialogUtil.toast(this.mContext, "再按一次退出应用");
            this.mExitTime = System.currentTimeMillis();
        }
        // True tells the caller the Back key was consumed here.
        return true;
    }

    @Override
    public String getUmsAgentPageName() {
        // Returns no page name; page tracking is done in onResume and onPause instead.
        return null;
    }
}
