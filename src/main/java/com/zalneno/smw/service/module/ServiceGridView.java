/*
 * Shows a service group as a titled grid built with ServiceGridViewAdapter, optionally capped at
 * the group's contentShowNum with a more button that leads to the full list. initViews finds the
 * title, grid, icon, more button and outer layout inside the inflated or supplied root. fillData
 * binds a GroupResponse to them and picks the grid's line style from the group's view style. The
 * full contents list is stored as the grid's tag so onItemClick can map a position back to an
 * entry and hand it to proxy.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.adapter.ServiceGridViewAdapter;
import com.zalneno.smw.ui.fragment.ServiceDetailFragment;
import com.zalneno.smw.ui.widget.ExtendGridview;
import com.zalneno.smw.utils.ResUtil;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.z012.xuzhou.sc.R;

import java.util.List;

public class ServiceGridView extends AbsServiceView implements
		AdapterView.OnItemClickListener, ServiceView {

	ServiceOnClickLinstener proxy;

	boolean restricted;

	public void setRestricted(boolean restricted) {
		this.restricted = restricted;
	}

	ImageView online_group_icon = null;
	TextView titleTV = null;
	ExtendGridview serviceGridview = null;
	// 最外层LinearLayout
	LinearLayout item_content_layout = null;

	LinearLayout moreService = null;

	TextView iv_more_service_title = null;

	public ServiceGridView(Context context, String from) {
		super(context, from);
		initViews();
	}

	public ServiceGridView(View root, String from) {
		super(root, from);
		initViews();
	}

	@Override
	public View getView() {
		return root;
	}

	protected void initViews() {
		if (root == null) {
			root = View.inflate(context, R.layout.service_list_vertical_item,
					null);
		}
		// 标签View
		titleTV = (TextView) root.findViewById(ResUtil.getResofR(context)
				.getId("title_tv"));
		// 网格
		serviceGridview = (ExtendGridview) root.findViewById(ResUtil.getResofR(
				context).getId("service_list_gridview"));
		// 图片
		online_group_icon = (ImageView) root.findViewById(ResUtil.getResofR(
				context).getId("online_group_icon"));
		// 查看更多按钮
		moreService = (LinearLayout) root.findViewById(ResUtil.getResofR(
				context).getId("iv_more_service"));

		iv_more_service_title = (TextView) root.findViewById(ResUtil
				.getResofR(context).getId("iv_more_service_title"));

		if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.ZHANGJIAGANG) {
			iv_more_service_title.setVisibility(View.VISIBLE);
		}

		item_content_layout = (LinearLayout) root.findViewById(ResUtil
				.getResofR(context).getId("item_content_layout"));// 服务列表外部布局LinearLayout

	}

	@Override
	public void fillData(Object data, final int maxWidth) {
		final GroupResponse item = (GroupResponse) data;
		int maxWidth4 = maxWidth / 4;

		// If the title view has not been found yet, the view lookups run again before binding.
		if (titleTV == null) {
			initViews();
		}
		titleTV.setText(item.contentName);

		List<GroupResponse> contents = item.contents;

		// The cap applies only when contentShowNum is positive and smaller than the list. With 12
		// entries and a cap of 8, the grid gets the first 8 and the more button appears. subList
		// is a view onto the group's own list.
		if (contents != null && item.contentShowNum > 0
				&& contents.size() > item.contentShowNum) {
			contents = contents.subList(0, item.contentShowNum);
			moreService.setVisibility(View.VISIBLE);

			// For this city the more button opens a fixed page in PluginActivity with its top bar
			// shown and the right title and collect button hidden. Elsewhere it pushes a
			// ServiceDetailFragment with the untruncated contents.
			if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.GUIZHOU) {
				moreService.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								PluginActivity.class);
						intent.putExtra("url",  "http://uat.cityservice.example/ht/YSGZ/YSGZindex/pages/service-list.html");
						intent.putExtra("is_micro_topic", true);
						intent.putExtra("is_hide_right", true);		// 右上角标题
						intent.putExtra("display_top_bar", true);	// 打开页面是否显示顶部topbar
						intent.putExtra("is_hide_collect", true);
						intent.putExtra("superState", false);
						context.startActivity(intent);
					}
				});
			}
			else {
				moreService.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						fragment.pushFragment(new ServiceDetailFragment(
								item.contents, item.contentName, maxWidth4,
								item.contentId, from));
					}
				});					
			}
		} else {
			// INVISIBLE keeps the button's space in the row.
			moreService.setVisibility(View.INVISIBLE);
		}

		if (TextUtils.isEmpty(item.contentName)) {
			if (item_content_layout != null) {
				item_content_layout.setVisibility(View.GONE);
			}
		} else if (item_content_layout != null) {
			item_content_layout.setVisibility(View.VISIBLE);
		}

		// Style 21 draws light grey one-pixel horizontal lines with no border on the first row,
		// and further down sets the adapter's item size to 40 and its self mode; any other style
		// draws no lines.
		if (item.getServiceViewStyle() == 21) {
			serviceGridview.setGridMode(ExtendGridview.HORIZONTAL);
			serviceGridview.setGridColor(Color.LTGRAY);
			serviceGridview.setGridLineWidth(1);
			serviceGridview.setSkipFirstRowBorder(true);
		} else {
			serviceGridview.setGridMode(ExtendGridview.NONE);
		}

		ServiceGridViewAdapter sadapter = new ServiceGridViewAdapter(fragment,
				contents, maxWidth4, from);
		serviceGridview.setAdapter(sadapter);
		// The tag holds the full list, not the capped one, so positions looked up in onItemClick
		// index into every entry.
		serviceGridview.setTag(item.contents);

		if (item.getServiceViewStyle() == 21) {
			sadapter.setItemSize(40);
			sadapter.setMyself(true);
		}

		if (item.contentImage != null && !item.contentImage.isEmpty()) {
			String url = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get"
					+ item.contentImage;
			online_group_icon.setVisibility(View.VISIBLE);
			sadapter.showUserHead(online_group_icon, url);
		} else {
			online_group_icon.setVisibility(View.GONE);
		}

		setScrollTop();
	}

	/**
	 * Focuses the enclosing fragment's pull-to-refresh scroll view. If fragment is not an
	 * AbsServiceFragment or the view is missing, the exception is dropped and nothing happens.
	 */
	private void setScrollTop() {
		try {
			PullToRefreshScrollView view = ((AbsServiceFragment) fragment).mRefreshScrollView;
			view.setFocusableInTouchMode(true);
			view.requestFocus();
		} catch (Exception e) {

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e("Picker", "ServiceGridView::onItemClick, position = " + position);
		@SuppressWarnings("unchecked")
		List<GroupResponse> contents = (List<GroupResponse>) parent.getTag();
		GroupResponse item = contents.get(position);
		proxy.handleClickedListener(item);
	}
}
