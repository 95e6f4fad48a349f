/*
 * Shows a payment services screen. It sizes a header from the screen width, shows cached
 * service-group JSON from shared preferences, then fetches fresh groups from ServiceProxy when the
 * network is up and on pull-to-refresh. Parsed groups are posted to mHandler, which rebuilds the
 * list and switches between the content, empty and loading panels through setPanelVisile. A
 * network reply is written back to the cache only when it holds at least one group. findView
 * depends on onCreateView having filled metrics first.
 */
package com.zalneno.smw.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.service.module.PayServiceGroupView;
import com.zalneno.smw.service.module.ServiceView;
import com.zalneno.smw.ui.widget.CircleView;
import com.zalneno.smw.ui.widget.TitleView;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.Collections;
import java.util.List;

public class MyPaymengFragmentBackup extends BaseFragment {
	
	PullToRefreshScrollView mRefreshScrollView;

	TextView tv_incoming;
	TextView tv_expenditure;

	 Gson gson = new Gson();
	private static final String PAYMENT_SERVICE_LIST_KEY = "payment_service_list_key";
	private static final int GET_SERVICE_LIST_SUCCESS = 1003;
	private static final int GET_SERVICE_LIST_FAIL = 1004;

	DisplayMetrics metrics;

	View no_more_data_panel;
	LinearLayout refresh_content;

	LinearLayout pageLoading;

	

	protected CircleView mCircleView;

