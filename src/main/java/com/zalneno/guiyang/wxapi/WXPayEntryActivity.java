/*
 * Receives the WeChat SDK's payment result and relays it. onCreate shows the result layout, builds
 * the API and hands the launching intent to the SDK, which calls onResp; onNewIntent repeats this
 * for later intents. On success it fetches an access ticket, posts a Base64 JSON payload to
 * PayProxy, resolves the Cordova callback stored under PayActivity.key, and closes this activity
 * and any open PayActivity. Cancellation just finishes, and failure shows a dialog.
 */
package com.zalneno.guiyang.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.plugin.DFHPlugin;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.BaseProxy;
import com.zalneno.smw.proxy.PayProxy;
import com.zalneno.smw.ui.activity.PayActivity;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";
	
    // 微信支付信息回调
 	private IWXAPI api;
 	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout, view id and drawable are looked up by name through ResUtil; the splash image
        // name comes from AppConfig.localsplash.
        setContentView(ResUtil.getResofR(this).getLayout("pay_result"));	
		
		ImageView bg = (ImageView)findViewById(ResUtil.getResofR(this).getId("pay_splash_bg"));
		int body_resourceId = ResUtil.getResofR(this).getDrawable(AppConfig.localsplash);
		bg.setImageResource(body_resourceId);
		
    	// The WeChat app id is read from the "__WX_APP_ID" preference, and handleIntent parses the
    	// intent and calls onResp on this handler.
    	api = WXAPIFactory.createWXAPI(this, SpUtils.getStringToSp(this, "__WX_APP_ID"));
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest launch before its result is dispatched
		// to onResp again.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {//成功
			// Success needs an access ticket before reporting to the server, so all later steps
			// run inside this callback.
			AccessTicketProxy.getAccessTicket(this,new AccessTicketProxy.OnAccessTicketAvaible() {
				
				@Override
				public void onTakenTicket(final String ticket) {
					JSONObject json = new JSONObject();
					try {
						json.put("wxcode", "0");
						json.put("ind_no", SpUtils.getStringToSp(WXPayEntryActivity.this, "__ind_no"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					
					// The key is captured now rather than when the server replies, so the Cordova
					// callback is looked up under the key current at this point.
					final String key = PayActivity.key;
					if(key == null){
						Log.w(TAG, "key is null");
					}
						
					// Base64.DEFAULT wraps lines and appends a newline to the encoded JSON, which
					// is sent together with the ticket.
					PayProxy.getInstance(WXPayEntryActivity.this).parsePaymentResponse(Base64.encodeToString(json.toString().getBytes(), Base64.DEFAULT),
							ticket, 
							new BaseProxy.DefaultRequestCallback(){
						@Override
						public void onSuccess(String json) {
							// The raw server reply is wrapped as result_str; with no callback
							// registered under the key it is dropped, but both activities still
							// close.
							CallbackContext call = DFHPlugin.retriveCallback(key);
							if(call != null){
								JSONObject json_obj = new JSONObject();
					    		try {
									json_obj.put("result_str", json);
								} catch (JSONException e) {
									e.printStackTrace();
								}
					    		call.enable();
					    		call.success(json_obj);
							}
							
							WXPayEntryActivity.this.finish();
							if(PayActivity.instance != null) PayActivity.instance.finish();
							
						}
						
						@Override
						public void onFail(String rtncode, String rtnmsg) {
							CallbackContext call = DFHPlugin.retriveCallback(key);
							JSONObject json = new JSONObject();
				    		try {
				    			json.put("rtncode", rtncode);
				    			json.put("rtnmsg", rtnmsg);
							} catch (JSONException e) {
								e.printStackTrace();
							}
				    		if(call != null){
				    			call.enable();
				    			call.error(json);
				    		}
							WXPayEntryActivity.this.finish();
							if(PayActivity.instance != null) PayActivity.instance.finish();
						}});
					
				}
			});
		}else if(resp.errCode == -2){//用户取消
			
			finish();
			
		}else if (resp.errCode == -1) {//支付失败
			// The dialog has no buttons, so this activity finishes only when the dialog is
			// cancelled, for example by the back key.
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("提示");
			dialog.setMessage("支付失败！");
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					WXPayEntryActivity.this.finish();
				}
			});
			dialog.show();
		}
	}
}
