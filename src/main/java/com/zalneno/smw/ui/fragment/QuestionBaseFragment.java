/*
 * Shows a paged, pull-to-refresh list of question threads for one channel, first seeded from a
 * cached JSON page in shared preferences and then filled from the network. onCreateView builds or
 * reuses the view, reads the channel and, when online, asks for the next page. Requests go through
 * QuestionProxy for channel "999999" and through VoiceProxy for any other channel. The callbacks
 * merge rows into the shared list with insertNewMsg, then post a message code to mListHandler,
 * which switches between the spinner, the empty panel and the list and re-enables pulling. pageNo
 * and totalPageNo decide which page is asked for next.
 */
package com.zalneno.smw.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.model.QuestionThreadList;
import com.zalneno.smw.model.QuestionThreadModel;
import com.zalneno.smw.proxy.BaseProxy;
import com.zalneno.smw.proxy.QuestionProxy;
import com.zalneno.smw.proxy.VoiceProxy;
import com.zalneno.smw.ui.activity.VoiceDetailActivity;
import com.zalneno.smw.ui.adapter.QuestionListAdapter;
import com.zalneno.smw.ui.widget.CircleView;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问答模块-Fragment
 */
public class QuestionBaseFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private final String TAG = QuestionBaseFragment.class.getSimpleName();
    /*获取问答列表数据成功*/
    private static final int GET_QUESTION_LIST_SUCCESS = 1001;
    /*获取问答列表数据失败*/
    private static final int GET_QUESTION_LIST_FAIL = 1002;
    /*没有更多数据了*/
    private static final int NO_MORE_DATA = 1003;
    /*刷新列表*/
    private static final int REFRESH_LIST_DATA = 1004;
    /*网络未连接*/
    private static final int NO_NETWORK = 1005;
    private PullToRefreshListView mPullRefreshListView;
    private QuestionListAdapter adapter;
    private ChannelItem mChannel;
    private View mRootView;
    private int currentPosintion;
    /**
     * Created in the constructor without a Looper, so it runs on the thread that constructed the
     * fragment, and every view change driven by a network result happens inside handleMessage.
     */
    public Handler mListHandler;
    /*问答列表数据*/
    private QuestionThreadList<QuestionThreadModel> list = new QuestionThreadList<QuestionThreadModel>();
    /*获取问答列表数据页码*/
    private int pageNo = 1;
    /*问答列表总页数*/
    private int totalPageNo = 0;
    /*问答列表总条数*/
    private int totalRecords = 0;
    /*每一页问答列表请求数*/
    private final int pageSize = 20;
    private ImageView no_more_data_img;
    private TextView no_more_data_tv;
    private LinearLayout no_more_data_panel;
    private LinearLayout pageLoading;
    /**
     * Raw JSON of the last page cached for this channel, read once in onCreateView.
     */
    private String listjson;
    /**
     * Passed to each QuestionListAdapter so rows can be sized to the display.
     */
    private int screenWidth;//屏幕的宽度

    /*转啊转生成器，用于圆形进度条*/
    protected CircleView mCircleView;

    /**
     * The pull and item-click listeners are attached here rather than in onCreateView; the
     * lifecycle runs onCreateView first, so mPullRefreshListView is already assigned.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListener();
    }

    public QuestionBaseFragment() {
        super();
        mListHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Full reload: the list is emptied and the adapter notified before
                    // refreshThreadList(true) resets pageNo to 1, so the old rows are gone while
                    // the spinner shows.
                    case REFRESH_LIST_DATA:
                        no_more_data_panel.setVisibility(View.INVISIBLE);
                        pageLoading.setVisibility(View.VISIBLE);
                        if (mCircleView != null) {
                            mCircleView.startRender();//开始转啊转
                        }
                        // While DISABLED no pull gesture is accepted; only SUCCESS, FAIL and
                        // NO_MORE_DATA set the mode back to BOTH, and NO_NETWORK does not.
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        list.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        refreshThreadList(true);
                        break;
                    case GET_QUESTION_LIST_SUCCESS:
                        if (mPullRefreshListView.getMode() == PullToRefreshBase.Mode.DISABLED) {
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        if (null != list && list.size() > 0) {
                            // The adapter is created lazily, on the first result that has rows,
                            // and only while the fragment is still attached to an activity.
                            if (adapter == null && getActivity() != null) {
                                adapter = new QuestionListAdapter(QuestionBaseFragment.this, getActivity(), list, screenWidth);
                                mPullRefreshListView.setAdapter(adapter);
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // Ends the pull animation whether the request came from a pull or from a
                        // full reload.
                        mPullRefreshListView.onRefreshComplete();

                        if (pageLoading != null) {
                            if (mCircleView != null) {
                                mCircleView.stopRender();
                            }
                            pageLoading.setVisibility(View.INVISIBLE);
                            mPullRefreshListView.setVisibility(View.VISIBLE);
                        }

                        // An empty list after a successful load shows the empty panel in place of
                        // the list.
                        if (null != list && list.size() > 0) {
                            no_more_data_panel.setVisibility(View.INVISIBLE);
                            mPullRefreshListView.setVisibility(View.VISIBLE);
                        } else {
                            no_more_data_panel.setVisibility(View.VISIBLE);
                            mPullRefreshListView.setVisibility(View.INVISIBLE);
                        }

                        break;
                    // A failed request leaves the rows and the empty panel as they were and only
                    // clears the loading states.
                    case GET_QUESTION_LIST_FAIL:

                        if (mPullRefreshListView.getMode() == PullToRefreshBase.Mode.DISABLED) {
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        mPullRefreshListView.onRefreshComplete();

                        if (pageLoading != null) {
                            if (mCircleView != null) {
                                mCircleView.stopRender();
                            }
                            pageLoading.setVisibility(View.INVISIBLE);
                            mPullRefreshListView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case NO_NETWORK:
                        mPullRefreshListView.onRefreshComplete();
                        DialogUtil.toast(getActivity(), "网络未连接，请稍后再试");
                        break;
                    // The "no more data" toast appears only when rows are already visible; an
                    // empty first page shows the empty panel with no toast.
                    case NO_MORE_DATA:
                        if (mPullRefreshListView.getMode() == PullToRefreshBase.Mode.DISABLED) {
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        if (null != list && list.size() > 0) {
                            DialogUtil.toast(getActivity(), "不好意思，没有更多数据了");
                        }
                        mPullRefreshListView.onRefreshComplete();

                        if (pageLoading != null) {
                            if (mCircleView != null) {
                                mCircleView.stopRender();
                            }
                            pageLoading.setVisibility(View.INVISIBLE);
                            mPullRefreshListView.setVisibility(View.VISIBLE);
                        }

                        if (null != list && list.size() > 0) {
                            no_more_data_panel.setVisibility(View.INVISIBLE);
                            mPullRefreshListView.setVisibility(View.VISIBLE);
                        } else {
                            no_more_data_panel.setVisibility(View.VISIBLE);
                            mPullRefreshListView.setVisibility(View.INVISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

    }

    private void init() {
        // The arguments must hold a ChannelItem under the key ChannelItem's simple class name;
        // mChannel is read straight after this in onCreateView.
        mChannel = (ChannelItem) getArguments().getSerializable(ChannelItem.class.getSimpleName());
        requestPointNews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is inflated only once and kept across view recreations; layout and view
        // ids are looked up by name through ResUtil.
        if (mRootView == null) {
            mRootView = inflater.inflate(ResUtil.getResofR(getActivity())
                    .getLayout("question_list_layout"), null);
            mPullRefreshListView = (PullToRefreshListView) mRootView.findViewById(ResUtil.getResofR(getActivity())
                    .getId("pull_refresh_question_list"));
            no_more_data_panel = (LinearLayout) mRootView.findViewById(ResUtil.getResofR(getActivity())
                    .getId("no_more_data_panel"));
            no_more_data_img = (ImageView) mRootView.findViewById(ResUtil.getResofR(getActivity())
                    .getId("no_more_data_img"));
            no_more_data_tv = (TextView) mRootView.findViewById(ResUtil.getResofR(getActivity())
                    .getId("no_more_data_tv"));
            pageLoading = (LinearLayout) mRootView.findViewById(ResUtil.getResofR(getActivity())
                    .getId("whole_page_loading"));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The spinner view is added to the whole-page loading panel and fills it.
            mCircleView = new CircleView(getActivity(), ResUtil.getResofR(getActivity()).getDrawable(AppConfig.localrefresh));
            mCircleView.setLayoutParams(lp);
            pageLoading.addView(mCircleView);
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);//获取手机分辨率
            screenWidth = dm.widthPixels;


        } else {
            // A kept root view must first be removed from its old parent, because a View with a
            // parent cannot be returned and added again.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }

        // init runs on every call, so mChannel is re-read each time the view is created.
        init();
        // Rows left from an earlier view are dropped and paging restarts at page 1; the kept
        // adapter still points at this same list object.
        if (null != list && list.size() > 0) {
            list.clear();
            pageNo = 1;
        }

        if (mChannel.channelId.equalsIgnoreCase("999999")) {
            no_more_data_tv.setText("有困惑别憋着，让大家来帮你");
        }

        // The cache key is per channel, and only the VoiceProxy path writes it, so channel
        // "999999" always starts from an empty cache.
        listjson = SpUtils.getStringToSp(getActivity(), "question_list_cache_data_" + mChannel.channelId);
        boolean isNetConnect = ((AppContext) getActivity().getApplicationContext()).getNetworkAvailable();
        // No cache: online shows the spinner until the first response, offline shows the
        // no-network image and text in the empty panel.
        if (listjson.isEmpty()) {
            if (isNetConnect) {
                no_more_data_panel.setVisibility(View.INVISIBLE);
                pageLoading.setVisibility(View.VISIBLE);
                if (mCircleView != null) {
                    mCircleView.startRender();//开始转啊转
                }
            } else {
                no_more_data_panel.setVisibility(View.VISIBLE);
                no_more_data_img.setImageResource(ResUtil.getResofR(getActivity()).getDrawable("no_network_icon"));
                no_more_data_tv.setText("网络都没有，还让我怎么相信爱情~");
            }
        } else {
            mPullRefreshListView.setVisibility(View.VISIBLE);
            try {
                JSONObject jsonObject = new JSONObject(listjson);
                // Cached rows go through the same parser and the same merge as network rows, so a
                // later page with the same event ids updates them instead of duplicating them.
                List<QuestionThreadModel> catchlist = parseQuestionList(jsonObject);
                if (catchlist != null) {
                    for (QuestionThreadModel question : catchlist) {
                        insertNewMsg(question);
                    }
                    if (mPullRefreshListView.getMode() == PullToRefreshBase.Mode.DISABLED) {
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
            } catch (JSONException e) {
                pageLoading.setVisibility(View.VISIBLE);
                if (mCircleView != null) {
                    mCircleView.startRender();
                }
            }
        }

        // The empty panel only becomes clickable when online at creation; refresh=false keeps the
        // cached rows, and fetched rows with matching event ids are merged into them.
        if (isNetConnect) {
            no_more_data_panel.setOnClickListener(this);
            no_more_data_img.setOnClickListener(this);
            no_more_data_tv.setOnClickListener(this);
            refreshThreadList(false);
        }
        return mRootView;
    }

    /**
     * 必要时创建列表适配器，然后请求最新数据
     *
     * @param refresh true=从第一页重新加载；false=加载下一页
     */
    private void refreshThreadList(boolean refresh) {
        // When the list already has rows (for example from the cache), the adapter is set before
        // the request so those rows show while it runs.
        if (null != list && list.size() > 0 && adapter == null && getActivity() != null) {
            adapter = new QuestionListAdapter(QuestionBaseFragment.this, getActivity(), list, screenWidth);
            mPullRefreshListView.setAdapter(adapter);
        }

        getRemoteList(refresh);
    }

    /**
     * 有网络时请求远程数据，否则读取本地数据
     */
    private void getRemoteList(boolean refresh) {

        // A callback or pull that arrives after the fragment is detached does nothing.
        if (null == getActivity()) {
            return;
        }
        boolean isNetConnect = ((AppContext) getActivity().getApplicationContext()).getNetworkAvailable();
        // Offline, the pull animation is ended at once because no request is sent.
        if (isNetConnect) {
            queryTreasureList(refresh);
        } else {
            getLocalQuestions(pageNo);
            mPullRefreshListView.onRefreshComplete();
        }
    }

    /*请求问答列表数据*/
    private void queryTreasureList(final boolean refresh) {
        HashMap<String, String> params = new HashMap<String, String>();
        // A refresh always asks for page 1; a load-more asks for the current pageNo.
        if (refresh && null != list) {
            pageNo = 1;
        }
        final String cityCode = SpUtils.getStringToSp(getActivity(), "selected_city_code");
        // totalPageNo is 0 until a response reports a total, so the first request always goes out;
        // e.g. with totalPage 3 and pageNo already 4, NO_MORE_DATA is posted without a request.
        if ((totalPageNo > 0 && pageNo <= totalPageNo) || totalPageNo == 0) {
            // Channel "999999" uses a typed callback that hands over parsed rows; other channels
            // receive the raw JSON and parse it here.
            if (mChannel.channelId.equalsIgnoreCase("999999")) {
                QuestionProxy.getInstance(getActivity()).getMyQuestionList(pageNo + "", pageSize + "",
                        new QuestionProxy.QuestionListCallback() {

                            @Override
                            public void onSuccess(int totalPages, int totalRecord,
                                                  List<QuestionThreadModel> threadList) {
                                QuestionBaseFragment.this.totalPageNo = totalPages;
                                QuestionBaseFragment.this.totalRecords = totalRecord;
                                if (threadList != null) {
                                    // Old rows are cleared only when a refresh returns a non-empty
                                    // page, so an empty refresh result keeps the current list.
                                    if (threadList.size() > 0 && refresh && QuestionBaseFragment.this.list != null) {
                                        QuestionBaseFragment.this.list.clear();
                                    }
                                    for (QuestionThreadModel model : threadList) {
                                        insertNewMsg(model);
                                    }
                                    if (threadList.size() > 0) {
                                        // pageNo advances only after a non-empty page, e.g. page 1
                                        // with 20 rows makes the next pull-up ask for page 2.
                                        pageNo++;
                                        mListHandler.obtainMessage(GET_QUESTION_LIST_SUCCESS).sendToTarget();
                                    } else {
                                        mListHandler.obtainMessage(NO_MORE_DATA).sendToTarget();
                                    }
                                }
                            }

                            @Override
                            public void onFailed(int ret) {
                                mListHandler.obtainMessage(GET_QUESTION_LIST_FAIL).sendToTarget();
                            }
                        });
            } else {
                // The city code stored under "selected_city_code" is sent only on this path.
                VoiceProxy.getInstance(getActivity()).getQuestionInfoList(pageNo + "", pageSize + "", cityCode, mChannel.channelId + "", new BaseProxy.DefaultRequestCallback() {

                    @Override
                    public void onFail(String retErrType, String desc) {
                        mListHandler.obtainMessage(GET_QUESTION_LIST_FAIL).sendToTarget();
                    }

                    @Override
                    public void onSuccess(String result) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mListHandler.obtainMessage(GET_QUESTION_LIST_FAIL).sendToTarget();
                            return;
                        }
                        // Missing totals read as 0, which makes the page check above allow every
                        // later request.
                        QuestionBaseFragment.this.totalPageNo = jsonObject.optInt("totalPage");
                        QuestionBaseFragment.this.totalRecords = jsonObject.optInt("totalRecord");
                        List<QuestionThreadModel> threadList = parseQuestionList(jsonObject);
                        // Each page overwrites the cache, so the cache holds the last fetched
                        // page, not the whole list.
                        SpUtils.putValueToSp(getActivity(), "question_list_cache_data_" + mChannel.channelId, jsonObject.toString());
                        if (threadList != null) {
                            if (threadList.size() > 0 && refresh && QuestionBaseFragment.this.list != null) {
                                QuestionBaseFragment.this.list.clear();
                            }
                            for (QuestionThreadModel model : threadList) {
                                insertNewMsg(model);
                            }
                            if (threadList.size() > 0) {
                                pageNo++;
                                mListHandler.obtainMessage(GET_QUESTION_LIST_SUCCESS).sendToTarget();
                            } else {
                                mListHandler.obtainMessage(NO_MORE_DATA).sendToTarget();
                            }
                        }
                    }

                });
            }


        } else {
            // pageNo is past the reported total page count.
            mListHandler.obtainMessage(NO_MORE_DATA).sendToTarget();
        }
    }

    /*插入请求列表中的数据，按置顶状态和创建时间排序*/
    public void insertNewMsg(QuestionThreadModel model) {

        // A row without a create time is dropped, because its sort position cannot be worked out.
        String newdateStr = model.getCreateTime();
        if (newdateStr != null) {

            long newdateLong = DateUtil.getMillisTime(newdateStr);

            for (QuestionThreadModel questionThreadModel : list) {
                // Event ids are matched ignoring case, so one thread is never listed twice.
                if (model.getEventId().equalsIgnoreCase(questionThreadModel.getEventId())) {
                    // A changed top flag or create time changes the sort position, so the old row
                    // is removed and the new one is inserted again below; any other change is
                    // copied onto the existing row in place.
                    if (model.getIsTop() != questionThreadModel.getIsTop() || !model.getCreateTime().equals(questionThreadModel.getCreateTime())) {
                        list.removeQuestionThread(questionThreadModel);
                        // Leaving the loop straight after the removal keeps the for-each iterator
                        // from being used on a list it did not change itself.
                        break;//结束循环继续向list中添加这条数据
                    } else {
                        questionThreadModel.setAnswerContent(model.getAnswerContent());
                        questionThreadModel.setCommentNum(model.getCommentNum());
                        questionThreadModel.setHaveComment(model.getHaveComment());
                        questionThreadModel.setIsAccept(model.getIsAccept());
                        questionThreadModel.setStatus(model.getStatus());
                        questionThreadModel.setTitle(model.getTitle());
                        questionThreadModel.setReplierName(model.getReplierName());
                        questionThreadModel.setmAnswerUserId(model.getmAnswerUserId());
                        return;
                    }
                }
            }

            // i ends as the first row the new one should come before, or list.size() if there is
            // none; top rows come first, and within equal top flags newer or equal times come
            // first.
            int i = 0;
            int newIsTop = model.getIsTop();
            for (QuestionThreadModel questionThreadModel : list) {

                long oldDateLong = DateUtil.getMillisTime(questionThreadModel.getCreateTime());
                int oldIsTop = questionThreadModel.getIsTop();
                // The third clause covers the second, so this breaks when the new top flag is
                // higher, or equal with a time not older. E.g. [top t=100, t=90, t=50] with a
                // non-top row at t=70 gives i=2.
                if (newIsTop > oldIsTop
                        || (newIsTop == oldIsTop && newIsTop == 1 && newdateLong >= oldDateLong)
                        || (newIsTop >= oldIsTop && newdateLong >= oldDateLong)) {
                    break;
                }
                i++;
            }
            list.addAllQuestionThread(i, model);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The click position runs one ahead of the list index, so position 1 opens list.get(0).
        QuestionThreadModel thread = list.get(position - 1);
        Intent intent = new Intent(getActivity(), VoiceDetailActivity.class);
        intent.putExtra("event_id", thread.getEventId());
        intent.putExtra("source", 0);
        intent.putExtra("status", thread.getStatus());
        // The detail screen gets the event id, its status and a source of 0, with request code 1.
        startActivityForResult(intent, 1);
    }

    private void requestDataList() {
    }

    private void addAdvNews() {
    }

    private void requestPointNews() {
    }

    private void showNewsDetail() {
    }

    private void findView() {
        mPullRefreshListView = (PullToRefreshListView) mRootView.findViewById(ResUtil.getResofR(getActivity())
                .getId("listview"));
    }

    private void setListener() {
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Online, every row's top flag is cleared first, so rows the server still
                        // marks as top differ from their copy and are moved back to the top by
                        // insertNewMsg, while rows no longer top stay where the sort puts them.
                        boolean isNetConnect = ((AppContext) getActivity().getApplicationContext()).getNetworkAvailable();
                        if (isNetConnect) {
                            currentPosintion = 0;
                            for (QuestionThreadModel question : list) {
                                if (question.getIsTop() == 1) {
                                    question.setIsTop(0);
                                }
                            }
                            refreshThreadList(true);
                        } else {
                            mListHandler.obtainMessage(NO_NETWORK).sendToTarget();
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // No network check here; getRemoteList makes its own check before
                        // requesting the next page.
                        currentPosintion = list.size();
                        refreshThreadList(false);
                    }

                });
        mPullRefreshListView.setOnItemClickListener(this);

    }

    protected ArrayList<QuestionThreadModel> parseQuestionList(JSONObject obj) {

        // This local list shadows the field of the same name, so parsing never touches the
        // displayed rows.
        ArrayList<QuestionThreadModel> list = new ArrayList<QuestionThreadModel>();

        // null means "no row list" (a null object or a missing resultList); callers skip merging,
        // unlike an empty list.
        if (obj == null) {
            return null;
        }

        JSONArray resultList = obj.optJSONArray("resultList");

        if (resultList == null) {
            return null;
        }

        for (int i = 0; i < resultList.length(); i++) {
            JSONObject item = resultList.optJSONObject(i);
            // Entries that are not JSON objects are skipped; missing fields become "" or 0 through
            // optString and optInt.
            if (item != null) {
                QuestionThreadModel question = new QuestionThreadModel();
                question.setEventId(item.optString("event_id"));
                question.setCommentNum(item.optString("comment_num"));
                question.setUserId(item.optString("user_id"));
                question.setUserName(item.optString("user_name"));
                question.setUserPhoto(item.optString("user_photo"));
                question.setContent(item.optString("content"));
                question.setCreateTime(item.optString("create_time"));
                question.setImageUrl(item.optString("image_url"));
                question.setStatus(item.optInt("status"));
                question.setTitle(item.optString("title"));
                question.setAddress(item.optString("address"));
                question.setIsNetReply(item.optInt("is_netReply"));
                question.setIsTop(item.optInt("is_top"));
                JSONArray commentList = item.optJSONArray("comment");
                if (commentList != null) {
                    // Only the first comment is read, and its fields are copied only when its
                    // "replier_name" key is present and not JSON null, though the stored replier
                    // name is taken from "user_name".
                    JSONObject object = commentList.optJSONObject(0);
                    if (object != null) {
                        if (!object.isNull("replier_name")) {
                            question.setCommentUserType(object.optInt("user_type"));
                            question.setReplierName(object.optString("user_name"));
                            question.setAnswerContent(object.optString("answer_content"));
                            question.setIsAccept(object.optInt("is_accept"));
                            question.setmAnswerUserId(object.optString("user_id"));
                        }

                    }
                }
                list.add(question);
            }
        }
        return list;
    }


    /*无网络时显示提示，否则通知主线程刷新列表*/
    public void refreshList() {
        // Public entry point for a full reload: offline it shows the no-network state, online it
        // posts REFRESH_LIST_DATA so the reload runs in handleMessage.
        boolean isNetConnect = ((AppContext) getActivity().getApplicationContext()).getNetworkAvailable();
        if (!isNetConnect) {
            no_more_data_panel.setVisibility(View.VISIBLE);
            no_more_data_img.setImageResource(ResUtil.getResofR(getActivity()).getDrawable("no_network_icon"));
            no_more_data_tv.setText("网络都没有，还让我怎么相信爱情~");
        } else {
            mListHandler.obtainMessage(REFRESH_LIST_DATA).sendToTarget();
        }
    }

    private void getLocalQuestions(int pageNo) {


    }

    private void showToast(int id) {
        Toast.makeText(getActivity(), getActivity().getResources().getString(id), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // The network is checked again at tap time; offline, the panel's click listeners are
        // removed, so further taps do nothing until onCreateView wires them again.
        boolean isNetConnect = ((AppContext) getActivity().getApplicationContext()).getNetworkAvailable();
        if (!isNetConnect) {
            no_more_data_panel.setVisibility(View.VISIBLE);
            no_more_data_img.setImageResource(ResUtil.getResofR(getActivity()).getDrawable("no_network_icon"));
            no_more_data_tv.setText("网络都没有，还让我怎么相信爱情~");
            no_more_data_panel.setOnClickListener(null);
            no_more_data_img.setOnClickListener(null);
            no_more_data_tv.setOnClickListener(null);
        } else {

            // pageLoading is looked up again if it was never assigned, so the spinner can still be
            // shown.
            if (pageLoading == null) {
                pageLoading = (LinearLayout) mRootView.findViewById(ResUtil.getResofR(getActivity())
                        .getId("whole_page_loading"));
            }
            pageLoading.setVisibility(View.VISIBLE);
            if (mCircleView != null) {
                mCircleView.startRender();//开始转啊转
            }
            // Pulling stays disabled until handleMessage gets a result for this reload.
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            no_more_data_panel.setVisibility(View.GONE);
            refreshList();//刷新列表
        }
    }
}
