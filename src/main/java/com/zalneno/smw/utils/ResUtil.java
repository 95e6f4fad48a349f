/*
 * Looks up resource ids by name and type within the app's own package, through one shared instance
 * that holds the Resources and the package name. init builds that instance, preferring the
 * application context; getResofR returns it, building it lazily from the given context, and throws
 * IllegalStateException when neither an instance nor a context exists. Each typed getter passes
 * its fixed type to getIdentifier.
 */
package com.zalneno.smw.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 按名字查找资源 id：getResources().getIdentifier(name, type, 包名)。
 * init(Context) 之后 getResofR 可以传 null。
 */
public class ResUtil {

	/**
	 * Written and read only inside the synchronized static methods below.
	 */
	private static ResUtil sInstance;

	private final Resources mResources;
	private final String mPackageName;

	private ResUtil(Context context) {
		mResources = context.getResources();
		mPackageName = context.getPackageName();
	}

	public static synchronized void init(Context context) {
		Context app = context.getApplicationContext();
		// Falls back to the given context when getApplicationContext returns null.
		sInstance = new ResUtil(app != null ? app : context);
	}

	/**
	 * 返回全局实例；尚未 init 时用传入的 context 初始化。
	 */
	public static synchronized ResUtil getResofR(Context context) {
		if (sInstance == null) {
			if (context == null) {
				// With no instance and no context there is nothing to build from.
				throw new IllegalStateException("ResUtil.init(Context) has not been called");
			}
			init(context);
		}
		return sInstance;
	}

	private int getIdentifier(String name, String type) {
		// Android returns 0 when no resource of that name and type exists in mPackageName, so
		// callers must check for 0 rather than expect an exception.
		return mResources.getIdentifier(name, type, mPackageName);
	}

	public int getLayout(String name) {
		return getIdentifier(name, "layout");
	}

	public int getId(String name) {
		return getIdentifier(name, "id");
	}

	public int getDrawable(String name) {
		return getIdentifier(name, "drawable");
	}

	public int getAnim(String name) {
		return getIdentifier(name, "anim");
	}

	public int getColor(String name) {
		return getIdentifier(name, "color");
	}

	public int getStyle(String name) {
		return getIdentifier(name, "style");
	}

	public int getRaw(String name) {
		return getIdentifier(name, "raw");
	}

	public int getString(String name) {
		return getIdentifier(name, "string");
	}

	public int getDimen(String name) {
		return getIdentifier(name, "dimen");
	}
}
