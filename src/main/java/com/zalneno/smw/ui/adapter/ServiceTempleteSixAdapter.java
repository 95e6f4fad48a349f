/*
 * Shows service group entries as square-icon grid cells with a shortened name, and opens the entry
 * through ServiceOnClickLinstener when a cell is tapped. getView inflates a cell only when none is
 * recycled, sizes the icon once, and keeps its views in a ViewHolder tag. It then binds the name
 * and image and sets a click handler built from the fragment, the entry and from. setServiceList
 * swaps the backing list read by getCount, getItem and getView.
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
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.service.module.ServiceOnClickLinstener;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceTempleteSixAdapter extends BaseAdapter {
	Context context;
	private DisplayImageOptions options;
	private int itemWidth;
	/**
	 * Used for the click handler and, through its activity, as the context for inflation and
	 * resource lookup.
	 */
	private BaseFragment fragment;
	private String from;
	List<QueryServiceGroupResponse.GroupResponse> currentitem;
	/**
	 * The fragment should be attached to an activity here, because getActivity supplies the
	 * context used at once to build the image options.
	 */
	public ServiceTempleteSixAdapter(BaseFragment fragment, List<QueryServiceGroupResponse.GroupResponse> currentitem, int itemWidth,String from){
		super();
		this.context = fragment.getActivity();
		this.fragment = fragment;
		this.currentitem = currentitem;
		this.from = from;
		this.options = new DisplayImageOptions.Builder()
		.showImageOnLoading(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
		.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
		.showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.itemWidth = itemWidth;
	}
	/**
	 * Replaces only the reference. The caller must notify the adapter for the grid to show the new
	 * list.
	 */
	public void setServiceList(List<QueryServiceGroupResponse.GroupResponse> currentitem){
		this.currentitem = currentitem;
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
		ViewHolder vh = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).
										inflate(ResUtil.getResofR(context).getLayout("service_gridview_list_item"), null);
			vh.iv = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId("gridview_item_service_img"));
			android.view.ViewGroup.LayoutParams layoutParams = vh.iv.getLayoutParams();
			// Side = itemWidth minus the pixel value of 40 dip. With itemWidth 240 and dip2px
			// returning 80, the icon is 160 x 160.
			layoutParams.height = itemWidth - UIUtil.dip2px(context, 40f);
			layoutParams.width = itemWidth - UIUtil.dip2px(context, 40f);
			vh.iv.setScaleType(ImageView.ScaleType.FIT_XY);
			vh.iv.setLayoutParams(layoutParams);
			vh.tv = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("gridview_item_service_name"));
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		QueryServiceGroupResponse.GroupResponse gr = currentitem.get(position);
		String ContentName = gr.contentName;
		// Names over 6 characters keep their first 5 plus "...". A 6-character name is shown
		// whole.
		if (ContentName != null && ContentName.length() > 6) {
			ContentName = ContentName.substring(0, 5) + "...";
		}
		vh.tv.setText(ContentName);

		if (gr.contentImage != null) {
			showUserHead(vh.iv, gr.contentImage);
		} else {
			// A null URI makes the loader show the default service image from options.
			ImageLoader.getInstance().displayImage(null, vh.iv, options);
		}
		// The handler is set again on every bind so that a recycled cell opens the entry now at
		// this position.
		if (fragment != null) {
			convertView.setOnClickListener(ServiceOnClickLinstener.create(fragment,gr,from));
		}
		return convertView;
	}

	class ViewHolder{
		ImageView iv;
		TextView tv;
	}

	/**
	 * Unlike ServiceGridViewAdapter, there is no isGroup check: every path gets the server base
	 * plus "image/get" in front of it.
	 */
	private void showUserHead(ImageView iv, String thisfile){
		String imageUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get"+thisfile ;
		ImageLoader.getInstance().displayImage(imageUrl, iv, options);
	}

}
