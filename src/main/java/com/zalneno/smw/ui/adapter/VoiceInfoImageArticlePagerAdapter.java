/*
 * Gives a ViewPager one zoomable PhotoView page for each image item, loading each page's URL
 * through the shared ImageLoader with options built once in the constructor. Pages are created on
 * demand in instantiateItem and removed in destroyItem. When page 0 finishes loading, its bitmap
 * is kept for getSharedBitmap, and setImgItem clears that bitmap whenever the list is replaced.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalneno.smw.business.voice.vo.ImageArticleDetailItemVo;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.ui.widget.photoview.PhotoView;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * 微资讯看图模式(ViewPager)适配器
 *
 */
public class VoiceInfoImageArticlePagerAdapter extends PagerAdapter {

	/**
	 * 文章图片列表
	 */
	private List<ImageArticleDetailItemVo> imgItem = null;

	/**
	 * 加载图片配置
	 */
	private DisplayImageOptions options = null;

	/**
	 * 上下文
	 */
	private Context context = null;

	/**
	 * 第一个图片显示的bitmap
	 */
	private Bitmap firstBitmap = null;

	public VoiceInfoImageArticlePagerAdapter(Context context) {
		this.context = context;
		initDisplayImageOptions();
	}

	/**
	 * @return the imgItem
	 */
	public List<ImageArticleDetailItemVo> getImgItem() {
		return imgItem;
	}

	/**
	 * @param imgItem
	 *            the imgItem to set
	 */
	public void setImgItem(List<ImageArticleDetailItemVo> imgItem) {
		this.imgItem = imgItem;
		// Clearing this means getSharedBitmap returns null until page 0 of the new list has
		// loaded.
		firstBitmap = null;
	}

	/**
	 * 初始化ImageLoader的参数设置
	 */
	private void initDisplayImageOptions() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						ResUtil.getResofR(context).getDrawable(AppConfig.loadingImageButton + "_190"))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.loadingDefaultImageButton))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the PhotoView itself, so identity comparison is enough.
		return view == object;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (imgItem != null) {
			count = imgItem.size();
		}
		return count;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// The object is the view that instantiateItem added, so removing it detaches the page from
		// the pager.
		if (object != null && object instanceof View) {
			((ViewPager) container).removeView((View) object);
		}
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		PhotoView photoView = null;
		// A null or empty list returns null and adds no view.
		if (imgItem != null && !imgItem.isEmpty()) {
			photoView = new PhotoView(context);
			String imgUrl = imgItem.get(position).getImgUrl();
			ImageLoader.getInstance().displayImage(imgUrl, photoView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// Only the first page's loaded bitmap is stored; other pages load
							// without keeping theirs.
							if(position == 0)
								firstBitmap = loadedImage;
						}
					});
			((ViewPager) container).addView(photoView);
		}
		return photoView;
	}

	public Bitmap getSharedBitmap() {
		return firstBitmap;
	}

}
