/*
 * Serializable order record whose thirteen string values are all set by the one constructor and
 * read through getters; with no setters, an instance handed between screens carries exactly what
 * it was built with.
 */
package com.zalneno.smw.model;

import java.io.Serializable;

/**
 * 一笔支付订单, 以 "model" 交给 PayActivity.
 */
public class PayModel implements Serializable {

	/**
	 * Fixed serialVersionUID so serialized orders stay readable while the field layout is
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String mer_no; // 商户号
	private String in_source; // 来源
	private String order_no; // 订单号
	private String subject_name; // 商品名
	/**
	 * The amount stays text, so no rounding or parsing happens here.
	 */
	private String order_amt; // 金额
	private String order_ccy; // 币种
	private String order_time; // 下单时间
	private String order_content; // 订单内容
	private String notify_url; // 后台通知地址
	private String return_url; // 返回地址
	private String user_id;
	private String sign_type; // 签名方式, 如 MD5
	/**
	 * Stored as given; nothing in this class computes or checks it.
	 */
	private String signature; // 签名

	/**
	 * Parameters follow field order and are all Strings, so two swapped arguments still compile
	 * and only show up as wrong values.
	 */
	public PayModel(String mer_no, String in_source, String order_no, String subject_name,
			String order_amt, String order_ccy, String order_time, String order_content,
			String notify_url, String return_url, String user_id, String sign_type,
			String signature) {
		this.mer_no = mer_no;
		this.in_source = in_source;
		this.order_no = order_no;
		this.subject_name = subject_name;
		this.order_amt = order_amt;
		this.order_ccy = order_ccy;
		this.order_time = order_time;
		this.order_content = order_content;
		this.notify_url = notify_url;
		this.return_url = return_url;
		this.user_id = user_id;
		this.sign_type = sign_type;
		this.signature = signature;
	}

	public String getMer_no() {
		return mer_no;
	}

	public String getIn_source() {
		return in_source;
	}

	public String getOrder_no() {
		return order_no;
	}

	public String getSubject_name() {
		return subject_name;
	}

	public String getOrder_amt() {
		return order_amt;
	}

	public String getOrder_ccy() {
		return order_ccy;
	}

	public String getOrder_time() {
		return order_time;
	}

	public String getOrder_content() {
		return order_content;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public String getReturn_url() {
		return return_url;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getSign_type() {
		return sign_type;
	}

	public String getSignature() {
		return signature;
	}
}
