/*
 * Receives WeChat payment results and reports them to a Cordova plugin callback. onCreate and
 * onNewIntent both hand the launching intent to the WeChat API, which then calls onResp with the
 * outcome. On success it fetches an access ticket, Base64-encodes a small JSON status that carries
 * the stored "__ind_no", and passes it to PayProxy. The proxy's reply resolves or rejects the
 * CallbackContext found under PayActivity.key, then closes this activity and PayActivity. A -2
 * code just closes; a -1 code shows a dialog first.
 */
package com.z012.longyan.sc.wxapi;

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

/**
 * 微信支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout, view id and drawable are looked up by name through ResUtil, so these
		// resource names must exist in the app package.
		int layoutID = ResUtil.getResofR(this).getLayout("pay_result");
		setContentView(layoutID);

		// splash图片
		ImageView testimg = (ImageView) findViewById(ResUtil.getResofR(this)
				.getId("pay_splash_bg"));
		testimg.setImageResource(ResUtil.getResofR(this).getDrawable(
				AppConfig.localsplash));

		// The app id comes from shared preferences under "__WX_APP_ID", so it has to be stored
		// before WeChat opens this activity.
		api = WXAPIFactory.createWXAPI(this,
				SpUtils.getStringToSp(this, "__WX_APP_ID"));
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replacing the intent keeps getIntent consistent with the result now being dispatched to
		// onResp.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		// Only errCode 0 starts the server round trip; any code other than 0, -2 and -1 matches no
		// branch and leaves the activity open.
		if (resp.errCode == 0) {
			AccessTicketProxy.getAccessTicket(WXPayEntryActivity.this,
					new AccessTicketProxy.OnAccessTicketAvaible() {

						public void onTakenTicket(String ticket) {

							JSONObject tobase64json = new JSONObject();
							try {
								tobase64json.put("wxcode", "0");
								tobase64json.put("ind_no",
										SpUtils.getStringToSp(
												WXPayEntryActivity.this,
												"__ind_no"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The key is read once here, and both proxy callbacks use it to find
							// the plugin callback; a null key is only logged.
							final String key = PayActivity.key;
							if (key == null)
								Log.w(TAG, "key is null");
							// Base64.DEFAULT wraps long output and appends a trailing newline, so
							// the string sent to the proxy ends with a line break.
							String parseStr = Base64.encodeToString(
									tobase64json.toString().getBytes(),
									Base64.DEFAULT);

							PayProxy.getInstance(WXPayEntryActivity.this)
									.parsePaymentResponse(parseStr, ticket,
											new BaseProxy.DefaultRequestCallback() {

												@Override
												public void onSuccess(
														String result) {
													CallbackContext cc = DFHPlugin
															.retriveCallback(key);
													if (cc != null) {
														JSONObject jsonObj = new JSONObject();
														try {
															jsonObj.put(
																	"result_str",
																	result);
														} catch (JSONException e) {
															e.printStackTrace();
														}
														cc.enable();
														cc.success(jsonObj);
													}
													// Both activities close whether or not a plugin
													// callback was found.
													WXPayEntryActivity.this
															.finish();

													if (PayActivity.instance != null) {
														PayActivity.instance
																.finish();
													}

												}

												@Override
												public void onFail(
														String errorCode,
														String errorMsg) {
													CallbackContext cc = DFHPlugin
															.retriveCallback(key);
													// The error JSON is built even when no callback
													// exists to receive it.
													JSONObject errorJson = new JSONObject();
													try {
														errorJson.put(
																"rtncode",
																errorCode);
														errorJson.put(
																"rtnmsg",
																errorMsg);
													} catch (JSONException e) {
														e.printStackTrace();
													}
													if (cc != null) {
														cc.enable();
														cc.error(errorJson);
													}

													WXPayEntryActivity.this
															.finish();

													if (PayActivity.instance != null) {
														PayActivity.instance
																.finish();
													}
												}
											});
						}
					});

		} else if (resp.errCode == -2) {
			// This branch closes without sending anything to the plugin callback.
			this.finish();
		} else if (resp.errCode == -1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("支付失败！");
			// With no buttons set, only cancelling the dialog, for example with back, finishes the
			// activity.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					WXPayEntryActivity.this.finish();
				}
			});
			builder.show();
		}
	}
}
