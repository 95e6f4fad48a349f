/*
 * Shows the stored push messages for one peer as a pull-to-refresh list and opens a tapped message
 * in PluginActivity. onCreateView reads the arguments and inflates flContent, which findView then
 * needs to bind the views before it starts the first database query. AccountsDbAdapter answers
 * through onQueryComplete, which merges rows into list, advances the totalRecords offset and posts
 * to mHandler to end the refresh animation. While UnreadCount is above zero the first load fetches
 * the unread rows, marks the thread read, clears the notice and appends a "reply_button" row.
 * Later pull-ups page older rows by offset and drop that row.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.dbadapter.DatabaseCallback;
import com.zalneno.smw.model.MessageModel;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.adapter.NewMessageListAdapter;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMessageListFragment extends BaseFragment implements View.OnClickListener, DatabaseCallback.ListQueryerCallBack, android.widget.AdapterView.OnItemClickListener{
	
	private static final String TAG = "NewMessageListFragment";
	private static final int GET_QUESTION_LIST_FAIL = 1002;
	
	/**
	 * Public because mHandler is handed to the adapter; this message reloads every row loaded so
	 * far, starting from offset zero.
	 */
	public static final int REFRESH_LIST_DATA = 1001;
	private static final int GET_DATA_COMPLETE = 1003;
	
	private LayoutInflater mInflater;
	private LinearLayout flContent;
	private PullToRefreshListView mPullRefreshListView;	
	
	private LinearLayout no_more_data_panel;
	private ImageView no_more_data_img;
	private TextView no_more_data_tv;
	
	private NewMessageListAdapter adapter;
	/**
	 * Set here and never reassigned, so it is never null; insertNewMsg keeps its entries unique by
	 * pushId, ignoring case.
	 */
	private List<MessageModel> list = new ArrayList<MessageModel>();
	private AccountsDbAdapter mDbAdapter;
	private String MsgType;
	
	private String Peer;
	/**
	 * Picks unread mode over paged mode in getPushList and onQueryComplete, and drops to zero
	 * after the first unread load.
	 */
	private int UnreadCount;
	
	private int pageNo = 0;
	private int totalPageNo = 0; 
	/**
	 * Offset of the next page. It counts every returned row, including duplicates that
	 * insertNewMsg skipped, so it follows the database position rather than list.size().
	 */
	private int totalRecords = 0;
	private final int pageSize = 20;
	
	
	public TextView tvTitle;
	
	public NumButton btn_topleft;
	public NumButton btn_topright;
	String userId = "";
	private int screenWidth;
	/**
	 * List size taken before a pull-up and used as the selection after the adapter is reset, so
	 * the view lands on the first newly added row.
	 */
	private int currentPosintion;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
        //userInfo
        AccountsDbAdapter dbAdapter=AccountsDbAdapter.getInstance(getActivity());
        UserModel userModel=dbAdapter.getActiveAccount();
        if(userModel!=null){
        	userId=userModel.getmUserid();
        } 
		this.mInflater = inflater;
		flContent = (LinearLayout) inflater.inflate(ResUtil.getResofR(getActivity()).getLayout("broadcast_list_layout"), container, false);

		// A missing UNREAD_COUNT defaults to 0, which starts the list in paged mode.
		UnreadCount = getArguments().getInt("UNREAD_COUNT", 0);
		Peer = getArguments().getString("PEER");
		MsgType = getArguments().getString("PUSH_TYPE");
		
		return flContent;
	}
	
	protected void dismissSoftKeyboard(Activity a) {
		try {
			InputMethodManager inputMgr = (InputMethodManager) getActivity()
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// If the activity has no focused view, getCurrentFocus returns null and the exception
			// is caught and printed.
			inputMgr.hideSoftInputFromWindow(a.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume() {		
		super.onResume();	
	}


	private void getPushList(){
		
		
		if(UnreadCount > 0){
			mDbAdapter.getUnreadMessageList(Peer, this);
		}
		else{
			// Pages by offset: with totalRecords 0 it asks for 0 and 20; after 20 rows arrive, the
			// next pull asks for 20 and 40.
			mDbAdapter.getMessageList(Peer, totalRecords, totalRecords + pageSize, this);
		}
	}
	
	@Override
	public void onQueryComplete(List results) {
		ArrayList<MessageModel> resultList = (ArrayList<MessageModel>) results;
	
		// A null result ends the refresh animation and shows a "no more data" toast; because list
		// is never null, the toast appears on every null result.
		if (resultList == null) {
			
			mHandler.obtainMessage(GET_DATA_COMPLETE).sendToTarget();
			
			if (list != null) {
				DialogUtil.toast(getActivity(), "没有更多数据了");
			}
			return;
		}
		mHandler.obtainMessage(GET_DATA_COMPLETE).sendToTarget();
		
		if(UnreadCount == 0){
			// Removes the trailing reply row so older rows are not added after it.
			if(list != null && list.size() > 0 && list.get(list.size() - 1).getPushId().equalsIgnoreCase("reply_button")){
				list.remove(list.size() - 1);
			}
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		}
			
		
		for(MessageModel msgModel : resultList){
			insertNewMsg(msgModel);
			// Example: 20 rows come back and 3 are already listed; 17 are added but totalRecords
			// still grows by 20.
			totalRecords += 1;
		}
		
		
		// Runs only once, because UnreadCount is zeroed below; later loads take the paged branch.
		if(UnreadCount > 0){
			if(mDbAdapter != null){
				mDbAdapter.setThreadStateToRead(Peer);
			}
			((MainActivity)getActivity()).setSelfNotice(0);	
			
			UnreadCount = 0;
			
			//add reply in
			MessageModel endModel = new MessageModel();
			endModel.setPushId("reply_button");
			endModel.setMsgType("reply_button");
			insertNewMsg(endModel);
		}
		
		if(adapter == null){
			adapter = new NewMessageListAdapter(getActivity(), list, mHandler);	
			adapter.setDataSource(list);
			mPullRefreshListView.setAdapter(adapter);
		}
		else{
			// The adapter already holds list, so setting it again refreshes the view and
			// setSelection restores the position captured before the pull.
			mPullRefreshListView.setAdapter(adapter);
			mPullRefreshListView.getRefreshableView().setSelection(currentPosintion);
		}
				
		adapter.notifyDataSetChanged();		
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			
			case REFRESH_LIST_DATA:
				// Reload every row fetched so far; the offset is rebuilt as the rows come back.
				int reloadEnd = Math.max(totalRecords, pageSize);
				totalRecords = 0;
				mDbAdapter.getMessageList(Peer, 0, reloadEnd, NewMessageListFragment.this);
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				break;
				
			case GET_DATA_COMPLETE:
				// onQueryComplete posts this through the handler instead of calling it directly,
				// so it runs on the looper the handler was created on.
				mPullRefreshListView.onRefreshComplete();
				break;
			}
		}
	};
	
	public void insertNewMsg(MessageModel msgModel){
		
		// Linear scan over list on each insert; getPushId() of the incoming model must not be
		// null.
		for(MessageModel msgModelTemp : list){
			if(msgModel.getPushId().equalsIgnoreCase(msgModelTemp.getPushId())){
				return;
			}
		}
		
		list.add(msgModel);
		
	}
	

	private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
	
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {			
		}

	
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Recorded before the query so onQueryComplete can scroll back to where new rows
			// begin.
			currentPosintion = list.size();
			getPushList();

		}

	};
	
		@Override
	protected void findView() {
		
		// flContent comes from onCreateView, so that must run before findView.
		mPullRefreshListView = (PullToRefreshListView) flContent.findViewById(ResUtil.getResofR(mContext).getId("pull_refresh_question_list"));
		mPullRefreshListView.setOnRefreshListener(mRefreshListener);
		
		no_more_data_panel=(LinearLayout)flContent.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_panel"));
		no_more_data_img=(ImageView)flContent.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_img"));
		no_more_data_tv=(TextView)flContent.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_tv"));
		
		tvTitle = ((TextView) flContent.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle")));
        // MsgType "8" chooses the warning title.
        tvTitle.setText("8".equals(MsgType)?"预警":"资讯推送");
        
        btn_topleft = (NumButton)flContent.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
        btn_topleft.setText("");
        btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
        
        btn_topright =(NumButton) flContent.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
        btn_topright.setVisibility(View.GONE);
        
        mDbAdapter = AccountsDbAdapter.getInstance(getActivity());
        
        // Resets the offset and starts the first query, so the list fills as the views are set up.
        pageNo = 0;
        totalRecords = 0;
        getPushList();
        mPullRefreshListView.setOnItemClickListener(this);
        
	}

		
	
	@Override
	protected void setListener() {
		btn_topleft.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View view) {
		if (view.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The refreshable ListView reports positions one row ahead of list, so position 1 maps to
		// list index 0.
		MessageModel msgModel = list.get(position-1);
		
		// the trailing reply button entry opens nothing
		if(msgModel != null && !msgModel.getPushId().equalsIgnoreCase("reply_button")){
			toInformationActivity(msgModel);	
		}
	}


	private void toInformationActivity(MessageModel msgModel) {

		JSONObject jsonObligation = null;
		String object = msgModel.getObligate();
		if (object != null) {
			try {
				jsonObligation = new JSONObject(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Type "8" opens the message's own url and shares its text and title, and it also hides
		// the right button.
		if (msgModel.getMsgType().equals("8")){
			String url = msgModel.getUrl(); 
			String shareConent = msgModel.getMsg();
			String shareTitle = msgModel.getTitle();
			Intent intent =new Intent(mContext, PluginActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("is_micro_topic", true);
			intent.putExtra("display_top_bar", true);
			intent.putExtra("is_hide_right", true);
			intent.putExtra("is_hide_collect", true);
			intent.putExtra("serviceid","");
			intent.putExtra("shared_url",url);
			intent.putExtra("shared_content",shareConent);
			intent.putExtra("shared_title",shareTitle);
			intent.putExtra("superState", false);
			startActivity(intent);
		}else{
			// Other types need a parsed obligate JSON; if it is absent or invalid, the tap opens
			// nothing.
			if (jsonObligation != null) {
				String articleType = jsonObligation.optString("articleType");
				String pubPath = jsonObligation.optString("pubPath");
				String articleId = jsonObligation.optString("articleId");
				String outerUrl = jsonObligation.optString("outerUrl");
				String detailShareContent_ios = jsonObligation.optString("summary");
				String detailShareTitle_ios = jsonObligation.optString("title");
				String articleImgUrl_ios = jsonObligation.optString("imgUrl");

				Log.d("bxxx", "toInformationActivity--pubPath="+pubPath+" outerUrl= "+outerUrl+" articleId= "+articleId+" articleType= "+articleType);
				Intent intent=new Intent(mContext, PluginActivity.class);
				intent.putExtra("url",outerUrl);
				intent.putExtra("is_micro_topic", true);
				intent.putExtra("display_top_bar", true);
				intent.putExtra("is_hide_collect", true);
				intent.putExtra("serviceid","");
				intent.putExtra("shared_url",pubPath);
				intent.putExtra("shared_content",detailShareContent_ios);
				intent.putExtra("shared_title",detailShareTitle_ios);
				intent.putExtra("superState", false);
				if (articleImgUrl_ios != null) {
					// Only the first comma-separated image is shared: "a.jpg,b.jpg" gives "a.jpg".
					intent.putExtra("shared_image",articleImgUrl_ios.split(",")[0]);
				}
				startActivity(intent);
			}
		}
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		// Returns false, so the fragment never consumes the key.
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}
	
	
}
