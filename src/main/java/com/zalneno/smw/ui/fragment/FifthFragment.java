/*
 * Shows one test button whose click swaps a new PersonalInfoFragment into the frContent container.
 * The view is inflated in onCreateView, labelled in findView and wired in setListener.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalneno.smw.utils.ResUtil;

public class FifthFragment extends BaseFragment {
	private View ll ;
	private TextView btn_button;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ll = inflater.inflate(ResUtil.getResofR(mContext).getLayout("subfragment_layout"), container, false);
		return ll;
	}

	public String getUmsAgentPageName() {
		return null;
	}
	
	@Override
	protected void findView() {
		btn_button = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_button"));
		btn_button.setText(" this is the 5555");
	}

	@Override
	protected void setListener() {
		btn_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonalInfoFragment personalInfoFragment = new PersonalInfoFragment();
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				// The replace is not added to the back stack and commits even after state saving,
				// so Back does not undo this swap.
				transaction.replace(ResUtil.getResofR(mContext).getId("frContent"),personalInfoFragment);
				transaction.commitAllowingStateLoss();
			}
		});
	}

	/**
	 * Always returns false, leaving key events unhandled.
	 */
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
