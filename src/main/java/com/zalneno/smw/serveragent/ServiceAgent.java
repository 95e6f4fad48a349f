/*
 * Exposes the channel, tag, search, comment, UGC and traffic endpoints as thin calls: each public
 * method joins a base URL from ServerConfig with an endpoint code and hands the URL, a parameter
 * map, the caller's callback, an int request type and optional ContentValues to the inherited
 * sendPostRequest. The constructor installs ServiceRestCreator, whose parseResponseStr ignores the
 * type and delegates to parseDefault, so the type constants only label requests and never change
 * parsing in this class. No method keeps state of its own between calls.
 */
package com.zalneno.smw.serveragent;

import android.content.ContentValues;

import com.zalneno.smw.config.ServerConfig;

import java.util.HashMap;

import org.json.JSONObject;

public class ServiceAgent extends BaseAgent{
	/**
	 * Assigns the inherited mRestCreator here, so the parser is in place before any method of this
	 * instance sends a request.
	 */
	public ServiceAgent() {
		mRestCreator = new ServiceRestCreator();
	}
	
	/**
	 * Request type codes given to sendPostRequest; they are distinct, yet most search and list
	 * calls share GET_SERVICE_LIST_IN_CHANNEL and the comment, UGC and data calls pass a literal
	 * 0, and the parser in this class reads none of them.
	 */
	private static final int GET_CHANNEL_AD_LIST = 1;
	private static final int GET_SERVICE_LIST_IN_CHANNEL = 2;
	private static final int GET_CHANNEL_INFO = 3;
	
	private static final int GET_USER_TAGS = 4;
	private static final int UPDATE_USER_TAGS = 5;
	private static final int GET_TAG_LIST = 6;
	private static final int GET_RECOMMEND_SERVICE_LIST = 7;

	/**
	 * 获取频道对应广告列表
	 * @param params
	 * @param callback
	 */
	public void getChannelAdList(HashMap<String, Object> params, AgentCallback callback){
		// Same endpoint code as getMoreServiceList, but sent to the mobile operation base, so the
		// base URL alone picks which service answers.
		this.sendPostRequest(ServerConfig.getMobileOperationUrl()+"CW0201", params, callback, GET_CHANNEL_AD_LIST, null);
	}
	
	/**
	 * 查看频道信息
	 * @param params
	 * @param callback
	 */
	public void getChannelInfo(HashMap<String, Object> params, AgentCallback callback){
		this.sendPostRequest(ServerConfig.getCspServiceUrl()+"CW0505", params, callback, GET_CHANNEL_INFO, null);
	}
	
	/**
	 * 获取用户标签
	 * @param params
	 * @param callback
	 */
	public void getUserTags(HashMap<String, Object> params, AgentCallback callback){
		this.sendPostRequest(ServerConfig.getCspServiceUrl()+"CW0134", params, callback, GET_USER_TAGS, null);
	}
	
	/**
	 * 修改用户标签
	 * @param params
	 * @param callback
	 */
	public void updateUserTags(HashMap<String, Object> params, AgentCallback callback){
		this.sendPostRequest(ServerConfig.getCspServiceUrl()+"CW0135", params, callback, UPDATE_USER_TAGS, null);
	}
	
	/**
	 * 获取用户标签列表
	 * @param params
	 * @param callback
	 */
	public void getTagList(HashMap<String, Object> params, AgentCallback callback){
		 sendPostRequest(ServerConfig.getCspServiceUrl()+"CW0136", params, callback, GET_TAG_LIST, null);
	}
	
	/**
	 * Every method that takes ContentValues from its caller forwards it as the last argument, as
	 * here; commitVoiceInfoArticlComment builds its own, and the rest pass null.
	 */
	public void getServiceList(HashMap<String, Object> params, AgentCallback callback, ContentValues contentValues){
		this.sendPostRequest(ServerConfig.getMobileServiceUrl()+"CW0101", params, callback, GET_SERVICE_LIST_IN_CHANNEL, contentValues);
	}
	
	public void getServiceListByGroupID(HashMap<String, Object> params, AgentCallback callback){
		sendPostRequest(ServerConfig.getMobileServiceUrl()+"CW0102", params, callback, GET_SERVICE_LIST_IN_CHANNEL,null);
	}
	
	/**
	 * 查询更多轻应用
	 * @param params
	 * @param callback
	 */
	public void getMoreServiceList(HashMap<String, Object> params, AgentCallback callback){
		this.sendPostRequest(ServerConfig.getMobileServiceUrl()+"CW0201", params, callback, GET_SERVICE_LIST_IN_CHANNEL, null);
	}
	
