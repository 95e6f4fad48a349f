/*
 * Wraps the voice-info channel and article endpoints, one self-service update and the
 * question-channel endpoints; every method concatenates a ServerConfig base with an endpoint code
 * and passes params, callback, type 0 and the caller's ContentValues straight to sendPostRequest.
 * The constructor installs PayRestCreator, whose parser ignores the type and delegates to
 * parseDefault.
 */
package com.zalneno.smw.serveragent;

import android.content.ContentValues;

import com.zalneno.smw.config.ServerConfig;

import java.util.HashMap;

import org.json.JSONObject;

public class VoiceAgent extends BaseAgent{
	/**
	 * Sets the inherited mRestCreator so the parser exists before the first request from this
	 * instance.
	 */
	public VoiceAgent() {
		mRestCreator = new PayRestCreator();
	}
	
	public void getArticleList(HashMap<String, Object> params, AgentCallback callback, ContentValues contentValues){
		this.sendPostRequest(ServerConfig.getVoiceInfoBissnessUrl()+"CW1011", params, callback, 0, contentValues);
	}
	
	public void getChannelInfo(HashMap<String, Object> params, AgentCallback callback, ContentValues contentValues){
		this.sendPostRequest(ServerConfig.getVoiceInfoBissnessUrl()+"CW1013", params, callback, 0, contentValues);
	}
	
	public void getChannelList(HashMap<String, Object> params, AgentCallback callback, ContentValues contentValues){
		this.sendPostRequest(ServerConfig.getVoiceInfoBissnessUrl()+"CW1012", params, callback, 0, contentValues);
	}
	
	public void updateChannelInfo(HashMap<String, Object> params, AgentCallback callback, ContentValues contentValues){
		this.sendPostRequest(ServerConfig.getVoiceInfoBissnessUrl()+"CW1014", params, callback, 0, contentValues);
	}

	/**
	 * Unlike its neighbours, this call goes to the CSP base rather than the voice-info or question
	 * base.
	 */
	public void updateSelfServiceInfo(HashMap<String, Object> params, AgentCallback callback, ContentValues contentValues){
		this.sendPostRequest(ServerConfig.getCspServiceUrl()+"CW0605", params, callback, 0, contentValues);
	}
	
	/**
	 * The four question calls share getQuestionUrl and differ only by endpoint code.
	 */
	public void getQuestionChannelInfo(HashMap<String, Object> params, AgentCallback callback, ContentValues contentValues){
		this.sendPostRequest(ServerConfig.getQuestionUrl()+"CW0039", params, callback, 0, contentValues);
	}

	public void getQuestionChannelList(HashMap<String, Object> params, AgentCallback callback, ContentValues contentValues){
		this.sendPostRequest(ServerConfig.getQuestionUrl()+"CW0042", params, callback, 0, contentValues);
	}
	public void updateQuestionChannelInfo(HashMap<String, Object> params, AgentCallback callback, ContentValues contentValues){
		this.sendPostRequest(ServerConfig.getQuestionUrl()+"CW0040", params, callback, 0, contentValues);
	}
	public void getQuestionInfoList(HashMap<String, Object> params, AgentCallback callback, ContentValues contentValues){
		this.sendPostRequest(ServerConfig.getQuestionUrl()+"CW0041", params, callback, 0, contentValues);
	}
	
	private class PayRestCreator extends RestCreator{

		protected PayRestCreator() {
			super();
		}

		@Override
		protected JSONObject parseResponseStr(String responseStr, int type) {
			return parseDefault(responseStr);
		}
	}
}
