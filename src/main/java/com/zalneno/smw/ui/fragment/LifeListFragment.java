/*
 * Builds a services screen: a pull-to-refresh list of service groups with an optional
 * auto-advancing ad carousel as its list header. Cached JSON from SharedPreferences fills the
 * screen first, then two ServiceProxy requests fetch fresh data; their callbacks parse it with
 * Gson and post result codes to mHandler, which updates the views. The isAdResponseOk and
 * isServiceResponseOk flags gate the loading spinner: it hides, and the pull refresh completes,
 * only once both flags are set. The carousel advances on a Timer started in onResume and stopped
 * in onPause, or on delayed handler messages, and its dot row is rebuilt from two drawn bitmaps.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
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
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.model.RecommADListResponse;
import com.zalneno.smw.model.RecommADListResponse.AdItem;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.proxy.ServiceProxy.ServiceCallback;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 生活服务列表页面
 */
public class LifeListFragment extends BaseFragment implements OnClickListener {

	/**
	 * Message codes sent to mHandler. The four request codes report the outcome of the ad and
	 * service requests, and GET_REFRESH_IMAGE asks the carousel to advance one page.
	 */
	private static final int GET_AD_LIST_SUCCESS = 1001;
	private static final int GET_AD_LIST_FAIL = 1002;

	private static final int GET_SERVICE_LIST_SUCCESS = 1003;
	private static final int GET_SERVICE_LIST_FAIL = 1004;

	private static final int GET_REFRESH_IMAGE = 1005;
	/**
	 * Chooses how the carousel advances: true uses the Timer in startAD, false uses self-posted
	 * delayed handler messages.
	 */
	private static final boolean USE_TIMER_REFRESH = GovernmentListFragment.USE_TIMER_REFRESH;

	/**
	 * SharedPreferences keys that hold the last good raw JSON for each request. onCreateView reads
	 * them so the screen can show data before the network answers.
	 */
	public static final String LIFE_CAROUSEL_LIST_KEY = "life_carousel_list_key";
	public static final String LIFE_SERVICE_LIST_KEY = "life_service_list_key";

	private Context mContext;
	private LayoutInflater mInflater;
	
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private View mView;
	private View mHeadView;
	private RelativeLayout top_title;
	private GovernmentListAdapter mAdapter;
	private CircleCarouselPagerAdapter carouselPagerAdapter = null;

	private Timer timer;

	private DisplayMetrics  dm;
	private int screenWidth;
	private int screenheight;
	
	private Gson gson = new Gson();
	private List<AdItem> carouselList = new ArrayList<AdItem>();
	/**
	 * Set by parseServiceList and read by the GET_SERVICE_LIST_SUCCESS branch, which passes it to
	 * the adapter.
	 */
	private List<GroupResponse> grouplList = null;
	private CarouselViewHolder carouselViewHolder = new CarouselViewHolder();

	/**
	 * True while mHeadView is not attached to mListView. The handler reads it to re-add the header
	 * when ads come back after an empty or failed load.
	 */
	private boolean headViewRemoved;

	private final int carouselInterval = 5;
	/**
	 * timerCanceled starts true so the first startAD creates a Timer. It is also how startAD and
	 * cancelAD avoid a second Timer or a second cancel.
	 */
	private boolean isAdResponseOk = false, isServiceResponseOk = false,
			timerCanceled = true;
	public NumButton btn_topright,btn_topright2,btn_topleft;
	public TextView location_name;
	private LinearLayout pageLoading;
	protected CircleView mCircleView;
	private LinearLayout no_more_data_panel;
	private ImageView no_more_data_img;
	private TextView no_more_data_tv;
	public TextView tvTitle;
	private String title;

	/**
	 * Dot ImageViews removed by setupPoints wait here to be reused, so shrinking and then growing
	 * the dot row does not create new views.
	 */
	private List<ImageView> viewCaches = new ArrayList<ImageView>();
	private LinearLayout.LayoutParams point_params = new LinearLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private Bitmap white_image;
	private Bitmap gray_image;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Must run before the carousel header is built, because setSelectedPoint and setupPoints
		// use these bitmaps and point_params. It depends on mContext, which onAttach sets.
		initPointImages();

