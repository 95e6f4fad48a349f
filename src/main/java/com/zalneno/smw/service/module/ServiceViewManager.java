/*
 * Builds and refreshes a vertical list of service modules inside a root ViewGroup, with one slot
 * for each entry of a server layout list. makeAllRequestByLayout starts a pass: begin() moves the
 * previous views aside, then each entry starts its own request (or none). Every result is posted
 * as a message to one Handler, which builds or reuses that slot's view through createViewByData
 * and counts the answers. When every slot has answered, end() puts the new views into root and the
 * fragment is told the pass is done. Weather slots that combine two requests keep a
 * WeatherRequestParams entry until both halves arrive, and pay slots wait for one shared detail
 * request.
 */
package com.zalneno.smw.service.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.business.voice.VoiceConstant;
import com.zalneno.smw.business.voice.vo.ArticleBasicVo;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.model.ChannelItemResponse;
import com.zalneno.smw.model.PayDetailListResponse;
import com.zalneno.smw.model.PayDetailListResponse.PayServiceModel;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.model.RecommADListResponse;
import com.zalneno.smw.model.ShoppingResponse;
import com.zalneno.smw.model.TrafficLimitResponse;
import com.zalneno.smw.model.UGCListResponse;
import com.zalneno.smw.model.UGCRankResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.BaseProxy.DefaultGenericRequestCallback;
import com.zalneno.smw.proxy.BaseProxy.DefaultRequestCallback;
import com.zalneno.smw.proxy.PayProxy;
import com.zalneno.smw.proxy.PublicServiceProxy;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.proxy.ServiceProxy.ServiceCallback;
import com.zalneno.smw.proxy.VoiceProxy;
import com.zalneno.smw.serveragent.BaseAgent.AgentCallback;
import com.zalneno.smw.serveragent.VoiceInformationAgent;
import com.zalneno.smw.service.module.CachedGroupView.ServiceViewStyle;
import com.zalneno.smw.ui.fragment.ContentCustomizedFragment;
import com.zalneno.smw.ui.fragment.MyHomePageFragment;
import com.zalneno.smw.ui.fragment.WeatherFragment;
import com.zalneno.smw.utils.CacheHelper;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class ServiceViewManager {

	//页面刷新完成
	private static final int REQUEST_DONE = 1;
	//Fragment下滑刷新完成
	private static final int REFRESH_DONE = 2;
	//更新每个ServiceView的标题
	private static final int REFRESH_TITLE_DONE = 3;
	//获取天气信息
	private static final int GET_WEATHER_SUCCESS = 6;
	//获取天气信息失败
	private static final int GET_WEATHER_FAILD = 7;

	/**
	 * Carries the article list for a location as obj; the handler uses it both for combined
	 * weather slots and for notification-only slots.
	 */
	private static final int UPDATE_NOTIFICATION_MSG = 8;
	//获取资讯、问答数据
	private static final int GET_NEWS_ITEM_LIST = 9;
	private static final int GET_NEWS_ITEM_FAIL = 10;
	private static final int GET_QUESTION_ITEM_LIST = 11;
	private static final int GET_QUESTION_ITEM_FAIL = 12;

	/**
	 * UGC success messages may carry a null obj when the body could not be parsed, and the handler
	 * still counts them as answers.
	 */
	private static final int GET_UGC_RANK_SUCCESS = 13;
	private static final int GET_UGC_RANK_FAILD = 14;
	private static final int GET_UGC_LIST_SUCCESS = 15;
	private static final int GET_UGC_LIST_FAILD = 16;
	private static final int GET_NEW_WEATHER_SUCCESS = 17;
	private static final int GET_NEW_WEATHER_FAILD = 18;

	/**
	 * Limit success messages carry the raw response string as obj, and failure messages carry
	 * null.
	 */
	private static final int GET_LIMIT_SUCCESS = 19;
	private static final int GET_LIMIT_FAILD = 20;

	/**
	 * Prefix of the traffic-limit cache key; the constructor appends the selected city code read
	 * at that moment, so a later city change keeps the old key for the life of this manager.
	 */
	private final String HOME_LIMIT_CACHE = "home_limit_cache_";

	//上次刷新前的View，供复用
	private ServiceView serviceViews[], cacheServiceViews[];
	//本次刷新要生成的View
	private View createdViews[], cacheViews[];
	//期望的请求个数
	private int deserResponCount, deserRefreshCount;
	
	/**
	 * One flag per location, set once that slot's refresh has been counted or when the slot needs
	 * no refresh; the array is reused across passes and only grows, so its length can exceed the
	 * current slot count.
	 */
	private boolean refreshLock[];
	/**
	 * Answers counted so far in the current pass, compared in the handler against deserResponCount
	 * and deserRefreshCount.
	 */
	private int actualResponCount, actualRefreshCount;

	/**
	 * Read once in the constructor; widthPixels goes to every fillData call, and both sizes choose
	 * the carousel image size.
	 */
	private DisplayMetrics metrics;
	private AbsServiceFragment fragment;
	private ViewGroup root;
	private String from;
	/**
	 * The list given to makeAllRequestByLayout, kept so handler cases can look up a slot's
	 * slidetype and contents by location; that method reorders it in place.
	 */
	private List<QueryServiceGroupResponse.GroupResponse> layouts;
	private final VoiceInformationAgent voiceInformationAgent = new VoiceInformationAgent();
	/**
	 * Slots waiting on more than one request, found by location; an entry is removed once its
	 * combined result has been posted.
	 */
	List<WeatherRequestParams> weatherTag = new ArrayList<WeatherRequestParams>();
	/**
	 * One entry per pay group slot, filled by makeAllRequestByLayout and answered by
	 * onPayRequestDone.
	 */
	List<PayDetialParam> payTags = new ArrayList<PayDetialParam>();
	/**
	 * Slot of the pay head, or -1 when the layout has none; after the reorder it is 0 whenever a
	 * head exists.
	 */
	int pay_head_index;

	/**
	 * False from the start of makeAllRequestByLayout until a pass finishes; it starts true, so
	 * isRequestDone() reports idle before the first pass.
	 */
	private boolean isRequestDone = true;
	/**
	 * Locations that have already answered in this pass; a second REQUEST_DONE for the same
	 * location rebuilds its view but is not counted again.
	 */
	private List<Integer> locationList = new ArrayList<Integer>();

    private final Gson gson = new Gson();
    /**
     * Stays null when the fragment had no activity at construction time.
     */
    private CacheHelper limitcacheHelper;
	/**
	 * Built with the no-argument constructor, so it delivers on the Looper of the thread that
	 * created this manager; the network callbacks below hand their results to that thread instead
	 * of touching the view arrays themselves.
	 */
	private final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Builds the slot's view first, then counts the location once; the pass ends when
				// the count reaches deserResponCount. Example with three slots: answers for 0, 2,
				// 2, 1 give counts 1, 2, 2, 3, so end() runs on the fourth message.
				case REQUEST_DONE:
					ServiceViewStyle style = (ServiceViewStyle)msg.obj;
					int index = msg.arg1;
					createViewByData(index, style);

					if(!locationList.contains(index)){
						locationList.add(index);
						actualResponCount++;
					}

					if(actualResponCount == deserResponCount){
						isRequestDone = true;
						fragment.sendRequestDone();
						end();
					}
					break;

				// Counts a reused view's refresh once per location through refreshLock; this case
				// ends the pass only when all answers and all expected refreshes are in.
				case REFRESH_DONE:
					int location = msg.arg1;
					if(!refreshLock[location]){
						actualRefreshCount++;
						refreshLock[location] = true;
					}
					if(actualResponCount == deserResponCount && actualRefreshCount == deserRefreshCount){
						isRequestDone = true;
						fragment.sendRequestDone();
						end();
					}
					break;
				// Fills the fragment's title view with the layout entry and the screen width, then
				// marks the pass done and re-adds the views without checking the answer counts.
				case REFRESH_TITLE_DONE:
					if(fragment == null){
						break;
					}

					QueryServiceGroupResponse.GroupResponse titleItem = (QueryServiceGroupResponse.GroupResponse)msg.obj;
					WindowManager wm = (WindowManager)fragment.getActivity().getSystemService(Context.WINDOW_SERVICE);
					int width = wm.getDefaultDisplay().getWidth();
					fragment.getTitleView().fillData(titleItem,fragment,width);
					isRequestDone = true;
					fragment.sendRequestDone();
					end();
					break;

				// The slot's slidetype chooses the parser and the partner request that must also
				// finish: for 42 and 62 it is the limit request, 43 is posted at once, and any
				// other tagged slot waits for its notification request.
				case GET_WEATHER_SUCCESS:
					int index1 = msg.arg1;
					WeatherRequestParams weatherrequest = findWeatherTag(index1);
					if(weatherrequest != null){
						GroupResponse groupResponse = layouts.get(index1);
						int viewStyle = 0;
						if(groupResponse != null){
							viewStyle = groupResponse.slidetype;
						}
						if(viewStyle == 42){
							parseHoritWeatherData(weatherrequest.weatherLimitParams, msg.obj.toString());
							weatherrequest.weatherRequestDone = true;
							checkLimitRequest(index1);
						}
						else if(viewStyle == 62){
							parseHoritWeatherData(weatherrequest.weatherLimitParams, msg.obj.toString());
							weatherrequest.weatherRequestDone = true;
							checkLimitRequest(index1);
						}
						else if(viewStyle == 43){
							parseGuiZhouWeatherData(weatherrequest.guiZhouWeatherParams, msg.obj.toString());
							weatherrequest.weatherRequestDone = true;
							if(weatherrequest.weatherRequestDone){
								onRequestDone(weatherrequest.guiZhouWeatherParams, msg.arg1, true);
								weatherrequest.weatherRequestDone = false;
								weatherTag.remove(weatherrequest);
							}
						}
						else {
							parseWeatherData(weatherrequest.weatherNotificationParams, msg.obj.toString());
							weatherrequest.weatherRequestDone = true;
							checkScrollRequest(index1);
						}
					}else{
						// No pending entry is registered for a weather-only slot; its params take
						// the last element of the layout's contents as the service, or null when
						// there are none.
						ServiceWeatherView.Params weatherParams = new ServiceWeatherView.Params();

						List<QueryServiceGroupResponse.GroupResponse> services;
						GroupResponse weatherResp = layouts.get(index1);
						services = weatherResp.contents;
						if(services != null && services.size() > 0){
							weatherParams.service = services.get(services.size()-1);
						}else{
							weatherParams.service = null;
						}
						parseWeatherData(weatherParams, msg.obj.toString());
						onRequestDone(weatherParams, msg.arg1, true);
					}
					break;

				// A failed weather half still marks its side done, so a combined slot can finish
				// with only its partner's data; style 43 has no partner and reports failure.
				case GET_WEATHER_FAILD:
					WeatherRequestParams weatherrequestfail = findWeatherTag(msg.arg1);
					if(weatherrequestfail != null){
						weatherrequestfail.weatherRequestDone = true;
						GroupResponse failResponse = layouts.get(msg.arg1);
						int failStyle = failResponse != null ? failResponse.slidetype : 0;
						if(failStyle == 42 || failStyle == 62){
							checkLimitRequest(msg.arg1);
						}else if(failStyle == 43){
							onRequestDone(null, msg.arg1, false);
							weatherTag.remove(weatherrequestfail);
						}else{
							checkScrollRequest(msg.arg1);
						}
					}else{
						onRequestDone(null, msg.arg1, false);
					}
					break;

				// Only the first article is kept for a combined slot, and the notification side is
				// marked done even when list is null, so the weather data alone can complete the
				// slot.
				case UPDATE_NOTIFICATION_MSG:
					List<ArticleBasicVo> list= (List<ArticleBasicVo>)msg.obj;
					WeatherRequestParams request = findWeatherTag(msg.arg1);
					if(request != null){
						if(list != null && list.size() > 0){
							request.weatherNotificationParams.notification = list.get(0);
						}
						request.notificationRequestDone = true;
						checkScrollRequest(msg.arg1);
					}else{
						if(list == null){
							onRequestDone(null, msg.arg1, false);
						}else{
							ServiceNotificationGroupView.Params noitficationParams = new ServiceNotificationGroupView.Params();
							noitficationParams.articles = list;
							onRequestDone(noitficationParams, msg.arg1, true);
						}
					}
					break;

				// The prepared ServiceActiveView params come back as obj and become the slot's
				// view data.
				case GET_NEWS_ITEM_LIST:
				case GET_QUESTION_ITEM_LIST:
					onRequestDone((ServiceViewStyle)msg.obj, msg.arg1, true);
					break;
				// Rank and list successes may carry a null obj; that builds nothing for the slot
				// but still counts it as answered.
				case GET_UGC_RANK_SUCCESS :
					onRequestDone((ServiceViewStyle)msg.obj, msg.arg1, true);
					break;

				case GET_NEWS_ITEM_FAIL:
				case GET_QUESTION_ITEM_FAIL:
					if(msg.what == GET_NEWS_ITEM_FAIL){
						Log.e("Voice", "推荐咨询请求失败！");
					}else {
						Log.e("Voice", "推荐问答请求失败！");
					}
					onRequestDone(null, msg.arg1, false);
					break;

				case GET_UGC_RANK_FAILD :
					Log.e("Voice","评测排名接口请求失败！");
					onRequestDone(null, msg.arg1, false);
					break;

				case GET_UGC_LIST_SUCCESS :
					onRequestDone((ServiceViewStyle)msg.obj, msg.arg1, true);
					break;

				case GET_UGC_LIST_FAILD:
					Log.e("Voice","评测列表请求失败！");
					onRequestDone(null, msg.arg1, false);
					break;

				// Styles 35 and 36 register no pending entry, so they normally take the else
				// branch, where the view type is copied from the layout's slidetype.
				case GET_NEW_WEATHER_SUCCESS:
					int index2 = msg.arg1;
					WeatherRequestParams newWeatherrequest = findWeatherTag(index2);
					if(newWeatherrequest != null){
						parseWeatherData(newWeatherrequest.weatherNotificationParams, msg.obj.toString());
						newWeatherrequest.weatherRequestDone = true;
						checkScrollRequest(index2);
					}else{
						ServiceNewWeatherView.Params newWeatherParams = new ServiceNewWeatherView.Params();
						List<QueryServiceGroupResponse.GroupResponse> newServices;
						GroupResponse newWeatherResp = layouts.get(index2);
						newServices = newWeatherResp.contents;
						newWeatherParams.viewType = newWeatherResp.slidetype;
						if(newServices != null && newServices.size() > 0){
							newWeatherParams.service = newServices.get(newServices.size()-1);
						}else{
							newWeatherParams.service = null;
						}
						parseNewWeatherData(newWeatherParams, msg.obj.toString());
						onRequestDone(newWeatherParams, msg.arg1, true);
					}
					break;

				case GET_NEW_WEATHER_FAILD:
					WeatherRequestParams newWeatherFaild = findWeatherTag(msg.arg1);
					if(newWeatherFaild != null){
						newWeatherFaild.weatherRequestDone = true;
						checkScrollRequest(msg.arg1);
					}else{
						onRequestDone(null, msg.arg1, false);
					}
					break;

				// A non-empty body replaces the limits only when it parses to a non-empty list,
				// and it marks the limit side done either way. An empty body falls back to the
				// cached value, and if that also yields nothing the slot is reported as failed
				// while its entry stays in weatherTag.
				case GET_LIMIT_SUCCESS :
					int index3 = msg.arg1;
					String reponse = (String)msg.obj;
					WeatherRequestParams limitRequest = findWeatherTag(index3);
					if(limitRequest != null){
						if(!TextUtils.isEmpty(reponse)){
							List<TrafficLimitResponse> body = parseTraffic(reponse);
							if(body != null && body.size() > 0){
								limitRequest.weatherLimitParams.trafficLimits = body;
							}
							limitRequest.limitRequestDone = true;
							checkLimitRequest(index3);
						}else{
							String value = limitcacheHelper.getValue();
							List<TrafficLimitResponse> body = null;
							if(!TextUtils.isEmpty(value)){
								body = parseTraffic(value);
							}
							if(body != null && body.size() > 0){
								limitRequest.weatherLimitParams.trafficLimits = body;
								limitRequest.limitRequestDone = true;
								checkLimitRequest(index3);
							}else{
								onRequestDone(null, msg.arg1, false);
							}
						}
					}else{
						onRequestDone(null, msg.arg1, false);
					}
					break;

				// Falls back to the cached limit list the same way; the slot completes only if the
				// cache parses to a non-empty list.
				case GET_LIMIT_FAILD :
					int index4 = msg.arg1;
					WeatherRequestParams limitFaildRequest = findWeatherTag(index4);
					if(limitFaildRequest != null){
						String value = limitcacheHelper.getValue();
						List<TrafficLimitResponse> body = null;
						if(!TextUtils.isEmpty(value)){
							body = parseTraffic(value);
						}
						if(body != null && body.size() > 0){
							limitFaildRequest.weatherLimitParams.trafficLimits = body;
							limitFaildRequest.limitRequestDone = true;
							checkLimitRequest(index4);
						}else{
							onRequestDone(null, msg.arg1, false);
						}
					}else{
						onRequestDone(null, msg.arg1, false);
					}
					break;
			}
		}

	};


	public ViewGroup getView(){
		return root;
	}

	/**
	 * Rebuilds every slot at once from a saved style list without requests or answer counting; an
	 * empty list leaves the current views untouched.
	 */
	public void createViewByCache(List<ServiceViewStyle> items){
		if(items.isEmpty())
			return;

		final int N = items.size();
		begin(N);
		for(int i = 0; i < N; i++){
			createViewByData(i, items.get(i));
		}
		end();
	}

	/**
	 * Display metrics are read through root's context. The limit cache helper is built only when
	 * the fragment and its activity are present.
	 */
	public ServiceViewManager(AbsServiceFragment fragment, ViewGroup root, String from){
		this.fragment = fragment;
		this.root = root;
		this.from = from;

		metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)root.getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);

		if(fragment != null && fragment.getActivity() != null){
			limitcacheHelper = new CacheHelper(fragment.getActivity(),HOME_LIMIT_CACHE+ SpUtils.getStringToSp(fragment.getActivity(), "selected_city_code"));
		}
	}

	/**
	 * Parses a JSON array of traffic limits; any parse error returns null, which callers treat
	 * like an empty list.
	 */
	private List<TrafficLimitResponse> parseTraffic(String body){
		Type homeListType = new TypeToken<ArrayList<TrafficLimitResponse>>(){}.getType();
		try{
			return gson.fromJson(body, homeListType);
		}catch(Exception e){
			return null;
		}
	}

	public boolean isRequestDone() {
		return isRequestDone;
	}

	/**
	 * Linear search that returns the first pending entry for a location, or null when none was
	 * registered or it was already removed.
	 */
	private WeatherRequestParams findWeatherTag(int location){
		for(WeatherRequestParams l : weatherTag){
			if(l.location == location){
				return l;
			}
		}
		return null;
	}

	/**
	 * Moves the previous pass's views and service objects into the cache arrays and allocates
	 * fresh arrays of N slots for createViewByData to fill. Calling begin twice without a pass in
	 * between replaces the cache with the empty arrays from the first call.
	 */
	protected void begin(int N){
		//将要移除的视图，暂时挂在这里，待后续使用，并在最后清空引用
		cacheViews = createdViews;
		cacheServiceViews = serviceViews;
		//serviceViews为最新创建的视图和数据处理实例
		createdViews = new View[N];
		serviceViews = new ServiceView[N];

		//防止在reuse时，之前的View获得焦点
		root.setFocusable(false);
		root.clearFocus();
		// Only logs which previous service view held focus; it changes nothing.
		if(root.getChildCount() > 0){
			printFocusChildView(root, cacheViews, cacheServiceViews);
		}
	}

	/**
	 * Logs the class of the cached service view whose view is, or contains, the focused child of
	 * p; otherwise it logs null.
	 */
	static void printFocusChildView(ViewGroup p, View[] views, ServiceView[] serviceViews){
		View view = p.getFocusedChild();
		if(view != null){
			int findIndex = indexOf(views, view);
			if(findIndex >= 0){
				Log.e("Share", "Focused serviceView is " + serviceViews[findIndex].getClass().getSimpleName());
				return;
			}
		}
		Log.e("Share", "Focused serviceView is null");
	}

	/**
	 * Returns the index of the first element that is viewChild or one of its ancestors, checking
	 * each element against the view and then its whole parent chain; returns -1 when none match.
	 * views must not be null.
	 */
	private static int indexOf(View[] views, View viewChild){
		for(int i = 0; i < views.length; i++){
			if(views[i] == viewChild){
				return i;
			}
			for(ViewParent parent = viewChild.getParent(); parent != null; parent = parent.getParent()){
				if(views[i] == parent)
					return i;
			}
		}
		return -1;
	}

	/**
	 * Chooses a view for one slot in three steps. A cached view whose tag equals data is reused
	 * and refreshed; otherwise a cached view with the same style number is refilled; otherwise the
	 * factory makes a new one. Each slot that is not reused lowers deserRefreshCount and locks its
	 * refresh flag, so only reused views are awaited. Example: five slots with two exact matches
	 * leave deserRefreshCount at 2.
	 */
	protected void createViewByData(int index, ServiceViewStyle data){
		// With the fragment detached nothing is built, and the slot is not taken off the expected
		// refresh count.
		if(fragment.getActivity() == null)
			return;

		int findIndex = indexOf(cacheViews, data);
		if(findIndex >= 0){
			//重用缓存
			createdViews[index] = cacheViews[findIndex];
			serviceViews[index] = cacheServiceViews[findIndex];
			// The reused view gets this manager and its new index; the pass then waits for
			// REFRESH_DONE for that index.
			serviceViews[index].refreshContent(this, index);

			Log.d("Picker", "Reuse ServiceView: " + serviceViews[index].getClass().getSimpleName());
		}else{
			// The lock is set only when the array is long enough, since createViewByCache can run
			// before any pass has sized it.
			if(refreshLock != null && refreshLock.length > index){
				refreshLock[index] = true;
			}
			deserRefreshCount--;

			// A null result leaves the slot empty, so end() adds nothing there; the refresh
			// discount above still applies.
			if(data == null){
				return;
			}

			findIndex = indexOf(cacheViews, data.getServiceViewStyle());
			if(findIndex >= 0){
				//重新填充数据
				createdViews[index] = cacheViews[findIndex];
				serviceViews[index] = cacheServiceViews[findIndex];
				if(createdViews[index] != null){
					serviceViews[index].fillData(data, metrics.widthPixels);
					createdViews[index].setTag(data);
					Log.d("Picker", "Refresh ServiceView: " + serviceViews[index].getClass().getSimpleName());
				}
			}else{
				//创建新的创建显示视图和数据处理实例
				serviceViews[index] = ServiceViewFactory.instanceView(fragment.getActivity(), null, data.getServiceViewStyle(), from);
				serviceViews[index].fillData(data, metrics.widthPixels);
				createdViews[index] = serviceViews[index].getView();
				if(createdViews[index] != null){
					createdViews[index].setTag(data);
					Log.d("Picker", "Create ServiceView: " + serviceViews[index].getClass().getSimpleName());
				}
			}
		}

		// Clearing the used cache slot keeps one cached view from going to two slots in the same
		// pass.
		if(findIndex >= 0){
			//清除被复用的视图引用
			cacheViews[findIndex] = null;
			cacheServiceViews[findIndex] = null;
		}
	}

	/**
	 * Matches by equals on each stored tag, so every non-null element must carry a tag;
	 * createViewByData sets one on each view it creates or refills.
	 */
	private static int indexOf(View[] views, ServiceViewStyle linkStyle){
		if(views == null) return -1;
		for(int i = 0; i < views.length; i++){
			if(views[i] != null && views[i].getTag().equals(linkStyle)){
				return i;
			}
		}
		return -1;
	}

	/**
	 * Matches by style number, so each non-null element's tag must be a ServiceViewStyle.
	 */
	private static int indexOf(View[] views, int serviceViewStyle){
		if(views == null) return -1;
		for(int i = 0; i < views.length; i++){
			if(views[i] != null && ((ServiceViewStyle)views[i].getTag()).getServiceViewStyle() == serviceViewStyle){
				return i;
			}
		}
		return -1;
	}

	/**
	 * Replaces root's children with the non-null new views in slot order; empty slots are skipped,
	 * so a child's position can differ from its slot index. Example: slots [A, null, C] give the
	 * children A and C.
	 */
	protected void end(){
		root.removeAllViews();
		for(int i = 0; i < createdViews.length; i++){
			if(createdViews[i] != null){
				root.addView(createdViews[i]);
			}
		}
	}

	/**
	 * Starts a full pass: resets the per-pass state, sets the counters to the slot count, moves
	 * the pay head to the front, starts each slot's request in order and finally sends one
	 * combined pay request. The caller's list is reordered in place and kept in layouts.
	 */
	public void makeAllRequestByLayout(List<QueryServiceGroupResponse.GroupResponse> layouts){
		locationList.clear();
		weatherTag.clear();
		this.layouts = layouts;
		isRequestDone = false;

		int N = layouts.size();
		// An empty layout clears root and finishes at once; createdViews becomes null, so
		// getViewData returns an empty list.
		if(N == 0){
			root.removeAllViews();
			fragment.sendRequestDone();

			createdViews = null;
			isRequestDone = true;
			return;
		}

		begin(N);

		// Both expected counts start at N; createViewByData lowers deserRefreshCount for each slot
		// that is not reused.
		deserResponCount = deserRefreshCount  = N;
		actualResponCount = actualRefreshCount = 0;
		int length = refreshLock!=null?refreshLock.length:0;
		// The array is reallocated only when it is too small, and only its first N flags are
		// cleared.
		if(refreshLock == null || N > length){
			refreshLock = new boolean[N];
		}
		Arrays.fill(refreshLock, 0, N, false);

		// Collects pay service ids. A group with slidetype 10 sets the head index (the last one
		// wins) and adds its own id. A group with slidetype 3 records its slot, its sorted content
		// ids and the group itself for onPayRequestDone.
		pay_head_index = -1;
		payTags.clear();
		Set<String> payServiceid = new HashSet<String>();
		for(int i = 0; i<N; i++){
			QueryServiceGroupResponse.GroupResponse group = layouts.get(i);
			if(group.slidetype == 10){
				pay_head_index = i;
				String contentId = group.contentId;
				if(!TextUtils.isEmpty(contentId)){
					payServiceid.add(contentId);
				}
			}else if(group.slidetype == 3){
				List<String> contents = new ArrayList<String>();
				if(group.contents == null){
					// A group without contents uses its own contentId as its only id.
					contents.add(group.contentId);
				}else{
					for(QueryServiceGroupResponse.GroupResponse content : group.contents){
						contents.add(content.contentId);
					}
				}

				PayDetialParam payparam = new PayDetialParam();
				payparam.location = i;
				payparam.serviceids = contents.toArray(new String[contents.size()]);
				payparam.resp = group;
				// Sorted so that onPayRequestDone can place the contents by binary search.
				Arrays.sort(payparam.serviceids);
				payTags.add(payparam);

				payServiceid.addAll(contents);
			}
		}

		// Moving the head to index 0 shifts every earlier slot down by one, so pay entries before
		// it are renumbered and later ones keep their index. Example: with the head at 3, a pay
		// group at 1 moves to 2 and a pay group at 5 stays at 5.
		if(pay_head_index > 0){
			QueryServiceGroupResponse.GroupResponse payLayout = layouts.remove(pay_head_index);
			layouts.add(0, payLayout);
			for(PayDetialParam param : payTags){
				if(param.location < pay_head_index){
					param.location++;
				}
			}
			pay_head_index = 0;
		}

		// Requests start after the reorder, so each location matches its final position; pay slots
		// post nothing here and wait for the pay request.
		for(int i = 0; i<N; i++){
			requestServiceDataByLayout(layouts.get(i), i);
		}

		// Ids are joined with commas in HashSet order, skipping empty ones and the literal text
		// null, and the trailing comma is cut; if every id is skipped, an empty string is sent.
		if(payServiceid.size() > 0){
			StringBuilder serviceids = new StringBuilder();
			for(String id : payServiceid){
				if(id != null && id.length() != 0 && !id.equals("null")){
					serviceids.append(id).append(',');
				}
			}
			if(serviceids.length() > 0)
				serviceids.setLength(serviceids.length()-1);

			makePayDetailListRequest(serviceids.toString());
		}
	}

	/**
	 * Dispatches one slot by its style number. Styles in the first group need no request and
	 * answer with the layout itself, and 3 and 10 wait for the pay request. The rest start one or
	 * two requests whose results come back through the handler; unknown styles answer with a
	 * failure so the pass can still complete.
	 */
	protected void requestServiceDataByLayout(final QueryServiceGroupResponse.GroupResponse layout, int location){
		int viewStyle = layout.getServiceViewStyle();
		switch(viewStyle){
			case 1:
			case 2:
			case 4:
			case 6:
			case 7:
			case 15:
			case 16:
			case 18:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 33:
			case 34:
			case 39:
			case 40:
			case 41:
			case 44:
			case 45:
			case 46:
			case 47:
			case 49:
			case 50:
			case 51:
			case 59:
			case 61:
			case 63:
				onRequestDone(layout, location, true);
				break;
			case 3:
			case 10:
				//支付模块延迟请求
				break;
			case 5:
				makeShoppingRequest(location,layout.contentName,layout.contentImage,layout.contentDesc,layout.slidetypeCode);
				break;
			case 8:
			case 9:
				// Styles 8 and 9 need both weather and notification data, so their entry is
				// registered before either request starts; the handler posts the slot only when
				// both flags are set.
				WeatherRequestParams weatherRequest = new WeatherRequestParams();
				WeatherNotificationView.Params params = new WeatherNotificationView.Params();
				params.viewType = viewStyle;
				params.item = layout;
				weatherRequest.weatherNotificationParams = params;
				weatherRequest.location = location;
				List<QueryServiceGroupResponse.GroupResponse> services = layout.contents;
				if(services != null && services.size() > 0){
					// The last element of contents becomes the service, as in the handler's
					// weather-only case.
					params.service = services.get(services.size()-1);
				}else{
					params.service = null;
				}
				Log.e("Picker", "service = " + params.service);
				weatherTag.add(weatherRequest);
				makeWeatherInfoRequest(location,"");
				makeNotificationRequest(location);
				break;
			case 11 :
				ServiceActiveView.Params activeparams = new ServiceActiveView.Params(); 
				activeparams.name = layout.contentName;
				activeparams.imgUrl = layout.contentImage;
				activeparams.isNews = true;
				activeparams.viewStyle = 11;
				activeparams.itemCount = layout.contentShowNum;
				activeRequest(true, location, activeparams);
				break;
			case 12 :
				ServiceActiveView.Params viewpointParams = new ServiceActiveView.Params(); 
				viewpointParams.name = layout.contentName;
				viewpointParams.imgUrl = layout.contentImage;
				viewpointParams.isNews = true;
				viewpointParams.viewStyle = 12;
				// Built locally with no request: the channel name is the selected city code plus a
				// suffix, and the slot answers at once.
				ChannelItem curitem = new ChannelItem();
				String cur_code = SpUtils.getStringToSp(fragment.getActivity(), "selected_city_code");
				curitem.channelName = cur_code+"_myvoice";
				viewpointParams.items = new ArrayList<ChannelItem>(1);
				viewpointParams.items.add(curitem);	
				viewpointParams.itemCount = layout.contentShowNum;
				onRequestDone(viewpointParams, location, true);
				break;
			case 13 :
				ServiceActiveView.Params activeparams2 = new ServiceActiveView.Params();
				activeparams2.name = layout.contentName;
				activeparams2.imgUrl = layout.contentImage;
				activeparams2.isNews = false;
				activeparams2.viewStyle = 13;
				activeparams2.itemCount = layout.contentShowNum;
				activeRequest(false, location, activeparams2);
				break;
			case 14 :
				ServiceActiveView.Params activeparams3 = new ServiceActiveView.Params();
				activeparams3.name = layout.contentName;
				activeparams3.imgUrl = layout.contentImage;
				activeparams3.isNews = false;
				activeparams3.viewStyle = 14;
				// Also answers at once, with a single channel item that carries a fixed id.
				ChannelItem curitem2 = new ChannelItem();
				curitem2.channelId = "55555";
				activeparams3.itemCount = layout.contentShowNum;
				activeparams3.items = new ArrayList<ChannelItem>(1);
				activeparams3.items.add(curitem2);
				onRequestDone(activeparams3, location, true);
				break;
			// Weather-only and notification-only slots register no entry, so the handler builds
			// their params from the response alone.
			case 17 :
				makeWeatherInfoRequest(location,"");
				break;
			case 19 :
				makeNotificationRequest(location);
				break;
			case 31:
				makeUGCRankRequest(layout,location);
				break;
			case 32 :
				makeUGCListRequest(layout, location);
				break;
			case 35 :
			case 36 :
				makeNewWeatherInfoRequest(location);
				break;
			// Styles 42 and 62 pair the weather request with the traffic-limit request; the entry
			// holds the shared params until checkLimitRequest sees both flags.
			case 42:
				WeatherRequestParams weatherLimitRequest = new WeatherRequestParams();
				ServiceWeatherHoritView.Params weatherParams = new ServiceWeatherHoritView.Params();
				weatherParams.viewType = viewStyle;
				weatherParams.item = layout;
				weatherLimitRequest.weatherLimitParams = weatherParams;
				weatherLimitRequest.location = location;
				weatherTag.add(weatherLimitRequest);
				makeWeatherInfoRequest(location,"");
				makeLimitRequest(location);
				break;
			case 62:
				WeatherRequestParams weatherLimitRequest1 = new WeatherRequestParams();
				ServiceWeatherHoritView.Params weatherParams1 = new ServiceWeatherHoritView.Params();
				weatherParams1.viewType = viewStyle;
				weatherParams1.item = layout;
				weatherLimitRequest1.weatherLimitParams = weatherParams1;
				weatherLimitRequest1.location = location;
				weatherTag.add(weatherLimitRequest1);
				makeWeatherInfoRequest(location,"");
				makeLimitRequest(location);
				break;
			// Needs only one request, but the entry lets the handler's tagged branch pick the
			// style-43 parser instead of the weather-only path.
			case 43:
				WeatherRequestParams guiZhouWeatherRequest = new WeatherRequestParams();
				ServiceGuiZhouWeatherView.Params guiZhouWeatherParams = new ServiceGuiZhouWeatherView.Params();
				guiZhouWeatherParams.viewType = viewStyle;
				guiZhouWeatherParams.item = layout;
				guiZhouWeatherRequest.guiZhouWeatherParams = guiZhouWeatherParams;
				guiZhouWeatherRequest.location = location;
				weatherTag.add(guiZhouWeatherRequest);
				// The city code comes from a separate preference key. Without the application
				// object it falls back to the configured current city, and a code outside the
				// app's city set is replaced by a fixed default.
				String cityCode = SpUtils.getStringToSp(fragment.getActivity(), "location_selected_city_code");
				AppContext appContext = null;
				if(fragment.getActivity() != null && fragment.getActivity().getApplicationContext() != null){
					appContext = (AppContext)fragment.getActivity().getApplicationContext();
				}
				if(appContext == null){
					cityCode = AppConfig.CITY_CODE_ARRAY[AppConfig.CURRENT_CITY.ordinal()];
				}
				else if(!appContext.GuizhouCityArray.contains(cityCode)){
					cityCode = "520100";
				}
				makeWeatherInfoRequest(location,cityCode);
				break;
			// Style 100 posts the title update and also a null answer for its slot, so the answer
			// count can still reach N.
			case 100:
				onRefreshTitleDone(layout, location, false);
				onRequestDone(null, location, false);
				break;
			default :
				onRequestDone(null, location, false);
				break;
		}
	}

	/**
	 * Chooses an image size bucket from the screen: widths up to 640 are split on a height of 690,
	 * then the limits are 768 and 1080, with 4 above that. For example, 720x1280 gives 2 and
	 * 640x960 gives 1. Channel id 1 is sent as 5.
	 */
	private void makeCarouselArticleRquest(final int location, final int viewStyle){
		String city_code = SpUtils.getStringToSp(fragment.getActivity(), "selected_city_code");
		int imgWidth  = metrics.widthPixels;
		int imgHeight = metrics.heightPixels;
		// 按屏幕宽高选择图片尺寸档位
		String size;
		if (imgWidth <= 640){
			if (imgHeight <= 690){
				size = "0";
			}else {
				size = "1";
			}
		} else if(imgWidth <= 768){
			size = "2";
		} else if(imgWidth <= 1080){
			size = "3";
		} else {
			size = "4";
		}
		String channelId = fragment.getChannelId();
		if("1".equals(channelId)){
			channelId = "5";
		}
		ServiceProxy.getInstance(fragment.getActivity()).getChannelAdList(city_code, channelId, size, new ServiceCallback() {
			
			@Override
			public void onSuccess(String response) {
				
				if(response != null){
					handleCarouselData(response,true,location,viewStyle);
				}else{
					onRequestDone(null, location, true);
				}
			}
			
			@Override
			public void onFailed(int errorCode) {
				onRequestDone(null, location, false);
			}
		});
	}
	
	/**
	 * Returns the ad list, or an empty list when the response or its body is missing; Gson parse
	 * errors are not caught here.
	 */
	private List<RecommADListResponse.AdItem> parseCarouselData(String body){
		RecommADListResponse response = gson.fromJson(body, RecommADListResponse.class);
		if(response != null && response.body != null){
			 return response.body;
		 }
		return Collections.emptyList();
	}

	/**
	 * Loads news or question channels for the active user (null user id when none) and the
	 * selected city. The body is a bare JSON array, so it is wrapped as the value of a body field
	 * before Gson reads it. Results travel as GET_*_ITEM messages that carry the filled
	 * activeparams; with no activity nothing is posted.
	 */
	private void activeRequest(final boolean isNews, final int location, final ServiceActiveView.Params activeparams){
    	final Context context = fragment.getActivity();
    	if(context == null) return;
    	
        AccountsDbAdapter accountsDbAdapter = AccountsDbAdapter.getInstance(context);
        UserModel activeUser = accountsDbAdapter.getActiveAccount();
        String userid = activeUser!=null?activeUser.getmUserid():null;
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        final String cur_code = SpUtils.getStringToSp(context, "selected_city_code");
        if(isNews){
        	VoiceProxy.getInstance(context).getChannelInfo(userid,
        			CommonUtil.getDeviceID(context), cur_code, VoiceConstant.SIZE_NO,
	        		cur_code+"_myvoice", new DefaultRequestCallback(){
	
				@Override
				public void onSuccess(String body) {
					// An empty body is reported as a failure for this slot, and so is an empty
					// channel list below.
					if(body.length()==0){
						mHandler.obtainMessage(GET_NEWS_ITEM_FAIL, location, 0, null).sendToTarget();
						return;
					}
					String newbody = "{\"body\":" + body+"}";
					ChannelItemResponse item = new Gson().fromJson(newbody, ChannelItemResponse.class);
					// A non-empty list is also saved through saveChoosen before the slot answers.
					if(item.body != null && item.body.size()>0){
						ContentCustomizedFragment.saveChoosen(item.body, true, context);
						activeparams.items = item.body;
						mHandler.obtainMessage(GET_NEWS_ITEM_LIST, location, 0, activeparams).sendToTarget();
					}else{
						mHandler.obtainMessage(GET_NEWS_ITEM_FAIL, location, 0, null).sendToTarget();
					}
				}

				@Override
				public void onFail(String errCode, String message) {
					mHandler.obtainMessage(GET_NEWS_ITEM_FAIL, location, 0, null).sendToTarget();
				}
	    		
	    	});
        }else{
        	VoiceProxy.getInstance(context).getQuestionChannelInfo(userid,
	    			CommonUtil.getDeviceID(context), cur_code, new DefaultRequestCallback(){
	
				@Override
				public void onSuccess(String body) {
					if (body.length() == 0) {
						mHandler.obtainMessage(GET_QUESTION_ITEM_FAIL, location, 0, null).sendToTarget();
						return;
					}
					// Question channels are saved, passed to addSelf and shown without an
					// emptiness check.
					body = "{\"body\":" +body+"}";
					ChannelItemResponse item2 = new Gson().fromJson(body, ChannelItemResponse.class);
					ContentCustomizedFragment.saveChoosen(item2.body, false, context);
					ContentCustomizedFragment.addSelf(context, item2.body);
					activeparams.items = item2.body;
					mHandler.obtainMessage(GET_QUESTION_ITEM_LIST, location, 0, activeparams).sendToTarget();
				}
	
				@Override
				public void onFail(String errCode, String message) {
					mHandler.obtainMessage(GET_QUESTION_ITEM_FAIL, location, 0, null).sendToTarget();
				}
	    		
	    	});
        }
	}

	/**
	 * Posts a style 8 or 9 slot once both its weather and notification sides are done, then drops
	 * the entry; the entry for location must still exist.
	 */
	private void checkScrollRequest(int location){
		WeatherRequestParams request = findWeatherTag(location);
    	if(request.weatherRequestDone && request.notificationRequestDone){
    		onRequestDone(request.weatherNotificationParams, location, true);
    		weatherTag.remove(request);
    	}
	}
	/**
	 * Same as checkScrollRequest for the weather and limit pair; the flags are reset before the
	 * entry is dropped.
	 */
	private void checkLimitRequest(int location){
		WeatherRequestParams request1 = findWeatherTag(location);
    	if(request1.weatherRequestDone && request1.limitRequestDone){
    		onRequestDone(request1.weatherLimitParams, location, true);
    		request1.weatherRequestDone = false;
    		request1.limitRequestDone = false;
    		weatherTag.remove(request1);
    	}
	}
	 /**
	  * An empty city code falls back to the selected city. With no activity, the method returns
	  * and posts no result for this location; with no network, it reports a failure.
	  */
	 public void makeWeatherInfoRequest(final int location,String cityCode){
    	final Activity activity = fragment.getActivity();
    	if(activity == null){
    		return;
    	}
    	AppContext app = (AppContext)activity.getApplicationContext();
        // The failure goes through the handler like a network error, so a combined slot still
        // marks its weather side done.
        if (app != null && !app.getNetworkAvailable()) {
			mHandler.obtainMessage(GET_WEATHER_FAILD, location, 0, null).sendToTarget();
			return;
		}
		if(TextUtils.isEmpty(cityCode)){
			cityCode = SpUtils.getStringToSp(activity, "selected_city_code");
		}

		// The response arrives as an Object, and the handler uses its toString() as the JSON text.
		PublicServiceProxy.getInstance(activity).getWeatherInfo(cityCode, new PublicServiceProxy.GetWeatherInfoCallback() {
			@Override
			public void onSuccess(Object response) {
				mHandler.obtainMessage(GET_WEATHER_SUCCESS, location, 0, response).sendToTarget();
			}

			@Override
			public void onFailed(String errorDesc) {
				mHandler.obtainMessage(GET_WEATHER_FAILD, location, 0, null).sendToTarget();
			}
		});
    }
    
    /**
     * Same flow as makeWeatherInfoRequest, but always for the selected city and with the
     * new-weather message codes, so the handler builds ServiceNewWeatherView params.
     */
    public void makeNewWeatherInfoRequest(final int location){
    	final Activity activity = fragment.getActivity();
    	if(activity == null){
    		return;
    	}
    	AppContext app = (AppContext)activity.getApplicationContext();
        if (app != null && !app.getNetworkAvailable()) {
			mHandler.obtainMessage(GET_NEW_WEATHER_FAILD, location, 0, null).sendToTarget();
			return;
		}
		String cityCode = SpUtils.getStringToSp(activity, "selected_city_code");
		PublicServiceProxy.getInstance(activity).getWeatherInfo(cityCode, new PublicServiceProxy
				.GetWeatherInfoCallback() {
			@Override
			public void onSuccess(Object response) {
				mHandler.obtainMessage(GET_NEW_WEATHER_SUCCESS, location, 0, response).sendToTarget();
			}

			@Override
			public void onFailed(String errorDesc) {
				mHandler.obtainMessage(GET_NEW_WEATHER_FAILD, location, 0, null).sendToTarget();
			}
		});
    	
    }
    
    /**
     * Uses the stored access ticket and the selected city. It returns without posting anything
     * when there is no activity; with no network, it reports a failure.
     */
    public void makeLimitRequest(final int location){
    	final Activity activity = fragment.getActivity();
    	if(activity == null){
    		return;
    	}
    	AppContext app = (AppContext)activity.getApplicationContext();
        if (app != null && !app.getNetworkAvailable()) {
			mHandler.obtainMessage(GET_LIMIT_FAILD, location, 0, null).sendToTarget();
			return;
		}
		String cityCode = SpUtils.getStringToSp(activity, "selected_city_code");
		String accessTicket = SpUtils.getStringToSp(activity, "current_access_ticket");
		// Success and failure both post to the handler, whose limit cases fall back to the cached
		// value.
		ServiceProxy.getInstance(activity).getTraffic(accessTicket, cityCode, new ServiceCallback() {
			@Override
			public void onSuccess(String response) {
				mHandler.obtainMessage(GET_LIMIT_SUCCESS, location, 0, response).sendToTarget();
			}

			@Override
			public void onFailed(int errorCode) {
				mHandler.obtainMessage(GET_LIMIT_FAILD, location, 0, null).sendToTarget();
			}
		});
    }

	/**
	 * Fetches the article list for the selected city and reduces every outcome to one
	 * UPDATE_NOTIFICATION_MSG carrying either the parsed list or null. For example, a 200 reply
	 * whose head rtnCode differs from the expected string posts null, which a notification-only
	 * slot reports as a failure.
	 */
	private void makeNotificationRequest(final int location){
        String city_code = SpUtils.getStringToSp(fragment.getActivity(), "selected_city_code");
    	voiceInformationAgent.getVoiceInformationListByChannel(new AgentCallback() {
			@Override
			public void onObjectReceived(int key, JSONObject object) {

				if(key == 200 && object != null){
					JSONObject jsonObject = object.optJSONObject("head");
					String rtnCode = jsonObject.optString("rtnCode");
					if(rtnCode.equals("000000")){
						String body = object.optString("body");
						try{
							List<ArticleBasicVo> list = gson.fromJson(body,
									new TypeToken<List<ArticleBasicVo>>(){}.getType());
							if(list != null){
								sendResultMessage(UPDATE_NOTIFICATION_MSG, list,location);
							}else{
								sendResultMessage(UPDATE_NOTIFICATION_MSG, null,location);
							}
						}catch(Exception e){
							sendResultMessage(UPDATE_NOTIFICATION_MSG, null,location);
							e.printStackTrace();
						}
					}else{
						sendResultMessage(UPDATE_NOTIFICATION_MSG, null,location);
					}
				}else{
					sendResultMessage(UPDATE_NOTIFICATION_MSG, null,location);
				}
			}
		}, "_zytz", "0", "0", "4", city_code, "0");
    }
    
    /**
     * Requests the UGC rank list with fixed arguments. A reply that cannot be parsed still posts
     * the success code with null params, so the slot answers with no view instead of going through
     * the failure case.
     */
    private void makeUGCRankRequest(final QueryServiceGroupResponse.GroupResponse item, final int location){
    	ServiceProxy.getInstance(fragment.getActivity()).
    		getUGCRankList("1", "3", new ServiceCallback() {
				
			 @Override
			 public void onSuccess(String response) {
				ServiceUGCRankView.Params params = null;
				if(response != null){
					try{
						JSONObject object = new JSONObject(response);
						String body = object.optString("body");
						List<UGCRankResponse> messages = gson.fromJson(body, new TypeToken<List<UGCRankResponse>>(){}.getType());
						if(messages != null){
							params = new ServiceUGCRankView.Params();
							params.articles = messages;
							params.groupInfo = item;
						}
					}catch(Exception e){
					}
				}				
				mHandler.obtainMessage(GET_UGC_RANK_SUCCESS, location, 0, params).sendToTarget();
			}
				
			@Override
			public void onFailed(int errorCode) {
				mHandler.obtainMessage(GET_UGC_RANK_FAILD, location, 0, null).sendToTarget();
			}
		});
    }
    
    /**
     * Same as makeUGCRankRequest, for the UGC list and its own message codes.
     */
    private void makeUGCListRequest(final QueryServiceGroupResponse.GroupResponse item, final int location){
    	ServiceProxy.getInstance(fragment.getActivity()).
		getUGCList("1","20","0", new ServiceCallback() {
			
			@Override
			public void onSuccess(String response) {
				ServiceUGCListView.Params params = null;
				if(response != null){
					try{
						JSONObject object = new JSONObject(response);
						String body = object.optString("body");
						List<UGCListResponse> messages = gson.fromJson(body, new TypeToken<List<UGCListResponse>>(){}.getType());
						if(messages != null){
							params = new ServiceUGCListView.Params();
							params.articles = messages;
							params.groupInfo = item;
						}
					}catch(Exception e){						
					}
				}
				mHandler.obtainMessage(GET_UGC_LIST_SUCCESS, location, 0, params).sendToTarget();
			}

			@Override
			public void onFailed(int errorCode) {
				mHandler.obtainMessage(GET_UGC_LIST_FAILD, location, 0, null).sendToTarget();
			}

		});
    }
    
	/**
	 * Posts a result object for a location to the handler.
	 */
	private void sendResultMessage(int what, Object args, int location){
		mHandler.obtainMessage(what, location, 0, args).sendToTarget();
	}
	
	/**
	 * 当每一个Module请求结束后执行回调方法。所有对view的填充操作以及结束请求标识的撤销都简单的放到这个方法中。
	 */
	void onRequestDone(ServiceViewStyle args, int location, boolean isSuccess) {
		// isSuccess is not put in the message, and the handler builds from args alone; a failure
		// passed with non-null args, as the pay path does, still gets a view.
		mHandler.obtainMessage(REQUEST_DONE, location, 0, args).sendToTarget();
	}

	/**
	 * Posts the title layout; the handler case uses neither location nor isSuccess.
	 */
	void onRefreshTitleDone(GroupResponse args, int location, boolean isSuccess) {
		mHandler.obtainMessage(REFRESH_TITLE_DONE, location, 0, args).sendToTarget();

	}

	/**
	 * 通知指定位置的View已刷新完成
	 */
	void onRefreshDone(int location){
		// Repeats for the same location are harmless, because refreshLock counts each location
		// once.
		mHandler.obtainMessage(REFRESH_DONE, location, 0, null).sendToTarget();
	}

	/**
	 * @return 返回ViewStyle对象，用于缓存
	 */
	public List<ServiceViewStyle> getViewData(){
		// Tags of the current non-null views in slot order; createViewByCache takes this list to
		// rebuild the screen.
		if(createdViews == null || createdViews.length == 0)
			return Collections.emptyList();

		List<ServiceViewStyle> items = new ArrayList<ServiceViewStyle>(createdViews.length);
		for(View v : createdViews){
			if(v != null){
				items.add((ServiceViewStyle)v.getTag());
			}
		}
		return items;
	}

	/**
	 * Forwards to every service view of the current pass; views left in the cache arrays get
	 * nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if(serviceViews == null || serviceViews.length == 0)
			return;

		for(int i = 0, N = serviceViews.length; i < N; i++){
			ServiceView v = serviceViews[i];
			if(v != null){
				v.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Same forwarding as onActivityResult, for resume.
	 */
	public void onResume(){
		if(serviceViews == null || serviceViews.length == 0)
			return;

		for(int i = 0, N = serviceViews.length; i < N; i++){
			ServiceView v = serviceViews[i];
			if(v != null){
				v.onResume();
			}
		}
	}

	public void onPause(){
		if(serviceViews == null || serviceViews.length == 0)
			return;

		for(int i = 0, N = serviceViews.length; i < N; i++){
			ServiceView v = serviceViews[i];
			if(v != null){
				v.onPause();
			}
		}
	}

	/**
	 * After forwarding, clears root and the current arrays; the next pass therefore has nothing to
	 * reuse, and makeAllRequestByLayout reallocates refreshLock.
	 */
	public void onDestroy(){
		if(serviceViews == null || serviceViews.length == 0)
			return;

		for(int i = 0, N = serviceViews.length; i < N; i++){
			ServiceView v = serviceViews[i];
			if(v != null){
				v.onDestroy();
			}
		}
		root.removeAllViews();
		createdViews = null;
		serviceViews = null;
		refreshLock = null;
	}

	
	/**
	 * Reads the current and today sections of a weather reply into params, and stores the current
	 * weather, temperature, icon or name, vehicle limit and fetch time in shared preferences.
	 * Without weatherToday, optJSONObject returns null and the next read throws; the catch
	 * swallows it before anything is set or stored.
	 */
	private void parseWeatherData(ServiceWeatherView.Params params,String body){
		try{
			JSONObject object = new JSONObject(body);
			String weather = object.optString("weather");
			String temperature = object.optString("temperature");
			String weatherIcon = object.optString("weatherIocn");
			String vehicleLimit = object.optString("vehicleLimit");
			JSONObject weatherTodayjson = object.optJSONObject("weatherToday");
			String todayWeather = weatherTodayjson.optString("weather");
			String temperatureHigh = weatherTodayjson.optString("temperatureHigh");

			String temperatureLow = weatherTodayjson.optString("temperatureLow");
			String windDerection = weatherTodayjson.optString("windDerection");
			String windScale = weatherTodayjson.optString("windScale");
			String airIndex = weatherTodayjson.optString("airIndex");

			String weatherFieldTextBuilder = todayWeather + " " +
					WeatherFragment.getRangeTemperature(temperatureHigh, temperatureLow);
			String windFieldTextBuilder = windDerection + " " + windScale;
			String airQualityFieldTextBuilder = WeatherFragment.getAirClass(airIndex);
			SpUtils.putValueToSp(fragment.getActivity(), "CURRENT_WEATHER", weather);
			SpUtils.putValueToSp(fragment.getActivity(), "CURRENT_TEMPERATURE", temperature);
			// When USE_WEATHER_NAME is set, the weather text is stored in place of the icon value.
			SpUtils.putValueToSp(fragment.getActivity(), "CURRENT_WEATHER_ICON", MyHomePageFragment.USE_WEATHER_NAME ? weather : weatherIcon);
			SpUtils.putValueToSp(fragment.getActivity(), "CURRENT_VEHICLE_LIMIT", vehicleLimit);
			String time = DateUtil.getCurrentDateStr();
			SpUtils.putValueToSp(fragment.getActivity(), "_WEATHER_DATA_TIME_", time);
			params.info1 = weatherFieldTextBuilder;
			params.info2 = windFieldTextBuilder;
			params.info3 = airQualityFieldTextBuilder;
			
			params.airIndex = airIndex;
			params.temperature = temperature;
			params.vehicleLimit = vehicleLimit;
			params.weather = weather;
			params.weatherIocn = weatherIcon;
		} catch (Exception e) {
			
		}		
	}
	
	/**
	 * Fills the same fields as parseWeatherData, but info1 is only the range from
	 * getHoritRangeTemperature and nothing is written to preferences.
	 */
	private void parseHoritWeatherData(ServiceWeatherView.Params params,String body){
		try{
			JSONObject object = new JSONObject(body);
			String weather = object.optString("weather");
			String temperature = object.optString("temperature");
			String weatherIcon = object.optString("weatherIocn");
			String vehicleLimit = object.optString("vehicleLimit");
			JSONObject weatherTodayjson = object.optJSONObject("weatherToday");
			String todayWeather = weatherTodayjson.optString("weather");
			String temperatureHigh = weatherTodayjson.optString("temperatureHigh");
			
			String temperatureLow = weatherTodayjson.optString("temperatureLow");
			String windDerection = weatherTodayjson.optString("windDerection");
			String windScale = weatherTodayjson.optString("windScale");
			String airIndex = weatherTodayjson.optString("airIndex");
			
			String weatherFieldTextBuilder = WeatherFragment.getHoritRangeTemperature(temperatureHigh, temperatureLow);
			String windFieldTextBuilder = windDerection+" "+windScale;
			String airQualityFieldTextBuilder = WeatherFragment.getAirClass(airIndex);
			
			params.info1 = weatherFieldTextBuilder;
			params.info2 = windFieldTextBuilder;
			params.info3 = airQualityFieldTextBuilder;
			params.airIndex = airIndex;
			
			params.temperature = temperature;
			params.vehicleLimit = vehicleLimit;
			params.weather = weather;
			params.weatherIocn = weatherIcon;
		} catch (Exception e) {
			
		}		
	}

	/**
	 * Same steps and output as parseHoritWeatherData.
	 */
	private void parseGuiZhouWeatherData(ServiceWeatherView.Params params,String body){
		try{
			JSONObject object = new JSONObject(body);
			String weather = object.optString("weather");
			String temperature = object.optString("temperature");
			String weatherIcon = object.optString("weatherIocn");
			String vehicleLimit = object.optString("vehicleLimit");
			JSONObject weatherTodayjson = object.optJSONObject("weatherToday");
			String todayWeather = weatherTodayjson.optString("weather");
            //当日的最高温度
			String temperatureHigh = weatherTodayjson.optString("temperatureHigh");
			//当日的最低温度
			String temperatureLow = weatherTodayjson.optString("temperatureLow");

			String windDerection = weatherTodayjson.optString("windDerection");
			String windScale = weatherTodayjson.optString("windScale");
			String airIndex = weatherTodayjson.optString("airIndex");

			String weatherFieldTextBuilder = WeatherFragment.getHoritRangeTemperature(temperatureHigh, temperatureLow);
			String windFieldTextBuilder = windDerection+" "+windScale;
			String airQualityFieldTextBuilder = WeatherFragment.getAirClass(airIndex);

			params.info1 = weatherFieldTextBuilder;
			params.info2 = windFieldTextBuilder;
			params.info3 = airQualityFieldTextBuilder;
			params.airIndex = airIndex;

			params.temperature = temperature;
			params.vehicleLimit = vehicleLimit;
			params.weather = weather;
			params.weatherIocn = weatherIcon;
		} catch (Exception e) {

		}
	}
	
	/**
	 * Like parseWeatherData, using the New variants for the range and air class; it writes the
	 * same preference keys, so the most recent weather reply of either kind is the one stored.
	 */
	private void parseNewWeatherData(ServiceNewWeatherView.Params params,String body){
		try{
			JSONObject object = new JSONObject(body);
			String weather = object.optString("weather");
			String temperature = object.optString("temperature");
			String weatherIcon = object.optString("weatherIocn");
			String vehicleLimit = object.optString("vehicleLimit");
			JSONObject weatherTodayjson = object.optJSONObject("weatherToday");
			String todayWeather = weatherTodayjson.optString("weather");
			String temperatureHigh = weatherTodayjson.optString("temperatureHigh");
			
			String temperatureLow = weatherTodayjson.optString("temperatureLow");
			String windDerection = weatherTodayjson.optString("windDerection");
			String windScale = weatherTodayjson.optString("windScale");
			String airIndex = weatherTodayjson.optString("airIndex");
			
			String weatherFieldTextBuilder = todayWeather + " " +
					WeatherFragment.getNewRangeTemperature(temperatureHigh, temperatureLow);
			String windFieldTextBuilder = windDerection+" "+windScale;
			String airQualityFieldTextBuilder = WeatherFragment.getNewAirClass(airIndex);
			SpUtils.putValueToSp(fragment.getActivity(), "CURRENT_WEATHER", weather);
			SpUtils.putValueToSp(fragment.getActivity(), "CURRENT_TEMPERATURE", temperature);
			SpUtils.putValueToSp(fragment.getActivity(), "CURRENT_WEATHER_ICON", MyHomePageFragment.USE_WEATHER_NAME ? weather : weatherIcon);
			SpUtils.putValueToSp(fragment.getActivity(), "CURRENT_VEHICLE_LIMIT", vehicleLimit);
			String time = DateUtil.getCurrentDateStr();
			SpUtils.putValueToSp(fragment.getActivity(), "_WEATHER_DATA_TIME_", time);
			params.info1 = weatherFieldTextBuilder;
			params.info2 = windFieldTextBuilder;
			params.info3 = airQualityFieldTextBuilder;
			
			params.airIndex = airIndex;
			params.temperature = temperature;
			params.vehicleLimit = vehicleLimit;
			params.weather = weather;
			params.weatherIocn = weatherIcon;
		} catch (Exception e) {
			
		}
	}

	/**
	 * One style-3 pay slot: its current location, its sorted content ids, and the layout group
	 * that onPayRequestDone fills and posts.
	 */
	private static final class PayDetialParam{
		int location;
		String serviceids[];
		QueryServiceGroupResponse.GroupResponse resp;
	}

	/**
	 * State for a slot waiting on several requests; only the params field for its style is set,
	 * and the done flags record which parts have answered.
	 */
	private static final class WeatherRequestParams{
		private ServiceGuiZhouWeatherView.Params guiZhouWeatherParams;
		private boolean limitRequestDone;
		int location;
		private boolean notificationRequestDone;
		private ServiceWeatherHoritView.Params weatherLimitParams;
		private WeatherNotificationView.Params weatherNotificationParams;
		private boolean weatherRequestDone;
	}
	
	/**
	 * 查找指定ID的Service，并将查找过的位置变为null。
	 */
	private static GroupResponse findGroupByID(List<GroupResponse> responses, String serviceid){
		for(int i = 0, N = responses.size(); i < N; i++){
			GroupResponse payService = responses.get(i);
			if(payService != null && payService.contentId.equals(serviceid)){
				// Example: two lookups of the same id return the first matching entry and then the
				// second.
				responses.set(i, null);
				return payService;
			}
		}
		return null;
	}

	/**
	 * Same consuming search over pay models by serviced. Because the reply's list is changed in
	 * place, a model given to one pay group is not found again for another. Example: models for a,
	 * b, a and two lookups of a return positions 0 and then 2.
	 */
	private static PayServiceModel findModelByID(List<PayServiceModel> modeList, String serviceid){
		for(int i = 0, N = modeList.size(); i < N; i++){
			PayServiceModel payService = modeList.get(i);
			if(payService != null && payService.serviced.equals(serviceid)){
				modeList.set(i, null);
				return payService;
			}
		}
		return null;
	}

	/**
	 * Without an active account, the pay slots are answered at once with no data; otherwise a
	 * ticket is fetched first and the detail request runs inside its callback. With no activity
	 * nothing is posted.
	 */
	private void makePayDetailListRequest(final String services){
		final FragmentActivity activity = fragment.getActivity();
		if(activity == null){
			return;
		}

		AccountsDbAdapter accountsDbAdapter = AccountsDbAdapter.getInstance(activity);
		if(accountsDbAdapter.getActiveAccount() == null){
			onPayRequestDone(null);
			return;
		}

		AccessTicketProxy.getAccessTicket(activity, new AccessTicketProxy.OnAccessTicketAvaible() {
			@Override
			public void onTakenTicket(String accessTicket) {
				String cityCode = SpUtils.getStringToSp(fragment.getActivity(), "selected_city_code");
				PayProxy.getInstance(fragment.getActivity()).getPayServiceDetailList(services,cityCode,accessTicket,new DefaultGenericRequestCallback<PayDetailListResponse>(){
					@Override
					public void onSuccess(PayDetailListResponse response) {
						onPayRequestDone(response);
					}

					@Override
					public void onFail(String errCode, String message) {
						onPayRequestDone(null);
					}
				});
			}
		});


	}

	/**
	 * Answers the pay head with income and expenditure (empty params on a null reply), then
	 * answers every pay group.
	 */
	private void onPayRequestDone(final PayDetailListResponse response){
		if(pay_head_index != -1){
			ServicePaymentView.Params params = new ServicePaymentView.Params();
			if(response!=null){
				params.incoming = response.income;
				params.expenditure = response.expenditure;
			}
			
			onRequestDone(params, pay_head_index, true);
		}
		
		for(final PayDetialParam param : payTags){
			// With no result list, each group is posted as a failure but with its own layout as
			// args, so its view is still built from the layout alone.
			if(response == null || response.resultList == null || response.resultList.isEmpty()){
				onRequestDone(param.resp, param.location, false);
			}else{
				// Two lists as long as the sorted id array are filled by position, with each
				// content placed at its id's binary-search index. Example: ids [a, c, d] and
				// contents d, a give groups [a, null, d] and the matching models.
				List<PayServiceModel> datas = new ArrayList<PayServiceModel>(param.serviceids.length);
				List<GroupResponse>groups = new ArrayList<GroupResponse>(param.serviceids.length);
				for(int i = 0; i < param.serviceids.length; i++){
					datas.add(null);
					groups.add(null);
				}
				
				for(GroupResponse g : param.resp.contents != null ? param.resp.contents : Collections.<GroupResponse>emptyList()){
					int pos = Arrays.binarySearch(param.serviceids, g.contentId);
					// Contents whose id is not in the array are dropped.
					if(pos < 0) continue;
					datas.set(pos, findModelByID(response.resultList, g.contentId));
					groups.set(pos, g);
				}
				
				// The group's contents are replaced in place by the reordered list, so layouts
				// sees the change as well.
				param.resp.payInfo = datas;
				param.resp.contents = groups;
				onRequestDone(param.resp, param.location, true);
			}
		}
	}

	/**
	 * Fetches shopping data for the selected city and the slot code; after the group name and icon
	 * are copied onto the reply, the reply itself becomes the view data.
	 */
	private void makeShoppingRequest(final int location, final String groupname, final String groupicon, final String contentDesc, final String slidetypeCode){
		String city_code = SpUtils.getStringToSp(fragment.getActivity(), "selected_city_code");
		PublicServiceProxy.getInstance(fragment.getActivity()).getShoppingInfo(city_code, slidetypeCode, new DefaultGenericRequestCallback<ShoppingResponse>(){

			@Override
			public void onSuccess(ShoppingResponse response) {
				response.groupname = groupname;
				response.groupicon = groupicon;
				ServiceViewManager.this.onRequestDone(response,location, true);
			}

			@Override
			public void onFail(String errCode, String message) {
				ServiceViewManager.this.onRequestDone(null,location, false);
			}
		});
	}

	/**
	 * Forwards logout to each service view of the current pass.
	 */
	public void logout(){
		if(serviceViews != null){
			for(ServiceView serviceView : serviceViews){
				if(serviceView != null){
					serviceView.logout();
				}
			}
		}
	}

	/**
	 * 刷新ServiceMyselfView的内容
	 */
	public void onRefreshContent(){
		// Only ServiceMyselfView instances of the current pass are refreshed.
		if(serviceViews != null){
			for(ServiceView serviceView : serviceViews){
				if(serviceView != null){
					if(serviceView instanceof ServiceMyselfView){
						((ServiceMyselfView) serviceView).onRefreshContent();
					}
				}
			}
		}
	}

	private void convertServicesToCarouselData(int location, QueryServiceGroupResponse.GroupResponse item){
	}

	private void handleCarouselData(String responseBody, boolean isSuccess, int location, int viewStyle) {
	}
}
