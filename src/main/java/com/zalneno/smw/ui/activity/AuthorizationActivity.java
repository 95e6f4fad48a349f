/*
 * Shows a consent screen for sharing account data with an app named in the intent extras, and the
 * level extra decides both which hint rows are shown and which fields are released. Accepting
 * calls UserProxy.AppAuthorization for the active account; a 201 status builds a JSON object of
 * fields chosen by level, encrypts it with Algorithm3DES and passes it to the Cordova
 * CallbackContext that DFHPlugin holds under userinfokey. Refusing, the top back button or the
 * hardware back key each send error 701 to that same callback. The grant is then stored in
 * preferences, and a handler message shows the result toast.
 */
package com.zalneno.smw.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.plugin.DFHPlugin;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.Algorithm3DES;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizationActivity extends BaseActivity implements View.OnClickListener{

	ImageView ivContent;
	Button injectBtn;
	TextView tv_toptitle;
	NumButton btn_back;
	RelativeLayout layout_top;
	Button acceptBtn;
	TextView servicehint;
	TextView class_one_hint;
	TextView class_two_hint;
	
	String userid;
	String appname;
	String level;
	/**
	 * Key under which DFHPlugin holds the pending Cordova callback for this request.
	 */
	String userinfokey;
	
	/** 授权成功 **/
	private static final int AUTHORIZATION_SUCCESS = 1001;
	/** 授权失败 **/
	private static final int AUTHORIZATION_FAIL = 1002;
	/**
	 * Created on the main thread, so the toast and finish run there whatever thread delivers the
	 * agent callback.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case AUTHORIZATION_SUCCESS:
					DialogUtil.toast(AuthorizationActivity.this, "授权成功");
					// Only success closes the screen, and a failure leaves it open so the user can
					// press accept again.
					finish();
					break;
				case AUTHORIZATION_FAIL:
					DialogUtil.toast(AuthorizationActivity.this, "授权失败");
					break;
				default:
					break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getResofR(this).getLayout("app_authorization_layout"));
		layout_top = (RelativeLayout)findViewById(ResUtil.getResofR(this).getId("layout_top"));
		// The BEIJINGNET build uses a flat colour for the top bar, and every other city uses the
		// drawable.
		if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.BEIJINGNET) {
			layout_top.setBackgroundColor(Color.parseColor("#3F87D3"));
		}else {
			layout_top.setBackgroundResource(ResUtil.getResofR(this).getDrawable("top_bar_background"));
		}
		tv_toptitle = (TextView)findViewById(ResUtil.getResofR(this).getId("tv_toptitle"));
		tv_toptitle.setText("用户信息授权");
		tv_toptitle.setTextColor(Color.WHITE);
		servicehint = (TextView)findViewById(ResUtil.getResofR(this).getId("servicehint"));
		class_one_hint = (TextView)findViewById(ResUtil.getResofR(this).getId("class_one_hint"));
		class_two_hint = (TextView)findViewById(ResUtil.getResofR(this).getId("class_two_hint"));
		acceptBtn = (Button)findViewById(ResUtil.getResofR(this).getId("accept_btn"));
		injectBtn = (Button)findViewById(ResUtil.getResofR(this).getId("inject_btn"));
		ivContent = (ImageView) findViewById(ResUtil.getResofR(this).getId("ivContent"));
		ivContent.setImageResource(ResUtil.getResofR(this).getDrawable(AppConfig.localAppIcon));
		
		btn_back = (NumButton)findViewById(ResUtil.getResofR(this).getId("btn_back"));
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setText("");
		btn_back.setBackgroundResource(ResUtil.getResofR(this).getDrawable("citynews_back_normal_w"));
		btn_back.setOnClickListener(this);
		acceptBtn.setOnClickListener(this);
		injectBtn.setOnClickListener(this);
		
		// 请求参数（uesrid，appname，userinfokey，userlevel）
		userid = getIntent().getStringExtra("ex_userinfo_userid_key");
		// A missing extra gives null, which string concatenation shows as "null" in the hint
		// below.
		appname = getIntent().getStringExtra("ex_userinfo_appname_key");
		level = getIntent().getStringExtra("ex_userinfo_level_key");
		userinfokey = getIntent().getStringExtra("ex_userinfo_callback_key");
		
		String hint = "本服务将由" + appname + "提供";
		servicehint.setText(hint);
		// Level "1" shows one hint row, "2" shows both, and any other value, including "0" or
		// null, keeps the layout's default visibility.
		if ("1".equals(level)) {
			class_one_hint.setVisibility(View.VISIBLE);
			class_two_hint.setVisibility(View.GONE);
		}else if ("2".equals(level)) {
			class_one_hint.setVisibility(View.VISIBLE);
			class_two_hint.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports the refusal first and then lets super handle the key as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			CallbackContext callbackContext = DFHPlugin.retriveCallback(userinfokey);
			if(callbackContext != null){
				callbackContext.error(701);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v == acceptBtn) {
			// 发送接口请求，返回成功和失败
			UserModel account = AccountsDbAdapter.getInstance(AuthorizationActivity.this)
					.getActiveAccount();
			// With no active account the press does nothing, and the callback stays pending.
			if (account != null) {
				// This local shadows the userid field, so both the request and the preference key
				// written after success use the active account's id, not the intent extra.
				String userid = account.getmUserid();
				UserProxy.getInstance(AuthorizationActivity.this)
					.AppAuthorization(userid, appname, level,
							new BaseAgent.AgentCallback() {
						
						@Override
						public void onObjectReceived(int statusCode, JSONObject jObj) {
							// Only status 201 counts as success, and any other status shows the
							// failure toast.
							if(statusCode == 201){
								// 返回成功
								UserModel account = AccountsDbAdapter.getInstance(AuthorizationActivity.this)
										.getActiveAccount();
								// The account is read again at callback time, and if it is gone no
								// data reaches the callback, yet the grant is still stored and
								// success is shown.
								JSONObject resultObj = new JSONObject();
								if(account != null) {
									try {
										// For example, level "2" yields userid, nickname and
										// mobilenum, while an unmatched level encrypts an empty
										// object.
										if ("0".equals(level)) {
											resultObj.put("userid", account.getmUserid());
										}else if ("1".equals(level)) {
											resultObj.put("userid", account.getmUserid());
											resultObj.put("nickname", account.getmNickname());
										}else if ("2".equals(level)) {
											resultObj.put("userid", account.getmUserid());
											resultObj.put("nickname", account.getmNickname());
											resultObj.put("mobilenum", account.getmMobileNum());
										}
										
										// 加密数据
										String encData = Algorithm3DES.encryptThreeDESECB(resultObj.toString());
										// The callback may already be absent, in which case the
										// encrypted data is dropped.
										CallbackContext callbackContext = DFHPlugin.retriveCallback(userinfokey);
										if(callbackContext != null){
											callbackContext.success(encData);
										}
									} catch (JSONException e) {
										// A JSON failure skips the callback, but the grant is
										// still stored and success is still posted.
										e.printStackTrace();
									}
								}
								// 更改用户授权状态
								SpUtils.putValueToSp(AuthorizationActivity.this, appname+userid, true);
								mHandler.obtainMessage(AUTHORIZATION_SUCCESS).sendToTarget();
							}else{
								mHandler.obtainMessage(AUTHORIZATION_FAIL).sendToTarget();
							}
						}
					});
			}
		}else if (v == injectBtn) {
			// Refusal and the top back button both report 701 and close, just like the hardware
			// back key.
			CallbackContext callbackContext = DFHPlugin.retriveCallback(userinfokey);
			if(callbackContext != null){
				callbackContext.error(701);
			}
			finish();
		}else if (v == btn_back) {
			CallbackContext callbackContext = DFHPlugin.retriveCallback(userinfokey);
			if(callbackContext != null){
				callbackContext.error(701);
			}
			finish();
		}
	}
}
