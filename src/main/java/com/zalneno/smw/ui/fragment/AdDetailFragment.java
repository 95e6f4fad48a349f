/*
 * Shows a titled web page in a WebView and returns to the previous fragment when the back button
 * is tapped. The title and url come from a constructor and are saved to and restored from instance
 * state. A constructor may also take one carousel adapter; the ServiceCarouselPagerAdapter or
 * CircleCarouselPagerAdapter passed in is reset before popping the back stack. findView fills the
 * title, wires the back button and starts loading the url.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.ui.adapter.CircleCarouselPagerAdapter;
import com.zalneno.smw.ui.adapter.CircleCarouselPagerAdapter2;
import com.zalneno.smw.ui.adapter.ServiceCarouselPagerAdapter;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.ResUtil;

public class AdDetailFragment extends BaseFragment implements View.OnClickListener {
	private LinearLayout ll;
	public NumButton btn_topleft;
	public NumButton btn_topright;
	public TextView tvTitle;
	private String title;
	private String url;
	private LayoutInflater mInflater;
	private WebView wvCityService;
	private boolean javascriptInterfaceBroken;
	/**
	 * At most one of the three adapter fields is set, depending on which constructor built the
	 * fragment.
	 */
	private ServiceCarouselPagerAdapter adapter;
	private CircleCarouselPagerAdapter adapter2;
	private CircleCarouselPagerAdapter2 adapter3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored inflater; onCreateView assigns it and no other code here reads it.
		mInflater = inflater;
		ll = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("ad_webview_fragment"), container, false);
		return ll;
	}

	public AdDetailFragment(String title, String url, ServiceCarouselPagerAdapter adapter) {
		this.title = title;
		this.url = url;
		this.adapter = adapter;
	}
	
	public AdDetailFragment(String title, String url, CircleCarouselPagerAdapter adapter) {
		this.title = title;
		this.url = url;
		this.adapter2 = adapter;
	}
	
	public AdDetailFragment(String title, String url, CircleCarouselPagerAdapter2 adapter) {
		this.title = title;
		this.url = url;
		this.adapter3 = adapter;
	}	
	
	public AdDetailFragment(String title, String url) {
		this.title = title;
		this.url = url;
	}	
	
	public AdDetailFragment() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment the system restores through the empty constructor gets its page back.
		if (savedInstanceState != null) {
			title = savedInstanceState.getString("title");
			url = savedInstanceState.getString("url");
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored next to the restore in onCreate, under the same keys "title" and "url".
		outState.putString("title", title);
		outState.putString("url", url);
	}
	
	@Override
	protected void findView() {
		
		tvTitle = (TextView)ll.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
		tvTitle.setText(title);
		
		btn_topleft = (NumButton)ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
		btn_topleft.setText("");
		btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
		btn_topleft.setOnClickListener(this);

		wvCityService = (WebView)ll.findViewById(ResUtil.getResofR(mContext).getId("city_service_webview"));
		// JavaScript is turned on for the loaded pages, and UTF-8 is the default for pages that
		// declare no charset.
		wvCityService.getSettings().setJavaScriptEnabled(true);
		wvCityService.getSettings().setDefaultTextEncodingName("UTF-8");

		// Every link is loaded into this same WebView, and returning true stops the system from
		// handing the link to another app.
		wvCityService.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			
		});
		
		// url is loaded as given; a null url left by the empty constructor without saved state
		// reaches loadUrl unchanged.
		wvCityService.loadUrl(url);
		wvCityService.requestFocus();
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onClick(View v) {
		// The clicked id is compared with the id resolved by name at run time, because ResUtil
		// supplies ids through string names.
		if(v.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")) {
			
			if (adapter != null) {
				adapter.reset();
			}
			
			if (adapter2 != null) {
				adapter2.reset();
			}
				
			// Pops the whole back stack entry, not just this view, returning to the fragment that
			// added it.
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	@Override
	public String getUmsAgentPageName() {
		
		return null;
	}
}
