/*
 * Receives the payment result WeChat sends back and relays it to a Cordova callback. onCreate
 * shows a splash layout, builds the WeChat API from a stored app ID and hands it the launching
 * intent. onNewIntent does the same for a result that reaches an open instance, and both paths
 * lead to onResp. A reported success goes to the server first: onResp fetches an access ticket,
 * sends a Base64 JSON payload through PayProxy, passes the server's answer to the callback found
 * by PayActivity.key, then closes this activity and PayActivity. A cancel closes at once and a
 * failure shows a dialog.
 */
package com.zalneno.maanshan.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "WXPayEntryActivity";

	/**
	 * Set in onCreate, which Android always runs before onNewIntent, so onNewIntent can use it
	 * without a null check.
	 */
	private IWXAPI api;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getResofR(this).getLayout("pay_result"));

        ImageView pay_splash_bg = (ImageView)findViewById(ResUtil.getResofR(this).getId("pay_splash_bg"));
        pay_splash_bg.setImageResource(ResUtil.getResofR(this).getDrawable(AppConfig.localsplash));
		
    	// The app ID is the value stored under __WX_APP_ID; handleIntent then parses the intent
    	// and calls onReq or onResp on this activity.
    	api = WXAPIFactory.createWXAPI(this, SpUtils.getStringToSp(WXPayEntryActivity.this, "__WX_APP_ID"));    	
    	api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newest result rather than the intent
		// that first launched the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);
	
    	if(resp.errCode == 0){  //支付成功，不直接返回成功，联系城市平台验证查询是否真正成功
    		
    		AccessTicketProxy.getAccessTicket(WXPayEntryActivity.this, new AccessTicketProxy.OnAccessTicketAvaible() {
				
				@Override
				public void onTakenTicket(String ticket) {

					JSONObject obj = new JSONObject();
					try {
						// Payload example: {"wxcode":"0","ind_no":"<stored value>"}; if the stored
						// ind_no is null, JSONObject leaves that key out.
						obj.put("wxcode", "0");
						obj.put("ind_no", SpUtils.getStringToSp(WXPayEntryActivity.this, "__ind_no"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Read once into a final local, so both callbacks below use the key as it was
					// when the ticket arrived, even if PayActivity.key changes meanwhile.
					final String key = PayActivity.key;
					// key looks up the Cordova callback kept by DFHPlugin. With no key the result
					// reaches no page, but the server still confirms the payment.
					if(key == null)  Log.w(TAG, "key is null");

					// Base64.DEFAULT wraps long output and ends the sign string with a newline.
					String sign = Base64.encodeToString(obj.toString().getBytes(), Base64.DEFAULT);

					PayProxy.getInstance(WXPayEntryActivity.this).parsePaymentResponse(sign, ticket, new BaseProxy.DefaultRequestCallback() {

		            	@Override
		                public void onSuccess(String result) {
		                	
		                	// The server's reply text is sent as result_str; when no callback is
		                	// found nothing is sent, yet both activities still close.
		                	CallbackContext cc = DFHPlugin.retriveCallback(key);
		                	if(cc != null){
		                		JSONObject resp = new JSONObject();
		                		
		                		try {
									resp.put("result_str", result);
								} catch (JSONException e) {
									e.printStackTrace();
								}
		                		cc.enable();
		                		cc.success(resp);
		                	}

		                	WXPayEntryActivity.this.finish();

    						PayActivity activity = PayActivity.instance;
                            if(activity != null)activity.finish();
		                }

		                @Override
		                public void onFail(String rtncode, String rtnmsg) {
		                	
		                	CallbackContext cc = DFHPlugin.retriveCallback(key);
		                	// Unlike onSuccess, the error JSON is built whether or not a callback
		                	// was found.
		                	JSONObject resp = new JSONObject();
	                		try {
								resp.put("rtncode", rtncode);
								resp.put("rtnmsg", rtnmsg);
							} catch (JSONException e) {
								e.printStackTrace();
							}
		                	if(cc != null){
		                		cc.enable();
		                		cc.error(resp);
		                	}
		                	
		                	WXPayEntryActivity.this.finish();

		                	PayActivity activity = PayActivity.instance;
		                	if(activity != null)activity.finish();
		                }
		            });
				}
			});
			
		} else if(resp.errCode == -2) {  //取消支付 / 拒绝支付
			finish();
	    } else if(resp.errCode == -1) {  //支付失败
	    	// The dialog has no buttons, so the activity closes only when the dialog is cancelled,
	    	// for example with the back key. An errCode other than 0, -1 or -2 leaves the activity
	    	// open with nothing shown.
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle("提示");
	        builder.setMessage("支付失败！");
	        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					finish();
				}
			});
	        builder.show();
		}
	}
	
}
