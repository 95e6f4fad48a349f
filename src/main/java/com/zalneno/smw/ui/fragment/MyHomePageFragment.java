package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.AccessTicketProxy.reGetaccessTicketCallback;
import com.zalneno.smw.proxy.PublicServiceProxy;
import com.zalneno.smw.proxy.PublicServiceProxy.GetWeatherInfoCallback;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.proxy.UserProxy.UserOperationCallback;
import com.zalneno.smw.proxy.UserProxy.VertifyLoginCallback;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.widget.CircleImageView;
import com.zalneno.smw.ui.widget.CustomShareBoard;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.LogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.StringSimilarity;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 个人-首页
 */
public class MyHomePageFragment extends BaseFragment implements OnClickListener {
	private static final String TAG = "MyHomePageFragment";
	// 为true时每次进入该页面都从服务器刷新用户信息
	private static final boolean GET_USER_INFO_NEED_REFRESH = false;
	
	private LinearLayout ll;
	private Button btnToLogin;
	private TextView tvCoins, tvTemperature, tvCity, tvNickName, tvToVertifyRealName, unread_count, unread_rewardtask,
			unread_gettask;
	private ImageView ivVertifyStatus, ivSetting, ivWeather;
	private CircleImageView civHeadPhoto;
	private LinearLayout llMyMessage, llMyVoice, llMyCollection, llMyPoint, llFeedback, llNickName, llShared,task_panel;
	private LinearLayout llmyTreasure,llmyRewardTask,llmyGetTask,llmyorder,progress_panel,llmyprogress;
	private MyCollectionFragment collection;
	private PushListFragment pushListFragment;
	private UserModel activeUser;
	private boolean hasInfo;

	public BaseFragment topFragment;
	public static MyHomePageFragment instance;

	private LinearLayout weather_area;

