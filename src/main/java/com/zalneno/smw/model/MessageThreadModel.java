/*
 * Bean for one conversation row: the peer key, the unread count and a copy of the latest message's
 * type, time, text and icon path, plus the thread name, link, top marker and owning user. It holds
 * no logic, so counts and latest-message fields are only as current as whoever set them.
 */
package com.zalneno.smw.model;

/**
 * 消息会话(消息表按 peer 分组), 带最后一条消息的类型、时间、内容、图标和未读数.
 */
public class MessageThreadModel {
	private String peer;
	/**
	 * Starts at 0, matching a thread with nothing unread until set.
	 */
	private int ucount; // 未读数
	private String lmMsgtype;
	private String lmCreateTime;
	private String threadName;
	private String lmContent;
	private String url;
	private String lmIconPath;
	/**
	 * A string marker, not a boolean; its values are not interpreted here.
	 */
	private String isTop;
	private String userId;

	public String getPeer() {
		return peer;
	}

	public void setPeer(String peer) {
		this.peer = peer;
	}

	public int getUcount() {
		return ucount;
	}

	public void setUcount(int ucount) {
		this.ucount = ucount;
	}

	public String getLmMsgtype() {
		return lmMsgtype;
	}

	public void setLmMsgtype(String lmMsgtype) {
		this.lmMsgtype = lmMsgtype;
	}

	public String getLmCreateTime() {
		return lmCreateTime;
	}

	public void setLmCreateTime(String lmCreateTime) {
		this.lmCreateTime = lmCreateTime;
	}

	public String getThreadName() {
		return threadName;
	}

	public void setThreadName(String threadName) {
		this.threadName = threadName;
	}

	public String getLmContent() {
		return lmContent;
	}

	public void setLmContent(String lmContent) {
		this.lmContent = lmContent;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLmIconPath() {
		return lmIconPath;
	}

	public void setLmIconPath(String lmIconPath) {
		this.lmIconPath = lmIconPath;
	}

	public String getIsTop() {
		return isTop;
	}

	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
