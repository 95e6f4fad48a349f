/*
 * Shows a ranking list of UGCRankResponse users as grid cells, each with a head image, a shortened
 * user name and a badge picked by position. getView inflates a cell only when none is recycled and
 * keeps its three views in a ViewHolder tag. The two constructors set different placeholder
 * images: the deprecated one uses the default service drawable, and the fragment one uses
 * "icon_default_head". Head images are loaded through Universal Image Loader with those options.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.model.UGCRankResponse;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceRankGridViewAdapter extends BaseAdapter {
	Context context;
	private DisplayImageOptions options;
	private int itemWidth;
	List<UGCRankResponse> currentitem;
	private float itemSize = 60;
	BaseFragment fragment;
	String from;
	/**
	 * Placeholders here are the default service drawable, not the head icon that the fragment
	 * constructor uses.
	 */
	@Deprecated
	public ServiceRankGridViewAdapter(Context context, List<UGCRankResponse> currentitem, int itemWidth){
		super();
		this.context = context;
		this.currentitem = currentitem;
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.itemWidth = itemWidth;
	}
	public ServiceRankGridViewAdapter(BaseFragment fragment,List<UGCRankResponse> currentitem, int itemWidth,String from){
		super();
		this.fragment = fragment;
		this.from = from;
		this.context = fragment.getActivity();
		this.currentitem = currentitem;
		// "icon_default_head" is shown while loading, for a null or empty URI, and on failure.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(context).getDrawable("icon_default_head"))
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable("icon_default_head"))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable("icon_default_head"))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.itemWidth = itemWidth;
	}
	/**
	 * Swaps only the reference. The grid shows the new list after the caller notifies the adapter.
	 */
	public void setServiceList(List<UGCRankResponse> currentitem){
		this.currentitem = currentitem;
	}
	public void setMyself(boolean myself){

	}
	public void setItemSize(float size){
		this.itemSize = size;
	}
	private boolean fromSelf = false;
	public void setFromSelf(boolean fromSelf){
		this.fromSelf = fromSelf;
	}
	@Override
	public int getCount() {
		if (currentitem != null) {
			return currentitem.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (currentitem != null) {
			return currentitem.get(position);
		}else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).
					inflate(ResUtil.getResofR(context).getLayout("service_class_gridview_list_item"), null);
			vh.iv = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId("gridview_item_service_img"));
			vh.class_iv = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId("service_class_iv"));

			vh.tv = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("gridview_item_service_name"));
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		// currentitem must be non-null here. getCount returning 0 for null keeps this line from
		// being reached with no list.
		UGCRankResponse gr = currentitem.get(position);
		String ContentName = gr.userName;
		// Names over 10 characters keep their first 9 plus "...": "ABCDEFGHIJK" becomes
		// "ABCDEFGHI...".
		if (ContentName != null && ContentName.length() > 10) {
			ContentName = ContentName.substring(0, 9) + "...";
		}
		vh.tv.setText(ContentName);

		// The badge drawable is named by position: position 0 uses "service_level_0", and position
		// 2 uses "service_level_2". A drawable is expected for each position shown.
		vh.class_iv.setImageResource(ResUtil.getResofR(context).getDrawable("service_level_"+position));


		// userHead is used as the full URL with no server prefix, unlike the service group
		// adapters.
		if (gr.userHead != null) {
			showUserHead(vh.iv, gr.userHead);
		} else {
			showUserHead(vh.iv, null);
		}

		return convertView;
	}

	class ViewHolder{
		ImageView iv;
		TextView tv;
		ImageView class_iv;
	}

	public void showUserHead(ImageView iv, String thisfile){
		ImageLoader.getInstance().displayImage(thisfile, iv, options);
	}

}
