/*
 * Carries the result of an app key check, four strings plus the int reqprvlvl, with value-based
 * equals and hashCode.
 */
package com.zalneno.smw.model;

import com.zalneno.smw.utils.CommonUtil;

public class CheckAppKeyResponse {
	public String appkey;
	public String appname;
	public String createTime;
	public String description;
	public int reqprvlvl;


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Mixes in the four string fields only; reqprvlvl does not affect the hash.
		result = prime * result + ((appname == null) ? 0 : appname.hashCode());
		result = prime * result + ((appkey == null) ? 0 : appkey.hashCode());
		result = prime * result
				+ ((description == null) ? 0 : description.hashCode());
		result = prime * result
				+ ((createTime == null) ? 0 : createTime.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (null == o) {
			return false;
		}
		// The getClass match rejects subclasses, so a subclass instance never equals a base
		// instance.
		if (getClass() != o.getClass()) {
			return false;
		}
		CheckAppKeyResponse other = (CheckAppKeyResponse) o;

		if (!CommonUtil.equals(appkey, other.appkey)) {
			return false;
		}
		if (!CommonUtil.equals(appname, other.appname)) {
			return false;
		}
		if (!CommonUtil.equals(description, other.description)) {
			return false;
		}
		// reqprvlvl is a primitive, so it is compared with != rather than through
		// CommonUtil.equals.
		if (reqprvlvl != other.reqprvlvl) {
			return false;
		}
		if (!CommonUtil.equals(createTime, other.createTime)) {
			return false;
		}

		return true;
	}

}
