/*
 * Drives the "my services" editor end to end against the stub server. The 更多 link of the first
 * tab's 我的服务 module first sends a guest to LoginActivity, and after Accounts.login it pushes
 * CustomServiceFragment over the tabs. In manage mode one service is added from a category and one
 * is removed, then 完成 and the back button save the list, which the test reads back from the stub
 * server with HomeApi.selfServices. The home module must then show the saved order, and the editor
 * must show the same texts after AppRun.remade builds it again.
 */
package com.zalneno.smw.home;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.zalneno.smw.Accounts;
import com.zalneno.smw.AppRun;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.fragment.CustomServiceFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import stubserver.HomeApi;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Managing "my services": CustomServiceFragment, its DragServiceGrid, saved on the server through updateSelfServiceInfo. */
@RunWith(RobolectricTestRunner.class)
public class MyServicesTest {
	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Test
	public void addAndRemoveMyServicesSavedOnTheServer() throws Exception {
		MainActivity main = Home.start();
		Home.click(Home.modules(main), "更多"); // of 我的服务: needs a user
		// getNextStartedActivity also takes the intent off the queue, so later checks see only
		// newer starts.
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		Accounts.login(Accounts.PHONE, Accounts.PASSWORD);
		Home.click(Home.modules(main), "更多");
		Fragment custom = Home.pushed(main);
		assertTrue(custom instanceof CustomServiceFragment);
		Home.click(custom.getView(), "管理");
		Home.click(custom.getView(), "水费"); // from the category 生活缴费
		Home.click(custom.getView(), "违章查询"); // out of my services
		AppRun.idle(1000);
		// The first seven texts cover the 完成 button, the 我的服务 heading and the five chosen services
		// in order; the category grids after them are left out.
		List<String> mine = AppRun.textsOf(custom.getView()).subList(0, 7);
		assertEquals("[完成, 我的服务, 公交查询, 预约挂号, 充值, 水费, 社保公积金]", mine.toString());
		Home.click(custom.getView(), "完成");
		custom.getView().findViewById(Home.id(main, "btn_topleft")).performClick();
		// The save runs in the background, so the stub server is polled until it holds a list for
		// this phone.
		AppRun.await(() -> HomeApi.selfServices(StubServer.start(), Accounts.PHONE) != null, 10000);
		assertEquals("s04,s05,s13,s09", HomeApi.selfServices(StubServer.start(), Accounts.PHONE));
		AppRun.await(() -> Home.texts(Home.modules(main)).contains("水费"), 10000);
		List<String> home = Home.texts(Home.modules(main));
		int at = home.indexOf("我的服务");
		// subList(at, at + 6) takes the heading, the four saved services and the trailing 更多, so
		// the home module must keep the saved order.
		assertEquals("[我的服务, 公交查询, 预约挂号, 充值, 水费, 更多]", home.subList(at, at + 6).toString());

		// the phone is turned on the page: the screen is made again, with the user's services
		Home.click(Home.modules(main), "更多");
		List<String> shown = AppRun.textsOf(Home.pushed(main).getView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("我的服务", "水费")));
		// AppRun.remade builds the pushed fragment again, as a configuration change would, and it
		// must list the same texts as before.
		Fragment again = AppRun.remade(Home.pushed(main));
		assertTrue(again instanceof CustomServiceFragment);
		assertEquals(shown, AppRun.textsOf(again.getView()));
	}
}
