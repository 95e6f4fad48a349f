package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 逐帧绘制的View。startRender() 之后每画完一帧就请求下一帧，直到 stopRender()。
 * 子类在 onRender(Canvas) 中绘制，用 getDelayTime() 取得本帧与上一帧之间的秒数来推进动画；
 * 未处于渲染状态时仍会绘制（静止画面），此时 getDelayTime() 为 0。
 */
public abstract class RenderView extends View {

	private boolean rendering;
	/** 上一帧的时刻（毫秒，SystemClock.uptimeMillis），-1 表示还没有画过帧 */
	private long lastFrameTime = -1;
	/** 本帧距上一帧的时间，单位秒 */
	private float delayTime;

	public RenderView(Context context) {
		super(context);
	}

	public RenderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RenderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 开始逐帧绘制。已在渲染中时只是继续。
	 */
	public void startRender() {
		if (!rendering) {
			rendering = true;
			// The first frame after a start advances nothing.
			lastFrameTime = -1;
		}
		invalidate();
	}

	/**
	 * 停止逐帧绘制，再画一次静止画面。
	 */
	public void stopRender() {
		rendering = false;
		lastFrameTime = -1;
		delayTime = 0;
		invalidate();
	}

	public boolean isInRenderState() {
		return rendering;
	}

	/**
	 * 本帧与上一帧之间的时间（秒）；渲染刚开始的第一帧和静止画面为 0。
	 */
	public float getDelayTime() {
		return delayTime;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (rendering) {
			long now = SystemClock.uptimeMillis();
			delayTime = lastFrameTime < 0 ? 0 : (now - lastFrameTime) / 1000.0f;
			lastFrameTime = now;
		} else {
			delayTime = 0;
		}
		onRender(canvas);
		// onRender may have called stopRender(); only a view still rendering asks for the next
		// frame.
		if (rendering) {
			postInvalidateOnAnimation();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A detached view draws no frames; the next frame after re-attaching starts from zero.
		lastFrameTime = -1;
	}

	protected abstract void onRender(Canvas canvas);
}
