/*
 * Adapter that turns a list of GroupResponse entries into grid cells, each showing a name and an
 * icon. Icons load through Universal Image Loader with memory and disk caching. Each cell's click
 * handler comes from TemplateOnClickListener. Cells are recycled through a ViewHolder stored as
 * the view's tag, so the icon size is computed only when a new cell is inflated, while the text,
 * image and click handler are set again on every bind.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.listener.TemplateOnClickListener;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.ui.activity.BaseActivity;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.utils.UIUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.z012.xuzhou.sc.R;

import java.util.List;

public class TitleGridViewAdapter extends BaseAdapter{

	Context context;
	List<GroupResponse> currentitem;
	/**
	 * RGB_565 halves bitmap memory compared with ARGB_8888; images are cached both in memory and
	 * on disk.
	 */
	private DisplayImageOptions options;
	private int itemWidth;
	private GroupResponse allItem;
	BaseFragment fragment;

	/**
	 * Passed to TemplateOnClickListener; nothing in this class changes it.
	 */
	private boolean fromSelf = false;
	private boolean isShowRows = false;
	
	public TitleGridViewAdapter(BaseFragment fragment,List<GroupResponse> item,int itemWidth,GroupResponse allItem){
		this.fragment = fragment;
		this.context = fragment.getActivity();
		this.currentitem = item;
		this.allItem = allItem;
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		this.itemWidth = itemWidth;
	}
	
	/**
	 * Does not call notifyDataSetChanged, so the grid shows the new list only once the caller
	 * does.
	 */
	public void setServiceList(List<GroupResponse> item){
		this.currentitem = item;
	}

	@Override
	public int getCount() {
		if(this.currentitem != null) {
			return this.currentitem.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if(this.currentitem != null) {
			return this.currentitem.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Without a context nothing can be inflated, so the incoming convertView, which may be
		// null, is returned unchanged.
		if(context == null){
			return convertView;
		}
		ViewHolder holder = null;
		GroupResponse item = this.currentitem.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.title_gridview_item, null);
			holder.iv = (ImageView)convertView.findViewById(R.id.gridview_item_service_img);
			holder.tv = (TextView)convertView.findViewById(R.id.gridview_item_service_name);
			
			ViewGroup.LayoutParams lp = holder.iv.getLayoutParams();

			lp.height = 20;
			holder.tv.setTextColor(Color.WHITE);
			holder.tv.setText(item.contentName);

			// The icon is a square whose side is itemWidth minus the result of UIUtil.dip2px for
			// 35, capped at 128. For example, itemWidth 150 with 70 from dip2px gives 80×80, while
			// itemWidth 400 gives 330, which is cut to 128.
			lp = holder.iv.getLayoutParams();
			lp.height =itemWidth-UIUtil.dip2px(context,35.0f );
			lp.width= lp.height;	
			holder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
			lp.height = lp.height>128?128:lp.height;
			lp.width = lp.width>128?128:lp.width;
			holder.iv.setLayoutParams(lp);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// Set on every bind, because a recycled cell still shows the previous item's name.
		holder.tv.setText(item.contentName);
		
		// The URL is the server image URI, then "get", then contentImage; when contentImage is
		// null no load starts for this bind.
		if(item.contentImage != null){
			String imgUrl = ServerConfig.getImageUri()+"get"+item.contentImage;
			showUserHead(holder.iv, imgUrl);
		}

		// The fragment-based listener receives the item, the parent group (allItem), fromSelf and
		// the cell width.
		if(fragment != null) {
			convertView.setOnClickListener(TemplateOnClickListener.create(fragment,item,fromSelf,allItem,itemWidth));
		} else if(context != null) {
			convertView.setOnClickListener(TemplateOnClickListener.create((BaseActivity)context,item));
		}
		
		return convertView;
	}

	class ViewHolder{
		ImageView iv;
		TextView tv;	
	}

	/**
	 * ImageLoader cancels or replaces any earlier load bound to the same ImageView, which is what
	 * lets recycled cells take a new URL.
	 */
	public void showUserHead(ImageView imageView,String url) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
