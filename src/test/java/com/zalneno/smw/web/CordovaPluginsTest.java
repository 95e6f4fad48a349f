/*
 * Calls the Jump, MBDLocation and UserSession plugins from an opened page, against a stub server
 * started once for the class. A location fix is handed straight to the app's location listener.
 * The user-session checks need a login through Accounts. The session refresh is waited for because
 * it completes after the call returns.
 */
package com.zalneno.smw.web;

import android.content.Intent;

import com.baidu.location.BDLocation;
import com.zalneno.hce.ui.load.LoadActivity;
import com.zalneno.hce.utils.Contants;
import com.zalneno.hce.utils.PreferencesUtils;
import com.zalneno.smw.Accounts;
import com.zalneno.smw.app.AppContext;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other plugins config.xml names: Jump, MBDLocation and UserSession, as a page calls them. */
@RunWith(RobolectricTestRunner.class)
public class CordovaPluginsTest {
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

	@Test
	public void locationAndUserSessionAnswerThePage() throws Exception {
		WebPage page = WebPage.open();
		// no fix yet (this city build does not start locating): zeros
		JSONObject here = (JSONObject) page.call("MBDLocation", "getCurrentPosition", "[]").value();
		assertEquals(0, here.getDouble("latitude"), 0);
		BDLocation fix = new BDLocation();
		fix.setLatitude(34.26);
		fix.setLongitude(117.19);
		// The listener is an inner class of the app context, so it is built on the live instance;
		// the next getCurrentPosition reads the fix it received.
		AppContext.appContext.new MyLocationListener().onReceiveLocation(fix);
		here = (JSONObject) page.call("MBDLocation", "getCurrentPosition", "[]").value();
		assertEquals(34.26, here.getDouble("latitude"), 1e-9);
		assertEquals(117.19, here.getDouble("longitude"), 1e-9);

		// signed out: the page is told so
		assertEquals("fail usn is empty", page.call("UserSession", "getUserInfo", "[]").toString());
		// signed in: the card-host user and its session
		Accounts.login(Accounts.PHONE, Accounts.PASSWORD);
		// Signed in, the answer is a JSON string holding usn and sessionId.
		JSONObject user = new JSONObject(page.call("UserSession", "getUserInfo", "[]").str());
		assertEquals(Accounts.PHONE, user.getString("usn"));
		String session = user.getString("sessionId");
		assertTrue(session, session.startsWith("S"));

		// The second argument is stored under ADF_SMK_CODE and read back here with DF_CODE as the
		// default.
		assertEquals("OK", page.call("UserSession", "setCardNo", "[\"1\",\"3203000000010001\"]").str());
		assertEquals("3203000000010001", PreferencesUtils.getInstance()
				.takeString(RuntimeEnvironment.getApplication(), Contants.ADF_SMK_CODE, Contants.DF_CODE));

		page.call("UserSession", "refalshSession", "[]");
		// The refresh lands after the call returns, so the test polls for up to 10000 ms until the
		// session id differs, then asserts it changed.
		com.zalneno.smw.AppRun.await(() -> !session.equals(
				com.zalneno.hce.common.UserSession.getInstance().getSessionId()), 10000);
		assertNotEquals(session, com.zalneno.hce.common.UserSession.getInstance().getSessionId());
	}

	@Test
	public void jumpOpensTheCardTopUpInPlaceOfThePage() {
		WebPage page = WebPage.open();
		// The address "load" selects the card top-up screen, and the call answers OK at once.
		assertEquals("OK", page.call("Jump", "jumptonative", "[{\"address\":\"load\"}]").str());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoadActivity.class.getName(), next.getComponent().getClassName());
		// The page finishes so the top-up screen takes its place.
		assertTrue(page.activity.isFinishing());
	}
}
