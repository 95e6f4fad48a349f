/*
 * Measures the grid to the height of all its rows. When a blank-area listener is set, each gesture
 * is judged by its down point: a down that hits no cell sends the whole gesture to the listener,
 * which is called once on release. Gestures that start on a cell go to GridView as usual.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 列表行里的图片网格：展开显示全部图片；点在没有图片的空白处时回调 OnTouchBlankPositionListener，
 * 让所在行照常响应点击。
 */
public class ExtendPhotoGridView extends GridView {

	public interface OnTouchBlankPositionListener {
		void onTouchBlank(MotionEvent event);
	}

	private OnTouchBlankPositionListener blankListener;

	/**
	 * Set on each down and kept for the rest of that gesture.
	 */
	private boolean touchBlank;

	public ExtendPhotoGridView(Context context) {
		super(context);
	}

	public ExtendPhotoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExtendPhotoGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
		blankListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (blankListener != null) {
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				int position = pointToPosition((int) event.getX(), (int) event.getY());
				touchBlank = position == AdapterView.INVALID_POSITION;
			}
			if (touchBlank) {
				// A whole gesture that starts on a blank area belongs to the listener: the press is taken so
				// that the release arrives here.
				if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					blankListener.onTouchBlank(event);
				}
				return true;
			}
		}
		// Without a listener, every touch takes the normal GridView path.
		return super.onTouchEvent(event);
	}
}
