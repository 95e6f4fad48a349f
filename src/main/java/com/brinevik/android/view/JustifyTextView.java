/*
 * Draws TextView text line by line itself, stretching each line that isJustifiable accepts, except
 * the last, so its characters spread across the padded width. onDraw takes the line breaks from
 * the view's Layout and keeps the running baseline and viewWidth in fields. It hands each
 * justifiable line to drawJustifiedLine, which reads those fields, so onDraw must set them first.
 * Other lines are drawn unchanged at the left padding.
 */
package com.brinevik.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bangcle.andJni.JniLib1494237034;

/**
 * 文字两端对齐TextView
 */
public class JustifyTextView extends TextView {
	/**
	 * Content width, meaning measured width minus left and right padding, recomputed at the start
	 * of each onDraw.
	 */
	private int viewWidth;
	/**
	 * Y of the current line's baseline: it starts at top padding plus text size and grows by one
	 * line height per line.
	 */
	private int baseline;

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean isJustifiable(String line) {
		return JniLib1494237034.cZ(new Object[]{this, line, 9});
	}

	/**
	 * 判断是否为中文段落开头
	 * @param lineStartIndex
	 * @param line
	 * @return true 表示段落的开头要空两格
	 */
	private boolean hasIndent(int lineStartIndex, String line) {
		return JniLib1494237034.cZ(new Object[]{this, lineStartIndex, line, 8});
	}

	private void drawJustifiedLine(Canvas canvas, int lineStartIndex, String line, float lineWidth) {
		float x = getPaddingLeft();
		//需要空的两格
		float charWidth;
		String space;
		// When hasIndent accepts, two ASCII spaces are drawn and x moves past them, then the first
		// three characters of line are dropped from what follows.
		if (hasIndent(lineStartIndex, line)) {
			space = "  ";
			canvas.drawText(space, x, baseline, getPaint());
			charWidth = StaticLayout.getDesiredWidth(space, getPaint());
			x += charWidth;
			line = line.substring(3);
		}

		int startIndex = 0;
		// A leading pair of U+3000 spaces (the line must be longer than two characters) is drawn
		// as one block, and the loop starts after it.
		if(line.length()>2 && line.charAt(0) == '\u3000' && line.charAt(1) == '\u3000'){
			//判断是否有\u3000\u3000
			space = line.substring(0,2);
			charWidth = StaticLayout.getDesiredWidth(space, getPaint());
			canvas.drawText(space, x, baseline, getPaint());
			x += charWidth;
			startIndex = 2;
		}
		//平均需要添加的空格
		float width = (viewWidth - lineWidth) / (line.length() - 1);
		for (int i = startIndex; i < line.length(); i++) {
			String c = String.valueOf(line.charAt(i));
			charWidth = StaticLayout.getDesiredWidth(c, getPaint());
			canvas.drawText(c, x, baseline, getPaint());
			// Each character advances x by its own measured width plus the shared gap.
			x += (charWidth + width);
		}

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		JniLib1494237034.cV(new Object[]{this, changed, left, top, right, bottom, 7});

	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint paint = getPaint();
		// Copies the current text color and drawable state onto the paint so the custom drawing
		// follows the view's state.
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		viewWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

		String text = getText().toString();
		baseline = getPaddingTop();
		baseline += getTextSize();

		Layout layout = getLayout();
		if (layout != null) {
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			// Line height is descent minus ascent, then scaled by the layout's spacing settings;
			// ascent -30 and descent 8 give 38, and a multiplier of 1.2 makes that 45 after the
			// int cast.
			int lineHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
			lineHeight = (int) (layout.getSpacingMultiplier() * lineHeight + layout.getSpacingAdd());
			for (int i = 0; i < layout.getLineCount(); i++) {
				int lineStart = layout.getLineStart(i);
				int lineEnd = layout.getLineEnd(i);
				float lineWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
				String line = text.substring(lineStart, lineEnd);
				// The last line is never stretched, so a paragraph's final line stays
				// left-aligned.
				if (isJustifiable(line) && i < layout.getLineCount() - 1) {
					drawJustifiedLine(canvas, lineStart, line, lineWidth);
				} else {
					canvas.drawText(line, getPaddingLeft(), baseline, paint);
				}
				baseline += lineHeight;
			}
		}
	}
}
