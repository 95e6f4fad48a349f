/*
 * Shows a pull-to-refresh list of service groups under an auto-advancing ad carousel header.
 * onCreateView first renders JSON cached in shared preferences, then sends two requests through
 * ServiceProxy. Their callbacks parse the JSON into carouselList and grouplList and post result
 * codes to mHandler, which updates the header, the dots and the list adapter. Each request clears
 * its own flag (isAdResponseOk or isServiceResponseOk), and a success or failure message sets it
 * again; the loading spinner is hidden and the refresh completed only once both flags are true.
 * While the fragment is resumed and the pager is idle, a Timer posts a message every five seconds
 * to advance the carousel.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.RecommADListResponse;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.adapter.CircleCarouselPagerAdapter;
import com.zalneno.smw.ui.adapter.GovernmentListAdapter;
import com.zalneno.smw.ui.widget.CircleView;
import com.zalneno.smw.ui.widget.CircleViewPager;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Lifecycle order matters here: onAttach stores mContext, which onCreateView and every helper it
 * calls use for resources and bitmaps. findView and setListener dereference views created in
 * onCreateView.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class GovernmentListFragment extends BaseFragment implements View.OnClickListener{

	

	// Shared-preference keys holding the raw JSON of the last good service list and carousel
	// responses. onCreateView reads them to render before any network reply, and the parse methods
	// rewrite them only for fresh responses.
	public static final String GOVERN_SERVICE_LIST_KEY = "govern_service_list_key";
	public static final String GOVERN_CAROUSEL_LIST_KEY = "govern_carousel_list_key";
	// A compile-time constant; when true, auto-play is driven by the Timer in startAD and
	// cancelAD, and both methods do nothing otherwise.
	static final boolean USE_TIMER_REFRESH = true;
	
	
	private Context mContext;
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private GovernmentListAdapter mAdapter;
	private View mHeadView;
	private DisplayMetrics dm;
	private RelativeLayout top_title;	
	
	protected CircleView mCircleView;
	private LinearLayout pageLoading;
	
	private LinearLayout no_more_data_panel;
	private ImageView no_more_data_img;
	private TextView no_more_data_tv;
	
	private View mView;
	private ProgressDialog pd;

	public NumButton btn_topleft;
	public NumButton btn_topright;
	public NumButton btn_topright2;

	public TextView tvTitle;
	private String title;
	
	
	private CircleCarouselPagerAdapter carouselPagerAdapter = null;
	private Timer timer;
	private int screenheight;
	private int screenWidth;

	private Gson gson = new Gson();
	// Holds at most six ads, filled by parseADList and handed to the pager adapter on
	// GET_AD_LIST_SUCCESS.
	private List<RecommADListResponse.AdItem> carouselList = new Vector<RecommADListResponse.AdItem>();
	// Service groups from the latest non-empty response; the list adapter receives this same
	// instance through setGroupList.
	private List<QueryServiceGroupResponse.GroupResponse> grouplList = new ArrayList<QueryServiceGroupResponse.GroupResponse>();	
	// Auto-play period in seconds; startAD multiplies it by 1000, giving a 5000 ms delay and
	// period.
	private final int carouselInterval = 5;

	private CarouselViewHolder carouselViewHolder = new CarouselViewHolder();
	private LayoutInflater mInflater;
	// True while mHeadView is not attached to mListView, so the ad success handler knows it must
	// add the header back.
	private boolean headViewRemoved;
	// Codes posted to mHandler; a fail code also counts as a finished response for the loading
	// gate.
	private static final int GET_AD_LIST_SUCCESS = 1001;
	private static final int GET_AD_LIST_FAIL = 1002;
	private static final int GET_SERVICE_LIST_SUCCESS = 1003;
	private static final int GET_SERVICE_LIST_FAIL = 1004;
	private static final int GET_REFRESH_IMAGE = 1005;
	// Completion flags for the two requests: each request clears its own, any success or failure
	// message sets it, and the spinner stops only when both are true.
	private boolean isAdResponseOk = false;
	private boolean isServiceResponseOk = false;
	// Starts true so the first startAD creates a timer; after cancelAD it also makes
	// already-queued refresh messages get ignored.
	private boolean timerCanceled = true;
	private Bitmap white_image;
	private Bitmap gray_image;
	// Dot views removed by setupPoints are kept here and reused before any new ImageView is
	// created.
	private List<ImageView> viewCaches = new ArrayList<ImageView>();;
	// One LayoutParams instance shared by every dot; initPointImages fills in its margins and
	// gravity.
	private LinearLayout.LayoutParams point_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	
	// Views of the carousel header, found once in initCarouselView; selected is the index of the
	// white dot, with -1 meaning none yet.
	private class CarouselViewHolder {
		private CircleViewPager carouselViewPager = null;
		private TextView carouselTitleTextView = null;
		private TextView curPageTextView = null;
		private TextView totalpageTitleTextView = null;
		private LinearLayout ll_points = null;
		private View ad_head_view = null;
		private View title_area = null;
        private int selected = -1;
	}
	
	// Checks for null first, so both service handlers can call it whether or not a dialog exists.
	private void hideProgressDialog(){
		if(pd != null){
			pd.dismiss();
		}
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The dot bitmaps must exist before setupPoints adds any dot to the header row.
		initPointImages();
		mInflater = inflater;
	    headViewRemoved = false;
		mView = inflater.inflate(
				ResUtil.getResofR(mContext).getLayout("my_gov_service_list_layout"), container,
				false);	
		
		// 初始化屏幕宽高
		if (dm == null) {
			// Metrics are read only while dm is null, so later view recreations of the same
			// instance reuse the first width and height.
			dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			
		}
		screenWidth = dm.widthPixels;
		screenheight = dm.heightPixels;
		
		top_title = (RelativeLayout) mView.findViewById(ResUtil.getResofR(mContext).getId(
				"layout_top"));
		top_title.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable(
				"top_bar_background"));
				
		// createListAdapter is protected, so a subclass can supply another adapter; it is built
		// before the list so it can be set at once.
		mAdapter = createListAdapter();

		no_more_data_panel = (LinearLayout) mView.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_panel"));
		no_more_data_img = (ImageView) mView.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_img"));
		no_more_data_tv = (TextView) mView.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_tv"));
		
		
		mRefreshListView = (PullToRefreshListView) mView
				.findViewById(ResUtil.getResofR(mContext).getId("pull_refresh_list"));
		mRefreshListView.setAdapter(mAdapter);
		mListView = mRefreshListView.getRefreshableView();
		
		
		pageLoading = (LinearLayout) mView.findViewById(ResUtil.getResofR(mContext).getId("whole_page_loading"));
		// The CircleView fills the loading panel and acts as the spinner; startRender and
		// stopRender toggle its animation.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mCircleView = new CircleView(mContext, ResUtil.getResofR(mContext).getDrawable(AppConfig.localrefresh));
		mCircleView.setLayoutParams(params);
		pageLoading.addView(mCircleView);
		
		//判断网络情况
		String strCarouselList = SpUtils.getStringToSp(mContext,
				GOVERN_CAROUSEL_LIST_KEY);
		String strServiceList = SpUtils.getStringToSp(mContext,
				GOVERN_SERVICE_LIST_KEY);
		boolean mNetworkAvailable = ((AppContext) getActivity()
				.getApplicationContext()).getNetworkAvailable();
		
		// The header is built up front. With no cache at all it is added, and the panel shown
		// depends on the network: the spinner when online, the no-data panel when offline. With
		// any cache, the header is added only if ads were cached, and the cached JSON is parsed
		// with cache=false so the same strings are not written back.
		mHeadView = initCarouselView();
		if (strCarouselList.isEmpty() && strServiceList.isEmpty()) {
			mListView.addHeaderView(mHeadView, null, true);
			if (strCarouselList.isEmpty() && strServiceList.isEmpty()) {
				if(mNetworkAvailable){
					mRefreshListView.setVisibility(View.INVISIBLE);
					no_more_data_panel.setVisibility(View.INVISIBLE);
					pageLoading.setVisibility(View.VISIBLE);
					if(mCircleView != null){
						mCircleView.startRender();
					}
				}else{
					no_more_data_panel.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (!strCarouselList.isEmpty()) {
				mListView.addHeaderView(mHeadView, null, true);
				parseADList(strCarouselList,false);
			} else {
				headViewRemoved = true;
			}
			// Marks the ad side done so a cached service list alone can satisfy the loading gate;
			// a following getTopAdListData clears it again.
			isAdResponseOk = true;
			if (!strServiceList.isEmpty()) {
				parseServiceList(strServiceList,false);
			}
		}
		// 设置ListView的刷新监听
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			// Offline pulls end at once; otherwise both requests run, and the refresh completes in
			// mHandler once both flags are set.
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(!isNetwrokAvaiable()) {
					mRefreshListView.onRefreshComplete();
				}else {
					getTopAdListData();
					getServiceListData();
				}
			}
		});
		// Fresh data is fetched whenever the network is available, even after cached content was
		// shown.
		if (mNetworkAvailable) {
			getTopAdListData();
			getServiceListData();
		}	
		return mView;
	}
	
	private void initPointImages() {
		// At density 2, 8dp gives a 16px bitmap holding a circle of radius 8px.
		int dotSize = CommonUtil.dip2px(mContext, 8f);
		white_image = Bitmap.createBitmap(dotSize, dotSize, Bitmap.Config.ARGB_8888);
		gray_image = Bitmap.createBitmap(dotSize, dotSize, Bitmap.Config.ARGB_8888);

		// 绘制白色圆点和半透明的圆点
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(Color.WHITE);
		
		Canvas c = new Canvas();
		c.setBitmap(white_image);
		// Centre and radius use integer halves, so an odd size such as 15px gives centre 7 and
		// radius 7.
		c.drawCircle(dotSize / 2, dotSize / 2, dotSize / 2, p);
		// The same paint is reused at alpha 0x66, which is 102 of 255, for the dimmed dot.
		p.setAlpha(0x66);
		c.setBitmap(gray_image);
		c.drawCircle(dotSize / 2, dotSize / 2, dotSize / 2, p);
		
		// Each dot gets 5dp of margin on the left, right and bottom and sits at the bottom of the
		// row.
		int margin = CommonUtil.dip2px(mContext, 5f);
		point_params.setMargins(margin, 0, margin, margin);
		point_params.gravity = Gravity.BOTTOM;
	
	}
	
	// 广告的网络请求
	private void getTopAdListData() {
		// Cleared before the request so the loading gate waits for this reply.
		isAdResponseOk = false;
		String cityCode = SpUtils.getStringToSp(getActivity(),
				"selected_city_code");
		String dpi;
		// Screen size is bucketed into a code sent with the request. Widths up to 640 split on a
		// height of 690; wider screens split at widths of 768 and 1080. For example, 720x1280
		// gives "2" and 1080x1920 gives "3".
		if (screenWidth <= 640) {
			if (screenheight <= 690) {
				dpi = "0";
			} else {
				dpi = "1";
			}
		} else if (screenWidth <= 768) {
			dpi = "2";
		} else if (screenWidth <= 1080) {
			dpi = "3";
		} else {
			dpi = "4";
		}

		ServiceProxy.getInstance(getActivity()).getChannelAdList(cityCode,
				"2", dpi, new ServiceProxy.ServiceCallback() {

					@Override
					public void onSuccess(String rsp) {
						// A null response string is treated as a failure; any other string is
						// parsed and, on success, cached.
						if (rsp != null) {
							parseADList(rsp, true);
						} else {
							mHandler.obtainMessage(GET_AD_LIST_FAIL).sendToTarget();
						}
					}

					@Override
					public void onFailed(int errorCode) {
						mHandler.obtainMessage(GET_AD_LIST_FAIL).sendToTarget();
					}
				});
	}
	
	// 获得公众服务的 网络请求
	private void getServiceListData() {
		// The city, device id and access ticket are read at call time, so a change to the stored
		// values takes effect on the next refresh.
		isServiceResponseOk = false;
		String mCityCode = SpUtils.getStringToSp(getActivity(),
				"selected_city_code");
		String deviceId = CommonUtil.getDeviceID(getActivity());
		String accessTicket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
		
		ServiceProxy.getInstance(getActivity()).getServiceList(
				accessTicket, "2", mCityCode, deviceId,
				new ServiceProxy.ServiceCallback() {

					@Override
					public void onSuccess(String rsp) {
						if (rsp != null) {
							parseServiceList(rsp, true);
						} else {
							mHandler.obtainMessage(GET_SERVICE_LIST_FAIL)
									.sendToTarget();
						}
					}

					@Override
					public void onFailed(int errorCode) {
						mHandler.obtainMessage(GET_SERVICE_LIST_FAIL)
								.sendToTarget();
					}
				});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Resets the pager adapter's state before auto-play restarts on each resume.
		if (carouselPagerAdapter != null) {
			carouselPagerAdapter.reset();
		}
		startAD();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the timer while the fragment is not resumed, so no advance messages are posted in
		// the background.
		cancelAD();
	}

	public void startAD() {
		// The timerCanceled guard keeps a single timer alive even if startAD is called twice. A
		// cancelled java.util.Timer cannot be rescheduled, so a new one is created each time.
		if(USE_TIMER_REFRESH && timerCanceled) {
			timer = new Timer();
			// The task runs on the Timer's own thread and only posts GET_REFRESH_IMAGE, leaving
			// the pager change to mHandler.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(GET_REFRESH_IMAGE);
				}
			}, 1000 * carouselInterval, 1000 * carouselInterval);
			timerCanceled = false;
		}
	}

	public void cancelAD() {
		if(USE_TIMER_REFRESH && !timerCanceled) {
			timer.cancel();
			timerCanceled = true;
		}
	}

	/**
	 * 解析广告图片列表
	 * 
	 * @param str
	 */
	private void parseADList(String str, boolean cache) {
		RecommADListResponse mRecommADListResponse = gson.fromJson(str, RecommADListResponse.class);
		// A null parse result or a missing body is reported as a failure, so the ad flag is set.
		if (mRecommADListResponse == null || mRecommADListResponse.body == null) {
			mHandler.obtainMessage(GET_AD_LIST_FAIL).sendToTarget();
			return;
		}
		
		List<RecommADListResponse.AdItem> data = mRecommADListResponse.body;

		if (data != null) {
			// Only fresh network responses are written back; cached input arrives with
			// cache=false.
			if (cache) {				
				SpUtils.putValueToSp(mContext, GOVERN_CAROUSEL_LIST_KEY, str);
			}
			carouselList.clear();
			// Keeps the first six: a response of 9 ads gives carouselList indices 0 to 5 and a
			// total of "06".
			int maxIndex = Math.min(6, data.size());// 只取6个
			for (int k = 0; k < maxIndex; k++) {
				carouselList.add(data.get(k));
			}
			
			Log.i("Gover", "list size = " + data.size());
			for (int i =0; i < data.size(); i++) {
				Log.i("Gover", "title = " + data.get(i).adTitle);
				Log.i("Gover", "url = " + data.get(i).imgUrl);
			}

			// Success is posted even for an empty list; the handler then removes the header.
			mHandler.obtainMessage(GET_AD_LIST_SUCCESS).sendToTarget();
			// An empty response also drops the cached ad JSON, so the next start does not show the
			// header from stale data.
			if (carouselList.isEmpty()) {
				SpUtils.remove(mContext, GOVERN_CAROUSEL_LIST_KEY);
			} else {
				setTotalPageTitleSize(carouselList.size());
			}
		}
	}
	
	// Formats the total page count with a leading zero below ten: 6 shows "06" and 12 shows "12".
	void setTotalPageTitleSize(int size) {
		boolean padWithZero = size < 10;
		String sizeString = Integer
				.toString(size);
		carouselViewHolder.totalpageTitleTextView.setText(padWithZero ? "0" + sizeString : sizeString);
	}
	
	/**
	 * ========================================= 解析机构列表 ==============================
	 *            
	 */
	private void parseServiceList(String str, boolean cache) {
		QueryServiceGroupResponse mQueryServiceGroupResponse = gson.fromJson(str,
				QueryServiceGroupResponse.class);
		if (mQueryServiceGroupResponse == null) {
			return;
		}
		
		List<QueryServiceGroupResponse.GroupResponse> data = mQueryServiceGroupResponse.body;
		
		if(data != null) {
			// A non-empty body replaces grouplList in place and is cached if fresh. An empty body
			// posts a failure and leaves the previous list and cache as they were.
			if(data.size() > 0) {
				if (cache) {					
					SpUtils.putValueToSp(mContext, GOVERN_SERVICE_LIST_KEY, str);
				}
				if(grouplList != null) {
					grouplList.clear();
				}
				grouplList.addAll(data);
				mHandler.obtainMessage(GET_SERVICE_LIST_SUCCESS).sendToTarget();
				
			}else {
				mHandler.obtainMessage(GET_SERVICE_LIST_FAIL).sendToTarget();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			mRefreshListView.setAdapter(null);
		} catch (Exception ex) {
			
		}
	}

	// Stores the name so findView can apply it later; if the title view already exists, it is
	// updated at once.
	public void setTitle(String name) {
		this.title = name;
		if (tvTitle != null) {
			tvTitle.setText(name);
		}
	}

	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The attached Activity becomes mContext, which every resource lookup in this class uses.
		this.mContext = activity;

	}
	
	// Brings the dot row to exactly count children. Example: with 5 dots and a count of 3, indices
	// 4 and then 3 are removed into viewCaches; a later count of 6 reuses those two and creates
	// one new ImageView. Added dots start gray, existing ones keep their image, and the selected
	// index is whitened if it is still in range.
	private void setupPoints(int count) {
		LinearLayout ll_points = carouselViewHolder.ll_points;
		// 先添加点
		int c = ll_points.getChildCount();
		if (c > count) {// 少点
			while(c > count) {
				c--;
				View v = ll_points.getChildAt(c);
				if (v != null) {
					ll_points.removeView(v);
					viewCaches.add((ImageView) v);
				}	
			}
		}else if(c < count){
			for (int i=0; i < count-c; i++) {// 补点
				ImageView v;
				if (viewCaches.size() > 0) {
					v = viewCaches.remove(viewCaches.size() - 1);
				}else {
					v = new ImageView(mContext);
					
				}
				
				v.setImageBitmap(gray_image);
				ll_points.addView(v);
				v.setLayoutParams(point_params);
			}
		}
		if (carouselViewHolder.selected >= 0 && carouselViewHolder.selected < count) {
			ImageView pointView = (ImageView) ll_points.getChildAt(carouselViewHolder.selected);
			pointView.setImageBitmap(white_image);
		}
	}
	
	// Grays the old white dot and whitens the new one. getChildAt returns null for an index
	// outside the row, so an out-of-range position only records the index.
	void setSelectedPoint(int position) {
		if (carouselViewHolder.selected >=0) {
			ImageView v = (ImageView) carouselViewHolder.ll_points.getChildAt(carouselViewHolder.selected);
			if (v != null) {
				v.setImageBitmap(gray_image);
			}
		}
		ImageView pointView = (ImageView) carouselViewHolder.ll_points.getChildAt(position);
		if (pointView != null) {
			pointView.setImageBitmap(white_image);
		}
		carouselViewHolder.selected = position;
	}

	// Inflates the header and sets its height to the screen width times AppConfig.COURSE_RATIO().
	// It then stores the pager, the text views and the dot row in carouselViewHolder.
	private View initCarouselView() {
		View view = mInflater.inflate(ResUtil.getResofR(mContext).getLayout("voice_information_list_item1"), null);
		
		carouselViewHolder.ad_head_view = view.findViewById(ResUtil.getResofR(mContext).getId("ad_head_view"));
		ViewGroup.LayoutParams params = carouselViewHolder.ad_head_view.getLayoutParams();
		params.height = (int) (screenWidth * AppConfig.COURSE_RATIO());
		params.width = screenWidth;
		carouselViewHolder.ad_head_view.setLayoutParams(params);
		carouselViewHolder.carouselViewPager = (CircleViewPager) view.findViewById(ResUtil.getResofR(mContext).getId("circle_carousle_info_vp"));
        carouselViewHolder.carouselTitleTextView = (TextView) view.findViewById(ResUtil.getResofR(mContext).getId("carousle_title_tv"));
        carouselViewHolder.curPageTextView = (TextView) view.findViewById(ResUtil.getResofR(mContext).getId("cur_page_tv"));
       
        
        carouselViewHolder.totalpageTitleTextView = (TextView) view.findViewById(ResUtil.getResofR(mContext).getId("total_page_tv"));
        carouselViewHolder.title_area = view.findViewById(ResUtil.getResofR(mContext).getId("ll_title_area"));
        carouselViewHolder.ll_points = (LinearLayout) view.findViewById(ResUtil.getResofR(mContext).getId("ll_points"));
		
		carouselPagerAdapter = new CircleCarouselPagerAdapter(GovernmentListFragment.this);
		carouselViewHolder.carouselViewPager.setAdapter(carouselPagerAdapter);
		// Item 1 is selected before any data arrives. setSelectedPoint(0) only records index 0
		// because the row has no dots yet, and the total reads "01".
		carouselViewHolder.carouselViewPager.setCurrentItem(1);
	
		// 进行设置重设当前点
		setSelectedPoint(0);
		setTotalPageTitleSize(1);
		
		carouselViewHolder.carouselViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			 @Override
		        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		        }

		        @Override
		        public void onPageSelected(int position) {
		            // Each page change rebuilds the dot row to the size of carouselList and
		            // updates the title. It then moves the white dot to the pager's
		            // getFixPosition().
		            final RecommADListResponse.AdItem info = carouselPagerAdapter.getElement(position);
		            final String carouselTitle = info.adTitle; // 中间部分的标题
		            // 点
		            setupPoints(carouselList.size());
		            carouselViewHolder.carouselTitleTextView.setText(carouselTitle);

					Log.i("Circle", "makeTitleAreaVisibility = " + TextUtils.isEmpty(info.adTitle));



		            // 当前点设置为白色
		            setSelectedPoint(carouselViewHolder.carouselViewPager.getFixPosition());
		           
		            makeTitleAreaVisibility(carouselTitle);
		        }

		        @Override
		        public void onPageScrollStateChanged(int state) {
		            // Auto-play pauses while the finger moves the pager and resumes when it settles.
		            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
		                // 手指拖拽，暂停自动轮播
		            	cancelAD();
		            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
		                // idle状态，启动自动轮播
		            	startAD();
		            }
		        }
		});
		
		carouselViewHolder.carouselViewPager.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("setOnClickListener,v="+v.getClass());
			}
		});

		if (!USE_TIMER_REFRESH) {
			mHandler.sendEmptyMessageDelayed(GET_REFRESH_IMAGE, 5000);
		}
		
		return view;
	}
	
	void makeTitleAreaVisibility(String carouselTitle) {
    }
	
	// Reports every context item as not handled.
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		item.getItemId();
		return false;
	}
	
	// Created with the no-argument constructor, so it dispatches on the looper of the thread that
	// builds the fragment; all view changes for network results and auto-play happen here.
	private Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case GET_AD_LIST_SUCCESS:
						isAdResponseOk = true;
						
						// With an empty ad list, the header is taken out of the list.
						if (carouselList.isEmpty()) {							
							if (mHeadView != null && mListView != null) {							
								mListView.removeHeaderView(mHeadView);
								headViewRemoved = true;
							}
						} else {	
							// After a header is added back, setAdapter is called again so the list
							// wraps the adapter together with the header.
							if(mListView != null && headViewRemoved){
								mListView.addHeaderView(mHeadView, null, true);
								mListView.setAdapter(mAdapter);
								headViewRemoved = false;
							}
							if (carouselPagerAdapter == null) {
								carouselPagerAdapter = new CircleCarouselPagerAdapter(GovernmentListFragment.this);
								carouselViewHolder.carouselViewPager.setAdapter(carouselPagerAdapter);
							}
							carouselPagerAdapter.setElements(carouselList);
							setupPoints(carouselList.size());
							carouselPagerAdapter.notifyDataSetChanged();
							Log.i("Gover", "carouselPagerAdapter = " + carouselPagerAdapter.getCount());
							// With two or more ads the pager starts at item 1, otherwise at item
							// 0; the title shown is that of the first ad.
							carouselViewHolder.carouselViewPager.setCurrentItem(carouselList.size() > 1 ? 1 : 0);
							String title = carouselList.get(0).adTitle;// 中间部分的标题
							if (title != null) {
					            carouselViewHolder.carouselTitleTextView.setText(title);
					        }
							makeTitleAreaVisibility(title);
						}
						// Both flags being true means both requests have answered; only then is
						// the spinner stopped, the list shown and the pull-to-refresh closed.
						if (isAdResponseOk && isServiceResponseOk) {
							if(pageLoading != null){
								if(mCircleView != null){
									mCircleView.stopRender();
								}
								pageLoading.setVisibility(View.INVISIBLE);
								mRefreshListView.setVisibility(View.VISIBLE);
							}
							mRefreshListView.onRefreshComplete();
						}
						break;
					case GET_AD_LIST_FAIL:
						isAdResponseOk = true;
						// On failure the header is removed if the list has any header, and the
						// list adapter is told to redraw.
						if (mListView.getHeaderViewsCount() > 0) {							
							mListView.removeHeaderView(mHeadView);
							headViewRemoved = true;
							mAdapter.notifyDataSetChanged();
						}
						if (isAdResponseOk && isServiceResponseOk) {
							if(pageLoading != null){
								if(mCircleView != null){
									mCircleView.stopRender();
								}
								pageLoading.setVisibility(View.INVISIBLE);
								mRefreshListView.setVisibility(View.VISIBLE);
							}
							mRefreshListView.onRefreshComplete();
						}
						break;
					case GET_SERVICE_LIST_SUCCESS:
						isServiceResponseOk  = true;
						
						// The adapter gets the shared grouplList, which parseServiceList refilled
						// before posting this code.
						mAdapter.setGroupList(grouplList);
						mAdapter.notifyDataSetChanged();
						if (isAdResponseOk && isServiceResponseOk) {
							if(pageLoading != null){
								if(mCircleView != null){
									mCircleView.stopRender();
								}
								pageLoading.setVisibility(View.INVISIBLE);
								mRefreshListView.setVisibility(View.VISIBLE);
							}
							mRefreshListView.onRefreshComplete();
						}
						hideProgressDialog();
						break;
					case GET_SERVICE_LIST_FAIL:
						isServiceResponseOk  = true;
						if (isAdResponseOk && isServiceResponseOk) {
							if(pageLoading != null){
								if(mCircleView != null){
									mCircleView.stopRender();
								}
								pageLoading.setVisibility(View.INVISIBLE);
								mRefreshListView.setVisibility(View.VISIBLE);
							}
							mRefreshListView.onRefreshComplete();
						}
						hideProgressDialog();
						break;
					case GET_REFRESH_IMAGE:
						// Messages queued before cancelAD ran are dropped here.
						if (timerCanceled) {
							//已经取消自动刷新
							return;
						}
				        if (carouselViewHolder.carouselViewPager != null && carouselPagerAdapter != null) {
				            int current = carouselViewHolder.carouselViewPager.getCurrentItem();
				            int nPages = carouselPagerAdapter.getCount();
				            if (nPages > 1) {
				                // Wraps around to the first page: at item 3 of 4, the next item is
				                // 0.
				                int nextPos = (current + 1) % nPages;
				                carouselViewHolder.carouselViewPager.setCurrentItem(nextPos);
				            }
				            if (!USE_TIMER_REFRESH) {
				            	mHandler.sendEmptyMessageDelayed(GET_REFRESH_IMAGE, 5000);
				            }
				        }
						break;
				}
			}
	};

	/**
	 * 创建适配器
	 * 
	 * @return
	 */
	protected GovernmentListAdapter createListAdapter() {
		return new GovernmentListAdapter(this,"m02");
	}

	@Override
	public void onClick(View view) {
		view.getId();
		// Both buttons replace the content of fragment_container with a new fragment and push the
		// transaction on the back stack, so Back returns here. commitAllowingStateLoss lets the
		// commit go ahead even after the activity has saved its state.
		if (view == btn_topright) {
			MoreServieFragment fragment = new MoreServieFragment("2");
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.addToBackStack("MoreServieFragment");		
			ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), fragment);
			ft.commitAllowingStateLoss();

		} else if (view == btn_topright2) {
			SearchFragment fragment = new SearchFragment();
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.addToBackStack("MoreServieFragment");		
			ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), fragment);
			ft.commitAllowingStateLoss();
		}
	}
	
	// Looks up the title bar views in mView, so onCreateView must have run first. It shows the
	// stored title in white, or a default string when the title is empty, hides the left button
	// and sets icon-only images on the two right buttons.
	@Override
	protected void findView() {
		// 初始化标题栏
		tvTitle = (TextView) mView.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
		if (TextUtils.isEmpty(title)) {
			title = "政府办事";
		}
		tvTitle.setText(title);
		tvTitle.setTextColor(Color.WHITE);
		btn_topleft = (NumButton) mView.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
		btn_topleft.setText("");
		btn_topleft.setVisibility(View.GONE);
		btn_topright = (NumButton) mView.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
		btn_topright.setText(null);
		btn_topright.setVisibility(View.VISIBLE);
		
		int searchIcon = ResUtil.getResofR(mContext).getDrawable("search_icon_wwhite");
		int moreServiceIcon = ResUtil.getResofR(mContext).getDrawable("search_more_service");
		btn_topright.setCompoundDrawablesWithIntrinsicBounds(0, 0, moreServiceIcon, 0);

		btn_topright2 = (NumButton) mView.findViewById(ResUtil.getResofR(mContext).getId("btn_topright2"));
		btn_topright2.setVisibility(View.VISIBLE);
		btn_topright2.setText(null);
		btn_topright2.setCompoundDrawablesWithIntrinsicBounds(searchIcon, 0, 0, 0);
		
		mRefreshListView.getRefreshableView().setCacheColorHint(Color.WHITE);
	}
	
	@Override
	protected void setListener() {
		Activity act = getActivity();
		// The left button gets this listener only when the host is a MainActivity.
		if (act instanceof MainActivity) {
			btn_topleft.setOnClickListener(this);
		}
		btn_topright2.setOnClickListener(this);
		btn_topright.setOnClickListener(this);
	}

	@Override
	public String getUmsAgentPageName() {
		return "城市列表";
	}

	// Returns false, so key events are never consumed here.
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		
		return false;
	}
	
}
