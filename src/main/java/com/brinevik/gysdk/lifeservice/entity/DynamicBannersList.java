/*
 * A BaseVo holding a list of DynamicBannersVo in a field named LIST, exposed through getList and
 * setList, plus a string sdbRegFlag.
 */
package com.brinevik.gysdk.lifeservice.entity;

import com.brinevik.entity.BaseVo;

import java.util.List;

public class DynamicBannersList extends BaseVo {
	private static final long serialVersionUID = 1L;

	private List<DynamicBannersVo> LIST;
	private String sdbRegFlag;

	public List<DynamicBannersVo> getList() {
		return LIST;
	}

	public String getSdbRegFlag() {
		return sdbRegFlag;
	}

	public void setList(List<DynamicBannersVo> list) {
		LIST = list;
	}

	public void setSdbRegFlag(String sdbRegFlag) {
		this.sdbRegFlag = sdbRegFlag;
	}

}
