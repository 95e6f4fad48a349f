/*
 * A screen for binding a phone number: the user enters a number, asks for an SMS code, then
 * submits the code. onClick sends taps to getCaptcha or confirmCaptcha, which call UserProxy with
 * callbacks; the callbacks post message codes to mHandler, which does all screen updates. A
 * successful send disables the send button, starts VerifyCountDownTimer and updates a daily send
 * count kept through SpUtils. A verified code is copied into MainActivity before
 * SettingpasswordFragment replaces this page, or, when bindForWeixin is set, is exchanged for an
 * access ticket that is handed to loginFragment before the page pops back.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.widget.ClearEditText;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * @Description 验证身份 界面
 * 
 */
public class BindPhoneNumCaptchaFragment extends BaseFragment implements View.OnClickListener {
	private final static String TAG = "BindPhoneNumCaptchaFragment";
	private LinearLayout ll;
	/**
	 * Countdown length in milliseconds, ticked every 1000 ms; onTick shows remainTime / 1000 with
	 * truncation, so 42750 ms left shows 42.
	 */
	private static final long totalMills = 100000;  //总长
	/**
	 * Message codes posted to mHandler by the network callbacks; each one has its own case in
	 * handleMessage.
	 */
	private static final int CAPTCHA_GET_ERROR = 1;  //获取验证码失败
	private static final int CAPTCHA_GET_SUCCESS = 2;//获取验证码成功
	private static final int CAPTCHA_VERTIFY_SUCCESS = 3; //验证验证码成功
	private static final int CAPTCHA_VERTIFY_ERROR = 4;   //验证验证码错误
	private static final int BINDED_PHONE_NUMBER   = 5;   
	/**
	 * Set to true in the CAPTCHA_GET_SUCCESS case once a code has been sent.
	 */
	private boolean hasGaptcha = false;    //验证码标志
	private static final int SERVER_ERROR = 6;   //服务器错误
    private static final int FINISHED = 7;
    private static final int CAPTCHA_MAX_COUNT_ERROR = 8;   //获取验证码次数超限
	private ClearEditText etPhoneNum;
	private ClearEditText etCaptcha;
	private TextView btnGetCaptcha;
	private Button btnNext;
	public LinearLayout llTitlebar;
	public TextView tvTitle;
	public NumButton btn_topleft, btn_topright;
	public LinearLayout llMainContainer;
	private AreaTableDao dao;
	/**
	 * Copied from AppContext.isPhoneRegist in onCreateView; getCaptcha uses it to pick "04" or
	 * "03" as the suffix of the daily-count preference keys.
	 */
	private boolean isPhoneRegist = false;
	private boolean isPhoneNumOk = false;
	private boolean isCaptchaOk = false;
	private VerifyCountDownTimer countDownTimer;
	private String noticeMessage;  //通知内容
	private TextView tvMessage;                //通知
	/**
	 * Set only by the two-argument constructor, so it is false after the no-argument one; it
	 * chooses between the plain binding path and the WEIXIN login path in getCaptcha,
	 * confirmCaptcha and the count keys.
	 */
	private boolean bindForWeixin;
	/**
	 * Null after the no-argument constructor; only the bindForWeixin branch of confirmCaptcha
	 * calls it.
	 */
	private LoginFragment loginFragment;

