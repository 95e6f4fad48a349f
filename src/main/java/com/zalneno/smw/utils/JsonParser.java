/*
 * Joins the top candidate word of every segment in a dictation result into one string. Segments
 * without candidates are skipped, a missing "ws" array or null input gives "", and malformed JSON
 * is logged.
 */
package com.zalneno.smw.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析讯飞听写的识别结果 JSON。
 */
public class JsonParser {

	/**
	 * 结果形如 {"sn":1,"ls":false,"ws":[{"bg":0,"cw":[{"w":"今天","sc":0}]},...]}：
	 * 依次取每个词段 ws 的第一个候选词 cw[0].w 拼成文本。解析失败时返回已拼好的部分。
	 */
	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		if (json == null) {
			return ret.toString();
		}
		try {
			JSONObject joResult = new JSONObject(json);
			JSONArray words = joResult.optJSONArray("ws");
			if (words == null) {
				return ret.toString();
			}
			for (int i = 0; i < words.length(); i++) {
				JSONObject word = words.optJSONObject(i);
				if (word == null) {
					continue;
				}
				JSONArray items = word.optJSONArray("cw");
				if (items == null || items.length() == 0) {
					continue;
				}
				JSONObject obj = items.optJSONObject(0);
				if (obj != null) {
					// optString yields "" when "w" is absent, so such a candidate adds nothing.
					ret.append(obj.optString("w"));
				}
			}
		} catch (JSONException e) {
			LogUtil.logE("JsonParser", "parseIatResult: " + e.getMessage());
		}
		return ret.toString();
	}
}
