/*
 * Shows a service group as a titled single-column list. When contentShowNum is positive and
 * smaller than the number of children, the list is cut to that many and a "more" row appears. The
 * "more" row pushes a ServiceDetailFragment holding the full list. fillData first sets the title
 * and the "more" click handler through setTitleDate, then binds the list through the inner
 * YiLieDuoHangAdapter. Each row loads its icon with Glide and gets its own click listener from
 * ServiceOnClickLinstener with the origin "m". initViews must have run before fillData, which the
 * constructors ensure.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.fragment.ServiceDetailFragment;
import com.zalneno.smw.ui.widget.ExpandListView;
import com.zalneno.smw.utils.ResUtil;
import com.z012.xuzhou.sc.R;

import java.util.List;

/**
 * 类说明：多下 一列多行
 */
public class OneRowTemplate extends AbsServiceView implements ServiceView,
		AdapterView.OnItemClickListener {

	private LinearLayout linearLayout;

	private TextView titleLine;

	private TextView title;

	/**
	 * "More" row. fillData sets its visibility, and setTitleDate attaches its click handler only
	 * when the group has a name.
	 */
	LinearLayout iv_more_service = null;

	TextView iv_more_service_title = null;
	private ImageView TitleImage;

	private ExpandListView listview;

	/**
	 * Read by the "more" click handler when it runs, so it holds the width from the latest
	 * fillData.
	 */
	private int itemWidth;

	public OneRowTemplate(Context context, String from) {

		super(context, from);

		initViews();

	}

	public OneRowTemplate(View view, String from) {
		super(view, from);
		initViews();
	}

	@Override
	public void fillData(Object data, int viewWidth) {
		// E.g. a width of 800 gives an itemWidth of 200.
		this.itemWidth = viewWidth / 4;
		QueryServiceGroupResponse.GroupResponse item = (QueryServiceGroupResponse.GroupResponse) data;
		// 初始化title信息
		setTitleDate(item);
		// 给listview绑定服务信息
		List<QueryServiceGroupResponse.GroupResponse> ms = item.contents;
		// Truncate only when contentShowNum is positive and the list is longer. E.g. 7 items with
		// contentShowNum 3 show items 0–2. The "more" row is made visible. Otherwise
		// every item is listed and "more" is hidden.
		if (ms != null && item.contentShowNum > 0
				&& ms.size() > item.contentShowNum) {
			// subList returns a view backed by item.contents, so the adapter sees the first
			// contentShowNum entries of the same list.
			ms = item.contents.subList(0, item.contentShowNum);
			setListViewAdapter(ms);
			this.iv_more_service.setVisibility(View.VISIBLE);
		} else {
			setListViewAdapter(ms);
			this.iv_more_service.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initViews() {
		// Inflate the default layout only when root was not supplied.
		if (root == null) {
			root = View.inflate(context, R.layout.yi_lie_duo_hang_item, null);
		}

		titleLine = (TextView) root.findViewById(R.id.title_line);
		listview = (ExpandListView) root.findViewById(R.id.yi_lie_duo_hang_listview);
		iv_more_service = (LinearLayout) root.findViewById(ResUtil
				.getResofR(context).getId("iv_more_service"));

		iv_more_service_title = (TextView) root.findViewById(ResUtil
				.getResofR(context).getId("iv_more_service_title"));
		// The "more" title text is switched visible only for this city. Otherwise it keeps the
		// layout's own visibility.
		if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.ZHANGJIAGANG) {
			iv_more_service_title.setVisibility(View.VISIBLE);
		}

		title = (TextView) root.findViewById(R.id.yi_lie_duo_hang_tv_title);
		TitleImage = (ImageView) root.findViewById(R.id.yi_lie_duo_hang_tv_icon);
		linearLayout = (LinearLayout) root.findViewById(R.id.yi_lie_duo_hang_layout);
		// Row clicks are handled by each row's own listener set in getView, and onItemClick does
		// nothing.
		listview.setOnItemClickListener(this);

	}

	/**
	 * 设置title信息
	 */
	private void setTitleDate(final QueryServiceGroupResponse.GroupResponse item) {
		// contentName must be non-null here. An empty name hides both the title layout and its
		// divider line.
		if (item.contentName.isEmpty()) {
			this.linearLayout.setVisibility(View.GONE);
			this.titleLine.setVisibility(View.GONE);
		} else {
			this.linearLayout.setVisibility(View.VISIBLE);
			this.titleLine.setVisibility(View.VISIBLE);
			this.title.setText(item.contentName);
			if (item.contentImage == null || item.contentImage.isEmpty()) {
				this.TitleImage.setVisibility(View.GONE);
			} else {
				this.TitleImage.setVisibility(View.VISIBLE);
				String image = ServerConfig.PRODUCTION_HTTP_IMG_SERVER
						+ "image/get" + item.contentImage;
				Glide.with(context)
						.load(image)
						.placeholder(R.drawable.load_image_default)
						.error(R.drawable.load_image_default).fitCenter()
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(TitleImage);
			}
			// Captures item, so the detail screen gets the full, untruncated contents and the
			// group's id and name.
			this.iv_more_service.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fragment.pushFragment(new ServiceDetailFragment(
							item.contents, item.contentName,
							itemWidth, item.contentId, from));
				}
			});
		}
	}

	/**
	 * 给listview绑定相关服务
	 */
	private void setListViewAdapter(
			List<QueryServiceGroupResponse.GroupResponse> ms) {
		// A new adapter is bound on each fill, dropping any earlier rows.
		YiLieDuoHangAdapter adapter = new YiLieDuoHangAdapter(ms);
		listview.setAdapter(adapter);
	}

	private class YiLieDuoHangAdapter extends BaseAdapter {

		private List<QueryServiceGroupResponse.GroupResponse> contents;

		private LayoutInflater inflater;

		public YiLieDuoHangAdapter(
				List<QueryServiceGroupResponse.GroupResponse> contents) {
			this.contents = contents;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list yields zero rows, so fillData may pass a null contents list.
			return this.contents == null ? 0 : this.contents.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Expects a position within 0..getCount()-1.
			return this.contents.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The row id is the row's position.
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View containerView = null;
			ImageView CLIENTIMG_DISPLAY = null;
			TextView CLIENTNAME = null;
			RelativeLayout rlayout = null;
			// Each call inflates a new row, so no state carries over from a recycled view.
			containerView = inflater.inflate(R.layout.yi_lie_duo_hang_3, null);
			CLIENTIMG_DISPLAY = (ImageView) containerView.findViewById(R.id.yi_lie_duo_hang_left_imageview);
			CLIENTNAME = (TextView) containerView.findViewById(R.id.yi_lie_duo_hang_right_center_textview);
			rlayout = (RelativeLayout) containerView.findViewById(R.id.yi_lie_duo_hang_relativeLayout);

			QueryServiceGroupResponse.GroupResponse response = this.contents.get(position);
			String image = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get"
					+ response.contentImage;
			Glide.with(context)
					.load(image).placeholder(R.drawable.load_image_default)
					.error(R.drawable.load_image_default).fitCenter()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(CLIENTIMG_DISPLAY);
			CLIENTNAME.setText(response.contentName);
			// The row, not the list item, receives the click, using the factory's listener for
			// this response with origin "m".
			rlayout.setOnClickListener(ServiceOnClickLinstener.create(
					fragment, response, "m"));
			return containerView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}
}
