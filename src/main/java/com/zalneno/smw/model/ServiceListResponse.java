/*
 * Exposes the wrapped array's items through getBody only; body is null until parsing fills it.
 */
package com.zalneno.smw.model;

import java.util.List;

/**
 * 服务列表, 数组包成 {"body":[...]} 后解析.
 */
public class ServiceListResponse {
	private List<ServiceInfo> body;

	public List<ServiceInfo> getBody() {
		return body;
	}
}
