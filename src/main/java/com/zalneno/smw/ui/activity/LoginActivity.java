/*
 * Hosts the login fragment and carries one waiting caller through to its outcome. onCreate takes
 * the pending callback from the static field or from the instance that existed before a rotation,
 * then shows either a search page or a LoginFragment. A success or cancel sets ticketCallbackDone.
 * An unfinished callback is handed to the next instance on a configuration change, and onDestroy
 * reports cancellation to it and to any H5 plugin callbacks when the screen finishes with no
 * active account. onLoginCallback replays a click saved under LOGIN_CALLBACK_KEY.
 */
package com.zalneno.smw.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.listener.CallbackContext;
import com.zalneno.smw.listener.CallbackManager;
import com.zalneno.smw.plugin.DFHPlugin;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.service.module.UserModelHolder;
import com.zalneno.smw.ui.fragment.LoginFragment;
import com.zalneno.smw.ui.fragment.SearchFragment;
import com.zalneno.smw.utils.ResUtil;

/**
 * 登录页，承载LoginFragment（注册、找回密码等页面也压入同一容器）。
 * 启动参数由LoginFragment读取：TO_LOGIN、not_clear_data、CLOSE_REALNAME、from_service，
 * 以及H5插件的回调键（CallbackContext、TOKEN_CALLBACK_KEY、user_info_callback_key、ex_userinfo_*）。
 * LOGIN_CALLBACK_KEY为服务点击在登录成功后要重放的回调（CallbackManager中保存）。
 */
public class LoginActivity extends BaseActivity {

	/**
	 * Set by AccessTicketProxy before it starts this screen; taken by the next LoginActivity, so
	 * only one caller waits for a login at a time.
	 */
	public static AccessTicketProxy.OnAccessTicketAvaible callback;

	public static final String LOGIN_CALLBACK_KEY = "LOGIN_CALLBACK_KEY";

	/** H5插件回调键，未登录就离开时回调错误 */
	private static final String[] PLUGIN_CALLBACK_KEYS = {
			DFHPlugin.CALLBACK_KEY,
			DFHPlugin.TOKEN_CALLBACK_KEY,
			DFHPlugin.USER_INFO_CALLBACK_KEY,
			DFHPlugin.EX_USERINFO_CALLBACK_KEY};

	/** 注册时选择的头像，NicknameFragment在页面重建时取回 */
	public Bitmap mRegistAvatar;

	/** 本页面的登录结果回调；登录或取消后置为已回调 */
	private AccessTicketProxy.OnAccessTicketAvaible ticketCallback;
	/**
	 * Once the caller has received a ticket or a cancel, neither the retain step nor onDestroy
	 * reports to it again. onFailed leaves this false, so a later cancel can still be sent.
	 */
	private boolean ticketCallbackDone = false;

	/** 交给LoginFragment的回调，转给ticketCallback */
	private final AccessTicketProxy.OnAccessTicketAvaible loginFragmentCallback = new AccessTicketProxy.OnAccessTicketAvaible() {
		@Override
		public void onTakenTicket(String ticket) {
			ticketCallbackDone = true;
			// ticketCallback is set whenever this object is handed out, because both
			// initLoginFragment and getLoginFragmentCallback give it out only in that case.
			ticketCallback.onTakenTicket(ticket);
		}

		@Override
		public void onLoginCancel() {
			ticketCallbackDone = true;
			ticketCallback.onLoginCancel();
		}

		@Override
		public void onFailed(int errCode) {
			ticketCallback.onFailed(errCode);
		}
	};

