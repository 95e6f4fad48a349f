/*
 * An ImageButton that can lay a badge bitmap, 40 px by default, over its top-right corner and,
 * when the count is positive, draw the whole count on it in bold. The image draws first, then the
 * badge and the count. setNum and setShowRedBall only store values, so a change appears at the
 * next redraw.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.zalneno.smw.utils.ResUtil;

public class NumImageButton extends ImageButton {
	
	private Context mContext;
	private int num = 0;
	private boolean showRedBall = false;
	public int ballWidth = 40;
	public int ballHight = 40;
	public int numSize = 0;
	private float baseSize = 25;
	
	public int mWidth;
	public int mHight;
	
	public int numColor = Color.WHITE;

	
	public NumImageButton(Context context, int num) {
		super(context);
		this.num = num;
		mContext = context;
	}

	public NumImageButton(Context context) {
		super(context);
		mContext = context;
	}

	public NumImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public boolean isShowRedBall() {
		return showRedBall;
	}

	public void setShowRedBall(boolean showRedBall) {
		this.showRedBall = showRedBall;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// mWidth and mHight come from the canvas here, not from the view's own size.
		mWidth = canvas.getWidth();
		mHight = canvas.getHeight();
		if (showRedBall) {
		   drawBall(canvas);
		}
	}

	private void drawBall(Canvas canvas) {
		  Bitmap b = BitmapFactory.decodeResource(mContext.getResources(),
				  ResUtil.getResofR(mContext).getDrawable("newnotice"));
		  Rect rect = new Rect(mWidth-ballWidth, 0, mWidth, ballHight);
		  Paint paint = new Paint();
		  paint.setDither(true);
		  paint.setFilterBitmap(true);
		  canvas.drawBitmap(b, null, rect, paint);
		  if(num > 0){
			  drawNum(canvas);
		    }
	}
	
	private void drawNum(Canvas canvas) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		paint.setColor(numColor);
	    paint.setTypeface(Typeface.DEFAULT_BOLD);
	    // A nonzero numSize replaces the default text size of 25 px.
	    if(numSize != 0){
	    	 paint.setTextSize(numSize);
	    }else{
			   paint.setTextSize(baseSize);
	    }

	    // Centers the text on the badge horizontally, ballWidth/2 back from the right edge; the
	    // baseline sits at a fixed 26 px whatever the badge or text size.
	    int x = mWidth-(int)paint.measureText(String.valueOf(num))/2-ballWidth/2;
	    int y = 26;
	    
		canvas.drawText(String.valueOf(num), x, y, paint);
	}

}
