/*
 * Shows one service peer's messages in a pull-to-refresh list, loaded page by page from the
 * AccountsDbAdapter singleton, with rows opening PluginActivity. Arguments supply the title, peer
 * and unread count; findView binds the views and starts the first query through getPushList. Each
 * query answers in onQueryComplete, which merges rows into the shared list without duplicates,
 * advances the totalRecords offset and posts GET_DATA_COMPLETE to mHandler to stop the refresh
 * spinner. When the fragment opens with unread messages, the first query loads only those, marks
 * the thread read and appends a synthetic "reply_button" row; later pull-ups page through the full
 * history.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.dbadapter.DatabaseCallback;
import com.zalneno.smw.model.MessageModel;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.adapter.ServiceMessageListAdapter;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ServiceMessageListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, DatabaseCallback.ListQueryerCallBack {

	private static final String TAG = "ServiceMessageListFragment";
	public static final int REFRESH_LIST_DATA = 1001;
	private static final int GET_QUESTION_LIST_FAIL = 1002;
	private static final int GET_DATA_COMPLETE = 1003;

	/**
	 * 总布局
	 */
	private LinearLayout flContent;

	public NumButton btn_topleft;
	public NumButton btn_topright;
	public TextView tvTitle;

	private PullToRefreshListView mPullRefreshListView;
	private ServiceMessageListAdapter adapter;
	/**
	 * Backing data for the adapter, kept unique by case-insensitive pushId; it may end with the
	 * synthetic "reply_button" row.
	 */
	private List<MessageModel> list = new ArrayList<MessageModel>();
	private AccountsDbAdapter mDbAdapter;

	private LinearLayout no_more_data_panel;
	private ImageView no_more_data_img;
	private TextView no_more_data_tv;

	/***
	 * 参数标志
	 */
	private String title;
	private String serviceUrl;
	private LayoutInflater mInflater;

	private int currentPosintion;

	private int screenWidth;

	private int pageNo = 0;
	private final int pageSize = 20;
	/**
	 * Number of rows received so far, including rows dropped as duplicates; getPushList uses it as
	 * the start of the next request.
	 */
	private int totalPageNo = 0;
	private int totalRecords = 0;

	/**
	 * Copied from the UNREAD_COUNT argument; while positive, getPushList asks only for unread
	 * messages, and onQueryComplete sets it to 0 after the first non-null result.
	 */
	private int UnreadCount;
	private String peer;

	private Handler	mHandler	= new Handler() {
									@Override
									public void handleMessage(Message msg) {
										switch(msg.what){
										case REFRESH_LIST_DATA:
											// Resets the list and offset, then requests from
											// scratch using pageNo and pageSize.
											list.clear();
											totalRecords = 0;
											if (adapter != null)
												adapter.notifyDataSetChanged();
											// pageNo is never changed here, so the reload always
											// passes 0 and 20.
											mDbAdapter.getMessageList(peer, pageNo, pageSize, ServiceMessageListFragment.this);
											mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
											break;
										case GET_DATA_COMPLETE:
											mPullRefreshListView.onRefreshComplete();
											break;
										}
									}

								};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		flContent = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("broadcast_list_layout"), container, false);
		title = getArguments().getString("SERVICE_NAME");
		serviceUrl = getArguments().getString("SERVICE_CODE");
		peer = getArguments().getString("SERVICE_PEER");
		// Defaults to 0 when the argument is absent, so the first load then requests history
		// directly.
		UnreadCount = getArguments().getInt("UNREAD_COUNT", 0);
		return flContent;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	protected void dismissSoftKeyboard(Activity activity) {
		// Any exception, such as a null current focus, is printed and ignored.
		try {
			((InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The same page name is passed to onPageEnd in onPause so start and end pair up.
		StatService.onPageStart(getActivity(), "APP_服务消息列表页");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), "APP_服务消息列表页");
	}

	@Override
	public void onQueryComplete(List msgs) {
		ArrayList<MessageModel> mlist = (ArrayList<MessageModel>) msgs;
		// A null result means the query returned nothing; the spinner is still stopped.
		if (mlist == null) {
			mHandler.obtainMessage(GET_DATA_COMPLETE).sendToTarget();
			// list is initialised at declaration, so this toast appears on every null result.
			if (list != null)
				DialogUtil.toast(getActivity(), "没有更多数据了");
			return;
		}
		mHandler.obtainMessage(GET_DATA_COMPLETE).sendToTarget();
		if (UnreadCount == 0) {
			// Drops a trailing reply placeholder so the new page is not appended after it.
			if (list != null && list.size() > 0 && list.get(list.size() - 1).getPushId().equalsIgnoreCase("reply_button"))
				list.remove(list.size() - 1);
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		}

		for (MessageModel pmodel : mlist) {
			insertNewMsg(pmodel);
			// Counted even when insertNewMsg skips a duplicate, so with a 20-row page the next
			// request starts 20 further on.
			totalRecords++;
		}
		// Only the first unread batch reaches here: e.g. 5 unread rows give totalRecords 5, the
		// thread is marked read, the notice badge is cleared and the placeholder is appended; the
		// next pull-up requests 5 and 25 from the history query.
		if (UnreadCount > 0) {
			if (mDbAdapter != null) {
				mDbAdapter.setThreadStateToRead(peer);
			}
			((MainActivity) getActivity()).setSelfNotice(0);
			UnreadCount = 0;
			MessageModel pmodel = new MessageModel();
			pmodel.setPushId("reply_button");
			pmodel.setMsgType("reply_button");
			insertNewMsg(pmodel);
		}
		// The adapter is created on the first result and reused afterwards; it also receives
		// mHandler.
		if (adapter == null) {
			adapter = new ServiceMessageListAdapter(getActivity(), list, mHandler);
			adapter.setDataSource(list);
			mPullRefreshListView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Skips pmodel when any existing row has the same pushId ignoring case, scanning the whole
	 * list each time; pmodel's pushId must not be null.
	 */
	public void insertNewMsg(MessageModel pmodel) {
		for (MessageModel ml : list) {
			if (pmodel.getPushId().equalsIgnoreCase(ml.getPushId())) {
				return;
			}
		}
		list.add(pmodel);

	}

	@Override
	protected void findView() {

		mPullRefreshListView = (PullToRefreshListView) flContent.findViewById(ResUtil.getResofR(mContext).getId("pull_refresh_question_list"));
		mPullRefreshListView.setOnRefreshListener(mRefreshListener);
		mPullRefreshListView.setOnItemClickListener(this);

		no_more_data_panel = (LinearLayout) flContent.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_panel"));
		no_more_data_img = (ImageView) flContent.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_img"));
		no_more_data_tv = (TextView) flContent.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_tv"));

		tvTitle = (TextView) flContent.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
		tvTitle.setText(title);

		btn_topleft = (NumButton) flContent.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
		btn_topleft.setText("");
		btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));

		btn_topright = (NumButton) flContent.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
		btn_topright.setVisibility(View.GONE);

		// Must be set before getPushList, which uses it immediately.
		mDbAdapter = AccountsDbAdapter.getInstance(getActivity());
		getPushList();

	}

	private void getPushList() {
		// Passes totalRecords and totalRecords + pageSize; with 40 rows already counted, that is
		// 40 and 60.
		if (UnreadCount > 0) {
			mDbAdapter.getUnreadMessageList(peer, this);
		} else {
			mDbAdapter.getMessageList(peer, totalRecords, totalRecords + pageSize, this);
		}
	}

	@Override
	protected void setListener() {
		btn_topleft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")) {
			// Returns to the previous fragment by popping the back stack.
			getActivity().getSupportFragmentManager().popBackStack();
		}

	}

	/**
	 * 跳转
	 */
	private void toPluginActivity(MessageModel model) {
		// Opens the message's url with its title; the remaining extras are fixed values.
		Intent intent = new Intent(getActivity(), PluginActivity.class);
		intent.putExtra("url", model.getUrl());
		intent.putExtra("title", model.getTitle());
		intent.putExtra("is_micro_topic", false);
		intent.putExtra("display_top_bar", false);
		intent.putExtra("serviceid", "");
		intent.putExtra("superState", false);
		getActivity().startActivity(intent);
	}

	private PullToRefreshBase.OnRefreshListener2<ListView>	mRefreshListener	= new PullToRefreshBase.OnRefreshListener2<ListView>() {

																	@Override
																	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

																	}

																	@Override
																	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
																		// A pull-up fetches the next page; pull-down does
																		// nothing.
																		currentPosintion = list.size();
																		getPushList();
																	}

																};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts one from the clicked position to get the index into list.
		MessageModel model = list.get(position - 1);
		if (model != null) {
			// 跳转界面
			toPluginActivity(model);

		}
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key code.
		return false;
	}
}
