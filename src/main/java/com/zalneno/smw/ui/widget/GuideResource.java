/*
 * Holds the decoded title and illustration bitmaps for the four guide pages in two static arrays
 * shared by all page views. load decodes them once, and release recycles them and clears the
 * arrays. The getters return null before load and after release, so pages draw nothing for missing
 * images. Every method locks on the class, so a release cannot clear the arrays in the middle of a
 * load or a get.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalneno.smw.utils.ResUtil;

/**
 * 动画引导页用到的图片。AnimationGuideActivity 进入时 load，MainActivity 启动后 release。
 * 第 n 页（1..4）用 drawable top_guide_n（上方标题图）和 center_guide_n（中间插图）。
 */
public class GuideResource {

	public static final int PAGE_COUNT = 4;

	private static Bitmap[] topImages;
	private static Bitmap[] centerImages;

	private GuideResource() {
	}

	/**
	 * 解码全部引导图。已加载时不重复解码；缺少的图片留空，引导页跳过不画。
	 */
	public static synchronized void load(Context context) {
		if (topImages != null) {
			return;
		}
		ResUtil res = ResUtil.getResofR(context);
		topImages = new Bitmap[PAGE_COUNT];
		centerImages = new Bitmap[PAGE_COUNT];
		for (int i = 0; i < PAGE_COUNT; i++) {
			// Resource names count pages from 1 but the arrays count from 0, so index 0 holds
			// top_guide_1 and center_guide_1.
			topImages[i] = decode(context, res.getDrawable("top_guide_" + (i + 1)));
			centerImages[i] = decode(context, res.getDrawable("center_guide_" + (i + 1)));
		}
	}

	private static Bitmap decode(Context context, int resId) {
		// 0 is never a valid resource id, so that slot stays null.
		if (resId == 0) {
			return null;
		}
		try {
			return BitmapFactory.decodeResource(context.getResources(), resId);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * 回收全部引导图。没有加载过时什么也不做。
	 */
	public static synchronized void release() {
		if (topImages == null) {
			return;
		}
		for (int i = 0; i < PAGE_COUNT; i++) {
			recycle(topImages[i]);
			recycle(centerImages[i]);
		}
		topImages = null;
		centerImages = null;
	}

	private static void recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/** 第 page 页（0 起）的标题图；未加载或缺图时为 null */
	static synchronized Bitmap getTopImage(int page) {
		// page must be a 0-based index below PAGE_COUNT; a larger value throws
		// ArrayIndexOutOfBoundsException.
		return topImages == null ? null : topImages[page];
	}

	/** 第 page 页（0 起）的插图；未加载或缺图时为 null */
	static synchronized Bitmap getCenterImage(int page) {
		return centerImages == null ? null : centerImages[page];
	}
}
