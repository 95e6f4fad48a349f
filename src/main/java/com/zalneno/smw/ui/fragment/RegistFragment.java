/*
 * Drives a phone-number registration screen: it inflates a layout, binds the title bar buttons,
 * two input fields and an agreement toggle, and keeps the register button's look and clickability
 * in step with the inputs. Pressing register runs local checks, stores the number and password in
 * AppContext fields, shows a progress dialog and asks UserProxy whether the number is taken. Both
 * proxy callbacks only post message codes to mHandler, which either ends with a toast or goes on
 * to request a captcha, subject to a per-day send limit kept in shared preferences. A successful
 * send updates that limit's counters and replaces this fragment with CaptchaFragment on the back
 * stack.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.model.MsgCode;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.RegistTypeActivity;
import com.zalneno.smw.ui.widget.ClearEditText;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;

/**
 * 注册
 *
 */
public class RegistFragment extends BaseFragment implements
		android.view.View.OnClickListener {
	private static final String TAG = "RegistFragment";
	public LinearLayout llTitlebar;
	public NumButton btn_topleft;
	public TextView tvTitle;
	public NumButton btn_topright;
    public LinearLayout llMainContainer;
	private LinearLayout ll;
	private Button btnRegister;
	private ClearEditText etPassword, etUsername;
	private ImageView iv_agreement;
	private TextView tv_link, tv_agreement;
	/**
	 * Set by the two text watchers from field lengths; setBtnRegister reads these together with
	 * the current field lengths.
	 */
	private boolean isusernameok = false;
	private boolean ispswok = false;
	/**
	 * Starts false, so onResume shows the unselected icon until the user taps it, even though
	 * findView first sets the selected icon.
	 */
	private boolean isAgree = false;
	/**
	 * Copied from AppContext.isPhoneRegist in GetCaptcha and read again in mHandler, so the
	 * success branch writes to the same preference keys the limit check read.
	 */
	private boolean ispassregistphone = false;
	/**
	 * Null when the no-argument constructor is used; findView only hides the title bar when it
	 * equals one exact string.
	 */
	private String registType;

	/**
	 * Holds whichever dialog is current, either the agreement notice or the progress dialog; each
	 * path dismisses it only when it is not null, and assigning a new dialog replaces the old
	 * reference.
	 */
	private Dialog mdialog;
	/**
	 * Message codes for mHandler; the proxy callbacks send these instead of touching views, so all
	 * UI work runs in handleMessage.
	 */
	private static final int PHONENUM_IS_REGIST = 0;
	private static final int PHONENUM_NOT_REGIST = 1;
	private static final int PHONENUM_REGIST_REQUEST_FAIL = 2;
	private static final int CAPTCHA_GET_ERROR = 3;
	private static final int CAPTCHA_GET_SUCCESS = 4;
	private static final int CAPTCHA_MAX_COUNT_ERROR = 5;

	public RegistFragment() {
		super();
	}

	/**
	 *
	 * @param registType
	 *            从哪个模块进入注册和登录页面的
	 */
	public RegistFragment(String registType) {
		super();
		this.registType = registType;
	}

    /**
     * 创建一个主布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept in ll because findView looks up every view inside it, so onCreateView
        // must have run before findView; ResUtil resolves the layout by its name.
        ll = (LinearLayout) inflater.inflate(
                ResUtil.getResofR(mContext).getLayout("registfragment"), container, false);

        return ll;
    }

	@Override
	protected void findView() {
        // Every view is found by resource name through ResUtil, so each name here must match an id
        // in the inflated layout.
        llTitlebar = (LinearLayout) ll.findViewById(ResUtil.getResofR(
                mContext).getId("top_title"));
        if (registType != null) {
            if (registType.equals("张家港")) {
                llTitlebar.setVisibility(View.GONE);
            }
        }
        tvTitle = (TextView) ll.findViewById(ResUtil.getResofR(mContext)
                .getId("tv_toptitle"));
        tvTitle.setText("注册");
        btn_topleft = (NumButton) ll.findViewById(ResUtil.getResofR(mContext)
                .getId("btn_topleft"));
        // The left button shows only the close icon, and onClick finishes the whole activity when
        // it is pressed.
        btn_topleft.setText("");
        btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext)
                .getDrawable("close_dark_icon"));
        btn_topright = (NumButton) ll.findViewById(ResUtil.getResofR(mContext)
                .getId("btn_topright"));
        btn_topright.setVisibility(View.VISIBLE);
        btn_topright.setText("    登录");

		btnRegister = (Button) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("btnRegist"));
		etPassword = (ClearEditText) ll.findViewById(ResUtil.getResofR(
				mContext).getId("etPassword"));
		etUsername = (ClearEditText) ll.findViewById(ResUtil.getResofR(
				mContext).getId("etUsername"));
		iv_agreement = (ImageView) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("ivAgreement"));
		iv_agreement.setImageResource(ResUtil.getResofR(mContext).getDrawable(
				"agreement_select"));
		tv_link = (TextView) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("tvLink"));
		tv_link.setText("注册及隐私协议");
		tv_agreement = (TextView) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("tvAgreement"));

        // The tracked page name is taken from the title text set just above.
        setFragmentYouMengTongJi(tvTitle.getText().toString());
	}

    @Override
    public void onResume() {
        super.onResume();

        // The icon is rebuilt from isAgree on every resume, which overrides the selected icon that
        // findView set.
        if (isAgree) {
            iv_agreement.setImageResource(ResUtil.getResofR(mContext)
                    .getDrawable("agreement_select"));
        } else {
            iv_agreement.setImageResource(ResUtil.getResofR(mContext)
                    .getDrawable("agreement_unselect"));
        }
        // The agreement text is made unclickable although setListener registers this fragment on
        // it; onClick has no branch for it either way.
        tv_agreement.setClickable(false);

        // Paired with onPageEnd in onPause under the same page name.
        StatService.onPageStart(getActivity(),"APP_注册页");
    }

    @Override
    public void onPause() {
        super.onPause();

        StatService.onPageEnd(getActivity(),"APP_注册页");
    }

    @Override
	protected void setListener() {

		btnRegister.setOnClickListener(this);
		btn_topleft.setOnClickListener(this);
		btn_topright.setOnClickListener(this);
		iv_agreement.setOnClickListener(this);
		tv_link.setOnClickListener(this);
		tv_agreement.setOnClickListener(this);
		etUsername.addTextChangedListener(namewatcher);
		etPassword.addTextChangedListener(watcher);
		// Whichever field gains or loses focus, only that field's clear icon can show, and only
		// while it holds text; the other field's icon is hidden.
		etPassword.setOnFocusChangeListener(//
				new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
                        etPassword.setClearIconVisible(etPassword.getText().length() > 0);
                        etUsername.setClearIconVisible(false);
					}
				});

		etUsername.setOnFocusChangeListener(//
				new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
                        etUsername.setClearIconVisible(etUsername.getText().length() > 0);
                        etPassword.setClearIconVisible(false);
					}
				});
	}

	/**
	 * 设置协议点击状态
	 */
	private void setAgreeState() {
		// The icon is chosen from the old value before the flip: when isAgree was false the
		// selected icon is shown and isAgree becomes true. The button state is then refreshed.
		if (isAgree) {
			iv_agreement.setImageResource(ResUtil.getResofR(mContext)
					.getDrawable("agreement_unselect"));
		} else {
			iv_agreement.setImageResource(ResUtil.getResofR(mContext)
					.getDrawable("agreement_select"));
		}
		isAgree = !isAgree;
		setBtnRegister();
	}

	/**
	 * 检查输入信息是否存在不合法信息
	 */
	private void checkInfo() {
		// The number is trimmed but the password is not, so spaces typed into the password reach
		// the space check below.
		String username = etUsername.getText().toString().trim();
		String password = etPassword.getText().toString();
		// With both fields empty nothing happens and no message shows. Checks run in order and
		// stop at the first failure: a 10-character number gets the 11-digit message, and a
		// 5-character password gets the 6-20 message; only length is checked, not digits.
		if (username.isEmpty() && password.isEmpty()) {

		} else if (TextUtils.isEmpty(username)) {
			DialogUtil.toast(mContext, "用户名不能为空!");
		} else if ((username.length() != 11)) {
			DialogUtil.toast(mContext, "手机号码应为11位数字");
		} else if (TextUtils.isEmpty(password)) {
			DialogUtil.toast(mContext, "密码不能为空!");
		} else if ((password.length() < 6) || (password.length() > 20)) {
			DialogUtil.toast(mContext, "密码应为6-20位字符");
		} else if (password.contains(" ")) {
			DialogUtil.toast(mContext, "密码只能包含大小写字母、数字和符号（除空格）");
		} else if (!isAgree) {
			// Reached only when every field check passes; the dialog's button just closes it, and
			// nothing is submitted.
			mdialog = DialogUtil.singleConfirm(getActivity(),
					"提示",
					"请阅读《注册及隐私协议》后勾选同意方可登录",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(mdialog!=null){
								mdialog.dismiss();
							}
						}
					});
		} else {
			// Network is checked only after the local checks pass; when it is unavailable a toast
			// shows and no progress dialog opens.
			if (!isNetwrokAvaiable()) {
				DialogUtil.toast(mContext, "验证码发送失败，请重新发送");
				return;
			}
			// This progress dialog stays open until a branch of mHandler dismisses it.
			mdialog = DialogUtil.showProgress(getActivity(),
					"提交中");
            AppContext.registName = username;
            AppContext.registPsw = password;
			CheckPhoneNum();
		}
	}

	@Override
	public void onClick(View v) {
        // The keyboard is hidden for both fields before any button is handled.
        UIUtil.hideSoftInput(mContext, etPassword);
        UIUtil.hideSoftInput(mContext, etUsername);
		if (v == btn_topleft) {
            getActivity().finish();
		}else if(v == btn_topright){
            initLoginFragment();
        } else if (v == iv_agreement) {
			setAgreeState();
		} else if (v == tv_link) {
			toAgreement();
		} else if (v == btnRegister) {
			checkInfo();
		}

	}

    /**
     * 登录Fragment
     */
    private void initLoginFragment(){
        // Login replaces this fragment without adding to the back stack, committed even if state
        // was already saved.
        LoginFragment loginFragment = new LoginFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(ResUtil.getResofR(mContext)
                .getId("fragment_container"), loginFragment);
        transaction.commitAllowingStateLoss();
    }
	private void setBtnRegister() {

		// Either test is enough, so both fields holding text right now enables the button even
		// when the flags are stale; for example, a one-digit number with an empty password leaves
		// it disabled unless both flags are true.
		if ((isusernameok && ispswok) || (etUsername.getText().toString().length() > 0
				&& etPassword.getText().toString().length() > 0))
		{
			btnRegister.setClickable(true);
			btnRegister.setBackgroundResource(ResUtil.getResofR(mContext)
					.getDrawable("btn_login"));

		} else {
			btnRegister.setClickable(false);
			btnRegister.setBackgroundResource(ResUtil.getResofR(mContext)
					.getDrawable("btn_login_disable"));

		}
	}

	/**
	 * On each change to the number field: when that field has focus it sets isusernameok from the
	 * number's length, otherwise it sets ispswok from the password's length, then refreshes the
	 * button.
	 */
	TextWatcher namewatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (etUsername.isFocused()) {
				if (etUsername.getText().toString().length() > 0) {
					isusernameok = true;
				} else {
					isusernameok = false;
				}
			} else {
				if (etPassword.getText().toString().length() > 0) {
					ispswok = true;
				} else {
					ispswok = false;
				}
			}
			setBtnRegister();
		}

		@Override
		public void afterTextChanged(Editable s) {
            etUsername.setClearIconVisible(s.length() > 0);
		}
	};

	/**
	 * Attached to the password field. When the number field holds text it sets isusernameok from
	 * the password's new length s; when the number is empty it sets ispswok from the password
	 * length.
	 */
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (etUsername.getText().toString().length() > 0) {
				if (s.length() > 0) {
					isusernameok = true;
				} else {
					isusernameok = false;
				}
			} else {
				if (etPassword.getText().toString().length() > 0) {
					ispswok = true;
				} else {
					ispswok = false;
				}
			}
			setBtnRegister();
		}

		@Override
		public void afterTextChanged(Editable s) {
            etPassword.setClearIconVisible(s.length() > 0);
		}
	};

	/**
	 * 验证手机号是否注册
	 */
	public void CheckPhoneNum() {
		// The check is asynchronous; its result arrives through VertifyPhoneNumExistCallback and
		// is handled in mHandler, while the progress dialog stays open.
		UserProxy.getInstance(mContext).vertifyPhoneNumExist(
				etUsername.getText().toString().trim(), new VertifyPhoneNumExistCallback());
        // These overwrite the values stored in checkInfo, with the username trimmed the same way.
        AppContext.registName = etUsername.getText().toString().trim();
        AppContext.registPsw = etPassword.getText().toString();

	}

	/**
	 * 验证手机号返回类型
	 */
	public class VertifyPhoneNumExistCallback implements
			UserProxy.VertifyPhoneNumCallback {

		@Override
		public void onSuccess(boolean isAvailable) {
			// isAvailable true means the number is free, which leads on to the captcha request.
			if (isAvailable) {
				// 没有被注册
				mHandler.obtainMessage(PHONENUM_NOT_REGIST).sendToTarget();
			} else {
				// 已经被注册
				mHandler.obtainMessage(PHONENUM_IS_REGIST).sendToTarget();
			}
		}

		@Override
		public void onFailed(int errorCode) {
			// 校验手机号是否被注册失败
			mHandler.obtainMessage(PHONENUM_REGIST_REQUEST_FAIL).sendToTarget();
		}
	}

	/**
	 * 跳转验证码页面
	 */
	private void toGaptcha() {
		CaptchaFragment fragment = new CaptchaFragment();
		Bundle bundle = new Bundle();
		// The flag tells CaptchaFragment, under the key it reads, that a captcha send has already
		// been made.
		bundle.putBoolean("have_capata", true);
		fragment.setArguments(bundle);
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		// Adding to the back stack under this name lets back navigation return to the registration
		// screen.
		transaction.addToBackStack("registfragment");
		// The container id depends on which activity hosts the fragment, since each activity's
		// layout uses its own container name.
		if(getActivity() instanceof RegistTypeActivity){
			transaction
					.replace(ResUtil.getResofR(mContext).getId("regist_type_frame_layout"),
							fragment);
		}else {
			transaction
					.replace(ResUtil.getResofR(mContext).getId("fragment_container"),
							fragment);
		}
		transaction.commitAllowingStateLoss();
	}

	private void toAgreement() {
		// Uses the BaseFragment helper, so the agreement opens over this screen.
		pushFragment(new AgreementFragment(true));
	}

	private void GetCaptcha() {
        // Both the business type and the phone come from AppContext, set earlier in checkInfo and
        // CheckPhoneNum.
        ispassregistphone = AppContext.isPhoneRegist;
        String phone = AppContext.registName;
		MsgCode msgCode = new MsgCode();
		if (ispassregistphone) {
			msgCode.BUSINESS_TYPE = "04";
		} else {
			msgCode.BUSINESS_TYPE = "03";
		}

        String
                dateStr =
                 SpUtils.getStringToSp(getActivity(),
                        "login_verify_send_time_" + msgCode.BUSINESS_TYPE);
        // The limit is kept per business type under keys ending in the type code. If the stored
        // send date is today and the count is 10 or more, the progress dialog closes and no
        // request is made; a count of 9 still sends, a count of 10 stops.
        boolean sameDay = DateUtil.isSameDay(dateStr);
        if (sameDay) {
            int count = SpUtils.getIntToSp(getActivity(),
                    "login_verify_send_count_" + msgCode.BUSINESS_TYPE, 0);
            if (count >= 10) {
                if(mdialog!=null){
                    mdialog.dismiss();
                }
                DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试");
                return;
            }
        }

		UserProxy.getInstance(mContext).getCaptcha(phone,
				msgCode.BUSINESS_TYPE, new GetCaptchacallback());
	}

	private class GetCaptchacallback implements UserProxy.getCaptchaCallback {

		@Override
		public void onSuccess() {
            mHandler.obtainMessage(CAPTCHA_GET_SUCCESS).sendToTarget();
		}

		@Override
		public void onFailed(int errorCode) {
            // One specific error code maps to the over-limit message; every other code gets the
            // general failure message.
            if (errorCode == 500501) {
                mHandler.obtainMessage(CAPTCHA_MAX_COUNT_ERROR).sendToTarget();
            } else {
                mHandler.obtainMessage(CAPTCHA_GET_ERROR).sendToTarget();
            }
		}
	}

	// 处理界面更新
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages can arrive after the fragment has left its activity; returning here avoids
			// showing toasts or running transactions with no activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case PHONENUM_IS_REGIST:
				// 已经被注册
				if(mdialog!=null){
					mdialog.dismiss();
				}
				DialogUtil.toast(getActivity(), "该手机号码已被注册，请重新输入 ");

				break;
			case PHONENUM_NOT_REGIST:
				// 没有被注册
				GetCaptcha();
				break;
			case PHONENUM_REGIST_REQUEST_FAIL:
				if(mdialog!=null){
					mdialog.dismiss();
				}
				DialogUtil.toast(mContext,
						"提交失败，请稍后重新提交");
				break;
			case CAPTCHA_GET_ERROR:
				// 获取验证码失败
				if(mdialog!=null){
					mdialog.dismiss();
				}
				DialogUtil.toast(mContext,
						"验证码发送失败，请重新发送或更换手机号");
				break;
			case CAPTCHA_GET_SUCCESS:
                // Success is recorded under the keys of the business type that was sent. The
                // first recorded send of a day stores today's date and a count of 1. A send later
                // on the same day adds one, so 3 becomes 4.
                String type = ispassregistphone ? "04" : "03";
                String date =
                        SpUtils.getStringToSp(getActivity(),
                                "login_verify_send_time_" + type);
                if (date.isEmpty()) {
                    SpUtils.putValueToSp(getActivity(),
                            "login_verify_send_time_" + type, DateUtil.getCurrentDateStr());
                    SpUtils.putValueToSp(getActivity(),
                            "login_verify_send_count_" + type, 1);

                } else {
                    // A stored date from an earlier day is replaced with today's date and the
                    // count restarts at 1.
                    boolean isToday = DateUtil.isSameDay(date);
                    if (isToday) {
                        int
                                count =
                                SpUtils.getIntToSp(getActivity(),
                                        "login_verify_send_count_" + type, 0);
                        SpUtils.putValueToSp(getActivity(),
                                "login_verify_send_count_" + type, count + 1);
                    } else {
                        SpUtils.putValueToSp(getActivity(),
                                "login_verify_send_time_" + type, DateUtil.getCurrentDateStr());
                        SpUtils.putValueToSp(getActivity(),
                                "login_verify_send_count_" + type, 1);
                    }
                }

				if(mdialog!=null){
					mdialog.dismiss();
				}
				// Navigation happens only after the counters are written and the dialog is closed.
				toGaptcha();
				break;
            case CAPTCHA_MAX_COUNT_ERROR:
                if(mdialog!=null){
                    mdialog.dismiss();
                }
                // Same message that GetCaptcha shows when its local count check stops a send.
                DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试");
            default:
				break;
			}

		}

	};


    @Override
    public String getUmsAgentPageName() {
        // Page name reported through the fragment's statistics hook.
        return "注册页面";
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves every key event unhandled by this fragment.
        return false;
    }
}
