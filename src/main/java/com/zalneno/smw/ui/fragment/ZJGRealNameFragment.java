/*
 * Shows three real-name verification choices and opens the matching screen when one is tapped.
 * Views are filled by ButterKnife.bind in onCreateView. The generated binding sends each click
 * first to onViewClicked, which does the navigation, and then to onClick. serviceMyselfView is
 * never used here except to be passed on to RealNameFragment.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalneno.smw.service.module.ServiceMyselfView;
import com.z012.xuzhou.sc.R;

public class ZJGRealNameFragment extends BaseFragment {


    ImageView zhangjiagangBaseBackIamge;
    TextView zhangjiagangBaseTitleTv;
    RelativeLayout zhangjiagangTitlebar;
    TextView zjrealShenfenzhengrenzheng;
    TextView zjrealShiminkarenzheng;
    TextView zjrealXinshiminkarenzheng;
    /**
     * Stays null when the no-argument constructor is used; in that case RealNameFragment receives
     * null.
     */
    private ServiceMyselfView serviceMyselfView;


    public ZJGRealNameFragment(ServiceMyselfView serviceMyselfView) {
        this.serviceMyselfView = serviceMyselfView;
    }

    public ZJGRealNameFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_zjgreal_name, container, false);

        // Fills the fields and wires the click listeners; the returned Unbinder is not kept.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.zhangjiagang_base_back_iamge:
                // The back image leaves this screen.
                popBack();
                break;
            case R.id.zjreal_shenfenzhengrenzheng:
                //身份证认证
                pushFragment(new RealNameFragment(serviceMyselfView));
                break;
            case R.id.zjreal_shiminkarenzheng:
                //市民卡认证
                ZhangJiaGangShimiKaFragment zhangJiaGangShimiKaFragment = new ZhangJiaGangShimiKaFragment();
                Bundle arguments = new Bundle();
                // In ZhangJiaGangShimiKaFragment, index 0, which is also its default when the key
                // is absent, selects the 18-digit card pattern.
                arguments.putInt("index", 0);
                zhangJiaGangShimiKaFragment.setArguments(arguments);
                pushFragment(zhangJiaGangShimiKaFragment);
                break;
            case R.id.zjreal_xinshiminkarenzheng:
                //新市民卡认证
                ZhangJiaGangShimiKaFragment xinshiminka = new ZhangJiaGangShimiKaFragment();
                Bundle arguments1 = new Bundle();
                // In ZhangJiaGangShimiKaFragment, index 1 selects the H-prefixed pattern of eight
                // letters or digits.
                arguments1.putInt("index", 1);
                xinshiminka.setArguments(arguments1);
                pushFragment(xinshiminka);
                break;
        }
    }

    @Override
    public String getUmsAgentPageName() {
        // No page name is reported for this screen.
        return null;
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key code.
        return false;
    }

    /**
     * Every case is empty, so this handler has no effect; all navigation happens in onViewClicked.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.zhangjiagang_base_back_iamge:
                break;
            case R.id.zhangjiagang_base_title_tv:
                break;
            case R.id.zhangjiagang_titlebar:
                break;
            case R.id.zjreal_shenfenzhengrenzheng:
                break;
            case R.id.zjreal_shiminkarenzheng:
                break;
            case R.id.zjreal_xinshiminkarenzheng:
                break;
        }
    }
}
