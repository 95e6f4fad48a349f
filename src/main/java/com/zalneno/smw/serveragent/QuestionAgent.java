/*
 * Wraps question-board requests: each method appends a service code to
 * ServerConfig.getQuestionUrl() and posts params, a request code and optional extras through
 * BaseAgent.sendPostRequest. QuestionRestCreator, installed by the constructor, parses every
 * response with parseDefault, so the request code does not affect parsing in this class. A few
 * methods choose their endpoint and code from an argument or from app configuration.
 */
package com.zalneno.smw.serveragent;

import android.content.ContentValues;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 我要问agent
 */
public class QuestionAgent extends BaseAgent {

    public QuestionAgent() {
        mRestCreator = new QuestionRestCreator();
    }

	/**
	 * Request codes handed to sendPostRequest; some methods share one, and getCityAreasByCityCode
	 * and getQuestionTypeByCityCode pass 0 instead.
	 */
	private static final int GET_QUESTION_LIST = 1;
	private static final int GET_VOICE_ORG_ANSWER = 2;
	private static final int GET_VOICE_USER_ANSWER = 3;
	private static final int UPLOAD_IMG_OF_VOICE = 4;	
	private static final int PUBLISH_QUESTION_OF_VOICE = 5;
	private static final int PUBLISH_QUESTION_OF_VOICE_THIRD = 6;	
	private static final int PUBLISH_ANSWER_OF_VOICE = 7;
	private static final int GET_MYQUESTION_LIST = 8;
	private static final int GET_HTTP_HEAD = 9;
	private static final int ACCEPT_USER_ANSWER = 10;
	private static final int DELETE_USER_ANSWER = 11;
	private static final int REPLY_USER_ANSWER = 12;
	

    private class QuestionRestCreator extends RestCreator {

        protected QuestionRestCreator() {
        }

        @Override
        protected JSONObject parseResponseStr(String responseStr, int requestCode) {
            return parseDefault(responseStr);
        }
    }

	/**
	 * 查询留言列表
	 */
	public void getQuestionList(HashMap<String, Object> params, final AgentCallback callback, final ContentValues extraParams) {
		final String url = ServerConfig.getQuestionUrl() + "CW0020";
		sendPostRequest(url, params, callback, GET_QUESTION_LIST, extraParams);

	}


	/**
	 * 查询httphead标识
	 */
	public void getHttpHead(HashMap<String, Object> params, final AgentCallback callback) {
		final String url = ServerConfig.getQuestionUrl() + "CW0029";
		sendPostRequest(url, params, callback, GET_HTTP_HEAD, null);
	}
	
	/**
	 * 查询我的留言
	 */
	public void getMyQuestionList(HashMap<String, Object> params, final AgentCallback callback,final ContentValues extraParams) {
		String mURL = "";
		// Any city other than AppConfig.CITYLIST.DEFAULT queries CW0019, while the default city
		// queries CW0024; both use GET_MYQUESTION_LIST.
		if(AppConfig.CURRENT_CITY != AppConfig.CITYLIST.DEFAULT){
			mURL = "CW0019";
		}else{
			mURL = "CW0024";
		}
		final String url = ServerConfig.getQuestionUrl() + mURL;
		sendPostRequest(url, params, callback, GET_MYQUESTION_LIST, extraParams);
	}
	
	
	/**
	 * 发表评论
	 */
	public void sendAnswer(HashMap<String, Object> params, final AgentCallback callback,final ContentValues extraParams) {
		final String url = ServerConfig.getQuestionUrl() + "CW0006";
		sendPostRequest(url, params, callback, PUBLISH_ANSWER_OF_VOICE, extraParams);

	}
	
	/**
	 * 回复留言
	 */
	public void replyAnswer(HashMap<String, Object> params, final AgentCallback callback,final ContentValues extraParams) {
		final String url = ServerConfig.getQuestionUrl() + "CW0031";
		// Replies reuse PUBLISH_ANSWER_OF_VOICE, the same request code as sendAnswer, but post to
		// a different endpoint.
		sendPostRequest(url, params, callback, PUBLISH_ANSWER_OF_VOICE, extraParams);

	}
	
	/**
	 * 删除留言
	 */
	public void deleteAnswer(HashMap<String, Object> params, final AgentCallback callback,final ContentValues extraParams) {
		final String url = ServerConfig.getQuestionUrl() + "CW0030";
		sendPostRequest(url, params, callback, DELETE_USER_ANSWER, extraParams);

	}

	
	/**
	 * 查询机构回答
	 */
	public void getVoiceOrgAnswer(HashMap<String, Object> params, final AgentCallback callback, final ContentValues extraParams) {
		final String url = ServerConfig.getQuestionUrl() + "CW0021";
		sendPostRequest(url, params, callback, GET_VOICE_ORG_ANSWER, extraParams);
	}


	/**
	 * 查询用户回答
	 */
	public void getVoiceUserAnswer(HashMap<String, Object> params, final AgentCallback callback, final ContentValues extraParams) {
		final String url = ServerConfig.getQuestionUrl() + "CW0023";
		sendPostRequest(url, params, callback, GET_VOICE_USER_ANSWER, extraParams);
	}
	
	
	/***
	 * 采纳回答
	 */
	
	public void acceptVoiceUserAnswer(HashMap<String, Object> params, final AgentCallback callback, final ContentValues extraParams) {
		final String url = ServerConfig.getQuestionUrl() + "CW0028";
		sendPostRequest(url, params, callback, ACCEPT_USER_ANSWER, extraParams);
	}

	/**
	 *上传留言图片
	 */
	public void uploadImageOfVoice(HashMap<String, Object> params, final AgentCallback callback, final ContentValues extraParams) {
		final String url = ServerConfig.getQuestionUrl() + "CW0003";
		// The extraParams argument is not forwarded; this request always sends null extras.
		sendPostRequest(url, params, callback, UPLOAD_IMG_OF_VOICE, null);
	}


	/**
	 *发表留言
	 */
	public void publishQuestionOfVoice(HashMap<String, Object> params, boolean isThird, final AgentCallback callback, final ContentValues extraParams) {
		// Defaults to CW0002 with PUBLISH_QUESTION_OF_VOICE; isThird switches both together to
		// CW0025 and PUBLISH_QUESTION_OF_VOICE_THIRD, so the code always matches the endpoint.
		int mRequestCode = PUBLISH_QUESTION_OF_VOICE;
		String mURL = "CW0002";
		if(isThird){
			mRequestCode = PUBLISH_QUESTION_OF_VOICE_THIRD;
			mURL = "CW0025";
		}
		String url = ServerConfig.getQuestionUrl() + mURL;
		sendPostRequest(url, params, callback, mRequestCode, extraParams);
	}

	public void getCityAreasByCityCode(HashMap<String, Object> params, final AgentCallback callback){
		String url = ServerConfig.getQuestionUrl() + "CW0032";
		sendPostRequest(url, params, callback, 0, null);
	}

	public void getQuestionTypeByCityCode(HashMap<String, Object> params, final AgentCallback callback){
		String url = ServerConfig.getQuestionUrl() + "CW0037";
		sendPostRequest(url, params, callback, 0, null);
	}

}
