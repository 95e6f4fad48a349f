package com.zalneno.smw.hce;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.widget.TextView;

import com.zalneno.hce.common.UserSession;
import com.zalneno.hce.ui.load.HintActivity;
import com.zalneno.hce.ui.load.LoadActivity;
import com.zalneno.hce.ui.load.LoadNormalCardActivity;
import com.zalneno.smw.Accounts;
import com.zalneno.smw.AppRun;
import com.zalneno.smw.ui.activity.PayActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Topping up a physical card over NFC: LoadActivity's card page takes the amount, the payment's "hce"
 * broadcast opens LoadNormalCardActivity; the user holds the card to the phone; the app selects, reads and verifies the card, asks
 * the host for MAC2 (/temp/eploadinit), credits the card with it and confirms (/temp/epload).
 * The cards are the host's seeded cards (balance 20.00) with their load keys.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCardIsoDep.class)
public class CardLoadTest {
	private static final String NUMBER = "32030000000000012345";
	private static final String LOAD_KEY = "3A5C8E1F2B4D6F70819AA2B3C4D5E6F7";
	private static final String NUMBER2 = "32030000000000054321";
	private static final String LOAD_KEY2 = "5E6F7081929AA3B4C5D6E7F8091A2B3C";

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Before
	public void phoneWithNfc() throws Exception {
		Steps.newProcess();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		Accounts.login(Accounts.PHONE, Accounts.PASSWORD);
		AppRun.await(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()) && !UserSession.getInstance().getSessionId().isEmpty(), 10000);
	}

	@After
	public void takeCardAway() {
		ShadowCardIsoDep.card = null;
	}

	@Test
	public void holdingTheCardToThePhoneLoadsIt() {
		Activity load = paidLoad("10.5");
		TransitCard card = new TransitCard(NUMBER, LOAD_KEY, 2000);
		Intent hint = tap(load, card);

		assertEquals(3050, card.balance);
		assertEquals(HintActivity.class.getName(), hint.getComponent().getClassName());
		List<String> texts = AppRun.texts(Robolectric.buildActivity(HintActivity.class, hint).setup().get());
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("充值卡号", NUMBER, "充值金额", "10.5", "余额", "30.50")));
		assertTrue(load.isFinishing());
	}

	@Test
	public void onlyAPaidLoadOfAKnownCardIsCredited() {
		Activity load = paidLoad("5");
		// a card of another issuer: the host does not know it
		TransitCard stranger = new TransitCard("32030000000000099999", LOAD_KEY, 100);
		assertNull(tap(load, stranger));
		assertEquals("该卡不支持圈存", ShadowToast.getTextOfLatestToast());
		assertEquals(100, stranger.balance);

		// a known number with a key that is not the card's: the card rejects MAC2 and the app stops
		TransitCard forged = new TransitCard(NUMBER2, LOAD_KEY, 2000);
		assertNull(tap(load, forged));
		assertEquals("圈存失败,请重试", ShadowToast.getTextOfLatestToast());
		assertEquals(2000, forged.balance);

		// the real card then loads once, from the balance the host holds
		TransitCard card = new TransitCard(NUMBER2, LOAD_KEY2, 2000);
		Intent hint = tap(load, card);
		assertEquals(2500, card.balance);
		assertTrue(AppRun.textsOf(Robolectric.buildActivity(HintActivity.class, hint).setup().get()
				.getWindow().getDecorView()).contains("25.00"));

		// without a new payment the host gives no MAC2
		Activity again = Robolectric.buildActivity(LoadNormalCardActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoadNormalCardActivity.class).putExtra("cost", "5")).setup().get();
		assertNull(tap(again, card));
		assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
		assertEquals(2500, card.balance);
	}

	/** On LoadActivity's card page: enters the amount, pays, and returns the NFC screen the payment leads to. */
	private static Activity paidLoad(String amount) {
		Activity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		((TextView) AppRun.view(load, "load_normal_card_money_edittxt")).setText(amount);
		AppRun.view(load, "load_normal_card_load_btn").performClick();
		Intent pay = Steps.started(PayActivity.class, 10000);
		assertEquals(2, pay.getIntExtra("loadtype", 0));
		Steps.pay(pay, true, true);
		Intent nfc = Steps.started(LoadNormalCardActivity.class, 10000);
		assertEquals(amount, nfc.getStringExtra("cost"));
		return Robolectric.buildActivity(LoadNormalCardActivity.class, nfc).setup().get();
	}

	/** Holds the card to the phone until the app answers (a new screen or a message); returns the screen the app opens, if any. */
	private static Intent tap(Activity load, TransitCard card) {
		ShadowCardIsoDep.card = card::transceive;
		shadowOf(NfcAdapter.getDefaultAdapter(load)).dispatchTagDiscovered(ShadowCardIsoDep.tag());
		android.widget.Toast before = ShadowToast.getLatestToast();
		Intent[] hint = new Intent[1];
		AppRun.await(() -> (hint[0] = Steps.started(HintActivity.class, 0)) != null || ShadowToast.getLatestToast() != before, 10000);
		return hint[0];
	}
}
