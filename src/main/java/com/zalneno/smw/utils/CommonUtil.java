/*
 * Static helpers shared by the app for device and app identity, network and screen queries, text
 * and input checks, Uri-to-path conversion, time strings and the current city's appkey. The class
 * itself holds no mutable state. Values that must persist, such as the generated device id and the
 * selected city code, live in SpUtils, and the per-city appkey comes from CityListDbAdapter.
 * getChildren and findViewByTag work as a pair: the array the first returns is consumed slot by
 * slot by the second.
 */
package com.zalneno.smw.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.CityListDbAdapter;
import com.zalneno.smw.model.CityListModel;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 常用工具方法。
 */
public class CommonUtil {

	/**
	 * Preferences key for the fallback id, so that a generated id is read back on later calls
	 * instead of being generated again.
	 */
	private static final String SP_DEVICE_ID = "common_device_id";

	/**
	 * 设备标识：ANDROID_ID；取不到时生成一个 UUID 并保存，以后一直用它。
	 */
	@SuppressLint("HardwareIds")
	public static String getDeviceID(Context context) {
		String id = null;
		// Any exception from the settings lookup is treated like an empty ANDROID_ID, so control
		// falls through to the stored or generated id.
		try {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			id = null;
		}
		if (TextUtils.isEmpty(id)) {
			id = SpUtils.getStringToSp(context, SP_DEVICE_ID);
			if (TextUtils.isEmpty(id)) {
				// A random UUID with its hyphens removed is 32 hex characters. It is written to
				// SpUtils before returning, so the next call finds it instead of making a new one.
				id = UUID.randomUUID().toString().replace("-", "");
				SpUtils.putValueToSp(context, SP_DEVICE_ID, id);
			}
		}
		return id;
	}

