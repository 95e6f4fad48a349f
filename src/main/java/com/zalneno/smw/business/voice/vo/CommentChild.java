/*
 * Serializable holder for one reply under a root comment: its id, article id, text, creation time
 * kept as a string, the replying and replied-to users, and an isRootReply string. Both user fields
 * are CommentUser, which is itself Serializable, so a whole reply with its users can be
 * serialized.
 */
package com.zalneno.smw.business.voice.vo;

import java.io.Serializable;

/**
 * 根评论下的一条回复: commentUser 回复 toCommentUser.
 */
public class CommentChild implements Serializable {

	/**
	 * Fixed at 1L, so a serialized reply can only be read back by a class declaring the same
	 * value; changing it makes earlier serialized replies unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String articleId;
	private String content;
	private String createTime;
	private CommentUser commentUser; // 回复人
	private CommentUser toCommentUser; // 被回复人
	private String isRootReply;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public CommentUser getCommentUser() {
		return commentUser;
	}

	public void setCommentUser(CommentUser commentUser) {
		this.commentUser = commentUser;
	}

	public CommentUser getToCommentUser() {
		return toCommentUser;
	}

	public void setToCommentUser(CommentUser toCommentUser) {
		this.toCommentUser = toCommentUser;
	}

	public String getIsRootReply() {
		return isRootReply;
	}

	public void setIsRootReply(String isRootReply) {
		this.isRootReply = isRootReply;
	}
}
