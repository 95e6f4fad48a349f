/*
 * Pairs a pay channel name with an icon id; the channel can only be set through the two-argument
 * constructor, while the icon can also be set through setImageUrl.
 */
package com.zalneno.smw.model;

/**
 * 一种支付方式: pay_channel 为 alipay / wechatpay / chinapay, imageUrl 为其图标的资源 id.
 */
public class PaywayModel {
	private String pay_channel;
	private int imageUrl;

	public PaywayModel() {
	}

	public PaywayModel(String pay_channel, int imageUrl) {
		this.pay_channel = pay_channel;
		this.imageUrl = imageUrl;
	}

	public String getPay_channel() {
		return pay_channel;
	}

	public int getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(int imageUrl) {
		this.imageUrl = imageUrl;
	}
}
