/*
 * Shows a pull-to-refresh list of payment service groups under a header with an auto-advancing
 * advertisement carousel and page dots. onCreateView first replays any JSON cached in shared
 * preferences, then, if the network is up, requests both the ad list and the service list through
 * ServiceProxy. The parse methods store results in fields and post messages to mHandler, which
 * updates the header, the adapter and the loading overlay. The two response flags make the overlay
 * hide and the refresh end only once both requests have reported, whether they succeeded or
 * failed. A Timer or a self-posting message drives the carousel, started in onResume and cancelled
 * in onPause or while the user drags.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.RecommADListResponse;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.adapter.CircleCarouselPagerAdapter;
import com.zalneno.smw.ui.adapter.GovernmentListAdapter;
import com.zalneno.smw.ui.widget.CircleView;
import com.zalneno.smw.ui.widget.CircleViewPager;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PaymengListFragment extends com.zalneno.smw.ui.fragment.BaseFragment implements View.OnClickListener {

    /**
     * Message codes handled by mHandler; parse and network callbacks post them instead of touching
     * views directly.
     */
    private final static int GET_AD_LIST_SUCCESS = 1001;
    private final static int GET_AD_LIST_FAIL = 1002;

    private final static int GET_SERVICE_LIST_SUCCESS = 1003;
    private final static int GET_SERVICE_LIST_FAIL = 1004;
    private final static int GET_REFRESH_IMAGE = 1005;

    /**
     * Shared-preference keys under which the last good raw JSON of each request is cached and
     * replayed at startup.
     */
    public static final String PAYMENT_CAROUSEL_LIST_KEY = "payment_carousel_list_key";
    public static final String PAYMENT_SERVICE_LIST_KEY = "payment_service_list_key";

    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private CircleCarouselPagerAdapter carouselPagerAdapter = null;
    private Gson gson = new Gson();
    private List<RecommADListResponse.AdItem> carouselList = new ArrayList<RecommADListResponse.AdItem>();
    private List<QueryServiceGroupResponse.GroupResponse> grouplList = null;
    /**
     * One LayoutParams object is shared by every dot view; initPointImages fills in its margins
     * and gravity before any dot is added.
     */
    private LinearLayout.LayoutParams point_params = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    private final int carouselInterval = 5;// 5 seconds
    private Timer timer;
    /**
     * Each flag is cleared when its request starts and set when its success or failure message is
     * handled; the overlay hides only once both are true.
     */
    private boolean isAdResponseOk = false;
    private boolean isServiceResponseOk = false;
    private static final boolean USE_TIMER_REFRESH = GovernmentListFragment.USE_TIMER_REFRESH;
    /**
     * True whenever no Timer is running, so startAD and cancelAD can each be called repeatedly
     * without creating or cancelling twice.
     */
    private boolean timerCanceled = true;

    private View mHeadView;

    private LayoutInflater mInflater;

    private View mView;

    protected CircleView mCircleView;

    private Context mContext;

    /**
     * Dot views removed by setupPoints are kept here and reused before any new ImageView is
     * created.
     */
    private List<ImageView> viewCaches = new ArrayList<ImageView>();

    private DisplayMetrics dm;

    /**
     * 屏幕分辨率宽
     */
    private int screenWidth;

    /**
     * 屏幕分辨率高
     */
    private int screenheight;

    private LinearLayout no_more_data_panel;

    public TextView tvTitle;
    private String title;
    public NumButton btn_topright;
    public NumButton btn_topleft;
    public TextView location_name;
    /**
     * Filled-circle bitmaps built once in initPointImages: white marks the current page, the
     * translucent copy marks the others.
     */
    private Bitmap white_image;
    private Bitmap gray_image;

    /**
     * Holds the header's views found once in initCarouselView; selected is the highlighted dot
     * index, with -1 meaning none yet.
     */
    private class CarouselViewHolder {

        private ViewPager carouselViewPager = null;
        private TextView carouselTitleTextView = null;
        private TextView curPageTextView = null;
        private TextView totalpageTitleTextView = null;
        private LinearLayout ll_points = null;
        private View ad_head_view = null;
        private View title_area = null;
        private int selected = -1;
    }

    private CarouselViewHolder carouselViewHolder = new CarouselViewHolder();
    private LinearLayout pageLoading;
    /**
     * Tracks whether the carousel header is detached from the list, so a later non-empty ad list
     * knows to add it back.
     */
    private boolean headViewRemoved;
    private RelativeLayout top_title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must run before initCarouselView, whose setSelectedPoint and setupPoints use the dot
        // bitmaps; mContext is already set by onAttach.
        initPointImages();
        mInflater = inflater;
        headViewRemoved = false;

        dm = new DisplayMetrics();
        // Screen size is read here because getTopAdListData picks the image type and
        // initCarouselView sizes the header from it.
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenheight = dm.heightPixels;

        int id = ResUtil.getResofR(mContext).getId("no_more_data_panel");
        int layout = ResUtil.getResofR(mContext).getLayout("my_pay_service_list_layout");
        mView = inflater.inflate(layout, container, false);
        top_title = (RelativeLayout)mView.findViewById(ResUtil.getResofR(mContext).getId("layout_top"));
        // The top bar gets a flat colour for one configured city and the drawable background for
        // every other.
        if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.BEIJINGNET){
            top_title.setBackgroundColor(Color.parseColor("#3F87D3"));
        } else {
            top_title.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("top_bar_background"));
        }
        no_more_data_panel = (LinearLayout) mView.findViewById(id);

        // The adapter must exist before the list is wired, and the message handlers later push
        // groups into it.
        mAdapter = createListAdapter();

        no_more_data_panel = (LinearLayout) mView.findViewById(id);
        mRefreshListView = (PullToRefreshListView) mView.findViewById(ResUtil.getResofR(mContext).getId("pull_refresh_list"));
        mRefreshListView.setAdapter(mAdapter);

        mListView = mRefreshListView.getRefreshableView();

        pageLoading = (LinearLayout) mView
                .findViewById(ResUtil.getResofR(mContext).getId("whole_page_loading"));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        mCircleView = new CircleView(mContext,
                ResUtil.getResofR(mContext).getDrawable(AppConfig.localrefresh));
        mCircleView.setLayoutParams(params);

        pageLoading.addView(mCircleView);

        String adListJson = SpUtils.getStringToSp(mContext,
                PAYMENT_CAROUSEL_LIST_KEY);
        String serviceListJson = SpUtils.getStringToSp(mContext,
                PAYMENT_SERVICE_LIST_KEY);

        boolean networkAvaiable = ((AppContext) getActivity().getApplicationContext())
                .getNetworkAvailable();

        // The header is built for every path, but only attached when there is no cache at all or
        // when cached ads exist.
        mHeadView = initCarouselView();

        // With nothing cached, the header is attached and either the loading animation is shown
        // while requests run or, offline, the no-data panel is shown.
        if (adListJson.isEmpty() && serviceListJson.isEmpty()) {

            mListView.addHeaderView(mHeadView, null, true);
            if (adListJson.isEmpty() && serviceListJson.isEmpty()) {
                if (networkAvaiable) {
                    mRefreshListView.setVisibility(View.INVISIBLE);
                    no_more_data_panel.setVisibility(View.INVISIBLE);

                    pageLoading.setVisibility(View.VISIBLE);
                    if (mCircleView != null) {
                        mCircleView.startRender();
                    }
                } else {
                    no_more_data_panel.setVisibility(View.VISIBLE);
                }
            }

        } else {
            // With some cache, the cached ads fill the header, or the header stays off the list
            // when no ads were cached; save is false so the replay never rewrites the cache.
            if (!adListJson.isEmpty()) {// carousel list not empty; service list empty or not empty
                mListView.addHeaderView(mHeadView, null, true);
                parseADList(adListJson, false);
            } else {
                headViewRemoved = true;
            }

            // Marks the ad side ready so a cached service list alone can end loading; a live fetch
            // below clears it again.
            isAdResponseOk = true;
            if (!serviceListJson.isEmpty()) {
                parseServiceList(serviceListJson, false);
            }
        }

        mRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Offline, the pull gesture is ended at once; online, both requests are
                        // sent and the handlers end it once both report.
                        if (!isNetwrokAvaiable()) {
                            mRefreshListView.onRefreshComplete();
                        } else {
                            getTopAdListData();
                            getServiceListData();

                        }

                    }
                });
        // Fresh data is requested on every creation when online, even if the cache already filled
        // the screen.
        if (networkAvaiable) {
            getTopAdListData();
            getServiceListData();
        }
        return mView;
    }

    /**
     * Stores the title so findView can use it later, and updates the TextView straight away if
     * findView has already run.
     */
    public void setTitle(String title) {
        this.title = title;
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public PaymengListFragment() {
        super();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is reset before the timer restarts so auto-advance resumes from a known
        // state.
        if (carouselPagerAdapter != null) {
            carouselPagerAdapter.reset();
        }
        startAD();

    }

    /**
     * Does nothing when the Timer path is off; otherwise creates a new Timer because a cancelled
     * java.util.Timer cannot schedule more tasks.
     */
    public void startAD() {
        if (!USE_TIMER_REFRESH)
            return;

        if (timerCanceled) {
            timer = new Timer();

            // The first tick is 5000 ms after start, then every 5000 ms; the tick only posts a
            // message, so the page change happens on mHandler's thread, not the Timer thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(GET_REFRESH_IMAGE);
                }
            }, 5000, 5000);
            timerCanceled = false;
        }
    }

    public void cancelAD() {
        if (!USE_TIMER_REFRESH)
            return;
        if (!timerCanceled) {
            timer.cancel();
            timerCanceled = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stopping the timer on pause keeps ticks from arriving while the fragment is not in the
        // foreground.
        cancelAD();
    }

    /**
     * Draws both dot bitmaps with one Paint and Canvas: a white circle, then the same circle at
     * alpha 102 (about 40 percent) on the second bitmap.
     */
    private void initPointImages() {
        int size = CommonUtil.dip2px(mContext, 8);
        white_image = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        gray_image = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(Color.WHITE);
        Canvas c = new Canvas();
        c.setBitmap(white_image);
        // The radius is half the pixel size in integer division; for a 16 px bitmap the circle is
        // centred at 8,8 with radius 8 and fills it.
        float radius = size / 2;
        c.drawCircle(radius, radius, radius, p);
        p.setAlpha(102);
        c.setBitmap(gray_image);
        c.drawCircle(radius, radius, radius, p);

        // Every dot gets 5 dp side and bottom margins and sits at the bottom of the points row.
        int margin = CommonUtil.dip2px(mContext, 5);
        point_params.setMargins(margin, 0, margin, margin);
        point_params.gravity = Gravity.BOTTOM;

    }

    /**
     * Clearing the flag first keeps the overlay up until this request reports again.
     */
    private void getTopAdListData() {
        isAdResponseOk = false;
        String clientID = SpUtils.getStringToSp(getActivity(), "selected_city_code");
        String channelCode = "4";
        String imageType = "0";
        // The image type sent to the server follows the screen: 480x800 gives 1, 480x640 stays 0,
        // 720 wide gives 2, 1080 wide gives 3 (1080 equals 540*2), and 1440 wide gives 4.
        if (screenWidth <= 640) {
            if (screenheight > 690) {
                imageType = "1";
            }
        } else if (screenWidth <= 768) {
            imageType = "2";
        } else if (screenWidth <= 540 * 2) {
            imageType = "3";
        } else if (screenWidth > 540 * 2) {
            imageType = "4";
        }
        ServiceProxy.getInstance(getActivity()).getChannelAdList(clientID,
                channelCode, imageType, new ServiceProxy.ServiceCallback() {

                    @Override
                    public void onSuccess(String resData) {
                        // A null body from a successful call is treated the same as a failed call.
                        if (null != resData) {
                            parseADList(resData, true);
                        } else {
                            mHandler.obtainMessage(GET_AD_LIST_FAIL)
                                    .sendToTarget();
                        }
                    }

                    @Override
                    public void onFailed(int statusCode) {
                        mHandler.obtainMessage(GET_AD_LIST_FAIL).sendToTarget();
                    }
                });
    }

    /**
     * Sends the stored access ticket, city code and device id; the flag is cleared first so
     * loading waits for this reply.
     */
    private void getServiceListData() {
        isServiceResponseOk = false;
        String clientCode = SpUtils.getStringToSp(getActivity(), "selected_city_code");
        String deviceId = CommonUtil.getDeviceID(getActivity());
        String accessTicket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
        ServiceProxy.getInstance(getActivity()).getServiceList(accessTicket,
                "4", clientCode,
                deviceId, new ServiceProxy.ServiceCallback() {

                    @Override
                    public void onSuccess(String resData) {
                        if (null != resData) {
                            parseServiceList(resData, true);
                        } else {
                            mHandler.obtainMessage(GET_SERVICE_LIST_FAIL)
                                    .sendToTarget();
                        }
                    }

                    @Override
                    public void onFailed(int statusCode) {
                        mHandler.obtainMessage(GET_SERVICE_LIST_FAIL)
                                .sendToTarget();
                    }
                });
    }

    /**
     * save is true only for network data, so replaying the cached JSON never writes it back.
     */
    private void parseADList(String resData, boolean save) {

        // UI changes are left to mHandler; this method only fills carouselList, the cache and the
        // page count.
        RecommADListResponse response = gson.fromJson(resData,
                RecommADListResponse.class);

        if (null == response || null == response.body) {// analysis fails
            mHandler.obtainMessage(GET_AD_LIST_FAIL).sendToTarget();
            return;
        }

        // A null body was reported as a failure above; the carousel and the cache are untouched.
        List<RecommADListResponse.AdItem> responseList = response.body;

        if (null != responseList) {
            // Only network data is written to the cache, and it is written before the item count
            // is checked.
            if (save) {
                SpUtils.putValueToSp(mContext, PAYMENT_CAROUSEL_LIST_KEY,
                        resData);
            }
            carouselList.clear();
            int count = responseList.size();
            // At most six ads are kept: a 9-item response fills carouselList with its first 6.
            count = Math.min(6, count);
            for (int i = 0; i < count; i++) {
                carouselList.add(responseList.get(i));
            }
            mHandler.obtainMessage(GET_AD_LIST_SUCCESS).sendToTarget();
            // An empty ad list removes its cache key so the next launch does not replay it, even
            // though it was just saved above.
            if (carouselList.isEmpty()) {
                SpUtils.remove(mContext, PAYMENT_CAROUSEL_LIST_KEY);
            } else {
                setTotalPageTitleSize(carouselList.size());
            }

        }

    }

    /**
     * Pads the total to two digits: 3 becomes "03" and 12 stays "12"; initCarouselView shows "01"
     * before any data.
     */
    void setTotalPageTitleSize(int size) {
        boolean belowTen = false;
        if (size < 10) {
            belowTen = true;
        }
        carouselViewHolder.totalpageTitleTextView
                .setText((belowTen ? "0" : "") + Integer.toString(size));
    }

    /**
     * Unlike parseADList, an empty list is neither cached nor applied and posts the failure
     * message, so the adapter keeps its earlier groups.
     */
    private void parseServiceList(String resData, boolean save) {

        QueryServiceGroupResponse response = gson.fromJson(resData,
                QueryServiceGroupResponse.class);

        // A null parse result returns without posting any message, so this call does not set
        // isServiceResponseOk.
        if (null == response) {// analysis fails
            return;
        }

        List<QueryServiceGroupResponse.GroupResponse> responseList = response.body;

        if (null != responseList) {
            int count = responseList.size();
            if (count > 0) {
                if (save) {
                    SpUtils.putValueToSp(mContext, PAYMENT_SERVICE_LIST_KEY,
                            resData);
                }
                grouplList = responseList;
                mHandler.obtainMessage(GET_SERVICE_LIST_SUCCESS).sendToTarget();

            } else {
                mHandler.obtainMessage(GET_SERVICE_LIST_FAIL).sendToTarget();
            }

        }

    }

    /**
     * Every message from parsing, network callbacks and the Timer is handled here, so all view
     * updates funnel through this one handler.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case GET_REFRESH_IMAGE:
                    // A tick that arrives just after cancelAD is dropped here.
                    if (timerCanceled)
                        return;
                    if (carouselViewHolder.carouselViewPager != null
                            && carouselPagerAdapter != null) {
                        int position = carouselViewHolder.carouselViewPager
                                .getCurrentItem();
                        int count = carouselPagerAdapter.getCount();
                        // With more than one page the pager wraps: on page 3 of 4 it goes to 0,
                        // otherwise to the next page.
                        if (count > 1) {
                            position = (position + 1) % count;
                            carouselViewHolder.carouselViewPager.setCurrentItem(position);
                        }
                    } else {
                        return;
                    }
                    // When the Timer path is off, the message schedules its own next delivery
                    // instead.
                    if (!USE_TIMER_REFRESH) {
                        mHandler.sendEmptyMessageDelayed(GET_REFRESH_IMAGE, 5000);
                    }
                    break;

                case GET_AD_LIST_SUCCESS:
                    isAdResponseOk = true;
                    // An empty ad list removes the header; a non-empty one re-attaches it if
                    // needed and reloads the pager.
                    if (carouselList.isEmpty()) {
                        if (mHeadView != null && mListView != null) {
                            mListView.removeHeaderView(mHeadView);
                            headViewRemoved = true;
                        }
                    } else {

                        // The adapter is set again after re-adding the header so the ListView
                        // wraps it together with the new header.
                        if (mListView != null && headViewRemoved == true) {
                            mListView.addHeaderView(mHeadView, null, true);
                            mListView.setAdapter(mAdapter);
                            headViewRemoved = false;
                        }

                        if (carouselPagerAdapter == null) {

                            carouselPagerAdapter = new CircleCarouselPagerAdapter(
                                    PaymengListFragment.this);
                            carouselViewHolder.carouselViewPager
                                    .setAdapter(carouselPagerAdapter);
                        }
                        // Dots are rebuilt for the new count before the pager is told its data
                        // changed.
                        carouselPagerAdapter.setElements(carouselList);
                        setupPoints(carouselList.size());
                        carouselPagerAdapter.notifyDataSetChanged();
                        carouselViewHolder.carouselViewPager.setCurrentItem(1);
                        // The title text comes from the first element of carouselList.
                        RecommADListResponse.AdItem item = carouselList.get(0);
                        String title = item.adTitle;
                        if (null != title) {
                            carouselViewHolder.carouselTitleTextView.setText(title);

                        }

                        makeTitleAreaVisibility(title);
                    }

                    // Shared tail of all four response cases: once both flags are set, the
                    // animation stops, the list is shown and any pull refresh is finished.
                    if (isAdResponseOk && isServiceResponseOk) {
                        if (null != pageLoading) {
                            if (mCircleView != null) {
                                mCircleView.stopRender();
                            }
                            pageLoading.setVisibility(View.INVISIBLE);
                            mRefreshListView.setVisibility(View.VISIBLE);

                        }
                        mRefreshListView.onRefreshComplete();
                    }

                    break;
                case GET_AD_LIST_FAIL:
                    isAdResponseOk = true;
                    // A failed ad request takes the header off the list, if one is attached, so
                    // the services show without an empty banner.
                    if (mListView.getHeaderViewsCount() > 0) {
                        mListView.removeHeaderView(mHeadView);
                        headViewRemoved = true;
                        mAdapter.notifyDataSetChanged();
                    }
                    if (isAdResponseOk && isServiceResponseOk) {
                        if (null != pageLoading) {
                            if (mCircleView != null) {
                                mCircleView.stopRender();
                            }
                            pageLoading.setVisibility(View.INVISIBLE);
                            mRefreshListView.setVisibility(View.VISIBLE);

                        }
                        mRefreshListView.onRefreshComplete();
                    }
                    break;
                case GET_SERVICE_LIST_SUCCESS:
                    isServiceResponseOk = true;
                    // Hands the stored groups to the adapter; grouplList was set by
                    // parseServiceList before this message was posted.
                    mAdapter.setGroupList(grouplList);
                    mAdapter.notifyDataSetChanged();
                    if (isAdResponseOk && isServiceResponseOk) {
                        if (null != pageLoading) {
                            if (mCircleView != null) {
                                mCircleView.stopRender();
                            }
                            pageLoading.setVisibility(View.INVISIBLE);
                            mRefreshListView.setVisibility(View.VISIBLE);
                        }
                        mRefreshListView.onRefreshComplete();
                    }
                    break;

                case GET_SERVICE_LIST_FAIL:
                    // A failed service request still counts as reported so loading can finish with
                    // whatever the list already holds.
                    isServiceResponseOk = true;

                    if (isAdResponseOk && isServiceResponseOk) {
                        if (null != pageLoading) {
                            if (mCircleView != null) {
                                mCircleView.stopRender();
                            }
                            pageLoading.setVisibility(View.INVISIBLE);
                            mRefreshListView.setVisibility(View.VISIBLE);
                        }
                        mRefreshListView.onRefreshComplete();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the adapter from the list on destroy; any exception from this is ignored.
        try {
            mRefreshListView.setAdapter(null);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mContext is set here and used by onCreateView and initPointImages, which the fragment
        // lifecycle runs after attachment.
        mContext = activity;
    }

    /**
     * Adds or removes dots until there are count of them: with 5 dots and count 3, dots 4 and 3 go
     * to viewCaches; with 2 dots and count 4, two are taken from the cache or created, all gray.
     */
    private void setupPoints(int count) {
        LinearLayout ll_points = carouselViewHolder.ll_points;
        int size = ll_points.getChildCount();
        if (size > count) {
            for (int i = size - 1; i >= count; i--) {

                View v = ll_points.getChildAt(i);
                if (v != null) {
                    ll_points.removeView(v);
                    viewCaches.add((ImageView) v);
                }

            }
        } else if (size < count) {

            for (int i = 0; i < count - size; i++) {

                ImageView v = null;
                if (viewCaches.size() > 0) {
                    v = viewCaches.remove(viewCaches.size() - 1);
                } else {
                    v = new ImageView(mContext);
                }
                v.setImageBitmap(gray_image);

                ll_points.addView(v);
                v.setLayoutParams(point_params);
            }
        }

        // Re-whitens the stored selection only while it is still inside the new count; an
        // out-of-range index is left for setSelectedPoint.
        int seclected = carouselViewHolder.selected;
        if (seclected >= 0) {
            if (seclected >= 0 && seclected < count) {
                ImageView v = (ImageView) ll_points.getChildAt(seclected);
                v.setImageBitmap(white_image);
            }

        }
    }

    /**
     * Grays the old dot and whitens the new one; getChildAt returns null for an index outside the
     * row, so missing dots are skipped, but the index is still stored.
     */
    void setSelectedPoint(int selected) {

        if (carouselViewHolder.selected >= 0) {

            ImageView v = (ImageView) carouselViewHolder.ll_points
                    .getChildAt(carouselViewHolder.selected);
            if (v != null) {
                v.setImageBitmap(gray_image);
            }
        }
        ImageView v = (ImageView) carouselViewHolder.ll_points
                .getChildAt(selected);
        if (v != null) {
            v.setImageBitmap(white_image);
        }

        carouselViewHolder.selected = selected;

    }

    void makeTitleAreaVisibility(String title) {



    }

    private View initCarouselView() {
        // The header is inflated with no parent, so its LayoutParams come from the inflated layout
        // itself before being resized below.
        View headView = mInflater.inflate(ResUtil.getResofR(mContext).getLayout("voice_information_list_item1"), null);


        carouselViewHolder.ad_head_view = headView.findViewById(ResUtil.getResofR(mContext).getId("ad_head_view"));
        ViewGroup.LayoutParams layoutParams = carouselViewHolder.ad_head_view
                .getLayoutParams();
        // The banner height follows screen width times AppConfig.COURSE_RATIO(), keeping the same
        // shape on any width.
        layoutParams.height = (int) (screenWidth * AppConfig.COURSE_RATIO());
        layoutParams.width = screenWidth;
        carouselViewHolder.ad_head_view.setLayoutParams(layoutParams);
        carouselViewHolder.carouselViewPager = (ViewPager) headView
                .findViewById(ResUtil.getResofR(mContext).getId("circle_carousle_info_vp"));

        carouselViewHolder.carouselTitleTextView = (TextView) headView
                .findViewById(ResUtil.getResofR(mContext).getId("carousle_title_tv"));

        carouselViewHolder.curPageTextView = (TextView) headView
                .findViewById(ResUtil.getResofR(mContext).getId("cur_page_tv"));

        carouselViewHolder.totalpageTitleTextView = (TextView) headView
                .findViewById(ResUtil.getResofR(mContext).getId("total_page_tv"));
        carouselViewHolder.title_area = headView
                .findViewById(ResUtil.getResofR(mContext).getId("ll_title_area"));
        carouselViewHolder.ll_points = (LinearLayout) headView
                .findViewById(ResUtil.getResofR(mContext).getId("ll_points"));
        // A pager adapter is created even before data arrives, so the GET_AD_LIST_SUCCESS case
        // only builds one if this field is null.
        carouselPagerAdapter = new CircleCarouselPagerAdapter(this);
        carouselViewHolder.carouselViewPager.setAdapter(carouselPagerAdapter);
        carouselViewHolder.carouselViewPager.setCurrentItem(0);
        setSelectedPoint(0);

        // Until an ad list arrives the page total reads "01".
        setTotalPageTitleSize(1);
        carouselViewHolder.carouselViewPager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int arg0) {
                        // The item for the new page comes from the adapter, while the dot index
                        // comes from the pager's getFixPosition rather than arg0.
                        RecommADListResponse.AdItem item = carouselPagerAdapter
                                .getElement(arg0);
                        setupPoints(carouselList.size());

                        setSelectedPoint(((CircleViewPager) carouselViewHolder.carouselViewPager)
                                .getFixPosition());
                        makeTitleAreaVisibility(item.adTitle);
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                        // Dragging stops auto-advance so it does not fight the user; it restarts
                        // once the pager settles.
                        if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
                            cancelAD();
                        } else if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
                            startAD();
                        }
                    }
                });
        carouselViewHolder.carouselViewPager
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        System.out.println("setOnClickListener,v="
                                + v.getClass() + "");
                    }
                });

        // Starts the message-driven advance when the Timer path is off, first tick after 5000 ms.
        if (!USE_TIMER_REFRESH) {
            mHandler.sendEmptyMessageDelayed(GET_REFRESH_IMAGE, 5000);
        }
        return headView;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The selected item is not acted on; returning false lets other handlers process it.
        item.getItemId();
        return false;
    }

    /**
     * Protected so a subclass can supply another adapter; this one is created with the key "m04".
     */
    protected GovernmentListAdapter createListAdapter() {
        return new GovernmentListAdapter(this, "m04");
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    private GovernmentListAdapter mAdapter;

    @Override
    public void onClick(View v) {
        // The search button replaces the container with a SearchFragment on the back stack, so
        // Back returns here; commitAllowingStateLoss commits even after state has been saved.
        if (v == btn_topright) {
            SearchFragment fragment = new SearchFragment();
            FragmentTransaction transaction = getActivity()
                    .getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack("SearchServieFragment");
            transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void findView() {
        // Runs after mView is inflated; a title passed earlier through setTitle wins, otherwise a
        // default title is used.
        tvTitle = (TextView) mView.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
        if (TextUtils.isEmpty(title)) {
            title = "账单支付";
        }
        tvTitle.setText(title);
        tvTitle.setTextColor(Color.WHITE);

        // The left button is hidden and emptied, and the right one shows only a search icon on its
        // right side.
        btn_topleft = (NumButton) mView.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
        btn_topleft.setText("");
        btn_topleft.setVisibility(View.GONE);

        btn_topright = (NumButton) mView.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
        btn_topright.setText(null);
        btn_topright.setVisibility(View.VISIBLE);

        int resource = ResUtil.getResofR(mContext).getDrawable("search_icon_wwhite");
        btn_topright.setCompoundDrawablesWithIntrinsicBounds(0, 0, resource, 0);
    }

    @Override
    protected void setListener() {

        // The left button gets a listener only inside MainActivity; onClick itself acts only on
        // the right button.
        if (this.getActivity() instanceof MainActivity) {
            btn_topleft.setOnClickListener(this);
        }
        btn_topright.setOnClickListener(this);
    }

    @Override
    public String getUmsAgentPageName() {
        return "城市列表";
    }

}
