package com.brinevik.gysdk.lifeservice.pullToRefresh.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.bangcle.andJni.JniLib1494237034;
import com.brinevik.gysdk.lifeservice.pullToRefresh.PullToRefreshWebView;

import java.util.concurrent.atomic.AtomicBoolean;

public class PullToRefreshWebView2 extends PullToRefreshWebView {
    /**
     * Both flags start false; AtomicBoolean lets them be read and set across threads without a
     * lock.
     */
    private final AtomicBoolean loadingFlag = new AtomicBoolean(false);
    private final AtomicBoolean refreshingFlag = new AtomicBoolean(false);
    private RefreshTask refreshTask;

    public PullToRefreshWebView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        // Calls this class's createWebView override, so the view built here is the one it returns.
        return createWebView(context, attrs);
    }

    @Override
    protected WebView createWebView(Context context, AttributeSet attrs) {
        // The result is cast to WebView; any other returned type throws ClassCastException.
        return (WebView) JniLib1494237034.cL(new Object[]{this, context, attrs, 397});
    }

    @Override
    protected boolean isReadyForPullStart() {
        return JniLib1494237034.cZ(new Object[]{this, 398});
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return JniLib1494237034.cZ(new Object[]{this, 399});
    }
}
