/*
 * Runs a vertical ticker that shows one child at a time inside a ScrollView and slides to the next
 * every few seconds. Callers reset with prepare, queue views with addView, then either call done,
 * which attaches them and measures each through onLayoutChange until all have a height, or call
 * setChildrenHeight to fix the height directly; both paths start the loop once. The Handler then
 * cycles NEXT, a run of SCROLL_N steps, and RECYCLE, which moves the last child to the front so
 * the cycle repeats without jumping back.
 */
package com.zalneno.smw.service.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zalneno.smw.utils.ResUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("HandlerLeak")
public class SingleScrollView implements View.OnLayoutChangeListener{
	/**
	 * parent must contain the sv_content and ll_container views.
	 */
	public SingleScrollView(View parent){
		Context c = parent.getContext();
		context = c;
		ResUtil res = ResUtil.getResofR(c);
		
		scrollView = (ScrollView) parent.findViewById(res.getId("sv_content"));
		
		container = (LinearLayout) parent.findViewById(res.getId("ll_container"));
	}
	
	public LinearLayout getContainer() {
		return container;
	}
	
	public ScrollView getRoot() {
		return scrollView;
	}
	
	public void addView(View v){
		children.add(v);
	}

	/**
	 * paused stays true until setChildrenHeight clears it; the Handler drops every message while
	 * paused.
	 */
	public void prepare() {
		paused = true;
		looped = false;
		cursor = 0;
		loop_count = 0;
		children.clear();
		container.removeAllViews();
	}
	
	public void flush() {
		// Adds children without layout listeners; close_on_layout makes onLayoutChange ignore any
		// that fire.
		close_on_layout = true;
		for (int i=0;i<children.size();i++){
			View child = children.get(i);
			container.addView(child);
		}
	}
	
	public void done() {
		close_on_layout = false;
		// -1 marks a child not yet measured; onLayoutChange fills in real heights.
		heights = new int[children.size()];
		Arrays.fill(heights, -1);
		
		for (int i=0;i<heights.length;i++){
			View child = children.get(i);
			if (null != child){
				child.addOnLayoutChangeListener(this);
				container.addView(child);
			}
		}
		
		container.invalidate();
		container.requestLayout();
	}
	
	public void setChildrenHeight(int height){
		int count = container.getChildCount();
		for(int i=0;i<count;i++){
			View child = container.getChildAt(i);
			
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			lp.height = height;
			
			child.setLayoutParams(lp);
		}
		
		// 动画的高度
		child_height = height;
		// 动画的速度，每秒滚动的像素
		scroll_speed = height / (DURATION/1000F);
		
		// looped stops a second loop from starting; the queue is cleared first so only one message
		// chain runs, beginning after DEALY ms.
		if (!looped){
			paused = false;
			looped = true;
			
			mHandler.removeMessages(MESSAGE_NEXT);
			mHandler.removeMessages(MESSAGE_RECYCLE);
			mHandler.removeMessages(MESSAGE_SCROLL_N);
			
			mHandler.sendEmptyMessageDelayed(MESSAGE_NEXT, DEALY);
		}
	}
	
	public int getChildrenHeight(){
		return child_height;
	}
	
	ScrollView scrollView;
	LinearLayout container;
	
	int child_height;
	float scroll_speed;
	
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (paused) {
				return;
			}
			
			switch(msg.what){
			case MESSAGE_NEXT:{
				int count = children.size();
				if (count <= 1){
					break;
				}
				
				// At the last child, RECYCLE rotates the list instead of scrolling past the end.
				if (cursor == count -1){
					mHandler.sendEmptyMessage(MESSAGE_RECYCLE);					
				} else {
					// Snaps to the exact offset of the current child, correcting the rounding left
					// by the SCROLL_N steps.
					scrollView.scrollTo(0, cursor * child_height);
					loop_count = 0;
					
					mHandler.sendEmptyMessage(MESSAGE_SCROLL_N);				
				}
			} break;
			
			case MESSAGE_RECYCLE:{
				int count = children.size();
				if (count <=1 ){
					break;
				}

				// The last child, which is on screen now, moves to index 0, so scrolling from
				// offset 0 continues smoothly to the old first child.
				View top = children.remove(count -1);
				children.add(0, top);
				
				container.removeView(top);
				container.addView(top, 0);
				scrollView.invalidate();
				
				// 状态重置
				top.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
				top.getLayoutParams().height= child_height;
				
				cursor = 0;
				scrollView.scrollTo(0, 0);
				loop_count = 0;
				
				mHandler.sendEmptyMessage(MESSAGE_SCROLL_N);
			}break;
			
			case MESSAGE_SCROLL_N:{
				if (children.size() <= 1){
					break;
				}
				
				// After LOOP steps the cursor advances and the next slide waits DEALY - DURATION =
				// 4500 ms.
				if (loop_count == LOOP){
					cursor += 1;
					mHandler.sendEmptyMessageDelayed(MESSAGE_NEXT, DEALY - DURATION);
				} else {
					// Each 40 ms step moves height × 40 / 500, rounded: a 100 px child gives 8 px,
					// so 12 steps cover 96 px and the next NEXT snaps the rest.
					int dis = (int) (child_height * (float) ANIMATION_DELAY / DURATION +.5f);
					
					scrollView.scrollBy(0, dis);

					loop_count++;
					
					mHandler.sendEmptyMessageDelayed(MESSAGE_SCROLL_N, ANIMATION_DELAY);
				}
			}break;
			}
		};
	};
	boolean paused = false;
	
	List<View> children = new ArrayList<View>();
	
	private static final int DEALY = 5000;

	private static final int LOOP = 12;
	private static final int DURATION = 500;
	
	private static final int ANIMATION_DELAY = 40;
	private static final int MESSAGE_RECYCLE = 2;
	private static final int MESSAGE_SCROLL_N = 3;
	private static final int MESSAGE_NEXT = 1;
	
	int cursor;
	int loop_count;
	

	int[] heights;
	Context context;
	
	boolean looped;
	boolean close_on_layout;
	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		if (close_on_layout){
			return;
		}
		
		// This local cursor is the child's index in children and shadows the field.
		int cursor = children.indexOf(v);
		int distance = Math.abs(bottom - top);
		heights[cursor] = distance;
		
		int count = 0;
		int maxHeight = -1;
		for(int i=0;i<heights.length;i++){
			if (heights[i] > 0){
				maxHeight = Math.max(maxHeight, heights[i]);
				count += 1;
			}
		}
		
		// Once every child has a positive height, all children and the scroll view get the tallest
		// height, the listeners are removed, and the loop starts if it has not already.
		if (count == heights.length){
			close_on_layout = true;
			child_height = maxHeight;
			scroll_speed = maxHeight / (DURATION/1000F);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, maxHeight);
			for(int i=0;i<count;i++){
				View child = children.get(i);
				child.removeOnLayoutChangeListener(this);
				child.setLayoutParams(lp);
			}
			scrollView.setLayoutParams(lp);
			
			if (!looped){
				looped = true;
				
				mHandler.removeMessages(MESSAGE_NEXT);
				mHandler.removeMessages(MESSAGE_RECYCLE);
				mHandler.removeMessages(MESSAGE_SCROLL_N);
				
				mHandler.sendEmptyMessageDelayed(MESSAGE_NEXT, DEALY);
			}
		}
	}
}