	/**
	 * 应用版本名，例如 "5.1.31"。
	 */
	public static String getVersion(Context context) {
		try {
			// Flag 0 asks only for basic package info; an unknown package name gives "" rather
			// than an exception.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 系统版本，例如 "9"。
	 */
	public static String getSdkVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 前台进程的包名；本应用不在前台时返回的不是本应用的包名，取不到时返回 ""。
	 */
	public static String getPackageName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return "";
		}
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return "";
		}
		// Returns on the first process in list order whose importance is IMPORTANCE_FOREGROUND,
		// preferring its first package and falling back to the process name when pkgList is null
		// or empty.
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				if (info.pkgList != null && info.pkgList.length > 0) {
					return info.pkgList[0];
				}
				return info.processName;
			}
		}
		return "";
	}

	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// False both when there is no active network and when one exists but is not connected.
		return info != null && info.isConnected();
	}

	/**
	 * 应用图标(AppConfig.localAppIcon)，分享时作默认图片。
	 */
	public static Bitmap createAppIcon(Context context) {
		int resId = ResUtil.getResofR(context).getDrawable(AppConfig.localAppIcon);
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * 轮播图加载中/失败时显示的默认图。
	 */
	@SuppressWarnings("deprecation")
	public static Drawable getCourseDrawable(Context context) {
		// The resource name is AppConfig.loadingImageButton with "_165" appended, and its id is
		// obtained through ResUtil.
		int resId = ResUtil.getResofR(context).getDrawable(AppConfig.loadingImageButton + "_165");
		return context.getResources().getDrawable(resId);
	}

	/**
	 * 去掉 emoji 等基本平面以外的字符和常用符号区的表情字符。
	 */
	public static String filterEmoji(String source) {
		if (source == null) {
			return null;
		}
		// Filtering only removes characters, so the input length is always enough capacity.
		StringBuilder sb = new StringBuilder(source.length());
		int i = 0;
		while (i < source.length()) {
			// Reading by code point keeps a surrogate pair together. For "a", then a
			// supplementary-plane emoji, then "b", cp at index 1 is above 0xFFFF and charCount is
			// 2, so the next read is at index 3 and the result is "ab".
			int cp = source.codePointAt(i);
			if (!isEmojiCodePoint(cp)) {
				sb.appendCodePoint(cp);
			}
			i += Character.charCount(cp);
		}
		return sb.toString();
	}

	private static boolean isEmojiCodePoint(int cp) {
		// Every code point above 0xFFFF is removed, not only emoji, including supplementary CJK
		// ideographs. The zero-width joiner, the combining keycap and the variation selectors are
		// removed along with the emoji they attach to.
		return cp > 0xFFFF                          // 辅助平面(绝大多数 emoji)
				|| (cp >= 0x2600 && cp <= 0x27BF)   // 杂项符号、装饰符号
				|| (cp >= 0x2B00 && cp <= 0x2BFF)   // 箭头、星形等
				|| (cp >= 0xFE00 && cp <= 0xFE0F)   // 变体选择符
				|| cp == 0x200D                     // 零宽连接符
				|| cp == 0x20E3;                    // 组合用键帽
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive results to the nearest pixel: at density 2.0,
		// 10.3 dp gives 20.6 + 0.5 = 21.1, which casts to 21.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in the other direction: 21 px at density 2.0 gives 10.5 + 0.5 = 11.0, so
		// 11 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 两个对象是否相等，两者都为 null 也算相等；数组按内容比较。
	 */
	public static boolean equals(Object a, Object b) {
		if (a == b) {
			return true;
		}
		if (a == null || b == null) {
			return false;
		}
		if (a.getClass().isArray() && b.getClass().isArray()) {
			// Wrapping each array in a one-element Object[] lets deepEquals compare arrays of any
			// component type by content, primitive ones included. Two int[]{1, 2} are equal, while
			// an int[] and a long[] holding the same numbers are not.
			return Arrays.deepEquals(new Object[]{a}, new Object[]{b});
		}
		return a.equals(b);
	}

	/**
	 * ViewGroup 的全部子 View；不是 ViewGroup 时返回 null。
	 */
	public static View[] getChildren(View parent) {
		if (!(parent instanceof ViewGroup)) {
			return null;
		}
		ViewGroup group = (ViewGroup) parent;
		// The array is a snapshot of the children at call time; views added to or removed from the
		// group later do not change it.
		View[] children = new View[group.getChildCount()];
		for (int i = 0; i < children.length; i++) {
			children[i] = group.getChildAt(i);
		}
		return children;
	}

	/**
	 * 在 views 中找 tag 与 tag 相等的 View；找到后把它从数组中取走(置 null)，
	 * 同一个 View 不会被取用两次。
	 */
	public static View findViewByTag(View[] views, Object tag) {
		if (views == null) {
			return null;
		}
		for (int i = 0; i < views.length; i++) {
			View view = views[i];
			if (view != null && equals(view.getTag(), tag)) {
				// Clearing the slot makes a later call with the same tag skip this view and return
				// the next match, so repeated calls walk through same-tag views in child order.
				// The caller's array is changed, so a fresh one from getChildren is needed to find
				// every view again.
				views[i] = null;
				return view;
			}
		}
		return null;
	}

	/**
	 * Eleven digits in all: a leading 1, a second digit from 3 to 9, then nine more digits; the
	 * anchors require the whole string to match.
	 */
	private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 是否为 11 位大陆手机号。
	 */
	public static boolean isMobileNO(String mobile) {
		// Surrounding whitespace is trimmed before matching, so padded input still passes.
		return mobile != null && MOBILE_PATTERN.matcher(mobile.trim()).matches();
	}

	/**
	 * 非 null、非空白且不是字符串 "null"。
	 */
	public static boolean isNotNull(String str) {
		// A whitespace-only string counts as empty, and so does the literal text "null" in any
		// letter case, even when surrounded by spaces.
		return str != null && str.trim().length() > 0 && !"null".equalsIgnoreCase(str.trim());
	}

	/**
	 * 含有非空白字符。
	 */
	public static boolean isNotBlank(CharSequence cs) {
		if (cs == null) {
			return false;
		}
		for (int i = 0; i < cs.length(); i++) {
			if (!Character.isWhitespace(cs.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * text 是否整体匹配正则 pattern。
	 */
	public static boolean isValidPattern(String text, String pattern) {
		// The pattern is compiled on every call, and an invalid regex makes Pattern.matches throw
		// PatternSyntaxException.
		return text != null && pattern != null && Pattern.matches(pattern, text);
	}

	/**
	 * 把选图返回的 Uri 转成文件路径：file Uri、文档 Uri(外部存储、下载、媒体库)和 content Uri。
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		// DocumentsContract exists from KitKat on, so document Uris are only recognized there; on
		// older versions a content Uri goes straight to the data-column query further down.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& DocumentsContract.isDocumentUri(context, uri)) {
			String authority = uri.getAuthority();
			String docId = DocumentsContract.getDocumentId(uri);
			if ("com.android.externalstorage.documents".equals(authority)) {
				// A document id such as "primary:DCIM/a.jpg" maps to the external storage
				// directory plus "/DCIM/a.jpg"; ids on any other volume give null.
				String[] split = docId.split(":");
				if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
				return null;
			}
			if ("com.android.providers.downloads.documents".equals(authority)) {
				// A "raw:" id holds the path after its four-character prefix. Any other id must be
				// a number, which is appended to the public downloads Uri; a non-numeric id gives
				// null.
				if (docId.startsWith("raw:")) {
					return docId.substring(4);
				}
				try {
					Uri contentUri = ContentUris.withAppendedId(
							Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			}
			if ("com.android.providers.media.documents".equals(authority)) {
				// The id has the form "type:rowId", so "image:42" queries the images table with
				// _id = 42. An unknown type, or an id without a colon, gives null.
				String[] split = docId.split(":");
				if (split.length < 2) {
					return null;
				}
				Uri contentUri;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				} else {
					return null;
				}
				return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
			}
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			// Plain content Uris are queried directly for their data column.
			return getDataColumn(context, uri, null, null);
		}
		return null;
	}

	/**
	 * Reads the DATA column of the first matching row. No row, a null cursor or any exception
	 * (which is logged) gives null, and the cursor is closed in every case.
	 */
	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		String column = MediaStore.MediaColumns.DATA;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(column));
			}
		} catch (Exception e) {
			LogUtil.logE("CommonUtil", "getDataColumn: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 密码强度：1 弱，2 中，3 强。按所含字符种类(数字、小写、大写、其他)和长度计算。
	 */
	public static int getPwdStrength(String password) {
		// Anything shorter than six characters is weak whatever it contains.
		if (password == null || password.length() < 6) {
			return 1;
		}
		boolean digit = false, lower = false, upper = false, other = false;
		for (int i = 0; i < password.length(); i++) {
			char c = password.charAt(i);
			if (c >= '0' && c <= '9') {
				digit = true;
			} else if (c >= 'a' && c <= 'z') {
				lower = true;
			} else if (c >= 'A' && c <= 'Z') {
				upper = true;
			} else {
				// Every character outside ASCII digits and letters counts as the "other" kind,
				// spaces and non-ASCII letters included.
				other = true;
			}
		}
		int kinds = (digit ? 1 : 0) + (lower ? 1 : 0) + (upper ? 1 : 0) + (other ? 1 : 0);
		// Worked cases: "Abc123" has three kinds but only six characters, so it scores 2.
		// "Abc123!x" has four kinds and eight characters, so it scores 3. "abcdefgh" has one kind,
		// so it scores 1.
		if (kinds >= 3 && password.length() >= 8) {
			return 3;
		}
		if (kinds >= 2) {
			return 2;
		}
		return 1;
	}

	/**
	 * 当前时间，格式 yyyy-MM-dd HH:mm:ss。
	 */
	public static String getCurrentTime() {
		// A new formatter is built per call, so concurrent callers never share one
		// SimpleDateFormat instance.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/**
	 * 当前所选城市的 appkey(城市列表库里保存的)，没有时用本应用的 AppConfig.appkey。
	 */
	public static String getAppKey(Context context) {
		String cityCode = SpUtils.getStringToSp(context, "selected_city_code");
		if (!TextUtils.isEmpty(cityCode)) {
			// The city is looked up by the code saved under "selected_city_code". An unset code, a
			// missing city or an empty city appkey all fall back to AppConfig.appkey.
			CityListModel city = CityListDbAdapter.getInstance(context).searchSingleCityByCode(cityCode);
			if (city != null && !TextUtils.isEmpty(city.getAppKey())) {
				return city.getAppKey();
			}
		}
		return AppConfig.appkey;
	}

	/**
	 * 当天的月和日，例如 "4月17"：最后两位是日(不足两位补 0)，前面是月。
	 */
	public static String dataMonthFormat() {
		return new SimpleDateFormat("M月dd", Locale.CHINA).format(new Date());
	}
}
