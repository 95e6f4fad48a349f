/*
 * An ImageView that paints its own image, pulled back from the top-right corner, and can add a red
 * dot there; with a positive count the dot is larger and carries the count, capped as 99+. onDraw
 * draws the drawable, or the background when there is none, and then the dot. The dot sizes are
 * divided by the view's scale, so they keep a steady size on screen. setShowRedBall redraws when
 * its value changes; setNum does not.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.UIUtil;

@SuppressWarnings("deprecation")
public class NumImageView extends ImageView {
	
	private Context mContext;
	private Drawable mDrawable;
	private int num = 0;
	private boolean showRedBall = false;
	public int ballWidth = 40;
	public int ballHight = 40;
    private float density;
    
	public int mWidth;
	public int mHight;
	
	private float textwidth;
	private float textHight;
	private float textsize;
    private int baseSize = 50;
	
	public int numSize = 50;
	Paint countPaint;
	String text;
	public int numColor = Color.WHITE;

	
	public NumImageView(Context context, int num) {
		super(context);
		this.num = num;
		mContext = context;
		initialize();
	}

	public NumImageView(Context context) {
		super(context);
		mContext = context;
		initialize();
	}

	public NumImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize();
	}
	
	private void initialize() {
		// 获取屏幕密度
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		density=dm.density;	
	}

	public boolean isShowRedBall() {
		return showRedBall;
	}

	public void setShowRedBall(boolean showRedBall) {
		if(this.showRedBall != showRedBall){
			this.showRedBall = showRedBall;
			invalidate();
		}
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mDrawable = getDrawable();
		// super.onDraw is not called, so with neither a drawable nor a background nothing is
		// drawn, not even the dot.
		if(mDrawable == null){
			mDrawable = getBackground();
			if(mDrawable == null){
				return;
			}
		}
		mWidth = getWidth();
		mHight = getHeight();
		
		int w = UIUtil.dip2px(mContext, 20);
	    ballWidth = w;
	    ballHight = w;
	    
	    // The image gives up a third of the badge size at the top and right: a 40 px badge leaves
	    // a 13 px margin.
	    mDrawable.setBounds(0, ballHight/3, mWidth-ballWidth/3, mHight);
	    mDrawable.draw(canvas);
		
		if (showRedBall) {
		   drawBall(canvas);
		}
	}

	
    private void drawBall(Canvas canvas) {
    	float heightscale = 1.5f;
    	int y = 0;
    	 if(num <=0 ){
 		    // Dividing by the view scale keeps the dot near 10dp, or 15dp with a count, once the
 		    // scale is applied to the canvas.
 		    ballWidth = CommonUtil.dip2px(getContext(), 10/getScaleX());
 		    ballHight = CommonUtil.dip2px(getContext(), 10/getScaleY());
 		    y = ballHight ;
 		    heightscale = 1.5f;
 	       }else{
 	    	 ballWidth = CommonUtil.dip2px(getContext(), 15/getScaleX());
  		     ballHight = CommonUtil.dip2px(getContext(), 15/getScaleY());
 		     y = ballHight/2;
 		     y = y + CommonUtil.dip2px(getContext(), 5/getScaleY());
 		     heightscale = 1.05f;
 	        }
    
	  Paint paint = new Paint();
	  paint.setAntiAlias(true);// 设置画笔的锯齿效果
	  paint.setColor(Color.RED);
	  paint.setDither(true);
	  // The center lies heightscale dot widths in from the right edge: 1.05 times 30 px puts it
	  // 31.5 px in, with a radius of 15.
	  canvas.drawCircle(mWidth-ballWidth*heightscale, y, ballWidth/2, paint);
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
		
		// countPaint is rebuilt at 10.1dp on each draw while textsize is not positive, and only
		// fitTextSize sets textsize.
		if(textsize <=0 ){
			countPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
			countPaint.setColor(numColor);
			countPaint.setTextSize(UIUtil.dip2px(mContext, 10.1f));
			textwidth = countPaint.measureText(text);
			textHight = (int) Math.ceil(countPaint.getFontMetrics().descent - countPaint.getFontMetrics().ascent); 
		}
			
		// The text starts half its width plus half the dot to the left of the right edge, then
		// moves a further 9dp left, adjusted for the view scale.
		int x = mWidth-(int)countPaint.measureText(text)/2-ballWidth/2-CommonUtil.dip2px(getContext(), 9/getScaleX());
		float temp_y = ((textHight)+ballHight)/2;
		float y = temp_y*4/5+CommonUtil.dip2px(getContext(), 3);
	    
		canvas.drawText(text, x, y, countPaint);
	}
	
	/**
	 * Height from the font's top to its descent, plus 2, measured with a fresh default paint at
	 * fontSize.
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
		paint.setTextSize(numSize);
		// 宽带控件大小
		 textwidth = paint.measureText(text); 
		// 基线到字体上边框的距离即字体高度）
		textHight = (int) Math.ceil(paint.getFontMetrics().descent - paint.getFontMetrics().ascent); 
		// Starting from numSize, lowers the size by 1 at a time until the text is at least 20 px
		// inside the badge on both sides; textsize keeps the size before the last step.
		boolean flag=true;
		while(flag){
			if(textwidth>ballWidth-20||textHight>ballHight-20){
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
