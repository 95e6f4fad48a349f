/*
 * One page of user answers in resultList, with totalPage and totalRecord for paging.
 */
package com.zalneno.smw.model;

import java.util.List;

/**
 * 问题的用户回答, 分页(QuestionProxy.getVoiceUserAnswer 的 body).
 */
public class VoiceUserAnswerResModel {
	public int totalPage;
	public int totalRecord;
	public List<VoiceAnswerModel> resultList;
}
