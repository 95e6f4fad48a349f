/*
 * Pages a list of service groups through a ViewPager, each page a grid of at most pageSize items
 * backed by its own OtherServiceAdapter. Page views and adapters are built once, on the first
 * instantiateItem for each position, and kept in arrays sized by the page count given to the
 * constructor. When a page is added again, its cached view is reused and a refresh is posted
 * through mHanlder. setVisible pushes the visibility flag into every page adapter built so far and
 * posts a refresh for each.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.serveragent.VoiceInformationAgent;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.widget.ExtendGridview;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class DragSlideAdapter extends PagerAdapter {

	/**
	 * Only UPDATE_NEWS_MSG is posted and handled in this class.
	 */
	private static final int UPDATE_NEWS_MSG = 1;
	private static final int UPDATE_QUESTION_MSG = 2;
	private static final int PARENT_VISIBILITY = 3;

	/**
	 * Cached page views, indexed by page position and never cleared.
	 */
	View[] views;
	OtherServiceAdapter[] adapters;
	List<QueryServiceGroupResponse.GroupResponse> servicesList;
	Context context;
	AdapterView.OnItemClickListener clickListener;
	VoiceInformationAgent voiceInformationAgent;
	OnRequestCallback callback;

	boolean isVisible = false;
	ArrayList<String> selectedList;
	BaseFragment fragment;
	int total_page;
	int pageSize;
	private int itemWidth;

	String from;
	int[] child_counts;
	boolean[] loaded;

	DisplayImageOptions options;

	public DragSlideAdapter(BaseFragment fragment, List<QueryServiceGroupResponse.GroupResponse> servicesList, int itemWidth,
							String from , int pageSize, int pageCount,
							AdapterView.OnItemClickListener clickListener) {
		this.servicesList = servicesList;
		this.clickListener = clickListener;
		this.fragment = fragment;
		this.from =from;
		context = fragment.getActivity();
		this.pageSize=pageSize;
		this.itemWidth =itemWidth;
		voiceInformationAgent = new VoiceInformationAgent();
		this.total_page = pageCount;
		// Every per-page array has pageCount slots, so positions from the pager must stay below
		// it; the count is taken as given and not derived from servicesList.
		this.views = new View[total_page];
		this.adapters = new OtherServiceAdapter[total_page];
		this.child_counts = new int[total_page];
		this.loaded = new boolean[total_page];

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

	public void setSelectedList(ArrayList<String> selectedList) {
		this.selectedList = selectedList;
	}

	public int getCount() {
		return total_page;
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view from the pager; views[position] keeps it for reuse by
		// instantiateItem.
		if (views != null && views.length > 0 && views[position] != null) {
			View view = views[position];
			container.removeView(view);
		}
	}

	public int getChildCount(int position) {
		return child_counts[position];
	}

	public boolean isLoaded(int position) {
		return loaded[position];
	}

	public List<QueryServiceGroupResponse.GroupResponse> getChannnelLst() {
		return this.servicesList;
	}

	public Object instantiateItem(ViewGroup container, int position) {
		// First visit to this page: inflate it, fill its grid with this page's slice, and cache
		// both view and adapter.
		if (views[position] == null) {
			views[position] = View.inflate(context, ResUtil.getResofR(context).getLayout("service_list_slide_item2"), null);
			ExtendGridview gridview = ((ExtendGridview) views[position].findViewById(ResUtil.getResofR(context).getId("service_slide_gridview")));
			gridview.setGridMode(ExtendGridview.NONE);
			List<QueryServiceGroupResponse.GroupResponse> list =new ArrayList<QueryServiceGroupResponse.GroupResponse>();
			// Page p covers indices pageSize*p up to, but not including, min((p+1)*pageSize,
			// size). With pageSize 8 and 20 items, page 2 gets indices 16 to 19, four items.
			for (int index = pageSize * position; index < Math.min((position + 1)
					* pageSize, servicesList.size()); index++) {
				list.add(servicesList.get(index));
			}
			OtherServiceAdapter adapter = new OtherServiceAdapter(
					fragment.getActivity(), list, selectedList);
			gridview.setOnItemClickListener(clickListener);
			adapter.setVisible(this.isVisible);
			gridview.setAdapter(adapter);
			if (adapters[position] == null) {
				adapters[position] = adapter;
			}
			// The tag holds the whole service list, not this page's slice.
			gridview.setTag(servicesList);

		} else if (adapters != null && adapters.length > 0
				&& adapters[position] != null) {
			adapters[position].setVisible(this.isVisible);
			// The refresh goes through the handler, so it runs after this call returns and the
			// view has been re-added.
			Message msg = new Message();
			msg.what = UPDATE_NEWS_MSG;
			msg.arg1 = position;
			mHanlder.sendMessage(msg);
		}
		container.addView(views[position]);
		return views[position];
	}
	
	

	/**
	 * Handler created without a Looper, so it binds to the thread that constructs the adapter and
	 * runs each refresh there.
	 */
	private final Handler mHanlder = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == UPDATE_NEWS_MSG && adapters != null
					&& adapters.length > 0 && adapters[msg.arg1] != null)
				adapters[msg.arg1].notifyDataSetChanged();
		}
	};

	public interface OnRequestCallback {
		void onRequest(boolean loading);
	}

	/**
	 * Pages not yet built pick up the flag later, when instantiateItem creates their adapter.
	 */
	public void setVisible(boolean visible) {
		this.isVisible = visible;
		if (adapters != null && adapters.length > 0) {
			for (int i = 0; i < total_page; i++)
				if (adapters[i] != null) {
					adapters[i].setVisible(this.isVisible);
					Message msg = new Message();
					msg.what = UPDATE_NEWS_MSG;
					msg.arg1 = i;
					mHanlder.sendMessage(msg);
				}
		}
	}

}
