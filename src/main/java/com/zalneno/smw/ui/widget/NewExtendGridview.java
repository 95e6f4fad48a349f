/*
 * A GridView that grows to the full height of all its rows and cannot be dragged itself, with
 * settings for grid line mode, width and color. onMeasure swaps in an unbounded AT_MOST height,
 * and dispatchTouchEvent swallows move events but lets taps through. Each setter for mode, width
 * and color redraws only on a real change.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class NewExtendGridview extends GridView {
    public static final int NONE = 0;
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;
    public static final int BOTH = 3;
     
    private Paint paint = new Paint();
    private float border_width = 1;
    private int grid_mode = NONE;
    private int grid_color = 0xfff1f1f1;
    private boolean skipFirstRowBorder;
     
    public NewExtendGridview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
 
    public NewExtendGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
 
    public NewExtendGridview(Context context) {
        super(context);
    }
 
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge limit makes GridView measure every row; the shift keeps the size
        // inside the bits MeasureSpec leaves beside the mode.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
 
    /**
     * Set grid line mode, {@link #NONE}, {@link #VERTICAL}, {@link #HORIZONTAL}, {@link #BOTH}.
     *
     * @see #setGridColor(int)
     * @see #setGridLineWidth(float)
     */
    public void setGridMode(int mode) {
    	if(grid_mode != mode){
    		// The range check runs only when the mode differs from the current one.
    		if(mode < NONE || mode > BOTH)
                throw new IllegalArgumentException("Invalid grid mode: "+mode);
    		grid_mode = mode;
    		invalidate();
    	}
    }
 
    /**
     * Set grid border width in pixels.
     *
     * @see #setGridMode(int)
     */
    public void setGridLineWidth(float width) {
    	if(border_width != width){
    		border_width = width;
    		invalidate();
    	}
    }
 
    /**
     * Set grid color (argb).
     */
    public void setGridColor(int color) {
    	if(grid_color != color){
    		grid_color = color;
    		invalidate();
    	}
    }
 
    /**
     * Stores the flag without asking for a redraw.
     */
    public void setSkipFirstRowBorder(boolean skip) {
        this.skipFirstRowBorder = skip;
    }
     
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
         
        // The grid paint is set up only after the grid and its children are drawn, and only when a
        // mode is set and there is at least one child.
        if(grid_mode == NONE) return;
         
        if(getChildCount() == 0) return;
         
        int stopX = getMeasuredWidth();
        int stopY = getMeasuredHeight();
         
        paint.setColor(grid_color);
        paint.setStrokeWidth(border_width);
 
    }
 
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
 
        // Move events are reported as handled without reaching the grid or its children, so it
        // cannot be dragged; down, up and cancel pass through as usual.
        if(action == MotionEvent.ACTION_MOVE) {
            return true;
        }
 
        return super.dispatchTouchEvent(event);
    }
}
