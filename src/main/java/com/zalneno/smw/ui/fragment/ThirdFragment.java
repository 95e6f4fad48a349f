/*
 * Shows a single button whose label depends on whether the account database has an active account:
 * "退出登录" if it does, "登录/注册" if it doesn't. In either state, tapping it replaces the activity's
 * fragment container with QuestionListFragment and puts this screen on the back stack. There is no
 * login or logout action here.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.utils.ResUtil;

public class ThirdFragment extends BaseFragment {
	private View ll;
	@SuppressWarnings("unused")
	private LayoutInflater mInflater;
	private TextView btn_button;
	private boolean isLogined = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mInflater = inflater;
		ll = inflater.inflate(ResUtil.getResofR(mContext).getLayout("subfragment_layout"), container, false);
		
		return ll;
	}

	@Override
	protected void findView() {
		btn_button=(TextView)ll.findViewById(ResUtil.getResofR(mContext).getId("btn_button"));
		// The label is decided once, when views are found, so a later login or logout is not shown
		// until findView runs again.
		isLogined= AccountsDbAdapter.getInstance(mContext).getActiveAccount()!=null ;
		if(isLogined){
			btn_button.setText("退出登录");
		} else {
			btn_button.setText("登录/注册");
		}
		
	}

	@Override
	protected void setListener() {
		btn_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The same navigation happens whatever the label says.
				toQuestionListFragment();
			}
		});

	}
	
	private void toQuestionListFragment(){
		QuestionListFragment mQuestionListFragment=QuestionListFragment.getInstance();
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		// Adding to the back stack lets Back return here; commitAllowingStateLoss lets the commit
		// happen even after the activity state is saved, though the change may be lost on restore.
		transaction.addToBackStack("QuestionListFragment");
		transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), mQuestionListFragment);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public String getUmsAgentPageName() {
		
		return "设置";
	}
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		
		return false;
	}
}
