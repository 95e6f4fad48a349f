/*
 * Renders a list of service groups, each row showing an optional title bar with an icon and a
 * nested grid of that group's services. getView reuses rows through a ViewHolder kept in the row's
 * tag. setItemTitleData then fills the title and calls setItemGrideView, which gives the grid a
 * fresh MultipleServiceThemeItemGridviewAdapter. When a group has more entries than
 * contentShowNum, the grid is cut to that count and the "more" view is shown. A click on it pushes
 * a ServiceDetailFragment with the full contents through the hosting fragment.
 */
package com.zalneno.smw.service.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.fragment.ServiceDetailFragment;
import com.zalneno.smw.ui.widget.ExtendGridview;
import com.z012.xuzhou.sc.R;

import java.util.List;

public class MultipleServiceThemeModuleAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<GroupResponse> list;
	
	private Context context;
	/**
	 * Used only as an argument to ServiceDetailFragment when the more view is clicked, as is from.
	 */
	private int itemWidth;
	
	/**
	 * Handles navigation: the more click calls pushFragment on it, and it is also handed to every
	 * nested grid adapter.
	 */
	private BaseFragment fragment;
	private String from;
	

	public MultipleServiceThemeModuleAdapter(Context context,List<GroupResponse> itemList2,int itemWidth, BaseFragment fragment, String from){
		this.context = context;
		this.list = itemList2;
		inflater = LayoutInflater.from(context);
		this.itemWidth = itemWidth;
		this.fragment = fragment;
		this.from = from;
		
	}
	
	@Override
	public int getCount() {
		// The caller's list is kept by reference, so it must be non-null, and later changes to it
		// are seen by the next getCount or getView call.
		return list.size();
	}


	@Override
	public Object getItem(int position) {
		return list.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A reused row already holds its ViewHolder in its tag, so the findViewById lookups run
		// only once per inflated row.
		if(convertView == null){
			convertView = this.inflater.inflate(R.layout.multiple_service_theme_adapter_item, null);
			holder = new ViewHolder(convertView);
			
			convertView.setTag(holder);
		}else{
			// 取出holder
			holder = (ViewHolder) convertView.getTag();
		}
		
		GroupResponse itemGroupResponse = list.get(position);
		// 设置数据
		this.setItemTitleData(holder, itemGroupResponse);
		// Both branches set visibility because rows are reused: a row last shown at the bottom
		// would otherwise keep its hidden divider when it is reused higher up. INVISIBLE keeps the
		// divider's space, so rows keep the same height.
		if(position == list.size()-1){
			holder.multi_service_theme_item_line.setVisibility(View.INVISIBLE);
		}else {
			holder.multi_service_theme_item_line.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	/**
	 * 设置每个item中的数据
	 */
	private void setItemTitleData(ViewHolder holder, GroupResponse item) {
		// 设置标题数据
		this.setTitleDate(item, holder);
		
		// 设置GrideView数据
		this.setItemGrideView(item, holder);

	}
	

	/**
	 * 设置分组下的服务列表
	 */
	private void setItemGrideView(GroupResponse item,ViewHolder holder) {
		List<GroupResponse> showlist2 = item.contents;
		if(showlist2!=null){
			// Example: 10 contents with contentShowNum 6 give a grid of the first 6 and a visible
			// more view. A contentShowNum of 0, or a list of 6 or fewer, shows every entry and
			// hides more. subList is a view backed by contents, not a copy.
			if(item.contentShowNum > 0 && showlist2.size()>item.contentShowNum){
				showlist2 = item.contents.subList(0, item.contentShowNum);
				
				setListViewAdapter(showlist2,holder.multi_service_theme_item_extendgridview);
				holder.multi_service_theme_item_moretv.setVisibility(View.VISIBLE);
			}else {
				setListViewAdapter(showlist2,holder.multi_service_theme_item_extendgridview);
				holder.multi_service_theme_item_moretv.setVisibility(View.GONE);
			}
		}else {
			// A null contents list is still handed to the grid adapter, so that adapter's handling
			// of null decides what the grid shows.
			setListViewAdapter(showlist2,holder.multi_service_theme_item_extendgridview);
			holder.multi_service_theme_item_moretv.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置适配器
	 */
	private void setListViewAdapter(List<GroupResponse> list2,ExtendGridview multi_service_theme_item_extendgridview) {
		// A new adapter is built on every bind, so a reused grid never keeps the previous group's
		// adapter.
		MultipleServiceThemeItemGridviewAdapter adapter = new MultipleServiceThemeItemGridviewAdapter(context, list2,fragment);
		multi_service_theme_item_extendgridview.setAdapter(adapter);
	}

	/**
	 * 设置每个item中的标题数据
	 */
	private void setTitleDate(final GroupResponse item,ViewHolder holder) {
		// contentName is dereferenced without a null check, so each group needs a non-null name;
		// an empty name hides the whole title bar.
		if(item.contentName.isEmpty()){
			holder.multi_service_theme_item_linearlayout.setVisibility(View.GONE);
		}else {
			holder.multi_service_theme_item_linearlayout.setVisibility(View.VISIBLE);
			holder.multi_service_theme_item_titletv.setText(item.contentName);
			// 设置图片标题
			if(item.contentImage!=null && !item.contentImage.isEmpty()){
				holder.multi_service_theme_item_titleimage.setVisibility(View.VISIBLE);
				// The URL is the server base, then "image/get", then contentImage, with no
				// separator added between them.
				String imageUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER+"image/get"+item.contentImage;
				// The default drawable shows while loading and on failure; a new load into the
				// same ImageView replaces Glide's earlier request for it.
				Glide.with(context).load(imageUrl)
						.placeholder(R.drawable.load_image_default)
						.error(R.drawable.load_image_default)
                        .fitCenter()
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(holder.multi_service_theme_item_titleimage);
			}else{
				holder.multi_service_theme_item_titleimage.setVisibility(View.GONE);
			}
			// 更多按钮
			holder.multi_service_theme_item_moretv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 更多
					fragment.pushFragment(new ServiceDetailFragment(item.contents,item.contentName,itemWidth,item.contentId,from));
				}
			});
		}
	}
	

	/**
	 * Looks up the row's child views by id once in the constructor, so getView does no lookups
	 * when the row is reused.
	 */
	class ViewHolder{
		// 标题
		public LinearLayout multi_service_theme_item_linearlayout;		// 标题
		public ImageView multi_service_theme_item_titleimage;
		public TextView multi_service_theme_item_titletv;	
		public TextView multi_service_theme_item_moretv;
		
		// 服务
		public ExtendGridview multi_service_theme_item_extendgridview;
		public TextView multi_service_theme_item_line;
		
		public ViewHolder(View convertView) {
			super();
			// 标题初始化
			this.multi_service_theme_item_linearlayout = (LinearLayout) convertView.findViewById(R.id.multi_service_theme_item_linearlayout);
			this.multi_service_theme_item_titleimage = (ImageView) convertView.findViewById(R.id.multi_service_theme_item_titleimage);
			this.multi_service_theme_item_titletv = (TextView) convertView.findViewById(R.id.multi_service_theme_item_titletv);
			this.multi_service_theme_item_moretv = (TextView) convertView.findViewById(R.id.multi_service_theme_item_moretv);

			// 服务GridView
			this.multi_service_theme_item_extendgridview 
				= (ExtendGridview) convertView.findViewById(R.id.multi_service_theme_item_extendgridview);
			// 分隔线
			this.multi_service_theme_item_line = (TextView) convertView.findViewById(R.id.multi_service_theme_item_line);
		}
		
	}
}
