/*
 * Builds a two-pane service catalog: a narrow left list of service groups and a grid of the chosen
 * group's services, in one of two modes given by mFrom ("2" or "3"). onCreateView first shows
 * cached JSON from shared preferences for that mode, or a loading spinner, then requests fresh
 * data through ServiceProxy when the network is up. parseServiceList turns the JSON into groups
 * and posts a message to mHandler, which switches panel visibility and refills both adapters.
 * findView reads mView, service_background and screenWidth, which onCreateView sets, so it depends
 * on running after it. Grid taps are routed by the service's access level to login, a real-name
 * prompt, or a PluginActivity launch.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.hce.ui.load.LoadActivity;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.MoreServiceItem;
import com.zalneno.smw.model.MoreServiceResponse;
import com.zalneno.smw.model.MoreServiceResponseList;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.proxy.ServiceProxy.ServiceCallback;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.adapter.MoreServiceItemGridViewAdapter;
import com.zalneno.smw.ui.adapter.MoreServiceListAdapter;
import com.zalneno.smw.ui.widget.CircleView;
import com.zalneno.smw.ui.widget.TitleView;
import com.zalneno.smw.utils.AppUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/***
 * 
 * @Description: 民生服务／评测报告列表界面
 */

public class MoreServieFragment extends BaseFragment implements OnClickListener, OnItemClickListener {
	/**
	 * Message codes for mHandler: success refills both adapters, fail only hides the spinner, and
	 * no-service shows the empty panel.
	 */
	private static final int GET_MORE_SERVICE_LIST_SUCCESS = 1001;
	private static final int GET_MORE_SERVICE_LIST_FAIL = 1002;
	private static final int NO_ANY_SERVICE = 1003;
	
	public TextView tvTitle;
	/**
	 * Holds the catalogName of the last depth-2 group seen by parseServiceList; mHandler writes it
	 * into the title bar on success when it is not null.
	 */
	private String titleName;
	
	/**
	 * 民生服务
	 */
	public static final String LIFE_MORE_SERVICE_LIST_KEY = "life_more_service_list_key";
	/**
	 * 政府服务
	 */
	public static final String GOVERN_MORE_SERVICE_LIST_KEY = "govern_more_service_list_key";
	
	private GridView moreServiceGridview;
	private LayoutInflater mInflater; 
	private DisplayMetrics dm;
	private View mView;
	private MoreServiceListAdapter mServiceListAdapter;
	private ListView mServiceTypeListView;
	
	private Gson gson = new Gson();
	/**
	 * Only depth-3 groups from the response, rebuilt in place on each parse; row i of the left
	 * list maps to entry i here.
	 */
	private List<MoreServiceResponse> mServiceGroupList;
	private MoreServiceItemGridViewAdapter mServiceGridViewAdapter;
	private int selectposition = 0;
	private RelativeLayout top_title, service_content;
	public TextView  service_background;

	private LinearLayout pageLoading,no_more_data_panel;

	private ImageView no_more_data_img;
	private TextView no_more_data_tv;

	/**
	 * Screen size in pixels, read once in onCreateView and used by findView to split the width
	 * between the list and the grid.
	 */
	private int screenWidth, screenheight;

	protected CircleView mCircleView;
	private String mFrom;
	/**
	 * Kept in a field so the dialog's dismiss listener, created before confirm returns, can reach
	 * the dialog later.
	 */
	private Dialog sDialog = null;

