/*
 * Bean for one district: its code and name, both kept as strings, with getters and setters.
 */
package com.zalneno.smw.model;

/**
 * 城市下的区县(问题 CW0032 的一项).
 */
public class CityArea {
	private String areacode;
	private String areaname;

	public String getAreacode() {
		return areacode;
	}

	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}
}
