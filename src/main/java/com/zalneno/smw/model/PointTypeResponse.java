/*
 * Wraps the points type list, exposed only through a getter.
 */
package com.zalneno.smw.model;

import java.util.List;

/**
 * 积分任务类型(积分 CW0102)的返回.
 */
public class PointTypeResponse {
	private List<PointTypeModel> pointsTypes;

	public List<PointTypeModel> getPointsTypes() {
		return pointsTypes;
	}
}
