package com.zalneno.smw.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.zalneno.smw.AppRun;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.utils.SpUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the account tests share: the server, a fresh app process per test, and reading what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountBaseTest {

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/** Each test is a new install: the singletons an earlier test's app left behind are dropped. */
	@Before
	public void freshProcess() throws Exception {
		restartProcess();
		// the accounts database outlives a test in this host: nobody is logged in on a new install
		for (UserModel u; (u = account()) != null; ) {
			AccountsDbAdapter.getInstance(RuntimeEnvironment.getApplication()).setUserActiveStatus(u.getmUserid(), false);
		}
	}

	/** Drops the singletons and caches that live only in memory (proxies, helpers, user model), keeping stored data: as a new process would. */
	static void restartProcess() throws Exception {
		AppRun.newProcess();
	}

	static String code(String mobile) {
		return StubServer.start().lastCode(mobile);
	}

	static UserModel account() {
		return AccountsDbAdapter.getInstance(RuntimeEnvironment.getApplication()).getActiveAccount();
	}

	/** The logged-in account once it is there (the app rewrites it from its request threads). */
	static UserModel awaitAccount() {
		UserModel[] u = {null};
		AppRun.await(() -> (u[0] = account()) != null, 10000);
		return u[0];
	}

	static String ticket() {
		return SpUtils.getStringToSp(RuntimeEnvironment.getApplication(), "current_access_ticket");
	}

	static void type(Activity a, String id, String text) {
		((TextView) view(a, id)).setText(text);
	}

	static void click(Activity a, String id) {
		view(a, id).performClick();
		AppRun.idle(100);
	}

	static String text(Activity a, String id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	/** The text of the latest toast, also of one the app draws with its own view. */
	static String toast() {
		String text = ShadowToast.getTextOfLatestToast();
		android.widget.Toast t = ShadowToast.getLatestToast();
		if (text == null && t != null && t.getView() != null) { // DialogUtil.imgtoast: the text with the points won
			Context c = t.getView().getContext();
			text = ((TextView) t.getView().findViewById(c.getResources().getIdentifier("toast_text", "id", c.getPackageName()))).getText().toString();
		}
		return text;
	}

	/** Runs the looper until the toast shows. */
	static void awaitToast(String text) {
		AppRun.await(() -> text.equals(toast()), 10000);
	}

	/** The texts of the latest dialog. */
	static List<String> dialog() {
		return AppRun.textsOf(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/** The next page the app started of this class (or with this action), skipping others still queued. */
	static Intent started(String classOrAction) {
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			if (classOrAction.equals(i.getAction()) || i.getComponent() != null && classOrAction.equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		throw new AssertionError("nothing started: " + classOrAction);
	}

	/** Clicks the button with the text on the latest dialog. */
	static void clickInDialog(String text) {
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		java.util.ArrayList<View> hits = new java.util.ArrayList<>();
		root.findViewsWithText(hits, text, View.FIND_VIEWS_WITH_TEXT);
		hits.removeIf(v -> !text.equals(((TextView) v).getText().toString()));
		hits.get(0).performClick();
		AppRun.idle(200);
	}

	/** The fragment showing in the activity's fragment_container. */
	static Fragment top(Activity a) {
		return ((FragmentActivity) a).getSupportFragmentManager()
				.findFragmentById(a.getResources().getIdentifier("fragment_container", "id", a.getPackageName()));
	}

	static void awaitTop(Activity a, Class<? extends Fragment> cls) {
		AppRun.await(() -> cls.isInstance(top(a)) && top(a).getView() != null, 10000);
	}

	/** Asks the server directly, as another device or the back office would: {"head":{},"body":body}. */
	static String post(String host, String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + host + path).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		try (OutputStream o = c.getOutputStream()) {
			o.write(("{\"head\":{},\"body\":" + body + "}").getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The avatar the app shows for the user, as uploaded to the server; null while the server has none. */
	static byte[] avatar(String userid) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(com.zalneno.smw.config.ServerConfig.getAvatarUrl() + userid + ".jpg").openConnection();
			try (InputStream in = c.getInputStream()) {
				byte[] b = in.readAllBytes();
				return "image/jpeg".equals(c.getContentType()) ? b : null;
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The view with the id on the page pushed into fragment_container, else anywhere on the activity. */
	static View view(Activity a, String id) {
		Fragment f = top(a);
		View v = f == null || f.getView() == null ? null
				: f.getView().findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
		return v != null ? v : AppRun.view(a, id);
	}

	/** Clicks the clickable view that shows the text (the first one after the heading, once the page has loaded it). */
	static void clickText(Activity a, String heading, String text) {
		AppRun.await(() -> find(a, heading, text) != null, 10000);
		View hit = find(a, heading, text);
		while (!hit.hasOnClickListeners() && hit.getParent() instanceof View) {
			hit = (View) hit.getParent();
		}
		hit.performClick();
		AppRun.idle(200);
	}

	private static View find(Activity a, String heading, String text) {
		List<TextView> shown = new java.util.ArrayList<>();
		collect(a.getWindow().getDecorView(), shown);
		boolean after = heading == null;
		for (TextView v : shown) {
			after |= v.getText().toString().equals(heading);
			if (after && v.getText().toString().equals(text)) {
				return v;
			}
		}
		return null;
	}

	private static void collect(View v, List<TextView> out) {
		if (v instanceof TextView && v.isShown()) {
			out.add((TextView) v);
		}
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			collect(((android.view.ViewGroup) v).getChildAt(i), out);
		}
	}

	/** Logs the seeded user in and starts the app to its main screen, on the 我的 tab. */
	static Activity loggedInOnMine() throws Exception {
		com.zalneno.smw.Accounts.login(com.zalneno.smw.Accounts.PHONE, com.zalneno.smw.Accounts.PASSWORD);
		return onMine();
	}

	/** Starts the app to its main screen, on the 我的 tab. */
	static Activity onMine() throws Exception {
		Activity main = AppRun.launch(com.zalneno.smw.ui.activity.MainActivity.class, 60000);
		android.view.ViewGroup tabs = (android.view.ViewGroup) AppRun.view(main, "llContent");
		AppRun.await(() -> tabs.getChildCount() == 5 && AppRun.textsOf(tabs.getChildAt(4)).contains("我的"), 10000);
		tabs.getChildAt(4).performClick();
		int head = main.getResources().getIdentifier("civHeadPhoto", "id", main.getPackageName());
		AppRun.await(() -> main.findViewById(head) != null && main.findViewById(head).isShown(), 10000);
		return main;
	}

	/** Installs the client app a third-party sign-in goes through. */
	static void install(String pkg) {
		android.content.pm.PackageInfo p = new android.content.pm.PackageInfo();
		p.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
	}

	/** The login page, half a second on: it ignores a QQ/WeChat tap within 0.5 s of the last one (counted from boot). */
	static Activity openLoginSettled() {
		Activity login = com.zalneno.smw.Accounts.openLogin();
		AppRun.idle(600);
		return login;
	}

	/** From the 我的 tab, its title's right button: the settings page. */
	static void openSettings(Activity main) {
		for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			if (f instanceof com.zalneno.smw.ui.fragment.MyselfFragment && f.getView() != null) {
				f.getView().findViewById(main.getResources().getIdentifier("btn_topright", "id", main.getPackageName())).performClick();
			}
		}
		awaitTop(main, com.zalneno.smw.ui.fragment.SettingFragment.class);
	}

	/** Whether the server lets the user log in with this password (as the login page sends it). */
	static boolean serverTakes(String user, String password) throws Exception {
		String sha1 = com.zalneno.smw.utils.SHA1.getDigestOfString(password.getBytes());
		return post("www.site01.example", "/sso/service/CW6030",
				"{\"username\":\"" + user + "\",\"password\":\"" + sha1 + "\"}").contains("\"000000\"");
	}

	/** Clicks the view with the id in the newest window that has it (a popup sheet over the page). */
	static void clickInPopup(Activity a, String id) {
		int res = a.getResources().getIdentifier(id, "id", a.getPackageName());
		View hit = null;
		android.view.WindowManagerGlobal wm = android.view.WindowManagerGlobal.getInstance();
		for (String name : wm.getViewRootNames()) {
			View v = wm.getRootView(name).findViewById(res);
			hit = v != null ? v : hit;
		}
		if (hit == null) {
			throw new AssertionError("no " + id + " on any window");
		}
		hit.performClick();
		AppRun.idle(100);
	}

	private static int pictures;

	/**
	 * Answers the page the app started for a result as the gallery, camera or crop app would: the picture goes to
	 * EXTRA_OUTPUT when one is given, back as the data uri for a pick, back as "data" when return-data is asked.
	 */
	static void answerPicture(Activity a, String action) throws Exception {
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(action, asked.intent.getAction());
		Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(++pictures * 40 % 256, 0, 255)); // each picture taken differs from the last
		Intent result = new Intent();
		Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (Intent.ACTION_GET_CONTENT.equals(action)) {
			out = Uri.fromFile(new File(a.getCacheDir(), "gallery.jpg"));
			result.setData(out);
		}
		if (out != null) {
			new File(out.getPath()).getParentFile().mkdirs();
			try (OutputStream o = new FileOutputStream(out.getPath())) {
				picture.compress(Bitmap.CompressFormat.JPEG, 90, o);
			}
		}
		if (asked.intent.getBooleanExtra("return-data", false)) {
			result.putExtra("data", picture);
		}
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, result);
		AppRun.idle(200);
	}
}
