/*
 * Backs a grid like SixtyGridViewAdapter's, except that the last cell is a fixed "more services"
 * tile with a local icon. Every other cell shows its entry's contentName and an image loaded by
 * Glide from the image server. getView reuses cells through SixtyGridViewAdapter.ViewHolder, which
 * binds the same two ids in the same layout.
 */
package com.zalneno.smw.service.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.z012.xuzhou.sc.R;

import java.util.List;

public class SixtyGridViewAdapter1 extends BaseAdapter {


    private Context context;
    /**
     * Kept by reference and must be non-null, since getCount and the last-position check read its
     * size.
     */
    private List<GroupResponse> listSHouCang;
    private LayoutInflater inflter;

    public SixtyGridViewAdapter1(Context applicationContext, List<GroupResponse> listSHouCang) {
        inflter = (LayoutInflater.from(applicationContext));
        this.listSHouCang = listSHouCang;
        context = applicationContext;
    }


    @Override
    public int getCount() {
        return listSHouCang.size();
    }

    @Override
    public Object getItem(int position) {
        return listSHouCang.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The holder type matches the one stored in the tag below, so reused cells always cast to
        // the same class.
        SixtyGridViewAdapter.ViewHolder holder;
        if (view == null) {
            view = inflter.inflate(R.layout.sixty_recler_item_item, null);
            holder = new SixtyGridViewAdapter.ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (SixtyGridViewAdapter.ViewHolder) view.getTag();
        }
        // Example: with 5 entries, positions 0 to 3 show their own name and image, and position 4
        // shows the "更多服务" label with the add icon, so the last entry's own data is never
        // displayed.
        if (position != listSHouCang.size() - 1) {
            holder.sixtyReclerItemItemTv.setText(listSHouCang.get(position).contentName + "");
            Glide.with(context).load(
                    ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + listSHouCang.get(position).contentImage)
                    .placeholder(R.drawable.load_image_default)
                    .error(R.drawable.load_image_default)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.sixtyReclerItemItemPic);


        } else {
            holder.sixtyReclerItemItemTv.setText("更多服务");
            // Clearing first cancels any Glide load still pending from the cell's earlier use,
            // which would otherwise replace the icon when it finishes.
            Glide.clear(holder.sixtyReclerItemItemPic);
            holder.sixtyReclerItemItemPic.setImageResource(R.drawable.add_more_service_ic);
        }
        return view;
    }

    static class ViewHolder {
        @BindView(R.id.sixty_recler_item_item_pic)
        ImageView sixtyReclerItemItemPic;
        @BindView(R.id.sixty_recler_item_item_tv)
        TextView sixtyReclerItemItemTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

}
