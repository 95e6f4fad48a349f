/*
 * Binds a notification group to one bar: the text and the tap target come from the group's first
 * child when that child is non-null, otherwise from the group, while the icon always comes from
 * the group's own image. initViews inflates the bar only when no root was supplied and keeps the
 * layout's initial icon. Whenever there is no data or no image, resetIcon cancels any pending load
 * and restores that icon.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 单条通知栏（样式47）：左侧图标（组图标，没有时用布局默认图），右侧一行通知文字。
 * 显示组内第一项（没有子项时显示组本身），点击按该项打开。
 */
public class ASingleNotificationBar extends AbsServiceView {

	ImageView iv_notification_icon;
	TextView tv_notification;
	DisplayImageOptions options;
	private Drawable defaultIcon;

	public ASingleNotificationBar(Context context, String from) {
		super(context, from);
		initViews();
	}

	public ASingleNotificationBar(View view, String from) {
		super(view, from);
		initViews();
	}

	@Override
	protected void initViews() {
		ResUtil res = ResUtil.getResofR(context);
		if (root == null) {
			root = View.inflate(context, res.getLayout("notification_stub_view"), null);
		}
		iv_notification_icon = (ImageView) root.findViewById(res.getId("iv_notification_icon"));
		tv_notification = (TextView) root.findViewById(res.getId("tv_notification"));
		// Captured before any load, so it holds the layout's own drawable for resetIcon to put
		// back.
		defaultIcon = iv_notification_icon != null ? iv_notification_icon.getDrawable() : null;
		// An empty URI or a failed load shows the configured default button image; images are
		// cached in memory and on disk and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(res.getDrawable(AppConfig.serviceDefaultImageButton))
				.showImageOnFail(res.getDrawable(AppConfig.serviceDefaultImageButton))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public void fillData(Object data, int width) {
		QueryServiceGroupResponse.GroupResponse group = (QueryServiceGroupResponse.GroupResponse) data;
		if (group == null) {
			// A reused bar shows nothing stale and is not clickable.
			tv_notification.setText("");
			resetIcon();
			root.setOnClickListener(null);
			return;
		}
		QueryServiceGroupResponse.GroupResponse notice = group;
		// Falls back to the group itself when contents is null, empty or starts with null; for
		// example, contents [null, x] shows the group, not x.
		if (group.contents != null && !group.contents.isEmpty() && group.contents.get(0) != null) {
			notice = group.contents.get(0);
		}
		tv_notification.setText(notice.contentName);
		// The icon comes from the group even when the text and the click come from its first
		// child.
		if (iv_notification_icon != null && group.contentImage != null && !group.contentImage.isEmpty()) {
			// contentImage is appended as is; for example, "/a.png" becomes
			// PRODUCTION_HTTP_IMG_SERVER + "image/get/a.png".
			String url = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + group.contentImage;
			ImageLoader.getInstance().displayImage(url, iv_notification_icon, options);
		} else {
			resetIcon();
		}
		root.setOnClickListener(ServiceOnClickLinstener.create(fragment, notice, from));
	}

	private void resetIcon() {
		if (iv_notification_icon != null) {
			// Cancels a pending load first, so an image requested for earlier data cannot land
			// after the reset.
			ImageLoader.getInstance().cancelDisplayTask(iv_notification_icon);
			iv_notification_icon.setImageDrawable(defaultIcon);
		}
	}
}
