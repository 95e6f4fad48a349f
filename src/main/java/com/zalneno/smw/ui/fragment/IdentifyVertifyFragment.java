/*
 * Shows a password form that the user must pass before changing the bound mobile number. A click
 * on the next button checks the input length and the network, shows a progress dialog and calls
 * refreshToken. refreshToken either re-fetches the access ticket or goes straight to
 * vertifyPassword. Every network callback only posts a message code to identifyHandler, which
 * dismisses the shared dialog, shows a toast, or carries the flow on. A successful check replaces
 * this fragment with UpdatePhoneNumFragment. findView must run before setListener, because
 * setListener uses the views that findView looks up.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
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
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.widget.ClearEditText;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SHA1;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;

public class IdentifyVertifyFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "IdentifyVertifyFragment";
	private LinearLayout rootLayout;
	private ClearEditText etPassword;
	private Button btnNext;
	public TextView tvMessage;
	private UserModel activeUser;
	/**
	 * Tracks whether the focused password field holds text, and the watcher uses it to decide
	 * whether the next button is enabled.
	 */
	private boolean isPassword=false;
	private LayoutInflater mInflater;
	/**
	 * One progress dialog is shared by the whole submit flow, and every terminal handler case
	 * dismisses it if it exists.
	 */
	private Dialog mdialog;
	public LinearLayout llTitlebar;
	public TextView tvTitle;
    public NumButton btn_topleft;
	public NumButton btn_topright;
	public LinearLayout llMainContainer;
    /**
     * Message codes for identifyHandler; each async result is turned into one of these before any
     * UI work is done.
     */
    private static final int  TO_UPDATE_PHONENUM =1;
	private static final int GET_TICKET_SUCCESS = 2;
	private static final int GET_TICKET_FAIL = 3;
	private static final int NO_LOGIN_USER = 4;
	private static final int VERIFY_PASSWORD_SUCCESS =5;
	private static final int VERIFY_PASSWORD_FAIL = 6;
	private static final int ERROR_PASSWORD = 7;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		rootLayout = (LinearLayout) inflater.inflate(
				ResUtil.getResofR(mContext).getLayout("identity_verification_fragment"), container, false);
		return rootLayout;
	}

	/**
	 * 初始化视图元素
	 * 
	 * @see com.zalneno.smw.ui.fragment.BaseFragment#findView()
	 */
	@Override
	protected void findView() {
		llTitlebar = (LinearLayout) rootLayout.findViewById(ResUtil
				.getResofR(mContext).getId("top_title"));
		tvTitle=(TextView) rootLayout.findViewById(ResUtil
				.getResofR(mContext).getId("tv_toptitle"));
		tvTitle.setText("验证身份");

		btn_topleft=(NumButton) rootLayout.findViewById(ResUtil
				.getResofR(mContext).getId("btn_topleft"));
		btn_topleft.setText("");
		btn_topleft.setBackgroundResource(ResUtil
				.getResofR(mContext).getDrawable("btn_back"));
		
		btn_topright=(NumButton) rootLayout.findViewById(ResUtil
				.getResofR(mContext).getId("btn_topright"));
		btn_topright.setVisibility(View.GONE);

		btnNext = (Button) rootLayout.findViewById(ResUtil.getResofR(mContext)
				.getId("btnNext"));
		etPassword = (ClearEditText) rootLayout.findViewById(ResUtil
				.getResofR(mContext).getId("etPassword"));
		tvMessage = (TextView) rootLayout.findViewById(ResUtil
				.getResofR(mContext).getId("tvMessage"));
		activeUser = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
		// The masked hint is shown only when the active account's bound flag equals "01" without
		// regard to case; otherwise the message text stays as the layout defines it.
		if (activeUser != null && activeUser.getmMobilesBound() != null
				&& activeUser.getmMobilesBound().equalsIgnoreCase("01")) {
			String phoneNum = activeUser.getmMobileNum();
			if (!TextUtils.isEmpty(phoneNum)) {
				// The first three and the last characters from index 7 on are kept, so
				// "13812345678" is shown as "138****5678".
				tvMessage.setText("您当前绑定的手机号码是"
						+ (phoneNum.substring(0, 3) + "****" + phoneNum.substring(7)));
			}
		}
		// 友盟统计
		setFragmentYouMengTongJi("设置_绑定手机号" + tvTitle.getText().toString());
	}

	/**
	 * 设置事件监听
	 * 
	 * @see com.zalneno.smw.ui.fragment.BaseFragment#setListener()
	 */
	protected void setListener() {
		etPassword.addTextChangedListener(watcher);
		btnNext.setOnClickListener(this);
		btn_topleft.setOnClickListener(this);
	}

	/**
	 * 界面控件点击事件响应
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		v.getId();
		// The keyboard is hidden for every click, before the id is checked.
		UIUtil.hideSoftInput(mContext, etPassword);
		// The two id checks are independent ifs, so one click could trigger both branches only if
		// the ids were equal.
		if (v.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
		if (v.getId() == ResUtil.getResofR(mContext).getId("btnNext")) {
			String pass = etPassword.getText().toString();
			// An empty field gets its own toast; a non-empty one must be 6 to 20 characters
			// inclusive, so 5 characters show the length toast and 20 are accepted.
			if (pass.length() > 0) {
				if(pass.length()<6||pass.length()>20){
					DialogUtil.toast(mContext, "密码应为6-20位字符");
				}else{

					UIUtil.hideSoftInput(mContext, etPassword);
					AppContext appContext = (AppContext)getActivity().getApplicationContext();
					// Without a network no dialog is shown, so nothing is left waiting for
					// dismissal.
					if (!appContext.getNetworkAvailable()){
						DialogUtil.toast(mContext, "网络未连接，请稍后再试");
					}else{
						// The dialog must exist before refreshToken, since the handler cases that
						// end the flow dismiss it.
						mdialog = DialogUtil.showProgress(getActivity(), "提交中");
						refreshToken();
					}
				}
			} else {
				DialogUtil.toast(mContext,"请填写密码!");
			}
		}
	}
	/**
	 * 跳转到修改手机号界面
	 */
	private void toPageUpdatePhoneNumFragment() {
		// Handler messages can arrive after the fragment has left its activity, in which case the
		// navigation is skipped.
		if (getActivity() == null) {
			return;
		}
		UpdatePhoneNumFragment fragment =new UpdatePhoneNumFragment();
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Putting the transaction on the back stack under TAG lets back navigation return to this
		// form.
		transaction.addToBackStack(TAG);
		transaction.replace(ResUtil.getResofR(mContext).
				getId("fragment_container"), fragment);
		// Allowing state loss lets the replacement go through even if the activity has already
		// saved its state when the async result arrives.
		transaction.commitAllowingStateLoss();
	}
	/**
	 * 刷新ticket后验证密码
	 */
	private void refreshToken(){
		String token = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
		// An empty stored ticket ends the flow at once with the ticket-failure toast.
		if (!token.isEmpty()){
			// When isTicketOutOfTime returns false the ticket is re-fetched first; when it returns
			// true the password is verified directly with the stored ticket.
			if (!AccessTicketProxy.getInstance(getActivity()).isTicketOutOfTime()){
				AccessTicketProxy.getInstance(getActivity()).reGetaccessTicket(token, new AccessTicketProxy.reGetaccessTicketCallback() {
					@Override
					public void onSuccess(String result) {
						identifyHandler.obtainMessage(GET_TICKET_SUCCESS).sendToTarget();
					}

					@Override
					public void onFailed(int code) {
						identifyHandler.obtainMessage(GET_TICKET_FAIL).sendToTarget();
					}

					@Override
					public void onFailed(String errorCode) {
						// Only this one error code leads to the re-login or session-expired
						// handling; any other string code counts as a plain ticket failure.
						if (errorCode.equalsIgnoreCase("900902")){
							//判断用户自动登录是否被选中
							if(SpUtils.getIntToSp(getActivity(), "user_info03")==1){
								String username=SpUtils.getStringToSp(getActivity(), "user_info01");
								String password=SpUtils.getStringToSp(getActivity(), "user_info02");
								// The stored credentials are checked again, and success is treated
								// the same as a re-fetched ticket, so vertifyPassword follows.
								UserProxy.getInstance(getActivity()).vertifyUserLoginInfo(username, password, "",
										new UserProxy.VertifyLoginCallback() {
											@Override
											public void onSuccess(String result) {
												identifyHandler.obtainMessage(GET_TICKET_SUCCESS).sendToTarget();
											}

											@Override
											public void onFailed(String result) {
												identifyHandler.obtainMessage(GET_TICKET_FAIL).sendToTarget();
											}
										});
							}else{//session过期
								// The message only dismisses the dialog; then the active account
								// is marked inactive, the stored ticket is removed, and the login
								// screen is opened.
								identifyHandler.obtainMessage(NO_LOGIN_USER).sendToTarget();
								UserModel user = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
								if(user!=null) {
									String userid=user.getmUserid();
									AccountsDbAdapter.getInstance(getActivity()).setUserActiveStatus(userid, false);
								}
								SpUtils.remove(getActivity(), "current_access_ticket");
								Intent intent = new Intent(getActivity(), LoginActivity.class);
								startActivity(intent);

							}
						}else {
							identifyHandler.obtainMessage(GET_TICKET_FAIL).sendToTarget();
						}
					}
				});
			}else {
				vertifyPassword();
			}
		}else {
			identifyHandler.obtainMessage(GET_TICKET_FAIL).sendToTarget();
		}
	}

	private void vertifyPassword(){
		String originStr = etPassword.getText().toString();
		// Only the SHA-1 digest of the typed text is sent, made from its bytes in the platform
		// default charset, together with the current access ticket.
		String encryptStr = SHA1.getDigestOfString(originStr.getBytes());
		String accessTicket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
		UserProxy.getInstance(mContext).verifyPassword(encryptStr, accessTicket, new UserProxy.VertifyLoginCallback(){

			@Override
			public void onSuccess(String result) {
				identifyHandler.obtainMessage(TO_UPDATE_PHONENUM).sendToTarget();
			}

			@Override
			public void onFailed(String result) {
				// A failure result of "-1" shows the wrong-password toast; every other failure
				// result shows the generic retry toast.
				if (result.equals("-1"))
                    identifyHandler.obtainMessage(ERROR_PASSWORD).sendToTarget();
				else
					identifyHandler.obtainMessage(VERIFY_PASSWORD_FAIL).sendToTarget();
			}
		});
	}

	/**
	 * 密码输入框文本变化监听事件
	 */
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// isPassword changes only while the field has focus, so text changes made without
			// focus keep the previous button state.
			if (etPassword.isFocused()) {
				if (s.length() > 0) {
					isPassword = true;
				} else {
					isPassword = false;
				}
			}

			// Clickable state and background are set together so the button looks disabled
			// whenever it ignores clicks.
			if (isPassword) {
				btnNext.setClickable(true);
				btnNext.setBackgroundResource(ResUtil.getResofR(mContext)
						.getDrawable("btn_login"));
			} else {
				btnNext.setClickable(false);
				btnNext.setBackgroundResource(ResUtil.getResofR(mContext)
						.getDrawable("btn_login_disable"));
			}
		}

		public void afterTextChanged(Editable s) {
			// The clear icon shows exactly when the field is non-empty.
			etPassword.setClearIconVisible(s.length() > 0);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}
	};

	/**
	 * 输入框焦点开改变监听事件
	 */
	View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			EditText textView = (EditText) v;
			if (!hasFocus) {
				// The hint is stored in the tag while focused and restored on blur, so the tag
				// must hold a value before focus is lost.
				textView.setHint(textView.getTag().toString());
			} else {
				// 将提示内容作为标签
				// 再将提示内容设为空
				textView.setTag(textView.getHint().toString());
				textView.setHint("");
			}
		}
	};

	/**
	 * 消息传递
	 */
	public Handler identifyHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case TO_UPDATE_PHONENUM:
					if (mdialog != null) {
						mdialog.dismiss();
					}
					toPageUpdatePhoneNumFragment();//验证成功，跳转到更新手机号界面
					break;
				case VERIFY_PASSWORD_SUCCESS:
					if (mdialog != null) {
						mdialog.dismiss();
					}
					DialogUtil.toast(mContext, "提交成功");
					getActivity().getSupportFragmentManager().popBackStack();
					break;
				case VERIFY_PASSWORD_FAIL:
					if (mdialog != null) {
						mdialog.dismiss();
					}
					DialogUtil.toast(mContext, "提交失败，请稍后重新提交");
					break;
				case ERROR_PASSWORD:
					if (mdialog != null) {
						mdialog.dismiss();
					}
					DialogUtil.toast(mContext, "您输入的登录密码不正确");
					break;
				case GET_TICKET_SUCCESS:
					// After a ticket is obtained, the dialog stays open while the password check
					// runs.
					vertifyPassword();
					break;
				case GET_TICKET_FAIL:
					if (mdialog != null) {
						mdialog.dismiss();
					}
					DialogUtil.toast(mContext, "提交失败，请稍后重新提交");
					break;
				case NO_LOGIN_USER:
					if (mdialog != null) {
						mdialog.dismiss();
					}
					// Only the dialog is closed here, because the callback that sent this message
					// opens the login screen itself.
					break;
			}
		}
	};

	public void onResume() {
		super.onResume();
		// The start and end calls use the same page name so the statistics service can pair them.
		StatService.onPageStart(getActivity(), "APP_绑定手机号验证身份页");
	}
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), "APP_绑定手机号验证身份页");
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		// Returning false leaves every key event unhandled by this fragment.
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}
}
