/*
 * Shows keyword labels, one text cell per KeyWordInfo displaying its word field. The list is
 * supplied through setServiceList after construction; until then the count is 0 and no cell is
 * built. Cells are styled once at inflation with grey text on a drawable background and are reused
 * through the view's tag.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.smw.model.KeyWordListResponse;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

/** 
 * 服务数据
 */
public class RecommandLabelAdapter extends BaseAdapter {
	private Context context = null;
	private List<KeyWordListResponse.KeyWordInfo> serviceList;
	public RecommandLabelAdapter(Context context) {
		this.context = context;
	}
	@Override
	public int getCount() {
		return serviceList == null ? 0 : serviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.serviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	final class ViewHolder {
        TextView tv;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder is allocated on every call, but on reuse it is replaced by the one stored in
		// the tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			ResUtil res = ResUtil.getResofR(context);
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(res.getLayout("subscribe_category_item3"), null);
			holder.tv = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("text_item"));
			// Opaque grey as ARGB; it is set only at inflation and is kept by reused cells.
			holder.tv.setTextColor(0xff777777);
			holder.tv.setBackgroundResource(ResUtil.getResofR(context).getDrawable("subscribe_background2"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		KeyWordListResponse.KeyWordInfo info = serviceList.get(position);		
		String name = info.word;
		
		holder.tv.setText(name);
		return convertView;
	}
	public List<KeyWordListResponse.KeyWordInfo> getServiceList() {
		return serviceList;
	}
	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged to redraw.
	 */
	public void setServiceList(List<KeyWordListResponse.KeyWordInfo> list){
		this.serviceList = list;
	}
}
