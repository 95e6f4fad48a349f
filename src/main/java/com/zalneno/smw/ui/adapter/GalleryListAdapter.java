/*
 * Shows an array of image paths as a list of fixed-size image tiles and opens a full-screen viewer
 * when one is tapped. getView reuses rows through a ViewHolder, hides tiles whose path is empty
 * and loads the rest from the image server through ImageLoader. A tap replaces the activity's
 * fragment_container with MultilTouchImageFragment, passing the whole array and the tapped index,
 * and puts that change on the back stack.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.ui.fragment.MultilTouchImageFragment;
import com.zalneno.smw.utils.ImageUtil;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GalleryListAdapter extends BaseAdapter {

	private Context mContext;
	private String[] mlist;
    private ImageLoader loader;
	private DisplayImageOptions options;
	/**
	 * Zero until setItemWidth is called; it is read only when a row is first inflated.
	 */
	private int itemWidth;
	public GalleryListAdapter(Context context, String[] list) {
		mContext = context;
		mlist = list;
        loader = ImageLoader.getInstance();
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

	@Override
	public int getCount() {
		// The array must be non-null, since its length is read directly.
		return mlist.length;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		String url = mlist[position];
		ViewHolder holder;
		// A recycled row already carries its holder and sized image, so only its content is
		// updated below.
		if(convertView!=null){
			holder = (ViewHolder)convertView.getTag();
		}else{
			convertView = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("gallery_list_item"), null);
			holder = new ViewHolder();
			holder.ivImg = (ImageView)convertView.findViewById(ResUtil.getResofR(mContext).getId("gallery_item_img"));
			// Width comes from itemWidth and height from the citybusiness_item_width dimension;
			// both are fixed when the row is created.
			AbsListView.LayoutParams params=new AbsListView.LayoutParams(itemWidth, (int) mContext.getResources().getDimension(ResUtil.getResofR(mContext).getDimen("citybusiness_item_width")));
			holder.ivImg.setLayoutParams(params);
			convertView.setTag(holder);
		}

		// An empty or null path hides the tile and clears any image left over from a recycled row.
		if(TextUtils.isEmpty(url)){
			holder.ivImg.setVisibility(View.GONE);
			holder.ivImg.setImageDrawable(null);
		}else{
			holder.ivImg.setVisibility(View.VISIBLE);
			holder.ivImg.setOnClickListener(new ImageClickListener(ImageUtil.getLargeImageUrl(mContext, url), position, mlist));
			// The full URL is ServerConfig.getImageUri() followed by the stored path, loaded with
			// the loading-placeholder options and no listener.
			loader.displayImage(ServerConfig.getImageUri() + url, holder.ivImg, options, null);
		}

		return convertView;
	}
	
	class ViewHolder{
		private ImageView ivImg;
	}

	class ImageClickListener implements View.OnClickListener{
		private String url;
		private String[] clist;
		private int position;

		public ImageClickListener(String url, int position, String[] list){
			this.url = url;
			this.position = position;
			this.clist = list;
		}

		@Override
		public void onClick(View v) {
			// The context must be a FragmentActivity, or this cast throws.
			FragmentTransaction ft =((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
			ft.addToBackStack("MultiView");
			ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), new MultilTouchImageFragment(clist, position));
			// commitAllowingStateLoss lets the viewer open even after the activity has saved its
			// state, at the cost of that change possibly not being restored.
			ft.commitAllowingStateLoss();
		}

	}

	/**
	 * Affects only rows inflated after this call; existing rows keep their earlier width.
	 */
	public void setItemWidth(int itemWidth){
		this.itemWidth=itemWidth;
	}
	
}
