/*
 * Stores app settings in one private SharedPreferences file, "config", using the caller's context
 * or, when that is null, the one saved by init. Writes pick the editor method from the value's
 * runtime type and commit synchronously. Reads fetch the raw stored object and convert it to the
 * requested type, falling back to a default when the key is missing or the value does not convert.
 * init must run before any call that passes a null context.
 */
package com.zalneno.smw.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * 应用配置的 SharedPreferences 读写。读取时按调用方要的类型转换已存的值，
 * 例如按整数存的值也能按字符串读出。
 */
public class SpUtils {

	private static final String SP_NAME = "config";

	private static Context sContext;

	/**
	 * 记下应用 Context，调用方传 null 时用它。
	 */
	public static void init(Context context) {
		Context app = context.getApplicationContext();
		sContext = app != null ? app : context;
	}

	private static SharedPreferences getSp(Context context) {
		// If both the argument and sContext are null, the next line throws NullPointerException.
		Context c = context != null ? context : sContext;
		return c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 按值的类型保存：String、Integer、Boolean、Long、Float、Set&lt;String&gt;，其他类型存其字符串形式；
	 * null 删除该键。
	 */
	@SuppressWarnings("unchecked")
	public static void putValueToSp(Context context, String key, Object value) {
		SharedPreferences.Editor editor = getSp(context).edit();
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Set) {
			// The cast is unchecked; element types are not checked here.
			editor.putStringSet(key, (Set<String>) value);
		} else {
			// A Double 2.5, for example, is stored as the string "2.5": readable by getStringToSp
			// and by the int and long getters only if it parses.
			editor.putString(key, String.valueOf(value));
		}
		// commit writes synchronously, returning only after the file is stored.
		editor.commit();
	}

	private static Object getValue(Context context, String key) {
		// getAll keeps the stored type so the getters can convert it; a missing key gives null.
		return getSp(context).getAll().get(key);
	}

	/**
	 * 没有该键时返回 ""。
	 */
	public static String getStringToSp(Context context, String key) {
		Object value = getValue(context, key);
		// An Integer 5 stored earlier reads back as "5".
		return value == null ? "" : String.valueOf(value);
	}

	public static boolean getBooleanToSp(Context context, String key, boolean defValue) {
		Object value = getValue(context, key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof String) {
			// parseBoolean is true only for "true" in any case; any other string gives false, not
			// defValue.
			return Boolean.parseBoolean((String) value);
		}
		return defValue;
	}

	/**
	 * 没有该键时返回 0。
	 */
	public static int getIntToSp(Context context, String key) {
		return getIntToSp(context, key, 0);
	}

	public static int getIntToSp(Context context, String key, int defValue) {
		Object value = getValue(context, key);
		if (value instanceof Number) {
			// Float and Long values truncate or wrap: 3.9f gives 3.
			return ((Number) value).intValue();
		}
		if (value instanceof String) {
			try {
				// Trimming lets " 42 " parse to 42; unparsable text falls back to defValue.
				return Integer.parseInt(((String) value).trim());
			} catch (NumberFormatException e) {
				return defValue;
			}
		}
		return defValue;
	}

	/**
	 * 没有该键时返回 0。
	 */
	public static long getLongToSp(Context context, String key) {
		Object value = getValue(context, key);
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		if (value instanceof String) {
			try {
				return Long.parseLong(((String) value).trim());
			} catch (NumberFormatException e) {
				return 0L;
			}
		}
		return 0L;
	}

	public static void remove(Context context, String key) {
		getSp(context).edit().remove(key).commit();
	}
}
