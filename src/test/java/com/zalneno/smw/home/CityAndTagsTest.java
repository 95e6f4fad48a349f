package com.zalneno.smw.home;

import android.support.v4.app.Fragment;

import com.zalneno.smw.AppRun;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.fragment.CityListFragment;
import com.zalneno.smw.ui.fragment.SetLikeTagFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import stubserver.HomeApi;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Choosing the city (CityListFragment), then the interest tags the new city asks for once (SetLikeTagFragment). */
@RunWith(RobolectricTestRunner.class)
public class CityAndTagsTest {
	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/** The city list as the channel page opens it (title bar, settings and city banner all call toCityListFragment). */
	private static Fragment openCityList(MainActivity main) {
		main.activeFragment.toCityListFragment();
		Fragment list = Home.pushed(main);
		assertTrue(list instanceof CityListFragment);
		AppRun.await(() -> Home.find(list.getView(), "徐州") != null, 10000); // the city table, loaded in the background
		return list;
	}

	@Test
	public void chooseCityThenSetInterestTagsOnce() throws Exception {
		MainActivity main = Home.start();
		Fragment list = openCityList(main);
		// this build does not locate (only the default and Beijing builds do) and has no recommended city;
		// its table holds its own city, under its letter
		assertEquals("[选择城市, 定位失败，请稍后重试, 徐州, X]", AppRun.textsOf(list.getView()).toString());
		Home.click(list.getView(), "徐州");
		assertEquals("您选择的城市是徐州", ShadowToast.getTextOfLatestToast());

		AppRun.await(() -> Home.pushed(main) instanceof SetLikeTagFragment, 10000); // first choice of this city: tags
		Fragment tags = Home.pushed(main);
		AppRun.await(() -> Home.find(tags.getView(), "教育培训") != null, 10000);
		assertEquals("[选择您感兴趣的服务, 交通出行, 政务办事, 医疗健康, 生活缴费, 文化旅游, 教育培训, 开启我的城市服务, 跳过]",
				AppRun.textsOf(tags.getView()).toString());
		Home.click(tags.getView(), "交通出行");
		Home.click(tags.getView(), "医疗健康");
		Home.click(tags.getView(), "政务办事");
		Home.click(tags.getView(), "政务办事"); // and off again
		Home.click(tags.getView(), "开启我的城市服务");
		AppRun.await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		Map<String, Set<String>> saved = HomeApi.likeTags(StubServer.start(), "320300");
		assertEquals(1, saved.size());
		assertEquals(new TreeSet<>(Arrays.asList("1", "3")), saved.values().iterator().next());
		AppRun.await(() -> !(Home.pushed(main) instanceof SetLikeTagFragment), 5000);
		assertTrue(Home.texts(Home.modules(main)).contains("热门服务")); // the page is loaded again for the city

		Home.click(openCityList(main).getView(), "徐州"); // again: the tags were set for this city
		for (int i = 0; i < 20; i++) {
			AppRun.idle(100);
		}
		assertFalse(Home.pushed(main) instanceof SetLikeTagFragment);
	}
}
