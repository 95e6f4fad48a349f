/*
 * Shows one service group: an optional title bar with an icon, a grid of service entries and a
 * link to the full list. initViews runs from both constructors. It inflates the group layout only
 * when no root is set yet, then looks up the views and builds the image options used for the title
 * icon. fillData then takes a QueryServiceGroupResponse.GroupResponse, fills the title bar, limits
 * the grid to contentShowNum entries and hands them to a TopImageServiceGroupAdapter.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.adapter.TopImageServiceGroupAdapter;
import com.zalneno.smw.ui.fragment.ServiceDetailFragment;
import com.zalneno.smw.ui.widget.NewExtendGridview;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TopImageServiceGroupView extends AbsServiceView {
	LinearLayout top_title_bar;
	LinearLayout iv_more_service = null;
	TextView iv_more_service_title = null;
	NewExtendGridview tv_content;
	ImageView tv_icon;
	TextView tv_title;

	// 加载图片
	DisplayImageOptions options;

	public TopImageServiceGroupView(Context context, String from) {
		super(context, from);
		initViews();
	}

	public TopImageServiceGroupView(View rootview, String from) {
		super(rootview, from);
		initViews();
	}

	@Override
	protected void initViews() {
		if (root == null) {
			root = View.inflate(context, ResUtil.getResofR(context).getLayout(
					"top_image_group"), null);
		}

		tv_content = (NewExtendGridview) root.findViewById(ResUtil
				.getResofR(context).getId("gv_content"));
		tv_content.setGridColor(Color.LTGRAY);
		tv_content.setGridLineWidth(1f);
		tv_content.setGridMode(NewExtendGridview.BOTH);
		tv_content.setCacheColorHint(0);

		top_title_bar = (LinearLayout) root.findViewById(ResUtil
				.getResofR(context).getId("top_title_bar"));
		tv_icon = (ImageView) root.findViewById(ResUtil.getResofR(context)
				.getId("tv_icon"));
		tv_title = (TextView) root.findViewById(ResUtil.getResofR(context)
				.getId("tv_title"));
		iv_more_service = (LinearLayout) root.findViewById(ResUtil
				.getResofR(context).getId("iv_more_service"));

		iv_more_service_title = (TextView) root.findViewById(ResUtil.
						getResofR(context).getId("iv_more_service_title"));

		// The text beside the more link is shown only when the configured city is ZHANGJIAGANG;
		// otherwise it keeps the visibility set in the layout.
		if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.ZHANGJIAGANG) {
			iv_more_service_title.setVisibility(View.VISIBLE);
		}

		// Empty or failed image loads fall back to the configured default service drawable;
		// RGB_565 decoding and memory plus disk caching apply to every icon shown with these
		// options.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(
						ResUtil.getResofR(context)
								.getDrawable(
										AppConfig.serviceDefaultImageButton))
				.showImageOnFail(
						ResUtil.getResofR(context)
								.getDrawable(
										AppConfig.serviceDefaultImageButton))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View getView() {
		return root;
	}

	@Override
	public void fillData(Object dataObject, final int width) {
		final QueryServiceGroupResponse.GroupResponse item = (QueryServiceGroupResponse.GroupResponse) dataObject;
		// A null or empty group name hides the whole title bar, icon included.
		if (item.contentName == null || item.contentName.isEmpty()) {
			top_title_bar.setVisibility(View.GONE);
		} else {
			top_title_bar.setVisibility(View.VISIBLE);

			// 图片加载
			if (item.contentImage == null || item.contentImage.isEmpty()) {
				tv_icon.setVisibility(View.GONE);
			} else {
				tv_icon.setVisibility(View.VISIBLE);
				showUserHead(tv_icon, item.contentImage);
			}
			tv_title.setText(item.contentName);

			iv_more_service.setVisibility(View.GONE);
		}

		// Only the detail fragment receives this quarter width, e.g. 1080 px gives 270; the grid
		// adapter gets the full width.
		final int itemWidth = width / 4;

		List contentList = item.contents;
		// A positive contentShowNum below the list size truncates the grid and shows the more
		// link, which opens the full list; e.g. 10 contents with contentShowNum 8 show 8.
		// Otherwise the link becomes INVISIBLE and keeps its space, which also replaces the GONE
		// set above.
		if (contentList != null && item.contentShowNum > 0
				&& contentList.size() > item.contentShowNum) {
			contentList = contentList.subList(0, item.contentShowNum);
			iv_more_service.setVisibility(View.VISIBLE);
			iv_more_service.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fragment.pushFragment(new ServiceDetailFragment(
							item.contents, item.contentName, itemWidth,
							item.contentId, from));
				}
			});

		} else {
			iv_more_service.setVisibility(View.INVISIBLE);
		}

		TopImageServiceGroupAdapter adapter = new TopImageServiceGroupAdapter(
				fragment, width, from);
		adapter.setData(contentList);
		tv_content.setAdapter(adapter);
	}

	private void showUserHead(ImageView iconFace, String imageUrl) {
		// 获得图片的真实地址
		imageUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER +
				"image/get" + imageUrl;
		ImageLoader.getInstance().displayImage(imageUrl, iconFace, options);
	}

}