	private final LoginFragment.OnLoginCallback onLoginCallback = new LoginFragment.OnLoginCallback() {
		@Override
		public void onLogin() {
			// 登录成功后重放登录前点击的服务（点击处理读UserModelHolder，先刷新为刚登录的用户）
			String key = getIntent().getStringExtra(LOGIN_CALLBACK_KEY);
			// The user model is refreshed and the click replayed only when a context is stored
			// under the key.
			CallbackContext clicked = CallbackManager.getInstance().retriveCallbackContext(key);
			if (clicked != null) {
				UserModelHolder.getInstance().refreshUserModel(LoginActivity.this);
				clicked.handleClickedListener();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 页面重建（如旋转）时取回旧页面交出的回调；恢复的LoginFragment在super.onCreate中onAttach时取用
		Object retained = getLastCustomNonConfigurationInstance();
		// The field is read and cleared before super.onCreate, because a restored LoginFragment
		// asks for the callback during that call. Clearing the static also stops a later
		// LoginActivity from picking up this caller.
		ticketCallback = retained != null ? (AccessTicketProxy.OnAccessTicketAvaible) retained : callback;
		callback = null;
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getResofR(LoginActivity.this).getLayout("linearlayout"));

		// Paired with removeLoginCallback in onDestroy, so each instance adds its listener once
		// and removes it once.
		LoginFragment.registerLoginCallback(onLoginCallback);
		// Fragments are added only on first creation; after a rotation the fragment manager
		// restores the previous ones.
		if (savedInstanceState == null && getIntent().getBooleanExtra("SEARCH_FRAGMENT", false)) {
			// H5插件TO_SEARCH：本页承载搜索页（SearchFragment读取SEARCH_CONTENT）
			getSupportFragmentManager().beginTransaction()
					.replace(ResUtil.getResofR(this).getId("fragment_container"), new SearchFragment())
					.commitAllowingStateLoss();
		} else if (savedInstanceState == null) {
			initLoginFragment();
		}
	}

	/** 有调用方在等待登录时交给LoginFragment的回调（页面重建后恢复的LoginFragment也取这一个），否则为null */
	public AccessTicketProxy.OnAccessTicketAvaible getLoginFragmentCallback() {
		// Returns null rather than the wrapper when nobody waits, so a fragment cannot forward
		// into a null ticketCallback.
		return ticketCallback != null ? loginFragmentCallback : null;
	}

	/** 页面重建（如旋转）时把尚未回调的等待方交给新页面 */
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// A callback that has already been answered is dropped, so the next instance starts with
		// none.
		return ticketCallbackDone ? null : ticketCallback;
	}

	public Bitmap getmRegistAvatar() {
		return mRegistAvatar;
	}

	public void setmRegistAvatar(Bitmap mRegistAvatar) {
		this.mRegistAvatar = mRegistAvatar;
	}

	/**
	 * 初始化登录Fragment
	 */
	private void initLoginFragment() {
		LoginFragment lf;
		if (ticketCallback != null) {
			lf = new LoginFragment(loginFragmentCallback);
		} else {
			lf = new LoginFragment();
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(ResUtil.getResofR(LoginActivity.this).getId("fragment_container"), lf);
		// commitAllowingStateLoss lets the commit run even after state has been saved, at the cost
		// of the change being lost on restore.
		ft.commitAllowingStateLoss();
	}

	/**
	 * activity返回键处理
	 * 优先派发fragment
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key goes to the current fragment first; the activity handles it only if the
			// fragment returns false.
			if (currentFragment != null && currentFragment.onkeyDown(keyCode, event)) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		LoginFragment.removeLoginCallback(onLoginCallback);
		// 未登录就离开：通知等待登录的调用方和H5页面
		if (isFinishing() && AccountsDbAdapter.getInstance(this).getActiveAccount() == null) {
			if (ticketCallback != null && !ticketCallbackDone) {
				ticketCallbackDone = true;
				ticketCallback.onLoginCancel();
			}
			for (String extra : PLUGIN_CALLBACK_KEYS) {
				org.apache.cordova.CallbackContext jsCallback =
						DFHPlugin.retriveCallback(getIntent().getStringExtra(extra));
				if (jsCallback != null) {
					// After the native caller, each H5 callback whose key is present in the intent
					// receives the same cancellation as an error.
					jsCallback.error("login canceled");
				}
			}
		}
		super.onDestroy();
	}
}
