/*
 * Shows a weather detail screen with today's conditions, a traffic-restriction panel, a four-day
 * outlook and an optional service entry. onCreateView inflates root, and findView then builds the
 * TodayInfo and NextDay holders over it. findView either renders a five-day reply cached in
 * SharedPreferences or calls refreshWeatherInformation, whose success renders through
 * setupViewData. The refresh button calls queryWeatherInfo, whose result arrives through mHandler
 * and is stored under CURRENT_* keys that setupViewData prefers over the five-day reply.
 * setService must be called before findView for the service entry to be filled in.
 */
package com.zalneno.smw.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.WeatherInfoRESModel;
import com.zalneno.smw.model.WeatherSimpleVo;
import com.zalneno.smw.model.WeatherVo;
import com.zalneno.smw.proxy.PublicServiceProxy;
import com.zalneno.smw.service.module.ServiceOnClickLinstener;
import com.zalneno.smw.ui.widget.TitleView;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.TrafficeUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class WeatherFragment extends BaseFragment {
	/**
	 * Weak, so getOrCreateInstance hands back the same fragment only while something else still
	 * holds it strongly; once collected, a new one is created.
	 */
	private static WeakReference<WeatherFragment> instance;
	/**
	 * Chooses whether icons are looked up by weather text or by icon code, matching the choice in
	 * MyHomePageFragment.
	 */
	private static final boolean USE_WEATHER_NAME = MyHomePageFragment.USE_WEATHER_NAME;
	public static WeatherFragment getOrCreateInstance(){
		WeatherFragment ret = instance==null ? null : instance.get();
		if(ret==null){
			ret = new WeatherFragment();
			instance = new WeakReference<WeatherFragment>(ret);
		}
		return ret;
	}
	View root;
	TitleView titleView;
	TodayInfo info;
	/**
	 * Slots for entries 1 to 4 of the reply's nextFewDays list, filled by findView.
	 */
	final NextDay[] nextDays = new NextDay[4];
	private Gson gson = new Gson();
	private static final int GET_WEATHER_SUCCESS = 0x001;//获取天气信息
	private static final int GET_WEATHER_FAILD = 0x002;//获取天气信息失败
	List<View> weather_infos = new ArrayList<View>();
	RotateAnimation mRefreshAnimation;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
	 * the queryWeatherInfo callbacks update views there.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GET_WEATHER_SUCCESS:
					// The refresh icon is restored before parsing, so it stops spinning even when
					// the JSON below fails and the empty catch swallows the error.
					titleView.getRightButton().clearAnimation();
	                titleView.setRightResource(ResUtil.getResofR(mContext).getDrawable("weather_refresh"));
					try {
						JSONObject json = new JSONObject(msg.obj.toString());
						String weather = json.optString("weather");
						String temperature = json.optString("temperature");
						// The key is read exactly as spelled here; a reply without it yields an
						// empty string from optString, and the icon is then left unchanged.
						String weatherIcon = json.optString("weatherIocn");
						String vehicleLimit = json.optString("vehicleLimit");
						// These values are stored so that later setupViewData calls show this
						// refreshed reading instead of the five-day reply's own values.
						SpUtils.putValueToSp(getActivity(), "CURRENT_WEATHER", weather);
						SpUtils.putValueToSp(getActivity(), "CURRENT_TEMPERATURE", temperature);
						SpUtils.putValueToSp(getActivity(), "CURRENT_WEATHER_ICON", weatherIcon);
						SpUtils.putValueToSp(getActivity(), "CURRENT_VEHICLE_LIMIT", vehicleLimit);
						if (!TextUtils.isEmpty(temperature)) {
							info.setTemperature(temperature+"°");
						}
						if (!TextUtils.isEmpty(weatherIcon)) {
							info.setIcon(MyHomePageFragment.getWeatherIcon(USE_WEATHER_NAME ? weather : weatherIcon));
						}
						// For the stored city code 110000 the restriction comes from
						// TrafficeUtil.getTodayLimit, and the reply's vehicleLimit is ignored.
						if("110000".equals(SpUtils.getStringToSp(getActivity(), "selected_city_code"))){
							info.setTraffic(TrafficeUtil.getTodayLimit());
						} else {
							info.setTraffic(vehicleLimit);
						}
					} catch (Exception e) {
					}
					break;
				case GET_WEATHER_FAILD:
					titleView.getRightButton().clearAnimation();
	                titleView.setRightResource(ResUtil.getResofR(mContext).getDrawable("weather_refresh"));
					break;
					default:
						break;
			}
		}
	};
	private QueryServiceGroupResponse.GroupResponse service;
	public void setService(QueryServiceGroupResponse.GroupResponse service) {
		this.service = service;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Image loading is stopped before the layout is inflated.
		ImageLoader.getInstance().stop();
		// Inflation is tried up to ten times; each OutOfMemoryError clears root and calls
		// System.gc before the next try. After ten failures root is still null and an
		// OutOfMemoryError is thrown below.
		for(int i = 0; i < 10; i++){
			boolean foundOOM = false;
			try{
				root = inflater.inflate(ResUtil.getResofR(mContext).getLayout("weather_fragment"), container, false);
			}catch(OutOfMemoryError e){
				root = null;
				System.gc();
				foundOOM = true;
			}
			if(! foundOOM)
				break;
		}
		if(root == null)
			throw new OutOfMemoryError("Loading ResUtil.getResofR(mContext).getLayout(\"weather_fragment\") failed!");
		
		if(mRefreshAnimation == null) {
			// From 0 to 1800 degrees is five full turns about the button's centre in 3000 ms. A
			// repeat count of 1 plays it twice, about 6 s in all.
			mRefreshAnimation = new RotateAnimation(0, 1800, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
	        mRefreshAnimation.setDuration(3000);
	        mRefreshAnimation.setRepeatCount(1);
	        mRefreshAnimation.setRepeatMode(RotateAnimation.INFINITE);
	
	        mRefreshAnimation.setAnimationListener(new Animation.AnimationListener() {	
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// When the animation ends, the normal refresh icon comes back even if no reply
					// has arrived.
					WeatherFragment.this.titleView.getRightButton().clearAnimation();
					WeatherFragment.this.titleView.setRightResource(ResUtil.getResofR(WeatherFragment.this.mContext).getDrawable("weather_refresh"));
				}
			});
		}
        // Built once per instance and reused by showImage. Loading, empty-URI and failure states
        // all show the same drawable.
        if(options == null){
    		default_image_res = ResUtil.getResofR(mContext).getDrawable("illegal_query_ic");
        	options = new DisplayImageOptions.Builder()
 			.showImageOnLoading(default_image_res) // resource or drawable  
 			.showImageForEmptyUri(default_image_res) // resource or drawable  
 			.showImageOnFail(default_image_res) // resource or drawable
 			.cacheInMemory(true)  
 			.cacheOnDisk(true)  
 			.considerExifParams(true)  
 			.bitmapConfig(Bitmap.Config.RGB_565)  
 			.build();
		}
        setFragmentYouMengTongJi("天气详情");
        return root;
	}
	
    /**
     * Fetches the five-day forecast for the stored city. Offline, it only shows a toast and leaves
     * the rows as findView set them.
     */
    void refreshWeatherInformation() {
    	if (!((AppContext)getActivity().getApplicationContext()).getNetworkAvailable()) {
        	DialogUtil.toast(mContext, "网络未连接，请稍后再试");
            return;
        }
    	String city_code = SpUtils.getStringToSp(mContext, "selected_city_code");
    	PublicServiceProxy.getInstance(mContext).getFiveDaysWeatherInfos(city_code, new PublicServiceProxy.WeatherInfoCallback() {
			
			@Override
			public void onSuccess(String weatherData) {
				// The raw reply and the fetch date are stored before parsing. A reply Gson cannot
				// read is cleared again, so the next findView fetches anew.
				SpUtils.putValueToSp(getActivity(), "five_day_weather_data", weatherData);
				String currentDate = DateUtil.getCurrentDateStr();
				SpUtils.putValueToSp(getActivity(), "five_day_weather_datetime", currentDate);
				try{
	            	final WeatherInfoRESModel response = gson.fromJson(weatherData, WeatherInfoRESModel.class);
	            	// Parsing runs in the callback, but the view work is posted with
	            	// runOnUiThread.
	            	getActivity().runOnUiThread( 
            			new Runnable() { 
            		@Override 
            		public void run() {
            			// Reverses the hideWeatherInfos call that findView made before this fetch.
            			showWeatherInfos();
            			titleView.getRightButton().clearAnimation();
    	                titleView.setRightResource(ResUtil.getResofR(mContext).getDrawable("weather_refresh"));
        	            setupViewData(response);
            		} 
            	}); 
				}catch(Exception e){
	        		Log.e("BaseAgent",e.toString());
					SpUtils.putValueToSp(getActivity(), "five_day_weather_data", "");
					SpUtils.putValueToSp(getActivity(), "five_day_weather_datetime", "");
	            }
			}
			
			@Override
			public void onFailed(final String error) {
				Log.e("Weather", error);
				// On failure only the refresh button is reset; the rows stay hidden and the cache
				// is untouched.
				getActivity().runOnUiThread( 
	        			new Runnable() { 
	        		@Override 
	        		public void run() {
	        			titleView.getRightButton().clearAnimation();
		                titleView.setRightResource(ResUtil.getResofR(mContext).getDrawable("weather_refresh"));
	        		} 
        		});
			}
    	});
    }
    
	/**
	 * Refresh-button path, reporting through mHandler. Offline, no callback will arrive, so the
	 * spinning button is reset here.
	 */
	public void queryWeatherInfo() {
		if (!((AppContext)getActivity().getApplicationContext()).getNetworkAvailable()) {
        	DialogUtil.toast(mContext, "网络未连接，请稍后再试");
            titleView.getRightButton().clearAnimation();
            titleView.setRightResource(ResUtil.getResofR(mContext).getDrawable("weather_refresh"));
            return;
        }
		String city_code = SpUtils.getStringToSp(mContext, "selected_city_code");
		PublicServiceProxy.getInstance(getActivity()).getWeatherInfo(city_code,new PublicServiceProxy.GetWeatherInfoCallback() {
			
			@Override
			public void onSuccess(Object result) {
				// The raw result becomes msg.obj, which handleMessage reads through toString as
				// JSON.
				mHandler.obtainMessage(GET_WEATHER_SUCCESS, result).sendToTarget();
			}
			
			@Override
			public void onFailed(String errorMessage) {
				mHandler.obtainMessage(GET_WEATHER_FAILD).sendToTarget();
			}
		});
	}
	
	/**
	 * Fills the today panel and the four outlook rows. CURRENT_* values saved by a button refresh
	 * override the reply's temperature and icon.
	 */
	protected void setupViewData(WeatherInfoRESModel response) {
    	WeatherVo today = response.getToday();
    	String temperatureActual = today.getTemperatureActual()+"°";
    	// The date is split on "-" and its second and third parts make the title, so a
    	// year-month-day string becomes "month/day  今天". A date with fewer than three parts throws
    	// here.
    	String[] date = today.getWeatherDate().split("-");
    	Log.i("Weather", temperatureActual);
		info.setTitle(date[1]+"/"+date[2]+"  今天");
		String weather = SpUtils.getStringToSp(getActivity(), "CURRENT_WEATHER");
		String temperature = SpUtils.getStringToSp(getActivity(), "CURRENT_TEMPERATURE");
		String weatherIcon = SpUtils.getStringToSp(getActivity(), "CURRENT_WEATHER_ICON");
		String vehicleLimit = SpUtils.getStringToSp(getActivity(), "CURRENT_VEHICLE_LIMIT");
		if("110000".equals(SpUtils.getStringToSp(getActivity(), "selected_city_code"))){
			info.setTraffic(TrafficeUtil.getTodayLimit());
		} else {
			info.setTraffic(vehicleLimit);
		}
		// A stored weather text marks an earlier button refresh. Only then are the stored
		// temperature and icon shown; otherwise the reply's actual temperature and icon are used.
		if (weather.length() > 0) {
			info.setTemperature(temperature+"°");
			info.setIcon(MyHomePageFragment.getWeatherIcon(USE_WEATHER_NAME ? weather : weatherIcon));
		} else {
			info.setTemperature(temperatureActual);
			info.setIcon(MyHomePageFragment.getWeatherIcon(USE_WEATHER_NAME ? today.getWeather() : today.getWeatherIcon()));
		}
		// Only the temperature and icon can come from the stored values; the weather text, range,
		// wind and air lines always come from the reply.
		info.setInfo1(today.getWeather()+" "+getRangeTemperature(today.getTemperatureHigh(), today.getTemperatureLow()));
		info.setInfo2(today.getWindDerection()+" "+today.getWindScale());
		info.setInfo3("空气质量 "+today.getAirIndex()+" "+getAirClass(today.getAirIndex()));
		// Entry 0 of nextFewDays is not shown, so the list needs at least five entries or get
		// throws.
		setupNextDay(nextDays[0], response.getNextFewDays().get(1));
		setupNextDay(nextDays[1], response.getNextFewDays().get(2));
		setupNextDay(nextDays[2], response.getNextFewDays().get(3));
		setupNextDay(nextDays[3], response.getNextFewDays().get(4));
	}
	/**
	 * 质量等级:
	 * 0-50 优
	 * 51-100 良
	 * 101-150 轻度污染
	 * 151-200 中度污染
	 * 201-300 重度污染
	 * 300以上 严重污染
	 */
	public static String getAirClass(String originClassString){
		// Empty input gives an empty class. Any other text must parse as an int or a
		// NumberFormatException is thrown. Each branch is tested in order, so "200" falls in the
		// >150..200 branch and gives 中度污染. "120" gives 轻度污染, "300" gives 重度污染 and "301" gives
		// 严重污染.
		if(originClassString.isEmpty()) return "";
		int originClass = Integer.parseInt(originClassString);
		if(originClass <= 50){
			return "优";
		}else if(originClass > 50 && originClass <= 100){
			return "良";
		}else if(originClass > 100 && originClass <= 150){
			return "轻度污染";
		}else if(originClass > 150 && originClass <= 200){
			return "中度污染";
		}else if(originClass >= 200 && originClass <= 300){
			return "重度污染";
		}else
        	return "严重污染";
	}
	public static String getNewAirClass(String originClassString){
		// Uses the same steps and boundaries as getAirClass.
		if(originClassString.isEmpty()) return "";
		int originClass = Integer.parseInt(originClassString);
		if(originClass <= 50){
			return "优";
		}else if(originClass > 50 && originClass <= 100){
			return "良";
		}else if(originClass > 100 && originClass <= 150){
			return "轻度污染";
		}else if(originClass > 150 && originClass <= 200){
			return "中度污染";
		}else if(originClass >= 200 && originClass <= 300){
			return "重度污染";
		}else
        	return "严重污染";
	}
	public static String getRangeTemperature(String temperatureHigh, String temperatureLow){
		// When both values are present the low one comes first, so high "30" and low "20" give
		// "20°/30°". One missing value gives just the other with "°"; both missing give "".
		boolean low_empty = TextUtils.isEmpty(temperatureLow);
		boolean high_empty = TextUtils.isEmpty(temperatureHigh);
		if(low_empty && high_empty){
			return "";
		}else if(low_empty){
			return temperatureHigh+"°";
		}else if(high_empty){
			return temperatureLow+"°";
		}else{
			return temperatureLow+"°/"+temperatureHigh+"°";
		}
	}
	public static String getNewRangeTemperature(String temperatureHigh, String temperatureLow){
		// Same cases as getRangeTemperature but with a "°C" unit and a full-width tilde, so high
		// "30" and low "20" give "20°C～30°C".
		boolean low_empty = TextUtils.isEmpty(temperatureLow);
		boolean high_empty = TextUtils.isEmpty(temperatureHigh);
		if(low_empty && high_empty){
			return "";
		}else if(low_empty){
			return temperatureHigh+"°C";
		}else if(high_empty){
			return temperatureLow+"°C";
		}else{
			return temperatureLow+"°C～"+temperatureHigh+"°C"; 	
		}
	}
	public static String getHoritRangeTemperature(String temperatureHigh, String temperatureLow){
		// With both values, high "30" and low "20" give "20°～30°".
		boolean low_empty = TextUtils.isEmpty(temperatureLow);
		boolean high_empty = TextUtils.isEmpty(temperatureHigh);
		if(low_empty && high_empty){
			return "";
		}else if(low_empty){
			return temperatureHigh+"°";
		}else if(high_empty){
			return temperatureLow+"°";
		}else{
			return temperatureLow+"°～"+temperatureHigh+"°"; 	
		}
	}
	void setupNextDay(NextDay day, WeatherSimpleVo weatherSimpleVo) {
		// The cell shows two lines: the temperature range, then the weather text.
		String tempreture = getRangeTemperature(weatherSimpleVo.getTemperatureHigh(), weatherSimpleVo.getTemperatureLow())
				+"\n"
				+weatherSimpleVo.getWeather();
		day.setTempreture(tempreture);
		day.setIcon(MyHomePageFragment.getWeatherIcon(USE_WEATHER_NAME ? weatherSimpleVo.getWeather() : weatherSimpleVo.getWeatherIcon()));
		final String weatherDate = weatherSimpleVo.getWeatherDate();
		// Without a date the week label keeps its previous text.
		if(TextUtils.isEmpty(weatherDate)) 
			return;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		// If the date cannot be parsed, the exception is printed and calendar keeps the current
		// time, so the label shows today's weekday.
		try {
			calendar.setTime(format.parse(weatherDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String week = getWeekName(calendar.get(Calendar.DAY_OF_WEEK));
		day.setWeek(week);
		Log.i("Weather", weatherDate+":"+week);
	}
	@Override
	protected void findView() {
		// The title bar and every holder below look up views in root, so onCreateView must have
		// set it first.
		titleView = new TitleView(root);
		titleView.setBackgroundResource(0);
		titleView.setLeftResource(ResUtil.getResofR(mContext).getDrawable("btn_back_white"));
		titleView.setTitleText(SpUtils.getStringToSp(mContext,"selected_city_name"));
		titleView.setTitleTextColor(0xffffffff);
		titleView.setRightButtonEnabled(true);
        titleView.setRightResource(ResUtil.getResofR(mContext).getDrawable("weather_refresh"));
        // Cleared first so that running findView again does not add the same views twice.
        weather_infos.clear();
        weather_infos.add(root.findViewById(ResUtil.getResofR(mContext).getId("ll_today")));
        weather_infos.add(root.findViewById(ResUtil.getResofR(mContext).getId("ll_weeks")));
        weather_infos.add(root.findViewById(ResUtil.getResofR(mContext).getId("ll_icons")));
        weather_infos.add(root.findViewById(ResUtil.getResofR(mContext).getId("ll_tempretures")));
		info = new TodayInfo();
		// Reads the service field at this moment; a later setService does not update the entry.
		info.setupService();
		for(int i = 0; i < 4; ++i){
			nextDays[i] = new NextDay(i);
		}
		String weatherData = SpUtils.getStringToSp(getActivity(), "five_day_weather_data");
		// The cache is rendered only if it is non-empty and its stored fetch date counts as today
		// according to DateUtil.isSameDay.
		if(! weatherData.isEmpty() && DateUtil.isSameDay(SpUtils.getStringToSp(getActivity(), "five_day_weather_datetime"))){
			try{
            	final WeatherInfoRESModel response = gson.fromJson(weatherData, WeatherInfoRESModel.class);
            	getActivity().runOnUiThread( 
            			new Runnable() { 
            		@Override 
            		public void run() {
            			titleView.getRightButton().clearAnimation();
    	                titleView.setRightResource(ResUtil.getResofR(mContext).getDrawable("weather_refresh"));
        	            setupViewData(response);
            		} 
            	}); 
			}catch(Exception e){
        		Log.e("BaseAgent",e.toString());
				// An unparsable cache is cleared so that the next findView fetches anew.
				SpUtils.putValueToSp(getActivity(), "five_day_weather_data", "");
				SpUtils.putValueToSp(getActivity(), "five_day_weather_datetime", "");
            }
		} else {
			// With no cache, or one not fetched today, the rows stay hidden until a five-day
			// fetch succeeds. The fetch is
			// skipped when the stored fetch date counts as today per DateUtil.isSameDay.
			hideWeatherInfos();
			String fetchDate = SpUtils.getStringToSp(getActivity(), "five_day_weather_datetime");
			boolean isToday = DateUtil.isSameDay(fetchDate);
			if (!isToday) {
				refreshWeatherInformation();
			}
		}
	}
	void hideWeatherInfos(){
		// Holds the today, week, icon and temperature rows gathered in findView.
		for(View view : weather_infos){
			view.setVisibility(View.INVISIBLE);
		}
	}
	void showWeatherInfos(){
		for(View view : weather_infos){
			view.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void setListener() {
		titleView.setLeftOnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeatherFragment.this.popBack();
            }
        });
		// Starts the spin and swaps in the progress drawable. The normal icon is restored by
		// mHandler, the offline branch of queryWeatherInfo, or the animation's end.
		titleView.setRightOnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	WeatherFragment.this.titleView.getRightButton().startAnimation(mRefreshAnimation);
	            WeatherFragment.this.titleView.setRightResource(ResUtil.getResofR(mContext).getDrawable("round_progress"));
	            queryWeatherInfo();
            }
        });
	}
	class NextDay{
		TextView tv_week;
		ImageView iv_icon;
		TextView tv_tempreture;
		int index;
		/**
		 * Index 0 to 3 selects the views whose ids end in 1 to 4. Any other index leaves the
		 * fields null, so the setters would then throw.
		 */
		public NextDay(int index) {
			super();
			this.index = index;
			switch(index){
			case 0:
				tv_week = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("tv_week1"));
				iv_icon = (ImageView) root.findViewById(ResUtil.getResofR(mContext).getId("iv_week1"));
				tv_tempreture = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("tv_temp_info1"));
				break;
			case 1:
				tv_week = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("tv_week2"));
				iv_icon = (ImageView) root.findViewById(ResUtil.getResofR(mContext).getId("iv_week2"));
				tv_tempreture = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("tv_temp_info2"));
				break;
			case 2:
				tv_week = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("tv_week3"));
				iv_icon = (ImageView) root.findViewById(ResUtil.getResofR(mContext).getId("iv_week3"));
				tv_tempreture = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("tv_temp_info3"));
				break;
			case 3:
				tv_week = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("tv_week4"));
				iv_icon = (ImageView) root.findViewById(ResUtil.getResofR(mContext).getId("iv_week4"));
				tv_tempreture = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("tv_temp_info4"));
				break;
			}
		}
		public void setIcon(int resId){
			iv_icon.setImageResource(resId);
		}
		public void setTempreture(String tempreture){
			tv_tempreture.setText(tempreture);
		}
		public void setWeek(String week){
			tv_week.setText(week);
		}
	}
	class TodayInfo{
		TextView tv_title, tv_temperature;
		TextView tv_info1, tv_info2, tv_info3;
		ImageView iv_icon;
		ImageView illegal_image;
		TextView illegal_query;
		View illegal_query_ll;
		View limit_panel, limit_ll;
		ImageView no_restrict_ic;
		TextView traffic_restrict, traffic_restrict2;
		public TodayInfo(){
			tv_title = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("tv_today"));
			iv_icon = (ImageView) root.findViewById(ResUtil.getResofR(mContext).getId("iv_today"));
			tv_temperature = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("tv_temperature"));
			tv_info1 = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("tv_info1"));
			tv_info2 = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("tv_info2"));
			tv_info3 = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("tv_info3"));
			/* 限行 */
			limit_panel = root.findViewById(ResUtil.getResofR(mContext).getId("limit_panel"));
			// The whole restriction panel is hidden unless the configured city is DEFAULT.
			if(AppConfig.CURRENT_CITY != AppConfig.CITYLIST.DEFAULT){
				limit_panel.setVisibility(View.GONE);
			}
			no_restrict_ic = (ImageView) root.findViewById(ResUtil.getResofR(mContext).getId("ic_restrict"));
			traffic_restrict = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("traffic_restrict"));
			traffic_restrict2 = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("traffic_restrict2"));
			
			illegal_query = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("illegal_query"));//违章查询
			illegal_image = (ImageView) root.findViewById(ResUtil.getResofR(mContext).getId("illegal_image"));//违章查询图片
			illegal_query_ll =  root.findViewById(ResUtil.getResofR(mContext).getId("illegal_query_ll"));//违章查询
			limit_ll =  root.findViewById(ResUtil.getResofR(mContext).getId("limit_ll"));//限行
			limit_ll.setOnClickListener(null);
		}
		void setTitle(String title){
			tv_title.setText(title);
		}
		void setIcon(int resId){
			iv_icon.setImageResource(resId);
		}
		void setInfo1(String info1){
			tv_info1.setText(info1);
		}
		void setInfo2(String info2){
			tv_info2.setText(info2);
		}
		void setInfo3(String info3){
			tv_info3.setText(info3);
		}
		void setTemperature(String temperature){
			tv_temperature.setText(temperature);
		}
		void setTraffic(String traffic){
			 // The literal text "null" counts as no value, so "null", null and "" all show 今日不限行
			 // with an empty second line.
			 if(traffic!=null && traffic.equals("null")){
				 traffic = null;
			 }
            if(traffic == null || traffic.isEmpty()){
            	no_restrict_ic.setImageResource(ResUtil.getResofR(mContext).getDrawable("no_restrict_ic"));
            	traffic_restrict.setText("今日不限行");
            	traffic_restrict2.setText(null);
            } else {
            	// Any other text is shown after the 限行尾号: label, for example "1和6" shows as the
            	// restriction digits.
            	no_restrict_ic.setImageResource(ResUtil.getResofR(mContext).getDrawable("restrict_ic"));
            	traffic_restrict.setText("限行尾号:");
            	traffic_restrict2.setText(traffic);
            }
		}
		void setupService(){
			// illegal_query_ll must be a ViewGroup for these casts. With no service its children
			// are made invisible, keeping their space, rather than removed.
			if(service==null){
				ViewGroup viewGroup = (ViewGroup) illegal_query_ll;
				int count = viewGroup.getChildCount();
				for(int i = 0; i < count; ++i){
					View child = viewGroup.getChildAt(i);
					child.setVisibility(View.INVISIBLE);
				}
			}else{
				// With a service, the container gets a click listener built from it, the name and
				// image are set from the service, and the children are shown.
				illegal_query_ll.setOnClickListener(ServiceOnClickLinstener.create(WeatherFragment.this, service, "m01"));
				this.illegal_query.setText(service.contentName);
				showImage(illegal_image, service.contentImage);
				ViewGroup viewGroup = (ViewGroup) illegal_query_ll;
				int count = viewGroup.getChildCount();
				for(int i = 0; i < count; ++i){
					View child = viewGroup.getChildAt(i);
					child.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Maps the Calendar DAY_OF_WEEK constants to short Chinese weekday names. Any other number
	 * throws IllegalArgumentException, so callers pass Calendar.get values only.
	 */
	public static String getWeekName(int day){
		switch(day){
		case Calendar.MONDAY:
			return "周一";
		case Calendar.TUESDAY:
			return "周二";
		case Calendar.WEDNESDAY:
			return "周三";
		case Calendar.THURSDAY:
			return "周四";
		case Calendar.FRIDAY:
			return "周五";
		case Calendar.SATURDAY:
			return "周六";
		case Calendar.SUNDAY:
			return "周日";
		default:
			throw new IllegalArgumentException("Invalida week: "+day);
		}
	}
	
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		// Returning false leaves key handling to the caller.
		return false;
	}
    private int default_image_res;
    private DisplayImageOptions options;
	@Override
	public void onResume() {
		super.onResume();
		// Opens the Baidu page-statistics session; onPause ends it under the same page name, so
		// the two names must stay equal.
		StatService.onPageStart(getActivity(), "APP_天气详情页");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), "APP_天气详情页");
	}
	
	public void showImage(ImageView image, String path){
		// The path is appended unchanged after "image/get" on the image server base. The options
		// come from onCreateView, so this must run after that.
		String url = ServerConfig.PRODUCTION_HTTP_IMG_SERVER+"image/get"+path;
		ImageLoader.getInstance().displayImage(url, image, options);
	}
	@Override
	public String getUmsAgentPageName() {
		return null;
	}
}
