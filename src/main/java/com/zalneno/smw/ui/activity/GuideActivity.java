/*
 * Three-page guide pager: each page is inflated once with its top and centre images, and a row of
 * dot indicators follows the selected page. The last page hides the dots and shows a button that
 * records GUIDE_IS_FINISH in SpUtils and returns RESULT_OK. Back steps to the previous page; on
 * the first page it returns RESULT_OK with the ACTIVITY_FINISH extra set, so the caller can tell
 * the two exits apart.
 */
package com.zalneno.smw.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;

import java.util.ArrayList;

public class GuideActivity extends Activity implements View.OnClickListener {
	//标记返回键对Activity进行关闭
    public static final String ACTIVITY_FINISH = "activityfinish";
    /**
     * Must equal the image name array lengths, since getCount returns this while the pages and
     * dots are built from topImgArrays.
     */
    private static final int NUM_VIEWS = 3;
    private ViewPager vpContainer;
    private Button btnGo;
    String[] pageTitle = new String[NUM_VIEWS];
    private ArrayList<View> pageViews = new ArrayList<View>();
    private String[] topImgArrays = { "top_guide_1", "top_guide_2", "top_guide_3" };
    private String[] centerImgArrays = { "center_guide_1", "center_guide_2", "center_guide_3" };
    private LinearLayout llPoint;
    private ImageView[] imageViews;
    public static final String GUIDE_IS_FINISH = "guideisfinish";
    /**
     * Index of the page last selected; it starts at 0 to match the pager's first page and drives
     * back navigation.
     */
    private int currentSelected;
    public static final int GUIDE_FINISH = 87787656;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full screen with no title; both are set before setContentView, as the platform requires.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResUtil.getResofR(this).getLayout("self_guide_fragment"));
        vpContainer = (ViewPager) findViewById(ResUtil.getResofR(this).getId("vpContainer"));
        btnGo = (Button) findViewById(ResUtil.getResofR(this).getId("btnGo"));
        llPoint = (LinearLayout)findViewById(ResUtil.getResofR(this).getId("llPoint"));
        btnGo.setOnClickListener(this);
        initViewPager();
    }

    /**
     * 创建ViewPager
     */
    private void initViewPager() {
        pageViews = new ArrayList<View>();
        // One dot per image, indexed the same way as pageViews.
        imageViews = new ImageView[topImgArrays.length];//创建炫点数组，数组长度为图片数量
        for (int i = 0; i < topImgArrays.length; i++) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(ResUtil.getResofR(this).getLayout("introduce_item"), null);
            ImageView topImg = (ImageView) view.findViewById(ResUtil.getResofR(this).getId("guide_top_img"));
            ImageView centerImg = (ImageView) view.findViewById(ResUtil.getResofR(this).getId("guide_center_img"));

            topImg.setImageResource(ResUtil.getResofR(this).getDrawable(topImgArrays[i]));
            centerImg.setImageResource(ResUtil.getResofR(this).getDrawable(centerImgArrays[i]));
            pageViews.add(view);//将页面添加到pageViews中，数量为图片数量

            ImageView point = new ImageView(this);
            // The dot size is 8 dp converted to pixels, while the margins of 15 are raw pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUtil.dip2px(this, 8), UIUtil.dip2px(this, 8));
            params.setMargins(15, 0, 15, 0);
            point.setLayoutParams(params);
            // Only the first dot starts white, matching the page shown at start.
            if (i == 0) {
            	point.setImageResource(ResUtil.getResofR(this).getDrawable("circle_image_white"));
            } else {
            	point.setImageResource(ResUtil.getResofR(this).getDrawable("circle_image_alpha"));
            }
            imageViews[i] = point;

            llPoint.addView(point);
        }
        vpContainer.setAdapter(new ViewPagerAdapter2());
        vpContainer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				currentSelected = arg0;
				// Every dot is reset to the faded image, then the selected one is made white.
				for(int i = 0 ; i< pageViews.size() ;i++) {
					imageViews[i].setImageResource(ResUtil.getResofR(GuideActivity.this).getDrawable("circle_image_alpha"));
				}
				imageViews[arg0].setImageResource(ResUtil.getResofR(GuideActivity.this).getDrawable("circle_image_white"));
				// Index 2 is the last of the three pages; reaching it swaps the dots for btnGo,
				// and leaving it swaps them back.
				if(arg0==2) {
					btnGo.setVisibility(View.VISIBLE);
					llPoint.setVisibility(View.INVISIBLE);
				}
				else {
					btnGo.setVisibility(View.INVISIBLE);
					llPoint.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
    }

    /**
     * ViewPager适配器
     */
    private class ViewPagerAdapter2 extends PagerAdapter {

        /**
         * Page views stay in pageViews for the life of the activity, so removal only detaches them
         * and instantiateItem can add the same object again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            ((ViewPager) container).removeView(pageViews.get(position));

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitle[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ((ViewPager) container).addView(pageViews.get(position), 0);

            // Returns the page view itself as the key, which is why isViewFromObject compares by
            // identity.
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return NUM_VIEWS;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so restoreState has nothing to read.
            return null;
        }

        @Override
        public void startUpdate(ViewGroup container) {
        }

        @Override
        public void finishUpdate(ViewGroup container) {
        }

    }
    
    
	@Override
	public void onResume() {
		super.onResume();
		Log.i("Guide","onResume!");
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		// On the first page, back ends the guide with the ACTIVITY_FINISH extra; on any other page
		// it scrolls back one page with animation.
		if(currentSelected==0) {
			Intent i = new Intent();
            i.putExtra(ACTIVITY_FINISH, true);
            setResult(RESULT_OK, i);
            finish();
		}
		else vpContainer.setCurrentItem(currentSelected-1,true);
	}

	@Override
	public void onClick(View v) {
		// Only btnGo is registered with this listener; it marks the guide as complete and returns
		// RESULT_OK with no extras.
		if(v.getId()==ResUtil.getResofR(this).getId("btnGo")) {
			 SpUtils.putValueToSp(GuideActivity.this, GUIDE_IS_FINISH, true);
			 setResult(RESULT_OK);
             finish();
		}
	}
}
