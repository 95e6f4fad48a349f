/*
 * Builds a services home screen that shows an ad carousel above a list of service groups, filled
 * first from two string caches and then from two network requests. loadCacheData draws any cached
 * JSON, then, when online, starts getTopAdListData and getServiceListData, and a pull-to-refresh
 * gesture starts the same pair. Each response is parsed with Gson, stored in its cache when it
 * came from the network, and posted to mHandler, which updates the views. The flags isAdResponseOk
 * and isServiceResponseOk let the handler end the refresh and hide the loading view only after
 * both requests have reported.
 */
package com.zalneno.smw.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.RecommADListResponse;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.service.module.CarouselView;
import com.zalneno.smw.service.module.ServiceDetailGroupView;
import com.zalneno.smw.service.module.ServiceGridView;
import com.zalneno.smw.service.module.ServiceHorizontalView;
import com.zalneno.smw.service.module.ServiceView;
import com.zalneno.smw.ui.adapter.CircleCarouselPagerAdapter;
import com.zalneno.smw.ui.widget.CircleView;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.ui.widget.TitleView;
import com.zalneno.smw.utils.CacheHelper;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.Collections;
import java.util.List;

public class MyGovernmentFragmentBackup extends BaseFragment implements View.OnClickListener {

	protected CircleView mCircleView;
	private ProgressDialog pd;
	private static final int VIEW_TYPE_1 = 1;
	private static final int VIEW_TYPE_2 = 2;
	TitleView titleView;
	String title;
	DisplayMetrics metrics;
	LinearLayout refresh_content;
	CarouselView carouselView;
	LinearLayout pageLoading;
	View no_more_data_panel;
	/**
	 * Keys for the raw JSON of the last ad and service responses, so a later visit can draw
	 * content before the network answers.
	 */
	private final static String GOVERN_CAROUSEL_LIST_KEY = "govern_carousel_list_key";
	private final static String GOVERN_SERVICE_LIST_KEY = "govern_service_list_key";
	CacheHelper carouselCache;
	CacheHelper serviceCache;
	/**
	 * Each flag is set false when its request starts and true when the handler takes its success
	 * or failure message.
	 */
	boolean isAdResponseOk = false;
	boolean isServiceResponseOk = false;
	PullToRefreshScrollView mRefreshScrollView;
	Gson gson = new Gson();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Measured once and kept: the width and height pick the ad resolution bucket and the width
		// is passed to every ServiceView.fillData, so this must run before either.
		if (metrics == null) {
			this.metrics = new DisplayMetrics();
			this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(this.metrics);
		}
		View contentView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("fragment_government_main"), container, false);
		return contentView;
	}

	@Override
	protected void findView() {
		View layoutView = getView();
		ResUtil current = ResUtil.getResofR(mContext);
		mRefreshScrollView = (PullToRefreshScrollView) layoutView.findViewById(current.getId("pull_refresh_question_list"));
		refresh_content = (LinearLayout) layoutView.findViewById(current.getId("refresh_content"));
		// 设置Pull下拉的触发器
		mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {   //下拉刷新
				// 下拉或者上拉会触发这里
				if (!isNetwrokAvaiable()) {
					mRefreshScrollView.onRefreshComplete();
					return;
				}
				getTopAdListData();
				getServiceListData();
			}
		});
		no_more_data_panel = layoutView.findViewById(current.getId("no_more_data_panel"));
		// WholeViewLoading pageLoading 显示隐藏
		this.pageLoading = (LinearLayout) layoutView.findViewById(ResUtil.getResofR(mContext).getId("whole_page_loading"));
		FrameLayout.LayoutParams circlePram = new FrameLayout.LayoutParams(-1, -1);
		mCircleView = new CircleView(mContext, ResUtil.getResofR(mContext).getDrawable(AppConfig.localrefresh));
		mCircleView.setLayoutParams(circlePram);
		this.pageLoading.addView(mCircleView);
		// The title and the carousel must be built before loadCacheData, because cached ad data is
		// posted to the handler, which reads carouselView and pagerAdapter.
		initTitleViews();
		initCarouselView();
		loadCacheData();
	}
	
	void loadCacheData() {
		carouselCache = new CacheHelper(mContext, GOVERN_CAROUSEL_LIST_KEY);
		serviceCache = new CacheHelper(mContext, GOVERN_SERVICE_LIST_KEY);
		String carouselValue = carouselCache.getValue();
		String serviceValue = serviceCache.getValue();
		// With neither cache filled there is nothing to draw, so the spinner (online) or the
		// failure panel (offline) is shown. If only one cache is filled, the other string parses
		// to an empty list: an empty ad list hides the carousel, and an empty service list posts a
		// failure message.
		if (carouselValue.isEmpty() && serviceValue.isEmpty()) {
			
			if (isNetwrokAvaiable()) {
				setPanelVisile(2, true); //显示加载图标
			} else {
				setPanelVisile(1, true); //显示加载失败
			}
		} else {
			handleCarouselData(carouselValue, false);
			handleServiceList(serviceValue, false);
			setPanelVisile(0, true);
		}
		// The network is asked even when cached data was shown, so the cache is replaced with
		// fresh data.
		if (isNetwrokAvaiable()) {
			getTopAdListData();
			getServiceListData();
		}
	}

	/**
	 * viewType 0 shows content, 1 the failure panel, 2 the loading view with its animation; isShow
	 * false or any other code leaves the views as they are.
	 */
	void setPanelVisile(int viewType, boolean isShow) {
		switch (viewType) {
		case 0:    //显示内容和轮播图
			if (isShow) {
				this.no_more_data_panel.setVisibility(View.GONE);
				this.pageLoading.setVisibility(View.GONE);
				if (this.mCircleView != null) {
					this.mCircleView.stopRender();
				}
			}
			break;
		case 1:  //加载失败
			if (isShow) {
				this.no_more_data_panel.setVisibility(View.VISIBLE);//不显示内容和轮播图，显示网络异常
				if (this.mCircleView != null) {
					this.mCircleView.stopRender();
				}
				this.pageLoading.setVisibility(View.GONE);
			}
			break;
		case 2:  //加载图标
			if (isShow) {
				this.pageLoading.setVisibility(View.VISIBLE); //不显示内容和轮播图，显示加载图标
				if (this.mCircleView != null) {
					this.mCircleView.startRender();
				}
			}
			break;
		}
	}

	/**
	 * A null response or body yields an empty immutable list, so callers can check size without
	 * null checks.
	 */
	private List<RecommADListResponse.AdItem> parseCarouselData(String jsonData) {
		RecommADListResponse adListResponse = gson.fromJson(jsonData,RecommADListResponse.class);
		if (adListResponse != null && adListResponse.body != null) {
			return adListResponse.body;
		} else {
			return Collections.emptyList();
		}
	}

	private List<QueryServiceGroupResponse.GroupResponse> parseServiceData(String jsonData) {
		QueryServiceGroupResponse serviceListResponse = gson.fromJson(jsonData, QueryServiceGroupResponse.class);
		if (serviceListResponse != null && serviceListResponse.body != null) {
			return serviceListResponse.body;
		} else {
			return Collections.emptyList();
		}
	}
	
	private void getTopAdListData() {
		this.isAdResponseOk = false;
		String cityCode = SpUtils.getStringToSp(getActivity(), "selected_city_code");
		String resolution = "";
		int screenWidth = this.metrics.widthPixels;
		int screenHeight = this.metrics.heightPixels;
		// Buckets by screen size: 720x1280 has width above 640 and at most 768, giving "2";
		// 640x960 has width at most 640 and height above 690, giving "1"; 1440-wide gives "4".
		if (screenWidth <= 640) {
			if (screenHeight <= 690)
				resolution = "0";
			else
				resolution = "1";
		} else if (screenWidth <= 768)
			resolution = "2";
		else if (screenWidth <= 1080)
			resolution = "3";
		else {
			resolution = "4";
		}
		ServiceProxy.getInstance(getActivity()).getChannelAdList(cityCode, "2", resolution,
					new ServiceProxy.ServiceCallback() {
						@Override
						public void onSuccess(String result) {
							// A null result is reported as a failure so that isAdResponseOk still
							// becomes true and the refresh can end.
							if (result != null) {
								handleCarouselData(result, true);
							} else {
								mHandler.obtainMessage(GET_AD_LIST_FAIL)
										.sendToTarget();
							}
						}

						@Override
						public void onFailed(int connErrorCode) {
							mHandler.obtainMessage(GET_AD_LIST_FAIL).sendToTarget();
						}
					});
	}

	private void getServiceListData() {
		// The access ticket and device ID from preferences and CommonUtil go with the city code; a
		// null result or connection error posts a failure message.
		this.isServiceResponseOk = false;
		String cityCode = SpUtils.getStringToSp(getActivity(), "selected_city_code");
		String imei = CommonUtil.getDeviceID(getActivity());
		String at = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
		ServiceProxy.getInstance(getActivity()).getServiceList(at, "2", cityCode, imei,
					new ServiceProxy.ServiceCallback() {
						@Override
						public void onSuccess(String result) {
							if (result != null) {
								handleServiceList(result, true);
							} else {
								mHandler.obtainMessage(GET_SERVICE_LIST_FAIL).sendToTarget();
							}
						}

						@Override
						public void onFailed(int connErrorCode) {
							mHandler.obtainMessage(GET_SERVICE_LIST_FAIL).sendToTarget();
						}
					});
	}
	
	private void handleCarouselData(String result, boolean needSave) {
		List<RecommADListResponse.AdItem> items = parseCarouselData(result);
		// Network ad data is cached even when it parses to an empty list.
		if (needSave == true) {
			this.carouselCache.setValue(result);
		}
		sendCarouselData(items);
	}
	
	void sendCarouselData(List<RecommADListResponse.AdItem> items) {
		List<RecommADListResponse.AdItem> itemList ;
		// At most six ads are shown: a list of nine becomes a subList view of items 0 to 5.
		if (items.size() > 6) {
			itemList = items.subList(0, 6);
		} else {
			itemList = items;
		}
		mHandler.obtainMessage(GET_AD_LIST_SUCCESS, itemList).sendToTarget();
	}
	
	private void handleServiceList(String result, boolean needSave) {
		List<QueryServiceGroupResponse.GroupResponse> items = parseServiceData(result);
		// Only a non-empty service list is written to the cache, so an empty or unparsable
		// response leaves the previous cached list in place.
		if (items.size() > 0) {
			if (needSave == true) {
				this.serviceCache.setValue(result);
			}
			mHandler.obtainMessage(GET_SERVICE_LIST_SUCCESS, items).sendToTarget();
		} else {
			mHandler.obtainMessage(GET_SERVICE_LIST_FAIL).sendToTarget();
		}
	}

	void initCarouselView() {
		carouselView = new CarouselView(getView().findViewById(ResUtil.getResofR(mContext).getId("carousel_view")));
		carouselView.setAdapter(new CircleCarouselPagerAdapter(this));
		// Kept in a field so the handler can push new ad lists into the adapter.
		this.pagerAdapter = carouselView.getPagerAdapter();
	}

	void initTitleViews() {
		if (this.title == null) {
			// Falls back to a fixed title when setTitle was not called before the view was built.
			this.title = "我的政府";
		}
		this.titleView = new TitleView(getView());
		this.titleView.setTitleText(this.title);
		// -1 is the color int 0xFFFFFFFF, opaque white.
		this.titleView.setTitleTextColor(-1);
		this.titleView.getLeftButton().setVisibility(View.INVISIBLE);
		this.titleView.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("top_bar_background"));
		NumButton rightBtn = this.titleView.getRightButton();
		NumButton rightBtn2 = this.titleView.getRightButton2();
		rightBtn.setText(null);
		rightBtn.setVisibility(View.VISIBLE);
		int right2ImageId = ResUtil.getResofR(mContext).getDrawable("search_icon_wwhite");
		int rightImageId = ResUtil.getResofR(mContext).getDrawable("search_more_service");
		rightBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightImageId,0);
		rightBtn.setOnClickListener(this);
		rightBtn2.setVisibility(View.VISIBLE);
		rightBtn2.setText(null);
		rightBtn2.setCompoundDrawablesWithIntrinsicBounds(right2ImageId,0,0,0);
		rightBtn2.setOnClickListener(this);
	}
	/**
	 * Rebuilds the list while reusing old child views: each old view is found by its GroupResponse
	 * tag, detached, and re-added in the new order, and a view is created only when no old view
	 * fits.
	 */
	void resetContentView(List<QueryServiceGroupResponse.GroupResponse> groupList) {
		View[] children = CommonUtil.getChildren(refresh_content); //遍历内容布局子级
		refresh_content.removeAllViews();
		for (QueryServiceGroupResponse.GroupResponse groupItem : groupList) {
			View childView = retriveView(children, groupItem);
			if (childView == null) {
				childView = createContentView(groupItem);
			} else if (childView.getTag() == null) {
				ServiceView serviceView = instanceView(childView, groupItem.slidetype);
				serviceView.fillData(groupItem, this.metrics.widthPixels);
				childView.setTag(groupItem);
			}
			refresh_content.addView(childView);
		}
	}

	public void setTitle(String title) {
		this.title = title;
		if (this.titleView != null)
			this.titleView.setTitleText(title);
	}

	/**
	 * The first pass looks for a view tagged with an equal group. The second takes any view of the
	 * same slidetype and clears its tag to signal a rebind. A matched slot is set to null so each
	 * old view is reused at most once, and null is returned when neither pass matches.
	 */
	public static View retriveView(View[] children, QueryServiceGroupResponse.GroupResponse groupItem) {
		if (children == null)
			return null;
		for (int i = 0; i < children.length; i++) {
			View childView = children[i];
			if ((childView != null) && (childView.getTag().equals(groupItem))) {
				children[i] = null;
				return childView;
			}
		}
		for (int i = 0; i < children.length; i++) {
			View childView = children[i];
			if ((childView != null) && (((QueryServiceGroupResponse.GroupResponse) childView.getTag()).slidetype == groupItem.slidetype)) {
				childView.setTag(null);
				children[i] = null;
				return childView;
			}
		}
		return null;
	}

	private View createContentView(QueryServiceGroupResponse.GroupResponse groupItem) {
		ServiceView child = instanceView(null, groupItem.slidetype);
		child.fillData(groupItem, this.metrics.widthPixels);
		View childView = child.getView();
		childView.setTag(groupItem);
		return childView;
	}

	/**
	 * slidetype 1 gives a grid, 2 a horizontal list, 7 a detail group, and any other value a grid.
	 * With a childView the ServiceView wraps that existing view; without one it creates a new view
	 * from mContext.
	 */
	private ServiceView instanceView(View childView, int type) {
		Log.d("Picker", "slidetype = " + type);
		ServiceView serviceView;
		if (type == 1) {
			if (childView != null) {
				serviceView = new ServiceGridView(childView, "m02");
			} else {
				serviceView = new ServiceGridView(mContext, "m02");
			}
		} else if (type == 2) {
			if (childView != null) {
				serviceView = new ServiceHorizontalView(childView, "m02", 2);
			} else {
				serviceView = new ServiceHorizontalView(mContext, "m02", 2);
			}
		} else if (type == 7) {
			if (childView != null) {
				serviceView = new ServiceDetailGroupView(childView, "m02");
			} else {
				serviceView = new ServiceDetailGroupView(mContext, "m02");
			}
		} else {
			if (childView != null) {
				serviceView = new ServiceGridView(childView, "m02");
			} else {
				serviceView = new ServiceGridView(mContext, "m02");
			}
		}
		return serviceView;
	}

	@Override
	public void onClick(View v) {
		FragmentTransaction transaction;
		if (v == this.titleView.getRightButton()) {
			transaction = getActivity().getSupportFragmentManager().beginTransaction();
			// Both buttons push onto the back stack under the same name. commitAllowingStateLoss
			// lets the commit go through even after the activity state has been saved.
			MoreServieFragment moreservie = new MoreServieFragment("2");
			transaction.addToBackStack("MoreServieFragment");
			transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), moreservie);
			transaction.commitAllowingStateLoss();
		} else if (v == this.titleView.getRightButton2()) {
			transaction = getActivity().getSupportFragmentManager().beginTransaction();
			SearchFragment searchfragment = new SearchFragment();
			transaction.addToBackStack("MoreServieFragment");
			transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), searchfragment);
			transaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The carousel is resumed and paused together with the fragment.
		this.carouselView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		this.carouselView.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Calls save on both caches when the view is torn down, after any setValue calls made
		// while it was shown.
		this.carouselCache.save();
		this.serviceCache.save();
	}

	/**
	 * Message codes exchanged between the network callbacks and mHandler.
	 */
	private static final int GET_AD_LIST_SUCCESS = 1001;
	private static final int GET_AD_LIST_FAIL = 1002;
	private static final int GET_SERVICE_LIST_SUCCESS = 1003;
	private static final int GET_SERVICE_LIST_FAIL = 1004;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			View page = MyGovernmentFragmentBackup.this.getView();
			// Callbacks may land after the view is destroyed or detached, so such messages are
			// dropped without touching the views.
			if ((page == null) || (page.getParent() == null)) {
				return;
			}
			switch (msg.what) {
			case GET_AD_LIST_SUCCESS:
				isAdResponseOk = true;
				List<RecommADListResponse.AdItem> adItems = (List<RecommADListResponse.AdItem>) msg.obj;
				// 8 and 0 are View.GONE and View.VISIBLE: an empty ad list hides the whole
				// carousel.
				if (adItems.isEmpty()) {
					carouselView.getView().setVisibility(8);
				} else {
					carouselView.getView().setVisibility(0);
					pagerAdapter.setElements(adItems);
					pagerAdapter.notifyDataSetChanged();
				}
				if (isAdResponseOk && isServiceResponseOk) {
					if (pageLoading != null) {
						if (mCircleView != null) {
							mCircleView.stopRender();
						}
						// 4 is View.INVISIBLE. The scroll view is made visible only on this
						// ad-success path.
						pageLoading.setVisibility(4);
						mRefreshScrollView.setVisibility(0);
					}
					mRefreshScrollView.onRefreshComplete();
				}
				break;
			case GET_AD_LIST_FAIL:
				isAdResponseOk = true;
				if (isAdResponseOk && isServiceResponseOk) {
					if (pageLoading != null) {
						if (mCircleView != null) {
							mCircleView.stopRender();
						}
						pageLoading.setVisibility(4);
					}
					mRefreshScrollView.onRefreshComplete();
				}
				break;
			case GET_SERVICE_LIST_SUCCESS:
				isServiceResponseOk = true;
				if (isAdResponseOk && isServiceResponseOk) {
					if (pageLoading != null) {
						if (mCircleView != null) {
							mCircleView.stopRender();
						}
						pageLoading.setVisibility(4);
					}
					mRefreshScrollView.onRefreshComplete();
				}
				List<QueryServiceGroupResponse.GroupResponse> serviceItems = (List<QueryServiceGroupResponse.GroupResponse>) msg.obj;
				// The service content is rebuilt whether or not the ad request has finished yet.
				resetContentView(serviceItems);
				no_more_data_panel.setVisibility(View.GONE);
				hideProgressDialog();
				break;
			case GET_SERVICE_LIST_FAIL:
				isServiceResponseOk = true;
				if (isAdResponseOk && isServiceResponseOk) {
					if (pageLoading != null) {
						if (mCircleView != null) {
							mCircleView.stopRender();
						}
						pageLoading.setVisibility(4);
					}
					mRefreshScrollView.onRefreshComplete();
				}
				hideProgressDialog();
			}

		}
	};
	CircleCarouselPagerAdapter pagerAdapter;

	private void hideProgressDialog() {
		if (this.pd != null) {
			this.pd.dismiss();
		}
	}

	@Override
	protected void setListener() {

	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
