/*
 * Runs a full-screen, four-page animated guide in a ViewPager, where each page is a prebuilt
 * RenderView that is started when selected and stopped when a neighbour is selected or the
 * activity pauses. A row of indicator images below the pager stars the current page, and on the
 * last page that row is swapped for the go button. Completing the guide, from btnGo or from
 * GuideView4's own button, stores GUIDE_IS_FINISH in preferences and returns RESULT_OK. Back on
 * the first page returns RESULT_OK with ACTIVITY_FINISH set, while back on any other page scrolls
 * one page back.
 */
package com.zalneno.smw.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalneno.smw.ui.widget.GuideResource;
import com.zalneno.smw.ui.widget.GuideView1;
import com.zalneno.smw.ui.widget.GuideView2;
import com.zalneno.smw.ui.widget.GuideView3;
import com.zalneno.smw.ui.widget.GuideView4;
import com.zalneno.smw.ui.widget.RenderView;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;

public class AnimationGuideActivity extends Activity implements View.OnClickListener{
	private final static int NUM_VIEWS = 4;
	private ViewPager vpContainer;
	private Button btnGo;
	private ImageView[] imageViews;
	private LinearLayout llPoint;

	/**
	 * Filled once in initViewPager and reused by the adapter, so the array index is the page
	 * position.
	 */
	RenderView[] contentViews = new RenderView[NUM_VIEWS];
	String[] pageTitle = new String[NUM_VIEWS];

	/**
	 * Starts at 0 because onPageSelected is not called for the initial page, and onResume and
	 * onBackPressed both rely on it.
	 */
	private int currentSelected;

