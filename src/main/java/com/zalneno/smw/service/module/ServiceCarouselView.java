/*
 * Shows a service group's child contents as a carousel in a CarouselView2 backed by a
 * CircleCarouselPagerAdapter2 that is created on the first fill and reused. Each fillData copies
 * the contents, pads short lists and sets the adapter. It then sets up dots for the real item
 * count and starts the slideshow. onResume and onPause forward to the carousel.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.view.View;

import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.adapter.CircleCarouselPagerAdapter2;

import java.util.ArrayList;
import java.util.List;

public class ServiceCarouselView extends AbsServiceView {

	CarouselView2 carouselView;
	CircleCarouselPagerAdapter2 adapter;
	
	public ServiceCarouselView(Context context, String from) {
		super(context, from);
		initViews();
	}

	public ServiceCarouselView(View root, String from) {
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
		
		// Lists of exactly 2 or 3 items get a second copy appended, so A, B becomes A, B, A, B
		// while the dots still count 2.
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
		// A supplied root is reused as the carousel's view; otherwise CarouselView2 builds one
		// from context.
		if (root != null) {
			carouselView = new CarouselView2(root);
		} else {
			carouselView = new CarouselView2(context);
		}
	}

}
