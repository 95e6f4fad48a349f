/*
 * A HorizontalScrollView whose setup and over-scroll handling both go through static calls on
 * JniLib1494237034. Each call receives the view itself and its arguments packed into an Object
 * array with a trailing int.
 */
package com.brinevik.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.bangcle.andJni.JniLib1494237034;

public class BouncyHScrollView extends HorizontalScrollView {
	private Context context;
    public BouncyHScrollView(Context context, AttributeSet attr) {
        super(context, attr);
        // The context is stored before init() in both constructors, so the field is already set
        // when init runs.
        this.context = context;
		init(); 
    }

	public BouncyHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle); 
        this.context = context;
        init();
    }	
    
	private void init() {
		JniLib1494237034.cV(new Object[]{this, 6});
	}

	@Override  
    protected boolean overScrollBy(int deltaX, int deltaY,  int scrollX,  int scrollY,  int scrollRangeX,  int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Returns the native call's boolean as the result of overScrollBy, which View treats as
		// whether the scroll was clamped; super.overScrollBy is not called here.
		return JniLib1494237034.cZ(new Object[]{this, deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent, 5});
	}
	
	private int scrollState;

	
}
