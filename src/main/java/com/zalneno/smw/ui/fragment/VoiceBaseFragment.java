/*
 * Shows one channel's news list in a pull-to-refresh list, caches each channel's lists as JSON in
 * shared preferences, and refreshes them from the server. onCreateView must run first: it reads
 * the channel from the arguments, builds or reuses the views, shows any cached lists at once, and
 * schedules a refresh 3 seconds later. Each server response goes through sendResultMessage to the
 * handler, which updates the adapter, the loading layer and the no-data panel. plainArticleIndex
 * is shared between request and response and decides whether a page replaces the list or is
 * appended to it.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.business.voice.vo.ArticleBasicVo;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.VoiceInformationAgent;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.adapter.VoiceBaseListAdapter;
import com.zalneno.smw.ui.widget.CircleView;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.serveragent.ServerAgentStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

/**
 * 市民头条base类
 */
public class VoiceBaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Spinner added to pageLoading in onCreateView. It is started whenever a full load begins and
     * stopped when the handler gets the first-page result.
     */
    protected  CircleView mCircleView;
    private LinearLayout flContent;
    private LinearLayout pageLoading;
    private final String TAG = "VoiceBaseFragment";
    private ChannelItem mChannel;
    private DisplayMetrics dm;
    /**
     * Set to true in onResume and cleared by gotoArticleDetail, so at most one detail screen opens
     * per resume.
     */
    private boolean allowToDetail;
    /**
     * Static slot shared by every instance; getInstance creates it on the first call and returns
     * the same object afterwards.
     */
    private static VoiceInformationFragment instance = null;

    public static final String SHARE_KEY = "VOICE_INFORMATION_SP_KEY";
    public static final String RECOMMEND_LIST_KEY = "VOICE_INFORMATION_ECOMMEND_KEY";
    public static final String PLAIN_LIST_KEY = "VOICE_INFORMATION_PLAIN_KEY";
    public static final String SHARE_CITY_ID_KEY = "city_id";
    /**
     * Page size sent with every plain-list request, for a pull-down refresh and for load-more
     * alike.
     */
    private static final int PLAIN_PAGE_SIZE = 20;
    private static final int UPDATE_RECOMMAND_MSG = 2;
    /**
     * Message codes for the handler: UPDATE_PLAIN_MSG replaces the plain list with a first page,
     * and UPDATE_PLAIN_APPEND_MSG adds a later page.
     */
    private static final int UPDATE_PLAIN_MSG = 3;
    private static final int UPDATE_PLAIN_APPEND_MSG = 4;
    private static final boolean LOOPING_TEST = false;
    private List<ArticleBasicVo> dataSource;
    /**
     * Number of plain articles received since the last fresh request. It is sent as pageNo and
     * also tells the callback whether to replace or append. Example: after a first page of 20 it
     * is 20, so the next load-more sends pageNo "20".
     */
    private int plainArticleIndex = 0;
    private ArticleBasicVo selectedItem = null;
    private VoiceBaseListAdapter voiceBaseListAdapter = null;

    private PullToRefreshListView pullToRefreshListView = null;
    private ImageView no_more_data_img;
    private TextView no_more_data_tv;
    private VoiceInformationAgent voiceInformationAgent = new VoiceInformationAgent();
    private Gson gson = new Gson();
    private long updateTime = 0;
    /**
     * Reset to false by each fresh request and set to true when the handler processes a first-page
     * result, successful or not.
     */
    private boolean isPlainResponseOk = false;
    private LinearLayout no_more_data_panel;
    /**
     * Sizes of the latest recommendation list and of the latest first plain page; checkNoData
     * shows the empty panel only when both are 0.
     */
    private int recommentSize = 0;
    private int plainSize = 0;
    private boolean timerCanceled = true;
    private Timer timer;

    /**
     * Lazily creates and returns the shared static instance.
     */
    public static VoiceInformationFragment getInstance() {
        if (instance == null) {
            instance = new VoiceInformationFragment();
        }
        return instance;
    }
    private int parent_width;
    private int parent_height;
    private int screenWidth;

    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the fragment. Network callbacks post here so that adapter and view changes all run on that
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every result ends the pull-to-refresh animation, whether the request succeeded or
            // failed.
            if(pullToRefreshListView!=null){
                pullToRefreshListView.onRefreshComplete();
            }
            switch (msg.what) {
                case UPDATE_PLAIN_MSG:
                    // Only a successful result with a non-null list changes the adapter. A failure
                    // still falls through to hide the loader and run checkNoData.
                    if (msg.getData().getBoolean("isSuccess",false)) {
                        if (msg.obj != null) {
                            List<ArticleBasicVo> newArticles = (List<ArticleBasicVo>) msg.obj;
                            // Only a first page is cached. "body" is present only when the list
                            // was non-empty, so an empty first page writes null, and
                            // SharedPreferences treats putString with null as removing the key.
                            if(plainArticleIndex == 0)
                            {
                                String cmsPlainList = msg.getData().getString("body");
                                storeVoiceInfoList(PLAIN_LIST_KEY,cmsPlainList);
                            }

                            // A non-empty page replaces the plain list and advances the offset by
                            // its size. An empty page clears the plain list and leaves the offset
                            // at 0.
                            if (newArticles.size() > 0) {
                                plainArticleIndex += newArticles.size();
                                voiceBaseListAdapter.setPlainList(newArticles);
                                voiceBaseListAdapter.notifyDataSetChanged();
                            } else {
                                voiceBaseListAdapter.setPlainList(null);
                                voiceBaseListAdapter.notifyDataSetChanged();
                            }
                            plainSize = newArticles.size();
                        }
                    }
                    isPlainResponseOk = true;

                    if(isPlainResponseOk)
                    {
                        // The loader is swapped for the list only when pageLoading exists;
                        // checkNoData may then hide the list again if nothing arrived.
                        if(pageLoading != null)
                        {
                            if(mCircleView!=null){
                                mCircleView.stopRender();
                            }
                            pageLoading.setVisibility(View.INVISIBLE);
                            pullToRefreshListView.setVisibility(View.VISIBLE);
                        }
                        checkNoData();
                    }
                    break;
                // A later page is appended to the list. An empty page only shows a toast and
                // leaves plainArticleIndex unchanged, and a failure does nothing beyond ending the
                // refresh animation.
                case UPDATE_PLAIN_APPEND_MSG:
                    if (msg.getData().getBoolean("isSuccess",false)) {
                        if (msg.obj != null) {
                            List<ArticleBasicVo> newArticles = (List<ArticleBasicVo>) msg.obj;
                            if(newArticles.size() == 0){
                                DialogUtil.toast(getActivity(),"不好意思，没有更多数据了");
                            }
                            else
                            {
                                plainArticleIndex += newArticles.size();
                                voiceBaseListAdapter.appendPlainList(newArticles);
                                voiceBaseListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Gives outside code access to the same handler, so messages it posts are processed on this
     * fragment's thread.
     */
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(data != null)
        {
            if(requestCode == 1 && selectedItem != null)
            {
                String commentCount = data.getStringExtra("commentCount");
                if(commentCount != null && !commentCount.equals(selectedItem.getCommentCount())){
                    selectedItem.setCommentCount(commentCount);
                    voiceBaseListAdapter.notifyDataSetChanged();
                }
            }else if(requestCode == 6 && data != null){
                String commentCount = data.getStringExtra("commentCount");
                if(commentCount != null)
                {
                    int index = data.getIntExtra("position",-1);
                    if(index >= 0)
                    {
                        // The adapter is read one slot before the returned position; for example,
                        // position 3 updates adapter item 2. A missing position (-1) is skipped
                        // above.
                        ArticleBasicVo itemVo = (ArticleBasicVo) voiceBaseListAdapter.getItem(index - 1);
                        if(itemVo != null && !commentCount.equals(itemVo.getCommentCount()))
                        {
                            itemVo.setCommentCount(commentCount);
                            voiceBaseListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Keys are prefixed with the channel name so channels never share a cache entry, for example
     * "<channel>_VOICE_INFORMATION_PLAIN_KEY". This needs mChannel, which is set in onCreateView.
     * commit() writes synchronously.
     */
    private void storeVoiceInfoList(String key, String contents) {
        Activity activity = getActivity();
        if (activity != null) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences(SHARE_KEY, activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(mChannel.channelName + "_" + key, contents);
            editor.commit();
        }
    }

    /**
     * 获取已选地区,看是否有改变
     */
    private void checkVoiceInfoCache() {
        // When the selected city differs from the last one recorded, stores the new city and
        // blanks only this channel's cached recommendation list; the plain list cache is kept.
        // Blanking writes "", which restoreVoiceInfoList then treats as no cache.
        Activity activity = getActivity();
        if (activity != null) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences(SHARE_KEY, activity.MODE_PRIVATE);
            String share_city_id = sharedPreferences.getString(SHARE_CITY_ID_KEY, null);
            String city_id = SpUtils.getStringToSp(activity, "selected_city_code");

            if (!city_id.equalsIgnoreCase(share_city_id)) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(SHARE_CITY_ID_KEY, city_id);
                editor.putString(mChannel.channelName + "_" + RECOMMEND_LIST_KEY, "");
                editor.commit();
            }
        }
    }

    /**
     * Returns null when there is no activity, when nothing or "" is stored, or when the JSON fails
     * to parse (the error is only printed). Callers treat null as "no cached list".
     */
    private List<ArticleBasicVo> restoreVoiceInfoList(String key) {
        List<ArticleBasicVo> tmpList = null;
        if (getActivity() == null) {
            return tmpList;
        }

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SHARE_KEY, getActivity().MODE_PRIVATE);
        String json = sharedPreferences.getString(mChannel.channelName + "_" + key, "");
        if (!"".equals(json)) {
            try {
                tmpList = gson.fromJson(json, new TypeToken<List<ArticleBasicVo>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tmpList;
    }

    /**
     * Returns the raw cached JSON, or "" when detached or when nothing is stored. onCreateView
     * uses it to choose between the loader and the no-network panel.
     */
    private String getCacheList(String key) {
        if (getActivity() == null)
            return "";
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SHARE_KEY, getActivity().MODE_PRIVATE);
        return sharedPreferences.getString(mChannel.channelName + "_" + key, "");
    }

    /**
     * 进入市民头条详情
     *
     * @param vo
     */
    public void gotoArticleDetail(ArticleBasicVo vo) {
        // This one-shot flag is re-armed only in onResume, so repeated taps start at most one
        // detail screen. An outer article without a URL is ignored and leaves the flag set.
        if (!allowToDetail || (vo.isOuter() && vo.getOuterUrl() == null))
            return;
        allowToDetail = false;
        // Outer articles open their own outer URL and pass the extra fields the plugin screen
        // needs for shared and super content. Internal articles open their publish path.
        if (vo.isOuter()) {
            if (vo.getOuterUrl() != null) {
                Intent intent = new Intent(getActivity(), PluginActivity.class);
                Log.d("Voice", "url = " + vo.getOuterUrl());
                Log.d("Voice", "shared_url = " + vo.getPubPath());
                intent.putExtra("url", vo.getOuterUrl());
                intent.putExtra("title", "资讯详情");
                intent.putExtra("publish_data", vo.getPublishdate());
                intent.putExtra("title_name", vo.getName());
                intent.putExtra("page_index","市民头条");
                intent.putExtra("is_micro_topic", true);
                intent.putExtra("is_hide_collect", true);
                intent.putExtra("display_top_bar", false);
                intent.putExtra("serviceid", "");
                intent.putExtra("shared_url", vo.getPubPath());
                intent.putExtra("shared_content", vo.getSummary());
                intent.putExtra("shared_title", vo.getName());
                //判断是否是超文本
                intent.putExtra("superState", "1".equals(vo.superState));
                intent.putExtra("serviceSuperUrl",vo.serviceSuperUrl);
                String imgUrl = vo.getImgUrl();
                if(imgUrl != null){
                    // The image field may hold several comma-separated URLs and only the first is
                    // used; for example "a.jpg,b.jpg" gives "a.jpg".
                    intent.putExtra("serviceSuperImage", imgUrl.split(",")[0]);
                }
                intent.putExtra("serviceSuperNav",vo.serviceSuperNav);
                intent.putExtra("serviceSuperShareDes",vo.serviceSuperShareDes);
                if(imgUrl != null){
                    intent.putExtra("shared_image", imgUrl.split(",")[0]);
                }
                startActivity(intent);
                Log.i("Voice","To PluginActivity");
            }
        } else {
            Log.d("Voice", "url = " + vo.getPubPath());
            Log.d("Voice", "shared_url = " + vo.getPubPath());
            Intent intent = new Intent(getActivity(), PluginActivity.class);
            intent.putExtra("url", vo.getPubPath());
            intent.putExtra("title", "资讯详情");
            intent.putExtra("is_micro_topic", true);
            intent.putExtra("is_hide_collect", true);
            intent.putExtra("display_top_bar", false);
            intent.putExtra("serviceid", "");
            intent.putExtra("publish_data", vo.getPublishdate());
            intent.putExtra("title_name", vo.getName());
            intent.putExtra("page_index","市民头条");
            intent.putExtra("shared_url", vo.getPubPath());
            intent.putExtra("shared_content", vo.getSummary());
            intent.putExtra("shared_title", vo.getName());

            String imgUrl = vo.getImgUrl();
            // Internal articles always open with superState false, whatever the article holds.
            intent.putExtra("superState", false);
            if(imgUrl != null){
                intent.putExtra("shared_image", imgUrl.split(",")[0]);
            }
            startActivity(intent);
        }
    }

    /**
     * Each list is loaded into the adapter only if its cache parsed. The adapter is redrawn once
     * if either list was found, and left untouched otherwise.
     */
    private void initDataFromStorage() {
        List<ArticleBasicVo> rList = restoreVoiceInfoList(RECOMMEND_LIST_KEY);
        boolean hasData = false;
        if (rList != null) {
            voiceBaseListAdapter.setRecommendList(rList);
            hasData = true;
        }
        List<ArticleBasicVo> pList = restoreVoiceInfoList(PLAIN_LIST_KEY);
        if (pList != null) {
            voiceBaseListAdapter.setPlainList(pList);
            hasData = true;
        }
        if (hasData) {
            voiceBaseListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs a fresh first-page request when the network is up. Offline, it ends the refresh
     * animation and reloads the cached lists instead. A detached fragment just ends the animation,
     * which keeps the delayed call from onCreateView harmless.
     */
    public void makeRefreshRequest(){
        {
            if(getActivity() == null){
                pullToRefreshListView.onRefreshComplete();
                return;
            }
            // The city check runs before loading, so after a city change the old recommendations
            // are not restored from cache.
            checkVoiceInfoCache();
            if (	((AppContext)getActivity().getApplicationContext()).getNetworkAvailable() )
            {
                updateTime = System.currentTimeMillis();
                makePlainArticleRquest(PLAIN_PAGE_SIZE, true);
            } else {
                pullToRefreshListView.onRefreshComplete();
                initDataFromStorage();
            }
        }
    }

    /**
     * Needs an attached activity and created views. Offline it shows the no-network panel. Online
     * it empties both lists, resets recommentSize, and shows the loader until the first page
     * arrives.
     */
    public void refreshRequest()
    {
        boolean isNetWorkOk = ((AppContext)getActivity().getApplicationContext()).getNetworkAvailable();
        //判断是否有网络
        if(!isNetWorkOk)
        {
            no_more_data_panel.setVisibility(View.VISIBLE);
            no_more_data_img.setImageResource(ResUtil.getResofR(getActivity()).getDrawable("no_network_icon"));
            no_more_data_tv.setText("网络都没有，还让我怎么相信爱情~");
        }
        else
        {
            pullToRefreshListView.setVisibility(View.INVISIBLE);
            pageLoading.setVisibility(View.VISIBLE);
            if(mCircleView!=null){
                mCircleView.startRender();
            }

            if(voiceBaseListAdapter != null)
            {
                voiceBaseListAdapter.setPlainList(null);
                voiceBaseListAdapter.setRecommendList(null);
                recommentSize = 0;
                voiceBaseListAdapter.notifyDataSetChanged();
            }
            updateTime = System.currentTimeMillis();
            makePlainArticleRquest(PLAIN_PAGE_SIZE, true);
        }
    }

    /**
     * Packs the result code, the success flag and the parsed list into a message for the handler.
     * This overload sets no "body", so the handler caches nothing.
     */
    private void sendResultMessage(int what,boolean isSuccess,Object obj)
    {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        Bundle bd = new Bundle();
        bd.putBoolean("isSuccess", isSuccess);
        msg.setData(bd);
        handler.sendMessage(msg);
    }

    /**
     * Adds the raw JSON as "body" only when it is non-empty, so the handler caches only non-empty
     * first pages.
     */
    private void sendResultMessage(int what,boolean isSuccess,Object obj,String body)
    {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        Bundle bd = new Bundle();
        bd.putBoolean("isSuccess", isSuccess);
        if(body != null && !"".equals(body)){
            bd.putString("body", body);
        }
        msg.setData(bd);
        handler.sendMessage(msg);
    }

    /**
     * 发送普通文章列表申请
     *
     * @param counts
     */
    private void makePlainArticleRquest(int counts, boolean isFresh) {
        String type = "";
        if(isFresh){//如果有推荐新闻的话,就需要获取，否则就不需要获取
            plainArticleIndex = 0;
            isPlainResponseOk = false;
            type ="0,1";
        }else{
            type = "0";
        }

        voiceInformationAgent.getVoiceInformationListNewApi(
                new BaseAgent.AgentCallback() {
                    @Override
                    public void onObjectReceived(int statusCode, JSONObject object) {
                        // The message type is chosen when the response arrives. An offset of 0 (a
                        // fresh request) means replace; example: after a refresh the offset is 0,
                        // so UPDATE_PLAIN_MSG is sent. Any other offset means append.
                        int what = UPDATE_PLAIN_MSG;
                        if (plainArticleIndex != 0)
                            what = UPDATE_PLAIN_APPEND_MSG;

                        // Success requires CODE_OK, a non-null object and a head.rtnCode of
                        // "000000". Every other outcome sends a failure with the same message
                        // type, so the spinner still stops.
                        if (statusCode == ServerAgentStatus.CODE_OK && object != null) {
                            if(object.optJSONObject("head").optString("rtnCode").equalsIgnoreCase("000000")){
                                JSONObject bodyJson = object.optJSONObject("body");
                                // Both lists come from the same body under the keys "nomal" and
                                // "recommend", so a single call fills both parts of the adapter.
                                String cmsPlainList = bodyJson.optString("nomal");
                                String cmsRecommendList = bodyJson.optString("recommend");
                                try {
                                    List<ArticleBasicVo> recommendVoiceList = gson.fromJson(cmsRecommendList, new TypeToken<List<ArticleBasicVo>>() {
                                    }.getType());
                                    List<ArticleBasicVo> plainVoiceList = gson.fromJson(cmsPlainList, new TypeToken<List<ArticleBasicVo>>() {
                                    }.getType());

                                    // Recommendations are placed in the adapter here and become
                                    // visible on the notifyDataSetChanged done when the handler
                                    // processes the plain-list message. recommentSize is raised
                                    // here and reset to 0 only when refreshRequest clears the lists.
                                    if (recommendVoiceList != null && recommendVoiceList.size() > 0) {
                                        recommentSize = recommendVoiceList.size();
                                        voiceBaseListAdapter.setRecommendList(recommendVoiceList);
                                        storeVoiceInfoList(RECOMMEND_LIST_KEY, cmsRecommendList);
                                    }

                                    // A null plain list is still reported as a success with no
                                    // data. The handler ignores a null list, but a first page
                                    // still hides the loader.
                                    if (plainVoiceList != null) {
                                        if(plainVoiceList.size() > 0){
                                            sendResultMessage(what,true,plainVoiceList,cmsPlainList);
                                        }
                                        else
                                            sendResultMessage(what,true,plainVoiceList);
                                    } else {
                                        sendResultMessage(what,true,null);
                                    }
                                }
                                catch (Exception e)
                                {
                                        // Any parse error becomes a failure message, so the UI
                                        // never waits forever for a result.
                                        sendResultMessage(what,false,null);
                                    e.printStackTrace();
                                }
                            }
                            else
                            {
                                sendResultMessage(what,false,null);
                            }
                        } else {
                            sendResultMessage(what,false,null);
                        }
                    }
                },
                mChannel.channelName,/*channelCode*/
                type,/*type,//0=正常态，1=推荐态 (0,1)*/
                "" + plainArticleIndex,/*pageNo*/
                "" + counts,/*pageSize*/
                "3"/*flag*/
        );
    }

    /**
     * PullToRefreshListView的初始化
     */
    private View initPullToRefreshListView() {
        // Removes the divider and the fading edge, wires pull-down and pull-up, and creates the
        // adapter last.
        ListView listView = pullToRefreshListView.getRefreshableView();
        listView.setDivider(null);
        listView.setFadingEdgeLength(0);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down refresh is posted to the UI thread, because makeRefreshRequest touches
                // views and the adapter.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        makeRefreshRequest();
                    }
                });
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //发送附加市民头条新闻申请
                if(CommonUtil.isNetworkAvailable(getActivity())){
                    makePlainArticleRquest(PLAIN_PAGE_SIZE,false);
                }else{
                    DialogUtil.toast(getActivity(), "网络不可用");
                    pullToRefreshListView.onRefreshComplete();
                }
            }

        });

        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Items are read from the view's own adapter at the clicked position. Only article
                // items open a detail screen, and the tapped one is remembered for request code 1
                // in onActivityResult.
                Object obj = parent.getAdapter().getItem(position);
                if(obj!=null&&obj instanceof ArticleBasicVo){
                    {
                        selectedItem = (ArticleBasicVo)obj;
                        gotoArticleDetail(selectedItem);
                    }
                }

            }
        });
        setupPullToRefreshViewAdapter();
        return pullToRefreshListView;
    }

    // 设置市民头条数据适配器
    void setupPullToRefreshViewAdapter() {
        // Creates a new adapter each time and attaches it, passing this fragment and the screen
        // width. screenWidth must already be set.
        voiceBaseListAdapter = new VoiceBaseListAdapter(getActivity(),this, screenWidth);
        pullToRefreshListView.setAdapter(voiceBaseListAdapter);

    }

    /**
     * 刷新市民头条
     */
    public void refreshData() {
        // Swaps in a new adapter when a kept view is shown again; onCreateView then refills it
        // from the cache.
        setupPullToRefreshViewAdapter();
        Log.i("Voice","refreshData called!");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        timerCanceled = true;
        if (LOOPING_TEST) {
            dataSource = new ArrayList<ArticleBasicVo>();
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();
        }


        // The channel must be in the arguments under ChannelItem's simple class name. Every cache
        // key and request below depends on it.
        mChannel = (ChannelItem) getArguments().getSerializable(ChannelItem.class.getSimpleName());
        Log.i("Voice","VoiceInformation onCreate");
        // The inflated root is kept between view recreations. When it is reused, it is detached
        // from its old parent before being returned, because a view can have only one parent.
        if (flContent == null) {

            flContent = (LinearLayout) inflater.inflate(ResUtil.getResofR(getActivity()).getLayout("news_list_layout"), container, false);
            dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            pullToRefreshListView = (PullToRefreshListView) flContent.findViewById(ResUtil.getResofR(getActivity()).getId("pull_refresh_question_list"));
            pageLoading = (LinearLayout)flContent.findViewById(ResUtil.getResofR(getActivity()).getId("whole_page_loading"));

            //配置等待层与下拉刷新
            FrameLayout.LayoutParams lm = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mCircleView =new CircleView(getActivity(),ResUtil.getResofR(getActivity()).getDrawable(AppConfig.localrefresh));
            mCircleView.setLayoutParams(lm);
            pageLoading.addView(mCircleView);

            /**
             * 提供没更多数据或者没网络时进行重新加载的功能  START--------------
             **/
            no_more_data_panel = (LinearLayout)flContent.findViewById(ResUtil.getResofR(getActivity()).getId("no_more_data_panel"));
            no_more_data_img =  (ImageView)flContent.findViewById(ResUtil.getResofR(getActivity()).getId("no_more_data_img"));
            no_more_data_tv = (TextView)flContent.findViewById(ResUtil.getResofR(getActivity()).getId("no_more_data_tv"));
            /**------------- END---------------**/
            screenWidth = dm.widthPixels;
            initPullToRefreshListView();
        } else {
            ViewGroup parent = (ViewGroup) flContent.getParent();
            if (parent != null) {
                parent.removeView(flContent);
            }
            refreshData();
        }
        String recommendJson = getCacheList(RECOMMEND_LIST_KEY);
        String plainJson = getCacheList(PLAIN_LIST_KEY);
        boolean isNetWorkOk = ((AppContext)getActivity().getApplicationContext()).getNetworkAvailable();
        // With no cache at all, the page shows the loader when online, or the no-network panel
        // when offline.
        if(recommendJson.isEmpty() && plainJson.isEmpty()){//没有数据直接去转圈吧，的啦的啦
            if(isNetWorkOk){//有网络的情况下
                no_more_data_panel.setVisibility(View.INVISIBLE);
                pageLoading.setVisibility(View.VISIBLE);
                if(mCircleView!=null){
                    mCircleView.startRender();
                }
            }else{
                no_more_data_panel.setVisibility(View.VISIBLE);
                no_more_data_img.setImageResource(ResUtil.getResofR(getActivity()).getDrawable("no_network_icon"));
                no_more_data_tv.setText("网络都没有，还让我怎么相信爱情~");
            }
        }
        // Cached lists appear immediately. The server result later replaces them.
        initDataFromStorage();
        //在没有网络的情况下，是不能点击的
        if(isNetWorkOk){
            no_more_data_panel.setOnClickListener(this);
            no_more_data_img.setOnClickListener(this);
            no_more_data_tv.setOnClickListener(this);
        }

        // The first network refresh is deferred by 3000 ms after the cached view is shown, and
        // runs through this fragment's handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                makeRefreshRequest();
            }
        },3000);
        return flContent;
    }


    @Override
    public void onClick(View v) {
        boolean isNetWorkOk = ((AppContext)getActivity().getApplicationContext()).getNetworkAvailable();
        //判断是否有网络
        if(!isNetWorkOk){
            no_more_data_panel.setVisibility(View.VISIBLE);
            no_more_data_img.setImageResource(ResUtil.getResofR(getActivity()).getDrawable("no_network_icon"));
            no_more_data_tv.setText("网络都没有，还让我怎么相信爱情~");

            no_more_data_panel.setOnClickListener(null);
            no_more_data_img.setOnClickListener(null);
            no_more_data_tv.setOnClickListener(null);
        }else{
            if(pageLoading == null){
                pageLoading = (LinearLayout)flContent.findViewById(ResUtil.getResofR(getActivity()).getId("whole_page_loading"));
            }

            pageLoading.setVisibility(View.VISIBLE);
            if(mCircleView!=null){
                mCircleView.startRender();
            }
            makeRefreshRequest();
        }
    }

    protected void findView() {
    }

    protected void setListener() {
    }

    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("Voice","VoiceInformation onResume");
        if(getActivity() == null)
            return;
        allowToDetail = true;
        UserModel usermodel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
        String userid ="";
        if(usermodel!=null){
            userid = usermodel.getmUserid();
        }
        String cityid = SpUtils.getStringToSp(getActivity(), "selected_city_code");
        long logTime = System.currentTimeMillis();
        StatService.onPageStart(getActivity(), "APP_市民头条");

    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "APP_市民头条");
    }

    /**
     * Shows the non-clickable "no data" panel only when both the recommendation count and the
     * first-page plain count are 0; otherwise it shows the list. Example: 3 recommendations and 0
     * plain articles still show the list.
     */
    private void checkNoData() {
        if (recommentSize == 0 && plainSize == 0) {
            no_more_data_panel.setVisibility(View.VISIBLE);
            pullToRefreshListView.setVisibility(View.INVISIBLE);
            no_more_data_img.setImageResource(ResUtil.getResofR(getActivity()).getDrawable("no_voice_data"));
            no_more_data_img.setClickable(false);
            no_more_data_panel.setClickable(false);
            no_more_data_tv.setText("别着急，小编正在努力码字");
        } else {

            no_more_data_panel.setVisibility(View.INVISIBLE);
            pullToRefreshListView.setVisibility(View.VISIBLE);
        }
    }
}
