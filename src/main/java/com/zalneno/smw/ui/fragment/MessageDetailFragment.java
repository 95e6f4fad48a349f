/*
 * Shows one pushed message in full, taken from the serializable "MESSAGE_MODEL" argument: its
 * title in both the title bar and the body, its text, its creation time, and an optional picture.
 * onCreateView inflates the layout and builds the image options, and findView binds the views and
 * calls loadView, which fills them. The picture's path comes from a JSON string in the model's
 * obligate field and is loaded through Universal Image Loader. onResume and onPause report the
 * page to Baidu Mobile Stats, and the back button pops the fragment.
 */
package com.zalneno.smw.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.MessageModel;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailFragment extends BaseFragment implements View.OnClickListener{
	
	
	private static final String TAG = "MessageDetailFragment";
	
	/**
	 * Root view inflated in onCreateView; every findViewById in findView searches inside it, so
	 * findView must run after onCreateView.
	 */
	private LinearLayout ll = null;
	
	/** The def image loader options. */
	private DisplayImageOptions options = null;
	
	public LinearLayout llMainContainer;
	
	public LinearLayout llTitlebar;
     public TextView tvTitle;
	
	public NumButton btn_topleft;
	public NumButton btn_topright;
	
	public ImageView message_detail_img;
	public TextView message_detail_title;
	public TextView message_detail_content;
	public TextView message_createtime;
	

	
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {

		return false;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		
		// The layout id is looked up by resource name through ResUtil rather than an R constant;
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		ll = (LinearLayout)inflater.inflate(ResUtil.getResofR(mContext).getLayout("message_detail_fragment"),
				container, false);
		
		Drawable courseDrawable = CommonUtil.getCourseDrawable(mContext);
		
		// One drawable serves as the empty-URI, loading and failure image, so the slot never shows
		// a stale picture (resetViewBeforeLoading also clears it). Images are cached in memory and
		// on disk, fade in over 300 ms, and are decoded as RGB_565 at 2 bytes per pixel instead of
		// 4. loadView uses these options, so it must run after this method.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(courseDrawable)
				.showImageOnLoading(courseDrawable)
				.showImageOnFail(courseDrawable)
				.resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		return ll;
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		
				// Starts timing the page under a fixed label; onPause ends it with the same label,
				// and the two strings must stay identical for the visit to be counted.
				StatService.onPageStart(getActivity(), "APP_消息详情页");		
	}



	@Override
	public void onPause() {
		super.onPause();
		
		StatService.onPageEnd(getActivity(), "APP_消息详情页"); 		
	}

	@Override
	protected void findView() {
		llTitlebar = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("top_title"));
		tvTitle = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
		btn_topleft = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
		// The left button loses its text and gets the back-arrow background; onClick treats it as
		// the back action.
		btn_topleft.setText("");
		btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
		
		btn_topright = (NumButton)ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
		btn_topright.setVisibility(View.GONE);
		
		message_detail_img = (ImageView) ll.findViewById(ResUtil.getResofR(mContext).getId("message_detail_img"));
		message_detail_title = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("message_detail_title"));
		message_detail_content = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("message_detail_content"));
		message_createtime = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("message_createtime"));
		
		//取出数据填充
		Bundle args = getArguments();
		// The arguments bundle must be set before the fragment is shown; a missing model only
		// skips filling the views.
		MessageModel messageDetail = (MessageModel) args.getSerializable("MESSAGE_MODEL");
		if(messageDetail!=null){
			loadView(messageDetail);
	     }
	}

	/**
	 * Sets all the text views before touching the JSON, so a malformed obligate string still
	 * leaves the title, text and time on screen.
	 */
	private void loadView(MessageModel messageDetail) {
		//获取扩展对象指定关键信息
		String obligate = messageDetail.getObligate();
		
		
		message_detail_title.setText(messageDetail.getTitle());
		message_detail_content.setText(messageDetail.getMsg());
		message_createtime.setText(messageDetail.getCreateTime());
		tvTitle.setText(messageDetail.getTitle());
		
		String imgUrl = null;
		// optString returns a non-null value for a missing key, so the emptiness test on
		// multimediaImg is what decides whether an image is requested. A JSONException lands in
		// the catch, and the image view keeps its layout default.
		if(obligate!=null&&!obligate.isEmpty()){
		      JSONObject jsonObject;
		      try {
				jsonObject = new JSONObject(obligate);
			      String multimediaImg = jsonObject.optString("multimediaImg");
			      String category = jsonObject.optString("category");
			      String popup = jsonObject.optString("popup");
			      String html5 = jsonObject.optString("html5");
			      String isbasic = jsonObject.optString("isbasic");
			      
	              // The path is appended directly after "image/get", with no separator added: a
	              // value of "/a.jpg" gives the image server base followed by "image/get/a.jpg".
	              if(multimediaImg!=null&&!multimediaImg.isEmpty()){
	            	  imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER+"image/get"+multimediaImg;
	            	  ImageLoader.getInstance().displayImage(imgUrl, message_detail_img, options, null);
	              }
			} catch (JSONException e) {
				// malformed extra data: show the message without an image
			}
		
		}
         
		
	}

	@Override
	protected void setListener() {
		
		btn_topleft.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// The clicked id is compared with the id resolved by name, the same one findView used to
		// bind the back button.
		if (v.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")) {
			popBack();
		}		
	}

   
	@Override
	public String getUmsAgentPageName() {
		return null;
	}

}
