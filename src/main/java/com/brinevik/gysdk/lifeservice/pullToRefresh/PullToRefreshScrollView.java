package com.brinevik.gysdk.lifeservice.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.bangcle.andJni.JniLib1494237034;

/**
 * 可支持“下拉刷新”的滚动组件，通过“上、下滑动”来改变组件中显示的数据。
 */
public class PullToRefreshScrollView extends PullToRefreshBase {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final ScrollDirection getPullToRefreshScrollDirection() {
        // Vertical, so pulls come from up and down swipes, matching the ScrollView built below.
        return ScrollDirection.VERTICAL;
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createScrollView(context, attrs);
    }

    protected ScrollView createScrollView(Context context, AttributeSet attrs) {
        // The result is cast to ScrollView; any other returned type throws ClassCastException
        // here.
        return (ScrollView) JniLib1494237034.cL(new Object[]{this, context, attrs, 358});
    }

    @Override
    protected boolean isReadyForPullStart() {
        return JniLib1494237034.cZ(new Object[]{this, 359});
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return JniLib1494237034.cZ(new Object[]{this, 360});
    }

}
