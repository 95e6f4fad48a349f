/*
 * Posts weather and shopping queries through sendPostRequest, and every response is parsed by
 * parseDefault. All three methods pass GET_WEATHER_MESSAGE as the request code.
 */
package com.zalneno.smw.serveragent;

import android.content.ContentValues;
import android.util.Log;

import com.zalneno.smw.config.ServerConfig;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 综合服务业务
 */
public class PublicServiceAgent extends BaseAgent {
	public static final int GET_WEATHER_MESSAGE = 1;

	public PublicServiceAgent() {
		mRestCreator = new PublicServiceRestCreator();
	}

	private class PublicServiceRestCreator extends RestCreator {

		protected PublicServiceRestCreator() {
		}

		@Override
		protected JSONObject parseResponseStr(String responseStr, int requestCode) {
			return parseDefault(responseStr);
		}
	}

	/**
	 * 天气查询
	 */
	public void getWeatherInfo(HashMap<String, Object> params, final AgentCallback callback) {
		Log.d("BaseAgent", "vertifyUserLoginInfo.");
		final String url = ServerConfig.getWeatherUrl() + "CW0002";
		// Both weather calls send a single version extra of "1.0" alongside params.
		ContentValues extraParams = new ContentValues();
		extraParams.put("version", "1.0");
		sendPostRequest(url, params, callback, GET_WEATHER_MESSAGE, extraParams);
	}

	public void getFiveDaysWeatherInfos(HashMap<String, Object> params, final AgentCallback callback) {
		final String url = ServerConfig.getWeatherUrl() + "CW0001";
		ContentValues extraParams = new ContentValues(1);
		extraParams.put("version", "1.0");
		sendPostRequest(url, params, callback, GET_WEATHER_MESSAGE, extraParams);
	}

	public void getShoppingInfo(HashMap<String, Object> params, final AgentCallback callback){
		// The shopping URL is used exactly as configured, with no service code appended and no
		// extras.
		sendPostRequest(ServerConfig.getShoppingUrl(), params, callback, GET_WEATHER_MESSAGE, null);
	}
	
}
