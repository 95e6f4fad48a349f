package com.zalneno.smw.hce;

import android.content.Context;

import com.zalneno.hce.common.UserSession;
import com.zalneno.smw.Accounts;
import com.zalneno.smw.AppRun;
import com.zalneno.smw.ui.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The HCE session the main app keeps: logging in (LoginFragment) also logs in to the HCE host, keeps the
 * login name and stores the card number in the emulated card's file; on the next start of the app
 * MainActivity's AppDeamon logs in to the host again for the user still logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class HceSessionTest {
	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Test
	public void loginOpensTheHceSessionAndANewStartRenewsIt() throws Exception {
		Steps.newProcess();
		Context app = RuntimeEnvironment.getApplication();
		Accounts.login(Accounts.PHONE, Accounts.PASSWORD);
		AppRun.await(() -> !app.getSharedPreferences("101", Context.MODE_PRIVATE).getString("0015", "").isEmpty(), 10000);
		String session = UserSession.getInstance().getSessionId();
		assertTrue(session, session.length() > 8);
		assertEquals(Accounts.PHONE, app.getSharedPreferences("hce", Context.MODE_PRIVATE).getString("usn", ""));
		assertTrue(app.getSharedPreferences("101", Context.MODE_PRIVATE).getString("0015", "").matches("3203\\d{12}"));

		Steps.newProcess();
		assertEquals("", UserSession.getInstance().getSessionId());
		AppRun.launch(MainActivity.class, 60000);
		AppRun.await(() -> !UserSession.getInstance().getSessionId().isEmpty(), 10000);
		assertNotEquals(session, UserSession.getInstance().getSessionId());
	}
}
