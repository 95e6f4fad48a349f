package com.zalneno.smw;

import android.app.Activity;

import com.zalneno.smw.ui.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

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
}
