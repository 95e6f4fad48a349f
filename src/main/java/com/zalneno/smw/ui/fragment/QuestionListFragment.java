/*
 * Shows a paged list of questions in a pull-to-refresh list, seeded from a JSON string cached in
 * SharedPreferences and then refreshed from the network. A fetch runs refreshThreadList, then
 * getRemoteList, then queryTreasureList, which asks QuestionProxy for page pageNo. Its callback
 * merges rows into the shared list through insertNewMsg and posts one of five message codes to
 * mListHandler. The handler alone settles the spinner, the empty panel and the pull mode. Pulling
 * down reloads page 1 and pulling up requests the next page, while pageNo, totalPageNo, list and
 * adapter carry the state between these steps.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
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
import com.zalneno.smw.model.QuestionThreadList;
import com.zalneno.smw.model.QuestionThreadModel;
import com.zalneno.smw.proxy.QuestionProxy;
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

public class QuestionListFragment extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * The adapter keeps a reference to this list, so it is only changed in place (clear, insert,
	 * remove) and is not reassigned anywhere here; each change is followed by
	 * notifyDataSetChanged.
	 */
	private QuestionThreadList<QuestionThreadModel> list = new QuestionThreadList<QuestionThreadModel>();
	private QuestionListAdapter adapter;
	/**
	 * Next page to request: it starts at 1, goes back to 1 on a refresh or a recreated view, and
	 * moves forward only after a non-empty page arrives.
	 */
	private int pageNo = 1;// 当前页
	/**
	 * 0 means the server has not yet reported a total, and then queryTreasureList requests without
	 * any bound.
	 */
	private int totalPageNo = 0;// 总页数
	private int totalRecords = 0;// 总行数
	private final int pageSize = 20;
	private String listjson;
	/**
	 * Message codes sent to mListHandler by the fetch callbacks, the pull listener and
	 * refreshList.
	 */
	private static final int GET_QUESTION_LIST_SUCCESS = 1001;
	private static final int GET_QUESTION_LIST_FAIL = 1002;
	private static final int NO_MORE_DATA = 1003;
	private static final int REFRESH_LIST_DATA = 1004;
	private static final int NO_NETWORK = 1005;
	private PullToRefreshListView mPullRefreshListView;
	private LinearLayout no_more_data_panel;
	private ImageView no_more_data_img;
	private TextView no_more_data_tv;
	private LinearLayout flContent;
	private LayoutInflater mInflater;
	private int screenWidth;
	private static final String TAG = "QuestionListFragment";
	private LinearLayout pageLoading;
	protected CircleView mCircleView;
	private static QuestionListFragment instance;
	public Handler mListHandler;

	/**
	 * Creates one shared fragment on first call and returns that same object afterwards.
	 */
	public static QuestionListFragment getInstance() {
		if (instance == null) {
			instance = new QuestionListFragment();
		}
		return instance;
	}

	public QuestionListFragment() {
		// The no-argument Handler binds to the looper of the thread constructing the fragment, so
		// the callbacks' messages touch the views on that thread.
		mListHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case GET_QUESTION_LIST_SUCCESS:// 列表加载成功
					// Pulling is disabled while the full-page spinner shows (REFRESH_LIST_DATA,
					// onClick), so each finishing message turns both directions back on.
					if (mPullRefreshListView.getMode() == PullToRefreshBase.Mode.DISABLED) {
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);// 如果刷新模式被禁用，启用上下刷新模式
					}
					if (list != null && list.size() > 0) {
						// The adapter is created lazily on the first non-empty data, and only
						// while the fragment is attached to an activity.
						if (adapter == null && getActivity() != null) {

							adapter = new QuestionListAdapter(
									QuestionListFragment.this, getActivity(),
									list, screenWidth);
							mPullRefreshListView.setAdapter(adapter);
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();// 告知适配器数据源发生了改变

						}
					}
					mPullRefreshListView.onRefreshComplete();// 加载完成

					// Ends the full-page loading state started by onCreateView, REFRESH_LIST_DATA
					// or onClick.
					if (pageLoading != null) {
						if (mCircleView != null) {
							mCircleView.stopRender();
						}
						pageLoading.setVisibility(View.INVISIBLE);// 页面初始加载停止效果
						mPullRefreshListView.setVisibility(View.VISIBLE);// 停止页面初始加载效果后，显示list
					}
					// An empty list after loading swaps the list for the no-data panel.
					if (list == null || list.size() <= 0) {
						no_more_data_panel.setVisibility(View.VISIBLE);// 设置没有更多数据提示语的可视化状态
						mPullRefreshListView.setVisibility(View.INVISIBLE);// 没有更多数据，list隐藏
					} else {
						no_more_data_panel.setVisibility(View.INVISIBLE);
						mPullRefreshListView.setVisibility(View.VISIBLE);
					}
					break;
				case GET_QUESTION_LIST_FAIL:// 获取列表失败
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
				case REFRESH_LIST_DATA:// 刷新数据
					// A full reset: hide the panel, show the spinner, block pulling, empty the
					// list and redraw it before asking for page 1.
					no_more_data_panel.setVisibility(View.INVISIBLE);// 首先把没有更多数据的提示语隐藏
					pageLoading.setVisibility(View.VISIBLE);
					if (mCircleView != null) {
						mCircleView.startRender();
					}
					mPullRefreshListView
							.setMode(PullToRefreshBase.Mode.DISABLED);
					list.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					refreshThreadList(true);
					break;
				case NO_MORE_DATA:// 没有更多数据可获取
					if (mPullRefreshListView.getMode() == PullToRefreshBase.Mode.DISABLED) {
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

					}
					// The toast appears only when rows are already shown, for example after
					// pulling up past the last page; an empty first load shows the panel instead.
					if (list != null && list.size() > 0) {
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
					if (list == null || list.size() <= 0) {
						no_more_data_panel.setVisibility(View.VISIBLE);
						mPullRefreshListView.setVisibility(View.INVISIBLE);
					} else {
						no_more_data_panel.setVisibility(View.INVISIBLE);
						mPullRefreshListView.setVisibility(View.VISIBLE);
					}
					break;
				case NO_NETWORK:// 网络异常
					// Only stops the pull indicator; the rows already shown stay.
					mPullRefreshListView.onRefreshComplete();
					DialogUtil.toast(getActivity(), "网络未连接，请稍后再试");
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view tree is inflated once and reused; when it is reused, the else branch detaches
		// it from its old parent, because Android refuses to add a view that still has one.
		if (flContent == null) {
			mInflater = inflater;
			flContent = (LinearLayout) inflater.inflate(ResUtil
					.getResofR(getActivity()).getLayout("question_list_layout"),
					container, false);

			mPullRefreshListView = (PullToRefreshListView) flContent
					.findViewById(ResUtil.getResofR(getActivity()).getId(
							"pull_refresh_question_list"));

			mPullRefreshListView.setOnItemClickListener(this);
			no_more_data_panel = (LinearLayout) flContent
					.findViewById(ResUtil.getResofR(getActivity()).getId(
							"no_more_data_panel"));
			no_more_data_img = (ImageView) flContent
					.findViewById(ResUtil.getResofR(getActivity()).getId(
							"no_more_data_img"));
			no_more_data_tv = (TextView) flContent
					.findViewById(ResUtil.getResofR(getActivity()).getId(
							"no_more_data_tv"));
			pageLoading = (LinearLayout) flContent
					.findViewById(ResUtil.getResofR(getActivity()).getId(
							"whole_page_loading"));
			// The CircleView fills the whole loading container.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			mCircleView = new CircleView(
					getActivity(),
					ResUtil.getResofR(getActivity()).getDrawable(
							AppConfig.localrefresh));
			mCircleView.setLayoutParams(params);
			pageLoading.addView(mCircleView);

			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Screen width in pixels is handed to every QuestionListAdapter created here.
			screenWidth = dm.widthPixels;

		} else {
			ViewGroup parent = (ViewGroup) flContent.getParent();
			if (parent != null) {
				parent.removeView(flContent);
			}
		}
		// A recreated view drops the rows it held and starts again from page 1, so the cache below
		// and the fetch rebuild the list.
		if (list != null && list.size() > 0) {
			list.clear();
			pageNo = 1;
		}
		listjson = SpUtils.getStringToSp(getActivity(),
				"question_list_cache_data");
		boolean net = ((AppContext) getActivity().getApplicationContext())
				.getNetworkAvailable();
		// With no cached JSON, offline shows the no-network panel, and online shows the spinner
		// until the first fetch posts its message.
		if (listjson.isEmpty()) {
			if (!net) {
				no_more_data_panel.setVisibility(View.VISIBLE);
				no_more_data_img.setImageResource(ResUtil
						.getResofR(getActivity()).getDrawable(
								"no_network_icon"));
				no_more_data_tv.setText("网络都没有，还让我怎么相信爱情~");
			} else {
				no_more_data_panel.setVisibility(View.INVISIBLE);
				pageLoading.setVisibility(View.VISIBLE);
				if (mCircleView != null) {
					mCircleView.startRender();
				}
			}

		} else {
			// Cached rows go through insertNewMsg, so they get the same pinned-first, newest-first
			// order as network rows.
			mPullRefreshListView.setVisibility(View.VISIBLE);
			try {
				JSONObject list_json = new JSONObject(listjson);
				ArrayList<QuestionThreadModel> localList = parseQuestionList(list_json);
				if (localList != null) {
					for (QuestionThreadModel entity : localList) {
						insertNewMsg(entity);
					}
					if (adapter == null) {
						adapter = new QuestionListAdapter(QuestionListFragment.this,
								getActivity(), list, screenWidth);
						mPullRefreshListView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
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
		// Clicks on the empty panel work as a retry; the listeners are set only when the network
		// is up at view creation. The fetch is a non-refresh request for pageNo, so cached rows
		// stay and are merged by event id.
		if (net) {
			no_more_data_panel.setOnClickListener(this);
			no_more_data_img.setOnClickListener(this);
			no_more_data_tv.setOnClickListener(this);
			refreshThreadList(false);
		}
		mPullRefreshListView.setOnRefreshListener(mRefreshListener);

		return flContent;
	}

	/**
	 * Returns null when the object is null or has no "resultList" array, and skips entries that
	 * are not objects. Missing fields become "" or 0 through the opt getters. Only the first
	 * comment counts, and only when its "replier_name" is present and not null; the replier name
	 * then comes from "user_name". Example:
	 * [{"event_id":"7","comment":[{"replier_name":"a","user_name":"b"}]}] gives one entity whose
	 * replier name is "b".
	 */
	protected ArrayList<QuestionThreadModel> parseQuestionList(JSONObject jsonobj) {
		ArrayList<QuestionThreadModel> localList = new ArrayList<QuestionThreadModel>();
		if (jsonobj == null) {
			return null;
		}
		JSONArray jsonarr = jsonobj.optJSONArray("resultList");
		if (jsonarr == null) {
			return null;
		}
		JSONObject itemobj = null;
		JSONObject commentobj = null;
		for (int i = 0; i < jsonarr.length(); i++) {
			itemobj = jsonarr.optJSONObject(i);
			if (itemobj == null) {
				continue;
			}
			QuestionThreadModel entity = new QuestionThreadModel();
			entity.setEventId(itemobj.optString("event_id"));
			entity.setCommentNum(itemobj.optString("comment_num"));
			entity.setUserId(itemobj.optString("user_id"));
			entity.setUserName(itemobj.optString("user_name"));
			entity.setUserPhoto(itemobj.optString("user_photo"));
			entity.setContent(itemobj.optString("content"));
			entity.setCreateTime(itemobj.optString("create_time"));
			entity.setImageUrl(itemobj.optString("image_url"));
			entity.setStatus(itemobj.optInt("status"));
			entity.setAddress(itemobj.optString("address"));
			entity.setIsNetReply(itemobj.optInt("is_netReply"));
			entity.setIsTop(itemobj.optInt("is_top"));

			JSONArray commentarr = itemobj.optJSONArray("comment");
			if (commentarr != null) {
				commentobj = commentarr.optJSONObject(0);
				if (commentobj != null) {
					if (!commentobj.isNull("replier_name")) {
						entity.setCommentUserType(commentobj
								.optInt("user_type"));
						entity.setReplierName(commentobj
								.optString("user_name"));
						entity.setAnswerContent(commentobj
								.optString("answer_content"));
						entity.setIsAccept(commentobj.optInt("is_accept"));
						entity.setmAnswerUserId(commentobj
								.optString("user_id"));
					}
				}
			}
			localList.add(entity);
		}
		return localList;
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		// 下拉刷新
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Online, a pull down clears the pinned flag on every shown row and requests page 1 as
			// a refresh; offline it only posts NO_NETWORK.
			boolean networkAvailable = ((AppContext) getActivity()
					.getApplicationContext()).getNetworkAvailable();
			if (networkAvailable) {
				currentPosintion = 0;// 刷新最新的行
				for (QuestionThreadModel question : list) {
					if (question.getIsTop() == 1) {
						question.setIsTop(0);// 解除置顶
					}
				}
				refreshThreadList(true);

			} else {
				mListHandler.obtainMessage(NO_NETWORK).sendToTarget();// 网络中断提示

			}
		}

		// 上拉加载
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			// A pull up keeps the current rows and asks for the page after the last one loaded.
			currentPosintion = list.size();// 获取列表行数

			refreshThreadList(false);

		}
	};
	private int currentPosintion;

	/**
	 * Online, the reset goes through the handler as REFRESH_LIST_DATA; offline, the no-network
	 * panel shows and nothing is fetched.
	 */
	public void refreshList() {
		boolean net = ((AppContext) getActivity().getApplicationContext())
				.getNetworkAvailable();

		if (!net) {
			no_more_data_panel.setVisibility(View.VISIBLE);
			no_more_data_img.setImageResource(ResUtil
					.getResofR(getActivity()).getDrawable("no_network_icon"));
			no_more_data_tv.setText("网络都没有，还让我怎么相信爱情~");
		} else {
			mListHandler.obtainMessage(REFRESH_LIST_DATA).sendToTarget();
		}

	}

	protected void dismissSoftKeyboard(Activity activity) {
		// Any exception is caught, for example when no view has focus and getCurrentFocus returns
		// null.
		try {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 刷新列表数据
	private void refreshThreadList(boolean refresh) {
		// 列表已有数据但还没有适配器时，先创建适配器
		if (list != null && list.size() > 0 && adapter == null
				&& getActivity() != null) {

			// Rows may already exist from the cache before any adapter was set, so one is attached
			// here before the fetch starts.
			adapter = new QuestionListAdapter(QuestionListFragment.this,
					getActivity(), list, screenWidth);
			mPullRefreshListView.setAdapter(adapter);
		}
		// 转到读取新消息列表
		getRemoteList(refresh);
	}

	/**
	 * 远程获取新消息列表
	 * 
	 * @param refresh 是否刷新标识
	 */
	private void getRemoteList(final boolean refresh) {
		// A detached fragment has no activity to read the network state from, so nothing is
		// fetched.
		if (getActivity() == null) {
			return;
		}
		boolean networkAvailable = ((AppContext) getActivity()
				.getApplicationContext()).getNetworkAvailable();
		if (!networkAvailable) {
			// Offline, getLocalQuestions is called with the current page and the pull indicator is
			// stopped at once, since no callback will come.
			getLocalQuestions(pageNo);
			mPullRefreshListView.onRefreshComplete();
			return;
		} else {
			queryTreasureList(refresh);
		}
	}

	/**
	 * 远程获取问题列表数据
	 * 
	 * @param refresh 是否刷新标识
	 */
	private void queryTreasureList(final boolean refresh) {
		HashMap<String, String> params = new HashMap<String, String>();
		// A refresh always restarts from page 1; whether the rows are cleared is decided later, in
		// onSuccess.
		if (refresh && list != null) {
			pageNo = 1;
		}

		// A request is sent only while the page is within the known total or the total is unknown.
		// Example: with totalPageNo 3 and pageNo 4 after three pages, NO_MORE_DATA is posted and
		// no request goes out.
		if ((totalPageNo > 0 && pageNo <= totalPageNo) || (totalPageNo == 0)) {
			QuestionProxy.getInstance(getActivity()).getQuestionList(
					String.valueOf(pageNo), String.valueOf(pageSize),
					new QuestionProxy.QuestionListCallback() {

						@Override
						public void onSuccess(int totalPage, int reocrdNum,
								List<QuestionThreadModel> lists) {

							totalPageNo = totalPage;
							totalRecords = reocrdNum;
							if (lists != null) {

								// A refresh clears the old rows only when the new page has items,
								// so an empty refresh response leaves the list as it was.
								if (lists.size() > 0 && refresh && list != null) {
									list.clear();
								}
								for (QuestionThreadModel listitem : lists) {
									insertNewMsg(listitem);
								}

								// An empty page does not advance pageNo, so the next pull up asks
								// for the same page again.
								if (lists.size() > 0) {
									pageNo++;
									mListHandler.obtainMessage(
											GET_QUESTION_LIST_SUCCESS)
											.sendToTarget();
									return;
								} else {
									mListHandler.obtainMessage(NO_MORE_DATA)
											.sendToTarget();
									return;
								}

							}
						}

						@Override
						public void onFailed(int errorCode) {
							// On failure pageNo stays unchanged, so the next pull retries the same
							// page.
							mListHandler.obtainMessage(GET_QUESTION_LIST_FAIL)
									.sendToTarget();
							return;
						}

					});
		} else {
			mListHandler.obtainMessage(NO_MORE_DATA).sendToTarget();
		}

	}

	private void getLocalQuestions(int pageNo2) {
	}

	/**
	 * 按置顶状态和发贴时间把问题插入列表，已存在的问题则更新
	 */
	public void insertNewMsg(QuestionThreadModel msg) {
		int start = 0;
		String createTime = msg.getCreateTime();
		if (createTime == null) {
			return;
		}
		// The new row's time in milliseconds, compared below with each existing row's time.
		long sendTime = DateUtil.getMillisTime(createTime);
		// First pass: a row with the same event id (case ignored) is updated in place when its
		// pinned flag and creation time match. Otherwise it is removed, and the loop stops right
		// away so it does not go on over the changed list.
		for (QuestionThreadModel listitem : list) {
			if (msg.getEventId().equalsIgnoreCase(listitem.getEventId())) {
				if (msg.getIsTop() == listitem.getIsTop()
						&& msg.getCreateTime().equals(listitem.getCreateTime())) {
					listitem.setAnswerContent(msg.getAnswerContent());
					listitem.setCommentNum(msg.getCommentNum());
					listitem.setHaveComment(msg.getHaveComment());
					listitem.setIsAccept(msg.getIsAccept());
					listitem.setStatus(msg.getStatus());
					listitem.setReplierName(msg.getReplierName());
					listitem.setmAnswerUserId(msg.getmAnswerUserId());

					return;// 如果新消息ID在消息中存在，并且新消息置顶状态和发贴时间与旧消息一致时，则更新该消息，不再插入列表
				} else {
					list.removeQuestionThread(listitem);// 如果新消息ID在消息中存在，但是状态不一致时，移除旧消息，然后按照新消息状态在列表中插入
					break;
				}
			}
		}

		// Second pass counts how many rows come before the new one: pinned rows before unpinned,
		// newer before older within each group, and on equal times the new row goes first.
		// Example: with [pinned t=100, normal t=90, normal t=50], a normal row with t=70 passes
		// the first two and stops at t=50, so start is 2.
		int newIsTop = msg.getIsTop();//新消息是否置顶
		for (QuestionThreadModel bean : list) {
			int oldIsTop = bean.getIsTop();//旧消息是否置顶
			long beansendTime = DateUtil.getMillisTime(bean.getCreateTime());
			if (newIsTop > oldIsTop) {//如果新消息置顶而旧消息不置顶，新消息插在这条消息之前
				break;
			} else if (newIsTop == oldIsTop && oldIsTop == 1) {//当新消息和遍历到的消息都是置顶消息时，从上至下按照发贴时间从新到旧排列
				if (sendTime >= beansendTime) {
					break;
				}
			} else if (newIsTop >= oldIsTop && sendTime >= beansendTime) {//如果两个都是普通消息，按照时间排序，时间最新的，排在最上面
				break;
			}

			start++;
		}

		// When no row stops the loop, start equals the list size and the row is appended.
		list.addAllQuestionThread(start, msg);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions from the pull-to-refresh list include its header row, hence the minus one when
		// indexing the list.
		QuestionThreadModel question = list.get(position - 1);
		Intent intent = new Intent(getActivity(), VoiceDetailActivity.class);
		intent.putExtra("event_id", question.getEventId());
		intent.putExtra("source", 0);
		// The request code is not checked in onActivityResult; any result with data is handled
		// there.
		startActivityForResult(intent, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// A usercount of -1 means the extra was absent, and then nothing is updated.
			int usercount = data.getIntExtra("usercount", -1);
			int orgcount = data.getIntExtra("acceptcount", 0);
			boolean haveorg = data.getBooleanExtra("haveorg", false);
			String eventid = data.getStringExtra("eventid");
			String repliername = data.getStringExtra("repliername");
			String answercontent = data.getStringExtra("answercontent");
			if ((usercount != -1) && !eventid.isEmpty()) {
				for (QuestionThreadModel listitem : list) {
					if (eventid.equalsIgnoreCase(listitem.getEventId())) {
						listitem.setCommentNum(String.valueOf(usercount));
						// An accept count above 0 sets status 8 and marks the row accepted, but
						// haveorg then turns isAccept back to 0. Example: acceptcount 2 with
						// haveorg true ends with status 8 and isAccept 0.
						if (orgcount > 0) {
							listitem.setStatus(8);
							listitem.setIsAccept(1);
						}
						if (haveorg) {
							listitem.setIsAccept(0);
						}
						listitem.setReplierName(repliername);
						listitem.setAnswerContent(answercontent);

						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						// Only the first row with a matching event id is updated.
						break;
					}

				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		boolean networkAvailable = ((AppContext) getActivity()
				.getApplicationContext()).getNetworkAvailable();
		// Offline, the panel shows the no-network state and its listeners are removed; only
		// onCreateView sets them again.
		if (!networkAvailable) {
			no_more_data_panel.setVisibility(View.VISIBLE);
			no_more_data_img.setImageResource(ResUtil
					.getResofR(getActivity()).getDrawable("no_network_icon"));
			no_more_data_tv.setText("网络都没有，还让我怎么相信爱情~");
			no_more_data_panel.setOnClickListener(null);
			no_more_data_img.setOnClickListener(null);
			no_more_data_tv.setOnClickListener(null);
		} else {
			// The spinner container is looked up again if the reference was lost, so the next
			// lines can use it.
			if (pageLoading == null) {
				pageLoading = (LinearLayout) flContent
						.findViewById(ResUtil.getResofR(getActivity()).getId(
								"whole_page_loading"));
			}
			pageLoading.setVisibility(View.VISIBLE);
			if (mCircleView != null) {
				mCircleView.startRender();
			}
			// Blocks pulling while the full-page reload runs; the handler turns it back on when
			// the fetch finishes.
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			no_more_data_panel.setVisibility(View.GONE);
			// refreshList checks the network again before posting REFRESH_LIST_DATA.
			refreshList();
		}

	}

	@Override
	public void onResume() {

		super.onResume();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Views, the inflater and the adapter belong to the current activity, so they are
		// dropped here and rebuilt by onCreateView for the next activity.
		if (mCircleView != null) {
			mCircleView.stopRender();
		}
		mCircleView = null;
		flContent = null;
		mInflater = null;
		adapter = null;
	}

}
