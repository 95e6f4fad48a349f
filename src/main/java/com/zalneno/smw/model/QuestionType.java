package com.zalneno.smw.model;

/**
 * 问题分类(问题 CW0037 的一项).
 */
public class QuestionType {
	public String id;
	public String eventName;
	public String orderid;
}
