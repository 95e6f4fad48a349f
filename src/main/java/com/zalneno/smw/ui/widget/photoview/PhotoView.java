/*
 * An ImageView that hands its touches and image matrix to a PhotoViewAttacher created in the
 * constructor. Every image setter, and every real frame change, calls the attacher's update, which
 * refits the picture to the view and drops the user's zoom. The zoom and listener methods pass
 * straight through to the attacher.
 */
package com.zalneno.smw.ui.widget.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动、双击放大的图片View（手势由 PhotoViewAttacher 处理）。换图后回到居中完整显示。
 */
public class PhotoView extends ImageView {

	private PhotoViewAttacher attacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		attacher = new PhotoViewAttacher(this);
	}

	/**
	 * 缩放靠 MATRIX 实现，其他缩放方式被忽略。
	 */
	@Override
	public void setScaleType(ScaleType scaleType) {
		// Whatever type is passed in, MATRIX is used, because the attacher positions the picture
		// only through the image matrix.
		super.setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView's constructor sets an XML image before the attacher exists.
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		// Only a real change of size or position refits the image, so an unchanged frame keeps the
		// current zoom.
		if (changed && attacher != null) {
			attacher.update();
		}
		return changed;
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		attacher.setOnViewTapListener(listener);
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		// Long presses are detected by the attacher's gesture detector, so the listener is stored
		// there. The super call covers a call made before the attacher exists.
		if (attacher != null) {
			attacher.setOnLongClickListener(l);
		} else {
			super.setOnLongClickListener(l);
		}
	}

	public void setZoomable(boolean zoomable) {
		attacher.setZoomable(zoomable);
	}

	public float getScale() {
		return attacher.getScale();
	}

	public void setScale(float scale) {
		attacher.setScale(scale);
	}

	public RectF getDisplayRect() {
		return attacher.getDisplayRect();
	}
}