	//输入框获取焦点时隐藏提示文字，失去焦点时恢复
	View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText text = (EditText) v;
			if (v == etPhoneNum) {
				if (!hasFocus) {
					text.setHint(text.getTag().toString());
				} else {
					text.setTag(text.getHint().toString());
					text.setHint("");
				}
			} else if (!hasFocus) {
				text.setHint(text.getTag().toString());
			} else {
				text.setTag(text.getHint().toString());
				text.setHint("");
			}
		}
	};
	
	public BindPhoneNumCaptchaFragment() {
		super();
	}
	
	/**
	 * Used when this page is opened from the login flow, so the result can be passed back to
	 * loginFragment.
	 */
	public BindPhoneNumCaptchaFragment(LoginFragment loginFragment, boolean bindForWeixin) {
		super();
		this.bindForWeixin = bindForWeixin;
		this.loginFragment = loginFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read once, when the view is created; a later change to AppContext.isPhoneRegist has no
		// effect on this page.
		isPhoneRegist = AppContext.isPhoneRegist;
		// The layout and every id below are looked up by name through ResUtil; findView reads them
		// from ll, so it needs this inflation to have happened first.
		ll = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("bindphonenum_fragment"), container,
				false);
		return ll;
	}

	@Override
	protected void findView() {
		llTitlebar = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("top_title"));
		tvTitle = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
		tvTitle.setText("绑定手机号");
		
		btn_topleft = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
		btn_topleft.setText("");
		btn_topleft.setVisibility(View.VISIBLE);
		btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
		
		btn_topright = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
		btn_topright.setVisibility(View.GONE);
		
		etCaptcha = (ClearEditText) ll.findViewById(ResUtil.getResofR(mContext).getId("etCaptcha"));
		etPhoneNum = (ClearEditText) ll.findViewById(ResUtil.getResofR(mContext).getId("etPhoneNum"));
		btnGetCaptcha = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("btnGetCaptcha"));
		btnNext = (Button) ll.findViewById(ResUtil.getResofR(mContext).getId("btnNext"));
		//友盟统计
		setFragmentYouMengTongJi("设置_"+tvTitle.getText().toString());
	}
	

	@Override
	protected void setListener() {
		etCaptcha.addTextChangedListener(capwatcher);
		etPhoneNum.addTextChangedListener(watcher);
		btnGetCaptcha.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btn_topleft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The keyboard is closed before every action so it does not cover the toast or the next
		// page.
		UIUtil.hideSoftInput(mContext, etCaptcha);
		UIUtil.hideSoftInput(mContext, etPhoneNum);
		if (v == btn_topleft) {   //返回按钮
			// The timer is stopped before popping, so its ticks no longer write to the send button
			// of a page that has left the screen.
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			popBack();
		} else if (v == btnGetCaptcha) {
			getCaptcha();  //获取手机验证码
		} else if (v == btnNext) {
			confirmCaptcha(); //输入验证码，确认
		}
	}

	/**
	 * 获取验证码
	 */
	private void getCaptcha() {
		// The number is trimmed, then checked in order: empty gives one toast, and a format
		// rejected by CommonUtil.isMobileNO gives another.
		final String phoneNum = etPhoneNum.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNum)) {
			DialogUtil.toast(getActivity(), "请输入手机号码");
			return;
		}
		if (!CommonUtil.isMobileNO(phoneNum)) {
			DialogUtil.toast(getActivity(), "您输入的手机号有误，请重新输入");
			return;
		}
		// On the plain path the server is first asked whether the number is already bound; a code
		// with type "01" is requested only when that call succeeds with a result other than "-1".
		// A "-1" from either callback shows the already-bound toast.
		if (!bindForWeixin) {
			// 校验手机号是否已被绑定
			UserProxy.getInstance(mContext).verifyTelphoneNum(phoneNum, new UserProxy.VertifyLoginCallback() {
						@Override
						public void onSuccess(String result) {
							if(result.equals("-1")){
								mHandler.obtainMessage(BINDED_PHONE_NUMBER).sendToTarget();
							}
							else{
								//验证成功
								UserProxy.getInstance(mContext).getCaptcha(phoneNum,"01",new GetCaptchacallback());
							}
						}

						@Override
						public void onFailed(String errorCode) {
							if(errorCode.equals("-1")){
								mHandler.obtainMessage(BINDED_PHONE_NUMBER).sendToTarget();
							}
							else{
								mHandler.obtainMessage(SERVER_ERROR).sendToTarget();
							}
							
						}
						    
					});
		} else {
			// 微信登录，验证绑定的手机号码
			UserProxy.getInstance(mContext).getCaptcha(phoneNum,"03", new GetCaptchacallback());
		}

		// 获取验证码不能超过一天10次的限制
		String sendType = isPhoneRegist ? "04" : "03";
		boolean isToday = DateUtil.isSameDay(SpUtils.getStringToSp(getActivity(), 
				"login_verify_send_time_" + sendType));
		if (isToday) {
			int sendCount = SpUtils.getIntToSp(getActivity(), 
							"login_verify_send_count_" + sendType, 0);
			if (sendCount >= 10) {
				DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试");
				return;
			}
		}
	}
	
	//获取验证码的回调
	private class GetCaptchacallback implements UserProxy.getCaptchaCallback {
		@Override
		public void onSuccess() {
			mHandler.obtainMessage(CAPTCHA_GET_SUCCESS).sendToTarget();
		}

		@Override
		public void onFailed(int errorcode) {

			if(errorcode == 500501){
				//表示不能超过10次
				mHandler.obtainMessage(CAPTCHA_MAX_COUNT_ERROR).sendToTarget();
			}
			else{
				mHandler.obtainMessage(CAPTCHA_GET_ERROR).sendToTarget();
			}			
		}
	}
		
	//处理获取、验证验证码及绑定的结果
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The user left before the answer came: nothing is shown or started.
			if (getActivity() == null) {
				return;
			}

			switch (msg.what) {
			case CAPTCHA_GET_ERROR:
				DialogUtil.toast(mContext, "验证码发送失败，请重新发送或更换手机号");
				break;
			case CAPTCHA_GET_SUCCESS:
				DialogUtil.toast(mContext, "验证码已发送，请注意查收");
				hasGaptcha = true;
				btnGetCaptcha.setEnabled(false);
				btnGetCaptcha.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("white")));
				btnGetCaptcha.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));
				// Any earlier timer is cancelled first so two timers do not both write the button
				// label.
				if (null != countDownTimer) {
					countDownTimer.cancel();
				}
				countDownTimer = new VerifyCountDownTimer(totalMills, 1000);
				countDownTimer.start();

				// 记录获取验证码的次数
				String type = !bindForWeixin ? "01" : "03";
				String sendTime = SpUtils.getStringToSp(getActivity(), 
						"login_verify_send_time_" + type);
				if (sendTime.isEmpty()) {
					SpUtils.putValueToSp(getActivity(), 
							"login_verify_send_time_" + type, DateUtil.getCurrentDateStr());
					SpUtils.putValueToSp(getActivity(), 
							"login_verify_send_count_" + type, 1);
				} else {
					boolean isToday = DateUtil.isSameDay(sendTime);
					if (isToday) {
						int sendCount = SpUtils.getIntToSp(getActivity(), 
								"login_verify_send_count_" + type, 0);
						SpUtils.putValueToSp(getActivity(), 
								"login_verify_send_count_" + type, ++sendCount);
					} 
				}
				break;
			// The casts require the host activity to be a MainActivity; the code and number are
			// stored there for the password page that toSettingPassword opens.
			case CAPTCHA_VERTIFY_SUCCESS:
				((MainActivity)getActivity()).vcode=etCaptcha.getText().toString(); //取Captcha
				((MainActivity)getActivity()).bindphone=etPhoneNum.getText().toString();  //取电话号码
				toSettingPassword();
				break;
			case CAPTCHA_VERTIFY_ERROR:
				DialogUtil.toast(mContext, "验证码错误");
				break;
				
			case SERVER_ERROR: 
				DialogUtil.toast(mContext, "提交失败，请稍后重新提交");
				break;
			// Posted after the WEIXIN exchange has been handled, so the page closes on the
			// handler's thread.
			case FINISHED:
				popBack();
				break;
			case BINDED_PHONE_NUMBER:
				DialogUtil.toast(mContext, "该手机号已经被绑定，请选择其他手机号");
				break;
			case CAPTCHA_MAX_COUNT_ERROR:
				DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试");
				break;
			}
		}
	};
	//验证码输入的改变获取监听器
	TextWatcher capwatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			isPhoneNumOk = etPhoneNum.getText().length() > 0;
			isCaptchaOk = etCaptcha.getText().length() > 0;
			if (isPhoneNumOk && isCaptchaOk) {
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
			etCaptcha.setClearIconVisible(s.length() > 0);
		}
		
	}; 
	
	//手机号码输入的改变获取监听器
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			isPhoneNumOk = etPhoneNum.getText().length() > 0;
			isCaptchaOk = etCaptcha.getText().length() > 0;
			if (isPhoneNumOk && isCaptchaOk) {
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
			etPhoneNum.setClearIconVisible(s.length() > 0);
	}
		
	};
	
		
	/**
	 * Updates the send button each tick, then restores it through resetGetVerifyCodeButton when
	 * the time runs out.
	 */
	class VerifyCountDownTimer extends CountDownTimer {

		public VerifyCountDownTimer(long totalMills, long interval) {
			super(totalMills, interval);
		}

		@Override
		public void onTick(long remainTime) {

			if (btnGetCaptcha != null) {
				btnGetCaptcha.setText("已发送(" + remainTime / 1000 + ")");
			}
		}

		@Override
		public void onFinish() {

			if (countDownTimer != null) {
				countDownTimer.cancel();
			}

			if (btnGetCaptcha != null) {
				resetGetVerifyCodeButton();
			}
		}
	}
	
	/**
	 * Turns the button back on with the "重新发送" label and the enabled background, so another code
	 * can be requested.
	 */
	private void resetGetVerifyCodeButton() {

		btnGetCaptcha.setEnabled(true);
		btnGetCaptcha.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("white")));
		btnGetCaptcha.setText("重新发送");
		btnGetCaptcha.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login"));
	}

	/**
	 * 确定
	 */
	private void confirmCaptcha() {
		String phoneNum = etPhoneNum.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNum)) {
			DialogUtil.toast(getActivity(), "请输入手机号码");
			return;
		}
		if (!CommonUtil.isMobileNO(phoneNum)) {
			DialogUtil.toast(getActivity(), "您输入的手机号有误，请重新输入");
			return;
		}
		// Unlike the phone number, the code is sent without trimming.
		String captcha = etCaptcha.getText().toString();
		
		// The plain path checks the code on the server with type "01"; VertifyCaptchacallback
		// turns the answer into a handler message.
		if (!bindForWeixin) {
			//跳转到设置密码界面
			UserProxy.getInstance(mContext).vertifyCaptchaCode(phoneNum,"01",captcha, new VertifyCaptchacallback());
		} else {
			// 提交验证码完成微信登陆
			String token = SpUtils.getStringToSp(mContext, "WEIXIN_TOKEN");
			String openid = SpUtils.getStringToSp(mContext, "WEIXIN_OPENID");
		
			String cityCode = SpUtils.getStringToSp(mContext, 
					"selected_city_code");
			UserProxy.getInstance(mContext).getWeiXinLoginAccessTicket(token, openid, cityCode, 
				phoneNum, captcha, new UserProxy.VertifyLoginCallback() {
				@Override
				public void onSuccess(String accessTicket) {
					// On success the two login preferences are saved, the ticket is passed to
					// loginFragment.getUserInfo, and FINISHED closes this page.
					SpUtils.putValueToSp(mContext, 
							"user_info03", 2);
					SpUtils.putValueToSp(mContext, 
							"third_platform", SHARE_MEDIA.WEIXIN.name());
					Log.d(TAG, "第三方登录：onSuccess, accessTicket = " + accessTicket);
					loginFragment.getUserInfo(accessTicket);
					mHandler.sendEmptyMessage(FINISHED);
				}
				
				@Override
				public void onFailed(String errorCode) {
					Log.d(TAG, "第三方登录：onFailed, " + errorCode);
					 
					// "999996" shows the already-bound toast and "999997" shows the wrong-code
					// toast, and in both cases the page stays open. Any other code closes the page
					// and posts THIRD_LOGIN_FAIL to loginFragment's handler.
					if (errorCode.equals("999996")) {
						mHandler.sendEmptyMessage(BINDED_PHONE_NUMBER);
					} else if (errorCode.equals("999997")) {
						mHandler.sendEmptyMessage(CAPTCHA_VERTIFY_ERROR);
					} else {
						mHandler.sendEmptyMessage(FINISHED);
						loginFragment.mHandler.obtainMessage(LoginFragment.THIRD_LOGIN_FAIL).sendToTarget();
					}
				}
			});
		}
		
	}
	/**
	 * A true result posts CAPTCHA_VERTIFY_SUCCESS and a false one posts CAPTCHA_VERTIFY_ERROR;
	 * onFailed shows its toast directly, without going through mHandler.
	 */
	private class VertifyCaptchacallback implements UserProxy.vertifyCaptchaCallback{

		@Override
		public void onSuccess(boolean result) {
			if(result){
				mHandler.obtainMessage(CAPTCHA_VERTIFY_SUCCESS).sendToTarget();
				return;
			}
			mHandler.obtainMessage(CAPTCHA_VERTIFY_ERROR).sendToTarget();
		}

		@Override
		public void onFailed(int errorCode) {
			DialogUtil.toast(mContext, "服务器异常");
		}
	}
	
	
	@Override
	public void onDestroy() {
		// The timer runs on while the user reads the SMS in another app, and is cancelled only
		// when this page goes away, so no tick or finish reaches a destroyed fragment.
		if(countDownTimer!=null){
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	
	/**
	 * The timer is stopped so it does not tick after this view is replaced. addToBackStack lets
	 * Back return here. commitAllowingStateLoss does not throw if the activity state has already
	 * been saved, but then the change can be lost if the activity is restored.
	 */
	private void toSettingPassword() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		SettingpasswordFragment settingpasswordFragment = new SettingpasswordFragment();
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.addToBackStack("BindPhoneNumCaptchaFragment");
		transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), settingpasswordFragment);
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 * Returns false for every key code, so this fragment consumes no key events.
	 */
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause using the same page name, so each visible period is
		// counted as one page view.
		StatService.onPageStart(getActivity(), "APP_绑定手机号验证身份页");
	};

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), "APP_绑定手机号验证身份页");
	};
	
	@Override
	public String getUmsAgentPageName() {
		return "绑定手机号码";
	}
}