		mInflater = inflater;
		headViewRemoved = false;

		mView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("my_life_service_list_layout"),
				container, false);

		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenheight = dm.heightPixels;
		
		top_title = (RelativeLayout) mView.findViewById(ResUtil.getResofR(mContext).getId("layout_top"));

		top_title.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("top_bar_background"));

		mAdapter = createListAdapter();
		no_more_data_panel = (LinearLayout) mView.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_panel"));
		no_more_data_img = (ImageView) mView.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_img"));
		no_more_data_tv = (TextView) mView.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_tv"));

		mRefreshListView = (PullToRefreshListView) mView.findViewById(ResUtil.getResofR(mContext).getId("pull_refresh_list"));
		mRefreshListView.setAdapter(mAdapter);
		mListView = mRefreshListView.getRefreshableView();
		
		pageLoading = (LinearLayout) mView.findViewById(ResUtil.getResofR(mContext).getId("whole_page_loading"));
		
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mCircleView = new CircleView(mContext,ResUtil.getResofR(mContext).getDrawable(AppConfig.localrefresh));
		mCircleView.setLayoutParams(params);
		pageLoading.addView(mCircleView);
		
		// Either cache lets the page render at once. In that case the header is attached only when
		// carousel JSON exists, and the ad side counts as answered so the spinner logic does not
		// wait on it.
		String carouselListCache = SpUtils.getStringToSp(mContext,
				LIFE_CAROUSEL_LIST_KEY);
		String serviceListCache = SpUtils.getStringToSp(mContext,
				LIFE_SERVICE_LIST_KEY);
		
		boolean networkAvail = ((AppContext) getActivity()
				.getApplicationContext()).getNetworkAvailable();

		mHeadView = initCarouselView();

		// parseADList and parseServiceList only post messages here, so the views change when
		// mHandler runs them, not during this call.
		if (!carouselListCache.isEmpty() || !serviceListCache.isEmpty()) {
			if (!carouselListCache.isEmpty()) {
				mListView.addHeaderView(mHeadView, null, true);
				parseADList(carouselListCache, false);
			} else {
				headViewRemoved = true;
			}
			isAdResponseOk = true;
			if (!serviceListCache.isEmpty()) {
				parseServiceList(serviceListCache, false);
			}
		} else {
			// With no cache at all the header is attached up front. The ad handler removes it
			// again if the ad list comes back empty or fails.
			mListView.addHeaderView(mHeadView, null, true);
			if(carouselListCache.isEmpty() && serviceListCache.isEmpty()){
				// No cache and a network: the list is hidden and the spinner shown until both
				// requests report. With no network the empty-data panel is shown.
				if(networkAvail){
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
		}
		
		// A pull with no network finishes at once, so the refresh indicator does not spin forever.
		// Otherwise both requests run, and the handler completes the refresh when both have
		// reported.
		mRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isNetwrokAvaiable()) {
					mRefreshListView.onRefreshComplete();
					return;
				}
				getTopAdListData();
				getServiceListData();
			}
		});

		if (networkAvail) {
			getTopAdListData();
			getServiceListData();
		}

		return mView;
	}
	
	/**
	 * Stores the title so findView can apply it later, and updates the text at once when the title
	 * view already exists.
	 */
	public void setTitle(String title) {
		this.title = title;
		
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter is reset on every resume, before the auto-advance timer starts again.
		if (carouselPagerAdapter != null) {
			carouselPagerAdapter.reset();
		}
		startAD();
	}
	
	/**
	 * The Timer runs its task on its own thread, so it only posts GET_REFRESH_IMAGE and mHandler
	 * moves the pager. The first tick comes 5000 ms after the call, then one every 5000 ms.
	 */
	public void startAD(){
		if (USE_TIMER_REFRESH && timerCanceled) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					mHandler.sendEmptyMessage(GET_REFRESH_IMAGE);
				}
			}, 5000, 5000);
			timerCanceled = false;
		}
	}
	
	/**
	 * Called from onPause and when the user starts dragging the pager. Setting timerCanceled also
	 * makes the handler drop any tick already queued.
	 */
	public void cancelAD(){
		if (USE_TIMER_REFRESH && !timerCanceled) {
			timer.cancel();
			timerCanceled = true;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		cancelAD();
	}

	/**
	 * Draws two filled circles of the same size: an opaque white one for the selected dot and the
	 * same white at alpha 102 of 255 (40%) for the others. If dip2px returns 16, each circle is
	 * centred at (8, 8) with radius 8 and fills its 16 by 16 bitmap.
	 */
	private void initPointImages(){
		int pixels = CommonUtil.dip2px(mContext, 8);
		white_image = Bitmap.createBitmap(pixels, pixels, Config.ARGB_8888);
		gray_image = Bitmap.createBitmap(pixels, pixels, Config.ARGB_8888);
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(Color.WHITE);
		Canvas canvas = new Canvas();
		canvas.setBitmap(white_image);
		canvas.drawCircle(pixels/2, pixels/2, pixels/2, p);
		p.setAlpha(102);
		canvas.setBitmap(gray_image);
		canvas.drawCircle(pixels/2, pixels/2, pixels/2, p);
		
		// Each dot gets equal left and right margins and a bottom margin, and sits at the bottom
		// of the row.
		int margin = CommonUtil.dip2px(mContext, 5);		
		point_params.setMargins(margin, 0, margin, margin);
		point_params.gravity = Gravity.BOTTOM;
	}
	
	/**
	 * Clearing the flag means the spinner and the refresh stay up until this request reports
	 * again. The size code comes from the screen size: 720x1280 gives "2", 540x960 gives "1"
	 * (width at most 640, height over 690), 480x640 gives "0", and widths over 1080 give "4".
	 */
	private void getTopAdListData() {
		isAdResponseOk = false;
		String cityCode = SpUtils.getStringToSp(getActivity(),
				"selected_city_code");
		int channelType = 3;
		String size = "0";
		if (screenWidth <= 640) {
			if(screenheight > 690) {
				size = "1";
			} else {
				size = "0";
			}
		} else if (screenWidth <= 768) {
			size = "2";
		} else if (screenWidth <= 1080) {
			size = "3";
		} else if (screenWidth > 1080) {
			size = "4";
		}

		ServiceProxy.getInstance(getActivity()).getChannelAdList(cityCode,
				String.valueOf(channelType), size,
				new ServiceCallback() {
					@Override
					public void onSuccess(String data) {
						// A null payload is treated like a failed request so the ad flag still
						// gets set.
						if (data == null) {
							mHandler.obtainMessage(GET_AD_LIST_FAIL)
									.sendToTarget();
							return;
						}
						parseADList(data, true);
					}

					@Override
					public void onFailed(int errorCode) {
						mHandler.obtainMessage(GET_AD_LIST_FAIL).sendToTarget();
					}
				});
	}

	/**
	 * Like getTopAdListData, it clears its flag first so the page waits for this answer. It sends
	 * the stored access ticket, city code and device id with a service type of 3.
	 */
	private void getServiceListData() {
		isServiceResponseOk = false;
		String cityCode = SpUtils.getStringToSp(getActivity(),
				"selected_city_code");
		String device_id = CommonUtil.getDeviceID(getActivity());
		String accessTicket = SpUtils.getStringToSp(getActivity(),
				"current_access_ticket");

		int serviceType = 3;
		ServiceProxy.getInstance(getActivity()).getServiceList(accessTicket,
				String.valueOf(serviceType), cityCode, device_id,
				new ServiceCallback() {

					@Override
					public void onSuccess(String data) {
						if (data == null) {
							mHandler.obtainMessage(GET_SERVICE_LIST_FAIL)
									.sendToTarget();
							return;
						}
						parseServiceList(data, true);
					}

					@Override
					public void onFailed(int errorCode) {
						mHandler.obtainMessage(GET_SERVICE_LIST_FAIL)
								.sendToTarget();
					}

				});
	}

	/**
	 * needPutIntoSp is true only for network data, so cached JSON is never written back. A null
	 * response or body is posted as a failure, which removes the header.
	 */
	private void parseADList(String result, boolean needPutIntoSp) {
		RecommADListResponse responseObject = gson.fromJson(result,
				RecommADListResponse.class);

		if (responseObject == null || responseObject.body == null) {
			mHandler.obtainMessage(GET_AD_LIST_FAIL).sendToTarget();
			return;
		}

		List<AdItem> bodyList = responseObject.body;

		if (bodyList != null) {
			// Only JSON that parsed with a body is cached, so a bad response never replaces a good
			// cached one.
			if (needPutIntoSp) {
				SpUtils.putValueToSp(mContext, LIFE_CAROUSEL_LIST_KEY, result);
			}

			carouselList.clear();
			
			// At most six ads are kept. A body of nine items fills carouselList with the first
			// six.
			final int maxCnt = 6;
			int cnt = Math.min(maxCnt, bodyList.size());
			for(int i=0; i<cnt; i++){
				carouselList.add(bodyList.get(i));
			}

			// Success is posted even for an empty list, so the handler can remove the empty
			// header. A null body was reported as a failure above.
			mHandler.obtainMessage(GET_AD_LIST_SUCCESS).sendToTarget();

			// An empty ad list deletes its cache, so the next launch does not attach a header for
			// nothing.
			if (carouselList.isEmpty()) {
				SpUtils.remove(mContext, LIFE_CAROUSEL_LIST_KEY);
			} else {
				setTotalPageTitleSize(carouselList.size());
			}
		}
	}

	/**
	 * Pads single-digit totals with a leading zero: 6 shows as "06" and 12 as "12".
	 */
	void setTotalPageTitleSize(int total) {
		String strTotal = null;
		boolean hasFrontZero = false;
		if (total < 10) {
			hasFrontZero = true;
		}
		strTotal = hasFrontZero ? "0" : "";
		strTotal += Integer.toString(total);
		carouselViewHolder.totalpageTitleTextView.setText(strTotal);
	}

	/**
	 * A list is cached and shown only when it is non-empty. An empty body is reported as a
	 * failure, and a null response returns without posting any message.
	 */
	private void parseServiceList(String result, boolean needPutIntoSp) {
		QueryServiceGroupResponse responseObject = gson.fromJson(result,
				QueryServiceGroupResponse.class);

		if (responseObject == null) {
			return;
		}

		List<GroupResponse> bodyList = responseObject.body;

		if (bodyList != null) {
			if (bodyList.size() > 0) {
				if (needPutIntoSp) {
					SpUtils.putValueToSp(mContext, LIFE_SERVICE_LIST_KEY, result);
				}
				grouplList = bodyList;
				mHandler.obtainMessage(GET_SERVICE_LIST_SUCCESS).sendToTarget();
			} else {
				mHandler.obtainMessage(GET_SERVICE_LIST_FAIL).sendToTarget();
			}
		}
	}

	/**
	 * Detaches the adapter from the list when the fragment is destroyed. Any exception from that
	 * call is swallowed.
	 */
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    try {
	        mRefreshListView.setAdapter(null);
	    } catch (Exception e) {
	    }
	}

	/**
	 * All view updates after a request run here. Each request branch sets its own flag, and
	 * whichever branch sees both flags set hides the spinner, shows the list and ends the pull
	 * refresh. So the order in which the two answers arrive does not matter.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_AD_LIST_SUCCESS:
				isAdResponseOk = true;
				// An empty result removes the header. A non-empty result re-attaches a header
				// removed earlier and sets the adapter again so the list picks up the new header.
				if (carouselList.isEmpty()) {
					if (mHeadView != null && mListView != null) {
						mListView.removeHeaderView(mHeadView);
						headViewRemoved = true;
					}
				} else {
					if (mListView != null && headViewRemoved) {
						mListView.addHeaderView(mHeadView, null, true);
						mListView.setAdapter(mAdapter);
						headViewRemoved = false;
					}
					// Creates the pager adapter if none exists yet, then loads the ads, sizes the
					// dot row to match and moves to item 1. The caption is taken from the first
					// ad.
					if (carouselPagerAdapter == null) {
						carouselPagerAdapter = new CircleCarouselPagerAdapter(
								LifeListFragment.this);
						carouselViewHolder.carouselViewPager
								.setAdapter(carouselPagerAdapter);
					}
					carouselPagerAdapter.setElements(carouselList);
					setupPoints(carouselList.size());
					carouselPagerAdapter.notifyDataSetChanged();
					carouselViewHolder.carouselViewPager.setCurrentItem(1);
					String title = carouselList.get(0).adTitle;
					if (title != null) {
						carouselViewHolder.carouselTitleTextView
								.setText(title);
					}
					makeTitleAreaVisibility(title);
				}
				if (isAdResponseOk && isServiceResponseOk) {
					if (pageLoading != null) {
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
				// The header is removed only when the list reports at least one header view, and
				// the adapter is notified so the rows redraw without it.
				if (mListView.getHeaderViewsCount() > 0) {
					mListView.removeHeaderView(mHeadView);
					headViewRemoved = true;
					mAdapter.notifyDataSetChanged();
				}
				if (isAdResponseOk && isServiceResponseOk) {
					if (pageLoading != null) {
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
				isServiceResponseOk = true;
				mAdapter.setGroupList(grouplList);
				mAdapter.notifyDataSetChanged();
				if (isAdResponseOk && isServiceResponseOk) {
					if (pageLoading != null) {
						if(mCircleView != null){
							mCircleView.stopRender();
						}
						pageLoading.setVisibility(View.INVISIBLE);
						mRefreshListView.setVisibility(View.VISIBLE);
					} 
					mRefreshListView.onRefreshComplete();
				}
				break;
			case GET_SERVICE_LIST_FAIL:
				isServiceResponseOk = true;
				if (isAdResponseOk && isServiceResponseOk) {
					if (pageLoading != null) {
						if(mCircleView != null){
							mCircleView.stopRender();
						}
						pageLoading.setVisibility(View.INVISIBLE);
						mRefreshListView.setVisibility(View.VISIBLE);
					} 
					mRefreshListView.onRefreshComplete();
				}
				break;
			case GET_REFRESH_IMAGE:
				// A tick queued before cancelAD is dropped, so a page is not turned after a pause
				// or during a drag.
				if (timerCanceled) {
					return;
				}
				if (carouselViewHolder.carouselViewPager != null
						&& carouselPagerAdapter != null) {
					int curIndex = carouselViewHolder.carouselViewPager
							.getCurrentItem();
					// Advances one page and wraps at the end. With 5 items, index 3 goes to 4 and
					// index 4 goes to 0. With 0 or 1 items the pager stays where it is.
					int totalNum = carouselPagerAdapter.getCount();
					if (totalNum > 1) {
						curIndex = (curIndex + 1) % totalNum;
						carouselViewHolder.carouselViewPager
								.setCurrentItem(curIndex);
					}
					// In handler mode each tick schedules the next one, carouselInterval seconds
					// later.
					if (!USE_TIMER_REFRESH) {
						mHandler.sendEmptyMessageDelayed(GET_REFRESH_IMAGE,
								carouselInterval * 1000);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	/**
	 * Holds the views of the carousel header so the handler and listeners can reach them. selected
	 * is the index of the white dot, or -1 when no dot has been marked.
	 */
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

	/**
	 * Grows or shrinks the dot row to size, then whitens the selected dot when its index is in
	 * range. For example, 5 dots and size 3 removes the fifth and fourth dots into viewCaches.
	 * Going from 2 to 4 then reuses those two before creating any new ImageView. Added dots start
	 * gray.
	 */
	private void setupPoints(int size) {
		LinearLayout layout = carouselViewHolder.ll_points;
		int existed_points = layout.getChildCount();
		if(existed_points > size){
			while (existed_points > size) {
				View v = layout.getChildAt(existed_points - 1);
				if(v != null){
					layout.removeView(v);
					viewCaches.add((ImageView) v);
				}
				existed_points--;
			}
		}else if(existed_points < size){
			for(int i=0; i<size-existed_points; i++){
				ImageView img = null;
				if(viewCaches.size() > 0){					
					img = viewCaches.remove(viewCaches.size()-1);
				} else {
					img = new ImageView(mContext);
				}
				img.setImageBitmap(gray_image);
				// The layout params are set after addView, so point_params replace the defaults
				// that addView gives the dot.
				layout.addView(img);
				img.setLayoutParams(point_params);			
			}
		}

		int selected = carouselViewHolder.selected;
		if (selected >= 0 && selected < size) {
			((ImageView)layout.getChildAt(selected)).setImageBitmap(white_image);
		}
	}

	/**
	 * Grays the old dot and whitens the new one. getChildAt returns null for an index outside the
	 * row, so a missing dot is skipped, but selected is still recorded and setupPoints can apply
	 * it once the dots exist.
	 */
	void setSelectedPoint(int index) {
		if (carouselViewHolder.selected >= 0) {
			ImageView v = (ImageView)carouselViewHolder.ll_points.getChildAt(carouselViewHolder.selected);
			if(v != null){
				v.setImageBitmap(gray_image);
			}
		}
		ImageView v = (ImageView)carouselViewHolder.ll_points.getChildAt(index);
		if(v != null){
			v.setImageBitmap(white_image);
		}
		carouselViewHolder.selected = index;
	}

	/**
	 * Builds the header once per view creation. The ad area is as wide as the screen, and its
	 * height is screenWidth times AppConfig.COURSE_RATIO().
	 */
	private View initCarouselView() {
		final View headView = mInflater.inflate(ResUtil.getResofR(mContext).getLayout("voice_information_list_item1"), null);

		carouselViewHolder.ad_head_view = headView.findViewById(ResUtil.getResofR(mContext).getId("ad_head_view"));
		LayoutParams lp = carouselViewHolder.ad_head_view.getLayoutParams();
		lp.height = (int)(screenWidth *AppConfig.COURSE_RATIO());
		lp.width = screenWidth;
		carouselViewHolder.ad_head_view.setLayoutParams(lp);
		
		carouselViewHolder.carouselViewPager = (CircleViewPager) headView
				.findViewById(ResUtil.getResofR(mContext).getId("circle_carousle_info_vp"));
		carouselViewHolder.carouselTitleTextView = (TextView) headView
				.findViewById(ResUtil.getResofR(mContext).getId("carousle_title_tv"));
		carouselViewHolder.curPageTextView = (TextView) headView
				.findViewById(ResUtil.getResofR(mContext).getId("cur_page_tv"));
		carouselViewHolder.totalpageTitleTextView = (TextView) headView
				.findViewById(ResUtil.getResofR(mContext).getId("total_page_tv"));
		carouselViewHolder.title_area = headView.findViewById(ResUtil.getResofR(mContext).getId("ll_title_area"));
		
		carouselViewHolder.ll_points = (LinearLayout) headView
				.findViewById(ResUtil.getResofR(mContext).getId("ll_points"));

		// The pager adapter is set before any data arrives. The dot row is still empty here, so
		// setSelectedPoint(0) only records index 0, and the total label shows "01".
		carouselPagerAdapter = new CircleCarouselPagerAdapter(this);
		carouselViewHolder.carouselViewPager.setAdapter(carouselPagerAdapter);
		carouselViewHolder.carouselViewPager.setCurrentItem(0);
		setSelectedPoint(0);

		setTotalPageTitleSize(1);

		ViewPager.OnPageChangeListener carouselListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				AdItem element = carouselPagerAdapter.getElement(arg0);
				setupPoints(carouselList.size());
				carouselViewHolder.carouselTitleTextView
						.setText(element.adTitle);
				setSelectedPoint(carouselViewHolder.carouselViewPager.getFixPosition());
				
				makeTitleAreaVisibility(element.adTitle);
			}

			@Override
			public void onPageScrolled(int position,
					float positionOffset, int positionOffsetPixels) {
				// do nothing
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Dragging stops the auto-advance and going idle restarts it, so timer ticks do
				// not move the pager while the user swipes.
				if(state == ViewPager.SCROLL_STATE_DRAGGING){
					cancelAD();
				} else if(state == ViewPager.SCROLL_STATE_IDLE){
					startAD();
				}
			}
		};

		carouselViewHolder.carouselViewPager
				.setOnPageChangeListener(carouselListener);

		carouselViewHolder.carouselViewPager
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println("setOnClickListener,v=" + v.getClass());
					}
				});
		
		// In handler mode the first advance is scheduled here, carouselInterval seconds after the
		// header is built.
		if (!USE_TIMER_REFRESH) {
			mHandler.sendEmptyMessageDelayed(GET_REFRESH_IMAGE,
					carouselInterval * 1000);
		}

		return headView;
	}

	void makeTitleAreaVisibility(String title) {
		
	}

	/**
	 * Returns false for every key.
	 */
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
		default:
			break;
		}
		return false;
	}

	/**
	 * Protected, so a subclass can supply another adapter. onCreateView calls it before the list
	 * view is looked up.
	 */
	protected GovernmentListAdapter createListAdapter() {
		return new GovernmentListAdapter(this, "m03");
	}

	@Override
	protected void findView() {
		tvTitle = (TextView) mView.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
		if(TextUtils.isEmpty(title)) {
			title = "生活服务";
		}
		tvTitle.setText(title);
		tvTitle.setTextColor(Color.WHITE);
		
		btn_topleft = (NumButton) mView.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
		btn_topleft.setText("");
		btn_topleft.setVisibility(View.GONE);

		btn_topright = (NumButton)mView.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
		btn_topright.setText(null);
		btn_topright.setVisibility(View.VISIBLE);
		// The search icon goes on the left of btn_topright2, and the more-services icon goes on
		// the right of btn_topright. Both buttons get null text so only their icons show.
		int drawableLeft = ResUtil.getResofR(mContext).getDrawable("search_icon_wwhite");
		int drawableRight = ResUtil.getResofR(mContext).getDrawable("search_more_service");
		btn_topright.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRight , 0);
		
		btn_topright2 = (NumButton)mView.findViewById(ResUtil.getResofR(mContext).getId("btn_topright2"));
		btn_topright2.setVisibility(View.VISIBLE);
		btn_topright2.setText(null);
		btn_topright2.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, 0, 0, 0);
		

	}

	@Override
	protected void setListener() {
		// The top-left button is wired only when the host is a MainActivity. The right-hand
		// buttons are always wired.
		if (getActivity() instanceof MainActivity) {
			btn_topleft.setOnClickListener(this);
		}
		btn_topright.setOnClickListener(this);
		btn_topright2.setOnClickListener(this);
	}
	
	@Override
	public String getUmsAgentPageName() {
		return "城市列表";
	}

	@Override
	public void onClick(View v) {
     	int id = v.getId();
   	    
     	// The click is matched by view identity. Each button replaces fragment_container and adds
     	// the change to the back stack, so Back returns here. commitAllowingStateLoss lets the
     	// commit go through even after the activity has saved its state.
     	if(v == btn_topright2){ 
     		SearchFragment fragment = new SearchFragment();
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.addToBackStack("SearchServieFragment");
			ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), fragment);
			ft.commitAllowingStateLoss();
			
     	}else if(v == btn_topright){
     		MoreServieFragment fragment = new MoreServieFragment("3");
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.addToBackStack("MoreServieFragment");
			ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), fragment);
			ft.commitAllowingStateLoss();
     	}
		
		
	}

}