	/**
	 * A Handler built with no Looper binds to the creating thread's Looper, so callbacks from
	 * ServiceProxy post messages here instead of touching views directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case GET_MORE_SERVICE_LIST_SUCCESS:
				if (pageLoading != null) {
					// 清除动画
					if (mCircleView != null) {
						mCircleView.stopRender();
					}
					pageLoading.setVisibility(View.INVISIBLE);
					service_content.setVisibility(View.VISIBLE);
					service_background.setVisibility(View.VISIBLE);
				}
				
				// selectposition keeps the user's last left-list choice across refreshes, so the
				// grid shows that same group again while it is still in range.
				if (selectposition >= mServiceGroupList.size()) {
					selectposition = 0;
				}
				mServiceListAdapter.setMoreServiceGroupList(mServiceGroupList);
				mServiceListAdapter.setSelectedPosition(selectposition);
				mServiceListAdapter.notifyDataSetChanged();
				
				// An empty group list hands the grid null. Example: three groups with
				// selectposition 1 show the services of the second group.
				mServiceGridViewAdapter.setServiceItemList(mServiceGroupList.isEmpty() ? null : mServiceGroupList.get(selectposition).services);
				mServiceGridViewAdapter.notifyDataSetChanged();
				// 更改标题
				if (titleName != null) {
					titleView.setTitleText(titleName);
				}
				break;
			case GET_MORE_SERVICE_LIST_FAIL:
				if (pageLoading != null) {
					// 清除动画
					if (mCircleView != null) {
						mCircleView.stopRender();
					}
					pageLoading.setVisibility(View.INVISIBLE);
					service_content.setVisibility(View.VISIBLE);
					service_background.setVisibility(View.VISIBLE);
				}
				break;
			// Sent when the body parses but has no entries; service_content is left as it was, and
			// only the empty-state image and text are shown.
			case NO_ANY_SERVICE:
				pageLoading.setVisibility(View.INVISIBLE);
				if (mCircleView != null) {
					mCircleView.stopRender();
				}
				no_more_data_panel.setVisibility(View.VISIBLE);
				no_more_data_img.setImageResource(ResUtil.getResofR(mContext)
						.getDrawable("no_collection_data"));
				no_more_data_tv.setText("空空一片，请稍后再来！");
				break;
			}
		}

	};
	TitleView titleView;
	
	
	/**
	 * action is the mode code; only "2" and "3" pick a cache key and a title, though any value is
	 * still sent to the server. A null action throws at the first equals call.
	 */
	public MoreServieFragment(String action) {
		mFrom = action;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.mInflater = inflater;
		mView = inflater.inflate(ResUtil.getResofR(mContext).getLayout(
				"more_service_layout"), container, false);

		// Metrics are fetched only once per fragment instance; later view recreations reuse the
		// stored DisplayMetrics.
		if (dm == null) {
			dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		}
		screenWidth = dm.widthPixels;
		screenheight = dm.heightPixels;
		service_content = (RelativeLayout) mView
				.findViewById(ResUtil.getResofR(mContext).getId(
						"service_content"));
		no_more_data_panel = (LinearLayout) mView
				.findViewById(ResUtil.getResofR(mContext).getId(
						"no_more_data_panel"));
		no_more_data_img = (ImageView) mView.findViewById(ResUtil
				.getResofR(mContext).getId("no_more_data_img"));
		no_more_data_tv = (TextView) mView.findViewById(ResUtil.getResofR(
				mContext).getId("no_more_data_tv"));
		pageLoading = (LinearLayout) mView.findViewById(ResUtil.getResofR(
				mContext).getId("whole_page_loading"));
		// Makes the spinner fill the whole loading container it is added to.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		mCircleView = new CircleView(mContext,
				ResUtil.getResofR(mContext).getDrawable(AppConfig.localrefresh));
		mCircleView.setLayoutParams(params);
		pageLoading.addView(mCircleView);
		service_background = (TextView) mView.findViewById(ResUtil.getResofR(
				mContext).getId("service_background"));

		// This single check decides both the first screen state and whether a network request is
		// made at all.
		boolean isconnected = ((AppContext) getActivity()
				.getApplicationContext()).getNetworkAvailable();

