/*
 * Exercises SearchFragment against the stub server through the views a user touches, found by
 * resource name with v and shows. openSearch taps the first tab's search bar and waits for a
 * recommended word before it returns the pushed fragment. The typing test covers a tapped word,
 * live typing, the 更多 page MoreSearchFragment and back, an unmatched word, history and its clear
 * dialog, and a rebuild of the more page. The voice test sets the stub.speech.text system property
 * to choose what is heard, and the @After method clears it so later tests hear nothing.
 */
package com.zalneno.smw.home;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.smw.AppRun;
import com.zalneno.smw.model.ServiceInfo;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.adapter.SearchRecommandAdapter;
import com.zalneno.smw.ui.fragment.MoreSearchFragment;
import com.zalneno.smw.ui.fragment.SearchFragment;
import com.zalneno.smw.utils.SpUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching services: recommended words, results as you type, history, more results, voice. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@After
	public void silence() {
		System.clearProperty("stub.speech.text");
	}

	/** Taps the search bar of the first tab; the page shows the server's recommended words. */
	private static SearchFragment openSearch(MainActivity main) {
		// Home.start leaves the app on the first tab, so the search bar is looked up in
		// main.activeFragment's view.
		main.activeFragment.getView().findViewById(Home.id(main, "start_search_panel")).performClick();
		Fragment f = Home.pushed(main);
		// The wait for 市民卡 means the recommended words have arrived before any step that uses the
		// page.
		AppRun.await(() -> Home.find(f.getView(), "市民卡") != null, 10000);
		return (SearchFragment) f;
	}

	private static View v(Fragment f, String id) {
		// Resource names are resolved against the fragment's activity, so the helper works for any
		// pushed fragment.
		return f.getView().findViewById(Home.id(f.getActivity(), id));
	}

	private static boolean shows(Fragment f, String id) {
		// True only for View.VISIBLE; INVISIBLE and GONE both count as hidden.
		return v(f, id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void searchByWordAndTypingWithHistoryAndMore() throws Exception {
		MainActivity main = Home.start();
		SearchFragment search = openSearch(main);
		Home.click(search.getView(), "社保"); // a recommended word
		// The wait needs both the result panel shown and 社保查询 inside it; once results show, the
		// recommended-word group ll_group1 must be hidden.
		AppRun.await(() -> shows(search, "ll_content_panel") && Home.find(v(search, "ll_content"), "社保查询") != null, 10000);
		assertEquals("社保", ((TextView) v(search, "et_search_input")).getText().toString());
		assertFalse(shows(search, "ll_group1"));

		((TextView) v(search, "et_search_input")).setText("查"); // typing searches, at each keystroke; the reply to
		((TextView) v(search, "et_search_input")).setText("查询"); // a query already typed over is dropped
		AppRun.await(() -> Home.find(v(search, "ll_content"), "更多") != null, 10000);
		List<String> shown = AppRun.textsOf(v(search, "ll_content"));
		// The header 服务, the 更多 link and five services: the inline list stops at five while the
		// more page below lists eleven.
		assertEquals("[服务, 更多, 公积金查询, 社保查询, 违章查询, 公交查询, 医保查询]", shown.toString()); // five of them
		Home.click(v(search, "ll_content"), "更多");
		Fragment more = Home.pushed(main);
		assertTrue(more instanceof MoreSearchFragment);
		assertTrue(AppRun.textsOf(more.getView()).contains("搜索关键字：查询"));
		List<String> all = new ArrayList<>();
		// The names are read from the adapter's data, so every match is counted whatever rows the
		// ListView has drawn.
		for (ServiceInfo s : ((SearchRecommandAdapter) ((ListView) v(more, "listview_group2")).getAdapter()).getServiceList()) {
			all.add(s.serviceName);
		}
		assertEquals("[公积金查询, 社保查询, 违章查询, 公交查询, 医保查询, 不动产登记, 水费, 电费, 燃气费, 图书馆借阅, 12345热线]",
				all.toString());
		v(more, "iv_left_button").performClick();
		Fragment back = Home.pushed(main);
		assertTrue(back instanceof SearchFragment);

		((TextView) v(back, "et_search_input")).setText("火星");
		// A word with no match is seen only through listview_group3 turning visible.
		AppRun.await(() -> shows(back, "listview_group3"), 10000); // no result
		v(back, "iv_left_button").performClick(); // clears the box: words and history again
		assertTrue(shows(back, "ll_group1") && shows(back, "history_panel"));
		AppRun.await(() -> Home.find(v(back, "listview_group4"), "查询") != null, 5000);
		// Newest first: 查询 was searched after the tapped 社保, while the unmatched 火星 and the
		// overwritten 查 are not kept.
		assertEquals("[查询, 社保]", AppRun.textsOf(v(back, "listview_group4")).toString());
		v(back, "clear_history_bt").performClick(); // a double tap: each dialog's 取消 closes that dialog
		Dialog first = ShadowDialog.getLatestDialog();
		v(back, "clear_history_bt").performClick();
		Home.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
		Home.click(first.getWindow().getDecorView(), "取消");
		// The older dialog is answered last, so this proves its own 取消 closed it and not only the
		// one on top.
		assertFalse(first.isShowing());
		v(back, "clear_history_bt").performClick();
		Home.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertFalse(shows(back, "history_panel"));
		// Confirming clears the saved history, left under history_json as an empty string.
		assertEquals("", SpUtils.getStringToSp(main, "history_json"));

		// the phone is turned on the more page: the screen is made again, with the same results
		((TextView) v(back, "et_search_input")).setText("查询");
		AppRun.await(() -> Home.find(v(back, "ll_content"), "更多") != null, 10000);
		Home.click(v(back, "ll_content"), "更多");
		Fragment again = AppRun.remade(Home.pushed(main));
		assertTrue(again instanceof MoreSearchFragment);
		assertTrue(AppRun.textsOf(again.getView()).contains("搜索关键字：查询"));
		// The rebuilt page must show as many results as the eleven names read from the first more
		// page.
		assertEquals(all.size(), ((ListView) v(again, "listview_group2")).getCount());
	}

	/** Nothing heard: nothing is searched. A spoken word with one service found opens that service at once; with several, typing searches after it. */
	@Test
	public void voiceSearch() throws Exception {
		MainActivity main = Home.start();
		SearchFragment search = openSearch(main);
		// Empties the queue of intents started during launch, so the checks below see only what
		// voice search starts.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// drop the start's activities
		}
		v(search, "search_fragment_yuyin_image").performClick();
		AppRun.idle(500);
		// With no stub.speech.text set nothing is heard: the dialog is closed, the box stays empty
		// and the recommended words still show.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", ((TextView) v(search, "et_search_input")).getText().toString());
		assertTrue(shows(search, "ll_group1"));

		System.setProperty("stub.speech.text", "公交");
		v(search, "search_fragment_yuyin_image").performClick();
		// peekNextStartedActivity leaves the intent in the queue, so it can still be taken and
		// checked below.
		AppRun.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
		assertEquals("公交", ((TextView) v(search, "et_search_input")).getText().toString());
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PluginActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://h5.site01.example/xz/bus/index.html", page.getStringExtra("url"));
		// A single match opens its page at once, and the list still shows that one service under
		// 服务.
		assertEquals("[服务, 公交查询]", AppRun.textsOf(v(search, "ll_content")).toString());

		// a spoken word with several services lists them; typing then searches again
		System.setProperty("stub.speech.text", "查询");
		v(search, "search_fragment_yuyin_image").performClick();
		AppRun.await(() -> Home.find(v(search, "ll_content"), "更多") != null, 10000);
		((TextView) v(search, "et_search_input")).setText("社保");
		// The disappearance of 更多 shows the typed search replaced the spoken one's results; 社保
		// matches one service only.
		AppRun.await(() -> Home.find(v(search, "ll_content"), "更多") == null, 10000);
		assertEquals("[服务, 社保查询]", AppRun.textsOf(v(search, "ll_content")).toString());
	}
}
