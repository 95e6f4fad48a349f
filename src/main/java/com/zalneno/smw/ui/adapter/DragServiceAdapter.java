/*
 * Shows a grid of service groups whose order the user can rearrange by dragging, with each tile's
 * icon loaded by URL through ImageLoader and each tile's text state drawn from adapter flags. The
 * drag grid calls exchange to move an item, which records the drop position and sets isChanged so
 * the next getView for that position highlights it once. Removal is two steps: setRemove stores an
 * index, then remove deletes it. Every change to the list ends with notifyDataSetChanged, except
 * setListDate.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.widget.DragServiceGrid;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DragServiceAdapter extends BaseAdapter {

	private static final String TAG = "DragAdapter";

	/** Context */
	private Context context;

	/**
	 * Grid this adapter fills; getView reads its isEditable() state to pick each tile's badge and
	 * background.
	 */
	private DragServiceGrid gridView;

	/** List of items */
	public List<QueryServiceGroupResponse.GroupResponse> channelList;

	/** Is it show drop tile */
	private boolean isItemShow = false;

	/** Is it change */
	private boolean isChanged = false;

	/** Position the dragged item was dropped at */
	private int holdPosition;

	/** When false, the last item is shown as selected */
	boolean isVisible = true;

	private ImageView item_img;

	private TextView item_text;

	/**
	 * Passed through UIUtil.dip2px and subtracted from itemWidth to size each icon.
	 */
	private float itemSize = 50;

	/** Position of the item that will be removed */
	public int remove_position = -1;

	private DisplayImageOptions options;

	/**
	 * A quarter of the window width, computed once in the constructor, so it keeps the width
	 * measured at construction.
	 */
	private int itemWidth;

	public DragServiceAdapter(Context context, DragServiceGrid gridView, List<QueryServiceGroupResponse.GroupResponse> channelList) {
		this.context = context;
		this.gridView = gridView;
		this.channelList = channelList;
		// Each icon shows the same default drawable while loading, for an empty URI and on
		// failure, and is cached in memory and on disk as RGB_565.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
		.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
		.showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		itemWidth=CommonUtil.getWindowWidth(context)/4;
	}

	public int getCount() {
		// A null list reports zero items, so the grid draws nothing instead of failing.
		return channelList == null ? 0 : channelList.size();
	}

	public QueryServiceGroupResponse.GroupResponse getItem(int position) {
		// Returns null for an empty or null list; otherwise an out-of-range position throws from
		// List.get.
		if (channelList != null && channelList.size() != 0) {
			return channelList.get(position);
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	

	public void showUserHead(ImageView imageView, String userHeadPath){
		// The image path is appended directly after "image/get", so it must carry its own leading
		// separator.
		String url = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + userHeadPath;
		ImageLoader.getInstance().displayImage(url,imageView,options);
	}
	
	
	/**
	 * Get view of every item
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is not reused, so item_text and
		// item_img always point at the views of the most recent call.
		View view = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("drag_service_category_item"), null);
		item_text = (TextView) view.findViewById(ResUtil.getResofR(context).getId("text_item"));
		item_img = (ImageView) view
				.findViewById(ResUtil.getResofR(context).getId("item_img"));

		ViewGroup.LayoutParams layoutParams =item_img.getLayoutParams();
		// Icons are square: with a 1080 px window, itemWidth is 270, and the side is 270 minus
		// UIUtil.dip2px(context, 50).
		layoutParams.height=itemWidth-UIUtil.dip2px(context,itemSize);
		layoutParams.width=itemWidth-UIUtil.dip2px(context,itemSize);
		
		item_img.setScaleType(ImageView.ScaleType.FIT_XY);
		item_img.setLayoutParams(layoutParams);
		
		QueryServiceGroupResponse.GroupResponse _item = getItem(position);
		
		if(_item.contentImage!=null){
			this.showUserHead(item_img, _item.contentImage);
		}
		item_text.setText(_item.contentName);
		// The first two tiles always get disabled text.
		if (position == 0 || position == 1) {
			item_text.setEnabled(false);
		}

		// One-shot highlight after a drop: isChanged is cleared here, so only the first rebuild of
		// holdPosition selects it, and only while no drop tile is being shown.
		if (isChanged && (position == holdPosition) && !isItemShow) {
			item_text.setSelected(true);
			item_text.setEnabled(true);
			isChanged = false;
		}
		// While isVisible is false the last tile is drawn selected and enabled, which overrides
		// the disabling above if the list has only one or two items.
		if (!isVisible && (position == -1 + channelList.size())) {
			item_text.setSelected(true);
			item_text.setEnabled(true);
		}
		
		// In edit mode each tile shows the icon_new badge and a bordered background; otherwise the
		// background is transparent.
		if(gridView.isEditable()){
			view.findViewById(ResUtil.getResofR(context).getId("icon_new")).setVisibility(View.VISIBLE);
			view.setBackgroundResource(ResUtil.getResofR(context).getDrawable("border_corner_line"));
		} else{
			view.setBackgroundColor(Color.TRANSPARENT);
		}

		return view;
	}

	/** Add item **/
	public void addItem(QueryServiceGroupResponse.GroupResponse channel) {
		channelList.add(channel);
		notifyDataSetChanged();
	}

	/** Exchange data. Drag the item */
	public void exchange(int dragPostion, int dropPostion) {
		// Stored so getView can highlight the tile at its new place.
		holdPosition = dropPostion;
		QueryServiceGroupResponse.GroupResponse dragItem = getItem(dragPostion);
		// Insert first, then remove the old slot. Dragging 1 to 3 in [A,B,C,D,E] adds B at 4
		// giving [A,B,C,D,B,E], then removes index 1 giving [A,C,D,B,E]. Dragging 3 to 1 adds D at
		// 1, then removes the shifted copy at 4, giving [A,D,B,C,E].
		if (dragPostion < dropPostion) {
			channelList.add(dropPostion + 1, dragItem);
			channelList.remove(dragPostion);
		} else {
			channelList.add(dropPostion, dragItem);
			channelList.remove(dragPostion + 1);
		}
		isChanged = true;
		notifyDataSetChanged();
	}

	/** Get datalist */
	public List<QueryServiceGroupResponse.GroupResponse> getChannnelLst() {
		return channelList;
	}

	/** Set the item that will be removed **/
	public void setRemove(int position) {
		remove_position = position;
	}

	/** Remove the item */
	public void remove() {
		// setRemove must be called first; with the default -1 this removal throws. The reset to -1
		// makes a second remove() without a new setRemove throw as well.
		channelList.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();
	}

	/** Set data */
	public void setListDate(List<QueryServiceGroupResponse.GroupResponse> list) {
		// Replaces the list without notifying the grid, so the caller must call
		// notifyDataSetChanged for the change to be drawn.
		this.channelList = list;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean visible) {
		isVisible = visible;
	}

	public void setShowDropItem(boolean show) {
		isItemShow = show;
	}

}
