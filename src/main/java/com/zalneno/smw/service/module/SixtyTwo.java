/*
 * Fills a one-row weather strip. fillData sizes the root to an eighth of its width, writes the
 * weather text, then calls setTianQiPic, setXianXing and setTimeData in turn. The icon path maps
 * the params' icon key to a drawable id, and setIcon draws a darkened copy of that drawable into
 * weather_image, which both image views then show. The traffic-limit path picks the first entry
 * flagged for the current weekday and styles its text with two rounded spans. initViews must have
 * run before fillData, so that root and the bound views exist.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalneno.smw.model.TrafficLimitResponse;
import com.zalneno.smw.ui.fragment.MyHomePageFragment;
import com.zalneno.smw.ui.fragment.WeatherFragment;
import com.zalneno.smw.ui.widget.RoundedBackgroundSpan;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.ResUtil;
import com.z012.xuzhou.sc.R;

public class SixtyTwo extends AbsServiceView {

    @BindView(R.id.sixtytwo_tianqi_pic1)
    ImageView sixtytwoTianqiPic1;
    @BindView(R.id.sixtytwo_riqi_tv1)
    TextView sixtytwoRiqiTv1;
    @BindView(R.id.sixtytwo_iten_riqi_linear)
    LinearLayout sixtytwoItenRiqiLinear;
    @BindView(R.id.sixtytwo_tianqi_pic2)
    ImageView sixtytwoTianqiPic2;
    @BindView(R.id.sixtytwo_tianqi_tv2)
    TextView sixtytwoTianqiTv2;
    @BindView(R.id.sixtytwo_iten_tianqi_linear)
    LinearLayout sixtytwoItenTianqiLinear;
    @BindView(R.id.sixtytwo_viewflipper)
    ViewFlipper sixtytwoViewflipper;
    @BindView(R.id.sizty_two_xiangxing_tag)
    TextView siztyTwoXiangxingTag;
    @BindView(R.id.siztytwo_item_weihao1)
    TextView siztytwoItemWeihao1;

    /**
     * Each setXianXing call sets this back to true. False means an entry for today was found.
     */
    private boolean nolimitFlag = true;
    private Paint paint;
    /**
     * Darkened copy of the current icon. Only setIcon creates it or draws into it.
     */
    Bitmap weather_image;
    private int weatherCode;

    @OnClick({R.id.sixtytwo_tianqi_pic1, R.id.sixtytwo_riqi_tv1, R.id.sixtytwo_iten_riqi_linear,
            R.id.sixtytwo_tianqi_pic2, R.id.sixtytwo_tianqi_tv2, R.id.sixtytwo_iten_tianqi_linear,
            R.id.sixtytwo_viewflipper, R.id.sizty_two_xiangxing_tag, R.id.siztytwo_item_weihao1})
    public void onClick(View v) {
        v.getId();
    }

    public SixtyTwo(Context context, String tag) {
        super(context, tag);
        initViews();
    }

    public SixtyTwo(View view, String tag) {
        super(view, tag);
        initViews();
    }

    @Override
    public void fillData(Object bindItem, int itemWidth) {
        // The height is one eighth of the width, so an itemWidth of 800 gives an 800 by 100 row.
        // The size is applied even when bindItem is null.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth / 8);
        root.setLayoutParams(layoutParams);
        if (bindItem != null) {
            ServiceWeatherHoritView.Params params = (ServiceWeatherHoritView.Params) bindItem;
            sixtytwoTianqiTv2.setText(params.info1 + "  " + params.weather);
            setTianQiPic(params);
            setXianXing(params);
            setTimeData();
        }
    }

    private void setTimeData() {
        // The text is the month and day, two digits each and joined by a slash, then three spaces,
        // then the weekday name.
        String weekName = WeatherFragment.getWeekName(DateUtil.getWeekDay());
        String now = DateUtil.now("MM/dd");
        sixtytwoRiqiTv1.setText(now + "   " + weekName);
    }

    private void setXianXing(ServiceWeatherHoritView.Params params) {
        nolimitFlag = true;
        if (null != params.trafficLimits) {
            for (TrafficLimitResponse trafficLimit : params.trafficLimits) {
                if (trafficLimit.isDayCurrentWk()) {
                    String endNm = trafficLimit.getEndNm();
                    if (TextUtils.isDigitsOnly(endNm) || endNm.contains("/")) {
                        setXianxing(trafficLimit.getBlankNm());
                    } else {
                        setXianxing(trafficLimit.getBlankNm());
                    }
                    // nolimitFlag is set back to true on every call and cleared here on a match,
                    // so the no-limit text is written only when no entry matches.
                    nolimitFlag = false;
                    break;
                }
            }
        }
        if (nolimitFlag) {
            siztytwoItemWeihao1.setText("今日不限行");
        }

    }

    private void setTianQiPic(ServiceWeatherHoritView.Params params) {
        // A null or empty key falls back to "1". The fallback is written into params, so the
        // caller's object changes too.
        if (TextUtils.isEmpty(params.weatherIocn)) {
            params.weatherIocn = "1";
        }
        Integer code = MyHomePageFragment.weatherSource.get(params.weatherIocn);
        // An unknown key yields 0, which setIcon treats as no icon and answers by clearing the
        // view.
        if (code == null) {
            code = 0;
        }
        // Dropping the bitmap here forces a rebuild for a new id. A bind with the same id as the
        // last one decodes nothing again.
        if (code != weatherCode) {
            weather_image = null;
            weatherCode = code;
        }
        // weather_image is created by the first setIcon call and kept until the code changes.
        // While it exists, both image views show the cached bitmap.
        if (weather_image == null) {
            setIcon(code, sixtytwoTianqiPic1);
        } else
            sixtytwoTianqiPic1.setImageBitmap(weather_image);

        if (weather_image == null) {
            setIcon(code, sixtytwoTianqiPic2);
        } else
            sixtytwoTianqiPic2.setImageBitmap(weather_image);


    }

    private void setXianxing(String info1) {
        // Any exception while building or applying the spans is caught, and the label is left as
        // it was.
        try {
            if (root == null) return;
            // The spans cover characters 0 to 2 and 4 to 6, so shorter text returns here. Because
            // setXianXing has already cleared nolimitFlag, the label then keeps its earlier text.
            if (info1.length() < 7) return;
            SpannableStringBuilder builder = new SpannableStringBuilder(info1);
            // For a 7-character text, the first three and the last three characters get rounded
            // backgrounds in two colours with white text. The character at index 3 stays plain
            // between them.
            builder.setSpan(new RoundedBackgroundSpan(context, ResUtil.getResofR(context).getColor("white"), ResUtil.getResofR(context).getColor("xianxing_backup")), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new RoundedBackgroundSpan(context, ResUtil.getResofR(context).getColor("white"), ResUtil.getResofR(context).getColor("shenlv")), 4, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            siztytwoItemWeihao1.setText(builder);
            siztytwoItemWeihao1.setPadding(0, 0, CommonUtil.dip2px(context, 8), 0);
            siztytwoItemWeihao1.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    @Override
    protected void initViews() {
        if (root == null) {
            root = View.inflate(context, R.layout.sixtytwo_item, null);
            ButterKnife.bind(this, root);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setIcon(int iconId, ImageView iv_icon) {
        if (root == null)
            return;
        // Id 0 clears the view and leaves weather_image null, so the next call tries again.
        if (iconId == 0) {
            iv_icon.setImageBitmap(null);
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), iconId);

        if (weather_image == null) {
            // The copy is the same size as the decoded drawable. It is allocated once, together
            // with the Paint, and later calls draw into it.
            weather_image = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            paint = new Paint();
            paint.setAntiAlias(true);//抗锯齿
            ColorMatrix cm = new ColorMatrix();
            // Red, green and blue are scaled by 0.8 and alpha is kept, so a channel value of 200
            // becomes 160.
            cm.setScale(0.8f, 0.8f, 0.8f, 1.0f);
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
        }
        Canvas canvas = new Canvas(weather_image);
        // Clearing first stops the previous icon showing through transparent parts of the new one.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(bitmap, 0, 0, paint);

        iv_icon.setImageBitmap(weather_image);
        // The decoded source is recycled because only the copy is displayed.
        bitmap.recycle();
    }

}
