/*
 * Robolectric tests for the news channel screen: per-channel pages with refresh and paging, a
 * notice screen opened above it, and the customizing screen that reorders and chooses channels.
 * Each test clears the cached channel pages. openChannels then resets the process, fetches and
 * saves the news module's channels as the home page does, and opens VoiceListActivity with a title
 * bar. pagePull and titles read a page's list and a grid's channel titles, and drag sends a
 * long-press-and-move touch sequence. Changes are checked on screen and by asking the server for
 * the saved channels again.
 */
package com.zalneno.smw.news;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.smw.AppRun;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.ui.activity.ContentCustomizedActivty;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.activity.VoiceListActivity;
import com.zalneno.smw.ui.fragment.VoiceFragmentFactory;
import com.zalneno.smw.utils.SpUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News channels: the channel pages with refresh and paging, and choosing and ordering the channels. */
@RunWith(RobolectricTestRunner.class)
public class NewsChannelsTest {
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
		VoiceFragmentFactory.clearCache(); // a new app process holds no pages of an earlier test's screen
	}

	/** The home page's news module opens the channel list with a title bar ("more"). */
	private static VoiceListActivity openChannels() {
		NewsHelp.city();
		// Saving the module's channels first gives the screen a channel list to build its tabs and
		// pages from.
		NewsHelp.moduleChannels(true);
		return NewsHelp.open(VoiceListActivity.class, new Intent()
				.putExtra(VoiceListActivity.HAVE_TITLE_BAR, true).putExtra(VoiceListActivity.TITLE_BAR_NAME, "徐州资讯"));
	}

	private static PullToRefreshListView pagePull(Activity a, int page) {
		ViewPager pager = (ViewPager) AppRun.view(a, "pager");
		// The fragment's view only exists once the pager has created that page, so the test waits
		// for it before looking up the list by resource name.
		Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
		AppRun.await(() -> f.getView() != null, 5000);
		int id = a.getResources().getIdentifier("pull_refresh_question_list", "id", a.getPackageName());
		return (PullToRefreshListView) f.getView().findViewById(id);
	}

	/**
	 * Works on a grid adapter whose items are ChannelItem, in the same way NewsHelp.titles works
	 * on a list.
	 */
	private static List<String> titles(ListAdapter adapter) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.add(((ChannelItem) adapter.getItem(i)).channelTitle);
		}
		return out;
	}

	@Test
	public void channelPagesLoadPageRefreshAndOpenTheTappedArticle() throws Exception {
		VoiceListActivity a = openChannels();
		assertTrue(AppRun.texts(a).containsAll(Arrays.asList("徐州新闻", "便民信息", "文旅资讯")));

		// 徐州新闻: the recommended article, then the others; the tapped row opens its own article
		ListView news = pagePull(a, 0).getRefreshableView();
		// The first channel has two articles: the recommended one and one other.
		AppRun.await(() -> NewsHelp.rows(news) == 2, 10000);
		assertTrue(AppRun.textsOf(news).containsAll(Arrays.asList("徐州地铁3号线一期工程全线贯通", "云龙湖景区新增三处智慧停车场")));
		NewsHelp.tapRow(news, 1);
		// Tapping data row 1 opens that row's article in PluginActivity, carrying its own URL and
		// title.
		Intent article = shadowOf(a).getNextStartedActivity();
		assertEquals(PluginActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("http://h5.site01.example/xz/news/1002.html", article.getStringExtra("url"));
		assertEquals("云龙湖景区新增三处智慧停车场", article.getStringExtra("title_name"));

		// 便民信息 holds 23 articles: a page of 20, pulling up adds the rest, then there is no more; pulling down starts over
		((android.view.ViewGroup) AppRun.view(a, "hsv_content")).getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) AppRun.view(a, "pager")).getCurrentItem());
		PullToRefreshListView pull = pagePull(a, 1);
		ListView tips = pull.getRefreshableView();
		// 23 articles with 20 to a page. The first pull up brings all 23; the second finds nothing
		// more, shows a toast and leaves 23 rows. A pull down reloads from the start and returns
		// to 20.
		AppRun.await(() -> NewsHelp.rows(tips) == 20, 10000);
		NewsHelp.pull(pull, true);
		AppRun.await(() -> NewsHelp.rows(tips) == 23, 10000);
		NewsHelp.pull(pull, true);
		AppRun.await(() -> "不好意思，没有更多数据了".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals(23, NewsHelp.rows(tips));
		NewsHelp.pull(pull, false);
		AppRun.await(() -> NewsHelp.rows(tips) == 20, 10000);
	}

	/** A notice opens a second channel screen over the first; when it closes, the first still pages its own channels. */
	@Test
	public void aNoticeScreenLeavesTheChannelScreenBelowItsChannels() {
		VoiceListActivity a = openChannels();
		// The first screen's page adapter is held so its pages can be checked after the second
		// screen is gone.
		FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) AppRun.view(a, "pager")).getAdapter();
		// The notice screen takes its channels from this shared-preference key, which is built
		// from the city code.
		SpUtils.putValueToSp(a, "__NOTICE__" + AppConfig.localCityCode + "_LIST_",
				"[{\"channelId\":\"21\",\"channelName\":\"zytz\",\"channelTitle\":\"重要通知\"},{\"channelId\":\"22\",\"channelName\":\"tdtz\",\"channelTitle\":\"停电停水\"}]");
		// A second VoiceListActivity is built with FROM_NOTICE, while the first stays alive
		// beneath it.
		ActivityController<VoiceListActivity> notice = Robolectric.buildActivity(VoiceListActivity.class, new Intent(a, VoiceListActivity.class)
				.putExtra(VoiceListActivity.HAVE_TITLE_BAR, true).putExtra(VoiceListActivity.FROM_NOTICE, true)).setup();
		assertEquals(Arrays.asList("重要通知", "停电停水"), AppRun.textsOf(AppRun.view(notice.get(), "hsv_content")));
		// The first screen's page ids must be the same before and after the notice screen is
		// destroyed. Destroying the notice screen must not change the channels of the screen below
		// it.
		assertEquals(Arrays.asList(11L, 12L, 13L), Arrays.asList(pages.getItemId(0), pages.getItemId(1), pages.getItemId(2)));
		notice.pause().stop().destroy();
		assertEquals(Arrays.asList(11L, 12L, 13L), Arrays.asList(pages.getItemId(0), pages.getItemId(1), pages.getItemId(2)));
	}

	/** A long press on a channel in edit mode picks it up; moving onto another cell puts it there. */
	private static void drag(GridView grid, int from, int to) {
		// The first idle lets the grid lay out its cells. DOWN is sent 5 px inside the source
		// cell, and a 1000 ms idle lets the long press fire. MOVE at t+1100 and UP at t+1200 land
		// 5 px inside the target cell.
		AppRun.idle(100);
		View a = grid.getChildAt(from), b = grid.getChildAt(to);
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.getLeft() + 5, a.getTop() + 5, 0));
		AppRun.idle(1000);
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_MOVE, b.getLeft() + 5, b.getTop() + 5, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, b.getLeft() + 5, b.getTop() + 5, 0));
		AppRun.idle(100);
	}

	@Test
	public void reorderAndChooseChannelsRebuildsTheTabsAndTellsTheServer() throws Exception {
		VoiceListActivity a = openChannels();
		// The order screen is started for a result. The test builds it from that same intent so
		// the result can be fed back later.
		AppRun.view(a, "btn_order").performClick();
		ShadowActivity.IntentForResult order = shadowOf(a).getNextStartedActivityForResult();
		ContentCustomizedActivty c = NewsHelp.open(ContentCustomizedActivty.class, order.intent);
		GridView mine = (GridView) AppRun.view(c, "userGridView");
		GridView more = (GridView) AppRun.view(c, "otherGridView");
		// Waiting for the other grid to hold one channel shows that the server's channel list has
		// loaded.
		AppRun.await(() -> more.getAdapter().getCount() == 1, 10000);
		AppRun.idle(100);
		assertEquals(Arrays.asList("徐州新闻", "便民信息", "文旅资讯"), titles(mine.getAdapter()));
		assertEquals(Arrays.asList("教育资讯"), titles(more.getAdapter()));

		AppRun.view(c, "btn_topright").performClick(); // 编辑
		// Dragging the third chosen channel onto the second cell swaps the two.
		drag(mine, 2, 1);
		assertEquals(Arrays.asList("徐州新闻", "文旅资讯", "便民信息"), titles(mine.getAdapter()));
		// Tapping a chosen channel moves it to the other grid, and tapping an unchosen one moves
		// it in. The 1000 ms idles let each move finish before the next tap or assertion.
		mine.performItemClick(mine.getChildAt(2), 2, 2); // 便民信息 leaves
		AppRun.idle(1000);
		more.performItemClick(more.getChildAt(0), 0, 0); // 教育资讯 joins
		AppRun.idle(1000);
		assertEquals(Arrays.asList("徐州新闻", "文旅资讯", "教育资讯"), titles(mine.getAdapter()));
		assertEquals(Arrays.asList("便民信息"), titles(more.getAdapter()));

		// Leaving the order screen finishes it with RESULT_OK and sends the new choice to the
		// server, which the await below reads back.
		AppRun.view(c, "btn_topleft").performClick();
		assertTrue(c.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		AppRun.await(() -> NewsHelp.titles(NewsHelp.moduleChannels(true)).equals(Arrays.asList("徐州新闻", "文旅资讯", "教育资讯")), 10000);

		// Robolectric does not pass a result between two separately built activities, so it is
		// handed to the channel screen by hand.
		shadowOf(a).receiveResult(order.intent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
		AppRun.idle(100);
		List<String> tabs = AppRun.textsOf(AppRun.view(a, "hsv_content"));
		assertEquals(Arrays.asList("徐州新闻", "文旅资讯", "教育资讯"), tabs);
		// After the rebuild, page 1 belongs to 文旅资讯 and must show that channel's articles.
		ListView second = pagePull(a, 1).getRefreshableView(); // the page under 文旅资讯 shows that channel
		AppRun.await(() -> AppRun.textsOf(second).contains("云龙湖音乐喷泉五一恢复开放"), 10000);
	}
}
