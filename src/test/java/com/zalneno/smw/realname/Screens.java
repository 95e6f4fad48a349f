package com.zalneno.smw.realname;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalneno.smw.Accounts;
import com.zalneno.smw.AppRun;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.fragment.MyselfFragment;

import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** What the real-name tests do on screen: log in and open "我的", find the page on top, tap and type, read toasts. */
final class Screens {
	private Screens() {
	}

	/**
	 * Each test is a new start of the app: the singletons an earlier test's app left in memory (holding its
	 * dead context, or the channel list whose saved copy is gone) are dropped, as a new process would.
	 */
	static void newProcess() throws Exception {
		AppRun.newProcess();
	}

	/** Taps a view and lets the tap's work run (ButterKnife's buttons take one tap per looper pass). */
	static void tap(Fragment f, String idName) {
		v(f, idName).performClick();
		AppRun.idle(50);
	}

	/** Starts the app, logs the seeded user with this phone in (password 123456) and opens the "我的" tab. */
	static FragmentActivity mine(String phone) throws Exception {
		newProcess();
		FragmentActivity main = (FragmentActivity) AppRun.launch(MainActivity.class, 60000);
		Accounts.login(phone, Accounts.PASSWORD);
		AppRun.idle(300);
		click(main.getWindow().getDecorView(), "我的");
		AppRun.await(() -> find(main.getWindow().getDecorView(), "去实名认证") != null, 10000);
		return main;
	}

	static MyselfFragment myself(FragmentActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MyselfFragment) {
				return (MyselfFragment) f;
			}
		}
		throw new AssertionError("no MyselfFragment");
	}

	/** Waits until a fragment of this class is the page in fragment_container (or the given container) and returns it. */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T top(FragmentActivity a, Class<T> cls) {
		int id = a.getResources().getIdentifier(a.findViewById(a.getResources().getIdentifier("regist_type_frame_layout", "id",
				a.getPackageName())) != null ? "regist_type_frame_layout" : "fragment_container", "id", a.getPackageName());
		Fragment[] found = new Fragment[1];
		AppRun.await(() -> {
			for (Fragment f : a.getSupportFragmentManager().getFragments()) {
				if (cls.isInstance(f) && f.isResumed() && f.isVisible() && f.getView() != null && f.getId() == id) {
					found[0] = f;
					return true;
				}
			}
			return false;
		}, 10000);
		return (T) found[0];
	}

	static View v(Fragment f, String idName) {
		View v = f.getView().findViewById(f.getResources().getIdentifier(idName, "id", f.getActivity().getPackageName()));
		assertNotNull("no " + idName + " on " + f.getClass().getSimpleName(), v);
		return v;
	}

	static void type(Fragment f, String idName, String text) {
		((TextView) v(f, idName)).setText(text);
	}

	static String text(Fragment f, String idName) {
		return ((TextView) v(f, idName)).getText().toString();
	}

	/** Taps the shown text (or the nearest clickable view holding it). */
	static void click(View root, String text) {
		View v = find(root, text);
		assertTrue("no " + text + " in " + AppRun.textsOf(root), v != null);
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Runs the looper until a toast with this text has shown. */
	static void awaitToast(String text) {
		AppRun.idle(50); // also lets a debounced (ButterKnife) button take the next tap
		try {
			AppRun.await(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
		} catch (AssertionError e) {
			throw new AssertionError("toast \"" + text + "\" not shown; last: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** A small JPEG photo, as a camera or the gallery would hand over. */
	static File photo(File file, int rgb) throws Exception {
		BufferedImage img = new BufferedImage(640, 400, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, 640, 400);
		g.dispose();
		file.getParentFile().mkdirs();
		ImageIO.write(img, "jpg", file);
		assertTrue(Files.size(file.toPath()) > 0);
		return file;
	}
}
