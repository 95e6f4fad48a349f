/*
 * Draws a pull-to-refresh indicator: in header layouts a bitmap ringed by a progress arc with
 * optional text to its right, in footer layouts a spinning arc with text centered beside it. While
 * renderState is RS_STEP, setTheta grows the arc and redraws. startAnimation switches to
 * RS_ROTATE, where each rendered frame advances startTheta so a fixed 340-degree arc spins.
 * stopAnimation returns to the step state with the arc reset. getRadius, derived from the bitmap's
 * half-diagonal, sizes both the drawing and onMeasure.
 */
package com.handmark.pulltorefresh.library.internal;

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
import com.zalneno.smw.ui.widget.RenderView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

public class CircleView extends RenderView {
	private int padding;
	/**
	 * Starts at 0 (RS_STEP); onRender draws nothing for any value other than RS_STEP or RS_ROTATE.
	 */
	private int renderState;

	private final Mode mMode;
	private static final int RS_STEP = 0;
	private static final int RS_ROTATE = 1;

	static final int ROTATION_ANIMATION_DURATION = 1200;

	/**
	 * Gap beyond the bitmap's half-diagonal and the arc stroke width; both feed getRadius, and
	 * outRadiusWidth also sets the paint's stroke.
	 */
	private float outRadius = 3;
	private float outRadiusWidth = 5;

	private final Paint circlePaint = new Paint();
	private final Paint textPaint = new Paint();

	private final Rect textBound = new Rect();
	private final RectF oval = new RectF();

	/**
	 * startTheta is the spinning arc's start in radians; theta is the step-mode sweep in degrees,
	 * capped at 340 by setTheta.
	 */
	private float startTheta;
	private float theta;
	
	private Bitmap bitmap;
	private String mText;

	public CircleView(Context context, int dpId, Mode mMode) {
		super(context);

		this.mMode = mMode;
		
		if (dpId != 0) {
			WindowManager wm = (WindowManager) context
	                .getSystemService(Context.WINDOW_SERVICE);
	        int width = wm.getDefaultDisplay().getWidth();
	        
	        // The bitmap is loaded at one twentieth of the default display width, e.g. 54 px on a
	        // 1080 px wide screen; with dpId 0 it stays null and getRadius uses only the stroke
	        // terms.
	        if(bitmap == null){
	        	bitmap = ImageUtil.loadMipmapNoZip(context, dpId, width/20);
	        }
		}

		circlePaint.setAntiAlias(true);
		// PULL_FROM_START uses the color from AppConfig; every other mode draws the arc in a fixed
		// gray.
		circlePaint.setColor(Color.parseColor(mMode == Mode.PULL_FROM_START ? AppConfig.localcirclepaint : "#aaaaaa"));
		circlePaint.setStrokeWidth(outRadiusWidth);
		circlePaint.setStyle(Paint.Style.STROKE);

		textPaint.setAntiAlias(true);
		textPaint.setColor(0xFFAAAAAA);
		textPaint.setTextSize(CommonUtil.dip2px(context, 12));

		padding = CommonUtil.dip2px(context, 10);
	}

	@Override
	protected void onRender(Canvas canvas) {
		// Modes that show a header loading layout get the bitmap version; all others get the
		// footer drawing.
		if(mMode.showHeaderLoadingLayout()){
			if (renderState == RS_STEP) {
				_draw(canvas, false);
			} else if (renderState == RS_ROTATE) {
				_draw(canvas, true);
			}
		}else{
			if (renderState == RS_STEP) {
				_drawFooter(canvas, false);
			} else if (renderState == RS_ROTATE) {
				_drawFooter(canvas, true);
			}
		}
	}
	
	/**
	 * Unlike _draw, the footer draws no bitmap and no arc in step mode; only rotating frames show
	 * a circle.
	 */
	void _drawFooter(Canvas canvas, boolean rotating){
		int viewHeight = getMeasuredHeight();
		int viewWidth = getMeasuredWidth();
		int radius = getRadius();

		int cx;
		int startX = 0;
		// cy keeps the circle's bottom edge 5 px above the view's bottom.
		int cy = viewHeight - radius - 5;
		int y = 0;
		// With text, circle and text are centered as one group: viewWidth 400, radius 20, padding
		// 30 and text width 90 give totalWidth 160, startX 120 and cx 140.
		if (mText != null) {
			textPaint.getTextBounds(mText, 0, mText.length(), textBound);
			int totalWidth = radius * 2 + padding + textBound.width();
			startX = (viewWidth - totalWidth) / 2;
			cx = startX + radius;
			// The baseline is half the text height below the circle's center, so the text sits
			// roughly centered on it.
			y = cy + textBound.height() / 2;
		}
		else {
			cx = viewWidth / 2;
		}

		if (rotating) {
			oval.left = cx - radius;
			oval.right = cx + radius;
			oval.top = cy- radius;
			oval.bottom = cy + radius;
			
			canvas.drawArc(oval, (float) Math.toDegrees(startTheta) - 90, 340,
					false, circlePaint);
			// The start angle grows by 2π times getDelayTime on each drawn frame, so the spin
			// speed follows the render delay; the -90 above makes angle 0 start at the top.
			startTheta += 2 * Math.PI * getDelayTime();
		}
		if (mText != null) {
			canvas.drawText(mText, startX + radius * 2 + padding, y, textPaint);
		}
	}

