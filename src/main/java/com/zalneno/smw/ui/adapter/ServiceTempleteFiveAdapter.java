/*
 * Shows service group entries as template-five grid cells: a full-width image whose height is tied
 * to itemWidth, with a shortened name below it. getView inflates a cell only when none is recycled
 * and keeps its views in a ViewHolder tag. It then binds the name and loads the image from the
 * image server. No click handling is set here.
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
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceTempleteFiveAdapter extends BaseAdapter {
	Context context;
	private DisplayImageOptions options;
	private int itemWidth;
	List<QueryServiceGroupResponse.GroupResponse> currentitem;
	public ServiceTempleteFiveAdapter(Context context, List<QueryServiceGroupResponse.GroupResponse> currentitem, int itemWidth){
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
		// On the reuse path, this holder is thrown away and replaced by the one stored in the tag.
		ViewHolder vh = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).
										inflate(ResUtil.getResofR(context).getLayout("service_gridview_templete5_list_item"), null);
			vh.iv = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId("gridview_item_service_img"));
			android.view.ViewGroup.LayoutParams layoutParams = vh.iv.getLayoutParams();
			// Height is itemWidth scaled by 26/15 with integer division. 300 gives 520, and 301
			// gives 7826/15 = 521, with the fraction dropped.
			layoutParams.height = itemWidth*26/15;
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			vh.iv.setScaleType(ImageView.ScaleType.FIT_XY);
			vh.iv.setLayoutParams(layoutParams);
			vh.tv = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("gridview_item_service_name"));
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		QueryServiceGroupResponse.GroupResponse gr = currentitem.get(position);
		String ContentName = gr.contentName;
		// Names over 6 characters keep their first 5 plus "...": "ABCDEFG" becomes "ABCDE...".
		if (ContentName != null && ContentName.length() > 6) {
			ContentName = ContentName.substring(0, 5) + "...";
		}
		vh.tv.setText(ContentName);
		
		
		// A null path skips the server prefix so that the loader gets a null URI and shows the
		// default image from options.
		if (gr.contentImage != null) {
			showUserHead(vh.iv, gr.contentImage);
		} else {
			ImageLoader.getInstance().displayImage(null, vh.iv, options);
		}
		
		return convertView;
	}

	class ViewHolder{
		ImageView iv;
		TextView tv;
	}

	/**
	 * Every path is appended to the image server base plus "image/get", so "/a.png" becomes base +
	 * "image/get/a.png".
	 */
	private void showUserHead(ImageView iv, String thisfile){
		String imageUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get"+thisfile ;
		ImageLoader.getInstance().displayImage(imageUrl, iv, options);
	}

}
