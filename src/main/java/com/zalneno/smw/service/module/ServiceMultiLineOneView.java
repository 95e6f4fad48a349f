/*
 * Builds a one-column list module from a service group. initViews inflates or reuses the root and
 * wires up the grid, the title bar and the "more" button, and fillData then binds one
 * GroupResponse to them. fillData shows the title bar only when the group has a name, trims the
 * child list to contentShowNum when there are more children, and hands the shown rows to
 * LineAdapter. The title icon and every row icon load through the DisplayImageOptions built in
 * initViews, so initViews must run before fillData.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.fragment.ServiceDetailFragment;
import com.zalneno.smw.ui.widget.ExtendGridview;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 一列多行的服务组（样式28）：标题栏下每行一个服务（图标、名称、简介），
 * 行数超过 contentShowNum 时只显示前几行并显示“更多”：组 id 为 multiline_all 时切到 MainActivity 第1页，
 * 否则打开列出全部服务的详情页。
 */
public class ServiceMultiLineOneView extends AbsServiceView {

    /**
     * Set up in initViews as a single-column grid; fillData replaces its adapter on every call.
     */
    ExtendGridview tv_content;

    LinearLayout top_title_bar;
    ImageView tv_icon;
    TextView tv_title;
    /**
     * Shown only when rows are trimmed; fillData replaces or clears its click listener on each
     * call, so a tap never reaches a listener from an earlier group.
     */
    LinearLayout iv_more_service = null;
    TextView iv_more_service_title = null;
    /**
     * Shared by showImage and LineAdapter; it is null until initViews has run.
     */
    DisplayImageOptions options;

    /**
     * Each constructor calls initViews after super; initViews inflates double_group only if root
     * is still null at that point.
     */
    public ServiceMultiLineOneView(Context context, String from) {
        super(context, from);
        initViews();
    }

    public ServiceMultiLineOneView(View view, String from) {
        super(view, from);
        initViews();
    }

    @Override
    protected void initViews() {
        ResUtil res = ResUtil.getResofR(context);
        if (root == null) {
            root = View.inflate(context, res.getLayout("double_group"), null);
        }
        tv_content = (ExtendGridview) root.findViewById(res.getId("gv_content"));
        // One service per row; rows are separated by horizontal lines only.
        tv_content.setNumColumns(1);
        tv_content.setGridColor(Color.LTGRAY);
        tv_content.setGridLineWidth(1);
        tv_content.setGridMode(ExtendGridview.HORIZONTAL);
        // A cache color hint of 0 keeps the list from painting a solid background behind rows
        // while it scrolls.
        tv_content.setCacheColorHint(0);

        top_title_bar = (LinearLayout) root.findViewById(res.getId("top_title_bar"));
        tv_icon = (ImageView) root.findViewById(res.getId("tv_icon"));
        tv_title = (TextView) root.findViewById(res.getId("tv_title"));
        iv_more_service = (LinearLayout) root.findViewById(res.getId("iv_more_service"));
        iv_more_service_title = (TextView) root.findViewById(res.getId("iv_more_service_title"));
        // The caption is made visible only for this city; for other cities it keeps the visibility
        // set in the layout.
        if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.ZHANGJIAGANG) {
            iv_more_service_title.setVisibility(View.VISIBLE);
        }

        // An empty URI or a failed load shows the default service button. RGB_565 uses half the
        // memory of ARGB_8888, and each load fades in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(res.getDrawable(AppConfig.serviceDefaultImageButton))
                .showImageOnFail(res.getDrawable(AppConfig.serviceDefaultImageButton))
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public View getView() {
        return root;
    }

