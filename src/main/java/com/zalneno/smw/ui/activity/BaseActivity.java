/*
 * Base screen for the app's activities: it inflates a shared layout with a title bar and three
 * title buttons, exposes them as public fields, and reports resume and pause to
 * CityYouMengStatisticsUtil. Subclasses use its helpers to set the title and button listeners,
 * start activities, show the post-submit dialog, log out, and restart through SplashActivity. The
 * post-submit dialog leads to the question list, which may first renew the access ticket kept in
 * SpUtils under "current_access_ticket". Logout reads that same ticket and then clears it, along
 * with the active account in AccountsDbAdapter and the cookies.
 */
package com.zalneno.smw.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.hce.utils.Contants;
import com.zalneno.hce.utils.PreferencesUtils;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.service.module.UserModelHolder;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.fragment.MyQuestionListFragment;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.CityYouMengStatisticsUtil;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.igexin.sdk.PushManager;

import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends FragmentActivity {

	private static final String TAG = "BaseActivity";

	/** Layout Base XML. */
	public LinearLayout llMainContainer;

	/** Top title. */
	public LinearLayout llTitlebar;

	/** Top title text TextView. */
	public TextView tvTitle;

	/** Top left NumButton. */
	public NumButton btn_topleft;

	/** Top left2 NumButton. */
	public NumButton btn_topleft2;

	/** Top right NumButton. */
	public NumButton btn_topright;

	public LayoutInflater localinflater;

	/** Account. */
	public String mAccount;

	public BaseFragment currentFragment;
	/**
	 * Static, so one dialog reference is shared by every instance; the click listener below reads
	 * it at click time, after confirm has assigned it.
	 */
	private static Dialog dialog ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since the platform rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(ResUtil.getResofR(this).getLayout("activity_base"));
		
		localinflater = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		//友盟统计页面时间间隔
		CityYouMengStatisticsUtil.getInstance().setYomengActivityConfig();

		// Runs after setContentView because the lookups need the inflated base layout; a subclass
		// that calls setContentView again replaces that layout after these fields are bound.
		initViews();
	}

	/**
	 * Initialize views.
	 * 
	 * @return void
	 */
	private void initViews() {
		// Ids are resolved by resource name through ResUtil rather than generated R constants;
		// note that btn_topleft2 is bound to the view named btn_back.
		llMainContainer = (LinearLayout) findViewById(ResUtil.getResofR(this).getId("llMainContainer"));
		llTitlebar = (LinearLayout) findViewById(ResUtil.getResofR(this).getId("top_title"));
		tvTitle = (TextView) findViewById(ResUtil.getResofR(this).getId("tv_toptitle"));

		btn_topleft = (NumButton) findViewById(ResUtil.getResofR(this).getId("btn_topleft"));
		btn_topleft2 = (NumButton) findViewById(ResUtil.getResofR(this).getId("btn_back"));
		btn_topright = (NumButton) findViewById(ResUtil.getResofR(this).getId("btn_topright"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		//友盟activity统计
		CityYouMengStatisticsUtil.getInstance().setActivityOnResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//友盟activity统计
		CityYouMengStatisticsUtil.getInstance().setActivityOnPause(this);
	}

	/**
	 * 友盟统计
	 * @return  CityYouMengStatisticsUtil
     */
	public CityYouMengStatisticsUtil getYouMengInstance() {
		return CityYouMengStatisticsUtil.getInstance();
	}

	/**
	 * 友盟统计事件
	 * @param methodName
     */
	public void setYouMengTongJiName(String methodName) {
		getYouMengInstance().setYouMentShiJianTongJi(getApplicationContext(), methodName);
	}

	/**
	 * Set top title name.
	 * 
	 * @return void
	 */
	protected void setTitle(String titleName) {
		// This takes a String, so it overloads rather than overrides
		// Activity.setTitle(CharSequence); String arguments resolve here, while CharSequence
		// arguments still reach the platform method.
		tvTitle.setText(titleName);
	}

	public void publicQuestionSuccess() {

		// The message text depends on AppConfig.CURRENT_CITY; the listener passed here dismisses
		// the dialog and then opens the question list.
		dialog = DialogUtil.confirm(BaseActivity.this, "", 
				AppConfig.CURRENT_CITY == AppConfig.CITYLIST.ZHANGJIAGANG ? "\n您的问题已经提交运营人员审核，可以在微观“我的”中查看最新状态" :
				"\n您的问题已经提交运营人员审核，可以在“我发布的声音”中查看最新状态。", "取消", "去看看", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				toMyQuestionListFragment();
			}
		});
		// Touches outside the dialog do not dismiss it.
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 打开我的问题列表，联网时先刷新accessTicket
     */
	private void toMyQuestionListFragment() {

		// When offline, the list opens at once without reading or renewing the ticket.
		if(!((AppContext)getApplicationContext()).getNetworkAvailable()){

			// Each of the three open paths replaces fragment_container and pushes onto the back
			// stack under the same name; commitAllowingStateLoss lets the commit run even after
			// state has been saved, at the cost of that change being lost on restore.
			MyQuestionListFragment fragment = new MyQuestionListFragment();
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.addToBackStack("MyQuestionListFragment");
			transaction.replace(ResUtil.getResofR(this).getId("fragment_container"), fragment);
			transaction.commitAllowingStateLoss();
		}else{

			final String currentAccessTicket = SpUtils.getStringToSp(this, "current_access_ticket");
			// With no stored ticket, nothing opens at all.
			if (currentAccessTicket.isEmpty()) {
				return;
			}

			boolean isOutOfTime = AccessTicketProxy
					.getInstance(this).isTicketOutOfTime();
			// A ticket reported as out of time opens the list directly with no renewal request;
			// renewal is only attempted otherwise.
			if (isOutOfTime) {

				MyQuestionListFragment fragment = new MyQuestionListFragment();
				FragmentManager manager = getSupportFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.addToBackStack("MyQuestionListFragment");
				transaction.replace(ResUtil.getResofR(this).getId("fragment_container"), fragment);
				transaction.commitAllowingStateLoss();

				return;
			}

			// onSuccess switches to the UI thread with runOnUiThread before building the fragment
			// transaction, since fragment changes belong on the main thread.
			AccessTicketProxy.getInstance(this)
					.reGetaccessTicket(currentAccessTicket,
							new AccessTicketProxy.reGetaccessTicketCallback() {

								@Override
								public void onSuccess(String AccessTicket) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {

											MyQuestionListFragment fragment = new MyQuestionListFragment();
											FragmentManager manager = getSupportFragmentManager();
											FragmentTransaction transaction = manager.beginTransaction();
											transaction.addToBackStack("MyQuestionListFragment");
											transaction.replace(ResUtil.getResofR(BaseActivity.this).getId("fragment_container"), fragment);
											transaction.commitAllowingStateLoss();
										}
									});
								}

								@Override
								public void onFailed(int errorCode) {
								}

								@Override
								public void onFailed(String errorCode) {
									// Only the string error "900902" triggers recovery; any other
									// code, and the int overload, leave the user where they are.
									if(errorCode.equalsIgnoreCase("900902")){
										// 判断是否有存储用户信息
		                                if(SpUtils.getIntToSp(BaseActivity.this,"user_info03") == 1){
		                                	// Saved credentials exist (flag user_info03 equal to
		                                	// 1), so a silent re-login runs with user_info01 and
		                                	// user_info02; its callbacks are empty, so the list is
		                                	// not opened afterwards.
		                                	String usn = SpUtils.getStringToSp(BaseActivity.this,"user_info01");
		                                	String pwd = SpUtils.getStringToSp(BaseActivity.this,"user_info02");
		                                	
		                                	UserProxy.getInstance(BaseActivity.this).vertifyUserLoginInfo(usn, pwd,
											"", new UserProxy.VertifyLoginCallback() {
												@Override
												public void onFailed(String s) {
												}

												@Override
												public void onSuccess(String s) {

												}

											});
		                                }else {
		                                	// Without saved credentials, the active account is
		                                	// marked inactive, the stale ticket is removed and the
		                                	// login screen is opened.
		                                	UserModel activeAccount = AccountsDbAdapter.getInstance(BaseActivity.this).getActiveAccount();
		                                	if (null != activeAccount) {
		                                		String ownUserid = activeAccount.getmUserid();
		                                		AccountsDbAdapter.getInstance(BaseActivity.this).setUserActiveStatus(ownUserid, false);
		                                	}
		                                	
		                                	SpUtils.remove(BaseActivity.this, "current_access_ticket");
		                                	Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
											startActivity(intent);
		                                }
									}
								}
							});
		}
	}

	/**
	 * Set top left1 NumButton's click event.
	 * 
	 * @return void
	 */
	protected void setTopLeftClickListener(View.OnClickListener clickLis) {
		btn_topleft.setOnClickListener(clickLis);
	}

	/**
	 * Set top right NumButton's click event.
	 * 
	 * @return void
	 */
	protected void setTopRightClickListener(View.OnClickListener clickLis) {
		btn_topright.setOnClickListener(clickLis);
	}

	protected void startActivity(Class<?> cls) {
		// Delegates with a null bundle, so no extras are added to the intent.
		startActivity(cls, null);
	}

	protected void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);

	}

	/**
	 * 退出登录
	 * @return void
	 */
	public void logout() {
		// logoutAccount runs first because it reads the active account and stored ticket before
		// clearing them itself; the user model holder is cleared last.
		logoutAccount();
		deactiveAccount();
		clearCookie();
		//清除个人信息Model
		UserModelHolder.getInstance().clearUserModel();
	}

	public void clearCookie() {
		// Older platform versions need a CookieSyncManager instance before CookieManager is used;
		// removeAllCookie then drops every cookie held for the app's web views.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}

	/**
	 * 登出
	 */
	public void logoutAccount() {
		PreferencesUtils.getInstance().saveString(this, Contants.TAG_SP,
				Contants.PREFERENCES_KEY.usn.name(), "");

		// The ticket is copied into params before it is removed from SpUtils below, so the cancel
		// request still carries the old ticket.
		String ownAccessTicket = SpUtils.getStringToSp(this,
				"current_access_ticket");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("accessTicket", ownAccessTicket);

		UserModel activeAccount = AccountsDbAdapter.getInstance(this)
				.getActiveAccount();
		// Push alias unbinding, push code clearing and deactivation only happen when an active
		// account exists; mAccount keeps that user id afterwards.
		if (null != activeAccount) {
			mAccount = activeAccount.getmUserid();
			// clear token
			String deviceId = CommonUtil.getDeviceID(this);
			// 解绑个推别名
			PushManager.getInstance().unBindAlias(this.getApplicationContext(), activeAccount.getmUserid(), true);
			UserProxy.getInstance(this).clearPushCode(mAccount, deviceId);
			AccountsDbAdapter.getInstance(this).setUserActiveStatus(mAccount,
					false);

			SpUtils.getStringToSp(this, "selected_city_code");
		}

		// These keys are removed whether or not an account was active.
		SpUtils.remove(getApplicationContext(),
				"current_access_ticket");
		//去除上传token机制
		SpUtils.remove(getApplicationContext(), "HAVE_UPLOADED_DEVICE_INFO");
		//清除积分相关缓存
		SpUtils.remove(getApplicationContext(), "current_user_points");
		SpUtils.remove(getApplicationContext(), "LOGIN_PRODUCE_POINT");
		SpUtils.remove(getApplicationContext(), "CURRENT_PIC_TIME");
		//注销accessTicket
		UserProxy.getInstance(this).cancelAccessTicket(params, new UserProxy.UserOperationCallback() {
			// Both callbacks are empty, so a failed cancel changes nothing here; local state has
			// already been cleared by then.
			@Override
			public void onSuccess() {

			}
			@Override
			public void onFailed(int errorCode) {

			}
		});

		// Pops one back stack entry, then a MainActivity host refreshes its own fragment with
		// false.
		getSupportFragmentManager().popBackStack();
		if(BaseActivity.this instanceof MainActivity){
			((MainActivity)BaseActivity.this).refreshSelfFragmentData(false);
		}
	}

	/**
	 * deactiveAccount
	 * @return void
	 */
	public void deactiveAccount(){

	}

	public void starContactService() {
	}

	public void stopContactService() {
	}

	public void restartApp() {
		// Starts SplashActivity and finishes this screen; the two methods below do the same and
		// differ only by the boolean extra they add.
		Intent intent = new Intent(BaseActivity.this, SplashActivity.class);
		this.startActivity(intent);
		this.finish();
	}

	public void showConflictDlg() {
		Intent intent = new Intent(BaseActivity.this, SplashActivity.class);
		intent.putExtra("show_conflict_dialog", true);
		this.startActivity(intent);
		this.finish();
	}

	public void showBlackDlg() {
		Intent intent = new Intent(BaseActivity.this, SplashActivity.class);
		intent.putExtra("show_black_dialog", true);
		this.startActivity(intent);
		this.finish();
	}
}
