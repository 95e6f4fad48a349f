/*
 * Turns a list of service group entries into grid cells, each with a square icon loaded through
 * Universal Image Loader and a shortened name. getView inflates a cell only when no recycled one
 * is given. It sizes the icon once at inflation and keeps the views in a ViewHolder tag for reuse.
 * Then it binds the entry at that position. An entry whose contentId is "88888888" becomes an "add
 * more" cell with a fixed drawable and a hidden name. Other entries get a click handler from
 * ServiceOnClickLinstener when a fragment was supplied. The list, item size and fromSelf flag come
 * from setters and are read on later getView calls.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class ServiceGridViewAdapter extends BaseAdapter {
	Context context;
	private DisplayImageOptions options;
	private int itemWidth;
	List<QueryServiceGroupResponse.GroupResponse> currentitem;
	/**
	 * Margin in dip that is taken off itemWidth to get the icon side. It is read only when a cell
	 * is first inflated.
	 */
	private float itemSize = 50;
	BaseFragment fragment;
	String from;
	/**
	 * Leaves fragment null, so cells built through this constructor never get a per-item click
	 * handler.
	 */
	@Deprecated
	public ServiceGridViewAdapter(Context context, List<QueryServiceGroupResponse.GroupResponse> currentitem, int itemWidth){
		super();
		this.context = context;
		this.currentitem = currentitem;
		// The same default service drawable is shown while loading, for a null or empty URI, and
		// on failure. Results are cached in memory and on disk, and RGB_565 decodes at 2 bytes per
		// pixel.
		this.options = new DisplayImageOptions.Builder()
		.showImageOnLoading(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
		.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
		.showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.itemWidth = itemWidth;
	}
	public ServiceGridViewAdapter(BaseFragment fragment,List<QueryServiceGroupResponse.GroupResponse> currentitem, int itemWidth,String from){
		super();
		this.fragment = fragment;
		this.from = from;
		this.context = fragment.getActivity();
		this.currentitem = currentitem;
		this.options = new DisplayImageOptions.Builder()
		.showImageOnLoading(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
		.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
		.showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.itemWidth = itemWidth;
	}
	/**
	 * Used only by the "add more" cell. When it is null, that cell is made non-clickable.
	 */
	android.view.View.OnClickListener clickListener;
	public ServiceGridViewAdapter(BaseFragment fragment,List<QueryServiceGroupResponse.GroupResponse> currentitem, int itemWidth,String from,android.view.View.OnClickListener clickListener){
		super();
		this.clickListener = clickListener;
		this.fragment = fragment;
		this.from = from;
		this.context = fragment.getActivity();
		this.currentitem = currentitem;
		this.options = new DisplayImageOptions.Builder()
		.showImageOnLoading(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
		.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
		.showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.itemWidth = itemWidth;
	}
	/**
	 * Swaps only the list reference. A BaseAdapter's view picks up the new list only after the
	 * caller notifies it of the change.
	 */
	public void setServiceList(List<QueryServiceGroupResponse.GroupResponse> currentitem){
		this.currentitem = currentitem;
	}

	public void setMyself(boolean myself){

	}

	/**
	 * Reaches only cells inflated after the call, because recycled cells keep the icon size
	 * computed at inflation.
	 */
	public void setItemSize(float size){
		this.itemSize = size;
	}
	private boolean fromSelf = false;
	/**
	 * Handed to ServiceOnClickLinstener.create for every normal cell bound after the call.
	 */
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
			// List.get throws for a position outside the list. No range check is made here.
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
										inflate(ResUtil.getResofR(context).getLayout("service_gridview_list_item"), null);
			vh.iv = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId("gridview_item_service_img"));
			android.view.ViewGroup.LayoutParams layoutParams = vh.iv.getLayoutParams();
			// Side = itemWidth minus the pixel value of itemSize minus 20 px. For example, with
			// itemWidth 300 and dip2px returning 100, the icon is 180 x 180.
			layoutParams.height = itemWidth - UIUtil.dip2px(context, itemSize) - 20;
			layoutParams.width = itemWidth - UIUtil.dip2px(context, itemSize) - 20;
			vh.iv.setScaleType(ImageView.ScaleType.FIT_XY);
			vh.iv.setLayoutParams(layoutParams);
			vh.tv = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("gridview_item_service_name"));
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		// No null guard is needed here while getCount returns 0 for a null list.
		QueryServiceGroupResponse.GroupResponse gr = currentitem.get(position);

		// A non-null entry must have a non-null contentId, or equals throws.
		if(gr!=null && gr.contentId.equals("88888888")){
			// Stops any pending download on this recycled ImageView so that a late load can't
			// overwrite the "add more" icon.
			ImageLoader.getInstance().cancelDisplayTask(vh.iv);
			vh.iv.setImageResource(ResUtil.getResofR(context).getDrawable("add_more_service_ic"));
			vh.tv.setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams params  = (RelativeLayout.LayoutParams)vh.iv.getLayoutParams();
			// The LayoutParams object stays with the recycled view. That is why the normal branch
			// sets this rule back to 0.
			params.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
			if (clickListener != null) {
				convertView.setOnClickListener(clickListener);
			} else {
				// Clears any listener left from an item this cell showed before.
				convertView.setOnClickListener(null);
				convertView.setClickable(false);
			}
		}else {
			vh.tv.setVisibility(View.VISIBLE);
			((RelativeLayout.LayoutParams)vh.iv.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, 0);
			if (fragment != null) {
				convertView.setOnClickListener(ServiceOnClickLinstener.create(fragment, gr,from,fromSelf));
			}
			String contentName = gr.contentName;
			// Names over 6 characters keep their first 5 plus "...": "ABCDEFG" becomes "ABCDE...".
			// A 6-character name is shown whole.
			if (contentName != null && contentName.length() > 6) {
				contentName = contentName.substring(0, 5) + "...";
			}
			vh.tv.setText(contentName);

			if (gr.contentImage != null) {
				String imageUrl = gr.contentImage;
				// For isGroup "04" (any case), contentImage is used as the full URL. Otherwise it
				// is appended to the image server base plus "image/get", so "/a.png" becomes base
				// + "image/get/a.png".
				if(!"04".equalsIgnoreCase(gr.isGroup)){
					imageUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get"+gr.contentImage ;
				}
				showUserHead(vh.iv, imageUrl);
			} else {
				// A null URI makes the loader show the empty-URI default image from options.
				showUserHead(vh.iv, null);
			}
		}
		return convertView;
	}

	class ViewHolder{
		ImageView iv;
		TextView tv;
	}

	public void showUserHead(ImageView iv, String thisfile){
		ImageLoader.getInstance().displayImage(thisfile, iv, options);
	}

}
