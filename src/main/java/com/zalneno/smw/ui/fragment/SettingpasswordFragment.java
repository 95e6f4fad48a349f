/*
 * Collects a new login password for phone-number login, checks it, and sends it to bind the phone,
 * together with the phone number and verification code kept on the hosting MainActivity. Tapping
 * next checks the input and the network, then refreshToken may renew the access ticket or log in
 * again before updateBindPhoneNum runs. The bind result comes back through BindPhoneNumcallback as
 * messages to mHandler. On success the handler requests points, shows a toast and pops back two
 * levels. The text watcher turns the next button on or off as the field fills or empties.
 */
package com.zalneno.smw.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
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

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.PointProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.widget.ClearEditText;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;

/**
 * 设置手机号登陆用的登录密码
 */
public class SettingpasswordFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Root view inflated in onCreateView; findView looks up every child inside it, so it must be
	 * set before findView runs.
	 */
	private LinearLayout ll;
	public LinearLayout llTitlebar;
	public TextView tvTitle, tvMessage;
	public NumButton btn_topleft, btn_topright;
	public LinearLayout llMainContainer;// 主要内容容器
	private Button btnNext;
	private ClearEditText etPassword;

	/**
	 * Changed only by the watcher while the password field has focus; it decides whether next is
	 * clickable.
	 */
	private boolean isPassword = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout, ids and drawables are resolved by name through ResUtil at runtime rather
		// than through constants.
		ll = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("setting_password_fragment"), container, false);
		return ll;
	}

	@Override
	protected void findView() {
		llTitlebar = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("top_title"));
		tvTitle = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
		tvTitle.setText("设置登录密码");
		btn_topleft = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
		// The back button shows only its drawable, and the right-hand button is hidden because
		// this screen has no second action.
		btn_topleft.setText("");
		btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
		btn_topright = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
		btn_topright.setVisibility(View.GONE);
		btnNext = (Button) ll.findViewById(ResUtil.getResofR(mContext).getId("btnNext"));
		etPassword = (ClearEditText) ll.findViewById(ResUtil.getResofR(mContext).getId("etPassword"));
		tvMessage = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tvMessage"));
		tvMessage.setText("设置登录密码，以后就可以用手机号登录了");
	}

	@Override
	protected void setListener() {
		etPassword.addTextChangedListener(watcher);
		btnNext.setOnClickListener(this);
		btn_topleft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The ids are runtime values from ResUtil, not compile-time constants, so they are
		// compared in an if chain instead of a switch.
		if (v.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")) {
			UIUtil.hideSoftInput(mContext, etPassword);
			// The keyboard is hidden before popping so it does not stay open over the previous
			// screen.
			getActivity().getSupportFragmentManager().popBackStack();
		} else if (v.getId() == ResUtil.getResofR(mContext).getId("btnNext")) {
			// Only the first failing rule shows a toast: empty, then length outside 6..20
			// inclusive, then any space. For example, "abc" (3) gets the length message, while
			// "abc def1" (8) passes the length check and fails the space check.
			if (etPassword.getText().length() == 0) {
				DialogUtil.toast(mContext, "请填写密码!");
			} else if (etPassword.getText().length() < 6 || etPassword.getText().length() > 20) {
				DialogUtil.toast(mContext, "密码应为6-20位字符");
			} else if (etPassword.getText().toString().contains(" ")) {
				DialogUtil.toast(mContext, "密码只能包含大小写字母、数字和符号（除空格）");
			} else {
				// The network is checked only once the password has passed every rule.
				if (!((AppContext) getActivity().getApplicationContext()).getNetworkAvailable()) {
					DialogUtil.toast(mContext, "网络未连接，请稍后再试");
				} else {
					UIUtil.hideSoftInput(mContext, etPassword);
					refreshToken();
				}
				
			}
		}
	}
	
	
	/**
	 * An empty stored ticket returns here with no request and no message.
	 */
	private void refreshToken(){
		String access_ticket=SpUtils.getStringToSp(getActivity(), "current_access_ticket");
		if(access_ticket.isEmpty()){
			return;
		}
		// When the proxy reports the ticket as not out of time, it is exchanged for a new one
		// before binding; otherwise binding goes straight on.
		if(!AccessTicketProxy.getInstance(getActivity()).isTicketOutOfTime()){
			//将旧的凭证传过去换取新的凭证
			AccessTicketProxy.getInstance(getActivity()).reGetaccessTicket(access_ticket, new AccessTicketProxy.reGetaccessTicketCallback() {
				@Override
				public void onSuccess(String ticket) {
					updateBindPhoneNum();
				}
				@Override
				public void onFailed(int r) {
					// Failures are posted to mHandler so that the toast is shown by the handler
					// rather than inside the proxy callback.
					mHandler.obtainMessage(UPDATE_PONENUM_ERROR, "绑定失败，请稍后再试").sendToTarget();
				}
				@Override
				public void onFailed(String code) {
					// Only the code "900902" leads to recovery; any other code gets the generic
					// failure message.
					if(code.equalsIgnoreCase("900902")){
						//如果token无效
						if(SpUtils.getIntToSp(getActivity(), "user_info03")==1){
							//登录前先取出保存的用户名、密码
							String password = SpUtils.getStringToSp(getActivity(),"user_info02");
							String username = SpUtils.getStringToSp(getActivity(), "user_info01");
							// Reached only when the stored int under "user_info03" is 1: it logs
							// in again with the saved credentials and binds only if that succeeds.
							UserProxy.getInstance(getActivity()).vertifyUserLoginInfo(username,password,"",new UserProxy.VertifyLoginCallback() {
								@Override
								public void onSuccess(String json) {
									updateBindPhoneNum();
								}
								@Override
								public void onFailed(String message) {
									mHandler.obtainMessage(UPDATE_PONENUM_ERROR, "绑定失败，请稍后再试").sendToTarget();
								}
							});
						} else {
							//直接修改激活状态，跳转到登录页面
							UserModel activeUser=AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
							// Without an active account, only the ticket removal and the jump to
							// LoginActivity happen; this branch neither binds nor shows a message.
							if(activeUser!=null){
								 String activeUserid=activeUser.getmUserid();
								 AccountsDbAdapter.getInstance(getActivity()).setUserActiveStatus(activeUserid, false);
							}
							//清空保存的accessTicket
							SpUtils.remove(getActivity(), "current_access_ticket");
							startActivity(new Intent(getActivity(),LoginActivity.class));
						}
					} else {
						mHandler.obtainMessage(UPDATE_PONENUM_ERROR, "绑定失败，请稍后再试").sendToTarget();
					}
				}
			});
		} else {
			updateBindPhoneNum();
		}
	}

	private void updateBindPhoneNum() {
		// The casts require the hosting activity to be MainActivity; the password is sent exactly
		// as typed, since it was already checked in onClick.
		String vcode = ((MainActivity) getActivity()).vcode;
		String bindphone = ((MainActivity) getActivity()).bindphone;
		UserProxy.getInstance(getActivity()).updatePhoneNum(bindphone, vcode, etPassword.getText().toString(), new BindPhoneNumcallback());
	}

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// When the field is not focused, isPassword keeps its last value, but the button state
			// is still reapplied from it below.
			if (etPassword.isFocused()) {
				if (s.length() > 0) {
					isPassword = true;
				} else {
					isPassword = false;
				}
			}
			if (isPassword) {
				btnNext.setClickable(true);
				btnNext.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login"));
			} else {
				btnNext.setClickable(false);
				btnNext.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear icon follows only the text length, not focus.
			etPassword.setClearIconVisible(s.length() > 0);
		}
	};

	private static final String TAG = "SettingpasswordFragment";

	/**
	 * Turns the proxy's bind result into mHandler messages; the boolean passed on success is not
	 * used.
	 */
	private class BindPhoneNumcallback implements UserProxy.BindPhoneNumCallback {

		@Override
		public void onSuccess(boolean isUsePointNumCallbackSuccess) {
			mHandler.obtainMessage(UPDATE_PONENUM_SUCCESS).sendToTarget();
		}

		@Override
		public void onFailed(String errormessage) {
			mHandler.obtainMessage(UPDATE_PONENUM_ERROR, errormessage).sendToTarget();
		}
	}

	View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText editText = (EditText) v;

			if (!hasFocus) {
				editText.setHint(editText.getTag().toString());
			} else {
				editText.setTag(editText.getHint().toString());
				editText.setHint("");
			}
		}
	};
	/**
	 * Every result of binding and points is handled here as a message, so the toasts and back
	 * navigation happen on the thread whose looper this handler uses.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// After a successful bind, points are requested with the saved city code and ticket.
			// Success leads to GET_POINT_SUCCESS with the tips, and failure to
			// ALERT_PONENUM_SUCCESS. Both report the binding as done and pop back.
			case UPDATE_PONENUM_SUCCESS:
				String cityCode = SpUtils.getStringToSp(mContext, "selected_city_code");
				String access_ticket = SpUtils.getStringToSp(mContext, "current_access_ticket");
				PointProxy.getInstance(mContext).productPoint("PT00000000001005", cityCode, access_ticket, new PointProxy.DefaultRequestPointsCallback() {
					@Override
					public void onSuccess(String tips) {
						mHandler.obtainMessage(GET_POINT_SUCCESS,tips).sendToTarget();
					}
					@Override
					public void onFail(String code, String tips) {
						mHandler.sendEmptyMessage(ALERT_PONENUM_SUCCESS);
						}
				});
				break;
			case UPDATE_PONENUM_ERROR:
				// Here msg.obj carries the error text, either the fixed message or the one from
				// the proxy.
				DialogUtil.toast(mContext, msg.obj.toString());
				break;
			case GET_POINT_SUCCESS:
				DialogUtil.imgtoast(mContext, "已成功绑定手机号" ,msg.obj.toString());
				popBack(2);
				break;
			case ALERT_PONENUM_SUCCESS:
				DialogUtil.toast(mContext, "已成功绑定手机号");
				popBack(2);
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Message codes that mHandler handles; they must stay distinct for the switch to route each
	 * one.
	 */
	private static final int UPDATE_PONENUM_SUCCESS = 3;
	private static final int UPDATE_PONENUM_ERROR = 4;
	private static final int GET_POINT_SUCCESS =5;
	private static final int ALERT_PONENUM_SUCCESS = 6;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public String getUmsAgentPageName() {

		return null;
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		
		return false;
	}

}
