package com.zalneno.smw.home;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalneno.smw.AppRun;
import com.zalneno.smw.service.module.AbsServiceFragment;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.utils.SpUtils;

import java.util.List;

/** Helpers for the home tests: start the app, switch tabs, find and click what the user sees. */
final class Home {
	private Home() {
	}

	/** A channel page on the server's position "99", which holds one group of every style. */
	public static class StylesFragment extends AbsServiceFragment {
		@Override
		protected String getCityCode() {
			return SpUtils.getStringToSp(getActivity(), "selected_city_code");
		}

		@Override
		protected String getCacheKey() {
			return "_STYLES_";
		}

		@Override
		protected String getFrom() {
			return "m01";
		}

		@Override
		public String getChannelId() {
			return "99";
		}
	}

	/**
	 * Starts the app from the launcher, as a new process would (the singletons an earlier test's app left,
	 * holding its dead context or data, are dropped), and waits until the first tab shows its modules.
	 */
	static MainActivity start() throws Exception {
		newProcess();
		MainActivity main = (MainActivity) AppRun.launch(MainActivity.class, 60000);
		AppRun.await(() -> modules(main).getChildCount() > 0, 20000);
		return main;
	}

	static void newProcess() throws Exception {
		AppRun.newProcess();
	}

	/** Taps the bottom tab at the index and waits for its modules from the server. */
	static ViewGroup tab(MainActivity main, int index, String title) {
		((ViewGroup) AppRun.view(main, "llContent")).getChildAt(index).performClick();
		AppRun.await(() -> texts(modules(main)).contains(title), 20000);
		return modules(main);
	}

	/** The module list of the tab fragment now showing. */
	static ViewGroup modules(MainActivity main) {
		View root = main.activeFragment == null ? null : main.activeFragment.getView();
		return root == null ? new android.widget.LinearLayout(main)
				: (ViewGroup) root.findViewById(id(main, "ll_content"));
	}

	static int id(Activity a, String name) {
		return a.getResources().getIdentifier(name, "id", a.getPackageName());
	}

	static List<String> texts(View v) {
		return AppRun.textsOf(v);
	}

	/** The fragment pushed over the tabs (fragment_container), or null. */
	static Fragment pushed(MainActivity main) {
		AppRun.idle(100);
		return main.getSupportFragmentManager().findFragmentById(id(main, "fragment_container"));
	}

	/** The shown text view with exactly this text under root, or null. */
	static TextView find(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the text as a user would: the nearest view that takes the click, or the item of its list. */
	static void click(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" in " + texts(root));
		}
		while (v != null) {
			if (v.hasOnClickListeners()) {
				v.performClick();
				AppRun.idle(100);
				return;
			}
			if (v.getParent() instanceof android.widget.AdapterView) {
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
				int pos = list.getPositionForView(v);
				list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
				AppRun.idle(100);
				return;
			}
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		throw new AssertionError("\"" + text + "\" takes no click");
	}

	/** Pulls the view down from its top and lets go, as a finger would. */
	static void pull(View v) {
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int y = 40; y <= 900; y += 40) {
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, 100, 900, 0));
	}
}
