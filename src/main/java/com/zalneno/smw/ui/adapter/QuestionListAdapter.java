/*
 * Binds a list of question threads to list rows. Each row shows the asker's avatar, name and
 * location, the question text with emoji conversion, a status badge, image thumbnails, a formatted
 * time and an optional answer preview. getView reuses rows through a ViewHolder kept in each row's
 * tag and stores it in the shared holder field, which showHotImageView reads, so that helper is
 * only meaningful while getView binds the current row. Touching blank space in the picture grid
 * opens the thread's detail activity for a result through the owning fragment.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.emoji.FaceConversionUtil;
import com.zalneno.smw.model.QuestionThreadModel;
import com.zalneno.smw.ui.activity.VoiceDetailActivity;
import com.zalneno.smw.ui.fragment.MyHomePageFragment;
import com.zalneno.smw.ui.widget.CircleImageView;
import com.zalneno.smw.ui.widget.ExtendPhotoGridView;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class QuestionListAdapter extends BaseAdapter {
	private Context mContext;
	private Fragment mFragment;
	private List<QuestionThreadModel> mlist;
	private DisplayImageOptions options;
	/**
	 * Holder of the row being bound in getView; it is overwritten on every call, so it describes
	 * only the current row.
	 */
	private ViewHolder holder;
	/**
	 * Width in pixels passed by the caller; the picture grid splits it into three cells.
	 */
	private int screenWidth;

	public QuestionListAdapter(Fragment fragment, Context mContext,
			List<QuestionThreadModel> mlist, int width) {
		super();
		this.mContext = mContext;
		this.mFragment = fragment;
		this.mlist = mlist;
		// A default head drawable is used while loading, for an empty URI and on failure, so
		// recycled rows never keep a previous user's avatar.
		options = new DisplayImageOptions.Builder() // 图片缓存开启
				.showImageOnLoading(ResUtil.getResofR(mContext).getDrawable("icon_default_head")// 设置图片在下载期间显示的图片
						)
				.showImageForEmptyUri(ResUtil.getResofR(mContext).getDrawable("icon_default_head")) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(ResUtil.getResofR(mContext).getDrawable("icon_default_head")) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 启用内存卡缓存
				.cacheOnDisk(true) // 启用硬盘卡缓存
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		screenWidth = width;
	}

	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row and never reads the
		// null list.
		if (mlist == null) {
			return 0;
		}
		return mlist.size();
	}

	public Object getItem(int position) {
		return mlist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only replaces the reference; the list view redraws after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setDataSource(List<QuestionThreadModel> mlist) {
		this.mlist = mlist;
	}

	/**
	 * Strips leading whitespace only and keeps trailing whitespace, e.g. "  hi " becomes "hi ". It
	 * returns a subSequence rather than a String, so styled text from emoji conversion is not
	 * flattened. Null or empty input is returned unchanged, and all-whitespace input yields an
	 * empty sequence.
	 */
	static CharSequence trimFirst(CharSequence source) {

		if ((source != null) && (source.length() != 0)) {
			int st = 0;

			while ((st < source.length())
					&& (Character.isWhitespace(source.charAt(st)) == true)) {
				st++;
			}

			// With no leading whitespace the same instance is returned and no copy is made.
			if (st == 0) {
				return source;
			}

			return source.subSequence(st, source.length());
		}
		return source;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("question_list_item"), null);
			holder = new ViewHolder();
			holder.ivHead = (CircleImageView) convertView.findViewById(ResUtil.getResofR(mContext).getId("ivHead"));
			holder.tvTitle = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("tvTitle"));
			holder.tvQuestion = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("tvQuestion"));
			holder.tvName = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("tvName"));
			holder.tvPosition = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("tvPosition"));
			holder.tvTime = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("tvTime"));
			holder.tvHelpCount = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("help_count_tx"));
			holder.glPictures = (ExtendPhotoGridView) convertView
					.findViewById(ResUtil.getResofR(mContext).getId("glPictures"));
			holder.tvStatus = (ImageView) convertView.findViewById(ResUtil.getResofR(mContext).getId("tvStatus"));
			holder.tvAnswerContent = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("tvAnswerContent"));
			holder.ivHot = (ImageView) convertView.findViewById(ResUtil.getResofR(mContext).getId("ivHot"));
			holder.rlAnswerPanel = convertView.findViewById(ResUtil.getResofR(mContext).getId("rlAnswerPanel"));
			holder.ivAdapted = (ImageView) convertView.findViewById(ResUtil.getResofR(mContext).getId("ivAdapted"));
			convertView.setTag(holder);

			// The flag is applied only when a row is inflated; reused rows already carry this
			// setup.
			if(!AppConfig.SHOW_QUESTION_TITLE){
				holder.tvTitle.setVisibility(View.GONE);
				holder.tvQuestion.setTextColor(Color.BLACK);
			}
		}

		QuestionThreadModel qtm = mlist.get(position);

		if (qtm.getContent() != null) {
			// Newlines are removed before emoji conversion, so "a\nb" is shown as "ab" on one run.
			String stringSource = qtm.getContent().replaceAll("\\n", "");
			CharSequence content = FaceConversionUtil.getInstace()
					.getExpressionString(mContext, stringSource);
			CharSequence content_trim = trimFirst(content);
			holder.tvQuestion.setText(content_trim);
		} else {
			holder.tvQuestion.setText("");
		}
		holder.tvTitle.setText(qtm.getTitle());
		//设置提问状态 ：（0：未解决 8：已解决）
		int status = qtm.getStatus();
		// Status 0 and 8 always show their own badge. Any other status shows the answered badge
		// only when answer content is non-null, and otherwise hides the badge.
		switch (status) {
		case 0:
			holder.tvStatus.setImageResource(ResUtil.getResofR(mContext)
					.getDrawable("ic_status_unapplied"));
			holder.tvStatus.setVisibility(View.VISIBLE);
			break;
		case 8:
			holder.tvStatus.setImageResource(ResUtil.getResofR(mContext)
					.getDrawable("ic_status_resolved"));
			holder.tvStatus.setVisibility(View.VISIBLE);
			break;
		default:
			if(qtm.getAnswerContent() != null){
				holder.tvStatus.setImageResource(ResUtil.getResofR(mContext).getDrawable(
						"ic_status_answered"));
				holder.tvStatus.setVisibility(View.VISIBLE);
			}else{
				holder.tvStatus.setVisibility(View.GONE);
			}
			break;
		}
		
		//是否热门
		showHotImageView(qtm.getIsTop() == 1);

		String name = qtm.getUserName();
		// Names longer than 11 characters are cut to their first 10 plus "...": a 12-character
		// name shows as 13 characters, while an 11-character name is kept whole.
		if (name.length() > 11) {
			name = name.substring(0, 10) + "...";
		}
		holder.tvName.setText(name);
		// A null or empty address hides the location view instead of showing a blank.
		if (TextUtils.isEmpty(qtm.getAddress())) {
			holder.tvPosition.setVisibility(View.GONE);
		} else {
			holder.tvPosition.setText(qtm.getAddress());
			holder.tvPosition.setVisibility(View.VISIBLE);
		}
		holder.tvHelpCount.setText(qtm.getCommentNum());
		holder.tvTime.setVisibility(View.VISIBLE);

		String pictureUrl = qtm.getImageUrl();
		// A null, empty or literal "null" URL string hides the grid; otherwise the string is
		// treated as comma-separated image URLs.
		if (pictureUrl != null && !pictureUrl.isEmpty()) {
			if (pictureUrl.equalsIgnoreCase("null")){
				holder.glPictures.setVisibility(View.GONE);
			} else {
				String[] imgUrls = pictureUrl.split(",");
				// A new gallery adapter is built on every bind, so a reused row never shows
				// another thread's pictures.
				GalleryListAdapter gAdapter = new GalleryListAdapter(mContext, imgUrls);
				// Three cells share the width left after 45dp. For a 1080-pixel width where 45dp
				// converts to 135 px, each cell is (1080 - 135) / 3 = 315 px.
				gAdapter.setItemWidth((screenWidth - UIUtil.dip2px(mContext, 45)) / 3);
				holder.glPictures.setAdapter(gAdapter);
				
				// The listener captures this row's model, so a blank-area touch opens the thread
				// now shown and not one from an earlier bind.
				BlankButtonListener blankButtonListener = new BlankButtonListener(qtm);
				holder.glPictures.setOnTouchBlankPositionListener(blankButtonListener);
								
				holder.glPictures.setVisibility(View.VISIBLE);
			}
		} else {
			holder.glPictures.setVisibility(View.GONE);
		}

		String time = qtm.getCreateTime();
		time = DateUtil.formatDateInList(time);
		holder.tvTime.setText(time);

		// The avatar URL joins the avatar base, the user id, ".jpg" and the suffix from
		// MyHomePageFragment.getTag. An empty id passes a null URI, so the empty-URI default head
		// is shown.
		if (!qtm.getUserId().isEmpty()) {
			ImageLoader.getInstance().displayImage(ServerConfig.getAvatarUrl()+ qtm.getUserId()
							+ ".jpg" + MyHomePageFragment.getTag(mContext),
							holder.ivHead, options, null);
		} else {
			ImageLoader.getInstance().displayImage(null, holder.ivHead, options, null);
		}
		// The answer panel is hidden only when both the replier name and the answer are null.
		if(qtm.getReplierName() == null && qtm.getAnswerContent() == null){
			holder.rlAnswerPanel.setVisibility(View.GONE);
		}else{
			String content = qtm.getReplierName() + ":" + qtm.getAnswerContent();
			// A bare ":" means both parts were empty strings. The text is cleared unless a replier
			// name exists.
			if(!(content.equalsIgnoreCase(":")) && qtm.getReplierName() != null){
				// Newlines are removed after joining name and answer, so the colored prefix length
				// still matches the text.
				String stringSource = content.replaceAll("\\n", "");
				SpannableString ss = new SpannableString(stringSource);
				if(!TextUtils.isEmpty(qtm.getReplierName())){
					// The span covers the name plus the colon: for "Li:ok" it runs from 0 to 3 and
					// colors "Li:".
					ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(ResUtil.getResofR(mContext).getColor("question_list_answer_user_color"))), 0,qtm.getReplierName().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				
				// Emoji conversion runs on the already colored text, so the name color is carried
				// into the result.
				SpannableString spannableString = FaceConversionUtil.getInstace()
						.getExpressionString(mContext, ss);
	
				holder.tvAnswerContent.setText(spannableString);
			} else {
				holder.tvAnswerContent.setText("");
			}
			// The accepted badge shows only when isAccept equals 1; it is reset on every bind
			// because rows are reused.
			if(qtm.getIsAccept() == 1){
				holder.ivAdapted.setVisibility(View.VISIBLE);
			}else{
				holder.ivAdapted.setVisibility(View.GONE);
			}
			holder.rlAnswerPanel.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Child views of one row, found once at inflation and kept in the row's tag.
	 */
	class ViewHolder {
		private CircleImageView ivHead;
		private TextView tvTitle;
		private TextView tvQuestion;
		private TextView tvName;
		private TextView tvPosition;
		private TextView tvTime;
		private TextView tvHelpCount;
		private ExtendPhotoGridView glPictures;
		private ImageView tvStatus;
		private TextView tvAnswerContent;
		private ImageView ivHot;
		private View rlAnswerPanel;
		private ImageView ivAdapted;
	}

	/**
	 * The hot icon and the help count are never visible together: a hot thread shows the icon in
	 * place of the count.
	 */
	private void showHotImageView(boolean isHot) {
		if (isHot) {
			holder.ivHot.setVisibility(View.VISIBLE);
			holder.tvHelpCount.setVisibility(View.GONE);
		} else {
			holder.ivHot.setVisibility(View.GONE);
			holder.tvHelpCount.setVisibility(View.VISIBLE);
		}

	}


	/**
	 * Opens the detail activity with the thread's event id, source 0 and status, started through
	 * the fragment with request code 1 so that fragment receives the result.
	 */
	class BlankButtonListener implements ExtendPhotoGridView.OnTouchBlankPositionListener{
		private QuestionThreadModel model;
		BlankButtonListener(QuestionThreadModel model){
			this.model = model;
		}
		@Override
		public void onTouchBlank(MotionEvent event) {
			// Without a model the touch is ignored.
			if(model != null){
				Intent intent = new Intent(mContext, VoiceDetailActivity.class);
				intent.putExtra("event_id",model.getEventId());
				intent.putExtra("source",0);
				intent.putExtra("status",model.getStatus());
				mFragment.startActivityForResult(intent, 1);
			}
		}
	}
}
