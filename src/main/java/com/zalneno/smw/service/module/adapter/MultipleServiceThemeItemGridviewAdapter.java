/*
 * Adapter for a grid of service cells, each an icon above a name, over a list fixed at
 * construction. getView recycles cells through a ViewHolder, loads each icon from the image server
 * with Glide, and wires the tap through ServiceOnClickLinstener with the given fragment.
 */
package com.zalneno.smw.service.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.service.module.ServiceOnClickLinstener;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.utils.ResUtil;
import com.z012.xuzhou.sc.R;

import java.util.List;

/**
 * 多主题服务模块中一组的服务网格：每格图标加名称，点击按该服务打开。列表为 null 时没有格子。
 */
public class MultipleServiceThemeItemGridviewAdapter extends BaseAdapter {

	private Context context;
	private List<GroupResponse> list;
	private BaseFragment fragment;
	private LayoutInflater inflater;

	public MultipleServiceThemeItemGridviewAdapter(Context context, List<GroupResponse> list, BaseFragment fragment) {
		this.context = context;
		this.list = list;
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields no cells, so the grid never asks getItem or getView for a position.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(ResUtil.getResofR(context).getLayout("gridview_item"), null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId("ivIcon"));
			holder.name = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("tvName"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupResponse item = list.get(position);
		holder.name.setText(item.contentName);
		// contentImage is always prefixed with the image server address and "image/get", whatever
		// the item's type.
		String image = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + item.contentImage;
		// The default drawable shows while loading and after an error; DiskCacheStrategy.ALL keeps
		// both the source image and the resized result on disk.
		Glide.with(context).load(image)
				.placeholder(R.drawable.load_image_default)
				.error(R.drawable.load_image_default)
				.fitCenter()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(holder.icon);
		// Clicks are tagged "m", as OneRowTemplate tags its rows.
		convertView.setOnClickListener(ServiceOnClickLinstener.create(fragment, item, "m"));
		return convertView;
	}

	private static final class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
