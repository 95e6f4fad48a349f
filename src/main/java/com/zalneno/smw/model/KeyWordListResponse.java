/*
 * Keeps the word list in a private body field read through getBody; each entry holds one word.
 */
package com.zalneno.smw.model;

import java.util.List;

/**
 * 搜索推荐词(SVC CW0403), 数组包成 {"body":[...]} 后解析.
 */
public class KeyWordListResponse {
	private List<KeyWordInfo> body;

	public List<KeyWordInfo> getBody() {
		return body;
	}

	public static class KeyWordInfo {
		public String word;
	}
}
