/*
 * Sends PAY from a page and drives the cashier screen, the WeChat entry activity and its pay
 * callback, with a stub server behind the order; also checks ALIPAY_AUTH. The cashier helper sends
 * the order, waits for the cashier's two payment ways and lays out their rows, and hands back the
 * call id through an array. The pay test follows one order through a refused way, a failed WeChat
 * answer, a cancel, a completed WeChat answer and a WeChat answer that arrives after the cashier
 * is gone. The page hears of the order only when the cashier closes or WeChat reports done, so
 * earlier steps assert that no answer came.
 */
package com.zalneno.smw.web;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ListView;

import com.z012.xuzhou.sc.wxapi.WXPayEntryActivity;
import com.zalneno.smw.Accounts;
import com.zalneno.smw.AppRun;
import com.zalneno.smw.model.PayModel;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.PayActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PAY from a page: the cashier (PayActivity), the WeChat stand-in and its pay callback; ALIPAY_AUTH. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Before
	public void freshProcess() {
		WebPage.freshProcess();
	}

	/**
	 * One order as a page sends it; subject_name and order_amt are what the cashier must show.
	 */
	private static final String ORDER = "[{\"mer_no\":\"1234567890\",\"in_source\":\"02\",\"order_no\":\"XZ20170501001\","
			+ "\"subject_name\":\"水费\",\"order_amt\":\"12.50\",\"order_ccy\":\"CNY\",\"order_time\":\"2017-05-01 10:00:00\","
			+ "\"order_content\":\"2017年4月水费\",\"notify_url\":\"http://h5.site01.example/notify\",\"return_url\":\"http://h5.site01.example/return\","
			+ "\"user_id\":\"xz10001\",\"sign_type\":\"MD5\",\"signature\":\"4A0F49ACDA26A8EEBDC3C729EF8EDE9B\"}]";

	/**
	 * The call id comes back through idOut. The helper waits up to 10000 ms for both payment ways
	 * to load, then populates the list so that its rows exist for getChildAt.
	 */
	private static ActivityController<PayActivity> cashier(WebPage page, String[] idOut) {
		idOut[0] = page.exec("DFH", "PAY", ORDER);
		ActivityController<PayActivity> pay = WebPage.startedController(PayActivity.class);
		assertEquals("水费", ((PayModel) pay.get().getIntent().getSerializableExtra("model")).getSubject_name());
		ListView ways = (ListView) AppRun.view(pay.get(), "lv_payway");
		AppRun.await(() -> ways.getAdapter().getCount() == 2, 10000);
		shadowOf(ways).populateItems();
		return pay;
	}

	@Test
	public void cashierPaysByWeChatWhichLeavesTheOrderUnpaid() throws Exception {
		WebPage page = WebPage.open();
		page.exec("DFH", "PAY", ORDER);
		// Without a user, PAY opens the login page first; that call is left unanswered, and the
		// helper sends a fresh one after the login.
		WebPage.started(LoginActivity.class);

		Accounts.login(Accounts.PHONE, Accounts.PASSWORD);
		String[] id = new String[1];
		ActivityController<PayActivity> pay = cashier(page, id);
		PayActivity cashier = pay.get();
		ListView ways = (ListView) AppRun.view(cashier, "lv_payway");
		assertTrue(AppRun.texts(cashier).containsAll(Arrays.asList("水费", "￥12.50", "微信支付", "支付宝支付")));

		// Alipay is listed but not taken here
		ways.getChildAt(1).performClick();
		AppRun.view(cashier, "btn_pay").performClick();
		assertEquals("暂不支持该支付方式，请选择微信支付", ShadowToast.getTextOfLatestToast());

		// WeChat: the order is placed on the server, WeChat answers that it was not paid
		ways.getChildAt(0).performClick();
		AppRun.view(cashier, "btn_pay").performClick();
		ActivityController<WXPayEntryActivity> wx = WebPage.startedController(WXPayEntryActivity.class);
		// WeChat's failure answer shows this dialog; cancelling it finishes the entry activity,
		// but the page hears nothing while the cashier is still open.
		AlertDialog failed = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("支付失败！", shadowOf(failed).getMessage().toString());
		failed.cancel();
		AppRun.idle(100);
		assertTrue(wx.get().isFinishing());
		assertNull(page.answer(id[0]));

		// the user leaves the cashier: the page hears it was cancelled
		cashier.onBackPressed();
		// Leaving the cashier answers the page with rtncode -2.
		JSONObject cancelled = (JSONObject) page.await(id[0]).value();
		assertEquals("-2", cancelled.getString("rtncode"));
		assertTrue(cashier.isFinishing());

		// WeChat reports its part done: the server still holds the order unpaid
		pay = cashier(page, id);
		ways = (ListView) AppRun.view(pay.get(), "lv_payway");
		AppRun.view(pay.get(), "btn_pay").performClick();
		// Pressing pay starts an activity whose intent is kept so that WeChat's answer can be sent
		// back with it.
		AppRun.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
		Intent toWx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		PayResp done = new PayResp();
		done.errCode = BaseResp.ErrCode.ERR_OK;
		Bundle b = new Bundle();
		done.toBundle(b);
		// WeChat's answer arrives by building the entry activity from the started intent, with its
		// extras replaced by an ERR_OK PayResp bundle.
		Robolectric.buildActivity(WXPayEntryActivity.class, new Intent(toWx).replaceExtras(b)).setup();
		JSONObject result = (JSONObject) page.await(id[0]).value();
		// The page's answer carries the order status as base64-encoded UTF-8 JSON in result_str.
		JSONObject status = new JSONObject(new String(Base64.decode(result.getString("result_str"), Base64.DEFAULT), "UTF-8"));
		assertEquals("0", status.getString("pay_status"));
		assertTrue(status.getString("ind_no").startsWith("IND"));
		assertTrue(pay.get().isFinishing());

		// WeChat answers into a new process, where no cashier and no page key are left: the server still hears of it
		pay.pause().stop().destroy();
		// With the cashier destroyed and its key cleared, the test only waits up to 10000 ms for
		// the entry activity to finish.
		PayActivity.key = null;
		ActivityController<WXPayEntryActivity> late = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent(toWx).replaceExtras(b)).setup();
		AppRun.await(() -> late.get().isFinishing(), 10000);
	}

	@Test
	public void alipayAuthorisationIsNeverGranted() {
		WebPage page = WebPage.open();
		String id = page.exec("DFH", "ALIPAY_AUTH", "[{\"pid\":\"2088000000000000\",\"appid\":\"2016000000000000\","
				+ "\"targetid\":\"xz001\",\"sign\":\"sign=abc\"}]");
		WebPage.Answer a = page.await(id);
		// ALIPAY_AUTH answers success with an empty string.
		assertTrue(a.ok);
		assertEquals("", a.str());
	}
}
