/*
 * Renders a shopping group: a header with name and optional icon, then recommended items at full
 * width and the remaining items two to a row. fillData marks each model with a view type, lets a
 * lazily created CachedGroupView supply a filled view per model, then rebuilds the container's
 * rows from those views. initViews also draws two placeholder bitmaps into static fields, one full
 * width and one half width, each showing a centred icon on light grey. ServiceImageView uses the
 * full-width one while its picture loads.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.ShoppingResponse;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ServiceImageGroupView extends AbsServiceView {
    LinearLayout item_content_layout;
    ImageView online_group_icon;
    TextView title_tv;
    LinearLayout iv_more_service;
    LinearLayout ll_image_container;
    /**
     * Options for the group icon: the default service button drawable is shown while loading, for
     * an empty URI and on failure, and results are cached in memory and on disk.
     */
    DisplayImageOptions options;
    TextView iv_more_service_title = null;

    public ServiceImageGroupView(Context context, String from) {
        super(context, from);
        initViews();
    }

    public ServiceImageGroupView(View root, String from) {
        super(root, from);
        initViews();
    }

    @Override
    protected void initViews() {
        ResUtil resUtil = ResUtil.getResofR(context);
        if (root == null) {
            root = View.inflate(context,
                    resUtil.getLayout("service_image_group_layout"), null);
        }

        item_content_layout = (LinearLayout) root.findViewById(resUtil
                .getId("item_content_layout"));
        online_group_icon = (ImageView) root.findViewById(resUtil
                .getId("online_group_icon"));
        title_tv = (TextView) root.findViewById(resUtil.getId("title_tv"));
        iv_more_service = (LinearLayout) root.findViewById(resUtil
                .getId("iv_more_service"));
        iv_more_service_title = (TextView) root.findViewById(ResUtil.getResofR(context).getId("iv_more_service_title"));
        if (AppConfig.CURRENT_CITY== AppConfig.CITYLIST.ZHANGJIAGANG){
            iv_more_service_title.setVisibility(View.VISIBLE);
        }
        ll_image_container = (LinearLayout) root.findViewById(resUtil
                .getId("ll_image_container"));

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(
                        ResUtil.getResofR(context).getDrawable(
                                AppConfig.serviceDefaultImageButton))
                .showImageForEmptyUri(
                        ResUtil.getResofR(context).getDrawable(
                                AppConfig.serviceDefaultImageButton))
                .showImageOnFail(
                        ResUtil.getResofR(context).getDrawable(
                                AppConfig.serviceDefaultImageButton))
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // Shared placeholder bitmaps: full-width banner and half-width cell, icon centred on grey
        if (default_image == null) {
            // Built only while the static field is still null, so the first instance pays the
            // cost; it needs the fragment's activity to read the display width.
            Display display = fragment.getActivity().getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            // Same ratio as the recommended card image, e.g. a 1080-pixel-wide display gives a
            // 1080x468 bitmap.
            int height = (int) (ServiceImageView.RATIO * width);

            Bitmap src = BitmapFactory.decodeResource(context.getResources(), resUtil.getDrawable("news_no_more_data_ic"));
            Rect rect = new Rect();
            default_image = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            float scaleRate = DEFAULT_IMAGE_SCALE;
            // Half size by default, reduced only if the icon would be taller than the banner; e.g.
            // a 200x200 icon becomes 100x100, drawn from 490,184 to 590,284 on the 1080x468
            // bitmap. Width is not checked here.
            if (src.getHeight() * scaleRate > height) {
                scaleRate = ((float) height) / src.getHeight();
            }
            int scaledImageWidth = (int) (src.getWidth() * scaleRate);
            int scaledImageHeight = (int) (src.getHeight() * scaleRate);
            // Each half is taken separately, so an odd scaled size loses a pixel.
            rect.left = width / 2 - scaledImageWidth / 2;
            rect.top = height / 2 - scaledImageHeight / 2;
            rect.right = width / 2 + scaledImageWidth / 2;
            rect.bottom = height / 2 + scaledImageHeight / 2;
            Log.d("Picker", "Image1 Rect: " + rect.toShortString());
            Canvas canvas = new Canvas(default_image);
            // SRC mode replaces every pixel with the grey, so the bitmap starts uniform before the
            // icon is drawn over it.
            canvas.drawColor(Color.rgb(234, 234, 234), PorterDuff.Mode.SRC);
            canvas.drawBitmap(src, null, rect, null);

            // Height is computed from the full width before width is halved, so these two lines
            // must stay in this order.
            height = (int) (ServiceImageView2.RATIO * (width / 2));
            width = width / 2;
            default_image1 = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            // The same canvas is pointed at the half-width bitmap.
            canvas.setBitmap(default_image1);

            scaleRate = DEFAULT_IMAGE_SCALE;
            // Here the scale is the smallest of one half and the ratios that fit the icon in both
            // height and width, so the icon never exceeds the cell.
            scaleRate = Math.min(scaleRate, Math.min(
                    ((float) height) / src.getHeight(),
                    ((float) width) / src.getWidth()));
            scaledImageWidth = (int) (src.getWidth() * scaleRate);
            scaledImageHeight = (int) (src.getHeight() * scaleRate);
            rect.left = width / 2 - scaledImageWidth / 2;
            rect.top = height / 2 - scaledImageHeight / 2;
            rect.right = width / 2 + scaledImageWidth / 2;
            rect.bottom = height / 2 + scaledImageHeight / 2;
            Log.d("Picker", "Image2 Rect: " + rect.toShortString());

            canvas.drawColor(Color.rgb(234, 234, 234), PorterDuff.Mode.SRC);
            canvas.drawBitmap(src, null, rect, null);
            // The source icon is released only after both placeholders have been drawn from it.
            src.recycle();
        }
    }

    @Override
    public void fillData(Object obj, int width) {
        // A null group leaves the current content in place.
        if (obj != null) {
            ShoppingResponse response = (ShoppingResponse) obj;
            title_tv.setText(response.groupname);
            // Only an empty name hides the header; a null name keeps it visible.
            if (response.groupname != null && response.groupname.isEmpty()) {
                item_content_layout.setVisibility(View.GONE);
            } else {
                item_content_layout.setVisibility(View.VISIBLE);
            }
            if (response.groupicon != null && !response.groupicon.isEmpty()) {
                online_group_icon.setVisibility(View.VISIBLE);
                showUserHead(online_group_icon, response.groupicon);
            } else {
                online_group_icon.setVisibility(View.GONE);
            }
            List<ShoppingResponse.ShoppingModel> recommends = response.recommend;
            List<ShoppingResponse.ShoppingModel> normals = response.normal;
            // Recommended models come first, then normal ones; both are changed in place by
            // setting viewType, and normal models also get a 1-based position, e.g. the third
            // normal item gets 3.
            List<ShoppingResponse.ShoppingModel> dataList = new ArrayList<ShoppingResponse.ShoppingModel>();
            if (recommends != null) {
                for (ShoppingResponse.ShoppingModel model : recommends) {
                    model.viewType = ServiceImageView.VIEW_TYPE;
                    dataList.add(model);
                }
            }

            if (normals != null) {
                int position = 1;
                for (ShoppingResponse.ShoppingModel model : normals) {
                    model.viewType = ServiceImageView2.VIEW_TYPE;
                    model.position = position;
                    dataList.add(model);
                    position++;
                }
            }

            LinkedList<View> views = new LinkedList<View>();
            // The cache lives as long as this view, so later fills can get back views built
            // before; prepare runs before each round of retrievals.
            if (cachedView == null) {
                cachedView = new CachedGroupView(ll_image_container, from);
            }
            cachedView.prepare();
            for (ShoppingResponse.ShoppingModel data : dataList) {
                View view = cachedView.retriveViewAndFillData(data);
                views.add(view);
            }
            // The container is then rebuilt from the retrieved views in list order.
            ll_image_container.removeAllViews();

            // Recommended items go in full width, the rest two per row
            Iterator<View> iterator = views.iterator();
            while (iterator.hasNext()) {
                View itemView = iterator.next();
                ShoppingResponse.ShoppingModel tagObject = (ShoppingResponse.ShoppingModel) itemView.getTag();
                // The style is read from the model each view carries as its tag; matching views
                // are added straight to the container and dropped from the list, leaving only the
                // two-per-row cells.
                if (tagObject.getServiceViewStyle() == ServiceImageView.VIEW_TYPE) {
                    ll_image_container.addView(itemView);
                    iterator.remove();
                }
            }

            // Rounds up: 5 remaining views give 3 rows, the last with a single cell.
            int rows = (views.size() + 1) / 2;
            LinearLayout.LayoutParams rowContainerParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Zero width with weight 1 against a weight sum of 2 makes each cell half the row,
            // including a lone cell in the last row; one params object serves every cell.
            LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            cellParams.weight = 1.0f;

            for (int i = 0; i < rows; i++) {
                LinearLayout rowContainer = new LinearLayout(context);
                rowContainer.setLayoutParams(rowContainerParams);
                rowContainer.setWeightSum(2.0f);
                rowContainer.setOrientation(LinearLayout.HORIZONTAL);

                View first = views.pollFirst();
                // A view may still sit in a row container from the previous fill; it must be
                // detached first, because addView throws when the child already has a parent.
                ViewGroup parent = (ViewGroup) first.getParent();
                if (parent != null) {
                    parent.removeView(first);
                }
                rowContainer.addView(first);
                first.setLayoutParams(cellParams);

                View second = views.pollFirst();
                if (second != null) {
                    parent = (ViewGroup) second.getParent();
                    if (parent != null) {
                        parent.removeView(second);
                    }
                    rowContainer.addView(second);
                    second.setLayoutParams(cellParams);
                }

                ll_image_container.addView(rowContainer);
            }
        }
    }

    /**
     * Kept across fillData calls so item views can be reused.
     */
    CachedGroupView cachedView;

    private static final float DEFAULT_IMAGE_SCALE = 0.5f;

    /**
     * Static, so shared by every instance and drawn at most once while non-null.
     */
    static Bitmap default_image;
    static Bitmap default_image1;

    private void showUserHead(ImageView ivHead, String headurl) {
        // The URL is the image server base, then "image/get", then the icon path appended with no
        // separator.
        String urlroot = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get";
        String iconUrl = urlroot + headurl;
        ImageLoader.getInstance().displayImage(iconUrl, ivHead, options);
    }

}
