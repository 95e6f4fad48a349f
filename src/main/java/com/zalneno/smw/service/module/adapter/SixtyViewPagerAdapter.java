/*
 * Pages through a fixed list of prebuilt views. Each view is added to the container when its page
 * is created and removed when the page is destroyed, and the view itself serves as the page key.
 */
package com.zalneno.smw.service.module.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class SixtyViewPagerAdapter extends PagerAdapter {
    private List<View> listViews;

    public SixtyViewPagerAdapter(List<View> listViews) {
        this.listViews = listViews;
    }

    @Override
    public int getCount() {
        return listViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = listViews.get(position);
        // A view that still has a parent cannot be added again, so destroyItem must have removed
        // it before its page is created a second time.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Comparing by identity works because instantiateItem returns the view itself as the page
        // key.
        return view == object;
    }
}
