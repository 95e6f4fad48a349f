/*
 * A self-drawn toggle whose thumb position is a float from 0 to 1; the same value mixes the track
 * colour between offColor and onColor. setChecked either starts a timed slide, by recording a
 * start time and a starting position, or snaps the thumb into place. onDraw advances the slide
 * from the clock and posts further frames until ANIMATION_DURATION has passed.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：圆角底条上一个白色圆钮，打开时圆钮在右、底条为主题色。点击切换，圆钮滑动过去。
 */
public class Switch extends CompoundButton {

	private static final int ANIMATION_DURATION = 150;

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF trackRect = new RectF();

	private int onColor = 0xff1eb6b7;
	private int offColor = 0xffcccccc;

	/** 圆钮位置 0（左，关）..1（右，开） */
	private float thumbPosition;
	/**
	 * -1 means no slide is running; otherwise this is the uptime in ms at which the slide began.
	 */
	private long animationStart = -1;
	/**
	 * The slide starts from wherever the thumb stands, so reversing a change halfway slides back
	 * from there.
	 */
	private float animationFrom;

	public Switch(Context context) {
		this(context, null);
	}

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
		thumbPaint.setColor(0xffffffff);
		setClickable(true);
		setFocusable(true);
		// The base class draws no button image; this view draws itself.
		setButtonDrawable(null);
		setBackgroundDrawable(null);
		thumbPosition = isChecked() ? 1f : 0f;
	}

	@Override
	public void setChecked(boolean checked) {
		// Read before super changes the state, because afterwards isChecked already equals
		// checked.
		boolean changed = checked != isChecked();
		super.setChecked(checked);
		// Before the view is laid out (e.g. restoring a stored value) the thumb jumps to place.
		if (changed && getWidth() > 0 && isAttachedToWindow()) {
			animationFrom = thumbPosition;
			animationStart = SystemClock.uptimeMillis();
		} else {
			thumbPosition = checked ? 1f : 0f;
			animationStart = -1;
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The natural size is 51 x 31 dp plus padding, and resolveSize lets the parent's limits
		// override it.
		int w = (int) (51 * density) + getPaddingLeft() + getPaddingRight();
		int h = (int) (31 * density) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float target = isChecked() ? 1f : 0f;
		if (animationStart >= 0) {
			float t = (SystemClock.uptimeMillis() - animationStart) / (float) ANIMATION_DURATION;
			if (t >= 1f) {
				thumbPosition = target;
				animationStart = -1;
			} else {
				// 75 ms into a 0-to-1 slide, t is 0.5 and the thumb sits at the middle.
				thumbPosition = animationFrom + (target - animationFrom) * t;
				postInvalidateOnAnimation();
			}
		} else {
			thumbPosition = target;
		}

		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		float h = bottom - top;
		trackRect.set(left, top, right, bottom);
		trackPaint.setColor(blend(offColor, onColor, thumbPosition));
		canvas.drawRoundRect(trackRect, h / 2, h / 2, trackPaint);

		// The thumb is inset by 6% of the track height, at least 1 px; on a 62 px track its radius
		// is 31 - 3.72 = 27.28 px.
		float inset = Math.max(1f, h * 0.06f);
		float radius = h / 2 - inset;
		float cx = left + h / 2 + (right - left - h) * thumbPosition;
		canvas.drawCircle(cx, top + h / 2, radius, thumbPaint);
	}

	private static int blend(int from, int to, float t) {
		// Each channel, alpha included, is mixed linearly; a channel going from 0xcc to 0x1e at t
		// 0.5 becomes (204 + 30) / 2 = 117.
		int a = (int) (((from >>> 24) & 0xff) * (1 - t) + ((to >>> 24) & 0xff) * t);
		int r = (int) (((from >> 16) & 0xff) * (1 - t) + ((to >> 16) & 0xff) * t);
		int g = (int) (((from >> 8) & 0xff) * (1 - t) + ((to >> 8) & 0xff) * t);
		int b = (int) ((from & 0xff) * (1 - t) + (to & 0xff) * t);
		return (a << 24) | (r << 16) | (g << 8) | b;
	}
}
