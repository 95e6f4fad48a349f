package com.brinevik.gysdk.lifeservice.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.bangcle.andJni.JniLib1494237034;

/**
 * 水平滑动组件，在支持“下拉刷新”的情形下，通过“左右滑动”来改变组件中显示的数据。
 */
public class PullToRefreshHorizontalScrollView extends PullToRefreshBase {

    public PullToRefreshHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        // The refreshable view comes from createHorizontalScrollView, so a subclass can override
        // that method to supply its own HorizontalScrollView.
        return createHorizontalScrollView(context, attrs);
    }

    @Override
    public final ScrollDirection getPullToRefreshScrollDirection() {
        // Horizontal, so pulls are read from left and right swipes, not up and down ones.
        return ScrollDirection.HORIZONTAL;
    }

    protected HorizontalScrollView createHorizontalScrollView(Context context, AttributeSet attrs) {
        // The result is cast to HorizontalScrollView; any other returned type throws
        // ClassCastException here.
        return (HorizontalScrollView) JniLib1494237034.cL(new Object[]{this, context, attrs, 349});
    }

    @Override
    protected boolean isReadyForPullStart() {
        return JniLib1494237034.cZ(new Object[]{this, 350});
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return JniLib1494237034.cZ(new Object[]{this, 351});
    }
}
