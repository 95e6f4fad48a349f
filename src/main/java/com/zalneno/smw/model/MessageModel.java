/*
 * Serializable bean for one stored push message, so a whole instance can travel through a Bundle.
 * Every value is a plain field with accessors and no checks, so content, flags and codes are
 * exactly what the producer put in.
 */
package com.zalneno.smw.model;

import java.io.Serializable;

/**
 * 一条推送消息, 存于消息表(AccountsDbAdapter), 以 "MESSAGE_MODEL" 放进 Bundle.
 * msgType: 1 系统 2 服务 3 问题 4 资讯评论 5 资讯 6_x 任务 7 8 预警.
 * peer 为消息所属会话; isRead, isReplyed 为 0/1.
 */
public class MessageModel implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to 0 until set from a stored row.
	 */
	private int rowId; // 消息表的 _id
	private String peer;
	private String pushId; // 服务器的消息 id
	private String title;
	private String msg;
	/**
	 * Kept as text; this class neither parses nor formats the time.
	 */
	private String createTime;
	/**
	 * A string, since codes such as 6_x are not plain numbers.
	 */
	private String msgType;
	private String msgSender;
	private String senderId;
	private String url;
	private String icon;
	private String obligate; // 附加数据(JSON 文本)
	/**
	 * Int flags start at 0, so a new instance has isRead and isReplyed both 0 until set.
	 */
	private int isRead;
	private int isReplyed;
	private String userId;
	/**
	 * A string switch compared as text; this class gives it no default beyond null.
	 */
	private String popup; // "1" 时弹窗显示
	private String isTaskbar; // "1" 时在通知栏显示

	public int getRowId() {
		return rowId;
	}

	public void setRowId(int rowId) {
		this.rowId = rowId;
	}

	public String getPeer() {
		return peer;
	}

	public void setPeer(String peer) {
		this.peer = peer;
	}

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getMsgSender() {
		return msgSender;
	}

	public void setMsgSender(String msgSender) {
		this.msgSender = msgSender;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getObligate() {
		return obligate;
	}

	public void setObligate(String obligate) {
		this.obligate = obligate;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getIsReplyed() {
		return isReplyed;
	}

	public void setIsReplyed(int isReplyed) {
		this.isReplyed = isReplyed;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPopup() {
		return popup;
	}

	public void setPopup(String popup) {
		this.popup = popup;
	}

	public void setIsTaskbar(String isTaskbar) {
		this.isTaskbar = isTaskbar;
	}
}
