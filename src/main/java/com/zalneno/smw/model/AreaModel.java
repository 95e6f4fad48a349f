/*
 * Read-only area record: values come from the three-argument constructor, while the empty
 * constructor leaves both codes 0 and the name null.
 */
package com.zalneno.smw.model;

/**
 * 地区表(area_table)中的一个地区. parentcode 为上一级地区的 area_code, 顶级为 1.
 */
public class AreaModel {
	private int area_code;
	private String area_name;
	private int parentcode;

	public AreaModel() {
	}

	public AreaModel(int area_code, String area_name, int parentcode) {
		this.area_code = area_code;
		this.area_name = area_name;
		this.parentcode = parentcode;
	}

	public int getArea_code() {
		return area_code;
	}

	public String getArea_name() {
		return area_name;
	}

	public int getParentcode() {
		return parentcode;
	}
}
