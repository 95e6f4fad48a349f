/*
 * Lists service catalog names as a single column of categories and highlights the selected row.
 * The caller supplies the catalogs through setMoreServiceGroupList and moves the highlight with
 * setSelectedPosition. getView restyles every row on each bind according to that index.
 */
package com.zalneno.smw.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.smw.model.MoreServiceResponse;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

public class MoreServiceListAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<MoreServiceResponse> groupList = null;
    private Dialog sDialog = null;
    /**
     * Starts at 0, so the first catalog is highlighted until another position is set.
     */
    private int selectedPosition = 0;
    private int screenwidth;
    private int length;
    private int itemWidth;
    private int horizonwidth;
    private String from;

    /**
     * The context is cast to Activity to read the default display's metrics, so it must be an
     * Activity; with a null context, screenwidth stays 0.
     */
    public MoreServiceListAdapter(Context context, String from) {
        super();
        this.mContext = context;
        this.from = from;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        if (this.mContext != null) {
            ((Activity) this.mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            screenwidth = displaymetrics.widthPixels;
        }

    }

    public List<MoreServiceResponse> getMoreServiceGroupList() {
        return groupList;
    }

    public void setMoreServiceGroupList(List<MoreServiceResponse> list) {
        groupList = list;
    }

    /**
     * Only stores the index; rows are restyled the next time the list calls getView, such as after
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return groupList != null ? groupList.size() : 0;
    }

    @Override
    public MoreServiceResponse getItem(int position) {
        return groupList != null ? groupList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static final class ViewHolder {
        TextView serviceTypeName = null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // getCount is 0 for a null list, so item is non-null for any requested position unless the
        // list holds null entries.
        MoreServiceResponse item = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    ResUtil.getResofR(mContext).getLayout("simple_list_item_more_service"), parent, false);
            holder.serviceTypeName = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId(
                    "servie_type_name"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the background and the text color, so a recycled row never keeps the
        // look of the row it showed before.
        if (selectedPosition == position) {
            holder.serviceTypeName.setBackgroundColor(Color.WHITE);
            holder.serviceTypeName.setText(item.catalogName);
            holder.serviceTypeName.setTextColor(mContext.getResources().getColor(
                    ResUtil.getResofR(mContext).getColor("login_bg_normal")));
        } else {

            holder.serviceTypeName.setText(item.catalogName);
            holder.serviceTypeName.setTextColor(mContext.getResources().getColor(
                    ResUtil.getResofR(mContext).getColor("top_bar_title_color")));
            holder.serviceTypeName.setBackgroundColor(mContext.getResources().getColor(
                    ResUtil.getResofR(mContext).getColor("city_list_back_color")));
        }
        return convertView;
    }
}
