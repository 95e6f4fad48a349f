/*
 * Feeds a recycling pager with ad images, one full-size ImageView per AdItem, loaded from the
 * image server with a fade-in. Tapping a page whose adUrl passes CommonUtil.isNotNull replaces the
 * fragment container with an AdDetailFragment and adds the change to the back stack. The
 * allowToNextView flag lets only one detail open per tap sequence; after one opens, further taps
 * do nothing until reset() sets the flag again.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.RecommADListResponse;
import com.zalneno.smw.ui.fragment.AdDetailFragment;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.jakewharton.salvage.RecyclingPagerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class ServiceCarouselPagerAdapter extends RecyclingPagerAdapter {

	private Context context = null;
	private DisplayImageOptions options = null;
	private BaseFragment currentFragment = null;
	private List<RecommADListResponse.AdItem> carouselArticleBasicVoList = null; // 滚动资源的模型数据
	/**
	 * Gate for opening the detail screen; onClick clears it and only reset() sets it again.
	 */
	private boolean allowToNextView = true;

	/**
	 * 重置，初始化一些属性（某些属性，重置后才能正常使用）
	 */
	public void reset() {
		this.allowToNextView = true;
	}

	public ServiceCarouselPagerAdapter(BaseFragment fragment) {
		this.initDisplayImageOptions();
		this.context = fragment.getActivity();
		this.currentFragment = fragment;
	}

	/**
	 * 
	 * @param fragment
	 * @param list
	 *            触屏查看的json列表
	 */
	public ServiceCarouselPagerAdapter(BaseFragment fragment, List<RecommADListResponse.AdItem> list) {
		this(fragment);
		this.setCarouselArticleBasicVoList(list);
	}

	/**
	 * The loading placeholder is the configured loading drawable name with "_165" appended;
	 * failure and empty URI use the default drawable, and images fade in over 300 ms.
	 */
	private void initDisplayImageOptions() {
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(context).getDrawable(AppConfig.loadingImageButton  + "_165"))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.loadingDefaultImageButton))
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.loadingDefaultImageButton))
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
	}

	public List<RecommADListResponse.AdItem> getCarouselArticleBasicVoList() {
		return this.carouselArticleBasicVoList;
	}

	/**
	 * Only swaps the reference; the pager redraws after notifyDataSetChanged.
	 */
	public void setCarouselArticleBasicVoList(
			List<RecommADListResponse.AdItem> carouselArticleBasicVoList) {
		this.carouselArticleBasicVoList = carouselArticleBasicVoList;
	}

	@Override
	public int getCount() {
		if (this.carouselArticleBasicVoList != null) {
			return this.carouselArticleBasicVoList.size();
		} else {
			return 0;
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		ViewHolder holder;
		View finalView;
		if (view == null) {
			holder = new ViewHolder();
			ImageView imageView = new ImageView(this.context);
			finalView = imageView;
			holder.imageView = imageView;
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			finalView.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
			finalView = view;
		}

		// The position is wrapped by the list size, e.g. position 7 with 3 items shows item 1.
		// This needs a non-empty list, which holds because getCount is 0 when the list is null.
		final RecommADListResponse.AdItem vo = this.carouselArticleBasicVoList.get(position % this.carouselArticleBasicVoList.size());
		String imgUrl = vo.imgUrl;
		// A null imgUrl loads nothing, and the image view shows the empty-URI placeholder.
		String url = null;
		if (imgUrl != null) {
			// A relative imgUrl is appended after the server prefix and "image/get".
			url = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + imgUrl;
		}
		ImageLoader.getInstance().displayImage(url, holder.imageView, options, null);
		// A new listener is attached on every bind, so a recycled page opens the ad it now shows.
		finalView.setOnClickListener(new ArticleDetailOnClickListener(vo));
		return finalView;
	}

	/**
	 * The detail replaces fragment_container and is kept on the back stack under
	 * "citycontactsfragment", so Back returns to the carousel. commitAllowingStateLoss lets the
	 * commit go through even after state is saved, but the change may then be lost if the activity
	 * is restored.
	 */
	private void toCityServiceDetailFragment(String title, String adUrl) {
		AdDetailFragment adDetailFragment = new AdDetailFragment(title, adUrl, this);
		// The context comes from fragment.getActivity() and must be a FragmentActivity for this
		// cast.
		FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.addToBackStack("citycontactsfragment");
		transaction.replace(ResUtil.getResofR(context).getId("fragment_container"), adDetailFragment);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 滚动资源详情--触屏事件任务
	 * 
	 */
	private class ArticleDetailOnClickListener implements View.OnClickListener {

		private RecommADListResponse.AdItem articleBasicVo = null;

		public ArticleDetailOnClickListener(RecommADListResponse.AdItem articleBasicVo) {
			this.articleBasicVo = articleBasicVo;
		}

		@Override
		public void onClick(View v) {
			// The flag is cleared before navigating, so repeated taps open only one detail screen;
			// a missing adUrl makes the tap do nothing.
			if (ServiceCarouselPagerAdapter.this.allowToNextView && CommonUtil.isNotNull(this.articleBasicVo.adUrl)) {
				ServiceCarouselPagerAdapter.this.allowToNextView = false;
				toCityServiceDetailFragment("详情", this.articleBasicVo.adUrl);
			}
		}
	}

	/**
	 * view holder for gallery view
	 */
	private static class ViewHolder {
		/**
		 * The single image view that makes up one page.
		 */
		ImageView imageView;
	}

}
