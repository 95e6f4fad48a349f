/*
 * Today's weather as text fields: a current temperature, wind and air index on top of what a
 * forecast day carries. Every value is a string, read through the public fields or their getters.
 */
package com.zalneno.smw.model;

/**
 * 当天的天气(天气 CW0001 的 today).
 */
public class WeatherVo {
	public String weatherDate; // yyyy-MM-dd
	public String weather; // 天气名称
	public String weatherIcon; // 天气图标代码
	/**
	 * Only the current day carries a live reading next to the day's high and low.
	 */
	public String temperatureActual; // 实时温度
	public String temperatureHigh;
	public String temperatureLow;
	public String windDerection; // 风向
	public String windScale; // 风力
	public String airIndex; // 空气质量指数

	public String getWeatherDate() {
		return weatherDate;
	}

	public String getWeather() {
		return weather;
	}

	public String getWeatherIcon() {
		return weatherIcon;
	}

	public String getTemperatureActual() {
		return temperatureActual;
	}

	public String getTemperatureHigh() {
		return temperatureHigh;
	}

	public String getTemperatureLow() {
		return temperatureLow;
	}

	public String getWindDerection() {
		return windDerection;
	}

	public String getWindScale() {
		return windScale;
	}

	public String getAirIndex() {
		return airIndex;
	}
}
