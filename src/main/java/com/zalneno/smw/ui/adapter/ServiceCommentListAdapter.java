/*
 * Flattens a two-level comment tree into the rows of an Android list: each root comment is
 * followed by its child replies. getCount and getItem walk that same order, and getItem builds a
 * ServiceCommentListItem for each row that holds its root index, child index and last-child flag.
 * getView uses that item to choose and fill either a root-row layout or a child-row layout,
 * reusing recycled views whose ViewHolder tag has the matching type. The root list and
 * hasTempParent are shared state, changed by the add and remove methods, so that roots added
 * locally as temp can be dropped when a later server page holds them.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.emoji.FaceConversionUtil;
import com.zalneno.smw.model.ServiceCommentChild;
import com.zalneno.smw.model.ServiceCommentListItem;
import com.zalneno.smw.model.ServiceCommentResponse;
import com.zalneno.smw.ui.fragment.MyHomePageFragment;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ServiceCommentListAdapter extends BaseAdapter {
	
	/**
	 * Stored in ViewHolder.type (0 for root rows, 1 for child rows) and checked before a recycled
	 * view is reused.
	 */
	public static final int VIEW_TYPE_0 = 0;
	public static final int VIEW_TYPE_1 = 1;

	private Context context = null;
		
	/**
	 * Set only by addCommitItem and addCommitItemFirst when the new root is temp, and cleared in
	 * addComment2FormVoListAndRemoveTemp once every temp root has been matched.
	 */
	private boolean hasTempParent = false;// 是否含有未发送到服务器的评论

	// 图片加载配置对象
	private DisplayImageOptions options = null; 
	
	// 数据为：一级评论列表，二级评论为各一级评论的子列表
	private List<ServiceCommentResponse> comment2FormVoList = null;

	public ServiceCommentListAdapter(Context context) {
		super();
		this.context = context;
		
		initDisplayImageOptions();
	}
	
	/**
	 * 初使化图片加载配置对象
	 */
	private void initDisplayImageOptions() {
		// Used only by popupParentsView for avatars: the default head drawable shows while
		// loading, results are cached in memory and on disk, and images fade in over 300 ms.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(ResUtil.getResofR(context).getDrawable("regist_head_default")) // 设置图片下载期间显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) 
		.displayer(new FadeInBitmapDisplayer(300 )) // 设置成渐显的效果
		.build(); // 创建配置过得DisplayImageOption对象
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public int getCount() {
		
		// Row count is the number of roots plus the sizes of all their child lists, and a null
		// child list counts as zero. For example, roots with 2, none and 1 children give 3 + 3 = 6
		// rows.
		int count = 0;
		
		if(comment2FormVoList!=null){
			for(ServiceCommentResponse comment:comment2FormVoList){
				++count;
				
				// 判断是否有子评论
				List<ServiceCommentChild> childList = comment.getChildList();
				if(childList!=null){
					int chidrenSize = childList.size();
					for(int i=0;i<chidrenSize;i++){
						++count;
					}
				}
			}
		}
		
		return count;
	}

	public ServiceCommentListItem findItemByComment(ServiceCommentResponse serviceCommentResponse){
		// Matches by id, so the argument need not be the stored instance. Stored ids must be
		// non-null. The result has the stored comment and its root index but no child fields.
		if(serviceCommentResponse==null || comment2FormVoList==null){
			return null;
		}
		
		for(int i=0;i<comment2FormVoList.size();i++){
			ServiceCommentResponse serviceCommentResponse2 = comment2FormVoList.get(i);
			if(serviceCommentResponse2.getId().equals(serviceCommentResponse.getId())){
				ServiceCommentListItem item = new ServiceCommentListItem();
				item.setComment(serviceCommentResponse2);
				item.setIndex(i);
				return item;
			}
		}
		
		return null;
	}
	
	@Override
	public Object getItem(int position) {
		if(comment2FormVoList==null){
			return null;
		}
		
		// index advances once per root and once per child in display order. For roots A (2
		// children) and B: A=0, its children 1 and 2, B=3. Position 2 yields a child item with
		// index 0, childIndex 1 and lastChild true. A position past the end returns null.
		ServiceCommentListItem item = null;
		int index = -1;
		for(int i=0;i<comment2FormVoList.size();i++){
			++index;
			if(position==index){
				item = new ServiceCommentListItem();
				
				ServiceCommentResponse comment = comment2FormVoList.get(i);
				item.setComment(comment);
				item.setIndex(i);
				
				//判断该评论是否为根评论
				item.setRepleyParentsId(comment.getId());
				// Roots get "0" and children "1". repleyParentsId is the root's id in both cases,
				// so a reply to a child is filed under its root.
				item.setIsRootReply("0");
			}else{
				ServiceCommentResponse comment = comment2FormVoList.get(i);
				
				// 判断是否有子评论
				List<ServiceCommentChild> childList = comment.getChildList();
				if(childList!=null){
					int chidrenSize = childList.size();
					for(int ii=0;ii<chidrenSize;ii++){
						++index;
						if(position==index){
							item = new ServiceCommentListItem();
							item.setRepleyParentsId(comment.getId());
							item.setChildItem(true);
							
							item.setComment(comment2FormVoList.get(i));
							item.setIndex(i);
							item.setChildIndex(ii);
							item.setCommentChild(childList.get(ii));
							// lastChild controls the footer divider in popupChildView.
							if(ii==(childList.size()-1)) item.setLastChild(true);
							else item.setLastChild(false);
							
							item.setIsRootReply("1");
							break;
						}
					}
				}
			}
			
			if(item!=null) break;
		}
		
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 添加提交的回复（如果是父则添加到组后面，如果是子则添加到子后面）
	 * @param commentItem
	 * @return
	 */
	public boolean addCommitItem(ServiceCommentListItem commentItem){
		// A non-null commitRoot is appended as a new root. Otherwise commitChild is appended to
		// the root at getIndex(). When the list is still null, only a root can be added, and a
		// child-only item returns false while leaving an empty list behind.
		ServiceCommentResponse rootComment = commentItem.getCommitRoot();
		
		if(comment2FormVoList==null){
			comment2FormVoList = new ArrayList<ServiceCommentResponse>();
			
			if(rootComment!=null){
				comment2FormVoList.add(rootComment);
				
				// Temp roots are tracked so addComment2FormVoListAndRemoveTemp can later remove
				// them when the server copy arrives.
				if(rootComment.isTemp()) hasTempParent = true;
			}else return false;
		}else{
			if(rootComment!=null){
				comment2FormVoList.add(rootComment);
				
				if(rootComment.isTemp()) hasTempParent = true;
			}else{
				ServiceCommentChild commitChild = commentItem.getCommitChild();
				if(commitChild==null) return false;
			
				// Only the upper bound is checked, so the index must not be negative.
				if(commentItem.getIndex()<comment2FormVoList.size()){
					ServiceCommentResponse parents = comment2FormVoList.get(commentItem.getIndex());
					List<ServiceCommentChild> childList = parents.getChildList();
					
					if(childList==null){
						childList = new ArrayList<ServiceCommentChild>();
						parents.setChildList(childList);
					}
					
					childList.add(commitChild);
				}else return false;
			}
		}
		
		return true;
	}
	
	/**
	 * 添加提交的回复（如果是父则添加到组前面，如果是子则添加到子后面）
	 * @param commentItem
	 * @return
	 */
	public boolean addCommitItemFirst(ServiceCommentListItem commentItem){
		// Same as addCommitItem, except that a new root is inserted at position 0. Every existing
		// root then shifts by one, so root indexes held in items built earlier no longer match.
		ServiceCommentResponse rootComment = commentItem.getCommitRoot();
		
		if(comment2FormVoList==null){
			comment2FormVoList = new ArrayList<ServiceCommentResponse>();
			
			if(rootComment!=null){
				comment2FormVoList.add(rootComment);
				
				if(rootComment.isTemp()) hasTempParent = true;
			}else return false;
		}else{
			if(rootComment!=null){
				comment2FormVoList.add(0,rootComment);
				
				if(rootComment.isTemp()) hasTempParent = true;
			}else{
				ServiceCommentChild commitChild = commentItem.getCommitChild();
				if(commitChild==null) return false;
			
				if(commentItem.getIndex()<comment2FormVoList.size()){
					ServiceCommentResponse parents = comment2FormVoList.get(commentItem.getIndex());
					List<ServiceCommentChild> childList = parents.getChildList();
					
					if(childList==null){
						childList = new ArrayList<ServiceCommentChild>();
						parents.setChildList(childList);
					}
					
					childList.add(commitChild);
				}else return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Removes by the stored indexes, not by id, so the item must come from getItem or
	 * findItemByComment on the current list. For a child item, the parent's child list must be
	 * non-null. Returns false when an index is out of range.
	 */
	public boolean removeItem(ServiceCommentListItem commentItem){
		if(comment2FormVoList!=null){
			if(commentItem.getIndex()<comment2FormVoList.size()){
				if(!commentItem.isChildItem()){
					comment2FormVoList.remove(commentItem.getIndex());
				}else{
					ServiceCommentResponse parents = comment2FormVoList.get(commentItem.getIndex());
					List<ServiceCommentChild> childList = parents.getChildList();
					
					if(commentItem.getChildIndex()<childList.size()){
						childList.remove(commentItem.getChildIndex());
					}else return false;
				}
			}else return false;
		}else return false;
		
		return true;
	}
	
	/**
	 * Inflates the root-row layout, whose resources are looked up by name through ResUtil, and
	 * keeps its views in a tagged ViewHolder that popupParentsView reads back.
	 */
	private View makeParentsView(){
		ViewHolder vh = new ViewHolder();
		vh.type = VIEW_TYPE_0;
		View view = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("voice_information_detail_list_item2"), null);
		vh.headerIV = (ImageView) view.findViewById(ResUtil.getResofR(context).getId("header_iv"));
		vh.nameTV = (TextView) view.findViewById(ResUtil.getResofR(context).getId("name_tv")); 
		vh.datetimeTV = (TextView) view.findViewById(ResUtil.getResofR(context).getId("datetime_tv"));
		vh.contentTV = (TextView) view.findViewById(ResUtil.getResofR(context).getId("content_tv"));
		view.setTag(vh);
		return view;
	}
	
	private View makeChildView(){
		ViewHolder vh = new ViewHolder();
		vh.type = VIEW_TYPE_1;
		View view = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("voice_information_comment_list_item"), null);
		vh.contentTV = (TextView) view.findViewById(ResUtil.getResofR(context).getId("sub_comment_content_tv"));
		vh.dividerFooter = view.findViewById(ResUtil.getResofR(context).getId("divider_footer"));
		vh.dividerHeader = view.findViewById(ResUtil.getResofR(context).getId("divider_header"));
		view.setTag(vh);
		return view;
	}
	
	private View popupParentsView(ServiceCommentListItem item,View view){
		ViewHolder vh = null;
		if(view!=null){
			vh = (ViewHolder) view.getTag();
			// A child row's holder has no header, name or time views, so a recycled view of the
			// other type is replaced by a new root row.
			if(vh.type!=VIEW_TYPE_0){
				view = makeParentsView();
				vh = (ViewHolder) view.getTag();
			}
		}else{
			view = makeParentsView();
			vh = (ViewHolder) view.getTag();
		}
		
		ServiceCommentResponse comment = item.getComment();
		
		if(comment.getUserId()!=null){
			// Clearing first keeps a recycled row from showing the previous user's avatar while
			// the new one loads.
			vh.headerIV.setImageDrawable(null);
			
			String headUrl = ServerConfig.getAvatarUrl() + comment.getUserId() + ".jpg";
			
			//头像更新控制参数
			headUrl += MyHomePageFragment.getTag(context);
			
			// 图片加载
			ImageLoader.getInstance().displayImage(headUrl,vh.headerIV,options,null);
		}else{
			vh.headerIV.setImageResource(ResUtil.getResofR(context).getDrawable("regist_head_default"));
		}
		vh.nameTV.setText(comment.getNickname());
		vh.contentTV.setText(FaceConversionUtil.getInstace().getExpressionString(context, comment.getContent()));
		vh.datetimeTV.setText(DateUtil.formatDateInList(comment.getCreateTime()));
		
		return view;
	}
	
	private View popupChildView(ServiceCommentListItem item,View view){
		ViewHolder vh = null;
		if(view!=null){
			vh = (ViewHolder) view.getTag();
			// A root row's holder has no divider views, so only child-type views are reused here.
			if(vh.type!=VIEW_TYPE_1){
				view = makeChildView();
				vh = (ViewHolder) view.getTag();
			}
		}else{
			view = makeChildView();
			vh = (ViewHolder) view.getTag();
		}
		
		// The footer divider shows only under the last child and the header divider only above the
		// first, which frames each root's replies as one block; a single child gets both dividers.
		if(item.isLastChild()){
			vh.dividerFooter.setVisibility(View.VISIBLE);
		}else{
			vh.dividerFooter.setVisibility(View.GONE);
		}
		
		if(item.getChildIndex()==0){
			vh.dividerHeader.setVisibility(View.VISIBLE);
		}else{
			vh.dividerHeader.setVisibility(View.GONE);
		}
		
		// The styled text is passed to FaceConversionUtil, whose return value is not used; only
		// content is set on the view.
		SpannableString content = makeContentSpannable(item);
		FaceConversionUtil.getInstace().getExpressionString(context, content);
		vh.contentTV.setText(content);
		
		return view;		
	}
	
	/**
	 * 构建评论内容样式
	 * @param item
	 * @return
	 */
	private SpannableString makeContentSpannable(ServiceCommentListItem item){
		// Builds "name 回复 toName : content time" and records the end offset of each segment as it
		// is appended. A segment that is absent keeps a null span and a size of 0, which is
		// patched when the spans are applied.
		StringBuilder sb = new StringBuilder();
		
		ServiceCommentChild child = item.getCommentChild();
		
		int userSize = 0;
		TextAppearanceSpan userSpan = null;
		int repelySize = 0;
		TextAppearanceSpan repelySpan = null;
		int toUserSize = 0;
		TextAppearanceSpan toUserSpan = null;
		int contentSize = 0;
		TextAppearanceSpan contentSpan = null;
		int creatDateSize = 0;
		TextAppearanceSpan creatDateSpan = null;
		
		String userName = child.getNickname();
		String userId = child.getUserId();
		if(userName!=null && !"".equals(userName)){
			sb.append(userName);
			userSpan = new TextAppearanceSpan(context, ResUtil.getResofR(context).getStyle("comment_list_name_style2"));
			userSize = sb.length();
		}
		
		String levelStr = child.getLevel();
		String toUserName = child.getToNickname();
		String toUserId = child.getToUserId();
		
		// Only level "2" children get the reply-to segment; other levels go straight from the name
		// to the content.
		if("2".equals(levelStr)){
			sb.append(" 回复 ");
			repelySpan = new TextAppearanceSpan(context, ResUtil.getResofR(context).getStyle("comment_list_normal_style2"));
			repelySize = sb.length();
			if(toUserName!=null && !"".equals(toUserName)){
				sb.append(toUserName+" ");
				toUserSpan = new TextAppearanceSpan(context, ResUtil.getResofR(context).getStyle("comment_list_name_style2"));
				toUserSize = sb.length();
			}
		}
		
		String contentStr = child.getContent();
		if(contentStr!=null && !"".equals(contentStr)){
			sb.append(": "+contentStr);
			contentSpan = new TextAppearanceSpan(context, ResUtil.getResofR(context).getStyle("comment_list_normal_style2"));
			contentSize = sb.length();
		}
		
		String creatDate =null;
		
		
		try{
			Date date = DateUtil.formatStrToDate(child.getCreateTime());
			
			Date now = new Date();
			
			long departms = now.getTime() - date.getTime();
			
			// Rounds to the nearest minute. 29 s gives 0, which shows 刚刚; 90 s gives 1.5 + 0.5 =
			// 2, which shows 2分钟前. A creation time in the future gives negative minutes and also
			// falls into the first case.
			long minutes = (long) ((double)departms/(double)60000 + 0.5);
			
			if(minutes<1){
				creatDate = "刚刚";
			}else if(minutes<60){
				creatDate = minutes + "分钟前";
			}else if(minutes<(60*24)){
				if(date.getYear()==now.getYear() && date.getMonth()==now.getMonth() && date.getDate()==now.getDate()){
					creatDate = DateUtil.dateToStr(date, "HH:mm");
				}else{
					creatDate = "昨天";
				}
			}else{
				if(date.getYear()==now.getYear()){
					creatDate = DateUtil.dateToStr(date, "MM-dd");
				}else{
					creatDate = DateUtil.dateToStr(date, "yyyy-MM-dd");
				}
			}
			
			creatDate = " " + creatDate;
		}catch(Exception e){
			creatDate = null;
			e.printStackTrace();
		}
		
		if(creatDate!=null){
			sb.append(creatDate);
			creatDateSpan = new TextAppearanceSpan(context, ResUtil.getResofR(context).getStyle("comment_list_time_style"));
			creatDateSize = sb.length();
		}
		
		String text = sb.toString();
		
		System.out.println("dfefefef,text="+text+",length="+text.length()+",userSize="+userSize+",repelySize="+repelySize+",toUserSize="+toUserSize+",contentSize="+contentSize+",creatDateSize="+creatDateSize);
		
		// Worked example: name "Li", level "2", toName "Wu", content "hi" and a time of 刚刚 give
		// offsets 2, 6, 9, 13 and 16, so the spans cover 0-2, 2-6, 6-9, 9-13 and 13-16.
		SpannableString ss = new SpannableString(sb.toString());
		if(userSpan!=null) ss.setSpan(userSpan, 0, userSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		else userSize = 0;
		// Each else branch carries the previous end forward, so the next span starts where the
		// last present segment ended. With name "Li", no level "2" and content "hi", repelySize
		// and toUserSize both become 2, and the content span covers 2-6.
		if(repelySpan!=null) ss.setSpan(repelySpan, userSize, repelySize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		else repelySize = userSize;
		if(toUserSpan!=null) ss.setSpan(toUserSpan, repelySize, toUserSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		else toUserSize = repelySize;
		if(contentSpan!=null) ss.setSpan(contentSpan, toUserSize, contentSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		else contentSize = toUserSize;
		if(creatDateSpan!=null) ss.setSpan(creatDateSpan, contentSize, creatDateSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return ss;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		// getItem returns null past the end, so this relies on the list asking only for positions
		// below getCount.
		ServiceCommentListItem item = (ServiceCommentListItem) getItem(position);
		
		if(item.isChildItem()) view = popupChildView(item, view);
		else view = popupParentsView(item, view);
		
		return view;
	}

	public List<ServiceCommentResponse> getComment2FormVoList() {
		return comment2FormVoList;
	}

	public void setComment2FormVoList(
			List<ServiceCommentResponse> comment2FormVoList) {
		this.comment2FormVoList = comment2FormVoList;
	}

	public void addComment2FormVoList(List<ServiceCommentResponse> comment2FormVoList) {
		// Appends the whole page without checking for duplicate ids, and the argument must be
		// non-null.
		if(this.comment2FormVoList==null)
			this.comment2FormVoList = new ArrayList<ServiceCommentResponse>();
		
		this.comment2FormVoList.addAll(comment2FormVoList); 
	}
	
	/**
	 * Handles an incoming server page: temp roots whose ids appear in the page are removed, then
	 * the page is appended. With no temp roots pending, the page is simply appended and true is
	 * returned.
	 */
	public boolean addComment2FormVoListAndRemoveTemp(List<ServiceCommentResponse> comment2FormVoList){
		boolean res = true;
		if(this.comment2FormVoList==null){
			this.comment2FormVoList = new ArrayList<ServiceCommentResponse>();
			this.comment2FormVoList.addAll(comment2FormVoList);
		}else{
			if(hasTempParent){
				boolean isAllTemp = true;
				int originSize = this.comment2FormVoList.size();
				
				int i = originSize;
				// The backwards walk means that removing entry i does not shift the entries still
				// to be visited.
				while(i>0){
					--i;
					ServiceCommentResponse parent = this.comment2FormVoList.get(i);
					if(parent.isTemp()){
						if(isCommentIsInList(comment2FormVoList, parent)){
							this.comment2FormVoList.remove(i);
						}else{
							isAllTemp = false;
						}
					}
				}
				
				// If any temp root was not found in the page, the flag stays set so a later page
				// can still match it.
				if(isAllTemp) hasTempParent = false; 
				// originSize is the size before removal. The result is false only when every local
				// entry was removed and the incoming page has that same size.
				if(this.comment2FormVoList.size()==0&&originSize==comment2FormVoList.size()){
					res = false;
				}
			}
			
			this.comment2FormVoList.addAll(comment2FormVoList); 
		}
		return res;
	}
	
	/**
	 * Removes every stored root, temp or not, whose id appears in the page, then appends the page.
	 * Stored [a,b,c] with incoming [b,c] removes 2, which equals the page size, so the result is
	 * false and the list ends as [a,b,c]. An empty page also returns false.
	 */
	public boolean addComment2FormVoListAndRemove(List<ServiceCommentResponse> comment2FormVoList){
		boolean res = true;
		if(this.comment2FormVoList==null){
			this.comment2FormVoList = new ArrayList<ServiceCommentResponse>();
			this.comment2FormVoList.addAll(comment2FormVoList);
		}else{
			int count = 0;			
			int i = this.comment2FormVoList.size();
			while(i>0){
				--i;
				ServiceCommentResponse parent = this.comment2FormVoList.get(i);
				if(isCommentIsInList(comment2FormVoList, parent)){
					this.comment2FormVoList.remove(i);
					++count;
				}
			}
			
			if(count==comment2FormVoList.size()){
				res = false;
			}
			
			this.comment2FormVoList.addAll(comment2FormVoList); 
		}
		return res;
	}
	
	/**
	 * Linear id comparison. The parent's id must be non-null, and each caller's loop makes the
	 * total cost stored size times page size.
	 */
	private boolean isCommentIsInList(List<ServiceCommentResponse> comment2FormVoList,
			ServiceCommentResponse parent) {
		boolean isExist = false;
		for(ServiceCommentResponse comment:comment2FormVoList){
			if(parent.getId().equals(comment.getId())){
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	public void removeTempComment2Form(){
		if(comment2FormVoList!=null){
			// Walks backwards so that removals do not skip the entry after each removed one.
			int i=comment2FormVoList.size();
			while(i>0){
				--i;
				if(comment2FormVoList.get(i).isTemp()){
					comment2FormVoList.remove(i);
				}
			}
		}
	}
	
	/**
	 * Removes only the first root with this id, and id must be non-null. Root indexes after it
	 * shift down by one.
	 */
	public boolean removeComment2FormById(String id){
		if(comment2FormVoList!=null){
			int i=comment2FormVoList.size();
			for(int j=0;j<i;j++){
				if(id.equals(comment2FormVoList.get(j).getId())){
					comment2FormVoList.remove(j);
					return true;
				}
			}
		}
		
		return false;
	}
	
	public void addComment2FormVo(ServiceCommentResponse comment2FormVo) {
		if(this.comment2FormVoList==null)
			this.comment2FormVoList = new ArrayList<ServiceCommentResponse>();
		this.comment2FormVoList.add(comment2FormVo);
	}
	
	/**
	 * A single holder class serves both row types. type says which fields are set: root rows fill
	 * the header, name, time and content views, and child rows fill content and both dividers.
	 */
	private static final class ViewHolder {
        private int type = VIEW_TYPE_0;
        private ImageView headerIV = null;
        private TextView nameTV = null;
        private TextView datetimeTV = null;
        private TextView contentTV = null;
        private View dividerFooter = null;
        private View dividerHeader = null;
    }
}
