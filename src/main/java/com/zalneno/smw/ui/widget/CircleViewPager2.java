package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 供自动轮播用的ViewPager：moveRight() 翻到下一页，最后一页之后回到第一页。
 */
public class CircleViewPager2 extends ViewPager {

	public CircleViewPager2(Context context) {
		super(context);
	}

	public CircleViewPager2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 向后翻一页（带动画）；在最后一页时无动画回到第一页。少于两页时不动。
	 */
	public void moveRight() {
		PagerAdapter adapter = getAdapter();
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		if (count < 2) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (next >= count) {
			// Scrolling back over every page would look like a rewind, so the wrap is a jump.
			setCurrentItem(0, false);
		} else {
			setCurrentItem(next, true);
		}
	}
}
