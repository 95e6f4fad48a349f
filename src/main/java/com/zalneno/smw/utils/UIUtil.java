/*
 * Screen helpers: dp-to-pixel conversion, hiding or toggling the soft keyboard through
 * InputMethodManager, and a process-wide click debounce whose last accepted time lives in a static
 * field.
 */
package com.zalneno.smw.utils;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 界面相关的工具方法。
 */
public class UIUtil {

	/** 两次点击间隔小于它算作连点 */
	private static final long DOUBLE_CLICK_INTERVAL = 800;

	/** 上一次点击的时间，-1 表示还没有点击过 */
	private static long lastClickTime = -1;

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
		// 27.5 + 0.5 = 28.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 收起 view 所在窗口的软键盘。
	 */
	public static void hideSoftInput(Context context, View view) {
		if (context == null || view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 切换软键盘：收起时弹出，弹出时收起。
	 */
	@SuppressWarnings("deprecation")
	public static void showOrHideKeyboard(Context context, View view) {
		if (context == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			if (view != null) {
				view.requestFocus();
			}
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 距上一次调用不足 DOUBLE_CLICK_INTERVAL 毫秒时返回 true。
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = SystemClock.elapsedRealtime();
		long interval = now - lastClickTime;
		// A rejected click does not update lastClickTime, so the window counts from the last
		// accepted click: accepted at 1000, rejected at 1500, accepted at 1900.
		if (lastClickTime >= 0 && interval >= 0 && interval < DOUBLE_CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
}
