package com.zalneno.smw.news;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.smw.AppRun;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.model.ChannelItemResponse;
import com.zalneno.smw.proxy.BaseProxy;
import com.zalneno.smw.proxy.VoiceProxy;
import com.zalneno.smw.ui.fragment.ContentCustomizedFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.SpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Steps the news and question tests share. */
final class NewsHelp {
	private NewsHelp() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * A test runs as a new app process: the app's singletons must not keep the context of an earlier test's
	 * application. Then the city the start screen saves on a first run.
	 */
	static void city() {
		AppRun.newProcess();
		SpUtils.putValueToSp(app(), "selected_city_code", AppConfig.localCityCode);
	}

	/**
	 * The channels the home page's news / question module asks the server for and saves (ServiceViewManager.activeRequest);
	 * returns them as the server sends them.
	 */
	static List<ChannelItem> moduleChannels(boolean news) {
		final List<ChannelItem> out = new ArrayList<>();
		final boolean[] done = {false};
		BaseProxy.DefaultRequestCallback cb = new BaseProxy.DefaultRequestCallback() {
			@Override
			public void onSuccess(String body) {
				out.addAll(new Gson().fromJson("{\"body\":" + body + "}", ChannelItemResponse.class).body);
				ContentCustomizedFragment.saveChoosen(out, news, app());
				done[0] = true;
			}

			@Override
			public void onFail(String code, String msg) {
				done[0] = true;
			}
		};
		String code = AppConfig.localCityCode;
		if (news) {
			VoiceProxy.getInstance(app()).getChannelInfo(null, CommonUtil.getDeviceID(app()), code, "1", code + "_myvoice", cb);
		} else {
			VoiceProxy.getInstance(app()).getQuestionChannelInfo(null, CommonUtil.getDeviceID(app()), code, cb);
		}
		AppRun.await(() -> done[0], 10000);
		return out;
	}

	static List<String> titles(List<ChannelItem> channels) {
		List<String> out = new ArrayList<>();
		for (ChannelItem c : channels) {
			out.add(c.channelTitle);
		}
		return out;
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent.setClass(app(), cls)).setup().get();
	}

	/** The user's pull gesture on a pull-to-refresh list, as its listener receives it. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	static void pull(PullToRefreshBase view, boolean up) throws Exception {
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(view);
		if (up) {
			l.onPullUpToRefresh(view);
		} else {
			l.onPullDownToRefresh(view);
		}
	}

	/** Taps row {@code row} (not counting header rows) of a list. */
	static void tapRow(ListView list, int row) {
		int p = row + list.getHeaderViewsCount();
		View v = list.getChildAt(p - list.getFirstVisiblePosition());
		list.performItemClick(v, p, list.getItemIdAtPosition(p));
		AppRun.idle(100);
	}

	/** The texts of every row of a list as its adapter draws them (rows scrolled out of sight included). */
	static List<String> rowTexts(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			out.addAll(AppRun.textsOf(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	/** Data rows of a list (header and footer rows left out). */
	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Taps the view with the given text in the popup window showing last. */
	static void tapInPopup(String text) {
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		if (!tapText(popup.getContentView(), text)) {
			throw new AssertionError("no " + text + " in the popup");
		}
		AppRun.idle(100);
	}

	/** What the server answers to a plain request (body of the reply), as the app would ask it. */
	static JsonElement ask(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.site01.example/" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("{\"head\":{},\"body\":" + body + "}").getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			String reply = new String(readAll(in), StandardCharsets.UTF_8);
			return JsonParser.parseString(reply).getAsJsonObject().get("body");
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0; ) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	/** Waits for a popup window to show and taps its view with the given id. */
	static void tapInPopupById(String idName) {
		AppRun.await(() -> shadowOf(app()).getLatestPopupWindow() != null && shadowOf(app()).getLatestPopupWindow().isShowing(), 10000);
		View content = shadowOf(app()).getLatestPopupWindow().getContentView();
		content.findViewById(app().getResources().getIdentifier(idName, "id", app().getPackageName())).performClick();
		AppRun.idle(100);
	}

	static boolean tapText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			v.performClick();
			return true;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (tapText(g.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
