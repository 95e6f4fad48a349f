/*
 * Keeps the scroll position as a single pixel offset, where row i is centred between the dividers
 * when offset equals i times the item height. Dragging changes offset directly. On release,
 * onTouchEvent may set a fling velocity, and then starts rendering. Each frame, advance first
 * glides with constant deceleration, then moves at a fixed speed to the nearest row, and stops
 * rendering when it arrives. Setters that change the item height rescale offset so the same row
 * stays selected.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 滚轮选择器：竖直排列的一列文字，中间两条分隔线之间的一项为选中项。
 * 拖动滚动，松手后按速度滑翔，停下时对齐到最近的一项。
 */
public class ItemPicker extends RenderView {

	/**
	 * Never null, because setDisplayValues replaces null with an empty array. An empty array turns
	 * off touch and makes getFocusedItemPosition return -1.
	 */
	private String[] values = new String[0];
	private int visibleItemCount = 5;
	/**
	 * Added above and below each row's text, and also used as the horizontal margin in onMeasure.
	 */
	private int verticalPadding;
	private int textColor = 0xff777777;
	private int focusedItemColor = 0xff333333;
	private int dividerColor = 0xffcccccc;
	private float dividerWidth = 1;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dividerPaint = new Paint();

	/** 选中项顶端相对第0项的偏移（像素），第 i 项选中时为 i * itemHeight */
	private float offset;
	/** 滑翔速度（像素/秒），向下为正 */
	private float velocity;
	/**
	 * True while the glide runs. While it is false, a running render snaps to the nearest row.
	 */
	private boolean flinging;

	/**
	 * Y of the previous touch event, so each move scrolls by the difference since the last one.
	 */
	private float lastY;
	private VelocityTracker velocityTracker;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;

	/** 滑翔减速度（像素/秒²） */
	private static final float DECELERATION = 4000f;
	/** 对齐时的移动速度（像素/秒） */
	private static final float SNAP_SPEED = 1200f;

	public ItemPicker(Context context) {
		this(context, null);
	}

