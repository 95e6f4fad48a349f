/*
 * Sets up the process for the app. attachBaseContext installs MultiDex and creates a delegate
 * Application from the class named in mApplicationName. onCreate initializes Umeng analytics,
 * iFlytek speech, SpUtils and ResUtil, publishes this instance as appContext and runs the
 * delegate's onCreate. It then registers the WeChat API, starts Baidu location for some cities and
 * prepares network monitoring, image loading and the city cache. Location fixes arrive in
 * MyLocationListener, which fills the public location fields and stores a chosen city code, while
 * activities registered through pushContext can all be finished by killContext.
 */
package com.zalneno.smw.app;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.receiver.NetworkStateReceiver;
import com.zalneno.smw.ui.activity.BaseActivity;
import com.zalneno.smw.utils.CityListCache;
import com.zalneno.smw.utils.LogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.z012.xuzhou.sc.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AppContext extends Application {

	private static final String TAG = "AppContext";

	/**
	 * Assigned in onCreate, so it is null for any code that runs earlier, attachBaseContext
	 * included.
	 */
	public static AppContext appContext;

	/**
	 * Static WeChat API registered in onCreate; each WXPayEntryActivity builds its own from the
	 * stored __WX_APP_ID instead.
	 */
	public static IWXAPI api;

	/**
	 * loadApplication instantiates this class by name, so the class needs a public no-argument
	 * constructor, which NjcbApp has.
	 */
	public static String mApplicationName = "com.zalneno.smw.app.NjcbApp";
	private Application mApplication;
	private static Thread uiThread;

	public static boolean isPhoneRegist = false;// 是否手机注册
	public static String registName;// 绑定手机号注册
	public static String vcode;// 发送验证码
	public static String registPsw;
	public static boolean haveNewVersion = false;// 是否有新版本
	public static boolean isNewVersionClicked = false;// 检测
	public static String updatePhoneNum;// 更换手机号码
	/**
	 * 百度地图上的定位
	 */
	public LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;

	/**
	 * These fields, like address and locationCity, stay null until MyLocationListener receives its
	 * first fix.
	 */
	public Double Latitude, Longitude;

	public String address;

	public String locationCity;

	/**
	 * True once the location options are applied and start() returns without an exception.
	 */
	public boolean initLocationAttribute = false;

	public boolean isLocationed = false;

	/**
	 * Filled in onCreate; MyLocationListener stores a fix's city code only if it is in this list,
	 * and 520100 otherwise.
	 */
	public List<String> GuizhouCityArray = new ArrayList<>();

	/**
	 * Passed to setScanSpan; this class never changes it from 0.
	 */
	private int spanTime = 0;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
		// attachBaseContext runs before onCreate. Each instance loads its own delegate: a host may
		// create more than one Application in a process, while appContext keeps the last one.
		if (mApplication == null)
			loadApplication(base);
	}

	private void loadApplication(Context context) {
		if (mApplication == null) {
			try {
				// After creating the delegate, the non-public Application.attach(Context) is
				// invoked by reflection so the delegate gets this application's base context.
				mApplication = (Application) context.getClassLoader().loadClass(mApplicationName).newInstance();
				Method attach = Application.class.getDeclaredMethod("attach", Context.class);
				attach.setAccessible(true);
				attach.invoke(mApplication, context);
			} catch (Exception e) {
				// Failures are only printed: if newInstance succeeded, mApplication is set but
				// unattached, and if newInstance failed it stays null.
				e.printStackTrace();
			}
		}
	}

	private NetworkStateReceiver mNetworkStateReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		
		MultiDex.install(this);

		UMConfigure.setLogEnabled(true);
		
		/**
		 * 初始化common库
		 * 参数1:上下文，不能为空
		 * 参数2:【友盟+】 AppKey
		 * 参数3:【友盟+】 Channel
		 * 参数4:设备类型，UMConfigure.DEVICE_TYPE_PHONE为手机、UMConfigure.DEVICE_TYPE_BOX为盒子，默认为手机
		 * 参数5:Push推送业务的secret
		 */
		UMConfigure.init(this, AppConfig.YOU_MENG_KEY[AppConfig.CURRENT_CITY.ordinal()], "AndroidServer", UMConfigure.DEVICE_TYPE_PHONE, null);
		UMConfigure.init(this, null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
		
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_DUM_NORMAL);
		
		SpeechUtility.createUtility(this, "appid=" + getString(R.string.app_id));// 科大讯飞语音识别初始化

		SpUtils.init(this);

		ResUtil.init(this);

		// onCreate runs on the main thread, so isUIThread compares against it; before this line
		// uiThread is null and isUIThread returns false on every thread.
		uiThread = Thread.currentThread();
		//可选的定位城市CODE
		GuizhouCityArray.add("520100");
		GuizhouCityArray.add("520200");
		GuizhouCityArray.add("520300");
		GuizhouCityArray.add("520400");
		GuizhouCityArray.add("520600");
		GuizhouCityArray.add("520500");
		
		// Replaces any list that pushContext created earlier, so activities pushed before onCreate
		// are dropped.
		stackActivity = new ArrayList<BaseActivity>();
		appContext = this;
		// Depends on attachBaseContext having loaded mApplication; the delegate's onCreate runs
		// after the setup above.
		mApplication.onCreate();

		api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp(AppConfig.WeiXin_APP_ID);//微信支付，注册到微信
		
		//控制在北京市通，定位功能
		if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.DEFAULT || AppConfig.CURRENT_CITY == AppConfig.CITYLIST.BEIJINGNET ){
			// 定位初始化
			mLocationClient = new LocationClient(this);
			mMyLocationListener = new MyLocationListener();
			mLocationClient.registerLocationListener(mMyLocationListener);
			try {
			// 设置定位参数
			LocationClientOption option = new LocationClientOption();

			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式 高精度，低功耗，仅设备坐标
			option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度，默认值gcj02
			option.setScanSpan(spanTime); // 设置发起定位请求的间隔时间
			option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
			option.setOpenGps(true); // 打开GPS
			option.setLocationNotify(true);// 可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
			option.setIsNeedLocationDescribe(true); // 可选，是否需要位置描述信息，默认为不需要，即参数为false
			option.setIsNeedLocationPoiList(true); // 可选，是否需要周边POI信息，默认为不需要，即参数为false
			option.setIgnoreKillProcess(false); // 可选，定位SDK内部是一个Service，并放到了独立进程。
			option.SetIgnoreCacheException(false);// 可选，设置是否收集Crash信息，默认收集，即参数为false
			option.setEnableSimulateGps(false);// 可选，设置是否需要过滤手机扫描并注入的假 GPS 数据，默认不过滤，即参数为 false
			mLocationClient.setLocOption(option);
			
			// Set before start(), so if start() throws, the catch turns it back to false and no
			// request is made below.
			this.initLocationAttribute = true;
			
			mLocationClient.start();
			}catch (Exception e){
				this.initLocationAttribute = false;
			}
			// A first request is sent only if setup succeeded and no fix has arrived yet.
			if (this.initLocationAttribute && (!this.isLocationed)) {
				requestLocation();
			}
		}
		
		
		// init network State Receiver
		mNetworkStateReceiver = new NetworkStateReceiver(getApplicationContext());
		// init ImageLoader
		initImageLoader(getApplicationContext());
		CityListCache.init(this); // 所有城市信息

		// AppConfig.init runs after CURRENT_CITY has already been read above for the analytics key
		// and the location check.
		AppConfig.init(getPackageName());

		// 设置不含检查规则的 VmPolicy，file:// Uri 暴露时不会崩溃
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();

		StrictMode.setVmPolicy(builder.build());

		builder.detectFileUriExposure();
	}
	
	private void getABIsInfo(){
		String[] abis = new String[2];

		abis[0] = Build.CPU_ABI;

		abis[1] = Build.CPU_ABI2;

		StringBuilder sb = new StringBuilder();

		for (String abi : abis) {

			sb.append(abi);

			sb.append(",");

		}

		Log.e("ABI", "" + sb.toString());
	}

	public static boolean isUIThread() {
		return Thread.currentThread() == uiThread;
	}

	/**
	 * Three worker threads below normal priority, newest tasks first (LIFO), a weak memory cache
	 * holding one size per image, and a disk cache of 50 × 1024 × 1024 = 52,428,800 bytes with
	 * MD5-named files.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.threadPoolSize(3)
				.memoryCache(new WeakMemoryCache())
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs() // Remove for release versions

				.build();

		ImageLoader.getInstance().init(config);

	}

	private ArrayList<BaseActivity> stackActivity;

	/**
	 * Creates the list on demand, so a push works even before onCreate has set it.
	 */
	public void pushContext(BaseActivity context) {
		if (null == stackActivity)
			stackActivity = new ArrayList<BaseActivity>();
		stackActivity.add(context);
	}

	/**
	 * Finishes every activity pushed so far, in push order, without removing any from the list.
	 */
	public void killContext() {
		for (BaseActivity context : stackActivity) {
			context.finish();
		}
	}

	/**
	 * Asks for a fix only when location was set up (CURRENT_CITY is DEFAULT or BEIJINGNET) and the
	 * client is started; otherwise it only logs.
	 */
	public void requestLocation() {
		if(mLocationClient != null && mLocationClient.isStarted()){
			mLocationClient.requestLocation(); //发起定位请求
		}else{
			LogUtil.log("LocSDK3", "locClient is null or not started");
		}
	}

	/**
	 * 实现实时位置回调监听
	 */
	public class MyLocationListener implements BDLocationListener {
		/**
		 * An empty city code leaves the stored selection unchanged, and isLocationed still becomes
		 * true.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {

			/**
			 * 地图上的定位
			 */

			Latitude = location.getLatitude();
			Longitude = location.getLongitude();
			address = location.getAddrStr();
			locationCity= location.getCity();
			String LocationCityCode= location.getCityCode();
			//定位城市不在列表中时使用520100
			if(TextUtils.isEmpty(LocationCityCode) == false){
				String selectedCityCode;
				if(GuizhouCityArray.contains(LocationCityCode)){
					 selectedCityCode = LocationCityCode;
				}else{
					 selectedCityCode ="520100";
				}
				SpUtils.putValueToSp(AppContext.this,"location_selected_city_code", selectedCityCode);
			}
			isLocationed = true;
		}

		@Override
		public void onConnectHotSpotMessage(String connWifiMac, int hotSpotState) {
		}
	}

	/**
	 * Only NETWORK_NONE counts as offline; any other type reported by the receiver counts as
	 * available.
	 */
	public boolean getNetworkAvailable() {
		if (mNetworkStateReceiver.getNetworkType() == NetworkStateReceiver.NETWORK_NONE) {
			return false;
		}

		return true;
	}

	/**
	 * registerReceiver is called on every registration, not just the first.
	 */
	public void registerNetworkObserver(NetworkStateReceiver.NetworkObserver observer) {
		mNetworkStateReceiver.registerNetworkObserver(observer);
		mNetworkStateReceiver.registerReceiver();
	}

	/**
	 * unRegisterReceiver runs on every removal, whether or not other observers remain.
	 */
	public void unregisterNetworkObserver(NetworkStateReceiver.NetworkObserver observer) {
		mNetworkStateReceiver.unregisterNetworkObserver(observer);
		mNetworkStateReceiver.unRegisterReceiver();
	}
}
