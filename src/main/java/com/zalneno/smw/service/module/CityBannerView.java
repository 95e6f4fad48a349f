/*
 * Builds a rotating banner pager that mixes ad images with one weather-and-traffic-limit view for
 * the selected city. fillData splits the group's entries into ads and a weather slot. Unless a
 * weather view built earlier is still held in the static field, it then runs a handler-driven
 * chain: cached or requested traffic limits, then a weather request, then the weather view is
 * inserted at the slot's index and the pager is refreshed. The same ImageHandler drives
 * auto-rotation every 3.5 seconds, paused while the user drags and on pause. Traffic data is
 * cached per city under a date stamp, so a cache from an earlier day leads to a new request.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.model.TrafficLimitResponse;
import com.zalneno.smw.model.WeatherInfoRESModel;
import com.zalneno.smw.proxy.PublicServiceProxy;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.utils.CacheHelper;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.views.PageViewLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 天气 + 限行模块
 */
public class CityBannerView extends AbsServiceView implements View.OnClickListener{

	public static final int VIEW_TYPE = 39;
	
	private ViewPager vp_content;
	
	private PageViewLayout pl_dots;//指示器
	
	/**当前天气数据*/
	private WeatherInfoRESModel weatherModel;
	
	
	private LayoutInflater inflater;

	private ResUtil resUtil;

	private DisplayImageOptions options;
	private ViewPagerAdapter pagerAdapter;

	private ImageHandler handler;
	
	private List<QueryServiceGroupResponse.GroupResponse> adList;//广告list
	private List<View> temVList;//所有的View有效集合=广告View+最终的天气View（不确定在哪）
	
	/**
	 * Index of the weather entry within the group's contents; the weather view is inserted into
	 * temVList at this index so the pager order follows the contents order.
	 */
	private int weatherPostion = 0;//所在的位置
	private Gson gson;
	private CacheHelper cacheHelper;
	
	/**
	 * Name prefix for the traffic cache; the city code is appended, so each city keeps its own
	 * cache.
	 */
	private final String DFH_V6_CITYBANNER_CACHE = "dfh_v6_citybanner_cache";
	private String cityId;

	/**搜索入口*/
	private RelativeLayout start_search_panel;
	
	/** 当前布局大布局 */
	private RelativeLayout ll_bg;

