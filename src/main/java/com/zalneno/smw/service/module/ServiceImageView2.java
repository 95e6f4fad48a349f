/*
 * Shows one shopping item as a half-width card. initViews sizes the image once from the window
 * width. fillData writes the title, the sales and two styled price lines, pads the card by column,
 * then loads the image over a shared placeholder; onClick opens the item in PluginActivity. The
 * model travels from fillData to onClick only through the tag on tv_description, so a card must be
 * filled before it is tapped.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.model.ShoppingResponse;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 半宽商品卡片（样式2001，ServiceImageGroupView 中普通商品两个一行）。与 ServiceImageView 相同的内容，
 * 图片按半个屏宽、高宽比 0.8028 显示；左列卡片右侧、右列卡片左侧各留一半间距。
 */
public class ServiceImageView2 extends AbsServiceView implements View.OnClickListener {

    public static final int VIEW_TYPE = 2001;
    /** 图片高宽比，与 ServiceImageGroupView 的半宽占位图相同。例如 540 宽得 433 高 */
    static final float RATIO = 0.80277777f;
    TextView tv_title;
    ImageView iv_image;
    TextView tv_price, tv_Nowprice, tv_description, tv_sales;
    private DisplayImageOptions options = null;

    public ServiceImageView2(Context context, String from) {
        super(context, from);
        initViews();
    }

    public ServiceImageView2(View root, String from) {
        super(root, from);
        initViews();
    }

    @Override
    protected void initViews() {
        ResUtil resUtil = ResUtil.getResofR(context);
        if (root == null) {
            root = View.inflate(context, resUtil.getLayout("service_image_layout"), null);
        }
        iv_image = (ImageView) root.findViewById(resUtil.getId("iv_image"));
        tv_price = (TextView) root.findViewById(resUtil.getId("tv_price"));
        tv_Nowprice = (TextView) root.findViewById(resUtil.getId("tv_Nowprice"));
        tv_description = (TextView) root.findViewById(resUtil.getId("tv_description"));
        tv_title = (TextView) root.findViewById(resUtil.getId("tv_title"));
        tv_sales = (TextView) root.findViewById(resUtil.getId("tv_sales"));
        // Integer division halves the window width, e.g. 1081 px gives 540. The height is fixed
        // here once and not recomputed on later fills.
        int halfWidth = CommonUtil.getWindowWidth(context) / 2;
        ViewGroup.LayoutParams params = iv_image.getLayoutParams();
        params.height = (int) (halfWidth * RATIO);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // FIT_XY at setup; fillData switches to CENTER_CROP for the placeholder and back to FIT_XY
        // once the real image arrives.
        iv_image.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_image.setLayoutParams(params);
    }

    @Override
    public void fillData(Object obj, int width) {
        // Null data leaves the previous text, padding and listeners in place.
        if (obj == null) {
            return;
        }
        ShoppingResponse.ShoppingModel data = (ShoppingResponse.ShoppingModel) obj;
        tv_title.setText(data.title);
        tv_sales.setText(data.sales);

        String price = "原价:￥" + data.price;
        // For example, price "99" yields "原价:￥99" and the strike covers indices 4 to 6; a null
        // price is concatenated as the text "null".
        SpannableString spannableString = new SpannableString(price);
        // Only the amount after the four-character "原价:￥" prefix is struck through.
        spannableString.setSpan(new StrikethroughSpan(), 4, price.length(),
                SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_price.setText(spannableString);

        String newPrice = "现价:￥" + data.sales_price;
        SpannableString span = new SpannableString(newPrice);
        // The first two characters shrink to 12, with true meaning the size is in dip. The colon
        // and ￥ keep the default style, and bold covers the amount from index 4 on, e.g. "59.9" in
        // "现价:￥59.9".
        span.setSpan(new AbsoluteSizeSpan(12, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 4, newPrice.length(),
                SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_Nowprice.setText(span);

        // Odd positions (1-based, counted over normal items) are the left column.
        int gap = CommonUtil.dip2px(context, 4);
        // Each card pads one side by the same gap, so the two cards of a row end up two gaps
        // apart; for example, position 3 pads its right side and position 4 its left.
        if (data.position % 2 == 1) {
            root.setPadding(0, 0, gap, 0);
        } else {
            root.setPadding(gap, 0, 0, 0);
        }

        // onClick reads the model back from this tag for both clickable views, so the tag always
        // reflects the latest fill.
        tv_description.setTag(data);
        tv_description.setOnClickListener(this);
        iv_image.setOnClickListener(this);

        // Built once per view on the first fill and reused when the view is filled again.
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }
        // The half-width placeholder is built by ServiceImageGroupView; it is null before that.
        iv_image.setImageBitmap(ServiceImageGroupView.default_image1);
        // CENTER_CROP applies to the placeholder only; the listener restores FIT_XY when a load
        // completes, so a failed or cancelled load keeps CENTER_CROP.
        iv_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The callback changes the iv_image field, which is the same view passed to displayImage.
        ImageLoader.getInstance().displayImage(data.image, iv_image, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                iv_image.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The model comes from the tag, not from the clicked view, so an image click and a
        // description click open the same item.
        ShoppingResponse.ShoppingModel service = (ShoppingResponse.ShoppingModel) tv_description.getTag();
        if (service == null) {
            return;
        }
        // Opens the item's url with the top bar shown, collecting hidden, an empty service id and
        // superState false; the url, the title and the item image are reused as the share link,
        // share title and share image.
        Intent intent = new Intent(context, PluginActivity.class);
        intent.putExtra("url", service.url);
        intent.putExtra("title", service.title);
        intent.putExtra("is_micro_topic", false);
        intent.putExtra("display_top_bar", true);
        intent.putExtra("is_hide_right", false);
        intent.putExtra("is_hide_collect", true);
        intent.putExtra("serviceid", "");
        intent.putExtra("shared_url", service.url);
        intent.putExtra("shared_content", "");
        intent.putExtra("shared_title", service.title);
        intent.putExtra("superState", false);
        intent.putExtra("shared_image", service.image);
        context.startActivity(intent);
    }
}
