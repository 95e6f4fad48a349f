/*
 * Turns a list of broadcast messages into list rows, looking up every layout and view id by name
 * through ResUtil. Each getView call makes one of two kinds of row. An item whose push id equals
 * "reply_button" becomes a load-more footer, and tapping it posts
 * BroadcastListFragment.REFRESH_LIST_DATA to the handler passed in by the owner. Any other item
 * becomes a message row, filled through a ViewHolder. The row's picture comes from the message's
 * obligate JSON and is shown only for category "2". setDataSource swaps the backing list, and the
 * list view redraws only once notifyDataSetChanged is called.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.MessageModel;
import com.zalneno.smw.ui.fragment.BroadcastListFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastListAdapter extends BaseAdapter {

	private Context mContext;
	private List<MessageModel> mlist;
	/**
	 * Holder of the row bound most recently; it is reassigned on every getView call, so it only
	 * has meaning within one call.
	 */
	private ViewHolder holder;
	/**
	 * The course placeholder covers empty, loading and failed images. resetViewBeforeLoading
	 * clears a recycled row before each load, and RGB_565 uses two bytes per pixel instead of
	 * four.
	 */
	private DisplayImageOptions options = null;
	/**
	 * Receives REFRESH_LIST_DATA when the footer's load-more text is tapped.
	 */
	private Handler refreshHandler;
	
	public BroadcastListAdapter(Context mContext,List<MessageModel> mlist,Handler refreshHandler){
		this.mContext = mContext;
		this.mlist = mlist;
		this.refreshHandler = refreshHandler;
		
		Drawable courseDrawable = CommonUtil.getCourseDrawable(mContext);
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(courseDrawable)
		.showImageOnLoading(courseDrawable)
		.showImageOnFail(courseDrawable).resetViewBeforeLoading(true)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list can be attached before any data arrives.
		if(mlist == null){
			return 0;
		}else{
			return mlist.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// Has no bounds check, so the position must be below getCount.
		return mlist.get(position);
	}

	public void setDataSource(List<MessageModel> mlist){
		this.mlist = mlist;
	}
	
	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id follows the position and not the message once
		// setDataSource replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageModel model = mlist.get(position);
		// This marker turns the item into a footer. The footer is inflated fresh on each call and
		// never gets a holder tag.
		if(model.getPushId().equalsIgnoreCase("reply_button")){
			View footView = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("service_message_detail_list_footer"), null);
			TextView loadMoreTv =  (TextView) footView.findViewById(ResUtil.getResofR(mContext).getId("load_more_tv"));
			loadMoreTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// ask the owner to load more items
					refreshHandler.obtainMessage(BroadcastListFragment.REFRESH_LIST_DATA).sendToTarget();
				}
			});
			return footView;
		}else {
			if (convertView != null) {
				// A recycled view with no tag is a footer row, which cannot serve as a message
				// row, so a fresh item layout is inflated in its place.
				holder = (ViewHolder) convertView.getTag();
				if (holder == null) {
					convertView = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("broadcast_list_item"), null);
                	holder = new ViewHolder();
                	holder.content = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("boradcast_chat_content"));
                	holder.createTime = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("chat_time"));
                	holder.title = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("boradcast_chat_title"));
                	holder.img = (ImageView)convertView.findViewById(ResUtil.getResofR(mContext).getId("boradcast_chat_img"));
                	
                	holder.img.getLayoutParams();
                 	
                 	convertView.setTag(holder);
				}
			}else {
				
				convertView = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("broadcast_list_item"), null);
            	holder = new ViewHolder();
            	holder.content = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("boradcast_chat_content"));
            	holder.createTime = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("chat_time"));
            	holder.title = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("boradcast_chat_title"));
            	holder.img = (ImageView)convertView.findViewById(ResUtil.getResofR(mContext).getId("boradcast_chat_img"));
            	convertView.setTag(holder);
			}
			
			if(model != null){
				holder.content.setText(model.getMsg());
				holder.createTime.setText(DateUtil.formatDateInList(model.getCreateTime()));
				holder.title.setText(model.getTitle());
				// Lifts the line limit first, because a recycled row may still carry the
				// three-line cap that loadImageView set for an earlier image message.
				holder.content.setMaxLines(Integer.MAX_VALUE);
				// Runs after the text is set, so loadImageView can cap the content at three lines
				// when a picture is shown.
				loadImageView(holder.img,holder.content,model.getObligate());
				  
			}
		}
		
		
		return convertView;
	}
	
	
	/*************************************
	* 方法说明:异步加载数据
	*************************************/
	private void loadImageView(ImageView img,TextView content,final String obligate){
		 // A null or empty obligate string means there is no picture, so the image view is hidden.
		 if(obligate != null && !obligate.isEmpty()){
          	
          	try {
          		JSONObject jsObj = new JSONObject(obligate);
      			String multimediaImg = jsObj.optString("multimediaImg");
      			String category = jsObj.optString("category");
      			jsObj.optString("popup");
      			jsObj.optString("html5");
      			jsObj.optString("isbasic");
      			// Only category "2" with a non-empty multimediaImg shows a picture. Any other
      			// category, an empty image path or malformed JSON hides the view.
      			if("2".equals(category)){
      				if(multimediaImg != null && !multimediaImg.isEmpty()){
      					ViewGroup.LayoutParams mLayoutParams = img.getLayoutParams();
      					// Width is the window width less 30 dp, and height is that width times
      					// AppConfig.COURSE_RATIO(), truncated to int. For example, on a 1080-pixel
      					// window where 30 dp is 90 px, the picture is 990 px wide.
      					mLayoutParams.height = (int) ((CommonUtil.getWindowWidth(mContext) - CommonUtil.dip2px(mContext, 30)) * AppConfig.COURSE_RATIO());
      					mLayoutParams.width = CommonUtil.getWindowWidth(mContext) - CommonUtil.dip2px(mContext, 30);
      					img.setLayoutParams(mLayoutParams);
      					
      					// The path from the JSON is appended straight after "image/get", so any
      					// separator has to come from the stored path itself.
      					String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER+"image/get"+multimediaImg;
      					ImageLoader.getInstance().displayImage(imgUrl, img , options,null);
      					img.setVisibility(View.VISIBLE);
      					// When a picture is shown, the message text is shortened to three lines.
      					content.setMaxLines(3);
      				}else{
      					img.setVisibility(View.GONE);
      				}
      			}else{
      				img.setVisibility(View.GONE);
      			}
				
			} catch (JSONException e1) {
				// Malformed obligate JSON is treated the same as having no picture.
				img.setVisibility(View.GONE);
			}
       }else{
       	img.setVisibility(View.GONE);
       }
	}
	
	/**
	 * Keeps the four child views of a message row in the row's tag, so findViewById runs only when
	 * a row is first inflated.
	 */
	class ViewHolder {
		private TextView  content;
		private TextView  createTime;
		private TextView  title;
		private ImageView img;
	}
}
