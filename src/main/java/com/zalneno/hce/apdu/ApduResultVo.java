/*
 * A plain holder pairing a success flag with a string of reply data, set and read only through its
 * accessors.
 */
package com.zalneno.hce.apdu;

/**
 * APDU应答：rs为是否成功，data为去掉状态字的数据（失败时为状态字）
 */
public class ApduResultVo {

	private boolean rs;

	private String data;

	public boolean getRs() {
		return rs;
	}

	public void setRs(boolean rs) {
		this.rs = rs;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
