/*
 * Shows search history strings as text rows, capped at the first ten entries. The list is supplied
 * through setServiceList, and rows are reused through a holder stored in the view's tag. Each
 * row's image view is hidden, so only the text appears.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.utils.ResUtil;

import java.util.List;

/** 
 * 服务数据
 */
public class SearchHistoryAdapter extends BaseAdapter {
	private Context context = null;
	private List<String> serviceList;
	public SearchHistoryAdapter(Context context,final boolean vertical) {
		this.context = context;
	}
	@Override
	public int getCount() {
		// A null list yields no rows.
		if(serviceList == null)
			return 0;
		// Lists longer than ten show only their first ten: 15 entries give 10 rows, so positions
		// above 9 are never bound.
		if(serviceList.size()<=10){
			return serviceList.size();
		}else{
			return 10;
		}
	}

	@Override
	public Object getItem(int position) {
		return this.serviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder made here is replaced on both branches.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			ResUtil res = ResUtil.getResofR(context);
			convertView = View.inflate(context, res.getLayout("search_history_item"), null);
			holder = new ViewHolder();
			holder.iv_image = (ImageView) convertView.findViewById(res.getId("gridview_item_service_img"));
			holder.tv_name = (TextView) convertView.findViewById(res.getId("gridview_item_service_name"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Hidden on every bind, so the icon in the shared layout never appears, even on a reused
		// view.
		holder.iv_image.setVisibility(View.GONE);
		String name = serviceList.get(position);
		
		holder.tv_name.setText(name);
		return convertView;
	}
	public List<String> getServiceList() {
		return serviceList;
	}
	/**
	 * Only swaps the reference; a redraw needs notifyDataSetChanged from the caller.
	 */
	public void setServiceList(List<String> list){
		this.serviceList = list;
	}
	final class ViewHolder {
        ImageView iv_image;
        TextView tv_name;
    }
}
