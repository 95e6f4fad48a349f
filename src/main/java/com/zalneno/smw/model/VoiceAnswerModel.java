/*
 * A flat record for one answer or reply, with public fields that are also exposed through getters.
 * answerType, userType and is_accept are ints, so a field never set stays 0, which matches none of
 * the listed codes.
 */
package com.zalneno.smw.model;

/**
 * 问题下的一条回答或回复. answerType: 1 官方回答 2 用户回答 3 对回答的回复;
 * userType: 1 管理员 2 政府部门, 其他为普通用户; is_accept 为 1 时已采纳.
 */
public class VoiceAnswerModel {
	public int answerType;
	public int userType;
	/** 回答(评论)id, 采纳和回复时使用 */
	public String comment_id;
	public String user_id;
	public String user_name;
	public String answer_content;
	public String create_time;
	public String comment_user_id;
	public String comment_username;
	public int is_accept;

	public int getAnswerType() {
		return answerType;
	}

	public int getUserType() {
		return userType;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getAnswer_content() {
		return answer_content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getComment_user_id() {
		return comment_user_id;
	}

	public String getComment_username() {
		return comment_username;
	}

	public int getIs_accept() {
		return is_accept;
	}
}
