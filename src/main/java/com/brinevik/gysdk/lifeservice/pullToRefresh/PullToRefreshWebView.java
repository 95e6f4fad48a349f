package com.brinevik.gysdk.lifeservice.pullToRefresh;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bangcle.andJni.JniLib1494237034;

/**
 * 可支持“下拉刷新”的WebView组件。
 * 同时提供“saveState”和“restoreState”方法。
 */
public class PullToRefreshWebView extends PullToRefreshBase {

    /**
     * Static, so one listener instance is shared by every PullToRefreshWebView in the process.
     */
    private static final OnRefreshListener<WebView> refreshListener = new WebViewRefreshListener();
    /**
     * One chrome client per view, since it is built with this instance.
     */
    private final WebChromeClient chromeClient = new PullWebChromeClient(this);

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every constructor registers the shared listener and then sets the chrome client;
        // mRefreshableView must hold a WebView after super returns, or the cast throws.
        setOnRefreshListener(refreshListener);
        ((WebView) mRefreshableView).setWebChromeClient(chromeClient);
    }

    public PullToRefreshWebView(Context context, PullToRefreshOptions options) {
        // options is not passed on; only the context reaches the base constructor.
        super(context);
        setOnRefreshListener(refreshListener);
        ((WebView) mRefreshableView).setWebChromeClient(chromeClient);
    }

    public PullToRefreshWebView(Context context, PullToRefreshOptions options, PullToRefreshStyle style) {
        super(context, options, style);
        setOnRefreshListener(refreshListener);
        ((WebView) mRefreshableView).setWebChromeClient(chromeClient);
    }

    @Override
    public final ScrollDirection getPullToRefreshScrollDirection() {
        return ScrollDirection.VERTICAL;
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createWebView(context, attrs);
    }

    protected WebView createWebView(Context context, AttributeSet attrs) {
        // The result is cast to WebView, so any other returned type throws ClassCastException.
        return (WebView) JniLib1494237034.cL(new Object[]{this, context, attrs, 362});
    }

    @Override
    protected boolean isReadyForPullStart() {
        return JniLib1494237034.cZ(new Object[]{this, 364});
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return JniLib1494237034.cZ(new Object[]{this, 365});
    }


    @Override
    protected void saveState(Bundle bundle) {
        // State goes into the Bundle handed over by the base class and is read back from it in
        // restoreState.
        JniLib1494237034.cV(new Object[]{this, bundle, 361});
    }

    @Override
    protected void restoreState(Bundle bundle) {
        JniLib1494237034.cV(new Object[]{this, bundle, 363});
    }
}
