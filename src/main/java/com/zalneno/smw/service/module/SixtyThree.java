/*
 * Passes the first content item's URL and image, with the given width, to
 * MainActivity.setCaiQiImageClick, and builds no views of its own.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.view.View;

import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.activity.MainActivity;

import java.util.List;

public class SixtyThree extends AbsServiceView {
	public SixtyThree(Context context, String loc) {
		super(context, loc);
	}
	
	public SixtyThree(View root, String loc) {
		super(root, loc);
	}

	@Override
	protected void initViews() {

	}

	@Override
	public void fillData(Object resp, int width) {
		// context must be a MainActivity and contents must hold at least one item, or the casts
		// and get(0) throw.
		QueryServiceGroupResponse.GroupResponse itemResp = (QueryServiceGroupResponse.GroupResponse) resp;
		List<QueryServiceGroupResponse.GroupResponse> subItems = itemResp.contents;
		
		MainActivity activity = ((MainActivity)context);
		activity.setCaiQiImageClick(subItems.get(0).contentUrl, subItems.get(0).contentImage, width);
	}
}
