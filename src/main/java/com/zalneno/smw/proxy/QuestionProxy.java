/*
 * Singleton proxy for the question-and-answer features: each public method turns its arguments
 * into a map of upper-case keys, hands it to a QuestionAgent, and converts the agent's JSON reply
 * into calls on a caller-supplied callback. A reply counts as successful only when the status is
 * CODE_OK, the object is non-null and head.rtnCode equals "000000". Otherwise onFailed receives
 * the status code, the server's rtnMsg or its rtnCode, depending on the method. Several methods
 * read the "selected_city_code" preference and look that city up in CityListDbAdapter to add a
 * SOURCE app id. getHttpHead is the method that writes those app ids into the city table. The list
 * methods also cache raw reply bodies in shared preferences.
 */
package com.zalneno.smw.proxy;

import android.content.Context;
import android.util.Log;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.CityListDbAdapter;
import com.zalneno.smw.model.CityArea;
import com.zalneno.smw.model.CityListModel;
import com.zalneno.smw.model.GetHttpHeadResponse;
import com.zalneno.smw.model.GetHttpHeadResponse.HeadItem;
import com.zalneno.smw.model.QuestionThreadModel;
import com.zalneno.smw.model.QuestionType;
import com.zalneno.smw.model.VoiceQuestoinResModel;
import com.zalneno.smw.model.VoiceUserAnswerResModel;
import com.zalneno.smw.proxy.UserProxy.VertifyLoginCallback;
import com.zalneno.smw.serveragent.BaseAgent.AgentCallback;
import com.zalneno.smw.serveragent.QuestionAgent;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.serveragent.ServerAgentStatus;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 惠民问政，互动交流的Proxy
 *
 */
public class QuestionProxy extends BaseProxy{

	/**
	 * Created lazily by getInstance; once it exists, later calls return it and ignore their
	 * context argument.
	 */
	private static QuestionProxy sInstance;
	
	/**
	 * Sends every request; each request method checks it for null before use.
	 */
	private QuestionAgent mQuestionAgent;
	
	/**
	 * One Gson instance, shared by the callbacks that map reply bodies onto model classes.
	 */
	private Gson gson = new Gson();
	
	private static final String TAG = "QuestionProxy";
	
	private QuestionProxy(Context mContext){
		super(mContext);
		
		
		// The field has no initializer, so it is still null here and an agent is always created.
		if(mQuestionAgent == null){
			mQuestionAgent = new QuestionAgent();
		}
	}
	
	/**
	 * Synchronized so that two threads calling at once cannot each build an instance.
	 */
	public synchronized static QuestionProxy getInstance(Context context){
		if(sInstance == null){
			sInstance = new QuestionProxy(context);
		}
		return sInstance;
	}
	
	/**
	 * Used by getHttpHead, which reports only whether the city mapping finished, or an int code
	 * when it did not.
	 */
	public interface QuestionProxyCallback{
		
		public void onSuccess();
		
		public void onFailed(int errorCode);
	}
	
	/**
	 * onFailed(int) carries an agent or HTTP status code, or CODE_OK when the body could not be
	 * parsed; onFailed(String) carries the server's rtnMsg.
	 */
	public interface GetVoiceOrgAnswerCallback{
		public void onSuccess(VoiceQuestoinResModel resModel);
		public void onFailed(int statusCode);
		public void onFailed(String rtnMsg);
	}

	public interface GetVoiceUserAnswerCallback{
		public void onSuccess(VoiceUserAnswerResModel resModel);
		public void onFailed(int statusCode);
		public void onFailed(String rtnMsg);
	}
	
	/**
	 * acceptVoiceUserAnswer passes an empty string to onSuccess, because no id is read from the
	 * reply.
	 */
	public interface AcceptAnswerCallback{
		public void onSuccess(String eventId);
		public void onFailed(int statusCode);
		public void onFailed(String rtnMsg);
	}
	
	/**
	 * Shared by deleteAnswer (which passes ""), AnswerQuestion (epals_reply_id) and replyAnswer
	 * (comment_id).
	 */
	public interface SendAnswerCallback{
		public void onSuccess(String id);
		public void onFailed(int statusCode);
		public void onFailed(String rtnMsg);
	}
	
