package com.zalneno.smw.business.voice.vo;

/**
 * 发表评论(CW1001)的返回: {commentId, result}, result 为 "success" 时成功.
 */
public class CommitCommentResult {
	private String commentId;
	private String result;

	public String getCommentId() {
		return commentId;
	}

	public String getResult() {
		return result;
	}
}
