/*
 * Backs a grid of GroupResponse entries, where each cell shows contentName and an image that Glide
 * loads from the image server. Cells are reused through a ViewHolder whose two views ButterKnife
 * binds, so getView only sets the text and image for each position. An onClick method is declared
 * for the image and text ids, and SixtyGridViewAdapter_ViewBinding wires it.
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
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.z012.xuzhou.sc.R;

import java.util.List;

public class SixtyGridViewAdapter extends BaseAdapter {


    private Context context;
    /**
     * Kept by reference and must be non-null, since getCount reads its size directly.
     */
    private List<GroupResponse> listTuiJian;
    private LayoutInflater inflter;

    public SixtyGridViewAdapter(Context applicationContext, List<GroupResponse> listTuiJian) {
        inflter = (LayoutInflater.from(applicationContext));
        this.listTuiJian = listTuiJian;
        context = applicationContext;
    }


    @Override
    public int getCount() {
        return listTuiJian.size();
    }

    @Override
    public Object getItem(int position) {
        return listTuiJian.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflter.inflate(R.layout.sixty_recler_item_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Concatenating with "" turns a null contentName into the text "null" instead of throwing.
        holder.sixtyReclerItemItemTv.setText(listTuiJian.get(position).contentName + "");
        // The URL is the server base, then "image/get", then contentImage with no separator added;
        // the default drawable shows while loading and on failure.
        Glide.with(context).load(
                ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + listTuiJian.get(position).contentImage)
                .placeholder(R.drawable.load_image_default)
                .error(R.drawable.load_image_default)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.sixtyReclerItemItemPic);

        return view;
    }

    @OnClick({R.id.sixty_recler_item_item_pic, R.id.sixty_recler_item_item_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sixty_recler_item_item_pic:
                break;
            case R.id.sixty_recler_item_item_tv:
                break;
        }
    }

    /**
     * Static, so it holds no reference to the adapter; ButterKnife.bind fills both annotated
     * fields from the cell view.
     */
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