	/**
	 * Header drawing: bitmap centered in the ring, then either the spinning arc or a step arc of
	 * theta degrees.
	 */
	void _draw(Canvas canvas, boolean rotating){
		int viewHeight = getMeasuredHeight();
		int viewWidth = getMeasuredWidth();
		int radius = getRadius();

		// The circle sits left of center by twice the radius plus 3 px, leaving room for text that
		// starts at viewWidth / 2 + 10.
		int cx=viewWidth / 2- radius*2-3;
		int cy= viewHeight - radius - 5;

		canvas.drawBitmap(bitmap, cx-bitmap.getWidth()/2,cy-bitmap.getHeight()/2, null);
		
		oval.left = cx - radius;
		oval.right = cx + radius;
		oval.top = cy- radius;
		oval.bottom = cy + radius;

		if (rotating) {
			canvas.drawArc(oval, (float) Math.toDegrees(startTheta) - 90, 340,
					false, circlePaint);
			startTheta += 2 * Math.PI * getDelayTime();
		} else {
			// In step mode the arc sweeps clockwise from the top by theta degrees.
			canvas.drawArc(oval, -90, theta, false, circlePaint);
		}

		if (mText != null) {
			textPaint.getTextBounds(mText, 0, mText.length(), textBound);

			int y = cy+ textBound.height() / 2;
			canvas.drawText(mText, viewWidth / 2 +10 , y, textPaint);
		}
	}
	
	public void setText(String text)
	{
		mText = text;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		int result = specSize;

		// Only an UNSPECIFIED spec gets the circle's own size plus 10 px, e.g. 70 for radius 30;
		// otherwise the given size is used.
		if (specMode == MeasureSpec.UNSPECIFIED) {
			result = getRadius() * 2+ 10;
		}

		return result;
	}

	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		int result = specSize;

		if (specMode == MeasureSpec.UNSPECIFIED) {
			result = getRadius() * 2+ 25;
		} else {
			// Other specs are capped at twice (radius + 25), e.g. 110 for radius 30.
			result = Math.min(specSize, (getRadius()+25) * 2);
		}

		return result;
	}

	/**
	 * For a 40x30 bitmap: l1 20, l2 15, l 25, so the header radius is (int)(25 + 3 + 2.5) = 30 and
	 * other modes give (int)(0.6 × 30.5) = 18.
	 */
	private int getRadius() {
		// The halving is integer division done before widening to double, so odd sizes lose half a
		// pixel.
		double l1 = bitmap == null ? 0 : bitmap.getWidth()/2;
		double l2 = bitmap == null ? 0 : bitmap.getHeight()/2;
		double l=Math.sqrt(l1*l1+l2*l2);
		
		double factor = (mMode == Mode.PULL_FROM_START ? 1 : 0.6);
		return (int) (factor * (l+outRadius+outRadiusWidth/2));
	}

	public int getRenderState() {
		return renderState;
	}

	/**
	 * Restarts the spin from the top and starts RenderView's render loop, which drives onRender.
	 */
	public void startAnimation() {
		renderState = RS_ROTATE;
		startTheta = 0;
		startRender();
	}

	public void stopAnimation() {
		// The step arc restarts from zero after the animation stops.
		renderState = RS_STEP;
		theta = 0;
		stopRender();
	}

	public void setTextSize(float size) {
		textPaint.setTextSize(size);
	}

	public float getTheta() {
		return theta;
	}

	/**
	 * Ignored while rotating. The input is scaled by 4.555, converted from radians to degrees and
	 * capped at 340, e.g. 1.0 gives about 261 degrees and 0.3 about 78.
	 */
	public void setTheta(float theta) {
		if (renderState == RS_STEP) {
			this.theta = Math.min(340, (float) Math.toDegrees(theta * 4.555F));
			invalidate();
		}
	}
}
