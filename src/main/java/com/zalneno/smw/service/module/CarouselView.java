/*
 * Drives an auto-advancing image banner made of a CircleViewPager, a title, a row of dot
 * indicators and a total-page label. Construction finds and sizes the views and then draws the two
 * dot bitmaps; setAdapter binds an adapter whose data changes rebuild the dots. A java.util.Timer
 * fires every 5 seconds and posts to a Handler, which advances the pager on the Handler's thread.
 * Dragging stops the timer, returning to idle restarts it, and onResume/onPause start and stop it.
 */
package com.zalneno.smw.service.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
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
import com.zalneno.smw.model.RecommADListResponse;
import com.zalneno.smw.ui.adapter.CircleCarouselPagerAdapter;
import com.zalneno.smw.ui.widget.CircleViewPager;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class CarouselView {
	Context context;
	View root;
	CircleViewPager carouselViewPager = null;
	CircleCarouselPagerAdapter carouselPagerAdapter;
	TextView carouselTitleTextView = null, curPageTextView = null,
			totalpageTitleTextView = null;
	LinearLayout ll_points = null;
	View ad_head_view = null,title_area=null;;
	/**
	 * Index of the highlighted dot, -1 before any selection; setupPoints re-highlights it after
	 * resizing the row.
	 */
	int selected = -1;
	private final int carouselInterval = 5; // seconds
	/**
	 * Dot views removed by setupPoints, kept for reuse when the dot count grows again.
	 */
	List<ImageView> viewCaches = new ArrayList<ImageView>();
	/**
	 * Shared by every dot; margins and gravity are set in initPointImages.
	 */
	LinearLayout.LayoutParams point_params = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	public CarouselView(Context ctx) {
		context = ctx;
		root = View.inflate(
				context,
				ResUtil.getResofR(context).getLayout(
						"voice_information_list_item1"), null);
		initCarouselView();
		initPointImages();
	}

	public CarouselView(View rootView) {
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
        
        // 255 * 4 / 10 evaluates to 102, so inactive dots are white at about 40% opacity.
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
		// Banner height follows screen width; for example, 1080 pixels wide with a ratio of 0.5
		// gives 540.
		int height = (int) (width * AppConfig.COURSE_RATIO());
		params.height = height;
		params.width = width;
		ad_head_view.setLayoutParams(params);

		carouselViewPager = (CircleViewPager) root.findViewById(res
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

		// Stopping the timer while the user drags and restarting it once scrolling settles keeps
		// auto-advance from fighting the gesture, and the restart begins a fresh 5-second wait.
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
						RecommADListResponse.AdItem item = carouselPagerAdapter
								.getElement(arg0);
						carouselTitleTextView.setText(item.adTitle);
						Log.i("Circle","makeTitleAreaVisibility = "+TextUtils.isEmpty(item.adTitle));
						setSelectedPoint(carouselViewPager.getFixPosition());
					}
				});
		return root;
	}

	public View getView() {
		return root;
	}

	public void setAdapter(CircleCarouselPagerAdapter adapter) {
		// Passing the current adapter again only calls notifyDataSetChanged, which reaches the
		// observer registered below and rebuilds the dots.
		if(this.carouselPagerAdapter==adapter){
			adapter.notifyDataSetChanged();
			return ;
		}
		this.carouselPagerAdapter = adapter;
		this.carouselPagerAdapter.registerDataSetObserver(new DataSetObserver() {

			@Override
			public void onChanged() {
				// Example: 5 pages means 3 real items plus the 2 copies, so 3 dots; a count of 0
				// or 1 is used as is.
				int count = carouselPagerAdapter.getCount();
				// 多于1项，要排除复制的2项
				if(count > 1) {
		            count -= 2;
		        }
				setupPoints(count);
			}
			
		});
		carouselViewPager.setAdapter(adapter);
		carouselViewPager.setCurrentItem(1); // 从的二条数据开始显示
	}

	public CircleCarouselPagerAdapter getPagerAdapter() {
		return carouselPagerAdapter;
	}

	/**
	 * getChildAt returns null for an index outside the dot row, so such a position grays the
	 * previous dot, highlights nothing and is still stored in selected.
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
		// Shrinks by moving dots from the end into viewCaches, or grows by taking the most
		// recently cached dot or creating one, with new dots starting gray. Example: 2 dots and a
		// count of 5 adds 3.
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
	 * Pads to two digits only below 10: 7 shows as "07" and 12 as "12".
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
			// Drops ticks that were already queued before cancelAD ran.
			if (timerCanceled)
				return;
			if (carouselViewPager != null && carouselPagerAdapter != null) {
				int cur = carouselViewPager.getCurrentItem();
				int count = carouselPagerAdapter.getCount();
				if (count > 1) {
					// Wraps to the start: with 5 pages, item 4 advances to 0.
					int next = (cur + 1) % count;
					carouselViewPager.setCurrentItem(next);
				}
			}
		}

	};
	Timer timer;
	/**
	 * Starts true so that the first startAD creates the timer.
	 */
	boolean timerCanceled = true;

	void startAD() {
		if (timerCanceled) {
			// A new Timer is needed each time because a cancelled java.util.Timer cannot schedule
			// again.
			timer = new Timer();
			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					mHandler.sendEmptyMessage(0);
				}
			};
			// The first tick comes after 5 seconds, then one every 5 seconds.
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
