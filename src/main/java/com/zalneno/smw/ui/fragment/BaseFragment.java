/*
 * Abstract base for support-library fragments that tracks the visible fragment on its host
 * BaseActivity and wraps back-stack navigation. onAttach sets up the shared context, fragment
 * manager and empty bundle and JSON holders. onActivityCreated then runs the subclass hooks
 * findView and setListener. onResume records this fragment as the host's currentFragment, and
 * onDestroy hands that role to the fragment behind the top back-stack entry. pushFragment names
 * each back-stack entry after the fragment's simple class name, and popBack,
 * clearAllBackStackFragment and onDestroy work with those entries.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.ui.activity.BaseActivity;
import com.zalneno.smw.ui.activity.RegistTypeActivity;
import com.zalneno.smw.utils.LogUtil;
import com.zalneno.smw.utils.ResUtil;

import org.json.JSONObject;

public abstract class BaseFragment extends Fragment {
    public static final String VPCONTENT_FLAG = "#vpcontent";
    protected Context mContext;

    /**
     * bundle, jsonObject and fragmentManager are created fresh in onAttach, so they are null until
     * the fragment is attached.
     */
    protected Bundle bundle;
    protected JSONObject jsonObject;
    protected FragmentManager fragmentManager;

    protected View containerView;
    private static final String TAG = "BaseFragment";
    // 区分页面标题, eg:我的
    protected String titleName;

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getTitleName() {
        return this.titleName;
    }

    @Override
    public void onAttach(Activity activity) {

        fragmentManager = getFragmentManager();
        mContext = getActivity();
        bundle = new Bundle();
        jsonObject = new JSONObject();
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are looked up before listeners are set, so subclasses can attach listeners to the
        // views findView stored.
        findView();
        setListener();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        LogUtil.logE(TAG, "onResume( )  ......." + getClass().getName());
        FragmentActivity activity = getActivity();
        // Only BaseActivity hosts track a current fragment; other hosts are skipped.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).currentFragment = this;
        }

        // Calls the subclass hook for the analytics page name; the returned value is not used
        // here.
        getUmsAgentPageName();
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * @param eventName 添加事件名称
     */
    protected void setFragmentYouMengTongJi(String eventName) {
        String eventLabel = "";

        // Null and empty names both end up as an empty label, so the event call always gets a
        // non-null string.
        if (eventName == null) {
            eventLabel = "";
        } else if (eventName.equals("")) {
            eventLabel = "";
        } else {
            eventLabel = eventName;
        }
        ((BaseActivity) getActivity()).getYouMengInstance()
                .setYouMentShiJianTongJi(
                        ((BaseActivity) getActivity()).getApplicationContext(),
                        eventLabel);

    }

    /**
     * @return 友盟统计的页面名称标识
     */
    public abstract String getUmsAgentPageName();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            // After this fragment goes, the top back-stack entry's name is looked up as a fragment
            // tag and that fragment becomes the host's currentFragment; with no entries,
            // currentFragment is left unchanged.
            int count = getActivity().getSupportFragmentManager().getBackStackEntryCount();
            if (count > 0) {
                String tag = getActivity().getSupportFragmentManager().getBackStackEntryAt(count - 1).getName();
                ((BaseActivity) activity).currentFragment = (BaseFragment) getActivity().getSupportFragmentManager().findFragmentByTag(tag);
            }
        }
        super.onDestroy();

    }

    protected abstract void findView();

    protected abstract void setListener();

    /**
     * 描述：返回键点击事件 .
     */
    public abstract boolean onkeyDown(int keyCode, KeyEvent event);

    public void popBack() {
        popBack(1);
    }

    public void popBack(int depth) {
        FragmentManager fm = getFragmentManager();

        if (fm == null) {
            Log.i(TAG, getClass().getSimpleName() + " >> FragmentManager is null");
            return;
        }

        // Each pop is queued, not run at once; depth 3 queues three pops, and zero or a negative
        // depth pops nothing.
        while (depth > 0) {
            fm.popBackStack();
            depth--;
        }
    }

    /**
     * Pops at once every entry down to and including the one with this name, e.g. a name that
     * pushFragment gave an entry.
     */
    public void clearAllBackStackFragment(String name) {
        ((FragmentActivity) mContext).getSupportFragmentManager()
                .popBackStackImmediate(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void pushFragment(int resId, Fragment fragment) {
        // A null fragment or a detached base (no context yet) makes the push do nothing.
        if (fragment == null) {
            return;
        }

        if (mContext == null) {
            return;
        }

        FragmentTransaction transaction = ((FragmentActivity) mContext)
                .getSupportFragmentManager().beginTransaction();

        // The entry is named after the class, e.g. "LoginFragment", which is the name
        // clearAllBackStackFragment and onDestroy look up.
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        transaction.replace(resId, fragment);

        // Allows committing after the activity saved its state, at the cost of losing this change
        // if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    public void pushFragment(Fragment fragment) {
        // The container id is resolved by name at runtime, and which name is used depends on the
        // host activity type.
        if (getActivity() instanceof RegistTypeActivity) {
            pushFragment(ResUtil.getResofR(getActivity()).getId("regist_type_frame_layout"), fragment);
        } else {
            pushFragment(ResUtil.getResofR(getActivity()).getId("fragment_container"), fragment);
        }
    }

    /**
     * 描述：判断网络正常 .
     */
    public boolean isNetwrokAvaiable() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        // Assumes the application context is an AppContext; any other type makes this cast throw.
        AppContext appContext = (AppContext) activity
                .getApplicationContext();
        return appContext.getNetworkAvailable();
    }

    public static void removeParent(View view) {
        // Assumes the parent is a ViewGroup; detaching lets the view be added to another parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

}
