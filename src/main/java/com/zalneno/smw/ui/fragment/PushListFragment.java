/*
 * Lists message threads read from the local account database, 20 at a time, adding a page on each
 * pull-up. Tapping a thread opens a detail fragment chosen by its message type. findView wires the
 * views, loads the first page and cancels notifications. getPushList queries AccountsDbAdapter
 * with this fragment as the callback. onQueryComplete merges the results into list, attaches or
 * refreshes the adapter, and posts to mHandler to end the refresh indicator or to show the empty
 * panel. Threads are merged by peer, ignoring case. Each detail fragment replaces
 * fragment_container and is added to the back stack.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.dbadapter.DatabaseCallback;
import com.zalneno.smw.model.MessageThreadModel;
import com.zalneno.smw.service.module.ServiceMessageView2;
import com.zalneno.smw.ui.adapter.PushListAdapter;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.NotificationUtil;
import com.zalneno.smw.utils.ResUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PushListFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,DatabaseCallback.ListQueryerCallBack{
	private View root;
	public TextView tvTitle;
	public NumButton btn_topleft;
	public NumButton btn_topright;
	private LinearLayout no_more_data_panel;
	private PullToRefreshListView pullListView;
	private static final int GET_LIST_SUCCESS = 1;
	private static final int NO_MORE_DATA = 2;
	private AccountsDbAdapter mDbAdapter;
	private final int pageSize = 20;
	private int totalPageNo = 0;
	private int totalRecords = 0;//总条数
	/**
	 * Passed to the adapter as its data source. getPushList clears it on a refresh before the
	 * query is sent.
	 */
	private List<MessageThreadModel> list = new ArrayList<MessageThreadModel>();
	private PushListAdapter adapter= null;
	/**
	 * Records whether the running query is a first-page reload; onQueryComplete reads it to decide
	 * whether to set the adapter on the list again.
	 */
	private boolean isRefresh = true;
	/**
	 * The most recently opened voice fragment, kept so that onkeyDown can pass key events on to
	 * it.
	 */
	private VoiceMessageListFragment voiceMessageFragment;
	/**
	 * When set, the adapter is built with this fragment instead of with this one.
	 */
	private BaseFragment homeFragment;
	

	public PushListFragment(BaseFragment fragment) {
		homeFragment=fragment;
	}

	public PushListFragment() {
	}
	
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case GET_LIST_SUCCESS:
				pullListView.onRefreshComplete();
				break;
			// The empty panel appears only when nothing is listed at all; otherwise a toast is
			// shown. In both cases the refresh indicator is stopped.
			case NO_MORE_DATA:
				if (list.size() == 0) {
					no_more_data_panel.setVisibility(View.VISIBLE);
				} else {
					DialogUtil.toast(getActivity(),"不好意思，没有更多数据了");
				}
				pullListView.onRefreshComplete();
				break;
			}
		}		
	};
	
	/**
	 * Zero-based page number passed to getMessageThreads. It goes up once per non-empty result, so
	 * after two loaded pages it is 2.
	 */
	private int pageNo = 0;
	/**
	 * Only pull-up loads anything; pulling down does nothing.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			getPushList(false);
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only inflates the layout; the views are looked up in findView.
		root = inflater.inflate(ResUtil.getResofR(getActivity()).getLayout("my_push_list_layout"), container,false);
		return root;
	}

	@Override
	protected void findView() {
		pullListView = (PullToRefreshListView)root.findViewById(ResUtil.getResofR(getActivity()).getId("pull_refresh_collection_list"));
		pullListView.setOnRefreshListener(mRefreshListener);
		tvTitle = (TextView)root.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
		if(TextUtils.isEmpty(titleName))
			titleName = "我的消息";
		tvTitle.setText(titleName);
		//标题左侧按钮
		btn_topleft = (NumButton)root.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
		btn_topleft.setText("");
		btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
		btn_topleft.setVisibility(View.VISIBLE);
		btn_topright = (NumButton)root.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
		btn_topright.setVisibility(View.INVISIBLE);
		no_more_data_panel = (LinearLayout)root.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_panel"));
		// mDbAdapter must be set before getPushList runs, because getPushList calls it straight
		// away.
		mDbAdapter = AccountsDbAdapter.getInstance(getActivity());
		getPushList(true);
		NotificationUtil.getInstance().cancelAllNotification(getActivity());
	}
	
	private void getPushList(boolean isRefresh) {
		this.isRefresh = isRefresh;
		// A refresh goes back to page 0 and empties the list. Otherwise the query fetches page
		// pageNo and the results are added to what is already shown.
		if (isRefresh) {
			pageNo = 0;
			if (list != null) {
				list.clear();
			}
		}
		mDbAdapter.getMessageThreads(pageNo, pageSize, this);
	}

	@Override
	protected void setListener() {
		btn_topleft.setOnClickListener(this);
		pullListView.setOnItemClickListener(this);
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		// Forwards the key to the last voice fragment opened, but always returns false itself.
		if(voiceMessageFragment!=null){
			voiceMessageFragment.onkeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==ResUtil.getResofR(mContext).getId("btn_topleft")){
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}
	
	/**
	 * 插入
	 * @param model
	 */
	
	public void insertNewMsg(MessageThreadModel model){
		boolean noDuplicate = true;//判断没有重复的，才加入到list中
		// Keeps the first thread seen for each peer. A later thread whose peer differs only in
		// letter case is dropped, and nothing already in the list is replaced.
		for (MessageThreadModel existing : list) {
			if(model.getPeer().equalsIgnoreCase(existing.getPeer())){
				noDuplicate = false;
			}
		}
		if(noDuplicate)
		{
			list.add(model);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts the page timing that onPause ends under the same page name.
		StatService.onPageStart(getActivity(), "APP_消息");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), "APP_消息");
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Calls the static ServiceMessageView2.refreshMessageState when this fragment is
        // destroyed.
        ServiceMessageView2.refreshMessageState();
	}

	@Override
	public void onQueryComplete(List results) {
		// The callback result must be an ArrayList of MessageThreadModel for this cast to succeed.
		ArrayList<MessageThreadModel> arrayList = (ArrayList<MessageThreadModel>) results;
		
		// Null means no data: NO_MORE_DATA is posted and nothing else is done.
		if (arrayList == null) {
			mHandler.obtainMessage(NO_MORE_DATA).sendToTarget();
			return;
		}

		// An empty result leaves pageNo unchanged and still ends with GET_LIST_SUCCESS. A short
		// page also advances pageNo, so the next pull-up asks for a page past the end.
		if (arrayList.size() > 0) {
			pageNo++;
		}

		for (MessageThreadModel mtm : arrayList) {
			insertNewMsg(mtm);
		}

		// The adapter is created once, on the first result. A later refresh sets the same adapter
		// on the list again before notifying it.
		if (adapter == null) {
			adapter = new PushListAdapter(homeFragment != null ? homeFragment : this);
			adapter.setDataSource(this.list);
			pullListView.setAdapter(adapter);
		} else {
			if (isRefresh) {
				pullListView.setAdapter(adapter);
			}
		}
		adapter.notifyDataSetChanged();
		mHandler.obtainMessage(GET_LIST_SUCCESS).sendToTarget();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Click positions run one ahead of list indices, so the first thread is at position 1.
		MessageThreadModel model = list.get(position-1);
		if(model==null){
			return;
		}
		// Type 1 opens broadcasts, 2 service messages, 3 and 4 voice messages, and 5 or 8 the
		// new-message list. Any other type does nothing.
		String msgType = model.getLmMsgtype();
		if(msgType.equals("1")){//广播
			toBroadcastFragment(model);
		}else if(msgType.equals("2")){//服务消息
			toServiceFragment(model);
		}else if(msgType.equals("3")){//语音消息
			toVoiceFragment(model);
		}else if(msgType.equals("4")){//语音消息
			toVoiceFragment(model);
		}else if(msgType.equals("5")||msgType.equals("8")){
			toNewFragment(model);
		}
	}
	
	/**
	 * Passes the unread count, the message type and the peer to the new fragment.
	 * commitAllowingStateLoss lets the commit go ahead even after the activity's state has been
	 * saved.
	 */
	private void toNewFragment(MessageThreadModel model) {
		NewMessageListFragment newfragment = new NewMessageListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("UNREAD_COUNT", model.getUcount());
		bundle.putString("PUSH_TYPE", model.getLmMsgtype());
		bundle.putString("PEER", model.getPeer());	
		newfragment.setArguments(bundle);
		FragmentTransaction tx = getActivity().getSupportFragmentManager().beginTransaction();
		tx.addToBackStack("NewMessageListFragment");
		tx.replace(ResUtil.getResofR(mContext).getId("fragment_container"), newfragment);
		tx.commitAllowingStateLoss();
	}

	private void toBroadcastFragment(MessageThreadModel model){
		BroadcastListFragment broadcastfragment = new BroadcastListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("UNREAD_COUNT", model.getUcount());
		broadcastfragment.setArguments(bundle);
		
		FragmentTransaction tx = getActivity().getSupportFragmentManager().beginTransaction();
		tx.addToBackStack("BroadcastListFragment");
		tx.replace(ResUtil.getResofR(mContext).getId("fragment_container"), broadcastfragment);
		tx.commitAllowingStateLoss();
	}
	
	/**
	 * Stores the fragment in voiceMessageFragment, so that onkeyDown can reach it while it is
	 * shown.
	 */
	private void toVoiceFragment(MessageThreadModel model){
		voiceMessageFragment = new VoiceMessageListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("UNREAD_COUNT", model.getUcount());
		voiceMessageFragment.setArguments(bundle);
		FragmentTransaction tx = getActivity().getSupportFragmentManager().beginTransaction();
		tx.addToBackStack("VoiceMessageListFragment");
		tx.replace(ResUtil.getResofR(mContext).getId("fragment_container"),voiceMessageFragment);
		tx.commitAllowingStateLoss();
	}
	
	/**
	 * The service name, peer and URL are passed under SERVICE_NAME, SERVICE_PEER and SERVICE_CODE,
	 * together with the unread count.
	 */
	private void toServiceFragment(MessageThreadModel model){
		ServiceMessageListFragment serviceMessageListFragment = new ServiceMessageListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("SERVICE_NAME", model.getThreadName());
		bundle.putString("SERVICE_PEER", model.getPeer());
		bundle.putString("SERVICE_CODE", model.getUrl());
		bundle.putInt("UNREAD_COUNT", model.getUcount());
		serviceMessageListFragment.setArguments(bundle);
		
		FragmentTransaction tx = getActivity().getSupportFragmentManager().beginTransaction();
		tx.addToBackStack("ServiceMessageListFragment");
		tx.replace(ResUtil.getResofR(mContext).getId("fragment_container"), serviceMessageListFragment);
		tx.commitAllowingStateLoss();
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}
}
