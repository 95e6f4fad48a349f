package com.zalneno.smw.model;

import java.util.List;

/**
 * 资讯栏目列表(CW1012/CW1013), 数组包成 {"body":[...]} 后解析.
 */
public class ChannelItemResponse {
	public List<ChannelItem> body;
}