	public ItemPicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ItemPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewConfiguration vc = ViewConfiguration.get(context);
		minFlingVelocity = vc.getScaledMinimumFlingVelocity();
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
		verticalPadding = (int) (8 * context.getResources().getDisplayMetrics().density);
		dividerPaint.setColor(dividerColor);
		dividerPaint.setStrokeWidth(dividerWidth);
	}

	/**
	 * min 先生效、max 后生效：min 大于 max 时结果为 max。
	 */
	public static int clamp(int value, int min, int max) {
		if (value < min) {
			value = min;
		}
		if (value > max) {
			value = max;
		}
		return value;
	}

	public static float clamp(float value, float min, float max) {
		if (value < min) {
			value = min;
		}
		if (value > max) {
			value = max;
		}
		return value;
	}

	public void setDisplayValues(String[] values) {
		this.values = values == null ? new String[0] : values;
		// A shorter list can leave offset past the last row, so it is clamped to the new range.
		// For example, offset 300 with three rows of 50 px becomes 100.
		offset = clamp(offset, 0, maxOffset());
		requestLayout();
		invalidate();
	}

	public void setVisibleItemCount(int count) {
		if (count < 1) {
			count = 1;
		}
		visibleItemCount = count;
		requestLayout();
	}

	public void setTextSize(float size) {
		float oldHeight = getItemHeight();
		textPaint.setTextSize(size);
		// offset is scaled by the ratio of new to old item height, so the same row stays selected.
		// For example, offset 120 with rows going from 40 px to 50 px becomes 150, which is still
		// row 3.
		offset = offset * getItemHeight() / oldHeight;
		requestLayout();
	}

	public void setVerticalPadding(int padding) {
		float oldHeight = getItemHeight();
		verticalPadding = padding;
		offset = offset * getItemHeight() / oldHeight;
		requestLayout();
	}

	public void setTextColor(int color) {
		textColor = color;
		invalidate();
	}

	public void setFocusedItemColor(int color) {
		focusedItemColor = color;
		invalidate();
	}

	public void setDividerColor(int color) {
		dividerColor = color;
		dividerPaint.setColor(color);
		invalidate();
	}

	public void setDividerWidth(float width) {
		dividerWidth = width;
		dividerPaint.setStrokeWidth(width);
		invalidate();
	}

	/**
	 * 选中与 item 相同的一项；没有相同的项时不变。
	 */
	public void setFocusedItem(String item) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null && values[i].equals(item)) {
				setFocusedItemPosition(i);
				return;
			}
		}
	}

	public void setFocusedItemPosition(int position) {
		if (values.length == 0) {
			return;
		}
		position = clamp(position, 0, values.length - 1);
		// A running fling or snap would move offset again on the next frame, so it is stopped
		// before the jump.
		if (isInRenderState()) {
			stopRender();
		}
		flinging = false;
		offset = position * getItemHeight();
		invalidate();
	}

	public int getFocusedItemPosition() {
		if (values.length == 0) {
			return -1;
		}
		int itemHeight = getItemHeight();
		// Rounds to the nearest row and clamps the result into the list. With 40 px rows, offset
		// 59 gives row 1 and offset 61 gives row 2.
		return clamp(Math.round(offset / itemHeight), 0, values.length - 1);
	}

	/**
	 * 当前选中的文字；没有数据时为 null。
	 */
	public String getSelectedItem() {
		int position = getFocusedItemPosition();
		return position < 0 ? null : values[position];
	}

	private int getItemHeight() {
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// ascent is negative, so descent minus ascent is the full glyph height. For example,
		// ascent -15.2 and descent 4.1 round up to 20 px, and 8 px of padding on each side makes a
		// 36 px row.
		int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
		// At least 1, so the divisions by the item height never divide by zero.
		return Math.max(1, textHeight + verticalPadding * 2);
	}

	private float maxOffset() {
		return Math.max(0, (values.length - 1) * getItemHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float maxTextWidth = 0;
		for (String v : values) {
			if (v != null) {
				maxTextWidth = Math.max(maxTextWidth, textPaint.measureText(v));
			}
		}
		int desiredWidth = (int) maxTextWidth + getPaddingLeft() + getPaddingRight() + verticalPadding * 2;
		// Height fits exactly visibleItemCount rows plus padding; for example, five rows of 36 px
		// give 180 px.
		int desiredHeight = getItemHeight() * visibleItemCount + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(desiredWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(desiredHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onRender(Canvas canvas) {
		final int itemHeight = getItemHeight();
		if (isInRenderState()) {
			advance(getDelayTime(), itemHeight);
		}

		final int width = getWidth();
		final int height = getHeight();
		// Centre of the padded area, where the selected row and the two dividers sit.
		final float centerY = getPaddingTop() + (height - getPaddingTop() - getPaddingBottom()) / 2f;
		final float centerX = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight()) / 2f;
		final int focused = getFocusedItemPosition();

		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Baseline that centres the glyph box on the row centre.
		final float baselineShift = -(fm.ascent + fm.descent) / 2f;

		// Only the rows that can reach the visible band are drawn.
		int half = visibleItemCount / 2 + 1;
		// Example: offset 200, 40 px rows and five visible rows give half = 3, so rows 2 to 8 are
		// drawn, limited to the list.
		int first = clamp((int) Math.floor(offset / itemHeight) - half, 0, Math.max(0, values.length - 1));
		int last = clamp((int) Math.ceil(offset / itemHeight) + half, 0, values.length - 1);
		for (int i = first; i <= last && i < values.length; i++) {
			// Row i is centred on centerY when offset equals i * itemHeight; later rows lie below
			// it.
			float rowCenter = centerY + i * itemHeight - offset;
			String text = values[i] == null ? "" : values[i];
			textPaint.setColor(i == focused ? focusedItemColor : textColor);
			// Rows fade towards the edges of the band.
			float distance = Math.abs(rowCenter - centerY) / (itemHeight * (visibleItemCount / 2f + 0.5f));
			textPaint.setAlpha((int) (255 * clamp(1f - distance * 0.7f, 0.15f, 1f)));
			canvas.drawText(text, centerX, rowCenter + baselineShift, textPaint);
		}
		textPaint.setAlpha(255);

		float top = centerY - itemHeight / 2f;
		float bottom = centerY + itemHeight / 2f;
		canvas.drawLine(getPaddingLeft(), top, width - getPaddingRight(), top, dividerPaint);
		canvas.drawLine(getPaddingLeft(), bottom, width - getPaddingRight(), bottom, dividerPaint);
	}

	/**
	 * 推进滑翔或对齐动画 dt 秒；到达对齐位置时停止渲染。
	 */
	private void advance(float dt, int itemHeight) {
		if (flinging) {
			// A positive velocity (finger moving down) lowers offset and scrolls toward earlier
			// rows.
			offset -= velocity * dt;
			// Speed drops by DECELERATION * dt each frame. For example, 2000 px/s with 16 ms
			// frames loses 64 px/s per frame, so the glide lasts about half a second.
			float dv = DECELERATION * dt;
			if (Math.abs(velocity) <= dv) {
				velocity = 0;
				flinging = false;
			} else {
				velocity -= Math.signum(velocity) * dv;
			}
			float max = maxOffset();
			// Reaching either end stops the glide at once, with no bounce.
			if (offset < 0 || offset > max) {
				offset = clamp(offset, 0, max);
				velocity = 0;
				flinging = false;
			}
			// A frame spent gliding does not snap; snapping starts on the first frame after
			// flinging turns false.
			return;
		}
		// target is the offset of the nearest row. For example, 20 px away at 1200 px/s with 16 ms
		// frames takes two frames: 19.2 px, then the last 0.8 px.
		float target = clamp(Math.round(offset / itemHeight) * (float) itemHeight, 0, maxOffset());
		float step = SNAP_SPEED * dt;
		if (Math.abs(target - offset) <= step) {
			offset = target;
			stopRender();
		} else {
			offset += Math.signum(target - offset) * step;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (values.length == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				flinging = false;
				if (isInRenderState()) {
					stopRender();
				}
				lastY = event.getY();
				if (getParent() != null) {
					// The parent must not take over the vertical drag, for example a ScrollView
					// around the picker.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			case MotionEvent.ACTION_MOVE: {
				float y = event.getY();
				// Moving the finger down by d pixels lowers offset by d, bringing earlier rows to
				// the middle. offset stays between 0 and the last row.
				offset = clamp(offset - (y - lastY), 0, maxOffset());
				lastY = y;
				invalidate();
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				// Velocity in pixels per second, capped at the system maximum fling velocity.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				float vy = velocityTracker.getYVelocity();
				velocityTracker.recycle();
				velocityTracker = null;
				// A cancel or a slow release skips the glide, so the render only snaps.
				if (event.getActionMasked() == MotionEvent.ACTION_UP
						&& Math.abs(vy) > minFlingVelocity) {
					velocity = vy;
					flinging = true;
				}
				// Either glide first or go straight to snapping onto the nearest row.
				startRender();
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
