/*
 * Opens the address passed as the "url" extra in a WebView with JavaScript and zoom turned on, and
 * finishes at once when there is no intent or no such extra. Navigation goes through
 * MyWebViewClient, so most links open inside this same WebView.
 */
package com.zalneno.smw.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VoiceInfoOuterDetailActivity extends Activity{
	
	private WebView webView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageLoader.getInstance().stop();
		setContentView(ResUtil.getResofR(this).getLayout("voice_infor_outer_detail_layout"));
		String webUrl = getWebUrl();
		if(webUrl != null) {
			initView(webUrl);
		} else {
			finish();
		}
	}
	
	/**
	 * Returns null when the activity has no starting intent or the intent has no "url" extra.
	 */
	private String getWebUrl() {
		String webUrl = null;
		Intent startIntent = getIntent();
		if(startIntent != null) {
			webUrl = startIntent.getStringExtra("url");
		}
		return webUrl;
	}
	
	@SuppressWarnings({ "deprecation" })
	private void initView(String webUrl) {
		webView = (WebView)findViewById(ResUtil.getResofR(this).getId("content_webview"));
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// JavaScript may open windows on its own, while file access from the page is turned off.
		webSettings.setAllowFileAccess(false);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
        // Set before loadUrl so the first page's own link clicks are already routed through this
        // client.
        webView.setWebViewClient(new MyWebViewClient());  
        webView.loadUrl(webUrl);
	}
	
	public class MyWebViewClient extends WebViewClient {

        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {   
        	// Non-empty URLs without a slash are left to the WebView; everything else is loaded here
        	if(url != null && !"".equals(url) && url.indexOf("/") < 0) {
				return false;
			}
			try {
				view.loadUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
        	// Returning true tells the WebView the load was handled here, even if loadUrl threw
        	// and the exception was only printed.
        	return true;
        }  
    }  
}
