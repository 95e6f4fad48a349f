/*
 * Holds one forecast day as strings, the temperatures included, so arithmetic on highs and lows
 * needs parsing first; the public fields are mirrored by getters.
 */
package com.zalneno.smw.model;

/**
 * 未来某天的天气(天气 CW0001 的 nextFewDays 中的一项).
 */
public class WeatherSimpleVo {
	public String weatherDate; // yyyy-MM-dd
	public String weather; // 天气名称
	public String weatherIcon; // 天气图标代码
	public String temperatureHigh;
	public String temperatureLow;

	public String getWeatherDate() {
		return weatherDate;
	}

	public String getWeather() {
		return weather;
	}

	public String getWeatherIcon() {
		return weatherIcon;
	}

	public String getTemperatureHigh() {
		return temperatureHigh;
	}

	public String getTemperatureLow() {
		return temperatureLow;
	}
}
