/*
 * Base for channel fragments that show either a pull-to-refresh list of service groups or, when
 * the channel information has type 2, a Cordova web view that loads the channel's h5 URL. findView
 * runs after onCreateView. It builds the title bar and ServiceViewManager, restores the previous
 * group views from two per-city caches that hold parallel lists of style ids and JSON, and then
 * asks ServiceProxy for a fresh layout when the network is up. Network and picker callbacks post
 * to mHandler, which passes groups to ServiceViewManager, updates the title bar, reacts to a city
 * change and opens the tag page. onDestroyView writes the manager's current views back into the
 * caches. The Cordova members (loadConfig, init, cordovaInterface, onActivityResult) share the
 * pending plugin result callback stored on MainActivity.
 */
package com.zalneno.smw.service.module;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.baidu.mobstat.StatService;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.ChannelInformation;
import com.zalneno.smw.model.LikeTagModel;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.ShoppingResponse;
import com.zalneno.smw.proxy.PointProxy;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.serveragent.CTHttpClient;
import com.zalneno.smw.serveragent.CTHttpDownloader;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.activity.SplashActivity;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.fragment.CityListFragment;
import com.zalneno.smw.ui.fragment.GuiZhouFragment;
import com.zalneno.smw.ui.fragment.MyVoiceFragment;
import com.zalneno.smw.ui.fragment.MyselfFragment;
import com.zalneno.smw.ui.fragment.PushListFragment;
import com.zalneno.smw.ui.fragment.SearchFragment;
import com.zalneno.smw.ui.fragment.SetLikeTagFragment;
import com.zalneno.smw.ui.fragment.SettingFragment;
import com.zalneno.smw.ui.widget.CircleView;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.ui.widget.TitleView;
import com.zalneno.smw.utils.CacheHelper;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.ThreadsPool;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.z012.xuzhou.sc.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.Whitelist;
import org.json.JSONObject;

