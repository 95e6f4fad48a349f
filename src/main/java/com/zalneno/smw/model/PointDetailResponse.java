/*
 * Wraps the points log entries, exposed only through a getter.
 */
package com.zalneno.smw.model;

import java.util.List;

/**
 * 积分明细(积分 CW0104)的返回.
 */
public class PointDetailResponse {
	private List<PointDetailModel> pointsLogInfos;

	public List<PointDetailModel> getPointsLogInfos() {
		return pointsLogInfos;
	}
}
