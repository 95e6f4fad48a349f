/*
 * Public fields with read-only getters; nextFewDays may hold more or fewer days than the weather
 * page shows.
 */
package com.zalneno.smw.model;

import java.util.List;

/**
 * 多日天气(天气 CW0001)的返回: 今天(today)及多日预报(nextFewDays, 天气页显示其第 1~4 项).
 */
public class WeatherInfoRESModel {
	public WeatherVo today;
	public List<WeatherSimpleVo> nextFewDays;

	public WeatherVo getToday() {
		return today;
	}

	public List<WeatherSimpleVo> getNextFewDays() {
		return nextFewDays;
	}
}
