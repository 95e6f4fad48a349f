/*
 * Shows a banner image that stays full height for a while and then shrinks to nothing. fillData
 * sizes the ImageView from the width and COURSE_RATIO and loads the first content image. It then
 * schedules message 1 after 5 s, or at once when there is no data or no contents. Message 1 calls
 * startStrength, which records the start time and begins the 40 ms message-0 loop. Each tick
 * derives the scale from the total elapsed time and sets the height to match. When the scale
 * reaches zero, the view writes the "StrengthView_"+from preference flag and hides itself. The
 * animation end callback does the same.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.RecommADListResponse;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.SpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 顶部横幅图片，显示一段时间后逐渐收起
 */
public class ServiceStrengthView extends AbsServiceView implements Animation.AnimationListener{


    /**
     * Current height factor, from 1 (full) down to 0, recomputed on each message-0 tick.
     */
    private float scale = 1.0f;

    /**
     * SystemClock.elapsedRealtime() when shrinking began, so wall-clock changes don't affect it.
     */
    private long startTime;
    /**
     * At 2 per second the scale reaches 0 after 0.5 s, that is after about 12 or 13 ticks of 40
     * ms.
     */
    private static final float SPEED = 2f;           //每秒缩小的比例

    private DisplayImageOptions options=null;

    /**
     * Slides the view up by its own full height over 500 ms (set in initViews).
     */
    private TranslateAnimation mHiddenAction;

    /**
     * Keeps x at 1 and scales y from 1 to 0 around the top-left pivot, so the view collapses
     * upward.
     */
    private ScaleAnimation animation = new ScaleAnimation(1,1,1,0.f,0.f,0.f);


    public ServiceStrengthView(View root, String from) {
        super(root, from);
        initViews();
    }

