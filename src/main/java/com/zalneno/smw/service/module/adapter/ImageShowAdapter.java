/*
 * Binds service items to full-width picture rows for a list. setData swaps the list, and getView
 * recycles rows through a ViewHolder. For each row, getView sizes the picture from the module
 * width and the item's ratio via parseRatio, shows the name and description only when present, and
 * loads the image with the options built in the constructor. Each row's tap goes through
 * ServiceOnClickLinstener with the fragment and from tag given at construction.
 */
package com.zalneno.smw.service.module.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.service.module.ServiceOnClickLinstener;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 图片展示模块（ImageShowView，样式40）的适配器：每项一张通栏图片，名称和简介有内容才显示。
 * 图片高度按该项的 ratio（"宽:高"）计算，没有或无效时按 67:37。点击按该项打开。
 */
public class ImageShowAdapter extends BaseAdapter {

    /**
     * The height-to-width ratio for 67:37, about 0.552; used whenever ratio is missing, malformed
     * or not positive.
     */
    private static final float DEFAULT_RATIO = 37f / 67f;

    BaseFragment fragment;
    Context context;
    List<GroupResponse> items;
    String from;
    private DisplayImageOptions options = null;
    int view_width;

    public ImageShowAdapter(BaseFragment fragment, int view_width, String from) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
        this.from = from;
        this.view_width = view_width;
        // With no attached activity, construction stops here and options stays null.
        if (context == null) {
            return;
        }
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
                .showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
                .showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Only replaces the reference; a list already showing this adapter picks up the change after
     * notifyDataSetChanged.
     */
    public void setData(List<GroupResponse> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * "宽:高" 换算成高宽比；格式不对或有非正数时用默认值。
     */
    static float parseRatio(String ratio) {
        if (ratio == null) {
            return DEFAULT_RATIO;
        }
        // Trailing empty parts are dropped, so "16:" yields one part and fails the length check;
        // ":9" yields an empty first part, which fails parsing.
        String[] parts = ratio.split(":");
        if (parts.length != 2) {
            return DEFAULT_RATIO;
        }
        try {
            float w = Float.parseFloat(parts[0].trim());
            float h = Float.parseFloat(parts[1].trim());
            if (w <= 0 || h <= 0) {
                return DEFAULT_RATIO;
            }
            return h / w;
        } catch (NumberFormatException e) {
            return DEFAULT_RATIO;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View ret_view;
        if (convertView == null) {
            ret_view = View.inflate(context, ResUtil.getResofR(context).getLayout("single_service_image_layout"), null);
            holder = new ViewHolder();
            holder.name = (TextView) ret_view.findViewById(ResUtil.getResofR(context).getId("tvName"));
            holder.icon = (ImageView) ret_view.findViewById(ResUtil.getResofR(context).getId("ivIcon"));
            holder.desc = (TextView) ret_view.findViewById(ResUtil.getResofR(context).getId("tvDesc"));
            ret_view.setTag(holder);
        } else {
            ret_view = convertView;
            holder = (ViewHolder) ret_view.getTag();
        }
        GroupResponse item = items.get(position);

        // The picture spans the module width less a 10dp margin on each side.
        int imageWidth = view_width - CommonUtil.dip2px(context, 20);
        ViewGroup.LayoutParams layoutparams = holder.icon.getLayoutParams();
        layoutparams.width = imageWidth;
        // The cast truncates; for example, 1000 × 0.552 = 552.0 becomes 552, and 0.5527 × 1000 =
        // 552.7 also becomes 552.
        layoutparams.height = (int) (imageWidth * parseRatio(item.ratio));
        // FIT_XY stretches the bitmap to the computed box, so the item's ratio, not the picture's
        // own shape, sets the row height.
        holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.icon.setLayoutParams(layoutparams);

        // Set on every bind so a recycled row opens its current item.
        ret_view.setOnClickListener(ServiceOnClickLinstener.create(fragment, item, from));

        if (item.contentName != null && !item.contentName.isEmpty()) {
            holder.name.setVisibility(View.VISIBLE);
            holder.name.setText(item.contentName);
        } else {
            holder.name.setVisibility(View.GONE);
        }
        if (item.contentDesc != null && !item.contentDesc.isEmpty()) {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(item.contentDesc);
        } else {
            holder.desc.setVisibility(View.GONE);
        }

        // Items of type "04" carry a complete image URL.
        String icon_url = !"04".equalsIgnoreCase(item.isGroup)
                ? (ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + item.contentImage)
                : item.contentImage;
        // No loading listener is passed; the options alone decide the placeholder and fade.
        ImageLoader.getInstance().displayImage(icon_url, holder.icon, options, null);
        return ret_view;
    }

    private final static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView desc;
    }
}
