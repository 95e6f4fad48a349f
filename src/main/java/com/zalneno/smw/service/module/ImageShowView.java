/*
 * Displays a service group's child items in a grid with drawn grid lines, inflating a default
 * layout when no root view exists and hiding that layout's title bar. initViews runs from each
 * constructor after super, so it must find the grid and title bar in root before fillData is
 * called. fillData casts the data to a GroupResponse and hands its contents to a new
 * ImageShowAdapter. It also builds image-loader options for showUserHead, which loads an image
 * from the image server into a given view.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.service.module.adapter.ImageShowAdapter;
import com.zalneno.smw.ui.widget.NewExtendGridview;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImageShowView extends AbsServiceView {

	public static final int TYPE_40 = 40;

	LinearLayout top_title_bar;

	NewExtendGridview tv_content;

	private int itemWidth;

	DisplayImageOptions options;

	public ImageShowView(Context context, String from) {

		super(context, from);

		initViews();

	}

	public ImageShowView(View view, String from) {
		super(view, from);
		initViews();
	}

	@Override
	protected void initViews() {
		// Only inflate a layout when root is still null after the superclass constructor.
		if (root == null) {
			root = View.inflate(context, ResUtil.getResofR(context)
					.getLayout("top_image_group"), null);
		}

		tv_content = (NewExtendGridview) root.findViewById(ResUtil.getResofR(
				context).getId("gv_content"));
		// Draws light grey lines one pixel wide in the grid's BOTH mode.
		tv_content.setGridColor(0xFFCCCCCC);
		tv_content.setGridLineWidth(1f);
		tv_content.setGridMode(NewExtendGridview.BOTH);
		tv_content.setCacheColorHint(00000000);

		top_title_bar = (LinearLayout) root.findViewById(ResUtil.getResofR(
				context).getId("top_title_bar"));
		// This view type never shows the title bar.
		top_title_bar.setVisibility(View.GONE);

		// Empty URIs and failed loads both show the configured default service drawable. RGB_565
		// stores 2 bytes per pixel instead of 4, halving bitmap memory at the cost of alpha.
		options = new DisplayImageOptions.Builder()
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
	public void fillData(Object data, int viewWidth) {

		QueryServiceGroupResponse.GroupResponse item = (QueryServiceGroupResponse.GroupResponse) data;
		// Quarter of the available width, e.g. 720 px gives 180 px.
		this.itemWidth = viewWidth / 4;

		List<QueryServiceGroupResponse.GroupResponse> contents = item.contents;

		// The adapter gets the full viewWidth, not itemWidth. A new adapter is built on every
		// fill, so it replaces whatever the grid showed before.
		ImageShowAdapter adapter = new ImageShowAdapter(this.fragment,
				viewWidth, from);

		adapter.setData(contents);

		tv_content.setAdapter(adapter);

	}

	private void showUserHead(ImageView v, String url) {

		// The url is appended right after "image/get" with no separator added.
		String head = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get"
				+ url;

		ImageLoader.getInstance().displayImage(head, v, options);
	}
}
