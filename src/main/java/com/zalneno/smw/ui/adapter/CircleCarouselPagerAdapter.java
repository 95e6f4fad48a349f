/*
 * Supplies advertisement pages to a CircleViewPager through its CirclePageAdapter base, which
 * hands out items through getElement. getView reuses a recycled ImageView when one is given, loads
 * the item's image from the image server and binds a click listener. The first accepted click on
 * an item with an ad URL closes the allowToNextView gate. It then replaces the activity's
 * fragment_container with an AdDetailFragment that receives this adapter, and reset() reopens the
 * gate. Each notifyDataSetChanged also empties the image loader's memory cache.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.RecommADListResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.fragment.AdDetailFragment;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.fragment.GovernmentListFragment;
import com.zalneno.smw.ui.fragment.LifeListFragment;
import com.zalneno.smw.ui.fragment.PaymengListFragment;
import com.zalneno.smw.ui.widget.CircleViewPager;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class CircleCarouselPagerAdapter extends CircleViewPager.CirclePageAdapter<RecommADListResponse.AdItem>{
	private Context context = null;
	private BaseFragment currentFragment = null;
	private DisplayImageOptions options = null;
	/**
	 * Cleared by the first accepted click and set again only by reset(), so a burst of taps opens
	 * only one detail screen.
	 */
	private boolean allowToNextView = true;
	private ImageView currentTask;

	public CircleCarouselPagerAdapter(BaseFragment currentFragment) {
		super();
		this.currentFragment = currentFragment;
		this.context = currentFragment.getActivity();
		initDisplayImageOptions();
		
	}

	public void reset(){
		allowToNextView = true;
	}
	
	private void initDisplayImageOptions(){
		// One placeholder serves for empty, loading and failed images. resetViewBeforeLoading
		// clears a reused view before each load.
		Drawable courseDrawable = CommonUtil.getCourseDrawable(context);
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(courseDrawable)
		.showImageOnLoading(courseDrawable)
		.showImageOnFail(courseDrawable).resetViewBeforeLoading(true)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// With the memory cache emptied, pages shown after a data change load their bitmaps from
		// the disk cache or the network instead of from memory.
		ImageLoader.getInstance().clearMemoryCache();
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		// Only views are removed from the pager; any other key is ignored.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ImageView iView = null;
		// Without a recycled view, a new ImageView is built with FIT_XY, which stretches the
		// picture to fill the page. A recycled view is cast to ImageView.
		if(convertView == null){
			iView = new ImageView(context);
			iView.setScaleType(ImageView.ScaleType.FIT_XY);
		}else{
			iView = (ImageView)convertView;
		}
		
		RecommADListResponse.AdItem temp = getElement(position);
		String imgTmp = temp.imgUrl;
		// Items with no image path are not loaded. The server prefix and "image/get" are added
		// only to a non-null path.
		if(imgTmp != null){
			Log.i("Gover", "Adapter url = "+position+" : "+imgTmp);
			imgTmp = ServerConfig.PRODUCTION_HTTP_IMG_SERVER+"image/get"+imgTmp;
			ImageLoader.getInstance().displayImage(imgTmp, iView , options,null);
		}
		
		// A new listener is bound on every call, so a recycled view opens the item it now shows.
		iView.setOnClickListener(new ArticleDetailOnClickListener(temp));
		return iView;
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
			// Tapping an item that has no ad URL leaves the gate open.
			if(allowToNextView && CommonUtil.isNotNull(articleBasicVo.adUrl)){
				allowToNextView = false;
				
				UserModel user = AccountsDbAdapter.getInstance(context).getActiveAccount();
				if(user != null){
					user.getmUserid();
				}
				SpUtils.getStringToSp(context, "selected_city_code");
				
				if(currentFragment instanceof LifeListFragment||currentFragment instanceof GovernmentListFragment){
				}else if(currentFragment instanceof PaymengListFragment){
				}
				toCityServiceDetailFragment("详情", articleBasicVo.adUrl );
			}
		}
	}

	private void toCityServiceDetailFragment(String title, String adUrl){
		AdDetailFragment adDetailFragment = new AdDetailFragment(title, adUrl,CircleCarouselPagerAdapter.this);
		// The cast needs the fragment's activity to be a FragmentActivity; any other context
		// throws ClassCastException.
		FragmentTransaction fragmentTx = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
		// Putting the transaction on the back stack lets the back button return to the screen that
		// shows the carousel.
		fragmentTx.addToBackStack("citycontactsfragment");
		fragmentTx.replace(ResUtil.getResofR(context).getId("fragment_container"), adDetailFragment);
		// commitAllowingStateLoss lets a tap go through even after the activity has saved its
		// state, though the change can be lost if the activity is later restored.
		fragmentTx.commitAllowingStateLoss();
    }
}