    public ServiceStrengthView(Context context, String from) {
        super(context, from);
        initViews();
    }
    /**
     * Set to false by the article click listener, so later clicks do nothing; no code in this
     * class sets it back to true.
     */
    private boolean allowToNextView = true;
    @Override
    public void fillData(Object data, int width) {
        if(data!=null){
        	QueryServiceGroupResponse.GroupResponse group = (QueryServiceGroupResponse.GroupResponse) data;
            List<QueryServiceGroupResponse.GroupResponse> list = group.contents;

            // The root must be an ImageView, which initViews ensures when it creates the root
            // itself.
            ImageView imageView = (ImageView) root;
            // The +0.5f rounds the height. With a ratio of 0.5, a width of 1081 gives 540.5,
            // rounded to 541.
            int height = (int)(width*AppConfig.COURSE_RATIO()+0.5f);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    width,height));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY); //设置缩放
            imageView.setVisibility(View.VISIBLE);

            // This is the params object just set above. The height is recomputed below by
            // truncation, so 540.5 becomes 540.
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            animation.setDuration(500);
            animation.setAnimationListener(this);
            mHiddenAction.setAnimationListener(this);

            //计算滑动高度
            layoutParams.height = (int)(AppConfig.COURSE_RATIO()*width);
            layoutParams.width = width;
            imageView.setLayoutParams(layoutParams);


            // Resets the scale for a fresh fill before any new shrink loop starts.
            scale = 1;
            if(list!=null&&list.size()>0){

            	QueryServiceGroupResponse.GroupResponse item = list.get(0);
                if(item.contentImage!=null) {
                    String Url = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + item.contentImage;
                    ImageLoader.getInstance().displayImage(Url, imageView, options, null);
                    
                    // The delayed collapse is scheduled only when the first entry has an image; an
                    // entry without one stays at full height.
                    mHanlder.sendEmptyMessageDelayed(1,5000);
                }

                // Only the first entry of contents is used, both for the image and for the click
                // target.
                imageView.setOnClickListener(ServiceOnClickLinstener.create(fragment,item,from));
                
            }else{
                // With no contents, message 1 starts the collapse immediately.
                mHanlder.sendEmptyMessage(1);
            }

        } else{
            mHanlder.sendEmptyMessage(1);
        }
    }

    /**
     * Opens the ad URL in PluginActivity at most once, because the first click clears
     * allowToNextView.
     */
    private class ArticleDetailOnClickListener implements View.OnClickListener
    {
        private RecommADListResponse.AdItem articleBasicVo = null;
        public ArticleDetailOnClickListener(RecommADListResponse.AdItem articleBasicVo)
        {
            this.articleBasicVo = articleBasicVo;
        }

        @Override
        public void onClick(View v)
        {
            // A click does nothing when adUrl fails CommonUtil.isNotNull.
            if(allowToNextView&&CommonUtil.isNotNull(articleBasicVo.adUrl))
            {
                allowToNextView = false;

                toCityServiceDetailFragment("详情",articleBasicVo.adUrl);

            }
        }
    }

    /**
     * Starts PluginActivity with the given url and title plus fixed display flags, and an empty
     * serviceid.
     */
    private void toCityServiceDetailFragment(String title, String url) {
        Intent intent = new Intent(context, PluginActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("is_micro_topic",true);
        intent.putExtra("display_top_bar", false);
        intent.putExtra("is_hide_right", true);
        intent.putExtra("is_hide_collect", true);
        intent.putExtra("is_hide_comment", false);
        intent.putExtra("superState", false);
        intent.putExtra("HIDE_STATU_PANEL", true);
        intent.putExtra("serviceid", "");
        context.startActivity(intent);
    }

    /**
     * Message 0 is queued before startTime is set. When called on the handler's own thread, the
     * message runs only after this method returns, so it sees the new start time.
     */
    public void startStrength()
    {
        mHanlder.sendEmptyMessage(0);
        startTime = SystemClock.elapsedRealtime();

    }

    /**
     * 1.0 - SPEED*t
     */
    private final Handler mHanlder = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                case 0:
                    float t = (SystemClock.elapsedRealtime()-startTime)/1000.0f;
                    // t is the total elapsed time since start, so the scale is computed from full
                    // height each tick. For example, t=0.04 gives 1-0.08=0.92, and then t≈0.08
                    // gives 1-0.16=0.84.
                    scale = 1.0f - t*SPEED;

                    // Once 0.5 s have passed the scale is 0 or below, and the else branch ends the
                    // loop.
                    if(scale>0)
                    {
                    	Log.d("crashbugssss", "1");
                        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
                    	Log.d("crashbugssss", "2");
                        if(layoutParams!=null) {
                        	Log.d("crashbugssss", "3");
                            // For example, a width of 1000, a ratio of 0.5 and a scale of 0.84
                            // give a height of 420.
                            layoutParams.height = (int)(layoutParams.width*AppConfig.COURSE_RATIO()*scale);
                            root.setLayoutParams(layoutParams);
                        	Log.d("crashbugssss", "4");
                            // The next tick is scheduled only when layout params exist; without
                            // them the loop stops and the view stays shown.
                            sendEmptyMessageDelayed(0,40);
                        }
                    }else{
                        //记录该横幅已收起
                        SpUtils.putValueToSp(context,"StrengthView_"+from,true);

                        root.setVisibility(View.GONE);


                    }
                    break;
                case 1:
                    startStrength();
            }

        }
    };

    @Override
    protected void initViews() {
        // Without a supplied root, a bare ImageView becomes the root.
        if(root==null)
            root = new ImageView(context);
        Drawable emptyImage = CommonUtil.getCourseDrawable(context);
        // The course drawable covers loading, empty and failed states. The view is reset before
        // each load, and each loaded image fades in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(emptyImage)
                .showImageOnLoading(emptyImage)
                .showImageOnFail(emptyImage)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f);
        mHiddenAction.setDuration(500);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Ends the same way as the timer path: the per-from flag is persisted and the view is hidden.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        SpUtils.putValueToSp(context,"StrengthView_"+from,true);
        root.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
