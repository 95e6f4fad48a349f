/*
 * Feeds a grid with one cell per index of two parallel arrays: an icon drawable resource id and a
 * label. getView inflates the cell layout, which ResUtil looks up by name. It keeps the image and
 * text views in a ViewHolder stored as the view tag, and rebinds both on every call, so a recycled
 * cell always shows its current position.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.utils.ResUtil;

public class ShareGridViewAdapter extends BaseAdapter {

    private int[] iconids;
    private String[] iconNames;
    private Context mContext;

    public ShareGridViewAdapter(Context context, int[] iconids, String[] names) {
        super();
        this.iconids = iconids;
        this.iconNames = names;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // The count follows iconids alone, so names must hold at least as many entries or getView
        // throws ArrayIndexOutOfBoundsException.
        return iconids.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the icon resource id boxed as an Integer, not the label.
        return iconids[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext,ResUtil.getResofR(mContext).getLayout("gridview_item"), null);
            holder.imageView = (ImageView) convertView.findViewById(ResUtil.getResofR(mContext).getId("ivIcon"));
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.tvName = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("tvName"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.imageView.setImageResource(iconids[position]);
        holder.tvName.setText(iconNames[position]);
        return convertView;
    }

    class ViewHolder {
        public ImageView imageView;
        public TextView tvName;
    }


}
