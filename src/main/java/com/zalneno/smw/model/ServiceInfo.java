package com.zalneno.smw.model;

/**
 * 搜索结果中的一项(SVC CW0404 的 serviceList / ugcList). 服务用 service* 字段, UGC 用 ugcUrl,
 * title, subtitle, imageUrl.
 */
public class ServiceInfo {
	public String serviceId;
	public String serviceName;
	public String serviceImage;
	public String serviceUrl;
	public String serviceDescription;
	public String serviceTel;
	public String serviceProvider;
	public String accessAuthority; // "1" 公开 "2" 需登录 "3"/"4" 需实名
	public String superState; // "1" 为 super 业务
	public String serviceSuperUrl;
	public String serviceSuperNav;
	public String serviceSuperShareDes;

	public String ugcUrl;
	public String title;
	public String subtitle;
	public String imageUrl;
}
