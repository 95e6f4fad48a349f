/*
 * Flattens the comment tree into rows of one list: a row stands either for a comment (childItem
 * false, with comment and index) or for one reply (childItem true, with commentChild, childIndex
 * and the parent's id). Only plain getters and setters are here and nothing links the fields, so
 * whoever builds the rows must keep the flag and the filled fields consistent.
 */
package com.zalneno.smw.model;

/**
 * 服务评价列表的一行: 一条评价(comment), 或评价下的一条回复(childItem 为 true 时的 commentChild).
 * 发表时, 本地组装的评价放在 commitRoot, 回复放在 commitChild.
 */
public class ServiceCommentListItem {
	private ServiceCommentResponse comment;
	private int index; // 评价在列表中的位置
	/**
	 * Selects which fields are meaningful: false means comment and index, true means commentChild
	 * and childIndex.
	 */
	private boolean childItem;
	private ServiceCommentChild commentChild;
	private int childIndex; // 回复在 childList 中的位置
	/**
	 * Set by whoever builds the rows; the class never derives it from childIndex.
	 */
	private boolean lastChild;
	private String repleyParentsId; // 所属评价的 id
	private String isRootReply;

	private ServiceCommentResponse commitRoot;
	private ServiceCommentChild commitChild;

	public ServiceCommentResponse getComment() {
		return comment;
	}

	public void setComment(ServiceCommentResponse comment) {
		this.comment = comment;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isChildItem() {
		return childItem;
	}

	public void setChildItem(boolean childItem) {
		this.childItem = childItem;
	}

	public ServiceCommentChild getCommentChild() {
		return commentChild;
	}

	public void setCommentChild(ServiceCommentChild commentChild) {
		this.commentChild = commentChild;
	}

	public int getChildIndex() {
		return childIndex;
	}

	public void setChildIndex(int childIndex) {
		this.childIndex = childIndex;
	}

	public boolean isLastChild() {
		return lastChild;
	}

	public void setLastChild(boolean lastChild) {
		this.lastChild = lastChild;
	}

	public String getRepleyParentsId() {
		return repleyParentsId;
	}

	public void setRepleyParentsId(String repleyParentsId) {
		this.repleyParentsId = repleyParentsId;
	}

	public String getIsRootReply() {
		return isRootReply;
	}

	public void setIsRootReply(String isRootReply) {
		this.isRootReply = isRootReply;
	}

	public ServiceCommentResponse getCommitRoot() {
		return commitRoot;
	}

	public void setCommitRoot(ServiceCommentResponse commitRoot) {
		this.commitRoot = commitRoot;
	}

	public ServiceCommentChild getCommitChild() {
		return commitChild;
	}

	public void setCommitChild(ServiceCommentChild commitChild) {
		this.commitChild = commitChild;
	}
}
