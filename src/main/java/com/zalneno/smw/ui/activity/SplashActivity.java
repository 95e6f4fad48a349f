/*
 * Runs the launch screen: it shows a splash image, settles permissions, a city, a login refresh
 * and a version check, may show a home ad and a guide, and then opens MainActivity. Most control
 * passes through mHandler messages on the main thread. loadView posts GET_CITY_LIST, which
 * schedules FINISHSPLASH after stopTime. FINISHSPLASH starts the version check and moves to the
 * home ad or GUIDE_BUSINESS, then on through CHECKVERSION or GUIDE_FINISH, LOGIN_BUSINESS,
 * STARTMAIN, the channel refresh and the tag check to startMainActivity. A worker thread holds
 * LOGIN_BUSINESS back until checkVersionISOK, set from UpdateUtil's result messages, turns true.
 * City, ad, guide and tag state live in SpUtils preferences, and fragments and the guide activity
 * report back through mHandler and onActivityResult.
 */
package com.zalneno.smw.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.dbadapter.CityListDbAdapter;
import com.zalneno.smw.model.CityListModel;
import com.zalneno.smw.model.LikeTagModel;
import com.zalneno.smw.model.RecommADListResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.QuestionProxy;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.fragment.CityListFragment;
import com.zalneno.smw.ui.fragment.GuideFrament;
import com.zalneno.smw.ui.fragment.SetLikeTagFragment;
import com.zalneno.smw.ui.fragment.SplashFragment;
import com.zalneno.smw.utils.CityListCache;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.LogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UpdateUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Both listener interfaces are served here: onClick handles the home ad image and its skip text,
 * and the permission callback receives the request made in checkPermission.
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String TAG = "SplashActivity";
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; despite
     * its name it covers all seven permissions requested together.
     */
    private static final int MY_PERMISSIONS_STORAGE = 1;

    private static String areaName;
    private static int areaCode;

    private LinearLayout llMain;
    private SplashFragment sf;
    private UserProxy mUserProxy;
    private DisplayImageOptions options;
    private Gson gson = new Gson();
    private boolean noticeRegist = false;
    /**
     * Gate between the version check and login: set true when UpdateUtil reports requreUpdate,
     * networkError or noVersion, false on routeVersion. It is written on the main thread and read
     * in a loop by the worker thread started for CHECKVERSION or GUIDE_FINISH.
     */
    private boolean checkVersionISOK = false;
    private boolean showConflict = false;
    private boolean showBlack = false;

    private ImageView homeAdImg;
    private TextView home_ad_tv;
    private ImageView splashbg;

    private RelativeLayout firstPanel;
    private Animation inAnimation;
    private String mUserId;

    // 开启过选择页面
    public static final String GUIDE_IS_FINISH = "guideisfinish";

    private ProgressDialog pd;
    private static final int LOGIN_FAIL_NO_NETWORK = 18;
    private static final int NOT_USER = 19;
    /**
     * Request code for AnimationGuideActivity; onActivityResult acts only when this code comes
     * back with RESULT_OK.
     */
    private static final int RESULT_GOTO_GUIDEVIEW = 10001;
    /**
     * Read by getHomeAdListData to pick the ad resolution bucket sent to the server.
     */
    private int screenWidth, screenheight;
    private Dialog dialog;

    /**
     * handle messages
     */
    private static final int GET_PROFILE_SUCCESS = 15;
    /**
     * The switch in mHandler also uses ChannelManager and UpdateUtil constants as case labels, so
     * any new code here must differ from all of them or the switch will not compile.
     */
    private static final int GET_PROFILE_FAILED = 16;
    private static final int AUTOLOGIN = 11;
    private static final int LOGIN = 12;
    private static final int LOGIN_SUCCESS = 13;
    private static final int LOGIN_FAIL = 14;
    private static final int HIGDDIALOG = 20;
    private static final int FINISHSPLASH = 21;
    private static final int BLACKUSER = 22;
    private static final int CHECKVERSION = 23;
    private static final int GUIDE_BUSINESS = 24;
    private static final int LOGIN_BUSINESS = 25;
    private static final int LOGIN_FAIL_BAD_NETWORK = 26;
    private static final int SHOW_HOME_AD = 27;
    /**
     * These four codes are public, matching that mHandler is handed to the guide, city-list and
     * tag fragments through setHandler.
     */
    public static final int STARTMAIN = 28;
    public static final int GUIDE_FINISH = 29;
    private static final int GET_CITY_LIST = 30;
    public static final int GET_CHANNELINFO = 31;
    public static final int TO_SET_TAG_PAGE = 32;

    private String mUserAccount = "";
    private String mPassword = "";

    /**
     * Delay in milliseconds before FINISHSPLASH is handled, also used as the splash animation
     * length; loadView sets 1000 for the XUZHOU build and 2000 otherwise.
     */
    private int stopTime = 2000;

    /**
     * Title of the first ad item from the latest parsed ad list, passed to MainActivity as the
     * hometitle extra; stays null if no ad list was parsed in this run.
     */
    private String homeImageTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout, views and drawables are looked up by resource name through ResUtil, so
        // renaming a resource breaks these lookups at runtime, not at compile time.
        View local = localinflater.inflate(ResUtil.getResofR(this).getLayout("splash_linearlayout"), null);

        firstPanel = (RelativeLayout) local.findViewById(ResUtil.getResofR(
                SplashActivity.this).getId("splash_first_screen"));
        splashbg = (ImageView) local.findViewById(ResUtil.getResofR(
                SplashActivity.this).getId("splash_bg_ic"));
        splashbg.setImageResource(ResUtil.getResofR(
                SplashActivity.this).getDrawable(AppConfig.localsplash));

        homeAdImg = ((ImageView) local.findViewById(ResUtil.getResofR(
                this).getId("home_ad_img")));
        home_ad_tv = ((TextView) local.findViewById(ResUtil.getResofR(
                this).getId("home_ad_tv")));
        // The ad image and the skip text share onClick, which tells them apart by view id.
        home_ad_tv.setOnClickListener(this);
        homeAdImg.setOnClickListener(this);
        // The inflated view has no parent at inflation and is attached to the base class's main
        // container here.
        llMainContainer.addView(local);
        llMain = (LinearLayout) local.findViewById(ResUtil.getResofR(
                SplashActivity.this).getId("fragment_container"));
        llTitlebar.setVisibility(View.GONE);
        // Startup continues only through loadView, which checkPermission calls directly or which
        // onRequestPermissionsResult calls after the request dialog.
        checkPermission();
    }

    /**
     * 检查权限
     */
    private void checkPermission() {
        // Only the camera permission decides whether to request; when it is already granted, the
        // other six are not requested again here.
        int cameraPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            //监测权限
            boolean shouldProvideRationale1 =
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)
                            && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)
                            && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.INTERNET)
                            && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                            && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
            // The rationale flag is true only if all seven permissions return true; in that case
            // no request is made and the view loads straight away.
            if (!shouldProvideRationale1) {
                //申请权限

                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_CONTACTS,
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.INTERNET,
                                Manifest.permission.CAMERA,
                                Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_STORAGE);

            } else {
                loadView();
            }
        } else {
            loadView();
        }
    }

    @Override
    public void onRequestPermissionsResult(int mRequestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (mRequestCode) {
            case MY_PERMISSIONS_STORAGE: {
                // Granted or denied, the result leads to loadView, so a denial does not halt
                // startup.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadView();
                } else {
                    loadView();
                }
            }
            break;
        }
    }

    public void loadView() {
        // mUserProxy must be set before getBlackList and the later getCityList use it, so loadView
        // has to run before GET_CITY_LIST is handled.
        mUserProxy = UserProxy.getInstance(getApplicationContext());
        if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.DEFAULT) {
            //定价无需初始化城市
        } else {
            // For city builds with no saved city, the local city from AppConfig is stored as the
            // selection, so LOGIN_BUSINESS and the ad checks, which read the same key, find a
            // city.
            if (SpUtils.getStringToSp(SplashActivity.this, "selected_city_code").isEmpty()) {
                mUserProxy.initCityParam();
                SpUtils.putValueToSp(SplashActivity.this, "selected_city_code", AppConfig.localCityCode);
                SpUtils.putValueToSp(SplashActivity.this, "selected_city_name", AppConfig.localCityName);
                //获取城市配置
                QuestionProxy.getInstance(getApplicationContext()).getHttpHead(new QuestionProxy.QuestionProxyCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed(int code) {

                    }
                });
            }
        }
        if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.XUZHOU) {
            stopTime = 1000;
        } else {
            stopTime = 2000;
        }
        inAnimation = AnimationUtils.loadAnimation(SplashActivity.this,
                ResUtil.getResofR(SplashActivity.this).getAnim("splash"));
        // Keeping the animation length equal to stopTime matches it to the delay before
        // FINISHSPLASH.
        inAnimation.setDuration(stopTime);
        uploadAppeInfo();
        getBlackList();
        // These options are used by showHomeAd; RGB_565 stores two bytes per pixel instead of
        // four, halving the bitmap's memory.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // 清除首页的点击坐标
        SpUtils.remove(this, "StrengthView_m01");
        SpUtils.remove(this, "StrengthView_m02");
        SpUtils.remove(this, "StrengthView_m03");
        SpUtils.remove(this, "StrengthView_m04");

        // The message is queued, so it is handled on the main looper only after loadView returns,
        // which means checkLogin below starts first.
        mHandler.sendEmptyMessage(GET_CITY_LIST);

        // checkLogin runs beside the message chain; none of its callbacks post to mHandler, so it
        // neither delays nor drives the launch.
        checkLogin();
    }

    /**
     * 检查登录信息
     */
    void checkLogin() {
        // The stored access ticket is refreshed only when one exists and isTicketOutOfTime reports
        // it still in time.
        String ticket = SpUtils.getStringToSp(this, "current_access_ticket");
        if (!ticket.isEmpty() && !AccessTicketProxy.getInstance(getApplicationContext()).isTicketOutOfTime()) {
            AccessTicketProxy.getInstance(getApplicationContext()).reGetaccessTicket(ticket, new AccessTicketProxy.reGetaccessTicketCallback() {
                @Override
                public void onSuccess(String token) {
                }
                @Override
                public void onFailed(String code) {
                    //如果出现失败信息则尝试自动登录
                    if (code.equalsIgnoreCase("900902")) {
                        // After a failure with that code, an automatic login is tried only when
                        // user_info03 holds 1, using user_info01 as the phone number and
                        // user_info02 as the password; both login results are ignored.
                        if (SpUtils.getIntToSp(SplashActivity.this, "user_info03") == 1) {
                            String phoneNum = SpUtils.getStringToSp(SplashActivity.this, "user_info01");
                            String pwd = SpUtils.getStringToSp(SplashActivity.this, "user_info02");
                            UserProxy.getInstance(getApplicationContext()).vertifyUserLoginInfo(phoneNum,pwd,"",new UserProxy.VertifyLoginCallback() {
                                @Override
                                public void onFailed(String msg) {
                                }
                                @Override
                                public void onSuccess(String accessTicket) {

                                }
                            });
                        }
                    }
                }
                @Override
                public void onFailed(int code) {

                }
            });
        }
    }

    /**
     * 返回城市参数
     */

    private void getHttpheadList() {
        // Both callbacks are empty; callers use this only to trigger the refresh.
        QuestionProxy.getInstance(getApplicationContext()).getHttpHead(new QuestionProxy.QuestionProxyCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed(int code) {

            }
        });
    }

    /**
     * 获取黑名单
     */
    private void getBlackList() {
        // Depends on mUserProxy, which loadView assigns just before calling this.
        mUserProxy.getBlackList();
    }

    /**
     * 上传App信息
     */
    private void uploadAppeInfo() {
        LogUtil.log(TAG, "uploadAppeInfo .......");
        // Collects device and client fields: device ID, user ID, manufacturer and model, app
        // version, SDK version, the fixed type android and the coordinates.
        Map<String, String> builder = new HashMap<>();
        builder.put("CLIENT_ID", CommonUtil.getDeviceID(this));
        builder.put("USER_ID", mUserId);
        builder.put("DEVICE",
                Build.MANUFACTURER + " " + Build.MODEL);
        builder.put("APP_EDITION", CommonUtil.getVersion(this));
        builder.put("OS", CommonUtil.getSdkVersion(this));
        builder.put("TYPE", "android");

        // String concatenation turns a null coordinate into the text null, so these log lines do
        // not throw.
        LogUtil.log(TAG, "" + ((AppContext) this.getApplicationContext()).Latitude);
        LogUtil.log(TAG, "" + ((AppContext) this.getApplicationContext()).Longitude);
        String latitude = "";
        String longitude = "";
        // If either coordinate is null, toString throws, the catch swallows it and the empty
        // strings stay in place; if only longitude is null, latitude keeps its value.
        try {
            latitude = ((AppContext) this.getApplicationContext()).Latitude.toString();
            longitude = ((AppContext) this.getApplicationContext()).Longitude.toString();
        } catch (Exception e) {

        }
        builder.put("latitude", latitude);
        builder.put("longitude", longitude);
    }

    /**
     * get city area info
     */
    private void getCityList() {
        Log.i("SplashActivity", "getCityList");
        // Success and failure both go on to getHttpheadList, so the header refresh runs whatever
        // the city list request returns.
        mUserProxy.getCityList(new UserProxy.getCaptchaCallback() {

            @Override
            public void onSuccess() {
                Log.d("SplashActivity", "getCityList:: onSuccess");
                getHttpheadList();
            }

            @Override
            public void onFailed(int code) {
                Log.d("SplashActivity", "getCityList:: onFailed");
                getHttpheadList();
            }
        });
    }


    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        //传递过来的账号和密码
        String phoneNumber = intent.getStringExtra("phoneNumber");
        String password = intent.getStringExtra("password");
        showConflict = intent.getBooleanExtra("show_conflict_dialog", false);
        showBlack = intent.getBooleanExtra("show_black_dialog", false);
        // Only when both the phone number and password extras are non-empty is anything done: the
        // credentials are stored, SplashFragment is shown and, after 500 ms on a worker thread,
        // CHECKVERSION is posted, which leads to LOGIN_BUSINESS once the version gate opens.
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(password)) {
            mUserAccount = phoneNumber;
            mPassword = password;
            initSplash();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Looper.prepare();
                        Thread currentThread = Thread.currentThread();
                        currentThread.sleep(500);
                        // mHandler was created on the main thread, so this message is handled
                        // there even though it is sent from the worker.
                        mHandler.obtainMessage(CHECKVERSION).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult:: requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Only a RESULT_OK from the guide request is acted on: with activityfinish true the splash
        // closes, otherwise GUIDE_FINISH waits for the version gate and then continues to login.
        if (resultCode == RESULT_OK && requestCode == RESULT_GOTO_GUIDEVIEW) {
            if (data != null && data.getBooleanExtra("activityfinish", false)) {
                finish();
            } else {
                mHandler.sendEmptyMessage(GUIDE_FINISH);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * handler
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_PROFILE_SUCCESS:
                case HIGDDIALOG:
                    // GET_PROFILE_SUCCESS and HIGDDIALOG only dismiss the dialog, and only if one
                    // has been assigned.
                    if (dialog != null)
                        dialog.dismiss();
                    break;
                case FINISHSPLASH:
                    Log.i("SplashActivity", "receive update message!");
                    // The version check runs only with network and no new version already known;
                    // otherwise networkError is posted, which opens the version gate without a
                    // check.
                    if (((AppContext) getApplicationContext()).getNetworkAvailable() == true && AppContext.haveNewVersion == false) {
                        boolean needUpdate = DateUtil.CheckVerTime(SpUtils.getStringToSp(SplashActivity.this, "last_update_datetime"));
                        // 仅徐州版本按上次检查时间判断是否检查更新
                        if (AppConfig.CURRENT_CITY != AppConfig.CITYLIST.XUZHOU || needUpdate) {
                            UpdateUtil update = new UpdateUtil();
                            update.checkVersion(SplashActivity.this, false, mHandler);
                        } else {
                            mHandler.obtainMessage(UpdateUtil.noVersion).sendToTarget();
                        }
                    } else {
                        mHandler.obtainMessage(UpdateUtil.networkError).sendToTarget();
                    }
                    LogUtil.logD(TAG, "runnable ---   ");
                    // The version result arrives later through its own messages; this step goes on
                    // at once to the home ad if the guide was finished, or to GUIDE_BUSINESS if
                    // not.
                    boolean isGuideFinish = SpUtils.getBooleanToSp(
                            SplashActivity.this, GUIDE_IS_FINISH, false);
                    if (isGuideFinish) {
                        initHomeAd();
                    } else {
                        mHandler.obtainMessage(GUIDE_BUSINESS).sendToTarget();
                    }
                    break;
                case ChannelManager.CHANNEL_REFRESH_DONE:
                    // Reached from ChannelManager.refreshData or directly from STARTMAIN when
                    // dynamic tabs are off.
                    checkTagStatus();
                    break;
                case UpdateUtil.routeVersion:
                    checkVersionISOK = false;
                    break;
                // 版本检查结束
                case UpdateUtil.requreUpdate:
                case UpdateUtil.networkError:
                case UpdateUtil.noVersion:
                    checkVersionISOK = true;
                    break;
                // Reached from FINISHSPLASH, from initHomeAd with no usable ad, and at the end of
                // the ad countdown. Example: a later launch with the guide done and no cached ad
                // goes FINISHSPLASH, initHomeAd, GUIDE_BUSINESS, CHECKVERSION, LOGIN_BUSINESS.
                case GUIDE_BUSINESS:
                    boolean isFinish = SpUtils.getBooleanToSp(
                            SplashActivity.this, GUIDE_IS_FINISH, false);
                    if (!isFinish) {
                        initGuide();
                    } else {
                        mHandler.obtainMessage(CHECKVERSION).sendToTarget();
                    }
                    break;
                // Both cases start a worker that checks checkVersionISOK every 200 ms and posts
                // LOGIN_BUSINESS once it is true; UpdateUtil's result messages are handled on the
                // main thread while the worker sleeps.
                case CHECKVERSION:
                case GUIDE_FINISH:
                    // 判断loading子线程何时结束
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Looper.prepare();
                                synchronized (this) {
                                    while (!checkVersionISOK) {
                                        Thread.sleep(200);
                                    }
                                    mHandler.obtainMessage(LOGIN_BUSINESS).sendToTarget();
                                }
                            } catch (Exception e) {
                                // If the wait throws, for example on interruption, LOGIN_BUSINESS
                                // is still posted so the launch continues.
                                mHandler.obtainMessage(LOGIN_BUSINESS).sendToTarget();
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;
                case GET_CITY_LIST:
                    // Only the DEFAULT build may refresh the city list, and only when
                    // last_head_datetime is not today; all three branches post FINISHSPLASH after
                    // stopTime, so with stopTime 2000 it is handled about two seconds later.
                    if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.DEFAULT) {
                        //更新首页和频道
                        String time = SpUtils.getStringToSp(SplashActivity.this, "last_head_datetime");
                        boolean needUpdate = DateUtil.isSameDay(time);
                        if (!needUpdate) {
                            getCityList();

                            //再一次检查版本
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(FINISHSPLASH), stopTime);
                        } else {
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(FINISHSPLASH), stopTime);
                        }
                    } else {
                        //直接检查定版版本
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(FINISHSPLASH), stopTime);
                    }
                    break;
                case LOGIN_BUSINESS:
                    // With no saved city, the located city name is matched against the local city
                    // table after dropping its last character; for a three-character name the
                    // first two are searched.
                    if (SpUtils.getStringToSp(SplashActivity.this, "selected_city_code").isEmpty()) {
                        String currentCity = ((AppContext) getApplicationContext()).locationCity;
                        if (currentCity != null && !currentCity.isEmpty()) {
                            CityListDbAdapter db = CityListDbAdapter.getInstance(SplashActivity.this);
                            String vaildCity = currentCity.substring(0, currentCity.length() - 1);
                            CityListModel areaModel = db.searchSingleCity(vaildCity);
                            // A found city whose open state is not "2" becomes the selection,
                            // starts the main flow and prefetches its city and question lists; a
                            // city with state "2", no match or no location shows the city list
                            // fragment instead.
                            if (areaModel != null) {
                                //上线的城市版本
                                if (areaModel == null || !"2".equals(areaModel.getOpenState())) {
                                    SpUtils.putValueToSp(SplashActivity.this, "selected_city_code", areaModel.getCityCode());
                                    SpUtils.putValueToSp(SplashActivity.this, "selected_city_name", areaModel.getCityName());
                                    mHandler.obtainMessage(STARTMAIN).sendToTarget();
                                    //请求城市列表和问答列表
                                    CityListCache.getCityList(areaModel.getCityCode(), null);
                                    CityListCache.getQuestionList(areaModel.getCityCode(), null);
                                } else initCityList();
                            } else {
                                initCityList();
                            }

                        } else {
                            initCityList();
                        }
                        break;
                    }
                    // 已选择城市时与STARTMAIN相同处理
                case STARTMAIN:
                    //先获取频道接口信息
                    if (ServerConfig.ENABLE_DYMANIC_TABVIEW) {
                        // refreshData is given mHandler and ends the step by posting
                        // CHANNEL_REFRESH_DONE to it; without dynamic tabs that message is posted
                        // here directly.
                        ChannelManager.getInstance().refreshData(getApplicationContext(), mHandler);
                    } else {
                        mHandler.sendEmptyMessage(ChannelManager.CHANNEL_REFRESH_DONE);
                    }
                    break;

                case TO_SET_TAG_PAGE:
                // Both outcomes of the tag check open MainActivity without a URL, so an empty tag
                // list or a failed request does not stop the launch.
                case GET_CHANNELINFO:
                    startMainActivity(null);
                    break;
                default:
                    break;
            }
        }
    };

    private void initSplash() {
        sf = new SplashFragment();
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(ResUtil.getResofR(this)
                .getId("fragment_container"), sf);
        // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws after the
        // activity state has been saved.
        transaction.commitAllowingStateLoss();
    }

    private static final boolean USE_GUIDE_ACTIVITY = true;

    private void initGuide() {
        // With this constant true, the guide always opens as AnimationGuideActivity. The fragment branch
        // does not run.
        if (USE_GUIDE_ACTIVITY) {
            // The result comes back to onActivityResult under RESULT_GOTO_GUIDEVIEW.
            Intent intent = new Intent(SplashActivity.this, AnimationGuideActivity.class);
            startActivityForResult(intent, RESULT_GOTO_GUIDEVIEW);
        } else {
            GuideFrament guideFragment = new GuideFrament();
            guideFragment.setHandler(mHandler);
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.replace(ResUtil.getResofR(this)
                    .getId("fragment_container"), guideFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    private void initCityList() {
        CityListFragment cityListFragment = new CityListFragment();
        // The fragment gets mHandler so it can post into the switch above.
        cityListFragment.setHandler(mHandler);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(ResUtil.getResofR(this)
                .getId("fragment_container"), cityListFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 获取首页广告数据
     */
    private void getHomeAdListData() {
        String areaCode = SpUtils.getStringToSp(this, "selected_city_code");
        String resCode = "0";
        // Picks a resolution bucket from the screen size: width 720 gives "2", 1080 gives "3",
        // 1440 gives "4", 600 wide and 800 high gives "1", and 600 wide and 600 high stays "0".
        if (screenWidth <= 640) {
            if (screenheight > 690) {
                resCode = "1";

            }
        } else if (screenWidth <= 768) {
            resCode = "2";

        } else if (screenWidth <= 1080) {
            resCode = "3";

        } else if (screenWidth > 1080) {
            resCode = "4";

        }
        // The reply is parsed asynchronously; initHomeAd has already read the saved picture path,
        // so a new path affects the next launch, while homeImageTitle may change in this run if
        // the reply arrives before startMainActivity.
        ServiceProxy.getInstance(getApplicationContext()).getChannelAdList(areaCode, "1", resCode, new ServiceProxy.ServiceCallback() {

            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    parseADList(response, true);
                }
            }

            @Override
            public void onFailed(int code) {

            }

        });
    }

    private void parseADList(String response, boolean isHomeAd) {

        RecommADListResponse msg = gson.fromJson(response,
                RecommADListResponse.class);
        // Gson returns null for empty input, so an empty response leaves the stored ad unchanged.
        if (msg == null) {
            return;
        }
        // A null body changes nothing, an empty list removes both stored ad keys, and a non-empty
        // list stores only its first item.
        List<RecommADListResponse.AdItem> listitem = msg.body;
        if (listitem != null) {
            if (listitem.size() > 0) {
                RecommADListResponse.AdItem item = listitem.get(0);

                {

                    String home_ad_pic_url = item.imgUrl;
                    String home_ad_html_url = item.adUrl;
                    homeImageTitle = item.adTitle;
                    SpUtils.putValueToSp(this, "home_ad_pic_url",
                            home_ad_pic_url);
                    SpUtils.putValueToSp(this, "home_ad_html_url",
                            home_ad_html_url);
                }

            } else {
                SpUtils.remove(this, "home_ad_pic_url");
                SpUtils.remove(this, "home_ad_html_url");
            }
        }

    }

    /**
     * 首页广告图片加载
     */
    private void initHomeAd() {
        // 获取到首页广告图片地址
        final String imagePath = SpUtils.getStringToSp(getApplicationContext(),
                "home_ad_pic_url");
        // Requests fresh ad data for later use; the decision below relies only on the path saved
        // by an earlier run.
        getHomeAdListData();

        // No cached picture, or a picture but no selected city, skips the ad and moves on through
        // GUIDE_BUSINESS.
        if (imagePath.isEmpty()) {
            mHandler.sendMessage(mHandler
                    .obtainMessage(GUIDE_BUSINESS));
        } else {
            if (!SpUtils.getStringToSp(this, "selected_city_code").isEmpty()) {
                showHomeAd(imagePath);
            } else {
                mHandler.sendMessage(mHandler
                        .obtainMessage(GUIDE_BUSINESS));
            }
        }

    }

    /**
     * 显示首页广告
     */
    private void showHomeAd(String imagePath) {
        // The stored path is appended straight after image/get with no separator added, so the
        // saved value must supply any leading slash.
        ImageLoader.getInstance().displayImage(
                ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + imagePath, homeAdImg,
                options, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        // A failed image load goes straight to MainActivity, leaving the guide,
                        // version gate and login steps unrun.
                        startMainActivity(null);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {

                        // On success the splash panel is hidden, the ad and skip text are shown,
                        // HAVE_FIRST_AD is saved and the once-per-second countdown starts.
                        firstPanel.setVisibility(View.INVISIBLE);
                        homeAdImg.setVisibility(View.VISIBLE);

                        SpUtils.putValueToSp(SplashActivity.this,
                                "HAVE_FIRST_AD", true);
                        home_ad_tv.setVisibility(View.VISIBLE);
                        home_ad_tv.setText("跳过广告" + endTime);
                        mHandler.postDelayed(run, 1000);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String s, View view, int i,
                                                 int i1) {

                    }
                });


    }


    /**
     * Time of the last back press on the tag page, used for the press-twice-to-exit rule in
     * onKeyDown.
     */
    protected long mExitTime;

    public void setNoticeRegist(boolean noticeRegist) {
        this.noticeRegist = noticeRegist;
    }

    private void checkTagStatus() {

        // The flag key is opened_set_tag_page followed by the selected city code, so each city
        // keeps its own flag.
        boolean havaSelectTags = SpUtils.getBooleanToSp(SplashActivity.this,
                "opened_set_tag_page" + SpUtils.getStringToSp(this, "selected_city_code"), false);

        if (!havaSelectTags) {
            getSelectedTags();
        } else {
            mHandler.obtainMessage(GET_CHANNELINFO).sendToTarget();
        }
    }

    private void getSelectedTags() {
        String selected_city_code = SpUtils.getStringToSp(this, "selected_city_code");
        String clientid = CommonUtil.getDeviceID(this);
        // Without a device ID no request is made and the flow goes on through TO_SET_TAG_PAGE.
        if (!clientid.isEmpty()) {
            ServiceProxy.getInstance(this).getUserTags(clientid, selected_city_code, new ServiceProxy.ServiceCallback() {

                @Override
                public void onSuccess(String response) {
                    List<LikeTagModel> selecteds = new ArrayList<LikeTagModel>();
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<LikeTagModel>>() {
                    }.getType();
                    List<LikeTagModel> list = gson.fromJson(response, type);
                    // An empty tag list leads to TO_SET_TAG_PAGE; otherwise the raw response is
                    // cached for SetLikeTagFragment and GET_CHANNELINFO continues the flow.
                    if (list.size() == 0) {
                        mHandler.obtainMessage(TO_SET_TAG_PAGE).sendToTarget();
                    } else {
                        mHandler.obtainMessage(GET_CHANNELINFO).sendToTarget();
                        SetLikeTagFragment.saveSelectedCacheList(SplashActivity.this, response);
                    }
                }

                @Override
                public void onFailed(int code) {
                    mHandler.obtainMessage(TO_SET_TAG_PAGE).sendToTarget();
                }

            });
        } else {
            mHandler.obtainMessage(TO_SET_TAG_PAGE).sendToTarget();
        }

    }

    private void toSetTagPage() {
        SetLikeTagFragment frag = new SetLikeTagFragment();
        frag.setHandler(mHandler);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(ResUtil.getResofR(SplashActivity.this).getId("fragment_container"), frag);
        // Unlike the other fragment swaps here, this one is added to the back stack under the name
        // SetLikeTagFragment.
        transaction.addToBackStack("SetLikeTagFragment");
        transaction.commitAllowingStateLoss();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && currentFragment != null) {
            if (currentFragment instanceof SetLikeTagFragment) {
                // On the tag page a second back press within 2000 ms kills the process: a press at
                // 0 ms shows the toast, one at 1500 ms exits, one at 2500 ms shows the toast
                // again.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    DialogUtil.toast(this, "再按一次退出程序");
                    mExitTime = System.currentTimeMillis();
                    return true;
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    return true;
                }
            } else {
                // Other fragments may consume the key through their own onkeyDown; if they do not,
                // default handling applies.
                boolean isConsume = currentFragment.onkeyDown(keyCode, event);
                if (isConsume) {
                    return isConsume;
                }
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Seconds left on the ad countdown; the skip text first shows 4, run lowers it each second to
     * 3, 2, 1 and 0, and at 0 posts GUIDE_BUSINESS, about four seconds after the ad appears.
     */
    int endTime = 4;
    Runnable run = new Runnable() {

        @Override
        public void run() {
            endTime--;
            home_ad_tv.setText("跳过广告" + endTime);
            if (endTime > 0) {
                // Reposts itself while time remains; onClick removes it through removeCallbacks or
                // removeCallbacksAndMessages.
                mHandler.postDelayed(run, 1000);
            } else {
                mHandler.sendMessage(mHandler
                        .obtainMessage(GUIDE_BUSINESS));
            }
        }
    };

    private void startMainActivity(String url) {
        String selected_city_code = SpUtils.getStringToSp(this, "selected_city_code");
        // The push tag is set only when a city is selected: the integration server type uses a
        // fixed tag name, all other types use the city code.
        if (!selected_city_code.isEmpty()) {
            Tag[] tags = new Tag[1];
            //把区域ID设置为tag
            if (ServerConfig.CURRENT_TYPE == ServerConfig.PROTYPE.INTEGRATION) {
                Tag mytag = new Tag();
                mytag.setName("111111");
                tags[0] = mytag;
                PushManager.getInstance().setTag(getApplicationContext(), tags);
            } else {
                Tag mytag = new Tag();
                mytag.setName(selected_city_code);
                tags[0] = mytag;
                PushManager.getInstance().setTag(getApplicationContext(), tags);
            }
        }

        Intent homeIntent = new Intent(SplashActivity.this, MainActivity.class);
        // url is non-null only when the ad image was clicked.
        homeIntent.putExtra("url", url);
        homeIntent.putExtra("hometitle", homeImageTitle);

        startActivity(homeIntent);
        // Finishing removes the splash from the back stack so Back from MainActivity does not
        // return here.
        finish();
    }

    @Override
    public void onClick(View v) {
        Context context = getApplicationContext();
        UserModel activeAccount = AccountsDbAdapter.getInstance(context).getActiveAccount();
        String userid = "";
        if (activeAccount != null)
            userid = activeAccount.getmUserid();

        String selected_city_code = SpUtils.getStringToSp(context, "selected_city_code");
        int id = v.getId();


        //移除消息
        if (mHandler.hasMessages(GUIDE_BUSINESS)) {
            mHandler.removeMessages(GUIDE_BUSINESS);
        }

        if (id == ResUtil.getResofR(context).getId("home_ad_img")) {
            try {
                // For the ad image every pending message and callback is cleared, including the
                // countdown and queued chain steps, before MainActivity opens with the ad's page
                // URL.
                mHandler.removeCallbacksAndMessages(null);
                startMainActivity(SpUtils.getStringToSp(SplashActivity.this, "home_ad_html_url"));
            } catch (Exception e) {

                startMainActivity(SpUtils.getStringToSp(SplashActivity.this, "home_ad_html_url"));
            }
        } else if (id == ResUtil.getResofR(context).getId("home_ad_tv")) {
            // The skip text stops only the countdown before opening MainActivity without a URL.
            mHandler.removeCallbacks(run);
            startMainActivity(null);
        } else {
            startMainActivity(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
