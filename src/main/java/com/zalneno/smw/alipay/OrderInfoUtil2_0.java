package com.zalneno.smw.alipay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 构造支付宝授权参数. The signature is made elsewhere (the caller appends "&" + sign).
 */
public class OrderInfoUtil2_0 {

	/**
	 * 授权参数: the merchant's partner id (pid), the app id and the target id (a merchant-side
	 * unique id of this request), plus the fixed fields of an account authorisation.
	 */
	public static Map<String, String> buildAuthInfoMap(String pid, String appId, String targetId) {
		Map<String, String> keyValues = new LinkedHashMap<String, String>();
		keyValues.put("apiname", "com.alipay.account.auth");
		keyValues.put("app_id", appId);
		keyValues.put("pid", pid);
		keyValues.put("target_id", targetId);
		keyValues.put("auth_type", "AUTHACCOUNT");
		keyValues.put("scope", "kuaijie");
		keyValues.put("sign_type", "RSA2");
		return keyValues;
	}

	/**
	 * 拼接参数: key=value pairs joined with "&", values URL-encoded in UTF-8, in the map's order.
	 */
	public static String buildOrderParam(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(encode(entry.getValue()));
		}
		return sb.toString();
	}

	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
