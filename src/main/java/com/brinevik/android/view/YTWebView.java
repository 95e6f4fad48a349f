/*
 * A WebView that holds a soft-keyboard listener and two height fields, with measuring routed to a
 * native JniLib1494237034 call that gets the view and both measure specs.
 */
package com.brinevik.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.bangcle.andJni.JniLib1494237034;

public class YTWebView extends WebView {
	private int keyboardHeight = 0;
	private int previousHeight = 0;
	
	public YTWebView(Context context, AttributeSet attr) {
	        super(context, attr);
			// No layout has run yet, so getHeight() is 0 here.
			previousHeight = getHeight();
	}
		
	public YTWebView(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle); 
			previousHeight = getHeight();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		JniLib1494237034.cV(new Object[]{this, widthMeasureSpec, heightMeasureSpec, 10});
	}
	
    private SoftKeyboardListener softKeyboardListener;
    
    public final void setOnSoftKeyboardListener(final SoftKeyboardListener listener) {
        // Each call replaces the previous listener.
        softKeyboardListener = listener;
    }
    
}
