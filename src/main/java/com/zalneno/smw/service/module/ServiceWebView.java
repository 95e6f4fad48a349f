/*
 * Shows a service group as a titled panel with an optional icon and an embedded WebView whose
 * height follows the group's ratio. initViews finds the widgets, registers JavaScript bridges and
 * configures the WebView; fillData then loads either the URL last recorded for the group in
 * MainActivity.webUrlMap or the first content item's URL. Navigation hands off to PluginActivity
 * with request code 1080, and both onActivityResult and the page's NativeApi.refreshWebView write
 * the new URL back to that map, keyed by contentId, so the next fillData reopens it. Links to
 * other hosts leave the WebView for an external viewer.
 */
package com.zalneno.smw.service.module;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 服务分组WebView页，只装载web网址呈现
 */
public class ServiceWebView extends AbsServiceView{
	

	/**
	 * initViews runs here, after super returns, because the explicit = null field initializers
	 * below run between the super call and this line and would wipe anything assigned earlier.
	 */
	public ServiceWebView(Context context, String str) {
		super(context, str);
		initViews();
	}

	public ServiceWebView(View root, String str) {
		super(root, str);
		initViews();
	}

	TextView titleTV = null;
	ImageView online_group_icon = null;
	LinearLayout item_content_layout = null;
	WebView whole_webview = null;
	LinearLayout iv_more_service = null;
	TextView iv_more_service_title = null;
	/** 分组图标的显示配置 */
	private DisplayImageOptions options;
	
