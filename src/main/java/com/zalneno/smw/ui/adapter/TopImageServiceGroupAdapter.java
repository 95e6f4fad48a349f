/*
 * Binds service groups to single-column cells with a wide image above a name and an optional
 * description. The host supplies the list through setData, and getCount is zero until then. Each
 * bind resizes the image to the available width minus a 30dp margin at a 67:37 ratio. It then
 * picks the image URL according to isGroup and attaches a click listener built from the item and
 * the from tag.
 */
package com.zalneno.smw.ui.adapter;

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

public class TopImageServiceGroupAdapter extends BaseAdapter {
    BaseFragment fragment;
    Context context;
    List<GroupResponse> items;
    String from;
    private DisplayImageOptions options = null;
    int view_width;

    public TopImageServiceGroupAdapter(BaseFragment fragment, int view_width, String from) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
        // Without an attached activity the constructor returns early, and options stay null.
        if (context == null) {
            return;
        }
        this.from = from;
        this.view_width = view_width;
        options = new DisplayImageOptions.Builder()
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View ret_view = null;
        if (convertView == null) {
            ret_view = View.inflate(context, ResUtil.getResofR(context).getLayout("single_service_image_layout"), null);
            holder = new ViewHolder();
            holder.name = (TextView)ret_view.findViewById(ResUtil.getResofR(context).getId("tvName"));
            holder.icon = (ImageView) ret_view.findViewById(ResUtil.getResofR(context).getId("ivIcon"));
            holder.desc = (TextView) ret_view.findViewById(ResUtil.getResofR(context).getId("tvDesc"));
            ret_view.setTag(holder);
        } else {
            ret_view = convertView;
            holder = (ViewHolder) ret_view.getTag();
        }
        // The holder's image params are rewritten on every bind, so recycled cells are resized
        // too.
        ViewGroup.LayoutParams layoutparams = holder.icon.getLayoutParams();
        // Multiplying before dividing keeps integer precision: view_width 700px at density 2
        // leaves 640px, and 640 * 37 / 67 = 353px tall.
        layoutparams.height = (view_width - CommonUtil.dip2px(context, 30)) * 37/67;
        layoutparams.width = view_width - CommonUtil.dip2px(context, 30);
        // FIT_XY stretches the bitmap to exactly this box, ignoring its own aspect ratio.
        holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.icon.setLayoutParams(layoutparams);
        GroupResponse item = items.get(position);
        ret_view.setOnClickListener(ServiceOnClickLinstener.create(fragment, item, from));

        String name = item.contentName;

        holder.name.setText(name);
        String desc = item.contentDesc;

        // Null or empty contentDesc hides the text view; the else branch also clears visibility
        // left on a recycled cell.
        if (desc != null && !desc.isEmpty()){
            holder.desc.setText(desc);
            holder.desc.setVisibility(View.VISIBLE);
        }else{
            holder.desc.setVisibility(View.GONE);
        }
        String img = item.contentImage;

        // Any isGroup other than 04 gets the server base plus image/get prefixed, and that
        // includes null because the literal is the receiver. For 04, contentImage is used
        // unchanged as the full URL.
        String icon_url = !"04".equalsIgnoreCase(item.isGroup) ? (ServerConfig.PRODUCTION_HTTP_IMG_SERVER
                + "image/get" + item.contentImage) : img ;

        // The options clear the view before loading and fade the image in over 300ms, with the
        // configured default drawable for empty or failed URIs.
        ImageLoader.getInstance().displayImage(icon_url, holder.icon, options, null);

        return ret_view;
    }

    private final static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView desc;
    }
}
