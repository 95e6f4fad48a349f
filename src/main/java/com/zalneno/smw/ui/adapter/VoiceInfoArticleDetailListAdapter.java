/*
 * Feeds a list view whose first row is a caller-supplied article view and whose other rows are
 * comments, so list row n shows comment n - 1. getCount, getItem, getItemViewType, isEnabled and
 * getView all rely on that one-row offset. getView hands back the article view as it is for row 0,
 * and binds comment rows through ViewHolder tags. The comment list is created lazily by the add
 * methods and edited in place by the remove and merge methods. hasTempParent records whether
 * temporary comments may still be waiting for incoming copies with the same id. No method here
 * calls notifyDataSetChanged, so callers must refresh the list view after editing.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.business.voice.vo.Comment2FormVo;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.emoji.FaceConversionUtil;
import com.zalneno.smw.ui.fragment.MyHomePageFragment;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 资讯详情列表页
 *
 */
public class VoiceInfoArticleDetailListAdapter extends BaseAdapter {

	/**
	 * View类型Id
	 */
	public static final int VIEW_TYPE_0 = 0;
	public static final int VIEW_TYPE_1 = 1;

	/**
	 * 上下文
	 */
	private Context context = null;

	/**
	 * 有无temp字段
	 */
	private boolean hasTempParent = false;

	/**
	 * 加载图片设置
	 */
	private DisplayImageOptions options = null;

	/**
	 * 文章视图
	 */
	private View articleView = null;

	/**
	 * 评论列表
	 */
	private List<Comment2FormVo> comment2FormVoList = null;

	/**
	 * The image options are built once here and shared by every comment row that getView binds.
	 */
	public VoiceInfoArticleDetailListAdapter(Context context) {
		super();
		this.context = context;
		initDisplayImageOptions();
	}

