/*
 * Shows each AppModel's name in an address_list_item row and caches the looked-up views in the
 * row's tag. setData swaps the list reference without notifying observers, so the caller must
 * refresh the list.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.model.AppModel;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

public class H5AppListAdapter extends BaseAdapter {
private final String TAG = "AppListAdapter";
	List<AppModel> mAppSet;
	private LayoutInflater mInflater; 
	private Context mContext;
	
	public H5AppListAdapter(Context context, List<AppModel> mAppSet) {
		this.mAppSet = mAppSet;
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
	}
	
	public void setData(List<AppModel> mAppSet){
		this.mAppSet = mAppSet;
	}
	
	public int getCount() {
		return (mAppSet != null) ? mAppSet.size() : 0;
	}

	public AppModel getItem(int position) {
		return (mAppSet != null) ? mAppSet.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Allocated on every call and discarded when a recycled view already carries a holder.
		Holder holder = new Holder();
		if (convertView == null) {
			// With a null root, the layout_* attributes on the item's root element are ignored
			// when it is inflated.
			convertView = mInflater.inflate(
					ResUtil.getResofR(mContext).getLayout("address_list_item"),
					null);
			holder.addressName = (TextView) convertView
					.findViewById(ResUtil.getResofR(mContext).getId("address_name"));
			holder.moreIcon = (ImageView)convertView
					.findViewById(ResUtil.getResofR(mContext).getId("more_icon"));
			convertView.setTag(holder);
		} else {
			// Assumes every recycled view came from this adapter and carries a Holder tag.
			holder = (Holder) convertView.getTag();
		}
		// Reads mAppSet directly; getCount is 0 while it is null, so this line isn't reached then.
		AppModel item = mAppSet.get(position);
		holder.addressName.setText(item.getName());
		return convertView;
	}
	
	private class Holder {
		TextView addressName;
		ImageView moreIcon;
	}

}
