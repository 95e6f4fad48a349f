/*
 * Pages a list of service groups across a ViewPager, pageSize entries per page, and each page
 * holds a grid backed by a ServiceGridViewAdapter. instantiateItem builds page views lazily and
 * caches them in views, so destroyItem only detaches them and a revisited page is re-added
 * unchanged. The constructor sizes the per-page arrays views, child_counts and loaded from
 * total_page. getChildCount and isLoaded report zero and false for any page not yet built.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.serveragent.VoiceInformationAgent;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.widget.ExtendGridview;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class SlideAdapter extends PagerAdapter {
	private static final int UPDATE_NEWS_MSG = 1; // 跟新新闻栏目的信息
	private static final int UPDATE_QUESTION_MSG = 2;// 跟新问答栏目的信息
	private static final int PARENT_VISIBILITY = 3;

	Context context;

	List<GroupResponse> servicesList;
	View.OnClickListener clickListener;
	View[] views;
	int[] child_counts;
	private int itemWidth;
	VoiceInformationAgent voiceInformationAgent;
	boolean[] loaded;
	BaseFragment fragment;
	String from;
	int  total_page, pageSize;
	DisplayImageOptions options;// 加载图片的配置项
	
	public interface OnRequestCallback{
		void onRequest(boolean isParentVisibility);
	}

	public SlideAdapter(BaseFragment fragment, List<GroupResponse> servicesList, int itemWidth, String from, int pageSize, int total_page, View.OnClickListener clickListener) {
		this.servicesList = servicesList;
		this.clickListener = clickListener;
		this.fragment 	= fragment;
		this.from 		= from;
		this.context	= fragment.getActivity();
		this.pageSize 	= pageSize;
		this.itemWidth  = itemWidth;
		voiceInformationAgent=new VoiceInformationAgent();
		this.total_page = total_page;
		// 每页一个view，数组按页数分配
		int pageCount = Math.max(this.total_page, 0);
		views = new View[pageCount];
		child_counts = new int[pageCount];
		loaded = new boolean[pageCount] ;
		
		// One placeholder drawable, looked up by the configured name, covers loading, an empty URI
		// and failed loads; RGB_565 halves bitmap memory against ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
		.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
		.showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)  
		.build();
		
	}
	
	@Override
	public int getCount() {
		return total_page;
	}




	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the cached view; it stays in views so instantiateItem can re-add it
		// without rebuilding the grid.
		if(views != null && views.length != 0){
			View view = views[position];
			if(view != null)
				container.removeView(view);
		}
	}

	public int getChildCount(int position){
		return child_counts[position];
	}

	public boolean isLoaded(int position){
		return loaded[position];
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (views[position] == null) {
			views[position] = View.inflate(context, ResUtil.getResofR(context).getLayout("service_list_slide_item"), null);
			ExtendGridview gridView = (ExtendGridview) views[position].findViewById(ResUtil.getResofR(
					context).getId("service_slide_gridview"));
			gridView.setGridMode(ExtendGridview.NONE);
			
			List<GroupResponse> currentList = new ArrayList<>();
			
			// Copies the slice from pageSize*position up to min(pageSize*(position+1), size); with
			// pageSize 8, 19 services and position 2 it takes indices 16 to 18.
			for(int i = pageSize * position; i < (pageSize * (position + 1) > servicesList.size() ? servicesList.size(): pageSize * (position + 1)); i++){
				currentList.add(servicesList.get(i));
			}
			
			/**
			 * 如果是最后一页，添加一个默认的icon
			 */
			if(position == total_page - 1 && AppConfig.CITYLIST.XUZHOU != AppConfig.CURRENT_CITY){
				
				GroupResponse moreGroup = new GroupResponse();
				moreGroup.contentId="88888888";
				
				currentList.add(moreGroup);
				
			}
			// Each cell is given a quarter of itemWidth.
			ServiceGridViewAdapter adapter = new ServiceGridViewAdapter(
					fragment, currentList, 
					itemWidth/4, 
					from,
					clickListener
					);

			adapter.setFromSelf(true);

			gridView.setAdapter(adapter);
			// The recorded count includes any appended entry, and loaded marks the page as built.
			child_counts[position] = currentList.size();
			loaded[position] = true;

			gridView.setTag(servicesList);
		}
		
		container.addView(views[position]);



 
		return views[position];
	}


	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so identity comparison matches
		// it.
		return view == object;
	}

}
