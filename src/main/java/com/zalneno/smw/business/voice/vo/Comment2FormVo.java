/*
 * A mutable, serializable holder of one comment: its id, article id, text, creation time and
 * author, plus a list of CommentChild replies and a local temp flag. Each field has a getter and a
 * setter, and isTemp starts out false.
 */
package com.zalneno.smw.business.voice.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 文章的一条根评论(CW1002 列表中的一项), 带它的回复 childList.
 * Serializable: 以 "selectedComment" 放进 Intent.
 */
public class Comment2FormVo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String articleId;
	private String content;
	private String createTime;
	private String userId;
	private String nickname;
	/**
	 * Serializing this object also writes the list, so the list and each CommentChild in it must
	 * be serializable, or writing throws NotSerializableException.
	 */
	private List<CommentChild> childList;

	/**
	 * 本地刚发表、尚未从服务器刷新回来的评论.
	 */
	private boolean isTemp = false;

	public boolean isTemp() {
		return isTemp;
	}

	public void setTemp(boolean isTemp) {
		this.isTemp = isTemp;
	}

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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Returns the stored list itself, which is null if it was never set.
	 */
	public List<CommentChild> getChildList() {
		return childList;
	}

	public void setChildList(List<CommentChild> childList) {
		this.childList = childList;
	}
}
