/*
 * A vertical layout that collapses and expands its header by changing the header's layout height.
 * onMeasure records the header's first measured height as its fully open size.
 * onInterceptTouchEvent claims vertical drags that should move the header, and onTouchEvent then
 * adds each move's distance to the height through setHeaderHeight. On release,
 * smoothSetHeaderHeight animates the header to 0 or to the full height. lastY is shared by both
 * handlers, so the first claimed move carries on from the point where the drag was taken over.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalneno.smw.utils.ResUtil;

/**
 * 竖直布局：上方是可收起的头部（id sticky_header），下方是内容（id sticky_content）。
 * 向上拖动先收起头部，头部收起后内容自己滚动；内容到顶后（由 OnGiveUpTouchEventListener 判断）
 * 再向下拖动则展开头部。松手时头部动画到完全展开或完全收起。
 */
public class StickyLayout extends LinearLayout {

	public interface OnGiveUpTouchEventListener {
		/**
		 * @return true 表示内容已到顶，StickyLayout 可以接管这次向下的拖动
		 */
		boolean giveUpTouchEvent(MotionEvent event);
	}

	private View header;
	private View content;
	private OnGiveUpTouchEventListener giveUpTouchEventListener;

	/** 头部展开时的原始高度，-1 表示尚未量出 */
	private int originalHeaderHeight = -1;
	private int headerHeight;

	private final int touchSlop;
	private float lastX, lastY;
	/**
	 * Set only on touch-down, so the slop test measures the whole drag since the finger went down,
	 * not each small step.
	 */
	private float interceptLastX, interceptLastY;

	/** 松手后头部动画时长（毫秒） */
	private static final int SMOOTH_DURATION = 200;

	public StickyLayout(Context context) {
		this(context, null);
	}

	public StickyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener l) {
		giveUpTouchEventListener = l;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ResUtil res = ResUtil.getResofR(getContext());
		header = findViewById(res.getId("sticky_header"));
		content = findViewById(res.getId("sticky_content"));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Only the first measurement is kept; later passes would see an already shrunk header and
		// record too small a full height.
		if (header != null && originalHeaderHeight < 0) {
			originalHeaderHeight = header.getMeasuredHeight();
			headerHeight = originalHeaderHeight;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Before the header is measured, or when it has zero height, there is nothing to collapse,
		// so every touch goes to the children.
		if (header == null || originalHeaderHeight <= 0) {
			return false;
		}
		boolean intercepted = false;
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				interceptLastX = x;
				interceptLastY = y;
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_MOVE: {
				float dx = x - interceptLastX;
				float dy = y - interceptLastY;
				// The drag must pass the touch slop and be more vertical than horizontal; with dx
				// 30 and dy -20 the children keep the touch.
				if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
					if (dy < 0 && headerHeight > 0) {
						// Dragging up while the header still shows: collapse it first.
						intercepted = true;
					} else if (dy > 0 && headerHeight < originalHeaderHeight
							&& giveUpTouchEventListener != null
							&& giveUpTouchEventListener.giveUpTouchEvent(event)) {
						// Dragging down with the content at its top: expand the header.
						intercepted = true;
					}
				}
				break;
			}
			default:
				break;
		}
		if (intercepted) {
			lastX = x;
			lastY = y;
		}
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (header == null) {
			return super.onTouchEvent(event);
		}
		float y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = y;
				return true;
			case MotionEvent.ACTION_MOVE:
				// Finger movement maps one to one onto header height, so moving up 15 px shrinks
				// the header by 15 px.
				setHeaderHeight(headerHeight + (int) (y - lastY));
				lastY = y;
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Settles on whichever end is nearer.
				smoothSetHeaderHeight(headerHeight, headerHeight <= originalHeaderHeight / 2 ? 0 : originalHeaderHeight);
				return true;
		}
		return super.onTouchEvent(event);
	}

	public void setHeaderHeight(int height) {
		if (header == null || originalHeaderHeight < 0) {
			return;
		}
		height = ItemPicker.clamp(height, 0, originalHeaderHeight);
		headerHeight = height;
		// The height is applied through the header's layout params; a header with no params keeps
		// its size and only headerHeight changes.
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		if (lp != null) {
			lp.height = height;
			header.setLayoutParams(lp);
		}
	}

	/**
	 * 头部高度在 SMOOTH_DURATION 内从 from 匀速变到 to。
	 */
	public void smoothSetHeaderHeight(final int from, final int to) {
		// The start time is taken once and each frame computes its share of SMOOTH_DURATION from
		// it, so a late frame jumps ahead instead of slowing the animation. At 100 ms, going from
		// 0 to 300 gives 150.
		final long start = android.os.SystemClock.uptimeMillis();
		post(new Runnable() {
			@Override
			public void run() {
				float t = (android.os.SystemClock.uptimeMillis() - start) / (float) SMOOTH_DURATION;
				// The last frame sets the exact target, because the linear step truncates to int
				// and could stop short.
				if (t >= 1f) {
					setHeaderHeight(to);
					return;
				}
				setHeaderHeight((int) (from + (to - from) * t));
				postOnAnimation(this);
			}
		});
	}
}
