/*
 * Renders one service group as a header above a grid of service entries. Each constructor runs
 * initViews, which binds the widgets and builds the image options; fillData then fills the header
 * from a group, cuts the entry list to a display limit and gives it to a new grid adapter. What
 * the more-services button does depends on slidetype: when it is 24 the button pushes a detail
 * fragment that lists every entry, and for any other value it switches the MainActivity page.
 * Header icons load asynchronously through the shared ImageLoader with the options built at setup.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.adapter.DoubleServiceDescGroupAdapter;
import com.zalneno.smw.ui.fragment.ServiceDetailFragment;
import com.zalneno.smw.ui.widget.ExtendGridview;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DoubleServiceDescGroupView extends AbsServiceView {

    /**
     * Grid that holds the service entries; fillData replaces its adapter on every call.
     */
    ExtendGridview tv_content;

    LinearLayout top_title_bar;
    ImageView tv_icon;
    TextView tv_title;
    LinearLayout iv_more_service = null;
    TextView iv_more_service_title = null;
    /**
     * Image options for the header icon, built in initViews; fillData relies on them being set
     * before it runs.
     */
    DisplayImageOptions options;

    /**
     * Path for a fresh view: initViews inflates the layout only if root is still null after super.
     */
    public DoubleServiceDescGroupView(Context context, String from) {
        super(context, from);
        initViews();
    }

    /**
     * Path for an existing view: when root is already set, initViews only looks up the widgets
     * inside it.
     */
    public DoubleServiceDescGroupView(View view, String from) {
        super(view, from);
        initViews();
    }

    @Override
    protected void initViews() {
        if (root == null) {
            root = View.inflate(context, ResUtil.getResofR(context).getLayout("double_group"), null);
        }
        tv_content = (ExtendGridview) root.findViewById(ResUtil.getResofR(context).getId("gv_content"));
        // Draws light-gray one-pixel lines in both directions, and uses a transparent cache color
        // hint for the grid.
        tv_content.setGridColor(Color.LTGRAY);
        tv_content.setGridLineWidth(1);
        tv_content.setGridMode(ExtendGridview.BOTH);
        tv_content.setCacheColorHint(0);

        top_title_bar = (LinearLayout) root.findViewById(ResUtil.getResofR(context).getId("top_title_bar"));
        tv_icon = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("tv_icon"));
        tv_title = (TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_title"));
        iv_more_service = (LinearLayout) root.findViewById(ResUtil.getResofR(context).getId("iv_more_service"));
        iv_more_service_title = (TextView) root.findViewById(ResUtil.getResofR(context).getId("iv_more_service_title"));
        // The caption of the more-services button is made visible only for the ZHANGJIAGANG city;
        // for any other city it keeps the visibility set in the layout.
        if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.ZHANGJIAGANG) {
            iv_more_service_title.setVisibility(View.VISIBLE);
        }

        // Shows serviceDefaultImageButton when the icon URL is empty or loading fails, caches both
        // in memory and on disk, and decodes to RGB_565, which takes half the memory of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))//空的imageurl时显示的图片
                .showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))//加载错误时显示的图片
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public View getView() {
        return root;
    }

    @Override
    public void fillData(Object data, final int width) {
        // Only GroupResponse data is accepted; any other type throws ClassCastException here.
        final QueryServiceGroupResponse.GroupResponse item = (QueryServiceGroupResponse.GroupResponse) data;

        //标题
        if (item.contentName == null || item.contentName.isEmpty()) {
            // With no name there is no header at all, so the icon is not loaded either.
            top_title_bar.setVisibility(View.GONE);
        } else {
            top_title_bar.setVisibility(View.VISIBLE);

            if (item.contentImage == null || item.contentImage.isEmpty()) {
                tv_icon.setVisibility(View.GONE);
            } else {
                tv_icon.setVisibility(View.VISIBLE);
                showUserHead(tv_icon, item.contentImage);
            }
            tv_title.setText(item.contentName);
            // Hidden here, but the slidetype branches below always set this button's visibility
            // again, so their result is what shows.
            iv_more_service.setVisibility(View.GONE);
        }

        // A quarter of the width, e.g. 1080 gives 270; integer division drops any remainder. Only
        // the detail fragment receives it, while the grid adapter gets the full width.
        final int itemWidth = width / 4;
        List contents = item.contents;

        // Starts as the full list and is replaced by its first contentShowNum entries only when
        // that limit is positive and the list is longer; a null list passes through unchanged.
        List showContents = contents;
        // With slidetype 24 the button opens a detail page holding all entries, and it is shown
        // only when some entries were cut.
        if (item.slidetype == 24) {
            if (showContents != null && item.contentShowNum > 0 && showContents.size() > item.contentShowNum) {
                // subList is a view over contents; e.g. 10 entries with contentShowNum 6 shows
                // indexes 0–5, while the detail page still receives all 10 through item.contents.
                showContents = contents.subList(0, item.contentShowNum);
                //底部添加更多按钮，点击跳转到新的页面
                iv_more_service.setVisibility(View.VISIBLE);
                iv_more_service.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.pushFragment(new ServiceDetailFragment(item.contents, item.contentName, itemWidth, item.contentId, from));
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the button's space in the layout when nothing
                // is hidden.
                iv_more_service.setVisibility(View.INVISIBLE);
            }
        } else {
            if (showContents != null && item.contentShowNum > 0 && showContents.size() > item.contentShowNum) {
                showContents = contents.subList(0, item.contentShowNum);
            }
            //底部添加更多按钮
            iv_more_service.setVisibility(View.VISIBLE);
            iv_more_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //切换 MainActivity 的页面
                    if (fragment.getActivity() == null || !(fragment.getActivity() instanceof MainActivity)) {
                        return;
                    }
                    ((MainActivity) fragment.getActivity()).toPage(1);
                }
            });
        }


        // A new adapter is made on each call, so a reused view drops the entries it showed before.
        final DoubleServiceDescGroupAdapter adapter = new DoubleServiceDescGroupAdapter(fragment, width, from);
        adapter.setData(showContents);
        tv_content.setAdapter(adapter);
    }

    private void showUserHead(ImageView head, String fileName) {
        // No separator is added between "image/get" and the file name, so fileName is appended
        // exactly as received.
        String url = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + fileName;
        ImageLoader.getInstance().displayImage(url, head, options);
    }

}
