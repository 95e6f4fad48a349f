/*
 * Lists user posts about services. Each row shows the author's name and photo, the service's name
 * and icon, an optional recommendation text, a formatted publish time, like and comment counts and
 * a one-to-five star image. The host supplies posts through setData, and getCount stays zero until
 * then. getView binds a cached ViewHolder and stores the current post in it. The adapter is itself
 * every row's click listener, and onClick reads that post back from the row's tag to open its
 * showUrl in PluginActivity.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.UGCListResponse;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class UGCListAdapter extends BaseAdapter implements View.OnClickListener {
    BaseFragment fragment;
    Context context;
    List<UGCListResponse> items;
    String from;
    int view_width;
    private DisplayImageOptions options = null;// 用户头像的加载
    private DisplayImageOptions serviceoptions = null;// 服务icon的加载

    public UGCListAdapter(BaseFragment fragment, int view_width, String from) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
        // Without an attached activity the constructor returns here, leaving both option sets
        // null.
        if (context == null) {
            return;
        }
        this.from = from;
        this.view_width = view_width;
        // Avatars show the default head drawable while loading, for an empty URI and on failure,
        // then fade in over 300ms.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(ResUtil.getResofR(context).getDrawable("icon_default_head"))
                .showImageForEmptyUri(ResUtil.getResofR(context).getDrawable("icon_default_head"))
                .showImageOnFail(ResUtil.getResofR(context).getDrawable("icon_default_head"))
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Service icons use a separate placeholder drawable but otherwise the same caching,
        // RGB_565 and fade settings.
        serviceoptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(ResUtil.getResofR(context).getDrawable("service_ugc_default_icon"))
                .showImageForEmptyUri(ResUtil.getResofR(context).getDrawable("service_ugc_default_icon"))
                .showImageForEmptyUri(ResUtil.getResofR(context).getDrawable("service_ugc_default_icon"))
                .showImageOnFail(ResUtil.getResofR(context).getDrawable("service_ugc_default_icon"))
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    public void setData(List<UGCListResponse> items) {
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        View myView = null;
        if (view == null) {
            myView = View.inflate(context, ResUtil.getResofR(context).getLayout("ugc_list_layout_item"), null);
            holder = new ViewHolder();
            holder.user_name = (TextView) myView.findViewById(ResUtil.getResofR(context).getId("user_name"));
            holder.user_photo = (ImageView) myView.findViewById(ResUtil.getResofR(context).getId("user_photo"));
            holder.service_desc = (TextView) myView.findViewById(ResUtil.getResofR(context).getId("service_desc"));
            holder.service_ic = (ImageView) myView.findViewById(ResUtil.getResofR(context).getId("service_ic"));
            holder.service_name = (TextView) myView.findViewById(ResUtil.getResofR(context).getId("service_name"));
            holder.star_panel = (ImageView) myView.findViewById(ResUtil.getResofR(context).getId("star_panel"));
            holder.publish_time = (TextView) myView.findViewById(ResUtil.getResofR(context).getId("publish_time"));
            holder.praise_count= (TextView) myView.findViewById(ResUtil.getResofR(context).getId("praise_count"));
            holder.comment_count = (TextView) myView.findViewById(ResUtil.getResofR(context).getId("comment_count"));
            myView.setTag(holder);
        } else {
            myView = view;
            holder = (ViewHolder) myView.getTag();
        }

        UGCListResponse item = items.get(position);
        // The post is stored on the holder at every bind, so a click on a recycled row follows the
        // post it now shows rather than the one it was created for.
        holder.item = item;
        // One shared listener serves all rows and tells them apart only through each row's tag.
        myView.setOnClickListener(this);
        String user_name = item.userName;

        holder.user_name.setText(user_name);
        String service_desc = item.recommend;

        // Null or empty recommend text hides the view; the explicit else undoes visibility left
        // from a recycled row.
        if (service_desc != null && !service_desc.isEmpty()) {
            holder.service_desc.setText(service_desc);
            holder.service_desc.setVisibility(View.VISIBLE);
        } else {
            holder.service_desc.setVisibility(View.GONE);
        }
        String user_icon = (item.userHead);
        // userHead is used as the full avatar URL, unlike the service icon, which is prefixed with
        // the image server base and image/get.
        ImageLoader.getInstance().displayImage(user_icon, holder.user_photo, options, null);
        String service_icon = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + item.serviceIcon;

        ImageLoader.getInstance().displayImage(service_icon, holder.service_ic, serviceoptions, null);

        holder.service_name.setText((item.serviceName));
        // publishTime goes through Long.valueOf and is then formatted by DateUtil.dealDFHTime.
        holder.publish_time.setText(DateUtil.dealDFHTime(Long.valueOf(item.publishTime)));
        // Concatenating an empty string turns the counts into text, so setText never receives a
        // bare number, which for an int it would treat as a string resource id.
        holder.praise_count.setText(item.likeNum + "");
        holder.comment_count.setText(item.commentNum + "");
        // Only scores 1 to 5 show stars, using the drawable named ugc_star_ plus the score, so a
        // score of 3 loads ugc_star_3; any other value hides the image.
        if(item.score>0&&item.score<6){
            holder.star_panel.setVisibility(View.VISIBLE);
            holder.star_panel.setBackgroundResource(ResUtil.getResofR(context).getDrawable("ugc_star_"+item.score));
        }else{
            holder.star_panel.setVisibility(View.GONE);
        }
        return myView;
    }

    private final static class ViewHolder {
        UGCListResponse item;
        TextView service_desc;
        TextView user_name;
        TextView service_name;
        ImageView service_ic;
        TextView publish_time;
        TextView praise_count;
        TextView comment_count;
        ImageView star_panel;
        ImageView user_photo;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is the row root, whose tag is the ViewHolder set in getView; a missing
        // holder or post makes the click do nothing.
        ViewHolder holder = (ViewHolder) v.getTag();
        if (holder != null) {
            UGCListResponse item = holder.item;
            if (item != null) {
                // PluginActivity receives the post's showUrl both to load and to share, the
                // service icon URL built as in getView as the shared image and the recommend text
                // as the shared title. It also gets boolean extras such as display_top_bar false
                // and is_hide_right and is_hide_collect true.
                Intent intent = new Intent(context, PluginActivity.class);
                intent.putExtra("url", item.showUrl);
                intent.putExtra("title", "短评详情");
                intent.putExtra("is_micro_topic", false);
                intent.putExtra("display_top_bar", false);
                intent.putExtra("is_hide_right", true);
                intent.putExtra("is_hide_collect", true);
                intent.putExtra("serviceid", "");
                intent.putExtra("shared_url",
                        item.showUrl);
                intent.putExtra("shared_content", "");
                intent.putExtra("shared_title", item.recommend);
                intent.putExtra("superState",false);
                intent.putExtra("shared_image",
                        ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + item.serviceIcon);

                context.startActivity(intent);
            }
        }
    }

}