	/**
	 * totalPage and recordCount come from the body's totalPage and totalRecord; datas is null when
	 * the body has no resultList array.
	 */
	public interface QuestionListCallback{
		public void onSuccess(int totalPage,int recordCount,List<QuestionThreadModel> datas);
		public void onFailed(int statusCode);
	}
	/**
	 * Sends COMMENT_ID and ISPARENT unchanged and reports success with an empty string, since the
	 * reply body is not read.
	 */
	public void deleteAnswer(String COMMENT_ID,String ISPARENT,
			final SendAnswerCallback cb){
		if(mQuestionAgent == null){
			Log.d(TAG, "ProfileAgent is null");
			if(cb != null){
				cb.onFailed(ServerAgentStatus.CODE_AGENT_ERROR);
			}
			return;
		}
	
		HashMap<String,Object> mParams = new HashMap<String,Object>();
		mParams.put("COMMENT_ID", COMMENT_ID);
		mParams.put("ISPARENT", ISPARENT);

			
		mQuestionAgent.deleteAnswer(mParams, new AgentCallback() {

			@Override
			public void onObjectReceived(int statusCode, JSONObject jsonObject) {
				if(statusCode == ServerAgentStatus.CODE_OK && jsonObject != null){
					JSONObject rtn_head = jsonObject.optJSONObject("head");
					String rtnCode = rtn_head.optString("rtnCode");
					String rtnMsg = rtn_head.optString("rtnMsg");
	
					// "000000" is the server's success code, compared without regard to case; any
					// other code sends the head's rtnMsg to onFailed(String).
					if(rtnCode.equalsIgnoreCase("000000")){

						try{
		
							if(cb != null){
								cb.onSuccess("");
							}
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}else{
						if(cb != null){
							cb.onFailed(rtnMsg);
						}
					}
				}else{
					if(cb != null){
						cb.onFailed(statusCode);
					}
				}
			}
			
		},null);
	}
	
	/**
	 * 解答提问，交互问政版
	 * @param EVENT_ID 问题id
	 * @param ANSWER_CONTENT 解答内容
	 * @param TOKEN 用户令牌
	 * @param cb
	 */
	public void AnswerQuestion(String EVENT_ID,String ANSWER_CONTENT,
		String TOKEN,final SendAnswerCallback cb){
		if(mQuestionAgent == null){
			Log.d(TAG, "ProfileAgent is null");
			if(cb != null){
				cb.onFailed(ServerAgentStatus.CODE_AGENT_ERROR);
			}
			return;
		}

		HashMap<String,Object> mParams = new HashMap<String,Object>();
		mParams.put("EVENT_ID", EVENT_ID);
		mParams.put("TOKEN", TOKEN);
		mParams.put("ANSWER_CONTENT", ANSWER_CONTENT);
		
		// V_CODE stays "000000" in the DEFAULT build. Other builds send the selected city code as
		// both CITYCODE and V_CODE; for example, a preference holding "abc" gives CITYCODE=abc and
		// V_CODE=abc.
		String city_code="000000";
		String selected_city_code = SpUtils.getStringToSp(mContext,"selected_city_code");
		if(AppConfig.CURRENT_CITY != AppConfig.CITYLIST.DEFAULT){
			mParams.put("CITYCODE", selected_city_code);
			city_code=selected_city_code;
		}
		mParams.put("V_CODE", city_code);
		
		// The lookup runs in every build; when no row has that code, SOURCE is left out of the
		// request.
		CityListDbAdapter db = CityListDbAdapter.getInstance(mContext);
		CityListModel item = db.searchSingleCityByCode(selected_city_code);
		
		if(item!=null){//为null时，使用默认的App id
			mParams.put("SOURCE", item.getAppID());
		}
		
		mQuestionAgent.sendAnswer(mParams, new AgentCallback() {

			@Override
			public void onObjectReceived(int statusCode, JSONObject jsonObject) {
				if(statusCode == ServerAgentStatus.CODE_OK && jsonObject != null){
					JSONObject rtn_head = jsonObject.optJSONObject("head");
					String rtnCode = rtn_head.optString("rtnCode");
					String rtnMsg = rtn_head.optString("rtnMsg");

					if(rtnCode.equalsIgnoreCase("000000")){

						try{
							// optString returns "" when epals_reply_id is absent, so the caller
							// can then get an empty id on success.
							JSONObject body = jsonObject.optJSONObject("body");
							String epals_reply_id = body.optString("epals_reply_id");
		
							if(cb != null){
								cb.onSuccess(epals_reply_id);
							}
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}else{
						cb.onFailed(rtnMsg);
					}
				}else{
					if(cb != null){
						cb.onFailed(statusCode);
					}
				}
			}
			
		},null);
	}
	/**
	 * 增加回复评论，话痨问政版
	 * @param EVENT_ID 问题id
	 * @param ANSWER_CONTENT 解答内容
	 * @param cb
	 */
	public void replyAnswer(String EVENT_ID,String ANSWER_CONTENT,
			String USER_ID,String USER_NAME,String COMMENT_USERID,String COMMENT_USERNAME,
			String COMMENT_ID,final SendAnswerCallback cb){
		// Besides the answering user, the map names the user and comment being replied to; the
		// reply's comment_id from the body is passed to onSuccess.
		if(mQuestionAgent == null){
			Log.d(TAG, "ProfileAgent is null");
			if(cb != null){
				cb.onFailed(ServerAgentStatus.CODE_AGENT_ERROR);
			}
			return;
		}

		HashMap<String,Object> mParams = new HashMap<String,Object>();
		mParams.put("EVENT_ID", EVENT_ID);
		mParams.put("USER_ID", USER_ID);
		mParams.put("ANSWER_CONTENT", ANSWER_CONTENT);
		mParams.put("USER_NAME", USER_NAME);
		mParams.put("COMMENT_USERID", COMMENT_USERID);
		mParams.put("COMMENT_USERNAME", COMMENT_USERNAME);
		mParams.put("COMMENT_ID", COMMENT_ID);
		// Same city handling as AnswerQuestion: V_CODE is "000000" only in the DEFAULT build, and
		// SOURCE comes from the selected city's row when one exists.
		String city_code="000000";
		String selected_city_code = SpUtils.getStringToSp(mContext,"selected_city_code");
		if(AppConfig.CURRENT_CITY != AppConfig.CITYLIST.DEFAULT){
			mParams.put("CITYCODE", selected_city_code);
			city_code=selected_city_code;
		}
		mParams.put("V_CODE", city_code);
		
		CityListDbAdapter db = CityListDbAdapter.getInstance(mContext);
		CityListModel item = db.searchSingleCityByCode(selected_city_code);
		
		if(item!=null){//为null时，使用默认的App id
			mParams.put("SOURCE", item.getAppID());
		}
		
		mQuestionAgent.replyAnswer(mParams, new AgentCallback() {

			@Override
			public void onObjectReceived(int statusCode, JSONObject jsonObject) {
				if(statusCode == ServerAgentStatus.CODE_OK && jsonObject != null){
					JSONObject rtn_head = jsonObject.optJSONObject("head");
					String rtnCode = rtn_head.optString("rtnCode");
					String rtnMsg = rtn_head.optString("rtnMsg");

					if(rtnCode.equalsIgnoreCase("000000")){

						try{
							JSONObject body = jsonObject.optJSONObject("body");
							String comment_id = body.optString("comment_id");
		
							if(cb != null){
								cb.onSuccess(comment_id);
							}
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}else{
						cb.onFailed(rtnMsg);
					}
				}else{
					if(cb != null){
						cb.onFailed(statusCode);
					}
				}
			}
			
		},null);
	}
	/**
	 * Fetches the answer record for one EVENT_ID and maps the whole body onto
	 * VoiceQuestoinResModel.
	 */
	public void getVoiceOrgAnswer(String EVENT_ID,
			final GetVoiceOrgAnswerCallback cb){
		if(mQuestionAgent == null){
			Log.d(TAG, "ProfileAgent is null");
			if(cb != null){
				cb.onFailed(ServerAgentStatus.CODE_AGENT_ERROR);
			}
			return;
		}

		HashMap<String,Object> mParams = new HashMap<String,Object>();
		mParams.put("EVENT_ID", EVENT_ID);
		
		mQuestionAgent.getVoiceOrgAnswer(mParams, new AgentCallback() {

			@Override
			public void onObjectReceived(int statusCode, JSONObject jsonObject) {
				if(statusCode == ServerAgentStatus.CODE_OK && jsonObject != null){
					JSONObject rtn_head = jsonObject.optJSONObject("head");
					String rtnCode = rtn_head.optString("rtnCode");
					String rtnMsg = rtn_head.optString("rtnMsg");
					
					if(rtnCode.equalsIgnoreCase("000000")){

						try{
							// The body is read back as text and given to Gson; a parse failure is
							// caught, printed and reported through onFailed.
							String body = jsonObject.optString("body");
							VoiceQuestoinResModel model = gson.fromJson(body, VoiceQuestoinResModel.class);
							
							if(cb != null){
								cb.onSuccess(model);
							}
						}catch(Exception ex){
							ex.printStackTrace();
							if(cb != null){
								cb.onFailed(statusCode);
							}
						}
					}else{
						cb.onFailed(rtnMsg);
					}
				}else{
					if(cb != null){
						cb.onFailed(statusCode);
					}
				}
			}
			
		},null);
	}
	

	/**
	 * Paged fetch of user answers to one event; PAGE_NO and PAGE_SIZE are sent as the strings
	 * given, with no range check.
	 */
	public void getVoiceUserAnswer(String EVENT_ID, 
			String PAGE_NO,String PAGE_SIZE,final GetVoiceUserAnswerCallback cb){
		if(mQuestionAgent == null){
			Log.d(TAG, "ProfileAgent is null");
			if(cb != null){
				cb.onFailed(ServerAgentStatus.CODE_AGENT_ERROR);
			}
			return;
		}

		HashMap<String,Object> mParams = new HashMap<String,Object>();
		mParams.put("EVENT_ID", EVENT_ID);
		mParams.put("PAGE_NO", PAGE_NO);
		mParams.put("PAGE_SIZE", PAGE_SIZE);
		
		mQuestionAgent.getVoiceUserAnswer(mParams, new AgentCallback() {

			@Override
			public void onObjectReceived(int statusCode, JSONObject jsonObject) {
				if(statusCode == ServerAgentStatus.CODE_OK && jsonObject != null){
					JSONObject rtn_head = jsonObject.optJSONObject("head");
					String rtnCode = rtn_head.optString("rtnCode");
					String rtnMsg = rtn_head.optString("rtnMsg");
	
					if(rtnCode.equalsIgnoreCase("000000")){
						// As in getVoiceOrgAnswer, a body that does not match the model is caught,
						// printed and reported through onFailed.
						try{
						String body = jsonObject.optString("body");
						VoiceUserAnswerResModel model = gson.fromJson(body, VoiceUserAnswerResModel.class);
	
						if(cb != null){
							cb.onSuccess(model);
						}
						}catch(Exception ex){
							ex.printStackTrace();
							if(cb != null){
								cb.onFailed(statusCode);
							}
						}
					}else{
						cb.onFailed(rtnMsg);
					}
				}else{
					if(cb != null){
						cb.onFailed(statusCode);
					}
				}
			}
			
		},null);
	}
	
	/**
	 * Marks the comment COMMENT_ID as the accepted answer to EVENT_ID; only the head is read from
	 * the reply.
	 */
	public void acceptVoiceUserAnswer(String EVENT_ID, 
			String COMMENT_ID, final AcceptAnswerCallback cb){
		if(mQuestionAgent == null){
			Log.d(TAG, "ProfileAgent is null");
			if(cb != null){
				cb.onFailed(ServerAgentStatus.CODE_AGENT_ERROR);
			}
			return;
		}

		HashMap<String,Object> mParams = new HashMap<String,Object>();
		mParams.put("EVENT_ID", EVENT_ID);
		mParams.put("COMMENT_ID", COMMENT_ID);
		
		mQuestionAgent.acceptVoiceUserAnswer(mParams, new AgentCallback() {

			@Override
			public void onObjectReceived(int statusCode, JSONObject jsonObject) {
				if(statusCode == ServerAgentStatus.CODE_OK && jsonObject != null){
					JSONObject rtn_head = jsonObject.optJSONObject("head");
					String rtnCode = rtn_head.optString("rtnCode");
					String rtnMsg = rtn_head.optString("rtnMsg");

					if(rtnCode.equalsIgnoreCase("000000")){

						if(cb != null){
							cb.onSuccess("");
						}
					}else{
						cb.onFailed(rtnMsg);
					}
				}else{
					if(cb != null){
						cb.onFailed(statusCode);
					}
				}
			}
			
		},null);
	}
	
	/**
	 * Unlike getMyQuestionList, this sends CITY_CODE in every build, taken straight from the
	 * selected city preference.
	 */
	public void getQuestionList(String pageNum,String pageSize,final QuestionListCallback cb){
		if(mQuestionAgent == null){
			Log.d(TAG, "ProfileAgent is null");
			if(cb != null){
				cb.onFailed(ServerAgentStatus.CODE_AGENT_ERROR);
			}
			return;
		}

		HashMap<String,Object> mParams = new HashMap<String,Object>();
		mParams.put("PAGE_NO",pageNum);
		mParams.put("PAGE_SIZE", pageSize);
		String selected_city_code = SpUtils.getStringToSp(mContext, "selected_city_code");
		mParams.put("CITY_CODE", selected_city_code);
		
		mQuestionAgent.getQuestionList(mParams, new AgentCallback() {

			@Override
			public void onObjectReceived(int statusCode, JSONObject jsonObject) {
				if(statusCode == ServerAgentStatus.CODE_OK && jsonObject != null){
					JSONObject rtn_head = jsonObject.optJSONObject("head");
					String rtnCode = rtn_head.optString("rtnCode");

					if(rtnCode.equalsIgnoreCase("000000")){
						JSONObject body = jsonObject.optJSONObject("body");
						int totalPage = body.optInt("totalPage");
						int count = body.optInt("totalRecord");
						// parseQuestionList returns null when the body has no resultList, and that
						// null is passed on to onSuccess.
						ArrayList<QuestionThreadModel> contents = parseQuestionList(body);
						if(cb != null){
							cb.onSuccess(totalPage, count, contents);
							
							// Written after onSuccess, and only when a callback was given. Each
							// successful page overwrites the key, so it holds only the last page
							// fetched.
							SpUtils.putValueToSp(mContext, "question_list_cache_data", body.toString());
						}
					}else{
						// The int passed here is the HTTP status, which on this path equals
						// CODE_OK; the server's rtnCode is not reported.
						if(cb != null){
							cb.onFailed(statusCode);
						}
					}
				}else{
					if(cb != null){
						cb.onFailed(statusCode);
					}
				}
			}
			
		},null);
	}
	
	//将白名单的App Key 和App ID与城市code mapping ,并存到数据库中
	public void getHttpHead(final QuestionProxyCallback cb){
		if(mQuestionAgent == null){
			Log.d(TAG, "ProfileAgent is null");
			if(cb != null){
				cb.onFailed(ServerAgentStatus.CODE_AGENT_ERROR);
			}
			return;
		}

		// OSTYPE is sent as the fixed string "1".
		HashMap<String,Object> mParams = new HashMap<String,Object>();
		mParams.put("OSTYPE", "1");

		mQuestionAgent.getHttpHead(mParams, new AgentCallback() {

			@Override
			public void onObjectReceived(int statusCode, JSONObject jsonObject) {
				if(statusCode == ServerAgentStatus.CODE_OK && jsonObject != null){
					JSONObject rtn_head = jsonObject.optJSONObject("head");
					String rtnCode = rtn_head.optString("rtnCode");
					

					if(rtnCode.equalsIgnoreCase("000000")){
						
						// The date is stored before the body is checked, so it is recorded even
						// when the reply has no head list and onFailed follows.
						String dateStr = DateUtil.getCurrentDateStr();
						SpUtils.putValueToSp(mContext, "last_head_datetime", dateStr);//写入上次获取头文件的日期
						
						// The whole reply, not just its body, is parsed; GetHttpHeadResponse.body
						// holds the list of HeadItem entries.
						GetHttpHeadResponse headResponse	= gson.fromJson(jsonObject.toString(), GetHttpHeadResponse.class);
						
						// Reports onFailed with the HTTP status when the reply has no body list.
						if(headResponse==null || headResponse.body==null){
							if(cb != null){
								cb.onFailed(statusCode);
							}
							return;
						}
						String appKey ="";
						String appID="";
						String cityCode="";
						
						CityListDbAdapter db  = CityListDbAdapter.getInstance(mContext);
						List<CityListModel> dbCityList = db.getCityList();
						
						List<CityListModel> cityList = new ArrayList<CityListModel>();
						
						
						
						// Non-DEFAULT builds keep at most one entry: the first head item whose
						// citycode matches AppConfig.localCityCode, ignoring case, which becomes a
						// new CityListModel. Other items are ignored.
						if(AppConfig.CURRENT_CITY != AppConfig.CITYLIST.DEFAULT){
							for(HeadItem head:headResponse.body){
								 appKey =   head.appkey;
								 appID = head.appid;
								 cityCode =  head.citycode ;
								 
								if(AppConfig.localCityCode.equalsIgnoreCase(cityCode)){//本地city的appkey 也要保存到数据库中
									CityListModel model = new CityListModel();
									model.setCityCode(cityCode);
									model.setAppID(appID);
									model.setAppKey(appKey);
									cityList.add(model);
									
									break;
								}
							}
							
						}else{
							// DEFAULT builds walk the cities already in the database and, for each
							// one, take the first head item with the same code. The item's keys
							// are copied only when appkey, appid and citycode are all non-empty.
							// Cities without such a match are left out of cityList.
							for(CityListModel dbItem: dbCityList){//查找本地数据库与getHttpHead接口返回数据一致的，并插入到数据库
								for(HeadItem head:headResponse.body){
									 appKey =   head.appkey;
									 appID = head.appid;
									 cityCode =  head.citycode ;
									 
									if(dbItem.getCityCode().equalsIgnoreCase(cityCode)){
										
										if(!appKey.isEmpty() && !appID.isEmpty() && !cityCode.isEmpty() && dbItem!=null){
											dbItem.setAppKey(appKey);
											dbItem.setAppID(appID);
											dbItem.setCityCode(cityCode);
											
											cityList.add(dbItem);//映射成功
										}
										break;
									}
								}
							}
						}
						// The list, which may be empty when nothing matched, goes to the adapter,
						// and onSuccess still follows.
						db.iUCityList(cityList);
						
						if(cb != null){
							cb.onSuccess();
						}
					}else{
						// Reports the HTTP status (here CODE_OK) when rtnCode is not the success
						// code.
						if(cb != null){
							cb.onFailed(statusCode);
						}
					}
				}else{
					if(cb != null){
						cb.onFailed(statusCode);
					}
				}
			}
			
		});
	}
	
	/**
	 * Lists the current user's questions, authenticated by the token saved under
	 * "current_access_ticket"; CITY_CODE is added only in non-DEFAULT builds.
	 */
	public void getMyQuestionList( String pageNum,String pageSize, final QuestionListCallback cb){
		if(mQuestionAgent == null){
			Log.d(TAG, "ProfileAgent is null");
			if(cb != null){
				cb.onFailed(ServerAgentStatus.CODE_AGENT_ERROR);
			}
			return;
		}
		
		HashMap<String,Object> mParams = new HashMap<String,Object>();
		
		
		String token = SpUtils.getStringToSp(mContext, "current_access_ticket");
		
		mParams.put("TOKEN", token);
		mParams.put("PAGE_NO", pageNum);
		mParams.put("PAGE_SIZE", pageSize);
	
		if(AppConfig.CURRENT_CITY != AppConfig.CITYLIST.DEFAULT){
			String selected_city_code=SpUtils.getStringToSp(mContext, "selected_city_code");
			mParams.put("CITY_CODE", selected_city_code);
		}
		
		
		
		mQuestionAgent.getMyQuestionList(mParams, new AgentCallback() {

			@Override
			public void onObjectReceived(int statusCode, JSONObject jsonObject) {
				if(statusCode == ServerAgentStatus.CODE_OK && jsonObject != null){
					JSONObject rtn_head = jsonObject.optJSONObject("head");
					String rtnCode = rtn_head.optString("rtnCode");

					if(rtnCode.equalsIgnoreCase("000000")){
						JSONObject body = jsonObject.optJSONObject("body");
						// Cached under its own key, before parsing and whether or not a callback
						// was given, so it does not overwrite the general question list cache.
						SpUtils.putValueToSp(mContext, "question_list_cache_data_999999", body.toString());
						
						int totalPage = body.optInt("totalPage");
						int count = body.optInt("totalRecord");
						
						ArrayList<QuestionThreadModel> contents = parseQuestionList(body);
						
						if(cb != null){
							cb.onSuccess(totalPage, count, contents);
						}
					}else{
						if(cb != null){
							// As in getQuestionList, a non-success rtnCode is reported with the
							// HTTP status rather than the server's code.
							cb.onFailed(statusCode);
						}
					}
				}else{
					if(cb != null){
						cb.onFailed(statusCode);
					}
				}
			}
			
		},null);
	}
	
	
	
	/**
	 *
	 * @param imageStr 上传图片（文件上传）
	 * @param zoomVertical 可为null
	 * @param cb
	 */
	public void uploadImageOfVoice(String imageStr, String zoomVertical, final VertifyLoginCallback   cb) {
		// Unlike the methods above, a missing agent returns without calling the callback.
		if(mQuestionAgent == null){
			Log.d(TAG, "ProfileAgent is null");
			return;
		}
		
		// The capacity of 2 matches the at most two keys: IMG_STR and the optional ZOOM_VERTICAL.
		HashMap<String,Object> mParams = new HashMap<String,Object>(2);
		mParams.put("IMG_STR", imageStr);
		if(zoomVertical != null){
			mParams.put("ZOOM_VERTICAL", zoomVertical);
		}

		mQuestionAgent.uploadImageOfVoice(mParams, new AgentCallback() {

			@Override
			public void onObjectReceived(int statusCode, JSONObject jsonObject) {
				// With no callback, the reply is ignored.
				if(cb == null){
					return;
				}
				
				if(statusCode == ServerAgentStatus.CODE_OK && jsonObject != null){
					JSONObject rtn_head = jsonObject.optJSONObject("head");
					String rtnCode = rtn_head.optString("rtnCode");

					// Here rtnCode is compared case-sensitively. On failure the callback gets the
					// rtnCode text, or the HTTP status turned into text.
					if(rtnCode.equals("000000")){

						// The body is read as a plain string and passed on as the uploaded photo's
						// name.
						String photo_name = jsonObject.optString("body");
		
						if(cb != null){
							cb.onSuccess(photo_name);
						}
					}else{
						cb.onFailed(rtnCode);
					}
				}else{
					cb.onFailed(Integer.toString(statusCode));
				}
			}
			
		},null);
	}
	
	/**
	 * The city argument is sent as AREA_CODE, and single_photo goes to the agent as its own
	 * argument rather than in the map. Success passes body.event_id to the callback.
	 */
	public void publishQuestionOfVoice(String title,String content,String token,
			String x,String y,String address,String imageUrl,String city,
			boolean single_photo,String typeID,String isPublic,String isAnonymous,final VertifyLoginCallback cb){
		if(mQuestionAgent == null){
			Log.d(TAG, "ProfileAgent is null");
			return;
		}

		HashMap<String,Object> mParams = new HashMap<String,Object>();
		mParams.put("TITLE", title);
		mParams.put("CONTENT", content);
		mParams.put("TOKEN", token);
		mParams.put("X", x);
		mParams.put("Y", y);
		mParams.put("ADDRESS", address);
		mParams.put("IMAGE_URL", imageUrl);
		mParams.put("AREA_CODE", city);
		mParams.put("TYPE_ID", typeID);
		// Only WEIHAI and RUSHAN builds send IS_PUBLIC, IS_ANONYMOUS and a HAPPEN_TIME set to the
		// current date.
		if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.WEIHAI || AppConfig.CURRENT_CITY == AppConfig.CITYLIST.RUSHAN){
			mParams.put("IS_PUBLIC", isPublic);
			mParams.put("IS_ANONYMOUS", isAnonymous);
			String dateStr = DateUtil.getCurrentDateStr();
			mParams.put("HAPPEN_TIME",dateStr);
		}
		
		CityListDbAdapter db = CityListDbAdapter.getInstance(mContext);
		
		// SOURCE is taken from the selected city's row, the app id that getHttpHead stored; it is
		// omitted when the lookup finds no row.
		String cityCode = SpUtils.getStringToSp(mContext, "selected_city_code");
		CityListModel item = db.searchSingleCityByCode(cityCode);
		if(item!=null){
			mParams.put("SOURCE", item.getAppID());	
		}
	
		mQuestionAgent.publishQuestionOfVoice(mParams,single_photo, new AgentCallback() {

			@Override
			public void onObjectReceived(int statusCode, JSONObject jsonObject) {
				// A null callback ends handling here, so the reply is not read.
				if(cb == null){
					return;
				}
				
				if(statusCode == ServerAgentStatus.CODE_OK && jsonObject != null){
					JSONObject rtn_head = jsonObject.optJSONObject("head");
					String rtnCode = rtn_head.optString("rtnCode");

					if(rtnCode.equals("000000")){
						JSONObject body = jsonObject.optJSONObject("body");
						String event_id = body.optString("event_id");
		
						if(cb != null){
							cb.onSuccess(event_id);
						}
					}else{
						cb.onFailed(rtnCode);
					}
				}else{
					cb.onFailed(Integer.toString(statusCode));
				}
			}
			
		},null);
	}
	
	/*******************************
	 * 解析问政问题list
	 * @param object
	 * @return
	 */
	protected  ArrayList<QuestionThreadModel>  parseQuestionList(JSONObject object){
		if(object == null){
			return null;
		}
		
		ArrayList<QuestionThreadModel> list = new ArrayList<QuestionThreadModel>();
		
		JSONArray array = object.optJSONArray("resultList");
		
		if(array == null){
			return null;
		}
		
		int count = array.length();
		
		for(int c=0;c<count;c++){
			JSONObject item = array.optJSONObject(c);
			if(item != null){
				QuestionThreadModel model = new QuestionThreadModel();

				model.setEventId(item.optString("event_id"));
				model.setCommentNum(item.optString("comment_num"));
				model.setUserId(item.optString("user_id"));
				model.setUserName(item.optString("user_name"));
				model.setUserPhoto(item.optString("user_photo"));
				model.setContent(item.optString("content"));
				model.setCreateTime(item.optString("create_time"));
				model.setImageUrl(item.optString("image_url"));
				model.setStatus(item.optInt("status"));
				model.setAddress(item.optString("address"));
				model.setIsNetReply(item.optInt("is_netReply"));
				model.setIsTop(item.optInt("is_top"));//是否在最前
				model.setTitle(item.optString("title"));
				
				JSONArray comments = item.optJSONArray("comment");
				if(comments != null){
					JSONObject reply = comments.optJSONObject(0);
					// This branch runs only when the first comment is an object with a
					// replier_name. Only that first comment is shown in the list.
					if(reply !=null && !reply.isNull("replier_name")){
						model.setCommentUserType(reply.optInt("user_type"));
						model.setReplierName(reply.optString("user_name"));
						model.setAnswerContent(reply.optString("answer_content"));
						model.setIsAccept(reply.optInt("is_accept"));
						model.setmAnswerUserId(reply.optString("user_id"));
					}
					
				}
				
				list.add(model);
			}
		}
		
		return list;
	}

	/**
	 * 根据城市的code获取城市关联的问题类型
	 * @param cityCode
	 * @param cb
	 */
	public void getQuestionTypeByCityCode(String cityCode, final CityAreaCallback<QuestionType> cb) {
		HashMap<String, Object> mParams = new HashMap<String, Object>(1);
		mParams.put("CITY_CODE", cityCode);
		mQuestionAgent.getQuestionTypeByCityCode(mParams, new AgentCallback() {
			@Override
			public void onObjectReceived(int statusCode, JSONObject jsonObject) {
				if(statusCode == ServerAgentStatus.CODE_OK && jsonObject != null) {
					JSONObject rtn_head = jsonObject.optJSONObject("head");
					String rtnCode = rtn_head.optString("rtnCode");
					
					if(rtnCode.equals("000000")) {
						List<QuestionType> resultDatas = new ArrayList<QuestionType>();
						String typeArrayStr = jsonObject.optString("body");

						// 含有花括号的问题类型字符串部分，且去除了中括号
						String arrayContent = typeArrayStr.substring(typeArrayStr.indexOf('[') + 1, typeArrayStr.indexOf(']')); 

						// searchFrom moves to each node's closing brace, so the next '{' search
						// resumes after the node just read. A node ends at the first '}' after its
						// '{'.
						int searchFrom = 0;
						// 逐个解析花括号中的节点，每个节点取前3个键值对
						while (true) {
							int leftBracket = arrayContent.indexOf('{', searchFrom);
							if (leftBracket == -1) {
								break;
							}

							searchFrom = arrayContent.indexOf('}', leftBracket);
							if (searchFrom == -1) {
								break;
							}

							
							String[] keyValues = null;
							
							// Quotes become NUL characters, which trim in split removes from both
							// ends of each key and value. Values are cut at every comma. For
							// example, {"id":"7","eventName":"Road","orderid":"2"} yields id=7,
							// eventName=Road and orderid=2.
							keyValues = arrayContent.substring(leftBracket + 1, searchFrom).replace('\"', '\0').split(",");//去除引号并且根据逗号分隔
							 String[][] keyValuePairs = new String[Math.min(3, keyValues.length)][];
							// Only the first three comma-separated pairs of each node are read, or
							// fewer when the node holds fewer; any key other than id, eventName
							// or orderid among them leaves that field null.
							for(int u=0;u<keyValuePairs.length;u++){
								// split cuts each pair at its first colon only. A pair without a
								// colon gives the whole text as key and "" as value.
								keyValuePairs[u]=split(keyValues[u], ':');
							} 
							
							String eventName = null;
							String id = null;
							String orderid = null;
							for (int u = 0; u < keyValuePairs.length; u++) {
								String[] keyValueItem = keyValuePairs[u];
								
								if (keyValueItem[0].equals("id")) {
									id = keyValueItem[1];
								} else if (keyValueItem[0].equals("eventName")) {
									eventName = keyValueItem[1];
								} else if (keyValueItem[0].equals("orderid")) {
									orderid = keyValueItem[1];
									
								}
							}

							// A node whose first pairs hold none of the three keys still adds a
							// QuestionType, with all fields null.
							QuestionType questionType = new QuestionType();

							
							questionType.eventName = eventName;
							questionType.id = id;
							questionType.orderid = orderid;
							resultDatas.add(questionType);
						}

						cb.onSuccess(resultDatas);
					} else {
						cb.onFailed(rtnCode);
					}
				} else {
					cb.onFailed(Integer.toString(statusCode));
				}
			}
		});
	}
	
	/**
	 * Splits at the first occurrence of token only, so a value may itself contain the token, as in
	 * "time:12:30", which gives "time" and "12:30". Text without the token gives itself and "".
	 */
	private static String[] split(String text,char token){
		int pos = text.indexOf(token);
		if(pos < 0){
			return new String[]{text.trim(), ""};
		}
		String left = text.substring(0, pos);
		String right = text.substring(pos+1);
		return new String[]{left.trim(),right.trim()};
	}
	
	/**
	 * onFailed receives either the server's rtnCode or the HTTP status turned into text.
	 */
	public interface CityAreaCallback<T>{
		public void onSuccess(List<T> datas);
		public void onFailed(String statusCode);
	}
	/**
	 * 根据城市的code获取城市关联的区域
	 * @param cityCode
	 * @param cb
	 */
	public void getCityAreasByCityCode(String cityCode, final CityAreaCallback<CityArea> cb) {
		// Without a callback, no request is sent at all.
		if (cb == null) {
			return;
		}
		
		HashMap<String, Object> mParams = new HashMap<String, Object>(1);
		mParams.put("CITY_CODE", cityCode);

		mQuestionAgent.getCityAreasByCityCode(mParams, new AgentCallback() {

			@Override
			public void onObjectReceived(int statusCode, JSONObject jsonObject) {
				if(statusCode == ServerAgentStatus.CODE_OK && jsonObject != null){
					JSONObject rtn_head = jsonObject.optJSONObject("head");
					String rtnCode = rtn_head.optString("rtnCode");
					
					if(rtnCode.equals("000000")) {
						List<CityArea> resultDatas = new ArrayList<CityArea>();
						String typeArrayStr = jsonObject.optString("body");
	
						// 含有花括号的区域字符串部分，且去除了中括号
						String arrayContent = typeArrayStr.substring(typeArrayStr.indexOf('[') + 1, typeArrayStr.indexOf(']')); 

						int searchFrom = 0;
						// 逐个解析花括号中的节点，每个节点取前2个键值对
						while (true) {
							int leftBracket = arrayContent.indexOf('{', searchFrom);
							if (leftBracket == -1) {
								break;
							}

							searchFrom = arrayContent.indexOf('}', leftBracket);
							if (searchFrom == -1) {
								break;
							}

							String[] keyValues = null;
							
							// The same quote-and-comma handling as for question types. For
							// example, {"areaname":"North","areacode":"101"} gives areaname North
							// and areacode 101.
							keyValues = arrayContent.substring(leftBracket + 1, searchFrom).replace('\"', '\0').split(",");//去除引号并且根据逗号分隔
							 String[][] keyValuePairs = new String[Math.min(2, keyValues.length)][];
							// Only the first two pairs are read, or fewer when the node holds
							// fewer; areaname and areacode are set only when among them.
							for(int u=0;u<keyValuePairs.length;u++){
								keyValuePairs[u]=split(keyValues[u], ':');
							} 
							
							String areaCode = null;
							String areaName = null;
							for (int u = 0; u < keyValuePairs.length; u++) {
								String[] keyValueItem = keyValuePairs[u];
								
								if (keyValueItem[0].equals("areaname")) {
									areaName = keyValueItem[1];
								} else if (keyValueItem[0].equals("areacode")) {
									areaCode = keyValueItem[1];	
								} 
							}

							// Nodes lacking both keys among their first two pairs still add a
							// CityArea, with null fields.
							CityArea cityArea = new CityArea();
							cityArea.setAreacode(areaCode);
							cityArea.setAreaname(areaName);
							
							resultDatas.add(cityArea);
						}

						cb.onSuccess(resultDatas);
					} else {
						cb.onFailed(rtnCode);
					}
				} else {
					cb.onFailed(Integer.toString(statusCode));
				}
			}
		});
	}

	/**
	 * Empty here; the agent is set up in the constructor instead.
	 */
	@Override
	protected void initialize() {
	}
}
