/*
 * A GridView that measures to its full content height, so every row shows with no scrolling. It
 * swallows move events and, after normal drawing, draws divider lines over its children. The modes
 * are bit flags: VERTICAL is 1 and HORIZONTAL is 2, so BOTH (3) sets both bits. The setters
 * invalidate only when a value actually changes.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * 可以绘制分隔线的GridView
 * 不滑动显示全部
 *
 */
public class ExtendGridview extends GridView {

	private Paint paint = new Paint();
	private float border_width = 1f; //线宽
	/**
	 * Tested bitwise in draw, so BOTH enables both the vertical and the horizontal branch.
	 */
	private int grid_mode = NONE;		//画线模式
	private int grid_color = 0xfff1f1f1; // default grid color
	
	private boolean skipFirstRowBorder;
	
	public static final int NONE = 0; 
	public static final int VERTICAL = 1;
	public static final int HORIZONTAL = 2;
	public static final int BOTH = 3;

	public ExtendGridview(Context context) {
		super(context);
	}

	public ExtendGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExtendGridview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size makes GridView lay out every row at its natural height.
		// Shifting right by 2 keeps the value inside the 30 size bits of a MeasureSpec, whose top
		// 2 bits hold the mode.
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, View.MeasureSpec.AT_MOST));
	}
	

	/**
	 * Set grid mode: {@link #NONE },{@link #VERTICAL},
	 * {@link #HORIZONTAL},{@link #BOTH}
	 * 
	 * @param newMode
	 */
	public void setGridMode(int newMode) {
		if (grid_mode == newMode) {
			return;
		}
		// Only 0 to 3 are accepted, checked after the no-change shortcut.
		if (newMode < NONE || newMode > BOTH) {
			throw new IllegalArgumentException("Invalid grid mode: " + newMode);
		}
		grid_mode = newMode;
		invalidate();
	}

	public void setGridLineWidth(float lineWidth) {
		if (border_width == lineWidth) {
			return;
		}
		border_width = lineWidth;
		invalidate();
	}

	public void setGridColor(int gridColor) {
		if (grid_color == gridColor) {
			return;
		}
		grid_color = gridColor;
		invalidate();
	}
	
	
	/**
	 * 跳过第一行的分割线
	 * @param skip
	 */
	public void setSkipFirstRowBorder(boolean skip){
		// Does not invalidate, so the change shows at the next draw.
		skipFirstRowBorder = skip;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (grid_mode == NONE) {
			return;
		}
		
		int childCount = getChildCount();
		if (childCount == 0) {
			return;
		}
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int columns = getNumColumns();

		paint.setColor(grid_color);
		paint.setStrokeWidth(border_width);

		if ((grid_mode & VERTICAL) != 0) {
			// Draws a single vertical line at the horizontal centre, whatever getNumColumns
			// returns.
			canvas.drawLine(width/2, 0, width/2, height, paint);
		}
		if ((grid_mode & HORIZONTAL) != 0) {
			// Rows are rounded up: 7 children in 2 columns give 3 rows. A height of 300 then gives
			// lines at y = 0, 100 and 200, none at the bottom, and the y = 0 line is dropped when
			// skipFirstRowBorder is set.
			int rows = childCount / columns;
			if (childCount % columns > 0) {
				rows++;
			}
			int divideWidth = height / rows;
			
			for (int row = skipFirstRowBorder ? 1 : 0; row < rows; row++) {
				float y = divideWidth * row;
				canvas.drawLine(0, y, width, y, paint);
			}
		}
	}
	
	

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Consuming every move stops the grid from scrolling and keeps drags from reaching
		// children. Down and up events still pass through, so taps work.
		if(ev.getAction() == MotionEvent.ACTION_MOVE){
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

}
