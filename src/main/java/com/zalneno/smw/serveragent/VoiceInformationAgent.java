/*
 * Builds requests to the voice-information service. Each public method fills a parameter map,
 * appends a service code such as CW1006 to the base URL from ServerConfig, and hands both to
 * BaseAgent.sendPostRequest with the caller's callback. The constructor swaps in an inner rest
 * creator, so every reply is turned into a JSONObject by parseDefault.
 */
package com.zalneno.smw.serveragent;

import com.zalneno.smw.business.voice.VoiceConstant;
import com.zalneno.smw.config.ServerConfig;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class VoiceInformationAgent extends BaseAgent {

    public VoiceInformationAgent() {
        super();
        // Must replace the base creator here, before any request is sent, so replies from these
        // calls go through the parser below.
        mRestCreator = new VoiceInformationRestCreator();
    }

    private class VoiceInformationRestCreator extends BaseAgent.RestCreator {

        private Gson gson = null;

        public VoiceInformationRestCreator() {
            super();
            gson = new Gson();
        }


        /**
         * Ignores statusCode and parses only the body text, so any status is handled the same way.
         */
        @Override
        protected JSONObject parseResponseStr(String responseStr, int statusCode) {
            return parseDefault(responseStr);
        }
    }

    /**
     * The channel name gets a fixed suffix: channel "news" becomes "news_myvoice". A null channel
     * becomes "null_myvoice" through string concatenation.
     */
    public void getVoiceInformationList(AgentCallback mCallback,String businesstype, String pageIndex, String pageSize,String channel) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("siteNo", VoiceConstant.SIZE_NO);
        paramsMap.put("channelname", channel+"_myvoice");
        paramsMap.put("businesstype", businesstype);
        paramsMap.put("pageIndex", pageIndex);
        paramsMap.put("pageSize", pageSize);
        super.sendPostRequest(ServerConfig.getVoiceInfoBissnessUrl()+"CW1006", paramsMap, mCallback, 0, null);
    }

    /**
     * Uses service code CW1015 and sends channelName unchanged, plus a recommendSize field that
     * the CW1006 list calls do not send.
     */
    public void getVoiceInformationListNewApi(AgentCallback mCallback, String channelName, String businesstype, String pageIndex, String pageSize,String recommendSize) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("siteNo", VoiceConstant.SIZE_NO);
        paramsMap.put("channelname", channelName);
        paramsMap.put("businesstype", businesstype);
        paramsMap.put("pageIndex", pageIndex);
        paramsMap.put("pageSize", pageSize);
        paramsMap.put("recommendSize",recommendSize);
        super.sendPostRequest(ServerConfig.getVoiceInfoBissnessUrl()+"CW1015", paramsMap, mCallback, 0, null);
    }

    public void getVoiceInformationListByChannelName(AgentCallback mCallback, String channelName, String businesstype, String pageIndex, String pageSize,String top) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("siteNo", VoiceConstant.SIZE_NO);
        paramsMap.put("channelname",channelName);
        paramsMap.put("businesstype", businesstype);
        paramsMap.put("pageIndex", pageIndex);
        paramsMap.put("pageSize", pageSize);
        // isTop is sent only when top is non-null and non-empty, so null and "" both leave the
        // field out of the request.
        if(top != null && !top.isEmpty()){
            paramsMap.put("isTop", top);
        }
        super.sendPostRequest(ServerConfig.getVoiceInfoBissnessUrl()+"CW1006", paramsMap, mCallback, 0, null);
    }

    /**
     * The channel name is channelPre followed by channel, for example "pre_" + "news" gives
     * "pre_news".
     */
    public void getVoiceInformationListByChannel(AgentCallback mCallback,String channel,String businesstype, String pageIndex, String pageSize,String channelPre,String isTop) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("siteNo", VoiceConstant.SIZE_NO);
        paramsMap.put("channelname",channelPre+channel);
        paramsMap.put("businesstype", businesstype);
        paramsMap.put("pageIndex", pageIndex);
        paramsMap.put("pageSize", pageSize);
        // isTop must not be null, because isEmpty is called on it directly. An empty string leaves
        // the field out.
        if(!isTop.isEmpty()){
            paramsMap.put("isTop", isTop);
        }
        super.sendPostRequest(ServerConfig.getVoiceInfoBissnessUrl()+"CW1006", paramsMap, mCallback, 0, null);
    }


    /**
     * Sends only the article id, to CW1008. The image-article variant below differs only in its
     * code, CW1009.
     */
    public void getVoiceInformationArticleDetail2(AgentCallback mCallback,String articleId) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("articleId", articleId);
        super.sendPostRequest(ServerConfig.getVoiceInfoBissnessUrl()+"CW1008", paramsMap, mCallback, 0, null);
    }


    public void getVoiceInformationImageArticleDetail2(AgentCallback mCallback, String articleId) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("articleId", articleId);
        super.sendPostRequest(ServerConfig.getVoiceInfoBissnessUrl()+"CW1009", paramsMap, mCallback, 0, null);
    }


    /**
     * Sends two separate pairs of paging values, pageIndex/pageSize and pageIndex2/pageSize2, plus
     * sortType, all passed through as strings.
     */
    public void getVoiceInfoArticlCommentList(AgentCallback mCallback, String articleId, String pageIndex, String pageSize, String pageIndex2, String pageSize2, String sortType) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("articleId", articleId);
        paramsMap.put("pageIndex", pageIndex);
        paramsMap.put("pageSize", pageSize);
        paramsMap.put("pageIndex2", pageIndex2);
        paramsMap.put("pageSize2", pageSize2);
        paramsMap.put("sortType",sortType);
        super.sendPostRequest(ServerConfig.getVoiceInfoBissnessUrl()+"CW1002", paramsMap, mCallback, 0, null);
    }


        /**
         * The caller builds the whole parameter map, and it is posted to CW1001 as given with
         * nothing added.
         */
        public void commitVoiceInfoArticlComment(AgentCallback callback, HashMap<String, Object> params) {
        super.sendPostRequest(ServerConfig.getVoiceInfoBissnessUrl()+"CW1001", params, callback, 0, null);

    }

    /**
     * Deletes a comment by sending only its id to CW1007.
     */
    public void deleteVoiceInfoArticlComment(AgentCallback mCallback, String id) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("id", id);
        super.sendPostRequest(ServerConfig.getVoiceInfoBissnessUrl()+"CW1007", paramsMap, mCallback, 0, null);
    }

}
