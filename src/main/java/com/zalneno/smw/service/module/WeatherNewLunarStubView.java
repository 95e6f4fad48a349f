/*
 * Extends the weather bar with a formatted-date setter and a restriction-title setter; each does
 * nothing when the layout lacks its target view.
 */
package com.zalneno.smw.service.module;

import android.view.View;
import android.widget.TextView;

import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.utils.ResUtil;

/**
 * 横排天气条（样式42/62 ServiceWeatherHoritView 用）：与 WeatherLunarStubView 相同的天气、空气、限行显示，
 * 另有 setFormatDate（如 "05/21"，显示在 tv_format_date）和 setXianxingtitle（限行标题文字，如“今日不限行”）。
 */
public class WeatherNewLunarStubView extends WeatherLunarStubView {

	TextView								tv_format_date;

	public WeatherNewLunarStubView(BaseFragment fragment, boolean shouldShowLunar, String from) {
		super(fragment, shouldShowLunar, from);
		findFormatDate();
	}

	public WeatherNewLunarStubView(View root, String from) {
		super(root, from);
		findFormatDate();
	}

	/**
	 * Looks the view up after super has built root; a null root or a layout without the id leaves
	 * the field null, and setFormatDate then ignores its input.
	 */
	private void findFormatDate() {
		if (root == null) return;
		tv_format_date = (TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_format_date"));
	}

	/**
	 * 日期文字（如 "05/21"）；布局没有 tv_format_date 时不显示。
	 */
	public void setFormatDate(String date) {
		if (tv_format_date == null) return;
		// Null and the literal text "null" both clear the date instead of showing it.
		tv_format_date.setText(date == null || date.equals("null") ? "" : date);
	}

	/**
	 * 限行标题文字，如“今日不限行”；空文字隐藏标题。
	 */
	public void setXianxingtitle(String title) {
		if (tv_xianxing_title == null) return;
		// Null, "null" or empty text hides the title instead of leaving a blank line.
		if (title == null || title.equals("null") || title.length() == 0) {
			tv_xianxing_title.setVisibility(View.GONE);
			return;
		}
		tv_xianxing_title.setText(title);
		tv_xianxing_title.setVisibility(View.VISIBLE);
	}
}
