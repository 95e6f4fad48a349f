/*
 * Feeds a grid of services, each cell an icon loaded through Universal Image Loader and a possibly
 * shortened name, and makes every cell clickable. For each cell, getView copies the
 * MoreServiceItem's fields into a new GroupResponse with isGroup set to "01". It hands that object
 * and the owning fragment to ServiceOnClickLinstener.create, so clicks follow that listener's
 * rules. setServiceItemList can swap the item list.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.MoreServiceItem;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.service.module.ServiceOnClickLinstener;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MoreServiceItemGridViewAdapter extends BaseAdapter {
	Context context;
	List<MoreServiceItem> currentitem;
	private BaseFragment fragment;


	public MoreServiceItemGridViewAdapter(Context context, List<MoreServiceItem> currentitem, int itemWidth,
			BaseFragment fragment) {
		super();
		this.context = context;
		this.currentitem = currentitem;
		this.fragment = fragment;
		// One set of display options serves every cell. The service default image stands in while
		// loading, for a null URL and on failure, and results are cached in memory and on disk as
		// RGB_565 bitmaps.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
				.showImageForEmptyUri(
						ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
				.showImageOnFail(
						ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton)).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		this.itemWidth = itemWidth;
	}

	@Override
	public int getCount() {
		if (currentitem != null)
			return currentitem.size();
		else
			return 0;

	}

	@Override
	public Object getItem(int position) {
		if (currentitem != null)
			return currentitem.get(position);
		else
			return null;
	}

	public void setServiceItemList(List<MoreServiceItem> mServiceItemList) {
		currentitem = mServiceItemList;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView iv;
		TextView tv;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder serviceHolder = new ViewHolder();

		// A holder is built only for a newly inflated cell; recycled cells reuse the one stored in
		// their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					ResUtil.getResofR(context).getLayout("service_gridview_list_item"), null);
			serviceHolder.iv = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId(
					"gridview_item_service_img"));
			ViewGroup.MarginLayoutParams LayoutParams = new ViewGroup.MarginLayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			LayoutParams.setMargins(0, 0, 0, 20);
			// Each icon is made square: both sides are itemWidth less the pixel value
			// UIUtil.dip2px gives for 40, and FIT_XY stretches the image to fill that square.
			ViewGroup.LayoutParams l = serviceHolder.iv.getLayoutParams();
			l.height = itemWidth - UIUtil.dip2px(context, 40);
			l.width = itemWidth - UIUtil.dip2px(context, 40);
			serviceHolder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
			serviceHolder.iv.setLayoutParams(l);
			serviceHolder.tv = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(
					"gridview_item_service_name"));
			serviceHolder.tv.getLayoutParams();
			convertView.setTag(serviceHolder);
		} else {
			serviceHolder = (ViewHolder) convertView.getTag();
		}

		String serviceName = currentitem.get(position).serviceName;
		// Names over six characters are cut to five plus an ellipsis. Example: a seven-character
		// name shows as its first five characters followed by "...", while a six-character name is
		// shown whole.
		if (serviceName != null && serviceName.length() > 6) {
			serviceName = serviceName.substring(0, 5) + "...";
		}
		serviceHolder.tv.setText(serviceName);
		serviceHolder.tv
				.setTextColor(context.getResources().getColor(
						ResUtil.getResofR(context).getColor("city_name_text_color")));
		String imageUrl = currentitem.get(position).serviceImage;
		// A null URL shows the empty-URI placeholder, so a recycled cell drops its previous image.
		if (imageUrl != null) {
			showUserHead(serviceHolder.iv, imageUrl);
		} else {
			ImageLoader.getInstance().displayImage(null, serviceHolder.iv, options);
		}

		// A new GroupResponse is built on every bind, so the click listener on a recycled cell
		// carries the data of the item now shown.
		QueryServiceGroupResponse.GroupResponse localContent = new QueryServiceGroupResponse.GroupResponse();
		localContent.contentUrl = currentitem.get(position).serviceUrl;
		localContent.isGroup = "01";
		localContent.accessAuthority = currentitem.get(position).accessAuthority;
		localContent.contentName = currentitem.get(position).serviceName;
		localContent.contentId = currentitem.get(position).serviceId;
		
		localContent.serviceTel = currentitem.get(position).serviceTel;
		localContent.serviceProvider = currentitem.get(position).serviceProvider;
		
		localContent.contentImage = currentitem.get(position).serviceImage;

		convertView.setOnClickListener(ServiceOnClickLinstener.create(fragment, localContent, "m"));
		return convertView;
	}

	DisplayImageOptions options;

	private void showUserHead(ImageView imageview, String imageUrl) {

		// The stored serviceImage is appended as a path to the production image server's
		// "image/get" prefix.
		String url = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + imageUrl;
		Log.d("ABCDE", "showUserHead--imgUrl=" + url);
		ImageLoader.getInstance().displayImage(url, imageview, options);

	}

	private int itemWidth;
}
