/*
 * A page indicator for a ViewFlow that draws one rectangle per view in inactivePaint and one
 * moving rectangle in activePaint. The constructor reads sizes, colors, fade-out time and the
 * centering flag from the CircleFlowIndicator styleable, then passes the colors and type ints to
 * setup. Scroll, switch, measure, flow and color calls go to native JniLib1494237034 calls. onDraw
 * places the active rectangle from currentPosition and viewCount, and the view hides itself when a
 * listened-to animation ends.
 */
package com.brinevik.android.view.viewflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.bangcle.andJni.JniLib1494237034;
import com.brinevik.basic.R;

public class RectFlowIndicator extends View implements Animation.AnimationListener, FlowIndicator
{
	/**
	 * Defaults: radius 4 and separation 3 * radius = 12; the constructor replaces both with
	 * attribute values.
	 */
	private float radius = 4;
	private float circleSeparation = radius*2 + radius;
	private float activeRadius = .5f;
	int fadeOut = 0;
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private FadeTimer fadeTimer;
	private Animation animation;
	private int currentPosition = 0;
	private int viewCount = 0;
	private ViewFlow viewFlow;
	/**
	 * Public listener that starts out as this view.
	 */
	public Animation.AnimationListener listener = this;
	private boolean centered = false;
	
	public RectFlowIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The TypedArray is recycled once all values are read, as the framework requires.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		int pageColor = a.getInt(R.styleable.CircleFlowIndicator_activeType, 1);
		int fillColor = a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF);
		int strokeColor = a.getInt(R.styleable.CircleFlowIndicator_inactiveType, 0);
		int radioColor = a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF);
		radius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4);
		// The default separation uses the radius just read, so a radius of 6 gives 18.
		circleSeparation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation, radius * 2 + radius);
		activeRadius = a.getDimension(R.styleable.CircleFlowIndicator_activeRadius, .5f);
		fadeOut = a.getInt(R.styleable.CircleFlowIndicator_fadeOut, 0);
		centered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		a.recycle();
		
		// The argument order is active color, inactive color, active type, inactive type.
		setup(fillColor, radioColor, pageColor, strokeColor);
	}
	
	private int computeWidth(int measureSpec)
	{
		return JniLib1494237034.cI(new Object[]{this, measureSpec, 90});
	}
	
	private int computeHeight(int measureSpec)
	{
		return JniLib1494237034.cI(new Object[]{this, measureSpec, 92});
	}

	public void setFillColor(int fillColor)
	{
		JniLib1494237034.cV(new Object[]{this, fillColor, 87});
	}
	
	public void setStrokeColor(int strokeColor)
	{
		JniLib1494237034.cV(new Object[]{this, strokeColor, 88});
	}
	
	private void setup(int fillColor, int radioColor, int pageColor, int strokeColor)
	{
		JniLib1494237034.cV(new Object[]{this, fillColor, radioColor, pageColor, strokeColor, 93});
	}

	private void init(){
		JniLib1494237034.cV(new Object[]{this, 91});
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv)
	{
		JniLib1494237034.cV(new Object[]{this, h, v, oldh, oldv, 84});
	}
	
	@Override
	public void onSwitched(View view, int position)
	{
		JniLib1494237034.cV(new Object[]{this, view, position, 85});
	}

	@Override
	public void setViewFlow(ViewFlow flow)
	{
		JniLib1494237034.cV(new Object[]{this, flow, 89});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		JniLib1494237034.cV(new Object[]{this, widthMeasureSpec, heightMeasureSpec, 86});
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		final int longPadding = getPaddingLeft();
		// Falls back to 3 rectangles when no ViewFlow is set.
		final int count = viewFlow != null ? viewFlow.getViewsCount() : 3;
		
		float posX;
		
		for (int iLoop = 0; iLoop < count; iLoop++)
		{
			// Each rectangle is 5 * radius wide and 2 * radius tall, stepped by circleSeparation;
			// with radius 4, separation 12 and left padding 10, rectangles start at x 10, 22 and
			// 34 and are each 20 wide.
			posX = longPadding + iLoop * circleSeparation;
			canvas.drawRect(0 + posX, getPaddingTop(), 0 + posX + 5*radius, getPaddingTop() + 2*radius, inactivePaint);
		}
		float x;
		// The zero check avoids dividing by viewCount when it is 0, which puts the active
		// rectangle at the left padding.
		if(viewCount != 0)
			x = currentPosition * circleSeparation/viewCount;
		else
			x = 0;
		posX = longPadding + 0 + x;
		canvas.drawRect(0 + posX, getPaddingTop(), 0 + posX + 5*radius, getPaddingTop() + 2*radius, activePaint);
	}
	
	@Override
	public void onAnimationEnd(Animation animation)
	{
		// GONE removes the indicator from layout as well as hiding it.
		setVisibility(View.GONE);
	}
	
	@Override
	public void onAnimationRepeat(Animation animation){}
	
	@Override
	public void onAnimationStart(Animation animation){}
}
