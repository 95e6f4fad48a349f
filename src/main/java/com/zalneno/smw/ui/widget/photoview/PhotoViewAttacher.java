/*
 * Adds pinch zoom, panning, flings and double-tap zoom to an ImageView using three matrices.
 * baseMatrix fits the drawable centred inside the padded view, suppMatrix holds the user's scale
 * and translation, and drawMatrix is base followed by supp and is set as the image matrix. onTouch
 * feeds a ScaleGestureDetector and a GestureDetector, whose callbacks edit suppMatrix and then
 * call checkAndDisplayMatrix to keep the image centred or flush with the edges. updateBaseMatrix
 * runs on update and on size changes found in onGlobalLayout, and it resets both matrices. A fling
 * runs on an OverScroller that posted frames step forward until the next touch-down clears
 * flinging.
 */
package com.zalneno.smw.ui.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * 给 ImageView 加上双指缩放、拖动、滑动惯性和双击放大：图片先按“居中完整显示”摆好（基础矩阵），
 * 用户的缩放与平移另记在一个矩阵里，两者相乘后作为 ImageView 的 MATRIX 画出。
 * 图片未放大或已拖到左右边缘时，横向拖动交还给父容器（如 ViewPager）去翻页。
 */
public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

	public static final float DEFAULT_MIN_SCALE = 1.0f;
	public static final float DEFAULT_MID_SCALE = 1.75f;
	public static final float DEFAULT_MAX_SCALE = 3.0f;

	/** 单击图片（或图片外的空白）时回调，坐标为View内坐标 */
	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	/**
	 * Scratch array that getScale reuses to read matrix entries without allocating.
	 */
	private final float[] matrixValues = new float[9];

	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	private final OverScroller scroller;

	private float minScale = DEFAULT_MIN_SCALE;
	private float midScale = DEFAULT_MID_SCALE;
	private float maxScale = DEFAULT_MAX_SCALE;
	private boolean zoomEnabled = true;

	private OnViewTapListener viewTapListener;
	private View.OnLongClickListener longClickListener;

	/**
	 * The last size seen by onGlobalLayout, compared on each layout pass so the base matrix is
	 * rebuilt only when the size changes.
	 */
	private int lastWidth, lastHeight;
	private boolean flinging;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		ViewTreeObserver observer = imageView.getViewTreeObserver();
		if (observer != null) {
			observer.addOnGlobalLayoutListener(this);
		}
		scroller = new OverScroller(imageView.getContext());
		scaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						if (Float.isNaN(factor) || Float.isInfinite(factor)) {
							return false;
						}
						float scale = getScale();
						// Pinching stops at the limits instead of overshooting them.
						if ((scale < maxScale || factor < 1f) && (scale > minScale || factor > 1f)) {
							// The step is limited so the scale ends inside min..max; at scale 2.8
							// with factor 1.2 the target is 3.0, and the factor actually applied
							// is 3.0 / 2.8, about 1.071.
							float target = Math.max(minScale, Math.min(maxScale, scale * factor));
							float applied = target / scale;
							// Scaling about the pinch focus keeps the point under the fingers in
							// place.
							suppMatrix.postScale(applied, applied, detector.getFocusX(), detector.getFocusY());
							checkAndDisplayMatrix();
						}
						return true;
					}
				});
		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event makes onTouch return true, so the view keeps receiving
				// the rest of the gesture.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (viewTapListener != null) {
					viewTapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
					return true;
				}
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (!zoomEnabled) {
					return false;
				}
				// Double tap cycles min -> mid -> max -> min, centred on the tap.
				float scale = getScale();
				float target;
				// The 0.01 margin absorbs float error; a scale of 1.745 counts as having reached
				// mid, so the next tap goes to max.
				if (scale < midScale - 0.01f) {
					target = midScale;
				} else if (scale < maxScale - 0.01f) {
					target = maxScale;
				} else {
					target = minScale;
				}
				setScale(target, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// While a pinch is running, finger movement belongs to the scale detector, not to
				// panning.
				if (scaleDetector.isInProgress()) {
					return false;
				}
				// distanceX and distanceY are the previous position minus the current one, so
				// negating them moves the image with the finger.
				suppMatrix.postTranslate(-distanceX, -distanceY);
				checkAndDisplayMatrix();
				allowParentAtEdge(distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startFling(velocityX, velocityY);
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (longClickListener != null) {
					longClickListener.onLongClick(PhotoViewAttacher.this.imageView);
				}
			}
		});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		viewTapListener = listener;
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		longClickListener = listener;
	}

	public void setZoomable(boolean zoomable) {
		zoomEnabled = zoomable;
		update();
	}

	/** 相对“居中完整显示”的缩放倍数 */
	public float getScale() {
		suppMatrix.getValues(matrixValues);
		// The length of the first column is the scale even if the matrix held rotation; without
		// rotation it equals MSCALE_X.
		return (float) Math.sqrt(matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X]
				+ matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]);
	}

	/** 以View中心为焦点缩放到 scale */
	public void setScale(float scale) {
		setScale(scale, imageView.getWidth() / 2f, imageView.getHeight() / 2f);
	}

	public void setScale(float scale, float focusX, float focusY) {
		scale = Math.max(minScale, Math.min(maxScale, scale));
		// postScale multiplies the current scale, so the target is turned into a ratio; going from
		// 1.75 to 3.0 posts a factor of about 1.714.
		float factor = scale / getScale();
		suppMatrix.postScale(factor, factor, focusX, focusY);
		checkAndDisplayMatrix();
	}

	/** 当前图片在View中的位置；没有图片时为 null */
	public RectF getDisplayRect() {
		return getDisplayRect(getDrawMatrix());
	}

	private Matrix getDrawMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	private RectF getDisplayRect(Matrix matrix) {
		Drawable d = imageView.getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return null;
		}
		displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(displayRect);
		// This is the shared displayRect field, overwritten by the next call, so a caller that
		// needs to keep it must copy it.
		return displayRect;
	}

	/**
	 * 图片换了或View尺寸变了：重新计算居中完整显示的位置，并清掉用户的缩放平移。
	 */
	public void update() {
		if (zoomEnabled) {
			imageView.setScaleType(ImageView.ScaleType.MATRIX);
		}
		updateBaseMatrix(imageView.getDrawable());
	}

	private void updateBaseMatrix(Drawable d) {
		baseMatrix.reset();
		suppMatrix.reset();
		int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		// With no image, no layout yet or no intrinsic size, both matrices stay identity and the
		// image is drawn untransformed.
		if (d == null || viewWidth <= 0 || viewHeight <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			imageView.setImageMatrix(getDrawMatrix());
			return;
		}
		RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		RectF dst = new RectF(0, 0, viewWidth, viewHeight);
		// CENTER fits the whole image inside the view with its aspect ratio kept; a 200x100 image
		// in a 400x400 view is scaled by 2 to 400x200 and sits 100 px down.
		baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		imageView.setImageMatrix(getDrawMatrix());
	}

	/**
	 * 比View小的方向居中，比View大的方向不留空边。
	 */
	private void checkAndDisplayMatrix() {
		RectF rect = getDisplayRect(getDrawMatrix());
		if (rect != null) {
			int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
			int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
			float dx = 0, dy = 0;
			// On each axis a smaller image is centred and a larger one has any gap at its edges
			// closed; a 1000 px wide image with its left edge at 50 gets dx -50.
			if (rect.height() <= viewHeight) {
				dy = (viewHeight - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < viewHeight) {
				dy = viewHeight - rect.bottom;
			}
			if (rect.width() <= viewWidth) {
				dx = (viewWidth - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < viewWidth) {
				dx = viewWidth - rect.right;
			}
			suppMatrix.postTranslate(dx, dy);
		}
		// Runs even when there is no rectangle, so the view always shows the current matrices.
		imageView.setImageMatrix(getDrawMatrix());
	}

	/**
	 * 横向拖动时，若图片已贴住拖动方向上的边（或根本没放大），让父容器接手。
	 */
	private void allowParentAtEdge(float distanceX) {
		ViewParent parent = imageView.getParent();
		if (parent == null) {
			return;
		}
		RectF rect = getDisplayRect(getDrawMatrix());
		int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		// distanceX below 0 means the finger moved right, toward the image's left edge, so being
		// at that edge lets the parent page. The 0.5 px allows for rounding.
		boolean atEdge = rect == null || rect.width() <= viewWidth + 0.5f
				|| (distanceX < 0 && rect.left >= -0.5f)
				|| (distanceX > 0 && rect.right <= viewWidth + 0.5f);
		parent.requestDisallowInterceptTouchEvent(!atEdge);
	}

	private void startFling(float velocityX, float velocityY) {
		RectF rect = getDisplayRect(getDrawMatrix());
		if (rect == null) {
			return;
		}
		int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		// Scroller positions measure how far the image's left and top edges lie past the view's
		// edges; a rect.left of -150 starts at x 150.
		int startX = Math.round(-rect.left);
		int startY = Math.round(-rect.top);
		int minX, maxX, minY, maxY;
		if (rect.width() > viewWidth) {
			minX = 0;
			// A 1000 px wide image in a 400 px view may scroll from 0 to 600.
			maxX = Math.round(rect.width() - viewWidth);
		} else {
			// On an axis where the image fits, the range collapses to the current offset, so the
			// fling moves the image only along the other axis.
			minX = maxX = startX;
		}
		if (rect.height() > viewHeight) {
			minY = 0;
			maxY = Math.round(rect.height() - viewHeight);
		} else {
			minY = maxY = startY;
		}
		if (minX == maxX && minY == maxY) {
			return;
		}
		// Velocities are negated because the scroller offset grows opposite to the finger's
		// direction.
		scroller.fling(startX, startY, Math.round(-velocityX), Math.round(-velocityY), minX, maxX, minY, maxY);
		flinging = true;
		imageView.postOnAnimation(new Runnable() {
			@Override
			public void run() {
				// The touch-down handler clears flinging, which ends this loop on its next frame.
				if (!flinging || !scroller.computeScrollOffset()) {
					flinging = false;
					return;
				}
				RectF now = getDisplayRect(getDrawMatrix());
				if (now == null) {
					flinging = false;
					return;
				}
				// The scroller tracks how far the image's left/top edge is scrolled out of view.
				suppMatrix.postTranslate(-scroller.getCurrX() - now.left, -scroller.getCurrY() - now.top);
				// Each step still goes through the bounds check, so rounding in the scroller
				// cannot open a gap at an edge.
				checkAndDisplayMatrix();
				imageView.postOnAnimation(this);
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (imageView.getDrawable() == null) {
			// Without a picture a tap still reaches the tap listener.
			return gestureDetector.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Touch-down stops any running fling and keeps the parent from intercepting, so
				// the image gets the start of every gesture; allowParentAtEdge may later hand the
				// drag back.
				flinging = false;
				scroller.forceFinished(true);
				if (v.getParent() != null) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A pinch that ended below the minimum springs back.
				if (getScale() < minScale) {
					setScale(minScale);
				}
				break;
			default:
				break;
		}
		boolean handled = false;
		// With zoom off, pinches never reach the scale detector, but panning and taps still work.
		if (zoomEnabled) {
			handled = scaleDetector.onTouchEvent(event);
		}
		// The gesture detector is called first, so it sees every event even when the scale
		// detector has already handled it.
		handled = gestureDetector.onTouchEvent(event) || handled;
		return handled;
	}

	@Override
	public void onGlobalLayout() {
		int w = imageView.getWidth();
		int h = imageView.getHeight();
		// Layout passes that keep the size are ignored, so ordinary relayouts do not reset the
		// zoom.
		if (w != lastWidth || h != lastHeight) {
			lastWidth = w;
			lastHeight = h;
			updateBaseMatrix(imageView.getDrawable());
		}
	}
}
