/*
 * Renders one service row. The first content of a group supplies the title text, icon and title
 * click, and each further content becomes a short sub-item in a horizontally scrolling
 * LinearLayout. initViews locates the views, inflating service_detail_new_view when no root was
 * supplied, and prepares shared image options. fillData then clears and rebuilds the sub-items,
 * and showUserHead loads icons through the ImageLoader singleton.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceDetailNewView extends AbsServiceView {

	ImageView iv_icon;
	TextView tv_title;
	View divider;
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mLinearLayout;

	DisplayImageOptions options;

	public ServiceDetailNewView(Context context, String from) {
		super(context, from);
		initViews();
	}

	public ServiceDetailNewView(View root, String from) {
		super(root, from);
		initViews();
	}

	@Override
	public View getView() {
		return root;
	}

	/**
	 * Shows or hides the row's bottom divider, the same "divider" id that ServiceDetailGroupView
	 * toggles.
	 */
	public void setDividerVisible(boolean show) {
		divider.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void initViews() {
		if (root == null) {
			root = View.inflate(context, ResUtil
					.getResofR(context).getLayout("service_detail_new_view"),
					null);
		}
		ResUtil res = ResUtil.getResofR(context);
		iv_icon = (ImageView) root.findViewById(res.getId("iv_icon"));
		tv_title = (TextView) root.findViewById(res.getId("tv_title"));
		mHorizontalScrollView = (HorizontalScrollView) root.findViewById(res
				.getId("hsv_view"));
		mLinearLayout = (LinearLayout) root.findViewById(res
				.getId("hsv_content"));
		divider = root.findViewById(res.getId("divider"));

		// The default button image shows while loading, for an empty URI and on failure; images
		// are cached in memory and on disk and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						ResUtil.getResofR(context).getDrawable(
								AppConfig.serviceDefaultImageButton))
				.showImageForEmptyUri(
						ResUtil.getResofR(context).getDrawable(
								AppConfig.serviceDefaultImageButton))
				.showImageOnFail(
						ResUtil.getResofR(context).getDrawable(
								AppConfig.serviceDefaultImageButton))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public void fillData(Object data, int unused) {
		QueryServiceGroupResponse.GroupResponse groupContent = (QueryServiceGroupResponse.GroupResponse) data;

		// Sub-items are cleared before the empty check, so an empty group shows no sub-items but
		// keeps the previous title and icon.
		mLinearLayout.removeAllViews();
		List<QueryServiceGroupResponse.GroupResponse> contents = groupContent.contents;
		if (contents == null || contents.size() == 0) {
			return;
		}
		int len = contents.size();
		QueryServiceGroupResponse.GroupResponse title = contents.get(0);
		View.OnClickListener listener = ServiceOnClickLinstener.create(fragment, title, from);
		tv_title.setText(title.contentName);
		tv_title.setOnClickListener(listener);

		// A null image leaves the icon showing whatever it had before.
		if (title.contentImage != null) {
			showUserHead(iv_icon, title.contentImage);
		}

		// Sub-item i takes contents[i + 1], so four contents give the title plus sub-items at
		// positions 0 to 2.
		for (int i = 0; i < len - 1; i++) {
			final QueryServiceGroupResponse.GroupResponse item = contents.get(i + 1);
			setupTextView(context, item, i, title.contentName);
		}
	}

	private void setupTextView(Context context, QueryServiceGroupResponse.GroupResponse data, int position, String title) {
		View view = LayoutInflater
				.from(context)
				.inflate(
						ResUtil.getResofR(context).getLayout("service_detail_sub_item"),
						null);
		TextView tv = (TextView) view.findViewById(ResUtil.getResofR(context)
				.getId("sub_item_name"));
		String name = data.contentName;
		// Names over five characters keep their first four plus "...", so "abcdef" becomes
		// "abcd...", while a five-character name is kept whole.
		if (name != null && name.length() > 5) {
			name = name.substring(0, 4) + "...";
		}
		tv.setText(name);
		View dividerView = view.findViewById(ResUtil.getResofR(context).getId(
				"sub_item_divider"));
		// The first sub-item hides its leading divider, so dividers only separate neighbouring
		// items.
		if (position == 0) {
			dividerView.setVisibility(View.GONE);
		}
		mLinearLayout.addView(view, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		// Items whose contentUrl equals this fixed placeholder are greyed out and get no click;
		// the others open through ServiceOnClickLinstener with the title name passed along.
		if (data.contentUrl.equals("http://jianshezhong.con")) {
			tv.setTextColor(0xffaaaaaa);
			tv.setOnClickListener(null);
		} else {
			tv.setTextColor(0xff666666);
			tv.setOnClickListener(ServiceOnClickLinstener.create(fragment, data, from, title));
		}

		// The tag records the item's position among the sub-items, starting at 0.
		view.setTag(position);
	}

	private void showUserHead(final ImageView headImg, String profreImgUrl) {
		// The stored image path is appended directly after the server base and "image/get", so any
		// separator must come from the path itself.
		String userIcon = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get"
				+ profreImgUrl;
		ImageLoader.getInstance()
				.displayImage(userIcon, headImg, options);
	}
}
