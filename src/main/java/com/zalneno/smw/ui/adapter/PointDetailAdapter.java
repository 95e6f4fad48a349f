/*
 * Lists point history entries, newest order being whatever PointDetailModel's natural ordering
 * defines, since setModels sorts before storing. Each row shows the entry name, a month-day date,
 * and a signed point count. Color and icon depend on whether the points were gained or spent.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.smw.model.PointDetailModel;
import com.zalneno.smw.utils.ResUtil;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class PointDetailAdapter extends BaseAdapter {

    private static final class ViewHolder {
        TextView tv_name;
        TextView tv_date;
        TextView tv_point_count;
    }

    private Context context;
    private List<PointDetailModel> models;
    private SimpleDateFormat dateFormat;

    public PointDetailAdapter(Context context) {
        this.context = context;
        // Formats as month and day only, using the device's default locale and time zone.
        dateFormat = new SimpleDateFormat("MM月dd日");
    }

    @Override
    public int getCount() {
        if (models == null) {
            return 0;
        }
        return models.size();
    }

    @Override
    public Object getItem(int i) {
        return models.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        PointDetailModel model = models.get(i);

        ViewHolder holder;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(context, ResUtil.getResofR(context).getLayout("point_detail_item_view"), null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) view.findViewById(ResUtil.getResofR(context).getId("tv_name"));
            holder.tv_name.setOnClickListener(null);
            holder.tv_date = (TextView) view.findViewById(ResUtil.getResofR(context).getId("tv_date"));
            holder.tv_date.setOnClickListener(null);
            holder.tv_point_count = (TextView) view.findViewById(ResUtil.getResofR(context).getId("tv_point_count"));
            holder.tv_point_count.setOnClickListener(null);
            view.setTag(holder);
        }
        holder.tv_name.setText(model.getPoints_name());
        // points_createtime is parsed as epoch milliseconds, so it must be a numeric string.
        holder.tv_date.setText(dateFormat.format(new Date(Long.parseLong(model.getPoints_createtime()))));
        // Exchange code "0" means points were gained; any other code is shown as spent. For
        // example, count "20" with code "0" shows "+20" in red with the increase icon.
        boolean isIncreasing = model.getPoints_exchange().equals("0");
        holder.tv_point_count.setText((isIncreasing ? "+" : "-") + model.getPoints_count());
        holder.tv_point_count.setTextColor(isIncreasing ? 0xffD6352F : 0xff888888);
        int drawable = isIncreasing ? ResUtil.getResofR(context).getDrawable("icon_increase_point") : ResUtil.getResofR(context).getDrawable("icon_reduce_point");
        holder.tv_point_count.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
        return view;
    }

    public List<PointDetailModel> getModels() {
        return models;
    }

    public void setModels(List<PointDetailModel> models) {
        // Sorts the passed list itself, so the caller's list is reordered too; it must not be
        // null.
        Collections.sort(models);
        this.models = models;
    }
}
