/*
 * Runs a cashier screen for one order. onCreate reads the order and the H5 callback key and shows
 * the name and amount; loadPaywayList then fetches the available channels after getting an access
 * ticket. Tapping pay with WeChat selected calls requestPayment, which fetches the payment
 * parameters, and payByWeChat hands them to the WeChat SDK. Every failure before payment ends in
 * failAndFinish, which reports to the H5 callback at most once. The static key and instance let
 * the WeChat result screen reach this cashier, and onPaid broadcasts an HCE load when the
 * confirmed order is paid.
 */
package com.zalneno.smw.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.model.PayModel;
import com.zalneno.smw.model.PaywayModel;
import com.zalneno.smw.plugin.DFHPlugin;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.BaseProxy;
import com.zalneno.smw.proxy.PayProxy;
import com.zalneno.smw.ui.adapter.PaywayAdapter;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收银台：显示订单名称和金额，向支付平台取可用支付方式（ZF0001），选定后取支付参数（ZF0002）并调起支付。
 * 微信支付的结果由wxapi.WXPayEntryActivity处理：它用key取回H5的回调、通知结果并关闭instance。
 * 启动参数："model" PayModel；"CallbackContext" H5回调键；"loadtype" HCE充值类型(1手机卡，2实体卡)；"amt" HCE充值金额。
 * HCE充值：WXPayEntryActivity确认支付结果后调用onPaid，订单已支付时发送"hce"广播(loadtype, amt)，由LoadActivity继续充值。
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "PayActivity";

	/**
	 * The only channel onClick accepts; other listed channels are refused with a toast.
	 */
	private static final String CHANNEL_WECHAT = "wechatpay";

	/** 当前支付的H5回调键，WXPayEntryActivity用它回调支付结果 */
	public static String key;

	/** 当前收银台，支付结果返回后由WXPayEntryActivity关闭 */
	public static PayActivity instance;

	private PayModel model;
	/** HCE充值金额，有则优先显示 */
	private String amt;
	/** HCE充值类型，0为非充值 */
	private int loadtype;

	private TextView tvSubjectName;
	private TextView tvOrderAmt;
	private ListView lvPayway;
	private Button btnPay;
	private PaywayAdapter paywayAdapter;
	private Dialog progress;
	/** 已通知H5回调（失败或取消），避免重复 */
	private boolean callbackDone = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		model = (PayModel) getIntent().getSerializableExtra("model");
		key = getIntent().getStringExtra(DFHPlugin.CALLBACK_KEY);
		amt = getIntent().getStringExtra("amt");
		loadtype = getIntent().getIntExtra("loadtype", 0);

		View v = localinflater.inflate(ResUtil.getResofR(this).getLayout("pay_activity"), null);
		llMainContainer.addView(v);
		llTitlebar.setVisibility(View.VISIBLE);
		setTitle("收银台");
		btn_topleft.setText("");
		btn_topleft.setBackgroundResource(ResUtil.getResofR(this).getDrawable("btn_back"));
		btn_topright.setVisibility(View.GONE);
		setTopLeftClickListener(this);

		tvSubjectName = (TextView) v.findViewById(ResUtil.getResofR(this).getId("tv_subject_name"));
		tvOrderAmt = (TextView) v.findViewById(ResUtil.getResofR(this).getId("tv_order_amt"));
		lvPayway = (ListView) v.findViewById(ResUtil.getResofR(this).getId("lv_payway"));
		btnPay = (Button) v.findViewById(ResUtil.getResofR(this).getId("btn_pay"));
		btnPay.setOnClickListener(this);
		paywayAdapter = new PaywayAdapter(this);
		// Starts with an empty list so the ListView has an adapter before the channel request
		// returns.
		paywayAdapter.setData(new ArrayList<PaywayModel>());
		lvPayway.setAdapter(paywayAdapter);

		// The layout is built first so the screen exists; a missing model then reports code 700
		// and closes before any request.
		if (model == null) {
			failAndFinish("700", "订单信息为空");
			return;
		}
		tvSubjectName.setText(model.getSubject_name());
		// A non-empty amt such as "50" shows ￥50 in place of the order amount.
		tvOrderAmt.setText("￥" + (TextUtils.isEmpty(amt) ? model.getOrder_amt() : amt));
		loadPaywayList();
	}

	/**
	 * 获取可用支付方式
	 */
	private void loadPaywayList() {
		progress = DialogUtil.showProgress(this, "加载中");
		AccessTicketProxy.getAccessTicket(this, new AccessTicketProxy.OnAccessTicketAvaible() {
			@Override
			public void onTakenTicket(String ticket) {
				PayProxy.getInstance(PayActivity.this).getPaymentTypeList(model.getMer_no(), model.getIn_source(), ticket,
						new BaseProxy.DefaultRequestCallback() {
							@Override
							public void onSuccess(final String body) {
								// Results are posted to the UI thread because this code touches
								// views and dialogs.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										dismissProgress();
										showPayways(parsePayways(body));
									}
								});
							}

							@Override
							public void onFail(final String errorCode, final String errorMsg) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										dismissProgress();
										DialogUtil.toast(PayActivity.this, TextUtils.isEmpty(errorMsg) ? "获取支付方式失败" : errorMsg);
										// A failed channel fetch closes the cashier and passes the
										// server's code and message to the H5 callback.
										failAndFinish(errorCode, errorMsg);
									}
								});
							}
						});
			}

			@Override
			public void onLoginCancel() {
				dismissProgress();
				// Cancelling the login closes the cashier with code 900902.
				failAndFinish("900902", "未登录");
			}
		});
	}

	/**
	 * The ZF0001 body: an array of {"pay_channel": "wechatpay" | "alipay" | "chinapay"}.
	 */
	private List<PaywayModel> parsePayways(String body) {
		List<PaywayModel> list = new ArrayList<PaywayModel>();
		try {
			// A body that is not a JSON array throws here, and the method returns an empty list.
			JSONArray array = new JSONArray(body);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				// Non-object entries and entries without pay_channel are skipped.
				if (item == null) {
					continue;
				}
				String channel = item.optString("pay_channel");
				if (!TextUtils.isEmpty(channel)) {
					// The icon drawable is found by name; for example, the channel "alipay" looks
					// up "pay_icon_alipay".
					list.add(new PaywayModel(channel, ResUtil.getResofR(this).getDrawable("pay_icon_" + channel)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	private void showPayways(List<PaywayModel> list) {
		// An empty list disables the pay button; the adapter is still updated so the list shows no
		// rows.
		if (list.isEmpty()) {
			DialogUtil.toast(this, "暂无可用的支付方式");
			btnPay.setEnabled(false);
		}
		paywayAdapter.setData(list);
		paywayAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// The system back key and the title-bar back button both report code -2 and close the
		// screen.
		failAndFinish("-2", "用户取消支付");
	}

	@Override
	public void onClick(View v) {
		if (v == btn_topleft) {
			failAndFinish("-2", "用户取消支付");
		} else if (v == btnPay) {
			// Requires a loaded list and a selection that the adapter accepts.
			if (paywayAdapter.getCount() == 0 || !paywayAdapter.isCanPay()) {
				DialogUtil.toast(this, "请选择支付方式");
				return;
			}
			PaywayModel payway = paywayAdapter.getCurrentItem();
			if (!CHANNEL_WECHAT.equals(payway.getPay_channel())) {
				DialogUtil.toast(this, "暂不支持该支付方式，请选择微信支付");
				return;
			}
			requestPayment(payway.getPay_channel());
		}
	}

	/**
	 * 取支付参数并调起微信支付
	 */
	private void requestPayment(final String channel) {
		// Disabled while the request runs. Each failure path turns it back on, while success
		// leaves it off while WeChat takes over.
		btnPay.setEnabled(false);
		progress = DialogUtil.showProgress(this, "正在支付");
		AccessTicketProxy.getAccessTicket(this, new AccessTicketProxy.OnAccessTicketAvaible() {
			@Override
			public void onTakenTicket(String ticket) {
				PayProxy.getInstance(PayActivity.this).getPaymentRequest(model.getMer_no(), model.getIn_source(),
						model.getOrder_no(), model.getSubject_name(), model.getOrder_amt(), model.getOrder_ccy(),
						model.getOrder_time(), model.getOrder_content(), model.getNotify_url(), model.getReturn_url(),
						model.getSign_type(), model.getSignature(), channel, model.getUser_id(), getLocalIpAddress(),
						ticket, new BaseProxy.DefaultRequestCallback() {
							@Override
							public void onSuccess(final String param) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										dismissProgress();
										payByWeChat(param);
									}
								});
							}

							@Override
							public void onFail(final String errorCode, final String errorMsg) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										dismissProgress();
										btnPay.setEnabled(true);
										DialogUtil.toast(PayActivity.this, TextUtils.isEmpty(errorMsg) ? "支付请求失败" : errorMsg);
									}
								});
							}
						});
			}

			@Override
			public void onLoginCancel() {
				dismissProgress();
				btnPay.setEnabled(true);
			}
		});
	}

	/**
	 * The ZF0002 param for WeChat: {appid, partnerid, prepayid, noncestr, timestamp, package,
	 * sign, ind_no}. The app id and ind_no are kept for WXPayEntryActivity, which confirms the
	 * result with the server (ZF0003).
	 */
	private void payByWeChat(String param) {
		try {
			JSONObject json = new JSONObject(param);
			// Falls back to the app's configured WeChat id when the server omits appid.
			String appId = json.optString("appid", AppConfig.WeiXin_APP_ID);
			// Written to shared preferences before the request is sent, so both values are still
			// there when the result screen reads them after this activity.
			SpUtils.putValueToSp(this, "__WX_APP_ID", appId);
			SpUtils.putValueToSp(this, "__ind_no", json.optString("ind_no"));

			PayReq req = new PayReq();
			req.appId = appId;
			req.partnerId = json.optString("partnerid");
			req.prepayId = json.optString("prepayid");
			req.nonceStr = json.optString("noncestr");
			req.timeStamp = json.optString("timestamp");
			req.packageValue = json.optString("package");
			req.sign = json.optString("sign");
			// extData carries the order number along with the request.
			req.extData = model.getOrder_no();

			IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
			api.registerApp(appId);
			// A false return means the request was not handed to WeChat; the button is turned back
			// on so the user can retry.
			if (!api.sendReq(req)) {
				btnPay.setEnabled(true);
				DialogUtil.toast(this, "无法调起微信支付");
			}
		} catch (JSONException e) {
			btnPay.setEnabled(true);
			DialogUtil.toast(this, "支付参数错误");
		}
	}

	/**
	 * 服务器确认的支付结果(return_str，Base64的{ind_no, pay_status, msg})：HCE充值的订单已支付(pay_status为1)时发送"hce"广播
	 */
	public void onPaid(String returnStr) {
		// Orders that are not top-ups, and a null result, are ignored.
		if (loadtype == 0 || returnStr == null) {
			return;
		}
		try {
			// The decoded bytes are read as UTF-8 JSON; a decode or parse error is logged and no
			// broadcast is sent.
			JSONObject ret = new JSONObject(new String(android.util.Base64.decode(returnStr, android.util.Base64.DEFAULT), "UTF-8"));
			if ("1".equals(ret.optString("pay_status"))) {
				// Only receivers holding the app's HCE_LOAD permission get this broadcast; it
				// carries loadtype and amt.
				sendBroadcast(new android.content.Intent(com.zalneno.hce.utils.Contants.TAG_SP)
						.putExtra("loadtype", loadtype).putExtra("amt", amt), getPackageName() + ".permission.HCE_LOAD");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通知H5支付失败并关闭收银台
	 */
	private void failAndFinish(String code, String msg) {
		notifyFail(code, msg);
		finish();
	}

	private void notifyFail(String code, String msg) {
		// This check makes repeated calls report only once, for example a back press after a
		// failed channel fetch.
		if (callbackDone) {
			return;
		}
		callbackDone = true;
		CallbackContext ctx = DFHPlugin.retriveCallback(key);
		if (ctx != null) {
			JSONObject json = new JSONObject();
			try {
				// The payload is {rtncode, rtnmsg}; a user cancel, for example, sends rtncode "-2"
				// with the cancel message.
				json.put("rtncode", code);
				json.put("rtnmsg", msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ctx.enable();
			ctx.error(json);
		}
	}

	private void dismissProgress() {
		// Does nothing when no dialog was created or it is already closed.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}

	/**
	 * 微信支付下单需要终端IP
	 */
	private static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// Returns the first non-loopback IPv4 address in enumeration order; if none is
					// found or an exception occurs, the method returns null.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		// Closes a dialog that is still open so it does not outlive the activity.
		dismissProgress();
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
