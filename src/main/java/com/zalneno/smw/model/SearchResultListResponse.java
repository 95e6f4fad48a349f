package com.zalneno.smw.model;

import java.util.List;

/**
 * 搜索(SVC CW0404)的返回: 服务结果与 UGC 结果.
 */
public class SearchResultListResponse {
	public List<ServiceInfo> serviceList;
	public List<ServiceInfo> ugcList;
}
