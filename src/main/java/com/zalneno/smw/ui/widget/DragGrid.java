/*
 * Lets the user reorder grid cells by dragging a snapshot of a cell. A long press, after switching
 * to edit mode where isEditOnLongPress allows it, copies the cell into dragBitmap and hides the
 * cell. From then on onTouchEvent moves the snapshot with the finger and asks the adapter to swap
 * data whenever the finger is over another movable cell. dragPosition follows the dragged data, so
 * layoutChildren keeps that cell hidden after each swap. stopDrag frees the bitmap and shows every
 * cell again, and subclasses choose the fixed cells and the adapter type.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.zalneno.smw.ui.adapter.DragAdapter;

/**
 * 可编辑、可拖动排序的频道网格（展开显示全部）。enableEdit() 进入编辑状态，onBackpress() 退出；
 * 编辑状态下长按一项即可拖动，经过其他项时与之交换位置（第一项固定，不能拖动也不能被换走）。
 * 编辑状态变化时回调 OnEditStateChangedListener。
 */
public class DragGrid extends GridView {

	public interface OnEditStateChangedListener {
		void onEditStateChanged(boolean isEdited);
	}

	private OnEditStateChangedListener editStateChangedListener;
	/**
	 * True between enableEdit and onBackpress. startDrag refuses to start a drag while it is
	 * false.
	 */
	private boolean editable;

	/** 正在拖动的项的当前位置，-1 表示没有拖动 */
	private int dragPosition = AdapterView.INVALID_POSITION;
	private Bitmap dragBitmap;
	private final Paint dragPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/** 手指相对被拖项左上角的偏移 */
	private int dragOffsetX, dragOffsetY;
	private int touchX, touchY;

	public DragGrid(Context context) {
		super(context);
		init();
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// An alpha of 200 out of 255 makes the floating snapshot slightly see-through.
		dragPaint.setAlpha(200);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press first switches to edit mode where allowed, then picks the item up.
				if (!editable && isEditOnLongPress()) {
					enableEdit();
				}
				// Returning true consumes the long press, so no item click follows. It is false
				// when no drag starts, for example on a fixed cell or outside edit mode.
				return startDrag(position);
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The very large AT_MOST height lets the grid take the height of all its rows, so it shows
		// every item instead of scrolling itself.
		super.onMeasure(widthMeasureSpec,
				View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
	}

	public void setEditStateChangedListener(OnEditStateChangedListener listener) {
		editStateChangedListener = listener;
	}

	public boolean isEditable() {
		return editable;
	}

	/**
	 * 进入编辑状态并刷新各项（适配器按 isEditable() 显示编辑样式）。
	 */
	public void enableEdit() {
		if (editable) {
			return;
		}
		editable = true;
		refresh();
		if (editStateChangedListener != null) {
			editStateChangedListener.onEditStateChanged(true);
		}
	}

	/**
	 * 处于编辑状态时退出编辑并返回 true；否则什么也不做，返回 false。
	 */
	public boolean onBackpress() {
		if (!editable) {
			return false;
		}
		stopDrag();
		editable = false;
		refresh();
		if (editStateChangedListener != null) {
			editStateChangedListener.onEditStateChanged(false);
		}
		return true;
	}

	private void refresh() {
		ListAdapter adapter = getAdapter();
		// BaseAdapter rebinds its views through notifyDataSetChanged, so the adapter picks up the
		// new edit state. Any other adapter only has its existing views redrawn.
		if (adapter instanceof android.widget.BaseAdapter) {
			((android.widget.BaseAdapter) adapter).notifyDataSetChanged();
		} else {
			invalidateViews();
		}
	}

	/** 非编辑状态下长按是否先进入编辑状态 */
	protected boolean isEditOnLongPress() {
		return true;
	}

	/** 该位置的项固定不动：第一项 */
	protected boolean isFixedPosition(int position) {
		return position == 0;
	}

	/** 通知适配器交换数据，from 项移到 to 位置 */
	protected void exchange(int from, int to) {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof DragAdapter) {
			((DragAdapter) adapter).exchange(from, to);
		}
	}

	/** 通知适配器拖动开始(false)/结束(true)，结束后放下的项显示为选中 */
	protected void setShowDropItem(boolean show) {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof DragAdapter) {
			((DragAdapter) adapter).setShowDropItem(show);
		}
	}

	private boolean startDrag(int position) {
		// The editable check also stops drags outside edit mode when isEditOnLongPress returns
		// false.
		if (!editable || position == AdapterView.INVALID_POSITION || isFixedPosition(position)) {
			return false;
		}
		// Child views exist only for visible positions, so the adapter position is shifted by the
		// first visible one. A null child means the item is not on screen.
		View child = getChildAt(position - getFirstVisiblePosition());
		// Bitmap.createBitmap rejects a zero width or height, so a cell that has not been laid out
		// cannot be picked up.
		if (child == null || child.getWidth() <= 0 || child.getHeight() <= 0) {
			return false;
		}
		dragBitmap = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888);
		child.draw(new Canvas(dragBitmap));
		// touchX and touchY hold the latest touch position. For example, a press at (130, 90) on a
		// cell whose top-left corner is at (100, 60) gives offsets of (30, 30), so the snapshot
		// keeps the same spot under the finger.
		dragOffsetX = touchX - child.getLeft();
		dragOffsetY = touchY - child.getTop();
		dragPosition = position;
		// false tells the adapter that a drag is in progress.
		setShowDropItem(false);
		child.setVisibility(View.INVISIBLE);
		// The parent (e.g. a ScrollView) must not steal the drag.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		invalidate();
		return true;
	}

	private void stopDrag() {
		// When no drag is running there is nothing to undo; this is also the path onBackpress
		// takes outside a drag.
		if (dragPosition == AdapterView.INVALID_POSITION) {
			return;
		}
		dragPosition = AdapterView.INVALID_POSITION;
		if (dragBitmap != null) {
			dragBitmap.recycle();
			dragBitmap = null;
		}
		// Shows again every cell hidden by startDrag or layoutChildren before the adapter refresh.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(View.VISIBLE);
		}
		setShowDropItem(true);
		refresh();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Children can consume a gesture before this view's onTouchEvent sees it, so the down
			// position is also recorded here for startDrag.
			touchX = (int) ev.getX();
			touchY = (int) ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		touchX = (int) ev.getX();
		touchY = (int) ev.getY();
		if (dragPosition == AdapterView.INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE: {
				// pointToPosition returns INVALID_POSITION between cells, which leaves the drag
				// where it is.
				int target = pointToPosition(touchX, touchY);
				if (target != AdapterView.INVALID_POSITION && target != dragPosition && !isFixedPosition(target)) {
					exchange(dragPosition, target);
					// The data is swapped first and dragPosition then follows it, so later moves
					// compare against where the dragged item now sits.
					dragPosition = target;
				}
				invalidate();
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				stopDrag();
				invalidate();
				return true;
			default:
				// Any other action during a drag is consumed, so the grid neither scrolls nor
				// fires clicks.
				return true;
		}
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// After an exchange the data moved; the cell now holding the dragged item stays hidden
		// under the floating image.
		if (dragPosition != AdapterView.INVALID_POSITION) {
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setVisibility(getFirstVisiblePosition() + i == dragPosition ? View.INVISIBLE : View.VISIBLE);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null && !dragBitmap.isRecycled()) {
			// The snapshot is drawn after the children so it appears on top, at the finger
			// position minus the offset taken in startDrag.
			canvas.drawBitmap(dragBitmap, touchX - dragOffsetX, touchY - dragOffsetY, dragPaint);
		}
	}
}
