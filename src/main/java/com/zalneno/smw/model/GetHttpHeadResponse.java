/*
 * Public-field list of entries, each pairing a city code with its appkey and appid.
 */
package com.zalneno.smw.model;

import java.util.List;

/**
 * 问题服务 CW0029 的返回: 各城市的 appkey/appid.
 */
public class GetHttpHeadResponse {
	public List<HeadItem> body;

	public static class HeadItem {
		public String appkey;
		public String appid;
		public String citycode;
	}
}
