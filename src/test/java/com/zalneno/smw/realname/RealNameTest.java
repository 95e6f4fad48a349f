/*
 * Robolectric tests drive the ID-card real-name page, RealNameFragment, against the stub server:
 * typing the name and ID number, adding front and back photos, and submitting. addPhoto plays the
 * camera or gallery app, answering the page's activity-for-result with a generated JPEG, either
 * written to the camera's output file or served from a registered content URI. One test reaches
 * the page from the 我的 page; another starts it from a web page's plugin call, where
 * realNameFromPage wires DFHPlugin to the host activity and openRealname builds the
 * RealnameActivity it started. Outcomes are checked on screen and in the server's stored account.
 */
package com.zalneno.smw.realname;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.zalneno.smw.AppRun;
import com.zalneno.smw.plugin.DFHPlugin;
import com.zalneno.smw.ui.activity.RealnameActivity;
import com.zalneno.smw.ui.fragment.MultilTouchImageFragment;
import com.zalneno.smw.ui.fragment.RealNameFragment;
import com.zalneno.smw.ui.widget.photoview.PhotoView;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.concurrent.ExecutorService;

import stubserver.RealnameApi;
import stubserver.StubServer;

import static com.zalneno.smw.realname.Screens.awaitToast;
import static com.zalneno.smw.realname.Screens.top;
import static com.zalneno.smw.realname.Screens.type;
import static com.zalneno.smw.realname.Screens.v;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real name with the ID number and photos (RealNameFragment), from the "我的" page and from a web page's REAL_NAME. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Test
	public void realNameWithTwoPhotosChangesTheUsersLevel() throws Exception {
		// Each test uses a different seeded phone, so the level set by a submit in one test is not
		// seen by another.
		FragmentActivity main = Screens.mine("13900000001");
		Screens.click(main.getWindow().getDecorView(), "去实名认证");
		RealNameFragment page = top(main, RealNameFragment.class);
		type(page, "et_username", "王芳");
		type(page, "et_password", "320302198506120027");
		// Name and number alone leave submit unclickable until both photo slots hold a photo.
		assertFalse(v(page, "btn_commit").isClickable());

		// The front comes from the gallery and the back from the camera, so both return paths are
		// covered; the colours only make the photos differ.
		addPhoto(main, page, "iv_side_one", false, 0x3366cc);
		addPhoto(main, page, "iv_side_two", true, 0xcc6633);
		// The back slot's close button appears once that slot holds a photo.
		assertEquals(View.VISIBLE, v(page, "iv_close2").getVisibility());
		assertTrue(v(page, "btn_commit").isClickable());

		// a filled slot opens the photos full screen; a tap on the photo closes them
		v(page, "iv_side_two").performClick();
		MultilTouchImageFragment viewer = top(main, MultilTouchImageFragment.class);
		// Tapping the second slot opens the viewer on the second of two photos, hence 2/2.
		assertEquals("2/2", Screens.text(viewer, "tv_toptitle"));
		ViewPager pager = (ViewPager) v(viewer, "vp");
		assertEquals(2, pager.getAdapter().getCount());
		// Only the pages the pager has built as children are checked, not every adapter position.
		for (int i = 0; i < pager.getChildCount(); i++) {
			assertNotNull(((PhotoView) pager.getChildAt(i)).getDrawable());
		}
		// Sends a touch down and up through the private tap, then refetches the page once the
		// viewer has gone.
		tap(pager.getChildAt(0));
		page = top(main, RealNameFragment.class);

		// remove the back side and take it again; the agreement box switches submit off and on
		v(page, "iv_close2").performClick();
		// Removing the photo hides its close button and makes submit unclickable again.
		assertEquals(View.INVISIBLE, v(page, "iv_close2").getVisibility());
		assertFalse(v(page, "btn_commit").isClickable());
		addPhoto(main, page, "iv_side_two", false, 0x999999);
		// Unticking the agreement turns submit off even with every field filled; ticking it again
		// turns it back on.
		v(page, "ivAgreement").performClick();
		assertFalse(v(page, "btn_commit").isClickable());
		v(page, "ivAgreement").performClick();
		assertTrue(v(page, "btn_commit").isClickable());

		v(page, "btn_commit").performClick();
		RealNameFragment submitted = page;
		// The page leaving is the sign the submit finished; up to ten seconds are allowed for the
		// upload and the answer.
		AppRun.await(() -> !submitted.isAdded(), 10000);
		JsonObject held = account("13900000001");
		// 0201 is the level held after a photo submit, unlike the 02 set by the SMS and
		// citizen-card flows.
		assertEquals("0201", held.get("level").getAsString());
		assertEquals("王芳", held.get("name").getAsString());
		assertEquals("320302198506120027", held.get("idcardcode").getAsString());
		// the "我的" page now shows the pending verification instead of the link
		assertNull(Screens.find(main.getWindow().getDecorView(), "去实名认证"));
	}

	@Test
	public void realNameFromAWebPageAnswersItsCallback() throws Exception {
		FragmentActivity main = Screens.mine("13900000004");
		// The plugin call comes first so that its request starts the activity openRealname then
		// picks up.
		CallbackContext done = realNameFromPage(main);
		RealnameActivity activity = openRealname(main);
		RealNameFragment page = top(activity, RealNameFragment.class);
		type(page, "et_username", "孙丽");
		type(page, "et_password", "32030219920202003X");
		addPhoto(activity, page, "iv_side_one", true, 0x112233);
		addPhoto(activity, page, "iv_side_two", false, 0x445566);
		v(page, "btn_commit").performClick();
		// The callback is answered only once the submit completes; its message is the string
		// 000000 in JSON form, hence the quotes.
		AppRun.await(() -> done.getLastResult() != null, 10000);
		assertEquals("\"000000\"", done.getLastResult().getMessage());
		assertTrue(activity.isFinishing());
		assertEquals("0201", account("13900000004").get("level").getAsString());
	}

	@Test
	public void submitChecksNameIdNumberPhotosAndTheServersAnswer() throws Exception {
		FragmentActivity main = Screens.mine("13900000005");
		Screens.click(main.getWindow().getDecorView(), "去实名认证");
		RealNameFragment page = top(main, RealNameFragment.class);
		View commit = v(page, "btn_commit");
		// ticking the agreement again lets submit be tapped whatever is missing
		v(page, "ivAgreement").performClick();
		v(page, "ivAgreement").performClick();
		commit.performClick();
		awaitToast("请输入您的真实姓名");
		type(page, "et_username", "周强");
		commit.performClick();
		awaitToast("请输入您的身份证号码");
		type(page, "et_password", "320302198506120028");
		commit.performClick();
		awaitToast("身份证号格式不正确");
		// Ends in a lower-case x and is accepted, as the next message asks for photos.
		type(page, "et_password", "32030219900101002x");
		addPhoto(main, page, "iv_side_one", false, 0x123456);
		commit.performClick();
		awaitToast("请上传您的身份证正/反面照片");
		// the number is already verified for another account (the seeded 13900000006)
		addPhoto(main, page, "iv_side_two", true, 0x654321);
		type(page, "et_password", "320302198808080016");
		commit.performClick();
		awaitToast("此身份证号已被实名认证过，请选择其他身份证。");
		// The refused number leaves this account at level 01.
		assertEquals("01", account("13900000005").get("level").getAsString());
	}

	private static JsonObject account(String phone) {
		return RealnameApi.account(StubServer.start(), phone);
	}

	/** Fills a photo slot: tap it, choose the camera or the gallery, and hand a photo back as that app would. */
	public static void addPhoto(FragmentActivity a, RealNameFragment page, String slot, boolean camera, int rgb) throws Exception {
		// Tapping a slot shows a popup with camera and gallery buttons; the application's latest
		// popup is the one just shown.
		v(page, slot).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The button ids are looked up by name, so a renamed id leaves choice null and fails on
		// the click.
		View choice = popup.getContentView().findViewById(a.getResources().getIdentifier(camera ? "capture_pic_bt" : "select_pic_bt",
				"id", a.getPackageName()));
		choice.performClick();
		// Takes the request the page made, which must be for a result so receiveResult below can
		// answer it.
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		Intent result;
		// For the camera the photo is written to the file named in EXTRA_OUTPUT and the result
		// intent is null, leaving the page to read the file it asked for.
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
			Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			Screens.photo(new File(out.getPath()), rgb);
			result = null;
		} else {
			assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
			File file = Screens.photo(File.createTempFile("gallery", ".jpg"), rgb);
			Uri uri = Uri.parse("content://media/external/images/media/" + Math.abs(rgb));
			// The content resolver serves that URI from the temp JPEG, opening a new stream each
			// time it is asked.
			shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> {
				try {
					return new FileInputStream(file);
				} catch (FileNotFoundException e) {
					throw new IllegalStateException(e);
				}
			});
			result = new Intent().setData(uri);
		}
		// Returns RESULT_OK for the same intent; the idle after it gives the page time to load the
		// photo.
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, result);
		AppRun.idle(100);
		// The slot name picks its close button: a name ending in one gives iv_close1, two gives
		// iv_close2, anything else iv_close3.
		String close = "iv_close" + (slot.endsWith("one") ? 1 : slot.endsWith("two") ? 2 : 3);
		assertEquals(slot + " holds a photo", View.VISIBLE, v(page, close).getVisibility());
	}

	private static void tap(View view) {
		// Down and up share the down time and the point (10,10), with the up 50 ms later, so they
		// read as a tap.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		AppRun.idle(500);
	}

	/** A web page in the app calls DFH.REAL_NAME; returns the page's callback. */
	private static CallbackContext realNameFromPage(FragmentActivity host) throws Exception {
		// The plugin gets a minimal CordovaInterface whose startActivityForResult goes through the
		// host, so the started RealnameActivity is recorded on the host.
		DFHPlugin plugin = new DFHPlugin();
		plugin.initialize(new CordovaInterface() {
			@Override
			public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
				host.startActivityForResult(intent, requestCode);
			}

			@Override
			public void setActivityResultCallback(CordovaPlugin p) {
			}

			@Override
			public Activity getActivity() {
				return host;
			}

			@Override
			public Object onMessage(String id, Object data) {
				return null;
			}

			@Override
			public ExecutorService getThreadPool() {
				return null;
			}
		}, null);
		CallbackContext callback = new CallbackContext("DFH" + System.nanoTime(), null);
		// execute returns false and leaves the callback unanswered; the answer arrives only when
		// the real-name flow ends.
		assertFalse(plugin.execute("REAL_NAME", new CordovaArgs(new JSONArray()), callback));
		assertNull(callback.getLastResult());
		return callback;
	}

	private static RealnameActivity openRealname(FragmentActivity host) {
		Intent[] started = new Intent[1];
		// The started activity may be recorded on the application or on the host, so both are
		// polled until either yields an intent.
		AppRun.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				|| (started[0] = shadowOf(host).getNextStartedActivity()) != null, 10000);
		assertEquals(RealnameActivity.class.getName(), started[0].getComponent().getClassName());
		// Built from the recorded intent so the activity gets whatever extras the plugin put in
		// it.
		return Robolectric.buildActivity(RealnameActivity.class, started[0]).setup().get();
	}
}
