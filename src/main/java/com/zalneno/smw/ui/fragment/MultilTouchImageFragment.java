/*
 * A full-screen, swipeable image viewer. It takes either an array of bitmaps or an array of
 * relative image paths, plus a starting index; when both arrays are set, the bitmap array takes
 * precedence. onCreateView builds a ViewPager whose pages are zoomable PhotoViews, and
 * onPageSelected keeps the dot row, the "n/total" title and position in step with the visible
 * page. Tapping an image or the back button pops the fragment back stack.
 */
package com.zalneno.smw.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.ui.widget.HackyViewPager;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.ui.widget.photoview.PhotoView;
import com.zalneno.smw.ui.widget.photoview.PhotoViewAttacher;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MultilTouchImageFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private HackyViewPager vp;
	// 导航小圆点
	private ImageView[] imageViews;
	// 存放图片列表
	private Bitmap[] mlist;
	/**
	 * Paths relative to ServerConfig.getImageUri(); read only when mlist is null.
	 */
	private String[] mUri;
	private View root;
	private LinearLayout llPoint;
	/**
	 * Index of the visible page: first the start index, then updated by onPageSelected, and read
	 * again when the dots are shown later.
	 */
	private int position;

	private TextView tvTitle;
	private View titleBar;
	private ImageLoader loader;
	/*是否显示圆点*/
	private boolean showIcon = false;
	/*是否显示标题*/
	private boolean showTitle = true;

	/**
	 * @param mlist
	 *            图片列表
	 * @param position
	 *            当前显示第几张图片
	 */
	public MultilTouchImageFragment(Bitmap[] mlist, int position) {
		this.mlist = mlist;
		this.position = position;
	}
	
	/**
	 * Views opened from paths start with the title bar hidden; findView applies this flag.
	 */
	public MultilTouchImageFragment(String[] mUri, int position) {
		this.mUri = mUri;
		this.position = position;
		this.showTitle = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout and view ids are looked up by name through ResUtil, not through generated R
		// constants.
		root = inflater.inflate(ResUtil.getResofR(mContext).getLayout("mutil_image_"), container, false);
		llPoint = (LinearLayout)root.findViewById(ResUtil.getResofR(mContext).getId("llPoint"));
		if (!showIcon) {
			// INVISIBLE keeps the row's space in the layout, while setShowIcon(false) uses GONE.
			llPoint.setVisibility(View.INVISIBLE);
		}
		loader = ImageLoader.getInstance();
		vp = (HackyViewPager) root.findViewById(ResUtil.getResofR(mContext).getId("vp"));
		vp.setAdapter(new MyAdapter(mlist, mUri));
		// This is set before the page listener is attached, so it fires no onPageSelected;
		// initGuidePoint seeds the dots instead.
		vp.setCurrentItem(position);
		initGuidePoint(position);
		vp.setOnPageChangeListener(this);
		return root;
	}

	/**
	 *
	 * @param pagerPos  选中的图片位置
	 */
	private void initGuidePoint(int pagerPos) {
		int size = 0;
		// Uses the same bitmaps-before-paths choice as MyAdapter.getCount, so there is exactly one
		// dot per page.
		if (mlist != null) size = mlist.length;
		else  size = mUri.length;
		// 动态添加图片dot
		imageViews = new ImageView[size];
		for (int i = 0; i < size; i++) {
			ImageView iv = new ImageView(mContext);
			// Sizes are in pixels: a 20x20 dot with 10 px side margins takes 40 px, so 5 images
			// need a 200 px row.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					20, 20);
			params.setMargins(10, 0, 10, 0);
			iv.setLayoutParams(params);
			if (i == pagerPos) {
				iv.setImageResource(ResUtil.getResofR(mContext).getDrawable("round_ball_green"));
			} else {
				iv.setImageResource(ResUtil.getResofR(mContext).getDrawable("round_ball_white"));
			}
			imageViews[i] = iv;
			llPoint.addView(iv);
		}
	}
	@Override
	public void onPageSelected(int arg0) {
		int size = 0;
		if (mlist != null) size = mlist.length;
		else  size = mUri.length;
		for (int i = 0; i < size; i++) {
			// Every dot is reset to white before the selected one turns green, so the previously
			// selected index need not be tracked.
			imageViews[i].setImageResource(ResUtil.getResofR(mContext).getDrawable("round_ball_white"));
		}
		imageViews[arg0].setImageResource(ResUtil.getResofR(mContext).getDrawable("round_ball_green"));

		// The title is 1-based: page index 0 of 5 shows "1/5".
		tvTitle.setText(Integer.toString(arg0 + 1) + "/" + size);
		position = arg0;

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * The adapter keeps the array references it was built with, so a later setBitmaps changes only
	 * the fragment's field, not the pages.
	 */
	class MyAdapter extends PagerAdapter {
		private Bitmap[] mlist;
		private String[] mUri;

		public MyAdapter(Bitmap[] mlist, String[] mUri) {
			this.mlist = mlist;
			this.mUri = mUri;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			// A bitmap is shown directly; otherwise ImageLoader fetches server base plus relative
			// path asynchronously.
			if (mlist != null) photoView.setImageBitmap(mlist[position]);
			else loader.displayImage(ServerConfig.getImageUri()+ mUri[position], photoView);
			photoView.setBackgroundColor(Color.BLACK);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {			
				@Override
				public void onViewTap(View view, float x, float y) {
					// Tapping the image closes the viewer the same way the back button does.
					MultilTouchImageFragment.this.getActivity().getSupportFragmentManager().popBackStack();
				}
			});
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// object is the PhotoView returned by instantiateItem, so removing it undoes the
			// addView above.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			if (mlist != null) return mlist.length;
			else  return mUri.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// An identity check works because instantiateItem returns the page view itself as its
			// key.
			return arg0 == arg1;
		}
	}

	@Override
	protected void findView() {
		titleBar = root.findViewById(ResUtil.getResofR(mContext).getId("top_title"));
		// The shared top bar is restyled for the viewer: black background, white title, divider
		// and right button hidden.
		root.findViewById(ResUtil.getResofR(mContext).getId("layout_top")).setBackgroundColor(Color.BLACK);
		root.findViewById(ResUtil.getResofR(mContext).getId("top_bar_driver")).setVisibility(View.GONE);
		tvTitle = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
		int size = 0;
		if (mlist != null) size = mlist.length;
		else  size = mUri.length;
		tvTitle.setText(Integer.toString(position + 1) + "/" + size);
		tvTitle.setTextColor(Color.WHITE);
		NumButton leftBtn = (NumButton) root.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
		leftBtn.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
		leftBtn.setOnClickListener(this);
		root.findViewById(ResUtil.getResofR(mContext).getId("btn_topright")).setVisibility(View.INVISIBLE);
		if (!showTitle) {
			titleBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListener() {

	}

	public void setBitmaps(Bitmap[] bitmap) {
		this.mlist = bitmap;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isShowIcon() {
		return showIcon;
	}

	public void setShowIcon(boolean showIcon) {
		// The view changes only on a real toggle once llPoint exists; before onCreateView the flag
		// is just stored and read there.
		if (this.showIcon != showIcon && llPoint != null) {
			if (showIcon) {
				llPoint.setVisibility(View.VISIBLE);
				// Re-running onPageSelected recolours the dots and title for the current page when
				// the row reappears.
				onPageSelected(position);
			} else {
				llPoint.setVisibility(View.GONE);
			}
		}
		this.showIcon = showIcon;
	}

	public boolean isShowTitle() {
		return showTitle;
	}

	public void setShowTitle(boolean showTitle) {
		// Before findView runs, only the flag is stored, and findView reads it.
		if (this.showTitle != showTitle && titleBar != null) {
			if (showTitle) {
				titleBar.setVisibility(View.VISIBLE);
			} else {
				titleBar.setVisibility(View.GONE);
			}
		}
		this.showTitle = showTitle;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")) {
			this.getActivity().getSupportFragmentManager().popBackStack();
		}
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		// Returns false so the key event is not consumed.
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

}
