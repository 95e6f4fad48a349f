package com.brinevik.gysdk.lifeservice.entity;

import com.bangcle.andJni.JniLib1494237034;

// Methods that call JniLib1494237034 run in native code; the last argument selects the method.
public class ChannelInfoVo {
	/**
	 * getStatus returns this public field directly, while setStatus goes through native code.
	 */
	public String STATUS;

	public String getStatus() {
		return STATUS;
	}

	public void setStatus(String status) {
		JniLib1494237034.cV(new Object[]{this, status, 287});
	}

}
