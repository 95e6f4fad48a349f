package com.brinevik.gysdk.lifeservice.pullToRefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.bangcle.andJni.JniLib1494237034;
import com.brinevik.gysdk.lifeservice.pullToRefresh.LoadingLayout;

/**
 * 可支持“下拉刷新”的列表组件，通过“上、下滑动”来改变组件中显示的数据。
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase {

    /**
     * Header and footer loading layouts and the content container are per-instance state, all used
     * through the JniLib1494237034 calls below.
     */
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    private FrameLayout contentContainer;
    private boolean scrollingEnabled;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final ScrollDirection getPullToRefreshScrollDirection() {
        return ScrollDirection.VERTICAL;
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        // The list comes from createRefreshableListView; overriding that method changes the view
        // that pulls act on.
        return createRefreshableListView(context, attrs);
    }

    @Override
    protected void applyStyle(TypedArray attrs) {
        JniLib1494237034.cV(new Object[]{this, attrs, 352});
    }

    @Override
    protected void setScrollingEnabled(boolean state) {
        JniLib1494237034.cV(new Object[]{this, state, 353});
    }

    protected ListView createListView(Context context, AttributeSet attrs) {
        return (ListView) JniLib1494237034.cL(new Object[]{this, context, attrs, 354});
    }

    @Override
    protected LoadingLayoutProxy createLoadingLayouts(boolean headerOrFooter, boolean enhance) {
        // headerOrFooter and enhance are passed through unchanged; a result that is not a
        // LoadingLayoutProxy makes the cast throw ClassCastException.
        return (LoadingLayoutProxy) JniLib1494237034.cL(new Object[]{this, headerOrFooter, enhance, 355});
    }

    protected ListView createRefreshableListView(Context context, AttributeSet attrs) {
        // The result is cast to ListView, so any other returned type throws ClassCastException.
        return (ListView) JniLib1494237034.cL(new Object[]{this, context, attrs, 356});
    }

    @Override
    protected void resetContent() {
        JniLib1494237034.cV(new Object[]{this, 357});
    }

}
