/*
 * Exercises the DFH plugin's actions as a service page calls them, against a stub server started
 * once for the class, with a fresh process before each test. Most checks send an action through
 * page.dfh and compare the answer's text; actions that open a screen are sent with exec, the
 * screen is driven, and the answer is then awaited by call id. Login state comes from
 * Accounts.login and WebPage.signOut, and several answers change with it: favourites, the current
 * user, the access ticket and the real-name check. Started screens are read from Robolectric's
 * record of started activities and shown toasts.
 */
package com.zalneno.smw.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalneno.smw.Accounts;
import com.zalneno.smw.AppRun;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.ui.activity.AuthorizationActivity;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.RealnameActivity;
import com.zalneno.smw.ui.activity.ShareActivity;
import com.zalneno.smw.ui.activity.VoiceInfoArticleCommentPullListActivity;
import com.zalneno.smw.utils.Algorithm3DES;
import com.zalneno.smw.utils.SpUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Collections;

import javax.imageio.ImageIO;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The DFH plugin's actions as a service page calls them. */
@RunWith(RobolectricTestRunner.class)
public class DFHPluginTest {
	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Before
	public void freshProcess() {
		WebPage.freshProcess();
	}

	/**
	 * The one service id used by the favourites checks.
	 */
	private static final String S01 = "[{\"serviceid\":\"s01\"}]";

	@Test
	public void favouritesAreAddedCheckedAndRemovedOnTheServer() {
		WebPage page = WebPage.open();
		// no user: the server refuses the ticket
		assertEquals("{\"status\":\"999999\"}", page.dfh("IS_FAVORITE", S01).message);
		assertEquals("\"999999\"", page.dfh("ADD_FAVORITE", S01).message);

		Accounts.login(Accounts.PHONE, Accounts.PASSWORD);
		assertEquals("{\"status\":\"000000\",\"result\":\"false\"}", page.dfh("IS_FAVORITE", S01).message);
		assertEquals("\"000000\"", page.dfh("ADD_FAVORITE", S01).message);
		// An unknown service id is refused even when signed in, and leaves s01 as it was.
		assertEquals("\"999999\"", page.dfh("ADD_FAVORITE", "[{\"serviceid\":\"no-such\"}]").message);
		assertEquals("{\"status\":\"000000\",\"result\":\"true\"}", page.dfh("IS_FAVORITE", S01).message);
		assertEquals("\"000000\"", page.dfh("REMOVE_FAVORITE", S01).message);
		assertEquals("{\"status\":\"000000\",\"result\":\"false\"}", page.dfh("IS_FAVORITE", S01).message);
	}

