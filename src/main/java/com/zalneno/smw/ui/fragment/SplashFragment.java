/*
 * Inflates the splash layout as a RelativeLayout root and does nothing else. No views are looked
 * up, no listeners are set, and key presses are not consumed. It gives a fixed page name through
 * getUmsAgentPageName.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalneno.smw.utils.ResUtil;

public class SplashFragment extends BaseFragment  {
	
	@SuppressWarnings("unused")
	private LayoutInflater mInflater;
	private RelativeLayout ll;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mInflater = inflater;
		// The cast requires the root of the "splash" layout to be a RelativeLayout.
		ll = (RelativeLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("splash"), container,false);
		return ll;
	}

	@Override
	protected void findView() {


	}

	@Override
	protected void setListener() {


	}

	

	
	@Override
	public String getUmsAgentPageName() {
		
		return "启动页面";
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		
		return false;
	}

}
