/*
 * Lists area names in a list adapter, one row per AreaModel in the list it currently holds, with
 * positions used as item ids.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.model.AreaModel;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

public class AreaAdapter extends  BaseAdapter {
	private final String TAG="AreaAdapter";
	private LayoutInflater mInflater;
	private Context mContext;
	List<AreaModel>  mAddressSet;
	public AreaAdapter(Context context, List<AreaModel>  addressSet) {
		mAddressSet=addressSet;
		mInflater = LayoutInflater.from(context);
		mContext=context;
	}
	/**
	 * Swaps only the list reference; nothing in this method redraws the list.
	 */
	public void setData(List<AreaModel>  addressSet){
		mAddressSet=addressSet;
	}
	@Override
	public int getCount() {
		return mAddressSet.size();
	}

	@Override
	public AreaModel getItem(int position) {
		return mAddressSet.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A row is inflated once and its views are cached in a Holder tag. Reused rows only get their
	 * name text rebound, and the more icon is looked up but left as the layout defines it.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=new Holder();
		if (convertView==null) {
			convertView=mInflater.inflate(ResUtil.getResofR(mContext).getLayout("address_list_item"), null);
			holder.addressName=(TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("address_name"));
			holder.moreIcon=(ImageView) convertView.findViewById(ResUtil.getResofR(mContext).getId("more_icon"));
			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}
		
		
		AreaModel address=mAddressSet.get(position);
		holder.addressName.setText(address.getArea_name());
	    
		return convertView;
	}
	private class Holder{
		TextView addressName;
		ImageView moreIcon;
	}
	

}
