/*
 * Feeds a two-column grid of service group cells, each showing a name, an optional description, a
 * star flag and an image loaded from the image server. The constructor computes a column width of
 * half the given width less a 2dp gap, and builds the image options. getView inflates a cell once,
 * caches its child views in a ViewHolder, and rebinds them for each position. Clicks are routed to
 * ServiceOnClickLinstener with the entry and the from value.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.service.module.ServiceOnClickLinstener;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class DoubleServiceDescGroupAdapter extends BaseAdapter{
    BaseFragment fragment;
    Context context;
    List<QueryServiceGroupResponse.GroupResponse> items;

    int view_width;
    String from;

    private DisplayImageOptions options = null;

    /**
     * If the fragment has no activity it returns early, leaving from, view_width and options
     * unset.
     */
    public DoubleServiceDescGroupAdapter(BaseFragment fragment, int view_width, String from){

        this.fragment = fragment;
        this.context = fragment.getActivity();
        if(context ==null) return;
        this.from = from;
        // Example: 722 px with 2dp = 4 px at density 2 gives (722 − 4) / 2 = 359 px per column.
        this.view_width = (view_width - CommonUtil.dip2px(context, 2.0F)) / 2;

        // There is no loading placeholder; the default button image is used only for an empty URI
        // or a failure, and the reset clears a recycled cell's old icon first.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
                .showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public void setData(List<QueryServiceGroupResponse.GroupResponse> items){
        this.items = items;
    }

    @Override
    public int getCount() {
        return items!=null?items.size():0;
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
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, ResUtil.getResofR(context).getLayout("double_group_desc_item"), null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("tvName"));
            holder.icon = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId("ivIcon"));
            holder.desc = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("tvDesc"));
            holder.ivstar = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId("ivstar"));

            // Inflating with a null parent leaves no layout params, so the column width with
            // wrap-content height is set once on creation; recycled cells keep theirs.
            AbsListView.LayoutParams p = (AbsListView.LayoutParams) convertView.getLayoutParams();
            if (p == null)
                p = new AbsListView.LayoutParams(view_width, ViewGroup.LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(p);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        final QueryServiceGroupResponse.GroupResponse item = items.get(position);
        if(item!=null){
            // The star shows only when depthCo is 1; INVISIBLE keeps its space, so cells stay
            // aligned.
            if(item.depthCo==1){
                holder.ivstar.setVisibility(View.VISIBLE);
            }else{
                holder.ivstar.setVisibility(View.INVISIBLE);
            }
        }

        convertView.setOnClickListener(ServiceOnClickLinstener.create(fragment, item,from));

        String name = item.contentName;
        holder.name.setText(name);

        String serviceSuperDes = item.serviceSuperDes;
        // VISIBLE is set back explicitly because a recycled cell may have hidden its description.
        if(serviceSuperDes==null || serviceSuperDes.isEmpty()){
            holder.desc.setVisibility(View.GONE);
        }else {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(serviceSuperDes);
        }

        String path = item.contentImage;
        // The URL is the server base, then "image/get", then contentImage appended unchanged.
        String url = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + path;

        ImageLoader.getInstance().displayImage(url, holder.icon, options , null);
        return convertView;
    }

    /**
     * Child view lookups done once per inflated cell and stored in its tag.
     */
    private static final class ViewHolder {
        TextView name;
        ImageView icon;
        TextView desc;
        ImageView ivstar;
    }
}
