/*
 * Draws the image, or the background when no image is set, clipped to a rounded rectangle inside
 * the padding, with an optional badge at the top right. onDraw recomputes sizes on every frame,
 * clips the canvas and draws the drawable itself without calling ImageView's onDraw. When
 * showRedBall is set, drawBall draws a plain dot for a count of zero or less and a numbered badge
 * otherwise. drawNum then writes the count, capped at "99+". The two setters only store values, so
 * callers must trigger a redraw for a change to show.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;

/**
 * 继承ImageView，实现圆角，角标功能
 */
public class RoundCornerImageView extends ImageView {
	private int paddingLeft;
	private int paddingRight;
	private int paddingTop;
	private int paddingBottom;

	private Drawable mDrawable;

	private PaintFlagsDrawFilter pfd;

	// DPI缩放系数
	private float density;

	public int mWidth;
	public int mHight;

	// 总数量
	private int num = 0;

	// 是否显示角标，默认不显示
	private boolean showRedBall = false;

	// 角标图标的宽和高
	public int ballWidth = 40;
	/**
	 * Overwritten in onDraw to a fifth of the width, and in drawBall to 20 dp for a numbered
	 * badge, so outside values do not survive the next draw.
	 */
	public int ballHight = 40;
	// 自定义数字大小
	public int numSize = 0;
	// 默认数字大小
	private float baseSize = 13f;
	// 自定义数字颜色
	public int numColor = Color.WHITE;

	private Context mContext;
	
	public RoundCornerImageView(Context context) {
		super(context);
		mContext = context;
		initialize();
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize();
	}

	public RoundCornerImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initialize();
	}

	public boolean isShowRedBall() {
		return showRedBall;
	}

	/**
	 * 由外部设置数字
	 * 
	 * @param count
	 */
	public void setUnreadCount(int count) {
		this.num = count;
	}

	/**
	 * 由业务逻辑判断是否要显示角标，如收到消息，即可执行本方法，在图片右上角显示红色角标
	 * 
	 * @param showRedBall
	 */
	public void setShowRedBall(boolean showRedBall) {
		this.showRedBall = showRedBall;
	}

	private void initialize() {
		// Adds anti-alias and bitmap-filter flags to every canvas draw, smoothing the scaled image
		// drawn inside the clip.
		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		DisplayMetrics dm = new DisplayMetrics();
		density = getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mWidth = getWidth();
		mHight = getHeight();
		// For example, a 200 px wide view gives a 40 px dot.
		ballWidth = ballHight = mWidth / 5;

		paddingLeft = getPaddingLeft();
		paddingRight = getPaddingRight();
		paddingTop = getPaddingTop();
		paddingBottom = getPaddingBottom();

		mDrawable = getDrawable();
		// With neither image nor background nothing is drawn, not even the badge.
		if (mDrawable == null){
			mDrawable = getBackground();
			if(mDrawable==null){
				return;
			}
		}
			
		Path mPath = new Path();
		if (showRedBall) {
			// The badge is drawn once before clipPath, so any part outside the rounded rectangle
			// still shows. It is drawn again at the end so the inner part sits on top of the
			// image.
			drawBall(canvas);
			mDrawable.setBounds(paddingLeft, paddingTop, mWidth - paddingRight,
					mHight - paddingBottom);
			// The corner radius is 10 px on both axes, whatever the view size.
			mPath.addRoundRect(new RectF(paddingLeft, paddingTop, mWidth
					- paddingRight, mHight - paddingBottom), 10, 10,
					Path.Direction.CW);
		} else {
			mDrawable.setBounds(paddingLeft, paddingTop, mWidth - paddingRight,
					mHight - paddingBottom);
			mPath.addRoundRect(new RectF(paddingLeft, paddingTop, mWidth
					- paddingRight, mHight - paddingBottom), 10, 10,
					Path.Direction.CW);
		}

		canvas.clipPath(mPath);
		canvas.setDrawFilter(pfd);
		mDrawable.draw(canvas);
		if (showRedBall) {
			drawBall(canvas);
		}
	}

	/**
	 * 画角标
	 * 
	 * @param canvas
	 */
	private void drawBall(Canvas canvas) {
		Bitmap mBitmap = null;
		Rect border = null;
		if (num <= 0) {
			mBitmap = BitmapFactory.decodeResource(
					mContext.getResources(),
					ResUtil.getResofR(mContext).getDrawable("newnotice"));
			// The dot is centred on the top-right corner of the padded area. With width 200, no
			// padding and ballWidth 40, it spans x 180 to 220 and y -20 to 20.
			border = new Rect(mWidth - ballWidth / 2 - paddingRight, paddingTop - ballHight / 2,
					mWidth - paddingRight + ballWidth / 2, paddingTop + ballHight / 2);
		} else {
			mBitmap = BitmapFactory.decodeResource(
					mContext.getResources(),
					ResUtil.getResofR(mContext).getDrawable("notice_num"));
			ballWidth = ballHight = UIUtil.dip2px(mContext, 20f);
			// The numbered badge is a 20 dp square flush with the view's top-right corner,
			// ignoring padding.
			border = new Rect(mWidth - ballWidth, 0, mWidth, ballHight);
		}

		Paint paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
		canvas.drawBitmap(mBitmap, null, border, paint);
		if (num > 0) {
			drawNum(canvas);
		}
	}

	/**
	 * 画数字内容
	 * 
	 * @param canvas
	 */
	private void drawNum(Canvas canvas) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.DEV_KERN_TEXT_FLAG);
		p.setColor(numColor);
		// A non-zero numSize is used as the text size directly. Zero falls back to baseSize passed
		// through UIUtil.dip2px.
		if (numSize != 0) {
			p.setTextSize(numSize);
		} else {
			p.setTextSize(UIUtil.dip2px(mContext, baseSize));
		}

		// Centres the text horizontally in the badge. For example, width 200, a 60 px badge and 20
		// px of text give 200 - 10 - 30 = 160, so the text spans 160 to 180 inside the badge's 140
		// to 200.
		float x = mWidth
				- (int) p.measureText((num + "")) / 2
				- ballWidth / 2;
		// Integer arithmetic takes the average of badge height and text height, then four fifths
		// of it. A 60 px badge with 40 px text gives 50, then a baseline at 40.
		float y = (ballHight + ((int) Math.ceil(p.getFontMetrics().descent
				- p.getFontMetrics().ascent))) / 2 * 4 / 5;
		// Counts above 99 show "99+", but x was computed from the full number's width.
		if (num <= 99) {
			canvas.drawText(num + "", x, y, p);
		} else {
			canvas.drawText("99+", x, y, p);
		}
	}
}
