/*
 * Renders one service group as a header row, up to three child links and a more link. fillData
 * treats the first entry of the group's contents as the header and binds its name, icon and click
 * handler to the title, info icon and more link. It then spreads the following entries over three
 * text slots. initViews must run before fillData, since it finds every child view and builds the
 * image options that showUserHead uses.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceDetailView extends AbsServiceView {

	ImageView iv_icon, iv_info;
	TextView tv_title, tv_item1, tv_item2, tv_item3, tv_more;
	/**
	 * Holds tv_item1, tv_item2, tv_item3 and tv_more in that order, so fillData's slot 3 is always
	 * the more link.
	 */
	TextView[] items;
	View divider;
	DisplayImageOptions options;

	public ServiceDetailView(Context context, String from) {
		super(context, from);
		initViews();
	}

	public ServiceDetailView(View root, String from) {
		super(root, from);
		initViews();
	}

	@Override
	public View getView() {
		return this.root;
	}

	@Override
	public void fillData(Object data, int maxWidth) {
		GroupResponse g = (GroupResponse) data;
		// This local list shadows the items field, which is why the text view slots below are
		// reached through this.items.
		List<GroupResponse> items = g.contents;
		if (items == null) {
			return;
		}
		int numItems = items.size();
		GroupResponse item = items.get(0);

		View.OnClickListener listener = ServiceOnClickLinstener.create(
				fragment, item, from);

		tv_title.setText(item.contentName);
		tv_title.setOnClickListener(listener);

		if (item.contentImage != null) {
			showUserHead(this.iv_icon, item.contentImage);
		}
		iv_info.setOnClickListener(listener);
		tv_more.setOnClickListener(listener);

		int i;
		// Entry 0 is the header, so slot i shows entry i+1. With 3 entries, min(2,3)=2 slots fill
		// and the next loop hides the third slot's parent.
		for (i = 0; i < Math.min(numItems - 1, 3); ++i) {
			GroupResponse child = items.get(i + 1);
			setupTextView(this.items[i], child);
			((ViewGroup) (this.items[i].getParent()))
					.setVisibility(View.VISIBLE);
		}
		for (; i < 3; ++i) {
			((ViewGroup) (this.items[i].getParent()))
					.setVisibility(View.INVISIBLE);
		}

		// More than four entries means at least four children, one more than the three slots hold,
		// so the more link and vertical divider appear; with exactly four they stay hidden.
		if (numItems > 4) {
			this.items[3].setVisibility(View.VISIBLE);
			this.root
					.findViewById(
							ResUtil.getResofR(context).getId(
									"vertical_divider")).setVisibility(
							View.VISIBLE);
		} else {
			this.items[3].setVisibility(View.INVISIBLE);
			this.root
					.findViewById(
							ResUtil.getResofR(context).getId(
									"vertical_divider")).setVisibility(
							View.INVISIBLE);
		}
	}

	@Override
	protected void initViews() {

		if (root == null) {
			root = View.inflate(context, ResUtil.getResofR(context).getLayout(
					"service_detail_view"), null);
		}

		ResUtil ru = ResUtil.getResofR(context);
		iv_icon = (ImageView) root.findViewById(ru.getId("iv_icon"));
		tv_title = (TextView) root.findViewById(ru.getId("tv_title"));
		tv_item1 = (TextView) root.findViewById(ru.getId("tv_item1"));
		tv_item2 = (TextView) root.findViewById(ru.getId("tv_item2"));
		tv_item3 = (TextView) root.findViewById(ru.getId("tv_item3"));
		tv_more = (TextView) root.findViewById(ru.getId("tv_more"));
		iv_info = (ImageView) root.findViewById(ru.getId("iv_info"));

		divider = root.findViewById(ru.getId("divider"));

		if (items == null) {
			items = new TextView[4];
		}
		items[0] = tv_item1;
		items[1] = tv_item2;
		items[2] = tv_item3;
		items[3] = tv_more;

		// The same default button drawable covers loading, empty URI and failure; images are
		// cached in memory and on disk and decoded as RGB_565.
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

	public void setDividerVisible(boolean visible) {
		this.divider.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void setupTextView(TextView tv, GroupResponse item) {
		// 服务中名称过长显示问题。
		String title = item.contentName;
		// Names over five characters are cut to four plus an ellipsis, so "ABCDEF" becomes
		// "ABCD..." while a five-character name is kept whole.
		if (title != null && title.length() > 5) {
			title = title.substring(0, 4) + "...";
		}
		tv.setText(title);

		// Entries pointing at this fixed address are drawn grey and get no click handler; all
		// others get the darker color and open through ServiceOnClickLinstener.
		if (item.contentUrl.equals("http://jianshezhong.con")) {
			tv.setTextColor(0xffaaaaaa);
			tv.setOnClickListener(null);
		} else {
			tv.setTextColor(0xff666666);
			tv.setOnClickListener(ServiceOnClickLinstener.create(fragment,
					item, from));
		}
	}

	private void showUserHead(ImageView civ, String url) {

		String head = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get"
				+ url;

		ImageLoader.getInstance().displayImage(head, civ, options);

	}

}
