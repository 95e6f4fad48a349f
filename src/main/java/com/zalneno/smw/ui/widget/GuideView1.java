/*
 * Guide page index 0: the illustration rises from half its height below its place while fading in.
 * At p = 0 it sits rect.height()/2 lower and is transparent; at p = 1 it is in place and opaque.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 引导第1页：标题从上方滑入，插图由下向上浮起并淡入。
 */
public class GuideView1 extends GuidePageView {

	public GuideView1(Context context) {
		this(context, null);
	}

	public GuideView1(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	@Override
	void drawCenter(Canvas canvas, Bitmap bitmap, RectF rect, float p) {
		bitmapPaint.setAlpha((int) (255 * p));
		canvas.save();
		canvas.translate(0, (1 - p) * rect.height() * 0.5f);
		canvas.drawBitmap(bitmap, null, rect, bitmapPaint);
		canvas.restore();
		bitmapPaint.setAlpha(255);
	}
}
