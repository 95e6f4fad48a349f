/*
 * Public-field holder for one page of saved services: page number, total record count and the list
 * of items, each a flat record of a service's display, contact, access and super settings.
 */
package com.zalneno.smw.model;

import java.util.List;

/**
 * 收藏列表(CSP CW0603)的返回.
 */
public class CollectionListResponse {
	public int pageNo;
	public int totalRecord;
	public List<collectionItem> resultList;

	/**
	 * 一个收藏的服务.
	 */
	public static class collectionItem {
		public String serviceId;
		public String serviceName;
		public String serviceImage;
		public String serviceUrl;
		public String serviceDescription;
		public String serviceProvider;
		public String serviceTel;
		public int accessAuthority; // 1 公开 2 需登录 3/4 需实名
		public String superState; // "1" 为 super 业务
		public String serviceSuperUrl;
		public String serviceSuperNav;
		public String serviceSuperShareDes;
		public int navigation; // 1 显示原生顶部导航
	}
}
