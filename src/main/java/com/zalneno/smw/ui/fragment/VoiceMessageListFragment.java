/*
 * Shows the signed-in user's reply messages from the local account database in a pull-to-refresh
 * list, and lets the user answer one of them from a popup input bar. findView starts the first
 * load through getPushList, the database calls back onQueryComplete, and results are merged into
 * the shared list, while mHandler moves list and reply state forward. A reply starts when mHandler
 * gets TO_REPLY_CONTENT carrying a message, which sets threadModel and opens the popup. The send
 * button then runs refreshToken and makeCommitComentRequest, whose outcome returns to mHandler to
 * mark the thread as replied in the database and in the adapter. UnreadCount decides whether the
 * next load reads unread messages or a page, and totalRecords is the offset of the next page.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneno.smw.business.voice.vo.CommitCommentResult;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.dbadapter.DatabaseCallback;
import com.zalneno.smw.emoji.FaceRelativeLayout;
import com.zalneno.smw.model.MessageModel;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.QuestionProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.VoiceInformationAgent;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.VoiceDetailActivity;
import com.zalneno.smw.ui.activity.VoiceInfoArticleCommentPullListActivity;
import com.zalneno.smw.ui.adapter.VoiceMessageListAdapter;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.zalneno.smw.serveragent.ServerAgentStatus;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the database list callback, so every query it starts through mDbAdapter reports
 * back to onQueryComplete.
 */
public class VoiceMessageListFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        DatabaseCallback.ListQueryerCallBack {

    private static final String TAG = "VoiceMessageListFragment";
    /**
     * Codes for the switch in mHandler; the public ones are visible to code outside this class.
     */
    public static final int REFRESH_LIST_DATA = 1001;
    private static final int GET_QUESTION_LIST_FAIL = 1002;
    private static final int NO_MORE_DATA = 1003;
    public static final int TO_REPLY_CONTENT = 1004;
    public static final int TO_ENTER_ARTICLE = 1005;

    private static final int GET_LIST_SUCCESS = 1;


    private PullToRefreshListView mPullRefreshListView;
    /**
     * Pull mode saved when the reply box opens; the popup's dismiss listener puts it back.
     */
    private PullToRefreshBase.Mode modeBeforeReply;
    private VoiceMessageListAdapter adapter;
    private LinearLayout flContent;
    private AccountsDbAdapter mDbAdapter;
    private PopupWindow popupChatInput;
    private LayoutInflater mInflater;
    private String mAccount;
    private List<MessageModel> list = new ArrayList<>();

    public NumButton btn_topleft, btn_topright;
    private LinearLayout no_more_data_panel;
    private ImageView no_more_data_img;
    private TextView no_more_data_tv;
    public TextView tvTitle;

    private int pageNo = 0;
    private int totalPageNo = 0;
    /**
     * Number of rows received so far, used as the start offset of the next page; it also counts
     * rows that insertNewMsg drops as duplicates, so it follows the query position rather than
     * list.size().
     */
    private int totalRecords = 0;
    /**
     * Rows per page: with totalRecords at 40, the next page query asks for the range 40 to 60.
     */
    private final int pageSize = 20;

    private int screenWidth;
    /**
     * Unread count from the fragment arguments; while it is above zero, the next load reads unread
     * messages instead of a page, and onQueryComplete sets it back to 0 after the first result.
     */
    private int UnreadCount;

    private FaceRelativeLayout faceRelativeLayout = null;

    private static final int REPLY_ANSWER_QUESTION_SUCCESS = 10;

    private TextView chatBunSend = null;

    private EditText chatEditInput = null; //弹出聊天输入 回答问题输入框

    private int currentPosintion;

    /**
     * Message being replied to; any handler message with a non-null obj replaces it, and the
     * submission code and both success branches read it.
     */
    private MessageModel threadModel = null;


    private VoiceInformationAgent voiceInformationAgent = new VoiceInformationAgent();
    private Gson gson = new Gson();
    private static final int COMMIT_COMMENT_LIST_MSG = 2;
    /**
     * Progress dialog shown while a reply is submitted; each result path dismisses it if set.
     */
    private Dialog progressDialog = null;


