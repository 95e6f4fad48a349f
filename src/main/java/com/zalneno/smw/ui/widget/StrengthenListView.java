/*
 * A ListView that asks for more data when it is scrolled to the bottom. It registers itself as its
 * own scroll listener and keeps a caller's listener in outerScrollListener, forwarding each event
 * after handling it. onScroll records whether the last row shows, and onScrollStateChanged acts on
 * that once scrolling stops: it shows the loading footer and calls the listener.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 滚到底部自动加载更多的ListView：最后一行露出且滚动停下时显示底部“正在加载...”并回调
 * OnRefreshBottomListener.onRefreshBottom()，加载完后调用 onRefreshBottomComplete() 收起。
 */
public class StrengthenListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshBottomListener {
		void onRefreshBottom();
	}

	private OnRefreshBottomListener refreshBottomListener;
	private OnScrollListener outerScrollListener;
	private LinearLayout footerView;
	/**
	 * Set when a load is triggered and cleared only by onRefreshBottomComplete; while set,
	 * reaching the bottom again does nothing.
	 */
	private boolean refreshing;
	private boolean lastItemVisible;

	public StrengthenListView(Context context) {
		super(context);
		init(context);
	}

	public StrengthenListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public StrengthenListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = getResources().getDisplayMetrics().density;
		footerView = new LinearLayout(context);
		footerView.setOrientation(LinearLayout.HORIZONTAL);
		footerView.setGravity(Gravity.CENTER);
		// Padding is given in dp; at density 2 the footer gets 24 px above and below.
		int pad = (int) (12 * density);
		footerView.setPadding(0, pad, 0, pad);
		ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerView.addView(progress, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView text = new TextView(context);
		text.setText("正在加载...");
		text.setTextColor(0xff999999);
		text.setPadding((int) (8 * density), 0, 0, 0);
		footerView.addView(text, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		footerView.setVisibility(View.GONE);
		// The footer is a plain footer row, not selectable.
		LinearLayout footerWrapper = new LinearLayout(context);
		footerWrapper.addView(footerView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addFooterView(footerWrapper, null, false);
		// super is called directly because the override below only stores outside listeners; this
		// line is what routes scroll callbacks to the list itself.
		super.setOnScrollListener(this);
	}

	public void setonRefreshBottomListener(OnRefreshBottomListener listener) {
		refreshBottomListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		outerScrollListener = l;
	}

	/**
	 * 加载结束：收起底部加载提示，之后可再次触发加载。
	 */
	public void onRefreshBottomComplete() {
		refreshing = false;
		footerView.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A load starts only once scrolling comes to rest, and only when at least one data row
		// exists beyond the headers and footers, so an empty list never triggers one.
		if (scrollState == SCROLL_STATE_IDLE && lastItemVisible && !refreshing
				&& refreshBottomListener != null && getAdapter() != null
				&& getAdapter().getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			refreshing = true;
			footerView.setVisibility(View.VISIBLE);
			// The last adapter position is the footer, so jumping to it brings the loading row
			// into view.
			setSelection(getAdapter().getCount() - 1);
			refreshBottomListener.onRefreshBottom();
		}
		if (outerScrollListener != null) {
			outerScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The footer row is the last item, so its appearance means the list reached the bottom.
		lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
		if (outerScrollListener != null) {
			outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
