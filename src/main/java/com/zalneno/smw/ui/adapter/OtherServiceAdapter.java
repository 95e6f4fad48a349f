/*
 * Shows service groups as grid cells, each with a square icon loaded from the image server, a
 * name, a description and, in edit mode, a status icon. The status icon marks whether the group's
 * contentId is in the selected list. getView inflates a new cell on every call and stores its
 * child views in shared fields, so those fields always refer to the last cell built. Removal takes
 * two steps: setRemove records a position, and remove deletes the item at it.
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
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OtherServiceAdapter extends BaseAdapter {
	/**
	 * Public and changed in place by addItem and remove.
	 */
	public List<QueryServiceGroupResponse.GroupResponse> channelList; // 频道列表
	/**
	 * Holds contentId values. A group whose contentId is listed here gets the selected icon in
	 * edit mode.
	 */
	ArrayList<String> selectedList;
	private TextView item_text;
	private TextView description_tv;
	private ImageView item_img;
	private ImageView icon_status; // 是否显示可入页面图标
	private Context context;
	boolean isVisible = false;
	/**
	 * Stays −1 whenever no removal is pending.
	 */
	public int remove_position = -1; // 待删除频道的位置

	/**
	 * One quarter of the window width, set in the constructor.
	 */
	private int itemWidth;

	/**
	 * In dp; converted to px and subtracted from itemWidth to size the icon.
	 */
	private float itemSize = 50;

	private DisplayImageOptions options;

	/*
	 * @channelList 频道列表
	 * @selectedList 我的服务
	 */
	public OtherServiceAdapter(Context context,
			List<QueryServiceGroupResponse.GroupResponse> channelList,ArrayList<String> selectedList) {
		super();
		this.context = context;
		this.channelList = channelList;
		this.selectedList = selectedList;
		// The same default drawable is shown while loading, for an empty URI, and on failure.
		// RGB_565 stores two bytes per pixel instead of the four of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
				// 加载时现实的图片
				.showImageForEmptyUri(
						ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton)
						) // 为空时显示的图片
				.showImageOnFail(
						ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton)
						) // 加载失败时显示的图片
				.cacheInMemory(true) // 加入内存中？
				.cacheOnDisk(true) // 加入硬盘中？
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		itemWidth = CommonUtil.getWindowWidth(context)/4;
	}

	@Override
	public int getCount() {
		return channelList == null ? 0 : channelList.size();
	}

	@Override
	public QueryServiceGroupResponse.GroupResponse getItem(int position) {
		// Returns null for a null or empty list instead of throwing.
		if (channelList != null && channelList.size() != 0) {
			return channelList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Concatenates the server base, "image/get" and url with no separator added, so url must carry
	 * its own leading slash. Example: "/a.png" becomes base + "image/get/a.png".
	 */
	public void showUserHead(ImageView imagView, String url) {
		String imgPath = "";
		imgPath = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + url;
		ImageLoader.getInstance().displayImage(imgPath, imagView, options);
	}

	/**
	 * 获取View
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is ignored, and a new cell is inflated on each call.
		convertView = LayoutInflater.from(context).inflate(
				ResUtil.getResofR(context).getLayout("drag_service_category_item3"), null);
		item_text = (TextView) convertView.findViewById(ResUtil
				.getResofR(context).getId("text_item"));
		description_tv = (TextView) convertView
				.findViewById(ResUtil.getResofR(context).getId(
						"description_tv"));
		item_img = (ImageView) convertView.findViewById(ResUtil.getResofR(
				context).getId("item_img"));

		icon_status = (ImageView) convertView.findViewById(ResUtil.getResofR(
				context).getId("icon_status"));

        final ViewGroup.LayoutParams params = item_img.getLayoutParams();
        // Example: a 1080 px window gives itemWidth 270. At density 2, 50 dp is 100 px, so the
        // icon is 170 px square, and FIT_XY stretches the image to fill it.
        params.height = itemWidth - UIUtil.dip2px(context, itemSize);
        params.width = itemWidth - UIUtil.dip2px(context, itemSize);
        item_img.setScaleType(ImageView.ScaleType.FIT_XY);
        item_img.setLayoutParams(params);
        
		QueryServiceGroupResponse.GroupResponse channel = getItem(position); // 获取频道数据

        // With no contentImage, the freshly inflated layout's own image stays in place.
        if (channel.contentImage != null) {
        	showUserHead(item_img, channel.contentImage);
        }
        item_text.setText(channel.contentName);
        description_tv.setText(channel.serviceSuperDes);

		// In edit mode, shows the selected or add icon and a bordered background. Otherwise the
		// icon is hidden and the background is cleared with color 0.
		if (isVisible) {
			icon_status.setVisibility(View.VISIBLE);
			if(selectedList!=null && selectedList.contains(channel.contentId)){
				icon_status.setImageResource(ResUtil.getResofR(context).getDrawable("ic_selected_service"));
			}else{
				icon_status.setImageResource(ResUtil.getResofR(context).getDrawable("ic_add_service"));
			}
			convertView.setBackgroundResource(ResUtil.getResofR(context).getDrawable(
					"border_corner_line"));
		} else {
			icon_status.setVisibility(View.GONE);
			convertView.setBackgroundColor(0);
		}
		return convertView;
	}

	public List<QueryServiceGroupResponse.GroupResponse> getChannnelLst() {
		return channelList;
	}

	public void addItem(QueryServiceGroupResponse.GroupResponse channel) {
		channelList.add(channel);
		notifyDataSetChanged();
	}

	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	/**
	 * setRemove must be called first. With the default −1, List.remove throws
	 * IndexOutOfBoundsException. The position is then reset so a second call fails the same way.
	 */
	public void remove() {
		channelList.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh the view.
	 */
	public void setListDate(List<QueryServiceGroupResponse.GroupResponse> list) {
		channelList = list;
	}

	public boolean isVisible() {
		return isVisible;
	}

	/**
	 * 设置状态图标是否显示
	 */
	public void setVisible(boolean visible) {
		// Does not redraw by itself; the change shows on the next getView pass.
		isVisible = visible;
	}

}