    /**
     * Created with no looper argument, so it runs on the looper of the thread that constructs the
     * fragment; the database and network callbacks post here to touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Done before the switch, so whichever branch runs below already sees the message the
            // sender attached.
            if (msg.obj != null) {
                threadModel = (MessageModel) msg.obj;
            }

            switch (msg.what) {
                case GET_LIST_SUCCESS:
                    mPullRefreshListView.onRefreshComplete();
                    break;
                case REFRESH_LIST_DATA:
                    // Clears rows and the offset before asking for data again; onQueryComplete
                    // then refills the emptied list.
                    list.clear();
                    totalRecords = 0;
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    // The query key is a fixed prefix joined to userId; the same key is used for
                    // every query and state update in this class.
                    mDbAdapter.getMessageList("99999999" + userId, pageNo, pageSize,
                            VoiceMessageListFragment.this);
                    // From here on only pulling up from the end is allowed, which loads the next
                    // page.
                    mPullRefreshListView
                            .setMode(PullToRefreshBase.Mode.PULL_FROM_END);

                    break;
                case NO_MORE_DATA:
                    mPullRefreshListView.onRefreshComplete();
                    break;
                case TO_REPLY_CONTENT:
                    // The message's obligate field holds JSON; if it fails to parse or has no
                    // parentId, nothing opens.
                    if (threadModel != null) {
                        JSONObject jsonobj = null;
                        try {
                            jsonobj = new JSONObject(threadModel.getObligate());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (jsonobj != null) {
                            if (jsonobj.optString("parentId").isEmpty()) {
                            } else {
                                String parentId = jsonobj.optString("parentId");
                                // Pulling is disabled while a reply is being composed; closing
                                // the box puts the mode back.
                                modeBeforeReply = mPullRefreshListView.getMode();
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                // Anchored to the bottom of the fragment's root layout, full width
                                // as set in onCreateView.
                                popupChatInput.showAtLocation(flContent,
                                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                executSubRepleyChat(threadModel.getMsgSender());
                            }
                        }
                    }
                    break;
                case TO_ENTER_ARTICLE:
                    // Dismissing the popup also runs its dismiss listener, which restores the
                    // saved pull mode before the detail screen opens.
                    UIUtil.hideSoftInput(mContext, chatEditInput);
                    if (popupChatInput != null) {
                        popupChatInput.dismiss();
                    }
                    if (threadModel != null) {
                        toVoiceActivity(threadModel);
                    }
                    break;
                case REPLY_ANSWER_QUESTION_SUCCESS:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    DialogUtil.toast(getActivity(), "回复成功");
                    // Marks the thread as replied in the database by row id, then updates the
                    // adapter's copy, so the list and the stored state agree.
                    mDbAdapter.setThreadStateToReply(String.valueOf(threadModel.getRowId()));
                    if (adapter != null) {
                        adapter.updateList(threadModel);
                        adapter.notifyDataSetChanged();
                    }
                    UIUtil.hideSoftInput(mContext, chatEditInput);
                    if (popupChatInput != null) {
                        popupChatInput.dismiss();
                    }
                    break;

                case COMMIT_COMMENT_LIST_MSG:
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    // A missing "isSuccess" flag counts as failure, because the default passed
                    // here is false.
                    Bundle bundle = msg.getData();
                    boolean isSuccess = bundle.getBoolean("isSuccess", false);
                    if (popupChatInput != null) {
                        popupChatInput.dismiss();
                    }
                    if (isSuccess) {
                        DialogUtil.toast(getActivity(), "回复成功");
                        mDbAdapter.setThreadStateToReply(String.valueOf(threadModel.getRowId()));
                        if (adapter != null) {
                            adapter.updateList(threadModel);
                            adapter.notifyDataSetChanged();
                        }
                        UIUtil.hideSoftInput(mContext, chatEditInput);
                    } else {
                        DialogUtil.toast(getActivity(), "回复失败");
                    }
                    break;
            }
        }
    };


    /**
     * Chooses the query from UnreadCount: above zero reads all unread messages for the key;
     * otherwise reads the page starting at totalRecords, e.g. totalRecords 3 asks for 3 to 23.
     */
    private void getPushList() {
        if (UnreadCount > 0) {
            mDbAdapter.getUnreadMessageList("99999999" + userId, VoiceMessageListFragment.this);
        } else {
            mDbAdapter.getMessageList("99999999" + userId,
                    totalRecords, totalRecords + pageSize,
                    VoiceMessageListFragment.this);
        }
    }