	/**
	 * 初始化ImageLoader的参数设置
	 */
	private void initDisplayImageOptions() {
		// A default head shows while an avatar loads and a different one shows if the load fails;
		// images are cached in memory and on disk and fade in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(context).getDrawable("icon_default_head"))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable("regist_head_default")).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	public int getCount() {
		// The article view adds one row when it is set; for example, an article view plus 5
		// comments gives 6 rows.
		int count = 0;
		if (articleView != null) {
			count += 1;
		}
		if (comment2FormVoList != null) {
			count += comment2FormVoList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Row 0 is the article and has no data item, so row 3, for example, returns comment index
		// 2.
		if (position != 0) {
			if (comment2FormVoList != null) {
				return comment2FormVoList.get(position - 1);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Only row 0 reports type 0; every comment row reports type 1.
		if (position == 0) {
			return VIEW_TYPE_0;
		} else {
			return VIEW_TYPE_1;
		}
	}

	/**
	 * Inflates the comment row layout with no parent, looks up its child views by resource name
	 * through ResUtil, and stores them in a ViewHolder tag so getView can rebind without repeating
	 * the lookups.
	 */
	private View makeCommonView() {
		ViewHolder viewHolder = new ViewHolder();
		LayoutInflater inflater = LayoutInflater.from(context);
		View convertView = inflater.inflate(ResUtil.getResofR(context).getLayout("voice_information_detail_list_item2"), null);
		viewHolder.headerIV = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId("header_iv"));
		viewHolder.nameTV = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("name_tv"));
		viewHolder.datetimeTV = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("datetime_tv"));
		viewHolder.contentTV = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("content_tv"));
		convertView.setTag(viewHolder);
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (position == 0) {
			// Row 0 ignores convertView and always returns the stored article view.
			convertView = articleView;
		} else {
			if (convertView == null) {
				convertView = makeCommonView();
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				// A recycled view without a ViewHolder tag, such as the article view, cannot be
				// bound as a comment, so a fresh row is inflated instead.
				if (viewHolder == null) {
					convertView = makeCommonView();
					viewHolder = (ViewHolder) convertView.getTag();
				}
			}

			Object object = getItem(position);
			if (object != null) {
				Comment2FormVo comment2FormVo = (Comment2FormVo) object;
				if (comment2FormVo.getUserId() != null) {
					// Clearing the old drawable first stops a recycled row from showing the
					// previous comment's avatar while the new one loads.
					viewHolder.headerIV.setImageDrawable(null);
					// The avatar URL is the server base, then the user id, then ".jpg", then the
					// suffix returned by MyHomePageFragment.getTag.
					String imageUrl = ServerConfig.getAvatarUrl()  + comment2FormVo.getUserId() + ".jpg"
							+ MyHomePageFragment.getTag(context);
					ImageLoader.getInstance().displayImage(imageUrl, viewHolder.headerIV, options, null);
				} else {
					// With no user id nothing is fetched from the network, and the default head is
					// set directly.
					viewHolder.headerIV.setImageResource(ResUtil.getResofR(context).getDrawable("regist_head_default"));
				}
				viewHolder.nameTV.setText(comment2FormVo.getNickname());
				viewHolder.contentTV.setText(FaceConversionUtil.getInstace().getExpressionString(context,
						comment2FormVo.getContent()));
				Date voteDate = null;
				try {
					voteDate = DateUtil.formatStrToDate(comment2FormVo.getCreateTime());
					// 当前日期
					Date currentDate = new Date();
					long diffs = currentDate.getTime() - voteDate.getTime();
					// Adding 0.5 before truncation rounds to the nearest minute: 29 s gives 0.48 +
					// 0.5 = 0.98, which becomes 0 (刚刚), while 89 s gives 1.48 + 0.5 = 1.98, which
					// becomes 1 (1分钟前).
					double minutes = diffs / (1000.0d * 60);
					Double roundedMinutes = minutes + 0.5d;
					long diffMin = roundedMinutes.longValue();
					String voteTimeStr = null;
					// Under one rounded minute (less than 30 s) shows 刚刚. Under 60 shows minutes
					// ago. Under 1440 (24 hours) shows the clock time within the same day,
					// otherwise 昨天. Anything older shows MM-dd, with the year added across a year
					// boundary.
					if (diffMin < 1) {
						voteTimeStr = "刚刚";
					} else if (diffMin < 60) {
						voteTimeStr = diffMin + "分钟前";
					} else if (diffMin < 1440) {
						// The year, month and day are compared separately, so a comment 2 hours
						// old from before midnight shows 昨天 rather than a clock time.
						voteTimeStr = voteDate.getYear() == currentDate.getYear() && voteDate.getMonth() == currentDate.getMonth() && voteDate.getDate() == currentDate.getDate() ? DateUtil.dateToStr(voteDate, "HH:mm") : "昨天";
					} else {
						voteTimeStr = voteDate.getYear() == currentDate.getYear() ? DateUtil.dateToStr(voteDate, "MM-dd") 
								: DateUtil.dateToStr(voteDate, "yyyy-MM-dd");
					}

					viewHolder.datetimeTV.setText(voteTimeStr);
				} catch (Exception e) {
					// An unparsable or null create time ends up here, and the time text is cleared
					// so a recycled row does not keep another comment's time.
					viewHolder.datetimeTV.setText("");
					e.printStackTrace();
				}
			}
		}
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// The article row cannot be clicked or selected; only comment rows respond.
		return position != 0;
	}

	/**
	 * @return the articleView
	 */
	public View getArticleView() {
		return articleView;
	}

	/**
	 * @return the comment2FormVoList
	 */
	public List<Comment2FormVo> getComment2FormVoList() {
		return comment2FormVoList;
	}

	/**
	 * @param articleView
	 *            the articleView to set
	 */
	public void setArticleView(View articleView) {
		this.articleView = articleView;
	}

	/**
	 * @param comment2FormVoList
	 *            the comment2FormVoList to set
	 */
	public void setComment2FormVoList(List<Comment2FormVo> comment2FormVoList) {
		this.comment2FormVoList = comment2FormVoList;
	}

	/**
	 * Appends in order, with no duplicate check and no update of hasTempParent.
	 */
	public void addComment2FormVoList(List<Comment2FormVo> list) {
		if (this.comment2FormVoList == null) {
			this.comment2FormVoList = new ArrayList<Comment2FormVo>();
		}
		this.comment2FormVoList.addAll(list);
	}

	/**
	 * 去掉临时的评论
	 */
	public void removeTempComment2Form() {
		if (comment2FormVoList != null) {
			int size = comment2FormVoList.size();
			// Walking from the end means each removal shifts only entries that have already been
			// checked.
			while (size > 0) {
				size--;
				if (comment2FormVoList.get(size).isTemp()) {
					comment2FormVoList.remove(size);
				}
			}
		}
	}

	/**
	 * 根据id去掉评论
	 * 
	 * @param id
	 * @return 是否找到
	 */
	public boolean removeComment2FormById(String id) {
		boolean re = false;
		if (comment2FormVoList != null) {
			int size = comment2FormVoList.size();
			// Only the first entry with a matching id is removed; the result tells whether any
			// entry matched.
			for (int i = 0; i < size; i++) {
				if (id.equals(comment2FormVoList.get(i).getId())) {
					comment2FormVoList.remove(i);
					re = true;
					break;
				}
			}
		}
		return re;
	}

	public void addComment2FormVo(Comment2FormVo comment2FormVo) {
		if (comment2FormVoList == null) {
			comment2FormVoList = new ArrayList<Comment2FormVo>();
		}
		comment2FormVoList.add(comment2FormVo);
		// Flagging the temporary comment tells addComment2FormVoListAndRemoveTemp to look for its
		// incoming copy.
		if (comment2FormVo.isTemp()) {
			hasTempParent = true;
		}
	}

	/**
	 * 添加一条记录到首位
	 * 
	 * @param comment2FormVo
	 */
	public void addComment2FormVoFirst(Comment2FormVo comment2FormVo) {
		if (comment2FormVoList == null) {
			comment2FormVoList = new ArrayList<Comment2FormVo>();
			comment2FormVoList.add(comment2FormVo);
		} else {
			// Index 0 places the comment directly below the article row.
			comment2FormVoList.add(0, comment2FormVo);
		}
		if (comment2FormVo.isTemp()) {
			hasTempParent = true;
		}
	}

	/**
	 * 添加评论列表同时去掉重复的
	 * 
	 * @param comment2FormVoList
	 * @return 是否有新评论
	 */
	public boolean addComment2FormVoListAndRemove(List<Comment2FormVo> comment2FormVoList) {
		boolean re = true;
		if (this.comment2FormVoList == null) {
			this.comment2FormVoList = new ArrayList<Comment2FormVo>();
			this.comment2FormVoList.addAll(comment2FormVoList);
		} else {
			// 获取已存在的个数
			int size = this.comment2FormVoList.size();
			int sameCount = 0;
			// Scans backwards and drops every existing comment whose id appears in the incoming
			// list, counting the drops, so the incoming copies replace them at the end.
			while (size > 0) {
				size--;
				Comment2FormVo formVo = this.comment2FormVoList.get(size);
				if (isCommentIsInList(comment2FormVoList, formVo)) {
					this.comment2FormVoList.remove(size);
					sameCount++;
				}
			}

			// 获取新评论的个数
			int newSize = comment2FormVoList.size();
			// For example, existing A, B, C and incoming B, C drop two entries; 2 equals 2, so the
			// method reports no new comments and the list ends as A, B, C.
			if (sameCount == newSize) {
				re = false;
			}
			this.comment2FormVoList.addAll(comment2FormVoList);
		}
		return re;
	}

	/**
	 * 添加评论列表同时去掉重复的
	 * 
	 * @param comment2FormVoList
	 * @return 是否有新评论
	 */
	public boolean addComment2FormVoListAndRemoveTemp(List<Comment2FormVo> comment2FormVoList) {
		boolean re = true;
		if (this.comment2FormVoList == null) {
			this.comment2FormVoList = new ArrayList<Comment2FormVo>();
			this.comment2FormVoList.addAll(comment2FormVoList);
		} else {
			// When no temporary comment is flagged, the incoming list is appended as it is and the
			// method returns true.
			if (hasTempParent) {
				// 获取已存在的个数
				int originSize = this.comment2FormVoList.size();
				int size = originSize;
				boolean deleteFlag = true;
				while (size > 0) {
					size--;
					Comment2FormVo formVo = this.comment2FormVoList.get(size);
					// Only temporary entries are checked here; non-temporary entries are never
					// removed by this method.
					if (formVo.isTemp()) {
						if (isCommentIsInList(comment2FormVoList, formVo)) {
							this.comment2FormVoList.remove(size);
						} else {
							// A temporary comment with no incoming match keeps hasTempParent set
							// for a later merge.
							deleteFlag = false;
						}
					}
				}
				if (deleteFlag) {
					hasTempParent = false;
				}
				// False is returned only when every existing entry was removed and the incoming
				// size equals the old size; for example, temporary T1 and T2 followed by incoming
				// T1 and T2 gives 2 == 2.
				if (this.comment2FormVoList.size() == 0) {
					// 获取新评论的个数
					int newSize = comment2FormVoList.size();
					if (originSize == newSize) {
						re = false;
					}
				}
			}
			this.comment2FormVoList.addAll(comment2FormVoList);
		}
		return re;
	}

	/**
	 * 判断parent是否在list里
	 * 
	 * @param list
	 * @param parent
	 */
	private boolean isCommentIsInList(List<Comment2FormVo> list, Comment2FormVo parent) {
		// Comments count as the same when their ids are equal; no other field is compared.
		for (Comment2FormVo formVo : list) {
			if (parent.getId().equals(formVo.getId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 视图缓存类
	 */
	private static final class ViewHolder {

		/**
		 * 头像
		 */
		private ImageView headerIV = null;

		/**
		 * 姓名
		 */
		private TextView nameTV = null;

		/**
		 * 时间
		 */
		private TextView datetimeTV = null;

		/**
		 * 内容
		 */
		private TextView contentTV = null;

	}
}
