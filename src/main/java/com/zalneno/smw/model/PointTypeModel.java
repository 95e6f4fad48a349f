/*
 * One points rule row: code, name, count, cap, exchange value, totals, type and trade code, held
 * as public strings plus three private ones behind accessors. resolve overwrites the display name
 * of one-time rules from a fixed code table, and compareTo sorts rows by remaining points, highest
 * first.
 */
package com.zalneno.smw.model;

public class PointTypeModel implements Comparable<PointTypeModel> {
	public String points_code;
	public String points_name;
	public String points_count;
	public String points_max; // 上限
	public String points_exchange;
	public String counts;// 获得总数
	public String lecounts;// 剩余积分

	public String points_type;
	public String points_url;

	/**
	 * Unlike the fields above, these three are reachable only through their getters and setters.
	 */
	private String site_id;

	private String points_status;

	private String points_display;// 是否显示在sdk
	
	public PointTypeModel() {
	}

	/**
	 * Fills only the name, points and remaining count; every other field stays null.
	 */
	public PointTypeModel(String slname, String slpoints, String slremaining) {
		this.points_name = slname;
		this.points_count = slpoints;
		this.lecounts = slremaining;
	}

	/**
	 * Must run after points_type and points_url are set. Only points_type "0" is handled; within
	 * it, a known points_url picks a fixed label, so for example "50" sets the label written
	 * beside it, while an unknown code or any other type leaves points_name as received.
	 */
	public void resolve() {
		if (points_type.equals("0")) { // 0 一次性 1 周期性
			if (points_url.equals("20")) {
				// 交易码 20 设置头像 30 设置性别 40 绑定手机号码
				points_name = "设置头像";
			} else if (points_url.equals("30")) {
				points_name = "设置性别";
			} else if (points_url.equals("40")) {
				points_name = "绑定手机号码";
			} else if (points_url.equals("50")) { // 实名认证
				points_name = "实名认证";
			} else if (points_url.equals("60")) { // 资讯评论
				points_name = "资讯评论";
			} else if (points_url.equals("70")) { // 发布问题
				points_name = "发布问题";
			} else if (points_url.equals("71")) { // 回答问题
				points_name = "回答问题";
			}

		}
	}

	public String getPoints_code() {
		return points_code;
	}

	public void setPoints_code(String points_code) {
		this.points_code = points_code;
	}

	public String getPoints_name() {
		return points_name;
	}

	public void setPoints_name(String points_name) {
		this.points_name = points_name;
	}

	public String getPoints_count() {
		return points_count;
	}

	public void setPoints_count(String points_count) {
		this.points_count = points_count;
	}

	public String getPoints_max() {
		return points_max;
	}

	public void setPoints_max(String points_max) {
		this.points_max = points_max;
	}

	public String getCounts() {
		return counts;
	}

	public void setCounts(String counts) {
		this.counts = counts;
	}

	public String getLecounts() {
		return lecounts;
	}

	public void setLecounts(String lecounts) {
		this.lecounts = lecounts;
	}

	public String getPoints_type() {
		return points_type;
	}

	public void setPoints_type(String points_type) {
		this.points_type = points_type;
	}

	public String getPoints_url() {
		return points_url;
	}

	public void setPoints_url(String points_url) {
		this.points_url = points_url;
	}

	public String getPoints_status() {
		return points_status;
	}

	public void setPoints_status(String points_status) {
		this.points_status = points_status;
	}

	public String getPoints_display() {
		return points_display;
	}

	public void setPoints_display(String points_display) {
		this.points_display = points_display;
	}

	public String getSite_id() {
		return site_id;
	}

	public void setSite_id(String site_id) {
		this.site_id = site_id;
	}

	@Override
	public int compareTo(PointTypeModel another) {
		// Both lecounts strings are parsed as ints, so a non-numeric value throws
		// NumberFormatException. The result is the other count minus this one: remaining 30
		// against 50 gives 20, so the row with 50 sorts first.
		int own = Integer.parseInt(this.lecounts);
		return Integer.parseInt(another.lecounts) - own;
	}

	public String getPoints_exchange() {
		return points_exchange;
	}

	public void setPoints_exchange(String points_exchange) {
		this.points_exchange = points_exchange;
	}

}
