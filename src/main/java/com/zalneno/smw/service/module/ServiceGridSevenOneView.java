/*
 * Shows a titled service group as a grid of at most eight cells backed by
 * ServiceTempleteSixAdapter. initViews inflates or reuses the root, builds the image options and
 * finds the title bar, group icon and grid. fillData then fills them from a GroupResponse and
 * loads the icon through showUserHead. The more-service bar is hidden in initViews, so groups
 * larger than seven end in an extra "all" cell instead.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.ui.adapter.ServiceTempleteSixAdapter;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ServiceGridSevenOneView extends AbsServiceView {

	LinearLayout item_content_layout;
	TextView title_tv;
	GridView service_list_gridview;

	LinearLayout iv_more_service;

	TextView iv_more_service_title = null;

	ServiceTempleteSixAdapter adapter;

	ImageView online_group_icon;

	public ServiceGridSevenOneView(Context context, String from) {
		super(context, from);
		initViews();
	}

	public ServiceGridSevenOneView(View root, String from) {
		super(root, from);
		initViews();
	}

	@Override
	protected void initViews() {
		ResUtil ru = ResUtil.getResofR(context);
		
		if (root == null) {
			root = View.inflate(context,ru.getLayout("service_list_template6_item"), null);
		}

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

		
		
		service_list_gridview = (GridView) root
				.findViewById(ru.getId("service_list_gridview"));

		item_content_layout = (LinearLayout) root
				.findViewById(ru.getId("item_content_layout"));
		title_tv = (TextView) root.findViewById(ru.getId("title_tv"));
		iv_more_service = (LinearLayout) root
				.findViewById(ru.getId("iv_more_service"));

		iv_more_service_title = (TextView) root.findViewById(ResUtil
				.getResofR(context).getId("iv_more_service_title"));

		// The more-service caption is only made visible for this city setting, though its bar is
		// hidden on the next line.
		if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.ZHANGJIAGANG) {
			iv_more_service_title.setVisibility(View.VISIBLE);
		}
		iv_more_service.setVisibility(View.GONE);

		online_group_icon = (ImageView) root.findViewById(ru
				.getId("online_group_icon"));

	}

	@Override
	public void fillData(Object data, int maxWidth) {
		// A null group clears the grid by removing its adapter.
		if (data == null) {
			service_list_gridview.setAdapter(null);
			return;
		}

		GroupResponse item = (GroupResponse) data;

		// Without child contents nothing is updated, so the title and grid from any earlier call
		// stay in place.
		if (item.contents == null) {
			return;
		}

		if (item != null && item.contentName != null
				&& !TextUtils.isEmpty(item.contentName)) {
			item_content_layout.setVisibility(View.VISIBLE);
			title_tv.setText(item.contentName);
		} else {
			item_content_layout.setVisibility(View.GONE);
		}

		if (item.contentImage != null && !item.contentImage.isEmpty()) {
			online_group_icon.setVisibility(View.VISIBLE);
			showUserHead(online_group_icon, item.contentImage);
		} else {
			online_group_icon.setVisibility(View.GONE);
		}

		List<GroupResponse> contents;

		// Over seven entries, the first seven are kept and an eighth "all" entry is appended,
		// carrying the group's id and image with isGroup "02". For example, 10 entries become 7
		// plus 1. Seven or fewer are used as given.
		if (item.contents.size() > 7) {
			contents = new ArrayList<QueryServiceGroupResponse.GroupResponse>(8);
			for (int i = 0; i < 7; ++i) {
				contents.add(item.contents.get(i));
			}
			GroupResponse last = new GroupResponse();
			last.isGroup = "02";
			last.contentId = item.contentId;
			last.contents = null;
			last.contentName = "全部";
			last.contentImage = item.contentImage;
			contents.add(last);
		} else {
			contents = item.contents;
		}

		// The adapter is created once with a cell width of maxWidth/4, so maxWidth only counts on
		// the first call; after that just its list is swapped.
		if (adapter == null) {
			adapter = new ServiceTempleteSixAdapter(fragment, contents,
					maxWidth/4, from);
		} else {
			adapter.setServiceList(contents);
		}
		service_list_gridview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Built in initViews and read by showUserHead, so initViews must run before any image is
	 * loaded.
	 */
	private DisplayImageOptions options;

	public void showUserHead(ImageView civ, String url) {

		// The URL joins the image server base, "image/get" and the content path with no separator
		// added.
		String head = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get"
				+ url;

		ImageLoader.getInstance().displayImage(head, civ, options);

	}

}
