package com.zalneno.smw.model;

/**
 * 推送消息详情(PUSH CW0105 的 body). obligate 由 MyReceiver 从原始 JSON 中另行读取.
 */
public class PushDetailModel {
	public String id;
	public String title;
	public String msg;
	public String summary;
	public String createTime;
	public String msgType;
	public String msgSender;
	public String senderId;
	public String icon;
	public String url;
	public String isTaskbar; // "1" 时在通知栏显示

	@Override
	public String toString() {
		return "PushDetailModel [id=" + id + ", msgType=" + msgType + ", title=" + title
				+ ", createTime=" + createTime + "]";
	}
}