	String title;
	TitleView titleView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Filled once per fragment instance and reused by findView for sizing and by every
		// fillData call for item width.
		if (metrics == null) {
			metrics =new DisplayMetrics();  
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);  
		}
		View v = inflater.inflate(ResUtil.getResofR(mContext).getLayout("fragment_pay_main"),
				container, false);
		return v;
	}

	@Override
	protected void setListener() {
	}

	
	@Override
	protected void findView() {
		View rootView = getView();
		ResUtil res = ResUtil.getResofR(mContext);
		
		View id =rootView.findViewById(res.getId("my_content"));
		// Height is width times the ratio, rounded by adding 0.5 before the int cast; with 1080 px
		// and a ratio of 0.5 this gives 540.
		id.getLayoutParams().height =(int) (metrics.widthPixels*AppConfig.COURSE_RATIO()+0.5f);
		
		View my_content1 = rootView.findViewById(res.getId("my_content1"));
		View my_content2 = rootView.findViewById(res.getId("my_content2"));
		
		// The two columns split the width minus one pixel by integer division, so 1080 px gives
		// 1079 / 2 = 539 each.
		int width = (metrics.widthPixels-1)/2;
		my_content1.getLayoutParams().width =width;
		my_content2.getLayoutParams().width =width;
		
		mRefreshScrollView = (PullToRefreshScrollView)  rootView.findViewById(res.getId("pull_refresh_question_list"));
		refresh_content = (LinearLayout) rootView.findViewById(res.getId("refresh_content"));
		mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

				// Without a network the pull indicator is closed at once, so it does not keep
				// spinning with no request behind it.
				if (!isNetwrokAvaiable()) {
					mRefreshScrollView.onRefreshComplete();
					return;
				} else {
					getServiceListData();
				}
			}
		});
		 no_more_data_panel = rootView.findViewById(res.getId("no_more_data_panel"));

		pageLoading = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("whole_page_loading"));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		mCircleView = new CircleView(mContext, ResUtil.getResofR(mContext).getDrawable(
                    AppConfig.localrefresh));
			
		mCircleView.setLayoutParams(params);
		// The spinner lives inside the whole-page loading panel; setPanelVisile and the failure
		// branch of mHandler start and stop its rendering.
		pageLoading.addView(mCircleView);

		initTitleViews();
		// Must run after the panels, spinner and title exist, because loadCacheData switches
		// panels immediately.
		loadCacheData();
	}

	private void loadCacheData() {
		String serviceListData = SpUtils.getStringToSp(mContext, PAYMENT_SERVICE_LIST_KEY);
		boolean netAvaliable = isNetwrokAvaiable();
		if (serviceListData.isEmpty()) {
			//当没有缓存数据时如果有网络的话就显示加载页面，没有网络的话就显示没有数据页面
			if(!netAvaliable){
				setPanelVisile(1, true);
			}else {
				setPanelVisile(2, true);
			}
		} else {// 否则显示缓存数据
			setPanelVisile(0, true);
			// isNetData is false, so cached JSON is displayed but not written back to preferences.
			handleServiceList(serviceListData, false);
		}
		
		if(netAvaliable){//如果有网络的话才去获取网络要展示的新的数据
			getServiceListData();
		}
	}

	private void getServiceListData() {
		String areaCode = SpUtils.getStringToSp(getActivity(),
				"selected_city_code");
		String deviceId = CommonUtil.getDeviceID(getActivity());
		String AT = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
		// The request carries the stored access ticket, selected city code and device ID; results
		// reach the views only through messages to mHandler.
		ServiceProxy.getInstance(getActivity()).getServiceList(AT, "4", areaCode,
				deviceId, new ServiceProxy.ServiceCallback() {
					@Override
					public void onSuccess(String data) {
						// A null payload counts as failure; a non-null payload with no groups also
						// ends as a failure message inside handleServiceList.
						if (data != null) {
							handleServiceList(data ,true);
						} else {
							mHandler.obtainMessage(GET_SERVICE_LIST_FAIL)
									.sendToTarget();
						}
					}

					@Override
					public void onFailed(int resId) {
						mHandler.obtainMessage(GET_SERVICE_LIST_FAIL)
								.sendToTarget();
					}
				});
	}

	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that constructs
	 * the fragment, and the view changes below run there.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			View root = getView();
			// Drops messages that arrive after the view is destroyed or detached, since both
			// branches touch views.
			if (root == null || root.getParent() == null ) {
				return ;
				}
			List<QueryServiceGroupResponse.GroupResponse> slist;
			switch (msg.what) {
			case GET_SERVICE_LIST_SUCCESS:
				slist = (List<QueryServiceGroupResponse.GroupResponse>) msg.obj;
				resetContentViews(slist);
				mRefreshScrollView.onRefreshComplete();
				setPanelVisile(0, true);
				break;
			// Failure only ends the refresh and hides the spinner; whatever content or empty panel
			// is showing stays as it was.
			case GET_SERVICE_LIST_FAIL:
				mRefreshScrollView.onRefreshComplete();
				 if(pageLoading !=null){
					  if(mCircleView!=null){
		            	mCircleView.stopRender();
		            }
		             pageLoading.setVisibility(View.INVISIBLE);
		            }
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Rebuilds the list in slist order while reusing views: children are captured before
	 * removeAllViews, then each group asks retriveView for a matching old view.
	 */
	public void resetContentViews(
			List<QueryServiceGroupResponse.GroupResponse> slist) {
		View[] cacheViews = CommonUtil.getChildren(refresh_content);
		refresh_content.removeAllViews();
		for (QueryServiceGroupResponse.GroupResponse group : slist) {
			View v = MyGovernmentFragmentBackup.retriveView(cacheViews, group);
			// No match creates a new view; a match without a tag is wrapped and filled, then
			// tagged; a tagged match is added back unchanged.
			if (v == null) {
				v = createContentView(group);
			} else if (v.getTag() == null) {
				ServiceView mServiceView = instanceView(v);
				mServiceView.fillData(group, metrics.widthPixels);
				v.setTag(group);
			}
			refresh_content.addView(v);
		}
	}

	private View createContentView(QueryServiceGroupResponse.GroupResponse group) {
		ServiceView mServiceView = new PayServiceGroupView(mContext);
		mServiceView.fillData(group, metrics.widthPixels);
		View v = mServiceView.getView();
		v.setTag(group);
		return v;
	}

	/**
	 * Wraps an existing view instead of inflating a new one.
	 */
	private ServiceView instanceView(View v) {
			return new PayServiceGroupView(v);
	}


	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		// Returns false so the key event is not consumed here.
		return false;
	}

	private void initTitleViews() {
		// The default is used only when setTitle was not called before the view was built.
		if (title == null) {
			title = "账单支付";
		}

		titleView = new TitleView(getView());
		titleView.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("top_bar_background"));
		titleView.setTitleText(title);
		titleView.setTitleTextColor(Color.WHITE);

		titleView.getLeftButton().setVisibility(View.INVISIBLE);
		titleView.getRightButton().setVisibility(View.INVISIBLE);
		titleView.getRightButton2().setVisibility(View.INVISIBLE);
	}

	/**
	 * Before initTitleViews runs, the title is only stored for later; afterwards the title bar is
	 * updated directly.
	 */
	public void setTitle(String title) {
		this.title = title;
		if (titleView != null) {
			titleView.setTitleText(title);
		}
	}

	private List<QueryServiceGroupResponse.GroupResponse> parseServiceData(
			String data) {
		QueryServiceGroupResponse response = gson.fromJson(data,
				QueryServiceGroupResponse.class);
		List<QueryServiceGroupResponse.GroupResponse> services = Collections
				.emptyList();
		// A null response or body yields an empty list, so callers can test size without a null
		// check.
		if (response != null && response.body != null) {
			services = response.body;
		}
		return services;
	}
	
	/**
	 * 处理服务列表数据
	 * @param data 要解析的数据
	 * @param isNetData 是否为网络返回的数据（是则写入缓存）
	 */
	private void handleServiceList(String data, boolean isNetData){
		List<QueryServiceGroupResponse.GroupResponse> slist = parseServiceData(data);
		// An empty list sends the failure message, and because the cache write is inside this
		// branch an empty reply never overwrites a good cache.
		if (slist.size() > 0) {
			if(isNetData){
				SpUtils.putValueToSp(mContext, PAYMENT_SERVICE_LIST_KEY, data);
			}
			mHandler.obtainMessage(GET_SERVICE_LIST_SUCCESS, slist).sendToTarget();
		} else {
			mHandler.obtainMessage(GET_SERVICE_LIST_FAIL).sendToTarget();
		}
	}


	
	/**
	 * 设置那个页面可见，其余的页面隐藏
	 * 
	 * @param v
	 *            要显示的viewIndex：0为内容页面，1为无数据页面，2为加载页面
	 * @param runAnim
	 *            为false时不做任何处理
	 */
	void setPanelVisile(int v, boolean runAnim) {
		// With runAnim false every case does nothing; case 2 shows the loading panel but leaves
		// the empty panel's visibility unchanged.
		switch (v) {
		case 1: {
			if (runAnim) {
				no_more_data_panel.setVisibility(View.VISIBLE);
				if(mCircleView!=null){
	            	mCircleView.stopRender();
	            }
				pageLoading.setVisibility(View.GONE);
			}
			break;
		}
		case 0: {
			if (runAnim) {
				no_more_data_panel.setVisibility(View.GONE);
				pageLoading.setVisibility(View.GONE);
				if(mCircleView!=null){
	            	mCircleView.stopRender();
	            }
			}

			break;
		}
		case 2: {
			if (runAnim) {
				pageLoading.setVisibility(View.VISIBLE);
				if(mCircleView!=null){
					mCircleView.startRender();
	            }
			}
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	public String getUmsAgentPageName(){
		// Returns null as the page name.
		return null;
	}
}
