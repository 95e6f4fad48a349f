/*
 * Pairs the question's own fields with resultList, the official answers as VoiceAnswerModel items;
 * status is an int, so it is 0 when never set.
 */
package com.zalneno.smw.model;

import java.util.List;

/**
 * 问题的官方回答(QuestionProxy.getVoiceOrgAnswer 的 body).
 * 同时带回问题本身(字段名同问题列表项), VoiceDetailActivity 显示在回答之上.
 */
public class VoiceQuestoinResModel {
	public String event_id;
	public String title;
	public String content;
	public String user_id;
	public String user_name;
	public String create_time;
	/** 图片, 多张以逗号分隔 */
	public String image_url;
	public String address;
	public int status;
	public List<VoiceAnswerModel> resultList;
}
