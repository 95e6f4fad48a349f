/*
 * Final guide page, index 3: the illustration grows from half size to full size around its centre
 * while fading in. Once progress reaches 1, a rounded, outlined button is drawn near the bottom.
 * onRenderExtra records whether the button shows and where it is, and onTouchEvent uses that state
 * to track a press that starts inside it. The button is drawn filled while pressed, and the
 * listener is called on a release inside it.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 引导最后一页：插图由小放大，动画结束后在下方画出“立即体验”按钮，点按钮回调 OnButtonClickedListener。
 */
public class GuideView4 extends GuidePageView {

	public interface OnButtonClickedListener {
		void onClicked();
	}

	private static final String BUTTON_TEXT = "立即体验";

	private OnButtonClickedListener listener;
	private final RectF buttonRect = new RectF();
	private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint buttonTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Set from the progress on every draw, so touches before the entrance ends go straight to the
	 * superclass handling.
	 */
	private boolean buttonShown;
	private boolean buttonPressed;

	public GuideView4(Context context) {
		this(context, null);
	}

	public GuideView4(Context context, AttributeSet attrs) {
		super(context, attrs, 3);
		float density = context.getResources().getDisplayMetrics().density;
		buttonPaint.setStyle(Paint.Style.STROKE);
		buttonPaint.setStrokeWidth(1.5f * density);
		buttonPaint.setColor(0xff1eb6b7);
		buttonTextPaint.setColor(0xff1eb6b7);
		buttonTextPaint.setTextAlign(Paint.Align.CENTER);
		buttonTextPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnButtonClickedListener(OnButtonClickedListener listener) {
		this.listener = listener;
	}

	@Override
	void drawCenter(Canvas canvas, Bitmap bitmap, RectF rect, float p) {
		// p = 0 gives half size, p = 0.5 gives three quarters and p = 1 gives full size.
		float scale = 0.5f + 0.5f * p;
		bitmapPaint.setAlpha((int) (255 * p));
		canvas.save();
		canvas.scale(scale, scale, rect.centerX(), rect.centerY());
		canvas.drawBitmap(bitmap, null, rect, bitmapPaint);
		canvas.restore();
		bitmapPaint.setAlpha(255);
	}

	@Override
	void onRenderExtra(Canvas canvas, float p) {
		// The button appears only once the entrance has finished.
		buttonShown = p >= 1f;
		if (!buttonShown) {
			return;
		}
		final float density = getResources().getDisplayMetrics().density;
		float w = getWidth() * 0.45f;
		// The button is 45% of the view width and 44 dp tall, with its bottom at 90% of the
		// height. A corner radius of half the height makes the ends fully round.
		float h = 44 * density;
		float cx = getWidth() / 2f;
		float bottom = getHeight() * 0.9f;
		buttonRect.set(cx - w / 2, bottom - h, cx + w / 2, bottom);
		// A pressed button is filled at alpha 60 and then outlined again at full alpha, so the
		// outline stays solid over the faint fill.
		buttonPaint.setStyle(buttonPressed ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
		buttonPaint.setAlpha(buttonPressed ? 60 : 255);
		canvas.drawRoundRect(buttonRect, h / 2, h / 2, buttonPaint);
		buttonPaint.setAlpha(255);
		if (buttonPressed) {
			buttonPaint.setStyle(Paint.Style.STROKE);
			canvas.drawRoundRect(buttonRect, h / 2, h / 2, buttonPaint);
		}
		Paint.FontMetrics fm = buttonTextPaint.getFontMetrics();
		// Subtracting the mean of ascent and descent centres the glyph box vertically in the
		// button.
		canvas.drawText(BUTTON_TEXT, cx, buttonRect.centerY() - (fm.ascent + fm.descent) / 2, buttonTextPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!buttonShown) {
			return super.onTouchEvent(event);
		}
		boolean inside = buttonRect.contains(event.getX(), event.getY());
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (inside) {
					buttonPressed = true;
					invalidate();
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (buttonPressed && !inside) {
					buttonPressed = false;
					invalidate();
				}
				// Once the finger leaves the button, the press is dropped for good. Moving back
				// inside does not press it again, and the release then clicks nothing.
				return buttonPressed || super.onTouchEvent(event);
			case MotionEvent.ACTION_UP:
				if (buttonPressed) {
					buttonPressed = false;
					invalidate();
					// A release outside the button still clears the press but does not click.
					if (inside && listener != null) {
						listener.onClicked();
					}
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (buttonPressed) {
					buttonPressed = false;
					invalidate();
				}
				break;
		}
		return super.onTouchEvent(event);
	}
}
