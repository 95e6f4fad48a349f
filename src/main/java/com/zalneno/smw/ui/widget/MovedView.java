/*
 * Shows a horizontal strip of same-sized ItemView cells that the user can drag, fling and tap to
 * pick one. Each cell is the ideal width plus padding wide, and one cursor shifts every cell on
 * screen; cursor is kept between width-totalWidth and 0. onMeasure works out the cell width, the
 * total width and the cursor range. Dragging moves cursor directly, while a fling starts a slowing
 * Fliping run that onRender samples each frame until it ends or reaches an edge; onRender then
 * draws only the visible cells. Items and sizes must be changed on the thread that built the view.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class MovedView extends RenderView implements GestureDetector.OnGestureListener {

	private static final float FLIPING_TIME=0.4F;
	private final List<ItemView> itemViews=new ArrayList<ItemView>();
	/**
	 * Horizontal offset of the first cell in pixels, zero or negative; -1500 means the strip is
	 * scrolled 1500 px to the left.
	 */
	private int cursor;//目前游标
	private int deserItemWidth=1024,deserItemHeight=768;//理想的子元素宽度
	private int itemWidth,itemHeight;//实际的子元素宽度
	private int totalWidth;
	private int padding;
	private GestureDetector gesture;
	private final Fliping fliping=new Fliping();
	private OnItemClickedListener listener;
	/**
	 * Thread that ran the constructor; the item and size setters throw when called from any other
	 * thread.
	 */
	private Thread uiThread;
	/**
	 * addItemView adds an equal item a second time only when this is true.
	 */
	private boolean allowDumplicate;

	public MovedView(Context context) {
		super(context);
		init(context);
	}

	public MovedView(Context context,AttributeSet attrs){
		super(context,attrs);
		init(context);
	}

	public MovedView(Context context, AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		init(context);
	}

	final void init(Context context){
		uiThread=Thread.currentThread();
		gesture=new GestureDetector(context,this);
	}

	public void setOnItemClickedListener(OnItemClickedListener listener){
		this.listener=listener;
	}
	// 绘图
	@Override
	protected void onRender(Canvas canvas){
		int width=getMeasuredWidth();
		//重新绘制
		if(isInRenderState()){
			float delayTime=getDelayTime();
			// Once the fling time has passed, rendering stops and cursor keeps its last sampled
			// value.
			if(delayTime>FLIPING_TIME){
				stopRender();
			}else{
				float vx=fliping.valueOf(delayTime);
				// Going past either edge stops the run after this frame; the sample is still
				// clamped, so the last frame lands exactly on the edge.
				if(vx>0||vx<width-totalWidth){
					//停止渲染
					stopRender();
				}
				cursor=(int)ItemPicker.clamp(vx, width-totalWidth, 0);
			}
		}

		final int childCount=itemViews.size();

		final int beginX=-cursor;
		final int endX=beginX+width;

		// Integer division picks the first and last visible cells: cursor -1500, width 1080 and
		// itemWidth 1024 give beginX 1500, which is cell 1, and endX 2580, which is cell 2, capped
		// at the last index.
		int beginChild=beginX/itemWidth;
		int endChild=Math.min(endX/itemWidth,childCount-1);

		for(int i=beginChild;i<=endChild;i++){
			canvas.save();
			// Each cell draws in its own shifted coordinates, so ItemView.onDraw starts at (0,0);
			// save and restore undo the shift before the next cell.
			canvas.translate(cursor+i*itemWidth,0);
			itemViews.get(i).onDraw(canvas);
			canvas.restore();
		}
	}
	/**
	 * 设置ItemView的显示比例.
	 * @param width
	 * @param height
	 */
	public void setItemDimension(int width,int height){
		if(width<=0||height<=0){
			throw new IllegalArgumentException();
		}
		if(uiThread!=Thread.currentThread()){
			throw new RuntimeException("setItemDimension should called in ui Thread!");
		}
		// Only a real change asks for layout; the new size reaches itemWidth and the items in the
		// next onMeasure.
		if(deserItemHeight!=height||deserItemWidth!=width){
			requestLayout();
		}
		this.deserItemWidth=width;
		this.deserItemHeight=height;
	}
	/**
	 * 添加子元素控件.在UI线程中调用!
	 */
	public void addItemView(ItemView view){
		if(view==null){
			return;
		}
		if(uiThread!=Thread.currentThread()){
			throw new RuntimeException("addItemView should called in ui Thread!");
		}
		// contains uses equals, so an equal item is dropped unless duplicates are allowed; no
		// layout or redraw is requested here.
		if(allowDumplicate||!itemViews.contains(view)){
			itemViews.add(view);
		}
	}
	/**
	 * 移除子元素.在UI线程中调用!
	 */
	public boolean removeItemView(ItemView view){
		if(view==null){
			return false;
		}
		if(uiThread!=Thread.currentThread()){
			throw new RuntimeException("removeItemView should called in ui Thread!");
		}
		boolean removed=itemViews.remove(view);
		if(removed){
			invalidate();
		}
		return removed;
	}
	/**
	 * 当前子元素的个数
	 */
	public int size(){
		return itemViews.size();
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		int desiredWidth=deserItemWidth;
		int desiredHeight=deserItemHeight;
		final int widthSpecMode=MeasureSpec.getMode(widthMeasureSpec);
		final int heightSpecMode=MeasureSpec.getMode(heightMeasureSpec);
		boolean wrapWidth=false;
		boolean wrapHeight=false;
		// With no items the height falls to 0 and both wrap flags stay false, so both sizes go
		// through resolveSizeAndState.
		if(itemViews.size()==0){
			desiredHeight=0;
		}else{
			if(widthSpecMode!=MeasureSpec.EXACTLY){
				wrapWidth=true;
			}
			if(heightSpecMode!=MeasureSpec.EXACTLY){
				wrapHeight=true;
			}
		}

		int widthSize,heightSize;
		// If either side is not EXACTLY, both sides use resolveAdjustedSize, which returns the
		// ideal size, capped by any AT_MOST limit.
		if(!wrapWidth&&!wrapHeight){
			widthSize=Math.max(desiredWidth,getSuggestedMinimumWidth());
			heightSize=Math.max(desiredHeight, getSuggestedMinimumHeight());

			widthSize=resolveSizeAndState(widthSize, widthMeasureSpec, 0);
			heightSize=resolveSizeAndState(heightSize, heightMeasureSpec, 0);
		}else{
			widthSize=resolveAdjustedSize(desiredWidth,desiredWidth,widthMeasureSpec);
			heightSize=resolveAdjustedSize(desiredHeight, desiredHeight, heightMeasureSpec);
		}
		itemWidth=deserItemWidth+padding;
		itemHeight=deserItemHeight;
		// The last cell gets no trailing padding: 3 items 1024 wide, padding 0 and a 1080-wide
		// view give totalWidth 3072 and minCursor -1992.
		totalWidth=itemWidth*itemViews.size()-padding;
		int minCursor=widthSize-totalWidth;
		// When every cell fits inside the view, the strip is reset to its start before the clamp.
		if(minCursor>0){
			cursor=0;
		}
		cursor=ItemPicker.clamp(cursor, minCursor, 0);

		for(ItemView item:itemViews){
			item.setDimension(deserItemWidth, deserItemHeight);
		}
		setMeasuredDimension(widthSize, heightSize);
	}

	/**
	 * Both callers pass the same value as desiredSize and realSize, so UNSPECIFIED returns the
	 * ideal size, AT_MOST the smaller of the ideal size and the limit (768 against 500 gives 500),
	 * and EXACTLY the spec size.
	 */
	private int resolveAdjustedSize(int desiredSize,int realSize,
			int measureSpec){
		int result=desiredSize;
		final int specMode=MeasureSpec.getMode(measureSpec);
		final int specSize=MeasureSpec.getSize(measureSpec);
		switch(specMode){
			case MeasureSpec.UNSPECIFIED:
				result=Math.min(desiredSize, realSize);
				break;
			case MeasureSpec.AT_MOST:
				result=Math.min(Math.min(desiredSize, specSize),realSize);
				break;
			case MeasureSpec.EXACTLY:
				result=specSize;
				break;
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Always returns true so the detector sees the whole gesture. Every UP reaches
		// onUp, whether or not the gesture scrolled; a CANCEL does not.
		gesture.onTouchEvent(event);
		if(event.getAction()==MotionEvent.ACTION_UP){
			onUp(event);
		}
		return true;
	}
	final void onUp(MotionEvent evt){
		if(listener!=null){
			// Maps the touch to a cell counted from the strip start: x 100, cursor -1500 and
			// itemWidth 1024 give 1600/1024, which is cell 1.
			int index=(int)((evt.getX()-cursor)/itemWidth);
			// 点击位置没有子元素时忽略
			if(index>=0&&index<itemViews.size()){
				listener.onItemClick(itemViews.get(index), index);
			}
		}
	}
	@Override
	public boolean onDown(MotionEvent e) {
		//停止滑翔
		if(isInRenderState()){
			stopRender();
		}
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int width=getMeasuredWidth();
		// Only content wider than the view can fling; Fliping starts at cursor with the fling
		// speed and slows to zero over FLIPING_TIME.
		if(width<totalWidth){
			fliping.reset(cursor, velocityX, FLIPING_TIME);
			startRender();//开始滑翔
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		int width=getMeasuredWidth();
		if(width<totalWidth){
			int old=cursor;
			// distanceX is positive when the finger moves left, so cursor falls and the cells
			// follow the finger; the compound assignment truncates the result to int.
			cursor-=distanceX;
			cursor=ItemPicker.clamp(cursor,width-totalWidth,0);
			// Redraws only when the clamp left a real move, so dragging past an edge changes
			// nothing.
			if(old!=cursor){
				invalidate();
			}
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	/**
	 * A drawable cell; onMeasure gives it the ideal cell size, without padding, on every measure.
	 */
	public static abstract class ItemView{
		private int width;
		private int height;
		private Object userData;
		public Object getUserData(){
			return userData;
		}
		public void setUserData(Object userData){
			this.userData=userData;
		}
		public int getWidth(){
			return width;
		}
		public int getHeight(){
			return height;
		}
		void setDimension(int width,int height){
			this.width=width;
			this.height=height;
		}
		protected abstract void onDraw(Canvas canvas);
	}
	/*滑翔器*/
	private final class Fliping{
		float start,v0,acceleration;
		//括弧加速度
		void reset(float start,float v0,float time){
			this.start=start;
			this.v0=v0;
			this.acceleration=-v0/time;
		}

		float valueOf(float time){
			return start+v0*time+0.5f*time*time*acceleration;
		}
	}

	public interface OnItemClickedListener{
		public void onItemClick(ItemView view,int position);
	}
}
