package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 引导第3页：标题从上方滑入，插图从左侧滑入。
 */
public class GuideView3 extends GuidePageView {

	public GuideView3(Context context) {
		this(context, null);
	}

	public GuideView3(Context context, AttributeSet attrs) {
		super(context, attrs, 2);
	}

	@Override
	void drawCenter(Canvas canvas, Bitmap bitmap, RectF rect, float p) {
		bitmapPaint.setAlpha((int) (255 * p));
		canvas.save();
		// Guide page index 2: shifting left by rect.right puts the illustration's right edge at x
		// = 0 when p = 0, just outside the left side. It slides in and fades in as p reaches 1.
		canvas.translate(-(1 - p) * rect.right, 0);
		canvas.drawBitmap(bitmap, null, rect, bitmapPaint);
		canvas.restore();
		bitmapPaint.setAlpha(255);
	}
}
