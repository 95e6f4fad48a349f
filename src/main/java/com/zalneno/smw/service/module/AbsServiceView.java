/*
 * Base for service views. It holds the root view, the context, a tag string and the fragment that
 * owns the view. Both constructors pick the fragment from the hosting activity. Subclasses call
 * initViews themselves. Lifecycle hooks are empty, and refreshContent reports completion to the
 * manager at once.
 */
package com.zalneno.smw.service.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zalneno.smw.ui.activity.BaseActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.fragment.BaseFragment;

public abstract class AbsServiceView implements ServiceView {
    protected View root;
    protected Context context;
    protected BaseFragment fragment;
	protected String from;

    /**
     * The context must be a MainActivity, whose activeFragment is used, or a BaseActivity, whose
     * currentFragment is used. Any other context fails the cast.
     */
    public AbsServiceView(Context context,String from) {
        this.context = context;
		this.from = from;		
        if(context instanceof MainActivity){
            this.fragment = ((MainActivity)context).activeFragment;
        }else{
            this.fragment =  ((BaseActivity)context).currentFragment;
        }
    }
    /**
     * The root view is kept as given, and its own context decides the fragment in the same way as
     * the other constructor.
     */
    public AbsServiceView(View root,String from) {
        this.root = root;
        this.context = root.getContext();
        this.from = from;
        if(context instanceof MainActivity){
            this.fragment = ((MainActivity)context).activeFragment;
        }else{
            this.fragment =  ((BaseActivity)context).currentFragment;
        }
    }

    @Override
    public View getView() {
        return root;
    }

    protected abstract void initViews();

    /**
     * The fragment is read once at construction, so this throws if the activity's fragment was
     * null at that moment.
     */
    public Activity getActivity(){
        return fragment.getActivity();
    }

    /**
     * No refresh work is done here. The manager is told at once that refresh id is finished, so
     * the manager is not left waiting on views that do not override this.
     */
    @Override
    public void refreshContent(ServiceViewManager manager, int id) {
        manager.onRefreshDone(id);
    }

    /**
     * Left empty so subclasses override only the hooks they need.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void logout() {

    }
}
