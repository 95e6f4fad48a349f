/*
 * Fills grid cells with images loaded from an array of URLs using one shared set of loader
 * options. A cell's size is computed from itemWidth only when the cell is first inflated, so
 * setItemWidth must be called before the grid lays out. Recycled cells keep their earlier size.
 * Null or empty URLs produce a hidden, cleared image.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 文章列表行里的图片网格：图片地址是完整URL，按给定宽度、4:3 显示；图片本身不响应点击，
 * 点击交给所在行（与 GalleryListAdapter 不同，后者点图打开大图）。
 */
public class NGalleryListAdapter extends BaseAdapter {

	/**
	 * The height is this fraction of the width.
	 */
	private static final float WIDTH_TO_HEIGHT_RATIO = 0.75f;

	private Context mContext;
	private String[] mlist;
	private DisplayImageOptions options;
	/** 每张图的宽度（像素），须在网格布局前设置 */
	private int itemWidth;

	public NGalleryListAdapter(Context context, String[] list) {
		mContext = context;
		mlist = list;
		// One options object is shared by every cell. It uses the same placeholder for loading, an
		// empty URI and a failed load, and caches in memory and on disk. RGB_565 uses half the
		// memory of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(context).getDrawable(AppConfig.loadingDefaultImageButton))
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.loadingDefaultImageButton))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.loadingDefaultImageButton))
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}

	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.length;
	}

	@Override
	public Object getItem(int position) {
		return mlist[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every cell reports as disabled, so the grid neither selects cells nor sends item clicks
		// for them.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image;
		if (convertView != null) {
			// The tag is the ImageView stored when the cell was inflated.
			image = (ImageView) convertView.getTag();
		} else {
			convertView = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("gallery_list_item"), null);
			image = (ImageView) convertView.findViewById(ResUtil.getResofR(mContext).getId("gallery_item_img"));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The height is rounded to the nearest pixel. For example, width 200 gives 150.5,
			// which becomes 150, and width 201 gives 151.25, which becomes 151.
			int height = (int) (itemWidth * WIDTH_TO_HEIGHT_RATIO + 0.5f);
			// The grid cell (the row root, which may be the image itself) gets the size.
			convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, height));
			// When the image is a child of the cell, it fills the sized cell.
			if (image != convertView && image.getLayoutParams() != null) {
				image.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
				image.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
			}
			// Stops the image from taking touches and focus.
			image.setClickable(false);
			image.setFocusable(false);
			convertView.setTag(image);
		}
		String url = mlist[position];
		// A null or empty URL hides the image and clears it, so a recycled cell does not keep its
		// old picture.
		if (TextUtils.isEmpty(url)) {
			image.setVisibility(View.GONE);
			image.setImageDrawable(null);
		} else {
			image.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(url.trim(), image, options, null);
		}
		return convertView;
	}
}
