/*
 * Checks WeatherFragment, reached by tapping the first tab's weather card, against forecast data
 * from the stub server. The first test compares today's figures, the names of the four following
 * weekdays worked out from the device calendar, and the traffic limit. It then checks a refresh
 * after HomeApi.setWeather changes the data, and a login-only service on the card. The second test
 * rewrites the cached forecast in SpUtils so that it looks a day old, and expects the detail page
 * to fetch and show today again.
 */
package com.zalneno.smw.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.zalneno.smw.AppRun;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.fragment.WeatherFragment;
import com.zalneno.smw.utils.SpUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import stubserver.HomeApi;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The weather detail: today, the next four days and the traffic limit. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	private static String text(Fragment f, String id) {
		// findViewById returns null for an id not in the fragment's view, and the cast and getText
		// then throw a NullPointerException.
		return ((TextView) f.getView().findViewById(Home.id(f.getActivity(), id))).getText().toString();
	}

	@Test
	public void weatherDetailTodayFourDaysAndLimit() throws Exception {
		MainActivity main = Home.start();
		Home.click(Home.modules(main), "21°"); // the weather card of the first tab
		Fragment f = Home.pushed(main);
		assertTrue(f instanceof WeatherFragment);
		AppRun.idle(100);
		Calendar day = Calendar.getInstance();
		// The label is MM/dd from the test's own clock, then two spaces and 今天, so it matches
		// whatever day the test runs.
		assertEquals(new SimpleDateFormat("MM/dd").format(day.getTime()) + "  今天", text(f, "tv_today"));
		assertEquals("21°", text(f, "tv_temperature"));
		assertEquals("多云 14°/25°", text(f, "tv_info1"));
		assertEquals("东南风 3级", text(f, "tv_info2"));
		assertEquals("空气质量 62 良", text(f, "tv_info3"));
		List<String> weeks = new ArrayList<>();
		String[] names = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
		for (int i = 1; i <= 4; i++) {
			day.add(Calendar.DAY_OF_MONTH, 1);
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so minus one indexes names; a
			// Friday run gives 周六, 周日, 周一, 周二.
			weeks.add(names[day.get(Calendar.DAY_OF_WEEK) - 1]);
		}
		assertEquals(weeks.toString(), "[" + text(f, "tv_week1") + ", " + text(f, "tv_week2") + ", " + text(f, "tv_week3")
				+ ", " + text(f, "tv_week4") + "]");
		assertEquals("15°/27°\n晴", text(f, "tv_temp_info1"));
		assertEquals("13°/24°\n少云", text(f, "tv_temp_info4"));
		assertEquals("今日不限行", text(f, "traffic_restrict"));

		// The new temperature and limit reach the page only after the refresh button asks again,
		// and the limit is then split into a label and the numbers.
		HomeApi.setWeather(StubServer.start(), "23", "4和9");
		f.getView().findViewById(Home.id(main, "btn_topright")).performClick(); // refresh
		AppRun.await(() -> "23°".equals(text(f, "tv_temperature")), 10000);
		assertEquals("限行尾号:", text(f, "traffic_restrict"));
		assertEquals("4和9", text(f, "traffic_restrict2"));

		Home.click(f.getView(), "违章查询"); // the card's service, here too: it needs a login
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Other starts may be queued ahead of the login screen, so intents are skipped until
		// LoginActivity; if none comes, next is null and the assertion throws.
		while (next != null && !next.getComponent().getClassName().equals(LoginActivity.class.getName())) {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aForecastCachedOnAnEarlierDayIsFetchedAgain() throws Exception {
		MainActivity main = Home.start();
		// Waits until the first start has stored a forecast, so there is a cached one to age.
		AppRun.await(() -> !SpUtils.getStringToSp(main, "five_day_weather_data").isEmpty(), 10000);
		// the app stayed open past midnight: its forecast is yesterday's
		SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		String data = SpUtils.getStringToSp(main, "five_day_weather_data");
		SpUtils.putValueToSp(main, "five_day_weather_data", data.replace(ymd.format(new Date()), ymd.format(yesterday.getTime())));
		// Both the dates inside the cached data and its fetch time are moved back one day, so the
		// cache looks fetched yesterday evening.
		SpUtils.putValueToSp(main, "five_day_weather_datetime", ymd.format(yesterday.getTime()) + " 22:00:00");
		Home.click(Home.modules(main), "21°");
		Fragment f = Home.pushed(main);
		String today = new SimpleDateFormat("MM/dd").format(new Date()) + "  今天";
		// The wait passes only when the page shows today's date, which the day-old cache cannot
		// supply.
		AppRun.await(() -> today.equals(text(f, "tv_today")), 10000);
	}
}
