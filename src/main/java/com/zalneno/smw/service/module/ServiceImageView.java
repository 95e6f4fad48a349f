/*
 * Shows a recommended product as a card: a full-width picture at a fixed height ratio, a title, a
 * struck-through original price, a bold current price and sales text. fillData binds one
 * ShoppingModel, and a click on the picture or the description opens PluginActivity for that
 * model's url. ServiceImageGroupView reads VIEW_TYPE to place this card at full width, and RATIO
 * to size its shared placeholder.
 */
package com.zalneno.smw.service.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.model.ShoppingResponse;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ServiceImageView extends AbsServiceView implements View.OnClickListener {


    public static final int VIEW_TYPE = 2000;
    /**
     * Image height as a fraction of screen width, e.g. 1080 pixels gives 468.
     */
    static final float RATIO = 0.43333334f;
    TextView tv_title;
    ImageView iv_image;
    TextView tv_price, tv_Nowprice, tv_description, tv_sales;
    private com.nostra13.universalimageloader.core.DisplayImageOptions options = null;

    public ServiceImageView(Context context, String from) {
        super(context, from);
        initViews();
    }

    public ServiceImageView(View root, String from) {
        super(root, from);
        initViews();
    }

    @Override
    protected void initViews() {
        ResUtil resUtil = ResUtil.getResofR(context);

        if (root == null) {
            root = View.inflate(context,
                    resUtil.getLayout("service_image_layout"), null);
        }
        iv_image = (ImageView) root.findViewById(resUtil.getId("iv_image"));
        tv_price = (TextView) root.findViewById(resUtil.getId("tv_price"));
        tv_Nowprice = (TextView) root.findViewById(resUtil.getId("tv_Nowprice"));
        tv_description = (TextView) root.findViewById(resUtil.getId("tv_description"));
        tv_title = (TextView) root.findViewById(resUtil.getId("tv_title"));
        tv_sales = (TextView) root.findViewById(resUtil.getId("tv_sales"));
        // The context is cast to Activity to read the display metrics, so this view must be
        // created with an activity context.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams params = iv_image.getLayoutParams();
        params.height = (int) (dm.widthPixels * RATIO);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        iv_image.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_image.setLayoutParams(params);

    }

    @Override
    public void fillData(Object obj, int width) {
        if (obj != null) {
            ShoppingResponse.ShoppingModel data = (ShoppingResponse.ShoppingModel) obj;
            tv_title.setText(data.title);
            String price = "原价:￥" + data.price;
            int end = price.length();
            String newPrice="现价:￥" + data.sales_price;
            int newEnd=newPrice.length();
            tv_sales.setText(data.sales);

            SpannableString spannableString = new SpannableString(price);
            // Strikethrough starts at index 4, after the four-character label, so only the amount
            // is struck out.
            spannableString.setSpan(new StrikethroughSpan(), 4, end,
                    SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

            tv_price.setText(spannableString);


            SpannableString span = new SpannableString(newPrice);
            // The first two characters of the current-price label are set to 13dp, and the amount
            // from index 4 onward is made bold.
            span.setSpan(new AbsoluteSizeSpan(13,true), 0, 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 4 , newEnd,SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_Nowprice.setText(span);


            tv_description.setOnClickListener(this);
            // The model stored here is what onClick reads, for clicks on the picture as well as on
            // the description.
            tv_description.setTag(data);
            iv_image.setOnClickListener(this);
            String image = data.image;
            // Options are built once per instance and carry no placeholder images; the shared
            // full-width placeholder is set by hand below instead.
            if (options == null) {
                options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565).build();
            }

            iv_image.setImageBitmap(ServiceImageGroupView.default_image);
            // The placeholder is centre-cropped while loading; FIT_XY comes back only once a
            // picture has loaded, stretching it to the fixed-ratio height set in initViews.
            iv_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(image, iv_image, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    iv_image.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            });
        }

    }

    @Override
    public void onClick(View view) {
        // Reads the tag whichever view was clicked, so it opens the model last bound by fillData.
        ShoppingResponse.ShoppingModel service = (ShoppingResponse.ShoppingModel) tv_description.getTag();
        Intent intent = new Intent(context, PluginActivity.class);
        intent.putExtra("url",
                service.url);
        intent.putExtra("title",
                service.title);

        intent.putExtra("is_micro_topic", false);
        intent.putExtra("display_top_bar", true);
        intent.putExtra("is_hide_right", false);
        intent.putExtra("is_hide_collect", true);

        // serviceid and shared_content are empty, while the shared link, title and image repeat
        // the item's url, title and image.
        intent.putExtra("serviceid", "");
        intent.putExtra("shared_url", service.url);
        intent.putExtra("shared_content", "");
        intent.putExtra("shared_title", service.title);
        intent.putExtra("superState", false);
        intent.putExtra("shared_image", service.image);
        context.startActivity(intent);
    }
}