public abstract class AbsServiceFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Indexed by service view style id, this gives the class that Gson builds a cached entry into
	 * when findView restores it. Slot 0 and slots 52–58 and 60 are null, so cached entries with
	 * those ids are dropped. An id of 64 or more, or a negative id, throws
	 * ArrayIndexOutOfBoundsException in findView.
	 */
	private static final Class<? extends CachedGroupView.ServiceViewStyle>[] VIEW_TYPE_CLASSES;

	/**
	 * Gson type for both caches, each of which stores a JSON array of strings.
	 */
	public static final Type TYPE_LIST_STRING = new TypeToken<List<String>>() {
	}.getType();
	/**
	 * Given to Cordova plugins through cordovaInterface.getThreadPool and shut down in onDestroy.
	 */
	private ExecutorService threadPool = Executors.newCachedThreadPool();

	/**
	 * While this is false, every onCreateView inflates a new root and every findView repeats the
	 * full setup. When true, the first root is kept and only detached from its old container.
	 */
	static final boolean CAHCE_VIEW = false /* true: view会被缓存，不会销毁 */;
	/**
	 * Read from the "KeepRunning" config preference in loadUrl and passed to the web view's pause
	 * and resume. It is cleared while a plugin waits for an activity result and restored in
	 * onResume.
	 */
	protected boolean keepRunning = true;

	/**
	 * What values handled by mHandler. sendServiceLayout picks 1 or 2 from its success flag.
	 */
	private static final int GET_MAIN_LAYOUT_SUCESS = 1;
	private static final int GET_MAIN_LAYOUT_FAIL = 2;
	private static final int REQUEST_DONE = 3;
	private static final int UPDATE_INFORMATION = 4;

	/**
	 * Lifecycle markers for the web view. Only STARTING and RUNNING are assigned in this class.
	 */
	private static int ACTIVITY_STARTING = 0;
	private static int ACTIVITY_RUNNING = 1;
	private static int ACTIVITY_EXITING = 2;
	/**
	 * Stays STARTING until the first onResume, which moves it to RUNNING without resuming the web
	 * view.
	 */
	private int activityState = ACTIVITY_STARTING;

	protected LinearLayout refresh_content;
	protected LinearLayout web_content;
	protected LinearLayout pageLoading;
	protected TitleView titleView;
	protected PullToRefreshScrollView mRefreshScrollView;
	protected ServiceViewManager serviewManager;
	protected View no_more_data_panel;
	protected CircleView mCircleView;
	protected String mCityCode;
	/**
	 * Created in findView with a key that includes mCityCode, so each city keeps its own layout
	 * cache. It holds the JSON list of style ids written by onDestroyView.
	 */
	private CacheHelper group_layouts_cache;
	/**
	 * Parallel to group_layouts_cache: entry i is the JSON of the view whose style id is entry i
	 * there.
	 */
	private CacheHelper group_data_cache;
	protected final Gson gson = new Gson();
	/**
	 * Channel configuration. It may be set by update() before any view exists; type 2 switches the
	 * page to web mode, and the show flags drive the title bar buttons.
	 */
	protected ChannelInformation information;

	static {
		// 64 slots, so valid style ids run from 0 to 63.
		VIEW_TYPE_CLASSES = new Class[64];
		VIEW_TYPE_CLASSES[0] = null; // 占位
		VIEW_TYPE_CLASSES[1] = QueryServiceGroupResponse.GroupResponse.class; // 苹果样式(样式：1)
		VIEW_TYPE_CLASSES[2] = QueryServiceGroupResponse.GroupResponse.class; // badiu样式(样式：2)
		VIEW_TYPE_CLASSES[3] = QueryServiceGroupResponse.GroupResponse.class; // param样式(样式：3)，样式与2一致
		VIEW_TYPE_CLASSES[4] = QueryServiceGroupResponse.GroupResponse.class; // 能源样式(样式：4)
		VIEW_TYPE_CLASSES[5] = ShoppingResponse.class; // 购物样式(样式：5)
		VIEW_TYPE_CLASSES[6] = QueryServiceGroupResponse.GroupResponse.class; // 飞常准变化样式(样式：6)
		VIEW_TYPE_CLASSES[7] = QueryServiceGroupResponse.GroupResponse.class; // 办税六宫格横向滚动(样式：7)

		VIEW_TYPE_CLASSES[8] = WeatherNotificationView.Params.class; // 微信气象预警(样式：8)
		VIEW_TYPE_CLASSES[9] = WeatherNotificationView.Params.class; // 微信气象预警（白云区）(样式：9)
		VIEW_TYPE_CLASSES[10] = ServicePaymentView.Params.class; // 支付消息通知（10）.
		VIEW_TYPE_CLASSES[11] = ServiceActiveView.Params.class; // 热点推荐
		VIEW_TYPE_CLASSES[12] = ServiceActiveView.Params.class; // 热点
		VIEW_TYPE_CLASSES[13] = ServiceActiveView.Params.class; // 预约中断
		VIEW_TYPE_CLASSES[14] = ServiceActiveView.Params.class; // 参与与线索提交样式(样式：14)

		VIEW_TYPE_CLASSES[15] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[16] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[17] = ServiceWeatherView.Params.class;

		VIEW_TYPE_CLASSES[18] = QueryServiceGroupResponse.GroupResponse.class; // 白云区：微信提示应用通知(样式：18)
		VIEW_TYPE_CLASSES[19] = ServiceNotificationGroupView.Params.class; // 白云区：微信租屋(样式：19)

		VIEW_TYPE_CLASSES[20] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[21] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[22] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[23] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[24] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[25] = QueryServiceGroupResponse.GroupResponse.class; // 为办事创建
		VIEW_TYPE_CLASSES[26] = QueryServiceGroupResponse.GroupResponse.class; // 利剑纠“四风”
		VIEW_TYPE_CLASSES[27] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[28] = QueryServiceGroupResponse.GroupResponse.class; // 奖启信用
		VIEW_TYPE_CLASSES[29] = QueryServiceGroupResponse.GroupResponse.class; // 找法
		VIEW_TYPE_CLASSES[30] = QueryServiceGroupResponse.GroupResponse.class;

		VIEW_TYPE_CLASSES[31] = ServiceUGCRankView.Params.class; // UGC排行榜(样式：31)
		VIEW_TYPE_CLASSES[32] = ServiceUGCListView.Params.class; // UGC列表(样式：32)

		VIEW_TYPE_CLASSES[33] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[34] = QueryServiceGroupResponse.GroupResponse.class;

		VIEW_TYPE_CLASSES[35] = ServiceNewWeatherView.Params.class; // 小程序天气软件包(样式：35)
		VIEW_TYPE_CLASSES[36] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[37] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[38] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[39] = QueryServiceGroupResponse.GroupResponse.class; // 公务员医保个人账户信息查询

		VIEW_TYPE_CLASSES[40] = QueryServiceGroupResponse.GroupResponse.class;
		VIEW_TYPE_CLASSES[41] = QueryServiceGroupResponse.GroupResponse.class;

		VIEW_TYPE_CLASSES[42] = ServiceWeatherHoritView.Params.class; // 贵州天气，今天和明天横向滚动

		VIEW_TYPE_CLASSES[43] = ServiceGuiZhouWeatherView.Params.class;
		VIEW_TYPE_CLASSES[44] = QueryServiceGroupResponse.GroupResponse.class; // 财政拨款资金变动
		VIEW_TYPE_CLASSES[45] = QueryServiceGroupResponse.GroupResponse.class; // 事业单位养老金查询

		VIEW_TYPE_CLASSES[46] = QueryServiceGroupResponse.GroupResponse.class; // 代缴金查询

		VIEW_TYPE_CLASSES[47] = QueryServiceGroupResponse.GroupResponse.class; // 待遇待遇信息
		VIEW_TYPE_CLASSES[48] = QueryServiceGroupResponse.GroupResponse.class; // 返岗证
		VIEW_TYPE_CLASSES[49] = QueryServiceGroupResponse.GroupResponse.class; // 社会化发放人寿保险
		VIEW_TYPE_CLASSES[50] = QueryServiceGroupResponse.GroupResponse.class; // 一体机开卡、激活
		VIEW_TYPE_CLASSES[51] = QueryServiceGroupResponse.GroupResponse.class; // 一体机招商导航

		VIEW_TYPE_CLASSES[59] = QueryServiceGroupResponse.GroupResponse.class; // 贵阳一体机开卡、绑卡、激活
		VIEW_TYPE_CLASSES[61] = QueryServiceGroupResponse.GroupResponse.class; // 一卡通解锁
		VIEW_TYPE_CLASSES[62] = QueryServiceGroupResponse.GroupResponse.class; // 一卡通过账户查询
		VIEW_TYPE_CLASSES[63] = QueryServiceGroupResponse.GroupResponse.class; // 一卡通账户冻结解冻
	}

	/**
	 * Set at the end of the first full findView. It only matters when CAHCE_VIEW is true.
	 */
	boolean loaded;
	View root;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("fragmentLifecycle", "onCreateView");
		// Must be read here, before findView builds the cache keys from it.
		mCityCode = SpUtils.getStringToSp(mContext, "selected_city_code");
		if (!CAHCE_VIEW || !loaded) {
			root = inflater.inflate(R.layout.fragment_abs_mainpager_main, container, false);
		} else {
			// A view can have only one parent, so the reused root is detached before it is
			// returned for a new container.
			ViewParent viewParent = root.getParent();
			((ViewGroup) viewParent).removeView(root);
		}
		return root;
	}

	@Override
	protected final void findView() {
		if (!CAHCE_VIEW || !loaded) {
			View root = getView();
			mRefreshScrollView = (PullToRefreshScrollView) root
					.findViewById(ResUtil.getResofR(mContext).getId("pull_refresh_question_list"));
			refresh_content = (LinearLayout) root
					.findViewById(ResUtil.getResofR(mContext).getId("ll_content"));
			web_content = (LinearLayout) root.findViewById(ResUtil.getResofR(mContext).getId("web_content"));
			// The manager builds the group views into refresh_content and tracks whether its
			// current round of requests is done.
			serviewManager = new ServiceViewManager(this, refresh_content, getFrom());
			mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
					// A pull starts a new request only when online and when no earlier round is
					// still running. Otherwise the spinner is stopped at once, because nothing
					// else would stop it.
					if (isNetwrokAvaiable() && serviewManager.isRequestDone()) {
						requestServiceLayout();
					} else {
						mRefreshScrollView.onRefreshComplete();
					}

				}
			});
			no_more_data_panel = root.findViewById(R.id.no_more_data_panel);
			pageLoading = (LinearLayout) root.findViewById(ResUtil.getResofR(mContext).getId("whole_page_loading"));
			FrameLayout.LayoutParams layoutParams  = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			// A spinner shown inside the whole-page loading overlay; setState starts it and
			// cancelLoading stops it.
			mCircleView = new CircleView(mContext,ResUtil.getResofR(mContext).getDrawable(AppConfig.localrefresh));
			mCircleView.setLayoutParams(layoutParams);
			pageLoading.addView(mCircleView);
			initTitleViews();
			initViews();
			// Key example: getCacheKey() "K" and city "C1" give "K_GROUP_LAYOUT_NEW_C1" and
			// "K_GROUP_DATA_NEW_C1".
			group_layouts_cache = new CacheHelper(mContext, getGroupLayoutKey());
			group_data_cache = new CacheHelper(mContext, getGroupDataKey());
			loaded = true;
		}

		// Web mode never reads the group caches: it loads the page, hides the list and drops the
		// overlay.
		if (null != information && 2 == information.type) {
			loadUrl(information.h5Url);
			mRefreshScrollView.setVisibility(View.INVISIBLE);
			web_content.setVisibility(View.VISIBLE);
			cancelLoading();
		} else {
			final boolean isConected = isNetwrokAvaiable();
			String cache = group_layouts_cache.getValue();
			// With no cached layout there is nothing to show yet, so the overlay or the no-network
			// panel is shown until the request answers.
			if (0 == cache.length()) {
				if (isConected) {
					setState(STATE_LOADING);
				} else {
					setState(STATE_NO_NET);
				}
			} else {
				String datacache = group_data_cache.getValue();
				// Both parse into List<String>. layoutTypes[i] is a style id as text and
				// groupDatas[i] is the JSON of that view's data.
				List<String> layoutTypes = gson.fromJson(cache, TYPE_LIST_STRING);
				List<String> groupDatas = gson.fromJson(datacache, TYPE_LIST_STRING);
				Log.d(getClass().getSimpleName(), "Layout Caches: " + cache);
				Log.d(getClass().getSimpleName(), "Data Caches: " + datacache);
				List<CachedGroupView.ServiceViewStyle> viewList = new ArrayList<CachedGroupView.ServiceViewStyle>();
				// The lists only count as usable when both parse and have equal lengths. Anything
				// else is treated as a bad cache and yields an empty view list.
				if (null != layoutTypes && null != groupDatas && layoutTypes.size() == groupDatas.size()) {
					for (int i = 0; i < layoutTypes.size(); i++) {
						// Example: layoutTypes ["5","8"] gives ShoppingResponse for entry 0 and
						// WeatherNotificationView.Params for entry 1. Text that is not a number
						// throws NumberFormatException, which is not caught here.
						int viewTypId = Integer.parseInt(layoutTypes.get(i));
						Class<? extends CachedGroupView.ServiceViewStyle> clazz = VIEW_TYPE_CLASSES[viewTypId];
						if (null != clazz) {
							CachedGroupView.ServiceViewStyle style = null;
							try {
								// A malformed entry is skipped alone; the entries before and after
								// it are still restored.
								style = gson.fromJson(groupDatas.get(i), clazz);
							} catch (JsonSyntaxException e) {

							}
							if (null != style) {
								viewList.add(style);
							}
						}
					}
					// NORMAL is set even when every entry was skipped and viewList is empty.
					setState(STATE_NORMAL);
				} else {
					Log.e(getClass().getSimpleName(), "Bad cache data!");
					if (isConected) {
						setState(STATE_LOADING);
					} else {
						setState(STATE_NO_NET);
					}
				}
				// Runs in both branches; after a bad cache it receives an empty list.
				serviewManager.createViewByCache(viewList);
			}

			// Fresh data is requested whenever online, even after cached views were shown, and the
			// answer replaces them through mHandler.
			if (isConected) {
				requestServiceLayout();
			}
		}
	}

	/**
	 * Init the first header view.
	 */
	private void initTitleViews() {
		// TitleView wraps the fragment's root view, so this must run after getView() is available.
		titleView = new TitleView(getView());
		if (this instanceof GuiZhouFragment) {
			showBackBtn();
		}
		if (information != null) {
			titleView.setTitlebarVisible(information.showNavigation ? View.VISIBLE : View.GONE);
			// Pull-to-refresh is limited to pulling from the top only when channel information is
			// present.
			mRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			titleView.setTitleText(information.tabTitle);
		}
		titleView.setTitleTextColor(Color.WHITE);
		titleView.getLeftButton().setVisibility(View.INVISIBLE);
		// The bar colour depends on the city the app is built for.
		if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.BEIJINGNET){
			titleView.setBackgroundColor(Color.parseColor("#3F87D3"));
		}else{
			titleView.setBackgroundColor(Color.parseColor("#2d92f5"));
		}
		String current_name = SpUtils.getStringToSp(getActivity(), "selected_city_name");
		titleView.getCityTextView().setText(current_name);
		// The city picker panel stays only for the DEFAULT city build, and it is hidden for
		// MyVoiceFragment too.
		if (AppConfig.CURRENT_CITY != AppConfig.CITYLIST.DEFAULT) {
			titleView.showCityPanel(View.GONE);
		}

		if (this.getClass() == MyVoiceFragment.class) {
			titleView.showCityPanel(View.GONE);
		}

		// These listeners and those of the four right-hand buttons all go to onClick, which
		// dispatches on the view id.
		titleView.getCityTextView().setOnClickListener(this);
		titleView.getSelectCityBtn().setOnClickListener(this);
		NumButton button1 = titleView.getRightButton();
		NumButton button2 = titleView.getRightButton2();
		ImageView button3 = titleView.getRightButton3();
		NumButton button4 = titleView.getRightButton4();
		button1.setText(null);
		int searchIcon = getSearchIcon();
		int myMessageIcon = getMyMessageIcon();
		int evalationIcon = getEvalationIcon();
		int settingIcon = getSettingIcon();
		button1.setCompoundDrawablesWithIntrinsicBounds(0, 0, settingIcon, 0);
		button1.setOnClickListener(this);
		button2.setText(null);
		button2.setCompoundDrawablesWithIntrinsicBounds(myMessageIcon, 0, 0, 0);
		button2.setOnClickListener(this);
		button3.setImageResource(evalationIcon);
		button3.setOnClickListener(this);
		button4.setText(null);
		button4.setCompoundDrawablesWithIntrinsicBounds(searchIcon, 0, 0, 0);
		button4.setOnClickListener(this);

		// The settings button appears only on MyselfFragment. The other buttons follow the channel
		// flags and are hidden when there is no information.
		showSetting(this instanceof MyselfFragment);
		if (information != null) {
			showMore(information.showMore);
			showEvalation(information.showEvaluation);
			showSearch(information.showSearch);
		} else {
			showMore(false);
			showEvalation(false);
			showSearch(false);
		}

	}

	/**
	 * Overridable icon getters; each resolves a drawable id by resource name through ResUtil.
	 */
	protected int getSearchIcon() {
		return ResUtil.getResofR(mContext).getDrawable("search_icon_wwhite");
	}

	protected int getEvalationIcon() {
		return ResUtil.getResofR(mContext).getDrawable("search_evalation_icon");
	}

	protected int getMoreServiceIcon() {
		return ResUtil.getResofR(mContext).getDrawable("search_more_service");
	}

	protected int getMyMessageIcon() {
		return ResUtil.getResofR(mContext).getDrawable("icon_my_message");
	}

	protected int getSettingIcon() {
		return ResUtil.getResofR(mContext).getDrawable("icon_setting");
	}

	public TitleView getTitleView() {
		return titleView;
	}

	/**
	 * Does nothing until both titleView and information exist. When information.search is 1, a
	 * search panel replaces both the title and the compact search button; any other value shows
	 * the compact button beside the title.
	 */
	public void showSearch(boolean show) {
		if (titleView != null && information != null) {
			if (show) {
				// searchDes only replaces the hint when it is non-empty; otherwise the layout's
				// own hint stays.
				if (information.search == 1) {
					titleView.getSearchPanel().setVisibility(View.VISIBLE);
					if (information.searchDes != null && !information.searchDes.isEmpty()) {
						titleView.getSearchHint().setText(information.searchDes);
					}
					titleView.getRightButton4().setVisibility(View.GONE);
					titleView.getSearchPanel().setOnClickListener(this);
					titleView.getTitle().setVisibility(View.GONE);
				} else {
					titleView.getSearchPanel().setVisibility(View.GONE);
					titleView.getRightButton4().setVisibility(View.VISIBLE);
					titleView.getTitle().setVisibility(View.VISIBLE);
				}
			} else {
				titleView.getSearchPanel().setVisibility(View.GONE);
				titleView.getRightButton4().setVisibility(View.GONE);
				titleView.getTitle().setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Toggles the message button, which onClick sends to the push list or to login.
	 */
	public void showMore(boolean show) {
		if (titleView != null) {
			titleView.getRightButton2().setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * The back button pops this fragment; it is shown by initTitleViews only for GuiZhouFragment.
	 */
	public void showBackBtn() {
		if (titleView != null) {
			NumButton back = titleView.getLeftBackButton();
			if (back.getVisibility() != View.VISIBLE) {
				back.setVisibility(View.VISIBLE);
			}
			back.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popBack();
				}
			});
		}
	}

	/**
	 * Visibility follows the flag. The icon is loaded from the image server only when
	 * evaluationImg is non-empty, with search_evalation_icon as the fallback.
	 */
	public void showEvalation(boolean show) {
		if (titleView != null) {
			titleView.getRightButton3().setVisibility(show ? View.VISIBLE : View.GONE);
			if (information != null && information.evaluationImg != null && !information.evaluationImg.isEmpty()) {
				showTopIcon(titleView.getRightButton3(), information.evaluationImg, "search_evalation_icon");
			}
		}
	}

	/**
	 * Toggles the settings button, which onClick opens as SettingFragment.
	 */
	public void showSetting(boolean show) {
		if (titleView != null) {
			titleView.getRightButton().setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Ids are resolved by resource name through ResUtil on each click and compared one by one; the
	 * first match wins.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getResofR(mContext).getId("btn_update_city") || v.getId() == ResUtil.getResofR(mContext).getId("city_textView")
				|| v.getId() == ResUtil.getResofR(mContext).getId("select_city_btn")) {
			toCityListFragment();
		} else if (v.getId() == ResUtil.getResofR(mContext).getId("btn_topright")) {
			pushFragment(new SettingFragment(null));
		} else if (v.getId() == ResUtil.getResofR(mContext).getId("btn_topright2")) {
			// The message list needs a logged-in user; without a user model the click opens
			// LoginActivity instead.
			if (UserModelHolder.getInstance().getUserModel() == null) {
				toLoginActivity();
			} else {
				pushFragment(new PushListFragment(this));
				((MainActivity) getActivity()).getYouMengInstance().setYouMentShiJianTongJi(getContext(),"我的消息");
			}
		} else if (v.getId() == ResUtil.getResofR(mContext).getId("btn_topright3")) {
			// Does nothing unless the channel supplies a non-empty evaluation URL.
			if (information != null && information.evaluationUrl != null && !information.evaluationUrl.isEmpty()) {
				toPluginActivity(information.evaluationUrl);
			}
		} else if (v.getId() == ResUtil.getResofR(mContext).getId("btn_topright4") || v.getId() == ResUtil.getResofR(mContext).getId("start_search_panel")) {
			// Same steps as toSearchFragment(): the container content is replaced and the
			// transaction is added to the back stack, so back returns here.
			SearchFragment fragment = new SearchFragment();
	        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
	        fragmentTransaction.addToBackStack("MoreServieFragment");
	        fragmentTransaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), fragment);
	        fragmentTransaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Opens the URL in PluginActivity with a top bar, and with the right, collect, comment and
	 * share extras turned off.
	 */
	private void toPluginActivity(String url) {
		if (mContext == null) {
			return;
		}
		Intent intent = new Intent(mContext, PluginActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("is_micro_topic", false);
		intent.putExtra("display_top_bar", true);
		intent.putExtra("is_hide_right", true);
		intent.putExtra("is_hide_collect", true);
		intent.putExtra("is_hide_comment", true);
		intent.putExtra("shared_tag", false);
		mContext.startActivity(intent);
	}

	/**
	 * Launched without a result, so nothing returns to this fragment after login.
	 */
	private void toLoginActivity() {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		getActivity().startActivity(intent);
	}

	/**
	 * The picker is given mHandler; the STARTMAIN case there pops the picker and runs
	 * handleCityChanged.
	 */
	public void toCityListFragment() {
		CityListFragment fm = new CityListFragment();

		// This handler is what lets the city picker report back to this fragment.
		fm.setHandler(mHandler);

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack("CityListFragment");
        fragmentTransaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), fm);
        fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Stops image loading and network work, clears the stored values tied to the old city,
	 * re-requests points, updates the title, tells MainActivity, reloads the page and finally
	 * checks interest tags.
	 */
	private void handleCityChanged() {
		Log.e("Picker", "SplashActivity.STARTMAIN called!");
		// Pending work is aborted before refreshAllRequest starts new requests, so the new
		// requests are not among those aborted.
		ImageLoader.getInstance().stop();
		clearNetWorkTask();
		SharedPreferences readSharedPreferences = getActivity().getSharedPreferences("VOICE_INFORMATION_SP_KEY", 0);
		SharedPreferences.Editor edit = readSharedPreferences.edit();
		edit.remove("VOICE_INFORMATION_CAROUSEL_KEY");
		edit.remove("VOICE_INFORMATION_ECOMMEND_KEY");
		edit.remove("VOICE_INFORMATION_PLAIN_KEY");
		edit.remove("CURRENT_VEHICLE_LIMIT");
		edit.remove("_WEATHER_DATA_TIME_");
		edit.commit();
		SpUtils.remove(getActivity(), "five_day_weather_datetime");
		SpUtils.remove(getActivity(), "five_day_weather_data");
		SpUtils.remove(getActivity(), "current_user_points");// 积分

		// 当前登陆用户的积分重新请求
		String current_access_ticket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
		// Points are re-requested only for a non-empty ticket, with a null callback, so the result
		// is not handled here.
		if (!current_access_ticket.isEmpty()) {
			String site_id = SpUtils.getStringToSp(getActivity(), "selected_city_code");
			PointProxy.getInstance(getActivity()).getPointBySiteid(site_id, current_access_ticket, null);
		}

		// Stored carousel, service list, menu and weather values are removed so that pages rebuild
		// them for the new city.
		SpUtils.remove(getActivity(), "govern_carousel_list_key");// 首页广告图数据缓存
		SpUtils.remove(getActivity(), "govern_service_list_key");// 首页图标样式数据缓存
		SpUtils.remove(getActivity(), "life_carousel_list_key");// 首页广告图数据缓存
		SpUtils.remove(getActivity(), "life_service_list_key");// 首页图标样式数据缓存
		SpUtils.remove(getActivity(), "payment_carousel_list_key");// 首页广告图数据缓存
		SpUtils.remove(getActivity(), "payment_service_list_key");// 首页图标样式数据缓存

		SpUtils.remove(getActivity(), "question_list_cache_data");// 切换城市，清空问答缓存

		SpUtils.remove(getActivity(), "home_ad_pic_url");//启动广告图
		SpUtils.remove(getActivity(), "last_head_datetime");
		SpUtils.remove(getActivity(), "sp_channel_name_new");// 菜单
		SpUtils.remove(getActivity(), "govern_more_service_list_key");
		SpUtils.remove(getActivity(), "life_more_service_list_key");
		SpUtils.remove(getActivity(), "StrengthView_m01");
		SpUtils.remove(getActivity(), "StrengthView_m02");
		SpUtils.remove(getActivity(), "StrengthView_m03");
		SpUtils.remove(getActivity(), "StrengthView_m04");

		SpUtils.remove(getActivity(), "CURRENT_WEATHER");
		SpUtils.remove(getActivity(), "CURRENT_WEATHER_ICON");
		SpUtils.remove(getActivity(), "CURRENT_TEMPERATURE");

		// 更新城市名称
		if (getActivity() != null) {
			// The name is read again from selected_city_name, which now holds the city chosen in
			// the picker.
			if (titleView.getCityTextView() != null) {
				titleView.getCityTextView().setText(SpUtils.getStringToSp(getActivity(), "selected_city_name"));
			}

			((MainActivity) getActivity()).changeNewCity();
		}

		// Uses getCityCode() for the request; mCityCode is only refreshed afterwards inside
		// refreshAllRequest.
		refreshAllRequest();
		// 切换城市后，未打开过兴趣标签页时检查是否需要选择兴趣标签
		String cityCode = SpUtils.getStringToSp(getActivity(), "selected_city_code");

		// The tag check runs once per city: for city code X the flag key is
		// "opened_set_tag_pageX", and it defaults to false.
		if (!SpUtils.getBooleanToSp(getActivity(), "opened_set_tag_page" + cityCode, false)) {
			getSelectedTags();
		}
	}

	/**
	 * Loads a remote icon into titleItem. The deffault drawable name is used while loading, for an
	 * empty URI and on failure. Images are cached in memory and on disk, and RGB_565 uses two
	 * bytes per pixel.
	 */
	public void showTopIcon(ImageView titleItem, String icon, String deffault) {
		if (mContext == null) {
			return;
		}
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

		DisplayImageOptions options = builder.showImageOnLoading(ResUtil.getResofR(mContext).getDrawable(deffault))
		.showImageForEmptyUri(ResUtil.getResofR(mContext).getDrawable(deffault))
		.showImageOnFail(ResUtil.getResofR(mContext).getDrawable(deffault))
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// No separator is added: an icon of "/a.png" gives the server base followed by
		// "image/get/a.png".
		String url = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + icon;

		ImageLoader.getInstance().displayImage(url, titleItem, options);
	}

	/**
	 * Without a device id, on a failed request, or on an empty tag list, it posts TO_SET_TAG_PAGE.
	 * A non-empty result is saved as the selected tag cache instead.
	 */
	private void getSelectedTags() {
		String cityCode = SpUtils.getStringToSp(getActivity(), "selected_city_code");
		String deviceID = CommonUtil.getDeviceID(getActivity());
		if (!deviceID.isEmpty()) {
			ServiceProxy.getInstance(getActivity()).getUserTags(deviceID, cityCode, new ServiceProxy.ServiceCallback() {
				@Override
				public void onSuccess(String result) {
					List<LikeTagModel> likeTagModels = new ArrayList<LikeTagModel>();
					Gson gson = new Gson();
					Type collectionType = new TypeToken<List<LikeTagModel>>() {
					}.getType();
					likeTagModels = gson.fromJson(result, collectionType);
					// An empty JSON array gives size 0 and so opens the tag page.
					if (likeTagModels.size() == 0) {
						// 打开兴趣标签选择页
						mHandler.obtainMessage(SplashActivity.TO_SET_TAG_PAGE).sendToTarget();
					} else {

						SetLikeTagFragment.saveSelectedCacheList(getActivity(), result);
					}
				}

				@Override
				public void onFailed(int statusCode) {
					// The page is opened through mHandler rather than pushed directly from the
					// callback.
					mHandler.obtainMessage(SplashActivity.TO_SET_TAG_PAGE).sendToTarget();
				}

			});
		} else {
			mHandler.obtainMessage(SplashActivity.TO_SET_TAG_PAGE).sendToTarget();
		}
	}

	/**
	 * Skipped when the fragment has no context.
	 */
	private void toSetTagPage() {
		if (mContext != null) {
			SetLikeTagFragment fragment = new SetLikeTagFragment();
			pushFragment(fragment);
		}
	}

	/**
	 * Web mode just reloads the page. List mode shows the overlay and requests a new layout, then
	 * updates mCityCode from storage.
	 */
	private void refreshAllRequest() {
		if (null != information && 2 == information.type) {
			loadUrl(information.h5Url);
			mRefreshScrollView.setVisibility(View.INVISIBLE);
			web_content.setVisibility(View.VISIBLE);
			cancelLoading();
		} else {
			setState(STATE_LOADING);
			requestServiceLayout();
			mCityCode = SpUtils.getStringToSp(mContext, "selected_city_code");
		}
	}

	/**
	 * Cancellation runs on the calling thread and is finished when this method returns, so it
	 * cannot cancel the requests started after it.
	 */
	private void clearNetWorkTask() {
		new Runnable() {
			@Override
			public void run() {
				ThreadsPool.getInstanse().cancelAllNotScheduledTasks();
				CTHttpDownloader.getInstance().abortAllRequests();
				CTHttpClient.getInstance().abortAllRequests();
			}
		}.run();
	}

	/**
	 * Every result from network callbacks, the city picker and update() arrives here, so view
	 * changes happen on this handler's thread.
	 */
	private final Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// In web mode a layout answer only reloads the page; the groups are ignored.
				case GET_MAIN_LAYOUT_SUCESS:
					if (null != information && 2 == information.type) {
						loadUrl(information.h5Url);
						mRefreshScrollView.setVisibility(View.INVISIBLE);
						web_content.setVisibility(View.VISIBLE);
						cancelLoading();
					} else {
						List<QueryServiceGroupResponse.GroupResponse> groupResponses = (List<QueryServiceGroupResponse.GroupResponse>) msg.obj;
						// A null list stops the spinner and the overlay and keeps the current
						// views.
						if (null == groupResponses) {
							mRefreshScrollView.onRefreshComplete();
							web_content.setVisibility(View.INVISIBLE);
							cancelLoading();
						} else {
							web_content.setVisibility(View.INVISIBLE);
							// The overlay stays up on this path until REQUEST_DONE, posted by
							// sendRequestDone, ends it.
							serviewManager.makeAllRequestByLayout(groupResponses);
						}
					}
					break;

				case GET_MAIN_LAYOUT_FAIL:
					mRefreshScrollView.onRefreshComplete();
					cancelLoading();
					break;

				case REQUEST_DONE:
					mRefreshScrollView.onRefreshComplete();
					cancelLoading();
					break;

				// The title bar is refreshed when it already exists. Otherwise the information is
				// only stored, and initTitleViews uses it later.
				case UPDATE_INFORMATION:
					ChannelInformation information = (ChannelInformation) msg.obj;
					if (titleView != null) {
						AbsServiceFragment.this.information = information;
						boolean isMyselfFragment = AbsServiceFragment.this instanceof MyselfFragment;
						titleView.setTitleText(information.tabTitle);
						showSetting(isMyselfFragment);
						showMore(information.showMore);
						showEvalation(information.showEvaluation);
						showSearch(information.showSearch);
					} else {
						AbsServiceFragment.this.information = information;
					}
					break;
				// City change: the picker is popped first, then the data for the old city is
				// cleared and reloaded.
				case SplashActivity.STARTMAIN: // 城市已切换
					
					popBack();
					handleCityChanged();
					break;
				case SplashActivity.TO_SET_TAG_PAGE: // 打开兴趣标签选择页
					toSetTagPage();
					break;
				default:
					break;
			}
		};
	};

	/**
	 * 通知频道样式更新
	 * 
	 * @param infomation
	 */
	public void update(ChannelInformation infomation) {
		// With no activity attached the value is stored directly; otherwise it goes through
		// mHandler so that the title bar is updated too.
		if (getActivity() != null) {
			mHandler.obtainMessage(UPDATE_INFORMATION, infomation).sendToTarget();
		} else {
			information = infomation;
		}
	}

	/**
	 * Saves the manager's current views as parallel lists, which findView reads back by index.
	 * Example: two views of styles 1 and 17 give layouts ["1","17"] and data [json of view 1, json
	 * of view 17]. The web view is then paused unless the fragment is exiting or has no web view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Each style object supplies its own id and is serialised whole by Gson, so it must be a
		// class listed in VIEW_TYPE_CLASSES at that id to be restored.
		List<CachedGroupView.ServiceViewStyle> views = serviewManager.getViewData();
		List<String> viewTypes = new ArrayList<String>(views.size());
		List<String> viewDatas = new ArrayList<String>(views.size());
		for (CachedGroupView.ServiceViewStyle style : views) {
			viewTypes.add(Integer.toString(style.getServiceViewStyle()));
			viewDatas.add(gson.toJson(style));
		}
		// This overwrites any raw response that handleServiceList put into the layout cache, so
		// only the id list is saved.
		group_layouts_cache.setValue(gson.toJson(viewTypes));
		group_layouts_cache.save();
		group_data_cache.setValue(gson.toJson(viewDatas));
		group_data_cache.save();
		if (activityState == ACTIVITY_EXITING) {
			return;
		}
		if (appView == null) {
			return;
		}

		appView.handlePause(keepRunning);
	}

	protected boolean activityResultKeepRunning;

	protected int activityResultRequestCode;

	/**
	 * Starts page statistics and resumes the manager. The first resume only marks the fragment
	 * RUNNING; later ones refocus the window and resume the web view.
	 */
	@Override
	public void onResume() {
		super.onResume();
		setBaiDuTongJi("kaishi");
		if (null != serviewManager) {
			serviewManager.onResume();
		}

		// The first resume comes right after creation, when the web view has nothing to resume.
		if (activityState == ACTIVITY_STARTING) {
			activityState = ACTIVITY_RUNNING;
			return;
		}

		if (appView == null) {
			return;
		}
		getActivity().getWindow().getDecorView().requestFocus();
		appView.handleResume(keepRunning, activityResultKeepRunning);
		// Example: keepRunning true, then a plugin starts an activity, so
		// activityResultKeepRunning becomes true and keepRunning false. Here keepRunning is set
		// back to true and the saved flag is cleared.
		if (!keepRunning || activityResultKeepRunning) {
			// Restore multitasking state
			if (activityResultKeepRunning) {
				keepRunning = activityResultKeepRunning;
				activityResultKeepRunning = false;
			}
		}
	}

	/**
	 * The page label is "APP_频道_" plus tabTitle; nothing is recorded without a non-empty title.
	 * The start comes from onResume and the end from onPause.
	 */
	private void setBaiDuTongJi(String lifeCycle) {
		if (information != null && information.tabTitle != null && !information.tabTitle.isEmpty()) {
            switch (lifeCycle){
                case "kaishi":
                    StatService.onPageStart(getActivity(), "APP_频道_" + information.tabTitle);
                    break;
                case "jieshu":
                    StatService.onPageEnd(getActivity(), "APP_频道_"+information.tabTitle);
                    break;
            }
        }
	}

	/**
	 * Ends page statistics and pauses the manager's views.
	 */
	@Override
	public void onPause() {
		super.onPause();
		setBaiDuTongJi("jieshu");
		if (null != serviewManager) {
			serviewManager.onPause();
		}
	}

	/**
	 * The manager gets the result first. It then goes to the plugin stored on MainActivity, or, if
	 * none is stored, to the plugin named by initCallbackClass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (null != serviewManager) {
			serviewManager.onActivityResult(requestCode, resultCode, intent);
		}

		CordovaPlugin callback = ((MainActivity) mContext).activityResultCallback;
		// Falls back to initCallbackClass only when no callback object is held.
		if (callback == null && ((MainActivity) mContext).initCallbackClass != null) {
			// The application was restarted, but had defined an initial callback
			// before being shut down.
			LOG.w(getClass().getName(), "The application was restarted, but had defined an initial callback " + "before being shut down.");
			callback = appView.pluginManager.getPlugin(((MainActivity) mContext).initCallbackClass);
		}
		((MainActivity) mContext).initCallbackClass = null;
		((MainActivity) mContext).activityResultCallback = null;

		// Both MainActivity fields were cleared above, so a result reaches a plugin at most once.
		if (callback != null) {
			LOG.d(getClass().getName(), "We have a callback to send this result to");
			callback.onActivityResult(requestCode, resultCode, intent);
		} else {
			LOG.w(getClass().getName(), "Got an activity result, but no plugin was registered to receive it.");
		}
	}


	// ***********************************用于获取服务列表数据缓存的key
	private final String getGroupLayoutKey() {
		// Example: getCacheKey() "K" and mCityCode "C1" give "K_GROUP_LAYOUT_NEW_C1"; a null
		// mCityCode appends the text "null".
		StringBuilder builder = new StringBuilder();
		builder.append(getCacheKey()).append("_GROUP_LAYOUT_NEW_");
		builder.append(mCityCode);
		return builder.toString();
	}

	private final String getGroupDataKey() {
		StringBuilder builder = new StringBuilder();
		builder.append(getCacheKey()).append("_GROUP_DATA_NEW_");
		builder.append(mCityCode);
		return builder.toString();
	}

	/**
	 * Prefix of both cache keys; each subclass needs its own so that their caches do not overwrite
	 * each other.
	 */
	protected abstract String getCacheKey();

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

	@Override
	protected void setListener() {
	}

	protected void initViews() {

	}

	/**
	 * Resolves the main pager layout by name through ResUtil.
	 */
	protected int getRootViewLayout() {
		return ResUtil.getResofR(getActivity()).getLayout("fragment_abs_mainpager_main");
	}

	/**
	 * 返回当前fragment的from参数
	 * 
	 * @return
	 */
	protected abstract String getFrom();

	/**
	 * 请求结束
	 */
	public void sendRequestDone() {
		// Posts REQUEST_DONE, which ends pull refresh and hides the loading overlay.
		mHandler.sendEmptyMessage(REQUEST_DONE);
	}

	/**
	 * 请求服务社样式
	 */
	public void requestServiceLayout() {
		// Channel and city come from the subclass; the stored access ticket and device id go with
		// the request.
		final String channelId = getChannelId();
		final String cityCode = getCityCode();
		String deviceID = CommonUtil.getDeviceID(getActivity());
		String ticket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
		ServiceProxy.getInstance(getActivity()).getServiceList(ticket, channelId, cityCode, deviceID, new ServiceProxy.ServiceCallback() {

			@Override
			public void onSuccess(String result) {
				// A null body still counts as success, with an empty group list.
				if (null != result) {
					handleServiceList(result, true);
				} else {
					List<QueryServiceGroupResponse.GroupResponse> grouplist = Collections.emptyList();
					sendServiceLayout(grouplist, true);
				}
			}

			@Override
			public void onFailed(int statusCode) {
				// Failure posts GET_MAIN_LAYOUT_FAIL, which only stops the spinner and the
				// overlay, so the current views stay.
				sendServiceLayout(null, false);

			}
		});

	}

	/**
	 * A missing body or a null parse result gives an empty list. Malformed JSON makes Gson throw
	 * JsonSyntaxException, which this method does not catch.
	 */
	private List<QueryServiceGroupResponse.GroupResponse> parseServiceData(String response) {

		QueryServiceGroupResponse org = gson.fromJson(response, QueryServiceGroupResponse.class);
		if (null != org && null != org.body) {
			return org.body;
		}

		return Collections.emptyList();
	}

	/**
	 * Only a non-empty list is stored, and only in memory through setValue; onDestroyView later
	 * replaces that value before saving. An empty parse is still posted as success.
	 */
	private void handleServiceList(final String data, final boolean needCache) {

		final List<QueryServiceGroupResponse.GroupResponse> grouplist = parseServiceData(data);
		if (grouplist.size() > 0) {
			if (needCache) {
				group_layouts_cache.setValue(data);
			}
			sendServiceLayout(grouplist, true);
		} else {
			sendServiceLayout(Collections.<QueryServiceGroupResponse.GroupResponse> emptyList(), true);
		}
	}

	/**
	 * Results are posted to mHandler, whatever thread the proxy calls back on.
	 */
	protected final void sendServiceLayout(List<QueryServiceGroupResponse.GroupResponse> grouplist, boolean sucess) {
		mHandler.obtainMessage(sucess ? GET_MAIN_LAYOUT_SUCESS : GET_MAIN_LAYOUT_FAIL, grouplist).sendToTarget();
	}

	/**
	 * Page states passed to setState.
	 */
	public static final int STATE_DEFUALT = 0;
	public static final int STATE_NORMAL = 1;
	public static final int STATE_LOADING = 2;
	public static final int STATE_NO_NET = 3;

	/**
	 * Starts at DEFUALT, so the first setState call always applies.
	 */
	private int state = STATE_DEFUALT;

	/**
	 * Uses pageLoading and no_more_data_panel, so it must not be called before findView.
	 */
	public void setState(int state) {
		// Repeated calls with the same state do nothing, so the spinner is not restarted.
		if (state == this.state) {
			return;
		}
		switch (state) {
			case STATE_DEFUALT:
				break;
			case STATE_LOADING:
				pageLoading.setVisibility(View.VISIBLE);
				if (mCircleView != null) {
					mCircleView.startRender();
				}
				break;
			case STATE_NO_NET:
				cancelLoading();
				no_more_data_panel.setVisibility(View.VISIBLE);
				break;
			case STATE_NORMAL:
				cancelLoading();
				no_more_data_panel.setVisibility(View.INVISIBLE);
				break;
		}
		// DEFUALT changes no view but is still recorded.
		this.state = state;
	}

	/**
	 * Hides the overlay and stops the spinner without changing the recorded state.
	 */
	public void cancelLoading() {
		pageLoading.setVisibility(View.INVISIBLE);
		if (mCircleView != null) {
			mCircleView.stopRender();
		}
	}

	/**
	 * Ignored rather than queued while the manager's requests are still running.
	 */
	public void logout() {

		if (null != serviewManager && serviewManager.isRequestDone()) {

			serviewManager.logout();

		}
	}

	/**
	 * Like logout, forwarded only when the manager's requests are done.
	 */
	public void onRefreshContent() {
		if (null != serviewManager && serviewManager.isRequestDone()) {

			serviewManager.onRefreshContent();
		}

	}

	/**
	 * Reuses appView when one exists, with Cordova's own clients.
	 */
	public void init(LinearLayout contentLayout) {
		init(contentLayout, appView, null, null);
	}

	/**
	 * Needs loadConfig to have run, because preferences, whitelists and plugin entries are read
	 * here.
	 */
	public void init(LinearLayout contentLayout, CordovaWebView webView, CordovaWebViewClient webViewClient,
			CordovaChromeClient webChromeClient) {
		// Without a web view, one is built through makeWebView.
		if (webView == null) {
			webView = makeWebView();
		}
		appView = webView;
		appView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		createViews(contentLayout);

		// A web view whose pluginManager is already set is not initialised again.
		if (appView.pluginManager == null) {
			appView.init(cordovaInterface, (webViewClient == null) ? makeWebViewClient(appView) : webViewClient,
					(webChromeClient == null) ? makeChromeClient(appView) : webChromeClient, pluginEntries, internalWhitelist, externalWhitelist,
					preferences);
		}
		// Compared in lower case with Locale.ENGLISH, so "Media" also routes the volume keys to
		// the music stream.
		if ("media".equals(preferences.getString("DefaultVolumeStream", "").toLowerCase(Locale.ENGLISH))) {
			getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}
	}

	/**
	 * Overridable factory; the default asks the web view to build its client with
	 * cordovaInterface.
	 */
	protected CordovaWebViewClient makeWebViewClient(CordovaWebView webView) {
		return webView.makeWebViewClient(cordovaInterface);
	}

	protected CordovaChromeClient makeChromeClient(CordovaWebView webView) {
		return webView.makeWebChromeClient(cordovaInterface);
	}

	/**
	 * Places appView in contentLayout with full size and weight 1, connects it to mHandler and
	 * hides its own top bar.
	 */
	protected void createViews(LinearLayout contentLayout) {

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int width = display.getWidth();
		@SuppressWarnings("deprecation")
		int height = display.getHeight();
		appView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
		// A view can have only one parent, and addView throws IllegalStateException otherwise, so
		// appView is detached first.
		ViewParent parent = appView.getParent();
		if (null != parent) {
			((ViewGroup) parent).removeView(appView);
		}

		contentLayout.addView(appView);
		// Lets the web view post messages into this fragment's mHandler.
		appView.setHandler(mHandler);
		appView.displayTopBar(false);

	}

	/**
	 * Overridable factory for the Cordova web view.
	 */
	protected CordovaWebView makeWebView() {
		return new CordovaWebView(getActivity());
	}

	/**
	 * Filled by loadConfig from config.xml and passed to appView.init.
	 */
	protected ArrayList<PluginEntry> pluginEntries;

	protected Whitelist internalWhitelist;

	protected Whitelist externalWhitelist;

	protected CordovaPreferences preferences;

	protected String launchUrl;

	protected CordovaWebView appView;

	/**
	 * Parses the config again on every call, then creates the web view or moves the existing one
	 * into web_content and loads the URL.
	 */
	public void loadUrl(String URL) {

		// Init web view if it has not yet been created
		loadConfig();
		// The first call builds and initialises the web view inside web_content.
		if (appView == null) {
			Log.d("fragmentLifecycle", "loadUrl appView == null");
			init(web_content);
		} else {
			Log.d("fragmentLifecycle", "loadUrl appView != null");
		
			// The existing web view is moved from its previous container into web_content.
			ViewParent parent = appView.getParent();
			if (null != parent) {
				((ViewGroup) parent).removeView(appView);
			}

			web_content.addView(appView);
		}

		// Defaults to true when the preference is absent.
		keepRunning = preferences.getBoolean("KeepRunning", true);

		String userAgent = appView.getSettings().getUserAgentString();
		// Appends "; dfhapp/" and the app version to whatever user agent the view currently
		// reports, unless it is already there.
		if (!userAgent.contains("; dfhapp/")) {
			appView.getSettings().setUserAgentString(userAgent + "; dfhapp/" + CommonUtil.getVersion(getActivity()));
		}

		// Loads the URL given by the caller; launchUrl from config is not used here.
		appView.loadUrlIntoView(URL, true);

	}

	/**
	 * Bridge that Cordova plugins use to reach the host. The pending result callback lives on
	 * MainActivity, so it is shared with onActivityResult.
	 */
	public CordovaInterface cordovaInterface = new CordovaInterface() {
		/**
		 * Launch an activity for which you would like a result when it finished. When this activity exits, your onActivityResult()
		 * method can be called if it is not null.
		 * 
		 * @param command
		 *        The command object
		 * @param intent
		 *        The intent to start
		 * @param requestCode
		 *        The request code that is passed to callback to identify the activity
		 */
		public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
			// Any callback already pending is first sent RESULT_CANCELED.
			setActivityResultCallback(command);
			activityResultKeepRunning = keepRunning;
			// If multitasking turned on, then disable it for activities that return results
			if (command != null) {
				// Only a non-null plugin turns multitasking off; onResume restores it from
				// activityResultKeepRunning.
				keepRunning = false;
			}

			// Start activity
			try {
				// Started from the host activity, whose results reach this fragment's
				// onActivityResult.
				getActivity().startActivityForResult(intent, requestCode);
			} catch (RuntimeException e) {
				((MainActivity) mContext).activityResultCallback = null;
				// When the launch fails, the stored callback is cleared first so that no result is
				// later sent to it, and the exception is then rethrown.
				throw e;
			}
		}

		/**
		 * Set the plugin to be called when a sub-activity exits.
		 * 
		 * @param plugin
		 *        The plugin on which onActivityResult is to be called
		 */
		public void setActivityResultCallback(CordovaPlugin plugin) {
			// The previous plugin gets RESULT_CANCELED with a null intent and the request code
			// held in activityResultRequestCode.
			if (((MainActivity) mContext).activityResultCallback != null) {
				((MainActivity) mContext).activityResultCallback.onActivityResult(activityResultRequestCode, Activity.RESULT_CANCELED, null);
			}
			((MainActivity) mContext).activityResultCallback = plugin;
		}

		/**
		 * Get the Android activity.
		 * 
		 * @return the Activity object
		 */
		public Activity getActivity() {
			// Casts mContext, so the fragment must be attached to an Activity.
			return (Activity) mContext;
		}

		/**
		 * Called when a message is sent to plugin.
		 * 
		 * @param id
		 *        The message id
		 * @param data
		 *        The message data
		 * @return Object or null
		 */
		public Object onMessage(String id, Object data) {
			// Every message id, including the two checked here, returns null.
			if ("onScrollChanged".equals(id)) {
			} else if ("onReceivedError".equals(id)) {
				JSONObject d = (JSONObject) data;
			}

			return null;
		}

		/**
		 * Returns a shared thread pool that can be used for background tasks.
		 */
		public ExecutorService getThreadPool() {
			// All plugins share this one cached pool, which onDestroy shuts down.
			return threadPool;
		}
	};

	/**
	 * Load the config.xml file.
	 */
	protected void loadConfig() {
		// Parses config.xml on each call.
		ConfigXmlParser parser = new ConfigXmlParser();
		parser.parse(getActivity());

		// The parsed preferences are overlaid with the activity's intent extras and then copied
		// back into the intent extras.
		preferences = parser.getPreferences();
		preferences.setPreferencesBundle(getActivity().getIntent().getExtras());
		preferences.copyIntoIntentExtras(getActivity());
		internalWhitelist = parser.getInternalWhitelist();
		externalWhitelist = parser.getExternalWhitelist();
		launchUrl = parser.getLaunchUrl();
		pluginEntries = parser.getPluginEntries();
	}

	//搜索的Fragment
	public void toSearchFragment(){
		// Opens search with no preset word, replacing the container and adding the transaction to
		// the back stack.
		SearchFragment fragment = new SearchFragment();
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack("MoreServieFragment");
        fragmentTransaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), fragment);
        fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Same as toSearchFragment(), but passes hotWord to the search page.
	 */
	public void toSearchFragment(String hotWord){
		SearchFragment fragment = new SearchFragment(hotWord);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack("MoreServieFragment");
        fragmentTransaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), fragment);
        fragmentTransaction.commitAllowingStateLoss();
	}
	
	/**
	 * Channel id sent with the layout request.
	 */
	public abstract String getChannelId();

	/**
	 * City code sent with the layout request.
	 */
	protected abstract String getCityCode();

	/**
	 * Returns false, so this fragment consumes no key events.
	 */
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {

		return false;
	}

	/**
	 * Shutting down the pool lets tasks already submitted finish but rejects new ones, before the
	 * fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		if (threadPool != null) {
			threadPool.shutdown();
		}
		super.onDestroy();
	}
}