		String govern_service_data = SpUtils.getStringToSp(mContext,
				GOVERN_MORE_SERVICE_LIST_KEY);
		String life_service_data = SpUtils.getStringToSp(mContext,
				LIFE_MORE_SERVICE_LIST_KEY);
		// Cached text is parsed with isUseSp false, so it is not written back to preferences
		// unchanged; the network reply then replaces the screen and the cache.
		if (isconnected) {// 有网络：有本地缓存则先显示缓存，否则显示加载动画
			if (mFrom.equals("2")) {
				if(!govern_service_data.isEmpty()){
					parseServiceList(govern_service_data, false);
				}else{
					service_content.setVisibility(View.INVISIBLE);
					service_background.setVisibility(View.INVISIBLE);
					no_more_data_panel.setVisibility(View.INVISIBLE);
					pageLoading.setVisibility(View.VISIBLE);
					if (mCircleView != null) {
						mCircleView.startRender();
					}
				}
			} else if (mFrom.equals("3")) {
				if(!life_service_data.isEmpty()){
					parseServiceList(life_service_data, false);
				}else{
					service_content.setVisibility(View.INVISIBLE);
					service_background.setVisibility(View.INVISIBLE);
					no_more_data_panel.setVisibility(View.INVISIBLE);
					pageLoading.setVisibility(View.VISIBLE);
					if (mCircleView != null) {
						mCircleView.startRender();
					}
				}
			}

		} else {// 无网络
			no_more_data_panel.setVisibility(View.VISIBLE);
			no_more_data_img.setImageResource(ResUtil.getResofR(mContext)
					.getDrawable("no_network_icon"));
			no_more_data_tv.setText("网络都没有，还让我怎么相信爱情~");

		}

