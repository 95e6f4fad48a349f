/*
 * A Button that can lay a badge bitmap over its top-right corner and, when the count is positive,
 * draw the count on it, capped as 99+. The badge and count are painted in onDraw after the button
 * itself. fitTextSize shrinks the text until it fits inside the badge, and countPaint keeps that
 * size across draws. setNum and setShowRedBall only store values, so a change appears at the next
 * redraw.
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
import android.util.DisplayMetrics;
import android.widget.Button;

import com.zalneno.smw.utils.LogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;

@SuppressWarnings("deprecation")
public class NumButton extends Button {
	
	private Context mContext;
	private int num = 0;
	private boolean showRedBall = false;
	public int ballWidth = 26;
	public int ballHight = 26;
	
	public int mWidth;
	public int mHight;
	
	private float density;
	private float textwidth;
	private float textHight;
	private float textsize;
	private int baseSize = 18;
	
	Paint countPaint;
	String text;
	public int numColor = Color.WHITE;

	
	public NumButton(Context context, int num) {
		super(context);
		this.num = num;
		mContext = context;
		initialize();
	}

	public NumButton(Context context) {
		super(context);
		mContext = context;
		initialize();
	}

	public NumButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize();
	}
	
	private void initialize() {
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		density=dm.density;	
		// The badge starts 18dp square and the text at 28dp (32 times 0.875); drawBall may later
		// replace the badge size.
		ballWidth = UIUtil.dip2px(mContext, 18f);
		ballHight = ballWidth;
		baseSize = UIUtil.dip2px(mContext, 32 * 0.875f);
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
		mWidth = getWidth();
		mHight = getHeight();
		if (showRedBall) {
		   drawBall(canvas);
		}
	}

	private void drawBall(Canvas canvas) {
		 
		  Bitmap b;
		  // With no count the plain badge is used, and its bitmap size becomes the badge size,
		  // which later draws with a count also keep.
		  if(num <=0 ){
			    b = BitmapFactory.decodeResource(mContext.getResources(),
						ResUtil.getResofR(mContext).getDrawable("newnotice"));
				ballHight = b.getHeight();
				ballWidth = b.getWidth();
		  }else{
			     b = BitmapFactory.decodeResource(mContext.getResources(),
			     ResUtil.getResofR(mContext).getDrawable("notice_num"));
		  }
		  // The badge rect is ballWidth by ballHight, flush with the top-right corner.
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
		
		if(num <= 99){
			text = String.valueOf(num);
		}else {
			text = "99+";
		}
		
		// textsize is set only when fitTextSize shrinks the text. From then on, countPaint keeps
		// that size until the text no longer fits the ball width, when it is fitted again.
		if(textsize <=0 || countPaint.measureText(text) > ballWidth-4){
			countPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
			countPaint.setColor(numColor);
		    countPaint.setTypeface(Typeface.DEFAULT_BOLD);
			fitTextSize(text, countPaint);
			LogUtil.logE("NUMImageVIEW","textHight is "+textHight);
			LogUtil.logE("NUMImageVIEW","textwidth is "+textwidth);
			LogUtil.logE("NUMImageVIEW","ballWidth is "+ballWidth);
			LogUtil.logE("NUMImageVIEW","ballHight is "+ballHight);
			LogUtil.logE("NUMImageVIEW","textsize is "+textsize);
		}
		
		// Centers the text on the badge: width 200, badge 36 and text 14 wide give x 175, so the
		// text spans 175 to 189 around 182.
		int x = mWidth-(int)countPaint.measureText(text)/2-ballWidth/2;
		// Puts the baseline at four fifths of the mean of the text and badge heights: text 20 and
		// badge 36 give 22.4.
		float temp_y = ((textHight)+ballHight)/2;
		
	    float y = temp_y*4/5;
	    
	    LogUtil.logE("NUMImageVIEW","countPaint textsize is "+countPaint.getTextSize());
		canvas.drawText(text, x, y, countPaint);
	}
	
	/**
	 * Height from the font's top to its descent, plus 2, for the default typeface at fontSize;
	 * countPaint is not touched.
	 */
	public int getFontHeight(float fontSize) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.top) + 2;
	}
	 // 调整字体大小使它在控件大小范围内
	public void fitTextSize(String text, Paint paint) {
		// 按需要修改宽与高的比例设定一个初始值
		paint.setTextSize(baseSize);
		// 宽带控件大小
		 textwidth = paint.measureText(text); 
		// 基线到字体上边框的距离即字体高度）
		textHight = (int) Math.ceil(paint.getFontMetrics().descent - paint.getFontMetrics().ascent); 
		 
		// Lowers the size by 1 at a time until the text is at least 4 px inside the badge on both
		// sides; textsize holds the size before the last step, one above the size left on the
		// paint.
		boolean flag=true;
		while(flag){
			if(textwidth>ballWidth-4||textHight>ballHight-4){
			 	textsize=paint.getTextSize();
				paint.setTextSize(textsize - 1f);
				textwidth = paint.measureText(text); 
				textHight = (int) Math.ceil(paint.getFontMetrics().descent - paint.getFontMetrics().ascent); 
			}else{
				flag =false;
			}
		}
	}
}
