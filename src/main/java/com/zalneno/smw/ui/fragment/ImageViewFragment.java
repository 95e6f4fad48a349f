/*
 * Shows a single bitmap in a full-layout ImageView. The bitmap can be supplied before or after the
 * view exists: setBitmap stores it, and onCreateView applies whatever has been stored once the
 * ImageView is found.
 */
package com.zalneno.smw.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalneno.smw.utils.ResUtil;

public class ImageViewFragment extends BaseFragment {
	private ImageView iv_image;
	 private Bitmap bitmap ;
	 public ImageViewFragment() {
	}
	/**
	 * The bitmap is only stored here, since no view exists yet.
	 */
	public ImageViewFragment(Bitmap bitmap) {
		this.setBitmap(bitmap);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(ResUtil.getResofR(mContext)
				.getLayout("imageview_fragment"), container, false);
		iv_image = (ImageView) view.findViewById(ResUtil.getResofR(
				mContext).getId("iv_image"));
		// Re-applies the stored bitmap now that iv_image is set.
		setBitmap(bitmap);
		return view;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		// Before onCreateView has run, the call only stores the value.
		if(iv_image!=null)
		iv_image.setImageBitmap(bitmap);
	}
	@Override
	protected void findView() {
		
		
	}
	@Override
	protected void setListener() {
		
	}
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	@Override
	public String getUmsAgentPageName() {
		return null;
	}
}
