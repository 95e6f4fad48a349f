/*
 * Renders a list of message rows for the voice-message screen and reports row clicks through the
 * Handler given to the constructor. A row whose push id is "reply_button" becomes a footer, and
 * tapping that footer posts REFRESH_LIST_DATA. Every other row binds a recycled item view through
 * a ViewHolder kept in the view's tag. Tapping a row's reply area posts TO_REPLY_CONTENT with the
 * model and its position. Tapping its title area posts TO_ENTER_ARTICLE with position -1.
 * updateList marks a model as replied but does not itself notify the list view.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.emoji.FaceConversionUtil;
import com.zalneno.smw.model.MessageModel;
import com.zalneno.smw.ui.fragment.VoiceMessageListFragment;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

public class VoiceMessageListAdapter extends BaseAdapter {
   
    private Context mContext;
    private List<MessageModel> mlist;
    /**
     * Scratch holder shared by all getView calls; it is only meaningful inside the call that last
     * assigned it.
     */
    private ViewHolder holder;
	private Handler refreshHandler;
    /**
     * Copy of the replied flag of the row being bound, overwritten on every getView.
     */
    private int isReplyed;
    
    public VoiceMessageListAdapter(Context context,List<MessageModel> list,Handler refreshHandler){       
       this.mContext = context;
       this.mlist = list;
       this.refreshHandler = refreshHandler;
    }
    
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view draws nothing instead of failing.
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	/**
	 * Swaps the list reference only; the list view redraws only after notifyDataSetChanged.
	 */
	public void setDataSource(List<MessageModel> list){
		this.mlist = list;		
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageModel model= mlist.get(position);
		isReplyed = model.getIsReplyed();
		// The footer is inflated fresh on every call and is never given a holder tag.
		if(model.getPushId().equalsIgnoreCase("reply_button")){
			View view = View
					.inflate(mContext, ResUtil.getResofR(mContext).getLayout("service_message_detail_list_footer"), null);	
			TextView footer  = (TextView)view.findViewById(ResUtil.getResofR(mContext).getId("load_more_tv"));
			footer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					refreshHandler.obtainMessage(VoiceMessageListFragment.REFRESH_LIST_DATA).sendToTarget();
				}
			});
			return view;
		}
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
			// A recycled view with no tag, such as an old footer, cannot be reused as an item, so
			// a new item view is inflated in its place.
			if (holder == null) {
				convertView = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("voice_message_list_item"), null);
				holder = new ViewHolder();
				holder.replyername = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("replyer_name"));
				holder.chatstatus = (ImageView) convertView.findViewById(ResUtil.getResofR(mContext).getId("chat_status"));
				holder.title_time = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("voice_title_time"));
				holder.content = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("voice_content"));
				holder.title = (TextView)convertView.findViewById(ResUtil.getResofR(mContext).getId("voice_title")); 
				holder.reply_content = (LinearLayout)convertView.findViewById(ResUtil.getResofR(mContext).getId("voice_reply")); 
				holder.enter_title = (LinearLayout)convertView.findViewById(ResUtil.getResofR(mContext).getId("voice_title_enter"));
				convertView.setTag(holder);
			} 
		} else {
			convertView = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("voice_message_list_item"), null);
			holder = new ViewHolder();

			holder.replyername = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("replyer_name"));
			holder.chatstatus = (ImageView) convertView.findViewById(ResUtil.getResofR(mContext).getId("chat_status"));
			holder.title_time = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("voice_title_time"));
			holder.content = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("voice_content"));
			holder.title =(TextView)convertView.findViewById(ResUtil.getResofR(mContext).getId("voice_title")); 
			holder.reply_content = (LinearLayout)convertView.findViewById(ResUtil.getResofR(mContext).getId("voice_reply")); 
			holder.enter_title = (LinearLayout)convertView.findViewById(ResUtil.getResofR(mContext).getId("voice_title_enter")); 
			convertView.setTag(holder);
		}
		// Listeners are recreated on each bind so that a recycled view reports the current row's
		// model and position rather than those of the row it last showed.
		holder.reply_content.setOnClickListener(new CotentOnClickListener(model,position));
		holder.enter_title.setOnClickListener(new ArticleOnClickListener(model));
		if(model!=null){
			if(isReplyed == 0){
				// INVISIBLE, not GONE, so the status icon keeps its space and rows stay aligned
				// whether replied or not.
				holder.chatstatus.setVisibility(View.INVISIBLE);
			} else {
				holder.chatstatus.setVisibility(View.VISIBLE);
			}
			holder.title_time.setText(DateUtil.formatDateInList(model.getCreateTime()));
			holder.replyername.setText(model.getMsgSender()+" 回复:");
			holder.content.setText(FaceConversionUtil.getInstace().getExpressionString(mContext,model.getMsg()));
			holder.title.setText(model.getTitle());
		}
		return convertView;
	}
	
	/**
	 * Packs the click into one Message: what holds the signal, obj holds the model, and the data
	 * Bundle holds the position under the key "position".
	 */
	private void sendResultMessage(int sigle,int position,Object result){
		Message msg = refreshHandler.obtainMessage();
		msg.what = sigle;
		msg.obj = result;
		Bundle b = new Bundle();
		b.putInt("position", position);
		msg.setData(b);
		refreshHandler.sendMessage(msg);
	}
	
	 class ViewHolder {
		private TextView replyername;
		private ImageView chatstatus;
		private TextView title_time;
		private TextView content;
		private TextView title;
		private LinearLayout reply_content;
		private LinearLayout enter_title;
	}
     
	 private class CotentOnClickListener implements View.OnClickListener {
			private MessageModel model = null;
			/**
			 * Stays -1 only if the constructor is never run; the adapter always passes the real
			 * row position.
			 */
			private int position = -1;
		public CotentOnClickListener(MessageModel model,int position){
			this.model = model;
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			sendResultMessage(VoiceMessageListFragment.TO_REPLY_CONTENT,position,model);
		}
		
	}
	 
	 private class ArticleOnClickListener implements View.OnClickListener {
			private MessageModel model = null;
		public ArticleOnClickListener(MessageModel model){
			this.model = model;
		}
		@Override
		public void onClick(View v) {
			// Opening the article needs only the model, so -1 fills the position slot.
			sendResultMessage(VoiceMessageListFragment.TO_ENTER_ARTICLE,-1,model);
		}
		
	}
	 
	/**
	 * Matching uses == identity, so only the very instance held in the list is marked. An equal
	 * copy is not. Every slot holding that instance is set to 1.
	 */
	public void updateList(MessageModel model){
		for(int i = 0;i<mlist.size();i++){
			if(mlist.get(i)==model){
				mlist.get(i).setIsReplyed(1);
			}
		}
	}
}
