/*
 * A plain ListView subclass that holds the adapter contract for pinned section headers. The list
 * adds no drawing or touch behaviour of its own beyond ListView's.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 分组标题固定在顶部的ListView。本应用只用到它的适配器接口(城市列表的 IndexerCursorAdapter 实现它)，
 * 没有界面设置固定标题，所以这里只有该接口。
 */
public class PinnedHeaderListView extends ListView {

	public interface PinnedHeaderAdapter {
		int PINNED_HEADER_GONE = 0;
		int PINNED_HEADER_VISIBLE = 1;
		int PINNED_HEADER_PUSHED_UP = 2;

		/**
		 * @return PINNED_HEADER_GONE / PINNED_HEADER_VISIBLE / PINNED_HEADER_PUSHED_UP
		 */
		int getPinnedHeaderState(int position);

		/**
		 * 把固定标题设置成 position 所在组的标题；alpha 为 0..255。
		 */
		void configurePinnedHeader(View header, int position, int alpha);
	}

	/**
	 * Only the XML inflation constructor exists, so the view can be built from a layout but not
	 * from code alone.
	 */
	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
