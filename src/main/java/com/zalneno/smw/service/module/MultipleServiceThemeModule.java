/*
 * Renders one service group as an optional title row above an expandable list of its child
 * services. initViews must run first, so the constructors call it after super. It binds the title
 * row, icon, text and list from the inflated or supplied root. fillData casts the data to a
 * GroupResponse and sets the title through setTitleDate. It then binds the children through a
 * MultipleServiceThemeModuleAdapter that receives a quarter of the view width.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.service.module.adapter.MultipleServiceThemeModuleAdapter;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.widget.ExpandListView;
import com.z012.xuzhou.sc.R;

import java.util.List;

/**
 * 类说明：多下的服务分组主题
 */
public class MultipleServiceThemeModule extends AbsServiceView implements
		ServiceView {

	/**
	 * Title row, hidden whenever the group name is empty.
	 */
	private LinearLayout multiple_service_theme_title_linearlayout;

	private ImageView multiple_service_theme_titleimage;

	private TextView multiple_service_theme_titletextview;

	private ExpandListView multiple_service_theme_expandlistview;

	/**
	 * Quarter of viewWidth, recomputed on every fillData and passed to the adapter as its width.
	 */
	private int itemWidth;

	public MultipleServiceThemeModule(Context context, String from) {

		super(context, from);

		initViews();

	}

	public MultipleServiceThemeModule(View view, String from) {
		super(view, from);
		initViews();
	}

	@Override
	protected void initViews() {
		// Inflate the default layout only when no root view is present.
		if (root == null) {
			root = View.inflate(context, R.layout.multiple_service_theme_item,
					null);
		}

		multiple_service_theme_title_linearlayout = (LinearLayout) root
				.findViewById(R.id.multiple_service_theme_title_linearlayout);

		multiple_service_theme_titleimage = (ImageView) root
				.findViewById(R.id.multiple_service_theme_titleimage);

		multiple_service_theme_titletextview = (TextView) root
				.findViewById(R.id.multiple_service_theme_titletextview);

		multiple_service_theme_expandlistview = (ExpandListView) root
				.findViewById(R.id.multiple_service_theme_expandlistview);

	}

	@Override
	public void fillData(Object data, int viewWidth) {
		// E.g. a viewWidth of 1080 gives an itemWidth of 270.
		itemWidth = viewWidth / 4;
		QueryServiceGroupResponse.GroupResponse item = (QueryServiceGroupResponse.GroupResponse) data;
		// 初始化title信息
		setTitleDate(item);
		// 绑定服务信息
		List<QueryServiceGroupResponse.GroupResponse> ms = item.contents;
		// With a null or empty list the adapter is cleared, so no earlier group's services remain.
		if (ms != null && ms.size() > 0)
			setMultipleServiceTemplateAdapter(ms,
					multiple_service_theme_expandlistview, context, itemWidth,
					fragment, from);
		else
			multiple_service_theme_expandlistview.setAdapter(null);

	}

	/**
	 * 给多_下服务设置服务适配器
	 */
	private void setMultipleServiceTemplateAdapter(
			List<QueryServiceGroupResponse.GroupResponse> ms,
			ExpandListView multiple_service_theme_expandlistview,
			Context context, int viewWidth, BaseFragment fragment, String from) {
		// A fresh adapter per call replaces the previous one. The caller passes this only a
		// non-empty list.
		multiple_service_theme_expandlistview.setAdapter(new MultipleServiceThemeModuleAdapter(
				context, ms, viewWidth, fragment, from));
	}

	/**
	 * 设置title信息
	 */
	private void setTitleDate(QueryServiceGroupResponse.GroupResponse item) {
		// contentName must be non-null, since isEmpty is called on it directly. When it is empty,
		// the icon and text are left untouched along with the hidden row.
		if (item.contentName.isEmpty()) {
			this.multiple_service_theme_title_linearlayout
					.setVisibility(View.GONE);
		} else {
			this.multiple_service_theme_title_linearlayout
					.setVisibility(View.VISIBLE);
			this.multiple_service_theme_titletextview
					.setText(item.contentName);
			// A null or empty image path hides the icon but keeps the title text.
			if (item.contentImage == null || item.contentImage.isEmpty()) {
				this.multiple_service_theme_titleimage.setVisibility(View.GONE);
			} else {
				this.multiple_service_theme_titleimage.setVisibility(View.VISIBLE);
				// The icon URL is the image server prefix, then "image/get", then the stored path.
				String image = ServerConfig.PRODUCTION_HTTP_IMG_SERVER
						+ "image/get" + item.contentImage;
				// The default drawable shows while loading and on error. fitCenter scales the
				// image to fit the view, and DiskCacheStrategy.ALL caches both the original and
				// the resized image.
				Glide.with(context)
						.load(image)
						.placeholder(R.drawable.load_image_default)
						.error(R.drawable.load_image_default).fitCenter()
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(multiple_service_theme_titleimage);
			}
		}

	}
}
