/*
 * Launches an installed app by package name, or opens a download link when it cannot be launched.
 */
package com.zalneno.smw.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打开其他应用。
 */
public class AppUtil {

	/**
	 * 已安装 packageName 时启动它；未安装时用浏览器打开下载地址 downloadUrl。
	 */
	public static void openApp(Context context, String packageName, String downloadUrl) {
		// getLaunchIntentForPackage() returns null when the package is not installed or has no
		// launcher activity, which falls back to opening downloadUrl.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
		}
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			DialogUtil.toast(context, "无法打开该应用");
		}
	}
}
