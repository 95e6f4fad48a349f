/*
 * Maps each position here to the same position plus one in the parent adapter, so the parent's row
 * 0 is never shown.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

/**
 * 市民头条频道（VoiceBaseFragment）的文章列表：与 VoiceInformationListAdapter 相同的推荐+普通文章行，
 * 但顶部没有轮播行，第0行就是第一篇文章。
 */
public class VoiceBaseListAdapter extends VoiceInformationListAdapter {

    public VoiceBaseListAdapter(Context context, Fragment fragment, int screenWidth) {
        super(context, fragment, screenWidth);
    }

    @Override
    public int getCount() {
        // For example, a parent count of 11 shows 10 rows, and row 0 here is parent row 1.
        return super.getCount() - 1;
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is shifted the same way, so recycled views match the row that is actually
        // drawn.
        return super.getItemViewType(position + 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position + 1, convertView, parent);
    }
}
