/*
 * Shows the push messages stored for the active account in a pull-to-refresh list, loading them
 * from AccountsDbAdapter and receiving each result in onQueryComplete. findView wires the views
 * and starts the first query through getPushList, and each pull-up from the end asks for the next
 * block after the rows already read. When the fragment is opened with a positive unread count, the
 * first query fetches only unread messages, marks them read, clears the main screen's notice count
 * and appends a "reply_button" marker row that later loads remove. Tapping a row parses the
 * message's JSON obligate field and, for category 2, opens either a PluginActivity page or a
 * MessageDetailFragment.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.dbadapter.DatabaseCallback;
import com.zalneno.smw.model.MessageModel;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.adapter.BroadcastListAdapter;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息列表
 */
public class BroadcastListFragment extends BaseFragment implements View.OnClickListener, DatabaseCallback.ListQueryerCallBack, AdapterView.OnItemClickListener {
    private static final String TAG = BroadcastListFragment.class.getSimpleName();
    /**
     * Message codes handled by mHandler alongside the public REFRESH_LIST_DATA.
     */
    private static final int GET_QUESTION_LIST_FAIL = 1002;
    private static final int GET_DATA_COMPLETE = 1003;

    public NumButton btn_topleft, btn_topright;
    public TextView tvTitle;
    private LayoutInflater mInflater;
    private ImageView no_more_data_img; // 加载更多的图标
    private TextView no_more_data_tv; // 加载更多底部文字
    private LinearLayout no_more_data_panel; // 底部panel
    private PullToRefreshListView mPullRefreshListView;

    private LinearLayout flContent;
    /**
     * Backing list handed to the adapter; rows are added only through insertNewMsg, which drops
     * repeated push ids.
     */
    private List<MessageModel> list = new ArrayList<MessageModel>();
    private BroadcastListAdapter adapter;

    private AccountsDbAdapter mDbAdapter;
    /**
     * pageNo is set to 0 and never advanced here; paging uses totalRecords as the offset instead.
     */
    private int pageNo = 0;         // 当前页码
    private int totalPageNo = 0;    // 总页码数
    /**
     * Count of rows received since the last reset, used as the start of the next query.
     */
    private int totalRecords = 0;    // 总记录数
    private final int pageSize = 20;
    String userId = "";             // 当前登陆人Id
    /**
     * Read from the arguments; while positive, getPushList queries unread messages only, and it
     * drops to 0 after the first non-null result.
     */
    private int UnreadCount;        //未读消息数
    private int screenWidth;

    /**
     * List size just before a pull-up, so the list can scroll back to where the new rows begin.
     */
    private int currentPosintion;
    /**
     * Public code for this fragment's handler, which is also passed to the adapter.
     */
    public static final int REFRESH_LIST_DATA = 1001;

    public BroadcastListFragment() {
    }

