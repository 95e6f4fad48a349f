package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 动画引导页的公共部分：上方标题图和中间插图（来自 GuideResource），
 * 每次 startRender() 从头播放一遍入场动画，播完停在最后一帧。
 * 各页只决定入场方式（drawTop / drawCenter 里的位移、缩放、透明度）。
 */
abstract class GuidePageView extends RenderView {

	/** 入场动画时长（秒） */
	static final float DURATION = 0.8f;

	final int page;
	private float elapsed;
	final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final RectF dst = new RectF();

	GuidePageView(Context context, AttributeSet attrs, int page) {
		super(context, attrs);
		this.page = page;
	}

	@Override
	public void startRender() {
		// Every start replays the entrance from the beginning.
		elapsed = 0;
		super.startRender();
	}

	/**
	 * 动画进度 0..1（减速曲线）。
	 */
	float getProgress() {
		float t = ItemPicker.clamp(elapsed / DURATION, 0f, 1f);
		return 1f - (1f - t) * (1f - t);
	}

	@Override
	protected void onRender(Canvas canvas) {
		if (isInRenderState()) {
			elapsed += getDelayTime();
		}
		float p = getProgress();
		final int width = getWidth();
		final int height = getHeight();

		Bitmap top = GuideResource.getTopImage(page);
		if (top != null && !top.isRecycled()) {
			// The title image spans the width and sits just below the top edge.
			float scale = (float) width / top.getWidth();
			float h = top.getHeight() * scale;
			dst.set(0, height * 0.06f, width, height * 0.06f + h);
			drawTop(canvas, top, dst, p);
		}

		Bitmap center = GuideResource.getCenterImage(page);
		if (center != null && !center.isRecycled()) {
			// The illustration fits into 80% of the width and 45% of the height, centred a little
			// below the middle.
			float scale = Math.min(width * 0.8f / center.getWidth(), height * 0.45f / center.getHeight());
			float w = center.getWidth() * scale;
			float h = center.getHeight() * scale;
			float cx = width / 2f;
			float cy = height * 0.56f;
			dst.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
			drawCenter(canvas, center, dst, p);
		}

		onRenderExtra(canvas, p);

		if (isInRenderState() && elapsed >= DURATION) {
			stopRender();
		}
	}

	/** 默认：标题图从上方滑入并淡入 */
	void drawTop(Canvas canvas, Bitmap bitmap, RectF rect, float p) {
		bitmapPaint.setAlpha((int) (255 * p));
		canvas.save();
		canvas.translate(0, -(1 - p) * rect.bottom);
		canvas.drawBitmap(bitmap, null, rect, bitmapPaint);
		canvas.restore();
		bitmapPaint.setAlpha(255);
	}

	/** 各页的插图入场方式 */
	abstract void drawCenter(Canvas canvas, Bitmap bitmap, RectF rect, float p);

	/** 画在图片之上的其他内容，默认没有 */
	void onRenderExtra(Canvas canvas, float p) {
	}
}
