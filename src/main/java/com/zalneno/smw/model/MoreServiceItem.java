/*
 * Public-field record of one service: identity, display text and image, contact, access level and
 * super-mode settings.
 */
package com.zalneno.smw.model;

/**
 * 更多服务中的一个服务.
 */
public class MoreServiceItem {
	public String serviceId;
	public String serviceName;
	public String serviceImage;
	public String serviceUrl;
	public String serviceTel;
	public String serviceProvider;
	public int accessAuthority; // 1 公开 2 需登录 3/4 需实名
	public String superState; // "1" 为 super 业务
	public String serviceSuperUrl;
	public String serviceSuperNav;
	public String serviceSuperShareDes;
}
