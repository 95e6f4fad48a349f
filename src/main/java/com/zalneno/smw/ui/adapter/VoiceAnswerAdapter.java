/*
 * Backs a list of voice answers and their replies, choosing each row's layout from the item's
 * answerType. Types 1 and 2 are full answer rows whose views are cached in a Holder and reused.
 * Type 0 is a spacer, type 3 is a one-line reply built by connectReplyAnswer, and type 5 is a
 * footer. Rows of types 0, 3 and 5 are inflated fresh on every call and carry no Holder tag, so
 * only answer rows are ever recycled. Avatars load asynchronously through the shared ImageLoader
 * using the options built in the constructor.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.emoji.FaceConversionUtil;
import com.zalneno.smw.model.VoiceAnswerModel;
import com.zalneno.smw.model.VoiceQuestoinResModel;
import com.zalneno.smw.ui.fragment.MyHomePageFragment;
import com.zalneno.smw.ui.widget.CircleImageView;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class VoiceAnswerAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private DisplayImageOptions options;
	
	private List<VoiceAnswerModel> mlist;

	public VoiceAnswerAdapter(Context context, List<VoiceAnswerModel> list,
			VoiceQuestoinResModel resModel) {
		this.mlist = list;
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		
		// Every avatar request uses the default head image while loading, for an empty URI and on
		// failure. Bitmaps are cached in memory and on disk and decoded as RGB_565 to save memory.
		options = new DisplayImageOptions.Builder()
        .showImageOnLoading(ResUtil.getResofR(mContext).getDrawable("icon_default_head"))
        .showImageForEmptyUri(ResUtil.getResofR(mContext).getDrawable("icon_default_head"))
        .showImageOnFail(ResUtil.getResofR(mContext).getDrawable("icon_default_head"))
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index rather than the model, so callers must read the row's data from mlist
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds "commenter:回复target content time" and colours the two names and the time. The offset
	 * of 3 skips the colon and the two-character 回复. For example, commenter "Li" and target "Wang"
	 * give the text "Li:回复Wang…", with spans [0,2) and [5,9).
	 */
	private SpannableString connectReplyAnswer(VoiceAnswerModel answerModel) {
		String user_name = answerModel.getUser_name();
		String content = answerModel.getAnswer_content();
		String create_time = answerModel.getCreate_time();
		create_time = DateUtil.formatDateInList(create_time);
		// A null commenter becomes "" so that the length arithmetic below still works; the text
		// then starts with ":".
		String comment_username = answerModel.getComment_username() == null ? "" : answerModel.getComment_username();
		String comment_user_id = answerModel.getComment_user_id();
		String user_id = answerModel.getUser_id();

		String text = comment_username + ":" + "回复" + user_name + content + " "
				+ create_time;

		SpannableString spannableString = new SpannableString(text);
		if (!TextUtils.isEmpty(comment_username)) {
			spannableString.setSpan(new ForegroundColorSpan(mContext
					.getResources().getColor(
							ResUtil.getResofR(mContext).getColor(
									"question_list_answer_user_color"))), 0,
					comment_username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (!TextUtils.isEmpty(user_name)) {
			spannableString.setSpan(new ForegroundColorSpan(mContext
					.getResources().getColor(
							ResUtil.getResofR(mContext).getColor(
									"question_list_answer_user_color"))),
					comment_username.length() + 3, comment_username.length()
							+ user_name.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// The time is the last part of the text, so its span covers the final create_time.length()
		// characters.
		if(!TextUtils.isEmpty(create_time)){
			spannableString.setSpan(new ForegroundColorSpan(mContext
					.getResources().getColor(ResUtil.getResofR(mContext).getColor("text_light_gray"))), 
					spannableString.length()-create_time.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// Emoji codes in the assembled text are replaced by images, applied on top of the colour
		// spans.
		return FaceConversionUtil.getInstace().getExpressionString(
				mContext, spannableString);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VoiceAnswerModel answerModel = mlist.get(position);
		int answerType = answerModel.getAnswerType();
		int user_type = answerModel.getUserType();

		Holder holder = null;
		switch (answerType) {
		case 1:
		case 2:
			// A null tag means the view came from a spacer, reply or footer row, and none of those
			// carry a Holder. Such a view is inflated again instead of being cast.
			if (convertView == null || convertView.getTag() == null) {
				convertView = mInflater.inflate(ResUtil.getResofR(mContext).getLayout("voice_answer_item"), null);
				holder = new Holder();
				holder.civHeadPhoto = (CircleImageView) convertView
						.findViewById(ResUtil.getResofR(mContext).getId("civHeadPhoto"));
				holder.tvAnswerName = (TextView) convertView
						.findViewById(ResUtil.getResofR(mContext).getId("tvAnswerName"));
				holder.tvAnswerTime = (TextView) convertView
						.findViewById(ResUtil.getResofR(mContext).getId("tvAnswerTime"));
				holder.tvAnswer = (TextView) convertView
						.findViewById(ResUtil.getResofR(mContext).getId("tvAnswer"));
				holder.tvdeliver = (TextView) convertView
						.findViewById(ResUtil.getResofR(mContext).getId("tvdeliver"));
				holder.ivAnswerStatus=(ImageView) convertView
						.findViewById(ResUtil.getResofR(mContext).getId("ivAnswerStatus"));
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Cancels any pending avatar load bound to a recycled view, so that a late result
			// cannot overwrite this row's image.
			ImageLoader.getInstance().cancelDisplayTask(holder.civHeadPhoto);
			// User type 1 gets the admin icon and type 2 the gov icon; all other types load a
			// remote avatar.
			if (user_type == 1) {
				holder.civHeadPhoto.setImageResource(ResUtil
						.getResofR(mContext).getDrawable("admin_icon"));
			}else if(user_type == 2){
				holder.civHeadPhoto.setImageResource(ResUtil
						.getResofR(mContext).getDrawable("gov_icon"));
			}else{
				if(!answerModel.user_id.isEmpty()){
					// The avatar URL is the server base, then the user id, then ".jpg", then the
					// suffix returned by MyHomePageFragment.getTag.
					ImageLoader.getInstance().displayImage(ServerConfig.getAvatarUrl()
							+ answerModel.user_id +".jpg"+ MyHomePageFragment.getTag(mContext), holder.civHeadPhoto, options,
				            new SimpleImageLoadingListener() {
				            	@Override
                                public void onLoadingStarted(String imageUri, View view) {
                                }
				                @Override
				                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				                }
				                @Override
				                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				                }
				            }, new ImageLoadingProgressListener() {
				                @Override
				                public void onProgressUpdate(String imageUri, View view, int current, int total) {
				                }
				            });
				}else{
					// An empty user id falls back to the default head without making a network
					// request.
					holder.civHeadPhoto.setImageResource(ResUtil
							.getResofR(mContext).getDrawable("icon_default_head"));
				}
			}
			String user_name = answerModel.getUser_name();
			// Names longer than 11 characters are cut to 10 plus "...". A 12-character name
			// therefore shows as 13 characters, while an 11-character name is kept whole.
			if (user_name.length() > 11) {
				user_name = user_name.substring(0, 10) + "...";
			}
			holder.tvAnswerName.setText(user_name);
			holder.tvAnswerTime.setText(DateUtil.formatDateInList(answerModel
					.getCreate_time()));
			if (answerModel.getAnswer_content() != null) {
				SpannableString replyContent = FaceConversionUtil.getInstace().
						getExpressionString(mContext, answerModel.getAnswer_content());
				holder.tvAnswer.setText(replyContent);
			} else {
				holder.tvAnswer.setText("");
			}
			
			// The status icon is shown only when is_accept equals 1; it is hidden otherwise, so a
			// reused row does not keep an old icon.
			if (answerModel.getIs_accept()==1) {
				holder.ivAnswerStatus.setVisibility(View.VISIBLE);
			} else {
				holder.ivAnswerStatus.setVisibility(View.GONE);
			}
			
			// This branch only runs for types 1 and 2, so answer rows here always show their
			// divider.
			if (answerType == 1 || answerType == 2) {
				holder.tvdeliver.setVisibility(View.VISIBLE);
			} else {
				holder.tvdeliver.setVisibility(View.GONE);
			}

			break;
		case 0:
			convertView = mInflater.inflate(ResUtil.getResofR(mContext).getLayout(
					"list_deliver_space"), null);
			// Clears the tag so that a later answer row handed this view re-inflates instead of
			// reusing it.
			convertView.setTag(null);
			break;
		case 3:
			convertView = mInflater.inflate(ResUtil.getResofR(mContext).getLayout(
					"reply_answer_item_layout"), null);
			/** 回复文字内容 */
			TextView tvAnswer = (TextView) convertView
					.findViewById(ResUtil.getResofR(mContext).getId("tvAnswer")); // 问答内容
			TextView tvdeliver = (TextView) convertView
					.findViewById(ResUtil.getResofR(mContext).getId("tvdeliver")); // 问答间的分隔线

			// 设置回复内容
			tvAnswer.setText(connectReplyAnswer(answerModel));
			// Hidden by default; it is shown only when the next row exists and is not another
			// reply. For rows [1,3,3,0], position 1 stays hidden because position 2 is a reply,
			// while position 2 shows the divider before the spacer. The last row never shows one.
			tvdeliver.setVisibility(View.GONE);

			// 判断是否是最后一个节点要进行分隔
			// 如果下一个节点也是回复的回复，不显示分隔线
			int count = mlist.size();
			if (count > position + 1) {
				if (mlist.get(position + 1).answerType != 3) {
					tvdeliver.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 5:
			convertView = mInflater.inflate(ResUtil.getResofR(mContext).getLayout(
					"no_more_data_layout"), null);
			// In these two cities the no-more-data footer is still inflated but made GONE.
			if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.WEIHAI
					|| AppConfig.CURRENT_CITY == AppConfig.CITYLIST.RUSHAN) {
				convertView.setVisibility(View.GONE);
			}
			break;
		default:
			// Any other type returns the convertView passed in unchanged, which may be null or a
			// view from another row type.
			break;
		}
		return convertView;
	}

	/**
	 * Caches the answer row's child views so that recycled rows skip the findViewById lookups.
	 */
	private class Holder {
		CircleImageView civHeadPhoto;
		TextView tvAnswerName;
		TextView tvAnswerTime;
		TextView tvAnswer;
		TextView tvdeliver;
		ImageView ivAnswerStatus;
	}

}
