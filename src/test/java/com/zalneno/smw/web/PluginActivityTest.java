/*
 * Runs PluginActivity under Robolectric against a stub server that the whole class shares, and
 * each test starts in a fresh process with no user signed in. Intent extras decide whether the
 * title bar and top-right menu show and which items the menu lists. menu() picks an item by its
 * text, and next() takes what the app started from Robolectric's queue. The last test reaches a
 * web page hosted in a MainActivity tab instead.
 */
package com.zalneno.smw.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.zalneno.smw.Accounts;
import com.zalneno.smw.AppRun;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.ServiceCommentPullListActivity;
import com.zalneno.smw.ui.activity.ShareActivity;
import com.zalneno.smw.utils.SpUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A service page opened in PluginActivity: its title bar, back, and the menu its extras give it. */
@RunWith(RobolectricTestRunner.class)
public class PluginActivityTest {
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
		// Each test must sign in itself: the first one does, and the second relies on nobody being
		// signed in.
		WebPage.freshProcess();
	}

	/**
	 * These extras enable the menu items: serviceid backs favourite and comment, the shared_
	 * values fill the share screen, and service_provider with service_tel make the contact item.
	 */
	private static Intent service() {
		Intent i = WebPage.intent(WebPage.URL, "公积金查询");
		i.putExtra("serviceid", "s01");
		i.putExtra("shared_tag", true);
		i.putExtra("shared_url", WebPage.URL);
		i.putExtra("shared_content", "个人公积金账户余额及缴存明细");
		i.putExtra("service_tel", "12329");
		i.putExtra("service_provider", "公积金中心");
		return i;
	}

	/** Opens the top-right menu and picks the item with this text. */
	private static void menu(WebPage page, String item) {
		AppRun.view(page.activity, "btn_topright").performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		List<CharSequence> items = Arrays.asList(shadowOf(menu).getItems());
		assertTrue(items + " has " + item, items.contains(item));
		// The dialog is clicked by position in the shown list, so hidden items shift the rest; the
		// idle lets the app act before the caller checks.
		shadowOf(menu).clickOnItem(items.indexOf(item));
		AppRun.idle(100);
	}

	/**
	 * Each call takes the intent off the queue, so successive calls give successive starts, and
	 * null once none is left.
	 */
	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void servicePageWithTitleBackAndMenu() {
		Accounts.login(Accounts.PHONE, Accounts.PASSWORD);
		WebPage page = WebPage.open(service());
		assertEquals(WebPage.URL, shadowOf(page.view).getLastLoadedUrl());
		assertTrue(page.view.getSettings().getUserAgentString().contains("; dfhapp/"));
		assertEquals(View.VISIBLE, page.activity.llTitlebar.getVisibility());
		assertEquals("公积金查询", page.activity.tvTitle.getText().toString());

		menu(page, "收藏");
		AppRun.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// Asks the page bridge whether s01 is a favourite right after adding it.
		assertEquals("true", ((org.json.JSONObject) page.dfh("IS_FAVORITE", "[{\"serviceid\":\"s01\"}]").value()).optString("result"));
		menu(page, "取消收藏");
		AppRun.await(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()), 10000);

		menu(page, "分享");
		Intent share = next();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("公积金查询", share.getStringExtra("title"));
		assertEquals(WebPage.URL, share.getStringExtra("url"));
		assertEquals("个人公积金账户余额及缴存明细", share.getStringExtra("content"));

		menu(page, "评价");
		Intent comment = next();
		assertEquals(ServiceCommentPullListActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("s01", comment.getStringExtra("articleId"));

		// The label is 联系 plus service_provider, and picking it starts a dial intent for
		// service_tel.
		menu(page, "联系公积金中心");
		assertEquals("tel:12329", next().getDataString());

		AppRun.view(page.activity, "btn_topleft").performClick();
		assertTrue(page.activity.isFinishing());
	}

	@Test
	public void extrasHideTheBarAndMenuAndGuardTheActions() {
		Intent bare = WebPage.intent(WebPage.URL, "办事指南");
		bare.putExtra("is_hide_titlebar", true);
		WebPage page = WebPage.open(bare);
		assertEquals(View.GONE, page.activity.llTitlebar.getVisibility());
		assertEquals(View.GONE, AppRun.view(page.activity, "btn_topright").getVisibility());

		Intent noRight = service();
		noRight.putExtra("is_hide_right", true);
		assertEquals(View.GONE, AppRun.view(WebPage.open(noRight).activity, "btn_topright").getVisibility());

		// not signed in: a favourite asks for the login first
		Intent mine = service();
		// Without comment the menu has three items in this order, so index 1 below is 收藏, which
		// opens the login screen while nobody is signed in.
		mine.putExtra("is_hide_comment", true);
		page = WebPage.open(mine);
		AppRun.view(page.activity, "btn_topright").performClick();
		List<CharSequence> items = Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
		assertEquals(Arrays.asList("分享", "收藏", "联系公积金中心"), items);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

		// a service without an address closes at once
		Activity empty = WebPage.open(WebPage.intent("", "空")).activity;
		assertTrue(empty.isFinishing());
		assertEquals("页面地址为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void h5ChannelTabHostsItsPageWithThePlugins() throws Exception {
		// a city whose second tab is an H5 channel
		SpUtils.putValueToSp(RuntimeEnvironment.getApplication(), "selected_city_code", "321300");
		MainActivity main = (MainActivity) AppRun.launch(MainActivity.class, 60000);
		View tab = tab(main.getWindow().getDecorView(), "便民");
		tab.performClick();
		AppRun.idle(500);
		// MainActivity is not a PluginActivity, so page.activity is null and only the web view is
		// used.
		WebPage page = new WebPage(main);
		assertEquals("http://h5.site07.example/sq/bianmin/index.html", shadowOf(page.view).getLastLoadedUrl());
		assertEquals(View.VISIBLE, AppRun.view(main, "web_content").getVisibility());
		// The plugins answer in this host too: the header object carries version 2.0, and
		// jumptonative answers OK.
		org.json.JSONObject head = (org.json.JSONObject) page.dfh("GET_HTTP_HEAD", "[]").value();
		assertEquals("2.0", head.getString("version"));
		assertEquals("OK", page.call("Jump", "jumptonative", "[{\"address\":\"load\"}]").str());
	}

	/** The bottom tab showing this name (the view that takes the tap). */
	private static View tab(View v, String name) {
		// Searches the tree depth-first: the first TextView whose text equals name wins, and the
		// walk climbs from it to the nearest view, itself included, that has a click listener.
		if (v instanceof android.widget.TextView && name.equals(((android.widget.TextView) v).getText().toString())) {
			View p = v;
			while (!p.hasOnClickListeners()) {
				p = (View) p.getParent();
			}
			return p;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View t = tab(((android.view.ViewGroup) v).getChildAt(i), name);
				if (t != null) {
					return t;
				}
			}
		}
		// Null here sends the caller's loop on to the next child.
		return null;
	}
}
