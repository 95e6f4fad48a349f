/*
 * Supplies a pager with two pages. Position 0 gets VoiceInformationFragment.getInstance() and
 * position 1 gets QuestionListFragment.getInstance(), each fetched at most once and then cached in
 * a field. Any other position returns null, and getCount fixes the page count at 2.
 */
package com.zalneno.smw.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalneno.smw.ui.fragment.QuestionListFragment;
import com.zalneno.smw.ui.fragment.VoiceInformationFragment;

/**
 * 语音资讯ViewPager适配器
 *
 */
public class MyVoicePagerAdapter extends FragmentPagerAdapter{

    private Fragment pageOneFragment = null;// 资讯Fragment
    private Fragment pageTwoFragment = null;// 提问列表Fragment

    public MyVoicePagerAdapter(FragmentManager fm) {
        super(fm);

    }
    @Override
    public Fragment getItem(int position) {
        // Asking again for the same page returns the cached instance rather than calling
        // getInstance a second time.
        Fragment fragment = null;
        if(0 == position){
            if(pageOneFragment == null) {//布局只初始化一次
                pageOneFragment = VoiceInformationFragment.getInstance();
            }
            fragment = pageOneFragment;
        }else if(1 == position){
            if(pageTwoFragment == null) {//布局只初始化一次
                pageTwoFragment = QuestionListFragment.getInstance();
            }
            fragment = pageTwoFragment;
        }
        return fragment;
    }
    @Override
    public int getCount() {
        return 2;
    }
}
