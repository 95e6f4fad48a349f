package com.zalneno.smw.home;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zalneno.smw.AppRun;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.service.module.CachedGroupView;
import com.zalneno.smw.service.module.GuiZhouFuWuView;
import com.zalneno.smw.service.module.ServiceWebView;
import com.zalneno.smw.ui.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import stubserver.HomeApi;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The five channel tabs build their modules from the server's service groups. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Test
	public void eachTabShowsTheServersModules() throws Exception {
		MainActivity main = Home.start();
		String[][] tabs = {{"热门服务", "我的服务", "出行服务"}, {"社保公积金", "证件办理"}, {"出行", "休闲文化", "医疗健康"},
				{"生活缴费", "市民卡"}, {"我的证件", "我的消息"}};
		for (int i = 0; i < tabs.length; i++) {
			ViewGroup modules = Home.tab(main, i, tabs[i][0]);
			List<String> texts = Home.texts(modules);
			for (String title : tabs[i]) {
				assertTrue(title + " in " + texts, texts.contains(title));
			}
		}
	}

	/** One group of every style the factory makes, from the server's position "99", through ServiceViewManager. */
	@Test
	public void everyStyleBuildsFromTheServersGroups() throws Exception {
		MainActivity main = Home.start();
		Home.StylesFragment styles = new Home.StylesFragment();
		main.activeFragment = styles;
		main.getSupportFragmentManager().beginTransaction().replace(Home.id(main, "frContent"), styles).commitNow();
		AppRun.await(() -> Home.modules(main).getChildCount() >= 51, 20000);
		ViewGroup modules = Home.modules(main);
		Set<Integer> built = new TreeSet<>();
		for (int i = 0; i < modules.getChildCount(); i++) {
			built.add(((CachedGroupView.ServiceViewStyle) modules.getChildAt(i).getTag()).getServiceViewStyle());
		}
		Set<Integer> expected = new TreeSet<>();
		for (int s = 1; s <= 62; s++) {
			expected.add(s);
		}
		// 37, 38, 48, 52-58 and 60 are no styles of the factory; 63 makes no view of its own (it sets MainActivity's image button)
		expected.removeAll(Arrays.asList(37, 38, 48, 52, 53, 54, 55, 56, 57, 58, 60));
		assertEquals(expected, built);
		List<String> texts = Home.texts(modules);
		for (String shown : new String[]{"云龙湖游船票", "汉文化景区门票", "样式28", "实时公交到站与换乘", "社保公积金", "老徐州"}) {
			assertTrue(shown + " in " + texts, texts.contains(shown));
		}

		// a 46 module filled again with the same group shows the same items: the group keeps its contents
		GroupResponse group46 = (GroupResponse) module(modules, 46).getTag();
		int items = group46.contents.size();
		new GuiZhouFuWuView(main, "m01").fillData(group46, 1080);
		assertEquals(items, group46.contents.size());

		// the web module (33) opens a link on its page's site in place; another site's page goes to the browser, not to the page's NativeApi
		WebView web = (WebView) module(modules, 33).findViewById(Home.id(main, "whole_webview"));
		ShadowWebView page = shadowOf(web);
		page.getWebViewClient().shouldOverrideUrlLoading(web, "http://h5.site01.example/xz/bus/line.html");
		assertEquals("http://h5.site01.example/xz/bus/line.html", page.getLastLoadedUrl());
		page.getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/");
		assertEquals("http://h5.site01.example/xz/bus/line.html", page.getLastLoadedUrl());
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://elsewhere.example/", browser.getDataString());
		// the page's refresh call comes on the bridge's thread; the reload runs on the main thread
		Thread bridge = new Thread(() -> ((ServiceWebView.WebAppInterface) page.getJavascriptInterface("NativeApi")).refreshWebView(""));
		bridge.start();
		bridge.join();
		assertEquals(0, page.getReloadInvocations());
		AppRun.idle(100);
		assertEquals(1, page.getReloadInvocations());

		// the ranking module (31) opens its list on the city's own reward pages
		module(modules, 31).findViewById(Home.id(main, "iv_more_service")).performClick();
		assertEquals("http://h5.site01.example/ugch5/contributeList.html", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
	}

	private static View module(ViewGroup modules, int style) {
		for (int i = 0; i < modules.getChildCount(); i++) {
			if (((CachedGroupView.ServiceViewStyle) modules.getChildAt(i).getTag()).getServiceViewStyle() == style) {
				return modules.getChildAt(i);
			}
		}
		throw new AssertionError("no module of style " + style);
	}

	/** A group the operator publishes shows after a pull to refresh; the pull then ends. */
	@Test
	public void pullToRefreshShowsNewlyPublishedGroups() throws Exception {
		MainActivity main = Home.start();
		assertFalse(Home.texts(Home.modules(main)).contains("便民热线"));
		HomeApi.publishGroup(StubServer.start(), "1",
				"{\"contentId\": \"g107\", \"contentName\": \"便民热线\", \"slidetype\": 1, \"contentShowNum\": 4, \"items\": [\"s19\"]}");
		PullToRefreshScrollView scroll = (PullToRefreshScrollView) AppRun.view(main, "pull_refresh_question_list");
		Home.pull(scroll);
		assertTrue(scroll.isRefreshing());
		AppRun.await(() -> Home.texts(Home.modules(main)).contains("便民热线"), 20000);
		AppRun.await(() -> !scroll.isRefreshing(), 5000);
		assertTrue(Home.texts(Home.modules(main)).contains("热门服务"));
	}

	/** The next start shows the modules the page showed last time, from its cache, even with no server. */
	@Test
	public void pageCacheIsShownOnTheNextStart() throws Exception {
		MainActivity main = Home.start();
		Home.tab(main, 1, "社保公积金"); // leaving the page keeps its modules
		StubServer.stop();
		try {
			MainActivity next = Home.start();
			List<String> texts = Home.texts(Home.modules(next));
			for (String title : new String[]{"热门服务", "我的服务", "出行服务", "公积金查询"}) {
				assertTrue(title + " in " + texts, texts.contains(title));
			}
		} finally {
			StubServer.start();
		}
	}
}
