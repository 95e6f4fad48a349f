/*
 * Builds tiles for the horizontal service strip. Each tile's image is sized from the screen width
 * given to the constructor, the label container is pinned to the bottom at the same width, long
 * names are shortened, and the image is loaded through the image loader with a default drawable as
 * fallback. GovernmentListAdapter calls getView with a null convertView, so the sizing branch runs
 * for every tile it builds.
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
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HorizonServiceGridViewAdapter extends BaseAdapter {
	private DisplayImageOptions options;
	Context context;
	List<GroupResponse> currentitem;
	private int screenwidth;
	
	public HorizonServiceGridViewAdapter(Context context, List<GroupResponse> currentitem,int screenwidth) {
		this.context = context;
		this.currentitem = currentitem;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(ResUtil.getResofR(context).getDrawable(AppConfig.serviceADDefaultImageButton))
		.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.serviceADDefaultImageButton))
		.showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.serviceADDefaultImageButton))
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		this.screenwidth = screenwidth;
	}

	public int getCount() {
		return (currentitem != null) ? currentitem.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (currentitem != null) ? currentitem.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View view = null;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(
					ResUtil.getResofR(context).getLayout("service_gridview_horizon_list_item"), null);
			holder.iv = (ImageView) view.findViewById(ResUtil.getResofR(context).getId("gridview_item_service_img"));
			ViewGroup.LayoutParams mLayoutParams = holder.iv.getLayoutParams();
			// At 1080 px, if dip2px returns 15 for 5 dp, the width is 432 - 15 = 417. The height
			// is 2*1080*160/1150 = 345600/1150, which integer division truncates to 300.
			mLayoutParams.width = screenwidth*2/5 - UIUtil.dip2px(context,5);
			mLayoutParams.height = (2*screenwidth*160)/1150;
			holder.iv.setLayoutParams(mLayoutParams);
			
			holder.tv = (TextView) view.findViewById(ResUtil.getResofR(context).getId("gridview_item_service_name"));
			
			// The label's parent gets the image's width and bottom alignment; the rule only takes
			// effect if that parent sits in a RelativeLayout.
			RelativeLayout.LayoutParams mRelativeParams = new RelativeLayout.LayoutParams(mLayoutParams.width, ViewGroup.LayoutParams.WRAP_CONTENT);
			mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			((View)holder.tv.getParent()).setLayoutParams(mRelativeParams);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		GroupResponse resonse = currentitem.get(position);
		String groupName = resonse.contentName;
		// Names longer than seven characters become their first six plus "...", so an
		// eight-character name shows six characters; a seven-character name is kept whole.
		if(groupName != null && groupName.length() > 7){
			groupName = groupName.substring(0,6) + "...";
		}
		holder.tv.setText(groupName);
		// The image is requested only when contentImage is set; otherwise the default image is shown.
		if (resonse.contentImage != null) {
			showUserHead(holder.iv, resonse.contentImage);
		} else {
			// A null URI makes the loader show the options' empty-URI drawable.
			ImageLoader.getInstance().displayImage(null, holder.iv, options);
		}
		return view;
	}
	/**
	 * Builds the URL from the server base, "image/get" and the given value, and loads it with this
	 * adapter's options and no listener.
	 */
	public void showUserHead(ImageView headIv, String headImgResId) {
		String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER
				+ "image/get" + headImgResId;
		ImageLoader.getInstance().displayImage(imgUrl,
				headIv,options,null);
	}

	class ViewHolder {
		ImageView iv;
		TextView tv;
	}
}