	@Override
	protected void initViews() {
		Log.i("ViewPager", ServiceWebView.this.toString() + " initViews called!");
		ResUtil res = ResUtil.getResofR(context);
		// Inflates service_webview_panel only when no root was handed in by the View constructor.
		if( root == null )
			root = View.inflate(context, res.getLayout("service_webview_panel"), null);

		// Loading, empty-URI and failure states all show the same default drawable; RGB_565 stores
		// two bytes per pixel.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton)) // resource
		.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton)) // resource
		.showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))  // resource 
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		titleTV = (TextView) root.findViewById(res.getId("title_tv"));
		online_group_icon = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("online_group_icon"));
		iv_more_service = (LinearLayout) root.findViewById(ResUtil.getResofR(context).getId("iv_more_service"));
		iv_more_service_title = (TextView) root.findViewById(ResUtil.getResofR(context).getId("iv_more_service_title"));

		// The more-service title is made visible only for the ZHANGJIAGANG city setting; otherwise
		// it keeps the visibility from the layout.
		if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.ZHANGJIAGANG) {
			iv_more_service_title.setVisibility(View.VISIBLE);
		}

		whole_webview = (WebView) root.findViewById(res.getId("whole_webview"));
		// Page scripts reach WebAppInterface under the name NativeApi.
		whole_webview.addJavascriptInterface(new WebAppInterface(context), "NativeApi");
		whole_webview.setHorizontalScrollBarEnabled(false);
		whole_webview.setVerticalScrollBarEnabled(false);
		
		class JsObject {
		    @Override
		    @JavascriptInterface
		    public String toString() { return "injectedObject"; }
		}
		whole_webview.addJavascriptInterface(new JsObject(), "injectedObject");
		
		// Loads an empty HTML page, then runs a script that alerts the injected object's toString
		// result, injectedObject.
		whole_webview.loadData("", "text/html", null);
		whole_webview.loadUrl("javascript:alert(injectedObject.toString())");
		
		WebSettings set = whole_webview.getSettings();
		set.setJavaScriptEnabled(true);
		set.setDomStorageEnabled(true);
		set.setDatabaseEnabled(true);
		// 数据库缓存的路径
		set.setDatabasePath(context.getApplicationContext().getCacheDir().getAbsolutePath());
		set.setAllowFileAccess(true);
		set.setBuiltInZoomControls(false);// 不使用内置缩放控件
		
		// Routes link clicks through webViewClient, which keeps same-host links in this WebView.
		whole_webview.setWebViewClient(new webViewClient());
		
		item_content_layout = (LinearLayout) root.findViewById(res.getId("item_content_layout"));
	}
	
	QueryServiceGroupResponse.GroupResponse item = null;
	@Override
	public void fillData(Object data, int width) {
		Log.i("ViewPager", ServiceWebView.this.toString() + " fillData called!");
		item = (QueryServiceGroupResponse.GroupResponse) data;
		int itemWidth = width / 4;
		
		List<QueryServiceGroupResponse.GroupResponse> subItems = item.contents;
		// Without a contents list nothing below runs, so title, icon, height and URL keep whatever
		// an earlier fillData set.
		if (subItems == null) {
			return;
		}
		
		// webview高度等比例缩放
		float percentage = 0.7592593F;
		// ratio is "width:height" and percentage is height divided by width: "4:3" gives 3/4 =
		// 0.75. A value that does not split into exactly two parts leaves the default, and a part
		// that fails to parse restores it.
		if(item.ratio != null && !item.ratio.isEmpty()) {
			String ratios[] = item.ratio.split(":");
			if(ratios != null && ratios.length == 2) {
				try {
					percentage = (Float.valueOf(ratios[1]) / Float.valueOf(ratios[0]));
				} catch (Exception e) {
					percentage = 0.7592593F;
				}
			}
		}
	
		// 显示分组图标
		if(item.contentImage != null && !item.contentImage.isEmpty()) {
			showUserHead(online_group_icon, item.contentImage);
		} else {
			online_group_icon.setVisibility(View.GONE);
		}

		ViewGroup.LayoutParams linearParams = whole_webview.getLayoutParams();
		// Height scales with the window width, not the width argument: 0.75 on a 1080 px wide
		// window gives 810 px.
		linearParams.height = (int) (percentage * CommonUtil.getWindowWidth(context));
		whole_webview.setLayoutParams(linearParams);
		
		// 跳转服务微动
		if(item == null || item.h5 == null || item.h5.isEmpty()) {
			// INVISIBLE keeps the button's space, so the layout does not shift between groups with
			// and without h5.
			iv_more_service.setVisibility(View.INVISIBLE);
		} else {
			iv_more_service.setVisibility(View.VISIBLE);
			// The listener reads the field item when clicked, so it opens the h5 of the group
			// filled most recently.
			iv_more_service.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toPluginActivity(item.h5, context);
				}
			});
		}
		
		if (null != subItems && subItems.size() > 0) {
			QueryServiceGroupResponse.GroupResponse subItem = subItems.get(0);
			// Only the first content item is used; if it has no contentUrl, nothing is loaded and
			// the WebView's visibility is left as it was.
			if (subItem != null && subItem.contentUrl != null && !subItem.contentUrl.isEmpty()) {
				// A URL recorded for this group wins over contentUrl, so returning from
				// PluginActivity or a page refresh keeps the page the user reached.
				if(getLoadUrl().isEmpty()) { // 如果没有记录
					whole_webview.loadUrl(subItem.contentUrl);
				} else { // 如果有记录则优先加载记录
					whole_webview.loadUrl(getLoadUrl());
				}
				whole_webview.setVisibility(View.VISIBLE);
			}
		} else {
			whole_webview.setVisibility(View.INVISIBLE);
		}
		
		titleTV.setText(item.contentName);
		
		// Only a non-null empty name hides the title row; a null name leaves it visible.
		if(item.contentName != null && item.contentName.isEmpty()) {
			item_content_layout.setVisibility(View.GONE);
		} else {
			item_content_layout.setVisibility(View.VISIBLE);
		}
	}
	
	public void showUserHead(ImageView headView, String head){
		// head is appended straight after "image/get" with no separator added.
		String head_url_str =  ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + head;
		
		ImageLoader.getInstance().displayImage(head_url_str, headView, options);
	}
	
	/**
	 * 记录当前webview的url
	 */
	private void putLoadUrl(String url) {
		// Records under item.contentId and requires the hosting activity to be a MainActivity;
		// does nothing before the first fillData.
		if(item != null)
			((MainActivity)getActivity()).webUrlMap.put(item.contentId, url);
	}
	
	/**
	 * 获取记录的url
	 */
	private String getLoadUrl() {
		// Returns an empty string rather than null when there is no item, activity, map or entry,
		// so callers can test isEmpty.
		String url = "";
		if(item != null && getActivity() != null && ((MainActivity)getActivity()).webUrlMap != null) {
			url = ((MainActivity)getActivity()).webUrlMap.get(item.contentId);
		}
		
		return url != null ? url : "";
	}
	
	private void toPluginActivity(String url, Context mContext) {
		if (mContext == null) {
			return;
		}
		// The request code 1080 is the one onActivityResult checks; the result goes to the
		// fragment's activity.
		Intent intent = new Intent(mContext, PluginActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("is_micro_topic", false);

		// 以下是标题栏参数
		intent.putExtra("display_top_bar", true);
		intent.putExtra("is_hide_right", true);
		
		// The YUNFU city setting also hides PluginActivity's title bar.
		if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.YUNFU) {
			intent.putExtra("is_hide_titlebar", true);
		}
		
		intent.putExtra("is_hide_collect", true); // 是否隐藏收藏
		// 以上是标题栏参数

		intent.putExtra("is_hide_comment", true);
		intent.putExtra("shared_tag", false);
		
		fragment.getActivity().startActivityForResult(intent, 1080);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only an OK result for request 1080 with a non-empty url is handled; that url is loaded
		// now and recorded so later fillData calls return to it.
		if (resultCode == Activity.RESULT_OK && requestCode == 1080) {
			if (data != null) {
				String url = data.getStringExtra("url");
				if (url != null && !url.isEmpty() && whole_webview != null) {
					whole_webview.loadUrl(url);
					
					putLoadUrl(url);
				}
			}
		}
	}

	@Override
	public View getView() {
		return root;
	}

	public class WebAppInterface {
	    Context mContext;
	    WebAppInterface(Context c) {
	        mContext = c;
	    }
	    @JavascriptInterface
	    public void loadUrl(String url, int isHideRight, String sharedUrl, String sharedTitle, String sharedContent, String sharedImage) {
	    	Intent intent = new Intent(context, PluginActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("is_micro_topic", true);
			intent.putExtra("is_hide_comment", true);
			
			// 以下是标题栏参数
			intent.putExtra("display_top_bar", true);
			intent.putExtra("is_hide_right", isHideRight == 1);
			intent.putExtra("is_hide_collect", true); // 是否隐藏收藏

			if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.YUNFU) {
				intent.putExtra("is_hide_titlebar", true);
			}
			// 以上是标题栏参数
			
			intent.putExtra("shared_tag", true);
			intent.putExtra("shared_url", sharedUrl);
			intent.putExtra("shared_content", sharedContent);
			intent.putExtra("shared_title", sharedTitle);
			intent.putExtra("shared_image", sharedImage);

			fragment.getActivity().startActivityForResult(intent, 1080);
	    }
	    
	    @JavascriptInterface
	    public void refreshWebView(String url) {
	    	// A non-empty url is only recorded, not loaded, so it takes effect at the next
	    	// fillData; an empty or null url reloads the current page.
	    	if(url != null && !url.isEmpty()) {
	    		if (whole_webview != null) {
	    			putLoadUrl(url);
	    		}
	    	} else {
	    		if (whole_webview != null) {// url为空时刷新当前页面
	    			// Bridge calls arrive on a WebView background thread, so reload is posted to
	    			// the view's UI thread.
	    			whole_webview.post(new Runnable() {
	    				@Override
	    				public void run() {
	    					whole_webview.reload();
	    				}
	    			});
	    		}
	    	}
	    }
	}
	
	/**
	 * Returning true in both branches stops the WebView from handling the URL itself.
	 */
	private class webViewClient extends WebViewClient  {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 本站内的链接在本页打开（页面可调用NativeApi），其它站点的交给浏览器
			if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(String.valueOf(view.getUrl())).getHost())) {
				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}
			view.loadUrl(url);
			return true;
		}
    }
}
