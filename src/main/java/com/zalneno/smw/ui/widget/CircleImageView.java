/*
 * Draws the current image as a circle. Every image setter and every size change rebuilds a cached
 * bitmap and BitmapShader. onDraw then maps that shader so the bitmap centre-crops into the
 * largest circle that fits inside the padding. A drawable that is not a bitmap is first rendered
 * into a new ARGB_8888 bitmap. When borderWidth is above 0, a ring is stroked on the circle's
 * outer edge. ImageView's own drawing is never called, so scaleType has no effect.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片居中裁剪后画在内切圆里，可选描边。
 */
public class CircleImageView extends ImageView {

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();

	private Bitmap bitmap;
	private BitmapShader shader;
	/**
	 * Opaque white, used only when borderWidth is above 0.
	 */
	private int borderColor = 0xffffffff;
	/**
	 * Stroke width in pixels; the image circle shrinks by this amount.
	 */
	private int borderWidth = 0;

	public CircleImageView(Context context) {
		super(context);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		borderPaint.setStyle(Paint.Style.STROKE);
		updateBitmap();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		updateBitmap();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		updateBitmap();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		updateBitmap();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		updateBitmap();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Needed for drawables without an intrinsic size, which toBitmap renders at the view size
		// and cannot render while that size is 0.
		updateBitmap();
	}

	private void updateBitmap() {
		// ImageView's constructor may set an image from XML before this class's fields exist.
		if (bitmapPaint == null) {
			return;
		}
		bitmap = toBitmap(getDrawable());
		shader = bitmap == null ? null : new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		bitmapPaint.setShader(shader);
		invalidate();
	}

	private Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			Bitmap b = ((BitmapDrawable) drawable).getBitmap();
			// A recycled or missing bitmap yields null, which makes onDraw draw nothing.
			if (b != null && !b.isRecycled()) {
				return b;
			}
			return null;
		}
		// Other drawables (colours, shapes) are rendered at their own size, or at the view size
		// when they have none.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(c);
		return b;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null || bitmap.isRecycled() || shader == null) {
			return;
		}
		final int contentW = getWidth() - getPaddingLeft() - getPaddingRight();
		final int contentH = getHeight() - getPaddingTop() - getPaddingBottom();
		if (contentW <= 0 || contentH <= 0) {
			return;
		}
		final float diameter = Math.min(contentW, contentH);
		final float cx = getPaddingLeft() + contentW / 2f;
		final float cy = getPaddingTop() + contentH / 2f;

		// Centre-crop the bitmap into the circle's square.
		float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
		// The shorter side is scaled to fill the diameter. For example, diameter 100 with a
		// 200x100 bitmap gives scale 1, and the translation shifts the bitmap left by 100 and up
		// by 50 from (cx, cy), so its centre lands on the circle's centre.
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		shader.setLocalMatrix(shaderMatrix);

		// The image circle is inset by the border width, and the ring is stroked at radius
		// diameter/2 - borderWidth/2, so the stroke covers exactly the band between them; diameter
		// 100 with border 4 gives image radius 46 and a ring from 46 to 50.
		float radius = diameter / 2f - borderWidth;
		canvas.drawCircle(cx, cy, radius, bitmapPaint);
		if (borderWidth > 0) {
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			canvas.drawCircle(cx, cy, diameter / 2f - borderWidth / 2f, borderPaint);
		}
	}
}
