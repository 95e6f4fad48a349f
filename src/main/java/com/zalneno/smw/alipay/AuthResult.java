package com.zalneno.smw.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果. The result map of AuthTask.authV2 holds "resultStatus", "result" and "memo";
 * "result" is a query string such as "success=true&result_code=200&auth_code=XXX",
 * from which result_code and auth_code are read.
 */
public class AuthResult {

	private String resultStatus;
	private String result;
	private String memo;
	private String resultCode;
	private String authCode;

	/**
	 * @param rawResult      AuthTask.authV2 的返回值
	 * @param removeBrackets 去掉值两端的引号或大括号 (e.g. "\"200\"" or "{200}" gives "200")
	 */
	public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
		memo = rawResult.get("memo");
		if (TextUtils.isEmpty(result)) {
			return;
		}
		for (String pair : result.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String key = pair.substring(0, eq);
			String value = pair.substring(eq + 1);
			if (removeBrackets) {
				value = removeBrackets(value);
			}
			if (key.equals("result_code")) {
				resultCode = value;
			} else if (key.equals("auth_code")) {
				authCode = value;
			}
		}
	}

	private static String removeBrackets(String value) {
		if (value.length() >= 2) {
			char first = value.charAt(0);
			char last = value.charAt(value.length() - 1);
			if ((first == '"' && last == '"') || (first == '{' && last == '}')) {
				return value.substring(1, value.length() - 1);
			}
		}
		return value;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getAuthCode() {
		return authCode;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
