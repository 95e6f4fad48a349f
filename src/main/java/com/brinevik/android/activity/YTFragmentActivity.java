/*
 * Base host activity that puts BaseFragment pages into the fragments_contain container, either
 * replacing or adding them, and either pushes each change onto the back stack or clears the stack
 * first. Back presses act only while the back stack has entries. Key presses are offered to
 * registered fragment listeners before the activity handles them. In onCreate it hides the title
 * bar and runs the layout and init hooks in order. It also watches connectivity broadcasts until
 * onDestroy and pins its resources to the default configuration.
 */
package com.brinevik.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;

import com.brinevik.android.fragment.BaseFragment;
import com.brinevik.basic.R;
import com.brinevik.util.DialogUtil;
import com.brinevik.util.SecurityUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class YTFragmentActivity extends FragmentActivity {

    /**
     * popFragment sets this true when it actually pops, and showFragment sets it false.
     */
    private boolean isPopping;
    private Activity activity;

    /**
     * Holds the fragments that asked for key events through addFragmentListener. onKeyDown walks
     * them in registration order.
     */
    protected List<BaseFragment> fragmentListeners = new ArrayList<BaseFragment>();
    /**
     * onStop posts to this handler with a five-minute delay.
     */
    Handler handler = new DelayedHandler(this);
    /** 网络状态变化监听 */
    private BroadcastReceiver connectivityReceiver = new FragmentConnectivityReceiver(this);

    protected abstract int getLayoutId();
    protected abstract void initViews();
    protected abstract void initData();
    protected abstract void initListeners();

    /**
     * 成员方法：给页面容器添加fragment,默认添加切换动画
     *
     * @param fragment     新页面
     * @param addBackStack 是否加入返回栈
     */
    public void addFragment(BaseFragment fragment, boolean addBackStack) {
        // Despite the name, this goes through replaceFragment on the default container, with the
        // transition animation on.
        addFragment(fragment, addBackStack, true);
    }

    /**
     * 成员方法：替换页面容器中的fragment,可以指定是否加到返回栈里，以及是否使用切换动画
     *
     * @param fragment     新页面
     * @param addBackStack 是否加入返回栈
     * @param addOrReplace true为使用切换动画
     */
    public void addFragment(BaseFragment fragment, boolean addBackStack, boolean addOrReplace) {
        // This delegates to replace, not add, so whatever the container held is swapped out.
        replaceFragment(R.id.fragments_contain, fragment, addBackStack, addOrReplace);
    }

    /**
     * 给容器添加一个页面，带切换动画
     *
     * @param containerId  容器
     * @param fragment     页面
     * @param addBackStack 是否加入返回栈
     */
    public void addFragment(int containerId, BaseFragment fragment, boolean addBackStack) {
        // Unlike replaceFragment, this adds on top of the fragments already in the container and
        // always uses the open transition.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.add(containerId, fragment);
        if (addBackStack) {
            ft.addToBackStack(null);
        } else {
            // The pop is queued before this transaction commits, so the stack is cleared first and
            // the new page is not placed on it.
            popAllFragments();
        }
        // Commits even after state has been saved, where a plain commit would throw. The change
        // can be lost if the activity is later restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * 替换容器中的页面
     *
     * @param containerId  容器
     * @param fragment     页面
     * @param addBackStack 是否加入返回栈
     * @param addOrReplace true为使用切换动画
     */
    public void replaceFragment(int containerId, BaseFragment fragment, boolean addBackStack, boolean addOrReplace) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // addOrReplace only controls the open transition. The fragment is replaced either way.
        if (addOrReplace) {
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        ft.replace(containerId, fragment);
        /** 将当前的fragment加入的栈，以便后续的后退返回的效果实现 **/
        if (addBackStack) {
            ft.addToBackStack(null);
        } else {
            /** 清空返回栈 **/
            popAllFragments();
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 在子类实现事件监听事件
        a.a.a.c.a().a(this);
        // 获取视图id
        if(getLayoutId() != 0){
            setContentView(getLayoutId());
        }
        // Registered before the init hooks, so back stack changes made inside them are reported
        // too.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentBackStackListener(this));
        /*初始化页面控件*/
        initViews();
        /*初始化页面数据*/
        initData();
        /*添加对网络状态的监听*/
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
    }

    @Override
    public void onBackPressed() {
        // At zero entries the press is swallowed, so Back never finishes the activity from its
        // root page.
        if (getBackStackCount() > 0) {
            super.onBackPressed();
        }
    }

    /**
     * 成员方法：添加fragment监听者。有些按键的事件Activity无需处理，可以传递给实现回调接口的Fragment处理
     *
     * @param listener 监听者
     */
    public void addFragmentListener(BaseFragment listener) {
        // A null listener is ignored. The same fragment added twice is called twice per key press.
        if (listener != null) {
            fragmentListeners.add(listener);
        }
    }

    /**
     * 成员方法：移除fragment监听者
     *
     * @param listener 监听者
     */
    public void removeFragmentListener(BaseFragment listener) {
        if (fragmentListeners.contains(listener)) {
            fragmentListeners.remove(listener);
        }
    }

    /**
     * 显示Fragment
     *
     * @param fragment     页面
     * @param addBackStack 是否加入返回栈
     */
    public void showFragment(BaseFragment fragment, boolean addBackStack) {
        // Clears the popping flag, then adds on the default container through the animated add
        // path.
        isPopping = false;
        addFragment(R.id.fragments_contain, fragment, addBackStack);
    }

    /**
     * 返回栈中的条目个数
     */
    public int getBackStackCount() {
        FragmentManager fm = getSupportFragmentManager();
        int entryCount = fm.getBackStackEntryCount();
        return entryCount;
    }

    /**
     * 返回上一个页面
     */
    public void popFragment() {
        FragmentManager fm = getSupportFragmentManager();
        int entryCount = fm.getBackStackEntryCount();
        if (entryCount > 0) {
            // The flag is set and the pop is done only when there is an entry to pop. On an empty
            // stack the call does nothing.
            isPopping = true;
            fm.popBackStack();
        }
    }

    /**
     * 移除所有fragment
     */
    public void popAllFragments() {
        // A null name with the inclusive flag pops every entry on the stack.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * 获取正在显示中的最上面的Fragment
     */
    public Fragment getTopVisibleFragment() {
        // Scans from the end of the list and returns the last non-null fragment that is visible.
        // Returns null if the list is null or no fragment is visible.
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list != null) {
            for (int i = list.size() - 1; i >= 0; i--) {
                Fragment f = list.get(i);
                if (f != null) {
                    if (f.isVisible()) {
                        return f;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 字体缩放
     */
    @Override
    public Resources getResources() {
        // Every call resets the configuration to defaults, so text ignores the system font scale.
        Resources rs = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        rs.updateConfiguration(config, rs.getDisplayMetrics());
        return rs;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered unconditionally, matching the registration in onCreate.
        unregisterReceiver(connectivityReceiver);
        a.a.a.c.a().b(this);
    }

    public void onEvent(Object o){}

    /**
     * 传递按键事件给fragment
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 将事件传递给Fragment处理
        boolean result = false;
        if (fragmentListeners != null) {
            for (int i = 0; i < fragmentListeners.size(); i++) {
                // Every listener receives the key; if any listener handles it, the activity does
                // not.
                result |= fragmentListeners.get(i).onKeyDown(keyCode, event);
            }
            if (result) {
                // 如果监听者处理了该按键事件则终止此次事件
                return true;
            }
        }
        // Reached when no listener reported handling the key, or when none are registered.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!SecurityUtil.isSafe(this)) {
            DialogUtil.showTip(this, R.string.HijackingTip);
            // 300000 ms is five minutes. The message is sent only when the check fails.
            handler.sendEmptyMessageDelayed(0, 300000L);
        }
    }
}
