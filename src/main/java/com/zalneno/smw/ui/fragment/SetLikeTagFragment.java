/*
 * Lets the user pick interest tags for the currently selected city and uploads the choice.
 * findView builds the views and, when the network is up and ServerConfig.ENABLE_DYMANIC_TABVIEW is
 * on, calls getTagData, which takes the full tag list from a per-city SharedPreferences cache or
 * from ServiceProxy and then posts GET_ALL_TAGS_LIST to mHandler. The handler marks the tags
 * chosen before, from the selected-tag cache or the server, and on GET_ALL_TAGS_SELECTED_LIST
 * builds the grid and hides the spinner. Saving caches the grid's beans, sends their ids as one
 * comma-separated string, and the outcome returns through mHandler, which toasts and notifies the
 * host handler. beanList is shared by the network callbacks, the handler and the grid.
 */
package com.zalneno.smw.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.LikeTagModel;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.ui.activity.ChannelManager;
import com.zalneno.smw.ui.activity.SplashActivity;
import com.zalneno.smw.ui.widget.CircleView;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.ui.widget.TagGridViewWrapper;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SetLikeTagFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Message codes handled by mHandler; network callbacks post them so the UI work runs in
	 * handleMessage.
	 */
	private static final int GET_ALL_TAGS_LIST = 10001;
	private static final int GET_ALL_TAGS_LIST_FAIL = 10002;
	private static final int GET_ALL_TAGS_SELECTED_LIST = 10003;
	private static final int UPDATE_USER_TAGS_SUCCESS = 10004;
	private static final int UPDATE_USER_TAGS_FAIL = 10005;
	public LinearLayout llMainContainer;
	private LayoutInflater mInflater;
	private Button btnSave;
	private TextView skipSet;
	private LinearLayout no_more_data_panel;
	public LinearLayout content_panel;
	/**
	 * Full tag list for the city; each parse replaces it, the marking loops set checked on its
	 * items in place, and setTaglist hands it to the grid.
	 */
	private List<LikeTagModel> beanList = new ArrayList<LikeTagModel>();
	protected CircleView mCircleView;
	LinearLayout pageLoading;
	private View rootView;
	public NumButton btn_topleft;
	public NumButton btn_topright;
	public TextView tvTitle;
	/**
	 * Host handler given through setHandler; it may stay null, so every send checks it first.
	 */
	private Handler sHandler;
	/**
	 * Read in findView, so setSource must be called before it; when true the top bar shows, the
	 * button reads as save and the skip link is hidden.
	 */
	public boolean fromSetting=false;
	private TagGridViewWrapper gridViewWrapper;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.mInflater=inflater;
		rootView= inflater.inflate(ResUtil.getResofR(mContext).getLayout("layout_set_like_tag_fragment"), container,
				false);
		return rootView;
	}
	/**
	 * Shows the spinner, then takes the tag list from the cache when there is one and falls back
	 * to the server otherwise.
	 */
	private void getTagData(){
	 	pageLoading.setVisibility(View.VISIBLE);
		if (mCircleView!=null)mCircleView.startRender();
		String selected_city = SpUtils.getStringToSp(getActivity(), "selected_city_code" );
		// The flag key has the city code appended, so it is kept separately for each city.
		SpUtils.putValueToSp(mContext, "opened_set_tag_page" + selected_city, true);
		String cacheList = getCachedList(mContext);
		if (cacheList != null && !cacheList.isEmpty()) {
			Gson gson = new Gson();
			beanList = (List<LikeTagModel>) gson.fromJson(cacheList, new TypeToken<List<LikeTagModel>>() {
			}.getType());
			// A cached empty array counts as no cache, so the list is fetched again.
			if (beanList.size() == 0) {
				getAllTags();
				return;
			}

			// Posting rather than calling keeps cache and network paths on the same handler flow.
			mHandler.obtainMessage(GET_ALL_TAGS_LIST).sendToTarget();
		} else {
			getAllTags();
		}
	}
	public void setHandler(Handler handler){
		this.sHandler=handler;
	}
	public void setSource(boolean fromSetting){
		this.fromSetting=fromSetting;
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void findView() {
		View topview=rootView.findViewById(ResUtil.getResofR(mContext).getId("top_title"));
		tvTitle = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
		tvTitle.setText("设置服务兴趣");
		btn_topleft = (NumButton) rootView.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
		btn_topleft.setText("");
		btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
		btn_topright = (NumButton) rootView.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
		// The right-hand top button has no role on this page and is hidden but still takes up its
		// space.
		btn_topright.setVisibility(View.INVISIBLE);
		no_more_data_panel = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_panel"));
		btnSave = (Button) rootView.findViewById(ResUtil.getResofR(mContext).getId("btnSave"));
		skipSet = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("skipSet"));
		if(this.fromSetting){
			topview.setVisibility(View.VISIBLE);
			btnSave.setText("保存");
			skipSet.setVisibility(View.GONE);
		}
		pageLoading = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("whole_page_loading"));
		FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		 mCircleView = new CircleView(mContext,ResUtil.getResofR(mContext).getDrawable(
				AppConfig.localrefresh));
		mCircleView.setLayoutParams(lparams);
		pageLoading.addView(mCircleView);
		content_panel = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("content_panel"));

		SpUtils.getBooleanToSp(getActivity(), "get_dymanic_channel_name_ok", false);
		boolean isDynamicChanned = ServerConfig.ENABLE_DYMANIC_TABVIEW;
		// Tags load only when both the network and the dynamic-tab flag allow it; otherwise the
		// retry panel is shown with the spinner still running.
		if (((AppContext) getActivity().getApplicationContext()).getNetworkAvailable() && isDynamicChanned) {
			getTagData();

		} else {
			no_more_data_panel.setVisibility(View.VISIBLE);
			pageLoading.setVisibility(View.VISIBLE);
			if (mCircleView!=null)mCircleView.startRender();
		}
	}

	/**
	 * Cache keys are the prefix plus the selected city code, so each city keeps its own full list
	 * and its own selection.
	 */
	public static String getCachedList(Context context) {
		return SpUtils.getStringToSp(context, "ALL_TAG_CACHE"
				+ SpUtils.getStringToSp(context, "selected_city_code"));
	}

	public static String getSelectedCachedList(Context context) {
		return SpUtils.getStringToSp(context, "ALL_SELECTED_TAG_CACHE"
				+ SpUtils.getStringToSp(context, "selected_city_code"));
	}

	public static void saveCacheList(Context context, String vlist) {
		// An empty payload is not stored, so the last good list survives; saveSelectedCacheList
		// has no such guard and stores whatever it gets.
		if (TextUtils.isEmpty(vlist)) return;
		SpUtils.putValueToSp(context, "ALL_TAG_CACHE"
				+ SpUtils.getStringToSp(context, "selected_city_code"), vlist);
	}

	public static void saveSelectedCacheList(Context context, String vlist) {
		SpUtils.putValueToSp(context, "ALL_SELECTED_TAG_CACHE"
				+ SpUtils.getStringToSp(context, "selected_city_code"), vlist);
	}

	/**
	 * Created without a Looper argument, it runs on the thread that builds the fragment, so posts
	 * from service callbacks are handled there.
	 */
	final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_ALL_TAGS_LIST:
				// Marks the saved selection from the cache first; only when that cache is missing
				// or holds an empty array is the server asked.
				String results = getSelectedCachedList(mContext);
				if (results != null && !results.isEmpty()) {
					Gson gson = new Gson();
					List<LikeTagModel> selectedBeans = (List<LikeTagModel>) gson.fromJson(results, new TypeToken<List<LikeTagModel>>() {
					}.getType());

					if (selectedBeans.size() == 0) {
						getSelectedTags();
						return;
					}
					// mark every tag that appears in the cached selection
					for (LikeTagModel s : selectedBeans) {
						for (LikeTagModel b : beanList) {
							if (b.id.equals( s.id)) {
								b.checked = true;
							}
						}
					}
					mHandler.obtainMessage(GET_ALL_TAGS_SELECTED_LIST)
							.sendToTarget();

				} else {
					getSelectedTags();
				}
				break;
			// On failure the spinner stops and the content panel shows, but no grid is added.
			case GET_ALL_TAGS_LIST_FAIL:
				if (null!=mCircleView)mCircleView.stopRender();
				pageLoading.setVisibility(View.GONE);
				content_panel.setVisibility(View.VISIBLE);
				break;

			case GET_ALL_TAGS_SELECTED_LIST:
				setTaglist();
				if (null!=mCircleView)mCircleView.stopRender();
				pageLoading.setVisibility(View.GONE);
				content_panel.setVisibility(View.VISIBLE);
				break;

			case UPDATE_USER_TAGS_SUCCESS:
				DialogUtil.toast(getActivity(), "保存成功");
				// GET_CHANNELINFO goes to sHandler on save success, save failure, skip and key-down.
				if (sHandler != null)
					sHandler.obtainMessage(SplashActivity.GET_CHANNELINFO)
							.sendToTarget();
				popBack();
				break;

			case UPDATE_USER_TAGS_FAIL:
				DialogUtil.toast(getActivity(), "操作失败,请稍后再试！");
				if (sHandler != null)
					sHandler.obtainMessage(SplashActivity.GET_CHANNELINFO)
							.sendToTarget();
				break;
			// Sent back after the retry panel starts a channel refresh; the tags are then loaded
			// again from the start.
			case ChannelManager.CHANNEL_REFRESH_DONE:
				getTagData();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Wraps beanList in a grid and adds its view to the layout's container; each call adds another
	 * view.
	 */
	private void setTaglist() {
		gridViewWrapper = new TagGridViewWrapper(getActivity(), beanList);
		View view = gridViewWrapper.getView();
		 LinearLayout llMainContainer = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("container"));
		gridViewWrapper.setAllSelectListener(new TagGridViewWrapper.AllSelectListener() {

			@Override
			public void onAllSelectListener(boolean has) {
				// The grid reports whether any tag is selected; the save button is enabled and
				// restyled only while one is.
				if (has) {
					btnSave.setClickable(true);
					btnSave.setEnabled(true);
					btnSave.setBackgroundResource(ResUtil.getResofR(
							mContext).getDrawable("btn_login"));
				} else {
					btnSave.setClickable(false);
					btnSave.setEnabled(false);
					btnSave.setBackgroundResource(ResUtil.getResofR(
							mContext).getDrawable("btn_login_disable"));
				}
			}
		});
		llMainContainer.addView(view);
	}

	/**
	 * Fetches all tags for the selected city; on success the message is posted before the raw JSON
	 * is cached, so the handler works from beanList, not the cache.
	 */
	private void getAllTags() {
		String city_id = SpUtils.getStringToSp(mContext, "selected_city_code");
		ServiceProxy.getInstance(mContext).getTagList(city_id,
				new ServiceProxy.ServiceCallback() {

					@Override
					public void onSuccess(String result) {
						Gson gson = new Gson();
						beanList = (List<LikeTagModel>) gson.fromJson(
								result, new TypeToken<List<LikeTagModel>>() {
								}.getType());
						mHandler.obtainMessage(GET_ALL_TAGS_LIST)
								.sendToTarget();
						 saveCacheList(mContext, result);
					}

					@Override
					public void onFailed(int error) {
						mHandler.obtainMessage(GET_ALL_TAGS_LIST_FAIL)
								.sendToTarget();
					}
				});
	}

	/**
	 * Every outcome ends in GET_ALL_TAGS_SELECTED_LIST: server success, with or without matches,
	 * server failure, and an empty device id, so the grid is built even when no selection is
	 * known.
	 */
	private void getSelectedTags() {
		final String city_id = SpUtils.getStringToSp(mContext,
				"selected_city_code");
		String deviceid = CommonUtil.getDeviceID(mContext);
		if (!deviceid.isEmpty())
			ServiceProxy.getInstance(mContext).getUserTags(deviceid, city_id,
					new ServiceProxy.ServiceCallback() {

						@Override
						public void onSuccess(String result) {
							List<LikeTagModel> selectedBeans = new ArrayList<LikeTagModel>();

							Gson gson = new Gson();
							selectedBeans = (List<LikeTagModel>) gson.fromJson(result,
									new TypeToken<List<LikeTagModel>>() {
									}.getType());
							if (selectedBeans.size() == 0) {
								mHandler.obtainMessage(GET_ALL_TAGS_SELECTED_LIST)
										.sendToTarget();
							} else {
								// mark every tag that the server reports as selected
								for (LikeTagModel s : selectedBeans) {
									for (LikeTagModel b : beanList) {
										if (b.id.equals( s.id)) {
											b.checked = true;
										}
									}
								}
								mHandler.obtainMessage(GET_ALL_TAGS_SELECTED_LIST)
										.sendToTarget();
							}

							// The raw server reply is cached even when it is an empty array, which
							// later makes the cache path query the server again.
							saveSelectedCacheList(mContext, result);

						}

						@Override
						public void onFailed(int error) {
							mHandler.obtainMessage(GET_ALL_TAGS_SELECTED_LIST)
									.sendToTarget();
						}
					});
		else {
			mHandler.obtainMessage(GET_ALL_TAGS_SELECTED_LIST).sendToTarget();
		}

	}

	/**
	 * Without a device id no request is made and the failure message is posted at once.
	 */
	private void updateUserTags(String tags) {
		String city_id = SpUtils.getStringToSp(mContext, "selected_city_code");
		String deviceid = CommonUtil.getDeviceID(mContext);
		if (!deviceid.isEmpty())
			ServiceProxy.getInstance(mContext).updateUserTags(deviceid, city_id,
					tags, new ServiceProxy.ServiceCallback() {

						@Override
						public void onSuccess(String result) {
							mHandler.obtainMessage(UPDATE_USER_TAGS_SUCCESS)
									.sendToTarget();
						}

						@Override
						public void onFailed(int error) {
							mHandler.obtainMessage(UPDATE_USER_TAGS_FAIL)
									.sendToTarget();
						}
					});
		else {
			mHandler.obtainMessage(UPDATE_USER_TAGS_FAIL).sendToTarget();
		}

	}

	/**
	 * Compares ids ignoring case, unlike the exact equals in the marking loops; for example "A1"
	 * matches a selected "a1" here but not there.
	 */
	private boolean isSelected(String tagId, List<LikeTagModel> selectedBeans) {
		for (LikeTagModel selected : selectedBeans) {
			if (selected.id.equalsIgnoreCase(tagId))
				return true;
		}
		return false;
	}

	@Override
	protected void setListener() {
		btnSave.setOnClickListener(this);
		skipSet.setOnClickListener(this);
		btn_topleft.setOnClickListener(this);
		no_more_data_panel.setOnClickListener(this);
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

	@Override
	public void onClick(View v) {
		int eid = v.getId();
		// The back button pops the back stack without notifying sHandler, unlike skip.
		if (eid == ResUtil.getResofR(mContext).getId("btn_topleft")) {
			getActivity().getSupportFragmentManager().popBackStack();
		}else  if (eid == ResUtil.getResofR(mContext).getId("btnSave")) {
			if (!((AppContext) getActivity().getApplicationContext())
					.getNetworkAvailable()) {
				DialogUtil.toast(mContext, "网络未连接，请稍后再试");
				return;
			}
			// Only a non-empty list is cached and uploaded; with nothing selected the tap does
			// nothing.
			List<LikeTagModel> result = gridViewWrapper.getBeans();
			if (result != null && result.size() > 0) {
				Gson gson = new Gson();
				String json = gson.toJson(result);
				// The selection is cached before the upload, so it stays cached even if the upload
				// then fails.
				saveSelectedCacheList(mContext, json);
				uploadTagList(result);
			}

		} else if (eid == ResUtil.getResofR(mContext).getId("skipSet")) {
			if (sHandler != null)
				sHandler.obtainMessage(SplashActivity.GET_CHANNELINFO)
						.sendToTarget();
			popBack();
		}  else if (eid == ResUtil.getResofR(mContext).getId("no_more_data_panel")) {
			// The retry panel reacts only while the network is available; otherwise the tap is
			// ignored.
			if (((AppContext) getActivity().getApplicationContext()).getNetworkAvailable()) {
				no_more_data_panel.setVisibility(View.GONE);
				ChannelManager.getInstance().refreshData(getActivity(),
						mHandler);
			}
		}

	}

	/**
	 * Joins the ids with commas; for ids 3 and 7 the loop builds "3,7," and the trim leaves "3,7".
	 * It needs at least one bean, which the save handler ensures.
	 */
	private void uploadTagList(List<LikeTagModel> beans) {
		String tags = "";
		for (LikeTagModel t : beans) {
			tags += t.id + ",";
		}
		// drop the trailing comma
		tags = tags.substring(0, tags.length() - 1);
		updateUserTags(tags);
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		if (sHandler != null)
			sHandler.obtainMessage(SplashActivity.GET_CHANNELINFO)
					.sendToTarget();
		return false;
	}
}
