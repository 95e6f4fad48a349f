/*
 * Hosts the real-name verification screen. When AppConfig.CURRENT_CITY is GUIYANG it places the
 * GuiYang fragment in fragment_container, and otherwise the general one; either way it passes the
 * "CallbackContext" intent extra to the fragment's constructor. The Back key is offered to
 * currentFragment first.
 */
package com.zalneno.smw.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.ui.fragment.GuiYangRealNameFragment;
import com.zalneno.smw.ui.fragment.RealNameFragment;
import com.zalneno.smw.utils.ResUtil;

/**
 * 验证身份
 */
public class RealnameActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getResofR(RealnameActivity.this).getLayout("linearlayout"));

        initRealnameFragment();
    }

    /**
     * activity返回键处理
     * 优先派发fragment
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // currentFragment is inherited; when its onkeyDown returns true the key is consumed
            // and the activity does not handle Back itself.
            if (currentFragment != null && currentFragment.onkeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化实名认证Fragment
     */
    private void initRealnameFragment() {
        // The two branches differ only in which fragment class they create.
        if (AppConfig.CURRENT_CITY==AppConfig.CITYLIST.GUIYANG){
            GuiYangRealNameFragment grf=new GuiYangRealNameFragment(getIntent().getStringExtra("CallbackContext"));
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(ResUtil.getResofR(RealnameActivity.this).getId("fragment_container"), grf);
            ft.commitAllowingStateLoss();
        }else{
            RealNameFragment rf=new RealNameFragment(getIntent().getStringExtra("CallbackContext"));
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(ResUtil.getResofR(RealnameActivity.this).getId("fragment_container"), rf);
            ft.commitAllowingStateLoss();
        }

    }

}
