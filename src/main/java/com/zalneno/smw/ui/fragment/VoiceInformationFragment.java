/*
 * Shows an article feed made of a carousel header, a recommend section and a paged plain list. The
 * feed is filled first from a SharedPreferences cache and then from three network requests. Each
 * request callback parses its JSON body with Gson and posts the result to the handler, which
 * updates the VoiceInformationListAdapter, caches the raw body, and hides the loading view only
 * once all three responses of a refresh have arrived. Pull-down reloads everything, and pull-up
 * appends the next plain page using plainArticleIndex. Between onResume and onPause, a Timer or a
 * self-reposting handler message moves the carousel on every 5 seconds. Cached data is blanked
 * whenever the selected city code differs from the one stored with it, and tapped items open a web
 * page or a detail screen whose returned comment count is written back.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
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
import com.zalneno.smw.ui.activity.VoiceInfoArticleDetailActivity;
import com.zalneno.smw.ui.activity.VoiceInfoImageArticleDetailActivity;
import com.zalneno.smw.ui.adapter.NewCarouselPagerAdapter;
import com.zalneno.smw.ui.adapter.VoiceInformationListAdapter;
import com.zalneno.smw.ui.widget.CircleView;
import com.zalneno.smw.ui.widget.CircleViewPager;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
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
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class VoiceInformationFragment extends BaseFragment implements
		View.OnClickListener, View.OnLayoutChangeListener {
	/**
	 * Name of the preferences file holding the three cached list bodies and the city code they
	 * belong to.
	 */
	public static final String SHARE_KEY = "VOICE_INFORMATION_SP_KEY";
	public static final String CAROUSEL_LIST_KEY = "VOICE_INFORMATION_CAROUSEL_KEY";
	public static final String RECOMMEND_LIST_KEY = "VOICE_INFORMATION_ECOMMEND_KEY";
	public static final String PLAIN_LIST_KEY = "VOICE_INFORMATION_PLAIN_KEY";
	public static final String SHARE_CITY_ID_KEY = "city_id";
	/**
	 * Shared by getInstance; because the same object is reused, flContent and its views survive
	 * across onCreateView calls.
	 */
	private static VoiceInformationFragment instance = null;
	/**
	 * Seconds between page advances in CarouselRunnable.
	 */
	private final int carouselInterval = 5; // seconds
	/**
	 * When true, carousel responses are replaced by items rotated through dataSource, and
	 * restoring the cache moves the cached carousel items into dataSource.
	 */
	private static boolean LOOPING_TEST = false;

	/**
	 * Message codes for handler: each request callback posts one of the first four per response,
	 * and carousel ticks post GET_REFRESH_IMAGE.
	 */
	private static final int UPDATE_CAROUSEL_MSG = 1;
	private static final int UPDATE_RECOMMAND_MSG = 2;
	private static final int UPDATE_PLAIN_MSG = 3;
	private static final int UPDATE_PLAIN_APPEND_MSG = 4;
	private static final int GET_REFRESH_IMAGE = 5;
	/**
	 * Number of plain articles requested per page, both on refresh and on pull-up.
	 */
	private static final int PLAIN_PAGE_SIZE = 20;
	/**
	 * Running count of plain articles loaded. It is reset to 0 by makePlainArticleRquest, grown by
	 * each non-empty plain or append response, and sent as an argument of the next pull-up
	 * request.
	 */
	private int plainArticleIndex = 0;

	// for decision of showing no_data icon
	private boolean plain = false;
	private boolean recommand = false;
	private boolean carousel = false;
	/**
	 * Set true in onResume and false at the start of each gotoArticleDetail call, so repeated taps
	 * open at most one screen per resume.
	 */
	private boolean allowToDetail;
	/**
	 * Replaced by startAD on each start, because a cancelled java.util.Timer cannot schedule
	 * again.
	 */
	private Timer timer;
	/**
	 * Allocated in onCreateView only when LOOPING_TEST is true.
	 */
	private List<ArticleBasicVo> dataSource;

	/**
	 * Last tapped row; onActivityResult with request code 1 writes the returned comment count into
	 * it.
	 */
	private ArticleBasicVo selectedItem = null;
	/**
	 * Holds at most six carousel items. This same list object is handed to the pager adapter
	 * through setElements and is cleared and refilled in place by updateCarouselView.
	 */
	private final List<ArticleBasicVo> carouselArticleBasicVoList = new ArrayList<ArticleBasicVo>();
	private VoiceInformationListAdapter voiceInformationListAdapter = null;
	private PullToRefreshListView pullToRefreshListView = null;
	private VoiceInformationAgent voiceInformationAgent = new VoiceInformationAgent();;
	private Gson gson = new Gson();
	private NewCarouselPagerAdapter carouselPagerAdapter = null;
	// for carousel ad
	private CarouselViewHolder carouselViewHolder = new CarouselViewHolder();

	/**
	 * Millis when the last full refresh was sent; while it is 0 the pull label is left untouched.
	 */
	private long updateTime = 0;
	private LinearLayout pageLoading;
	protected CircleView mCircleView;

	private DisplayMetrics dm;

	private LinearLayout flContent;

	private ImageView no_more_data_img;
	private LinearLayout no_more_data_panel;
	private TextView no_more_data_tv;

	/**
	 * Reset to false when each request is sent and set true when the handler receives its answer,
	 * success or not; the loading view waits for all three.
	 */
	private boolean isCarouselResponseOk = false;
	private boolean isRecommendResponseOk = false;
	private boolean isPlainResponseOk = false;
	/**
	 * Item counts from the last successful non-null response of each kind. Failures leave them
	 * unchanged, and checkNoData treats all three at zero as empty.
	 */
	private int carouseSize = 0;
	private int recommentSize = 0;
	private int plainSize = 0;
	private int screenWidth;
	/**
	 * Last measured size of the carousel pager, written by onLayoutChange.
	 */
	private int parent_width;
	private int parent_height;
	/**
	 * True while no Timer is running. startAD and cancelAD test it so repeated calls neither stack
	 * timers nor cancel twice, and the handler drops carousel ticks while it is true.
	 */
	private boolean timerCanceled = true;
	/**
	 * Read once from GovernmentListFragment when this class initializes; it chooses between a
	 * Timer and the handler's own repost for carousel ticks.
	 */
	static boolean USE_TIMER_REFRESH = GovernmentListFragment.USE_TIMER_REFRESH;

	// 单例模式
	public static VoiceInformationFragment getInstance() {
		// Created on the first call only; every later call returns the same fragment.
		if (instance == null) {
			instance = new VoiceInformationFragment();
		}
		return instance;
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * created the fragment. Network callbacks and the Timer post here instead of touching views
	 * themselves.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message, carousel ticks included, ends any running pull-to-refresh animation.
			if (pullToRefreshListView != null) {
				pullToRefreshListView.onRefreshComplete();
			}
			switch (msg.what) {
			case GET_REFRESH_IMAGE:
				if (timerCanceled) {
					return;
				}
				if (carouselViewHolder.carouselViewPager == null
						|| carouselPagerAdapter == null) {
					return;
				}
				// Example: with 6 pages and current item 5, the step gives 6 % 6 = 0 and wraps to
				// the first page; with one page or none nothing moves.
				int currentIndex = carouselViewHolder.carouselViewPager
						.getCurrentItem();
				int count = carouselPagerAdapter.getCount();
				if (count > 1) {
					currentIndex++;
					currentIndex = currentIndex % count;
					carouselViewHolder.carouselViewPager
							.setCurrentItem(currentIndex);
				}
				// Without the Timer, each tick schedules the next one 5 seconds later.
				if (!USE_TIMER_REFRESH) {
					handler.sendEmptyMessageDelayed(GET_REFRESH_IMAGE, 5000);
				}
				break;
			case UPDATE_CAROUSEL_MSG:
				// A success with a null list still counts as an answer but leaves carouseSize and
				// carousel as they were. For an empty list no "body" was put in the bundle, so
				// null is handed to the cache.
				if (msg.getData().getBoolean("isSuccess", false)) {
					if (msg.obj != null) {
						Log.e("Voice", "Maybe crashed!");
						List<ArticleBasicVo> list = (List<ArticleBasicVo>) msg.obj;
						updateCarouselView(list);
						// update cache
						String body = msg.getData().getString("body");
						storeVoiceInfoList(CAROUSEL_LIST_KEY, body);
						carouseSize = list.size();
						carousel = true;
					}
				} else {
					carousel = false;
				}
				isCarouselResponseOk = true;
				// Any of the three responses may arrive last, so each case repeats this check; the
				// carousel case hides the loading view before checkNoData, the recommend case
				// after it.
				if (isCarouselResponseOk && isRecommendResponseOk
						&& isPlainResponseOk) {
					if (pageLoading != null) {
						if (mCircleView != null) {
							mCircleView.stopRender();
						}
						pageLoading.setVisibility(View.INVISIBLE);
						pullToRefreshListView.setVisibility(View.VISIBLE);
					}
					checkNoData();
				}
				break;
			case UPDATE_RECOMMAND_MSG:
				if (msg.getData().getBoolean("isSuccess", false)) {
					if (msg.obj != null) {
						List<ArticleBasicVo> list = (List<ArticleBasicVo>) msg.obj;
						if (list.size() > 0) {
							voiceInformationListAdapter.setRecommendList(list);
							voiceInformationListAdapter.notifyDataSetChanged();
						} else {
							voiceInformationListAdapter.setRecommendList(null);
							voiceInformationListAdapter.notifyDataSetChanged();
						}
						String body = msg.getData().getString("body");
						storeVoiceInfoList(RECOMMEND_LIST_KEY, body);
						recommentSize = list.size();
						recommand = true;
					}
				} else {
					recommand = false;
				}
				isRecommendResponseOk = true;
				if (isCarouselResponseOk && isRecommendResponseOk
						&& isPlainResponseOk) {
					checkNoData();
					if (pageLoading != null) {
						if (mCircleView != null) {
							mCircleView.stopRender();
						}
						pageLoading.setVisibility(View.INVISIBLE);
						pullToRefreshListView.setVisibility(View.VISIBLE);
					}
				}
				break;
			case UPDATE_PLAIN_MSG:
				if (msg.getData().getBoolean("isSuccess", false)) {
					if (msg.obj != null) {
						List<ArticleBasicVo> list = (List<ArticleBasicVo>) msg.obj;
						if (list.size() > 0) {
							// makePlainArticleRquest reset the index to 0, so a first page of 20
							// leaves it at 20 for the next pull-up.
							plainArticleIndex += list.size();
							voiceInformationListAdapter.setPlainList(list);
							voiceInformationListAdapter.notifyDataSetChanged();
						} else {
							voiceInformationListAdapter.setPlainList(null);
							voiceInformationListAdapter.notifyDataSetChanged();
						}
						String body = msg.getData().getString("body");
						storeVoiceInfoList(PLAIN_LIST_KEY, body);
						plainSize = list.size();
						plain = true;
					}
				} else {
					plain = false;
				}
				isPlainResponseOk = true;
				if (isCarouselResponseOk && isRecommendResponseOk
						&& isPlainResponseOk) {
					// Only the plain case rebinds the carousel, which recreates the pager adapter
					// if setupPullToRefreshViewAdapter dropped it.
					bindCarouselView();
					if (pageLoading != null) {
						if (mCircleView != null) {
							mCircleView.stopRender();
						}
						pageLoading.setVisibility(View.INVISIBLE);
						pullToRefreshListView.setVisibility(View.VISIBLE);
					}
					checkNoData();
				}
				break;
			case UPDATE_PLAIN_APPEND_MSG:
				if (msg.getData().getBoolean("isSuccess", false)) {
					if (msg.obj != null) {
						List<ArticleBasicVo> list = (List<ArticleBasicVo>) msg.obj;
						// An empty page shows a no-more-data toast. A failed or null response does
						// nothing here beyond ending the pull animation at the top of
						// handleMessage.
						if (list.size() == 0) {
							DialogUtil.toast(getActivity(), "不好意思，没有更多数据了");
						} else {
							plainArticleIndex += list.size();
							voiceInformationListAdapter.appendPlainList(list);
							voiceInformationListAdapter.notifyDataSetChanged();
						}
					}
				}
				break;
			default:
				break;
			}
		};

	};

	/**
	 * Request code 1 comes from gotoArticleDetail and updates selectedItem. Request code 6 instead
	 * looks the row up in the adapter by the "position" extra. Both redraw only when the returned
	 * count string differs from the stored one.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {// 从详情页返回时更新评论数
			if (data == null) {
				return;
			}
			if (selectedItem != null) {
				String commentCount = data.getStringExtra("commentCount");
				if (commentCount != null) {
					if (!commentCount.equals(selectedItem.getCommentCount())) {
						selectedItem.setCommentCount(commentCount);
						voiceInformationListAdapter.notifyDataSetChanged();
					}
				}
			}
		} else if (requestCode == 6) {
				if (data == null) {
					return;
				}
				String commentCount = data.getStringExtra("commentCount");
				if (commentCount != null) {
					// A missing position extra gives -1, and the result is then ignored.
					int position = data.getIntExtra("position", -1);
					if (position >= 0) {
						ArticleBasicVo articleBasicVo = (ArticleBasicVo) voiceInformationListAdapter
								.getItem(position);
						if (articleBasicVo != null) {
							if (!commentCount.equals(articleBasicVo
									.getCommentCount())) {
								articleBasicVo.setCommentCount(commentCount);
								voiceInformationListAdapter
										.notifyDataSetChanged();
							}
						}
					}
				}
			}
	}

	/**
	 * store list json to sharedpreferences for use without network
	 */
	private void storeVoiceInfoList(String key, String jsonStr) {
		// When detached there are no preferences to write, so the body is dropped.
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		// commit() writes synchronously, so the cache is on disk before
		// the handler continues.
		SharedPreferences sp = activity.getSharedPreferences(SHARE_KEY, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, jsonStr);
		editor.commit();
	}

	private void checkVoiceInfoCache() {
		Activity act = getActivity();
		if (act == null) {
			return;
		}
		SharedPreferences sp = act.getSharedPreferences(SHARE_KEY, Activity.MODE_PRIVATE);
		// Example: on first run no city is stored, equalsIgnoreCase(null) is false, so the caches
		// are blanked and the current code is saved.
		String cityId = sp.getString(SHARE_CITY_ID_KEY, null);
		String currentCityId = SpUtils.getStringToSp(act,
				"selected_city_code");
		// A change of city clears the carousel and recommend caches and stores the new city code.
		// The plain list cache is cleared as well. Writing "" makes restoreVoiceInfoList return
		// null for those keys.
		if (!currentCityId.equalsIgnoreCase(cityId)) {// 当前城市与保存的城市编码不一致，则清空数据
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(SHARE_CITY_ID_KEY, currentCityId);
			editor.putString(CAROUSEL_LIST_KEY, "");
			editor.putString(RECOMMEND_LIST_KEY, "");
			editor.putString(PLAIN_LIST_KEY, "");
			editor.commit();
		}
	}

	/**
	 * Returns null when the fragment is detached, the key is missing or blank, or Gson cannot
	 * parse the stored text; parse errors are only printed.
	 */
	private List<ArticleBasicVo> restoreVoiceInfoList(String key) {
		if (getActivity() == null) {
			return null;
		}
		List<ArticleBasicVo> list = null;
		SharedPreferences sp = getActivity().getSharedPreferences(SHARE_KEY, Activity.MODE_PRIVATE);
		String jsonStr = sp.getString(key, "");
		if (!"".equals(jsonStr)) {
			try {
				list = gson.fromJson(jsonStr,
						new TypeToken<List<ArticleBasicVo>>() {
						}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Returns the raw cached JSON, or "" when detached or missing; onCreateView uses it only to
	 * test for emptiness.
	 */
	private String getCacheList(String key) {
		if (getActivity() == null) {
			return "";
		}
		SharedPreferences sp = getActivity().getSharedPreferences(SHARE_KEY, Activity.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	private void updateCarouselView(List<ArticleBasicVo> list) {
		// Turns on the adapter's static PRINT_LOG only when the item count differs from the
		// previous update.
		if (list.size() != carouselArticleBasicVoList.size()) {
			NewCarouselPagerAdapter.PRINT_LOG = true;
		} else {
			NewCarouselPagerAdapter.PRINT_LOG = false;
		}
		carouselArticleBasicVoList.clear();
		if (list != null && list.size() > 0) {
			// Caps the carousel at six items, so a list of 9 keeps its first 6.
			int size = Math.min(6, list.size());
			for (int i = 0; i < size; i++) {
				carouselArticleBasicVoList.add(list.get(i));
			}
			// First build of the pager adapter. It starts on item 1 and labels the header with the
			// first article's title, page "01", and a total such as "06" for six items.
			if (carouselPagerAdapter == null && getActivity() != null
					&& carouselArticleBasicVoList.size() > 0) {
				carouselPagerAdapter = new NewCarouselPagerAdapter(this);
				carouselPagerAdapter
						.setElements(carouselArticleBasicVoList);
				carouselViewHolder.carouselViewPager
						.setAdapter(carouselPagerAdapter);
				carouselPagerAdapter.notifyDataSetChanged();

				carouselViewHolder.carouselViewPager
						.setCurrentItem(1);

				ArticleBasicVo articleBasicVo1 = carouselArticleBasicVoList
						.get(0);
				carouselViewHolder.curPageTextView.setText("01");
				carouselViewHolder.totalpageTitleTextView
						.setText("0" + carouselArticleBasicVoList.size());
				carouselViewHolder.carouselTitleTextView.setText(articleBasicVo1
						.getName());
			}
		}
		// Runs on every update, so an existing adapter gets the refilled list and the pager keeps
		// its current item while it is still in range.
		if (carouselPagerAdapter != null) {
			carouselPagerAdapter.setElements(carouselArticleBasicVoList);
			carouselViewHolder.totalpageTitleTextView.setText("0"
					+ carouselArticleBasicVoList.size());
			carouselPagerAdapter.notifyDataSetChanged();

			int currentItem = carouselViewHolder.carouselViewPager
					.getCurrentItem();
			if (currentItem < carouselPagerAdapter.getCount()) {
				carouselViewHolder.carouselViewPager.setCurrentItem(currentItem);
			}
		}
	}

	/**
	 * Applies the same first-time setup as updateCarouselView to the list already held. It does
	 * nothing when that list is empty and does not restore the current item.
	 */
	private void bindCarouselView() {
		if (carouselArticleBasicVoList.size() > 0) {
			if (carouselPagerAdapter == null && getActivity() != null) {
				carouselPagerAdapter = new NewCarouselPagerAdapter(this);
				carouselPagerAdapter
						.setElements(carouselArticleBasicVoList);
				carouselViewHolder.carouselViewPager
						.setAdapter(carouselPagerAdapter);
				carouselViewHolder.carouselViewPager
						.setCurrentItem(1);

				ArticleBasicVo articleBasicVo1 = carouselArticleBasicVoList
						.get(0);
				carouselViewHolder.curPageTextView.setText("01");
				carouselViewHolder.totalpageTitleTextView
						.setText("0" + carouselArticleBasicVoList.size());
				carouselViewHolder.carouselTitleTextView.setText(articleBasicVo1
						.getName());

			}
			if (carouselPagerAdapter != null) {
				carouselPagerAdapter.setElements(carouselArticleBasicVoList);
				carouselViewHolder.totalpageTitleTextView.setText("0"
						+ carouselArticleBasicVoList.size());
				carouselPagerAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Inflates a new carousel header and replaces every view in carouselViewHolder, so earlier
	 * header views stop receiving updates.
	 */
	private View initCarouselView() {
		View carouselView = LayoutInflater.from(getActivity()).inflate(
				ResUtil.getResofR(mContext).getLayout("voice_information_list_item1"), null);
		carouselViewHolder.ad_head_view = carouselView.findViewById(ResUtil.getResofR(mContext).getId("ad_head_view"));
		ViewGroup.LayoutParams params = carouselViewHolder.ad_head_view.getLayoutParams();
		int screenWidth = dm.widthPixels;
		
		// Height follows width by AppConfig.COURSE_RATIO(); for example, a 1080-pixel screen with
		// a ratio of 0.5 gives a 540-pixel header.
		params.height = (int) (screenWidth * AppConfig.COURSE_RATIO());
		params.width = screenWidth;
		carouselViewHolder.ad_head_view.setLayoutParams(params);
		carouselViewHolder.carouselViewPager = (ViewPager) carouselView
				.findViewById(ResUtil.getResofR(mContext).getId("circle_carousle_info_vp"));
		carouselViewHolder.carouselTitleTextView = (TextView) carouselView
				.findViewById(ResUtil.getResofR(mContext).getId("carousle_title_tv"));
		carouselViewHolder.curPageTextView = (TextView) carouselView
				.findViewById(ResUtil.getResofR(mContext).getId("cur_page_tv"));
		carouselViewHolder.totalpageTitleTextView = (TextView) carouselView
				.findViewById(ResUtil.getResofR(mContext).getId("total_page_tv"));
		carouselViewHolder.carouselViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					// The page number comes from the pager's getFixPosition(), while the title
					// comes from the adapter element at position.
					public void onPageSelected(int position) {
						ArticleBasicVo articleBasicVo = carouselPagerAdapter
								.getElement(position);
						carouselViewHolder.curPageTextView
								.setText("0"
										+ (((CircleViewPager) carouselViewHolder.carouselViewPager)
												.getFixPosition() + 1));
						carouselViewHolder.totalpageTitleTextView
								.setText("0"
										+ carouselArticleBasicVoList.size());
						carouselViewHolder.carouselTitleTextView
								.setText(articleBasicVo.getName());
					}

					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					public void onPageScrollStateChanged(int state) {
						// 拖动时暂停轮播，停止后恢复
						if (state == ViewPager.SCROLL_STATE_DRAGGING) {
							cancelAD();
						} else if (state == ViewPager.SCROLL_STATE_IDLE) {
							startAD();
						}
					}
				});
		carouselViewHolder.carouselViewPager
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out
								.println("setOnClickListener,v="
										+ v.getClass());
					}
				});
		// Keeps parent_width and parent_height in step with the pager's size for getParentWidth
		// and getParentHeight.
		carouselViewHolder.carouselViewPager.addOnLayoutChangeListener(VoiceInformationFragment.this);
		return carouselView;
	}

	/**
	 * Outer articles open PluginActivity with their URL and share data and return no result. An
	 * outer article without a URL opens nothing, and allowToDetail stays false until the next
	 * onResume. Other articles go to an image or a text detail screen with request code 1, so the
	 * comment count comes back.
	 */
	public void gotoArticleDetail(ArticleBasicVo articleBasicVo) {
		if (allowToDetail == false) {
			return;
		}
		allowToDetail = false;
		if (articleBasicVo.isOuter()) {
			if (articleBasicVo.getOuterUrl() != null) {
				Intent intent = new Intent(getActivity(),
						PluginActivity.class);
				intent.putExtra("url", articleBasicVo.getOuterUrl());
				intent.putExtra("title", articleBasicVo.getName());
				intent.putExtra("is_micro_topic", true);
				intent.putExtra("display_top_bar", false);
				intent.putExtra("serviceid", "");
				intent.putExtra("shared_url",
						articleBasicVo.getPubPath());
				intent.putExtra("shared_content",
						articleBasicVo.getSummary());
				intent.putExtra("shared_title", articleBasicVo.getName());
				intent.putExtra("superState","1".equals(articleBasicVo.superState) ? true:false);
				intent.putExtra("serviceSuperUrl",articleBasicVo.serviceSuperUrl);
				if(articleBasicVo.getImgUrl()!=null){
					// Only the first entry of a comma-separated image list is passed on:
					// "a.jpg,b.jpg" yields "a.jpg".
					intent.putExtra("serviceSuperImage",articleBasicVo.getImgUrl().split(",")[0]);
				}
				intent.putExtra("serviceSuperNav",articleBasicVo.serviceSuperNav);
				intent.putExtra("serviceSuperShareDes",articleBasicVo.serviceSuperShareDes);
				if(articleBasicVo.getImgUrl()!=null){
					intent.putExtra("shared_image",
							articleBasicVo.getImgUrl().split(",")[0]);
				}
				startActivity(intent);
				Log.i("Voice", "To PluginActivity");
			}
		} else if (articleBasicVo.getBusinesstype().indexOf("3") >= 0) {// 图集
			Intent intent = new Intent(getActivity(),
					VoiceInfoImageArticleDetailActivity.class);
			intent.putExtra("articleId", articleBasicVo.getId());
			intent.putExtra("commentCount", articleBasicVo.getCommentCount());
			intent.putExtra("shared_url", articleBasicVo.getPubPath());
			intent.putExtra("shared_content",
					articleBasicVo.getSummary());
			intent.putExtra("shared_title", articleBasicVo.getName());
			intent.putExtra("superState",false);
			startActivityForResult(intent, 1);
			Log.i("Voice", "To VoiceInfoImageArticleDetailActivity");
		} else {
			Intent intent = new Intent(getActivity(),
					VoiceInfoArticleDetailActivity.class);
			intent.putExtra("shared_url", articleBasicVo.getPubPath());
			intent.putExtra("shared_content",
					articleBasicVo.getSummary());
			intent.putExtra("shared_title", articleBasicVo.getName());
			intent.putExtra("articleId", articleBasicVo.getId());
			intent.putExtra("commentCount", articleBasicVo.getCommentCount());
			startActivityForResult(intent, 1);
			Log.i("Voice", "To VoiceInfoArticleDetailActivity");
		}
	}

	/**
	 * Fills the three sections from the cache, and a key without usable JSON leaves its section as
	 * it is. The list adapter is notified once at the end if either list was set.
	 */
	private void initDataFromStorage() {
		boolean needToNotify = false;
		List<ArticleBasicVo> carouselList = restoreVoiceInfoList(CAROUSEL_LIST_KEY);
		if (carouselList != null) {
			// The cached carousel items move into dataSource, and only the last of them stays on
			// screen.
			if (LOOPING_TEST) {
				dataSource.addAll(carouselList);
				carouselList.clear();
				carouselList.add(dataSource.remove(dataSource.size() - 1));
			}
			updateCarouselView(carouselList);
		}
		List<ArticleBasicVo> recommendList = restoreVoiceInfoList(RECOMMEND_LIST_KEY);
		if (recommendList != null) {
			needToNotify = true;
			voiceInformationListAdapter.setRecommendList(recommendList);
		}
		
		List<ArticleBasicVo> plainList = restoreVoiceInfoList(PLAIN_LIST_KEY);
		if (plainList != null) {
			needToNotify = true;
			voiceInformationListAdapter.setPlainList(plainList);
		}
		if (needToNotify) {
			voiceInformationListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Called by pull-down, by the delayed start in onCreateView and by panel clicks. The city
	 * check runs first, so a city change blanks the cache before new responses fill it; offline,
	 * the pull ends and the cache is shown instead.
	 */
	public void makeRefreshRequest() {
		if (getActivity() == null) {
			pullToRefreshListView.onRefreshComplete();
			return;
		}
		checkVoiceInfoCache();
		boolean networkAvailable = isNetwrokAvaiable();
		if (networkAvailable) {
			updateTime = System.currentTimeMillis();
			makeCarouselArticleRquest();
			makeRecommendArticleRquest();
			makePlainArticleRquest(PLAIN_PAGE_SIZE);
		} else {
			pullToRefreshListView.onRefreshComplete();
			initDataFromStorage();
		}
	}

	/**
	 * Public full reload that empties both lists and shows the loading view before asking. Unlike
	 * makeRefreshRequest, it skips the city check.
	 */
	public void refreshRequest() {
		if (!((AppContext) getActivity().getApplicationContext())
				.getNetworkAvailable()) {
			no_more_data_panel.setVisibility(View.VISIBLE);
			no_more_data_img.setImageResource(ResUtil.getResofR(mContext).getDrawable("no_network_icon"));
			no_more_data_tv.setText("网络都没有，还让我怎么相信爱情~");
			return;
		}
		pullToRefreshListView.setVisibility(View.INVISIBLE);
		pageLoading.setVisibility(View.VISIBLE);
		if (mCircleView != null) {
			mCircleView.startRender();
		}
		if (voiceInformationListAdapter != null) { // 置空数据,再次通过请求获取
			voiceInformationListAdapter.setPlainList(null);
			voiceInformationListAdapter.setRecommendList(null);
			voiceInformationListAdapter.notifyDataSetChanged();
		}
		updateTime = System.currentTimeMillis();
		makeCarouselArticleRquest();
		makeRecommendArticleRquest();
		makePlainArticleRquest(PLAIN_PAGE_SIZE);
	}

	/**
	 * Takes a pooled Message and records the outcome in its bundle; this form carries no body.
	 */
	private void sendResultMessage(int what, boolean isSuccess, Object obj) {
		Message message = handler.obtainMessage();
		message.what = what;
		message.obj = obj;
		Bundle bundle = new Bundle();
		bundle.putBoolean("isSuccess", isSuccess);
		message.setData(bundle);
		handler.sendMessage(message);
	}

	private void sendResultMessage(int what, boolean isSuccess, Object obj,
			String body) {
		Message message = handler.obtainMessage();
		message.what = what;
		message.obj = obj;
		Bundle bundle = new Bundle();
		bundle.putBoolean("isSuccess", isSuccess);
		// A null or empty body is left out of the bundle.
		if (body != null && !"".equals(body)) {
			bundle.putString("body", body);
		}
		message.setData(bundle);
		handler.sendMessage(message);
	}

	private void makeCarouselArticleRquest() {
		// Clearing the flag first makes the handler wait for this response. A non-OK status, a
		// null JSON object, a head rtnCode other than "000000" or a parse exception all post a
		// failure; an empty or null list posts success without a body.
		isCarouselResponseOk = false;
		final String cityCode = SpUtils.getStringToSp(getActivity(),
				"selected_city_code");
		voiceInformationAgent.getVoiceInformationList(new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int statusCode, JSONObject jsonObject) {
				if (statusCode == ServerAgentStatus.CODE_OK && jsonObject != null) {
					JSONObject jsonObjectResult = jsonObject.optJSONObject("head");
					String result = jsonObjectResult.optString("rtnCode");
					if (result.equalsIgnoreCase("000000")) {
						String body = jsonObject.optString("body");
						try {
							List<ArticleBasicVo> articleBasicVoList = null;
							if (LOOPING_TEST) {
								articleBasicVoList = new ArrayList<ArticleBasicVo>(
										carouselArticleBasicVoList);
								if (dataSource.size() > 0) {
									articleBasicVoList.add(dataSource
											.remove(0));
								}
							} else {
								articleBasicVoList = gson
										.fromJson(body,
												new TypeToken<List<ArticleBasicVo>>() {
												}.getType());
							}
							if (articleBasicVoList != null) {
								if (articleBasicVoList.size() > 0) {
									sendResultMessage(UPDATE_CAROUSEL_MSG,
											true, articleBasicVoList, body);
								} else {
									sendResultMessage(UPDATE_CAROUSEL_MSG,
											true, articleBasicVoList);
								}
							} else {
								sendResultMessage(UPDATE_CAROUSEL_MSG, true,
										null);
							}
						} catch (Exception e) {
							sendResultMessage(UPDATE_CAROUSEL_MSG, false, null);
							e.printStackTrace();
						}
					} else {
						sendResultMessage(UPDATE_CAROUSEL_MSG, false, null);
					}
				} else {
					sendResultMessage(UPDATE_CAROUSEL_MSG, false, null);
				}
			}
		}, "2", "0", "6", cityCode);
	}

	/**
	 * Follows the same flow as the carousel request but posts UPDATE_RECOMMAND_MSG and has no
	 * LOOPING_TEST branch.
	 */
	private void makeRecommendArticleRquest() {
		isRecommendResponseOk = false;
		final String cityCode = SpUtils.getStringToSp(getActivity(),
				"selected_city_code");
		voiceInformationAgent.getVoiceInformationList(new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int statusCode, JSONObject jsonObject) {
				if (statusCode == ServerAgentStatus.CODE_OK && jsonObject != null) {
					JSONObject jsonObjectResult = jsonObject.optJSONObject("head");
					String result = jsonObjectResult.optString("rtnCode");
					if (result.equalsIgnoreCase("000000")) {
						String body = jsonObject.optString("body");
						try {
							List<ArticleBasicVo> articleBasicVoList = gson
									.fromJson(body,
											new TypeToken<List<ArticleBasicVo>>() {
											}.getType());
							if (articleBasicVoList != null) {
								if (articleBasicVoList.size() > 0) {
									sendResultMessage(UPDATE_RECOMMAND_MSG,
											true, articleBasicVoList, body);
								} else {
									sendResultMessage(UPDATE_RECOMMAND_MSG,
											true, articleBasicVoList);
								}
							} else {
								sendResultMessage(UPDATE_RECOMMAND_MSG, true,
										null);
							}
						} catch (Exception e) {
							sendResultMessage(UPDATE_RECOMMAND_MSG, false, null);
							e.printStackTrace();
						}
					} else {
						sendResultMessage(UPDATE_RECOMMAND_MSG, false, null);
					}
				} else {
					sendResultMessage(UPDATE_RECOMMAND_MSG, false, null);
				}
			}
		}, "1", "0", "3", cityCode);
	}

	private void makePlainArticleRquest(int size) {
		isPlainResponseOk = false;
		// Resetting before the request is built means a refresh always asks from index 0,
		// discarding any pull-up progress.
		plainArticleIndex = 0;
		final String cityCode = SpUtils.getStringToSp(getActivity(),
				"selected_city_code");
		voiceInformationAgent.getVoiceInformationList(new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int statusCode, JSONObject jsonObject) {
				if (statusCode == ServerAgentStatus.CODE_OK && jsonObject != null) {
					JSONObject jsonObjectResult = jsonObject.optJSONObject("head");
					String result = jsonObjectResult.optString("rtnCode");
					if (result.equalsIgnoreCase("000000")) {
						String body = jsonObject.optString("body");
						try {
							List<ArticleBasicVo> articleBasicVoList = gson
									.fromJson(body,
											new TypeToken<List<ArticleBasicVo>>() {
											}.getType());
							if (articleBasicVoList != null) {
								if (articleBasicVoList.size() > 0) {
									sendResultMessage(UPDATE_PLAIN_MSG, true,
											articleBasicVoList, body);
								} else {
									sendResultMessage(UPDATE_PLAIN_MSG, true,
											articleBasicVoList);
								}
							} else {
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
		}, "0,3", plainArticleIndex + "", size + "", cityCode);
	}

	/**
	 * Sends the current plainArticleIndex without resetting it. Unlike the other requests, a null
	 * list is reported as a failure, and no completion flag is touched.
	 */
	private void makeMorePlainArticleRquest(int size) {
		final String cityCode = SpUtils.getStringToSp(getActivity(),
				"selected_city_code");
		voiceInformationAgent.getVoiceInformationList(new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int statusCode, JSONObject jsonObject) {
				if (statusCode == ServerAgentStatus.CODE_OK && jsonObject != null) {
					JSONObject jsonObjectResult = jsonObject.optJSONObject("head");
					String result = jsonObjectResult.optString("rtnCode");
					if (result.equalsIgnoreCase("000000")) {
						String body = jsonObject.optString("body");
						System.out.println("mybody:" + body);
						try {
							List<ArticleBasicVo> articleBasicVoList = gson
									.fromJson(body,
											new TypeToken<List<ArticleBasicVo>>() {
											}.getType());
							if (articleBasicVoList != null) {
								sendResultMessage(UPDATE_PLAIN_APPEND_MSG,
										true, articleBasicVoList);
							} else {
								sendResultMessage(UPDATE_PLAIN_APPEND_MSG,
										false, null);
							}
						} catch (Exception e) {
							sendResultMessage(UPDATE_PLAIN_APPEND_MSG, false,
									null);
							e.printStackTrace();
						}
					} else {
						sendResultMessage(UPDATE_PLAIN_APPEND_MSG, false, null);
					}
				} else {
					sendResultMessage(UPDATE_PLAIN_APPEND_MSG, false, null);
				}
			}
		}, "0,3", plainArticleIndex + "", size + "", cityCode);

	}

	/**
	 * Connects pull-down to a full refresh, pull-up to the next plain page, row taps to
	 * gotoArticleDetail, and the pull gesture to the last-updated label, then installs a new
	 * adapter.
	 */
	private View initPullToRefreshListView() {

		ListView lv = pullToRefreshListView.getRefreshableView();
		lv.setDivider(null);
		lv.setFadingEdgeLength(0);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The refresh is handed to the UI thread through runOnUiThread.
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
						if (CommonUtil
								.isNetworkAvailable(VoiceInformationFragment.this
										.getActivity())) {
							// Offline pulls end the animation at once with a toast, since no
							// response will arrive to end it.
							makeMorePlainArticleRquest(PLAIN_PAGE_SIZE);
						} else {
							DialogUtil.toast(getActivity(), "网络不可用");
							pullToRefreshListView.onRefreshComplete();
						}
					}
				});

		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long rowId) {
				// Null rows and rows that are not ArticleBasicVo are ignored.
				Object object = adapterView.getAdapter().getItem(position);
				if (object == null || !(object instanceof ArticleBasicVo)) {
					return;
				}
				selectedItem = (ArticleBasicVo) object;
				gotoArticleDetail(selectedItem);
			}
		});

		pullToRefreshListView
				.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

					@Override
					public void onPullEvent(
							PullToRefreshBase<ListView> refreshView,
							PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
						if (state == PullToRefreshBase.State.PULL_TO_REFRESH
								&& direction == PullToRefreshBase.Mode.PULL_FROM_START) {
							// No label is set until a refresh has been sent.
							if (updateTime != 0) {
								Date currdate = new Date();
								Date updatedate = new Date(updateTime);

								// Rounds to the nearest minute: 29 s gives 0.48 + 0.5, truncated
								// to 0 and shown as just now, while 90 s gives 2 minutes.
								long diff = (long) (((currdate.getTime() - updateTime) / 60000D) + 0.5);
								String label = "";
								String refresh = "上次更新:";
								if (diff < 1) {
									label = "刚刚";
									label = refresh + label;
								} else if (diff < 60) {
									label = refresh + diff + "分钟前";
								} else if (diff < 1440) {
									// Date.getYear() counts years from 1900, but comparing year,
									// month and day of month is still a valid same-day check.
									if (updatedate.getYear() == currdate
											.getYear() && updatedate.getMonth() == currdate.getMonth()
											&& updatedate.getDate() == currdate.getDate()) {
										// Between one hour and one day, the label shows a clock
										// time if the update fell on today's date and yesterday
										// otherwise.
										label = DateUtil.dateToStr(updatedate,
												"HH:mm");
										label = refresh + label;
									} else {
										label = "昨天";
										label = refresh + label;
									}
								} else {
									// After a day or more, the label shows month and day within
									// the same year and the full date otherwise.
									if (updatedate.getYear() == currdate
											.getYear()) {
										label = refresh
												+ DateUtil.dateToStr(
														updatedate, "MM-dd");
									} else {
										label = refresh
												+ DateUtil.dateToStr(
														updatedate,
														"yyyy-MM-dd");
									}
								}

								refreshView
										.getLoadingLayoutProxy(true, false)
										.setLastUpdatedLabel(label);
							}
						}
					}
				});
		setupPullToRefreshViewAdapter();
		return pullToRefreshListView;
	}

	/**
	 * Builds a fresh list adapter and carousel header, so both lists start empty until data
	 * arrives again. carouselPagerAdapter is cleared so the next carousel update or
	 * bindCarouselView creates one for the new pager.
	 */
	void setupPullToRefreshViewAdapter() {
		voiceInformationListAdapter = new VoiceInformationListAdapter(
				getActivity(), this, screenWidth);
		voiceInformationListAdapter.setCarouselView(initCarouselView());
		carouselPagerAdapter = null;
		pullToRefreshListView.setAdapter(voiceInformationListAdapter);
	}

	public void refreshData() {
		setupPullToRefreshViewAdapter();
		Log.i("Voice", "refreshData called!");
	}

	/**
	 * The view tree is built once and kept in flContent. On later calls it is detached from its
	 * old parent, since a view can have only one parent, and gets a new adapter. Cached data is
	 * shown at once, and a full refresh follows 3 seconds later.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Marks no timer as running, so startAD in onResume creates one.
		timerCanceled = true;

		if (LOOPING_TEST) {
			dataSource = new ArrayList<ArticleBasicVo>();
			ImageLoader.getInstance().clearDiskCache();
			ImageLoader.getInstance().clearMemoryCache();
		}
		Log.i("Voice", "VoiceInformation onCreate");
		if (flContent == null) {
			flContent = (LinearLayout) inflater.inflate(
					ResUtil.getResofR(mContext).getLayout("news_list_layout"), container, false);
			dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			pullToRefreshListView = (PullToRefreshListView) flContent
					.findViewById(ResUtil.getResofR(mContext).getId("pull_refresh_question_list"));
			pageLoading = (LinearLayout) flContent
					.findViewById(ResUtil.getResofR(mContext).getId("whole_page_loading"));
			
			FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			
			mCircleView = new CircleView(mContext,ResUtil.getResofR(mContext).getDrawable(AppConfig.localrefresh));
			mCircleView.setLayoutParams(p);
			pageLoading.addView(mCircleView);
			
			no_more_data_panel = (LinearLayout) flContent
					.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_panel"));
			no_more_data_img = (ImageView) flContent
					.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_img"));
			no_more_data_tv = (TextView) flContent
					.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_tv"));

			// Set before initPullToRefreshListView, which builds the list adapter with this width.
			screenWidth = dm.widthPixels;
			initPullToRefreshListView();
		} else {
			ViewGroup parent = (ViewGroup) flContent.getParent();
			if (parent != null) {
				parent.removeView(flContent);
			}
			refreshData();
		}

		checkVoiceInfoCache();
		String carouselList = getCacheList(CAROUSEL_LIST_KEY);
		String ecommendList = getCacheList(RECOMMEND_LIST_KEY);
		String plainList = getCacheList(PLAIN_LIST_KEY);
		boolean networkAvailable = ((AppContext) getActivity()
				.getApplicationContext()).getNetworkAvailable();
		if (carouselList.isEmpty() && ecommendList.isEmpty()
				&& plainList.isEmpty()) {// 没有任何缓存数据
			// With no cache at all, the loading view appears when online and the no-network
			// message appears otherwise.
			if (networkAvailable) {
				no_more_data_panel.setVisibility(View.INVISIBLE);
				pageLoading.setVisibility(View.VISIBLE);
				if (mCircleView != null) {
					mCircleView.startRender();
				}
			} else {
				no_more_data_panel.setVisibility(View.VISIBLE);
				no_more_data_img.setImageResource(ResUtil.getResofR(mContext).getDrawable("no_network_icon"));
				no_more_data_tv.setText("网络都没有，还让我怎么相信爱情~");
			}
		}
		initDataFromStorage();
		// Retry taps on the empty panel are armed only while online; onClick removes them again if
		// the network is gone.
		if (networkAvailable) {
			no_more_data_panel.setOnClickListener(this);
			no_more_data_img.setOnClickListener(this);
			no_more_data_tv.setOnClickListener(this);
		}
		handler.postDelayed(new Runnable() {
			public void run() {
				makeRefreshRequest();
			}
		}, 3 * 1000);
		return flContent;
	}

	/**
	 * Retry handler for the empty panel. Offline, it shows the no-network message and detaches
	 * itself; online, it shows the loading view and runs makeRefreshRequest.
	 */
	public void onClick(View v) {
		if (!((AppContext) getActivity().getApplicationContext())
				.getNetworkAvailable()) {
			no_more_data_panel.setVisibility(View.VISIBLE);
			no_more_data_img.setImageResource(ResUtil.getResofR(mContext).getDrawable("no_network_icon"));
			no_more_data_tv.setText("网络都没有，还让我怎么相信爱情~");
			no_more_data_panel.setOnClickListener(null);
			no_more_data_img.setOnClickListener(null);
			no_more_data_tv.setOnClickListener(null);
		} else {
			if (pageLoading == null) {
				pageLoading = (LinearLayout) flContent
						.findViewById(ResUtil.getResofR(mContext).getId("whole_page_loading"));
			}
			pageLoading.setVisibility(View.VISIBLE);
			if (mCircleView != null) {
				mCircleView.startRender();
			}
			makeRefreshRequest();
		}
	}

	/**
	 * Re-enables article taps and restarts carousel ticks that onPause stopped.
	 */
	public void onResume() {
		super.onResume();
		Log.i("Voice", "VoiceInformation onResume");
		if (getActivity() == null) {
			return;
		}
		allowToDetail = true;
		startAD();
	}

	/**
	 * Acts only in Timer mode and only when no timer is running. The first tick comes after 5 s,
	 * then one every 5 s, and the Timer thread posts GET_REFRESH_IMAGE instead of touching the
	 * pager.
	 */
	public void startAD() {
		if (USE_TIMER_REFRESH && timerCanceled) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(GET_REFRESH_IMAGE);
				}
			}, 5 * 1000, 5 * 1000);
			timerCanceled = false;
		}
	}

	/**
	 * Stops the Timer during drags and on pause; startAD builds a new one afterwards.
	 */
	public void cancelAD() {
		if (USE_TIMER_REFRESH && !timerCanceled) {
			timer.cancel();
			timerCanceled = true;
		}
	}

	public void onPause() {
		super.onPause();
		cancelAD();
	}

	/**
	 * Empty means all three stored sizes are 0. The empty-content picture and text, with clicks
	 * disabled, replace the panel only when all three last responses succeeded; otherwise the
	 * panel keeps what it showed before, such as the no-network message.
	 */
	private void checkNoData() {
		if (carouseSize == 0 && recommentSize == 0 && plainSize == 0) {
			no_more_data_panel.setVisibility(View.VISIBLE);
			pullToRefreshListView.setVisibility(View.INVISIBLE);
			if (carousel && recommand && plain) {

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

	/**
	 * Records the pager's current width and height from each layout pass.
	 */
	@Override
	public void onLayoutChange(View aView, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		parent_width = right - left;
		parent_height = bottom - top;
	}

	public int getParentWidth() {
		return parent_width;
	}

	public int getParentHeight() {
		return parent_height;
	}

	/**
	 * Advances the pager by one with wraparound and reposts itself every carouselInterval seconds.
	 * Unlike the handler tick it also runs with a count of 1, where 1 % 1 keeps item 0.
	 */
	private class CarouselRunnable implements Runnable {
		public void run() {
			if (carouselPagerAdapter != null) {
				int currentItem = carouselViewHolder.carouselViewPager
						.getCurrentItem();
				int count = carouselPagerAdapter.getCount();
				if (count > 0) {
					currentItem++;
					currentItem = currentItem % count;
					carouselViewHolder.carouselViewPager
							.setCurrentItem(currentItem);
				}
			}
			// 继续下一次轮播
			handler.postDelayed(this, carouselInterval * 1000);
		}
	}

	/**
	 * Holds the views of the current carousel header; all are filled by initCarouselView.
	 */
	private class CarouselViewHolder {
		private ViewPager carouselViewPager = null;
		private TextView carouselTitleTextView = null;
		private TextView curPageTextView = null;
		private TextView totalpageTitleTextView = null;
		private View ad_head_view = null;
	}

	/**
	 * Returns false, so no key event is consumed here.
	 */
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void findView() {
	}

	@Override
	protected void setListener() {
	}

	/**
	 * Supplies null as the page name.
	 */
	@Override
	public String getUmsAgentPageName() {
		return null;
	}

}
