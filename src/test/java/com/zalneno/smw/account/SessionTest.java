package com.zalneno.smw.account;

import android.app.Activity;
import android.content.Intent;

import com.zalneno.smw.Accounts;
import com.zalneno.smw.AppRun;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.fragment.PersonalInfoFragment;
import com.zalneno.smw.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The login lasts: the ticket is kept and verified again on the next start; a click that needed a login goes on after it. */
public class SessionTest extends AccountBaseTest {

	@Test
	public void ticketIsKeptAndVerifiedOnTheNextStart() throws Exception {
		Accounts.login(Accounts.PHONE, Accounts.PASSWORD);
		String first = ticket();

		// a later start: the ticket is older than the app's one-minute window, so the start verifies it with the server
		long before = System.currentTimeMillis() - 120000;
		SpUtils.putValueToSp(RuntimeEnvironment.getApplication(), "ticket_get_time", before);
		restartProcess();
		AppRun.launch(MainActivity.class, 60000);
		AppRun.await(() -> SpUtils.getLongToSp(RuntimeEnvironment.getApplication(), "ticket_get_time") > before, 10000);
		assertEquals(first, ticket());
		assertEquals(Accounts.PHONE, awaitAccount().getmMobileNum());

		// the server dropped the ticket meanwhile: the next start logs in again with the stored password
		post("www.site01.example", "/sso/service/CW6032", "{\"accessTicket\":\"" + first + "\"}");
		SpUtils.putValueToSp(RuntimeEnvironment.getApplication(), "ticket_get_time", before);
		restartProcess();
		AppRun.launch(MainActivity.class, 60000);
		AppRun.await(() -> !ticket().isEmpty() && !ticket().equals(first), 10000);
		assertEquals(Accounts.PHONE, awaitAccount().getmMobileNum());
	}

	@Test
	public void aServiceThatNeedsLoginOpensAfterTheLogin() throws Exception {
		Activity main = AppRun.launch(MainActivity.class, 60000);
		AppRun.idle(500);
		clickText(main, "热门服务", "违章查询"); // accessAuthority 2: login first
		Intent toLogin = started(LoginActivity.class.getName());

		Activity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		click(login, "tvChange");
		type(login, "et_username", Accounts.PHONE);
		type(login, "et_password", Accounts.PASSWORD);
		click(login, "btn_login");
		AppRun.await(login::isFinishing, 10000);
		Intent next = started(PluginActivity.class.getName());
		assertEquals("http://h5.site01.example/xz/wz/index.html", next.getStringExtra("url"));
	}

	@Test
	public void aDroppedLoginAsksForTheLoginAgainEvenIfTheLoginPageIsTurned() throws Exception {
		Activity main = loggedInOnMine();
		post("www.site01.example", "/sso/service/CW6032", "{\"accessTicket\":\"" + ticket() + "\"}");
		SpUtils.putValueToSp(main, "ticket_get_time", System.currentTimeMillis() - 120000);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		click(main, "civHeadPhoto"); // the profile waits for a ticket; the server refuses the old one
		AppRun.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class.getName())).setup();
		login.recreate(); // turned while the profile waits
		Accounts.login(login.get(), Accounts.PHONE, Accounts.PASSWORD);
		awaitTop(main, PersonalInfoFragment.class);
	}
}
