/*
 * Lays a group's items out as a grid of ServiceMessageView2 children. Each fillData rebuilds every
 * row, and onResume, logout and onDestroy are forwarded to the children of the latest fill. Rows
 * are horizontal LinearLayouts inside the template's container, and each cell takes a weighted
 * quarter of a row. Because children register themselves in shared state as they are filled,
 * fillData tears down the previous children before making new ones.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息类入口组（样式23）：组内各项用 ServiceMessageView2 显示，每行 4 个等宽，
 * 同一行相邻两项之间显示竖分隔线；“我的消息”入口带未读数。
 */
public class ServiceMessageGroupView extends AbsServiceView {

	private static final int COLUMNS = 4;

	ResUtil res;

	LinearLayout container;

	/**
	 * Children made by the latest fillData only; each fill replaces them all.
	 */
	List<ServiceMessageView2> messageViews = new ArrayList<ServiceMessageView2>();

	public ServiceMessageGroupView(Context context, String from) {
		super(context, from);
		initViews();
	}

	public ServiceMessageGroupView(View view, String from) {
		super(view, from);
		initViews();
	}

	@Override
	protected void initViews() {
		res = ResUtil.getResofR(context);
		if (root == null) {
			root = View.inflate(context, res.getLayout("abs_service_view_template"), null);
		}
		container = (LinearLayout) root.findViewById(res.getId("ll_container"));
		// Rows are stacked in the template's container.
		container.setOrientation(LinearLayout.VERTICAL);
		container.setBackgroundColor(Color.WHITE);
	}

	@Override
	public void fillData(Object obj, int width) {
		QueryServiceGroupResponse.GroupResponse groupResponse = (QueryServiceGroupResponse.GroupResponse) obj;
		container.removeAllViews();
		// onDestroy runs on the previous children before the list is cleared, so their
		// registrations are released; clearing first would skip that release.
		onDestroy();
		messageViews.clear();
		// A null group or null contents leaves the container empty.
		if (groupResponse == null || groupResponse.contents == null) {
			return;
		}
		List<QueryServiceGroupResponse.GroupResponse> contents = groupResponse.contents;
		LinearLayout row = null;
		for (int i = 0; i < contents.size(); i++) {
			// A new row starts at each multiple of COLUMNS; for example, 6 items give rows of
			// indices 0–3 and 4–5.
			if (i % COLUMNS == 0) {
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.HORIZONTAL);
				// Every row has room for four items, so a short last row keeps the same cell width.
				row.setWeightSum(COLUMNS);
				container.addView(row, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			ServiceMessageView2 smv = new ServiceMessageView2(context, from);
			// Each child gets a quarter of the group's width by integer division, e.g. 1080 gives
			// 270.
			smv.fillData(contents.get(i), width / COLUMNS);
			// Zero width with weight 1 out of a weight sum of 4 makes every cell exactly a
			// quarter, even in a short row.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.weight = 1;
			row.addView(smv.getView(), lp);
			// The last cell of a row, and the last item, have no divider on their right.
			boolean lastInRow = i % COLUMNS == COLUMNS - 1 || i == contents.size() - 1;
			// For example, with 6 items the dividers at indices 3 and 5 are hidden and those at 0,
			// 1, 2 and 4 shown; INVISIBLE keeps the divider's space, so every cell keeps the same
			// inner layout.
			if (smv.divider != null) {
				smv.divider.setVisibility(lastInRow ? View.INVISIBLE : View.VISIBLE);
			}
			messageViews.add(smv);
		}
	}

	@Override
	public void onResume() {
		// Forwarded only to the children of the latest fillData.
		for (ServiceMessageView2 subView : messageViews) {
			subView.onResume();
		}
	}

	@Override
	public void logout() {
		for (ServiceMessageView2 subView : messageViews) {
			subView.logout();
		}
	}

	@Override
	public void onDestroy() {
		for (ServiceMessageView2 subView : messageViews) {
			subView.onDestroy();
		}
	}
}
