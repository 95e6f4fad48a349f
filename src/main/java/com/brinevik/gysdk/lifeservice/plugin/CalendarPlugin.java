/*
 * Bridges the page to a native calendar: showCalendarView can be called from JavaScript, while
 * hideCalendar and showCalendar implement CalendarCallback. Each of the three posts a runnable
 * built with this plugin to the activity's UI thread. showCalendarView also passes on its raw
 * callback string.
 */
package com.brinevik.gysdk.lifeservice.plugin;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.brinevik.android.plugin.BasePlugin;
import com.brinevik.android.view.callback.CalendarCallback;
import com.brinevik.android.view.calendar.core.CalendarView;
import com.brinevik.log.AppLogger;

public class CalendarPlugin extends BasePlugin implements CalendarCallback {

    CalendarView calendarView;

    Activity activity;

    WebView webView;

    public CalendarPlugin(Activity activity, WebView webView) {
        super();
        this.activity = activity;
        this.webView = webView;

    }

    @Override
    public void hideCalendar() {

        activity.runOnUiThread(new HideCalendarRunnable(this));
    }

    @Override
    public void showCalendar() {
        activity.runOnUiThread(new ShowCalendarRunnable(this));
    }

    @JavascriptInterface
    public void showCalendarView(String callbackCallback) {
        AppLogger.debug("CalendarPlugin", "showCalendarView------>" + callbackCallback);
        // The callback string is only logged here and is handed to the runnable unparsed.
        activity.runOnUiThread(new ShowCalendarViewRunnable(this, callbackCallback));
    }
}
