/*
 * Receives WeChat payment results through the WeChat SDK and passes them on to PayProxy and a
 * Cordova callback. onCreate and onNewIntent hand the current intent to IWXAPI.handleIntent, which
 * calls onResp with the result. On success an access ticket is fetched, a Base64 JSON body goes
 * through PayProxy, and its outcome is sent to the callback under PayActivity.key before this
 * activity and any open PayActivity close. A user cancel closes quietly, and a communication error
 * shows a dialog.
 */
package com.z012.zjg.wxapi;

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
     * Created in onCreate; onNewIntent relies on it already existing.
     */
    private IWXAPI api;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResUtil.getResofR(this).getLayout("pay_result"));
		ImageView splash =  (ImageView) findViewById(ResUtil.getResofR(this).getId("pay_splash_bg"));
		splash.setImageResource(ResUtil.getResofR(this).getDrawable(AppConfig.localsplash));

    	api = WXAPIFactory.createWXAPI(this, SpUtils.getStringToSp(this,"__WX_APP_ID"));
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the latest result when this instance is reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// Codes other than OK, user cancel and communication error match no branch, so the
		// activity stays open.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			// The ticket is fetched first because parsePaymentResponse takes it as its second
			// argument.
			AccessTicketProxy.getAccessTicket(this, new AccessTicketProxy.OnAccessTicketAvaible() {
				@Override
				public void onTakenTicket(String ticket) {
					/**********json串，用来直接做base64**************/
					JSONObject pay = new JSONObject();
					try {
						pay.put("wxcode", "0");
						pay.put("", SpUtils.getStringToSp(WXPayEntryActivity.this,""));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Read once when the ticket arrives and captured as final, so both callbacks
					// report under the same key; a null key is only logged.
					final String key = PayActivity.key;
					if (key == null) Log.w(TAG, "key is null");
					// Base64.DEFAULT inserts a line break every 76 characters of the encoded text.
					PayProxy.getInstance(WXPayEntryActivity.this).parsePaymentResponse(Base64.encodeToString(pay.toString().getBytes(), Base64.DEFAULT),
							ticket, new BaseProxy.DefaultRequestCallback() {
								@Override
								public void onSuccess(String result) {
									CallbackContext cc=DFHPlugin.retriveCallback(key);
									if(cc!=null){
										JSONObject obj = new JSONObject();
										try {
											obj.put("result_str",result);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										// enable() is called on the callback before a result is
										// delivered, in both outcomes.
										cc.enable();
										cc.success(obj);
									}
									WXPayEntryActivity.this.finish();
									// Also closes the PayActivity that started the payment, if one
									// is still recorded.
									if (PayActivity.instance != null) PayActivity.instance.finish();
								}
								
								@Override
								public void onFail(String rtnCode, String rtnMsg) {
									CallbackContext cc=DFHPlugin.retriveCallback(key);
									// The error object is built even when no callback is found;
									// then only the activities are closed.
									JSONObject obj = new JSONObject();
									try {
										obj.put("rtncode", rtnCode);
										obj.put("", rtnMsg);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									if(cc!=null){
										cc.enable();
										cc.error(obj);
									}
									WXPayEntryActivity.this.finish();
									if (PayActivity.instance != null) PayActivity.instance.finish();
								}
							});
				}
			});
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			// A user cancel closes without reporting anything to the Cordova callback.
			finish();
		} else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
			// No buttons are added, so only cancelling the dialog finishes the activity; the
			// callback is not called on this path.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("");
			builder.setMessage("");
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
				@Override
				public void onCancel(DialogInterface arg0) {
					WXPayEntryActivity.this.finish();	
				}
			});
				
			builder.show();
		}

	}
	
}
