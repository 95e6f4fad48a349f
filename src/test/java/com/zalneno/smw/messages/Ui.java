package com.zalneno.smw.messages;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.zalneno.smw.Accounts;
import com.zalneno.smw.AppRun;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.ui.activity.ChannelManager;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.utils.SpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayDeque;

/** What a user does on screen in these tests: log in, open the main screen, tap texts and list rows. */
final class Ui {
	private Ui() {
	}

	/**
	 * Each test is a new start of the app: the singletons an earlier test's app left in memory (holding
	 * its dead context or database) are dropped, as a new process would.
	 */
	static void newProcess() {
		AppRun.newProcess();
	}

	/**
	 * In a new process the seeded user logs in, then MainActivity starts as the splash leaves it: the
	 * city chosen and the server's channels kept.
	 */
	static ActivityController<MainActivity> loginAndOpenMain() {
		newProcess();
		Accounts.login(Accounts.PHONE, Accounts.PASSWORD);
		return openMain();
	}

	/** MainActivity as the splash leaves it: the city chosen and the server's channels kept. */
	static ActivityController<MainActivity> openMain() {
		Application app = RuntimeEnvironment.getApplication();
		SpUtils.putValueToSp(app, "selected_city_code", "320300");
		boolean[] done = {false};
		ServiceProxy.getInstance(app).getChannelInfo("", new ServiceProxy.ServiceCallback() {
			@Override
			public void onSuccess(String response) {
				ChannelManager.parseChannelInfo(app, response);
				done[0] = true;
			}

			@Override
			public void onFailed(int errorCode) {
				done[0] = true;
			}
		});
		AppRun.await(() -> done[0], 10000);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		AppRun.idle(300);
		return main;
	}

	/** Opens the "我的" tab and waits for its entries. */
	static void openMine(Activity main) {
		tap(main, "我的");
		AppRun.await(() -> find(main.getWindow().getDecorView(), "我的消息") != null, 10000);
	}

	static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = find(((ViewGroup) v).getChildAt(i), text);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	/** Taps the shown text (its nearest clickable view). */
	static void tap(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" in " + AppRun.textsOf(root));
		}
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		AppRun.idle(300);
	}

	static void tap(Activity a, String text) {
		tap(a.getWindow().getDecorView(), text);
	}

	static View view(View root, String idName) {
		View v = root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
		if (v == null) {
			throw new AssertionError("no view " + idName);
		}
		return v;
	}

	/** The fragment shown in the activity's fragment_container. */
	static Fragment top(FragmentActivity a) {
		AppRun.idle(100);
		return a.getSupportFragmentManager().findFragmentById(
				a.getResources().getIdentifier("fragment_container", "id", a.getPackageName()));
	}

	/** The (pull-to-refresh) list or grid on the fragment's page. */
	static AbsListView list(Fragment f) {
		ArrayDeque<View> q = new ArrayDeque<>();
		q.add(f.getView());
		while (!q.isEmpty()) {
			View v = q.poll();
			if (v instanceof PullToRefreshAdapterViewBase) {
				return (AbsListView) ((PullToRefreshAdapterViewBase<?>) v).getRefreshableView();
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					q.add(((ViewGroup) v).getChildAt(i));
				}
			}
		}
		throw new AssertionError("no list on " + f);
	}

	/** Taps the list row at the given adapter position. */
	static void tapRow(AbsListView lv, int position) {
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getAdapter().getItemId(position));
		AppRun.idle(300);
	}

	/** The texts of the row at the given adapter position. */
	static java.util.List<String> rowTexts(AbsListView lv, int position) {
		return AppRun.textsOf(lv.getAdapter().getView(position, null, lv));
	}
}
