package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.business.voice.vo.ArticleBasicVo;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.ui.activity.VoiceInfoArticleCommentPullListActivity;
import com.zalneno.smw.ui.widget.ExtendPhotoGridView;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class VoiceInformationListAdapter extends BaseAdapter {
    private static final int VIEW_TYPE_0 = 0;
    private static final int VIEW_TYPE_1 = 1;
    private static final int VIEW_TYPE_2 = 2;
    private static final String FLAG_ACTIVITY = "活动";
    private static final String FLAG_PROMOTION = "服务";
    private static final String FLAG_HOT = "热门";
    private static final String FLAG_TOPIC = "话题";
    private final float WIDTH_TO_HEIGHT_RATIO = 0.75f;
    private Context context = null;
    private Fragment fragment = null;
    private List<ArticleBasicVo> recommendList = null;
    private List<ArticleBasicVo> plainList = null;
    private View carouselView = null;
    int screenWidth;
    private DisplayImageOptions options = null;

    public VoiceInformationListAdapter(Context context, Fragment fragment, int screenWidth) {
        this.context = context;
        this.fragment = fragment;
        // Called before screenWidth is assigned. It only needs context, which is already set.
        this.initDisplayImageOptions();
        this.screenWidth = screenWidth;
    }

    private void initDisplayImageOptions() {
        // The placeholder resource name is AppConfig.loadingImageButton with "_110" appended.
        // Images are cached in memory and on disk and fade in over 300 ms.
        this.options =
                new DisplayImageOptions.Builder().showImageOnLoading(ResUtil.getResofR(this.context).getDrawable(AppConfig.loadingImageButton + "_110"))
                        .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                        .displayer(new FadeInBitmapDisplayer(300)).build();
    }

    public List<ArticleBasicVo> getRecommendList() {
        return recommendList;
    }

    public List<ArticleBasicVo> getPlainList() {
        return plainList;
    }

    public void setRecommendList(List<ArticleBasicVo> recommendList) {
        this.recommendList = recommendList;
    }

    public void setPlainList(List<ArticleBasicVo> plainList) {
        this.plainList = plainList;
    }

    /**
     * The first call keeps the caller's list object itself, so later appends add into that same
     * list.
     */
    public void appendPlainList(List<ArticleBasicVo> plainList) {
        if (this.plainList == null) {
            this.plainList = plainList;
        } else {
            this.plainList.addAll(plainList);
        }
    }

    public View getCarouselView() {
        return carouselView;
    }

    public void setCarouselView(View carouselView) {
        this.carouselView = carouselView;
    }

    @Override
    public int getCount() {
        // Row layout: 0 is the carousel, 1..R are recommended items, then plain items. Example: 3
        // recommended and 5 plain give 9 rows, and position 4 maps to plain index 0.
        int count = 0;
        count++;    //顶端加一个广告轮播View
        if (this.recommendList != null) {
            count += this.recommendList.size();
        }
        if (this.plainList != null) {
            count += this.plainList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return itemAt(position);
    }

    /** getItem 的行号映射；getView 直接用它，子类改写 getItem 时行内容不受影响。 */
    private Object itemAt(int position) {
        ArticleBasicVo articleBasicVo = null;
        // Returns null for position 0, and for a position whose list is null.
        if (position == 0) {
            //顶端是广告轮播View
        } else {
            if (this.recommendList != null) {
                if (position <= this.recommendList.size()) {
                    //推荐部分
                    articleBasicVo = recommendList.get(position - 1);
                } else {
                    //非推荐部分
                    if (this.plainList != null) {
                        articleBasicVo = plainList.get(position - this.recommendList.size() - 1);
                    }
                }
            } else {
                //非推荐部分
                if (this.plainList != null) {
                    articleBasicVo = plainList.get(position - 1);
                }
            }
        }
        return articleBasicVo;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever either list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, which is 0 to 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return viewTypeAt(position);
    }

    private int viewTypeAt(int position) {
        // Recommended rows are always type 1. Plain rows use the same index mapping as getItem. A
        // businesstype containing "3" anywhere wins over "0", so "3,0" gives type 2. Anything
        // else, including null, gives type 1.
        if (position == 0) {
            return VIEW_TYPE_0;
        } else if (this.recommendList != null && position <= this.recommendList.size()) {
            return VIEW_TYPE_1;
        } else {
            int index = 0;
            if (this.recommendList != null) {
                index = position - this.recommendList.size() - 1;
            } else {
                index = position - 1;
            }
            ArticleBasicVo vo = plainList.get(index);
            String code = vo.getBusinesstype();
            if (code != null) {
                if (code.indexOf("3") >= 0) {
                    return VIEW_TYPE_2;
                }
                if (code.indexOf("0") >= 0) {
                    return VIEW_TYPE_1;
                }
            }
            return VIEW_TYPE_1;
        }
    }

    private int splitStrings(TextView textView, int width, String text) {
        Paint p = new Paint();
        float size = textView.getTextSize();
        p.setTextSize(size);
        float textWidth = p.measureText(text);
        // The comparison is strict, so a text exactly as wide as the view counts as not fitting
        // and goes to the search.
        if (textWidth < width) {
            return text.length();
        }
        // Binary search for the longest prefix that fits into the given width
        int low = 0;
        int high = text.length();
        // Invariant: the prefix of length low fits, and the prefix of length high does not,
        // because the whole text was just measured as not fitting. The loop ends when the two are
        // adjacent. Example: ten glyphs of 12 px in a width of 100 give 8, since 96 < 100 but 108
        // is not.
        while (high - low > 1) {
            int mid = (low + high) / 2;
            float newWidth = p.measureText(text, 0, mid);
            if (newWidth < width) {
                low = mid;
            } else {
                high = mid;
            }
        }
        Log.i("Picker", "width = " + width);
        return low;
    }

    private int measureString(View convertView, ViewHolder viewHolder, float textSize) {
        LinearLayout contentLayout = (LinearLayout) convertView.findViewById(ResUtil.getResofR(context).getId("item_content_layout"));
        LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int width = 0;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.oneImageView.getLayoutParams();
        int pictureWidth = layoutParams.width;
        if (widthPixels - viewHolder.oneImageView.getVisibility() != View.GONE) {
            width = contentLayoutParams.leftMargin + contentLayoutParams.rightMargin + pictureWidth;
        }
        Paint p = new Paint();
        p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.getResources().getDisplayMetrics()));
        float glyphWidth = p.measureText("帼");
        // The width of one wide CJK glyph stands for every character. The result is one less than
        // the number of such glyphs that fit in width.
        int count = (int) (width / glyphWidth) - 1;
        Log.i("Picker", "count = " + count);
        return count;
    }

    private void setItem1ImageViewHeight(ImageView imageView, View convertView) {
        LinearLayout contentLayout = (LinearLayout) convertView.findViewById(ResUtil.getResofR(context).getId("item_content_layout"));
        LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // Image width is 27% of the screen width less the content margins, rounded. Example: 1080
        // px screen with 30 px margins on each side gives 1020 * 0.27 + 0.5 = 275.9, so 275. The
        // height is then 275 * 0.75 + 0.5 = 206.75, so 206.
        layoutParams.width = (int) ((widthPixels - contentLayoutParams.leftMargin - contentLayoutParams.rightMargin) * 0.27 + 0.5);
        layoutParams.height = (int) (layoutParams.width * WIDTH_TO_HEIGHT_RATIO + 0.5);
        imageView.setLayoutParams(layoutParams);
    }

    private void makeSummaryTextView(ViewHolder viewHolder, boolean hasImage, String summary, View convertView) {
        if (summary != null) {
            viewHolder.hasImage = hasImage;
            // Stored before setText so that the afterTextChanged fired by the next line finds the
            // summary and can split it across the two lines. hasImage decides how much width that
            // split may use.
            viewHolder.summary = summary;
            viewHolder.oneSummaryTV1.setText(summary);
        } else {
            viewHolder.summary = null;
            viewHolder.oneSummaryTV1.setText("");
            viewHolder.oneSummaryTV2.setText("");
        }
    }

    private void setViewInViewHolderWithType1(ViewHolder viewHolder, View convertView) {
        viewHolder.oneImageView = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId("one_imageView"));
        this.setItem1ImageViewHeight(viewHolder.oneImageView, convertView);
        viewHolder.oneTitleTV = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("title_tv"));
        viewHolder.oneSummaryTV1 = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("summary_tv1"));
        viewHolder.oneSummaryTV2 = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("summary_tv2"));
        viewHolder.flagLayout = (LinearLayout) convertView.findViewById(ResUtil.getResofR(context).getId("flag_layout"));
        viewHolder.oneFlagTV = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("flag_tv"));
        viewHolder.oneFlagIV = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId("flag_iv"));
        // The holder watches its own first summary line. Every setText on that view therefore ends
        // in afterTextChanged and a possible re-split of the stored summary.
        viewHolder.oneSummaryTV1.addTextChangedListener(viewHolder);
        viewHolder.oneSummaryTV1.addOnLayoutChangeListener(viewHolder);
    }

    private void makeCommentCountTextView(ArticleBasicVo vo, ViewHolder viewHolder, int position) {
        String commentCount = vo.getCommentCount();
        // Rows are recycled, so both branches set visibility and the click listener. A null count
        // removes a listener left by an earlier row.
        if (commentCount != null) {
            viewHolder.oneFlagIV.setVisibility(View.VISIBLE);
            viewHolder.oneFlagTV.setVisibility(View.VISIBLE);
            viewHolder.oneFlagTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            viewHolder.oneFlagTV.setText(commentCount);
            viewHolder.oneFlagTV.setTextColor(Color.parseColor("#999999"));
            // Clears any label background left on this recycled view by another row.
            viewHolder.oneFlagTV.setBackgroundResource(0);
            viewHolder.flagLayout.setOnClickListener(new CommentCountOnClickListener(vo.getId(), vo.getCommentCount(), position));
        } else {
            viewHolder.oneFlagIV.setVisibility(View.GONE);
            viewHolder.oneFlagTV.setVisibility(View.GONE);
            viewHolder.flagLayout.setOnClickListener(null);
        }
    }

    private void setViewHolderDataWithType1(ViewHolder viewHolder, ArticleBasicVo vo, View convertView, int position) {
        Log.i("HciCloudOcrHelper", "position: " + position + ", url = " + vo.getImgUrl());
        boolean hasImage = false;
        if (vo.getImgUrl() != null) {
            // Only the first comma-separated URL is shown. An empty first entry, as in ",x", hides
            // the image.
            String[] imgUrls = vo.getImgUrl().split(",");
            if (!imgUrls[0].isEmpty()) {
                ImageLoader.getInstance().displayImage(imgUrls[0], viewHolder.oneImageView, options, null);
                viewHolder.oneImageView.setVisibility(View.VISIBLE);
                hasImage = true;
            } else {
                viewHolder.oneImageView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.oneImageView.setVisibility(View.GONE);
        }
        viewHolder.oneTitleTV.setText(vo.getName());
        String summary = vo.getSummary();
        int backColor4OneFlagTV = Color.parseColor("#FF8533");
        String code = vo.getBusinesstype();
        if (code == null) {
            viewHolder.oneSummaryTV1.setTextColor(Color.parseColor("#a8a8a8"));
            viewHolder.oneSummaryTV2.setTextColor(Color.parseColor("#a8a8a8"));
            this.makeSummaryTextView(viewHolder, hasImage, summary, convertView);
            makeCommentCountTextView(vo, viewHolder, position);
        } else {
            String businessTypes[] = code.split(",");
            boolean showFlag = false;
            // Businesstype is comma-separated. A first field of "1" marks a labelled row. The
            // second field is the label text shown in oneFlagTV and matched against the FLAG_
            // constants.
            if ("1".equals(businessTypes[0])) {
                viewHolder.flagLayout.setOnClickListener(null);
                viewHolder.oneFlagIV.setVisibility(View.GONE);
                // INVISIBLE keeps the label's space in the row when there is no second field.
                viewHolder.oneFlagTV.setVisibility(View.INVISIBLE);
                showFlag = false;
                if (businessTypes.length >= 2) {
                    viewHolder.oneFlagTV.setVisibility(View.VISIBLE);
                    viewHolder.oneFlagTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    viewHolder.oneFlagTV.setText(businessTypes[1]);
                    showFlag = true;
                    GradientDrawable drawable = new GradientDrawable();
                    // Only the topic label leaves showFlag true. That switches the summary to the
                    // two-colour "&" form below.
                    if (FLAG_ACTIVITY.equals(businessTypes[1])) {
                        //活动，紫色
                        backColor4OneFlagTV = context.getResources().getColor(ResUtil.getResofR(context).getColor("activity_color"));
                        viewHolder.oneFlagTV.setTextColor(backColor4OneFlagTV);
                        viewHolder.oneFlagTV.setBackgroundResource(ResUtil.getResofR(context).getDrawable("border_corner_line_activity_round"));
                        showFlag = false;
                    } else if (FLAG_PROMOTION.equals(businessTypes[1])) {
                        //服务，绿色
                        backColor4OneFlagTV = context.getResources().getColor(ResUtil.getResofR(context).getColor("promotion_color"));
                        viewHolder.oneFlagTV.setTextColor(backColor4OneFlagTV);
                        viewHolder.oneFlagTV.setBackgroundResource(ResUtil.getResofR(context).getDrawable("border_corner_line_promotion_round"));
                        showFlag = false;
                    } else if (FLAG_HOT.equals(businessTypes[1])) {
                        //热门，橙色
                        showFlag = false;
                        // For the hot label the comment count replaces the label, overwriting the
                        // text, size, colour and background of oneFlagTV.
                        makeCommentCountTextView(vo, viewHolder, position);
                    } else if (FLAG_TOPIC.equals(businessTypes[1])) {
                        //话题，也是橙色
                        backColor4OneFlagTV = context.getResources().getColor(ResUtil.getResofR(context).getColor("topic_color"));
                        viewHolder.oneFlagTV.setTextColor(backColor4OneFlagTV);
                        viewHolder.oneFlagTV.setBackgroundResource(ResUtil.getResofR(context).getDrawable("border_corner_line_topic_round"));
                        showFlag = true;
                    } else {
                        //默认，橙色
                        drawable.setColor(backColor4OneFlagTV);
                        drawable.setCornerRadius(5);
                        viewHolder.oneFlagTV.setTextColor(Color.WHITE);
                        viewHolder.oneFlagTV.setBackgroundDrawable(drawable);
                        showFlag = false;
                    }
                }
                if (showFlag) {
                    viewHolder.oneSummaryTV1.setTextColor(Color.parseColor("#e36141"));
                    viewHolder.oneSummaryTV2.setTextColor(Color.parseColor("#33c7c3"));
                    viewHolder.summary = null;
                    viewHolder.oneSummaryTV1.setText("");
                    viewHolder.oneSummaryTV2.setText("");
                    // "first&second" puts first in red on line one and second in teal on line two.
                    // Text after a second "&" is not shown.
                    String texts[] = summary != null ? summary.split("&") : null;
                    if (texts != null) {
                        if (texts.length >= 2) {
                            viewHolder.oneSummaryTV1.setText(texts[0]);
                            viewHolder.oneSummaryTV2.setText(texts[1]);
                        } else if (texts.length >= 1) {
                            viewHolder.oneSummaryTV1.setText(texts[0]);
                        }
                    }
                } else {
                    viewHolder.oneSummaryTV1.setTextColor(Color.parseColor("#a8a8a8"));
                    viewHolder.oneSummaryTV2.setTextColor(Color.parseColor("#a8a8a8"));
                    this.makeSummaryTextView(viewHolder, hasImage, summary, convertView);
                }
            } else {
                viewHolder.oneSummaryTV1.setTextColor(Color.parseColor("#a8a8a8"));
                viewHolder.oneSummaryTV2.setTextColor(Color.parseColor("#a8a8a8"));
                this.makeSummaryTextView(viewHolder, hasImage, summary, convertView);
                makeCommentCountTextView(vo, viewHolder, position);
            }
        }
        //这东西要最后弄，不然摘要的自动换行算法用不了文本的最终宽度。
        viewHolder.makeWidth();
    }

    private void setViewInViewHolderWithType2(ViewHolder viewHolder, View convertView) {
        viewHolder.glPictures = (ExtendPhotoGridView) convertView.findViewById(ResUtil.getResofR(context).getId("glPictures"));
        viewHolder.glPictures.setClickable(false);
        viewHolder.glPictures.setPressed(false);
        viewHolder.glPictures.setEnabled(false);
        viewHolder.titleTV = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("title_tv"));
    }

    private void setViewHolderDataWithType2(ViewHolder viewHolder, ArticleBasicVo vo) {
        viewHolder.titleTV.setText(vo.getName());
        if (vo.getImgUrl() != null) {
            // Every comma-separated URL becomes one grid cell, and a new grid adapter is built on
            // every bind.
            String[] imgUrls = vo.getImgUrl().split(",");
            NGalleryListAdapter adapter = new NGalleryListAdapter(context, imgUrls);
            // Three grid columns share the screen width less 45dp. Example: 1080 px at density 3
            // gives (1080 - 135) / 3 = 315 px per picture.
            adapter.setItemWidth((screenWidth - UIUtil.dip2px(context, 45)) / 3);
            viewHolder.glPictures.setAdapter(adapter);
            viewHolder.glPictures.setOnTouchBlankPositionListener(null);
            viewHolder.glPictures.setVisibility(View.VISIBLE);
        } else {
            viewHolder.glPictures.setVisibility(View.GONE);
        }
    }

    private View popupItem1View(View convertView, ArticleBasicVo articleBasicVo, int position) {
        View returnedView = null;
        ViewHolder vh = null;
        int viewType = VIEW_TYPE_1;
        if (convertView == null) {
            //No view to be reused.
            vh = new ViewHolder();
            vh.viewType = viewType;

            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(ResUtil.getResofR(context).getLayout("voice_information_list_item2"), null);
            setViewInViewHolderWithType1(vh, view);
            setViewHolderDataWithType1(vh, articleBasicVo, view, position);
            view.setTag(vh);
            returnedView = view;
        } else {
            vh = (ViewHolder) convertView.getTag();
            // A recycled row is reused only when its holder records the same type. Otherwise a new
            // layout is inflated and bound.
            if (vh.viewType == viewType) {
                setViewHolderDataWithType1(vh, articleBasicVo, convertView, position);
                returnedView = convertView;
            } else {
                vh.viewType = viewType;

                LayoutInflater inflater = LayoutInflater.from(context);
                View view = inflater.inflate(ResUtil.getResofR(context).getLayout("voice_information_list_item2"), null);
                setViewInViewHolderWithType1(vh, view);
                setViewHolderDataWithType1(vh, articleBasicVo, view, position);
                returnedView = view;
            }
        }
        return returnedView;
    }

    private View popupItem2View(View convertView, ArticleBasicVo articleBasicVo) {
        View returnedView = null;
        ViewHolder vh = null;
        int viewType = VIEW_TYPE_2;
        if (convertView == null) {
            //No view to be reused.
            vh = new ViewHolder();
            vh.viewType = viewType;

            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(ResUtil.getResofR(context).getLayout("voice_information_list_item3"), null);
            setViewInViewHolderWithType2(vh, view);
            setViewHolderDataWithType2(vh, articleBasicVo);
            view.setTag(vh);
            returnedView = view;
        } else {
            vh = (ViewHolder) convertView.getTag();
            if (vh.viewType == viewType) {
                setViewHolderDataWithType2(vh, articleBasicVo);
                returnedView = convertView;
            } else {
                vh.viewType = viewType;

                LayoutInflater inflater = LayoutInflater.from(context);
                View view = inflater.inflate(ResUtil.getResofR(context).getLayout("voice_information_list_item3"), null);
                setViewInViewHolderWithType2(vh, view);
                setViewHolderDataWithType2(vh, articleBasicVo);
                returnedView = view;
            }
        }
        return returnedView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position 0 bypasses getItem and the view types and always returns the stored carousel
        // view.
        if (position == 0) {
            //简单把轮播部分略过。
            return this.carouselView;
        }
        ArticleBasicVo articleBasicVo = (ArticleBasicVo) itemAt(position);
        View returnedView = null;
        int viewType = viewTypeAt(position);
        if (viewType == VIEW_TYPE_1) {
            returnedView = this.popupItem1View(convertView, articleBasicVo, position);
        } else {
            returnedView = this.popupItem2View(convertView, articleBasicVo);
        }
        return returnedView;
    }

    /**
     * Holds the UI elements in its ListView item.
     *
     */
    private final class ViewHolder implements View.OnLayoutChangeListener, TextWatcher {
        private int viewType = -1;

        private TextView titleTV = null;
        private ExtendPhotoGridView glPictures = null;

        private TextView oneTitleTV = null;
        private TextView oneSummaryTV1 = null;
        private TextView oneSummaryTV2 = null;
        private ImageView oneImageView = null;
        private LinearLayout flagLayout = null;
        private TextView oneFlagTV = null;
        private ImageView oneFlagIV = null;

        private boolean hasImage;
        private String summary;

        private ViewHolder() {
        }

        void makeWidth() {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) oneSummaryTV1.getLayoutParams();
            // Runs once per summary view. After the switch to MATCH_PARENT, later calls return
            // here without another layout pass.
            if (layoutParams.width == LinearLayout.LayoutParams.MATCH_PARENT) {
                return;
            }
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            oneSummaryTV1.invalidate();
            oneSummaryTV1.requestLayout();
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // There is nothing to split once setupText has split the summary, or when no summary
            // was stored.
            if (summary == null) {
                return;
            }
            setupText();
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        void setupText() {
            // Without an image, the image view's measured width is added, so the summary may use
            // the space the image would take.
            int count = splitStrings(oneSummaryTV1, oneSummaryTV1.getMeasuredWidth() + (hasImage == true ? 0 : oneImageView.getMeasuredWidth()), summary);
            Log.i("Picker", "count = " + count);
            if (count >= summary.length()) {
                //一行就把文字显示完了，第二行不用显示了。
                oneSummaryTV2.setText("");
            } else {
                String text1 = summary.substring(0, count);
                String text2 = summary.substring(count);
                // Cleared before the two setText calls below. Setting oneSummaryTV1 fires
                // afterTextChanged on this holder, and a null summary makes that callback return
                // instead of splitting the already split text a second time.
                summary = null;
                oneSummaryTV1.setText(text1);
                oneSummaryTV2.setText(text2);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.i("Picker", s.toString());
            Log.i("Picker", "summary = " + summary);
            if (summary == null) {
                return;
            }
            //布局还没摆好前，不用弄出来，因为可能经过多次布局变化前，宽度都不准确。
            if (oneSummaryTV1.getMeasuredWidth() == 0) {
                return;
            }
            setupText();
        }
    }

    private class CommentCountOnClickListener implements View.OnClickListener {
        private String articleId = null;
        private String commentCount = null;
        private int position = -1;

        /**
         * Holds the article id, comment count and position of the row as it was bound. Rebinding
         * the row installs a new listener.
         */
        public CommentCountOnClickListener(String articleId, String commentCount, int position) {
            super();
            this.articleId = articleId;
            this.commentCount = commentCount;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            //如果是威海或乳山，则点击时不显示评论。
            if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.WEIHAI || AppConfig.CURRENT_CITY == AppConfig.CITYLIST.RUSHAN) {
                return;
            }

            Intent intent = new Intent(context, VoiceInfoArticleCommentPullListActivity.class);
            intent.putExtra("articleId", this.articleId);
            intent.putExtra("commentCount", this.commentCount);
            intent.putExtra("position", this.position);
            // Started through the fragment with request code 6, so the result is delivered to that
            // fragment's onActivityResult.
            fragment.startActivityForResult(intent, 6);
        }

    }
}
