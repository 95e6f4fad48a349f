package com.zalneno.smw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start: starts the launcher activity as the launcher intent would, then runs the
 * main looper (and lets the app's background requests finish) while the app starts one activity after
 * another, until an activity of the wanted class is showing. A guide page is passed with its own button.
 */
public final class AppRun {
	private static final java.util.Map<Activity, ActivityController<?>> controllers = new java.util.HashMap<>();
	private static final java.util.Set<Object> answered = new java.util.HashSet<>();

	private AppRun() {
	}

	public static Activity launch(Class<? extends Activity> target, long timeoutMillis) throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		Activity current = start(launch);
		return runUntil(current, target, timeoutMillis);
	}

	/** Runs the looper, following the activities the app starts, until one of {@code target} shows. */
	public static Activity runUntil(Activity current, Class<? extends Activity> target, long timeoutMillis) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			idle(100);
			allowPermissions(current);
			ShadowActivity.IntentForResult forResult = shadowOf(current).getNextStartedActivityForResult();
			Intent next = forResult != null ? forResult.intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				Activity caller = current;
				current = start(next);
				if (forResult != null) {
					current = passGuide(caller, current, forResult);
				}
			}
			if (target.isInstance(current) && !current.isFinishing()) {
				return current;
			}
		}
		throw new AssertionError("did not reach " + target.getSimpleName() + "; showing " + current.getClass().getName());
	}

	private static Activity start(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/**
	 * The fragment as the system makes it again when its screen is recreated (turned, or its process restored): a
	 * new one by its empty constructor, from the state the old one saved, in its place.
	 */
	public static android.support.v4.app.Fragment remade(android.support.v4.app.Fragment fragment) {
		android.support.v4.app.FragmentManager fm = fragment.getFragmentManager();
		android.support.v4.app.Fragment.SavedState state = fm.saveFragmentInstanceState(fragment);
		android.support.v4.app.Fragment again = android.support.v4.app.Fragment.instantiate(fragment.getActivity(), fragment.getClass().getName());
		again.setInitialSavedState(state);
		fm.beginTransaction().replace(fragment.getId(), again).commitNow();
		idle(100);
		return again;
	}

	/** The system's hold on an activity the app started: to stop and restart it. */
	public static ActivityController<?> controller(Activity activity) {
		return controllers.get(activity);
	}

	/** A permission request is answered as a user who taps "allow". */
	private static void allowPermissions(Activity activity) {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		if (request != null && answered.add(request)) {
			shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
			int[] results = new int[request.requestedPermissions.length];
			activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		}
	}

	/** A page started for a result (the guide): tap its "go" button as a user would, and hand the result back. */
	private static Activity passGuide(Activity caller, Activity page, ShadowActivity.IntentForResult forResult) {
		int goId = page.getResources().getIdentifier("btnGo", "id", page.getPackageName());
		View go = goId == 0 ? null : page.findViewById(goId);
		if (go == null) {
			return page;
		}
		go.performClick();
		idle(100);
		ShadowActivity shadow = shadowOf(page);
		shadowOf(caller).receiveResult(forResult.intent, shadow.getResultCode(), shadow.getResultIntent());
		return caller;
	}

	/**
	 * A new start of the app process: the singletons an earlier test's app left in memory (holding its
	 * dead context or database) are dropped, keeping what is stored. One JVM runs all tests here.
	 */
	public static void newProcess() {
		String[] singletons = {"smw.proxy.AccessTicketProxy", "smw.proxy.UserProxy", "smw.proxy.PointProxy",
				"smw.proxy.ServiceProxy", "smw.proxy.PublicServiceProxy", "smw.proxy.VoiceProxy", "smw.proxy.QuestionProxy",
				"smw.proxy.XuzhouProxy", "smw.proxy.PayProxy", "smw.db.AccountsDBHelper", "smw.db.AreaDBOpenHelper",
				"smw.dbadapter.AccountsDbAdapter", "smw.dbadapter.CityListDbAdapter", "smw.dao.AreaTableDao",
				"smw.ui.activity.ChannelManager", "smw.service.module.UserModelHolder", "smw.listener.CallbackManager",
				"smw.utils.SharedCommon", "smw.utils.ImageViewDisplayer", "smw.utils.NotificationUtil", "hce.common.UserSession"};
		try {
			for (String name : singletons) {
				Class<?> c = Class.forName("com.zalneno." + name);
				for (java.lang.reflect.Field f : c.getDeclaredFields()) {
					if (f.getType() == c && java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !java.lang.reflect.Modifier.isFinal(f.getModifiers())) {
						f.setAccessible(true);
						f.set(null, null);
					}
				}
			}
			com.zalneno.smw.ui.activity.LoginActivity.callback = null;
			com.zalneno.smw.ui.activity.PayActivity.key = null;
			com.zalneno.smw.ui.activity.PayActivity.instance = null;
			// the weather screen is handed out again while the old app's fragments still hold it
			org.robolectric.util.ReflectionHelpers.setStaticField(com.zalneno.smw.ui.fragment.WeatherFragment.class, "instance", null);
			// ButterKnife's tap guard is re-armed by a runnable on the old app's looper, which may not have run
			org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
			// FileProvider keeps each authority's roots, which lie in the old app's storage folder
			((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets background work post its results, then runs the main looper for the given time. */
	public static void idle(long millis) {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	/** Runs the looper until the condition holds; fails after the timeout. */
	public static void await(java.util.function.BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in " + timeoutMillis + " ms");
			}
			idle(100);
		}
	}

	/** The view with the given id name on the activity's screen. */
	public static View view(Activity activity, String idName) {
		View view = activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
		if (view == null) {
			throw new AssertionError("no view " + idName + " on " + activity.getClass().getSimpleName());
		}
		return view;
	}

	/** The texts of the shown text views on the activity's screen, in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	public static List<String> textsOf(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