    @Override
    public void fillData(Object data, final int width) {
        // The cast is unchecked, so data must be a GroupResponse; any other type throws
        // ClassCastException.
        final QueryServiceGroupResponse.GroupResponse item = (QueryServiceGroupResponse.GroupResponse) data;

        // A null or empty group name hides the whole title bar, icon included, whatever
        // contentImage holds.
        if (item.contentName == null || item.contentName.isEmpty()) {
            top_title_bar.setVisibility(View.GONE);
        } else {
            top_title_bar.setVisibility(View.VISIBLE);
            if (item.contentImage == null || item.contentImage.isEmpty()) {
                tv_icon.setVisibility(View.GONE);
            } else {
                tv_icon.setVisibility(View.VISIBLE);
                showImage(tv_icon, item.contentImage);
            }
            tv_title.setText(item.contentName);
        }

        // A quarter of the module width, used only by the detail page; for example, a width of
        // 1080 gives 270.
        final int itemWidth = width / 4;
        List<QueryServiceGroupResponse.GroupResponse> showContents = item.contents;
        // Trimming needs a positive contentShowNum and more children than that. With 8 children
        // and contentShowNum 5, rows 0-4 show and "more" appears; with contentShowNum 0, or 8
        // children and contentShowNum 8, all rows show and "more" is hidden. subList returns a
        // view backed by item.contents.
        if (showContents != null && item.contentShowNum > 0 && showContents.size() > item.contentShowNum) {
            showContents = item.contents.subList(0, item.contentShowNum);
            iv_more_service.setVisibility(View.VISIBLE);
            iv_more_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id match ignores case. For that id the tap switches MainActivity to page
                    // index 1, and does nothing beyond returning when the host activity is of
                    // another type.
                    if ("multiline_all".equalsIgnoreCase(item.contentId)) {
                        if (fragment.getActivity() instanceof MainActivity) {
                            ((MainActivity) fragment.getActivity()).toPage(1);
                        }
                        return;
                    }
                    // The detail page lists every service, not just the rows shown here.
                    fragment.pushFragment(new ServiceDetailFragment(item.contents, item.contentName,
                            itemWidth, item.contentId, from));
                }
            });
        } else {
            iv_more_service.setVisibility(View.GONE);
            iv_more_service.setOnClickListener(null);
        }

        // A new adapter is built on each call so the rows follow the latest group; a null list
        // gives zero rows.
        tv_content.setAdapter(new LineAdapter(showContents));
    }

    /**
     * Treats path as relative and puts the image server address and "image/get" in front of it.
     */
    private void showImage(ImageView view, String path) {
        String url = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + path;
        ImageLoader.getInstance().displayImage(url, view, options);
    }

    /**
     * 每行一个服务，行布局 double_group_desc_item；点击按该服务打开。
     */
    private class LineAdapter extends BaseAdapter {
        private final List<QueryServiceGroupResponse.GroupResponse> items;

        LineAdapter(List<QueryServiceGroupResponse.GroupResponse> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the grid never asks getItem for a position.
            return items == null ? 0 : items.size();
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
            ResUtil res = ResUtil.getResofR(context);
            ViewHolder holder;
            // Rows are recycled: a row is inflated and its children cached in a ViewHolder tag
            // only when there is no view to reuse.
            if (convertView == null) {
                convertView = View.inflate(context, res.getLayout("double_group_desc_item"), null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(res.getId("tvName"));
                holder.icon = (ImageView) convertView.findViewById(res.getId("ivIcon"));
                holder.desc = (TextView) convertView.findViewById(res.getId("tvDesc"));
                holder.star = (ImageView) convertView.findViewById(res.getId("ivstar"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            QueryServiceGroupResponse.GroupResponse line = items.get(position);
            holder.name.setText(line.contentName);
            // Hiding an empty description also stops a recycled row from keeping the previous
            // row's text.
            if (line.contentDesc != null && !line.contentDesc.isEmpty()) {
                holder.desc.setVisibility(View.VISIBLE);
                holder.desc.setText(line.contentDesc);
            } else {
                holder.desc.setVisibility(View.GONE);
            }
            // The row layout may lack ivstar; when it is present, this module always hides it.
            if (holder.star != null) {
                holder.star.setVisibility(View.GONE);
            }
            // Items of type "04" carry a complete image URL.
            String icon = "04".equalsIgnoreCase(line.isGroup) ? line.contentImage
                    : ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + line.contentImage;
            ImageLoader.getInstance().displayImage(icon, holder.icon, options);
            // The listener is set on every bind because a recycled row would otherwise open the
            // item it showed before.
            convertView.setOnClickListener(ServiceOnClickLinstener.create(fragment, line, from));
            return convertView;
        }
    }

    private static final class ViewHolder {
        TextView name;
        ImageView icon;
        TextView desc;
        ImageView star;
    }
}