	/**
	 * Only a completed load changes the background of ll_bg; after a failure or cancel the layout
	 * keeps whatever background it already had.
	 */
	private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			ll_bg.setBackground(new BitmapDrawable(context.getResources(), loadedImage));
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			
		}
	};
	
	
	/**
	 * Static, so a weather view built by one instance is reused by the next fillData without new
	 * requests, until onDestroy clears it.
	 */
	private static CityWeatherView cityWeatherView;//天气View
	/**
	 * The group passed to fillData; it is also handed to the weather view so that a click there
	 * can open weather details for this service.
	 */
	QueryServiceGroupResponse.GroupResponse item;
	
	

	/**
	 * Opens PluginActivity for an ad's URL with fixed extras that show the top bar and hide the
	 * collect, comment and right-side controls.
	 */
	public void toPulginDetail(String url){
		Intent intent = new Intent(context, PluginActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("is_micro_topic", false);
		intent.putExtra("display_top_bar", true);
		intent.putExtra("is_hide_right", true);
		intent.putExtra("is_hide_collect", true);
		intent.putExtra("is_hide_comment", true);
		intent.putExtra("shared_tag", false);
		context.startActivity(intent);
	}
	
	public CityBannerView(View root, String tag) {
		super(root, tag);
		initViews();
	}

	public CityBannerView(Context context, String tag) {
		super(context, tag);
		initViews();
		
	}

	@Override
	protected void initViews() {
		resUtil = ResUtil.getResofR(context);
		inflater = LayoutInflater.from(context);
		cityId = SpUtils.getStringToSp(context, "selected_city_code");
		cacheHelper = new CacheHelper(context, DFH_V6_CITYBANNER_CACHE + cityId);
		if(root == null){
			root = View.inflate(context, resUtil.getLayout("view_city_banner"), null);
		}
		// handleMessage reads the view through this weak reference and stops early once it has
		// been cleared.
		handler = new ImageHandler(new WeakReference<CityBannerView>(this));
		pl_dots = (PageViewLayout)root.findViewById(resUtil.getId("pl_dots"));
		vp_content = (ViewPager)root.findViewById(resUtil.getId("vp_content"));
		start_search_panel = (RelativeLayout) root.findViewById(ResUtil.getResofR(context).getId("start_search_panel"));
		ll_bg = (RelativeLayout)root.findViewById(resUtil.getId("ll_bg"));
		
		start_search_panel.setOnClickListener(this);
		adList = new ArrayList<QueryServiceGroupResponse.GroupResponse>();;
		temVList = new ArrayList<View>();
		gson = new Gson();
		pagerAdapter = new ViewPagerAdapter();
		//设置banner背景
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	
	@Override
	public void fillData(Object obj, int width) {
		item = ((GroupResponse)obj);
		// The group's own image becomes the banner background; it loads asynchronously and is
		// applied by imageLoadingListener.
		ImageLoader.getInstance().loadImage( ServerConfig.PRODUCTION_HTTP_IMG_SERVER+"image/get" + (item).contentImage, options, imageLoadingListener);
		boolean hasWeather = updateUI(item.contents);
		
		// A weather view kept from an earlier build is reinserted at the weather slot, skipping
		// the traffic and weather requests.
		if(cityWeatherView != null){
			temVList.add(weatherPostion, cityWeatherView.getView());
			notifyWeather();
		}else{
			// Offline, the request chain is skipped; createWeatherAndLimitView then normally finds
			// no traffic data, so it publishes the ad views only.
			if(!CommonUtil.isNetworkAvailable(context)){
				createWeatherAndLimitView();
				return;
			}
			// hasWeather is true when a weather entry was found; that starts the traffic, then weather
			// chain. Otherwise the pager gets ad views only.
			if(hasWeather){
				handler.sendEmptyMessage(ImageHandler.STEP_LOAD_TRAFFIC);
			}else{
				handler.sendEmptyMessage(ImageHandler.STEP_LOAD_NOTRAFFIC);
			}
			
		}
		
	}

	/**
	 * @param contents
	 * @return 是否包含天气项
	 */
	private boolean updateUI(List<GroupResponse> contents) {
		boolean hasWeather = false;
		// Entries whose URL starts with the weather site mark the weather slot, and every other
		// entry becomes an ad. Example: contents [ad A, weather, ad B] gives weatherPostion 1 and
		// temVList [A, B]; inserting the weather view later yields [A, weather, B].
		for(GroupResponse r : contents){
			if(!TextUtils.isEmpty(r.contentUrl) && r.contentUrl.startsWith("http://www.weather.com")){//天气,要找到天气View的位置
				weatherPostion = contents.indexOf(r);
				hasWeather = true;
			}else{
				adList.add(r);
			}
		}
		if(adList.size() > 0){
			for(GroupResponse res : adList){
				try{
					// Each ad view is inflated against vp_content for its layout params but not
					// attached, because the adapter adds it later. An ad whose inflation or
					// binding throws is left out of the pager.
					View view = LayoutInflater.from(context).inflate(resUtil.getLayout("view_ad_weather"),vp_content,false);
					ImageView adv = (ImageView) view.findViewById(resUtil.getId("iv_ad"));
					ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
					view.setLayoutParams(param);
					ImageLoader.getInstance().displayImage(ServerConfig.PRODUCTION_HTTP_IMG_SERVER+"image/get"+ res.contentImage, adv);
					// The tag carries the entry so that onClickListener can read its URL.
					view.setTag(res);
					view.setOnClickListener(onClickListener);
					temVList.add(view);
				}catch(Exception e){
					
				}
				
			}
		}
		// The dot count includes the weather entry, and the adapter uses this count as its number
		// of distinct pages.
		pl_dots.setNum(contents.size());
		vp_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Pager positions are virtual (up to ten times the dot count), so they are reduced
				// modulo the dot count; with 3 dots, position 7 selects dot 1.
				int index = position % pl_dots.getSize();
				pl_dots.setSelect(index);
				// Passing the new position keeps the rotation counter in step with manual swipes.
				handler.sendMessage(Message.obtain(handler, ImageHandler.MSG_PAGE_CHANGED, position, 0));
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
				switch(state){
				case ViewPager.SCROLL_STATE_IDLE:
					// Rotation resumes 3.5 s after scrolling settles, and starting a drag cancels
					// the pending advance.
					handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:
					handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
					break;
				}
			}
		});
		return hasWeather;
	}
	
	private String getDateFlag(){
		// Returns an 8-character yyyyMMdd stamp; loadTraffic relies on that length when it strips
		// the stamp from the cached value.
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/**读取限行缓存*/
	private void loadTraffic(){
		// cacheHelper can be null here because saveCache clears it on pause and on destroy.
		if(cacheHelper == null ){
			cacheHelper = new CacheHelper(context, DFH_V6_CITYBANNER_CACHE + cityId);
		}
		String cache = cacheHelper.getValue();
		// A cache stamped with today's date is reused; substring(8) removes the stamp and leaves
		// the JSON list.
		if(!TextUtils.isEmpty(cache) && cache.startsWith(getDateFlag())){
			String cacheTraffic = cache.substring(8);
			parseTraffic(cacheTraffic);
			loadTemplatre();
		}else{
			String ticket = SpUtils.getStringToSp(context, "current_access_ticket");
			ServiceProxy.getInstance(context).getTraffic(ticket, cityId,
					new ServiceProxy.ServiceCallback() {

						@Override
						public void onSuccess(String data) {
							if(!TextUtils.isEmpty(data)){
								if(cacheHelper == null){
									cacheHelper = new CacheHelper(context, DFH_V6_CITYBANNER_CACHE + cityId);
								}
								// The stored value is the date stamp followed by the raw response,
								// the same layout that is read back above.
								cacheHelper.setValue(getDateFlag() + data);
								parseTraffic(data);
							}
							// Success and failure both continue to the weather step; after a
							// failure trafficLimits keeps its previous value.
							handler.sendEmptyMessage(ImageHandler.STEP_LOAD_TEMPLATE);
						}

						@Override
						public void onFailed(int code) {
							handler.sendEmptyMessage(ImageHandler.STEP_LOAD_TEMPLATE);
						}
					});
		}
	}

	private List<TrafficLimitResponse> trafficLimits;
	
	private void parseTraffic(String cacheTraffic) {
		Type trafficListType = new TypeToken<ArrayList<TrafficLimitResponse>>() {}.getType();
		// The result replaces trafficLimits, whose being non-null later decides whether the
		// weather view is built.
		trafficLimits = gson.fromJson(cacheTraffic, trafficListType);
	}
	
	/**读取天气*/
	private void loadTemplatre() {
		// Routed through the handler, which drops any duplicate queued request before it calls
		// realRequestTemp on the handler's looper.
		handler.sendEmptyMessage(ImageHandler.REAL_LOAD_TEMP);
	}
	
	private void realRequestTemp() {
		PublicServiceProxy.getInstance(context).getFiveDaysWeatherInfos(cityId, new PublicServiceProxy.WeatherInfoCallback() {

			@Override
			public void onSuccess(String data) {
				// Every outcome, including parse errors and request failures, ends in
				// createWeatherAndLimitView, so the pager is still published. weatherModel may
				// then be null, and the weather view fills nothing in that case.
				try {

					if (!TextUtils.isEmpty(data)) {						// 将JSON数据转化为实体
						Type t = new TypeToken<WeatherInfoRESModel>() {
						}.getType();
						weatherModel = gson.fromJson(data, t);
					}
					createWeatherAndLimitView();
				} catch (Exception e) {
					e.printStackTrace();
					createWeatherAndLimitView();
				}
			}

			@Override
			public void onFailed(String errorMsg) {
				createWeatherAndLimitView();
			}
		});
	}

	private void createWeatherAndLimitView() {
		
		// Nothing is published without a fragment; the work is posted to the activity's UI thread
		// because it touches views.
		if(fragment != null){
			fragment.getActivity().runOnUiThread(new Runnable() {
	
				@Override
				public void run() {
					// The weather view is built only when traffic data is present; without that
					// data the pager shows ads only.
					if(trafficLimits != null){//限行有数据
						cityWeatherView = new CityWeatherView(context, trafficLimits, weatherModel, vp_content);
						cityWeatherView.setFragmentandService(fragment, item);
						temVList.add(weatherPostion, cityWeatherView.getView());
						if(CommonUtil.isNetworkAvailable(context)){
							// Its widgets are bound and filled only by load, so offline the view
							// stays as it was inflated.
							cityWeatherView.load();
						}
					}
					notifyWeather();
				}
			});
		}
	}

	/**
	 * Simulates an endless loop by reporting ten times the dot count and mapping each position
	 * back onto viewList.
	 */
	class ViewPagerAdapter extends PagerAdapter {

		// 最大化循环的时候大计数的值
		private static final int COEFFICIENT = 10;

		public List<View> viewList = new ArrayList<View>();

		public ViewPagerAdapter() {

		}

		@Override
		public int getCount() {

			// Computed as a long so the multiplication cannot overflow before the cap; a single
			// page is not multiplied and therefore does not loop.
			long count = getCountOfVisual();
			if (count > 1) {
				count = count * COEFFICIENT;
				if (count > Integer.MAX_VALUE) {
					count = Integer.MAX_VALUE;
				}
			}
			return (int) count;
		}

		@Override
		public void finishUpdate(ViewGroup container) {

			super.finishUpdate(container);
			if (getCount() <= 1) {
				return;
			}
			// Near either end, the pager is moved without animation to a position that shows the
			// same page nearer the start. With 3 pages (count 30), position 0 jumps to 3 and
			// position 29 jumps to 2, and each pair maps to the same view modulo 3.
			int position = vp_content.getCurrentItem();
			if (position == 0) {
				position = getCountOfVisual();
				vp_content.setCurrentItem(position, false);
			} else if (position == (getCount() - 1)) {
				position = getCountOfVisual() - 1;
				vp_content.setCurrentItem(position, false);

			}

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Views are not removed here. instantiateItem instead detaches a view from its old parent
		 * before adding it, because the same view serves many virtual positions.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Uses viewList size as the modulus.
			if (viewList == null || viewList.size() == 0) {
				return null;
			}
			int index = position % viewList.size();
			// A negative remainder is shifted up by the list size, so the index always falls
			// within viewList.
			if (index < 0) {
				index += viewList.size();
			}
			View view = viewList.get(index);
			
			ViewParent parent = view.getParent();

			if (parent != null) {
				((ViewGroup) parent).removeView(view);
			}
			container.addView(view);
			
			return view;
		}

		// 获取可见view的数量
		public int getCountOfVisual() {
			return pl_dots.getSize();
		}
	}

	/**
	 * Serves both the auto-rotation loop and the steps of the traffic-then-weather load chain; it
	 * reads the outer view's fields directly.
	 */
	private class ImageHandler extends Handler {

		/**
		 * 请求更新显示的View。
		 */
		protected static final int MSG_UPDATE_IMAGE = 1;
		/**
		 * 请求暂停轮播。
		 */
		protected static final int MSG_KEEP_SILENT = 2;
		/**
		 * 请求恢复轮播。
		 */
		protected static final int MSG_BREAK_SILENT = 3;
		/**
		 * 记录最新的页号，当用户手动滑动时需要记录新页号，否则会使轮播的页面出错。
		 * 例如当前如果在第一页，本来准备播放的是第二页，而这时候用户滑动到了末页，
		 * 则应该播放的是第一页，如果继续按照原来的第二页播放，则逻辑上有问题。
		 */
		protected static final int MSG_PAGE_CHANGED = 4;
		
		/**
		 * 加载限行
		 */
		protected static final int STEP_LOAD_TRAFFIC = 5;
		/**
		 * 加载天气
		 */
		protected static final int STEP_LOAD_TEMPLATE = 6;
		
		/**
		 * 加载不带限行的
		 */
		protected static final int STEP_LOAD_NOTRAFFIC = 7;

		/**加载天气*/
		protected static final int REAL_LOAD_TEMP = 8;
		
		// 轮播间隔时间
		protected static final long MSG_DELAY = 3500;

		/**
		 * 使用弱引用避免Handler泄露
		 */
		private WeakReference<CityBannerView> weakReference;
		/**
		 * Virtual pager position that the next rotation advances from; MSG_PAGE_CHANGED overwrites
		 * it after a manual swipe.
		 */
		private volatile int currentItem = 0;

		protected ImageHandler(WeakReference<CityBannerView> wk) {
			weakReference = wk;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CityBannerView view = weakReference.get();
			if (view == null) {
				// View已经回收，无需再处理UI了
				return;
			}

			switch (msg.what) {

			case MSG_UPDATE_IMAGE:
				// Removing any queued advance first keeps at most one rotation timer pending, so
				// repeated idle events do not speed rotation up.
				if (handler.hasMessages(MSG_UPDATE_IMAGE)) {
					handler.removeMessages(MSG_UPDATE_IMAGE);
				}

				currentItem++;
				vp_content.setCurrentItem(currentItem);
				// 准备下次播放
				handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
				break;
			case MSG_KEEP_SILENT:
				// 只要不发送消息就暂停了
				handler.removeMessages(MSG_UPDATE_IMAGE);
				break;
			case MSG_BREAK_SILENT:
				handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
				break;
			case MSG_PAGE_CHANGED:
				currentItem = msg.arg1;
				break;
				
			case STEP_LOAD_TRAFFIC:
				loadTraffic();
				break;
			case STEP_LOAD_TEMPLATE:
				loadTemplatre();
				break;
				
			case STEP_LOAD_NOTRAFFIC:
				
				// Without weather, the adapter is filled straight from the ad views and rotation
				// starts.
				pagerAdapter.viewList.clear();
				pagerAdapter.viewList.addAll(temVList);
				vp_content.setAdapter(pagerAdapter);
				handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
				break;
				
			case REAL_LOAD_TEMP:
				if (handler.hasMessages(REAL_LOAD_TEMP)) {
					handler.removeMessages(REAL_LOAD_TEMP);
				}
				realRequestTemp();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Ad views carry their GroupResponse as the tag; a click opens its URL.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			GroupResponse r = (GroupResponse) v.getTag();
			toPulginDetail(r.contentUrl);
		}
	};
	
	/**
	 * Copies the current views into the adapter, attaches the adapter on first use and refreshes
	 * it. Rotation is scheduled only when there is more than one view to rotate between.
	 */
	private void notifyWeather(){
		pagerAdapter.viewList.clear();
		pagerAdapter.viewList.addAll(temVList);
		if (vp_content.getAdapter() == null) {
			vp_content.setAdapter(pagerAdapter);
		}
		pagerAdapter.notifyDataSetChanged();
		if(temVList.size()>1){
			handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == resUtil.getId("start_search_panel")){
			if(fragment instanceof AbsServiceFragment){
				((AbsServiceFragment)fragment).toSearchFragment();
			}
		}else if(v.getId() == resUtil.getId("tv_city")){//展示城市信息
			if(fragment instanceof AbsServiceFragment){
				((AbsServiceFragment)fragment).toCityListFragment();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The traffic cache is written before pending messages are cleared, and the static weather
		// view is dropped so that the next instance rebuilds it.
		saveCache();
		handler.removeCallbacksAndMessages(null);
		cityWeatherView = null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A single view has nothing to rotate to, so no timer is restarted.
		if(temVList.size() > 1){
			handler.sendEmptyMessage(ImageHandler.MSG_BREAK_SILENT);
		}
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		saveCache();
		// This message removes any queued advance, so rotation stops until resume.
		handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
	}
	
	/**
	 * Writes out pending cache data and then drops the helper; later traffic loads create a fresh
	 * one.
	 */
	private synchronized void saveCache(){
		if(cacheHelper != null){
			cacheHelper.save();
		}
		cacheHelper = null;
	}
	
}
