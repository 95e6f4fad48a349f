/*
 * A ViewPager whose finger paging can be switched off at run time by one flag that both touch
 * handlers read on every event. While the flag is set, the pager neither steals touches from its
 * pages nor consumes them itself.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * setNoScroll(true) 后不能用手指滑动翻页，只能由代码 setCurrentItem 切换。
 */
public class NoScrollViewPager extends ViewPager {

	private boolean noScroll = false;

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Not intercepting leaves the touches to the pages' own children.
		if (noScroll) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false makes the pager ignore a gesture that reaches it directly, so no drag
		// ever starts.
		if (noScroll) {
			return false;
		}
		return super.onTouchEvent(ev);
	}
}
