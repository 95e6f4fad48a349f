/*
 * Holds one public business type code string.
 */
package com.zalneno.smw.model;

/**
 * 获取短信验证码时的业务类型(BUSINESSTYPE), 如 "03"、"04"、"08".
 */
public class MsgCode {
	public String BUSINESS_TYPE;
}