		if (isconnected) {
			getServiceListData();
		}
		return mView;
	}

	@Override
	protected void findView() {
		titleView = new TitleView(mView);
		if(mFrom.equals("2")){
			titleView.setTitleText("政府服务");
		}else if(mFrom.equals("3")){
			titleView.setTitleText("评测报告");
		}
		titleView.setLeftResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
		titleView.setLeftText("");
		titleView.setLeftOnClicklistener(this);
		titleView.getRightButton().setVisibility(View.INVISIBLE);
		titleView.setRightResource(ResUtil.getResofR(mContext).getDrawable("icon_point_instruction"));
		titleView.setDriverVisibility(View.VISIBLE);
		
		moreServiceGridview = (GridView) mView.findViewById(ResUtil.getResofR(mContext).getId("moreservice_gridview"));
		// The list adapter always receives "2", whichever mode this fragment is in.
		mServiceListAdapter = new MoreServiceListAdapter(mContext,"2");
		mServiceTypeListView = (ListView) mView.findViewById(ResUtil.getResofR(mContext).getId("service_list"));
		mServiceTypeListView.setAdapter(mServiceListAdapter);
		
		// The left list and its background each take a quarter of the screen width.
		service_background.getLayoutParams().width = screenWidth / 4;
		mServiceTypeListView.getLayoutParams().width = screenWidth / 4;

		// Integer division happens before the double conversion. Example: width 1000 gives 1000/3
		// = 333, times 2 = 666, so each of three grid columns gets 222 px.
		double width = (screenWidth / 3) * 2;
		mServiceGridViewAdapter = new MoreServiceItemGridViewAdapter(mContext,null, (int) (width / 3), this);
		moreServiceGridview.setAdapter(mServiceGridViewAdapter);
		
		// A left-list tap records the row so later refreshes keep it, marks it selected, and swaps
		// the grid to that group's services.
		mServiceTypeListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectposition = position;
				mServiceListAdapter.setSelectedPosition(position);
				mServiceListAdapter.notifyDataSetInvalidated();
				
				MoreServiceResponse group = mServiceListAdapter.getItem(position);
				mServiceGridViewAdapter.setServiceItemList(group.services);
				
				mServiceGridViewAdapter.notifyDataSetChanged();
				
			}
		});
	}
	
	/**
	 * 获取服务列表
	 */
	private void getServiceListData() {
		// Cleared so that a reply without a depth-2 group leaves titleName null and the title bar
		// keeps its mode title.
		titleName = null;
		// The stored city code is sent with the mode, so the server's list depends on both.
		String selectedCode = SpUtils.getStringToSp(getActivity(), "selected_city_code");
		ServiceProxy.getInstance(getActivity()).getMoreServiceList(mFrom, selectedCode,new ServiceCallback() {
			@Override
			public void onSuccess(String response) {
				// A null reply is handled like a failed request: the spinner is hidden and the
				// screen keeps whatever it showed before.
				if (response != null) {
					parseServiceList(response, true);
				} else {
					mHandler.obtainMessage(GET_MORE_SERVICE_LIST_FAIL).sendToTarget();
				}
			}

			@Override
			public void onFailed(int errorCode) {
				mHandler.obtainMessage(GET_MORE_SERVICE_LIST_FAIL).sendToTarget();
			}
		});
	}
	
	/**
	 * Gson returns null for empty input; in that case no message is posted, so a visible spinner
	 * keeps running. isUseSp is true only for replies fresh from the network.
	 */
	private void parseServiceList(String response, boolean isUseSp) {
		MoreServiceResponseList serviceList = this.gson.fromJson(response, MoreServiceResponseList.class);
		if (serviceList == null) {
			return;
		}

		List<MoreServiceResponse> list = serviceList.body;
		// Three outcomes: a null body posts fail, an empty body posts no-service, and a non-empty
		// body is cached (if fresh) and posts success.
		if (list != null) {
			if (list.size() > 0) {
				// Only modes "2" and "3" have a cache key; responses for any other mode are never
				// stored.
				if (isUseSp) {
					if (mFrom.equals("2")) {
						SpUtils.putValueToSp(mContext, GOVERN_MORE_SERVICE_LIST_KEY, response);
					} else if (mFrom.equals("3")) {
						SpUtils.putValueToSp(mContext, LIFE_MORE_SERVICE_LIST_KEY, response);
					}
				}
				if (mServiceGroupList == null) {
					mServiceGroupList = new ArrayList<MoreServiceResponse>();
				}

				// Example: groups with depths 2, 3, 3, 1 give a title from the first and two rows
				// from the next two; the depth-1 group is dropped.
				mServiceGroupList.clear();
				for (MoreServiceResponse group : list) {
					if(group.depth == 3) {
						mServiceGroupList.add(group);
					}else if(group.depth == 2) {
						// With several depth-2 groups, the last one in the list sets the title.
						titleName = group.catalogName;
					}
				}
				mHandler.obtainMessage(GET_MORE_SERVICE_LIST_SUCCESS).sendToTarget();
			} else {
				mHandler.obtainMessage(NO_ANY_SERVICE).sendToTarget();
			}
		} else {
			mHandler.obtainMessage(GET_MORE_SERVICE_LIST_FAIL).sendToTarget();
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
	public void onClick(View v) {
		// The back arrow pops this fragment off the activity's back stack.
		if (v == titleView.getLeftButton())// 退出
		{
			getActivity().getSupportFragmentManager().popBackStack();
		}

	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UserModel account = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
		MoreServiceItem service = (MoreServiceItem)mServiceGridViewAdapter.getItem(position);
		switch (service.accessAuthority) {
		case 1:
			toPluginActivity(service, account);
			break;
		case 2:
			if (account == null) {
				toLoginActivity();
			} else {
				toPluginActivity(service, account);
			}
			break;
		case 3:
		case 4:
			if (account == null) {
				toLoginActivity();
			}
			else {
				if (account.getmLevel().equalsIgnoreCase("0201") ||
						account.getmLevel().equalsIgnoreCase("02")||
						account.getmLevel().equalsIgnoreCase("0203")||
						account.getmLevel().equalsIgnoreCase("0204")||
						account.getmLevel().equalsIgnoreCase("0205")||
						account.getmLevel().equalsIgnoreCase("03")) {
					toPluginActivity(service, account);
				}
				else {
					//未实名认证
					sDialog = DialogUtil.confirm(getActivity(), "",
					"只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？", "放弃", "立即去",
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							toRealNameFragment();
						}
					}, 
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (sDialog != null) {
								sDialog.dismiss();
							}
						}
					});
				}
			}
			break;
		}
	}
	
	private void toRealNameFragment() {
		// The city setting picks which verification fragment is used. Both variants replace
		// fragment_container and go on the back stack, so Back returns here.
		// commitAllowingStateLoss lets the commit happen even after state is saved, but the change
		// can be lost on restore.
		if (AppConfig.CURRENT_CITY.ordinal() == AppConfig.CITYLIST.GUIYANG.ordinal()) {
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			fragmentTransaction.addToBackStack("GuiYangRealNameFragment");
			fragmentTransaction.replace(ResUtil.getResofR(getActivity()).getId("fragment_container"), new GuiYangRealNameFragment());
			fragmentTransaction.commitAllowingStateLoss();
		}
		else {
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			fragmentTransaction.addToBackStack("RealNameFragment");
			fragmentTransaction.replace(ResUtil.getResofR(getActivity()).getId("fragment_container"), new RealNameFragment());
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
	
	private void toLoginActivity() {
		Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
		getActivity().startActivity(loginIntent);
	}
	
	/**
	 * Two service names skip PluginActivity: one opens an external app by package name, with a
	 * fallback link, and "充值" starts LoadActivity. For "药品快送" the URL becomes url?from=12, plus
	 * &phone=<mobile> when the account has a mobile number.
	 */
	private void toPluginActivity(MoreServiceItem service, UserModel account) {
		String serviceUrl = service.serviceUrl;
		if ("北京交警".equals(service.serviceName)) {
			AppUtil.openApp(getActivity(), "com.zcbl.bjjj_driving", "http://a.app.qq.com/o/simple.jsp?pkgname=com.zcbl.bjjj_driving");
			return;
		}
		else if ("药品快送".equals(service.serviceName)) {
			serviceUrl = serviceUrl + "?from=12";
			if (account != null && !TextUtils.isEmpty(account.getmMobileNum())) {
				serviceUrl = serviceUrl + "&phone=" + account.getmMobileNum();
			}
		}
		else if ("充值".equals(service.serviceName)) {
			Intent loadIntent = new Intent(getActivity(), LoadActivity.class);
			getActivity().startActivity(loadIntent);
			return;
		}
		
		// Every other service opens in PluginActivity, which gets the URL, title, provider details
		// and sharing values as extras.
		Intent intent = new Intent(getActivity(), PluginActivity.class);
		intent.putExtra("url", serviceUrl);
		intent.putExtra("title", service.serviceName);
		intent.putExtra("is_micro_topic", false);
		intent.putExtra("display_top_bar", true);
		intent.putExtra("is_hide_comment", false);
		intent.putExtra("serviceid", service.serviceId);
		intent.putExtra("service_tel", service.serviceTel);
		intent.putExtra("service_provider", service.serviceProvider);
		// Right-hand title button is hidden in the XUZHOU build and shown otherwise.
		if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.XUZHOU) {
			intent.putExtra("is_hide_right", true);
		}
		else {
			intent.putExtra("is_hide_right", false);
		}

		intent.putExtra("shared_tag", true);
		intent.putExtra("shared_url", serviceUrl);
		intent.putExtra("shared_content", service.serviceName);
		intent.putExtra("shared_title", service.serviceName);

		// Only the exact string "1" yields true; null or any other value yields false.
		intent.putExtra("superState", "1".equals(service.superState));//super 业务 是否有菜单栏	
		intent.putExtra("serviceSuperUrl", service.serviceSuperUrl);//super 业务 URL			
		intent.putExtra("serviceSuperImage", service.serviceImage);//super 业务 图标兼分享缩略图
		intent.putExtra("serviceSuperNav", service.serviceSuperNav);//super 业务 菜单栏列表
		intent.putExtra("serviceSuperShareDes", service.serviceSuperShareDes);//super 业务 服务的备注说明							
		// The share image URL is the image server base, then "image/get", then serviceImage
		// appended as is.
		intent.putExtra("shared_image",ServerConfig.PRODUCTION_HTTP_IMG_SERVER+"image/get"+service.serviceImage);
		getActivity().startActivity(intent);
	}

}
