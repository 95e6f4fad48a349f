/*
 * Shows the About screen: a back title bar, a QR image named in AppConfig, the app version, and a
 * service phone number. The phone number comes from the city record for the saved
 * "selected_city_code" and falls back to AppConfig.localCallNumber. Tapping the number starts an
 * ACTION_CALL intent, and any other registered click pops the fragment. onResume and onPause
 * report page start and end to StatService. setListener uses tvTel, which findView assigns, so
 * findView must run first.
 */
package com.zalneno.smw.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.CityListDbAdapter;
import com.zalneno.smw.ui.widget.TitleView;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

public class AboutFragment extends BaseFragment implements View.OnClickListener {
	
	TitleView titleView;
	View root;
	ImageView qcImg;
	LinearLayout telphone_panel;
	
	private TextView tvTel;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		root = inflater.inflate(ResUtil.getResofR(mContext).getLayout("about_fragment"), container, false);
		titleView = new TitleView(root);
		return root;
	}

	@Override
	protected void findView() {
		titleView.setLeftResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
		titleView.setRightButtonEnabled(false);
		titleView.setTitleText("关于");
		titleView.setDriverVisibility(View.VISIBLE);
		qcImg = (ImageView)root.findViewById(ResUtil.getResofR(mContext).getId("qc_code_img"));
		qcImg.setImageResource(ResUtil.getResofR(mContext).getDrawable(AppConfig.localQccode));
		
		TextView tvVer = (TextView)root.findViewById(ResUtil.getResofR(mContext).getId("tv_version"));
		tvVer.setText("v"+CommonUtil.getVersion(mContext));
		
		tvTel = (TextView)root.findViewById(ResUtil.getResofR(mContext).getId("tv_tel"));
		String serviceTel = CityListDbAdapter.getInstance(getActivity()).searchSingleCityByCode(SpUtils.getStringToSp(mContext, "selected_city_code")).getServiceTel();
		// An empty value or the literal text "null" is treated the same as a missing number.
		if (serviceTel != null && !serviceTel.equals("") && !serviceTel.equals("null")) {
			tvTel.setText(serviceTel);
		} else {
			tvTel.setText(AppConfig.localCallNumber);
		}
		
		telphone_panel = (LinearLayout)root.findViewById(ResUtil.getResofR(mContext).getId("telphone_panel"));
		// For the Guizhou build the whole phone panel is hidden, though the number is still filled
		// in.
		if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.GUIZHOU) {
			telphone_panel.setVisibility(View.GONE);
		} 

		// The tracking label is built from the title text set above, so it follows any title
		// change.
		setFragmentYouMengTongJi("设置_" + titleView.getTitle().getText().toString());
	}
	
	@Override
	protected void setListener() {
		titleView.setLeftOnClicklistener(this);
		tvTel.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The number is read back from the TextView, so the fallback number is dialled when the
		// city has none. Only the back button is the other registered source.
		if (v == tvTel) {
			Uri uri = Uri.parse("tel:"+tvTel.getText());
			Intent call = new Intent(Intent.ACTION_CALL, uri);
			startActivity(call);
			
		} else popBack();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), "APP_关于详情页面");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), "APP_关于详情页面");

	}
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		// Returning false leaves every key event to the default handling.
		return false;
	}
	@Override
	public String getUmsAgentPageName() {
		
		return null;
	}
}
