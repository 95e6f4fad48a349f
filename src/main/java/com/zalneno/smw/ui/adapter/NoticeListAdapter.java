/*
 * Binds a list of ArticleBasicVo records to list rows with an optional thumbnail, a title, a
 * publish date, a summary split across two text views, and a flag area that shows either a comment
 * count or a tag badge. getView sends every position through popupItem1View, which builds and
 * caches a ViewHolder and then calls setViewHolderDataWithType1 to fill it. Where the summary is
 * split depends on measureString, which reads the content layout margins and the thumbnail width
 * that setItem1ImageViewHeight set when the holder was built. Data comes from setPlainList or
 * appendPlainList. Tapping the comment flag opens the comment list through the host fragment,
 * except under the two city settings checked in AppConfig.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.business.voice.vo.ArticleBasicVo;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.ui.activity.VoiceInfoArticleCommentPullListActivity;
import com.zalneno.smw.ui.widget.ExtendPhotoGridView;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class NoticeListAdapter extends BaseAdapter {
	
	/**
	 * Stored in ViewHolder.viewType so that a recycled row can be checked before its cached views
	 * are reused.
	 */
	private static final int VIEW_TYPE_1 = 1;
	private static final int VIEW_TYPE_2 = 2;	//暂不使用
	/**
	 * Thumbnail height is width times this, so a 270 px wide image is 203 px high after rounding.
	 */
	private static final float WIDTH_TO_HEIGHT_RATIO = 0.75f;
	
	private Context context = null;
	private Fragment fragment = null;
	private List<ArticleBasicVo> plainList = null;
	private DisplayImageOptions options = null;

	int screenWidth;
	
	/**
	 * context is assigned before initDisplayImageOptions runs, because building the options
	 * resolves a drawable through it. fragment is kept for starting the comment activity for a
	 * result.
	 */
	public NoticeListAdapter(Context context, Fragment fragment, int width){
		this.context = context;
		this.fragment = fragment;
		initDisplayImageOptions();
		screenWidth = width;
	}
	
	/**
	 * Shows a loading drawable whose resource name is AppConfig.loadingImageButton plus "_110".
	 * Images are cached in memory and on disk, EXIF orientation is applied, and loaded bitmaps
	 * fade in over 300 ms.
	 */
	private void initDisplayImageOptions() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(context).getDrawable(AppConfig.loadingImageButton + "_110"))
				// 加载时现实的图片
				.cacheInMemory(true) // 加入内存中？
				.cacheOnDisk(true) // 加入硬盘中？
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}
	
	public List<ArticleBasicVo> getPlainList() {
		return plainList;
	}
	public void setPlainList(List<ArticleBasicVo> plainList) {
		this.plainList = plainList;
	}
	/**
	 * When no list is held yet, the passed list is adopted by reference. Otherwise its items are
	 * added to the held list, which is the caller's list from the first call. This method does not
	 * call notifyDataSetChanged.
	 */
	public void appendPlainList(List<ArticleBasicVo> plainList) {
		if (this.plainList == null) {
			this.plainList = plainList;
		} else {
			this.plainList.addAll(plainList);
		}
	}

	/**
	 * A null list counts as empty, so the list view asks for no rows.
	 */
	@Override
	public int getCount() {
		int count = 0;
		if (plainList != null) {
			count += plainList.size();
		}
		return count;
	}

	/**
	 * Returns null while no list is set. An out-of-range position throws from List.get.
	 */
	@Override
	public Object getItem(int position) {
		Object item = null;
		if (plainList != null) {
			item = plainList.get(position);
		} 
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Android requires each getItemViewType result to be below this count. The values returned
	 * here are 1 and 2.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	/**
	 * Estimates how many characters fit on the first summary line. It takes the display width,
	 * subtracts the content layout's left and right margins, subtracts the thumbnail width (zero
	 * when no image is shown), divides by the width of one reference glyph at textSize sp,
	 * truncates, and subtracts one. Example: 1080 − 30 − 30 − 270 = 750 px; with a 42 px glyph,
	 * 750/42 truncates to 17, giving 16.
	 */
	private int measureString(View view, ViewHolder holder, float textSize, boolean item1ShowImage){
		LinearLayout layout = (LinearLayout)view.findViewById(
				ResUtil.getResofR(context).getId("item_content_layout"));
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)layout.getLayoutParams();
		//获取标准屏幕分辨率
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm= new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		
		LinearLayout.LayoutParams layoutParams0 = (LinearLayout.LayoutParams)holder.oneImageView.getLayoutParams();
		// This is the width setItem1ImageViewHeight wrote, so the holder must have been built by
		// setViewInViewHolderWithType1 first.
		int imageWidth = layoutParams0.width;
		if (item1ShowImage == false) {	//没有图片
			imageWidth = 0;
		}
		
		int itemWidth = dm.widthPixels - layoutParams.leftMargin - layoutParams.rightMargin - imageWidth;
		Paint strPaint = new Paint();
		strPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, 
				context.getResources().getDisplayMetrics()));
		return (int)(itemWidth/strPaint.measureText("帼")) - 1;	//以“帼”为标准
	}
	
	/**
	 * Sizes the thumbnail from the usable row width (display width minus the content layout
	 * margins): 27 % of it, rounded, for the width, and then the 0.75 ratio for the height.
	 * Example: 1000 px usable gives 270 × 203.
	 */
	private void setItem1ImageViewHeight(ImageView imageView, View view){
		LinearLayout layout = (LinearLayout)view.findViewById(
				ResUtil.getResofR(context).getId("item_content_layout"));
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)layout.getLayoutParams();
		//获取标准屏幕分辨率
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm= new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		
		LinearLayout.LayoutParams layoutParamsImage = (LinearLayout.LayoutParams)imageView.getLayoutParams();

		int itemWidth = dm.widthPixels - layoutParams.leftMargin - layoutParams.rightMargin;
		layoutParamsImage.width = (int) (itemWidth * 0.27 + 0.5f);
		layoutParamsImage.height = (int) (layoutParamsImage.width * WIDTH_TO_HEIGHT_RATIO + 0.5f);
		imageView.setLayoutParams(layoutParamsImage);
	}
	
	/**
	 * Puts the first lineWords characters in the first view and the rest in the second. Example:
	 * lineWords 16 and a 40-character summary give 16 and 24 characters. A null summary clears
	 * both views, so a recycled row keeps no old text.
	 */
	private void makeSummaryTextView(
			ViewHolder viewHolder, String summary, View view, boolean item1ShowImage) {
		if (summary != null) {
			int lineWords = measureString(view, viewHolder, 14, item1ShowImage);
			if(lineWords >= summary.length()){
				viewHolder.oneSummaryTV1.setText(summary);
				viewHolder.oneSummaryTV2.setText("");
			}else {
				String line1 = summary.substring(0, lineWords);
				String line2 = summary.substring(lineWords);
				viewHolder.oneSummaryTV1.setText(line1);
				viewHolder.oneSummaryTV2.setText(line2);
			}
		} else {
			viewHolder.oneSummaryTV1.setText("");
			viewHolder.oneSummaryTV2.setText("");
		}
	}
	
	/**
	 * Child views are found by resource name through ResUtil. The thumbnail is sized right after
	 * it is found so that later calls to measureString read the computed width.
	 */
	private void setViewInViewHolderWithType1(
			ViewHolder viewHolderType1, View view){
		
		//针对部分屏幕分辨率不标准的手机设置imageView的大小
		viewHolderType1.oneImageView = (ImageView)view.findViewById(
				ResUtil.getResofR(context).getId("one_imageView"));
		setItem1ImageViewHeight(viewHolderType1.oneImageView, view);
		viewHolderType1.oneTitleTV = (TextView)view.findViewById(
				ResUtil.getResofR(context).getId("title_tv"));
		viewHolderType1.publishTv = (TextView)view.findViewById(
				ResUtil.getResofR(context).getId("publish_time_tv"));
		viewHolderType1.oneSummaryTV1 = (TextView)view.findViewById(
				ResUtil.getResofR(context).getId("summary_tv1"));
		viewHolderType1.oneSummaryTV2 = (TextView)view.findViewById(
				ResUtil.getResofR(context).getId("summary_tv2"));

		viewHolderType1.flagLayout = (LinearLayout)view.findViewById(
				ResUtil.getResofR(context).getId("flag_layout"));
		viewHolderType1.oneFlagTV = (TextView)view.findViewById(
				ResUtil.getResofR(context).getId("flag_tv"));
		viewHolderType1.oneFlagIV = (ImageView)view.findViewById(
				ResUtil.getResofR(context).getId("flag_iv"));
	}
	
	/**
	 * When a count exists, the flag is given the plain comment style: 14 sp grey text and no
	 * background. This also undoes a badge style that the tag branch may have left on a recycled
	 * row. The listener carries the article id, the count and the row position. Without a count,
	 * the icon and text are hidden and the listener is removed.
	 */
	private void makeCommentCountTextView(ArticleBasicVo vo,ViewHolder holder,int position) {
		
		String commentCount = vo.getCommentCount();
		if (commentCount != null) {
			holder.oneFlagIV.setVisibility(View.VISIBLE);
			holder.oneFlagTV.setVisibility(View.VISIBLE);
			holder.oneFlagTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			holder.oneFlagTV.setText(commentCount);
			holder.oneFlagTV.setTextColor(Color.parseColor("#999999"));
			holder.oneFlagTV.setBackgroundResource(0);
			holder.flagLayout.setOnClickListener(new CommentCountOnClickListener(
					vo.getId(), vo.getCommentCount(),position));
		} else {
			holder.oneFlagIV.setVisibility(View.GONE);
			holder.oneFlagTV.setVisibility(View.GONE);
			holder.flagLayout.setOnClickListener(null);
		}
		
		// Under these two city settings both views become INVISIBLE, keeping their space, whatever
		// the count. Any listener set above stays attached, but its onClick returns early under
		// the same check.
		if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.WEIHAI || AppConfig.CURRENT_CITY == AppConfig.CITYLIST.RUSHAN) {
			holder.oneFlagTV.setVisibility(View.INVISIBLE);
			holder.oneFlagIV.setVisibility(View.INVISIBLE);
		}
		
	}
	
	/**
	 * Fills a row. The thumbnail comes from the first comma-separated entry of imgUrl, and a null
	 * URL or an empty first entry hides it. Whether an image is shown changes the summary width.
	 * For businesstype, a null value or a first field other than "1" gets the comment-count flag.
	 * A first field of "1" gets the tag badge instead.
	 */
	private void setViewHolderDataWithType1(
			ViewHolder viewHolderType1, ArticleBasicVo vo, View view, int position){
		
		Log.i("HciCloudOcrHelper", "position: " + position + ", url = " + vo.getImgUrl());
		boolean item1ShowImage = false;
		if(vo.getImgUrl() != null){
			String[] imgUrlList = vo.getImgUrl().split(",");
			if(!imgUrlList[0].isEmpty()){
				ImageLoader.getInstance().displayImage(imgUrlList[0], viewHolderType1.oneImageView, options, null);
				viewHolderType1.oneImageView.setVisibility(View.VISIBLE);
				item1ShowImage = true;
			} else{
				viewHolderType1.oneImageView.setVisibility(View.GONE);
			}
		}else{
			viewHolderType1.oneImageView.setVisibility(View.GONE);
		}
		
		viewHolderType1.oneTitleTV.setText(vo.getName());
		// A date that cannot be formatted only blanks the date field; it does not stop the rest of
		// the row from being bound.
		try {
			String date = DateUtil.formatDateInList(vo.getPublishdate());
			viewHolderType1.publishTv.setText(date);
		} catch (Exception e) {
			viewHolderType1.publishTv.setText("");
			e.printStackTrace();
		}
		
		String summary = vo.getSummary();
		String businesstype = vo.getBusinesstype();

		if (businesstype == null) {
			viewHolderType1.oneSummaryTV1.setTextColor(Color.parseColor("#a8a8a8"));
			viewHolderType1.oneSummaryTV2.setTextColor(Color.parseColor("#a8a8a8"));
			makeSummaryTextView(viewHolderType1, summary, view, item1ShowImage);
			makeCommentCountTextView(vo,viewHolderType1,position);
		} else {
			// Example: "1,X" shows badge text "X". A bare "1" leaves the flag text invisible and
			// the icon gone.
			String[] temp = businesstype.split(",");			
			if ("1".equals(temp[0])) {
				// Removes the comment listener, because a recycled row may still hold one from an
				// earlier comment-count item.
				viewHolderType1.flagLayout.setOnClickListener(null);
				viewHolderType1.oneFlagIV.setVisibility(View.GONE);
				viewHolderType1.oneFlagTV.setVisibility(View.INVISIBLE);
				if (temp.length >= 2) {
					viewHolderType1.oneFlagTV.setVisibility(View.VISIBLE);
					viewHolderType1.oneFlagTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					viewHolderType1.oneFlagTV.setText(temp[1]);
					// The badge is a rounded orange rectangle with white 10 sp text. Rows that
					// take the comment-count path reset this background.
					GradientDrawable gradientDrawable = new GradientDrawable();
					gradientDrawable.setColor(Color.parseColor("#FF8533"));
					gradientDrawable.setCornerRadius(5);
					viewHolderType1.oneFlagTV.setTextColor(Color.WHITE);
					viewHolderType1.oneFlagTV.setBackgroundDrawable(gradientDrawable);
				}
				viewHolderType1.oneSummaryTV1.setTextColor(Color.parseColor("#a8a8a8"));
				viewHolderType1.oneSummaryTV2.setTextColor(Color.parseColor("#a8a8a8"));
				makeSummaryTextView(viewHolderType1, summary, view, item1ShowImage);
			} else {
				viewHolderType1.oneSummaryTV1.setTextColor(Color.parseColor("#a8a8a8"));
				viewHolderType1.oneSummaryTV2.setTextColor(Color.parseColor("#a8a8a8"));
				makeSummaryTextView(viewHolderType1, summary, view, item1ShowImage);
				makeCommentCountTextView(vo,viewHolderType1,position);
			}
		}

	}
	
	/**
	 * For a new row, inflates the layout, finds and sizes its views, binds the data, and only then
	 * stores the holder as the tag for reuse. A recycled row whose holder is VIEW_TYPE_1 is simply
	 * rebound. Any other holder is switched to VIEW_TYPE_1, and its views are looked up again in a
	 * newly inflated layout.
	 */
	private View popupItem1View(View convertView, ArticleBasicVo vo, int position){
		if (convertView == null) {
			ViewHolder viewHolderType1 = new ViewHolder();
			viewHolderType1.viewType = VIEW_TYPE_1;
			
			convertView = LayoutInflater.from(context).inflate(
					 ResUtil.getResofR(context).getLayout("notice_information_list_item2"), null);

			setViewInViewHolderWithType1(viewHolderType1, convertView);
			setViewHolderDataWithType1(viewHolderType1, vo, convertView, position);
			convertView.setTag(viewHolderType1);
		} else {
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			if (viewHolder.viewType == VIEW_TYPE_1) {
				setViewHolderDataWithType1(viewHolder, vo, convertView, position);
			} else {
				viewHolder.viewType = VIEW_TYPE_1;
				convertView = LayoutInflater.from(context).inflate(
						 ResUtil.getResofR(context).getLayout("voice_information_list_item2"), null);
				setViewInViewHolderWithType1(viewHolder, convertView);
				setViewHolderDataWithType1(viewHolder, vo, convertView, position);
			}
		}
		return convertView;
	}
	
	/**
	 * Both type values go to the same row builder, so every row currently renders the same way.
	 * Any other value returns convertView unchanged.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ArticleBasicVo vo = (ArticleBasicVo) getItem(position);
		
		int viewType = getItemViewType(position);

		switch (viewType) {
		case VIEW_TYPE_2:
		case VIEW_TYPE_1:
			convertView = popupItem1View(convertView, vo, position);
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Returns VIEW_TYPE_2 when businesstype contains the character "3" anywhere, so "1,3" and "13"
	 * both match. A null value, or one without "3", gives VIEW_TYPE_1.
	 */
	@Override
	public int getItemViewType(int position) {
		String businesstype = plainList.get(position).getBusinesstype();
		int viewType = VIEW_TYPE_1;
		if (businesstype != null) {
			int index = businesstype.indexOf("3");
			if (index >= 0) {
				viewType = VIEW_TYPE_2;
			} else {
				index = businesstype.indexOf("0");
				if (index >= 0) {
					// 其他类型statu,暂时唔处理～
				}
			}
		}
		return viewType;
	}

	/**
	 * Holds a row's child views so a recycled row skips findViewById. viewType stays −1 until
	 * popupItem1View assigns it.
	 */
	private static final class ViewHolder {
		private int viewType = -1;
		private TextView titleTV = null;
		private ExtendPhotoGridView glPictures = null;
		private TextView oneTitleTV = null;
		private TextView oneSummaryTV1 = null;
		private TextView oneSummaryTV2 = null;
		private ImageView oneImageView = null;
		private LinearLayout flagLayout = null;
		private TextView oneFlagTV = null;
		private ImageView oneFlagIV = null;
		private TextView publishTv = null;
	}

	/**
	 * The listener for the comment-count flag-TextView in list-item, which only operates in cities other than WeiHai and RuShan.
	 *
	 */
	private class CommentCountOnClickListener implements View.OnClickListener{

		private String articleId = null;	//文章id
		private String commentCount = null;	//commentcount
		private int position = -1;	//点击事件的line position

		/**
		 * Instantiates a new Comment count on click listener.
		 *
		 * @param articleId the article id
		 * @param countString the count string
		 * @param position the line position
		 */
		public CommentCountOnClickListener(String articleId, String countString,int position){
			this.articleId = articleId;
			this.commentCount = countString;
			this.position = position;
		}

		/**
		 * The request code 6 goes through the fragment, so the result is delivered to that
		 * fragment's onActivityResult.
		 */
		@Override
		public void onClick(View view) {
			// 跳转到文章评论列表页面
			if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.WEIHAI || AppConfig.CURRENT_CITY == AppConfig.CITYLIST.RUSHAN) {
				return;
			}
			Intent intent = new Intent(context, VoiceInfoArticleCommentPullListActivity.class);
			intent.putExtra("articleId", this.articleId);
			intent.putExtra("commentCount", this.commentCount);
			intent.putExtra("position", this.position);	//额外传递
			fragment.startActivityForResult(intent, 6);
		}

	}
}
