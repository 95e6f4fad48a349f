/*
 * One points-history record with public string fields and matching accessors; sorting puts later
 * creation times first by comparing the time strings as text.
 */
package com.zalneno.smw.model;

public class PointDetailModel implements Comparable<PointDetailModel> {
	public String points_exchange;
	public String points_count;
	public String points_name;
	public String points_createtime;

	public PointDetailModel() {
	}

	public PointDetailModel(String points_exchange, String points_count,
			String points_name, String createtime) {
		this.points_exchange = points_exchange;
		this.points_count = points_count;
		this.points_name = points_name;
		this.points_createtime = createtime;
	}

	public String getPoints_exchange() {
		return points_exchange;
	}

	public void setPoints_exchange(String exchange) {
		this.points_exchange = exchange;
	}

	public String getPoints_count() {
		return points_count;
	}

	public void setPoints_count(String slpoints_count) {
		this.points_count = slpoints_count;
	}

	public String getPoints_name() {
		return points_name;
	}

	public void setPoints_name(String des) {
		this.points_name = des;
	}

	public String getPoints_createtime() {
		return points_createtime;
	}

	public void setPoints_createtime(String createtime) {
		this.points_createtime = createtime;
	}

	@Override
	public int compareTo(PointDetailModel model) {
		// Time strings are compared lexically, so they sort by time only when all are written in
		// one fixed-width format. The sign is then flipped: if String.compareTo gives -4, this
		// record returns 1 and goes after the other, which leaves later times at the front.
		int result = this.points_createtime.compareTo(model.points_createtime);
		if (result < 0) { // 比较时间，时间晚的排在前面
			return 1;
		} else if (result > 0) {
			return -1;
		} else {
			return 0;
		}
	}

	// 时间、积分和兑换值都相同才视为重复
	@Override
	public boolean equals(Object another) {
		// points_name takes no part, so records that differ only in name are equal.
		PointDetailModel pointModel = (PointDetailModel) another;
		if (!this.points_createtime
				.equals(pointModel.points_createtime)) {
			return false;
		}
		if (!this.points_count.equals(pointModel.points_count)) {
			return false;
		}
		if (!this.points_exchange.equals(pointModel.points_exchange)) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Hashes the same three fields that equals compares, starting from the time, with a null
		// field adding 0.
		int result = points_createtime == null ? 0 : points_createtime.hashCode();
		result = 31 * result + (points_count == null ? 0 : points_count.hashCode());
		result = 31 * result + (points_exchange == null ? 0 : points_exchange.hashCode());
		return result;
	}
}
