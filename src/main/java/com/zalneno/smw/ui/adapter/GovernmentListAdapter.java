/*
 * Backs a list of service groups and picks each row's layout from the group's slidetype. Type 1
 * shows a grid capped at eight entries, with a "more" image that pushes a detail fragment holding
 * all entries. Type 5 shows a grid of every entry. Type 6 shows seven entries plus one synthetic
 * trailing entry. Type 2 and any unknown value show a horizontal strip, filled by inflating each
 * entry through HorizonServiceGridViewAdapter into a LinearLayout. Widths are measured once in the
 * constructor and shared by all rows, and grid taps go through GirdViewOnClickListener to
 * ServiceOnClickLinstener.
 */
package com.zalneno.smw.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.service.module.ServiceOnClickLinstener;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.fragment.ServiceDetailFragment;
import com.zalneno.smw.ui.widget.ExtendGridview;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GovernmentListAdapter extends BaseAdapter {
	
	/**
	 * These values are compared against GroupResponse.slidetype in getView; 5 and 6 select the
	 * template5 and template6 layouts.
	 */
	private static final int VIEW_TYPE_1 = 1; //垂直展示样式
	private static final int VIEW_TYPE_2 = 2; //水平展示样式
	private static final int VIEW_TYPE_5 = 5;
	private static final int VIEW_TYPE_6 = 6;
	
	/**
	 * Passed unchanged to ServiceDetailFragment, ServiceOnClickLinstener and
	 * ServiceTempleteSixAdapter.
	 */
	private String from;
	
	private Context context = null;
	
	private BaseFragment fragment;
	
	private List<GroupResponse> groupList;
	
	/**
	 * The fragment must already be attached, because its activity is used as the context, cast to
	 * Activity to read display metrics and used to build the image options.
	 */
	public GovernmentListAdapter(BaseFragment fragment,String from) {
		this.from = from;
		this.context = fragment.getActivity();
		this.fragment = fragment;
		DisplayMetrics dm = new DisplayMetrics(); 
		if(fragment!= null){
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenwidth =dm.widthPixels;
			// A quarter of the screen width becomes the grid cell width: 1080 px gives length and
			// itemWidth 270, and horizonwidth 432.
			length = dm.widthPixels/4;
			horizonwidth =  dm.widthPixels*2/5;
			itemWidth = length;
		}
		// The same default drawable covers loading, an empty URI and a failed load; RGB_565
		// decodes at 2 bytes per pixel instead of ARGB_8888's 4.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(ResUtil.getResofR(fragment.getActivity()).getDrawable(AppConfig.serviceDefaultImageButton))
		.showImageForEmptyUri(ResUtil.getResofR(fragment.getActivity()).getDrawable(AppConfig.serviceDefaultImageButton))
		.showImageOnFail(ResUtil.getResofR(fragment.getActivity()).getDrawable(AppConfig.serviceDefaultImageButton))
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	/**
	 * Declared after the constructor but assigned inside it; the full width goes to
	 * HorizonServiceGridViewAdapter for tile sizing.
	 */
	private int screenwidth;
	
	private int length;
	private int horizonwidth;
	private int itemWidth;
	private Dialog sDialog = null;
	DisplayImageOptions options;
	
	public List<GroupResponse> getGroupList() {
		return groupList;
	}

	/**
	 * Keeps the caller's list reference and does not notify observers, so the caller must trigger
	 * the refresh.
	 */
	public void setGroupList(List<GroupResponse> groupList) {
		this.groupList = groupList;
	}

	public int getCount() {
		return (groupList != null) ? groupList.size() : 0;
	}

	/**
	 * Throws for a position outside the list, like List.get; returns null only when no list is
	 * set.
	 */
	public GroupResponse getItem(int position) {
		return (groupList != null) ? groupList.get(position) : null;
	}
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getView is only reached for positions below getCount, so group is non-null once a list
		// is set.
		GroupResponse group = getItem(position);
		int viewType = group.slidetype;
		
		if(viewType == VIEW_TYPE_1)
			return popupItem1View(convertView, group, position, parent);
		else if(viewType == VIEW_TYPE_2)
			return popupItem2View(convertView, group, parent);
		else if(viewType == VIEW_TYPE_5)
			return popupItem5View(convertView, group, position, parent);
		else if(viewType == VIEW_TYPE_6)
			return popupItem6View(convertView, group, position, parent);
		
		// Any slidetype other than 1, 2, 5 or 6 renders as the horizontal strip.
		return popupItem2View(convertView, group, parent);
	}
	
	private View popupItem1View(View convertView, final GroupResponse item, int position,
			ViewGroup parent) {
		ViewHolder1 mViewHolder1 = null;
		View convertView1 = convertView;
		if(convertView1 == null){
			mViewHolder1 = new ViewHolder1();
			mViewHolder1.viewType = VIEW_TYPE_1;
			convertView1 = LayoutInflater.from(context).inflate(
					ResUtil.getResofR(context).getLayout("service_list_vertical_item"),
					parent, false);
			mViewHolder1.titleTV = (TextView) convertView1.findViewById(ResUtil.getResofR(context).getId("title_tv"));
			mViewHolder1.groupIcon = (ImageView) convertView1.findViewById(ResUtil.getResofR(context).getId("online_group_icon"));
			mViewHolder1.serviceGridview = (ExtendGridview) convertView1.findViewById(ResUtil.getResofR(context).getId("service_list_gridview"));
			mViewHolder1.moreService = (ImageView) convertView1.findViewById(ResUtil.getResofR(context).getId("iv_more_service"));
			convertView1.setTag(mViewHolder1);
		}else{
			Object obj = convertView.getTag();
			// The adapter keeps BaseAdapter's single view type, so the list can hand back a
			// recycled row built by another template; the tag check makes sure a vertical holder
			// is never bound to a foreign layout.
			if(!(obj instanceof ViewHolder1) || ((ViewHolder1)obj).viewType != VIEW_TYPE_1){
				mViewHolder1 = new ViewHolder1();
				convertView1 = LayoutInflater.from(context).inflate(
						ResUtil.getResofR(context).getLayout("service_list_vertical_item"),
						parent, false);
				mViewHolder1.titleTV = (TextView) convertView1.findViewById(ResUtil.getResofR(context).getId("title_tv"));
				mViewHolder1.groupIcon = (ImageView) convertView1.findViewById(ResUtil.getResofR(context).getId("online_group_icon"));
				mViewHolder1.serviceGridview = (ExtendGridview) convertView1.findViewById(ResUtil.getResofR(context).getId("service_list_gridview"));
				mViewHolder1.moreService = (ImageView) convertView1.findViewById(ResUtil.getResofR(context).getId("iv_more_service"));
				convertView1.setTag(mViewHolder1);
			}else{
				mViewHolder1 = (ViewHolder1) obj;
			}
		}
		if(item.contents != null){
			List<GroupResponse> list = null;
			// subList is a view of the first eight entries, not a copy. With 12 entries, 8 are
			// shown and the more image becomes visible.
			if(item.contents.size() > 8){
				list = item.contents.subList(0,8);
			}else{
				list = item.contents;
			}
			
			mViewHolder1.titleTV.setText(item.contentName);
			// The URL is the server base, then "image/get", then contentImage, joined with no
			// separator added.
			String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER
					+ "image/get" + item.contentImage;
			ImageLoader.getInstance().displayImage(imgUrl,
					mViewHolder1.groupIcon,options);
			
			
			// A new grid adapter is built on every bind, so a recycled row never keeps the
			// previous group's entries.
			ServiceGridViewAdapter mServiceGridViewAdapter = new ServiceGridViewAdapter(context,list,itemWidth);
			mViewHolder1.serviceGridview.setAdapter(mServiceGridViewAdapter);
			// The listener gets the same capped list as the grid, so a tap position maps to the
			// displayed entry.
			mViewHolder1.serviceGridview.setOnItemClickListener(new GirdViewOnClickListener(list));
			mViewHolder1.moreService.setVisibility((item.contents.size() > 8) ? View.VISIBLE : View.INVISIBLE);
			mViewHolder1.moreService.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The detail fragment receives the full contents list rather than the capped
					// eight.
					fragment.pushFragment(new ServiceDetailFragment(item.contents,item.contentName,itemWidth,item.contentId,from));
				}
			});
		}else{
			// With no contents, the grid adapter and listener are cleared so a recycled row shows
			// no stale entries.
			mViewHolder1.titleTV.setText(item.contentName);
			mViewHolder1.serviceGridview.setAdapter(null);
			mViewHolder1.serviceGridview.setOnItemClickListener(null);
			mViewHolder1.moreService.setVisibility(View.INVISIBLE);
		}
		// Clears any click listener left on the row view.
		convertView1.setOnClickListener(null);
		return convertView1;
	}
	
	private View popupItem2View(View convertView, GroupResponse item, ViewGroup parent) {
		// Allocated on every call; it is replaced or discarded when a matching recycled view is
		// reused.
		ViewHolder mViewHolder = new ViewHolder();
		View convertView2  = convertView;
		if(convertView2 == null){
			mViewHolder.viewType = VIEW_TYPE_2;
			convertView2 = LayoutInflater.from(context).inflate(
					ResUtil.getResofR(context).getLayout("service_list_horizon_item2"),
					parent, false);
			mViewHolder.titleTV = (TextView) convertView2.findViewById(ResUtil.getResofR(context).getId("title_tv"));
			mViewHolder.groupIcon = (ImageView) convertView2.findViewById(ResUtil.getResofR(context).getId("online_group_icon"));
			mViewHolder.serviceScrollView = (HorizontalScrollView) convertView2.findViewById(ResUtil.getResofR(context).getId("service_list_scrollView"));
			mViewHolder.serviceGridview = (LinearLayout) convertView2.findViewById(ResUtil.getResofR(context).getId("service_list_gridview"));
			convertView2.setTag(mViewHolder);
		}else{
			Object obj = convertView.getTag();
			if(!(obj instanceof ViewHolder) ||((obj instanceof ViewHolder) && ((ViewHolder)obj).viewType != VIEW_TYPE_2)){
				mViewHolder = new ViewHolder();
				convertView2 = LayoutInflater.from(context).inflate(
						ResUtil.getResofR(context).getLayout("service_list_horizon_item2"),
						parent, false);
				mViewHolder.titleTV = (TextView) convertView2.findViewById(ResUtil.getResofR(context).getId("title_tv"));
				mViewHolder.groupIcon = (ImageView) convertView2.findViewById(ResUtil.getResofR(context).getId("online_group_icon"));
				mViewHolder.serviceScrollView = (HorizontalScrollView) convertView2.findViewById(ResUtil.getResofR(context).getId("service_list_scrollView"));
				mViewHolder.serviceGridview = (LinearLayout) convertView2.findViewById(ResUtil.getResofR(context).getId("service_list_gridview"));
				convertView2.setTag(mViewHolder);
			}else{
				mViewHolder = (ViewHolder) obj;
			}
		}
		
		if(item.contents != null){
			
			mViewHolder.titleTV.setText(item.contentName);
			// A recycled strip still holds the previous group's tiles, so they are removed before
			// new ones are added.
			if(mViewHolder.serviceGridview.getChildCount() > 0)
				mViewHolder.serviceGridview.removeAllViews();
			String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER
					+ "image/get" + item.contentImage;
			ImageLoader.getInstance().displayImage(imgUrl,
					mViewHolder.groupIcon,options);
			
			
			// The adapter is used only as a tile factory: getView is called with null convertView
			// and parent, so each tile is freshly inflated.
			HorizonServiceGridViewAdapter mGridViewAdapter = new HorizonServiceGridViewAdapter(context,item.contents,screenwidth);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			for (int i = 0; i < mGridViewAdapter.getCount(); i++) {
				View view1 = mGridViewAdapter.getView(i, null, null);
				view1.setLayoutParams(params);
				// Tiles are created in the order of item.contents, so index i binds the click to
				// the matching entry.
				view1.setOnClickListener(new ServiceOnClickLinstener(fragment,item.contents.get(i),from));
				mViewHolder.serviceGridview.addView(view1);// 添加到容器中
				// Every tile shares the single params object, so these margins apply to all tiles
				// alike, giving 6 dp between neighbours.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view1.getLayoutParams();
				layoutParams.leftMargin = CommonUtil.dip2px(context,3);
				layoutParams.rightMargin = CommonUtil.dip2px(context,3);
			}
		}else{
			mViewHolder.titleTV.setText(item.contentName);
			// With no contents, the strip is emptied so no tiles from an earlier bind remain.
			mViewHolder.serviceGridview.removeAllViews();
		}
		return convertView2;
	}
	
	private View popupItem6View(View convertView, GroupResponse item, int position,
			ViewGroup parent) {
		ViewHolder1 mViewHolder1 = null;
		View convertView1 = convertView;
		
		if(convertView1 == null){
			mViewHolder1 = new ViewHolder1();
			mViewHolder1.viewType = VIEW_TYPE_6;
			convertView1 = LayoutInflater.from(context).inflate(
					ResUtil.getResofR(context).getLayout("service_list_template6_item"),
					parent, false);
			mViewHolder1.titleTV = (TextView) convertView1.findViewById(ResUtil.getResofR(context).getId("title_tv"));
			// The item_content_layout view is hidden whenever the template contains it.
			View mLineView = convertView1.findViewById(ResUtil.getResofR(context).getId("item_content_layout"));
			if(mLineView != null)
				mLineView.setVisibility(View.GONE);
			mViewHolder1.serviceGridview = (ExtendGridview) convertView1.findViewById(ResUtil.getResofR(context).getId("service_list_gridview"));
			mViewHolder1.moreService = (ImageView) convertView1.findViewById(ResUtil.getResofR(context).getId("iv_more_service"));
			convertView1.setTag(mViewHolder1);
		}else{
			Object obj = convertView.getTag();
			if(!(obj instanceof ViewHolder1) || ((ViewHolder1)obj).viewType != VIEW_TYPE_6){
				mViewHolder1 = new ViewHolder1();
				convertView1 = LayoutInflater.from(context).inflate(
						ResUtil.getResofR(context).getLayout("service_list_template6_item"),
						parent, false);
				mViewHolder1.titleTV = (TextView) convertView1.findViewById(ResUtil.getResofR(context).getId("title_tv"));
				mViewHolder1.serviceGridview = (ExtendGridview) convertView1.findViewById(ResUtil.getResofR(context).getId("service_list_gridview"));
				mViewHolder1.moreService = (ImageView) convertView1.findViewById(ResUtil.getResofR(context).getId("iv_more_service"));
				View mLineView = convertView1.findViewById(ResUtil.getResofR(context).getId("item_content_layout"));
				if(mLineView != null)
					mLineView.setVisibility(View.GONE);
				convertView1.setTag(mViewHolder1);
				
			}else{
				mViewHolder1 = (ViewHolder1) obj;
			}
		}
		
		if(item.contents != null){
			List<GroupResponse> list = null;
			if(item.contents.size() > 7){
				// The first seven entries are copied into a new list so the appended entry doesn't
				// write through into item.contents. With 10 entries the grid shows 8 cells; with
				// exactly 7, no synthetic entry is added.
				list = new ArrayList<GroupResponse>(item.contents.subList(0,7));
				//添加 更多
				GroupResponse mMoreGroupResponse = new GroupResponse();
				// The synthetic entry carries the group's id, name and image, with no contents,
				// and is marked with isGroup "02"; taps on it go through the same listener as real
				// entries.
				mMoreGroupResponse.isGroup = "02";
				mMoreGroupResponse.contentId = item.contentId;
				mMoreGroupResponse.contents = null;
				mMoreGroupResponse.contentName = item.contentName;
				mMoreGroupResponse.contentImage = item.contentImage;
				// Index 7 is the end of the seven-element copy, so this appends.
				list.add(7,mMoreGroupResponse);
			}else{
				list = item.contents;
			}
			
			mViewHolder1.titleTV.setText(item.contentName);
			ServiceTempleteSixAdapter mServiceGridViewAdapter = new ServiceTempleteSixAdapter(fragment,list,itemWidth,from);
			mViewHolder1.serviceGridview.setAdapter(mServiceGridViewAdapter);
			mViewHolder1.serviceGridview.setOnItemClickListener(new GirdViewOnClickListener(list));
			// This template always hides the more image.
			mViewHolder1.moreService.setVisibility(View.INVISIBLE);
		}else{
			mViewHolder1.titleTV.setText(item.contentName);
			mViewHolder1.serviceGridview.setAdapter(null);
			mViewHolder1.serviceGridview.setOnItemClickListener(null);
			mViewHolder1.moreService.setVisibility(View.INVISIBLE);
		}
		convertView1.setOnClickListener(null);
		return convertView1;
	}

	/**
	 * Unlike type 1, no cap is applied: every entry is handed to the grid.
	 */
	private View popupItem5View(View convertView, GroupResponse item, int position,
			ViewGroup parent) {
		ViewHolder1 mViewHolder1 = null;
		View convertView1 = convertView;
		
		if(convertView1 == null){
			mViewHolder1 = new ViewHolder1();
			mViewHolder1.viewType = VIEW_TYPE_5;
			convertView1 = LayoutInflater.from(context).inflate(
					ResUtil.getResofR(context).getLayout("service_list_template5_item"),
					parent, false);
			mViewHolder1.groupIcon = (ImageView) convertView1.findViewById(ResUtil.getResofR(context).getId("online_group_icon"));
			mViewHolder1.titleTV = (TextView) convertView1.findViewById(ResUtil.getResofR(context).getId("title_tv"));
			mViewHolder1.serviceGridview = (ExtendGridview) convertView1.findViewById(ResUtil.getResofR(context).getId("service_list_gridview"));
			mViewHolder1.moreService = (ImageView) convertView1.findViewById(ResUtil.getResofR(context).getId("iv_more_service"));
			convertView1.setTag(mViewHolder1);
		}else{
			Object obj = convertView.getTag();
			if(!(obj instanceof ViewHolder1) || ((ViewHolder1)obj).viewType != VIEW_TYPE_5){
				mViewHolder1 = new ViewHolder1();
				convertView1 = LayoutInflater.from(context).inflate(
						ResUtil.getResofR(context).getLayout("service_list_template5_item"),
						parent, false);
				mViewHolder1.titleTV = (TextView) convertView1.findViewById(ResUtil.getResofR(context).getId("title_tv"));
				mViewHolder1.serviceGridview = (ExtendGridview) convertView1.findViewById(ResUtil.getResofR(context).getId("service_list_gridview"));
				mViewHolder1.moreService = (ImageView) convertView1.findViewById(ResUtil.getResofR(context).getId("iv_more_service"));
				mViewHolder1.groupIcon = (ImageView) convertView1.findViewById(ResUtil.getResofR(context).getId("online_group_icon"));
				convertView1.setTag(mViewHolder1);
			}else{
				mViewHolder1 = (ViewHolder1) obj;
			}
		}
		
		if(item.contents != null){
			List<GroupResponse> list = item.contents;
			
			mViewHolder1.titleTV.setText(item.contentName);
			String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER
					+ "image/get" + item.contentImage;
			ImageLoader.getInstance().displayImage(imgUrl,
					mViewHolder1.groupIcon,options);
			
			ServiceTempleteFiveAdapter mServiceGridViewAdapter = new ServiceTempleteFiveAdapter(context,list,itemWidth);
			mViewHolder1.serviceGridview.setAdapter(mServiceGridViewAdapter);
			mViewHolder1.serviceGridview.setOnItemClickListener(new GirdViewOnClickListener(list));
			mViewHolder1.moreService.setVisibility(View.INVISIBLE);
		}else{
			mViewHolder1.titleTV.setText(item.contentName);
			mViewHolder1.serviceGridview.setAdapter(null);
			mViewHolder1.serviceGridview.setOnItemClickListener(null);
			mViewHolder1.moreService.setVisibility(View.INVISIBLE);
		}
		convertView1.setOnClickListener(null);
		return convertView1;
	}

	/**
	 * Maps a grid tap to the list the grid was built from and hands that entry to one shared
	 * ServiceOnClickLinstener, which is created with no entry and given it per click. A null list
	 * makes taps do nothing.
	 */
	private class GirdViewOnClickListener implements AdapterView.OnItemClickListener {
		private List<GroupResponse> groupResonselist = null;
		private ServiceOnClickLinstener proxy = null;
		public GirdViewOnClickListener(List<GroupResponse> groupResonselist) {
			this.groupResonselist = groupResonselist;
			proxy = new ServiceOnClickLinstener(fragment,null,from);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (groupResonselist != null) {
				GroupResponse group = groupResonselist.get(position);
				proxy.handleClickedListener(group);
			}
		}
	}

	/**
	 * Holder for the horizontal strip; serviceGridview is the LinearLayout that receives the
	 * tiles.
	 */
	private static final class ViewHolder {
		int viewType = -1 ;
		TextView titleTV = null;
		LinearLayout serviceGridview = null;
		HorizontalScrollView serviceScrollView = null;
		ImageView groupIcon = null;
	}
	
	/**
	 * Shared by types 1, 5 and 6, so viewType tells which template it was built for; it stays -1
	 * unless set.
	 */
	private static final class ViewHolder1 {
		int viewType = -1 ;
		TextView titleTV = null;
		GridView serviceGridview = null;
		ImageView moreService = null;
		ImageView groupIcon = null;
	}
}
