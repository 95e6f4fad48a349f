/*
 * Shows a three-tab registration screen in which a radio group picks one of three fragments hosted
 * in a frame layout. Fragments are hidden and shown rather than recreated, and each is added under
 * the tag "tab" plus its index. On recreation, onCreate swaps in any fragments the FragmentManager
 * restored under those tags, so hide and show act on the instances it actually holds. onStart
 * attaches the listener and then checks the first button, which opens tab 0.
 */
package com.zalneno.smw.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.fragment.RegistFragment;
import com.zalneno.smw.ui.fragment.ZhangJiaGangShimiKaFragment;
import com.z012.xuzhou.sc.R;

import java.util.ArrayList;
import java.util.List;

public class RegistTypeActivity extends BaseActivity  implements RadioGroup.OnCheckedChangeListener{


    @BindView(R.id.zhangjiagang_base_back_iamge)
    ImageView zhangjiagangBaseBackIamge;
    @BindView(R.id.zhangjiagang_base_title_tv)
    TextView zhangjiagangBaseTitleTv;
    @BindView(R.id.zhangjiagang_titlebar)
    RelativeLayout zhangjiagangTitlebar;
    @BindView(R.id.regist_type_native_linear)
    LinearLayout registTypeNativeLinear;
    @BindView(R.id.regist_type_radio_btn_1)
    RadioButton registTypeRadioBtn1;
    @BindView(R.id.regist_type_radio_btn_2)
    RadioButton registTypeRadioBtn2;
    @BindView(R.id.regist_type_radio_btn_3)
    RadioButton registTypeRadioBtn3;
    @BindView(R.id.regist_type_radiogroup)
    RadioGroup registTypeRadiogroup;
    @BindView(R.id.regist_type_frame_layout)
    FrameLayout registTypeFrameLayout;
    /**
     * The list index equals the radio button index: 0 is RegistFragment, 1 is the fragment with
     * "index" 1, and 2 is the one with "index" 0.
     */
    private List<BaseFragment> homeFragmentList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_type);
        ButterKnife.bind(this);
        zhangjiagangBaseTitleTv.setText("立即注册");
        homeFragmentList.add(new RegistFragment("张家港"));
        ZhangJiaGangShimiKaFragment granted = new ZhangJiaGangShimiKaFragment();
        Bundle args1 = new Bundle();
        args1.putInt("index", 0);
        args1.putString("RegistTypeActivity", "0");
        granted.setArguments(args1);
        ZhangJiaGangShimiKaFragment unGranted = new ZhangJiaGangShimiKaFragment();
        Bundle args2 = new Bundle();
        args2.putInt("index", 1);
        args2.putString("RegistTypeActivity", "1");
        unGranted.setArguments(args2);
        // unGranted is added before granted, so the second button shows "index" 1 and the third
        // shows "index" 0.
        homeFragmentList.add(unGranted);
        homeFragmentList.add(granted);
        // Fresh fragments are replaced by restored ones with the matching tag, so no duplicate
        // gets added over a fragment the system re-attached.
        if (savedInstanceState != null) {
            FragmentManager fragmentmanager = getSupportFragmentManager();
            for (int i = 0; i < homeFragmentList.size(); i++) {
                BaseFragment restored = (BaseFragment) fragmentmanager.findFragmentByTag("tab" + i);
                if (restored != null) {
                    homeFragmentList.set(i, restored);
                }
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The listener is set before setChecked so the check reaches onCheckedChanged. Because
        // this runs on every start, coming back from another tab switches to the first one; if the
        // first is already checked, no callback fires.
        registTypeRadiogroup.setOnCheckedChangeListener(this);
        registTypeRadioBtn1.setChecked(true);

    }

    @OnClick(R.id.zhangjiagang_base_back_iamge)
    public void onViewClicked() {
        this.finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.regist_type_radio_btn_1:
                setNativeTabColor(0);
                selectTabFragment(0);
                break;
            case R.id.regist_type_radio_btn_2:
                setNativeTabColor(1);
                selectTabFragment(1);
                break;
            case R.id.regist_type_radio_btn_3:
                setNativeTabColor(2);
                selectTabFragment(2);
                break;
            default:
                break;
        }
    }


    /**
     * 设置tab颜色
     */
    private void setNativeTabColor(int position) {
        // Exactly one child is enabled, matched by index; for example, position 1 with three
        // children disables 0 and 2.
        int childCount = registTypeNativeLinear.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (i == position)
                registTypeNativeLinear.getChildAt(i).setEnabled(true);
            else
                registTypeNativeLinear.getChildAt(i).setEnabled(false);
        }
    }

    /**
     * 选中tab对应的fragment
     */
    private void selectTabFragment(int fragmentPosition) {
        FragmentTransaction fmTransaction = getFragmentTransaction();
        hideAllFragment(fmTransaction);
        // A fragment not yet added gets the tag "tab"+index, which the restore step in onCreate
        // looks up.
        if (homeFragmentList.get(fragmentPosition).isAdded()) {
            fmTransaction.show(homeFragmentList.get(fragmentPosition));
        } else {
            fmTransaction.add(R.id.regist_type_frame_layout, homeFragmentList.get(fragmentPosition), "tab" + fragmentPosition);
        }
        // commit, unlike commitAllowingStateLoss, throws if called after the activity's state is
        // saved.
        fmTransaction.commit();
    }

    /**
     * 隐藏所有fragment
     */
    private void hideAllFragment(FragmentTransaction fmTransaction) {
        for (int i = 0; i < homeFragmentList.size(); i++) {
            if (homeFragmentList.get(i).isAdded()) {
                fmTransaction.hide(homeFragmentList.get(i));
            }
        }
    }

    /**
     * 修改fragment时候初始化
     */
    private FragmentTransaction getFragmentTransaction() {
        FragmentManager fragmentmanager = getSupportFragmentManager();
        // Pops the top back stack entry synchronously before each switch; if the stack is empty
        // nothing is popped.
        fragmentmanager.popBackStackImmediate();
        return fragmentmanager.beginTransaction();
    }

    public void onClick(View view) {
        view.getId();
    }
}