    /**
     * Pull down does nothing; pull up records how many rows are shown and loads the next batch
     * through getPushList.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            currentPosintion = list.size();
            getPushList();
        }
    };


    String userId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // userId comes from the active account and feeds every database key built here; with no
        // active account it keeps its initial value.
        UserModel currentModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
        if (currentModel != null) {
            userId = currentModel.getmUserid();
        }

        mInflater = inflater;
        flContent = (LinearLayout) inflater
                .inflate(ResUtil.getResofR(mContext).getLayout("broadcast_list_layout"),
                        container, false);

        View chatView = getActivity().getLayoutInflater().inflate(ResUtil
                .getResofR(mContext)
                .getLayout("chat_input_bar"), null);
        // The reply bar lives in a separate window so it can sit above the list and move with the
        // keyboard.
        popupChatInput = new PopupWindow(chatView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the EditText inside can take typing; the background drawable lets the
        // window react to outside touches and the back key on older platform versions.
        popupChatInput.setFocusable(true);
        popupChatInput.setBackgroundDrawable(new BitmapDrawable());
        // Resizes the popup when the keyboard appears, keeping the input bar visible above it.
        popupChatInput.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Every dismissal puts back the pull mode stored in modeBeforeReply, undoing the DISABLED
        // mode set when a reply opens.
        popupChatInput.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mPullRefreshListView != null) {
                    mPullRefreshListView.setMode(modeBeforeReply);
                }
            }
        });

        initChatInputBar(chatView);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read here and used later by getPushList and onQueryComplete to pick between unread
            // and paged loading.
            UnreadCount = bundle.getInt("UNREAD_COUNT", 0);
        }

        return flContent;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Hides the keyboard for the activity's focused view; any failure, such as there being no
     * focused view, is caught and printed.
     */
    protected void dismissSoftKeyboard(Activity context) {
        try {
            // 得到InputMethodManager的实例
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Back closes the reply popup; returning false reports the key as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            popupChatInput.dismiss();
        }
        return false;
    }

    @Override
    protected void findView() {
        mPullRefreshListView = (PullToRefreshListView) flContent
                .findViewById(ResUtil.getResofR(mContext).getId("pull_refresh_question_list"));
        mPullRefreshListView.setOnRefreshListener(mRefreshListener);

        no_more_data_panel = (LinearLayout) flContent.findViewById(ResUtil.getResofR(mContext)
                .getId("no_more_data_panel"));
        no_more_data_img = (ImageView) flContent.findViewById(ResUtil.getResofR(mContext)
                .getId("no_more_data_img"));
        no_more_data_tv = (TextView) flContent.findViewById(ResUtil.getResofR(mContext)
                .getId("no_more_data_tv"));

        tvTitle = (TextView) flContent.findViewById(ResUtil.getResofR(mContext)
                .getId("tv_toptitle"));
        tvTitle.setText("回复我的");

        btn_topleft = (NumButton) flContent.findViewById(ResUtil
                .getResofR(mContext).getId("btn_topleft"));
        btn_topleft.setText("");
        btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
        btn_topright = (NumButton) flContent.findViewById(ResUtil
                .getResofR(mContext).getId("btn_topright"));
        btn_topright.setVisibility(View.GONE);

        // mDbAdapter must be set before getPushList, which queries through it.
        mDbAdapter = AccountsDbAdapter.getInstance(getActivity());

        // The first load; its result arrives in onQueryComplete.
        getPushList();
    }


