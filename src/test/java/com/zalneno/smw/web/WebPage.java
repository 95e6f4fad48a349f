package com.zalneno.smw.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.zalneno.smw.AppRun;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.utils.SpUtils;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.ExposedJsApi;
import org.json.JSONException;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A service page open in PluginActivity. Calls go in through the bridge object the page's
 * cordova.exec uses (_cordovaNative.exec) and the answers are read from the
 * cordova.callbackFromNative(...) statement the host evaluates in the page.
 */
final class WebPage {
	static final String URL = "http://h5.site01.example/xz/gjj/index.html";
	private static final Pattern CALLBACK = Pattern.compile(
			"callbackFromNative\\(\"([^\"]+)\",(true|false),(\\d+),\\[(.*)\\],(true|false)\\);$", Pattern.DOTALL);
	private static int next;

	/** The PluginActivity holding the page (null for another host). */
	final PluginActivity activity;
	final CordovaWebView view;

	/** The page shown in host's web view. */
	WebPage(Activity host) {
		this.activity = host instanceof PluginActivity ? (PluginActivity) host : null;
		this.view = find(host.getWindow().getDecorView());
		assertNotNull("no web view on " + host.getClass().getSimpleName(), view);
	}

	static Intent intent(String url, String title) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PluginActivity.class);
		i.putExtra("url", url);
		i.putExtra("title", title);
		return i;
	}

	static WebPage open() {
		return open(intent(URL, "公积金查询"));
	}

	static WebPage open(Intent intent) {
		PluginActivity a = Robolectric.buildActivity(PluginActivity.class, intent).setup().get();
		AppRun.idle(100);
		return new WebPage(a);
	}

	private static CordovaWebView find(View v) {
		if (v instanceof CordovaWebView) {
			return (CordovaWebView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				CordovaWebView w = find(((ViewGroup) v).getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	/**
	 * A fresh app process: none of the singletons and screen statics an earlier test left (holding
	 * that test's application, activities and data), no user signed in.
	 */
	static void freshProcess() {
		AppRun.newProcess();
		signOut();
	}

	/**
	 * No user signed in, as after the app drops an invalid ticket (the account database outlives a
	 * test in this process).
	 */
	static void signOut() {
		Context ctx = RuntimeEnvironment.getApplication();
		UserModel user = AccountsDbAdapter.getInstance(ctx).getActiveAccount();
		if (user != null) {
			AccountsDbAdapter.getInstance(ctx).setUserActiveStatus(user.getmUserid(), false);
		}
		SpUtils.remove(ctx, "current_access_ticket");
	}

	/** The page calls cordova.exec(ok, fail, service, action, args); returns the callback id. */
	String exec(String service, String action, String args) {
		ExposedJsApi bridge = (ExposedJsApi) shadowOf(view).getJavascriptInterface(CordovaWebView.BRIDGE_NAME);
		assertNotNull("no bridge in the page", bridge);
		String id = service + (next++);
		bridge.exec(service, action, id, args);
		AppRun.idle(50);
		return id;
	}

	/** The answer the page got for id so far, or null. */
	Answer answer(String id) {
		String js = shadowOf(view).getLastEvaluatedJavascript();
		Matcher m = js == null ? null : CALLBACK.matcher(js);
		return m != null && m.find() && m.group(1).equals(id) ? new Answer(m.group(2).equals("true"), m.group(4)) : null;
	}

	/** Runs the app until the page gets its answer for id. */
	Answer await(String id) {
		AppRun.await(() -> answer(id) != null, 10000);
		return answer(id);
	}

	/** One call and its answer. */
	Answer call(String service, String action, String args) {
		return await(exec(service, action, args));
	}

	Answer dfh(String action, String args) {
		return call("DFH", action, args);
	}

	/** The activity the page (or a screen it opened) starts next, made and shown. */
	static <T extends Activity> T started(Class<T> cls) {
		return startedController(cls).get();
	}

	static <T extends Activity> ActivityController<T> startedController(Class<T> cls) {
		return startedController(cls, true);
	}

	static <T extends Activity> ActivityController<T> startedController(Class<T> cls, boolean shown) {
		AppRun.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (!cls.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("started " + next.getComponent().getClassName() + ", not " + cls.getName());
		}
		ActivityController<T> a = Robolectric.buildActivity(cls, next);
		if (shown) {
			a.setup();
		} else {
			// a page whose own handler starts an endless animation: that step is left out here
			a.create();
			try {
				for (Field f : cls.getDeclaredFields()) {
					if (android.os.Handler.class.isAssignableFrom(f.getType())) {
						f.setAccessible(true);
						((android.os.Handler) f.get(a.get())).removeCallbacksAndMessages(null);
					}
				}
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
			a.start().resume();
		}
		AppRun.idle(100);
		return a;
	}

	/** What the page's callback received: success or failure, and the message as JSON text. */
	static final class Answer {
		final boolean ok;
		final String message;

		Answer(boolean ok, String message) {
			this.ok = ok;
			this.message = message;
		}

		/** The message as the page's script sees it (a string, a number, a JSONObject...). */
		Object value() {
			try {
				return new JSONTokener(message).nextValue();
			} catch (JSONException e) {
				throw new AssertionError(message, e);
			}
		}

		String str() {
			return String.valueOf(value());
		}

		@Override
		public String toString() {
			return (ok ? "ok " : "fail ") + str();
		}
	}
}