	public static final int REFRESH_POINT = 3;
	/** 获得天气息成功 */
	private static final int GET_WEATHER_SUCCESS = 1;
	/** 获得天气信息失败 */
	private static final int GET_WEATHER_FAILD = 2;
	/** 天气数据更新时间的缓存键 */
	public static final String WEATHER_DATA_TIME = "_WEATHER_DATA_TIME_";
	/**
	 * 天气源，保存了所有与天气相关的图片信息
	 */
	public static final HashMap<String, Integer> weatherSource = new HashMap<String, Integer>();
	/**
	 * 
	 * 判断天气信息相似度时，对比结果的缓存
	 */
	private static final TreeMap<Float, Integer> cache = new TreeMap<Float, Integer>();
	/**
	 * 更新UI的Handler
	 */
	public final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_WEATHER_SUCCESS:
				LogUtil.log(TAG, msg.obj.toString());
				try {
					// Any parse or UI exception is caught below and ignored. Preferences written
					// before the failure stay written, and the views keep their previous content.
					JSONObject data = new JSONObject(msg.obj.toString());
					String weather = data.optString("weather");
					String temperature = data.optString("temperature");
					String weatherIocn = data.optString("weatherIocn");
					String vehicleLimit = data.optString("vehicleLimit");// 限号
					// 在本地缓存天气相关信息
					SpUtils.putValueToSp(getActivity(), "CURRENT_WEATHER", weather);
					SpUtils.putValueToSp(getActivity(), "CURRENT_TEMPERATURE", temperature);
					// The icon key cached here is the name or the code, depending on
					// USE_WEATHER_NAME. findView later passes it back to getWeatherIcon, so both
					// sides must use the same mode.
					SpUtils.putValueToSp(getActivity(), "CURRENT_WEATHER_ICON",USE_WEATHER_NAME?weather:weatherIocn);
					SpUtils.putValueToSp(getActivity(), "CURRENT_VEHICLE_LIMIT", vehicleLimit);
					// 保存天气数据更新时间
					String datatime = DateUtil.getCurrentDateStr();
					SpUtils.putValueToSp(getActivity(), WEATHER_DATA_TIME, datatime);
					// Only a non-empty temperature replaces the text, so an empty field from the
					// server does not blank out the cached value already shown.
					if (!TextUtils.isEmpty(temperature)) {
						tvTemperature.setText(temperature + "℃");
					} // 防止传出来的信息有错误出现空白
					ivWeather.setVisibility(View.VISIBLE);
					weather_area.setVisibility(View.VISIBLE);
					if(USE_WEATHER_NAME){
						if (!TextUtils.isEmpty(weather)) {
							ivWeather.setImageResource(getWeatherIcon(weather));
						}
					}else{
						if (!TextUtils.isEmpty(weatherIocn)) {
							ivWeather.setImageResource(getWeatherIcon(weatherIocn));
						}
					}
				} catch (Exception e) {
				}
				break;
			case GET_WEATHER_FAILD:
				LogUtil.log(TAG, "GET_WEATHER_FAILD");
				break;
			case REFRESH_POINT:
				showUserPoints();
				break;
			default:
				break;
			}
		};
	};
	
	static{
		// Keys are the weather service's icon codes "1" to "33". Codes 22 to 29 reuse drawables
		// already mapped to 9–12, 16, 17 and 18, so an icon can appear more than once in values().
		weatherSource.put("1", ResUtil.getResofR(null).getDrawable("weather_sun"));// 晴
		weatherSource.put("2",ResUtil.getResofR(null).getDrawable("weather_partly_clound"));// 少云
		weatherSource.put("3",ResUtil.getResofR(null).getDrawable("weather_cloud_day"));// 晴间多云
		weatherSource.put("4",ResUtil.getResofR(null).getDrawable("weather_rain_shower"));// 阵雨
		weatherSource.put("5",ResUtil.getResofR(null).getDrawable("weather_thunderstorms"));// 雷电
		weatherSource.put("6",ResUtil.getResofR(null).getDrawable("weather_thunderstorms_with_hail"));// 雷电伴有冰雹
		weatherSource.put("7",ResUtil.getResofR(null).getDrawable("weather_rain_with_snow"));// 雨夹雪
		weatherSource.put("8",ResUtil.getResofR(null).getDrawable("weather_light_rain"));// 小雨
		weatherSource.put("9",ResUtil.getResofR(null).getDrawable("weather_rain"));// 中雨
		weatherSource.put("10",ResUtil.getResofR(null).getDrawable("weather_heavy_rain"));// 大雨
		weatherSource.put("11",ResUtil.getResofR(null).getDrawable("weather_rain_storm"));// 暴雨
		weatherSource.put("12",ResUtil.getResofR(null).getDrawable("weather_heavy_rain_storm"));// 大暴雨
		weatherSource.put("13",ResUtil.getResofR(null).getDrawable("weather_super_heavy_rain_storm"));// 特大暴雨
		weatherSource.put("14",ResUtil.getResofR(null).getDrawable("weather_snow_shower"));// 阵雪
		weatherSource.put("15",ResUtil.getResofR(null).getDrawable("weather_light_snow"));// 小雪
		weatherSource.put("16",ResUtil.getResofR(null).getDrawable("weather_snow"));// 中雪
		weatherSource.put("17",ResUtil.getResofR(null).getDrawable("weather_heavy_snow"));// 大雪
		weatherSource.put("18",ResUtil.getResofR(null).getDrawable("weather_storm"));// 暴风
		weatherSource.put("19",ResUtil.getResofR(null).getDrawable("weather_fog"));// 雾
		weatherSource.put("20",ResUtil.getResofR(null).getDrawable("weather_sleet"));// 冻雨
		weatherSource.put("21",ResUtil.getResofR(null).getDrawable("weather_sandstorm"));// 沙尘暴
		weatherSource.put("22",ResUtil.getResofR(null).getDrawable("weather_rain"));// 小到中雨
		weatherSource.put("23",ResUtil.getResofR(null).getDrawable("weather_heavy_rain"));// 中到大雨
		weatherSource.put("24",ResUtil.getResofR(null).getDrawable("weather_rain_storm"));// 大到暴雨
		weatherSource.put("25",ResUtil.getResofR(null).getDrawable("weather_heavy_rain_storm"));// 暴雨到大暴雨
		weatherSource.put("26",ResUtil.getResofR(null).getDrawable("weather_super_heavy_rain_storm"));// 大暴雨到特大暴雨
		weatherSource.put("27",ResUtil.getResofR(null).getDrawable("weather_snow"));// 小到中雪
		weatherSource.put("28",ResUtil.getResofR(null).getDrawable("weather_heavy_snow"));// 中到大雪
		weatherSource.put("29",ResUtil.getResofR(null).getDrawable("weather_storm"));// 暴风雪
		weatherSource.put("30",ResUtil.getResofR(null).getDrawable("weather_dust"));// 浮尘
		weatherSource.put("31",ResUtil.getResofR(null).getDrawable("weather_jansa"));// 扬沙
		weatherSource.put("32",ResUtil.getResofR(null).getDrawable("weather_strong_sandstorm"));// 强沙尘暴
		weatherSource.put("33",ResUtil.getResofR(null).getDrawable("weather_haze"));// 霾
	}
	
	/**
	 * This decides whether getWeatherIcon looks up by weather name, with a fuzzy fallback, or by
	 * numeric icon code, with a random fallback. The mHandler branch and the cached
	 * CURRENT_WEATHER_ICON depend on it too.
	 */
	public static final boolean USE_WEATHER_NAME = false;
	/**
	 * 判断天气对应的icon
	 * @param weather 天气的名称
	 * @return 天气图片的资源id
	 */
	public static int getWeatherIcon(String weather){
		if(USE_WEATHER_NAME){
			// The cache map is static and shared by every call, and it is cleared at the start of
			// each lookup. Two lookups must not run at the same time, or their scores would mix.
			cache.clear();
			if(weatherSource.get(weather)!=null){
				return weatherSource.get(weather);
			}
			Set<String> keys = weatherSource.keySet();
			for(String key:keys){
				Log.d("myhomePageFragment", "my home page fragment key="+key+",weather="+weather);
				Float key_rate = StringSimilarity.compare(key, weather);
				cache.put(key_rate, weatherSource.get(key));
			}
			// Several weather names can score the same similarity, so a later key overwrites an
			// earlier one in the TreeMap. lastEntry() returns the icon with the highest score. The
			// map is never empty here because the static block fills 33 entries.
			return cache.lastEntry().getValue();
		}else{
			if(weatherSource.get(weather)!=null){
				return weatherSource.get(weather);
			}
			Collection<Integer> icons = weatherSource.values();
			Integer[] integers = icons.toArray(new Integer[icons.size()]);
			// An icon code that is not in weatherSource gets a random icon from the table rather
			// than a fixed default. Math.random() is in [0,1), so with 33 values the index is
			// 0..32; 0.999 × 33 gives index 32.
			return integers[(int)(Math.random()*(integers.length))];
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");

		boolean goon = true;
		// Inflation is tried up to 10 times, with a System.gc() after each OutOfMemoryError. If
		// all ten attempts fail, ll stays null and null is returned as the view.
		for (int i = 0; i < 10 && goon; i++) {
			try {
				ll = (LinearLayout) inflater.inflate(
						ResUtil.getResofR(getActivity()).getLayout("my_homepage_fragment"), container, false);
				goon = false;
			} catch (OutOfMemoryError e) {
				Log.i("MyHome", e.toString());
				ll = null;
				System.gc();
				goon = true;
			}

		}

		// The static instance lets other classes reach the live fragment. onDestroy resets it to
		// null.
		instance = this;
		mDbAdapter = AccountsDbAdapter.getInstance(getActivity());
		// The default head is shown while loading, for an empty URI and on failure. RGB_565 uses 2
		// bytes per pixel instead of ARGB_8888's 4, which halves avatar memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(mContext).getDrawable("icon_default_head"))
				.showImageForEmptyUri(ResUtil.getResofR(mContext).getDrawable("icon_default_head"))
				.showImageOnFail(ResUtil.getResofR(mContext).getDrawable("icon_default_head")).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		configPlatforms();
		return ll;
	}

	/**
	 * 配置需要分享的相关平台
	 */
	private void configPlatforms() {
		// 添加QQ支持
		qqSsoHandler = new UMQQSsoHandler(getActivity(), AppConfig.QQ_APP_ID, AppConfig.QQ_appsecret);
		qqSsoHandler.addToSocialSDK();
		// 添加微信支持
		wxHandler = new UMWXHandler(getActivity(), AppConfig.WeiXin_APP_ID, AppConfig.WeiXin_appsecret);
		wxHandler.addToSocialSDK();
		// 添加微信朋友圈支持
		UMWXHandler circleHandler = new UMWXHandler(getActivity(), AppConfig.WeiXin_APP_ID, AppConfig.WeiXin_appsecret);
		circleHandler.setToCircle(true);
		circleHandler.addToSocialSDK();
	}

	@Override
	protected void findView() {
		tvCoins = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tvCoins"));
		weather_area = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("ll_weather_area"));
		ivWeather = (ImageView) ll.findViewById(ResUtil.getResofR(mContext).getId("ivWeather"));
		ivSetting = (ImageView) ll.findViewById(ResUtil.getResofR(mContext).getId("ivSetting"));
		tvTemperature = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tvTemperature"));
		tvCity = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tvCity"));
		unread_count = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("unread_count"));
		unread_rewardtask = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("unread_rewardtask"));
		unread_gettask = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("unread_gettask"));
		civHeadPhoto = (CircleImageView) ll.findViewById(ResUtil.getResofR(mContext).getId("civHeadPhoto"));
		ivVertifyStatus = (ImageView) ll.findViewById(ResUtil.getResofR(mContext).getId("ivVertifyStatus"));
		tvNickName = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tvNickName"));
		tvToVertifyRealName = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tvToVertifyRealName"));
		// Html.fromHtml is used only to draw the link text underlined.
		tvToVertifyRealName.setText(Html.fromHtml("<u>去实名认证</u>"));
		btnToLogin = (Button) ll.findViewById(ResUtil.getResofR(mContext).getId("btnToLogin"));
		llNickName = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("llNickName"));
		task_panel = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("task_panel"));
		// The task panel starts hidden and nothing here shows it again.
		task_panel.setVisibility(View.GONE);
		progress_panel = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("progress_panel"));
		// The progress panel is shown only for MAANSHAN, and the order entry below is hidden only
		// for XUZHOU.
		if(AppConfig.CURRENT_CITY ==AppConfig.CITYLIST.MAANSHAN ){//在马鞍山显示办事进度
			progress_panel.setVisibility(View.VISIBLE);
		}else{
			progress_panel.setVisibility(View.GONE);
		}
		llmyprogress = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("llmyprogress"));
		
		llMyMessage = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("llMyMessage"));
		llMyVoice = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("llMyVoice"));
		llMyCollection = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("llMyCollection"));
		llMyPoint = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("llmypoint"));
		llmyTreasure = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("llmytreasure"));
		llmyRewardTask = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("llmy_reward_task"));
		llmyGetTask = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("llmy_get_task"));
		llmyorder = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("llmyorder"));
		llFeedback = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("llFeedback"));
		llShared = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("llShared"));
		// 获取本地缓存的天气信息
		String temperature = SpUtils.getStringToSp(getActivity(), "CURRENT_TEMPERATURE");
		String weatherIcon = SpUtils.getStringToSp(getActivity(), "CURRENT_WEATHER_ICON");
		// hasInfo records whether a cached temperature exists. onResume uses it to show or hide
		// the weather area before any fresh data arrives.
		if (!temperature.isEmpty()) {
			tvTemperature.setText(temperature + "℃");
			hasInfo = true;
		} else {
			hasInfo = false;
		}
		if(AppConfig.CURRENT_CITY !=AppConfig.CITYLIST.XUZHOU ){
			llmyorder.setVisibility(View.VISIBLE);
		}else{
			llmyorder.setVisibility(View.GONE);
		}
		if (!weatherIcon.isEmpty()) {
			ivWeather.setImageResource(getWeatherIcon(weatherIcon));
		}
		// 刷新天气信息
		queryWeatherInfo(SpUtils.getStringToSp(getActivity(), "selected_city_code"));
		
		showUserPoints();
	}
	
	public void showUserPoints(){
		// -1 means no points are cached and the view is left as it is. A stored 0 is still shown.
		int myPoints = SpUtils.getIntToSp(getActivity(), "current_user_points", -1);
		if(myPoints>=0){
			tvCoins.setText(String.valueOf(myPoints));
			tvCoins.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		showUserPoints();
		// This is read on every resume but used only when GET_USER_INFO_NEED_REFRESH is true.
		boolean networkAvailable = ((AppContext) getActivity().getApplicationContext()).getNetworkAvailable();
		// 根据是否有缓存判断天气信息的显示状态
		if (hasInfo) {
			ivWeather.setVisibility(View.VISIBLE);
			weather_area.setVisibility(View.VISIBLE);
		} else {
			ivWeather.setVisibility(View.INVISIBLE);
			weather_area.setVisibility(View.INVISIBLE);
		}
		// 不需要刷新时直接使用本地保存的用户信息
		if(!GET_USER_INFO_NEED_REFRESH){
			restoreUserInformation();
		}else{
			if (!networkAvailable)
				return;
			String accessTicket = SpUtils.getStringToSp(mContext, "current_access_ticket");
			UserProxy.getInstance(mContext).getUserDetailInfo(accessTicket, new UserOperationCallback() {

				@Override
				public void onSuccess() {

					// Callbacks may arrive after the fragment is detached. Then getActivity() is
					// null.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							restoreUserInformation();
						}
					});
				}

				@Override
				public void onFailed(int statusCode) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtil.toast(mContext, "获取用户信息失败，请稍后重试!");
						}
					});
				}
			});
		}

		if (mDbAdapter != null) {
			int unreadcount = mDbAdapter.getThreadUnreadCount();
			// The host activity must be a MainActivity, because its total badge is updated with
			// the same unread count.
			setUnreadNotice(unreadcount);
			((MainActivity) getActivity()).setSelfNotice(unreadcount);
		} else {
			((MainActivity) getActivity()).setSelfNotice(0);
			setUnreadNotice(0);
		}

	}

	private AccountsDbAdapter mDbAdapter;

	public void setUnreadNotice(int number) {
		if (unread_count != null) {
			if (number > 0) {
				unread_count.setVisibility(View.VISIBLE);
				unread_count.setText(String.valueOf(number));
			} else {
				unread_count.setVisibility(View.GONE);
			}
		}

		if (unread_rewardtask != null && unread_gettask != null) {
			if (activeUser != null) {
				// Task badge counts are stored per user under "rewardTask"/"getTask" + userid. A
				// missing key counts as 0 and hides the badge.
				int rewardTask = SpUtils.getIntToSp(mContext, "rewardTask" + activeUser.getmUserid(), 0);
				int gettask = SpUtils.getIntToSp(mContext, "getTask" + activeUser.getmUserid(), 0);

				if (rewardTask > 0) {
					unread_rewardtask.setVisibility(View.VISIBLE);
					unread_rewardtask.setText(String.valueOf(rewardTask));
				} else {
					// INVISIBLE keeps the badge's layout space. The logout path in setLoginStatus
					// uses GONE instead.
					unread_rewardtask.setVisibility(View.INVISIBLE);
				}
				if (gettask > 0) {
					unread_gettask.setVisibility(View.VISIBLE);
					unread_gettask.setText(String.valueOf(gettask));
				} else {
					unread_gettask.setVisibility(View.INVISIBLE);
				}
			} else {
				unread_rewardtask.setVisibility(View.INVISIBLE);
				unread_gettask.setVisibility(View.INVISIBLE);
			}

		}
	}

	public void clearMSGTag() {
		unread_count.setVisibility(View.GONE);
	}

	public void restoreUserInformation() {
		activeUser = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
		setLoginStatus((activeUser != null));

	}

	@Override
	protected void setListener() {

		ivSetting.setOnClickListener(this);
		tvToVertifyRealName.setOnClickListener(this);
		btnToLogin.setOnClickListener(this);
		llMyMessage.setOnClickListener(this);
		llmyprogress.setOnClickListener(this);
		llMyVoice.setOnClickListener(this);
		llMyCollection.setOnClickListener(this);
		llMyPoint.setOnClickListener(this);
		llmyorder.setOnClickListener(this);
		llFeedback.setOnClickListener(this);
		tvCity.setOnClickListener(this);
		civHeadPhoto.setOnClickListener(this);
		tvNickName.setOnClickListener(this);

		ivWeather.setOnClickListener(this);
		tvTemperature.setOnClickListener(this);
		llShared.setOnClickListener(this);
		tvCoins.setOnClickListener(this);
		llmyTreasure.setOnClickListener(this);
		llmyRewardTask.setOnClickListener(this);
		llmyGetTask.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// This chain handles navigation. The weather and share checks below are a separate if, so
		// the same click is tested against both; every view matches only one.
		if (v == ivSetting) {
			toSettingFragment();
		} else if (v == btnToLogin) {
			// 跳转至登录页
			toLoginPage();
		} else if (v == tvToVertifyRealName) {
			toRealNameFragment();
		} else if (v == llMyVoice) {// 我的发言列表
			// Pages tied to an account send a logged-out user to the login screen instead.
			if (activeUser == null) {// 跳转至登录页
				toLoginPage();
			} else {
				toMyQuestionListFragment();
			}
		} else if (v == llMyMessage) {// 推送消息列表
			if (activeUser == null) {// 跳转至登录页
				toLoginPage();
			} else {
				toPushMessageFragment();
			}
		} else if (v == llmyorder) {// 我的订单
			if (activeUser == null) {// 跳转至登录页
				toLoginPage();
			} else {
				Intent intent = new Intent(getActivity(), PluginActivity.class);
				intent.putExtra(
						"url",
						ServerConfig.getOrderUrl()
								+ "orderDetail/orderDetail/myDetail.html");
				intent.putExtra("title", "我的订单");
				intent.putExtra("is_micro_topic", false);
				intent.putExtra("display_top_bar", false);
				intent.putExtra("is_hide_right", true);
				intent.putExtra("superState", false);
				intent.putExtra("HIDE_STATU_PANEL", true);
				intent.putExtra("serviceid", "");
				startActivity(intent); 
			}

		} else if (v == llMyCollection) {// 收藏列表
			if (activeUser == null) {// 跳转至登录页
				toLoginPage();
			} else {
				toMyCollectionListFragment();
			}
		} else if (v == llMyPoint || v == tvCoins) {// 积分
			if (activeUser == null) {
				toLoginPage();
			} else {
				pushFragment(new PointFragment());
			}
		
		}else if (v == llmyTreasure) {// 寻宝
			if (activeUser == null) {// 跳转至登录页
				toLoginPage();
			} else {
				toPluginActivity("taskSystem/scramble_task/task_fortune.html",null);
			}

		}else if (v == llmyprogress) {// 办事进度
			if (activeUser == null) {// 跳转至登录页
				toLoginPage();
			} else {
				toPluginActivity("banshiApp/index.html","我的办事进度");
			}
		}else if (v == llmyRewardTask) {// 我发布的任务
			if (activeUser == null) {// 跳转至登录页
				toLoginPage();
			} else {
				// The per-user counter is removed before leaving, so the badge stays hidden when
				// this page resumes. setSelfNotice(0) clears the activity badge whatever the
				// message count is.
				SpUtils.remove(mContext, "rewardTask" + activeUser.getmUserid());
				((MainActivity) getActivity()).setSelfNotice(0);
				toPluginActivity("taskSystem/release_task/index.html",null);
				((MainActivity) getActivity()).setSelfNotice(0);
			}

		}else if (v == llmyGetTask) {// 我领取的任务
			if (activeUser == null) {// 跳转至登录页
				toLoginPage();
			} else {
				// Same clearing as for reward tasks, using the getTask key.
				SpUtils.remove(mContext, "getTask" + activeUser.getmUserid());
				((MainActivity) getActivity()).setSelfNotice(0);
				toPluginActivity("taskSystem/scramble_task/task_mytask.html",null);
			}

		}else if (v == llFeedback) {// 意见反馈
			toFeedbackFragment();
		} else if (v == civHeadPhoto || v == tvNickName) {// 头像或昵称
			if (activeUser == null) {// 跳转至登录页
				toLoginPage();
				Log.i("Home", "toLoginPage");
			} else {
				Log.i("Home", "toPersonFragment");
				toPersonFragment();
			}
		}

		if (v == ivWeather || v == tvTemperature || v == tvCity) {
			toWeatherFragment();
		} else if (v == llShared) {
			new CustomShareBoard(getActivity(), mController, qqSsoHandler, wxHandler).showAtLocation(getActivity()
					.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	public void queryWeatherInfo(String cityCode) {
		if (tvCity != null) {
			tvCity.setText(SpUtils.getStringToSp(getActivity(), "selected_city_name"));
		}
		// This local shadows the mContext field. It returns early when the fragment is detached,
		// because getActivity() is null then.
		Activity mContext = getActivity();
		if (mContext == null) {
			Log.i(TAG, "activity is null");
			return;
		}
		AppContext appContext = (AppContext) mContext.getApplicationContext();
		// When the application context is null the network check is skipped and the request is
		// still sent.
		if (appContext == null) {
			Log.i(TAG, "appContext is null");
		} else {
			// When offline, the cached temperature and icon shown by findView stay on screen.
			if (!appContext.getNetworkAvailable()) {// 无网络时不发起请求任务，直接展示最后一次请求结果
				return;
			}
		}

		PublicServiceProxy.getInstance(getActivity()).getWeatherInfo(cityCode, new GetWeatherInfoCallback() {

			@Override
			public void onSuccess(Object weatherInfo) {
				// Both callbacks go through mHandler, so the view updates happen in handleMessage
				// and not in the proxy callback.
				mHandler.obtainMessage(GET_WEATHER_SUCCESS, weatherInfo).sendToTarget();
			}

			@Override
			public void onFailed(String statusCode) {
				mHandler.obtainMessage(GET_WEATHER_FAILD).sendToTarget();
			}
		});
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

	private void setVertifyStatus(String level) {
		// "0201", "0203", "0204" and "0205" show the in-progress icon, "02" the real-name icon and
		// "03" the advanced icon. Any other level hides the icon and shows the link to verify.
		if ("0201".equals(level) || "0203".equals(level) || "0204".equals(level) || "0205".equals(level)) {
			ivVertifyStatus.setVisibility(View.VISIBLE);
			tvToVertifyRealName.setVisibility(View.GONE);
			ivVertifyStatus.setImageResource(ResUtil.getResofR(mContext).getDrawable("icon_vertify_doing"));
		} else if ("02".equals(level)) {
			ivVertifyStatus.setVisibility(View.VISIBLE);
			tvToVertifyRealName.setVisibility(View.GONE);
			ivVertifyStatus.setImageResource(ResUtil.getResofR(mContext).getDrawable("icon_realname"));
		} else if ("03".equals(level)) {// 高级实名
			ivVertifyStatus.setVisibility(View.VISIBLE);
			tvToVertifyRealName.setVisibility(View.GONE);
			ivVertifyStatus.setImageResource(ResUtil.getResofR(mContext).getDrawable("icon_advance_realname"));
		} else {
			ivVertifyStatus.setVisibility(View.GONE);
			tvToVertifyRealName.setVisibility(View.VISIBLE);
		}
	}

	public void setLoginStatus(boolean isLogin) {
		if (isLogin) {
			llNickName.setVisibility(View.VISIBLE);
			btnToLogin.setVisibility(View.GONE);

			// The account is re-read from the database even when the caller already loaded it, so
			// activeUser always matches the stored active account.
			activeUser = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
			if (activeUser != null) {
				tvNickName.setText(activeUser.getmNickname());
				// 显示头像
				showHeadPhoto(ServerConfig.getAvatarUrl() + activeUser.getmUserid() + ".jpg" + getTag(mContext));
				setVertifyStatus(activeUser.getmLevel());

				// The push alias is bound to the user id so pushes can target this account. The
				// logout branch unbinds it again.
				PushManager.getInstance().bindAlias(mContext.getApplicationContext(), activeUser.getmUserid());
			} else {

				ivVertifyStatus.setVisibility(View.GONE);
			}
		} else {
			// With no known user, unBindAlias is still called, with an empty user id.
			String userid = "";
			if (activeUser != null)
				userid = activeUser.getmUserid();
			PushManager.getInstance().unBindAlias(mContext.getApplicationContext(), userid, true);
			ivVertifyStatus.setVisibility(View.GONE);
			llNickName.setVisibility(View.GONE);
			btnToLogin.setVisibility(View.VISIBLE);
			unread_count.setVisibility(View.GONE);
			unread_gettask.setVisibility(View.GONE);
			unread_rewardtask.setVisibility(View.GONE);
			// activeUser is cleared only after its id has been read for the unbind above.
			activeUser = null;
			showHeadPhoto("");
		}
	}

	public static String getTag(Context c) {
		// The timestamp is created once and persisted, so the avatar URL stays the same across
		// launches and ImageLoader's memory and disk cache keep hitting. Removing CURRENT_PIC_TIME
		// makes the next call produce a new URL and forces a fresh download.
		String time = SpUtils.getStringToSp(c, "CURRENT_PIC_TIME");
		if (TextUtils.isEmpty(time)) {
			time = Long.toString(System.currentTimeMillis());
			SpUtils.putValueToSp(c, "CURRENT_PIC_TIME", time);
		}
		return "?t=" + time;
	}

	public void refreshUserModel() {
		activeUser = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
		if (activeUser != null) {
			// setLoginStatus also sets the verify status when logged in. This call only matters
			// for the icon before the avatar load starts.
			setVertifyStatus(activeUser.getmLevel());
		}
		setLoginStatus((activeUser != null));
	}

	private void showHeadPhoto(String url) {

		if (TextUtils.isEmpty(url)) {
			civHeadPhoto.setImageResource(ResUtil.getResofR(mContext).getDrawable("icon_default_head"));
		} else {
			ImageLoader.getInstance().displayImage(url, civHeadPhoto, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					LogUtil.log(TAG, "onLoadingStarted");
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					LogUtil.log(TAG, "onLoadingFailed");
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					LogUtil.log(TAG, "onLoadingComplete");
					// A completed load with no bitmap falls back to the default head icon.
					// Failures are already covered by showImageOnFail in options.
					if (loadedImage == null) {
						civHeadPhoto.setImageResource(ResUtil.getResofR(mContext).getDrawable("icon_default_head"));
					}

				}

			});
		}

	}

	private DisplayImageOptions options;

	private void toSettingFragment() {
		SettingFragment settingFragment = new SettingFragment(this);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.addToBackStack("SettingFragment");
		ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), settingFragment);
		// commitAllowingStateLoss lets the switch run even after state is saved, at the cost of
		// losing it if the activity is then recreated.
		ft.commitAllowingStateLoss();

	}

	void toWeatherFragment() {
		// The weather page comes from getOrCreateInstance, not a new object, unlike the other
		// pages.
		WeatherFragment rightFragment = WeatherFragment.getOrCreateInstance();
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.addToBackStack("Weather");
		ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), rightFragment);
		ft.commitAllowingStateLoss();
	}

	/**
	 * No ticket, or an expired one (isTicketOutOfTime true), opens the page directly. Only a
	 * ticket that is still valid is refreshed first.
	 */
	private void toPersonFragment() {
		// 根据ticket判断是否需要进行免登
		String ticket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
		if (ticket.isEmpty()) {
			// 没有ticket时直接跳转至个人信息页面
			PersonalInfoFragment rightFragment = new PersonalInfoFragment();
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.addToBackStack("PersonalInfoFragment");
			ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), rightFragment);
			ft.commitAllowingStateLoss();
		} else {
			if (AccessTicketProxy.getInstance(getActivity()).isTicketOutOfTime()) {
				PersonalInfoFragment rightFragment = new PersonalInfoFragment();
				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.addToBackStack("PersonalInfoFragment");
				ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), rightFragment);
				ft.commitAllowingStateLoss();
			} else {
				AccessTicketProxy.getInstance(getActivity()).reGetaccessTicket(ticket,
						new reGetaccessTicketCallback() {

					@Override
					public void onSuccess(String ticket) {
						Log.i("Home", "toPersonFragment >> onSuccess");
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								PersonalInfoFragment rightFragment = new PersonalInfoFragment();
								FragmentManager fm = getActivity().getSupportFragmentManager();
								FragmentTransaction ft = fm.beginTransaction();
								ft.addToBackStack("PersonalInfoFragment");
								ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), rightFragment);
								ft.commitAllowingStateLoss();
							}
						});
					}

					@Override
					public void onFailed(int loginStatusCode) {
						Log.i("Home", "onFailed: "+loginStatusCode);
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogUtil.toast(mContext, "网络连接失败,请稍候重试");
							}
						});
						SpUtils.remove(getActivity(),"current_access_ticket");
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						startActivity(intent);
					}

					@Override
					public void onFailed(String statusCode) {

						// Only "900902" is handled. Other string codes, and a failed re-login
						// below, leave the user on this page with no feedback.
						if (statusCode.equalsIgnoreCase("900902")) {
							// When user_info03 is 1, the stored user_info01 and user_info02 are
							// used to log in again silently. Otherwise the active account is
							// deactivated and the user must log in by hand.
							if(SpUtils.getIntToSp(getActivity(), "user_info03") == 1){
								String reg_number = SpUtils.getStringToSp(getActivity(), "user_info01");
								String pwd = SpUtils.getStringToSp(getActivity(), "user_info02");
								UserProxy.getInstance(getActivity()).vertifyUserLoginInfo(reg_number, pwd, "", new VertifyLoginCallback() {
									
									@Override
									public void onSuccess(String token) {
										getActivity().runOnUiThread(new Runnable() {
											@Override
											public void run() {
												PersonalInfoFragment rightFragment = new PersonalInfoFragment();
												FragmentManager fm = getActivity().getSupportFragmentManager();
												FragmentTransaction ft = fm.beginTransaction();
												ft.addToBackStack("PersonalInfoFragment");
												ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), rightFragment);
												ft.commitAllowingStateLoss();
											}
										});
									}
									
									@Override
									public void onFailed(String statusCode) {
										
									}
								});
							}else{
								UserModel currentAccount = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
								if(currentAccount != null){
									String userid = currentAccount.getmUserid();
									AccountsDbAdapter.getInstance(getActivity()).setUserActiveStatus(userid, false);
								}
								SpUtils.remove(getActivity(),"current_access_ticket");
								Intent intent = new Intent(getActivity(), LoginActivity.class);
								startActivity(intent);
							}
						}
					}
				});
			}
		}

	}

	/**
	 * When offline the list opens at once without any ticket check. When online with an empty
	 * ticket, nothing happens.
	 */
	private void toMyQuestionListFragment() {
		// 根据ticket判断是否需要进行免登
		if (!((AppContext) getActivity().getApplicationContext()).getNetworkAvailable()) {
			MyQuestionListFragment rightFragment = new MyQuestionListFragment();
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.addToBackStack("MyQuestionListFragment");
			ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), rightFragment);
			ft.commitAllowingStateLoss();
		} else {
			String ticket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
			if (!ticket.isEmpty()) {
				if (AccessTicketProxy.getInstance(getActivity()).isTicketOutOfTime()) {
					MyQuestionListFragment rightFragment = new MyQuestionListFragment();
					FragmentManager fm = getActivity().getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.addToBackStack("MyQuestionListFragment");
					ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), rightFragment);
					ft.commitAllowingStateLoss();
				} else {
					AccessTicketProxy.getInstance(getActivity()).reGetaccessTicket(ticket,
							new reGetaccessTicketCallback() {

						@Override
						public void onSuccess(String ticket) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									MyQuestionListFragment rightFragment = new MyQuestionListFragment();
									FragmentManager fm = getActivity().getSupportFragmentManager();
									FragmentTransaction ft = fm.beginTransaction();
									ft.addToBackStack("MyQuestionListFragment");
									ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), rightFragment);
									ft.commitAllowingStateLoss();
								}
							});

						}

						@Override
						public void onFailed(String statusCode) {

							if (statusCode.equalsIgnoreCase("900902")) {
								if(SpUtils.getIntToSp(getActivity(), "user_info03") == 1){
									String reg_number = SpUtils.getStringToSp(getActivity(), "user_info01");
									String pwd = SpUtils.getStringToSp(getActivity(), "user_info02");
									UserProxy.getInstance(getActivity()).vertifyUserLoginInfo(reg_number, pwd, "", new VertifyLoginCallback() {
										
										@Override
										public void onSuccess(String token) {
											getActivity().runOnUiThread(new Runnable() {
												@Override
												public void run() {
													MyQuestionListFragment rightFragment = new MyQuestionListFragment();
													FragmentManager fm = getActivity().getSupportFragmentManager();
													FragmentTransaction ft = fm.beginTransaction();
													ft.addToBackStack("MyQuestionListFragment");
													ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), rightFragment);
													ft.commitAllowingStateLoss();
												}
											});
										}
										
										@Override
										public void onFailed(String statusCode) {
											
										}
									});
								}else{
									UserModel currentAccount = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
									if(currentAccount != null){
										String userid = currentAccount.getmUserid();
										AccountsDbAdapter.getInstance(getActivity()).setUserActiveStatus(userid, false);
									}
									SpUtils.remove(getActivity(),"current_access_ticket");
									Intent intent = new Intent(getActivity(), LoginActivity.class);
									startActivity(intent);
								}
								
							}
						}

						// Numeric failures are ignored here, unlike in toPersonFragment, which
						// sends the user to login.
						@Override
						public void onFailed(int loginStatusCode) {

						}
					});
				}
			}
		}

	}

	/**
	 * Same flow as toMyQuestionListFragment: offline opens at once, online with an empty ticket
	 * does nothing, and an expired ticket opens without a refresh.
	 */
	private void toMyCollectionListFragment() {
		// 根据ticket判断是否需要进行免登
		if (!((AppContext) getActivity().getApplicationContext()).getNetworkAvailable()) {
			// The instance is kept in collection so onkeyDown can forward key events to it.
			collection = new MyCollectionFragment();
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.addToBackStack("MyCollectionFragment");
			ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), collection);
			ft.commitAllowingStateLoss();
		} else {
			String ticket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
			boolean isOutOfTime = false;
			if (!ticket.isEmpty()) {
				isOutOfTime = AccessTicketProxy.getInstance(getActivity()).isTicketOutOfTime();
				if (isOutOfTime) {
					collection = new MyCollectionFragment();
					FragmentManager fm = getActivity().getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.addToBackStack("MyCollectionFragment");
					ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), collection);
					ft.commitAllowingStateLoss();
					return;
				}
				AccessTicketProxy.getInstance(getActivity()).reGetaccessTicket(ticket, new reGetaccessTicketCallback() {

					@Override
					public void onSuccess(String ticket) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								collection = new MyCollectionFragment();
								FragmentManager fm = getActivity().getSupportFragmentManager();
								FragmentTransaction ft = fm.beginTransaction();
								ft.addToBackStack("MyCollectionFragment");
								ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), collection);
								ft.commitAllowingStateLoss();
							}
						});
					}

					@Override
					public void onFailed(String statusCode) {

						if (statusCode.equalsIgnoreCase("900902")) {
							if(SpUtils.getIntToSp(getActivity(), "user_info03") == 1){
								String reg_number = SpUtils.getStringToSp(getActivity(), "user_info01");
								String pwd = SpUtils.getStringToSp(getActivity(), "user_info02");
								UserProxy.getInstance(getActivity()).vertifyUserLoginInfo(reg_number, pwd, "", new VertifyLoginCallback() {
									
									@Override
									public void onSuccess(String token) {
										getActivity().runOnUiThread(new Runnable() {
											@Override
											public void run() {
												collection = new MyCollectionFragment();
												FragmentManager fm = getActivity().getSupportFragmentManager();
												FragmentTransaction ft = fm.beginTransaction();
												ft.addToBackStack("MyCollectionFragment");
												ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), collection);
												ft.commitAllowingStateLoss();
											}
										});
									}
									
									@Override
									public void onFailed(String statusCode) {
										
									}
								});
							}else{
								UserModel currentAccount = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
								if(currentAccount != null){
									String userid = currentAccount.getmUserid();
									AccountsDbAdapter.getInstance(getActivity()).setUserActiveStatus(userid, false);
								}
								SpUtils.remove(getActivity(),"current_access_ticket");
								Intent intent = new Intent(getActivity(), LoginActivity.class);
								startActivity(intent);
							}
							}
					}

					@Override
					public void onFailed(int loginStatusCode) {

					}
				});

				return;
			}
		}
	}

	private void toPushMessageFragment() {
		// The instance is kept so onkeyDown can forward to it. Passing this lets the list refer
		// back to this page.
		pushListFragment = new PushListFragment(this);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.addToBackStack("PushListFragment");
		ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), pushListFragment);
		ft.commitAllowingStateLoss();
	}

	private void toRealNameFragment() {
		// Without an active user the click is ignored silently.
		if (activeUser == null)
			return;
		RealNameFragment fragment = new RealNameFragment(this);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.addToBackStack("RealNameFragment");
		ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), fragment);
		ft.commitAllowingStateLoss();
	}

	private void toFeedbackFragment() {
		FeedbackFragment rightFragment = new FeedbackFragment();
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.addToBackStack("FeedbackFragment");
		ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), rightFragment);
		ft.commitAllowingStateLoss();
	}

	private void toLoginPage() {// 跳转至登录页
		startActivity(new Intent(getActivity(), LoginActivity.class));
	}

	/** 微信分享设置 */
	private UMWXHandler wxHandler;
	/** QQ分享设置 */
	private UMQQSsoHandler qqSsoHandler;
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		// Key events are forwarded to the collection and push list pages if they were ever opened.
		// The result is always false, so the event is never reported as consumed.
		if (collection != null) {
			collection.onkeyDown(keyCode, event);
		}
		if (pushListFragment != null) {
			pushListFragment.onkeyDown(keyCode, event);
		}
		return false;
	}
	
	private void toPluginActivity(String url,String titile){
		Intent intent = new Intent(getActivity(), PluginActivity.class);
		// The relative page path is appended to the reward base URL. The order page instead uses
		// the order base URL and is_micro_topic false.
		intent.putExtra("url", ServerConfig.getRewardUrl()+url);
		intent.putExtra("title", titile);
		intent.putExtra("is_micro_topic", true);
		intent.putExtra("display_top_bar", false);
		intent.putExtra("is_hide_right", true);
		intent.putExtra("superState", false);
		intent.putExtra("HIDE_STATU_PANEL", true);
		intent.putExtra("serviceid", "");
		startActivity(intent);
	}

}
