/*
 * Drives a page that shows an ad carousel, a service grid of up to four entries, a weather strip,
 * a one-line notice and two tabbed channel panels (articles and questions), each filled first from
 * SharedPreferences caches and then from network proxies. Network callbacks pass their results to
 * views through numbered messages posted to mHandler, which drops them once the fragment's view is
 * gone and otherwise updates views, writes caches and calls cancelLoadingView to count finished
 * loads until the loading overlay hides. findView builds every view that setListener, onResume and
 * the handlers later use, so it must run before them. A city picked in CityListFragment arrives on
 * voiceHandler, which wipes city-scoped caches and calls refreshAllRequest. Pull-to-refresh
 * reissues the requests and ends its animation on the third onRequest call or after 30 seconds.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.business.voice.VoiceConstant;
import com.zalneno.smw.business.voice.vo.ArticleBasicVo;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.model.ChannelItemResponse;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.model.RecommADListResponse;
import com.zalneno.smw.model.RecommADListResponse.AdItem;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.model.WeatherInfoRESModel;
import com.zalneno.smw.model.WeatherVo;
import com.zalneno.smw.proxy.BaseProxy;
import com.zalneno.smw.proxy.PointProxy;
import com.zalneno.smw.proxy.PublicServiceProxy;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.proxy.VoiceProxy;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.CTHttpClient;
import com.zalneno.smw.serveragent.CTHttpDownloader;
import com.zalneno.smw.serveragent.VoiceInformationAgent;
import com.zalneno.smw.service.module.ActiveView;
import com.zalneno.smw.service.module.CarouselView;
import com.zalneno.smw.service.module.ServiceOnClickLinstener;
import com.zalneno.smw.service.module.SingleScrollView;
import com.zalneno.smw.ui.activity.ContentCustomizedActivty;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.activity.QuestionListActivity;
import com.zalneno.smw.ui.activity.VoiceInfoArticleDetailActivity;
import com.zalneno.smw.ui.activity.VoiceInfoImageArticleDetailActivity;
import com.zalneno.smw.ui.activity.VoiceListActivity;
import com.zalneno.smw.ui.adapter.ActiveAdapter;
import com.zalneno.smw.ui.adapter.CircleCarouselPagerAdapter;
import com.zalneno.smw.ui.adapter.ServiceGridViewAdapter;
import com.zalneno.smw.ui.widget.CircleView;
import com.zalneno.smw.ui.widget.ExtendGridview;
import com.zalneno.smw.utils.CityListCache;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.ThreadsPool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class MyVoiceFragmentBackup2 extends BaseFragment implements OnClickListener, ActiveAdapter.OnRequestCallback ,
        LoginFragment.OnLoginCallback, ContentCustomizedFragment.ContentCustomeChangedListener {

    /**
     * voiceHandler removes the carousel entry directly from the SharedPreferences file named by
     * SHARE_KEY, while findView and handleCarouselData reach CAROUSEL_LIST_KEY through SpUtils;
     * VOICE_RECOMMEND_SERVICE_LIST_KEY holds the raw service-list JSON that findView draws before
     * the network answers.
     */
    public static final String SHARE_KEY = "VOICE_INFORMATION_SP_KEY";
    public static final String CAROUSEL_LIST_KEY = "VOICE_INFORMATION_CAROUSEL_KEY";
    public static final String VOICE_RECOMMEND_SERVICE_LIST_KEY = "voice_recommend_service_list_key";

    public static final String SHARE_CITY_ID_KEY = "city_id";

    private static final String TAG = "MyVoiceFragment";

    /**
     * Ends the pull-to-refresh animation; it comes from onRequest after the third counted result
     * or from the 30-second fallback in onPullDownToRefresh, so one refresh can deliver it twice.
     */
    private static final int ON_REFRESH_COMPLETE = 10012;

    /**
     * Posted once both weather flags in WeatherHolder are set; the handler's case for this code
     * takes no action.
     */
    private static final int ADD_WEATHER_VIEW = 1008;

    protected CircleView mCircleView;

    private CircleCarouselPagerAdapter carouselPagerAdapter = null;

    private View contentView = null;
    private TextView mTopTitle;

    private CarouselView carouselView;
    private int screenWidth;
    private int screenheight;
    private DisplayMetrics dm;
    private TextView citytextView;
    private View selectCityButton;
    private ExtendGridview serviceGridview;

    private ActiveView activeView1;
    private ActiveView activeView2;

    private VoiceInformationAgent voiceInformationAgent = new VoiceInformationAgent();

    private List<GroupResponse> grouplList = new ArrayList<GroupResponse>();

    private LinearLayout loadingView; // 加载
    private ImageButton selectCityBtn;

    private ServiceGridViewAdapter mServiceAdapter = null;

    private Gson gson = new Gson();

    /**
     * Each network path posts one of these codes to mHandler; every FAIL code and most success
     * codes end in a call to cancelLoadingView, which counts toward hiding the overlay.
     */
    private static final int GET_AD_LIST_SUCCESS = 1;
    private static final int GET_AD_LIST_FAIL = 2;
    private static final int GET_SERVICE_LIST_SUCCESS = 1003;
    private static final int GET_SERVICE_LIST_FAIL = 1004;

    private static final int GET_NEWS_ITEM_LIST = 1005;
    private static final int GET_QUESTION_ITEM_LIST = 1006;

    private static final int GET_WEATHER_INFO_LIST = 1007;

    private static final int GET_WEATHER_SUCCESS = 1009;// 获取天气，成功返回
    private static final int GET_WEATHER_FAILD = 1010;// 获取天气，失败返回

    private static final int GET_NEWS_ITEM_FAIL = 10013;
    private static final int GET_QUESTION_ITEM_FAIL = 10014;

    /**
     * Gates the counting in onRequest; onPullDownToRefresh sets it together with resetting
     * refreshCount to 0.
     */
    private boolean startPullRefresh;

    private int refreshCount;

    /**
     * Set false when makeCarouselArticleRquest starts a request and true once the handler has
     * applied either a carousel success or a failure.
     */
    private boolean isCarouselResponseOk = false;

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * every case below runs on that thread regardless of which thread the proxy callbacks use.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            View view = MyVoiceFragmentBackup2.this.getView();

            // A detached or destroyed view drops the message entirely, so late results update no
            // views and also skip the cache writes inside the cases, such as the weather values.
            if (view == null || view.getParent() == null) {
                return;
            }

            switch (msg.what) {
                case GET_AD_LIST_SUCCESS:
                    Log.e("Picker", "GET_AD_LIST_SUCCESS");
                    cancelLoadingView();

                    // sendCarouselData has already cut this list to at most six items; an empty
                    // list leaves the carousel INVISIBLE, so it keeps its space in the layout.
                    List<RecommADListResponse.AdItem> adList = (List<AdItem>) msg.obj;

                    updateCarouselView(adList);

                    isCarouselResponseOk = true;

                    boolean isCarouseReady = isCarouselResponseOk;

                    if (adList.size() > 0) {
                        carouselView.getView().setVisibility(View.VISIBLE);

                    } else {
                        carouselView.getView().setVisibility(View.INVISIBLE);
                    }

                    break;
                case GET_AD_LIST_FAIL:
                    Log.e("Picker", "GET_AD_LIST_FAIL");
                    cancelLoadingView();
                    // Failure installs an empty list so ads from an earlier response or the cache
                    // disappear.
                    List<RecommADListResponse.AdItem> list = Collections.emptyList();
                    updateCarouselView(list);
                    isCarouselResponseOk = true;
                    carouselView.getView().setVisibility(View.INVISIBLE);

                    break;

                case GET_QUESTION_ITEM_LIST:
                    // The boolean selects the panel: false fills the question panel (activeView2),
                    // true the article panel (activeView1).
                    fillActiveViewsItem((List) msg.obj, false);

                    break;
                case GET_QUESTION_ITEM_FAIL:
                    cancelLoadingView();
                    break;
                case GET_NEWS_ITEM_LIST:
                    fillActiveViewsItem((List) msg.obj, true);
                    break;
                case GET_NEWS_ITEM_FAIL:
                    cancelLoadingView();
                    break;
                case GET_SERVICE_LIST_SUCCESS:
                    cancelLoadingView();

                    // The adapter is built once and shares the grouplList object that
                    // parseServiceList refills in place; the column width is a quarter of the
                    // screen, e.g. 1080 px gives 270 px.
                    if (mServiceAdapter == null) {
                        mServiceAdapter = new ServiceGridViewAdapter(mContext, grouplList, (screenWidth) / 4);
                        serviceGridview.setAdapter(mServiceAdapter);
                        serviceGridview.setOnItemClickListener(new GirdViewOnClickListener(grouplList));
                    }
                    // Reattaches the existing adapter when the grid has lost it, as happens after
                    // a new view is inflated while mServiceAdapter survives.
                    if (serviceGridview.getAdapter() == null) {
                        serviceGridview.setAdapter(mServiceAdapter);
                        serviceGridview.setOnItemClickListener(new GirdViewOnClickListener(grouplList));
                    }
                    mServiceAdapter.notifyDataSetChanged();

                    break;
                case GET_SERVICE_LIST_FAIL:
                    cancelLoadingView();
                    break;
                case GET_WEATHER_INFO_LIST:
                    WeatherInfoRESModel model = (WeatherInfoRESModel) msg.obj;
                    fillWeatherInfo(model);
                    break;
                case ADD_WEATHER_VIEW:

                    break;
                case GET_WEATHER_SUCCESS:
                    cancelLoadingView();
                    try {
                        // If "weatherToday" is absent, optJSONObject returns null and the next
                        // call throws; the catch below swallows it, so the view updates and cache
                        // writes that follow are skipped.
                        JSONObject jObject = new JSONObject((String) msg.obj);
                        String weather = jObject.optString("weather");
                        String tempreture = jObject.optString("temperature");// 实时气温
                        String weatherIocn = jObject.optString("weatherIocn");
                        String xianxing = jObject.optString("vehicleLimit");// 限行

                        JSONObject jtodayWeather = jObject.optJSONObject("weatherToday");
                        String todayWea = jtodayWeather.optString("weather");
                        String temphigh = jtodayWeather.optString("temperatureHigh");
                        String templow = jtodayWeather.optString("temperatureLow");

                        String wD = jtodayWeather.optString("windDerection");
                        String wS = jtodayWeather.optString("windScale");

                        String airCast = jtodayWeather.optString("airIndex");

                        // The first line combines today's weather text with the high/low range,
                        // the second joins wind direction and scale with a space.
                        String totodayInfo = todayWea + " " + WeatherFragment.getRangeTemperature(temphigh, templow);
                        String totodayWind_Info = wD + " " + wS;
                        String todayAirCast = WeatherFragment.getAirClass(airCast);
                        weatherView.setInfo12(totodayInfo, totodayWind_Info);
                        weatherView.setInfo3(todayAirCast);

                        // These values, plus the date string below, let requestWeatherData redraw
                        // the strip the same day without a request; the icon entry stores either
                        // the weather name or the icon key according to
                        // MyHomePageFragment.USE_WEATHER_NAME, matching how it is read back.
                        SpUtils.putValueToSp(getActivity(), "CURRENT_WEATHER", weather);
                        SpUtils.putValueToSp(getActivity(), "CURRENT_TEMPERATURE", tempreture);
                        SpUtils.putValueToSp(getActivity(), "CURRENT_WEATHER_ICON", MyHomePageFragment.USE_WEATHER_NAME ? weather : weatherIocn);
                        SpUtils.putValueToSp(getActivity(), "CURRENT_VEHICLE_LIMIT", xianxing);

                        String currentDateStr = DateUtil.getCurrentDateStr();
                        SpUtils.putValueToSp(getActivity(), "_WEATHER_DATA_TIME_", currentDateStr);

                        // The formatted lines are cached under the CAHCE_INFO keys so the cached
                        // path shows exactly what was drawn here.
                        SpUtils.putValueToSp(mContext, CAHCE_INFO1, totodayInfo);
                        SpUtils.putValueToSp(mContext, CAHCE_INFO2, totodayWind_Info);
                        SpUtils.putValueToSp(mContext, CAHCE_INFO3, todayAirCast);

                        weatherView.setXianxing(xianxing);

                        // An empty temperature leaves the previous text in place instead of
                        // showing a bare unit.
                        if (!TextUtils.isEmpty(tempreture)) {
                            weatherView.setTemperature(tempreture + "℃");
                        }

                        // The icon lookup uses the weather name or the icon key, the same choice
                        // used when storing CURRENT_WEATHER_ICON.
                        if (!MyHomePageFragment.USE_WEATHER_NAME) {
                            weather = weatherIocn;
                        }

                        if (!TextUtils.isEmpty(weather)) {
                            weatherView.setIcon(MyHomePageFragment.getWeatherIcon(weather));
                        }
                    } catch (Exception e) {

                    }
                    break;
                case GET_WEATHER_FAILD:
                    cancelLoadingView();
                    break;
                case ON_REFRESH_COMPLETE:
                    // onRefreshComplete resets the pull header; it is reached from either the
                    // counter or the timer.
                    mPullToRefreshScrollView.onRefreshComplete();
                    break;
                case UPDATE_NOTIFICATION_MSG:
                    cancelLoadingView();
                    @SuppressWarnings("unchecked")
                    final List<ArticleBasicVo> articList = (List<ArticleBasicVo>) msg.obj;
                    if (articList != null && articList.size() > 0) {
                        tv_notification.setText(articList.get(0).getName());
                        String cityCode = SpUtils.getStringToSp(mContext, "selected_city_code");
                        SpUtils.putValueToSp(mContext, LAST_NOTIFICATION_MSG + cityCode, articList.get(0).getName());
                        tv_notification.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The listener captures this response's list, so a tap opens the
                                // article shown even if a later request is still in flight.
                                gotoArticleDetail(articList.get(0));
                            }
                        });
                    } else {
                        // A null or empty list clears the text and removes a listener set by an
                        // earlier message.
                        tv_notification.setText(null);
                        tv_notification.setOnClickListener(null);
                    }
                    break;
            }
        }

        ;
    };

    /**
     * Outer articles open their URL in PluginActivity, and an outer article with a null URL does
     * nothing; other articles choose a detail screen by whether businesstype contains "3", so
     * "1,3" and "13" both open the image detail. Both detail screens use request code 1, which
     * onActivityResult passes to super.
     */
    public void gotoArticleDetail(ArticleBasicVo articleBasicVo) {

        if (articleBasicVo.isOuter()) {
            if (articleBasicVo.getOuterUrl() != null) {
                Intent intent = new Intent(getActivity(), PluginActivity.class);
                intent.putExtra("url", articleBasicVo.getOuterUrl());
                intent.putExtra("title", articleBasicVo.getName());
                intent.putExtra("is_micro_topic", true);
                intent.putExtra("display_top_bar", false);
                intent.putExtra("serviceid", "");

                intent.putExtra("shared_url", articleBasicVo.getPubPath());
                intent.putExtra("shared_content", articleBasicVo.getSummary());
                intent.putExtra("shared_title", articleBasicVo.getName());

                // Only the exact string "1" gives true; null or any other value gives false.
                intent.putExtra("superState", "1".equals(articleBasicVo.superState)?true:false);
                intent.putExtra("serviceSuperUrl",articleBasicVo.serviceSuperUrl);
                // The image field may hold several comma-separated URLs and only the first is
                // passed, e.g. "a.jpg,b.jpg" gives "a.jpg"; a null field adds no image extras.
                String imgUrl = articleBasicVo.getImgUrl();
                if (imgUrl!=null){
                    intent.putExtra("serviceSuperImage", imgUrl.split(",")[0]);
                }
                intent.putExtra("serviceSuperNav",articleBasicVo.serviceSuperNav);
                intent.putExtra("serviceSuperShareDes",articleBasicVo.serviceSuperShareDes);

                if(imgUrl != null){
                    intent.putExtra("shared_image", imgUrl.split(",")[0]);
                }
                startActivity(intent);
                Log.i("Voice", "To PluginActivity");
            }
        } else {
            // getBusinesstype must be non-null for inner articles, since indexOf is called on it
            // directly.
            if (articleBasicVo.getBusinesstype().indexOf("3") >= 0) {
                Intent intent = new Intent(getActivity(), VoiceInfoImageArticleDetailActivity.class);
                intent.putExtra("articleId", articleBasicVo.getId());
                intent.putExtra("commentCount", articleBasicVo.getCommentCount());
                intent.putExtra("shared_url", articleBasicVo.getPubPath());
                intent.putExtra("shared_content", articleBasicVo.getSummary());
                intent.putExtra("shared_title", articleBasicVo.getName());
                startActivityForResult(intent, 1);
                Log.i("Voice", "To VoiceInfoImageArticleDetailActivity");
            } else {
                Intent intent = new Intent(getActivity(), VoiceInfoArticleDetailActivity.class);
                intent.putExtra("shared_url", articleBasicVo.getPubPath());
                intent.putExtra("shared_content", articleBasicVo.getSummary());
                intent.putExtra("shared_title", articleBasicVo.getName());
                intent.putExtra("articleId", articleBasicVo.getId());
                intent.putExtra("commentCount", articleBasicVo.getCommentCount());

                startActivityForResult(intent, 1);
                Log.i("Voice", "To VoiceInfoArticleDetailActivity");
            }
        }

    }

    /**
     * The title can be set before the view exists; findView applies the stored value later and
     * substitutes a default when it is empty.
     */
    public void setTitle(String title) {
        this.title = title;
        if (mTopTitle != null) {
            mTopTitle.setText(title);
        }
    }

    /**
     * Receives the city picked in CityListFragment; only message 28 is handled, and any other code
     * is ignored.
     */
    private Handler voiceHandler = new Handler() {
        public void handleMessage(Message msg) {
            // 28: the city list reports a newly selected city
            if (msg.what == 28) {
                Log.e("Picker", "SplashActivity.STARTMAIN called!");
                //马上需要清空所有的未能完成的异步线程
                ImageLoader.getInstance().stop();
                clearNetWorkTask();
                //更换城市后，把城市数据删除
                SharedPreferences sharePrefercence = getActivity().getSharedPreferences(SHARE_KEY, Context.MODE_PRIVATE);
                // commit writes synchronously, so the removed keys are gone before the requests
                // below read the cache.
                SharedPreferences.Editor editor = sharePrefercence.edit();
                editor.remove(CAROUSEL_LIST_KEY);
                editor.remove("VOICE_INFORMATION_ECOMMEND_KEY");
                editor.remove("VOICE_INFORMATION_PLAIN_KEY");

                editor.remove("CURRENT_VEHICLE_LIMIT");
                editor.remove("_WEATHER_DATA_TIME_");
                editor.commit();

                // five_day_weather_datetime: 天气时间
                // five_day_weather_data：天气数据
                // current_user_points: 用户积分
                SpUtils.remove(getActivity(), "five_day_weather_datetime");
                SpUtils.remove(getActivity(), "five_day_weather_data");
                SpUtils.remove(getActivity(), "current_user_points");

                // Points are fetched for the new city only when an access ticket is stored; the
                // null callback means the result is not handled here.
                String access_ticket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
                if (!access_ticket.isEmpty()) {
                    String cityCode = SpUtils.getStringToSp(getActivity(), "selected_city_code");
                    PointProxy.getInstance(getActivity()).getPointBySiteid(cityCode, access_ticket, null);
                }

                // Carousel and service lists cached by other pages are removed too, so those pages
                // reload for the new city instead of showing the old one.
                SpUtils.remove(getActivity(), "govern_carousel_list_key");
                SpUtils.remove(getActivity(),"govern_service_list_key");
                SpUtils.remove(getActivity(),"life_carousel_list_key");
                SpUtils.remove(getActivity(),"life_service_list_key");
                SpUtils.remove(getActivity(),"payment_carousel_list_key");
                SpUtils.remove(getActivity(),"payment_service_list_key");

                //清除缓存
                SpUtils.remove(getActivity(),"question_list_cache_data");
                SpUtils.remove(getActivity(),"home_ad_pic_url");
                SpUtils.remove(getActivity(),"last_head_datetime");
                SpUtils.remove(getActivity(),"sp_channel_name_new");

                SpUtils.remove(getActivity(),"govern_more_service_list_key");
                SpUtils.remove(getActivity(),"life_more_service_list_key");
                SpUtils.remove(getActivity(),VOICE_RECOMMEND_SERVICE_LIST_KEY);

                // Removing the cached weather together with "_WEATHER_DATA_TIME_" above makes the
                // next requestWeatherData call go to the network.
                SpUtils.remove(getActivity(), "CURRENT_WEATHER");
                SpUtils.remove(getActivity(),"CURRENT_WEATHER_ICON");
                SpUtils.remove(getActivity(),"CURRENT_TEMPERATURE");


                if (getActivity() != null) {
                    // The cast requires the host activity to be MainActivity; changeNewCity lets
                    // it react to the new city before this fragment reloads.
                    citytextView.setText(SpUtils.getStringToSp(getActivity(), "selected_city_name"));
                    ((MainActivity) getActivity()).changeNewCity();
                }

                refreshAllRequest();

            }
        }

        ;
    };

    private static final int REQUEST_NEWS_CODE = 10086;
    private static final int REQUEST_QUES_CODE = 10087;
    private TextView tv_notification;
    private static final int UPDATE_NOTIFICATION_MSG = 1011;
    private static final String LAST_NOTIFICATION_MSG = "_LAST_NOTIFICATION_MSG_";

    /**
     * When set, onCreateView empties both the disk and memory caches of ImageLoader; being static,
     * the flag applies to every instance.
     */
    private static boolean LOOPING_TEST;
    /**
     * One tinted bitmap reused by WeatherHolder.setIcon for every icon; the fragment owns it and
     * recycles it in onDestroyView.
     */
    private Bitmap weather_image;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {

        if (LOOPING_TEST) {
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();
        }

        // Layouts and ids are resolved by name through ResUtil rather than through generated R
        // constants.
        contentView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("fragment_voice_main_new"), container, false);

        dm = new DisplayMetrics();
        // Screen width and height drive the carousel sizeType in makeCarouselArticleRquest and the
        // service column width.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenheight = dm.heightPixels;

        // These callbacks are registered through static methods on the other fragments and removed
        // in onDestroyView; the two calls must stay paired or this fragment stays referenced after
        // its view is gone.
        LoginFragment.registerLoginCallback(this);
        ContentCustomizedFragment.registerContentCustomeChangedListener(this);

        return contentView;
    }

    ;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling after recycle makes setIcon allocate a fresh bitmap for the next view instead of
        // drawing into a recycled one.
        if (weather_image != null) {
            weather_image.recycle();
            weather_image = null;
        }
        LoginFragment.removeLoginCallback(this);
        ContentCustomizedFragment.removeContentCustomeChangedListener(this);
    }

    @Override
    protected void findView() {

        // The overlay hosts a CircleView animation that startLoaingView starts and
        // cancelLoadingView stops once enough results have arrived.
        loadingView = (LinearLayout) contentView.findViewById(ResUtil.getResofR(mContext).getId("whole_page_loading"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mCircleView = new CircleView(mContext, ResUtil.getResofR(mContext).getDrawable(AppConfig.localrefresh));
        mCircleView.setLayoutParams(params);

        loadingView.addView(mCircleView);
        selectCityButton = contentView.findViewById(ResUtil.getResofR(mContext).getId("btn_update_city"));
        citytextView = (TextView) contentView.findViewById(ResUtil.getResofR(mContext).getId("city_textView"));
        serviceGridview = (ExtendGridview) contentView.findViewById(ResUtil.getResofR(mContext).getId("service_list_gridview"));
        mPullToRefreshScrollView = (PullToRefreshScrollView) contentView.findViewById(ResUtil
                .getResofR(mContext).getId("pull_refresh_question_list"));
        mTopTitle = (TextView) contentView.findViewById(ResUtil.getResofR(mContext).getId("voice_top_title"));
        if(TextUtils.isEmpty(title)){
            title = "我的声音";
        }
        mTopTitle.setText(title);
        citytextView.setText(SpUtils.getStringToSp(getActivity(), "selected_city_name"));
        selectCityBtn = (ImageButton) contentView.findViewById(ResUtil.getResofR(mContext).getId("select_city_btn"));
        // The city label and button stay visible only when the configured city is the DEFAULT
        // entry.
        if (AppConfig.CURRENT_CITY != AppConfig.CITYLIST.DEFAULT) {
            citytextView.setVisibility(View.GONE);
            selectCityBtn.setVisibility(View.GONE);
        }
        // Resets the load counter to 0 before any message that calls cancelLoadingView can arrive.
        startLoaingView();

        topContainer = (LinearLayout) contentView.findViewById(ResUtil.getResofR(mContext).getId("top_ad_container"));
        topContainer.addView(initCarousalView());

        activeView1 = new ActiveView(contentView.findViewById(ResUtil.getResofR(mContext).getId("active_view")));
        activeView2 = new ActiveView(contentView.findViewById(ResUtil.getResofR(mContext).getId("active_view2")));

        // Cached JSON is drawn first with needCache false so the same string is not written back;
        // the resulting messages go through mHandler and are applied after findView returns.
        String carouFromCache = SpUtils.getStringToSp(mContext, CAROUSEL_LIST_KEY);
        String servicesFromCache = SpUtils.getStringToSp(mContext, VOICE_RECOMMEND_SERVICE_LIST_KEY);

        boolean isConnected = ((AppContext) getActivity().getApplicationContext()).getNetworkAvailable();

        if (!carouFromCache.isEmpty()) {
            handleCarouselData(carouFromCache, false);
        }

        if (!servicesFromCache.isEmpty()) {
            if (!servicesFromCache.isEmpty()) {
                parseServiceList(servicesFromCache, false);
            }
        } 

        // Services are fetched only when online; the carousel request is deferred by 3000 ms
        // through makeRefreshRequest, which checks the activity and network itself.
        if (isConnected) {
            getServiceListData();
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                makeRefreshRequest();
            }
        }, 3 * 1000);
        // initScrollViews runs last because it creates weatherView, which requestWeatherData
        // writes to synchronously on its cached path.
        initActiveViews();

        initScrollViews();

    }

    /**
     * The adapter is read back from the view so carouselPagerAdapter is the one actually attached;
     * refreshAllRequest replaces both together for the same reason.
     */
    private View initCarousalView() {
        carouselView = new CarouselView(mContext);
        carouselView.setAdapter(new CircleCarouselPagerAdapter(this));

        carouselPagerAdapter = carouselView.getPagerAdapter();
        return carouselView.getView();
    }

    private SingleScrollView scrollView;

    private WeatherHolder weatherView;

    /**
     * Keys for the three formatted weather lines, written on a network success and read on the
     * same-day cached path.
     */
    private static final String CAHCE_INFO1 = "_CAHCE_INFO1_";
    private static final String CAHCE_INFO2 = "_CAHCE_INFO2_";
    private static final String CAHCE_INFO3 = "_CAHCE_INFO3_";

    /**
     * 初始化 天气和消息提醒
     */
    private void initScrollViews() {
        // Both stubs must be added before done() is called; the weather stub opens WeatherFragment
        // when tapped.
        scrollView = new SingleScrollView(contentView);
        View stub = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("weather_stub_view"), null);
        weatherView = new WeatherHolder(stub);
        requestWeatherData(false);
        scrollView.addView(stub);
        stub.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pushFragment(WeatherFragment.getOrCreateInstance());
            }
        });

        View tView = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("notification_stub_view"), null);

        scrollView.addView(tView);
        scrollView.done();
        tv_notification = (TextView) tView.findViewById(ResUtil.getResofR(mContext).getId("tv_notification"));
        // The notice text starts from the title cached for the current city, so switching cities
        // shows that city's last notice until the request returns.
        String cityCode = SpUtils.getStringToSp(mContext, "selected_city_code");

        String lastCacheS = SpUtils.getStringToSp(mContext, LAST_NOTIFICATION_MSG + cityCode);
        tv_notification.setText(lastCacheS);

        // The icon opens the full notice list, while the text opens only the first article once
        // the handler sets its listener.
        tView.findViewById(ResUtil.getResofR(mContext).getId("iv_notification_icon")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pushFragment(new NoticeListFragment());
            }
        });
        makePlainArticleRquest();
    }

    /**
     * When the stored date is today and force is false, e.g. on a second open the same day, the
     * strip is drawn from cache and one loading count is used; refreshAllRequest passes true after
     * a city change to skip the cache.
     */
    private void requestWeatherData(boolean force) {
        String weatherDate = null;

        weatherDate = SpUtils.getStringToSp(getActivity(), "_WEATHER_DATA_TIME_");
        if (force || !DateUtil.isSameDay(weatherDate)) {
            queryWeatherInfo();
        } else {
            cancelLoadingView();
            String weather = SpUtils.getStringToSp(getActivity(), "CURRENT_WEATHER");
            String tempreture = SpUtils.getStringToSp(getActivity(), "CURRENT_TEMPERATURE");// 实时气温
            String weatherIocn = SpUtils.getStringToSp(getActivity(), "CURRENT_WEATHER_ICON");
            String xianxing = SpUtils.getStringToSp(getActivity(), "CURRENT_VEHICLE_LIMIT");

            String totodayInfo = SpUtils.getStringToSp(mContext, CAHCE_INFO1);
            String totodayWind_Info = SpUtils.getStringToSp(mContext, CAHCE_INFO2);
            String todayAirCast = SpUtils.getStringToSp(mContext, CAHCE_INFO3);
            weatherView.setInfo12(totodayInfo, totodayWind_Info);
            weatherView.setInfo3(todayAirCast);
            weatherView.setXianxing(xianxing);
            // The cached path appends "°" while the network path appends "℃", so the unit shown
            // depends on where the value came from.
            weatherView.setTemperature(tempreture + "°");
            weatherView.setIcon(MyHomePageFragment.getWeatherIcon(MyHomePageFragment.USE_WEATHER_NAME ? weather : weatherIocn));
            // The cached path sets weather_done2 and fillWeatherInfo sets weather_done1; the
            // second of the two to finish posts ADD_WEATHER_VIEW.
            weatherView.weather_done2=true;
            if(weatherView.weather_done1){
                mHandler.sendEmptyMessage(ADD_WEATHER_VIEW);

            }
        }
    }

    /**
     * Uses only today's entry of the five-day model and updates the two text lines and the air
     * class; temperature, icon and the loading count are left unchanged.
     */
    private void fillWeatherInfo(WeatherInfoRESModel model) {
        WeatherVo today = model.getToday();

        String todayWea = today.getWeather();
        String temphigh= today.getTemperatureHigh();
        String templow=today.getTemperatureLow();
        String wD=today.getWindDerection();
        String wS=today.getWindScale();
        String airCast=today.getAirIndex();

        String totodayInfo = todayWea + " " + WeatherFragment
                .getRangeTemperature(temphigh, templow);
        String totodayWind_Info = wD + " " + wS;
        String todayAirCast = WeatherFragment.getAirClass(airCast);

        weatherView.setInfo12(totodayInfo, totodayWind_Info);
        weatherView.setInfo3(todayAirCast);
        weatherView.weather_done1 = true;
        if(weatherView.weather_done2){
            mHandler.sendEmptyMessage(ADD_WEATHER_VIEW);
        }

    }

    /**
     * Every outcome calls onRequest exactly once: failures and empty or null lists go through the
     * three-argument sendResultMessage, while a non-empty list uses the four-argument form and
     * then calls onRequest(true) directly; a failure posts null, which makes the handler clear the
     * notice text.
     */
    private void makePlainArticleRquest() {
        String siteId = SpUtils.getStringToSp(getActivity(), "selected_city_code");
        voiceInformationAgent.getVoiceInformationListByChannel(new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int statusCode, JSONObject result) {
                if (statusCode != 200 || result == null) {
                    sendResultMessage(UPDATE_NOTIFICATION_MSG, false, null);
                    return;
                }
                JSONObject headobj = result.optJSONObject("head");
                String rtnCode = headobj.optString("rtnCode");
                // Only rtnCode "000000" counts as success; the body string is a JSON array parsed
                // into ArticleBasicVo items.
                if (rtnCode.equals("000000")) {
                    String bodyText = result.optString("body");
                    try {
                        @SuppressWarnings("unchecked")
                        List<ArticleBasicVo> list = (List<ArticleBasicVo>) gson.fromJson(bodyText,
                                new TypeToken<List<ArticleBasicVo>>() {
                                }.getType());
                        if (list != null) {
                            if (list.size() > 0) {
                                sendResultMessage(UPDATE_NOTIFICATION_MSG, true, list, bodyText);
                                onRequest(true);
                            } else {
                                sendResultMessage(UPDATE_NOTIFICATION_MSG, true, list);
                            }
                        } else {
                            sendResultMessage(UPDATE_NOTIFICATION_MSG, true, null);
                        }
                    } catch (Exception e) {
                        sendResultMessage(UPDATE_NOTIFICATION_MSG, false, null);
                        e.printStackTrace();
                    }
                } else {
                    sendResultMessage(UPDATE_NOTIFICATION_MSG, false, null);
                }
            }
        }, "_notice", "0", "0", "1", siteId, "");
    }

    /**
     * After a login the question panel is refilled from the saved question channels, provided the
     * views have been built.
     */
    @Override
    public void onLogin() {
        if (activeView2 != null) {
            fillActiveViewsItem(ContentCustomizedFragment.getChannelList(mContext, false), false);
        }
    }

    /**
     * Fetches the five-day forecast, caches the raw JSON with the current date, and sends the
     * parsed model to fillWeatherInfo through GET_WEATHER_INFO_LIST; an offline device shows a
     * toast, and parse errors are only logged.
     */
    void refreshWeatherInformation() {
        AppContext appContext = (AppContext) getActivity().getApplicationContext();
        if (!appContext.getNetworkAvailable()) {
            DialogUtil.toast(mContext, "网络未连接，请稍后再试");
            return;
        }

        String siteId = SpUtils.getStringToSp(mContext, "selected_city_code");
        PublicServiceProxy.getInstance(mContext).getFiveDaysWeatherInfos(siteId, new PublicServiceProxy.WeatherInfoCallback() {
            @Override
            public void onSuccess(String result) {

                SpUtils.putValueToSp(getActivity(), "five_day_weather_data", result);

                String currentDateStr = DateUtil.getCurrentDateStr();
                SpUtils.putValueToSp(getActivity(), "five_day_weather_datetime", currentDateStr);

                try {

                    WeatherInfoRESModel model = gson.fromJson(result, WeatherInfoRESModel.class);

                    mHandler.obtainMessage(GET_WEATHER_INFO_LIST, model).sendToTarget();
                } catch (Exception e) {
                    // 解析异常处理
                    Log.e("BaseAgent", e.toString());
                }


            }

            @Override
            public void onFailed(String errorMsg) {
                Log.e("Weather", errorMsg);
            }
        });

    }

    /**
     * 天气
     */
    public void queryWeatherInfo() {
        Activity act = getActivity();
        if (act == null) {
            Log.i("MyVoiceFragment", "activity is null");
            return;
        }

        AppContext appContext = (AppContext) act.getApplicationContext();
        if (appContext == null) {
            Log.i("MyVoiceFragment", "appContext is null");
        } else {
            boolean networkAvailable = appContext.getNetworkAvailable();
            if (!networkAvailable) {

                return;
            }
        }
        String siteId = SpUtils.getStringToSp(getActivity(), "selected_city_code");

        PublicServiceProxy.getInstance(getActivity()).getWeatherInfo(siteId,
                new PublicServiceProxy.GetWeatherInfoCallback() {
                    @Override
                    public void onSuccess(Object weatherInfo) {
                        mHandler.obtainMessage(GET_WEATHER_SUCCESS, weatherInfo).sendToTarget();
                    }

                    @Override
                    public void onFailed(String errorMsg) {

                        mHandler.obtainMessage(GET_WEATHER_FAILD).sendToTarget();
                    }
                });

    }

    /**
     * Both panels get the same more/order click handling; only the question panel keeps its ask
     * button, which publishQuestion serves.
     */
    private void initActiveViews() { // 资讯，话题

        activeView1.setTitle("城市头条");
        activeView2.setTitle("问答互助");

        activeView1.getMoreView().setOnClickListener(this);
        activeView1.getOrderView().setOnClickListener(this);
        activeView2.getMoreView().setOnClickListener(this);
        activeView2.getOrderView().setOnClickListener(this);

        activeView1.getQuestionView().setVisibility(View.GONE);
        activeView2.getQuestionView().setOnClickListener(this);
        activeRequest(true);
    }

    /**
     * canLoadInCache true means fetch from the network; when offline it is forced false, so saved
     * channels are used unless they are empty, in which case the request is still sent. Online
     * with true, both channel lists are requested and saved on success.
     */
    private void activeRequest(boolean canLoadInCache) { // 请求栏目信息
        UserModel userModel = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
        String userId = null;
        if (userModel != null) {
            userId = userModel.getmUserid();
        }

        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        List<ChannelItem> cachedList = ContentCustomizedFragment.getChannelList(mContext, true);
        String siteId = SpUtils.getStringToSp(mContext, "selected_city_code");

        boolean isNetworkConnected = ((AppContext) getActivity().getApplicationContext()).getNetworkAvailable();

        if (!isNetworkConnected) {
            canLoadInCache = false;
        }

        if (canLoadInCache || cachedList.isEmpty()) {
            VoiceProxy.getInstance(mContext).getChannelInfo(userId,
                    CommonUtil.getDeviceID(mContext), siteId,
                    VoiceConstant.SIZE_NO, siteId + "_myvoice",
                    new BaseProxy.DefaultRequestCallback() {
                        @Override
                        public void onSuccess(String channelInfo) {

                            // An empty response returns without a message, so the news panel and
                            // the loading count stay unchanged.
                            if (channelInfo.length() == 0) {
                                return;
                            }

                            // The proxy returns a bare JSON array; wrapping it as {"body": ...}
                            // lets Gson map it onto ChannelItemResponse.body.
                            String jsonString = "{\"body\":" + channelInfo + "}";

                            ChannelItemResponse data = new Gson().fromJson(jsonString, ChannelItemResponse.class);

                            // Only a non-empty channel list is saved and shown; an empty list
                            // posts nothing.
                            if (data.body != null && data.body.size() > 0) {
                                ContentCustomizedFragment.saveChoosen(data.body, true, mContext);
                                mHandler.obtainMessage(GET_NEWS_ITEM_LIST, data.body).sendToTarget();
                            }
                        }

                        @Override
                        public void onFail(String errorCode, String errorMsg) {

                            mHandler.sendEmptyMessage(GET_NEWS_ITEM_FAIL);
                        }
                    });
        } else {
            fillActiveViewsItem(cachedList, true);
        }

        List<ChannelItem> cachedQuestionList = ContentCustomizedFragment.getChannelList(mContext, false);

        if (canLoadInCache || cachedQuestionList.isEmpty()) {
            VoiceProxy.getInstance(mContext).getQuestionChannelInfo(userId,
                    CommonUtil.getDeviceID(mContext), siteId, new BaseProxy.DefaultRequestCallback() {
                        @Override
                        public void onSuccess(String channelInfo) {
                            if (channelInfo.length() == 0) {
                                mHandler.sendEmptyMessage(GET_QUESTION_ITEM_FAIL);
                                return;
                            }
                            String jsonString = "{\"body\":" + channelInfo + "}";
                            ChannelItemResponse data = new Gson().fromJson(jsonString, ChannelItemResponse.class);
                            if (data.body == null) {
                                mHandler.sendEmptyMessage(GET_QUESTION_ITEM_FAIL);
                                return;
                            }
                            // The question channels are saved and then passed to addSelf before
                            // display. An empty response or a missing channel list counts as a failure.
                            ContentCustomizedFragment.saveChoosen(data.body, false, mContext);
                            ContentCustomizedFragment.addSelf(mContext, data.body);
                            mHandler.obtainMessage(GET_QUESTION_ITEM_LIST, data.body).sendToTarget();
                        }

                        @Override
                        public void onFail(String errorCode, String errorMsg) {

                            mHandler.sendEmptyMessage(GET_QUESTION_ITEM_FAIL);
                        }

                    });
        } else {
            fillActiveViewsItem(cachedQuestionList, false);
        }
    }

    /**
     * 给指定tab填充view
     */
    private void fillActiveViewsItem(List<ChannelItem> data, boolean isArticle) {

        String[] globalIds = new String[data.size()];

        for (int i = 0; i < data.size(); i++) {
            globalIds[i] = data.get(i).channelTitle;
        }

        if (isArticle) {
            cancelLoadingView();
            activeView1.initTab(globalIds, 4, 0xff1eb8b7, 0xff666666);
            activeView1.setViewPagerAdapter(new ActiveAdapter(data, activeView1, true));
            activeView1.setNormoreData(ResUtil.getResofR(mContext).getDrawable("no_voice_data"), "呀！被发现了，资讯准备中...");
        } else {
            cancelLoadingView();
            activeView2.initTab(globalIds, 4, 0xff1eb8b7, 0xff666666);
            activeView2.setViewPagerAdapter(new ActiveAdapter(data, activeView2, false));
            String text;
            // The empty-state message depends on whether the first channel's id equals "999999".
            if (data.size() > 0 && data.get(0).channelId.equals("999999")) {
                text = "有困惑别憋着，让大家来帮你";
            } else {
                text = "空空一片啊，赶紧来开荒吧...";
            }
            activeView2.setNormoreData(ResUtil.getResofR(mContext).getDrawable("no_collection_data"), text);
        }
    }

    private String title;

    private PullToRefreshScrollView mPullToRefreshScrollView;

    public LinearLayout topContainer;

    /**
     * Used by the 3-second delayed post in findView; it returns quietly once the fragment has left
     * its activity or the network is down.
     */
    public void makeRefreshRequest() {
        if (getActivity() == null) {
            return;
        }
        if (isNetwrokAvaiable()) {
            makeCarouselArticleRquest();
        }
    }

    @Override
    protected void setListener() {
        selectCityButton.setOnClickListener(this);
        citytextView.setOnClickListener(this);
        selectCityBtn.setOnClickListener(this);
        // The pull event listener is empty, so only the refresh listener below has an effect.
        this.mPullToRefreshScrollView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ScrollView> refreshView, PullToRefreshBase.State event,
                    PullToRefreshBase.Mode direction) {
            }
        });

        // Add an OnRefreshListener to the ScrollView
        this.mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                // onRequest is called once by the notice request and is handed to the pager
                // requests in makeActiveRequest; the refresh ends at the third call or after 30
                // seconds, whichever comes first, and ends immediately if the panels were never
                // built.
                if (activeView1 != null) {
                    startPullRefresh = true;
                    refreshCount = 0;
                    activeRequest(true);
                    makePlainArticleRquest();
                    makeCarouselArticleRquest();
                    makeActiveRequest();
                    mHandler.sendEmptyMessageDelayed(ON_REFRESH_COMPLETE, 30 * 1000);
                } else {
                    mHandler.sendEmptyMessage(ON_REFRESH_COMPLETE);
                }


            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
    }

    /**
     * The panel is filled from the defaults list rather than choosens, and isNews picks which
     * panel.
     */
    @Override
    public void onContentCustomeChanged(List<ChannelItem> choosens, List<ChannelItem> defaults, boolean isNews) {
        if (activeView1 != null) {
            fillActiveViewsItem(defaults, isNews);
        }
    }

    /**
     * 为各个页面的viewpager发起请求
     */
    private void makeActiveRequest() {
        // Each pager reloads only its current page, passing this fragment as the callback; a pager
        // without an adapter is skipped.
        ViewPager viewPager1 = activeView1.getViewPager();
        ActiveAdapter adapter1 = (ActiveAdapter) viewPager1.getAdapter();
        if (adapter1 != null) {
            int currentItem1 = viewPager1.getCurrentItem();
            adapter1.makeCurrentRequest(currentItem1, this);
        }

        ViewPager viewPager2 = activeView2.getViewPager();
        ActiveAdapter adapter2 = (ActiveAdapter) viewPager2.getAdapter();
        if (adapter2 != null) {
            int currentItem2 = viewPager2.getCurrentItem();
            adapter2.makeCurrentRequest(currentItem2, this);
        }
    }

    private void makeCarouselArticleRquest() {
        isCarouselResponseOk = false;
        String citycode = SpUtils.getStringToSp(getActivity(), "selected_city_code");
        String sizeType = "0";
        // Picks an image size bucket from the screen: 480x800 gives "1" (width at most 640, height
        // over 690), 720x1280 gives "2", 1080x1920 gives "3", and 1440 wide gives "4".
        if (screenWidth <= 640) {
            if (screenheight <= 690) {
                sizeType = "0";
            } else {
                sizeType = "1";
            }
        } else if (screenWidth <= 768) {
            sizeType = "2";
        } else if (screenWidth <= 1080) {
            sizeType = "3";
        } else {
            sizeType = "4";
        }

        String adType = "5";

        ServiceProxy.getInstance(getActivity()).getChannelAdList(citycode, adType, sizeType, new ServiceProxy.ServiceCallback() {
            @Override
            public void onSuccess(String result) {
                // A null result is treated like a failure, so the carousel is emptied and hidden.
                if (result != null) {

                    handleCarouselData(result, true);

                } else {
                    mHandler.obtainMessage(GET_AD_LIST_FAIL).sendToTarget();
                }
            }

            @Override
            public void onFailed(int errorCode) {
                mHandler.obtainMessage(GET_AD_LIST_FAIL).sendToTarget();

            }
        });
    }

    /**
     * The overlay hides only on the fifth call after startLoaingView reset the counter, e.g.
     * carousel, services, weather, notice and news results; later calls change nothing, and the
     * overlay stays up if fewer than five arrive.
     */
    private void cancelLoadingView() {
        loadingCount += 1;
        if (loadingCount == 5) {
            if (mCircleView != null) {
                mCircleView.stopRender();
            }
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    private int loadingCount;

    private void startLoaingView() {
        loadingCount = 0;
        loadingView.setVisibility(View.VISIBLE);
        if (mCircleView != null) {
            mCircleView.startRender();
        }
    }

    /**
     * The stored access ticket goes in the user-id argument, and an empty ticket is sent as it
     * stands; results reach parseServiceList with caching enabled.
     */
    private void getServiceListData() {

        // 获取服务map
        String siteId = SpUtils.getStringToSp(getActivity(), "selected_city_code");
        String imei = CommonUtil.getDeviceID(getActivity());
        String user_id = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
        ServiceProxy.getInstance(getActivity()).getServiceList(user_id, "1", siteId, imei,
                new ServiceProxy.ServiceCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            parseServiceList(result, true);
                        } else {
                            mHandler.obtainMessage(GET_SERVICE_LIST_FAIL).sendToTarget();
                        }
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        mHandler.obtainMessage(GET_SERVICE_LIST_FAIL).sendToTarget();
                    }
                });
    }

    /**
     * An empty string makes Gson return null, so nothing is posted; a null body also posts
     * nothing, while an empty body posts GET_SERVICE_LIST_FAIL. Malformed JSON throws out of this
     * method.
     */
    private void parseServiceList(String result, boolean needCache) {

        QueryServiceGroupResponse response = gson.fromJson(result,
                QueryServiceGroupResponse.class);
        if (response == null) {
            return;
        }

        List<GroupResponse> groupResonselist = response.body;
        if (groupResonselist != null) {
            if (groupResonselist.size() > 0) {

                if (needCache) {
                    SpUtils.putValueToSp(mContext, VOICE_RECOMMEND_SERVICE_LIST_KEY, result);
                }

                // The list is cleared and refilled in place because the adapter and
                // GirdViewOnClickListener hold this same object; assigning a new list would leave
                // them showing the old one.
                if (this.grouplList != null) {
                    this.grouplList.clear();
                }

                GroupResponse response2 = groupResonselist.get(0);

                if (response2.contents != null) {
                    // Only the first group's contents are shown, cut to four, e.g. six entries
                    // give the first four; subList is a view backed by the parsed list.
                    List<GroupResponse> response3 = response2.contents.size() > 4 ? response2.contents
                            .subList(0, 4) : response2.contents;
                    this.grouplList.addAll(response3);
                }

                mHandler.obtainMessage(GET_SERVICE_LIST_SUCCESS).sendToTarget();

            } else {
                mHandler.obtainMessage(GET_SERVICE_LIST_FAIL).sendToTarget();
            }
        }
    }

    /**
     * Refreshes only the carousel, and only when the network is available.
     */
    public void refreshRequest() {
        AppContext ac = (AppContext) getActivity().getApplicationContext();
        if (ac.getNetworkAvailable()) {

            makeCarouselArticleRquest();
        }
    }

    /**
     * Parsing runs before caching, so JSON that makes Gson throw is never stored and cannot break
     * the next cached start.
     */
    private void handleCarouselData(String result, boolean needCache) {
        List<AdItem> adItems = parseCarouselData(result);

        if (needCache) {
            SpUtils.putValueToSp(mContext, CAROUSEL_LIST_KEY, result);
        }

        sendCarouselData(adItems);
    }

    /**
     * A null response or body yields an empty immutable list, which the handler treats as no ads.
     */
    private List<AdItem> parseCarouselData(String result) {
        RecommADListResponse response = gson.fromJson(result, RecommADListResponse.class);
        if (response == null || response.body == null) {
            return Collections.emptyList();
        }

        return response.body;

    }

    /**
     * At most six ads are kept, e.g. nine items give the first six as a subList view.
     */
    void sendCarouselData(List<AdItem> recomms) {
        List<AdItem> reduxRecommItems = recomms.size() > 6 ? recomms.subList(0, 6) : recomms;
        mHandler.obtainMessage(GET_AD_LIST_SUCCESS, reduxRecommItems).sendToTarget();
    }

    /**
     * The message carries an isSuccess flag in its Bundle, though the handler case for these
     * messages reads only obj; this form also reports to onRequest.
     */
    private void sendResultMessage(int what, boolean success, Object obj) {

        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;

        Bundle data = new Bundle();
        data.putBoolean("isSuccess", success);
        msg.setData(data);

        mHandler.sendMessage(msg);
        onRequest(success);

    }

    /**
     * Adds the raw body text when it is non-empty but does not call onRequest, so the caller must
     * do it.
     */
    private void sendResultMessage(int what, boolean success, Object obj, String str) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        Bundle data = new Bundle();
        data.putBoolean("isSuccess", success);
        if (str != null && !"".equals(str)) {
            data.putString("body", str);
        }

        msg.setData(data);
        mHandler.sendMessage(msg);
    }

    /**
     * Works on whatever adapter the field holds, which refreshAllRequest replaces together with
     * the one attached to carouselView.
     */
    private void updateCarouselView(List<AdItem> tjItems) {

        carouselPagerAdapter.setElements(tjItems);
        carouselPagerAdapter.notifyDataSetChanged();

    }

    /**
     * Clears both panels, installs a fresh carousel adapter and resets the loading counter before
     * reissuing every request, so the overlay again waits for five new results.
     */
    private void refreshAllRequest() {

        if (activeView1 != null) {
            activeView1.clear();
            activeView2.clear();
        }
        if (carouselView != null) {
            carouselPagerAdapter = new CircleCarouselPagerAdapter(this);
            carouselView.setAdapter(carouselPagerAdapter);

        }

        startLoaingView();
        String cityCode = SpUtils.getStringToSp(mContext, "selected_city_code");

        CityListCache.getCityList(cityCode, null);
        CityListCache.getQuestionList(cityCode, null);
        makeCarouselArticleRquest();
        requestWeatherData(true);
        makePlainArticleRquest();
        activeRequest(true);

        getServiceListData();
    }

    /**
     * Cancellation runs as a local task on ThreadsPool, removing tasks not yet started and
     * aborting requests of both HTTP singletons.
     */
    private void clearNetWorkTask() {
        ThreadsPool.getInstanse().executeLocalTask(new Runnable() {
            @Override
            public void run() {
                ThreadsPool.getInstanse().cancelAllNotScheduledTasks();
                CTHttpDownloader.getInstance().abortAllRequests();
                CTHttpClient.getInstance().abortAllRequests();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click; the three city controls all open the city list,
        // and panel buttons are matched by view identity.
        if (v.getId() == ResUtil.getResofR(mContext).getId("btn_update_city")) {
            toCityListFragment();
        } else if (v.getId() == ResUtil.getResofR(mContext).getId("city_textView")) {
            toCityListFragment();
        } else if (v.getId() == ResUtil.getResofR(mContext).getId("select_city_btn")) {
            toCityListFragment();
        } else if (v == activeView1.getMoreView()) {
            Intent it = new Intent(mContext, VoiceListActivity.class);
            it.putExtra("HAVE_TITLE_BAR", true);
            mContext.startActivity(it);
        } else if (v == activeView1.getOrderView()) {
            Intent it = new Intent(mContext, ContentCustomizedActivty.class);
            it.putExtra("__NEWS_", true);
            // Customisation screens start through the host activity with REQUEST_NEWS_CODE or
            // REQUEST_QUES_CODE; only the news request sets the "__NEWS_" extra.
            getActivity().startActivityForResult(it, REQUEST_NEWS_CODE);
        } else if (v == activeView2.getMoreView()) {
            Intent it = new Intent(mContext, QuestionListActivity.class);
            it.putExtra("HAVE_TITLE_BAR", true);
            mContext.startActivity(it);
        } else if (v == activeView2.getOrderView()) {
            Intent it = new Intent(mContext, ContentCustomizedActivty.class);
            getActivity().startActivityForResult(it, REQUEST_QUES_CODE);
        } else if (v == activeView2.getQuestionView()) {
            publishQuestion();
        }
    }

    /**
     * Without an active account the user is sent to login instead of the question form.
     */
    private void publishQuestion() {
        UserModel userModel = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
        if (userModel == null) {
            toLoginActivity();
        } else {
            pushFragment(VoicePublicFragment.getInstance());
        }
    }
    
    /**
     * A RESULT_OK for either customisation code refills that panel from its saved channels; all
     * other results go to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) { 
            switch (requestCode) {
                case REQUEST_NEWS_CODE:
                    fillActiveViewsItem(ContentCustomizedFragment.getChannelList(mContext, true), true);
                    break;
                case REQUEST_QUES_CODE:
                    fillActiveViewsItem(ContentCustomizedFragment.getChannelList(mContext, false), false);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The success flag is ignored; after a pull resets refreshCount to 0, the third call posts
     * ON_REFRESH_COMPLETE and later calls post nothing more.
     */
    @Override
    public void onRequest(boolean success) {
        if (startPullRefresh) {
            refreshCount += 1;
            if (refreshCount == 3) {
                mHandler.sendEmptyMessage(ON_REFRESH_COMPLETE);
            }
        }
    }

    @Override
    public String getUmsAgentPageName() {
        return null;
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * carouselView is created in findView, so these forwards rely on the view having been built.
     */
    @Override
    public void onResume() {
        super.onResume();
        carouselView.onResume(); 
    }

    @Override
    public void onPause() {
        super.onPause();
        carouselView.onPause();
    }

    /**
     * Clears the support Fragment's private child-manager field by reflection; if the field is
     * missing or inaccessible, the checked exception is rethrown as a RuntimeException.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
 
    /**
     * The picker receives voiceHandler so it can post message 28; commitAllowingStateLoss avoids
     * the exception a plain commit throws after the activity's state is saved.
     */
    private void toCityListFragment() {
    	CityListFragment cityListFragment = new CityListFragment();
    	cityListFragment.setHandler(voiceHandler);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.addToBackStack("CityListFragment");
        transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), cityListFragment);
        transaction.commitAllowingStateLoss();
    }

    private void toLoginActivity() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Positions map straight into the shared grouplList, so the grid and this listener must see
     * the same list.
     */
    private class GirdViewOnClickListener implements OnItemClickListener {
        private List<GroupResponse> groupResonselist = null;
        private ServiceOnClickLinstener proxy;

        public GirdViewOnClickListener(List<GroupResponse> groupResonselist) {
            this.groupResonselist = groupResonselist;
            proxy = new ServiceOnClickLinstener(MyVoiceFragmentBackup2.this, null, "m02");
        }

        @Override
        public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
            if (groupResonselist != null) {
                GroupResponse gServiceResponse = groupResonselist.get(position);
                proxy.handleClickedListener(gServiceResponse);
            }
        }
    }

    /**
     * Wraps the weather stub's views; weather_done1 and weather_done2 record the five-day and
     * cached-path fills that together trigger ADD_WEATHER_VIEW.
     */
    private class WeatherHolder {
        TextView tv_tempreture;
        TextView tv_detail;
        TextView tv_xianxing;
        TextView tv_quality;
        ImageView tv_icon;
        TextView tv_xianxing_title;
        View fl_content;
        boolean weather_done1;
        boolean weather_done2;

        /**
         * The literal string "null" counts as empty; a value shows with 15 dp right padding and
         * its title label and the row is not clickable, while an empty value shows a fallback
         * label that opens PluginActivity with a fixed URL and service id.
         */
        public void setXianxing(String xx) {
            if(xx.equals("null")){
                xx = "";
            }
            if (xx.length() > 0) {
                this.tv_xianxing.setText(xx);
                this.tv_xianxing.setPadding(0, 0, CommonUtil.dip2px(mContext, 15), 0);
                this.tv_xianxing_title.setVisibility(View.VISIBLE);
                this.fl_content.setOnClickListener(null);
                fl_content.setClickable(false);
            } else {
                this.tv_xianxing.setText("违章查询");
                this.tv_xianxing.setPadding(0, 0, 0, 0);
                this.tv_xianxing_title.setVisibility(View.GONE);
                this.fl_content.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(mContext, PluginActivity.class);
                        it.putExtra("url", "http://h5.traffic.example/trafficApp#00002005");
                        it.putExtra("title", "交通违章查询");
                        it.putExtra("is_micro_topic", false);
                        it.putExtra("display_top_bar", false);
                        it.putExtra("superState", false);
                        it.putExtra("serviceid", "c602dbbbcaca2e4f3e23e80f613516f5");
                        mContext.startActivity(it);
                    }
                });
            }
        }

        /**
         * INVISIBLE rather than GONE keeps the row layout stable when the air class is empty.
         */
        public void setInfo3(String airCast) {
            if (airCast.length() > 0) {
                this.tv_quality.setVisibility(View.VISIBLE);
                this.tv_quality.setText(airCast);
            } else {
                this.tv_quality.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Joins the two lines with two spaces into one detail text.
         */
        public void setInfo12(String info1, String info2) {
            this.tv_detail.setText(info1 + "  " + info2);
        }

        public void setTemperature(String temp) {

            this.tv_tempreture.setText(temp);
        }

        /**
         * last_res skips redrawing when the same icon is requested again.
         */
        private int last_res;
        Paint paint;

        /**
         * A resource id of 0 clears the icon.
         */
        public void setIcon(int res) {

            if (res == 0) {
                this.tv_icon.setImageBitmap(null);
                return;
            }

            if (this.last_res == res) {
                return;
            }

            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), res);
            // The shared bitmap is sized from the first icon decoded and reused afterwards; each
            // later icon is drawn into it at (0,0).
            if (weather_image == null) {
                weather_image = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                paint = new Paint();
                paint.setAntiAlias(true);
                ColorMatrix martix = new ColorMatrix();
                // The matrix multiplies red, green and blue by fixed factors and leaves alpha
                // unchanged, tinting every icon with the same color.
                martix.setScale(0.99215686f, 0.5058824f, 0.20392157f, 1);
                paint.setColorFilter(new ColorMatrixColorFilter(martix));
            }

            Canvas canvas = new Canvas(weather_image);
            // The bitmap is cleared to transparent so the previous icon does not show through the
            // new one.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            this.tv_icon.setImageBitmap(weather_image);
            // The decoded source can be recycled because its pixels were copied into weather_image
            // by drawBitmap.
            bitmap.recycle();

            this.last_res = res;
        }

        public WeatherHolder(View view) {
            this.tv_tempreture = (TextView) view.findViewById(ResUtil.getResofR(mContext).getId("tv_tempreture"));

            this.tv_detail = (TextView) view.findViewById(ResUtil.getResofR(mContext).getId("tv_detail"));

            this.tv_xianxing = (TextView) view.findViewById(ResUtil.getResofR(mContext).getId("tv_xianxing"));

            this.tv_quality = (TextView) view.findViewById(ResUtil.getResofR(mContext).getId("tv_quality"));

            this.tv_icon = (ImageView) view.findViewById(ResUtil.getResofR(mContext).getId("tv_icon"));
            this.tv_xianxing_title = (TextView) view.findViewById(ResUtil.getResofR(mContext).getId("tv_xianxing_title"));
            
            this.fl_content = view.findViewById(ResUtil.getResofR(mContext).getId("fl_content"));
        }
        
    }
}
