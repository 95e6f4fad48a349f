/*
 * Builds the image pages of a circular carousel of articles. Each page is a plain ImageView that
 * shows the first URL in the article's comma-separated image list and, when tapped, opens that
 * article's detail in the owning fragment. After notifyDataSetChanged, getView clears the bitmap
 * of each view it hands out until it has been called getCount times, so old pictures are not shown
 * while new ones load. A static PRINT_LOG flag, together with a per-position mark array, logs each
 * position's URL once and switches logging off for every instance once all positions have been
 * logged.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalneno.smw.business.voice.vo.ArticleBasicVo;
import com.zalneno.smw.ui.fragment.VoiceInformationFragment;
import com.zalneno.smw.ui.widget.CircleViewPager;
import com.zalneno.smw.utils.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class NewCarouselPagerAdapter extends CircleViewPager.CirclePageAdapter<ArticleBasicVo>{

    /**
     * Because this is static, once it turns false it stays false for the process, and later
     * notifyDataSetChanged calls stop allocating mark.
     */
    public static boolean PRINT_LOG = true;//打印

    private boolean dataChanged;//数据是否有变化
    /**
     * One flag per position, sized in notifyDataSetChanged. It stays null until that first call,
     * which the check in getView allows for.
     */
    private boolean mark[];//标记
    private int updateCount;//累计更新次数

    private Context context = null;

    private DisplayImageOptions options = null;

    private VoiceInformationFragment voiceInformationFragment=null;

    /**
     * This constructor does not use the list argument.
     */
    public NewCarouselPagerAdapter(VoiceInformationFragment voiceInformationFragment, List<ArticleBasicVo> list){
        this(voiceInformationFragment);
    }

    public NewCarouselPagerAdapter(VoiceInformationFragment voiceInformationFragment){
        // The fragment must already be attached so that getActivity returns a context for creating
        // views and the default drawable.
        context = voiceInformationFragment.getActivity();
        this.voiceInformationFragment = voiceInformationFragment;
        initDisplayImageOptions();
    }
    private void initDisplayImageOptions(){

        Drawable defaultIcon = CommonUtil.getCourseDrawable(context);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultIcon)
                .showImageOnFail(defaultIcon)
                .showImageForEmptyUri(defaultIcon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
    }

    @Override
    public void notifyDataSetChanged() {
        dataChanged = true;
        updateCount = 0;

        if(PRINT_LOG){
            // The array is sized from getCount at this moment.
            mark = new boolean[getCount()];
        }

        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View item;
        if(convertView == null){
            holder = new ViewHolder();
            item = holder.imageView = new ImageView(context);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            item.setTag(holder);
        }else{
            item = convertView;
            holder = (ViewHolder) item.getTag();
        }
        // This counts calls, not distinct positions. With 3 items, the first three getView calls
        // after a change clear their image, and then dataChanged turns false.
        if(dataChanged){//如果数据改变
            updateCount ++ ;
            holder.imageView.setImageBitmap(null);
            if(updateCount == getCount()){
                dataChanged = false;
            }
        }
        final ArticleBasicVo articleBasicVo = getElement(position);
        String imgUrl = articleBasicVo.getImgUrl();
        if (imgUrl!=null) {
            // Only the first entry is shown: "a.jpg,b.jpg" becomes "a.jpg".
            imgUrl = imgUrl.split(",")[0];

            ImageLoader.getInstance().displayImage(imgUrl, holder.imageView, options, null);
            if(PRINT_LOG){
                if(mark != null && mark[position] == false){
                    Log.e("Voice", position + ":: " + imgUrl);
                    mark[position] = true;//确定标记
                    int i = 0;
                    // Looks for any position not yet logged. If none is found, logging is switched
                    // off.
                    for(;i<mark.length;i++){
                        if(mark[i] == false){
                            break;
                        }
                    }
                    if(i == mark.length){//全部加载完毕
                        PRINT_LOG = false;//标记全部完毕，则不再打印
                    }
                }
            }
        } else {
            // A null URI cancels any pending load for this view and shows the empty-URI drawable.
            ImageLoader.getInstance().displayImage(null, holder.imageView, options, null);
        }
        // A new listener is set on every bind, so a recycled view opens the article it currently
        // shows.
        item.setOnClickListener(new ArticleDetailOnClickListener(articleBasicVo));
        return item;
    }


    private static class ViewHolder {
        ImageView imageView;
    }

    private class ArticleDetailOnClickListener implements View.OnClickListener {

        private ArticleBasicVo articleBasicVo = null;

        public ArticleDetailOnClickListener(ArticleBasicVo articleBasicVo) {
            this.articleBasicVo = articleBasicVo;
        }

        @Override
        public void onClick(View v) {
            voiceInformationFragment.gotoArticleDetail(articleBasicVo);
        }

    }
}
