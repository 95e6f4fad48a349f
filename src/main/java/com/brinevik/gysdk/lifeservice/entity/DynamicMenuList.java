/*
 * A BaseVo that wraps the list of DynamicMenuVo entries read from a menu response.
 */
package com.brinevik.gysdk.lifeservice.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brinevik.entity.BaseVo;

import java.util.ArrayList;

public class DynamicMenuList extends BaseVo {

	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("LIST")
	private ArrayList<DynamicMenuVo> dataList;

	public ArrayList<DynamicMenuVo> getDataList() {
		return dataList;
	}

	public void setDataList(ArrayList<DynamicMenuVo> dataList) {
		this.dataList = dataList;
	}

}
