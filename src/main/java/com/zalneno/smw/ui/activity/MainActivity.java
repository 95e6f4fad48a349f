/*
 * Runs the app's main screen: a bottom tab bar, with one AbsServiceFragment shown for the selected
 * tab. The tabs come from a channel list, either as TabView objects when
 * ServerConfig.ENABLE_DYMANIC_TABVIEW is set or as five fixed layout slots otherwise. onCreate
 * builds the views, loads channels from SharedPreferences (falling back to built-in JSON), opens
 * the first tab, and starts background fetches for pushed messages, weather, the start-up ad and
 * notice channels. Network callbacks and broadcasts post codes to mHandler, which renames tabs,
 * shows point and message popups, and recomputes the red ball on the "me" tab. Notification
 * intents arriving through onCreate or onNewIntent are routed to message-list fragments or
 * PluginActivity pages.
 */
package com.zalneno.smw.ui.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneno.hce.common.AppDeamon;
import com.zalneno.smw.business.voice.VoiceConstant;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.daemon.DaemonService;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.emoji.FaceConversionUtil;
import com.zalneno.smw.model.ChannelInformation;
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.model.ChannelItemResponse;
import com.zalneno.smw.model.MessageModel;
import com.zalneno.smw.model.MessageThreadModel;
import com.zalneno.smw.model.NotificationModel;
import com.zalneno.smw.model.RecommADListResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.BaseProxy;
import com.zalneno.smw.proxy.PointProxy;
import com.zalneno.smw.proxy.PublicServiceProxy;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.proxy.VoiceProxy;
import com.zalneno.smw.service.module.AbsServiceFragment;
import com.zalneno.smw.service.module.ServiceMessageView2;
import com.zalneno.smw.service.module.TabView;
import com.zalneno.smw.service.module.UserModelHolder;
import com.zalneno.smw.ui.fragment.BroadcastListFragment;
import com.zalneno.smw.ui.fragment.MessageDetailFragment;
import com.zalneno.smw.ui.fragment.MyGovernmentFragment;
import com.zalneno.smw.ui.fragment.MyLifeFragment;
import com.zalneno.smw.ui.fragment.MyPaymentFragment;
import com.zalneno.smw.ui.fragment.MyVoiceFragment;
import com.zalneno.smw.ui.fragment.MyselfFragment;
import com.zalneno.smw.ui.fragment.ServiceMessageListFragment;
import com.zalneno.smw.ui.fragment.VoiceMessageListFragment;
import com.zalneno.smw.ui.widget.GuideResource;
import com.zalneno.smw.ui.widget.NumImageView;
import com.zalneno.smw.ui.widget.PointPopupWindow;
import com.zalneno.smw.ui.widget.PopupMessageWindow;
import com.zalneno.smw.utils.AlarmUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.NotificationUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.z012.xuzhou.sc.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MainActivity";
    public static final String TO_CITY_THING_TAB = "to_city_thing_tab";
    public static final String NEW_SOS_QUESTION = "new_sos_question";
    public static final String KILLSELF = "Killself";
    public static final String UPDATE_UNREAD_COUNT = "update_unread_count";
    public static final String USER_LOGIN_SUCCESS = "user_login_success";
    public static final String EXIT_APPLICATION = "exit_application";
    public static final String USER_STATUS_SUCCESS = "user_status_success";
    public static final String MSG_DATA = "msg_data";
    public static final String REWARDTASK="rewardTask";
    public static final String GETTASK="getTask";
    /**
     * Public notice flags that other screens may read or set; the code shown here never reads
     * them.
     */
    public boolean showlotteryNotice;
    public boolean showMessageNotice;
    public boolean showContactNotice;
    public boolean showSelfNotice;
    /**
     * Shared database adapter for accounts and messages. It is reassigned lazily in onNewIntent
     * and in the UPDATE_UNREAD_COUNT broadcast, so code that reads it usually null-checks it
     * first.
     */
    private AccountsDbAdapter mDbAdapter;
    public static final String LOGIN_SUCCESS_BROADCAST = "login_success_broadcast";
    // 动态渲染
    private List<TabView> tabViews;
    private LinearLayout llContent;
    /**
     * Index of the visible tab, or -1 before any tab is opened. toTabView and the static toPage
     * return early when asked for this index, so it is reset to -1 before the first page is
     * opened.
     */
    private int currIndex = -1;

    private NumImageView nivTab1, nivTab2, nivTab3, nivTab4, nivTab5;
    /**
     * The five fixed tab icons and labels, collected in arrays so that changeTabState can restyle
     * a tab by index. These are used only when the dynamic tab bar is off.
     */
    private ImageView[] nivTabs;
    private RelativeLayout rlTab1, rlTab2, rlTab3, rlTab4, rlTab5;
    private TextView tvTab1, tvTab2, tvTab3, tvTab4, tvTab5;
    private TextView[] tvTabs;
    /**
     * Drawable ids for each fixed tab's selected and unselected icon, filled per city in initViews
     * and indexed the same way as nivTabs.
     */
    private int[] selectedBg;
    private int[] unselectedBg;
    private int selectedColor, unselectedColor;

    /**
     * Count bumped by NEW_SOS_QUESTION broadcasts and reset by the top-left button while on tab 0.
     */
    private int UnreadCount = 0;

    private ImageView activity_main_caiqi;
    private ImageView activity_main_fukuang;
    private FrameLayout activity_main_root1_framelayout;

    /**
     * what-codes for mHandler. Each posting site below uses one of these, and
     * GET_LAST_UNREAD_MESSAGE_SUCCESS deliberately falls through into UPDATE_UNREAD_MESSAGE.
     */
    private static final int UPDATE_CHANNEL_NAME = 1001;
    private static final int UPDATE_INFORMATION_MSG = 1002;
    private static final int GET_POINT_SUCCESS = 1003;
    public static final int GET_LAST_UNREAD_MESSAGE_SUCCESS = 1004;
    public static final int UPDATE_UNREAD_MESSAGE = 1005;
    /**
     * Current tab definitions. They are replaced by parseChannelName (Gson on the cached array),
     * by parseChannelInfo (a server response filtered by city) and by ChannelManager in dynamic
     * mode. The value can be null when parsing fails, and getMe and changeTabState check for that.
     */
    private ChannelInformation[] channels;

    private Gson gson;
    private String mNickName = "";

    public String vcode = "";
    public String bindphone = "";
    private DisplayImageOptions options;

    /**
     * Cordova plugin awaiting an activity result. Only its class name survives a restart, through
     * onSaveInstanceState into initCallbackClass.
     */
    public CordovaPlugin activityResultCallback;

    /**
     * Root view inflated from activity_main. It also serves as the anchor for the point and
     * message popups.
     */
    private View main;
    public String initCallbackClass;

    /**
     * Time of the last back press that showed the "press again" toast. onKeyDown compares against
     * it to detect a second press within 2000 ms.
     */
    protected long mExitTime;
    private int screenWidth;
    private int screenheight;

    public HashMap<String, String> webUrlMap = new HashMap<String, String>();

    private ResUtil res;
    /**
     * Tab icons loaded by loadTabViewIcons, indexed like channels. The image2 icons go to
     * selectedBitmaps and the image1 icons to unselectedBitmaps. A slot stays null if its load
     * fails or is cancelled.
     */
    private Bitmap[] selectedBitmaps;
    private Bitmap[] unselectedBitmaps;
    /**
     * Height of the first fixed tab, in pixels, taken from its last layout. The badge TextWatcher
     * ignores text changes while this is still 0.
     */
    private int tab_view_height;
    private boolean tabViewImageLoaded;

    /**
     * Fragment for the current tab, created fresh by each toTabView. Logout, refresh, update and
     * activity results are forwarded to it.
     */
    public AbsServiceFragment activeFragment;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. Posting here is how background callbacks get their UI work done there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case UPDATE_CHANNEL_NAME:

                    updateTabName();

                    break;
                case UPDATE_INFORMATION_MSG:

                    Bundle bundle = msg.getData();

                    // The failure toast appears when the bundle reports failure, or reports
                    // success but carries no article object.
                    boolean isSuccess = bundle.getBoolean("isSuccess", false);

                    if (isSuccess) {
                        if (msg.obj == null) {
                            Toast.makeText(MainActivity.this, "文章获取失败，请稍后尝试", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(MainActivity.this, "文章获取失败，请稍后尝试", Toast.LENGTH_LONG).show();
                    }
                    break;

                case GET_POINT_SUCCESS:

                    // productPoint puts the points just earned in arg1 and the running total in
                    // arg2. The popup takes the total first.
                    final PointPopupWindow window = new PointPopupWindow(MainActivity.this, Integer.toString(msg.arg2),
                            Integer.toString(msg.arg1));

                    window.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {

                            // Leaving the popup through its task button opens the points screen
                            // once the popup closes. Any other dismissal just closes it.
                            if (window.isTaskClicked()) {

                                Intent intent = new Intent(MainActivity.this, PointActivity.class);
                                startActivity(intent);

                            }

                        }
                    });

                    window.showPopupWindow(main);

                    break;

                case GET_LAST_UNREAD_MESSAGE_SUCCESS:
                    // Sent 2000 ms after start-up by toPopupMessageWindow. The message is marked
                    // read before its popup opens, so it is not offered again, and there is no
                    // break so the unread badge below is refreshed too.
                    if (msg.obj != null) {
                        MessageModel model = (MessageModel) msg.obj;
                        mDbAdapter.setSingleMessageToRead(model.getPushId());
                        PopupMessageWindow windows = new PopupMessageWindow(MainActivity.this, (MessageModel) msg.obj);
                        windows.showPopupWindow(main);
                    }
                    // 继续刷新未读消息数

                case UPDATE_UNREAD_MESSAGE:
                    // The count is read straight from the database rather than taken from the
                    // message, so every sender just posts UPDATE_UNREAD_MESSAGE.
                    int unreadCount = AccountsDbAdapter.getInstance(MainActivity.this).getThreadUnreadCount();
                    // Listeners hear only positive counts, while setSelfNotice below runs even for
                    // 0 so the red ball can clear.
                    if (unreadCount > 0) {

                        // 广播未读消息总数
                        final Iterator<OnMessageCommingListener> it = messageCommingListeners.iterator();
                        while (it.hasNext()) {
                            OnMessageCommingListener listener = it.next();
                            listener.onNewMessage(unreadCount);
                        }
                    }
                    setSelfNotice(unreadCount);
                    // Lets the visible fragment redraw its service area with the new read state.
                    if (activeFragment != null) {
                        activeFragment.requestServiceLayout();
                    }
                    break;
            }
        }
    };

    private boolean receiverRegistered = false;

    /**
     * Receives the app-wide actions registered in onStart, and stays registered until onDestroy.
     */
    private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(KILLSELF)) {
                MainActivity.this.finish();
            } else if (action.equals(NEW_SOS_QUESTION)) {
                UnreadCount++;
                refreshNewSOSNotice(UnreadCount);
            } else if (action.equals(TO_CITY_THING_TAB)) {
                // Switches to the first tab and pops one fragment off the back stack, for example
                // a message list opened from a notification.
                toPage(0);
                getSupportFragmentManager().popBackStack();
            } else if (action.equals(USER_LOGIN_SUCCESS)) {
                refreshSelfFragmentData(true);
            } else if (action.equals(EXIT_APPLICATION)) {
                // The process is killed right after finish, so the activity's normal teardown does
                // not get a chance to run.
                MainActivity.this.finish();
                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
            } else if (action.equals(USER_STATUS_SUCCESS)) {
                refreshUserModel();
            } else if (action.equals(UPDATE_UNREAD_COUNT)) {
                // Refetches the adapter before use because mDbAdapter may still be null if this
                // broadcast arrives early.
                mDbAdapter = AccountsDbAdapter.getInstance(MainActivity.this);
                int unreadCount = mDbAdapter.getThreadUnreadCount();

                // 广播未读消息总数
                final Iterator<OnMessageCommingListener> it = messageCommingListeners.iterator();
                while (it.hasNext()) {
                    OnMessageCommingListener listener = it.next();
                    listener.onNewMessage(unreadCount);
                }

                setSelfNotice(unreadCount);
            } else if (action.equals(LOGIN_SUCCESS_BROADCAST)) {
                // After a login, pulls pushed messages for the new user and tries the once-a-day
                // login points with the freshly stored ticket.
                getMessageList();
                productPoint(SpUtils.getStringToSp(MainActivity.this, "current_access_ticket"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the name of a Cordova callback class saved by onSaveInstanceState.
        if (savedInstanceState != null) {
            // If there is a callback for this request, set it.
            initCallbackClass = savedInstanceState.getString("callbackClass");
        }

        res = ResUtil.getResofR(this);
        GuideResource.release();
        // SDK初始化，第三方程序启动时，都要进行SDK初始化工作
        PushManager.getInstance().initialize(this.getApplicationContext());

        // A launch intent with a non-empty "url" extra opens that page in PluginActivity straight
        // away. The main screen still finishes building underneath it.
        Intent startIntent = getIntent();
        if (startIntent != null) {
            String url = startIntent.getStringExtra("url");
            if (url != null && !url.isEmpty()) {
                Intent intent = new Intent(this, PluginActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("is_micro_topic", true);
                intent.putExtra("is_hide_right", true);
                intent.putExtra("display_top_bar", false);
                intent.putExtra("is_hide_collect", true);
				intent.putExtra("superState", false);
                intent.putExtra("title", "详情");
                startActivity(intent);
            }
        }
        // Image options shared by tab icons, the ad image and the floating image: memory and disk
        // caching, EXIF rotation, and RGB_565 to halve bitmap memory.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)

                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // 手动加载布局
        main = localinflater.inflate(res.getLayout("activity_main"), null);
        this.activity_main_fukuang =(ImageView)main.findViewById(R.id.activity_main_fukuang);
        this.activity_main_root1_framelayout =(FrameLayout)main.findViewById(R.id.activity_main_root1_framelayout);

        gson = new Gson();

        // 主要逻辑操作数据库类
        mDbAdapter = AccountsDbAdapter.getInstance(this);

        // The inflated layout must be added to llMainContainer before initViews, because initViews
        // finds the tab views through the activity's findViewById.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        main.setLayoutParams(layoutParams);
        llMainContainer.addView(main);
        // 初始化
        initViews();

        UserModel account = AccountsDbAdapter.getInstance(this).getActiveAccount();
        if (account != null) {
            mNickName = account.getmNickname();
            // For AppConfig.CITYLIST.GUIYANG the alarm is always cancelled first. Location
            // requests are restarted only when the account's provider is "1".
            if (AppConfig.CURRENT_CITY==AppConfig.CITYLIST.GUIYANG){
                AlarmUtil alarmUtil=new AlarmUtil();
                if (account != null && account.getProvider() != null && account.getProvider().equals("1")) {
                    alarmUtil.canceAlarmMannger(getApplicationContext());
                    alarmUtil.senLocationRequst(getApplicationContext());
                }else {
                    alarmUtil.canceAlarmMannger(getApplicationContext());
                }
            }
        }
        // 刚打开app的时候启动服务
        starContactService();

        handleInnerNotificationIntent(getIntent());

        // 初始化缓存内的emoji文件
        initEmojiFile();
        // 首次加载广告信息
        if (!SpUtils.getBooleanToSp(this, "HAVE_FIRST_AD", false)) {
            getHomeAdListData();// 获取首页开机广告
        }
        // 查询是否需要更新天气信息
        if (!DateUtil.isSameDay(SpUtils.getStringToSp(this, "five_day_weather_datetime"))) {

            refreshWeatherInformation();
        }
        int unreadCount=0;
        if (mDbAdapter != null){
            unreadCount = mDbAdapter.getThreadUnreadCount();
        }
        getNoticeChannels();
        initTabViews();

        // Resets the tab index so that the first toPage(0) is not skipped as "already on this
        // tab". This has to come after initTabViews, which creates the tabs toPage uses.
        currIndex = -1;
        InitViewPager();
        // Runs after initTabViews because in dynamic mode setSelfNotice finds the "me" TabView
        // through tabViews.
        setSelfNotice(unreadCount);
        AppDeamon.getInstance().start(this);
        getMessageList();

        if (AppConfig.CURRENT_CITY==AppConfig.CITYLIST.BEIJINGNET){
            AlarmManager alarmManager = (AlarmManager)
                    getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(this, DaemonService.class);
            PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);
            // When a matching PendingIntent exists, DaemonService is scheduled to start now and
            // then every 10 * 1000 ms on the RTC clock. Otherwise the alarm and the PendingIntent
            // are both cancelled.
            if (isServiceAlarmOn(this)) {
                alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 10 * 1000, pendingIntent);
            } else {
                alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
            }

        }

    }
    /**
     * Probes with FLAG_NO_CREATE, so the call only reports whether a PendingIntent for
     * DaemonService with request code 0 already exists and never creates one.
     */
    public static boolean isServiceAlarmOn(Context context) {
        Intent i = new Intent(context, DaemonService.class);
        PendingIntent pi = PendingIntent.getService(context, 0, i,
                PendingIntent.FLAG_NO_CREATE);
        return pi != null;
    }

    /**
     * Downloads pushed messages for the active user, converts them to MessageModel rows, stores
     * them, and then has the handler refresh the unread badge. Nothing happens without an active
     * account with a non-empty user id, and a JSON error in the response posts no refresh.
     */
    public void getMessageList(){
        UserModel account = AccountsDbAdapter.getInstance(this).getActiveAccount();
        if (account != null){
            final String userid = account.getmUserid();
            if (userid != null && !userid.isEmpty()){
                UserProxy.getInstance(this).getPushMessageList(userid,new UserProxy.VertifyLoginCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String createTime = jsonObject.optString("createTime");
                            JSONArray resultList = jsonObject.optJSONArray("resultList");
                            if (resultList != null && resultList.length() >0){
                                // The server's createTime is kept per user under userid +
                                // "get_message_list_timestamp". It is written only when the list
                                // is non-empty.
                                SpUtils.putValueToSp(MainActivity.this,userid+"get_message_list_timestamp",createTime);
                                AccountsDbAdapter dbAdapter = AccountsDbAdapter.getInstance(MainActivity.this);
                                List<MessageModel> mMessageModels=new ArrayList<MessageModel>();
                                for (int i=0;i<resultList.length();i++){
                                    JSONObject current =  resultList.getJSONObject(i);
                                    // Each item's "obligate" field is itself a JSON string. If it
                                    // is missing or invalid, obligate stays null and the
                                    // type-specific fields below keep the item's own title and
                                    // msg.
                                    String OB =current.optString("obligate");
                                    JSONObject obligate = null;
                                    try {
                                        obligate = new JSONObject(OB);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (dbAdapter != null){
                                        String msgType = current.optString("msgType");
                                        String msg = "";
                                        String titleStr = "";
                                        MessageModel model =new MessageModel();
                                        model.setCreateTime(current.optString("createTime"));
                                        model.setIcon(current.optString("icon"));
                                        model.setIsRead(0);
                                        model.setIsReplyed(0);
                                        model.setMsgType(msgType);
                                        model.setIsTaskbar(current.optString("isTaskbar"));
                                        msg = current.optString("msg");
                                        titleStr = current.optString("title");
                                        String pushId = current.optString("id");
                                        model.setPushId(pushId);
                                        // Types "3" and "4" take their title and body from the
                                        // obligate's event and comment. Type "5" uses its title
                                        // and summary. Type "2" keeps msg, takes the title from
                                        // msgSender and records senderId as the peer, which later
                                        // keys the message thread.
                                        if (msgType.equalsIgnoreCase("3")){
                                            if (obligate != null){
                                                titleStr = obligate.optString("event");
                                                msg =obligate.optString("comment");
                                            }
                                        }else if (msgType.equalsIgnoreCase("4")){
                                            if (obligate != null){
                                                titleStr = obligate.optString("event");
                                                msg =obligate.optString("comment");
                                            }
                                        } else if (msgType.equalsIgnoreCase("2")){
                                            model.setPeer(current.optString("senderId"));
                                            titleStr =  current.optString("msgSender");
                                        }else if (msgType.equalsIgnoreCase("5")){
                                            if (obligate != null){
                                                titleStr =  obligate.optString("title");
                                                msg = obligate.optString("summary");

                                            }
                                        }
                                        model.setMsg(msg);
                                        model.setTitle(titleStr);
                                        model.setMsgSender(current.optString("msgSender"));
                                        if (obligate != null){
                                            model.setObligate(obligate.toString());
                                            // popup stays "0" only if re-parsing fails. A valid
                                            // obligate without a popup key gives the empty string,
                                            // because optString returns "" for missing keys.
                                            String popup = "0";
                                            try {
                                                JSONObject obj = new JSONObject(obligate.toString());
                                                popup = obj.optString("popup");
                                            } catch (JSONException e) {}
                                            model.setPopup(popup);
                                        }
                                        model.setSenderId(current.optString("senderId"));
                                        model.setUrl(current.optString("url"));
                                        model.setUserId(userid);
                                        // Items of types 6_1, 6_2 and 6_3 are parsed but not
                                        // stored.
                                        if (!msgType.equalsIgnoreCase("6_1") && !msgType.equalsIgnoreCase("6_2")&& !msgType.equalsIgnoreCase("6_3"))
                                            mMessageModels.add(model);
                                    }
                                }
                                if (dbAdapter != null){
                                    dbAdapter.updateMessage(mMessageModels);
                                }
                                // Both branches post the same refresh, so the badge is recomputed
                                // even when the server has nothing new.
                                mHandler.obtainMessage(UPDATE_UNREAD_MESSAGE).sendToTarget();
                            }else {
                                mHandler.obtainMessage(UPDATE_UNREAD_MESSAGE).sendToTarget();
                            }



          	            } catch (JSONException e) {
                            e.printStackTrace();
          	            }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        // A failed request still refreshes the badge from whatever is already in
                        // the database.
                        mHandler.obtainMessage(UPDATE_UNREAD_MESSAGE).sendToTarget();
                    }
                });
            }
        }

    }

    /**
     * Builds the tab bar. Dynamic mode parses the cached or built-in channel JSON with
     * ChannelManager, creates one equally weighted TabView per channel and starts loading icons.
     * Static mode parses a cached flat array and refreshes it from the server at most once a day.
     */
    private void initTabViews () {
        if (ServerConfig.ENABLE_DYMANIC_TABVIEW) {

            String channelInfoJson = SpUtils.getStringToSp(this, "sp_dymanic_channel_name");
            if (TextUtils.isEmpty(channelInfoJson)) {
                // Built-in channel data used until a server copy is cached: a head/body envelope
                // whose body holds one object per city code, each mapping to that city's tabs with
                // order, titles, tabCode and icon paths.
                channelInfoJson =
                    "{\"head\":{\"rtnMsg\":\"本次请求成功!\",\"rtnCode\":\"000000\"},\"body\":[{\"520100\":[" +
                    "{\"tabOrder\":1,\"tabTitle\":\"首页\",\"searchDes\":\"\",\"showEvaluation\":\"0\",\"cityCode\":\"520100\",\"tabName\":\"首页\",\"type\":\"1\",\"showNavigation\":\"0\",\"evaluationImg\":\"\",\"image2\":\"\\/system\\/default\\/1ee17cb249580a06cca0c7d8de10f93f.jpg\",\"image1\":\"\\/system\\/default\\/6234257fc7e6db42e13e528b88fd3dd5.jpg\",\"search\":\"1\",\"tabCode\":\"1\",\"evaluationUrl\":\"\",\"showSearch\":\"1\",\"showMore\":\"0\"}," +
                    "{\"tabOrder\":2,\"tabTitle\":\"服务超市\",\"searchDes\":\"\",\"showEvaluation\":\"0\",\"cityCode\":\"520100\",\"tabName\":\"服务超市\",\"type\":\"1\",\"showNavigation\":\"1\",\"evaluationImg\":\"\",\"image2\":\"\\/system\\/default\\/936bf6cb51d6caea5d0c7903cda86f27.jpg\",\"image1\":\"\\/system\\/default\\/5a838ede54a7d01fdcad299125460ac1.jpg\",\"search\":\"1\",\"tabCode\":\"2\",\"evaluationUrl\":\"\",\"showSearch\":\"1\",\"showMore\":\"0\"}," +
                    "{\"tabOrder\":3,\"tabTitle\":\"我\",\"searchDes\":\"\",\"showEvaluation\":\"0\",\"cityCode\":\"520100\",\"tabName\":\"我\",\"type\":\"1\",\"showNavigation\":\"1\",\"evaluationImg\":\"\",\"image2\":\"\",\"image1\":\"\",\"search\":\"\",\"tabCode\":\"5\",\"evaluationUrl\":\"\",\"showSearch\":\"0\",\"showMore\":\"0\"}" +
                    "]}," +
                    "{\"520000\":[" +
                    "{\"tabOrder\":1,\"tabTitle\":\"首页\",\"searchDes\":\"0\",\"showEvaluation\":\"0\",\"cityCode\":\"520000\",\"tabName\":\"首页\",\"type\":\"1\",\"showNavigation\":\"0\",\"evaluationImg\":\"\",\"image2\":\"\\/system\\/default\\/b7ac8c747868cec847e99996b87fe118.jpg\",\"image1\":\"\\/system\\/default\\/fb8d5e0d3f5128c64fc8270ddfb143d3.jpg\",\"search\":\"0\",\"tabCode\":\"1\",\"evaluationUrl\":\"\",\"showSearch\":\"1\",\"showMore\":\"0\"}," +
                    "{\"tabOrder\":5,\"tabTitle\":\"我\",\"searchDes\":\"0\",\"showEvaluation\":\"0\",\"cityCode\":\"520000\",\"tabName\":\"我\",\"type\":\"1\",\"showNavigation\":\"1\",\"evaluationImg\":\"\",\"image2\":\"\\/system\\/default\\/7b84a7ed7b8303e7902eea70f0fe1679.jpg\",\"image1\":\"\\/system\\/default\\/92d87aeaf3f1a1506c4469bd9f59fd63.jpg\",\"search\":\"0\",\"tabCode\":\"5\",\"evaluationUrl\":\"\",\"showSearch\":\"1\",\"showMore\":\"0\"}" +
                    "]}]}";
            }

            // json字符串解析成ChannelInformation对象
            channels = ChannelManager.parseChannelInfo(this, channelInfoJson);
            // Parsing failed, so the existing tab bar is left untouched.
            if (channels == null) {
                return;
            }

            llContent = (LinearLayout) findViewById(res.getId("llContent"));
            llContent.removeAllViews();

            tabViews = new ArrayList<>();
            TabView.Category[] categories = TabView.Category.values();
            // Each tab takes the TabView.Category at its position, so there must be no more
            // channels than categories.
            for (int i = 0; i < channels.length; i++) {
                TabView tabView = new TabView(this);
                tabView.setCategoty(categories[i]);
                tabViews.add(tabView);

                View tabRoot = tabView.getRoot();
                llContent.addView(tabRoot);
                LinearLayout.LayoutParams layoutParams =
                        (LinearLayout.LayoutParams) tabRoot.getLayoutParams();
                layoutParams.weight = 1.0f;
            }

            // The weight sum equals the tab count and each tab has weight 1, so three channels
            // each get a third of the bar's width.
            llContent.setWeightSum(channels.length);

            loadTabViewIcons();
        } else {

            String json = SpUtils.getStringToSp(this, "sp_channel_name_new");

            // json字符转ChannelInformation对象
            if (json.isEmpty()) {
                // Static-mode fallback: a flat array of two tabs, tabCode 1 and tabCode 5, in the
                // shape Gson maps directly onto ChannelInformation[].
                json = "[{\"evaluationImg\":\"\",\"evaluationUrl\":\"\",\"h5Url\":\"\",\"image1\":\"/system/default/fb8d5e0d3f5128c64fc8270ddfb143d3.jpg\",\"image2\":\"/system/default/b7ac8c747868cec847e99996b87fe118.jpg\",\"search\":0,\"searchDes\":\"0\",\"showEvaluation\":false,\"showMore\":false,\"showNavigation\":false,\"showSearch\":true,\"tabCode\":1,\"tabName\":\"首页\",\"tabOrder\":1,\"tabTitle\":\"首页\",\"type\":1},{\"evaluationImg\":\"\",\"evaluationUrl\":\"\",\"h5Url\":\"\",\"image1\":\"/system/default/92d87aeaf3f1a1506c4469bd9f59fd63.jpg\",\"image2\":\"/system/default/7b84a7ed7b8303e7902eea70f0fe1679.jpg\",\"search\":0,\"searchDes\":\"0\",\"showEvaluation\":false,\"showMore\":false,\"showNavigation\":true,\"showSearch\":true,\"tabCode\":5,\"tabName\":\"我\",\"tabOrder\":5,\"tabTitle\":\"我\",\"type\":1}]";
            }

            // Sets channels and posts UPDATE_CHANNEL_NAME, so the labels change on a later handler
            // pass rather than here.
            parseChannelName(json);

            // 检查当前日期是否与上次更新的日期相同，如果不同，则判定为跨越一天，则抓取自定义频道信息
            if (!DateUtil.isSameDay(SpUtils.getStringToSp(this, "last_channel_datetime_new"))) {
                Log.i(TAG, "Retrive channel information");
                getChannelInfo();
            }
        }

    }

    /**
     * Loads both icons of every channel asynchronously and refreshes all TabViews once every load
     * has finished in any way.
     */
    private void loadTabViewIcons () {

        // Two images per channel: three channels mean six callbacks must arrive before the
        // TabViews refresh.
        final int deserRespCount = channels.length * 2;
        final AtomicInteger respCount = new AtomicInteger(0);

        selectedBitmaps = new Bitmap[channels.length];
        unselectedBitmaps = new Bitmap[channels.length];

        // Maps each request URL back to its tab index, because the listener receives only the URI.
        // A URL repeated across tabs maps to the last index written, so only that tab's slot gets
        // the bitmap.
        final Hashtable<String , Integer> urlToIdx = new Hashtable<>();
        for (int i = 0; i < channels.length; ++i) {
            final ChannelInformation info = channels[i];
            String url = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + info.image2;
            urlToIdx.put(url, i);

            ImageLoader.getInstance().loadImage(url, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    int idx = urlToIdx.get(imageUri);

                    selectedBitmaps[idx] = loadedImage;

                    // Success, cancellation and failure all count toward the total, so one missing
                    // icon does not block the refresh of the others.
                    respCount.incrementAndGet();
                    checkTabViewUpdate(respCount, deserRespCount);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    respCount.incrementAndGet();
                    checkTabViewUpdate(respCount, deserRespCount);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    respCount.incrementAndGet();
                    checkTabViewUpdate(respCount, deserRespCount);
                }
            });

            url = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + info.image1;
            urlToIdx.put(url, i);
            ImageLoader.getInstance().loadImage(url, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    int idx = urlToIdx.get(imageUri);

                    unselectedBitmaps[idx] = loadedImage;
                    respCount.incrementAndGet();
                    checkTabViewUpdate(respCount, deserRespCount);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    respCount.incrementAndGet();
                    checkTabViewUpdate(respCount, deserRespCount);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    respCount.incrementAndGet();
                    checkTabViewUpdate(respCount, deserRespCount);
                }
            });
        }

    }

    /**
     * Refreshes the TabViews only on the exact call that brings the count to the expected total.
     * The shared AtomicInteger keeps the count correct whichever thread delivers each callback.
     */
    private void checkTabViewUpdate(AtomicInteger respCount, int deserRespCount) {
        if (respCount.get() == deserRespCount) {
            tabViewImageLoaded = true;
            for (TabView tv : tabViews) {
                tv.updateImage();
            }
        }
    }

    /**
     * Asks the point service for the daily login points at most once per calendar day, judged by
     * the date stored under LOGIN_PRODUCE_POINT. A grant above zero is passed to the handler to
     * show the points popup.
     */
    private void productPoint(String token) {
        // 每天显示一次提示框
        String data = SpUtils.getStringToSp(this, "LOGIN_PRODUCE_POINT");

        // data不为空且日期为同一天，则不执行签到
        if (!(!data.isEmpty() && DateUtil.isSameDay(data))) {

            // 签到
            String cityCode = SpUtils.getStringToSp(this, "selected_city_code");

            PointProxy.getInstance(this).productLoginPoint("PT00000000001001", cityCode, token,
                    new PointProxy.DefaultRequestLoginPointsCallback() {
                        @Override
                        public void onSuccess(int point, int totalPoint) {
                            if (point > 0) {
                                Message msg = Message.obtain();
                                msg.what = GET_POINT_SUCCESS;
                                msg.arg1 = point;
                                msg.arg2 = totalPoint;
                                mHandler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void onFail(String errorCode, String errorMsg) {

                        }
                    });
        }
    }

    /**
     * Downloads channel definitions, caches the raw response under channel_json_new, and parses it
     * on the UI thread. changeNewCity can parse that cached copy again later for another city.
     */
    private void getChannelInfo() {
        String cityCode = "";

        // An empty city code is sent; parseChannelInfo picks the selected city's list out of the
        // response afterwards.
        ServiceProxy.getInstance(this).getChannelInfo(cityCode, new ServiceProxy.ServiceCallback() {
            @Override
            public void onSuccess(final String returnjson) {
                Log.d(TAG, "getChannelInfo:: onSuccess");
                if (null != returnjson && !returnjson.isEmpty()) {

                    SpUtils.putValueToSp(MainActivity.this, "channel_json_new", returnjson);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            parseChannelInfo(returnjson);
                        }
                    });
                }
            }

            @Override
            public void onFailed(int errorCode) {
                Log.d(TAG, "getChannelInfo:: onFailed");
            }
        });

    }

    private void getUserInfo(final String token) {
        UserProxy.getInstance(this).getUserDetailInfo(token,new UserProxy.UserOperationCallback() {
            @Override
            public void onFailed(int errorCode) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    @Override
    public void logout() {
        // The base class logout runs first; then the visible fragment clears its own state.
        super.logout();
        if (activeFragment != null) {
            activeFragment.logout();
        }
    }

    /**
     * Shows or hides the red ball on the "me" tab. With an active account, the ball appears when
     * unreadCount, the stored reward-task count or the stored get-task count for that user is
     * positive. For example 0 unread and 2 new reward tasks still shows it. Without an account it
     * is hidden.
     */
    public void setSelfNotice(int unreadCount) {

        boolean showNotice;
        if (mDbAdapter != null){
            UserModel activeAccount = mDbAdapter.getActiveAccount();
            if (activeAccount == null){
                // The fixed slot is cleared even in dynamic mode; the TabView is then updated
                // below with showNotice false.
                nivTab5.setShowRedBall(false);
                showNotice = false;
            } else {
                String userId = activeAccount.getmUserid();
                // Per-user counters stored under REWARDTASK + userId and GETTASK + userId,
                // defaulting to 0 when absent.
                int newTaskCount = SpUtils.getIntToSp(MainActivity.this, REWARDTASK+userId, 0);
                int newService = SpUtils.getIntToSp(MainActivity.this, GETTASK+userId, 0);
                showNotice = unreadCount > 0 || newTaskCount > 0 || newService >0 ? true : false;
            }
        }else {
            showNotice = unreadCount > 0 ;
        }

        if (ServerConfig.ENABLE_DYMANIC_TABVIEW) {
            TabView tab = getMe();
            if (tab != null) {
                tab.showRedBall(showNotice);
            }
        } else {
            nivTab5.setShowRedBall(showNotice);
            // Redraws the fixed icon so the ball change appears right away.
            nivTab5.invalidate();
            nivTab5.refreshDrawableState();
        }
    }

    /**
     * Finds the TabView of the channel whose tabCode is 5, by linear search. Returns null if
     * channels is null or no tab has that code.
     */
    private TabView getMe() {
        if (channels == null) {
            return null;
        }

        // 查找“我”所在的Tab
        int tabIdx = 0;
        for (tabIdx = 0; tabIdx < channels.length; ++tabIdx) {
            if (channels[tabIdx].tabCode == 5) {
                break;
            }
        }
        // The loop stops at the first match. Running past the end means no "me" tab exists.
        if (tabIdx < channels.length) {
            return tabViews.get(tabIdx);
        }

        return null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mDbAdapter == null) {
            mDbAdapter = AccountsDbAdapter.getInstance(this);
        }
        handleInnerNotificationIntent(intent);
    }

    /**
     * Routes a tapped notification by its NotificationModel type to a message list, a
     * PluginActivity page or a detail view. Any other intent only offers the latest unread message
     * as a popup.
     */
    private void handleInnerNotificationIntent(Intent intent) {
        // 处理通知栏消息
        if (intent == null)
            return;

        Serializable object = intent.getSerializableExtra(MSG_DATA);
        // instanceof is false for null, so this test also covers a missing extra.
        if (object != null && object instanceof NotificationModel) {
            NotificationModel gtmessage = (NotificationModel) object;
            MessageModel message = gtmessage.getEvent();
            Log.d("bxxx", "gtmessage=" + gtmessage.toString() + " Obligate= " + (message != null ? message.getObligate() : null));
            switch (gtmessage.getType()) {
                case SYSTEM:
                    toBroadcastFragment(message);
                    break;
                case SERVICE:
                    if (message != null) {
                        toServiceFragment(message);
                    }
                    break;
                case QUESTION:
                case NEWS:
                    toVoiceFragment();
                    break;
                case INFORMATION:
                    Log.d("bxxx", "555gtmessage=" + gtmessage.toString());
                    if (message != null) {
                        toInformationActivity(message);
                    }
                    break;
                // Reward-task and get-task notifications open fixed pages under the reward server
                // URL and ignore the message body.
                case REWARDTASK: // 发布任务
                    Log.d("bxxx", "666gtmessage=" + gtmessage.toString());
                    // 跳到发布任务列表
                    Intent intent1 = new Intent(this, PluginActivity.class);
                    intent1.putExtra("url", ServerConfig.getRewardUrl() + "taskSystem/release_task/index.html");
                    startActivity(intent1);
                    break;
                case WARNING:
                    if (message != null) {
                        toWarningActivity(message);
                    }
                    break;
                case GETTASK:
                    Log.d("bxxx", "777gtmessage=" + gtmessage.toString());
                    Intent intent2 = new Intent(this, PluginActivity.class);
                    intent2.putExtra("url", ServerConfig.getRewardUrl() + "taskSystem/scramble_task/task_mytask.html");
                    startActivity(intent2);
                    break;
                default:
                    toPopupMessageWindow();
                    break;
            }

            // Once a notification has been routed, all notifications are cleared and the service
            // message view refreshes its read state.
            NotificationUtil.getInstance().cancelAllNotification(this);
            ServiceMessageView2.refreshMessageState();
        } else {
            toPopupMessageWindow();
        }
    }

    /**
     * Queues the newest unread message for a popup 2000 ms later. Only messages that have a
     * non-empty obligate qualify, and the handler marks the message read when it shows it.
     */
    private void toPopupMessageWindow() {
        if (mDbAdapter != null){
            MessageModel model = mDbAdapter.getLastUnreadNewMessage();
            if (model != null){
                String obligate = model.getObligate();
                if (obligate != null && !obligate.isEmpty()){
                    Message message = Message.obtain();
                    message.what = GET_LAST_UNREAD_MESSAGE_SUCCESS;
                    message.obj = model;
                        mHandler.sendMessageDelayed(message,2000);
                }
            }
        }

    }

    /**
     * Opens a system broadcast according to the obligate's category. Category "1" opens the
     * broadcast list. Category "2" marks the message read and shows either its html5 page or its
     * detail fragment. Other categories navigate nowhere.
     */
    private void toBroadcastFragment(MessageModel message) {
        if (message == null)
            return;
        String obligate = message.getObligate();
        if (obligate != null){
            try {
                JSONObject jsonObject = new JSONObject(obligate);
                String multimediaImg = jsonObject.optString("multimediaImg");
                String category = jsonObject.optString("category");
                String popup = jsonObject.optString("popup");
                String html5Url = jsonObject.optString("html5");
                String isBasic = jsonObject.optString("isbasic");
                // optString never returns null, so any category other than "1" or "2", an empty
                // one included, skips both branches but still reaches the unread refresh.
                if (category != null){
                    if (category.equals("1")){
                        UserModel activeAccount = AccountsDbAdapter.getInstance(MainActivity.this).getActiveAccount();
                        String userId = "";
                        if (activeAccount != null){
                            userId = activeAccount.getmUserid();
                        }
                        // Broadcast messages share one thread, keyed by a fixed prefix plus the
                        // user id. The empty id is used when nobody is logged in.
                        MessageThreadModel messageThreadModel = mDbAdapter.getSingleMessageThread("88888888" + userId);
                        int count = 0;
                        if (messageThreadModel != null) {
                            count = messageThreadModel.getUcount();
                        }
                        BroadcastListFragment fragment = new BroadcastListFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("UNREAD_COUNT", count);
                        fragment.setArguments(bundle);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.addToBackStack("BroadcastListFragment");
                        transaction.replace(res.getId("fragment_container"), fragment);
                        // commitAllowingStateLoss lets a notification tap replace the fragment
                        // even after the activity's state has been saved, at the cost of losing
                        // the change if the activity is recreated.
                        transaction.commitAllowingStateLoss();

                    }else if (category.equals("2")){
                        if (mDbAdapter != null){
                            mDbAdapter.setSingleMessageToRead(message.getPushId());
                        }
                        // An isbasic value of "0" opens the html5 URL full screen. Any other
                        // value, including an absent one, shows the in-app detail view.
                        if (isBasic != null && isBasic.equals("0")){
                            //跳转基层管网
                            Intent intent = new Intent(this, PluginActivity.class);
                            intent.putExtra("url", html5Url);
                            intent.putExtra("is_micro_topic", true);
                            intent.putExtra("is_hide_right", true);
                            intent.putExtra("display_top_bar", false);
                            intent.putExtra("is_hide_collect", true);
                            intent.putExtra("superState", false);
                            startActivity(intent);
                        }else {
                            MessageDetailFragment fragment = new MessageDetailFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("MESSAGE_MODEL", message);
                            fragment.setArguments(bundle);
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.addToBackStack("BroadcastListFragment");
                            transaction.replace(ResUtil.getResofR(this).getId("fragment_container"), fragment);
                            transaction.commitAllowingStateLoss();
                        }

                    }

                }

                // Not reached when the obligate JSON is invalid; in that case the exception is
                // swallowed and nothing changes.
                mHandler.obtainMessage(UPDATE_UNREAD_MESSAGE).sendToTarget();
            } catch (JSONException e) {
            }


        }else {
            // A broadcast without an obligate always opens the list, with the same thread lookup
            // as category "1".
            UserModel activeAccount = AccountsDbAdapter.getInstance(MainActivity.this).getActiveAccount();
            String userId = "";
            if (activeAccount != null){
                userId = activeAccount.getmUserid();
            }
            MessageThreadModel messageThreadModel = mDbAdapter.getSingleMessageThread("88888888" + userId);
            int count = 0;
            if (messageThreadModel != null) {
                count = messageThreadModel.getUcount();
            }
            BroadcastListFragment fragment = new BroadcastListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("UNREAD_COUNT", count);
            fragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.addToBackStack("BroadcastListFragment");
            transaction.replace(res.getId("fragment_container"), fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Opens the voice message list with the unread count of the voice thread, keyed by its own
     * fixed prefix plus the user id.
     */
    private void toVoiceFragment() {
        UserModel activeAccount = AccountsDbAdapter.getInstance(MainActivity.this).getActiveAccount();
        String userId = "";
        if (activeAccount != null){
            userId = activeAccount.getmUserid();
        }
        MessageThreadModel messageThreadModel = mDbAdapter.getSingleMessageThread("99999999" + userId);
        int count = 0;
        if (messageThreadModel != null) {
            count = messageThreadModel.getUcount();
        }
        VoiceMessageListFragment fragment = new VoiceMessageListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("UNREAD_COUNT", count);
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.addToBackStack("VoiceMessageListFragment");
        transaction.replace(res.getId("fragment_container"), fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Opens the message list for the service in the message: the peer keys the thread, the title
     * becomes the service name and the url field carries the service code.
     */
    private void toServiceFragment(MessageModel message) {
        String peer = message.getPeer();
        MessageThreadModel messageThreadModel = mDbAdapter.getSingleMessageThread(peer);
        String serviceName = message.getTitle();
        String serviceCode = message.getUrl();
        int count = 0;
        if (messageThreadModel != null) {
            count = messageThreadModel.getUcount();
        }
        ServiceMessageListFragment fragment = new ServiceMessageListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("SERVICE_NAME", serviceName);
        bundle.putString("SERVICE_CODE", serviceCode);
        bundle.putString("SERVICE_PEER", peer);
        bundle.putInt("UNREAD_COUNT", count);
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.addToBackStack("ServiceMessageListFragment");
        transaction.replace(res.getId("fragment_container"), fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Opens a news article from its obligate in PluginActivity with sharing data. The message is
     * marked read before parsing, so it stays read even when the obligate cannot be parsed and
     * nothing opens.
     */
    private void toInformationActivity(MessageModel message) {
        if (message == null)
            return;

        if (mDbAdapter != null){
            mDbAdapter.setSingleMessageToRead(message.getPushId());
        }
        String obligate = message.getObligate();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(obligate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject != null){
            String articleType = jsonObject.optString("articleType");
            String pubPath = jsonObject.optString("pubPath");
            String articleId = jsonObject.optString("articleId");
            String outerUrl = jsonObject.optString("outerUrl");
            String summary = jsonObject.optString("summary");
            String title = jsonObject.optString("title");
            String imgUrl = jsonObject.optString("imgUrl");
            Log.d("bxxx","toInformationActivity--pubPath="+pubPath+" outerUrl= "+outerUrl+" articleId= "+articleId+" articleType= "+articleType);
            Intent intent = new Intent(this, PluginActivity.class);
            intent.putExtra("url", outerUrl);
            intent.putExtra("title", "资讯详情");
            intent.putExtra("is_micro_topic", true);
            intent.putExtra("display_top_bar", false);
            intent.putExtra("is_hide_collect", true);
            intent.putExtra("serviceid", "");

            intent.putExtra("shared_url", pubPath);
            intent.putExtra("shared_content", summary);
            intent.putExtra("shared_title", title);
            intent.putExtra("superState", false);
            if (imgUrl != null)
                intent.putExtra("shared_image", imgUrl.split(",")[0]);
            startActivity(intent);

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        if (this.activityResultCallback != null) {
            // Saves only the class name of the pending Cordova callback; onCreate reads it back
            // into initCallbackClass.
            state.putString("callbackClass", this.activityResultCallback.getClass().getName());
        }
    }

    /**
     * Opens a warning's web page with sharing data. A warning without a URL opens nothing and
     * stays unread.
     */
    private void toWarningActivity(MessageModel message) {

        if (message != null) {  // 接收预警通知后跳到webview展示详细内容
            String webUrl = message.getUrl();
            String content = message.getMsg();
            String title = message.getTitle();
            if (webUrl != null && !webUrl.isEmpty()) {
                // 修改为已读状态
                if (mDbAdapter != null){
                    mDbAdapter.setSingleMessageToRead(message.getPushId());
                }
                Intent intent = new Intent(this, PluginActivity.class);
                intent.putExtra("url", webUrl);
                intent.putExtra("is_micro_topic", true);
                intent.putExtra("display_top_bar", true);
                intent.putExtra("is_hide_collect", true);
                intent.putExtra("serviceid", "");

                intent.putExtra("shared_url", webUrl);
                intent.putExtra("shared_content", content);
                intent.putExtra("shared_title", title);
				intent.putExtra("superState", false);
                startActivity(intent);
            }

        }
    }

    // -----------------------------------------------
    // 读取ChannelName信息
    private void parseChannelName(String json) {
        // A malformed string makes Gson throw. Valid input replaces channels entirely.
        channels = gson.fromJson(json, ChannelInformation[].class);
        // The handler runs updateTabName afterwards, which also passes the current channel to the
        // active fragment.
        mHandler.obtainMessage(UPDATE_CHANNEL_NAME).sendToTarget();
    }

    // 获取天气信息
    void refreshWeatherInformation() {
        // 获取当前城市code
        String cityCode = SpUtils.getStringToSp(this, "selected_city_code");
        // 获取天气
        PublicServiceProxy.getInstance(this).getFiveDaysWeatherInfos(cityCode, new PublicServiceProxy.WeatherInfoCallback() {

            @Override
            public void onSuccess(String responseJson) {

                // 存储JSON数据
                SpUtils.putValueToSp(MainActivity.this, "five_day_weather_data", responseJson);

                // 存储天气数据更新当前时间
                String date = DateUtil.getCurrentDateStr();
                SpUtils.putValueToSp(MainActivity.this, "five_day_weather_datetime", date);
            }

            @Override
            public void onFailed(String errorMsg) {

            }
        });
    }

    // 获取渠道信息
    private void parseChannelInfo(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray bodyJsonArray = jsonObject.optJSONArray("body");
            if (bodyJsonArray != null) {
                for (int i = 0; i < bodyJsonArray.length(); i++) {
                    JSONObject jsonObj = bodyJsonArray.optJSONObject(i);

                    // 获取当前城市code
                    String cityCode = SpUtils.getStringToSp(this, "selected_city_code");

                    // Only the list under the selected city's code is read; objects for other
                    // cities are skipped.
                    JSONArray bodyObject = jsonObj.optJSONArray(cityCode);

                    if (bodyObject != null) {

                        // json中有信息才进行新建对象和解析
                        if (bodyObject.length() > 0) {

                            channels = new ChannelInformation[bodyObject.length()];
                        }
                        for (int j = 0; j < bodyObject.length(); j++) {
                            JSONObject itemObjects = bodyObject.optJSONObject(j);
                            ChannelInformation channelInformation = new ChannelInformation();

                            channelInformation.tabName = itemObjects.optString("tabName");
                            channelInformation.tabTitle = itemObjects.optString("tabTitle");
                            // optInt accepts numbers and numeric strings, and a missing key gives
                            // 0, so "0", 0 and an absent field all mean false.
                            channelInformation.showMore = (itemObjects.optInt("showMore") == 0) ? false : true;
                            channelInformation.showSearch = (itemObjects.optInt("showSearch") == 0) ? false : true;
                            channelInformation.tabOrder = itemObjects.optInt("tabOrder");
                            channelInformation.type = itemObjects.optInt("type");
                            channelInformation.h5Url = itemObjects.optString("h5Url");
                            channelInformation.showEvaluation = (itemObjects.optInt("showEvaluation") == 0) ? false : true;
                            // showNavigation is true only when the value reads as "1", either the
                            // string "1" or the number 1.
                            channelInformation.showNavigation = "1".equals(itemObjects.optString("showNavigation"));
                            channelInformation.evaluationImg = itemObjects.optString("evaluationImg");
                            channelInformation.evaluationUrl = itemObjects.optString("evaluationUrl");
                            channels[j] = channelInformation;
                        }

                        // 新增了数据则排序，并更新本地SharePreference的数据及界面
                        if (bodyObject.length() > 0) {

                            // Sorts by ChannelInformation's own ordering before caching, so the
                            // cached array is already ordered for the static tabs.
                            Arrays.sort(channels);

                            String newJson = gson.toJson(channels);
                            Log.d(TAG, Arrays.toString(channels));

                            SpUtils.putValueToSp(MainActivity.this, "sp_channel_name_new", newJson);

                            mHandler.obtainMessage(UPDATE_CHANNEL_NAME).sendToTarget();
                            // Stops at the first city list that yields tabs, so later body entries
                            // cannot overwrite it.
                            return;
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes tab captions, then hands the current tab's channel to the visible fragment. Runs
     * only from the handler after channels changes.
     */
    private void updateTabName() {
        if (ServerConfig.ENABLE_DYMANIC_TABVIEW) {
            if (tabViews != null) {
                for (TabView tv : tabViews) {
                    tv.updateChannel();
                }
            }
        } else {
            // Static mode assumes at least one channel, and channels beyond the fifth have no
            // slot. With two channels, only tvTab1 and tvTab2 change.
            tvTab1.setText(channels[0].tabName);
            if (channels.length > 1) tvTab2.setText(channels[1].tabName);
            if (channels.length > 2) tvTab3.setText(channels[2].tabName);
            if (channels.length > 3) tvTab4.setText(channels[3].tabName);
            if (channels.length > 4) tvTab5.setText(channels[4].tabName);
        }

        // currIndex must be a valid index into the new channels; a shorter list than before can
        // leave it out of range.
        if (activeFragment != null && currIndex >= 0) {
            activeFragment.update(channels[currIndex]);
        }
    }

    public int getCurrentPage () {
        return currIndex;
    }

    public void setCurrentPage (int page) {
        currIndex = page;
    }

    /**
     * Requests the city's start-up ad in an image size chosen from the screen size. The first ad
     * returned is cached and its image is prefetched.
     */
    private void getHomeAdListData() {

        // 获取当前城市code
        String cityCode = SpUtils.getStringToSp(this, "selected_city_code");
        String searchtype = "1";// 1代表首页开机启动广告的信息

        String imageSize = "0";

        // 图片大小根据不同级别的手机来控制
        if (screenWidth <= 640) {
            if (screenheight > 690) {
                imageSize = "1";
            } else {
                imageSize = "0";
            }
        } else if (screenWidth <= 768) {
            imageSize = "2";
        } else if (screenWidth <= 1080) {
            imageSize = "3";
        } else if (screenWidth > 1080) {
            imageSize = "4";
        }
        // 获取推荐图片列表
        ServiceProxy.getInstance(this).getChannelAdList(cityCode, searchtype, imageSize, new ServiceProxy.ServiceCallback() {

            @Override
            public void onSuccess(String response) {
                if (response != null) {

                    // 当前频道按照频道,刷新数据
                    parseADList(response, true);
                }
            }

            @Override
            public void onFailed(int errorCode) {

            }
        });
    }

    /**
     * Uses only the first ad of the list: its image URL and page URL are saved to
     * SharedPreferences, and the image is loaded. An empty or missing body changes nothing.
     */
    private void parseADList(String responseJson, boolean is_new) {
        RecommADListResponse recommADListResponse = gson.fromJson(responseJson, RecommADListResponse.class);

        if (recommADListResponse == null) {
            return;
        }

        List<RecommADListResponse.AdItem> list = recommADListResponse.body;

        // 图片推荐列表
        if (list != null && list.size() > 0) {

            String imgURL = "", htmlURL = "";
            RecommADListResponse.AdItem adItem = list.get(0);
            imgURL = adItem.imgUrl;
            htmlURL = adItem.adUrl;

            // 保存图片URL和html的URL
            SpUtils.putValueToSp(this, "home_ad_pic_url", imgURL);
            SpUtils.putValueToSp(this, "home_ad_html_url", htmlURL);

            // 展示首页开机广告
            showHomeAd(imgURL);
        }
    }

    /**
     * The ImageView is never attached to the layout. Displaying into it fetches the image into the
     * memory and disk caches set in options.
     */
    private void showHomeAd(String url) {
        ImageView im = new ImageView(this);
        ImageLoader.getInstance().displayImage(ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + url, im, options);
    }

    /**
     * Reads the emoji definitions off the main thread; nothing waits for it to finish.
     */
    private void initEmojiFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FaceConversionUtil.getInstace().getFileText(getApplication());
            }
        }).start();
    }

    /**
     * On start, checks the stored access ticket. A nickname of the literal string "null" sends the
     * user to set one. Otherwise the ticket is renewed or used as is, and then user info and login
     * points are fetched. Error 900902 on renewal leads to automatic login with stored
     * credentials, or to logout.
     */
    void checkLogin() {
        // 是否登录
        String ticket = SpUtils.getStringToSp(this, "current_access_ticket");
        if (!ticket.isEmpty()) {
            if (mNickName.equals("null")) {
                enterSetNickName();
                return;
            }
            if (!AccessTicketProxy.getInstance(this).isTicketOutOfTime()) {
                AccessTicketProxy.getInstance(this).reGetaccessTicket(ticket, new AccessTicketProxy.reGetaccessTicketCallback() {
                    @Override
                    public void onSuccess(String accessToken) {
                        if (mNickName.equals("null")) {
                            enterSetNickName();
                        } else {
                            getUserInfo(accessToken);
                            productPoint(accessToken);
                        }

                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        // Only error 900902 is handled. With flag user_info03 at 1, it logs in
                        // again with the stored phone and password. Otherwise it deactivates the
                        // account, removes the ticket and opens LoginActivity.
                        if (errorMsg.equalsIgnoreCase("900902")) {
                            // 自动登录
                            if (SpUtils.getIntToSp(MainActivity.this, "user_info03") == 1) {
                                String userMobilephone = SpUtils
                                        .getStringToSp(MainActivity.this, "user_info01");
                                String userPassword = SpUtils.getStringToSp(MainActivity.this, "user_info02");
                                String authCode = "";
                                UserProxy.getInstance(MainActivity.this).vertifyUserLoginInfo(userMobilephone, userPassword, authCode,
                                        new UserProxy.VertifyLoginCallback() {
                                            @Override
                                            public void onSuccess(String accessToken) {
                                                AccountsDbAdapter.getInstance(MainActivity.this).getActiveAccount();
                                                getUserInfo(accessToken);
                                            }

                                            @Override
                                            public void onFailed(String errorMsg) {

                                            }
                                        });
                            } else {
                                // 退回登录界面
                                UserModel activeAccount =
                                        AccountsDbAdapter.getInstance(MainActivity.this).getActiveAccount();
                                if (activeAccount != null) {
                                    mAccount = activeAccount.getmUserid();
                                    AccountsDbAdapter.getInstance(MainActivity.this).setUserActiveStatus(mAccount,
                                            false);
                                }
                                UserModelHolder.getInstance().refreshUserModel(getApplicationContext());
                                SpUtils.remove(getApplicationContext(),"current_access_ticket");
                                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                            }
                        }
                    }

                    @Override
                    public void onFailed(int errorCode) {
                    }
                });
            } else {
                // When isTicketOutOfTime reports true, the stored ticket is passed to getUserInfo
                // without renewal.
                getUserInfo(ticket);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction(KILLSELF);
        filter.addAction(NEW_SOS_QUESTION);
        filter.addAction(TO_CITY_THING_TAB);
        filter.addAction(UPDATE_UNREAD_COUNT);
        filter.addAction(EXIT_APPLICATION);
        filter.addAction(USER_LOGIN_SUCCESS);
        filter.addAction(LOGIN_SUCCESS_BROADCAST);
        filter.addAction(USER_STATUS_SUCCESS);
        // onStart runs on every return to the foreground, so the flag keeps the receiver from
        // being registered twice.
        if (!receiverRegistered) {
            registerReceiver(newMessageReceiver, filter);
            receiverRegistered = true;
        }
        // Android calls onStart right after onRestart, so on a restart checkLogin runs from both
        // methods.
        checkLogin();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        checkLogin();
        checkMSG();
     }

    /**
     * Only a positive count updates the badge here; clearing it is left to onResumeFragments and
     * the handler.
     */
    private void checkMSG() {
        int unreadCount = AccountsDbAdapter.getInstance(MainActivity.this).getThreadUnreadCount();

        if (unreadCount > 0)
            setSelfNotice(unreadCount);
    }

    /**
     * Callback for parts of the UI that show the total unread count. It is called from the handler
     * and the UPDATE_UNREAD_COUNT receiver.
     */
    public interface OnMessageCommingListener {
        void onNewMessage(int unreadCount);
    }

    /**
     * Plain list used only on the main thread. add ignores null and listeners already present, and
     * remove reports whether the listener was found.
     */
    private final List<OnMessageCommingListener> messageCommingListeners = new LinkedList<MainActivity.OnMessageCommingListener>();

    public void addOnMessageCommingListener(OnMessageCommingListener listener) {
        if (null != listener && !messageCommingListeners.contains(listener)) {
            messageCommingListeners.add(listener);
        }
    }

    public boolean removeOnMessageCommingListener(OnMessageCommingListener listener) {
        return messageCommingListeners.remove(listener);
    }

    public Bitmap[] getSelectedBitmaps () {
        return selectedBitmaps;
    }

    public Bitmap[] getUnselectedBitmaps () {
        return unselectedBitmaps;
    }

    public int[] getSelectedBG() {
        return selectedBg;
    }

    public int[] getUnselectedBG() {
        return unselectedBg;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public int getUnselectedColor() {
        return unselectedColor;
    }

    /**
     * Wires the five fixed tab slots and the top buttons, chooses icon sets per city, starts every
     * tab unselected, and sizes the badges from the tab height.
     */
    public void initViews() {

        // 底部tab，底部文字等控件初始化
        nivTabs = new ImageView[5];
        tvTabs = new TextView[5];

        nivTab1 = (NumImageView) findViewById(res.getId("nivTab1"));
        nivTab2 = (NumImageView) findViewById(res.getId("nivTab2"));
        nivTab3 = (NumImageView) findViewById(res.getId("nivTab3"));
        nivTab4 = (NumImageView) findViewById(res.getId("nivTab4"));
        nivTab5 = (NumImageView) findViewById(res.getId("nivTab5"));
        nivTabs[0] = nivTab1;
        nivTabs[1] = nivTab2;
        nivTabs[2] = nivTab3;
        nivTabs[3] = nivTab4;
        nivTabs[4] = nivTab5;

        rlTab1 = (RelativeLayout) findViewById(res.getId("rlTab1"));
        rlTab2 = (RelativeLayout) findViewById(res.getId("rlTab2"));
        rlTab3 = (RelativeLayout) findViewById(res.getId("rlTab3"));
        rlTab4 = (RelativeLayout) findViewById(res.getId("rlTab4"));
        rlTab5 = (RelativeLayout) findViewById(res.getId("rlTab5"));

        tvTab1 = (TextView) findViewById(res.getId("tvTab1"));
        tvTab2 = (TextView) findViewById(res.getId("tvTab2"));
        tvTab3 = (TextView) findViewById(res.getId("tvTab3"));
        tvTab4 = (TextView) findViewById(res.getId("tvTab4"));
        tvTab5 = (TextView) findViewById(res.getId("tvTab5"));
        tvTabs[0] = tvTab1;
        tvTabs[1] = tvTab2;
        tvTabs[2] = tvTab3;
        tvTabs[3] = tvTab4;
        tvTabs[4] = tvTab5;

        rlTab1.setOnClickListener(this);
        rlTab2.setOnClickListener(this);
        rlTab3.setOnClickListener(this);
        rlTab4.setOnClickListener(this);
        rlTab5.setOnClickListener(this);

        btn_topright.setOnClickListener(this);
        btn_topleft.setOnClickListener(this);
        btn_topleft.setShowRedBall(false);

        selectedBg = new int[5];
        unselectedBg = new int[5];
        // GUIZHOU and the default branch use the same drawable names, as do NEWFUZHOU and GUIYANG.
        if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.GUIZHOU) {
            // 贵州云菜单渲染
            selectedBg[0] = res.getDrawable("home_one");
            selectedBg[1] = res.getDrawable("mygov_select");
            selectedBg[2]  = res.getDrawable("mylife_select");
            selectedBg[3] = res.getDrawable("mypay_select");
            selectedBg[4] = res.getDrawable("myself_s");

            unselectedBg[0] = res.getDrawable("unhome_one");
            unselectedBg[1] = res.getDrawable("mygov_unselect");
            unselectedBg[2]  = res.getDrawable("mylife_unselect");
            unselectedBg[3] = res.getDrawable("mypay_unselect");
            unselectedBg[4] = res.getDrawable("unmyself_s");

        } else {
        if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.NEWFUZHOU) {
            selectedBg[0] = res.getDrawable("myvoice_select");
            selectedBg[1] = res.getDrawable("mygov_select");
            selectedBg[2] = res.getDrawable("mylife_select");
            selectedBg[3] = res.getDrawable("mypay_select");
            selectedBg[4] = res.getDrawable("myself_select");

            unselectedBg[0] = res.getDrawable("myvoice_unselect");
            unselectedBg[1] = res.getDrawable("mygov_unselect");
            unselectedBg[2] = res.getDrawable("mylife_unselect");
            unselectedBg[3] = res.getDrawable("mypay_unselect");
            unselectedBg[4] = res.getDrawable("myself_unselect");

        } else if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.GUIYANG){
            // 贵阳图片
            selectedBg[0] = res.getDrawable("myvoice_select");
            selectedBg[1] = res.getDrawable("mygov_select");
            selectedBg[2] = res.getDrawable("mylife_select");
            selectedBg[3] = res.getDrawable("mypay_select");
            selectedBg[4] = res.getDrawable("myself_select");

            unselectedBg[0] = res.getDrawable("myvoice_unselect");
            unselectedBg[1] = res.getDrawable("mygov_unselect");
            unselectedBg[2] = res.getDrawable("mylife_unselect");
            unselectedBg[3] = res.getDrawable("mypay_unselect");
            unselectedBg[4] = res.getDrawable("myself_unselect");

        } else {
            // 公共图片渲染
            selectedBg[0] = res.getDrawable("home_one");
            selectedBg[1] = res.getDrawable("mygov_select");
            selectedBg[2]  = res.getDrawable("mylife_select");
            selectedBg[3] = res.getDrawable("mypay_select");
            selectedBg[4] = res.getDrawable("myself_s");

            unselectedBg[0] = res.getDrawable("unhome_one");
            unselectedBg[1] = res.getDrawable("mygov_unselect");
            unselectedBg[2]  = res.getDrawable("mylife_unselect");
            unselectedBg[3] = res.getDrawable("mypay_unselect");
            unselectedBg[4] = res.getDrawable("unmyself_s");
        }
        }

        if (AppConfig.CURRENT_CITY==AppConfig.CITYLIST.BEIJINGNET){
            selectedColor = getResources().getColor(res.getColor("login_bg_normal"));//颜色
        }else {
            selectedColor = getResources().getColor(res.getColor("login_bg_normal"));//颜色
        }

        unselectedColor = getResources().getColor(res.getColor("text_gray"));

        // Every tab starts unselected; the first toPage call then highlights one tab.
        for (int i = 0; i < 5; i++) {
            nivTabs[i].setImageResource(unselectedBg[i]);
            tvTabs[i].setTextColor(unselectedColor);
        }

        // 底部Tab角标：有数字时用大尺寸，无数字时用小尺寸
        final TextView[] tab_sign = new TextView[5];
        // Badge views are found by name, tvTab1No to tvTab5No.
        for (int i = 0; i < 5; i++) {
            String viewName = "tvTab" + (i + 1) + "No";

            final TextView view = (TextView) findViewById(res.getId(viewName));
            tab_sign[i] = view;

            view.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (tab_view_height == 0) {
                        return;
                    }
                    // A badge with text is sized to 30% of the tab height and an empty one to 20%.
                    // For a 150 px tab that is 45 px or 30 px square.
                    if (s.length() > 0) {
                        int w = tab_view_height * 3 / 10;
                        ViewGroup.LayoutParams lp = view.getLayoutParams();
                        lp.width = w;
                        lp.height = w;
                    } else {
                        int w = tab_view_height * 2 / 10;
                        ViewGroup.LayoutParams lp = view.getLayoutParams();
                        lp.width = w;
                        lp.height = w;
                    }
                }
            });
        }
        // Records the tab height on every layout of the first tab and resizes all five badges with
        // the same 30%/20% rule. The TextWatcher above needs this height before it does anything.
        rlTab1.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int height = bottom - top;
                int h_big = height * 3 / 10;
                int h_small = height * 2 / 10;
                for (int i = 0; i < 5; i++) {
                    TextView view = tab_sign[i];
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    int w = view.getText().length() > 0 ? h_big : h_small;
                    lp.width = w;
                    lp.height = w;
                }
                tab_view_height = height;
            }
        });
    }

    // 显示view的页面
    private void InitViewPager() {
        // Always opens the first tab. In static mode the call returns at once if the first tab is
        // already current.
        toPage(0);
    }

    public ChannelInformation[] getChannels() {
        return channels;
    }

    /**
     * Maps a tab position to a fragment slot. In dynamic mode the slot is the channel's tabCode
     * minus 1, so tabCode 5 gives 4 (MyselfFragment). In static mode the position is the slot.
     */
    public int tabIndex(int idx) {
        return ServerConfig.ENABLE_DYMANIC_TABVIEW ? channels[idx].tabCode - 1 : idx;
    }

    /**
     * Creates and shows a fresh fragment for the tab at index, passes it that tab's channel, and
     * hides the title bar and top buttons. It does nothing if index is already current.
     */
    public void toTabView (int index) {


        if (index == currIndex) {
            return;
        }

        switch (tabIndex(index)) {
            case 0:
                activeFragment = new MyVoiceFragment();
                setActivityMainFukuangIsShow(true);
                setGuiTangCaiQi(true);
                setTitle("城市声音");
                break;
            case 1:
                activeFragment = new MyGovernmentFragment();
                setActivityMainFukuangIsShow(false);
                setGuiTangCaiQi(false);
                setTitle("政府办事");
                break;
            case 2:
                activeFragment = new MyLifeFragment();
                setActivityMainFukuangIsShow(false);
                setGuiTangCaiQi(false);
                setTitle("生活服务");
                break;
            case 3:
                activeFragment = new MyPaymentFragment();
                setActivityMainFukuangIsShow(false);
                setGuiTangCaiQi(false);
                setTitle("账单支付");
                break;
            case 4:
                activeFragment = new MyselfFragment();
                setActivityMainFukuangIsShow(false);
                setGuiTangCaiQi(false);
                setTitle("我");
                break;
            default:
                // A dynamic tabCode outside 1 to 5 throws here; tabCode 7 maps to slot 6 and
                // fails.
                throw new IllegalArgumentException("Unkown index: " + tabIndex(index));
        }

        currentFragment = activeFragment;

        // A fixed tab beyond the channel list gets no channel data.
        if (channels != null && index < channels.length) {
            activeFragment.update(channels[index]);
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(ResUtil.getResofR(this).getId("frContent"), currentFragment);
        transaction.commitAllowingStateLoss();

        // Updating currIndex here lets the early return in toTabView skip repeated taps.
        currIndex = index;
        llTitlebar.setVisibility(View.GONE);
        btn_topright.setVisibility(View.GONE);
        btn_topleft.setVisibility(View.GONE);
        btn_topleft2.setVisibility(View.GONE);
    }

    /**
     * Does nothing until setCaiQiImageClick has created the floating image.
     */
    private void setGuiTangCaiQi (boolean isShow){
        if(activity_main_caiqi == null){
            return;
        }
        if(isShow){
            activity_main_caiqi.setVisibility(View.VISIBLE);
        }
        else{
            activity_main_caiqi.setVisibility(View.GONE);
        }
    }

    // 跳转页面函数
    public void toPage(int index) {
        // Dynamic mode delegates the switch to the TabView's own click handling, passing null for
        // the view. Static mode switches the fragment and then restyles the fixed tabs.
        if (ServerConfig.ENABLE_DYMANIC_TABVIEW) {
            if (tabViews != null) {
                TabView tv = tabViews.get(index);
                tv.onClick(null);
            }
        } else {
            int oldIndex = currIndex;
            if (index == oldIndex) {
                return;
            }

            toTabView(index);

            // 恢复旧下标，以便changeTabState取消旧Tab的选中状态
            currIndex = oldIndex;

            changeTabState(index);
            currIndex = index;
        }
    }

    /**
     * Restyles the tab at currIndex as unselected and the tab at index as selected. When currIndex
     * is -1, only the new tab is styled.
     */
    private void changeTabState(int index) {
        if (currIndex >= 0) {
            if (channels == null) {
                nivTabs[currIndex].setImageResource(unselectedBg[currIndex]);
                tvTabs[currIndex].setTextColor(unselectedColor);
            } else if (currIndex <= channels.length) {
                nivTabs[currIndex].setImageResource(unselectedBg[currIndex]);
                tvTabs[currIndex].setTextColor(unselectedColor);
            }
        }
        nivTabs[index].setImageResource(selectedBg[index]);
        tvTabs[index].setTextColor(selectedColor);
    }

    /**
     * Applies only to AppConfig.CITYLIST.GUIYANG. Showing the image also sets its click handler to
     * open a fixed consultation page; hiding it leaves that handler in place.
     */
    private void setActivityMainFukuangIsShow(boolean flag){
        if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.GUIYANG){
            if(flag){
                if(activity_main_fukuang.getVisibility() != View.VISIBLE){
                    activity_main_fukuang.setVisibility(View.VISIBLE);

                }
                activity_main_fukuang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this, PluginActivity.class);
                        intent.putExtra("url", "http://www.portal.example/ht/Consultation/pages/consultation.html");
                        intent.putExtra("is_micro_topic", true);
                        intent.putExtra("is_hide_right", true);
                        intent.putExtra("display_top_bar", true);
                        intent.putExtra("is_hide_collect", true);
                        intent.putExtra("superState", false);
                        startActivity(intent);
                    }
                });

            }else{

                if(activity_main_fukuang.getVisibility() != View.GONE){
                    activity_main_fukuang.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Dispatches clicks by comparing view ids resolved through ResUtil, for the fixed tabs and the
     * title-bar buttons.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == res.getId("rlTab1")) {
            toPage(0);

        } else if (id == res.getId("rlTab2")) {
            toPage(1);

        } else if (id == res.getId("rlTab3")) {
            toPage(2);

        } else if (id == res.getId("rlTab4")) {
            toPage(3);

        } else if (id == res.getId("rlTab5")) {
            toPage(4);

        } else if (id == res.getId("btn_topright")) {
            // 右上角按钮暂无操作

        } else if (id == res.getId("btn_topleft")) {
            hideSoftInput(this);
            // On the first tab, the top-left button clears the SOS counter; on any other tab it
            // closes the activity.
            if (currIndex == 0) {
                UnreadCount = 0;
                refreshNewSOSNotice(0);
            } else {
                finish();
            }

        } else if (id == res.getId("btn_back")) {
            logoutAccount();
            deactiveAccount();
            finish();

        }
    }

    /* 隐藏软键盘(可用于Activity，Fragment) */
    public void hideSoftInput(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so it works whichever view holds focus.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * A true argument changes nothing. A false one clears the "me" ball whatever the counts are.
     */
    public void refreshSelfFragmentData(boolean showRed) {
        if (!showRed) {
            setSelfNotice(0);
        }
    }

    /**
     * Reloads the cached user and lets the visible fragment redraw with it.
     */
    public void refreshUserModel() {
        UserModelHolder.getInstance().refreshUserModel(this);
        if (activeFragment != null) {
            activeFragment.onRefreshContent();
        }
    }

    /**
     * Applies the selected city: re-parses the cached server channel response, fetches the city's
     * ad, rebuilds the tabs and reopens the first tab.
     */
    public void changeNewCity() {
        String jsonStr = SpUtils.getStringToSp(this, "channel_json_new");
        if (!jsonStr.isEmpty()) {
            parseChannelInfo(jsonStr);
        }
        // 替换为新的广告
        getHomeAdListData();
        // 刷新Tab
        initTabViews();
        InitViewPager();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in order: the visible fragment first, then the fragment back stack, then
        // a double press. A second press within 2000 ms kills the process. For example, presses at
        // t and t+1500 ms exit, while a press at t+2500 ms shows the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment != null && currentFragment.onkeyDown(keyCode, event)) {
                return true;
            } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
                return true;
            } else if ((System.currentTimeMillis() - mExitTime) > 2000) {
                DialogUtil.toast(this, "再按一次退出程序");
                mExitTime = System.currentTimeMillis();
                return true;
            } else {
                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field after unregistering keeps this block from unregistering the receiver
        // twice.
        if (newMessageReceiver != null) {
            unregisterReceiver(newMessageReceiver);
            newMessageReceiver = null;
        }
        stopContactService();
        Log.e(TAG, "MainActivity onDestroy called!");
    }

    private void refreshNewSOSNotice(int count) {

    }

    /**
     * Fetches the city's notice channels (id citycode + "_notice") and caches a non-empty list
     * under "__NOTICE__" + citycode + "_LIST_". An empty or failed response leaves the cache
     * untouched.
     */
    public void getNoticeChannels(){
        final String citycode = SpUtils.getStringToSp(this, "selected_city_code");
        VoiceProxy.getInstance(this).getNewsChannelList(VoiceConstant.SIZE_NO, citycode + "_notice", new BaseProxy.DefaultRequestCallback() {
            @Override
            public void onSuccess(String backResult) {

                // The response is a bare array, so it is wrapped in a body field to fit
                // ChannelItemResponse.
                String resultBody = "{\"body\":" + backResult + "}";
                Gson gson1 = new Gson();

                // json字符转ChannelItemResponse对象
                ChannelItemResponse response = gson1.fromJson(resultBody, ChannelItemResponse.class);

                if (response != null && response.body != null) {

                    if (response.body.size() > 0) {

                        List<ChannelItem> list =
                                response.body;

                        String key = "__NOTICE__" + citycode + "_LIST_";
                        Gson gson = new Gson();

                        String result = gson.toJson(list,
                                new TypeToken<List<ChannelItem>>() {
                                }.getType());

                        // json存入SharedPreferences文件
                        SpUtils.putValueToSp(MainActivity.this, key, result);

                    }
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {

            }
        });
    }
    /**
     * Recomputes the badge whenever fragments resume, so it also clears when the count drops to 0;
     * both branches do the same thing.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        int unreadCount =0;
        if (mDbAdapter != null)
            unreadCount = mDbAdapter.getThreadUnreadCount();
        if (unreadCount >0){
            setSelfNotice(unreadCount);
        }else{
            setSelfNotice(unreadCount);
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        // Requires activeFragment to be set, which happens once toTabView has run.
        activeFragment.onActivityResult(requestCode,resultCode,resultIntent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MAINACTIVITYSAVED = true;
    }
    /**
     * Opens LoginActivity with SETNICKNAME true, to collect a nickname for a logged-in user who
     * has none.
     */
    private void enterSetNickName() {

        Bundle bundle = new Bundle();
        bundle.putBoolean("SETNICKNAME", true);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    public boolean MAINACTIVITYSAVED = false;
    public boolean MAINACTIVITYSTART = false;


    private void loadCaiQiPic(Context context, ImageView imageView,
                              String imgUrlPath) {

        ImageLoader.getInstance().displayImage(ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + imgUrlPath,
                imageView, options, null);
    }

    /**
     * Creates the floating image on first use: 250 x 80 px, placed at the right with a top margin
     * of half the tab height (TAB_HEIGHT 120 gives 60 px), in the root frame layout. Every call
     * reloads the image and sets the click handler to open targetUrl in PluginActivity.
     */
    public void setCaiQiImageClick(String targetUrl,String imageURLPath,int TAB_HEIGHT) {
        Log.d("TTTT",TAB_HEIGHT+"");
        if(activity_main_caiqi == null){
            activity_main_caiqi = new ImageView(MainActivity.this);
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(250,80);
            layoutParams.setMargins(0,(int)(0.5*TAB_HEIGHT),0,0);
            layoutParams.gravity = Gravity.RIGHT;

            activity_main_caiqi.setLayoutParams(layoutParams);
            activity_main_root1_framelayout.addView(activity_main_caiqi);
        }
        loadCaiQiPic(getApplicationContext(),activity_main_caiqi,imageURLPath);
        // Copied into a final local so the click listener can capture it.
        final String adUrl = targetUrl;
        activity_main_caiqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PluginActivity.class);
                intent.putExtra("url", adUrl);
                intent.putExtra("is_micro_topic", true);
                intent.putExtra("is_hide_right", true);
                intent.putExtra("display_top_bar", true);
                intent.putExtra("is_hide_collect", true);
				intent.putExtra("superState", false);
                startActivity(intent);
            }
        });

    }

}
