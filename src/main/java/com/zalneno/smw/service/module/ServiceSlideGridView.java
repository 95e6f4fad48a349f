/*
 * Shows a service group as a titled, paged grid of four items per row. fillData keeps only the
 * contents whose isGroup is "01" and switches between the service panel and the error panel. It
 * wires clicks that push a CustomServiceFragment when an account is active, or open LoginActivity
 * otherwise. It then derives the rows per page and the page count from contentShowNum.
 * initViewPager reads those counts (NUM_VIEWS, total_page) and the filtered serviceList to build
 * one indicator dot per page and a SlideAdapter, so it must run after they are computed. Page
 * changes recolor the dots.
 */
package com.zalneno.smw.service.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.adapter.SlideAdapter;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.fragment.CustomServiceFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ServiceSlideGridView extends AbsServiceView implements AdapterView.OnItemClickListener, ServiceView {
    TextView titleTV;
    ViewPager vpContainer;
    LinearLayout item_content_layout;
    View error_panel;
    LinearLayout service_panel;
    TextView error_tint_tv;

    TextView to_custom_service;

    ServiceOnClickLinstener proxy;

    /**
     * Holds one indicator dot per page, and its index matches the ViewPager position.
     */
    private ImageView[] imageViews;
    private LinearLayout llPoint;

    DisplayImageOptions options;

    ImageView online_group_icon = null;
    TextView moreService = null;

    boolean restricted;

    // 每页显示的行数
    int NUM_VIEWS = 1;
    private int pageIndex = 0;
    /**
     * Holds the filtered services for the current bind. It is cleared at the start of every
     * fillData call.
     */
    ArrayList<QueryServiceGroupResponse.GroupResponse> serviceList = new ArrayList<QueryServiceGroupResponse.GroupResponse>();
    // 总页数
    int total_page = 1;

    public ServiceSlideGridView(Context context, String from) {
        super(context,from);
        initViews();
    }

    public ServiceSlideGridView(View view, String from) {
        super(view, from);
        initViews();
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    @Override
    protected void initViews() {
        if (root == null) {
            root = View.inflate(context, ResUtil.getResofR(
                    context).getLayout("service_slide_grid_layout"), null);
        }

        // Empty URIs and failed loads both show the configured default button image. Images are
        // cached in memory and on disk, and RGB_565 uses 2 bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(
                        ResUtil.getResofR(context)
                                .getDrawable(AppConfig.serviceDefaultImageButton))
                .showImageOnFail(
                        ResUtil.getResofR(context)
                                .getDrawable(AppConfig.serviceDefaultImageButton))
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        titleTV = (TextView) root.findViewById(ResUtil.getResofR(
                context).getId("title_tv"));
        vpContainer = (ViewPager) root.findViewById(ResUtil.
                getResofR(context).getId("pager"));
        llPoint = (LinearLayout) root.findViewById(ResUtil.getResofR(
                context).getId("llPoint"));
        online_group_icon = (ImageView) root.findViewById(ResUtil.getResofR(
                context).getId("online_group_icon"));
        moreService = (TextView) root.findViewById(ResUtil.getResofR(
                context).getId("iv_more_service"));
        item_content_layout = (LinearLayout) root.findViewById(ResUtil.getResofR(
                context).getId("item_content_layout"));
        error_panel = root.findViewById(ResUtil.getResofR(
                context).getId("error_panel"));
        service_panel = (LinearLayout) root.findViewById(ResUtil.getResofR(
                context).getId("service_panel"));

        to_custom_service = (TextView) root.findViewById(ResUtil.getResofR(
                context).getId("to_custom_service"));
        error_tint_tv = (TextView) root.findViewById(ResUtil.getResofR(
                context).getId("error_tint_tv"));

    }

    @Override
    public void fillData(Object obj, final int width) {
        final QueryServiceGroupResponse.GroupResponse item = (QueryServiceGroupResponse.GroupResponse) obj;

        // Each cell gets a quarter of the given width, matching four items per row, and this value
        // is handed to CustomServiceFragment.
        final int itemWidth = width / 4;

        // Clearing the list and the dots first keeps repeated binds from piling up old services or
        // indicators.
        serviceList.clear();
        llPoint.removeAllViews();
        if (item != null && item.contents != null) {
            for (QueryServiceGroupResponse.GroupResponse gr : item.contents) {
                // Putting the literal first avoids a NullPointerException when isGroup is null.
                if ("01".equals(gr.isGroup)) {
                    serviceList.add(gr);
                }
            }
        }

        // With no qualifying services, the error panel replaces the service panel.
        if (serviceList != null && serviceList.size() > 0) {
            error_panel.setVisibility(View.GONE);
            service_panel.setVisibility(View.VISIBLE);
        } else {
            error_panel.setVisibility(View.VISIBLE);
            service_panel.setVisibility(View.GONE);
        }

        if (titleTV == null) {
            initViews();
        }

        // The group icon appears only when contentImage is non-empty.
        if (item.contentImage != null && !item.contentImage.isEmpty()) {
            showUserHead(online_group_icon, item.contentImage);
            online_group_icon.setVisibility(View.VISIBLE);
        } else {
            online_group_icon.setVisibility(View.GONE);
        }

        titleTV.setText(item.contentName);
        List<QueryServiceGroupResponse.GroupResponse> contents = item.contents;
            moreService.setVisibility(View.VISIBLE);
            // When an account is active, the header's more link opens the custom service fragment
            // with its last argument false. The error hint and the to_custom_service link pass
            // true.
            moreService.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (AccountsDbAdapter.getInstance(context).getActiveAccount() != null) {
                        fragment.pushFragment(new CustomServiceFragment(item, item.contentName, itemWidth, item.contentId, from, false));
                    } else {
                        toLoginActivity();
                    }
                }
            });

            error_tint_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (AccountsDbAdapter.getInstance(context).getActiveAccount() != null) {
                        fragment.pushFragment(new CustomServiceFragment(item, item.contentName, itemWidth, item.contentId, from, true));
                    } else {
                        toLoginActivity();
                    }
                }
            });

            to_custom_service.setOnClickListener(getCustomClickListener(item, itemWidth));

        // A group without a name hides its header row.
        if (TextUtils.isEmpty(item.contentName)) {
            if (item_content_layout != null)
                item_content_layout.setVisibility(View.GONE);
        }

        // 根据显示数量确定每页行数
        int rows = item.contentShowNum / 4;
        // Rows per page is contentShowNum / 4 rounded up. For example, 10 gives 2 rows plus 1 for
        // the remainder, so 3 rows, while 8 gives exactly 2.
        if ((item.contentShowNum % 4) != 0) {
            NUM_VIEWS = rows + 1;
        } else {
            NUM_VIEWS = rows;
        }

        // A zero or negative contentShowNum falls back to a single row.
        if (NUM_VIEWS <= 0) {
            NUM_VIEWS = 1;
        }

        // Pages is the service count divided by the services per page (rows * 4), rounded up. For
        // example, 3 rows hold 12 services, so 26 services give 26/12 = 2 pages plus 1 for the
        // remainder, making 3. When the list is empty, neither step runs, and total_page keeps its
        // value from the last call, or 1 at first.
        if (serviceList != null && serviceList.size() > 0) {
            total_page = serviceList.size() / (NUM_VIEWS * 4);
        }

        if (serviceList.size() % (NUM_VIEWS * 4) != 0) {
            total_page = total_page + 1;
        }
        // 单页时调整显示行数
        if (total_page == 1 && serviceList != null && serviceList.size() > 0) {
            // On a single page the row count shrinks to what the services fill. For example, 6
            // services with 3 configured rows give 6/4 = 1 plus 1, so 2 rows, and the pager is
            // sized for 2.
            NUM_VIEWS = serviceList.size() / 4;
            if (serviceList.size() % 4 != 0) {
                NUM_VIEWS += 1;
            }
        }

        // This runs last because the pager reads total_page, NUM_VIEWS and serviceList as set
        // above.
        initViewPager(item, itemWidth);
    }

    /**
     * Builds the listener shared by to_custom_service and the adapter. It behaves like the error
     * hint's listener and passes true as the fragment's last argument.
     */
    private View.OnClickListener getCustomClickListener(final QueryServiceGroupResponse.GroupResponse item, final int itemWidth) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AccountsDbAdapter.getInstance(context).getActiveAccount() != null) {
                    fragment.pushFragment(new CustomServiceFragment(item, item.contentName, itemWidth, item.contentId, from, true));
                } else {
                    toLoginActivity();
                }
            }
        };
    }

    private void showUserHead(ImageView icon, String image) {
        // The image path is appended directly after "image/get" on the server base URL.
        String maxUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + image;
        ImageLoader.getInstance().displayImage(maxUrl, icon,options);
    }

    private void toLoginActivity() {
        Activity activity = fragment.getActivity();
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    private void initViewPager(final QueryServiceGroupResponse.GroupResponse item, final int itemWidth) {
        // 圆点view
        imageViews = new ImageView[total_page];
        // One dot is created per page, with the first one green to match page 0.
        for (int i = 0; i < total_page; i++) {
            ImageView imageView = new ImageView(context);
            // 实例化一个LayoutParams对象
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    UIUtil.dip2px(context, 8),
                    UIUtil.dip2px(context, 8));
            // The dot size is converted from dp, but these margins are raw pixels.
            layoutParams.setMargins(10, 0, 10, 10);
            imageView.setLayoutParams(layoutParams);
            // 默认第一个为绿色，其它为灰色
            if (i == 0) {
                imageView.setImageResource(ResUtil.getResofR(
                        context).getDrawable("circle_image_gren"));
            } else {
                imageView.setImageResource(ResUtil.getResofR(
                        context).getDrawable("circle_image_gray"));
            }
            imageViews[i] = imageView;
            llPoint.addView(imageViews[i]);
        }

        final int windowWidth = CommonUtil.getWindowWidth(context);

        // Each row is a quarter of the window width tall, minus 50 pixels overall. For example, a
        // 1080-pixel window with 2 rows gives 270 * 2 - 50 = 490.
        vpContainer.getLayoutParams().height = (windowWidth / 4) * NUM_VIEWS - 50;
        vpContainer.invalidate();
        // The adapter gets NUM_VIEWS * 4 items per page and total_page, so it pages the same way
        // as the dots.
        SlideAdapter adapter = new SlideAdapter(fragment,
                serviceList, CommonUtil.getWindowWidth(context),
                from, NUM_VIEWS * 4, total_page, getCustomClickListener(item, itemWidth));
        vpContainer.setAdapter(adapter);
        // 显示第一页
        vpContainer.setCurrentItem(0);

        vpContainer
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        // Every dot is reset to gray, then the selected position's dot turns
                        // green. position stays below total_page because the adapter was built
                        // with that page count.
                        pageIndex = position;
                        for (int i = 0; i < total_page; i++) {
                            imageViews[i].setImageResource(ResUtil.getResofR(
                                    context).getDrawable("circle_image_gray"));
                        }
                        imageViews[position].setImageResource(ResUtil.getResofR(
                                context).getDrawable("circle_image_gren"));

                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Item clicks are only logged here.
        Log.e("Picker", "ServiceGridView::onItemClick, position = " + position);
    }

    @Override
    public View getView() {
        return root;
    }

}