    /**
     * Bound to the looper of the thread that creates the fragment, so refresh and completion work
     * runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_LIST_DATA: // 分页查询回复列表
                    // A full refresh discards all rows and the offset before asking again from
                    // pageNo with the same account key as getPushList.
                    list.clear();
                    totalRecords = 0;
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    mDbAdapter.getMessageList("88888888" + userId, pageNo, pageSize, BroadcastListFragment.this);
                    // Only pull-up paging stays enabled after a refresh.
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    break;
                case GET_DATA_COMPLETE:
                    mPullRefreshListView.onRefreshComplete();
                    break;
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Remember the current size before loading more so onQueryComplete can restore the
            // scroll position.
            currentPosintion = list.size();
            getPushList();
        }
    };

    private void getPushList() {
        // Unread mode fetches every unread message at once; otherwise, with totalRecords at 40,
        // the query is sent 40 and 60 as its bounds.
        if (UnreadCount > 0) {
            mDbAdapter.getUnreadMessageList("88888888" + userId, this);
        } else {
            mDbAdapter.getMessageList("88888888" + userId, totalRecords, totalRecords + pageSize, this);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UserModel activeUser = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
        // With no active account userId stays empty, and queries run with the bare prefix.
        if (null != activeUser) {
            userId = activeUser.getmUserid();
        }

        mInflater = inflater;
        flContent = (LinearLayout) inflater.inflate(ResUtil.getResofR(getActivity()).getLayout("broadcast_list_layout"), container, false);
        // Requires arguments to be set on the fragment; a missing UNREAD_COUNT means normal
        // paging.
        UnreadCount = getArguments().getInt("UNREAD_COUNT", 0);

        return flContent;
    }

    /**
     * 隐藏键盘
     *
     * @param activity
     */
    protected void dismissSoftKeyboard(final Activity activity) {
        Activity parent = null;
        // Any failure, such as no focused view in the given activity, is caught and only logged.
        try {
            parent = getActivity();
            InputMethodManager inputMethodManager = ((InputMethodManager) parent.getSystemService(Context.INPUT_METHOD_SERVICE));
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onkeyDown(int arg0, KeyEvent arg1) {
        return false;
    }

    @Override
    public String getUmsAgentPageName() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and page end use the same name so the statistics service can pair them.
        StatService.onPageStart(getActivity(), "APP_消息列表页");
    }

    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "APP_消息列表页");
    }

    @Override
    public void onQueryComplete(List arg0) {
        List<MessageModel> messageList = arg0;
        // A null result means nothing more to load; the refresh indicator is stopped and the toast
        // appears only if the list is still empty.
        if (messageList == null) {
            mHandler.obtainMessage(GET_DATA_COMPLETE).sendToTarget();
            if (list != null && list.size() == 0) {
                DialogUtil.toast(getActivity(), "没有更多数据了");
            }
            return;
        } else {
            mHandler.obtainMessage(GET_DATA_COMPLETE).sendToTarget();
            // In normal paging the trailing marker row is removed first, so new messages are
            // appended after real ones rather than after it.
            if (0 == UnreadCount) {
                if (null != list && list.size() > 0) {
                    if (list.get(list.size() - 1).getPushId().equalsIgnoreCase("reply_button")) {
                        list.remove(list.size() - 1);
                    }
                }
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END); // 把下拉刷新去掉
            }
            // Every returned message advances the offset, even one skipped as a duplicate, so the
            // next query starts after all rows read.
            for (MessageModel messageModel : messageList) {
                insertNewMsg(messageModel);
                totalRecords++;
            }
            // After the unread load, messages are marked read and the mode switches off so the
            // next pull-up pages normally.
            if (UnreadCount > 0) {
                if (mDbAdapter != null) {
                    mDbAdapter.setThreadStateToRead("88888888" + userId);
                }

                ((MainActivity) getActivity()).setSelfNotice(0);// 设置个人中心的未读消息提示数为0
                UnreadCount = 0;
                // Synthetic marker row appended after the unread messages; onItemClick ignores it.
                MessageModel msgModel = new MessageModel();
                msgModel.setPushId("reply_button");
                msgModel.setMsgType("reply_button");
                insertNewMsg(msgModel);
            }
        }


        // The first result creates the adapter over the shared list; later results reattach it and
        // jump to the first newly loaded row.
        if (adapter == null) {
            adapter = new BroadcastListAdapter(getActivity(), list, mHandler);
            adapter.setDataSource(list);
            mPullRefreshListView.setAdapter(adapter);
        } else {
            mPullRefreshListView.setAdapter(adapter);
            mPullRefreshListView.getRefreshableView().setSelection(currentPosintion);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Linear scan by push id, case-insensitive; both the new and stored rows must have a non-null
     * push id.
     */
    public void insertNewMsg(MessageModel msg) {
        for (MessageModel messageModel : list) {
            if (msg.getPushId().equalsIgnoreCase(messageModel.getPushId()))
                return;
        }
        list.add(msg);
    }

    @Override
    protected void findView() {
        // Depends on flContent from onCreateView, so it must run after the view is inflated.
        mPullRefreshListView = (PullToRefreshListView) flContent.findViewById(ResUtil.getResofR(mContext).getId("pull_refresh_question_list"));
        mPullRefreshListView.setOnRefreshListener(mRefreshListener);

        no_more_data_panel = (LinearLayout) flContent.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_panel"));
        no_more_data_img = (ImageView) flContent.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_img"));
        no_more_data_tv = (TextView) flContent.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_tv"));

        tvTitle = (TextView) flContent.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
        tvTitle.setText(AppConfig.localnotifname);
        btn_topleft = (NumButton) flContent.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
        btn_topleft.setText("");
        btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
        btn_topright = (NumButton) flContent.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
        btn_topright.setVisibility(View.GONE);

        // The database adapter is assigned before getPushList, which uses it immediately to start
        // the first load.
        mDbAdapter = AccountsDbAdapter.getInstance(getActivity());
        pageNo = 0;
        totalRecords = 0;
        getPushList();
        // 点击列表类型
        mPullRefreshListView.setOnItemClickListener(this);
    }

    /**
     * set listener
     */
    @Override
    protected void setListener() {
        btn_topleft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // View ids are resolved by name at runtime, so the comparison goes through ResUtil rather
        // than a constant.
        if (id == ResUtil.getResofR(mContext).getId("btn_topleft")) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            // Back returns to whatever fragment was on the back stack before this one.
            fm.popBackStack();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are shifted by one for the header row the pull-to-refresh list places before
        // the data.
        MessageModel msgModel = list.get(position - 1);
        if (msgModel == null) {
            return;
        }

        // The marker row carries no payload, so only real messages are handled.
        if (!msgModel.getPushId().equalsIgnoreCase("reply_button") && msgModel != null) {
            String obligate = msgModel.getObligate();
            if (obligate == null) {
                return;
            }
            String category = "";
            String isBasic = "";
            String url = "";
            String multiImgUrl = "";
            // optString yields an empty string for missing keys, and malformed JSON leaves every
            // field empty, so such a tap does nothing.
            try {
                JSONObject jsonObject = new JSONObject(obligate);
                multiImgUrl = jsonObject.optString("multimediaImg");
                category = jsonObject.optString("category");
                String popUp = jsonObject.optString("popup");
                url = jsonObject.optString("html5");
                isBasic = jsonObject.optString("isbasic");
            } catch (JSONException e) {
            }
            // Category 1 has no action, and categories other than 1 and 2 are ignored.
            if (category.equals("1")) {
            } else if (category.equals("2")) {
                //是否是基础版
                if (isBasic != null && isBasic.equals("0")) {
                    Intent intent = new Intent(mContext, PluginActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("is_micro_topic", true);
                    intent.putExtra("is_hide_right", true);
                    intent.putExtra("display_top_bar", true);
                    intent.putExtra("is_hide_collect", true);
                    intent.putExtra("superState", false);
                    mContext.startActivity(intent);
                } else {
                    // Otherwise the whole message is passed to a detail fragment that replaces
                    // this one in the shared container.
                    MessageDetailFragment messageDetailFragment = new MessageDetailFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("MESSAGE_MODEL", msgModel);
                    messageDetailFragment.setArguments(args);

                    FragmentTransaction ft = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
                    ft.addToBackStack(BroadcastListFragment.class.getSimpleName());
                    ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), messageDetailFragment);
                    // Committed even after state is saved, so the transition can be lost if the
                    // activity is later restored.
                    ft.commitAllowingStateLoss();
                }
            }
        }

    }
}