	@Test
	public void currentUserIsHandedOutOnlyWithTheUsersConsent() throws Exception {
		WebPage page = WebPage.open();
		// An app key with level 2, the level that hands out the nickname and mobile number as well
		// as the user id.
		String gjj = "[{\"appkey\":\"xzgjj2016\",\"level\":\"2\"}]";
		// the user's ids only when there is one; asked only to check, the page is told there is none
		assertEquals("fail Not logined!", page.dfh("DESUSERINFO", "[{\"isLogin\":\"0\"}]").toString());
		// no user: the login page opens; leaving it unlogged fails the call
		String id = page.exec("DFH", "GET_CURRENT_USER", gjj);
		ActivityController<LoginActivity> login = WebPage.startedController(LoginActivity.class);
		login.get().finish();
		login.pause().stop().destroy();
		// Finishing and destroying the login page without signing in makes the pending call fail
		// with "login canceled".
		assertEquals("fail login canceled", page.await(id).toString());

		// first time: the user is asked, and refuses
		Accounts.login(Accounts.PHONE, Accounts.PASSWORD);
		id = page.exec("DFH", "GET_CURRENT_USER", gjj);
		AuthorizationActivity auth = WebPage.started(AuthorizationActivity.class);
		// The consent screen must show the text naming the requesting service.
		assertTrue(AppRun.texts(auth).contains("本服务将由xzgjj提供"));
		// inject_btn refuses consent, which answers fail 701.
		AppRun.view(auth, "inject_btn").performClick();
		assertEquals("fail 701", page.await(id).toString());

		// no user: the user logs in on the page it opened, is asked, and grants it
		WebPage.signOut();
		// Triple DES in ECB mode with a fixed key always gives the same ciphertext for the same
		// text, so the expected answer is computed here and compared as a string.
		String expected = Algorithm3DES.encryptThreeDESECB(
				"{\"userid\":\"xz10001\",\"nickname\":\"徐州市民\",\"mobilenum\":\"13800000000\"}");
		id = page.exec("DFH", "GET_CURRENT_USER", gjj);
		// The login page opened by the call is used to sign in; the consent screen then follows
		// and is accepted.
		Accounts.login(WebPage.started(LoginActivity.class), Accounts.PHONE, Accounts.PASSWORD);
		AppRun.view(WebPage.started(AuthorizationActivity.class), "accept_btn").performClick();
		assertEquals(expected, page.await(id).str());
		// DESUSERINFO carries userid and mobilenum but no nickname.
		assertEquals(Algorithm3DES.encryptThreeDESECB("{\"userid\":\"xz10001\",\"mobilenum\":\"13800000000\"}"),
				page.dfh("DESUSERINFO", "[{\"isLogin\":\"0\"}]").str());
		// then without asking
		assertEquals(expected, page.dfh("GET_CURRENT_USER", gjj).str());
		// level 0: the user id alone
		assertEquals(Algorithm3DES.encryptThreeDESECB("{\"userid\":\"xz10001\"}"),
				page.dfh("GET_CURRENT_USER", "[{\"appkey\":\"xzbus2016\",\"level\":\"0\"}]").str());
		// an app asking level 1 of an app registered for 2, and an unknown app
		assertEquals("fail 700", page.dfh("GET_CURRENT_USER", "[{\"appkey\":\"xzgjj2016\",\"level\":\"1\"}]").toString());
		// Asking a level other than the one an app key is registered for gives 700; an unknown app
		// key gives 404.
		assertEquals("fail 404", page.dfh("GET_CURRENT_USER", "[{\"appkey\":\"nope\",\"level\":\"1\"}]").toString());
		// no user, level 0: the login page the call opened closes once the user logs in on it
		WebPage.signOut();
		id = page.exec("DFH", "GET_CURRENT_USER", "[{\"appkey\":\"xzbus2016\",\"level\":\"0\"}]");
		LoginActivity loginPage = WebPage.started(LoginActivity.class);
		Accounts.login(loginPage, Accounts.PHONE, Accounts.PASSWORD);
		assertEquals(Algorithm3DES.encryptThreeDESECB("{\"userid\":\"xz10001\"}"), page.await(id).str());
		// After the login the call returns the level-0 answer, and the login page it opened
		// finishes by itself.
		assertTrue(loginPage.isFinishing());
	}

	@Test
	public void loginByTicketLogoutAndRealName() {
		WebPage page = WebPage.open();
		// Before any login REAL_NAME answers 555555 without opening a page.
		assertEquals("555555", page.dfh("REAL_NAME", "[]").str());
		assertEquals("fail 没有拿到对应票据", page.dfh("LOGIN_BY_ACCESSTICKET", "[{\"accessTicket\":\"\"}]").toString());
		// An empty ticket fails before any server call; an unknown ticket fails with the server's
		// code 900902, and no account becomes active.
		assertEquals("fail 登录失败：900902", page.dfh("LOGIN_BY_ACCESSTICKET", "[{\"accessTicket\":\"AT0000\"}]").toString());
		assertNull(AccountsDbAdapter.getInstance(page.activity).getActiveAccount());

		// a ticket the server issued signs the user in
		Accounts.login(Accounts.PHONE, Accounts.PASSWORD);
		// The login stores the ticket the server issued under this key; after signing out, handing
		// it back signs the same user in, and the stored ticket stays the same.
		String ticket = SpUtils.getStringToSp(page.activity, "current_access_ticket");
		WebPage.signOut();
		assertEquals("登录成功", page.dfh("LOGIN_BY_ACCESSTICKET", "[{\"accessTicket\":\"" + ticket + "\"}]").str());
		assertEquals("13800000000", AccountsDbAdapter.getInstance(page.activity).getActiveAccount().getmMobileNum());
		assertEquals(ticket, SpUtils.getStringToSp(page.activity, "current_access_ticket"));

		// not yet verified: the real-name page opens; leaving it answers "999999"
		String id = page.exec("DFH", "REAL_NAME", "[]");
		RealnameActivity realname = WebPage.started(RealnameActivity.class);
		// Leaving the real-name page with the back key answers 999999 and closes that page.
		realname.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("999999", page.await(id).str());
		assertTrue(realname.isFinishing());

		assertEquals("OK", page.dfh("LOGIN_OUT", "[]").str());
		// LOGIN_OUT answers OK and finishes the page.
		assertTrue(page.activity.isFinishing());
	}

