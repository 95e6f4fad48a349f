/*
 * Draws a bitmap centred 160 px above the view's middle, a 340-degree stroked arc around it and an
 * optional grey label, in one of two render states. startAnimation selects the spinning state,
 * where each frame moves the arc's start angle by a full turn times getDelayTime(); stopAnimation
 * selects the step state, where setTheta sets the arc's sweep and asks for a redraw. The ring
 * radius is derived from the bitmap, so a bitmap must be loaded before drawing or measuring.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.WindowManager;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ImageUtil;

public class CircleView extends RenderView {
	
	static final int ROTATION_ANIMATION_DURATION = 1200;  

	/**
	 * Gap between the bitmap's corners and the ring; added into getRadius together with half the
	 * stroke width so the stroke clears the image.
	 */
	private float outRadius = 3.0f;
	private float outRadiusWidth = 6.0f;
	
	private static final int RS_STEP = 0;
	private static final int RS_ROTATE = 1;
	
	/**
	 * Starts in the spinning state, so onRender spins until stopAnimation is called.
	 */
	private int renderState = RS_ROTATE;

	private final Paint circlePaint = new Paint();

	private final Paint textPaint = new Paint();
	private final Rect textBound = new Rect();
	
	private final RectF oval = new RectF();
	/**
	 * theta is the step-mode sweep in degrees; startTheta is the spinning start angle in radians.
	 */
	private float theta, startTheta;
	private Bitmap bitmap;

	private int padding;
	
	private String mText;

	public CircleView(Context context, int resourseId) {
		super(context);
		// With a zero id no bitmap is loaded, and the drawing and radius code then has nothing to
		// work from.
		if (resourseId != 0) {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			if (bitmap == null) 
				bitmap = ImageUtil.loadMipmapNoZip(context, resourseId, width / 12);  
		}
		
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(Color.parseColor(AppConfig.localcirclepaint));
		circlePaint.setStrokeWidth(outRadiusWidth);
		circlePaint.setStyle(Paint.Style.STROKE);

		textPaint.setAntiAlias(true);
		textPaint.setColor(0xffaaaaaa);
		textPaint.setTextSize(CommonUtil.dip2px(context, 12.0f));
		padding = 0;

	}


	@Override
	protected void onRender(Canvas canvas) {

		if (renderState == RS_STEP)
			_draw(canvas, false);
		else if (renderState == RS_ROTATE)
			_draw(canvas, true);
	}
	
	/**
	 * Places the ring near the bottom edge; when text is set, ring and text are centred as one
	 * row, e.g. width 400, radius 42, padding 0, text 100 wide gives cx 150 and text x 192.
	 */
	void _drawFooter(Canvas canvas, boolean update) {
		final int viewHeight = getMeasuredHeight();
		final int viewWidth = getMeasuredWidth();
		final int radius = getRadius();
		
		int cx;
		final int cy = viewHeight - radius - 5;
		
		int startX = 0;
		int startY = 0;
		if (mText != null) {
			textPaint.getTextBounds(mText, 0, mText.length(), textBound);
			
			// circle and text are centered together as one row
			final int contentWidth = radius * 2 + padding + textBound.width();
			final int startCX = ( viewWidth - contentWidth) / 2;
			
			 cx = startCX + radius;
			 startX = startCX + radius * 2 + padding;
			 startY = cy + textBound.height() / 2;
		 	
		} else {
			cx = viewWidth / 2;
		}
		if (update == true) {
			
			oval.left = cx - radius;  
			oval.right = cx + radius;  
			oval.top = cy - radius;  
			oval.bottom = cy + radius;  
			canvas.drawArc(oval,  (float) Math.toDegrees(startTheta) - 90, 340.0f, false, circlePaint); 
			startTheta += Math.PI * 2 * getDelayTime();  

		}

		if (mText != null) {
			canvas.drawText(mText,startX, startY, textPaint);
		}
	}


	/**
	 * In the step state the arc grows clockwise from the top by theta degrees; in the spinning
	 * state a fixed 340-degree arc is drawn and its start is advanced for the next frame.
	 */
	void _draw(Canvas canvas, boolean update) {

		final int viewHeight = getMeasuredHeight();
		final int viewWidth = getMeasuredWidth();
		
		final int radius = getRadius();
		
		//卫生圈：1.中间显示卡通图片2.周身环绕圈3.下面文字
		
		//中间卡通图片
		final int cx = (viewWidth ) / 2;
		final int cy = (viewHeight ) / 2-160;
		
		canvas.drawBitmap(bitmap, cx-bitmap.getWidth()/2, cy-bitmap.getHeight()/2, null);
		
		oval.left = cx - radius;  
		oval.right = cx + radius;  
		oval.top = cy - radius;  
		oval.bottom = cy + radius;  
		
		//周身环绕圈
		if (update == true) {
			canvas.drawArc(oval,  (float) Math.toDegrees(startTheta) - 90, 340.0f, false, circlePaint); 
			startTheta += Math.PI * 2 * getDelayTime();  
		} else {
			canvas.drawArc(oval, -90.0f,  theta,false,circlePaint);  
		}
		
		
		//下面文字
		if(mText != null){
			textPaint.getTextBounds(mText, 0, mText.length(), textBound);
			float y = cy + textBound.height() / 2;  
			canvas.drawText(mText, cx+10, y, textPaint);
		}
	}
	
	public void setText(String text) {
		mText = text;
	}

	@SuppressWarnings("unused")
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specSize = MeasureSpec.getSize(measureSpec);
		int specMode = MeasureSpec.getMode(measureSpec);
		if (specMode == MeasureSpec.UNSPECIFIED) {
			result = getRadius() * 2 + 10;
		} else {
			result = specSize;
		}
		return result;
	}

	@SuppressWarnings("unused")
	private int measureHeight(int measureSpec) {
		int result = 0;
		int specSize = MeasureSpec.getSize(measureSpec);
		int specMode = MeasureSpec.getMode(measureSpec);
		if (specMode == MeasureSpec.UNSPECIFIED) {
			result = getRadius() * 2 + 25;
		} else {
			// Within a given size, height is capped at twice the radius plus 25.
			result = Math.min(specSize, (getRadius() + 25) * 2);
		}
		return result;
	}

	private int getRadius() {
		// Half-diagonal of the bitmap plus gap and half stroke: a 60×40 bitmap gives
		// sqrt(900+400)≈36.06, plus 3 plus 3, truncated to 42.
		return (int) ((Math.sqrt((double) (bitmap.getWidth() / 2) * (bitmap.getWidth() / 2)
				+ (double) (bitmap.getHeight() / 2) * (bitmap.getHeight() / 2)) + outRadius + outRadiusWidth/2) * 1.0);
	}

	public int getRenderState() {
		return renderState;
	}
	
	public void startAnimation() {
		renderState = RS_ROTATE;
		startTheta = 0.0f;
		startRender();
	}

	public void stopAnimation() {
		renderState = RS_STEP;
		theta = 0.0f;
		stopRender();
	}
	
	public void setTextSize(float size) {
		textPaint.setTextSize(size);
	}

	public float getTheta() {
		return theta;
	}

	/**
	 * Ignored while spinning. The input is scaled by 4.555 and read as radians: 1.0 gives about
	 * 261 degrees, and anything above about 1.303 is capped at 340.
	 */
	public void setTheta(float theta) {
		if (renderState == RS_STEP) {
			this.theta = Math.min(340.0f, (float)Math.toDegrees(theta * 4.555f));
			invalidate();
		}
	}
}
