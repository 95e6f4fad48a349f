/*
 * Immutable pair of user id and nickname, set only in the constructor and exposed by getters
 * without setters, so a changed nickname needs a new instance.
 */
package com.zalneno.smw.business.voice.vo;

import java.io.Serializable;

/**
 * 评论或回复的发表人/被回复人.
 */
public class CommentUser implements Serializable {

	private static final long serialVersionUID = 1L;
	private String userId;
	private String nickname;

	public CommentUser(String userId, String nickname) {
		this.userId = userId;
		this.nickname = nickname;
	}

	public String getUserId() {
		return userId;
	}

	public String getNickname() {
		return nickname;
	}
}