	public void getRecommond(HashMap<String, Object> params, AgentCallback callback){
		this.sendPostRequest(ServerConfig.getSearchUrl()+"CW0403", params, callback, GET_RECOMMEND_SERVICE_LIST, null);
	}
	
	/**
	 * 推荐某个轻应用 
	 * @param params
	 * @param callback
	 */
	public void recommondService(HashMap<String, Object> params, AgentCallback callback){
		this.sendPostRequest(ServerConfig.getSearchUrl()+"CW0401", params, callback, GET_SERVICE_LIST_IN_CHANNEL, null);
	}
	
	/**
	 * 搜索轻应用
	 * @param params
	 * @param callback
	 */
	public void searchService(HashMap<String, Object> params, AgentCallback callback){
		this.sendPostRequest(ServerConfig.getSearchUrl()+"CW0402", params, callback, GET_SERVICE_LIST_IN_CHANNEL, null);
	}
	
	/**
	 * 更新搜索轻应用接口
	 * @param params
	 * @param callback
	 * @param contentValues
	 */
	public void newSearchService(HashMap<String, Object> params, AgentCallback callback, ContentValues contentValues){
		this.sendPostRequest(ServerConfig.getSearchUrl()+"CW0404", params, callback, GET_SERVICE_LIST_IN_CHANNEL, contentValues);
	}
	
	/**
	 * Builds its own one-entry map keyed evaluateId, so callers pass only the id; a null id is
	 * stored as a null value because HashMap accepts it, and the request is tagged with type 0.
	 */
	public void deleteVoiceInfoArticlComment(AgentCallback callback,String evaluateId){
		 HashMap<String, Object> params = new HashMap<String, Object>();
		 params.put("evaluateId", evaluateId);
		sendPostRequest(ServerConfig.getCspServiceUrl()+"CW0303", params, callback, 0, null);
	}
	
	/**
	 * Copies all paging and sort arguments into the map as strings, unchanged and unchecked, and
	 * fixes level to "1"; for example pageIndex "1", pageSize "20", the second pair "1"/"5" and
	 * sortType "0" give a seven-entry map.
	 */
	public void getVoiceInfoArticlCommentList(AgentCallback callback,String serviceId,String pageIndex,String pageSize,String pageIndex2,String pageSize2,String sortType){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("serviceId", serviceId);
		params.put("level", "1");
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("pageIndex2", pageIndex2);
		params.put("pageSize2", pageSize2);
		params.put("sortType", sortType);
		sendPostRequest(ServerConfig.getCspServiceUrl()+"CW0301", params, callback, 0, null);
	}
	
	public void commitVoiceInfoArticlComment(AgentCallback callback,HashMap<String, Object> params,String currentAccessTicket){
		// Wraps the access ticket in a one-slot ContentValues under current_access_ticket and
		// passes it as the fifth argument, leaving the caller's params untouched; a null ticket is
		// still put under that key.
		ContentValues value = new ContentValues(1);
		value.put("current_access_ticket", currentAccessTicket);
		sendPostRequest(ServerConfig.getCspServiceUrl()+"CW0302", params, callback, 0, value);
	}
	
	public void getCommentCount(AgentCallback callback,HashMap<String, Object> params){
		sendPostRequest(ServerConfig.getCspServiceUrl()+"CW0304", params, callback, 0,null);
	}
	
	public void getServiceData(AgentCallback callback,HashMap<String, Object> params){
		sendPostRequest(ServerConfig.getCspServiceUrl()+"CW0003", params, callback, 0, null);
	}
	
	public void getUGCRankList(HashMap<String, Object> params, AgentCallback callback) {
		sendPostRequest(ServerConfig.getUGCUrl()+"CW0012", params, callback, 0, null);
	}
	
	public void getUGCList(HashMap<String, Object> params, AgentCallback callback) {
		sendPostRequest(ServerConfig.getUGCUrl()+"CW0011", params, callback, 0, null);
	}
	
	public void getTraffic(HashMap<String, Object> params, AgentCallback callback, ContentValues contentValues){
		sendPostRequest(ServerConfig.getCspServiceUrl()+"CW0701", params, callback, GET_SERVICE_LIST_IN_CHANNEL, contentValues);
	}

    public void getCcbSecret(HashMap<String, Object> params, AgentCallback callback, ContentValues contentValues){
        // Unlike every other call here, the target is a fixed absolute URL rather than a
        // ServerConfig base, so it does not change with ServerConfig settings.
        sendPostRequest("http://partner-a.example/bank/service/CW0002", params, callback, 0, contentValues);
    }
	
	private class ServiceRestCreator extends RestCreator{

		protected ServiceRestCreator() {
			super();
		}

		@Override
		protected JSONObject parseResponseStr(String responseStr, int type) {
			return parseDefault(responseStr);
		}
		
	}
}
