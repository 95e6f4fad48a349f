/*
 * A read-only holder of one article's details: nine string fields with getters and no setters
 * here, so they stay null unless filled from outside these methods.
 */
package com.zalneno.smw.business.voice.vo;

/**
 * 文章详情(CW1008)的返回.
 */
public class ArticleDetailVo {
	private String id;
	private String name; // 标题
	private String summary; // 摘要
	private String source; // 来源
	private String content; // 正文
	private String imgUrl; // 图片地址
	private String pubPath; // 文章页地址, 用于分享
	private String publishdate; // 发布时间
	/**
	 * Held as a string like the other fields, not as a number.
	 */
	private String commentCount; // 评论数

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSummary() {
		return summary;
	}

	public String getSource() {
		return source;
	}

	public String getContent() {
		return content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getPubPath() {
		return pubPath;
	}

	public String getPublishdate() {
		return publishdate;
	}

	public String getCommentCount() {
		return commentCount;
	}
}
