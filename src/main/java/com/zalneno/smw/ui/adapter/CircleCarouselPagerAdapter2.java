/*
 * Shows group entries as ViewPager pages, one full-size ImageView per entry, loading each image
 * from the image server and wiring a click listener to it. setAdItems stores the list and sizes a
 * per-position view cache. instantiateItem then reuses a cached view while its tag still equals
 * the entry at that position, and otherwise builds a new one. notifyDataSetChanged resizes the
 * cache when the entry count changes. The list must be set before the pager asks for pages,
 * because instantiateItem indexes the cache directly.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.service.module.ServiceOnClickLinstener;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Arrays;
import java.util.List;

public class CircleCarouselPagerAdapter2 extends PagerAdapter {
	private Context context = null;
	private BaseFragment currentFragment = null;
	private List<GroupResponse> items;
	private DisplayImageOptions options = null;
	String from;
	/**
	 * Page views indexed by position; slots stay null until a page at that position is first
	 * instantiated.
	 */
	private ImageView[] views;

	public CircleCarouselPagerAdapter2(BaseFragment fragment,String from) {
		this.from = from;
		this.currentFragment = fragment;
		context = currentFragment.getActivity();
		initDisplayImageOptions();
	}

	/**
	 * Only stores the list and sizes the cache; with a null or empty list the cache is left as it
	 * was.
	 */
	public void setAdItems(List<GroupResponse> aditems) {
		this.items = aditems;
		final int count = getCount();
		if (count > 0) {
			this.views = resizeViews(count);
		}
	}

	/**
	 * Arrays.copyOf keeps the first min(old, new) views: 5 cached views resized to 3 keep
	 * positions 0–2, and resized to 7 gain two null slots.
	 */
	private ImageView[] resizeViews(int newSize) {
		return views != null ? Arrays.copyOf(views, newSize) : new ImageView[newSize];
	}

	private ImageView currentTask;

	public void cancel() {
		if (currentTask != null) {
			ImageLoader.getInstance().cancelDisplayTask(currentTask);
		}
	}

	/**
	 * Without an activity the options stay null. The course drawable stands in while loading, for
	 * an empty URI and on failure, and the reset clears a recycled bitmap before the new one fades
	 * in over 300 ms.
	 */
	private void initDisplayImageOptions() {
		if (context == null)
			return;
		
		Drawable defaultIcon = CommonUtil.getCourseDrawable(context);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(defaultIcon)
				.showImageOnLoading(defaultIcon)
				.showImageOnFail(defaultIcon)
				.resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GroupResponse adItem = getItem(position);
		// A new view is built when the slot is empty, untagged or tagged with a different entry,
		// so replacing an entry redraws that page; an equal entry reuses the view and starts no
		// second image request.
		if (views[position] == null || views[position].getTag() == null || !views[position].getTag().equals(adItem)) {
			views[position] = createImageView(adItem);
		}
		container.addView(views[position]);
		return views[position];
	}

	private ImageView createImageView(GroupResponse adItem) {
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		String path = adItem.contentImage;
		if (path != null) {
			// The URL is the server base, then "image/get", then contentImage appended unchanged;
			// a null path starts no load at all.
			String url = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + path;

			ImageLoader.getInstance().displayImage(url, iv, options, null);
		}
		iv.setOnClickListener(ServiceOnClickLinstener.create(currentFragment, adItem,from));
		// The tag is what instantiateItem compares against the current entry to decide on reuse.
		iv.setTag(adItem);
		return iv;

	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		final int count = getCount();
		if (count > 0) {
			// Resizes only when the length differs, so cached views at surviving positions are
			// kept.
			if (views == null || views.length != count) {
				views = resizeViews(count);
			}
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view stays in the cache after removal, so the same view can be added again when its
		// page returns.
		container.removeView((View) object);
	}

	public GroupResponse getItem(int position) {
		return items.get(position);
	}

}
