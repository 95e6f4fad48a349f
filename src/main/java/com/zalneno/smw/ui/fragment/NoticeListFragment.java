/*
 * Shows a pull-to-refresh list of notice articles loaded page by page from VoiceInformationAgent
 * for the selected city, and keeps the first page's JSON in SharedPreferences so it can be shown
 * offline. Agent callbacks parse each response with Gson and post the result to the fragment's
 * Handler, which updates NoticeListAdapter, stores the raw body, hides the loading spinner and
 * toggles the empty panel. A refresh resets the paging offset plainArticleIndex to zero and asks
 * for PLAIN_PAGE_SIZE items; pulling up asks for the next page from the current offset and appends
 * it. onCreateView builds the view once, restores cached data and schedules a refresh three
 * seconds later, and tapping a row opens it in PluginActivity.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.business.voice.vo.ArticleBasicVo;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.VoiceInformationAgent;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.adapter.NoticeListAdapter;
import com.zalneno.smw.ui.widget.CircleView;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class NoticeListFragment extends BaseFragment implements View.OnClickListener, View.OnLayoutChangeListener{

	/**
	 * Lazily created shared instance; getInstance hands back this same object on every later call
	 * until the field is replaced.
	 */
	private static NoticeListFragment instance;

	//用来表示是否使用定时刷新
	static boolean USE_TIMER_REFRESH = GovernmentListFragment.USE_TIMER_REFRESH;

	
	private VoiceInformationAgent voiceInformationAgent = new VoiceInformationAgent();

	/**
	 * Offset sent with each page request: the count of plain articles received since the last
	 * first-page request, because makePlainArticleRquest resets it to 0 and each non-empty result
	 * adds its size.
	 */
	private int plainArticleIndex = 0;
	/**
	 * Set true only when the last first-page request succeeded with a parsed list, and false when
	 * it failed; checkNoData reads it to decide whether to show the "no data yet" artwork.
	 */
	private boolean plain = false;// 是否获取到头条
	private boolean recommand = true;// 是否获取到推荐	
	/**
	 * Row last tapped, kept so onActivityResult with request code 1 can write the returned comment
	 * count back into it.
	 */
	private ArticleBasicVo selectedItem = null;
	private NoticeListAdapter voiceInformationListAdapter = null;
	private PullToRefreshListView pullToRefreshListView = null;

	private Gson gson = new Gson();

	/**
	 * Time of the last network refresh in milliseconds; while it is still 0 the pull-down label is
	 * left unchanged.
	 */
	private long updateTime = 0l;// 上次更新时间
	private boolean isPlainResponseOk = false;// 服务器返回头条数据请求结果
	private int carouseSize = 0;// 轮播图的size
	private int recommentSize = 0;// 推荐的size
	private int plainSize = 0;// 头条的size
	
	/**
	 * Cleared on the first tap and set again in onResume, so repeated taps before the detail
	 * screen covers this one open only one PluginActivity.
	 */
	private boolean allowToDetail;
	
	
	private LinearLayout flContent;
	public NumButton btn_topleft;
	public TextView tvTitle;
	public NumButton btn_topright;
	private DisplayMetrics dm;
	private int parent_width; 
	private int parent_height;
	private LinearLayout pageLoading;
	protected CircleView mCircleView;
    private LinearLayout no_more_data_panel;
    private ImageView no_more_data_img;
    private TextView no_more_data_tv;
    
    private int screenWidth;

	private static boolean LOOPING_TEST = false;
	private List<ArticleBasicVo> dataSource;
	
    public static NoticeListFragment getInstance() {
        if (instance == null) {
            instance = new NoticeListFragment();
        }
        return instance;
    }

	/**
	 * Message codes for the handler: a replaced first page and an appended later page.
	 */
	private static final int UPDATE_PLAIN_MSG = 3;
	private static final int UPDATE_PLAIN_APPEND_MSG = 4;
	/**
	 * Page size for both the refresh and the load-more requests.
	 */
	private static final int PLAIN_PAGE_SIZE = 4;
	
	/**
	 * Receives the results that the agent callbacks post through sendResultMessage, so all adapter
	 * and view changes happen in handleMessage on the looper this Handler was bound to.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Every result, success or failure, ends the pull animation for either direction.
			if (pullToRefreshListView != null) {
				pullToRefreshListView.onRefreshComplete();
			}
			switch (msg.what) {
			case UPDATE_PLAIN_MSG:
				boolean isSuccess = msg.getData().getBoolean("isSuccess", false);
				if (isSuccess) {
					if (msg.obj != null) {
						@SuppressWarnings("unchecked")
						List<ArticleBasicVo> newArticles = (List<ArticleBasicVo>) msg.obj;
						if (newArticles.size() > 0) {
							// After a refresh the index starts at 0, so a first page of 4 articles
							// leaves it at 4, which becomes the offset for the next load-more
							// request.
							plainArticleIndex += newArticles.size();
							voiceInformationListAdapter.setPlainList(newArticles);
							voiceInformationListAdapter
									.notifyDataSetChanged();
						} else {
							// 没有头条
							voiceInformationListAdapter.setPlainList(null);
							voiceInformationListAdapter.notifyDataSetChanged();
						}
						// 存储数据
						String body = msg.getData().getString("body");
						// The body is only present when the page was non-empty, so an empty result
						// never overwrites the cached list.
						if (body != null) {
							storeVoiceInfoList(PLAIN_LIST_KEY, body);
						}
						plainSize = newArticles.size();
						plain = true;
					}
				} else {
					// On failure the current list and plainSize are kept; only the flag changes.
					plain = false;
				}
				isPlainResponseOk = true;
				if (isPlainResponseOk) {
					if (pageLoading != null) {
						if (mCircleView != null){
							mCircleView.stopRender();
						}
						// The spinner is hidden and the list shown for every first-page result,
						// including failures.
						pageLoading.setVisibility(View.INVISIBLE);
						pullToRefreshListView.setVisibility(View.VISIBLE);
					}
					checkNoData();
				}
				break;
			case UPDATE_PLAIN_APPEND_MSG:
				boolean isSuccess2 = msg.getData().getBoolean("isSuccess", false);
				// A failed load-more only ends the refresh animation; the list and offset stay as
				// they were.
				if (isSuccess2) {
					if (msg.obj != null) {
						@SuppressWarnings("unchecked")
						List<ArticleBasicVo> newArticles = (List<ArticleBasicVo>) msg.obj;
						if (newArticles.size() == 0){
							DialogUtil.toast(getActivity(), "不好意思，没有更多数据了");
						}else{
							// Appending moves the offset forward, e.g. from 4 to 8 after a second
							// page of 4.
							plainArticleIndex += newArticles.size();
							voiceInformationListAdapter.appendPlainList(newArticles);
							voiceInformationListAdapter.notifyDataSetChanged();
						}
					}
				}
				break;

			}

		}

	};

	public Handler getHandler() {
		return handler;
	}


	/**
	 * 用于存储数据的key：头条数据
	 */
	public static final String PLAIN_LIST_KEY = "NOTICE_INFORMATION_PLAIN_KEY";

	public static final String SHARE_CITY_ID_KEY = "city_id";
	public static final String SHARE_KEY = "NOTICE_INFORMATION_SP_KEY";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 updates the remembered tapped row; request code 6 instead locates the row
		// through the "position" extra. In both cases the list is redrawn only when the
		// "commentCount" extra differs from the stored count.
		if (requestCode == 1 && data != null) {
			// 评论个数返回值
			if (selectedItem != null) {
				String pinglunCnt = data.getStringExtra("commentCount");
				if (pinglunCnt != null
						&& !pinglunCnt.equals(selectedItem.getCommentCount())) {
					selectedItem.setCommentCount(pinglunCnt);
					voiceInformationListAdapter.notifyDataSetChanged();
				}
			}
		} else if (requestCode == 6 && data != null) {
				// 评论个数返回值
				String pinglunCnt = data.getStringExtra("commentCount");
				if (pinglunCnt != null) {
					int position = data.getIntExtra("position", -1);
					if (position >= 0) {
						// The position is looked up directly in the adapter, so it must index the
						// adapter's own items, not list rows that include headers.
						ArticleBasicVo itemVo = (ArticleBasicVo) voiceInformationListAdapter
								.getItem(position);
						if (itemVo != null
								&& !pinglunCnt.equals(itemVo.getCommentCount())) {
							itemVo.setCommentCount(pinglunCnt);
							voiceInformationListAdapter.notifyDataSetChanged();
						}
					}
				}
			}

	}



	/**
	 * Writes the raw JSON body under the given key in the SHARE_KEY preferences; commit writes
	 * synchronously. Nothing is stored while the fragment is detached.
	 */
	private void storeVoiceInfoList(String key, String jsonList) {
		Activity activity = getActivity();
		if (activity != null) {
			SharedPreferences sp = activity.getSharedPreferences(SHARE_KEY,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString(key, jsonList);
			edit.commit();
		}
	}

	/**
	 * Records the currently selected city code under SHARE_CITY_ID_KEY when it differs from the
	 * stored one, comparing without case; the cached article list itself is left untouched here.
	 */
	private void checkVoiceInfoCache() {
		Activity activity = getActivity();
		if (activity != null) {
			SharedPreferences sp = activity.getSharedPreferences(SHARE_KEY,
					Context.MODE_PRIVATE);
			String defaultCityId = sp.getString(SHARE_CITY_ID_KEY, null);
			String selectedCityId = SpUtils.getStringToSp(activity,
					"selected_city_code");
			if (!selectedCityId.equalsIgnoreCase(defaultCityId)) {
				SharedPreferences.Editor edit = sp.edit();
				edit.putString(SHARE_CITY_ID_KEY, selectedCityId);
				edit.commit();
			}
		}
	}

	/**
	 * Returns null when detached, when nothing is stored under the key, or when Gson fails to
	 * parse the stored JSON (the exception is caught and printed).
	 */
	private List<ArticleBasicVo> restoreVoiceInfoList(String key) {
		if (getActivity() == null) {
			return null;
		}
		SharedPreferences sp = (getActivity()).getSharedPreferences(SHARE_KEY,
				Context.MODE_PRIVATE);
		String jsonString = sp.getString(key, "");
		if (!"".equals(jsonString)) {
			List<ArticleBasicVo> articles = null;
			try {
				articles = gson.fromJson(jsonString,
						new TypeToken<List<ArticleBasicVo>>() {
						}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return articles;
		} else {
			return null;
		}

	}

	/**
	 * Raw cached JSON, or "" when detached or absent; onCreateView only tests whether it is empty
	 * to choose between the loading spinner and the no-network panel.
	 */
	private String getCacheList(String key){
		if(getActivity()==null){
			return "";
		}
		SharedPreferences sp = (getActivity()).getSharedPreferences(SHARE_KEY,
				Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}
	
	public void gotoArticleDetail(ArticleBasicVo itemVo) {
		if (!allowToDetail) {
			return;
		}
		allowToDetail = false;
		// External items open their outer URL with the item name as title. When the outer URL is
		// null nothing opens, and allowToDetail stays false until the next onResume.
		if (itemVo.isOuter()) {
			if (itemVo.getOuterUrl() != null) {
				Intent intent = new Intent(getActivity(),
						PluginActivity.class);
				intent.putExtra("url",
						itemVo.getOuterUrl());
				intent.putExtra("title",
						itemVo.getName());
				intent.putExtra("is_micro_topic", true);
				intent.putExtra("display_top_bar", false);

				intent.putExtra("is_hide_collect", true);

				intent.putExtra("serviceid", "");

				intent.putExtra("shared_url", itemVo.getPubPath());
				intent.putExtra("shared_content", itemVo.getSummary());
				intent.putExtra("shared_title", itemVo.getName());
				intent.putExtra("superState", "1".equals(itemVo.superState));
				intent.putExtra("serviceSuperUrl", itemVo.serviceSuperUrl);
				String imageUrl = itemVo.getImgUrl();
				if (imageUrl != null) {
					// Image URLs are comma separated and only the first is passed on, e.g.
					// "a.jpg,b.jpg" gives "a.jpg".
					String[] images = imageUrl.split(",");
					intent.putExtra("serviceSuperImage", images[0]);
				}
				intent.putExtra("serviceSuperNav",
						itemVo.serviceSuperNav);
				intent.putExtra("serviceSuperShareDes",
						itemVo.serviceSuperShareDes);
				if (imageUrl != null) {
					String[] images = imageUrl.split(",");
					intent.putExtra("shared_image", images[0]);
				}

				startActivity(intent);
				Log.i("Voice", "To PluginActivity");
			}
		} else {
			Log.d("Voice", "url = " + itemVo.getPubPath());
			Log.d("Voice", "shared_url = " + itemVo.getPubPath());
			// Internal items open their publish path under a fixed title and always pass
			// superState false.
			Intent intent = new Intent(getActivity(), PluginActivity.class);
			intent.putExtra("url", itemVo.getPubPath());
			intent.putExtra("title", "资讯详情");
			intent.putExtra("is_micro_topic", true);
			intent.putExtra("display_top_bar", false);

			intent.putExtra("is_hide_collect", true);

			intent.putExtra("serviceid", "");

			intent.putExtra("shared_url", itemVo.getPubPath());
			intent.putExtra("shared_content", itemVo.getSummary());
			intent.putExtra("shared_title", itemVo.getName());
			intent.putExtra("superState", false);
			String imageUrl = itemVo.getImgUrl();
			if (imageUrl != null) {
				String[] images = imageUrl.split(",");
				intent.putExtra("shared_image", images[0]);
			}
			startActivity(intent);

		}
	}

	
    /**
     * Loads the cached first page into the adapter; when nothing usable is cached the adapter
     * keeps whatever it already holds.
     */
    private void initDataFromStorage() {
        boolean refresh = false;
        List<ArticleBasicVo> plainList = restoreVoiceInfoList(PLAIN_LIST_KEY);
        if (plainList != null) {
            refresh = true;
            voiceInformationListAdapter.setPlainList(plainList);
        } 
        if (refresh) {
            voiceInformationListAdapter.notifyDataSetChanged();
        }
    }
	
	/**
	 * Entry point for pull-down, the delayed startup refresh and empty-panel taps. When detached
	 * it just ends the pull animation; offline it falls back to the cached list instead of asking
	 * the server.
	 */
	public void makeRefreshRequest() {
		Activity activity = getActivity();
		
		if (activity == null) {
			this.pullToRefreshListView.onRefreshComplete();
			return;
		}

		checkVoiceInfoCache();
		
		if (isNetwrokAvaiable()) {
			updateTime = System.currentTimeMillis();
			makePlainArticleRquest(PLAIN_PAGE_SIZE);
		} else {
			this.pullToRefreshListView.onRefreshComplete();
			initDataFromStorage();
		}

	}
	
	/**
	 * Offline it only shows the no-network panel. Online it hides the list behind the spinner and
	 * empties it before asking for the first page; the UPDATE_PLAIN_MSG handler later hides the
	 * spinner again.
	 */
	public void refreshRequest() {
		if (!((AppContext) getActivity()
				.getApplicationContext()).getNetworkAvailable()) {
			no_more_data_panel.setVisibility(View.VISIBLE);
			no_more_data_img.setImageResource(ResUtil.getResofR(mContext).getDrawable(
					"no_network_icon"));
			no_more_data_tv.setText("网络都没有，还让我怎么相信爱情~");
		} else {
			pullToRefreshListView.setVisibility(View.INVISIBLE);
			pageLoading.setVisibility(View.VISIBLE);
			if (mCircleView != null){
				mCircleView.startRender();
			}
			if (voiceInformationListAdapter != null) {
				voiceInformationListAdapter.setPlainList(null);
				voiceInformationListAdapter.notifyDataSetChanged();
			}
			updateTime = System.currentTimeMillis();
			makePlainArticleRquest(PLAIN_PAGE_SIZE);
		}
	}
	
	/**
	 * Packs the success flag into the message Bundle under "isSuccess", the key handleMessage
	 * reads; obj carries the parsed list or null.
	 */
	private void sendResultMessage(int what, boolean result, Object obj) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		Bundle b = new Bundle();
		b.putBoolean("isSuccess", result);
		msg.setData(b);
		handler.sendMessage(msg);
	}

	private void sendResultMessage(int what, boolean result, Object obj,
			String body) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		Bundle b = new Bundle();
		b.putBoolean("isSuccess", result);
		// A null or empty body is left out, so handleMessage's getString returns null and nothing
		// is cached.
		if (body != null && !"".equals(body)){
			b.putString("body", body);
		}
		msg.setData(b);
		handler.sendMessage(msg);
	}

	/**
	 * Resets the offset before the arguments are built, so the request always asks for the first
	 * page, e.g. offset "0" and count "4".
	 */
	private void makePlainArticleRquest(int count) {
		isPlainResponseOk = false;
		plainArticleIndex = 0;
		String selectedCityId = SpUtils.getStringToSp(getActivity(),
				"selected_city_code");
		voiceInformationAgent.getVoiceInformationListByChannel(
				new BaseAgent.AgentCallback() {
                    @Override
                    public void onObjectReceived(int arg0, JSONObject results) {
                        // Success needs status 200, a non-null response and a head rtnCode equal
                        // to "000000" ignoring case; every other outcome posts a failure.
                        if (arg0 == 200 && results != null) {
                            JSONObject head = results.optJSONObject("head");
                            String rtnCode = head.optString("rtnCode");
                            if (rtnCode.equalsIgnoreCase("000000")) {
                                // handle data.
                                String body = results.optString("body");
                                try {
	                                List<ArticleBasicVo> articles = gson
	                                        .fromJson(body,
	                                                new TypeToken<List<ArticleBasicVo>>() {
	                                                }.getType());
	                                // A non-empty list is posted with its body so the handler
	                                // caches it; an empty list is posted without a body; a null
	                                // parse result posts null, which leaves the list untouched but
	                                // still hides the spinner.
	                                if (articles != null) {
	                                    if (articles != null && articles.size() > 0) {
	                                        sendResultMessage(UPDATE_PLAIN_MSG, true,
	                                                articles, body);
	                                    } else {
	                                        sendResultMessage(UPDATE_PLAIN_MSG,
	                                                true, articles);
	                                    }
	                                }else{
	                                	sendResultMessage(UPDATE_PLAIN_MSG, true, null);
	                                }
                                } catch (Exception e) {
                                	sendResultMessage(UPDATE_PLAIN_MSG, false, null);
									e.printStackTrace();
								}
                            } else {
                                sendResultMessage(UPDATE_PLAIN_MSG, false, null);
                            }
                        } else {
                            sendResultMessage(UPDATE_PLAIN_MSG, false, null);
                        }
                    }
                }, "_notice", "0",
				"" + plainArticleIndex, "" + count, selectedCityId, "1");
	}
	
	/**
	 * Unlike the refresh request it keeps the current offset, so after one refresh of 4 and one
	 * append of 4 it asks from offset 8.
	 */
	private void makeMorePlainArticleRquest(int count) {
		String selectedCityId = SpUtils.getStringToSp(getActivity(),
				"selected_city_code");
		voiceInformationAgent.getVoiceInformationListByChannel(
				new BaseAgent.AgentCallback() {
					@Override
					public void onObjectReceived(int arg0,
							JSONObject results) {
						if (arg0 == 200 && results != null) {
							JSONObject head = results.optJSONObject("head");
							String rtnCode = head.optString("rtnCode");

							if (rtnCode.equalsIgnoreCase("000000")) {
								// handle data.
								String body = results.optString("body");
								System.out.println("mybody:" + body);
								try {
									List<ArticleBasicVo> articles = gson
											.fromJson(
													body,
													new TypeToken<List<ArticleBasicVo>>() {
													}.getType());
									// A null parse result counts as a failure here, while an empty
									// list is a success that leads to the "no more data" toast.
									if (articles != null) {
										sendResultMessage(
												UPDATE_PLAIN_APPEND_MSG, true,
												articles);
									} else {
										sendResultMessage(
												UPDATE_PLAIN_APPEND_MSG, false,
												null);
									}
								} catch (Exception e) {
									sendResultMessage(UPDATE_PLAIN_APPEND_MSG,
											false, null);
									e.printStackTrace();
								}
							} else {
								sendResultMessage(UPDATE_PLAIN_APPEND_MSG,
										false, null);
							}
						} else {
							sendResultMessage(UPDATE_PLAIN_APPEND_MSG, false,
									null);
						}
					}
				}, "_notice", "0",
				"" + plainArticleIndex, "" + count, selectedCityId, "1");

	}

	/**
	 * 初始化下拉刷新的listview
	 */
	private View initPullToRefreshListView() {
		// Wires pull-down to a full refresh, pull-up to load-more, row taps to the detail screen
		// and the pull-down label to the time since updateTime, then attaches a new adapter.
		ListView listView = pullToRefreshListView.getRefreshableView();
		listView.setDivider(null);
		listView.setFadingEdgeLength(0);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The refresh is posted to the UI thread because makeRefreshRequest
						// touches views when it falls back to the cache.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								 makeRefreshRequest();
							}
						});
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Offline, pull-up shows a toast and ends the animation at once, since no
						// result message will arrive to end it.
						if(CommonUtil.isNetworkAvailable(getActivity())){
							makeMorePlainArticleRquest(PLAIN_PAGE_SIZE);
						}else{
							DialogUtil.toast(getActivity(), "网络不可用");
							pullToRefreshListView.onRefreshComplete();
						}
					}
				});

		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is read through the parent's adapter, and only ArticleBasicVo items
				// open a detail page.
				Object item = parent.getAdapter().getItem(position);
				if (item != null && item instanceof ArticleBasicVo) {
					selectedItem = (ArticleBasicVo) item;
					gotoArticleDetail(selectedItem);
				}
			}

		});

		pullToRefreshListView
				.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

					@Override
					public void onPullEvent(PullToRefreshBase<ListView> refreshView,
							PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
						if (state == PullToRefreshBase.State.PULL_TO_REFRESH
								&& direction == PullToRefreshBase.Mode.PULL_FROM_START) {
							if (updateTime != 0) {
								Date curDate = new Date();
								Date lastDate = new Date(updateTime);
								// 过去的分钟数，四舍五入
								long miniPass = (long) ((curDate.getTime() - updateTime) / (60 * 1000.0) + 0.5);
								if (miniPass >= 1) {
									// Under 60 minutes shows minutes; under 1440 (one day) shows
									// HH:mm on the same day of month, or the yesterday label
									// otherwise; older dates show MM-dd within the same year, else
									// yyyy-MM-dd.
									if (miniPass < 60) {
										refreshView
												.getLoadingLayoutProxy(true,
														false)
												.setLastUpdatedLabel(
														"上次更新:" + miniPass + "分钟前");
									} else if ((miniPass < 1440)) {
										if (lastDate.getDate() == curDate.getDate()){
											refreshView
											.getLoadingLayoutProxy(true,
													false)
											.setLastUpdatedLabel(
													"上次更新:"
															+ DateUtil
																	.dateToStr(
																			new Date(
																					updateTime),
																			"HH:mm"));
										}else{
											refreshView
													.getLoadingLayoutProxy(true,
															false)
													.setLastUpdatedLabel(
															"上次更新:" + "昨天");
										}
									} else {
										if (lastDate.getYear() == curDate.getYear()){
											refreshView
											.getLoadingLayoutProxy(true,
													false)
											.setLastUpdatedLabel(
													"上次更新:"
															+ DateUtil
																	.dateToStr(
																			new Date(
																					updateTime),
																			"MM-dd"));
										}else{
											refreshView
													.getLoadingLayoutProxy(true,
															false)
													.setLastUpdatedLabel(
															"上次更新:"
																	+ DateUtil.dateToStr(
																			new Date(
																					updateTime),
																			"yyyy-MM-dd"));
										}
									}
								} else {
									refreshView
											.getLoadingLayoutProxy(true, false)
											.setLastUpdatedLabel("上次更新:"
													+ "刚刚");
								}
							}
						}
					}
				});

		setupPullToRefreshViewAdapter();
		return pullToRefreshListView;
	}
	
	/**
	 * Each call builds a fresh adapter, dropping any rows the previous one held; screenWidth must
	 * already be set when this runs.
	 */
	void setupPullToRefreshViewAdapter() {
		voiceInformationListAdapter = new NoticeListAdapter(getActivity(), NoticeListFragment.this, screenWidth);
		pullToRefreshListView.setAdapter(voiceInformationListAdapter);
	}
	
	/**
	 * Called when the cached view is reused; the new empty adapter is refilled by
	 * initDataFromStorage and the delayed refresh later in onCreateView.
	 */
	public void refreshData() {
		setupPullToRefreshViewAdapter();
		Log.i("Voice", "refreshData called!");
	}
	
	@Override
	protected void findView() {
		
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		if (LOOPING_TEST) {
			dataSource = new ArrayList<ArticleBasicVo>();
			// *****清空缓存****
			ImageLoader imageLoader = ImageLoader.getInstance();
			// Clear the disc cache
			imageLoader.clearDiskCache();

			// Clear the memory cache
			imageLoader.clearMemoryCache();
		}
        Log.i("Voice","VoiceInformation onCreate");
        // The inflated view is kept in flContent across calls, so later calls only detach it from
        // its old parent and rebuild the adapter instead of inflating again.
        if (flContent == null) { 
	        flContent = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("noticelist_layout"), container,false);
	        dm = new DisplayMetrics();
	         getActivity().getWindowManager().getDefaultDisplay().getMetrics(
	                 dm);
	         pullToRefreshListView = (PullToRefreshListView)flContent.findViewById(ResUtil.getResofR(mContext).getId("pull_refresh_question_list"));
	         pageLoading = (LinearLayout) flContent.findViewById(ResUtil.getResofR(mContext).getId("whole_page_loading"));
	         FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	        // The spinner view is created in code and placed inside the whole-page loading
	        // container.
	        mCircleView = new CircleView(mContext, 
	        			ResUtil.getResofR(mContext).getDrawable(AppConfig.localrefresh)
	        			);
			mCircleView.setLayoutParams(lp);
			pageLoading.addView(mCircleView);
		     
	         no_more_data_panel = (LinearLayout) flContent.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_panel"));
	         no_more_data_img = (ImageView) flContent.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_img"));
	         no_more_data_tv = (TextView) flContent.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_tv"));
    	        
    	    // Read before initPullToRefreshListView because the adapter created there takes the
    	    // screen width.
    	    screenWidth = dm.widthPixels;
    	        
    		tvTitle = (TextView)flContent.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
    		tvTitle.setText("市民头条");
    		btn_topleft = (NumButton)flContent.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
    		btn_topleft.setText("");
    		btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
    		
    		btn_topright = (NumButton)flContent.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
    		btn_topright.setVisibility(View.INVISIBLE);
    		
    		btn_topleft.setOnClickListener(this); 
    		
    		initPullToRefreshListView();
    	       		
		} else {
			ViewGroup parent = (ViewGroup) flContent.getParent();
	        if (parent !=null){
	        	parent.removeView(flContent);
	        }
	        refreshData();
		}
        String cacheList = getCacheList(PLAIN_LIST_KEY);
		boolean isNetworkAvailable = ((AppContext)getActivity().getApplicationContext()).getNetworkAvailable();
		// The spinner or no-network panel is shown only when nothing is cached; with a cache the
		// stored list is displayed right away.
		if(cacheList.isEmpty()){
			if(isNetworkAvailable){
				no_more_data_panel.setVisibility(View.INVISIBLE);
				pageLoading.setVisibility(View.VISIBLE);	
				if (mCircleView != null){
					mCircleView.startRender();					
				}				
			}else{
				no_more_data_panel.setVisibility(View.VISIBLE);
				no_more_data_img.setImageResource(ResUtil.getResofR(mContext).getDrawable("no_network_icon"));
				no_more_data_tv.setText("网络都没有，还让我怎么相信爱情~");
			}
		}
        initDataFromStorage();       
		
		// The empty panel becomes a tap-to-retry target only when the network was available while
		// the view was being built.
		if (isNetworkAvailable) {
			no_more_data_panel.setOnClickListener(this);
			no_more_data_img.setOnClickListener(this);
			no_more_data_tv.setOnClickListener(this);
		}
		
		// The first network refresh runs three seconds after the view is created, on this
		// fragment's handler.
		handler.postDelayed(new Runnable() {
			public void run() {
				makeRefreshRequest();
			}
		}, 3000L);
		
		
		return flContent;
	}
	
	@Override
	public void onClick(View v) {
		// The back button pops the fragment back stack; every other registered view is part of the
		// empty panel and acts as retry.
		if (v == btn_topleft) {
			getActivity().getSupportFragmentManager().popBackStack();
		} else {
			// "无网/网络不佳"情况下的图片内容
			if (!((AppContext)getActivity().getApplicationContext()).getNetworkAvailable()) {
		    	no_more_data_panel.setVisibility(View.VISIBLE);
		    	no_more_data_img.setImageResource(ResUtil.getResofR(mContext).getDrawable("no_network_icon"));
		    	no_more_data_tv.setText("网络都没有，还让我怎么相信爱情~");
		    	// Offline retry removes the panel's listeners, so further taps do nothing until
		    	// onCreateView registers them again.
		    	no_more_data_panel.setOnClickListener(null);
		    	no_more_data_img.setOnClickListener(null);
		    	no_more_data_tv.setOnClickListener(null);		
			} else {		
				if (pageLoading == null) {
					pageLoading = (LinearLayout)flContent.findViewById(ResUtil.getResofR(mContext).getId("whole_page_loading"));
				}
				pageLoading.setVisibility(View.VISIBLE);
				if (mCircleView != null){
					mCircleView.startRender();
				}			
				makeRefreshRequest();
			}
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i("Voice","VoiceInformation onResume");
		if (getActivity() == null) {
			return;
		}
		// Re-enables opening a detail page once this screen is visible again.
		allowToDetail = true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * carouseSize and recommentSize are never assigned in this class and recommand stays true, so
	 * the empty panel depends only on plainSize, and its "no data" artwork only on plain.
	 */
	private void checkNoData() {
		if (carouseSize == 0 && recommentSize == 0 && plainSize == 0) {
			no_more_data_panel.setVisibility(View.VISIBLE);
			pullToRefreshListView.setVisibility(View.INVISIBLE);
			// After a failed request (plain false) the panel is shown with whatever image and text
			// it already had.
			if (recommand && plain) {
				no_more_data_img.setImageResource(ResUtil.getResofR(mContext).getDrawable("no_voice_data"));
				no_more_data_img.setClickable(false);
				no_more_data_panel.setClickable(false);
				no_more_data_tv.setText("别着急，小编正在努力码字");
			}
		} else {
			no_more_data_panel.setVisibility(View.INVISIBLE);
			pullToRefreshListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) { 
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Stores the reported view size, which is exposed through getParentWidth and
		// getParentHeight.
		parent_width = right - left; 
		parent_height = bottom - top;
	}
	
	public int getParentWidth(){
		return parent_width;
	}
	
	public int getParentHeight(){
		return parent_height;
	}

}
