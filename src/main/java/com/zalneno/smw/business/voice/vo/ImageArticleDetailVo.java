/*
 * Response holder for an image-set article: id, title, summary, share address, a comment count
 * kept as a String, and the image list. articleImagesVos stays null unless something sets it, so
 * check it before iterating.
 */
package com.zalneno.smw.business.voice.vo;

import java.util.List;

/**
 * 图集文章详情(CW1009)的返回: 文章信息及各张图片.
 */
public class ImageArticleDetailVo {
	private String articleId;
	private String articleName; // 标题
	private String summary; // 摘要
	private String pubPath; // 文章页地址, 用于分享
	private String commentCount; // 评论数
	private List<ImageArticleDetailItemVo> articleImagesVos; // 图片列表

	public String getArticleId() {
		return articleId;
	}

	public String getArticleName() {
		return articleName;
	}

	public String getSummary() {
		return summary;
	}

	public String getPubPath() {
		return pubPath;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public List<ImageArticleDetailItemVo> getArticleImagesVos() {
		return articleImagesVos;
	}
}
