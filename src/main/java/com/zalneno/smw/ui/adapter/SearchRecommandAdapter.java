/*
 * Shows ServiceInfo items as image-and-name cells, with msgType choosing which fields are read.
 * Type 1 uses serviceImage and serviceName and loads the image from the production image server.
 * Type 2 uses imageUrl and title and loads the URL as given. The vertical flag picks a grid layout
 * and sizes each image as a square from a quarter of the screen width. Data is supplied through
 * setServiceList, and cells are reused through a holder in the view's tag.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.ServiceInfo;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** 
 * 服务数据
 */
public class SearchRecommandAdapter extends BaseAdapter {
	private Context context = null;
	private List<ServiceInfo> serviceList;
	private DisplayImageOptions options = null;
	private final boolean vertical;
	private int msgType;
	/**
	 * Set only when vertical is true, and read only on that path.
	 */
	private int itemWidth;
	public SearchRecommandAdapter(Context context,final boolean vertical,final int msgType) {
		this.vertical = vertical;
		this.context = context;
		this.msgType = msgType;
		this.options = new DisplayImageOptions.Builder()
			.showImageOnLoading(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
			.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
			.showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		// A quarter of the display width in pixels, e.g. 1080 / 4 = 270.
		if(vertical)
			itemWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth() / 4;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			ResUtil res = ResUtil.getResofR(context);
			convertView = View.inflate(context, 
					vertical ? res.getLayout("service_gridview_list_item") : res.getLayout("search_service_layout"), null);
			holder = new ViewHolder();
			holder.iv_image = (ImageView) convertView.findViewById(res.getId("gridview_item_service_img"));
			holder.tv_name = (TextView) convertView.findViewById(res.getId("gridview_item_service_name"));
			if(vertical){
				ViewGroup.LayoutParams params = holder.iv_image.getLayoutParams();
				// Side of the square image is itemWidth minus 40dp: with 270 px and 40dp
				// converting to 120 px, the image is 150 by 150.
				params.width = itemWidth - UIUtil.dip2px(context, 40);
				params.height = itemWidth - UIUtil.dip2px(context, 40);
				holder.iv_image.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.iv_image.setLayoutParams(params);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ServiceInfo info = serviceList.get(position);
		String hpsUrl = "";
		String name = "";
		// Any msgType other than 1 or 2 leaves both values empty, so the name is blank and the
		// image request uses the bare server prefix.
		switch (msgType) {
		case 1:
			hpsUrl = info.serviceImage;
			name = info.serviceName;
			break;

		case 2:
			hpsUrl = info.imageUrl;
			name = info.title;
			break;
		}
		
		showUserHead(holder.iv_image, hpsUrl);
		holder.tv_name.setText(name);
		return convertView;
	}
	
	private void showUserHead(ImageView view,String url){
		// Type 1 paths are relative and are appended after the server prefix and "image/get".
		String tmpUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + url;
		// Type 2 URLs are already absolute and are used unchanged.
		if(msgType == 2)
			tmpUrl = url;
		ImageLoader.getInstance().displayImage(
				tmpUrl, view, options);
	}
	public List<ServiceInfo> getServiceList() {
		return serviceList;
	}
	/**
	 * Only swaps the reference; the caller must notify the adapter.
	 */
	public void setServiceList(List<ServiceInfo> list){
		this.serviceList = list;
	}
	final class ViewHolder {
        ImageView iv_image;
        TextView tv_name;
    }
}
