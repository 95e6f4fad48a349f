/*
 * Fills a titled row of service entries from a service group: the title bar and group icon come
 * from the group, and each child content becomes a fixed-width item view in a horizontal
 * LinearLayout. fillData rebuilds the row on every call but reuses any existing child view whose
 * tag matches a content object. Only new contents get a freshly built view and click listener.
 * initViews must locate the views first, inflating the layout when no root was given.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.adapter.ServiceGridViewAdapter;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

public class ServiceCredentialView extends AbsServiceView {

	View ll_title_bar;
	ImageView online_group_icon;
	ImageView iv_icon;
	TextView title_tv;
	LinearLayout service_list_gridview;

	public ServiceCredentialView(Context context, String from) {
		super(context, from);
		initViews();
	}

	public ServiceCredentialView(View root, String from) {
		super(root, from);
		initViews();
	}

	@Override
	public void fillData(Object data, int widthPx) {
		// Null data, or a group without contents, leaves the current views unchanged.
		if(data!=null){
			QueryServiceGroupResponse.GroupResponse groupContent= (QueryServiceGroupResponse.GroupResponse)data;
			if(groupContent.contents==null){
				return;
			}
			List<QueryServiceGroupResponse.GroupResponse> contents = groupContent.contents;
			title_tv.setText(groupContent.contentName);
			// Only an empty, non-null name hides the title bar; any other name shows it again.
			if(groupContent.contentName!=null && groupContent.contentName.isEmpty()){
				ll_title_bar.setVisibility(View.GONE);	
			}else{
				ll_title_bar.setVisibility(View.VISIBLE);
			}
			
			// Children are saved before removal so that matching ones can be added back instead of
			// rebuilt.
			View[] existingView = CommonUtil.getChildren(service_list_gridview);
			service_list_gridview.removeAllViews();
			int colsPx = 4;
			// The row is split into four columns by integer division; for example, 1080 px gives
			// 270 px per item.
			int itemWidthPx = widthPx / colsPx;
			ServiceGridViewAdapter mAdapter = new ServiceGridViewAdapter(fragment, contents, itemWidthPx, from);
			if(groupContent.contentImage!=null){
				mAdapter.showUserHead(online_group_icon, groupContent.contentImage);
			}
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View view = CommonUtil.findViewByTag(existingView, contents.get(i));
				// Only new views get a tag, click listener and width; a reused view keeps those it
				// was given when first built.
				if (view == null) {
					view = mAdapter.getView(i, null, null);
					view.setTag(contents.get(i));

					view.setOnClickListener(ServiceOnClickLinstener.create(fragment, contents.get(i), from));
					service_list_gridview.addView(view);
					// The width is set after addView, once the parent has given the view layout
					// params.
					view.getLayoutParams().width = itemWidthPx;
					view.invalidate();
				} else {
					service_list_gridview.addView(view);
				}
			}	
		}
	}

	@Override
	protected void initViews() {
		ResUtil res = ResUtil.getResofR(context);

		if (root == null) {
			root = View.inflate(context,
					res.getLayout("my_credential_view"), null);
		}
		ll_title_bar = root.findViewById(res.getId("ll_title_bar"));
		online_group_icon=(ImageView) root.findViewById(res.getId("online_group_icon"));
		iv_icon = (ImageView) root.findViewById(res.getId("iv_icon"));
		title_tv = (TextView) root.findViewById(res.getId("title_tv"));
		service_list_gridview =(LinearLayout)root.findViewById(res.getId("service_list_gridview"));
	}
	
}
