/*
 * Top-level wrapper holding the catalogs in one public body list.
 */
package com.zalneno.smw.model;

import java.util.List;

/**
 * 更多服务(SVC CW0201)的返回.
 */
public class MoreServiceResponseList {
	public List<MoreServiceResponse> body;
}
