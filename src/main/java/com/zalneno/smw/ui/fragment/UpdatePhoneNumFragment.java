/*
 * Lets the user enter a new 11-digit phone number, asks the server whether it is free, and on
 * success moves to the captcha screen. The watcher enables or disables the Next button as text
 * changes. onClick checks the length and network, then CheckPhoneNum checks the format, shows a
 * progress dialog and calls UserProxy.verifyTelphoneNum. The callback maps the reply to a message
 * code posted to mHandler, which dismisses the dialog and either shows a toast or calls
 * toUpdatePhoneCaptcha. setListener uses views assigned in findView, so findView must run first.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

import com.baidu.mobstat.StatService;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.widget.ClearEditText;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;

/**
 * 更新手机号码
 *
 */
public class UpdatePhoneNumFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "UpdatePhoneNumFragment";
	private LinearLayout rootLayout;
	public LinearLayout llTitlebar,//titlebar
    llMainContainer;
	public TextView tvTitle;
	public NumButton btn_topleft, btn_topright;// 标题栏两边按钮
	
	private Button btnNext; // 下一步
	
	private ClearEditText etPhoneNum;
	/**
	 * Set by the watcher whenever the field is non-empty and used only to style and enable Next;
	 * the 11-digit rule is enforced later in onClick.
	 */
	private boolean isPhoneNumOk = false;
	
	/**
	 * dialog
	 */
	private Dialog mdialog;
	/**
	 * Codes sent from the UserProxy callback to mHandler, so dialog dismissal and the fragment
	 * transaction run on the handler's looper thread, not the callback's thread.
	 */
	private static final int BINDED_PHONE_NUMBER=1;//手机号已绑定
	private static final int TO_UPDATE_CAPTCHA = 2; // 跳转更新手机验证码
	private static final int SERVER_ERROR=3;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is looked up by name through ResUtil, and the root is kept so findView can
		// search it.
		rootLayout = (LinearLayout) inflater.inflate(ResUtil
				.getResofR(mContext).getLayout("update_phonenum_fragment"), container,
				false);
		return rootLayout;
	}

	@Override
	protected void findView() {
		llTitlebar = (LinearLayout) rootLayout.findViewById(
				ResUtil.getResofR(mContext).getId("top_title"));
		tvTitle = (TextView) rootLayout.findViewById(ResUtil
				.getResofR(mContext).getId("tv_toptitle"));
		tvTitle.setText("更新手机号");

		btn_topleft = (NumButton) rootLayout.findViewById(ResUtil
				.getResofR(mContext).getId("btn_topleft"));
		btn_topleft.setText("");
		btn_topleft.setBackgroundResource(ResUtil
				.getResofR(mContext).getDrawable("btn_back"));

		btn_topright = (NumButton) rootLayout.findViewById(ResUtil
				.getResofR(mContext).getId("btn_topright"));
		btn_topright.setVisibility(View.GONE);
			
		btnNext = (Button) rootLayout.findViewById(ResUtil.getResofR(mContext)
				.getId("btnNext"));
		etPhoneNum = (ClearEditText) rootLayout.findViewById(ResUtil.getResofR(mContext)
				.getId("etPhoneNum"));
		
		// 添加友盟页面统计信息
		setFragmentYouMengTongJi("设置_"+tvTitle.getText().toString());
	}

	@Override
	protected void setListener() {
		etPhoneNum.addTextChangedListener(watcher);
		btnNext.setOnClickListener(this);
		btn_topleft.setOnClickListener(this);
	}

	@Override
	public String getUmsAgentPageName() {
		return "更新手机号";
	}

	@Override
	public void onClick(View v) {
		// Hides the soft keyboard before popping this fragment, so it does not stay open over the
		// previous screen.
		if (v.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")) { // 返回
			UIUtil.hideSoftInput(mContext, etPhoneNum);
			getActivity().getSupportFragmentManager().popBackStack();
		} else if (v.getId() == ResUtil.getResofR(mContext).getId("btnNext")) { // 提交
			// Only the raw length is checked here, spaces included. For example, 10 characters
			// show a toast, while 11 characters go on to the network check and then to the trimmed
			// format check in CheckPhoneNum.
			if(etPhoneNum.getText().length() == 11){
				if (!((AppContext) getActivity().getApplicationContext())
						.getNetworkAvailable()) {
					DialogUtil.toast(mContext, "网络未连接，请稍后再试");
					return;
				}
				UIUtil.hideSoftInput(mContext, etPhoneNum);
				CheckPhoneNum();
			}			
			else{
				DialogUtil.toast(mContext, "请填写11位手机号码!");
			}
			
		}
	}
	
	//检验手机号
	public void CheckPhoneNum()
	{
		String phoneNum = etPhoneNum.getText().toString().trim();	
		// Rejects the number before the progress dialog is created, so no dialog is left open on
		// bad input.
		if (!CommonUtil.isMobileNO(phoneNum)) {
			DialogUtil.toast(mContext, "手机号有误，请重新输入");
			return;
		}
		//显示进度框  提交
		mdialog = DialogUtil.showProgress(getActivity(), "提交中");
		// Stored in the static AppContext field before the request starts, so it stays set even
		// when verification then fails.
		AppContext.updatePhoneNum=phoneNum;
		UserProxy.getInstance(mContext).verifyTelphoneNum(phoneNum, new UserProxy.VertifyLoginCallback() {
			
			@Override
			public void onSuccess(String str) {
				// "-1" means already bound in both onSuccess and onFailed. Any other success reply
				// leads to the captcha screen, and any other failure reply becomes SERVER_ERROR.
				if(str.equals("-1"))	{
					mHandler.obtainMessage(BINDED_PHONE_NUMBER).sendToTarget();
				}
				else{
					mHandler.obtainMessage(TO_UPDATE_CAPTCHA).sendToTarget();
				}
				
			}

			@Override
			public void onFailed(String str) {
				if(str.equals("-1"))	{
					 mHandler.obtainMessage(BINDED_PHONE_NUMBER).sendToTarget();
				}
				else{
				    mHandler.obtainMessage(SERVER_ERROR).sendToTarget();
				}
				
			}
		});
	}

	/**
	 * 输入框获得焦点时清除提示内容
	 */
	View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View paramView, boolean paramBoolean) {
			// On gaining focus the current hint is saved in the view's tag and cleared. On losing
			// focus it is restored from that tag, so a loss must follow a gain.
			EditText tmpview = ((EditText) paramView);
			if (!paramBoolean) {
				tmpview.setHint(tmpview.getTag().toString());
			} else {
				tmpview.setTag(tmpview.getHint().toString());
				tmpview.setHint("");
			}
		}
	};

	//编辑框
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Both branches set the flag the same way; only an empty field that has focus also
			// resets the hint text.
			if (etPhoneNum.isFocused()) {
				if (s.length() > 0) {
					isPhoneNumOk = true;
				} else {
					isPhoneNumOk = false;
					etPhoneNum.setHint("请输入新手机号");
				}
			} else {
				if (s.length() > 0) {
					isPhoneNumOk = true;
				} else {
					isPhoneNumOk = false;
				}
			}
			// Clickability and background are switched together, so a disabled button also looks
			// disabled.
			if (isPhoneNumOk) {
				btnNext.setClickable(true);
				btnNext.setBackgroundResource(ResUtil.getResofR(mContext)
						.getDrawable("btn_login"));
			} else {
				btnNext.setClickable(false);
				btnNext.setBackgroundResource(ResUtil.getResofR(mContext)
						.getDrawable("btn_login_disable"));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			etPhoneNum.setClearIconVisible((editable.length() > 0));
		}
	};

	
	//跳转到手机验证码输入界面
	private void toUpdatePhoneCaptcha() {
		// The server reply can arrive after the fragment has been detached, when getActivity()
		// returns null and there is no manager to use.
		if (getActivity() == null) {
			return;
		}
		// Saves the raw field text, while AppContext.updatePhoneNum received the trimmed value.
		AppContext.registName=etPhoneNum.getText().toString();
		UpdatePhoneCaptchaFragment updatefragment = new UpdatePhoneCaptchaFragment();
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Adding the transaction to the back stack under TAG lets Back return to this screen.
		// commitAllowingStateLoss avoids the exception that commit throws if the async reply lands
		// after state was saved.
		fragmentTransaction.addToBackStack(TAG);
		fragmentTransaction.replace(
				ResUtil.getResofR(mContext).getId("fragment_container"),
				updatefragment);
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Every case dismisses the progress dialog first; the null check covers messages handled
	 * before CheckPhoneNum has ever shown one.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {			
			case BINDED_PHONE_NUMBER:
				if (mdialog != null) {
					mdialog.dismiss();
				}
				DialogUtil.toast(mContext, "该手机号已经被绑定，请选择其他手机号");
				break;			
			case TO_UPDATE_CAPTCHA:
				if (mdialog != null) {
					mdialog.dismiss();
				}
				toUpdatePhoneCaptcha();
				break;			
			case SERVER_ERROR:
				if (mdialog != null) {
					mdialog.dismiss();
				}
				DialogUtil.toast(mContext, "提交失败，请稍后重新提交");
				break;
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so each visible period is
		// counted once.
		StatService.onPageStart(getActivity(), "APP_更新号码页");
	}

	@Override
	public void onPause() {
		super.onPause();
	    StatService.onPageEnd(getActivity(), "APP_更新号码页");
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	
}
