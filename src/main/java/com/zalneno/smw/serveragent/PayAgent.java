/*
 * Sends payment queries as POST requests through BaseAgent.sendPostRequest. Each request goes to
 * the payment base URL from ServerConfig with a service code appended, and carries a request code
 * and optional extras. PayRestCreator answers every response with parseDefault whatever the
 * request code, so the codes do not change parsing here.
 */
package com.zalneno.smw.serveragent;

import android.content.ContentValues;
import android.util.Log;

import com.zalneno.smw.config.ServerConfig;

import java.util.HashMap;

import org.json.JSONObject;

public class PayAgent extends BaseAgent {
	private static final int GET_PAYMENT_TYPE_LIST = 1;
	private static final int GET_PAYMENT_REQUEST = 2;
	private static final int PARSE_PAYMENT_RESPONSE = 3;

    public PayAgent() {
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

	/**
	 * 查询缴费方式列表
	 */
	public void getPaymentTypeList(HashMap<String, Object> params, final ContentValues extraParams, final AgentCallback callback) {
		final String url = ServerConfig.getPayUrl() + "ZF0001";
		sendPostRequest(url, params, callback, GET_PAYMENT_TYPE_LIST, extraParams);
	}

	/**
	 * 获取缴费请求信息
	 */
	public void getPaymentRequest(HashMap<String, Object> params, ContentValues extraParams, final AgentCallback callback) {
		final String url = ServerConfig.getPayUrl() + "ZF0002";
		sendPostRequest(url, params, callback, GET_PAYMENT_REQUEST, extraParams);
	}

	/**
	 * 解析缴费响应信息
	 */
	public void parsePaymentResponse(HashMap<String, Object> params, ContentValues extraParams, final AgentCallback callback) {
		Log.d("BaseAgent", "Send a request to get profile.");
		final String url = ServerConfig.getPayUrl() + "ZF0003";
		sendPostRequest(url, params, callback, PARSE_PAYMENT_RESPONSE, extraParams);
	}

	/**
	 * 查询缴费业务项目
	 */
	public void getPayServiceDetailList(HashMap<String, Object> params, ContentValues extraParams, AgentCallback callback){
		// Unlike the other methods, this one posts to a fixed absolute URL rather than a
		// ServerConfig base, and it uses request code 0.
		final String url = "http://pay.service.example/center_cardSocial2/service/CW0710";
		sendPostRequest(url, params, callback, 0, extraParams);
	}

}
