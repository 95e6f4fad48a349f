/*
 * Binds one group item to an icon, a title and an unread badge, and keeps every filled entry in a
 * static weak set so refreshMessageState can update all badges at once. fillData sets the content,
 * adds the entry to that set, attaches it as a push listener when it is the message entry, and
 * computes the badge; onDestroy undoes the set membership and the listener. Every badge update
 * goes through refreshState, which reads the count from the account database each time.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 一个入口项：图标、名称，右侧竖分隔线。入口是“我的消息”(ServiceOnClickLinstener.MY_MSG) 时
 * 在图标上显示未读消息数；refreshMessageState() 刷新所有在用的入口的未读数，收到推送时 MainActivity
 * 通知消息入口(OnMessageCommingListener)。点击按入口打开对应页面。
 */
public class ServiceMessageView2 extends AbsServiceView implements MainActivity.OnMessageCommingListener {

	/** 在用的入口，onDestroy 后移除；弱引用，不妨碍回收 */
	private static final Set<ServiceMessageView2> liveViews =
			Collections.newSetFromMap(new WeakHashMap<ServiceMessageView2, Boolean>());

	/** 右侧竖分隔线，由所在的组决定是否显示 */
	public View divider;

	ImageView iv_icon;
	TextView tv_title;
	TextView tv_count;
	private QueryServiceGroupResponse.GroupResponse item;
	private DisplayImageOptions options;

	public ServiceMessageView2(Context context, String from) {
		super(context, from);
		initViews();
	}

	public ServiceMessageView2(View view, String from) {
		super(view, from);
		initViews();
	}

	@Override
	protected void initViews() {
		ResUtil res = ResUtil.getResofR(context);
		if (root == null) {
			root = View.inflate(context, res.getLayout("service_message_view2"), null);
		}
		iv_icon = (ImageView) root.findViewById(res.getId("iv_icon"));
		tv_title = (TextView) root.findViewById(res.getId("tv_title"));
		tv_count = (TextView) root.findViewById(res.getId("tv_count"));
		divider = root.findViewById(res.getId("divider"));
		// Loading, an empty URI and a failure all show the default button image; images are cached
		// in memory and on disk and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(res.getDrawable(AppConfig.serviceDefaultImageButton))
				.showImageForEmptyUri(res.getDrawable(AppConfig.serviceDefaultImageButton))
				.showImageOnFail(res.getDrawable(AppConfig.serviceDefaultImageButton))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public void fillData(Object obj, int width) {
		item = (QueryServiceGroupResponse.GroupResponse) obj;
		// Null data clears the text, icon, click and badge, so a reused entry shows nothing stale.
		if (item == null) {
			tv_title.setText("");
			iv_icon.setImageDrawable(null);
			root.setOnClickListener(null);
			tv_count.setVisibility(View.GONE);
			return;
		}
		tv_title.setText(item.contentName);
		// A missing or empty image path sets the default button drawable directly, without the
		// loader.
		if (item.contentImage != null && !item.contentImage.isEmpty()) {
			String url = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + item.contentImage;
			ImageLoader.getInstance().displayImage(url, iv_icon, options);
		} else {
			iv_icon.setImageResource(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton));
		}
		root.setOnClickListener(ServiceOnClickLinstener.create(fragment, item, from));
		// Added on every fill, and the set ignores repeats; this is the same lock that
		// refreshMessageState and onDestroy take.
		synchronized (liveViews) {
			liveViews.add(this);
		}
		// Only the message entry listens for pushes, and only when its context is a MainActivity;
		// other entries still refresh through refreshMessageState.
		if (isMessageEntry() && context instanceof MainActivity) {
			((MainActivity) context).addOnMessageCommingListener(this);
		}
		// The badge is recomputed at once, so a refilled entry does not keep the previous item's
		// count.
		refreshState();
	}

	/** 是否为“我的消息”入口 */
	boolean isMessageEntry() {
		return item != null && ServiceOnClickLinstener.MY_MSG.equals(item.contentUrl);
	}

	/**
	 * 按当前未读数显示角标：不是消息入口、没有登录或没有未读时隐藏，超过 99 显示 "99+"。
	 */
	void refreshState() {
		// tv_count is null when the layout lacks that id, and then no badge is ever shown.
		if (tv_count == null) {
			return;
		}
		int count = 0;
		if (isMessageEntry()) {
			// Read from the account database on every refresh, with no caching: for example, 120
			// unread shows "99+", 7 shows "7", and 0 hides the badge.
			count = AccountsDbAdapter.getInstance(context).getThreadUnreadCount();
		}
		if (count > 0) {
			tv_count.setText(count > 99 ? "99+" : String.valueOf(count));
			tv_count.setVisibility(View.VISIBLE);
		} else {
			tv_count.setVisibility(View.GONE);
		}
	}

	/**
	 * 未读消息数变化后（收到推送、看过消息）调用，刷新所有在用入口的角标。
	 */
	public static void refreshMessageState() {
		ServiceMessageView2[] views;
		synchronized (liveViews) {
			// The set is copied under the lock and refreshed outside it, so database reads never
			// hold the lock and onDestroy can remove entries in the meantime.
			views = liveViews.toArray(new ServiceMessageView2[liveViews.size()]);
		}
		for (ServiceMessageView2 view : views) {
			if (view != null) {
				view.refreshState();
			}
		}
	}

	/** 收到推送后未读数变化 */
	@Override
	public void onNewMessage(int unreadCount) {
		// The pushed count is ignored and the database count re-read, so every path shows the same
		// number.
		refreshState();
	}

	@Override
	public void onResume() {
		refreshState();
	}

	@Override
	public void logout() {
		// After logout the badge is recomputed from the database like any other refresh.
		refreshState();
	}

	@Override
	public void onDestroy() {
		// Leaving the set stops static refreshes from reaching this entry; the listener removal
		// mirrors the add in fillData and runs whether or not that add happened.
		synchronized (liveViews) {
			liveViews.remove(this);
		}
		if (context instanceof MainActivity) {
			((MainActivity) context).removeOnMessageCommingListener(this);
		}
	}
}
