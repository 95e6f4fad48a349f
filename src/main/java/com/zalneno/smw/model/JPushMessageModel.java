package com.zalneno.smw.model;

/**
 * 透传推送的内容: 只带消息 id、类型和标题, 详情再按 id 取(PushDetailModel).
 */
public class JPushMessageModel {
	public String id;
	public String msgType;
	public String title;
}
