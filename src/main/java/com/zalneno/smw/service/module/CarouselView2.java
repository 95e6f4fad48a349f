/*
 * Drives an auto-advancing banner over a CircleViewPager2 whose items are
 * QueryServiceGroupResponse.GroupResponse entries, showing each item's contentName and a row of
 * dot indicators. Construction finds and sizes the views and then draws the dot bitmaps.
 * setAdapter binds the adapter and shows item 0 without touching the dots, so setupPoints has to
 * be called with the dot count from outside. A 5-second java.util.Timer posts to a Handler that
 * calls moveRight on the pager; dragging stops the timer, idle restarts it, and onResume/onPause
 * start and stop it.
 */
package com.zalneno.smw.service.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.adapter.CircleCarouselPagerAdapter2;
import com.zalneno.smw.ui.widget.CircleViewPager2;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CarouselView2 {
	Context context;
	View root;
	CircleViewPager2 carouselViewPager = null;
	CircleCarouselPagerAdapter2 carouselPagerAdapter;
	TextView carouselTitleTextView = null, curPageTextView = null,
			totalpageTitleTextView = null;
	LinearLayout ll_points = null;
	View ad_head_view = null,title_area=null;;
	/**
	 * Index of the highlighted dot, -1 before any selection; setupPoints re-highlights it when it
	 * is still in range.
	 */
	int selected = -1;
	private final int carouselInterval = 5; // seconds
	/**
	 * Dots removed when the row shrinks, reused last-in first-out when it grows.
	 */
	List<ImageView> viewCaches = new ArrayList<ImageView>();
	LinearLayout.LayoutParams point_params = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	public CarouselView2(Context ctx) {
		context = ctx;
		root = View.inflate(
				context,
				ResUtil.getResofR(context).getLayout(
						"voice_information_list_item4"), null);
		initCarouselView();
		initPointImages();
	}

	public CarouselView2(View rootView) {
		this.root = rootView;
		this.context = rootView.getContext();
		initCarouselView();
		initPointImages();
	}
	private Bitmap white_image;
	private Bitmap gray_image;
	private void initPointImages(){
		int dotLen = CommonUtil.dip2px(context, 8);
		white_image = Bitmap.createBitmap(dotLen, dotLen, Bitmap.Config.ARGB_8888);
		gray_image = Bitmap.createBitmap(dotLen, dotLen, Bitmap.Config.ARGB_8888);
		
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // 创建一个画笔
        paint.setColor(Color.WHITE);
        
        // 创建一个画布
        Canvas canvasW = new Canvas();
        canvasW.setBitmap(white_image);
        
        // 绘制一个圆
        float center = dotLen / 2;
        canvasW.drawCircle(center, center, center, paint);
        
        // 255 * 4 / 10 is 102, so inactive dots are white at about 40% opacity.
        paint.setAlpha(255 * 4 / 10);
        Canvas canvasB = new Canvas();
        canvasB.setBitmap(gray_image);
        canvasB.drawCircle(center, center, center, paint);
        
        
        int pading = CommonUtil.dip2px(context, 5);
        point_params.setMargins(pading, 0, pading, pading);
        point_params.gravity = Gravity.BOTTOM ;
	}
	View initCarouselView() {
		ResUtil res = ResUtil.getResofR(context);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		ad_head_view = root.findViewById(res.getId("ad_head_view"));
		ViewGroup.LayoutParams params = ad_head_view.getLayoutParams();
		// Banner height is screen width times the configured ratio; 1080 pixels at a ratio of 0.5
		// gives 540.
		int height = (int) (width * AppConfig.COURSE_RATIO());
		params.height = height;
		params.width = width;
		ad_head_view.setLayoutParams(params);

		carouselViewPager = (CircleViewPager2) root.findViewById(res
				.getId("circle_carousle_info_vp"));
		carouselTitleTextView = (TextView) root.findViewById(res
				.getId("carousle_title_tv"));
		curPageTextView = (TextView) root.findViewById(res
				.getId("cur_page_tv"));
		totalpageTitleTextView = (TextView) root.findViewById(res
				.getId("total_page_tv"));
		title_area= root.findViewById(res
				.getId("ll_title_area"));
		ll_points = (LinearLayout) root.findViewById(res.getId("ll_points"));
		// 选中第一个点
		setSelectedPoint(0);
		
		// 设置总页数
		setTotalPageTitleSize(1);

		// Drag start cancels the auto-advance timer and the idle state starts a new one, so the
		// next automatic move comes a full 5 seconds after the user lets go.
		carouselViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int arg0) {
						if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
							cancelAD();
						} else if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
							startAD();
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageSelected(int arg0) {
						QueryServiceGroupResponse.GroupResponse item = carouselPagerAdapter
								.getItem(arg0);
						carouselTitleTextView.setText(item.contentName);
						Log.i("Circle","makeTitleAreaVisibility = "+TextUtils.isEmpty(item.contentName));
						// When the adapter count differs from the dot count, the page index is
						// folded onto the dots: 3 dots and page 7 give dot 1. Requiring at least
						// one dot avoids a modulo by zero.
						int selectedpoint = arg0;
						if(carouselPagerAdapter.getCount() != ll_points.getChildCount() && ll_points.getChildCount()>0) {
							selectedpoint = arg0 % ll_points.getChildCount();
						}
						setSelectedPoint(selectedpoint);
					}
				});
		return root;
	}

	public View getView() {
		return root;
	}

	public void setAdapter(CircleCarouselPagerAdapter2 adapter) {
		// Passing the same adapter again only calls notifyDataSetChanged on it.
		if(this.carouselPagerAdapter==adapter){
			adapter.notifyDataSetChanged();
			return ;
		}
		this.carouselPagerAdapter = adapter;
		carouselViewPager.setAdapter(adapter);
		// The pager starts at item 0; the dots are not rebuilt here.
		carouselViewPager.setCurrentItem(0);
	}

	public PagerAdapter getPagerAdapter() {
		return carouselPagerAdapter;
	}

	/**
	 * The previous dot goes gray and the new one white; getChildAt yields null for an index with
	 * no dot, so that step is skipped.
	 */
	void setSelectedPoint(int pos) {
		if(selected>=0){
			ImageView prev = (ImageView) ll_points.getChildAt(selected);
			if (prev != null) {
				prev.setImageBitmap(gray_image);
			}
		}
		ImageView cur = (ImageView) ll_points.getChildAt(pos);
		if (cur != null) {
			cur.setImageBitmap(white_image);
		}
		selected = pos;
	}

	/**
	 * @param count
	 *            ,共几个点
	 */
	void setupPoints(int count) {
		// Trims dots from the end into viewCaches, or adds cached or new gray dots until the row
		// has count children. Example: 4 dots and a count of 2 caches the last 2.
		LinearLayout ll = ll_points;
		int childCount = ll.getChildCount();
		if (childCount > count) {
			while (childCount > count) {
				childCount--;
				View remove = ll.getChildAt(childCount);
				if (remove != null) {
					ll.removeView(remove);
					viewCaches.add((ImageView) remove);
				}
			}
		} else if (childCount < count) {
			int needAdd = count - childCount;
			for (int i = 0; i < needAdd; i++) {
				ImageView point = null;
				if(viewCaches.size()>0){
					point = viewCaches.remove(viewCaches.size()-1);
				}
				else{
					point = new ImageView(context);
				}
				point.setImageBitmap(gray_image);
				ll.addView(point);
				point.setLayoutParams(point_params);
			}
		}
		if(selected>=0 && selected<count){
			ImageView cur = (ImageView) ll_points.getChildAt(selected);
			cur.setImageBitmap(white_image);
		}
	}

	/**
	 * Only values below 10 get a leading zero: 3 shows as "03" and 15 as "15".
	 */
	void setTotalPageTitleSize(int size) {
		boolean padding = (size < 10); // 前面是否补0
		totalpageTitleTextView.setText((padding ? "0" : "")
				+ Integer.toString(size));
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Ignores ticks that were queued before cancelAD.
			if (timerCanceled)
				return;
			if (carouselViewPager != null && carouselPagerAdapter != null) {
				// With a single page or none, the pager is left where it is.
				if (carouselPagerAdapter.getCount() > 1) {
					carouselViewPager.moveRight();
				}
			}
		}

	};
	Timer timer;
	/**
	 * True until startAD runs, and again after cancelAD; the Handler checks it as well.
	 */
	boolean timerCanceled = true;

	void startAD() {
		if (timerCanceled) {
			// Each start needs a fresh Timer because a cancelled java.util.Timer rejects new
			// tasks.
			timer = new Timer();
			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					mHandler.sendEmptyMessage(0);
				}
			};
			// Waits 5 seconds before the first tick, then repeats every 5 seconds.
			timer.schedule(task, carouselInterval * 1000, carouselInterval
					* 1000);
			timerCanceled = false;
		}
	}

	void cancelAD() {
		if (!timerCanceled) {
			timer.cancel();
			timerCanceled = true;
		}
	}

	public void onResume() {
		startAD();
	}

	public void onPause() {
		cancelAD();
	}
}
