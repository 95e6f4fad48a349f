/*
 * Builds the carousel pages for the information home screen. Each page is an ImageView that shows
 * the first image URL of an article and opens that article through the fragment when tapped.
 * notifyDataSetChanged lets at most one immediate refresh through per second and defers other
 * calls onto the fragment's handler. getItemPosition returns POSITION_NONE, so every refresh
 * rebuilds all pages from the current list. The fragment supplies the context, the handler and the
 * navigation.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zalneno.smw.business.voice.vo.ArticleBasicVo;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.ui.fragment.VoiceInformationFragment;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 微资讯首页轮播图片适配器（ViewPager）
 *
 */
public class VoiceInformationCarouselPagerAdapter extends PagerAdapter {

	/**
	 * 上下文
	 */
	private Context context = null;

	/**
	 * 微资讯首页
	 */
	private VoiceInformationFragment voiceInformationFragment = null;

	/**
	 * 加载图片配置
	 */
	private DisplayImageOptions options = null;

	/**
	 * 轮播文章列表
	 */
	private List<ArticleBasicVo> carouselArticleBasicVoList = null;

	/**
	 * 上次更新时间
	 */
	private long lastUpdateTime;

	/**
	 * 更新间隔
	 */
	private static final long DELAY = 1000;

	/**
	 * 是否要更新
	 */
	private boolean dirty = true;

	/**
	 * @param voiceInformationFragment
	 */
	public VoiceInformationCarouselPagerAdapter(VoiceInformationFragment voiceInformationFragment) {
		super();
		initDisplayImageOptions();
		this.voiceInformationFragment = voiceInformationFragment;
		context = voiceInformationFragment.getActivity();
	}

	public VoiceInformationCarouselPagerAdapter(VoiceInformationFragment voiceInformationFragment,
			List<ArticleBasicVo> carouselArticleBasicVoList) {
		// Chains to the one-argument constructor for setup, then stores the list through the
		// setter.
		this(voiceInformationFragment);
		this.setCarouselArticleBasicVoList(carouselArticleBasicVoList);
	}

	/**
	 * 初始化Image加载配置
	 */
	private void initDisplayImageOptions() {
		// The same placeholder is used while loading, on failure and for an empty URI; RGB_565
		// uses 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						ResUtil.getResofR(context).getDrawable(AppConfig.loadingImageButton + "_165"))
				.showImageOnFail(
						ResUtil.getResofR(context).getDrawable(AppConfig.loadingImageButton + "_165"))
				.showImageForEmptyUri(
						ResUtil.getResofR(context).getDrawable(AppConfig.loadingImageButton + "_165"))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();
	}

	/**
	 * @return the carouselArticleBasicVoList
	 */
	public List<ArticleBasicVo> getCarouselArticleBasicVoList() {
		return carouselArticleBasicVoList;
	}

	/**
	 * @param carouselArticleBasicVoList
	 *            the carouselArticleBasicVoList to set
	 */
	public void setCarouselArticleBasicVoList(List<ArticleBasicVo> carouselArticleBasicVoList) {
		this.carouselArticleBasicVoList = carouselArticleBasicVoList;
		dirty = true;
	}

	@Override
	public final void notifyDataSetChanged() {
		// For example, with the last update at 3000 ms, a call at 5000 refreshes at once; a call
		// at 5500 sets the mark to 6500 and posts a refresh 1 s later.
		long now = SystemClock.elapsedRealtime();
		if (now - lastUpdateTime > DELAY) {
			lastUpdateTime = now;
			_notify();
		} else {
			// Pushing the mark into the future keeps further calls in the burst deferred as well;
			// each of them posts its own delayed refresh.
			lastUpdateTime = now + DELAY;
			voiceInformationFragment.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					_notify();
				}
			}, DELAY);
		}
	}

	/**
	 * Reaches the base class refresh, which the overridden notifyDataSetChanged only calls
	 * directly or through the delayed runnable.
	 */
	final void _notify() {
		super.notifyDataSetChanged();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (carouselArticleBasicVoList != null) {
			count = carouselArticleBasicVoList.size();
		}
		return count;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		if (object != null && object instanceof View) {
			((ViewPager) container).removeView((View) object);
		}
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ImageView imageView = null;
		// With no activity there is no way to build a view, so no page is created.
		if (context == null) {
			return null;
		}
		if (carouselArticleBasicVoList != null && !carouselArticleBasicVoList.isEmpty()) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			int size = carouselArticleBasicVoList.size();
			// The modulo keeps the index inside the list even if the pager asks for a position
			// equal to or past its size.
			ArticleBasicVo articleBasicVo = carouselArticleBasicVoList.get(position % size);
			String imgUrl = articleBasicVo.getImgUrl();
			if (imgUrl != null) {
				// 获取第一张图片
				imgUrl = imgUrl.split(",")[0];
				ImageLoader.getInstance().displayImage(imgUrl, imageView, options, null);
			} else {
				imageView.setImageResource(
						ResUtil.getResofR(context).getDrawable(AppConfig.loadingDefaultImageButton));
			}
			// Each page gets its own listener bound to its article, so a tap opens the matching
			// article.
			imageView.setOnClickListener(new ArticleDetailOnClickListener(articleBasicVo));

			ViewPager viewPager = (ViewPager) container;
			// The view is only added if the pager does not already hold it, which avoids adding
			// the same child twice.
			if (viewPager.indexOfChild(imageView) == -1) {
				viewPager.addView(imageView);
			}
		}
		return imageView;
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes the pager destroy and re-create all pages on each
		// refresh, so replaced articles appear.
		return PagerAdapter.POSITION_NONE;
	}

	/**
	 * 轮播图片点击监听器
	 *
	 */
	private class ArticleDetailOnClickListener implements View.OnClickListener {

		/**
		 * 文章基本信息
		 */
		private ArticleBasicVo articleBasicVo = null;

		/**
		 * 带参构造器
		 */
		public ArticleDetailOnClickListener(ArticleBasicVo articleBasicVo) {
			this.articleBasicVo = articleBasicVo;
		}

		@Override
		public void onClick(View v) {
			// Navigation is left to the fragment, which receives the article tied to this page.
			voiceInformationFragment.gotoArticleDetail(articleBasicVo);
		}

	}

}
