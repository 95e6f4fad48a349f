/*
 * Checks how a tap on a service is routed by reading the intents the app starts from the
 * application's shadow and the fragments pushed over the tabs. started waits briefly and then
 * takes the next intent, and drain calls it until the queue is empty, so each test sees only the
 * starts that come after that point. One test taps a group, then an open service and then a
 * login-only service, and logs in through a real LoginActivity. The other logs in a user without
 * real name, passes the real-name check, then opens a native page and top-up.
 */
package com.zalneno.smw.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zalneno.hce.ui.load.LoadActivity;
import com.zalneno.smw.Accounts;
import com.zalneno.smw.AppRun;
import com.zalneno.smw.realname.RealNameTest;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.fragment.MyCollectionFragment;
import com.zalneno.smw.ui.fragment.RealNameFragment;
import com.zalneno.smw.ui.fragment.ServiceDetailFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tapping a service: ServiceOnClickLinstener routes by kind, access level and pseudo-URL. */
@RunWith(RobolectricTestRunner.class)
public class ServiceClickTest {
	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/** The next activity the app started (older ones are dropped first by {@link #drain()}). */
	private static Intent started() {
		// The idle comes before each read, so a start posted after a click has time to be
		// recorded.
		AppRun.idle(100);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void drain() {
		// Each call idles 100 ms first, so draining n leftover intents costs n + 1 idles.
		while (started() != null) {
			// drop
		}
	}

	/** A group opens its services; an open service opens its page; a login-only one asks to log in and opens after it. */
	@Test
	public void tapGroupThenServiceAndLoginFirst() throws Exception {
		MainActivity main = Home.start();
		drain();
		Home.click(Home.modules(main), "出行服务"); // the group inside 热门服务
		ServiceDetailFragment detail = (ServiceDetailFragment) Home.pushed(main);
		assertEquals("出行服务", ((TextView) detail.getView().findViewById(Home.id(main, "tv_toptitle"))).getText().toString());
		Home.click(detail.getView(), "地铁出行"); // accessAuthority 1
		Intent page = started();
		assertEquals(PluginActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://h5.site01.example/xz/life/metro.html", page.getStringExtra("url"));
		// Besides the page URL, the intent carries the service id s15.
		assertEquals("s15", page.getStringExtra("serviceid"));

		Home.click(detail.getView(), "违章查询"); // accessAuthority 2, no user yet
		Intent login = started();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Only the login screen starts: the service page must wait for the user.
		assertNull(started());
		Activity loginPage = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		AppRun.idle(100);
		Accounts.login(loginPage, Accounts.PHONE, Accounts.PASSWORD);
		Intent after = null;
		// started() is polled for up to five seconds of wall time, since the held click goes on
		// only once the login has finished.
		for (long end = System.currentTimeMillis() + 5000; after == null && System.currentTimeMillis() < end; ) {
			after = started();
		}
		assertNotNull("the click goes on after login", after);
		assertEquals(PluginActivity.class.getName(), after.getComponent().getClassName());
		assertEquals("http://h5.site01.example/xz/wz/index.html", after.getStringExtra("url"));
	}

	/**
	 * A real-name service asks a user without real name to verify first, and opens once the user has;
	 * "我的" then no longer offers real name; "充值" opens top-up; "我的收藏" opens favourites.
	 */
	@Test
	public void realNameFirstTopUpAndNativePages() throws Exception {
		MainActivity main = Home.start();
		Accounts.login("13900000002", Accounts.PASSWORD);
		drain();
		Home.click(Home.modules(main), "公积金查询"); // accessAuthority 4, user level 01
		// The real-name prompt is a dialog, taken as the latest one shown, and no activity starts
		// until it is answered.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(AppRun.textsOf(confirm.getWindow().getDecorView()).contains("只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？"));
		assertNull(started());
		Home.click(confirm.getWindow().getDecorView(), "立即去");
		RealNameFragment realName = (RealNameFragment) Home.pushed(main);
		((TextView) realName.getView().findViewById(Home.id(main, "et_username"))).setText("王芳");
		((TextView) realName.getView().findViewById(Home.id(main, "et_password"))).setText("320302198506120027");
		RealNameTest.addPhoto(main, realName, "iv_side_one", false, 0x3366cc);
		RealNameTest.addPhoto(main, realName, "iv_side_two", true, 0xcc6633);
		realName.getView().findViewById(Home.id(main, "btn_commit")).performClick();
		// The wait ends when the real-name page is removed after the commit.
		AppRun.await(() -> !realName.isAdded(), 10000);
		drain();

		Home.tab(main, 4, "我的收藏");
		assertNull(Home.find(Home.modules(main), "去实名认证")); // level 0201 now
		Home.click(Home.modules(main), "我的收藏"); // http://shoucang.con
		assertTrue(Home.pushed(main) instanceof MyCollectionFragment);
		assertNull(started());
		// Pops the favourites page so that the tabs are on top again before switching to the first
		// tab.
		main.getSupportFragmentManager().popBackStackImmediate();

		Home.tab(main, 0, "公积金查询");
		Home.click(Home.modules(main), "公积金查询");
		// With the user's level raised, the same service now opens its page without the prompt.
		assertEquals(PluginActivity.class.getName(), started().getComponent().getClassName());
		Home.click(Home.modules(main), "充值");
		assertEquals(LoadActivity.class.getName(), started().getComponent().getClassName());
	}
}
