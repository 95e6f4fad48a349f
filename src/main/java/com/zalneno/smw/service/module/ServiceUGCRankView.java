/*
 * Renders a ranking block of at most three UGC entries under a title bar with a group avatar, and
 * opens a contribution-list web page from its "more" button. Both constructors run initViews,
 * which inflates the layout when no root was handed in, binds the widgets and builds the image
 * options that showUserHead later reuses. fillData takes a Params, fills the title and avatar from
 * groupInfo, then rebuilds the row: child views whose tag equals an entry are reused, and the rest
 * are created through ServiceRankGridViewAdapter. Params reports style 31, the number
 * ServiceViewFactory maps back to this class.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.UGCRankResponse;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.adapter.ServiceRankGridViewAdapter;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceUGCRankView extends AbsServiceView {

	ImageView online_group_icon,iv_icon;
	View ll_title_bar;
	TextView title_tv;
	LinearLayout service_list_gridview,
			iv_more_service = null;
	TextView iv_more_service_title = null;

	/**
	 * Built once in initViews and passed to every showUserHead load, so the same default drawable
	 * appears while loading, for an empty URI and on failure, with memory and disk caching on.
	 */
	private DisplayImageOptions options;
	
	/**
	 * initViews runs after super so that root and context, set by the superclass, are already
	 * available; a null root makes initViews inflate a fresh layout.
	 */
	public ServiceUGCRankView(View root, String serviceId) {
		super(root, serviceId);
		initViews();
	}

	public ServiceUGCRankView(Context context, String serviceId) {
		super(context, serviceId);
		initViews();
	}

	@Override
	public void fillData(Object obj, int width) {
		// A null payload leaves the view as it was; any other object must be a Params or the cast
		// throws ClassCastException.
		if(obj == null) return;
		Params params = (Params)obj;
		List<UGCRankResponse> beans = params.articles;
		if(params.groupInfo!=null){
			title_tv.setText(params.groupInfo.contentName);
			// The title bar hides only when contentName is an empty string; a null name still
			// leaves the bar visible.
			if(params.groupInfo.contentName!=null&&params.groupInfo.contentName.isEmpty()){
				ll_title_bar.setVisibility(View.GONE);
			}else{
				ll_title_bar.setVisibility(View.VISIBLE);
			}
			if(params.groupInfo.contentImage != null)//这个是头像
  				showUserHead(online_group_icon,  params.groupInfo.contentImage);
		}
		// The current children are captured before clearing so entries already on screen can be
		// matched by tag and put back instead of rebuilt; removeAllViews must come before addView
		// because Android refuses to add a view that still has a parent.
		View[] views = CommonUtil.getChildren(service_list_gridview);
		service_list_gridview.removeAllViews();
		// Only the first three entries are kept, matching the three equal-width cells below.
		if(beans!=null&&beans.size()>3){
			beans = beans.subList(0, 3);
		}
		// Each cell gets a third of the given width by integer division: width 1080 gives 360 per
		// item, while width 100 gives 33 and leaves 1 pixel unused.
		int item_width = width / 3;
		ServiceRankGridViewAdapter articleAdapter = new ServiceRankGridViewAdapter(
				fragment, beans, item_width, from);
		for (int i = 0; i < articleAdapter.getCount(); i++) {
			// A child whose tag equals this entry is reused as is; otherwise a new cell comes from
			// the adapter and is tagged with the entry so a later fillData can find it.
			View v1 = CommonUtil.findViewByTag(views, beans.get(i));
			if (v1 == null) {
				View v = articleAdapter.getView(i, null, null);
				v.setTag(beans.get(i));
				service_list_gridview.addView(v);
				// The width is set after addView, because LinearLayout gives default layout params
				// to a child added without any, so getLayoutParams is not null at this point.
				v.getLayoutParams().width = item_width;
				v.invalidate();
			} else {
				service_list_gridview.addView(v1);
			}
		}
	}

	@Override
	protected void initViews() {
		ResUtil res = ResUtil.getResofR(context);
		if (root == null) {
			root = View.inflate(context, res.getLayout("service_ugc_rankl_view"), null);
		}
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						ResUtil.getResofR(context).getDrawable(
								AppConfig.serviceDefaultImageButton))
				.showImageForEmptyUri(
						ResUtil.getResofR(context).getDrawable(
								AppConfig.serviceDefaultImageButton))
				.showImageOnFail(
						ResUtil.getResofR(context).getDrawable(
								AppConfig.serviceDefaultImageButton))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ll_title_bar = root.findViewById(res.getId("ll_title_bar"));
		online_group_icon = (ImageView)root.findViewById(res.getId("online_group_icon"));
		iv_icon = (ImageView)root.findViewById(res.getId("iv_icon"));
		title_tv = (TextView)root.findViewById(res.getId("title_tv"));
		service_list_gridview = (LinearLayout)root.findViewById(res.getId("service_list_gridview"));
		
		iv_more_service = (LinearLayout) root
				.findViewById(ResUtil.getResofR(context).getId(
						"iv_more_service"));
		iv_more_service_title = (TextView) root
				.findViewById(ResUtil.getResofR(context).getId(
						"iv_more_service_title"));
		// The "more" title is made visible only for this one configured city; elsewhere it keeps
		// the visibility set in the layout.
		if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.ZHANGJIAGANG){
			iv_more_service_title.setVisibility(View.VISIBLE);
		}
		iv_more_service.setOnClickListener(new View.OnClickListener() {//更多的功能点击事件
					@Override
					public void onClick(View v) {
						String url = ServerConfig.getRewardUrl()+("ugch5/contributeList.html");//排行榜地址
						// The reward server base with the contribution-list page appended is
						// opened inside PluginActivity.
						toPluginActivity(url);
					}
				});
	}
	
	//跳转页面
	private void toPluginActivity(String url) {
		// Opens the URL in PluginActivity with a fixed title and extras that hide the top bar,
		// right button, collect action and status panel, and an empty service id. The intent is
		// built against getActivity() but started through context.
		Intent intent = new Intent(getActivity(), PluginActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", "贡献榜");
		intent.putExtra("is_micro_topic", true);
		intent.putExtra("display_top_bar", false);
		intent.putExtra("is_hide_right", true);
		intent.putExtra("is_hide_collect", true);
		intent.putExtra("superState", false);
		intent.putExtra("HIDE_STATU_PANEL", true);
		intent.putExtra("serviceid", "");
		context.startActivity(intent);
	}
	
	/**
	 * Builds the address by plain concatenation of the image server base, "image/get" and url, so
	 * url "/a.png" becomes base + "image/get/a.png"; ImageLoader then loads it asynchronously with
	 * the shared options.
	 */
	public void showUserHead(ImageView userImage, String url) {
		String pic_url = ServerConfig.PRODUCTION_HTTP_IMG_SERVER
				+ "image/get" + url;
		ImageLoader.getInstance().displayImage(pic_url, userImage, options);
	}
	
	/**
	 * Payload for one fillData call. equals and hashCode look only at articles, so two Params with
	 * the same entries but different groupInfo count as equal.
	 */
	public static class Params extends CachedGroupView.ServiceViewStyle{
		public List<UGCRankResponse> articles;
		public QueryServiceGroupResponse.GroupResponse groupInfo;
		@Override
		public int hashCode() {
			// Standard 31-based hash over articles alone: a null list gives 31 * 1 + 0 = 31, and a
			// list with hash h gives 31 + h.
			final int prime = 31;
			int result = 1;
			result = prime * result + ((articles == null) ? 0 : articles.hashCode());
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Params other = (Params) obj;
			if (!CommonUtil.equals(articles, other.articles))
				return false;
			return true;
		}
		@Override
		public int getServiceViewStyle() {
			// Style 31 is the value ServiceViewFactory switches on to build this view.
			return 31;
		}
	}
}
