/*
 * The pager adds its own listener, which tracks the scroll state and calls fixEdge when scrolling
 * settles, or posts it after an unanimated selection, so a fake edge page is swapped for its real
 * twin. CirclePageAdapter supplies the page count and position mapping that fixEdge and
 * getFixPosition rely on. The adapter also keeps removed page views for its subclass to reuse. No
 * looping happens when the adapter is of another type or has at most one element.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 可循环滑动的ViewPager。配合 CirclePageAdapter：n(>1) 个元素时共 n+2 页，
 * 第0页是最后一个元素、第 n+1 页是第一个元素；滑到这两页停下后无动画地跳回对应的真实页，
 * 所以第1页显示第一个元素。getFixPosition() 给出当前页对应的元素下标。
 */
public class CircleViewPager extends ViewPager {

	/**
	 * Mirrors the last state from onPageScrollStateChanged, so onPageSelected can tell a settled
	 * jump from one that is still scrolling.
	 */
	private int scrollState = SCROLL_STATE_IDLE;

	public CircleViewPager(Context context) {
		super(context);
		init();
	}

	public CircleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Added as an extra listener, so a listener set with setOnPageChangeListener still gets
		// every event.
		addOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// A jump without animation never passes through a scroll state, so the edge is
				// fixed right away.
				if (scrollState == SCROLL_STATE_IDLE) {
					// Posting lets the current setCurrentItem finish before fixEdge starts a
					// second one.
					post(new Runnable() {
						@Override
						public void run() {
							fixEdge();
						}
					});
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				scrollState = state;
				if (state == SCROLL_STATE_IDLE) {
					fixEdge();
				}
			}
		});
	}

	/**
	 * 停在首尾两张假页上时，无动画跳到同一元素的真实页。
	 */
	private void fixEdge() {
		PagerAdapter adapter = getAdapter();
		if (!(adapter instanceof CirclePageAdapter)) {
			return;
		}
		int realCount = ((CirclePageAdapter<?>) adapter).getRealCount();
		if (realCount <= 1) {
			return;
		}
		int current = getCurrentItem();
		// With 3 elements there are 5 pages; page 0 jumps to 3 and page 4 jumps to 1, and each
		// pair shows the same element.
		if (current == 0) {
			setCurrentItem(realCount, false);
		} else if (current == realCount + 1) {
			setCurrentItem(1, false);
		}
	}

	/**
	 * 当前页对应的元素下标（0 起）；没有元素时为 0。
	 */
	public int getFixPosition() {
		PagerAdapter adapter = getAdapter();
		if (adapter instanceof CirclePageAdapter) {
			return ((CirclePageAdapter<?>) adapter).toRealPosition(getCurrentItem());
		}
		return getCurrentItem();
	}

	/**
	 * 循环页的适配器。页面位置经 toRealPosition 折算成元素下标，getElement(页面位置) 取元素；
	 * 子类只需在 getView 中为某一页位置生成（或复用 convertView）页面。
	 */
	public static abstract class CirclePageAdapter<T> extends PagerAdapter {

		/**
		 * The list is kept as given, not copied; a change to it takes effect only after
		 * notifyDataSetChanged.
		 */
		private List<T> elements = new ArrayList<T>();
		/** 移出ViewPager的页面，留给下一次 getView 复用 */
		private final List<View> recycled = new ArrayList<View>();

		public CirclePageAdapter() {
			super();
		}

		public void setElements(List<T> elements) {
			this.elements = elements == null ? new ArrayList<T>() : elements;
		}

		/** 元素个数 */
		public int getRealCount() {
			return elements.size();
		}

		/**
		 * 页面位置折算为元素下标：多于一个元素时第0页是最后一个元素、第 n+1 页是第一个元素。
		 */
		public int toRealPosition(int position) {
			int n = elements.size();
			if (n == 0) {
				return 0;
			}
			if (n == 1) {
				return 0;
			}
			// Adding n before the second modulo keeps the result non-negative at page 0: with n =
			// 3, page 0 gives ((-1 % 3) + 3) % 3 = 2, page 1 gives 0, and page 4 gives 0.
			return ((position - 1) % n + n) % n;
		}

		/**
		 * 某一页位置上的元素。
		 */
		public T getElement(int position) {
			if (elements.isEmpty()) {
				return null;
			}
			return elements.get(toRealPosition(position));
		}

		/** 一个元素时一页；多个元素时首尾各加一张假页 */
		@Override
		public int getCount() {
			int n = elements.size();
			return n <= 1 ? n : n + 2;
		}

		/**
		 * @param position 页面位置（不是元素下标，取元素用 getElement(position)）
		 * @param convertView 可复用的旧页面，可能为 null
		 */
		public abstract View getView(int position, View convertView, ViewGroup parent);

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Views are taken from the end of the list; reuse depends on getView accepting
			// convertView.
			View convertView = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
			View view = getView(position, convertView, container);
			// A returned view that still has a parent is detached first, because addView throws
			// for a view that already has one.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			container.addView(view);
			return view;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void destroyItem(View container, int position, Object object) {
			View view = (View) object;
			((ViewGroup) container).removeView(view);
			recycled.add(view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/** 数据变化后所有页面都重新生成 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
