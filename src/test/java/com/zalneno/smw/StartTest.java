package com.zalneno.smw;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.SplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: from the launcher activity the app reaches MainActivity, its bottom tabs built from the server's channels. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Test
	public void launcherReachesMainActivityWithTheServersTabs() throws Exception {
		Activity main = AppRun.launch(MainActivity.class, 60000);
		List<String> texts = AppRun.texts(main);
		for (String tab : new String[]{"首页", "政务", "生活", "缴费", "我的"}) {
			assertTrue(tab + " in " + texts, texts.contains(tab));
		}
	}

	/** A second start shows the city's ad; tapping 跳过广告 opens the main screen, and the countdown opens none after it. */
	@Test
	public void skippingTheAdOpensMainActivityOnce() throws Exception {
		AppRun.launch(MainActivity.class, 60000);
		AppRun.newProcess();
		Application app = RuntimeEnvironment.getApplication();
		Activity splash = Robolectric.buildActivity(SplashActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		View skip = AppRun.view(splash, "home_ad_tv");
		AppRun.await(() -> skip.getVisibility() == View.VISIBLE, 10000);
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		skip.performClick();
		// past the ad's countdown; the version check after it waits on a thread, so real time passes too
		for (int i = 0; i < 40; i++) {
			AppRun.idle(200);
			Thread.sleep(100);
		}
		int mains = 0;
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
			mains += MainActivity.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
		}
		assertEquals(1, mains);
	}
}
