/*
 * A ReplacementSpan that draws its text range itself. getSize reports the text width plus padding
 * on both sides, and draw paints a rounded box of that same width behind the glyphs and then the
 * text. Both colours are resolved once, in the constructor.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 文字加圆角底色的Span（如“限行”标签）。构造参数是文字颜色和底色的颜色资源 id。
 */
public class RoundedBackgroundSpan extends ReplacementSpan {

	private final int textColor;
	private final int backgroundColor;
	private final float cornerRadius;
	private final float horizontalPadding;
	private final RectF rect = new RectF();

	/**
	 * @param textColorRes 文字颜色资源 id
	 * @param backgroundColorRes 底色资源 id
	 */
	public RoundedBackgroundSpan(Context context, int textColorRes, int backgroundColorRes) {
		this.textColor = context.getResources().getColor(textColorRes);
		this.backgroundColor = context.getResources().getColor(backgroundColorRes);
		float density = context.getResources().getDisplayMetrics().density;
		// Radius and padding are given in dp and turned into pixels here; at density 2 the corners
		// are 6 px and each side is padded by 8 px.
		this.cornerRadius = 3 * density;
		this.horizontalPadding = 4 * density;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		// This width must match the width that draw uses, or the following text would overlap the
		// box; 40 px of text becomes 48 px at density 1.
		return Math.round(paint.measureText(text, start, end) + horizontalPadding * 2);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
			int bottom, Paint paint) {
		// The shared Paint gets its colour back at the end, so text after the span keeps its own
		// colour.
		int oldColor = paint.getColor();
		float width = paint.measureText(text, start, end) + horizontalPadding * 2;
		Paint.FontMetrics fm = paint.getFontMetrics();
		// The background hugs the glyph box around the baseline rather than the whole line.
		rect.set(x, y + fm.ascent, x + width, y + fm.descent);
		paint.setColor(backgroundColor);
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
		paint.setColor(textColor);
		canvas.drawText(text, start, end, x + horizontalPadding, y, paint);
		paint.setColor(oldColor);
	}
}