	@Test
	public void shareCommentSearchAndPoint() {
		WebPage page = WebPage.open();
		page.exec("DFH", "SHARED_CONTENT", "[{\"title\":\"公积金\",\"url\":\"http://h5.site01.example/a\",\"content\":\"查余额\",\"image\":\"\"}]");
		// SHARED_CONTENT starts ShareActivity with title, url and content as extras; the empty
		// image is not checked.
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("公积金", share.getStringExtra("title"));
		assertEquals("http://h5.site01.example/a", share.getStringExtra("url"));
		assertEquals("查余额", share.getStringExtra("content"));

		page.exec("DFH", "TO_COMMENT", "[{\"articleid\":\"1001\"}]");
		Intent comment = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VoiceInfoArticleCommentPullListActivity.class.getName(), comment.getComponent().getClassName());
		// The page's articleid arrives under the extra key articleId.
		assertEquals("1001", comment.getStringExtra("articleId"));

		page.exec("DFH", "SHOW_POINT", "[{\"msg\":\"签到成功\",\"point\":\"5\"}]");
		// The point toast has a view of its own, so its text is read from that view's texts.
		assertTrue(AppRun.textsOf(ShadowToast.getLatestToast().getView()).contains("签到成功"));

		// search opens with the page's words and shows the server's results
		page.exec("DFH", "TO_SEARCH", "[{\"content\":\"公积金\"}]");
		// TO_SEARCH opens LoginActivity with the page's words; the server's results load later, so
		// the test waits up to 10000 ms for one of them to show.
		LoginActivity search = WebPage.started(LoginActivity.class);
		AppRun.await(() -> AppRun.texts(search).contains("公积金查询"), 10000);
		assertTrue(AppRun.texts(search).contains("公积金"));
	}

	@Test
	public void httpHeadAndNoticesKeptForTheUser() throws Exception {
		// Signed in before the page opens, so the head and the notices belong to this user.
		Accounts.login(Accounts.PHONE, Accounts.PASSWORD);
		WebPage page = WebPage.open();
		JSONObject head = (JSONObject) page.dfh("GET_HTTP_HEAD", "[]").value();
		assertEquals(AppConfig.appkey, head.getString("appkey"));
		assertEquals("2.0", head.getString("version"));

		String insert = "[{\"fieldlist\":\"title,content,publish_time\",\"values\":\"%s\"}]";
		// fieldlist and values are comma-separated lists; a values string with one item against
		// three fields is refused with false.
		assertEquals("true", page.dfh("INSERT_NOTICE", String.format(insert, "停水通知,明日停水,2017-05-01")).str());
		assertEquals("true", page.dfh("INSERT_NOTICE", String.format(insert, "停电通知,周末停电,2017-05-02")).str());
		assertEquals("false", page.dfh("INSERT_NOTICE", String.format(insert, "只有标题")).str());
		assertEquals("true", page.dfh("UPDATE_NOTICE",
				"[{\"where\":\"title=?\",\"selectionArgs\":\"停水通知\",\"fieldlist\":\"read\",\"values\":\"1\"}]").str());
		// A delete that matches a row answers true; repeating it matches none and answers false.
		assertEquals("true", page.dfh("DELETE_NOTICE", "[{\"where\":\"title=?\",\"selectionArgs\":\"停电通知\"}]").str());
		assertEquals("false", page.dfh("DELETE_NOTICE", "[{\"where\":\"title=?\",\"selectionArgs\":\"停电通知\"}]").str());

		// publish_time is compared as text: "2017-05-01" sorts after "2017" because it starts with
		// it and is longer, so the one row left qualifies, and its read column is 1 from the
		// update.
		JSONArray rows = new JSONArray(page.dfh("QUERY_NOTICE",
				"[{\"projection\":\"title,content,read\",\"where\":\"publish_time>?\",\"selectionArgs\":\"2017\",\"sortOrder\":\"\"}]").str());
		assertEquals(1, rows.length());
		assertEquals("停水通知", rows.getJSONObject(0).getString("title"));
		assertEquals("明日停水", rows.getJSONObject(0).getString("content"));
		assertEquals(1, rows.getJSONObject(0).getInt("read"));
	}

	@Test
	public void wifiListConnectAndDisconnect() throws Exception {
		WebPage page = WebPage.open();
		WifiManager wifi = (WifiManager) page.activity.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		// With Wi-Fi off the list fails with 700.
		assertEquals("fail 700", page.dfh("GET_WIFI_LIST", "[]").toString());

		wifi.setWifiEnabled(true);
		ScanResult ap = new ScanResult();
		ap.SSID = "XZ-Free";
		ap.level = -50;
		// The Wi-Fi shadow returns this one access point as the scan result.
		shadowOf(wifi).setScanResults(Collections.singletonList(ap));
		JSONObject first = new JSONArray(page.dfh("GET_WIFI_LIST", "[]").str()).getJSONObject(0);
		assertEquals("XZ-Free", first.getString("SSID"));
		assertEquals(-50, first.getInt("level"));

		assertEquals("success", page.dfh("CONNECT_WIFI", "[{\"ssid\":\"XZ-Free\",\"pass\":\"\"}]").str());
		// The configured SSID is held in double quotes, the platform's form for a text SSID.
		assertEquals("\"XZ-Free\"", wifi.getConfiguredNetworks().get(0).SSID);
		// this host's Wi-Fi service has no disconnect of its own: the page hears how it went
		String dis = page.dfh("DIS_CONNECT", "[]").str();
		assertTrue(dis, dis.equals("success") || dis.equals("failed"));
	}

	@Test
	public void qrSpeechAppsEventsInfoAndClose() throws Exception {
		WebPage page = WebPage.open();
		BitMatrix code = new QRCodeWriter().encode("XZPAY:0001", BarcodeFormat.QR_CODE, 200, 200);
		// A real QR code picture is read; an all-white 200 by 200 picture and text that is no data
		// URL both give ERROR, and an empty argument gives INVALID_ACTION.
		assertTrue(page.dfh("readQRWithPay", "[\"" + picture(code) + "\"]").ok);
		assertEquals("fail ERROR", page.dfh("readQRWithPay", "[\"" + picture(new BitMatrix(200)) + "\"]").toString());
		assertEquals("fail ERROR", page.dfh("readQRWithPay", "[\"XZPAY:0001\"]").toString());
		assertEquals("fail INVALID_ACTION", page.dfh("readQRWithPay", "[\"\"]").toString());

		// Sets the text START_IFKY is expected to return; it is cleared in finally so later tests
		// never see it.
		System.setProperty("stub.speech.text", "公积金");
		try {
			assertEquals("公积金", page.dfh("START_IFKY", "[]").str());
		} finally {
			System.clearProperty("stub.speech.text");
		}

		// an app opened by its link; one not installed: its download page instead
		page.exec("DFH", "openordownloadapp", "[{\"openUrl\":\"xzbus://home\",\"downloadUrl\":\"http://h5.site01.example/bus.apk\"}]");
		// A link with a scheme is started as the intent's data.
		assertEquals("xzbus://home", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		page.exec("DFH", "openordownloadapp", "[{\"openUrl\":\"com.example.xzbus\",\"downloadUrl\":\"http://h5.site01.example/bus.apk\"}]");
		// The package name of an app that is not installed makes the call start its download URL
		// instead.
		assertEquals("http://h5.site01.example/bus.apk", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		// statistics and logs are taken without an answer
		for (String action : new String[] {"ON_EVENT", "ON_PAGEVIEWS", "DFH_LOG"}) {
			String id = page.exec("DFH", action, "[{\"eventid\":\"e1\",\"serviceid\":\"s01\",\"content\":\"log\"}]");
			// These actions send nothing back; idling 100 ms gives a late answer time to arrive
			// before asserting that none came.
			AppRun.idle(100);
			assertNull(action, page.answer(id));
		}

		JSONObject info = (JSONObject) page.dfh("ALL_INFO", "[]").value();
		// optBoolean defaults to true, so a missing logined key also fails this check.
		assertFalse(info.optBoolean("logined", true));
		assertEquals(AppConfig.APP_ID, info.optString("appid"));

		page.exec("DFH", "CLOSE_WINDOW", "[{\"url\":\"http://h5.site01.example/done\"}]");
		assertTrue(page.activity.isFinishing());
		// CLOSE_WINDOW finishes with RESULT_OK and passes the page's url back in the result
		// intent.
		assertEquals(Activity.RESULT_OK, shadowOf(page.activity).getResultCode());
		assertEquals("http://h5.site01.example/done", shadowOf(page.activity).getResultIntent().getStringExtra("url"));
	}

	/** A PNG of the matrix (black where set) as a data: URL, as a page hands a picture in. */
	private static String picture(BitMatrix m) throws IOException {
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < m.getWidth(); x++) {
			for (int y = 0; y < m.getHeight(); y++) {
				// 0 is black and 0xFFFFFF white, so set modules come out dark on a light ground.
				img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		// The PNG bytes are base64-encoded behind a data URL prefix.
		return "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray());
	}
}
