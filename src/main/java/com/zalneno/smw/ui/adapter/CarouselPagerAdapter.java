/*
 * Shows advertisement images as the pages of a ViewPager, with one ImageView per page built from
 * an AdItem list that can be replaced through its setter. instantiateItem picks the item at
 * position modulo the list size, loads the first comma-separated image URL into a new view,
 * attaches a click listener and adds the view to the pager. destroyItem removes the view again. A
 * click is honoured only while allowToNextView is true; the first accepted click clears it until
 * reset() is called. cancel() stops the image load of the page created most recently.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.RecommADListResponse;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class CarouselPagerAdapter extends PagerAdapter {
	private List<RecommADListResponse.AdItem> carouselArticleBasicVoList = null;

	private Context context = null;
	private BaseFragment currentFragment = null;
	private DisplayImageOptions options = null;
	/**
	 * Single-use gate for clicks: cleared by the first accepted tap and restored only by reset(),
	 * so repeated taps act once.
	 */
	private boolean allowToNextView = true;
	/**
	 * Holds only the last view handed to the image loader, so cancel() reaches that page alone.
	 */
	private ImageView currentTask;
	
	
	public CarouselPagerAdapter(BaseFragment currentFragment) {
		super();
		
		initDisplayImageOptions();
		
		this.currentFragment = currentFragment;
		this.context = currentFragment.getActivity();
	}
	
	public CarouselPagerAdapter(BaseFragment currentFragment, List<RecommADListResponse.AdItem> carouselArticleBasicVoList) {
		this(currentFragment);
		setCarouselArticleBasicVoList(carouselArticleBasicVoList);
	}
	
	public void reset(){
		allowToNextView = true;
	}
	
	private void initDisplayImageOptions(){
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.loadingImageButton+"_165"))
		.showImageOnLoading(ResUtil.getResofR(context).getDrawable(AppConfig.loadingImageButton+"_165"))
		.showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.loadingImageButton+"_165"))
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	public List<RecommADListResponse.AdItem> getCarouselArticleBasicVoList() {
		return carouselArticleBasicVoList;
	}
	public void setCarouselArticleBasicVoList(
			List<RecommADListResponse.AdItem> carouselArticleBasicVoList) {
		this.carouselArticleBasicVoList = carouselArticleBasicVoList;
	}
	
	@Override
	public int getCount() {
		int value = 0;
		// A null list counts as zero pages.
		if(carouselArticleBasicVoList != null){
			value = carouselArticleBasicVoList.size();
		}
		
		return value;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// Only views are removed from the pager, so any other key, including the null returned for
		// an empty list, is ignored.
		if(object != null && object instanceof View){
			((ViewPager)container).removeView((View)object);
		}
	}
	
	public void cancel(){
		if(currentTask != null){
			ImageLoader.getInstance().cancelDisplayTask(currentTask);
		}
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		
		ImageView iView = null;
		
		// With a null or empty list no view is built, and null is returned without adding anything
		// to the container.
		if(carouselArticleBasicVoList != null && !carouselArticleBasicVoList.isEmpty()){
			iView = new ImageView(context);
			iView.setScaleType(ImageView.ScaleType.FIT_XY);
			
			// The modulo keeps any position inside the list; with three items, position 4 shows
			// item 1.
			RecommADListResponse.AdItem temp = carouselArticleBasicVoList.get(position % carouselArticleBasicVoList.size());
			
			String imgTmp = ServerConfig.PRODUCTION_HTTP_IMG_SERVER+"image/get"+temp.imgUrl;
			if(imgTmp != null && imgTmp.contains(",")){
				// When the path holds several comma-separated URLs, only the text before the first
				// comma is loaded, so "…/a.jpg,b.jpg" requests "…/a.jpg".
				imgTmp = imgTmp.split(",")[0];
			}
			
			ImageLoader.getInstance().displayImage(imgTmp, iView , options,null);
			currentTask = iView;
			iView.setOnClickListener(new ArticleDetailOnClickListener(temp));
			
			((ViewPager)container).addView(iView);
		}
		
		return iView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is its own ImageView, so comparing identity matches a view to its key.
		return view == object;
	}
	
	///////////////////////////////////////////以下为详情加载的代码///////////////////////////////////////////
	
	private class ArticleDetailOnClickListener implements View.OnClickListener{

		private RecommADListResponse.AdItem articleBasicVo = null;
		
		public ArticleDetailOnClickListener(RecommADListResponse.AdItem articleBasicVo) {
			super();
			this.articleBasicVo = articleBasicVo;
		}

		@Override
		public void onClick(View v) {
			// Tapping an item that has no ad URL neither navigates nor closes the gate.
			if(allowToNextView && CommonUtil.isNotNull(articleBasicVo.adUrl)){
				allowToNextView = false;
				toCityServiceDetailFragment("详情", articleBasicVo.adUrl );
			}
		}
	}

	private void toCityServiceDetailFragment(String title, String adUrl){
    }
}
