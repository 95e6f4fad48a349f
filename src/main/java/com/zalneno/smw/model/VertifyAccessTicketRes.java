/*
 * Carries only the mobile number from the ticket check, read through getMobilenum.
 */
package com.zalneno.smw.model;

/**
 * 校验 accessTicket(SSO CW6031)的返回.
 */
public class VertifyAccessTicketRes {
	private String mobilenum;

	public String getMobilenum() {
		return mobilenum;
	}
}
