/*
 * Keeps DragGrid's dragging but sends swaps and the drop state to DragServiceAdapter instead of
 * DragAdapter. Edit mode changes only through enableEdit and onBackpress, and no position is
 * fixed.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.zalneno.smw.ui.adapter.DragServiceAdapter;

/**
 * “我的应用”网格：与 DragGrid 相同的编辑与拖动排序，数据由 DragServiceAdapter 提供，所有项都可拖动。
 */
public class DragServiceGrid extends DragGrid {

	public DragServiceGrid(Context context) {
		super(context);
	}

	public DragServiceGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragServiceGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 编辑状态只由页面的“管理”按钮切换，长按只在编辑状态下拖动 */
	@Override
	protected boolean isEditOnLongPress() {
		return false;
	}

	@Override
	protected boolean isFixedPosition(int position) {
		// No cell is fixed, so the first cell can be dragged and swapped like any other.
		return false;
	}

	@Override
	protected void exchange(int from, int to) {
		ListAdapter adapter = getAdapter();
		// With any other adapter type a swap does nothing, so a drag then moves only the snapshot.
		if (adapter instanceof DragServiceAdapter) {
			((DragServiceAdapter) adapter).exchange(from, to);
		}
	}

	@Override
	protected void setShowDropItem(boolean show) {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof DragServiceAdapter) {
			((DragServiceAdapter) adapter).setShowDropItem(show);
		}
	}
}
