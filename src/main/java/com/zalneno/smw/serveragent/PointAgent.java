/*
 * Posts point queries and point records via sendPostRequest to ServerConfig.getPointUrl() plus a
 * service code, passing null extras in every call. The nested creator parses every response with
 * parseDefault, whatever the request code.
 */
package com.zalneno.smw.serveragent;

import com.zalneno.smw.config.ServerConfig;

import java.util.HashMap;

import org.json.JSONObject;

public class PointAgent extends BaseAgent {
	private static final int GET_POINT_BY_SITE = 1;
	private static final int PRODUCT_POINT_REQUEST = 2;

	public PointAgent() {
		mRestCreator = new PayRestCreator();
	}

	private class PayRestCreator extends RestCreator {

		protected PayRestCreator() {
		}

		@Override
		protected JSONObject parseResponseStr(String responseStr, int requestCode) {
			return parseDefault(responseStr);
		}
	}

	/*
	 * 根据门店ID查询可用积分
	 */
	public void getPointBySiteid(HashMap<String, Object> params,
			final AgentCallback callback) {
		final String url = ServerConfig.getPointUrl() + "CW0101";
		sendPostRequest(url, params, callback, GET_POINT_BY_SITE, null);
	}

	/*
	 * 记录积分
	 */
	public void productPoint(HashMap<String, Object> params,
			final AgentCallback callback) {
		final String url = ServerConfig.getPointUrl() + "CW0103";
		sendPostRequest(url, params, callback, PRODUCT_POINT_REQUEST, null);
	}

	/*
	 * 查询城市积分
	 */
	public void getCityPointsList(HashMap<String, Object> params, final AgentCallback callback){
		final String url = ServerConfig.getPointUrl() +  "CW0102";
		// This method and getPointDetail pass request code 0 instead of a named constant.
		sendPostRequest(url, params, callback, 0, null);
	}
	
	/*
	 * 查询积分明细
	 */
	public void getPointDetail(HashMap<String, Object> params,
			final AgentCallback callback) {
		final String url = ServerConfig.getPointUrl() + "CW0104";
		sendPostRequest(url, params, callback, 0, null);
	}

}