    /**
     * Appends a message unless one with the same pushId, compared ignoring case, is already in the
     * list; newMsgModel must have a non-null pushId.
     */
    public void insertNewMsg(MessageModel newMsgModel) {
        for (MessageModel tempModel : list) {
            if (newMsgModel.getPushId().equalsIgnoreCase(tempModel.getPushId())) {
                return;
            }
        }
        list.add(newMsgModel);
    }

    @Override
    protected void setListener() {
        btn_topleft.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are shifted by one against list indexes, so position 1 maps to list index 0.
        MessageModel model = list.get(position - 1);
        if (model != null)
            toVoiceActivity(model);
    }//onItemClick(AdapterView<?> parent, View view, int position, long id)


    /**
     * 按消息类型跳转：3-问答详情，4-文章评论列表
     *
     * @param model 消息
     */
    private void toVoiceActivity(MessageModel model) {
        // Both branches read the target id from the obligate JSON's "eventId"; an empty obligate,
        // bad JSON or any other type opens nothing.
        String msgType = model.getMsgType();

        if (msgType.equalsIgnoreCase("3")) {// 问答
            if (!model.getObligate().isEmpty()) { // 问答
                String eventId;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(model.getObligate());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    eventId = jsonObject.optString("eventId");
                    Intent intent = new Intent(getActivity(), VoiceDetailActivity.class);
                    intent.putExtra("event_id", eventId);
                    startActivity(intent);
                }
            }
        } else if (msgType.equalsIgnoreCase("4")) { // 文章
            if (!model.getObligate().isEmpty()) { // 文章

                String eventId;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(model.getObligate());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    // For the WEIHAI city setting, type 4 messages open nothing.
                    if (AppConfig.CURRENT_CITY != AppConfig.CITYLIST.WEIHAI) { // 威海不进入文章评论页

                        eventId = jsonObject.optString("eventId");
                        Intent intent = new Intent(getActivity(),
                                VoiceInfoArticleCommentPullListActivity.class);
                        intent.putExtra("articleId", eventId);
                        // Started for a result with request code 1.
                        startActivityForResult(intent, 1);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Any click closes the reply popup first; only the top-left button also leaves, by popping
        // the fragment back stack.
        popupChatInput.dismiss();
        if (v.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")) {
            getActivity().getSupportFragmentManager().popBackStack();
        }

    }

    @Override
    public void onQueryComplete(List results) {
        ArrayList<MessageModel> modelList = (ArrayList<MessageModel>) results;

        // A null result means no more rows; the list field is always set, so the toast is shown
        // every time.
        if (modelList == null) {
            mHandler.obtainMessage(NO_MORE_DATA).sendToTarget();
            if (this.list != null) {
                DialogUtil.toast(getActivity(), "不好意思，没有更多数据了");
            }
            return;
        }

        // Ends the pull indicator once rows arrived.
        mHandler.obtainMessage(GET_LIST_SUCCESS).sendToTarget();

        // In paged mode, a trailing "reply_button" row added by an earlier unread load is removed
        // first, so new page rows follow the real messages.
        if (UnreadCount == 0) {
            if (this.list != null && this.list.size() > 0) {
                if (this.list.get(this.list.size() - 1).getPushId().equalsIgnoreCase("reply_button")) {
                    this.list.remove(this.list.size() - 1);
                }
            }
            mPullRefreshListView
                    .setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }

        // totalRecords grows for every returned row, even those insertNewMsg skips, keeping the
        // next offset in step with the query.
        for (MessageModel me : modelList) {
            insertNewMsg(me);
            totalRecords++;
        }

        // First result after opening with unread messages: marks them read in the database, clears
        // the badge through MainActivity, and switches to paged loading. E.g. with 3 unread,
        // totalRecords becomes 3 and the next pull asks for 3 to 23.
        if (UnreadCount > 0) {

            if (mDbAdapter != null) {
                mDbAdapter.setThreadStateToRead("99999999" + userId);
            }
            ((MainActivity) getActivity()).setSelfNotice(0);
            UnreadCount = 0;

            // A placeholder row with pushId and type "reply_button" closes the unread block; the
            // paged branch above removes it on the next load.
            MessageModel mm = new MessageModel();
            mm.setPushId("reply_button");
            mm.setMsgType("reply_button");
            insertNewMsg(mm);
        }
        // The adapter is made once and shares this.list and mHandler, so later loads only need
        // notifyDataSetChanged.
        if (adapter == null) {
            adapter = new VoiceMessageListAdapter(getActivity(), this.list, mHandler);
            adapter.setDataSource(this.list);
            mPullRefreshListView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }//onQueryComplete(List results)


    /**
     * Wires the reply bar: the send button starts disabled, and typing toggles it between the
     * enabled and disabled backgrounds.
     */
    private void initChatInputBar(View chatView) {

        faceRelativeLayout = (FaceRelativeLayout) chatView.findViewById(ResUtil
                .getResofR(mContext)
                .getId("chat_input_layout"));
        chatBunSend = (TextView) chatView.findViewById(ResUtil.getResofR(mContext)
                .getId("chat_btn_send"));
        chatBunSend.setClickable(false);
        chatEditInput = (EditText) chatView.findViewById(ResUtil.getResofR(mContext)
                .getId("chat_edit_input"));
        chatEditInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only reacts while the field has focus; setText("") from executSubRepleyChat runs
                // after the field is focused, so clearing also disables the button.
                if (chatEditInput.isFocused()) {
                    if (chatEditInput.getText().toString().trim().length() > 0) {
                        chatBunSend.setClickable(true);
                        chatBunSend.setBackgroundResource(ResUtil.getResofR(mContext)
                                .getDrawable("btn_login"));
                    } else {
                        chatBunSend.setClickable(false);
                        chatBunSend.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable
                                ("btn_login_disable"));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        chatBunSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length is measured after emoji are filtered out, so emoji do not count toward
                // the 1000 limit.
                int chatInputLen = CommonUtil.filterEmoji(chatEditInput.getText().toString())
                        .length();
                // Input that becomes blank after filtering is dropped without any message.
                if (CommonUtil.filterEmoji(chatEditInput.getText().toString()).trim().length() == 0) {
                    return;
                }
                if (chatInputLen > 1000) {
                    Toast.makeText(mContext, "您最多可输入1000字", Toast.LENGTH_SHORT).show();
                } else {
                    if (CommonUtil.isNetworkAvailable(mContext)) {
                        AccountsDbAdapter accountsDbAdapter =
                                AccountsDbAdapter.getInstance(mContext);
                        //判断用户是否已经登录
                        UserModel userModel = accountsDbAdapter.getActiveAccount();
                        // A signed-in user goes through the ticket check, which ends in
                        // makeCommitComentRequest; without an active account the login screen
                        // opens and nothing is sent.
                        if (userModel != null) {
                            refreshToken();
                        } else { //只有未登录状态，才到登陆页面
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            intent.putExtra("TO_LOGIN", true);
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(mContext, "网络不可用", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }


    /**
     * 执行回复评论操作
     */
    private void executSubRepleyChat(String replyTo) {
        // Clears earlier text and shows the recipient's name as the hint, e.g. "回复 Alex :".
        String hintText = "回复 " + replyTo + " :";
        chatEditInput.setText("");
        chatEditInput.setHint(hintText);
        chatEditInput.requestFocus();
    }

    /**
     * 用户登录后，对access ticket 进行判断
     */
    private void refreshToken() {
        // With no stored ticket, nothing is sent and no message is shown.
        String accessTicketId = SpUtils.getStringToSp(mContext, "current_access_ticket");
        if (!accessTicketId.isEmpty()) {

            // When isTicketOutOfTime() returns false, the ticket is renewed first and submission
            // waits for onSuccess; when it returns true, submission goes ahead at once.
            if (!AccessTicketProxy.getInstance(mContext).isTicketOutOfTime()) {
                AccessTicketProxy.getInstance(mContext).reGetaccessTicket(accessTicketId,
                        new AccessTicketProxy.reGetaccessTicketCallback() {
                            @Override
                            public void onSuccess(String accessTicketId) {
                                makeCommitComentRequest();
                            }

                            // A numeric failure code leaves the reply unsent without a message.
                            @Override
                            public void onFailed(int failedCode) {

                            }

                            /**
                             * 获取新accessticketid失败
                             */
                            @Override
                            public void onFailed(String errorCode) {
                                // Any other string code also leaves the reply unsent without a
                                // message.
                                if (errorCode.equalsIgnoreCase("900902")) { // 需要重新登录

                                    // A stored value of 1 allows signing in again with the saved
                                    // account and password, then submitting; a failed sign-in does
                                    // nothing.
                                    if (SpUtils.getIntToSp(getActivity(), "user_info03") == 1) {
                                        // 1. 自动登录
                                        String account = SpUtils.getStringToSp(getActivity(),
                                                "user_info01");
                                        String pwd = SpUtils.getStringToSp(getActivity(),
                                                "user_info02");

                                        UserProxy.getInstance(getActivity()).vertifyUserLoginInfo(account, pwd,
                                                "", new UserProxy.VertifyLoginCallback() {
                                                    @Override
                                                    public void onSuccess(String response) {
                                                        makeCommitComentRequest();
                                                    }

                                                    @Override
                                                    public void onFailed(String errorCode) {

                                                    }
                                                });
                                    } else { // 转向登录页面
                                        // Otherwise the active account is marked inactive and the
                                        // stored ticket removed before the login screen opens, so
                                        // later reply attempts stop at the login check.
                                        UserModel userModel =
                                                AccountsDbAdapter.getInstance(mContext)
                                                        .getActiveAccount();
                                        if (userModel != null) {
                                            mAccount = userModel.getmUserid();
                                            //重置数据库中的active状态
                                            AccountsDbAdapter.getInstance(mContext)
                                                    .setUserActiveStatus(mAccount, false);
                                        }
                                        //清除本地保存的access ticket
                                        SpUtils.remove(mContext.getApplicationContext(),
                                                "current_access_ticket");
                                        Intent intent = new Intent(mContext, LoginActivity.class);
                                        intent.putExtra("TO_LOGIN", true);
                                        startActivity(intent);
                                    }
                                }
                            }
                        });
            } else {
                makeCommitComentRequest();
            }
        }
    }

    /**
     * 提交评论
     */
    private void makeCommitComentRequest() {

        // Needs threadModel set by an earlier TO_REPLY_CONTENT message and an active account;
        // activeUser is used without a null check.
        String msgType = threadModel.getMsgType();


        String accessTicketId =
                SpUtils.getStringToSp(mContext, "current_access_ticket");
        String commentContent = CommonUtil.filterEmoji(chatEditInput.getText().toString());
        AccountsDbAdapter accountsDbAdapter =
                AccountsDbAdapter.getInstance(mContext);
        UserModel activeUser = accountsDbAdapter.getActiveAccount();

        String fromNick = activeUser.getmNickname();
        String userId = activeUser.getmUserid();

        String toUserId = threadModel.getSenderId();
        String toNick = threadModel.getMsgSender();


        // Nothing is sent when obligate is empty or not valid JSON, and then no progress dialog is
        // shown.
        if (!threadModel.getObligate().isEmpty()) {
            String eventId;
            String parentId;
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(threadModel.getObligate());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null) {
                eventId = jsonObject.optString("eventId");
                parentId = jsonObject.optString("parentId");

                // Type 3 goes through QuestionProxy; type 4 goes to the article comment agent;
                // other types send nothing.
                if (msgType.equalsIgnoreCase("3")) {
                    progressDialog = DialogUtil.showProgress(mContext, "提交中");

                    QuestionProxy.getInstance(mContext).replyAnswer(eventId,
                            commentContent,
                            userId,
                            fromNick,
                            toUserId,
                            toNick,
                            parentId,
                            new QuestionProxy.SendAnswerCallback() {
                                @Override
                                public void onSuccess(String response) {
                                    sendResultMessage(REPLY_ANSWER_QUESTION_SUCCESS, true, threadModel);
                                }

                                @Override
                                public void onFailed(int errorCode) {
                                    // Failures are handled in the callback itself rather than
                                    // through mHandler, and only the success path uses the
                                    // handler.
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    DialogUtil.toast(getActivity(), "回复失败");
                                }

                                @Override
                                public void onFailed(String errorCode) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    DialogUtil.toast(getActivity(), "回复失败");
                                }
                            });

                } else if (msgType.equalsIgnoreCase("4")) {

                    // Request fields for a reply to an article comment, built from the reply text,
                    // the target message and the stored ticket.
                    HashMap<String, Object> paramMap = new HashMap<String, Object>();
                    paramMap.put("content", commentContent);
                    paramMap.put("articleId", eventId);
                    paramMap.put("token", accessTicketId);
                    paramMap.put("nickname", fromNick);
                    paramMap.put("parentId", parentId); // 被回复对象的id
                    paramMap.put("toUserId", toUserId); // 被回复对象id
                    paramMap.put("toNickname", toNick); // 被回复对象name
                    // Always sent as "1" here.
                    paramMap.put("isRootReply", "1"); // 是否一级回复
                    String cityCode = SpUtils.getStringToSp(mContext, "selected_city_code");
                    // Outside the DEFAULT city setting, the stored city code is sent as both
                    // "cityCode" and "v_code"; under DEFAULT only "v_code" is sent, fixed to
                    // "000000".
                    if (AppConfig.CURRENT_CITY != AppConfig.CITYLIST.DEFAULT) {
                        paramMap.put("cityCode", cityCode);
                    } else {
                        cityCode = "000000";
                    }
                    paramMap.put("v_code", cityCode);

                    progressDialog = DialogUtil.showProgress(mContext, "提交中");


                    voiceInformationAgent.commitVoiceInfoArticlComment(new BaseAgent.AgentCallback() {

                        @Override
                        public void onObjectReceived(int statusCode, JSONObject responseJsonBody) {

                            // Success needs an OK status, a non-null body, a "head.rtnCode" of
                            // "000000" and a parsed body whose result is "success"; every other
                            // path posts failure.
                            if (statusCode == ServerAgentStatus.CODE_OK && responseJsonBody != null) {

                                JSONObject headObj = responseJsonBody.optJSONObject("head");
                                String returnCode = headObj.optString("rtnCode");

                                if (returnCode.equalsIgnoreCase("000000")) {

                                    String bodyString = responseJsonBody.optString("body");

                                    CommitCommentResult commitComentResult = null;
                                    try {
                                        // Gson maps the "body" string to CommitCommentResult; a
                                        // parse error is caught and reported as failure.
                                        commitComentResult = gson.fromJson(bodyString, CommitCommentResult.class);
                                        if (commitComentResult != null) {

                                            String result = commitComentResult.getResult();
                                            if ("success".equals(result)) {

                                                sendResultMessage(COMMIT_COMMENT_LIST_MSG, true, threadModel);


                                            } else {
                                                sendResultMessage(COMMIT_COMMENT_LIST_MSG, false, null);
                                            }
                                        } else {
                                            sendResultMessage(COMMIT_COMMENT_LIST_MSG, false, null);
                                        }
                                    } catch (Exception e) {
                                        sendResultMessage(COMMIT_COMMENT_LIST_MSG, false, null);
                                        e.printStackTrace();
                                    }

                                } else {
                                    sendResultMessage(COMMIT_COMMENT_LIST_MSG, false, null);
                                }
                            } else {
                                sendResultMessage(COMMIT_COMMENT_LIST_MSG, false, null);
                            }
                        }
                    }, paramMap);
                }
            }
        }
    }

    /**
     * 发送关于提交操作的消息
     */
    private void sendResultMessage(int msgWhat, Boolean isSuccess, Object t) {
        // Obtained from mHandler so the message goes to its looper; the success branches there use
        // the threadModel already stored.
        Message tMsg = mHandler.obtainMessage();
        tMsg.what = msgWhat;
        // With a null flag no bundle is attached, and the handler's getBoolean then returns its
        // default of false.
        if (null != isSuccess) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isSuccess", isSuccess);
            tMsg.setData(bundle);
        }

        mHandler.sendMessage(tMsg);
    }

    /**
     * 本页面的统计页面名
     */
    @Override
    public String getUmsAgentPageName() {
        // Returns null, so this page reports no page name.
        return null;
    }


}
