/*
 * Shows a service group's child contents as an auto-scrolling carousel in a CarouselView3 built
 * with the host fragment. fillData copies the contents and pads short lists. It then hands them to
 * a CircleCarouselPagerAdapter2, created on the first fill and reused after that, sets up the page
 * dots and starts scrolling. onResume and onPause pass straight through to the carousel.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.view.View;

import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.adapter.CircleCarouselPagerAdapter2;

import java.util.ArrayList;
import java.util.List;

public class ServiceAutoScrollView extends AbsServiceView {

	CarouselView3 carouselView;
	CircleCarouselPagerAdapter2 adapter;
	
	public ServiceAutoScrollView(Context context, String from) {
		super(context, from);
		initViews();
	}

	public ServiceAutoScrollView(View root, String from) {
		super(root, from);
		initViews();
	}

	@Override
	public void fillData(Object data, int extra) {
		QueryServiceGroupResponse.GroupResponse groups = (QueryServiceGroupResponse.GroupResponse)data;
				
		List<QueryServiceGroupResponse.GroupResponse> adItems = new ArrayList<QueryServiceGroupResponse.GroupResponse>();
		for(QueryServiceGroupResponse.GroupResponse group : groups.contents) {
			adItems.add(group);
		}
		
		if(adapter == null){
            adapter = new CircleCarouselPagerAdapter2(fragment, from);
		}
		
		// A list of exactly 2 or 3 items is appended to itself, so A, B, C becomes A, B, C, A, B,
		// C. Sizes 0, 1 and 4 or more stay as they are.
		int size = adItems.size();
		if(size==2 || size==3) {
			QueryServiceGroupResponse.GroupResponse[] temp = new QueryServiceGroupResponse.GroupResponse[size];
			adItems.toArray(temp);
			int idx = 0 ;
			while(idx<size) {
				adItems.add(temp[idx]);
				idx ++;
			}
		}
		
		adapter.setAdItems(adItems);
		carouselView.setAdapter(adapter);
		carouselView.setupPoints(size);//NOTE: here using size,not adItems
		carouselView.startAD();
		
	}

	@Override
	public View getView() {
		return carouselView.getView();
	}
	
	@Override
	public void onResume() {
		carouselView.onResume();
	}
	
	@Override
	public void onPause() {
		carouselView.onPause();
	}

	@Override
	protected void initViews() {
		if (root != null) {
			carouselView = new CarouselView3(root, fragment);
		} else {
			carouselView = new CarouselView3(context, fragment);
		}
	}
}
