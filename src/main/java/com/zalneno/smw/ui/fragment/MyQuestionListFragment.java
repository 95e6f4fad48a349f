/*
 * Shows the signed-in user's own question threads in a pull-to-refresh list that is fetched one
 * page at a time from QuestionProxy. The first load starts in setListener, and each pull goes
 * through refreshThreadList, then getRemoteList (network check), then refreshToken (ticket check,
 * renewal or re-login), then queryQuestionList. The proxy callbacks merge rows into the shared
 * list through insertNewMsg and post a status code to mListHandler. The handler then switches
 * between the list, the loading animation and the empty panel. The fields list, pageNo,
 * totalPageNo and adapter are shared by these steps, and onActivityResult patches one row with
 * values returned from the detail screen.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.QuestionThreadList;
import com.zalneno.smw.model.QuestionThreadModel;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.QuestionProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.VoiceDetailActivity;
import com.zalneno.smw.ui.adapter.QuestionListAdapter;
import com.zalneno.smw.ui.widget.CircleView;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * Handles clicks on the back button and on list rows itself.
 */
public class MyQuestionListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "MyQuestionListFragment";

	public NumButton btn_topleft;
	
	private PullToRefreshListView mPullRefreshListView;

	private QuestionListAdapter adapter;

	private LinearLayout flContent;

	public TextView tvTitle;

	public NumButton btn_topright;

	/**
	 * Set to true at the end of setListener. After that, onCreateView reuses flContent, and
	 * findView and setListener skip all their work, so the list and paging state survive view
	 * recreation.
	 */
	private boolean loaded;

    /**
     * The adapter holds this same list, which insertNewMsg keeps ordered newest first with at most
     * one entry per event id.
     */
    private QuestionThreadList<QuestionThreadModel> list = new QuestionThreadList<QuestionThreadModel>();

    /**
     * A reset request sets it back to 1.
     */
    private int pageNo = 1; // 初次拉取的页面为1， 之后递增

    /**
     * Stays 0 until the first successful response, and while it is 0 queryQuestionList requests
     * without checking the page bound.
     */
    private int totalPageNo = 0; // 列表的总页数

    private int totalRecords = 0; // 列表的总条数

    private final int pageSize = 10; //默认10条一页

    private int screenWidth;

	private LinearLayout pageLoading;
	private ImageView no_more_data_img;
	private TextView no_more_data_tv;
	
	/** 感悟列表中loading动画 */ 
	protected CircleView mCircleView; 
	private LinearLayout no_more_data_panel;

	private int currentPosintion;

	/**
	 * Status codes that the proxy callbacks post to mListHandler; each handler branch ends the
	 * pull-to-refresh animation.
	 */
	private static final int GET_QUESTION_LIST_SUCCESS = 1001; // 拉取提问碎片列表成功
    private static final int GET_QUESTION_LIST_FAIL = 1002; // 提问碎片列表拉取失败
    private static final int NO_MORE_DATA = 1003;	// 没有更多数据可拉取
    private static final int NO_NETWORK_STATUS = 1004; // 无网络
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The layout is inflated only on the first call, because findView and setListener bind to
		// this one flContent instance.
		if (!loaded) {
			flContent = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("my_question_list_layout"), container, false);

			// The width is kept only to be passed to QuestionListAdapter when the adapter is
			// built.
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;
		} else {
			// The already-built view is returned again; a View can have only one parent, so it is
			// detached from the old one first.
			removeParent(flContent);
		}

		return flContent;
	}
	
	protected void dismissSoftKeyboard(Activity acy) {
		// Any exception is swallowed, for example when no view has focus and getCurrentFocus
		// returns null.
		try {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
			// 得到InputMethodManager的实例	
			imm.hideSoftInputFromWindow(acy.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Pull-down reloads from page 1 only when the network is available; otherwise it toasts and
	 * calls onRefreshComplete so the header does not stay spinning. Pull-up continues from the
	 * current pageNo, and getRemoteList does its network check.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (((AppContext)getActivity().getApplicationContext()).getNetworkAvailable()) {
			    currentPosintion = 0;
			    // Clears every local top flag before the reload; insertNewMsg compares isTop, so a
			    // row that comes back marked as top differs and is replaced.
			    for (QuestionThreadModel model : list) {
			    	if (model.getIsTop() == 1) {
			    		model.setIsTop(0);			    		
			    	}
				}
			    Log.i("Question", "refreshThreadList called from onPullDownToRefresh");
			    refreshThreadList(true);
			} else {
				DialogUtil.toast(getActivity(), "网络未连接，请稍后再试");
				mPullRefreshListView.onRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		    currentPosintion = list.size();
		    Log.i("Question", "refreshThreadList called from onPullUpToRefresh");
		    refreshThreadList(false);
		}
	};

	/**
	 * Every remote outcome reaches the views through this handler instead of through the proxy
	 * callbacks directly.
	 */
	public Handler mListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_QUESTION_LIST_SUCCESS:
				if(null != list && list.size() > 0) {
					// The adapter is created lazily on the first non-empty result and attached
					// once; after that only a data-changed notification is needed.
					if (adapter == null) {
						adapter = new QuestionListAdapter(MyQuestionListFragment.this, getActivity(), list, screenWidth);
						mPullRefreshListView.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
				}
				mPullRefreshListView.onRefreshComplete();
				
				// pageLoading is set only in findView; it is hidden here once the first result
				// arrives.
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
					// Mode.BOTH turns on pull-up paging only after at least one row exists.
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					no_more_data_panel.setVisibility(View.VISIBLE);
					mPullRefreshListView.setVisibility(View.INVISIBLE);
					no_more_data_img.setImageResource(ResUtil.getResofR(mContext).getDrawable("no_collection_data"));
					no_more_data_tv.setText("有困惑别憋着，让大家来帮你");
				}

				break;
			case GET_QUESTION_LIST_FAIL:
				DialogUtil.toast(getActivity(), "服务器异常，请稍后再试！");
				mPullRefreshListView.onRefreshComplete();
				
				if (pageLoading != null) {
					if (mCircleView != null) {
						mCircleView.stopRender();
					}
					pageLoading.setVisibility(View.INVISIBLE);
					mPullRefreshListView.setVisibility(View.VISIBLE);
				}
				break;
			// With rows already shown this only toasts; with no rows it shows the same empty panel
			// as an empty success.
			case NO_MORE_DATA:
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
					DialogUtil.toast(getActivity(), "不好意思，没有更多数据了");
				} else {
					no_more_data_panel.setVisibility(View.VISIBLE);
					mPullRefreshListView.setVisibility(View.INVISIBLE);
					no_more_data_img.setImageResource(ResUtil.getResofR(mContext).getDrawable("no_collection_data"));
					no_more_data_tv.setText("有困惑别憋着，让大家来帮你");
				}
				
				break;
			// The network icon and message are set only when pageLoading exists, because that
			// branch also holds the panel changes.
			case NO_NETWORK_STATUS:
				mPullRefreshListView.onRefreshComplete();
				
				if (pageLoading != null) {
					if (mCircleView != null) {
						mCircleView.stopRender();
					}
					pageLoading.setVisibility(View.INVISIBLE);
					no_more_data_panel.setVisibility(View.VISIBLE);
					mPullRefreshListView.setVisibility(View.INVISIBLE);
					
					no_more_data_img.setImageResource(ResUtil.getResofR(mContext).getDrawable("no_network_icon"));
					no_more_data_tv.setText("网络都没有，还让我怎么相信爱情~");
				}
				
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reattaches the adapter to the current rows so they stay visible during the fetch, then
	 * requests page 1 when reset is true or the next page otherwise.
	 */
	private void refreshThreadList(boolean reset) {

		if (list != null && list.size() > 0) {
			if (adapter == null) {
				adapter = new QuestionListAdapter(MyQuestionListFragment.this, getActivity(), list, screenWidth);
				mPullRefreshListView.setAdapter(adapter);
			} else {
				mPullRefreshListView.setAdapter(adapter);
		        adapter.setDataSource(list);
			}

			adapter.notifyDataSetChanged();
		}

		getRemoteList(reset);
	}

	private void getRemoteList(boolean reset) {
		if (((AppContext)getActivity().getApplicationContext()).getNetworkAvailable()) {
			refreshToken(reset);
		} else {
			mListHandler.obtainMessage(NO_NETWORK_STATUS).sendToTarget();
		}
	}

	private void refreshToken(final boolean reset) {
		// An empty stored ticket fails at once, without any renewal call.
		String accessTicket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");

		if (accessTicket.isEmpty()) {
			mListHandler.obtainMessage(GET_QUESTION_LIST_FAIL).sendToTarget();
			return;
		}

		// When isTicketOutOfTime returns false, the ticket is renewed through reGetaccessTicket
		// before querying; when it returns true, the query runs directly.
		if (!AccessTicketProxy.getInstance(getActivity()).isTicketOutOfTime()) {
			AccessTicketProxy.getInstance(getActivity()).reGetaccessTicket(accessTicket, new AccessTicketProxy.reGetaccessTicketCallback() {

				@Override
				public void onSuccess(String accessTicket) {
					queryQuestionList(reset);

				}

				@Override
				public void onFailed(String errorCode) {
					/** 异常情况 :Access Token does not Exists  状态码 900902 */
					if (errorCode.equalsIgnoreCase("900902")) {
						// When the int stored under "user_info03" is 1, it logs in again with the
						// strings under "user_info01" and "user_info02" and then queries.
						// Otherwise it deactivates the active account, removes the ticket and
						// opens LoginActivity, and no list message is posted on that path.
						int pwdlogin = SpUtils.getIntToSp(getActivity(), "user_info03");
						if (pwdlogin == 1) {
							final String phonenumber = SpUtils.getStringToSp(getActivity(), "user_info01");
							String pwd = SpUtils.getStringToSp(getActivity(), "user_info02");
							UserProxy.getInstance(getActivity()).vertifyUserLoginInfo(phonenumber, pwd, "",  new UserProxy.VertifyLoginCallback(){

								@Override
								public void onSuccess(String tokenId) {
									queryQuestionList(reset);

								}

								@Override
								public void onFailed(String result) {
									mListHandler.obtainMessage(GET_QUESTION_LIST_FAIL).sendToTarget();
								}

							});
						} else {
							UserModel mUserModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
							if (mUserModel != null) {
								String userid = mUserModel.getmUserid();
								AccountsDbAdapter.getInstance(getActivity()).setUserActiveStatus(userid, false);
							}

							// 将本地的access ticket删除掉，重新登录
							SpUtils.remove(getActivity(), "current_access_ticket");

							Intent intent = new Intent();
							intent.setClass(getActivity(), LoginActivity.class);
							MyQuestionListFragment.this.startActivity(intent);
						}
					} else {
						mListHandler.obtainMessage(GET_QUESTION_LIST_FAIL).sendToTarget();
					}

				}

				@Override
				public void onFailed(int result) {
					mListHandler.obtainMessage(GET_QUESTION_LIST_FAIL).sendToTarget();
				}
			});
		} else {
			queryQuestionList(reset);
		}
	}

	/**
	 * Paging bound example: with totalPageNo 3 and pageNo 4, no request is made and NO_MORE_DATA
	 * is posted; with totalPageNo 0, a request is always made.
	 */
	private void queryQuestionList(final boolean reset) {
		if (reset) {
			if (null != list) {
				this.pageNo = 1;
			}
		}

		if ((this.totalPageNo > 0 && this.pageNo <= this.totalPageNo) || this.totalPageNo == 0) {
			
			QuestionProxy.getInstance(getActivity()).getMyQuestionList(String.valueOf(this.pageNo), String.valueOf(this.pageSize), new QuestionProxy.QuestionListCallback(){

				@Override
				public void onSuccess(int pageCount, int totalCount, List<QuestionThreadModel> data) {
					// The totals are overwritten on every successful response, so they follow the
					// server's latest counts.
					totalPageNo = pageCount;
					totalRecords = totalCount;

					if (null != data) {
                        // A reset clears the old rows only when the new page has rows, so an empty
                        // reply to a refresh keeps what is on screen.
                        if (data.size() > 0 && reset) {
                            if (null != list) {
                                list.clear();
                            }
                        }

                        // Each record goes through insertNewMsg, so a record already in the list
                        // replaces its old copy instead of being appended twice.
                        for (QuestionThreadModel record : data) {
                            insertNewMsg(record);
                        }

                        // pageNo advances only when a page actually returned rows, so an empty
                        // page is asked for again on the next pull-up. When data is null, a
                        // failure message is posted.
                        if (data.size() > 0) {
                            pageNo++;
                            mListHandler.obtainMessage(GET_QUESTION_LIST_SUCCESS).sendToTarget();
                        } else {
                            mListHandler.obtainMessage(NO_MORE_DATA).sendToTarget();
                        }
                    } else {
                        mListHandler.obtainMessage(GET_QUESTION_LIST_FAIL).sendToTarget();
                    }
				}

				@Override
				public void onFailed(int errorCode) {
                    mListHandler.obtainMessage(GET_QUESTION_LIST_FAIL).sendToTarget();
				}
				
			});
            
            
		} else {
			// Reached when pageNo has passed the last known page, so no network call is made.
			mListHandler.obtainMessage(NO_MORE_DATA, 1).sendToTarget();
		}
	}
	
	/**
	 * Records without a create time are dropped. A record whose event id matches an existing one,
	 * compared ignoring case, replaces it unless its isTop and create time are both equal, in
	 * which case nothing changes.
	 */
	public void insertNewMsg(QuestionThreadModel msg) {
		if (null == msg.getCreateTime()) {
			return;
		}

		long postUpdateTime = DateUtil.getMillisTime(msg.getCreateTime());

		// 如果postId重复，先删除
		int index_insert = 0;

		// The loop stops at the first match, so at most one older copy is removed before
		// inserting.
		for (QuestionThreadModel model : list) {
			if (msg.getEventId().equalsIgnoreCase(model.getEventId())) {
				if (msg.getIsTop() == model.getIsTop() && msg.getCreateTime().equals(model.getCreateTime())) {
					// 如果置顶与时间 完全相同，说明已经存在这条消息了，放弃插入
					return;
				} else {
					// 消息顶和时间不同都需要先删除再插入
					list.removeQuestionThread(model);
					break;
				}
			}
		}

		// 插入到第一条不比它新的消息之前
		for (QuestionThreadModel model1 : list) {
			long updateTime = DateUtil.getMillisTime(model1.getCreateTime());
            if (updateTime <= postUpdateTime)
            {
                break;
            }

			index_insert++;
		}

		list.addAllQuestionThread(index_insert, msg);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position is one ahead of the list index, so the row at position 1 maps to
		// list.get(0).
		QuestionThreadModel feedData = list.get(position - 1);
		Intent intent = new Intent(getActivity(), VoiceDetailActivity.class);
		intent.putExtra("event_id", feedData.getEventId());
		intent.putExtra("source", 1);
		intent.putExtra("status", feedData.getStatus());
		// Opens the detail screen with request code 1. onActivityResult does not check the request
		// code or the result code; it acts on any non-null data.
		startActivityForResult(intent, 1);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			int userCount = data.getIntExtra("usercount", -1);
			int checkCount = data.getIntExtra("acceptcount", 0);
			boolean hasOrg = data.getBooleanExtra("haveorg", false);
			String questionId = data.getStringExtra("eventid");
			String replierName = data.getStringExtra("repliername");
			String answerContent = data.getStringExtra("answercontent");
			// A usercount of -1 is the default when the extra is missing, and in that case nothing
			// is updated.
			if (userCount != -1 && !questionId.isEmpty()) {
				for (QuestionThreadModel item : list) {
					if (questionId.equalsIgnoreCase(item.getEventId() )) {
						/** 刷新推送状态及回复人 */ 
						item.setCommentNum(String.valueOf(userCount));
						// A positive acceptcount marks the row as accepted with status 8. A true
						// haveorg then sets isAccept back to 0, even when it was just set.
						if (checkCount > 0) {
							item.setStatus(8);
							item.setIsAccept(1);
						}
						/**  这里将感悟接受状态还原 */ 
						if (hasOrg) {
							item.setIsAccept(0);
						}
						item.setReplierName(replierName);
						item.setAnswerContent(answerContent);						
						// Only the one matching row changes, and the loop breaks after it.
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						
						break;
					}
					
				}
			}
		}
	}
		

	@Override
	protected void findView() {
		// Binds views only once. The title falls back to a fixed text when titleName is empty.
		if (!loaded) {
			mPullRefreshListView = (PullToRefreshListView) flContent.findViewById(ResUtil.getResofR(mContext).getId("pull_refresh_question_list"));

			// 顶部按钮部分
			tvTitle = (TextView) flContent.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
			if (TextUtils.isEmpty(titleName)) {
				titleName = "我发布的声音";
			}
			tvTitle.setText(titleName);

			btn_topleft = (NumButton) flContent.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
			btn_topleft.setText("");
			btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));

			btn_topright = (NumButton) flContent.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
			btn_topright.setVisibility(View.GONE);
			
			no_more_data_img = (ImageView) flContent.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_img"));
			no_more_data_tv = (TextView) flContent.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_tv"));
			
			pageLoading = (LinearLayout) flContent.findViewById(ResUtil.getResofR(mContext).getId("whole_page_loading"));
			
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT); 
	        // The spinner is added to the full-page loading panel and started here; mListHandler
	        // stops it when the first result of any kind arrives.
	        mCircleView = new CircleView(mContext, ResUtil.getResofR(mContext).getDrawable(AppConfig.localrefresh)); 
	        mCircleView.setLayoutParams(params); 
	        
	        pageLoading.addView(mCircleView); 
	        pageLoading.setVisibility(View.VISIBLE);
	        
	        if (mCircleView != null) {
	        	mCircleView.startRender();
	        }
	        
	        no_more_data_panel = (LinearLayout) flContent.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_panel"));
		}
	}

	@Override
	protected void setListener() {
		// Needs the views bound by findView. The initial load uses reset false, but pageNo is
		// still 1, so page 1 is requested without clearing anything.
		if (!loaded) {
			mPullRefreshListView.setOnRefreshListener(mRefreshListener);
			mPullRefreshListView.setOnItemClickListener(this);
			
			btn_topleft.setOnClickListener(this);		
	
			Log.i("Question", "refreshThreadList called from setListener");
			refreshThreadList(false);

			loaded = true;
		}
	}

	@Override
	public void onClick(View v) {
		// The id is looked up by name through ResUtil, the same way findView bound the button.
		if (v.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")) {
			popBack();
		}
	}

	public void onResume() {
		super.onResume();
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
}
