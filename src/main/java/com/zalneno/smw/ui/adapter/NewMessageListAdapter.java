/*
 * Lists pushed messages as cards with a title, content, formatted time and an optional picture
 * whose URL is read from the JSON "obligate" string. A message whose pushId equals "reply_button",
 * ignoring case, is drawn instead as a freshly inflated load-more footer. Tapping the footer's
 * text posts REFRESH_LIST_DATA to the handler the owner passed in. Normal rows reuse a tagged
 * ViewHolder. The footer view carries no tag, so when it comes back as convertView it fails the
 * holder check and a normal row is inflated in its place.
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
import com.zalneno.smw.model.MessageModel;
import com.zalneno.smw.ui.fragment.NewMessageListFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMessageListAdapter extends BaseAdapter {

	private Context mContext; 
	private List<MessageModel> mlist;
	/**
	 * Holds the holder of the row being bound. It is only meaningful during a single getView call.
	 */
	private ViewHolder holder;
	private DisplayImageOptions options = null;
	private Handler refreshHandler;

	public NewMessageListAdapter(Context context,List<MessageModel> list,Handler refreshHandler) {
		this.mContext=context;
		this.mlist=list;
		this.refreshHandler = refreshHandler;
		final Drawable defaultIcon = CommonUtil.getCourseDrawable(context);
		// resetViewBeforeLoading blanks a recycled image before the new load, so the previous
		// message's picture does not flash.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(
                defaultIcon).showImageOnLoading(defaultIcon)
                .showImageOnFail(defaultIcon)
                .resetViewBeforeLoading(true).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		if (mlist==null) {
			return 0;
		}
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {

		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	
	/**
	 * Only swaps the list. The caller must notify the list view to redraw.
	 */
	public void setDataSource(List<MessageModel> list){
		this.mlist=list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final MessageModel message = mlist.get(position);
		// getPushId must be non-null for every message.
		if (message.getPushId().equalsIgnoreCase("reply_button")) {
			// A new footer is inflated on every call and never tagged, so it is never reused as a
			// message row.
			View loadMoreView = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("service_message_detail_list_footer"), null);
			TextView loadMoreTv = (TextView) loadMoreView.findViewById(ResUtil.getResofR(mContext).getId("load_more_tv"));
			loadMoreTv.setOnClickListener(new View.OnClickListener() {
				
	            @Override
	            public void onClick(View v) {
	            	refreshHandler.obtainMessage(NewMessageListFragment.REFRESH_LIST_DATA).sendToTarget();
	            }
	        });	
			return loadMoreView;
		}
		else{
			if (convertView!=null) {
				holder=(ViewHolder) convertView.getTag();
				// A recycled view without a holder can only be the untagged footer, so a normal
				// row layout is inflated instead.
				if(holder==null){
					convertView=View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("broadcast_list_item"), null);
					holder=new ViewHolder();
					holder.content=(TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("boradcast_chat_content"));
					holder.createTime=(TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("chat_time"));
					holder.title=(TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("boradcast_chat_title"));
					holder.img=(ImageView) convertView.findViewById(ResUtil.getResofR(mContext).getId("boradcast_chat_img"));
					ViewGroup.LayoutParams lp = holder.img.getLayoutParams();
					// The image width is the window width minus 30 dp. The height is that width
					// times COURSE_RATIO, truncated to an int. For example, 1000 px of width with
					// a ratio of 0.5 gives a height of 500 px.
					lp.height = (int) ((CommonUtil.getWindowWidth(mContext) - CommonUtil.dip2px(mContext, 30)) * AppConfig.COURSE_RATIO());
					lp.width = CommonUtil.getWindowWidth(mContext) - CommonUtil.dip2px(mContext, 30);
					holder.img.setLayoutParams(lp);
					convertView.setTag(holder);
				}
			}
			else{
					// Same setup as the tagless recycled case above, used when there is no view to
					// reuse.
					convertView=View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("broadcast_list_item"), null);
					holder=new ViewHolder();
					holder.content=(TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("boradcast_chat_content"));
					holder.createTime=(TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("chat_time"));
					holder.title=(TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("boradcast_chat_title"));
					holder.img=(ImageView) convertView.findViewById(ResUtil.getResofR(mContext).getId("boradcast_chat_img"));
					ViewGroup.LayoutParams lp = holder.img.getLayoutParams();
					lp.height = (int) ((CommonUtil.getWindowWidth(mContext) - CommonUtil.dip2px(mContext, 30)) * AppConfig.COURSE_RATIO());
					lp.width = CommonUtil.getWindowWidth(mContext) - CommonUtil.dip2px(mContext, 30);
					holder.img.setLayoutParams(lp);
					convertView.setTag(holder);
			}
			
			if(message!=null){

				holder.content.setText(message.getMsg());
				holder.createTime.setText(DateUtil.formatDateInList(message.getCreateTime()));
				holder.title.setText(message.getTitle());
				loadImageView(holder.img, message.getObligate(),message);
			}
		}
		
		return convertView;
	}
	/**
	 * obligate is expected to be a JSON object with an "imgUrl" key. optString returns an empty
	 * string when the key is missing, which hides the view. GONE also frees the image's layout
	 * space, so text-only messages take up less height.
	 */
	private void loadImageView(ImageView iv,String obligate,MessageModel message) {
		if (obligate!=null && !obligate.isEmpty()) {
			try {
				JSONObject obj = new JSONObject(obligate);
				String temp = obj.optString("imgUrl");
				message.getUrl();
				if (temp!=null&&!temp.isEmpty()) {
					iv.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(temp, iv, options, null);
				} else {
					iv.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				// malformed obligate JSON: hide the image view
				iv.setVisibility(View.GONE);
			}
		
		} else {
			iv.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Set as the row's tag so that recycled rows skip the findViewById lookups and the image
	 * sizing.
	 */
	class ViewHolder{
		private TextView content,createTime,title;
		private ImageView img;
	}
	
	
}
