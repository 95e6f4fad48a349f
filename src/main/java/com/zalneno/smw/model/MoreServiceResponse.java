/*
 * One catalog: its name, depth level and services list.
 */
package com.zalneno.smw.model;

import java.util.List;

/**
 * 更多服务中的一个目录. depth 2 为标题, 3 为带服务的分类.
 */
public class MoreServiceResponse {
	public String catalogName;
	public int depth;
	public List<MoreServiceItem> services;
}
