/*
 * Shows every service of one group in a grid under a title bar with a back button, or an
 * empty-state panel when the list is null or empty. All data arrives through the constructor.
 * findView chooses between the grid and the empty panel once. Item clicks are handled inside
 * ServiceGridViewAdapter, which receives this fragment and the from value. The back button calls
 * popBack.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.adapter.ServiceGridViewAdapter;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

/**
 * 服务分组的全部服务（"更多"页面）：标题栏加四列服务网格。
 * 点击由ServiceGridViewAdapter交给ServiceOnClickLinstener处理，分组服务会再打开一个本页面。
 */
public class ServiceDetailFragment extends BaseFragment implements View.OnClickListener {

	private View root;
	private TextView tvTitle;
	private NumButton btn_topleft;
	private NumButton btn_topright;
	private GridView gridView;
	private LinearLayout no_more_data_panel;
	private ImageView no_more_data_img;
	private TextView no_more_data_tv;

	/**
	 * Kept as passed in and handed to the adapter once, in findView.
	 */
	private List<QueryServiceGroupResponse.GroupResponse> services;
	private String title;
	/**
	 * Passed straight to the adapter to size each cell.
	 */
	private int itemWidth;
	private String from;

	/**
	 * @param services  分组下的全部服务
	 * @param title     分组名称，作为页面标题
	 * @param itemWidth 网格单元宽度（屏幕宽度的四分之一）
	 * @param contentId 分组id（本页只需分组下的服务，不再按id请求）
	 * @param from      来源频道，传给点击处理
	 */
	public ServiceDetailFragment(List<QueryServiceGroupResponse.GroupResponse> services, String title,
			int itemWidth, String contentId, String from) {
		this.services = services;
		this.title = title;
		this.itemWidth = itemWidth;
		this.from = from;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(ResUtil.getResofR(mContext).getLayout("service_detail_fragment"), container, false);
		return root;
	}

	@Override
	protected void findView() {
		tvTitle = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
		tvTitle.setText(title);
		btn_topleft = (NumButton) root.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
		btn_topleft.setText("");
		btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
		btn_topright = (NumButton) root.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
		btn_topright.setVisibility(View.GONE);

		gridView = (GridView) root.findViewById(ResUtil.getResofR(mContext).getId("service_detail_gridview"));
		no_more_data_panel = (LinearLayout) root.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_panel"));
		no_more_data_img = (ImageView) root.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_img"));
		no_more_data_tv = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_tv"));

		// A null list is treated like an empty one, so the adapter is never built with null.
		if (services == null || services.isEmpty()) {
			gridView.setVisibility(View.GONE);
			no_more_data_panel.setVisibility(View.VISIBLE);
			no_more_data_img.setImageResource(ResUtil.getResofR(mContext).getDrawable("no_collection_data"));
			no_more_data_tv.setText("空空一片，请稍后再来！");
		} else {
			no_more_data_panel.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			gridView.setAdapter(new ServiceGridViewAdapter(this, services, itemWidth, from));
		}
	}

	@Override
	protected void setListener() {
		btn_topleft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_topleft) {
			// Only the top-left button is wired; other clicks do nothing.
			popBack();
		}
	}

	@Override
	public String getUmsAgentPageName() {
		// The group title is appended, so each group is reported as its own page name.
		return "服务详情_" + title;
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		// Returning false leaves back handling entirely to the host.
		return false;
	}
}
