package com.zalneno.smw.business.voice;

/**
 * 资讯("voice")业务的常量.
 */
public class VoiceConstant {
	/**
	 * 资讯服务的站点号, 作为 siteNo 随每个资讯请求发送.
	 */
	public static final String SIZE_NO = "1";
}