	public static final String GUIDE_IS_FINISH = "guideisfinish";
	public static final String ACTIVITY_FINISH = "activityfinish";
	public static final int GUIDE_FINISH = 87787656;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);//去除状态栏  

		GuideResource.load(this);
		// Layout, ids and drawables are looked up by name through ResUtil rather than through R
		// constants.
		setContentView(ResUtil.getResofR(this).getLayout("guide_fragment"));
		vpContainer = (ViewPager) findViewById(ResUtil.getResofR(this).getId("vpContainer"));
		btnGo = (Button) findViewById(ResUtil.getResofR(this).getId("btnGo"));
		llPoint = (LinearLayout) findViewById(ResUtil.getResofR(this).getId("llPoint"));
		btnGo.setOnClickListener(this);
		initViewPager();
	}

	@SuppressWarnings("deprecation")
	private void initViewPager(){
		imageViews = new ImageView[NUM_VIEWS];
		for(int i=0 ;i<NUM_VIEWS ;i++){
			ImageView imageView = new ImageView(this);
			// Each dot is 20dp square, but the 15 margins below are raw pixels, not dp.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(UIUtil.dip2px(this, 20), UIUtil.dip2px(this, 20));
			lp.setMargins(15, 0, 15, 0);
			imageView.setLayoutParams(lp);
			// Page 0 is selected at start, so only its dot begins as the star.
			if(i==0){
				imageView.setImageResource(ResUtil.getResofR(this).getDrawable("guide_star"));
			}else{
				imageView.setImageResource(ResUtil.getResofR(this).getDrawable("guide_ball_gray"));
			}
			imageViews[i] = imageView;
			llPoint.addView(imageView);
		}
		
		ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
		lp.width = ViewPager.LayoutParams.MATCH_PARENT;
		lp.height = ViewPager.LayoutParams.MATCH_PARENT;

		contentViews[0] = new GuideView1(this);
		contentViews[1] = new GuideView2(this);
		contentViews[2] = new GuideView3(this);
		contentViews[3] = new GuideView4(this);

		// All pages share one LayoutParams instance that fills the pager.
		for (int i = 0; i < NUM_VIEWS; i++) {
			contentViews[i].setLayoutParams(lp);
			contentViews[i].setBackgroundColor(Color.rgb(240, 245, 248));
			pageTitle[i] = "Guide" + (i + 1);
		}
		
		 ((GuideView4) contentViews[3]).setOnButtonClickedListener(new GuideView4.OnButtonClickedListener() {
            @Override
            public void onClicked() {
            	// Same completion steps as onClick for btnGo: persist the flag, set RESULT_OK,
            	// then finish.
            	SpUtils.putValueToSp(AnimationGuideActivity.this, GUIDE_IS_FINISH, true);
    			AnimationGuideActivity.this.setResult(Activity.RESULT_OK);
                finish();
            }
        });
		 
		// Set after contentViews is filled, because instantiateItem reads from that array.
		vpContainer.setAdapter(new ViewPagerAdapter2());

		vpContainer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				
				Log.i("Guide", "onPageSelected = " + arg0);
				currentSelected = arg0;
				contentViews[arg0].startRender();
				// Only the two neighbours are stopped, since a page change here normally moves one
				// step, e.g. selecting page 2 stops pages 1 and 3.
				int prev = arg0 - 1;
				if (prev >= 0){
					contentViews[prev].stopRender();
				}
				int next = arg0 + 1;
				if (next < NUM_VIEWS){
					contentViews[next].stopRender();
				}
				
				// Greys every dot and then stars the selected one, so earlier selections leave no
				// stale star.
				for (int i = 0; i < NUM_VIEWS; i++) {
					imageViews[i].setImageResource(ResUtil.getResofR(AnimationGuideActivity.this).getDrawable("guide_ball_gray"));
				}
				imageViews[arg0].setImageResource(ResUtil.getResofR(AnimationGuideActivity.this).getDrawable("guide_star"));
				// Index 3 is the last page, where the dots are hidden and btnGo is shown.
				if (arg0 == NUM_VIEWS - 1){
					btnGo.setVisibility(View.VISIBLE);
					llPoint.setVisibility(View.INVISIBLE);
				}else{
					btnGo.setVisibility(View.INVISIBLE);
					llPoint.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("Guide", "onResume!");
		// Restarts whichever page was last selected, which is page 0 on the first resume.
		contentViews[currentSelected].startRender();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops every page, not just the current one, so nothing renders while the activity is in
		// the background.
		for (int i = 0; i < NUM_VIEWS; i++){
			contentViews[i].stopRender();
		}
	}

	@Override
	public void onBackPressed() {
		if (currentSelected == 0){
			Intent intent = new Intent();
			intent.putExtra(ACTIVITY_FINISH, true);
			AnimationGuideActivity.this.setResult(Activity.RESULT_OK , intent);
			finish();
		}else{
			// For example, on page 2 this smoothly scrolls to page 1, and onPageSelected then
			// updates currentSelected.
			vpContainer.setCurrentItem(currentSelected - 1 , true);
		}
	}

	/**
	 * Serves the fixed contentViews instead of creating views.
	 */
	private class ViewPagerAdapter2 extends PagerAdapter {
		@Override
		public int getCount() {
			return NUM_VIEWS;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same instance is added again each time, which works because destroyItem has
			// removed it from the pager first.
			View view = contentViews[position];
			((ViewPager) container).addView(view, 0);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((RenderView) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the view itself as the
			// key.
			return arg0 == arg1;
		}

		@Override
		public CharSequence getPageTitle(int position){
			return pageTitle[position];
		}
		@Override
		public void finishUpdate(ViewGroup arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, and restoreState ignores its input, so pager state is not restored
			// by the adapter.
			return null;
		}

		@Override
		public void startUpdate(ViewGroup arg0) {
		}
	}

	@Override
	public void onClick(View v) {
		// The clicked id is compared against the id resolved by name, since no R constant is used.
		if (v.getId() == ResUtil.getResofR(this).getId("btnGo")){
			SpUtils.putValueToSp(AnimationGuideActivity.this, GUIDE_IS_FINISH, true);
			AnimationGuideActivity.this.setResult(Activity.RESULT_OK);
			finish();
		}
	}
}
