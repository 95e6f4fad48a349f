/*
 * GridView that measures its full content height, draws optional divider lines over its children,
 * and swallows move gestures. Line drawing happens after the normal draw pass, using the mode
 * bits, colour, width, spacing and first-row flag set through the setters. Row count and row
 * height come from the attached children and the measured height, so the lines follow whatever
 * rows are currently laid out.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class TitleGridview extends GridView {

	/**
	 * Bit flags: BOTH is VERTICAL | HORIZONTAL, which is 3. setGridMode accepts only 0 to 3, so
	 * RECT (4) is not an accepted mode.
	 */
	public static final int NONE = 0x00;
	public static final int VERTICAL = 0x01;
	public static final int HORIZONTAL = 0x02;
	public static final int BOTH = VERTICAL | HORIZONTAL;
	public static final int RECT = 0x04;
	private Paint paint = new Paint();
	private float border_width = 1.0f;
	private int grid_mode = NONE;
	private int grid_color = 0xFFF1F1F1;
	private boolean skipFirstRowBorder;
	
	private int lineVSpacing = 0;
	private int lineHSpacing = 0;
	
	public TitleGridview(Context context) {
		super(context);
	}

	public TitleGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TitleGridview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a MeasureSpec can carry lets every row be measured, so the
		// grid takes its full height inside a scrolling parent.
		super.onMeasure(
				widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(0x1FFFFFFF,
						MeasureSpec.AT_MOST));
	}

	public void setGridMode(int grid_mode) {
		if (this.grid_mode != grid_mode) {
			if (grid_mode < NONE || grid_mode > BOTH) {
				throw new IllegalArgumentException("Invalid grid mode: "
						+ grid_mode);
			}
			this.grid_mode = grid_mode;
			invalidate();
		}
	}

	public void setGridLineWidth(float border_width) {
		if (this.border_width != border_width) {
			this.border_width = border_width;
			invalidate();
		}
	}

	public void setGridColor(int grid_color) {
		if (this.grid_color != grid_color) {
			this.grid_color = grid_color;
			invalidate();
		}
	}

	/**
	 * These three setters do not call invalidate, so they take effect on the next draw.
	 */
	public void setSkipFirstRowBorder(boolean skipFirstRowBorder) {
		this.skipFirstRowBorder = skipFirstRowBorder;
	}
	
	public void setLineVSpacing(int lineVSpacing){
		this.lineVSpacing = lineVSpacing;
	}
	
	public void setLineHSpacing(int lineHSpacing){
		this.lineHSpacing = lineHSpacing;
	}
	@Override
	public void draw(Canvas canvas) {
		// Drawn after super.draw so the lines lie on top of the child views.
		super.draw(canvas);
		if (grid_mode == NONE) {
			return;
		}
		int count = getChildCount();  
        if (count == 0) {  
            return;  
        } 
		
		paint.setColor(grid_color);
		paint.setStrokeWidth(border_width);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		if ((grid_mode & VERTICAL) != 0) {
			int columns = getNumColumns();
			int col_width = width / columns;
			// Rows are the count rounded up to whole rows. For 7 children in 3 columns that gives
			// 2 + 1 = 3 rows, and a 300 px height gives row_height 100.
			int rows = count / columns
					+ (count % columns == 0 ? 0 : 1);
			int row_height = height / rows;
			// With spacing, each column divider is split into one segment per row, inset at both
			// ends. With row_height 100 and spacing 10, the segments run from 10 to 90 and from
			// 110 to 190.
			if(this.lineVSpacing > 0 ){
				for (int j = 1; j < columns; j++) {
					 int k = 0;  
					 while(k < rows){
						 int lineStartY = row_height*k;
						 canvas.drawLine(col_width * j, lineStartY + lineVSpacing, col_width
			         			* j, lineStartY + row_height-lineVSpacing, paint);
			             k++;
					 }
				}
			}else{
				for (int j = 1; j < columns; j++) {
					canvas.drawLine(col_width * j, 0, col_width
			         			* j, height, paint);
				}
			}
		}
		// One line at the top edge of each row and none at the bottom edge. For 3 rows of 100 px,
		// lines fall at y 0, 100 and 200, or at only 100 and 200 when skipFirstRowBorder is set.
		if((grid_mode & HORIZONTAL) != 0){
			int rows = count/this.getNumColumns();
			if (count % getNumColumns() > 0){
				++rows;
			}
			int row_height = height/rows;
			int i = skipFirstRowBorder ? 1 : 0;
			for(;i<rows;i++){
				canvas.drawLine(0, row_height*i, width, row_height*i, paint);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Consuming ACTION_MOVE keeps drags from reaching the grid or its items, so it never
		// scrolls itself. Down and up events still pass through, so taps still work.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}


	
}
