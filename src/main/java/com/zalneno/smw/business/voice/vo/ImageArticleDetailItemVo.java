/*
 * Image address and caption with getters only; nothing in the class assigns either field.
 */
package com.zalneno.smw.business.voice.vo;

/**
 * 图集中的一张图片及其说明.
 */
public class ImageArticleDetailItemVo {
	private String imgUrl; // 图片地址
	private String content; // 图片说明

	public String getImgUrl() {
		return imgUrl;
	}

	public String getContent() {
		return content;
	}
}
