/*
 * A mutable bean of nine string fields for one reply under a service comment; every field starts
 * null and is filled only through setters, and nothing here parses or checks the values, so
 * createTime and level stay exactly as given.
 */
package com.zalneno.smw.model;

import java.io.Serializable;

/**
 * 服务评价下的一条回复. level 为 "2" 时是对 toNickname 的回复.
 * Serializable: 随 ServiceCommentResponse.childList 放进 Intent. getId/setId 读写 evaluateId.
 */
public class ServiceCommentChild implements Serializable {

	/**
	 * Kept at 1 so a serialized reply still reads back after compatible class changes; changing it
	 * makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String evaluateId = null;
	private String serviceId = null;
	private String content = null;
	private String createTime = null;
	private String userId = null;
	private String nickname = null;
	private String toUserId = null;
	private String toNickname = null;
	/**
	 * Stored as text, so testing for a reply to another user means comparing the string with "2",
	 * not an integer.
	 */
	private String level = null;

	public String getId() {
		return evaluateId;
	}

	public void setId(String evaluateId) {
		this.evaluateId = evaluateId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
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

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public String getToNickname() {
		return toNickname;
	}

	public void setToNickname(String toNickname) {
		this.toNickname = toNickname;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
