package com.zalneno.smw.hce;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalneno.hce.common.UserSession;
import com.zalneno.hce.ui.load.HintActivity;
import com.zalneno.hce.ui.load.LoadActivity;
import com.zalneno.hce.utils.Contants;
import com.zalneno.smw.Accounts;
import com.zalneno.smw.AppRun;
import com.zalneno.smw.model.PayModel;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.PayActivity;

import org.junit.Before;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Topping up the phone card: the "充值" service opens LoadActivity, which shows the card number from
 * /card/getProcess; the amount is signed (/dfhsign) and paid in PayActivity; a paid order comes back as
 * the "hce" broadcast, which charges the card (/txn/charge) and shows the result in HintActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {
	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Before
	public void newProcess() throws Exception {
		Steps.newProcess();
	}

	@Test
	public void topUpThePhoneCardFromTheService() throws Exception {
		Accounts.login(Accounts.PHONE, Accounts.PASSWORD);
		Activity main = AppRun.launch(MainActivity.class, 60000);
		AppRun.await(() -> clickText(main.getWindow().getDecorView(), "充值"), 20000); // the tab's modules come from the server
		ActivityController<LoadActivity> first = Robolectric.buildActivity(LoadActivity.class, Steps.started(LoadActivity.class, 2000)).setup();
		Activity load = first.get();
		TextView cardNo = (TextView) AppRun.view(load, "load_phone_card_cardno_txt");
		AppRun.await(() -> cardNo.getText().length() > 0, 10000);
		AppRun.view(load, "load_phonecard_btn").performClick();

		// WeChat does not pay (the stand-in's answer): nothing is charged
		Intent pay = requestPayment(load, "12.5");
		assertEquals("HCE充值", ((PayModel) pay.getSerializableExtra("model")).getSubject_name());
		assertEquals(1, pay.getIntExtra("loadtype", 0));
		Steps.pay(pay, false, false);
		// WeChat reports success but the platform received no money: nothing is charged
		Steps.pay(requestPayment(load, "12.5"), true, false);
		assertNull(Steps.started(HintActivity.class, 1000));

		// the page is left and opened again; the payment goes through: the card is charged once, and the result shows
		first.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Contants.TAG_SP)).isEmpty());
		Activity again = Robolectric.buildActivity(LoadActivity.class).setup().get();
		AppRun.await(() -> ((TextView) AppRun.view(again, "load_phone_card_cardno_txt")).getText().length() > 0, 10000);
		AppRun.view(again, "load_phonecard_btn").performClick();
		Steps.pay(requestPayment(again, "12.5"), true, true);
		Intent result = Steps.started(HintActivity.class, 10000);
		List<String> texts = AppRun.texts(Robolectric.buildActivity(HintActivity.class, result).setup().get());
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("充值金额", "12.5", "卡号", cardNo.getText().toString(), "余额", "12.50")));
		assertNull(Steps.started(HintActivity.class, 500));
	}

	@Test
	public void theCardNeedsTheHceSessionAndAnAmount() {
		ActivityController<LoadActivity> page = Robolectric.buildActivity(LoadActivity.class).setup();
		Activity load = page.get();
		AppRun.idle(500);
		AppRun.view(load, "load_phonecard_btn").performClick();
		((TextView) AppRun.view(load, "load_phone_card_load_money_edittxt")).setText("10");
		AppRun.view(load, "load_phone_card_load_btn").performClick();
		assertEquals("卡号异常", ShadowToast.getTextOfLatestToast());

		// after logging in, the page shows the card and checks the amount
		Accounts.login(Accounts.PHONE, Accounts.PASSWORD);
		AppRun.await(() -> !UserSession.getInstance().getSessionId().isEmpty(), 10000);
		page.pause().resume();
		TextView cardNo = (TextView) AppRun.view(load, "load_phone_card_cardno_txt");
		AppRun.await(() -> cardNo.getText().length() > 0, 10000);
		assertTrue(cardNo.getText().toString().matches("3203\\d{12}"));
		((TextView) AppRun.view(load, "load_phone_card_load_money_edittxt")).setText("0.00");
		AppRun.view(load, "load_phone_card_load_btn").performClick();
		assertEquals("充值金额不能为0", ShadowToast.getTextOfLatestToast());
		((TextView) AppRun.view(load, "load_phone_card_load_money_edittxt")).setText("");
		AppRun.view(load, "load_phone_card_load_btn").performClick();
		assertEquals("输入信息非数字", ShadowToast.getTextOfLatestToast());
		assertNull(Steps.started(PayActivity.class, 500));
	}

	/** Enters the amount on the phone card page, taps its load button, and returns the PayActivity intent. */
	private static Intent requestPayment(Activity load, String amount) {
		((TextView) AppRun.view(load, "load_phone_card_load_money_edittxt")).setText(amount);
		AppRun.view(load, "load_phone_card_load_btn").performClick();
		Intent pay = Steps.started(PayActivity.class, 10000);
		assertNotNull(pay);
		return pay;
	}

	private static boolean clickText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
				if (c.hasOnClickListeners()) {
					return c.performClick();
				}
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (clickText(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
