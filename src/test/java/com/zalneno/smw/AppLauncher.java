package com.zalneno.smw;

import android.app.Activity;

import com.zalneno.smw.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Starts the app here: the stub server, then the launcher activity in Robolectric, until MainActivity
 * shows; prints the activity reached and the texts on its screen. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
	@Test
	public void start() throws Exception {
		StubServer.start();
		try {
			Activity reached = AppRun.launch(MainActivity.class, 60000);
			System.out.println("Activity reached: " + reached.getClass().getName());
			for (String text : AppRun.texts(reached)) {
				System.out.println("  " + text);
			}
		} finally {
			StubServer.stop();
		}
	}
}
