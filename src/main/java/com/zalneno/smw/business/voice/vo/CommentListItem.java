/*
 * Mutable row model for a flat comment list, one object per root comment or per reply. index and
 * childIndex locate the row in the source data, and childItem tells which payload field applies.
 * No field is derived from another, so whoever builds the rows must keep childItem, comment,
 * commentChild and the indexes consistent. Unlike the comment and reply types it holds, the row is
 * not Serializable.
 */
package com.zalneno.smw.business.voice.vo;

/**
 * 评论列表的一行: 一条根评论(comment), 或根评论下的一条回复(childItem 为 true 时的 commentChild).
 * 发表评论时, 本地组装的根评论放在 commitRoot, 回复放在 commitChild.
 */
public class CommentListItem {
	private Comment2FormVo comment;
	private int index; // 根评论在列表中的位置
	/**
	 * Defaults to false, so a row counts as a root comment unless this is set; index and
	 * childIndex likewise start at 0.
	 */
	private boolean childItem;
	private CommentChild commentChild;
	private int childIndex; // 回复在根评论 childList 中的位置
	private boolean lastChild;
	private String repleyParentsId; // 所属根评论的 id
	private String isRootReply;

	private Comment2FormVo commitRoot;
	private CommentChild commitChild;

	public Comment2FormVo getComment() {
		return comment;
	}

	public void setComment(Comment2FormVo comment) {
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

	public CommentChild getCommentChild() {
		return commentChild;
	}

	public void setCommentChild(CommentChild commentChild) {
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

	public Comment2FormVo getCommitRoot() {
		return commitRoot;
	}

	public void setCommitRoot(Comment2FormVo commitRoot) {
		this.commitRoot = commitRoot;
	}

	public CommentChild getCommitChild() {
		return commitChild;
	}

	public void setCommitChild(CommentChild commitChild) {
		this.commitChild = commitChild;
	}
}
