/*
 * Lets the user pick and order channels for one of two modes, news or question, by moving items
 * between a draggable "my channels" grid and an "other channels" grid. On view creation the
 * channel list is fetched from VoiceProxy when the per-city cached copy is missing, unreadable or
 * at least seven days old; otherwise the cached JSON is reused. Either way the parsed response
 * goes through mHandler, which sorts it into the two adapter-backed lists using the chosen and
 * remaining order saved for the current city. Clicking an item flies a bitmap snapshot across the
 * screen and moves the item between adapters when the animation ends. finish() saves both orders,
 * sends the chosen ids to the server and tells the static listeners if the user list changed.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.business.voice.VoiceConstant;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.model.ChannelItemResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.BaseProxy;
import com.zalneno.smw.proxy.VoiceProxy;
import com.zalneno.smw.ui.activity.ContentCustomizedActivty;
import com.zalneno.smw.ui.adapter.DragAdapter;
import com.zalneno.smw.ui.adapter.OtherAdapter;
import com.zalneno.smw.ui.widget.DragGrid;
import com.zalneno.smw.ui.widget.OtherGridView;
import com.zalneno.smw.ui.widget.TitleView;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ContentCustomizedFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener, DragGrid.OnEditStateChangedListener {

	/**
	 * 7 days in milliseconds: 7 * 86,400,000 = 604,800,000, which still fits in an int.
	 */
	private static final int UPDATE_DELAY = 7 * 24 * 60 * 60 * 1000;

	private static final int GET_QUESTION_LIST = 1;

	/**
	 * Static, so registrations are shared by every instance and outlive any one fragment until
	 * removed.
	 */
	private static final List<ContentCustomeChangedListener> listeners = new LinkedList<ContentCustomeChangedListener>();

	public interface ContentCustomeChangedListener {
		/**
		 * Fired from finish() only when the user list differs from the list loaded into the grids.
		 */
		void onContentCustomeChanged(List<ChannelItem> prevChannelList,
				List<ChannelItem> currentChannelList, boolean isNews);
	}

	/**
	 * Null and already-registered listeners are ignored, so each listener is notified at most once
	 * per change.
	 */
	public static void registerContentCustomeChangedListener(
			ContentCustomeChangedListener l) {
		if (l != null && !listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public static void removeContentCustomeChangedListener(
			ContentCustomeChangedListener l) {
		if (l != null) {
			listeners.remove(l);
		}
	}

	OtherAdapter otherAdapter;
	OtherGridView otherGridView;
	View root;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reset on every view creation.
		data_loaded = false;

		root = inflater.inflate(ResUtil.getResofR(mContext).getLayout(
				"content_customized_fragment"), container, false);
		// The selected city code is part of every preference key used here, so each city keeps its
		// own cache and orders.
		final String cityCode = SpUtils.getStringToSp(mContext,
				"selected_city_code");

		if (needUpdate()) {
			if (isNews) {
				VoiceProxy.getInstance(mContext).getNewsChannelList(
						VoiceConstant.SIZE_NO, cityCode + "_myvoice",
						new BaseProxy.DefaultRequestCallback() {

							@Override
							public void onSuccess(String response) {
								// Wraps the raw response as the body field so Gson can map it onto
								// ChannelItemResponse; this wrapped text is also what gets cached,
								// so the cached branch parses it the same way.
								response = "{\"body\":" + response + "}";
								ChannelItemResponse r = new Gson().fromJson(
										response, ChannelItemResponse.class);

								// List mutation and adapter refresh are handed to mHandler rather
								// than done inside the callback.
								mHandler.obtainMessage(GET_QUESTION_LIST, r)
										.sendToTarget();
								saveCacheList(response);
							}

							// Failures are dropped, leaving both grids empty.
							@Override
							public void onFail(String errcode, String errmsg) {
							}

						});
			} else {
				VoiceProxy.getInstance(mContext).getQuestionChannelList(
						cityCode, new BaseProxy.DefaultRequestCallback() {

							@Override
							public void onSuccess(String response) {
								response = "{\"body\":" + response + "}";
								ChannelItemResponse r = new Gson().fromJson(
										response, ChannelItemResponse.class);
								// In question mode the self entry is prepended before sorting; the
								// cached string saved below does not contain it.
								addSelf(mContext, r.body);
								mHandler.obtainMessage(GET_QUESTION_LIST, r)
										.sendToTarget();
								saveCacheList(response);
							}

							@Override
							public void onFail(String errcode, String errmsg) {

							}
						});
			}
		} else {
			// Fresh cache: reuse the stored wrapped JSON, with the self entry added the same way
			// as the network path.
			String response = getCachedList();
			ChannelItemResponse r = new Gson().fromJson(response,
					ChannelItemResponse.class);
			if (!isNews)
				addSelf(mContext, r.body);
			mHandler.obtainMessage(GET_QUESTION_LIST, r).sendToTarget();
		}
		return root;
	}

	DragGrid userGridView;
	DragAdapter userAdapter;
	ArrayList<ChannelItem> otherChannelList = new ArrayList<ChannelItem>();
	ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	boolean isMove = false;
	boolean data_loaded = false;
	TitleView titleView;
	/**
	 * Fixed at construction; it selects the preference key prefix, the server call and whether the
	 * self entry is used.
	 */
	final boolean isNews;

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The no-argument constructor gives question mode.
	 */
	public ContentCustomizedFragment() {
		this(false);
	}

	public ContentCustomizedFragment(boolean isNews) {
		super();
		this.isNews = isNews;
	}

	/**
	 * Keeps the right title button's label in step with the grid: "完成" while editing, "编辑"
	 * otherwise.
	 */
	@Override
	public void onEditStateChanged(boolean isEdited) {
		if (isEdited) {
			titleView.setRightText("完成");
		} else {
			titleView.setRightText("编辑");
		}
	}

	/**
	 * Prepends a self entry with id "999999" only when an active account exists, the list is
	 * non-empty and its first item is not already that id. Calling it twice on the same list adds
	 * one entry, and an empty or null list is left unchanged.
	 */
	public static void addSelf(Context mContext, List<ChannelItem> channels) {
		UserModel am = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
		if(am!=null){
			if (channels != null && channels.size() > 0&&!channels.get(0).channelId.equalsIgnoreCase("999999")) {
				ChannelItem self = new ChannelItem();
				self.channelTitle = "我的";
				self.channelId = "999999";
				channels.add(0, self);
			}
		}
	}

	@Override
	protected void findView() {
		// Relies on root, so it must run after onCreateView has inflated the layout.
		userGridView = (DragGrid) root.findViewById(ResUtil.getResofR(mContext).getId("userGridView"));
		otherGridView = (OtherGridView) root.findViewById(ResUtil.getResofR(mContext).getId("otherGridView"));
		titleView = new TitleView(root);
		titleView.setTitleText("内容定制");
		titleView.setLeftResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
		titleView.setLeftText("");
		titleView.setLeftOnClicklistener(this);
		titleView.getRightButton().setVisibility(View.VISIBLE);
		titleView.setDriverVisibility(View.GONE);
		titleView.getRightButton().setText("编辑");
		titleView.setRightOnClicklistener(this);
	}

	@Override
	protected void setListener() {
		// The adapters wrap the very list objects that fillDataByConfig clears and refills in
		// place, so notifyDataSetChanged is enough to show new data.
		userAdapter = new DragAdapter(mContext, userGridView, userChannelList);
		userGridView.setAdapter(userAdapter);

		otherAdapter = new OtherAdapter(mContext, otherChannelList);
		otherGridView.setAdapter(otherAdapter);
		otherGridView.setOnItemClickListener(this);
		userGridView.setOnItemClickListener(this);
		userGridView.setEditStateChangedListener(this);
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent keyEvent) {
		// Back closes the screen through finish() so the config is saved, yet false is still
		// returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;

	}

	/**
	 * 点击ITEM移动动画
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, long id) {
		// Clicks are ignored while a move is pending or running; isMove is set when the move is
		// scheduled and cleared when it ends.
		if (isMove) {
			return;
		}
		// The clicked grid is identified by view id: user grid moves out, other grid moves in.
		int parentId = parent.getId();
		if (parentId == ResUtil.getResofR(mContext).getId("userGridView")) {
			// 我的频道
			if (position == 0) {
				// The first user channel is never moved out.
				return;
			}
			// Items leave the user grid only while it is in edit mode; the other grid needs no
			// edit mode.
			if (!userGridView.isEditable()) {
				return;
			}

			// Snapshot is taken before either adapter changes.
			final ImageView moveImageView = getView(view);
			if (moveImageView != null) {
				TextView newTextView = (TextView) view
						.findViewById(ResUtil.getResofR(mContext).getId("text_item"));
				final int[] startLocation = new int[2];

				newTextView.getLocationInWindow(startLocation);
				final ChannelItem channel = ((DragAdapter) parent.getAdapter()).getItem(position);// 获取点击的频道内容
				// The target adapter hides its newly appended item until onAnimationEnd in
				// MoveAnim shows it again.
				otherAdapter.setVisible(false);
				// 添加到最后一个
				otherAdapter.addItem(channel);
				isMove = true;
				// The 50 ms delay gives the grids time to take the adapter change before the end
				// point is read from the last visible child.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							int[] endLocation = new int[2];
							View eView = otherGridView
									.getChildAt(otherGridView
											.getLastVisiblePosition());
							// Without a child to aim at, the move is dropped and clicks are
							// allowed again.
							if (eView == null) {
								isMove = false;
								return;
							}
							// 获取终点的坐标
							eView.getLocationInWindow(endLocation);
							MoveAnim(moveImageView, startLocation, endLocation,
									channel, userGridView);
							// Only marks the position; the item is taken out by
							// userAdapter.remove() when the animation ends.
							userAdapter.setRemove(position);
						} catch (Exception localException) {
							isMove = false;
						}
					}
				}, 50L);
			}
		} else if (parentId == ResUtil.getResofR(mContext).getId("otherGridView")) {
			final ImageView moveImageView1 = getView(view);
			if (moveImageView1 != null) {
				TextView newTextView = (TextView) view
						.findViewById(ResUtil.getResofR(mContext).getId("text_item"));
				final int[] startLocation = new int[2];
				newTextView.getLocationInWindow(startLocation);
				final ChannelItem channel = ((OtherAdapter) parent.getAdapter()).getItem(position);
				userAdapter.setVisible(false);
				// 添加到最后一个
				userAdapter.addItem(channel);
				isMove = true;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							int[] endLocation = new int[2];
							// 获取终点的坐标
							userGridView
									.getChildAt(
											userGridView.getLastVisiblePosition())
									.getLocationInWindow(endLocation);
							MoveAnim(moveImageView1, startLocation,
									endLocation, channel, otherGridView);
							otherAdapter.setRemove(position);
						} catch (Exception localException) {
							// If the animation cannot be set up, the move into the user grid still
							// completes without it: the appended item is shown and the source item
							// removed at once.
							userAdapter.setVisible(true);
							userAdapter.notifyDataSetChanged();
							otherAdapter.setRemove(position);
							otherAdapter.remove();
							isMove = false;
						}
					}
				}, 50L);
			}
		}
	}

	/**
	 * 点击移动动画
	 * 
	 * @param moveView
	 * @param startLocation
	 * @param endLocation
	 * @param moveChannel
	 * @param clickGridView
	 */
	private void MoveAnim(View moveView, int[] startLocation,
			int[] endLocation, final ChannelItem moveChannel,
			final GridView clickGridView) {
		// Animates a detached snapshot in a full-window overlay, so neither grid's layout is
		// disturbed during the flight.
		int[] initLocation = new int[2];
		// 获取传递过来的VIEW的坐标
		moveView.getLocationInWindow(initLocation);
		// 得到要移动的VIEW,并放入对应的容器中
		final ViewGroup moveViewGroup = getMoveViewGroup();
		final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
		// Translates from the clicked item's window coordinates to the target grid's last child,
		// relative to where getMoveView placed the snapshot.
		TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0],
				endLocation[0], startLocation[1], endLocation[1]);
		moveAnimation.setDuration(300L);// 动画时间
		// 动画配置
		final AnimationSet moveAnimationSet = new AnimationSet(true);
		// 动画执行完毕后，是否保持动画状态
		moveAnimationSet.setFillAfter(false);
		// 添加动画
		moveAnimationSet.addAnimation(moveAnimation);
		// The animation starts before its listener is attached; isMove was already set by
		// onItemClick, so clicks stay blocked either way.
		mMoveView.startAnimation(moveAnimationSet);
		moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isMove = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// Removes the snapshot and its overlay, then finishes the data move. A DragGrid source
			// means user to other, so the other adapter reveals its new item and the user adapter
			// drops the marked one; otherwise the reverse.
			@Override
			public void onAnimationEnd(Animation animation) {
				// 移动到目标位置
				moveViewGroup.removeView(mMoveView);
				((ViewGroup) moveViewGroup.getParent()).removeView(moveViewGroup);
				if (clickGridView instanceof DragGrid) {
					otherAdapter.setVisible(true);
					otherAdapter.notifyDataSetChanged();
					userAdapter.remove();
				} else {
					userAdapter.setVisible(true);
					userAdapter.notifyDataSetChanged();
					otherAdapter.remove();
				}
				isMove = false;
			}
		});
	}

	/**
	 * 得到真正移动的View
	 * 
	 * @param viewGroup
	 * @param view
	 * @param initLocation
	 * @return 真正移动的View，放在另一个ViewGroup中，作为移动动画用，数据同点击时一样
	 */
	private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
		// Positions the snapshot inside the full-screen LinearLayout through its left and top
		// margins.
		int x = initLocation[0];
		int y = initLocation[1];
		viewGroup.addView(view);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		view.setLayoutParams(mLayoutParams);
		return view;
	}

	/**
	 * 创建移动的ITEM对应的ViewGroup布局容器,父容器即为当前activity的DecorView
	 */
	private ViewGroup getMoveViewGroup() {
		// The overlay is added directly to the window's decor view and torn down in
		// onAnimationEnd.
		ViewGroup moveViewGroup = (ViewGroup) (getActivity().getWindow()
				.getDecorView());
		LinearLayout moveLinearLayout = new LinearLayout(mContext);
		moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		moveViewGroup.addView(moveLinearLayout);
		return moveLinearLayout;
	}

	/**
	 * 将点击的VIEW绘制成截图，放入新建的ImageView中
	 * 
	 * @param view
	 * @return 显示截图的ImageView
	 */
	private ImageView getView(View view) {
		// Clears any stale cache so the snapshot reflects the item's current drawing.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		// Copies the cache bitmap so the image is kept after the drawing cache is switched off.
		Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(mContext);
		iv.setImageBitmap(cache);
		return iv;
	}

	@Override
	public void onClick(View v) {
		// Left button closes the screen; right button enters edit mode, or, when already editing,
		// makes the same userGridView.onBackpress() call that finish() uses.
		if (v == titleView.getLeftButton()) {
			finish();
		} else if (v == titleView.getRightButton()) {
			if (!userGridView.isEditable()) {
				userGridView.enableEdit();
			} else {
				userGridView.onBackpress();
			}

		}

	}

	private String getCachedList() {
		final String cityCode = SpUtils.getStringToSp(mContext, "selected_city_code");
		// Key is the mode prefix plus city code, the same key saveCacheList writes.
		final String storeKey = (isNews ? "__NEWS__" : "__QUESTION__") + cityCode;

		return SpUtils.getStringToSp(mContext, storeKey);
	}

	/**
	 * Returns null when nothing is cached, otherwise the parsed body list without any self entry.
	 */
	private static List<ChannelItem> getCachedList(Context context,
			boolean isNews) {
		final String cityCode = SpUtils.getStringToSp(context,
				"selected_city_code");
		String storeKey = isNews ? "__NEWS__" : "__QUESTION__";
		storeKey += cityCode;

		final String response = SpUtils.getStringToSp(context, storeKey);
		if (response.length() == 0) {
			return null;
		}
		return new Gson().fromJson(response, ChannelItemResponse.class).body;
	}

	/**
	 * Empty responses are not cached, so an earlier cache is kept. For city code "010" in news
	 * mode the body goes under "__NEWS__010" and the time under "__NEWS__010_TIME_".
	 */
	private void saveCacheList(String response) {
		if (TextUtils.isEmpty(response)) {
			return;
		}
		final String cityCode = SpUtils.getStringToSp(mContext,
				"selected_city_code");
		String storeKey = isNews ? "__NEWS__" : "__QUESTION__";
		storeKey += cityCode;

		SpUtils.putValueToSp(mContext, storeKey, response);

		// we should store cache update time too
		storeKey += "_TIME_";
		SpUtils.putValueToSp(mContext, storeKey,
				Long.toString(System.currentTimeMillis()));
	}

	/**
	 * True when no timestamp is stored, it does not parse as a long, or it is at least
	 * UPDATE_DELAY away. For example, a save 8 days ago gives 691,200,000 >= 604,800,000, so the
	 * list is fetched again.
	 */
	private boolean needUpdate() {
		final String cityCode = SpUtils.getStringToSp(mContext,
				"selected_city_code");
		String storeKey = isNews ? "__NEWS__" : "__QUESTION__";
		storeKey += cityCode + "_TIME_";

		String time = SpUtils.getStringToSp(mContext, storeKey);
		if (TextUtils.isEmpty(time)) {
			return true;
		}
		long closestTime;
		try {
			closestTime = Long.parseLong(time);
		} catch (NumberFormatException e) {
			return true;
		}

		// Math.abs also forces a fetch when the stored time lies in the future by a week or more.
		return Math.abs(System.currentTimeMillis() - closestTime) >= UPDATE_DELAY;
	}

	/**
	 * Stores the whole list as JSON under the "_CHOOSEN_" key, including any self entry;
	 * getChannelList reads it back.
	 */
	public static void saveChoosen(List<ChannelItem> list, boolean isNews,
			Context mContext) {
		java.lang.reflect.Type listType = new TypeToken<List<ChannelItem>>() {
		}.getType();
		String choosen = new Gson().toJson(list, listType);
		final String cityCode = SpUtils.getStringToSp(mContext,
				"selected_city_code");

		SpUtils.putValueToSp(mContext, (isNews ? "__NEWS__" : "__QUESTION__")
				+ cityCode + "_CHOOSEN_", choosen);
	}

	/**
	 * Save my favorite channel config and other channel config
	 */
	private void saveConfig() {
		final String cityCode = SpUtils.getStringToSp(mContext,
				"selected_city_code");
		// With no user channels nothing is saved or sent, so an earlier saved config stays.
		StringBuilder sb = new StringBuilder();
		List<ChannelItem> mUserChannel = userAdapter.getChannnelLst();
		if (null == mUserChannel || mUserChannel.size() == 0) {
			return;
		}
		for (ChannelItem channelItem : mUserChannel) {
			// In question mode the self entry is left out of the id string sent to the server,
			// though saveChoosen still stores it.
			if (isNews || !channelItem.channelId.equalsIgnoreCase("999999")) {
				sb.append(channelItem.channelId);
				sb.append(',');
			}
		}

		// Drops the trailing comma: "A,B," becomes "A,B".
		if (sb.length() > 0) {
			sb.setLength(sb.length() - 1);
		}
		final String userChannelIds = sb.toString();
		saveChoosen(mUserChannel, isNews, mContext);
		String storeKey = isNews ? "__NEWS__" : "__QUESTION__";
		// The other grid's order is stored as comma-joined ids under the "_REMAIN_" key.
		storeKey += cityCode + "_REMAIN_";
		sb.setLength(0);
		List<ChannelItem> mOtherChannel = otherAdapter.getChannnelLst();
		for (ChannelItem channelItem : mOtherChannel) {
			sb.append(channelItem.channelId);
			sb.append(',');
		}
		if (sb.length() > 0) {
			sb.setLength(sb.length() - 1);
		}
		SpUtils.putValueToSp(mContext, storeKey, sb.toString());
		// userId stays null without an active account, and a missing device id is sent as an empty
		// string.
		String userId = null;
		AccountsDbAdapter dbAdapter = AccountsDbAdapter.getInstance(mContext);
		UserModel account = dbAdapter.getActiveAccount();
		if (account != null) {
			userId = account.getmUserid();
		}
		final TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = CommonUtil.getDeviceID(mContext);
		if (deviceId == null) {
			deviceId = "";
		}
		final String cityCode2 = SpUtils.getStringToSp(mContext,
				"selected_city_code");
		// The server call's result is ignored; the local save above has already happened.
		if (isNews) {
			VoiceProxy.getInstance(mContext).updateNewsChannelInfo(userId,
					deviceId, cityCode2, userChannelIds, new BaseProxy.DefaultRequestCallback() {
						@Override
						public void onFail(String errcode, String errmsg) {

						}

						@Override
						public void onSuccess(String response) {

						}
					});
		} else {
			VoiceProxy.getInstance(mContext).updateQuestionChannelInfo(userId,
					deviceId, cityCode2, userChannelIds, new BaseProxy.DefaultRequestCallback() {
						@Override
						public void onFail(String errcode, String errmsg) {

						}

						@Override
						public void onSuccess(String response) {

						}
					});
		}
	}

	/**
	 * Buckets each fetched channel by its position in the saved chosen list, else by its position
	 * in the saved remaining ids, else into unsorted. For example, chosen [A, C], remaining "B"
	 * and result [A, B, C, D] give user [A, C] and other [B, D]. Saved ids missing from the result
	 * leave null slots that are skipped.
	 */
	private void fillDataByConfig(List<ChannelItem> result) {
		final String cityCode = SpUtils.getStringToSp(mContext,
				"selected_city_code");

		List<ChannelItem> chosenList = getChannelList(mContext, isNews);
		if (!isNews) {
			ChannelItem self = new ChannelItem();
			self.channelId = "999999";
			chosenList.add(0, self);
		}
		String storeKey = isNews ? "__NEWS__" : "__QUESTION__";
		storeKey += cityCode + "_REMAIN_";
		String[] remain_sorted = SpUtils.getStringToSp(mContext, storeKey)
				.split(",");
		int size1 = chosenList.size();
		final ChannelItem[] chosen_sorted = new ChannelItem[size1];
		int size2 = remain_sorted.length;
		final ChannelItem[] remain_sorteds = new ChannelItem[size2];
		final List<ChannelItem> unsorted = new ArrayList<ChannelItem>();
		int k = 0;
		for (ChannelItem channelItem : result) {
			if ((k = indexOf(chosenList, channelItem.channelId)) >= 0) {
				chosen_sorted[k] = channelItem;
			} else if ((k = indexOf(remain_sorted, channelItem.channelId)) >= 0) {
				remain_sorteds[k] = channelItem;
			} else {
				unsorted.add(channelItem);
			}
		}
		// Lists are cleared and refilled in place because the adapters hold these same objects.
		userChannelList.clear();
		otherChannelList.clear();
		for (int i = 0; i < size1; i++) {
			if (chosen_sorted[i] != null) {
				userChannelList.add(chosen_sorted[i]);
			}
		}
		for (int i = 0; i < size2; i++) {
			if (remain_sorteds[i] != null) {
				otherChannelList.add(remain_sorteds[i]);
			}
		}

		// Channels with no saved position go after the ordered remaining ones, keeping their order
		// in the result.
		otherChannelList.addAll(unsorted);
	}

	/**
	 * Returns the first item whose non-null channelId equals id, or -1.
	 */
	public static int indexOf(List<ChannelItem> sort, String id) {
		for (int i = 0; i < sort.size(); i++) {
			final String sortId = sort.get(i).channelId;
			if (sortId != null && sortId.equals(id)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * First index whose element equals id, or -1; every element must be non-null.
	 */
	public static int indexOf(Object[] sort, Object id) {
		for (int i = 0; i < sort.length; i++) {
			if (sort[i].equals(id)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Rebuilds both lists, refreshes any adapters already created, and snapshots the user list
	 * into prevChannelList so finish() can detect changes.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_QUESTION_LIST:
				ChannelItemResponse response = (ChannelItemResponse) msg.obj;
				prevChannelList.clear();
				fillDataByConfig(response.body);
				if (otherAdapter != null)
					otherAdapter.notifyDataSetChanged();
				if (userAdapter != null)
					userAdapter.notifyDataSetChanged();
				prevChannelList.addAll(userChannelList);
				break;
			}
		}

	};
	List<ChannelItem> prevChannelList = new ArrayList<ChannelItem>();

	/**
	 * Order: back-press the drag grid, save, then notify listeners only when the lists differ by
	 * List.equals, and finally close the host activity with RESULT_OK or pop this fragment off the
	 * back stack.
	 */
	private void finish() {
		userGridView.onBackpress();
		saveConfig();
		if (!prevChannelList.equals(userChannelList)) {
			for (ContentCustomeChangedListener l : listeners) {
				l.onContentCustomeChanged(prevChannelList, userChannelList,
						isNews);
			}
		}
		if (getActivity() instanceof ContentCustomizedActivty) {
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		} else {
			popBack();
		}
	}

	/**
	 * Reads the saved chosen list for the current city; Gson gives null for a missing or empty
	 * string, which becomes an empty list. Question mode then gets the self entry via addSelf.
	 */
	public static List<ChannelItem> getChannelList(Context context,
			boolean isNews) {
		final String cityCode = SpUtils.getStringToSp(context,
				"selected_city_code");
		String chosen = SpUtils.getStringToSp(context,
				(isNews ? "__NEWS__" : "__QUESTION__") + cityCode
						+ "_CHOOSEN_");
		java.lang.reflect.Type listType = new TypeToken<List<ChannelItem>>() {
		}.getType();
		List<ChannelItem> mUserChannel = new Gson().fromJson(chosen, listType);
		if (mUserChannel == null) {
			mUserChannel = new ArrayList<ChannelItem>(1);
		}
		if (!isNews) {
			addSelf(context, mUserChannel);
		}
		return mUserChannel;
	}

	/**
	 * Reads a per-city notice list stored as JSON under "__NOTICE__" + city + "_LIST_", returning
	 * an empty list when none is stored.
	 */
	public static List<ChannelItem> getNoticeChannelList(Context context) {
		final String cityCode = SpUtils.getStringToSp(context,
				"selected_city_code");
		String noticeStr = SpUtils.getStringToSp(context, "__NOTICE__" + cityCode
				+ "_LIST_");

		java.lang.reflect.Type listType = new TypeToken<List<ChannelItem>>() {
		}.getType();
		List<ChannelItem> noticeChannelList = new Gson().fromJson(noticeStr, listType);
		if (noticeChannelList == null) {
			noticeChannelList = new ArrayList<ChannelItem>(1);
		}
		return noticeChannelList;
	}

	/**
	 * 
	 * @param context
	 * @param isNews
	 *            false mean question true mean news
	 * @param mUserChannel
	 * @param mOtherChannel
	 */
	@Deprecated
	static void getChannelList(Context context, boolean isNews,
			List<ChannelItem> mUserChannel, List<ChannelItem> mOtherChannel) {

		// Applies the same bucketing as fillDataByConfig to the cached server list, appending into
		// the caller's lists without clearing them. Nothing is added when no cache exists, and
		// with a null mOtherChannel only the user list is filled.
		final String cityCode = SpUtils.getStringToSp(context,
				"selected_city_code");
		String chosen = SpUtils.getStringToSp(context,
				(isNews ? "__NEWS__" : "__QUESTION__") + cityCode
						+ "_CHOOSEN_");
		List<ChannelItem> result = getCachedList(context, isNews);
		if (result == null) {
			return;
		}
		String remain = SpUtils.getStringToSp(context,
				(!isNews ? "__QUESTION__" : "__NEWS__") + cityCode
						+ "_REMAIN_");
		List<ChannelItem> chosen_split = getChannelList(context, isNews);
		String[] remain_split = remain.split(",");
		int size1 = chosen_split.size();
		final ChannelItem[] chosen_sorted = new ChannelItem[size1];
		int size2 = remain_split.length;
		final ChannelItem[] remain_sorteds = new ChannelItem[size2];
		final List<ChannelItem> unsorted = new ArrayList<ChannelItem>();
		int k;
		for (ChannelItem channelItem : result) {
			if ((k = indexOf(chosen_split, channelItem.channelId)) >= 0) {
				chosen_sorted[k] = channelItem;
			} else if ((k = indexOf(remain_split, channelItem.channelId)) >= 0) {
				remain_sorteds[k] = channelItem;
			} else {
				unsorted.add(channelItem);
			}
		}
		for (int i = 0; i < size1; i++) {
			if (chosen_sorted[i] != null) {
				mUserChannel.add(chosen_sorted[i]);
			}
		}
		// The self entry is added only after the sorted chosen channels are appended, so it lands
		// first only if addSelf's conditions hold for the filled list.
		if (!isNews) {
			addSelf(context, mUserChannel);
		}
		if (mOtherChannel == null) {
			return;
		}
		for (int i = 0; i < size2; i++) {
			if (remain_sorteds[i] != null) {
				mOtherChannel.add(remain_sorteds[i]);
			}
		}

		mOtherChannel.addAll(unsorted);
	}

	/**
	 * Returns no page name for this screen.
	 */
	@Override
	public String getUmsAgentPageName() {
		return null;
	}
}
