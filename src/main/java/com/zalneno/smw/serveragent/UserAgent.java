/*
 * Groups the account, login, verification, real-name, profile, feedback, favourites, push,
 * app-permission and location endpoints into one agent. Most methods join a ServerConfig base with
 * an endpoint code and pass params, callback, a type code and optional ContentValues to
 * sendPostRequest; the city-specific ones instead pick a full URL from two-dimensional
 * ServerConfig tables, a few call sendGetRequest, sendSimplePostRequest or sendPostRequestByJson
 * with a path or body built from strings, and two use fixed absolute URLs. UserRestCreator's
 * parseResponseStr ignores the type, so the shared type codes do not change parsing here.
 */
package com.zalneno.smw.serveragent;

import android.content.ContentValues;
import android.util.Log;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class UserAgent extends BaseAgent {
	/**
	 * Installs the parser in the inherited mRestCreator before any request is sent from this
	 * instance.
	 */
	public UserAgent() {
		mRestCreator = new UserRestCreator();
	}

	/**
	 * Request type codes; the values are distinct but not in declaration order, and many methods
	 * reuse one code, e.g. VERTIFY_LOGIN_INFORMATION for the ID-card and city-table lookups and
	 * VERTIFY_REAL_NAME for password, phone and SMS checks.
	 */
	private static final int GET_CAPTCHA_CODE = 2;
	private static final int VERTIFY_PHONENUM_EXIST = 1;
	private static final int VERTIFY_CAPTCHA_CODE = 3;
	private static final int VERTIFY_LOGIN_INFORMATION = 4;
	private static final int VERTIFY_THIRD_LOGGING = 5;
	private static final int MODIFY_PASSWORD = 9;
	private static final int USER_REGIST = 8;
    private static final int GET_HOME_AD_INFO = 6;
	private static final int GET_CITY_LIST = 10;
    private static final int GET_APP_LIST = 11;
    private static final int GET_USER_DETAIL = 12;
    private static final int UPDATE_PHOTO_BY_BASE64 = 13;
    private static final int CHANGE_USER_INFO = 14;
    private static final int VERTIFY_REAL_NAME = 15;
    private static final int CANCEL_ACCESS_TICKET = 16;
    private static final int UPDATE_PHONENUM = 17;
    private static final int BIND_PHONENUM = 18;
    private static final int PUBLISH_FEEDBACK= 19;
    private static final int GET_COLLECTION_LIST = 21;
    private static final int COLLECTION_SERVICE = 22;
    private static final int CANCEL_COLLECTION_SERVICE = 23;
    private static final int UPLOAD_DEVICE_DATA_SERVICE = 24;
    private static final int CLEAR_PUSH_CODE_SERVICE = 25;
    private static final int GET_PUSH_MESSAGE_SERVICE = 26;
    private static final int GET_PUSH_MESSAGE_SERVICE_LIST = 32;
    private static final int SMS_INFORMATION = 27;
    private static final int GET_BLACK_LIST = 28;
    private static final int CHECK_APP_KEY_SERVICE = 29;
    private static final int CHECK_APP_PERMISSION_SERVICE = 30;
    private static final int APP_AUTHORIZATION_SERVICE = 31;
    private static final int UPLOAD_LOCATION = 33;
	
	/**
	 * 验证电话号码是否可用
	 * @param params
	 * @param callback
	 */
	public void vertifyPhoneNumExist(HashMap<String, Object> params,AgentCallback callback){
		Log.d("BaseAgent", "Send a request to get profile.");
		// Same user-base endpoint as verifyTelphoneNum, sent with VERTIFY_PHONENUM_EXIST instead
		// of VERTIFY_REAL_NAME; both reach one endpoint and only the type code differs.
		this.sendPostRequest(ServerConfig.getUserUrl()+"CW0103", params, callback, VERTIFY_PHONENUM_EXIST, null);
	}
	
	/**
	 * 更新用户号码
	 * @param params
	 * @param callback
	 * @param contentValues
	 */
	public void updatePhoneNum(HashMap<String, Object> params, AgentCallback callback, ContentValues contentValues){
		Log.d("BaseAgent", "Send a request to get profile.");
		// updatePhoneNum and BindPhoneNum both forward the caller's ContentValues to the user base
		// and differ only in endpoint and type code.
		this.sendPostRequest(ServerConfig.getUserUrl()+"CW0104", params, callback, UPDATE_PHONENUM, contentValues);
	}
	
	/**
	 * 绑定用户号码
	 * @param params
	 * @param callback
	 * @param contentValues
	 */
	public void BindPhoneNum(HashMap<String, Object> params, AgentCallback callback, ContentValues contentValues){
		Log.d("BaseAgent", "Send a request to get profile.");
		// The endpoint code matches ServiceAgent.updateUserTags, but this one goes to the user
		// base, so the base decides which service receives it.
		this.sendPostRequest(ServerConfig.getUserUrl()+"CW0135", params, callback, BIND_PHONENUM, contentValues);
	}
	
	public void vertifyUserLoginInfo(HashMap<String, Object> params,AgentCallback callback){
		Log.d("BaseAgent", "vertifyUserLoginInfo.");
		// The login check goes to the SSO base, as do vertifyUserThirdLogin and
		// cancelAccessTicket.
		this.sendPostRequest(ServerConfig.getSSOUrl()+"CW6030", params, callback, VERTIFY_LOGIN_INFORMATION, null);
	}
	
	/**
	 * 贵阳二卡何通查询通道实名区
	 * @param params
	 * @param callback
	 */
	public void grtGuiYangChannelQuTongji(HashMap<String, Object> params,AgentCallback callback){
		Log.d("BaseAgent", "grtGuiYangChannelQuTongji.");
		// Looks the full URL up in a table indexed first by the ordinal of AppConfig.CURRENT_CITY,
		// then by that of ServerConfig.CURRENT_TYPE; with city ordinal 2 and type ordinal 1 the
		// URL is row 2, column 1. The table needs a row for every city and a column for every
		// type, or the lookup throws ArrayIndexOutOfBoundsException.
		this.sendPostRequest(ServerConfig.ZHUMINGSHENG_QU_TONGJI[AppConfig.CURRENT_CITY.ordinal()][ServerConfig.CURRENT_TYPE.ordinal()], params, callback, VERTIFY_LOGIN_INFORMATION, null);
	}

	/**
	 * 贵阳二卡何通查询实名区
	 * @param params
	 * @param callback
	 */
	public void grtGuiYangChannelQu(HashMap<String, Object> params,AgentCallback callback){
		Log.d("BaseAgent", "grtGuiYangChannelQu.");
		// Same two-level lookup as grtGuiYangChannelQuTongji, in a different table.
		this.sendPostRequest(ServerConfig.ZHUMINGSHENG_QU_URL[AppConfig.CURRENT_CITY.ordinal()][ServerConfig.CURRENT_TYPE.ordinal()], params, callback, VERTIFY_LOGIN_INFORMATION, null);
	}
	
	/** 请求公民实名信息 ***/
	public void getKahaoXinXi(HashMap<String, Object> params,AgentCallback callback){
		// The row is fixed to ZHANGJIAGANG's ordinal rather than the current city, so this always
		// uses that city's URL for the active server type.
		this.sendPostRequest(ServerConfig.JIANCHA_SHIMINKA_XINXI[AppConfig.CITYLIST.ZHANGJIAGANG.ordinal()][ServerConfig.CURRENT_TYPE.ordinal()], params, callback, VERTIFY_LOGIN_INFORMATION, null);
	}
	/** 提交公民实名ID ***/
	public void jianChaKaHao(HashMap<String, Object> params,AgentCallback callback){
		this.sendPostRequest(ServerConfig.JIANCHA_SHIMINKA[AppConfig.CITYLIST.ZHANGJIAGANG.ordinal()][ServerConfig.CURRENT_TYPE.ordinal()], params, callback, VERTIFY_LOGIN_INFORMATION, null);
	}
	
	/***身份证校验***/
	public void verifyIdcard(HashMap<String, Object> params,AgentCallback callback){
		Log.d("BaseAgent", "vertifyIdcard.");
		// verifyIdcard uses the auth-service base and shares VERTIFY_LOGIN_INFORMATION with the
		// table-based lookups.
		this.sendPostRequest(ServerConfig.getAuthServiceUrl()+"CW0101", params, callback, VERTIFY_LOGIN_INFORMATION, null);
	}
	
	/**
	 * 获取实名认证信息
	 * @param params
	 * @param callback
	 */
	public void getUserXinyong(HashMap<String, Object> params,AgentCallback callback){
		Log.d("BaseAgent", "getUserXinyong.");
		// Table lookup by current city and server type, like the GuiYang methods above.
		this.sendPostRequest(ServerConfig.ZHUMINGSHENG_XINYONG_URL[AppConfig.CURRENT_CITY.ordinal()][ServerConfig.CURRENT_TYPE.ordinal()], params, callback, VERTIFY_LOGIN_INFORMATION, null);
	}
	
	/**
	 * 上传位置信息
	 */
	public void submitLocation(HashMap<String, Object> params,AgentCallback callback){
		Log.d("BaseAgent", "submitLocation.");
		// Sends to a fixed absolute URL, ignoring ServerConfig, and shares SMS_INFORMATION with
		// smsLoginInfo.
		this.sendPostRequest("http://partner-b.example/naming_commission_medical/service/COM0010", params, callback, SMS_INFORMATION, null);
	}
	
	/**
	 * 账号短信登录
	 * @param params
	 * @param callback
	 */
	public void smsLoginInfo(HashMap<String, Object> params,AgentCallback callback){
		Log.d("BaseAgent", "smsLoginInfo.");
		this.sendPostRequest(ServerConfig.getUserUrl()+"CW0142", params, callback, SMS_INFORMATION, null);
	}
	
	public void vertifyUserThirdLogin(HashMap<String, Object> params,AgentCallback callback){
		this.sendPostRequest(ServerConfig.getSSOUrl()+"CW6033", params, callback, VERTIFY_THIRD_LOGGING, null);
	}
	
	public void vertifyWeiXinLogin(HashMap<String, Object> params,AgentCallback callback){
		// Both WeiXin calls use getThirdUrl and type 0, differing only in endpoint code.
		this.sendPostRequest(ServerConfig.getThirdUrl()+"CW0101", params, callback, 0, null);
	}
	
	public void getWeiXinLoginAccessTicket(HashMap<String, Object> params,AgentCallback callback){
		this.sendPostRequest(ServerConfig.getThirdUrl()+"CW0102", params, callback, 0, null);
	}
	
	/**
	 * 获取验证码
	 * @param params
	 * @param callback
	 */
	public void getCaptchaCode(HashMap<String, Object> params, AgentCallback callback){
		Log.d("BaseAgent", "Send a request to get profile.");
		// The endpoint code here also appears in getSMSCode, but against the verify base instead
		// of the user base.
		this.sendPostRequest(ServerConfig.getVerifyUrl()+"CW0301", params, callback, GET_CAPTCHA_CODE, null);
	}
	
	/**
	 * 个人实名注册
	 * @param params
	 * @param callback
	 * @param contentValues
	 */
	public void zhangjiaGangShiMinKaZhuCe(HashMap<String, Object> params, AgentCallback callback,ContentValues contentValues){
		// Both ZHANGJIAGANG submit methods take their URL from a table row fixed to that city,
		// forward the caller's ContentValues and share VERTIFY_CAPTCHA_CODE with
		// vertifyCaptchaCode.
		this.sendPostRequest(ServerConfig.ZHANGJIAGANG_TIJIAO_SHIMINKA_ZHUCE[AppConfig.CITYLIST.ZHANGJIAGANG.ordinal()][ServerConfig.CURRENT_TYPE.ordinal()], params, callback, VERTIFY_CAPTCHA_CODE, contentValues);
	}
	
	/**
	 * 提交综合公民实名ID
	 * @param params
	 * @param callback
	 * @param contentValues
	 */
	public void tiJiaoZhangJgShiMinK(HashMap<String, Object> params, AgentCallback callback,ContentValues contentValues){
		Log.d("BaseAgent", "Send a request to get profile.");
		this.sendPostRequest(ServerConfig.ZHANGJIAGANG_TIJIAO_SHIMINKA[AppConfig.CITYLIST.ZHANGJIAGANG.ordinal()][ServerConfig.CURRENT_TYPE.ordinal()], params, callback, VERTIFY_CAPTCHA_CODE, contentValues);
	}
	
	/**
	 * 验证用户验证码
	 * @param params
	 * @param callback
	 */
	public void vertifyCaptchaCode( HashMap<String, Object> params, AgentCallback callback){
		Log.d("BaseAgent", "Send a request to get profile.");
		this.sendPostRequest(ServerConfig.getVerifyUrl()+"CW0306", params, callback, VERTIFY_CAPTCHA_CODE, null);
	}
	
	/**
	 * 实名注册
	 * @param params
	 * @param callback
	 */
	public void verifyRealName(HashMap<String, Object> params, AgentCallback callback, ContentValues contentValues){
		Log.d("BaseAgent", "verifyRealName.");
		// verifyRealName and verifyPassword forward ContentValues, while verifyTelphoneNum and
		// getSMSCode below send null, yet all four use VERTIFY_REAL_NAME.
		this.sendPostRequest(ServerConfig.getUserUrl()+"CW0137", params, callback, VERTIFY_REAL_NAME, contentValues);
	}
	
	/**
	 * 验证用户密码
	 * @param params
	 * @param callback
	 */
	public void verifyPassword(HashMap<String, Object> params, AgentCallback callback, ContentValues contentValues){
		Log.d("BaseAgent", "verifyPassword.");
		this.sendPostRequest(ServerConfig.getUserUrl()+"CW0107", params, callback, VERTIFY_REAL_NAME, contentValues);
	}
	
	/**
	 * 验证手机号ID
	 * @param params
	 * @param callback
	 */
	public void verifyTelphoneNum(HashMap<String, Object> params, AgentCallback callback){
		Log.d("BaseAgent", "verifyTelphoneNum.");
		this.sendPostRequest(ServerConfig.getUserUrl()+"CW0103", params, callback, VERTIFY_REAL_NAME, null);
	}
	
	/**
	 * 获取短信验证码
	 * @param params
	 * @param callback
	 */
	public void getSMSCode(HashMap<String, Object> params, AgentCallback callback){
		Log.d("BaseAgent", "getSMSCode.");
		this.sendPostRequest(ServerConfig.getUserUrl()+"CW0301", params, callback, VERTIFY_REAL_NAME, null);
	}
	
	public void userRegist(HashMap<String, Object> params,AgentCallback callback) {
		LogUtil.logD("BaseAgent", "new user regist ");
		this.sendPostRequest(ServerConfig.getUserUrl()+"CW0132", params, callback, USER_REGIST, null);
	}
	
	public void getBlackList(AgentCallback callback){
		LogUtil.logD("BaseAgent", "Send a request to getBlackList.");
		// Passes null params, as do getCityList, getAppList and getUserDetailInfo, so these calls
		// rely on sendPostRequest accepting a null map.
		this.sendPostRequest(ServerConfig.getCspServiceUrl()+"CW0506", null, callback, GET_BLACK_LIST, null);
	}
	
	/**
	 * 此接口返回的是所有的城市列表
	 * 
	 * @param callback
	 */
	public void getCityList(AgentCallback callback) {
		LogUtil.logD("BaseAgent", "Send a request to getCityList.");
		this.sendPostRequest(ServerConfig.getMobileOperationUrl()+"CW0001", null, callback, GET_CITY_LIST, null);
	}
	
	/**
	 * 获取应用列表
	 * 
	 * @param callback
	 */
	public void getAppList(AgentCallback callback) {
		LogUtil.logD("BaseAgent", "Send a request to getAppList.");
		this.sendPostRequest(ServerConfig.getUserUrl()+"CW0141", null, callback, GET_APP_LIST, null);
	}
	
	/**
	 * 用户密码修改
	 * @param params
	 * @param callback
	 */
	public void userModifyPassword(HashMap<String, Object> params,AgentCallback callback) {
		LogUtil.logD("BaseAgent", "new user regist ");
		this.sendPostRequest(ServerConfig.getUserUrl()+"CW0105", params, callback, MODIFY_PASSWORD, null);
	}
	
	/**
	 * 查询用户详细信息
	 */
	public void getUserDetailInfo(ContentValues contentValues, AgentCallback callback) {
		// Argument order is ContentValues then callback, unlike the other methods; params are
		// null, so the ContentValues are the only per-call data passed besides the callback.
		this.sendPostRequest(ServerConfig.getUserUrl()+"CW0134", null, callback, GET_USER_DETAIL, contentValues);
	}
	
	public void updatePhotoByBase64(HashMap<String, Object> params, AgentCallback callback, ContentValues contentValues) {
		this.sendPostRequest(ServerConfig.getUserUrl()+"CW7002", params, callback, UPDATE_PHOTO_BY_BASE64, contentValues);
	}
	
	public void changeUserInfo(HashMap<String, Object> params, AgentCallback callback, ContentValues contentValues) {
		this.sendPostRequest(ServerConfig.getUserUrl()+"CW0111", params, callback, CHANGE_USER_INFO, contentValues);
	}
	
	public void cancelAccessTicket(HashMap<String, Object> params, AgentCallback callback) {
		this.sendPostRequest(ServerConfig.getSSOUrl()+"CW6032", params, callback, CANCEL_ACCESS_TICKET, null);
	}
	
	public void publishFeedback(HashMap<String, Object> params, AgentCallback callback, ContentValues contentValues) {
		this.sendPostRequest(ServerConfig.getComplainUrl()+"CWN0004", params, callback, PUBLISH_FEEDBACK, contentValues);
	}

	public void getCollectionList(HashMap<String, Object> params, AgentCallback callback, ContentValues contentValues) {
		Log.d("BaseAgent", "getCollectionList.");
		// The four favourites calls share the CSP base and forward ContentValues; cancelCollection
		// and isServiceCollected both use CANCEL_COLLECTION_SERVICE, so only the endpoint code
		// tells them apart.
		this.sendPostRequest(ServerConfig.getCspServiceUrl()+"CW0603", params, callback, GET_COLLECTION_LIST, contentValues);
	}

    public void collectionService(HashMap<String, Object> params, AgentCallback callback, ContentValues contentValues) {
        Log.d("BaseAgent", "collectionService.");
        this.sendPostRequest(ServerConfig.getCspServiceUrl()+"CW0601", params, callback, COLLECTION_SERVICE, contentValues);
    }

    public void cancelCollection(HashMap<String, Object> params, AgentCallback callback, ContentValues contentValues) {
        Log.d("BaseAgent", "cancelCollection.");
        this.sendPostRequest(ServerConfig.getCspServiceUrl()+"CW0602", params, callback, CANCEL_COLLECTION_SERVICE, contentValues);
    }

    public void isServiceCollected(HashMap<String, Object> params, AgentCallback callback, ContentValues contentValues) {
        Log.d("BaseAgent", "isServiceCollected.");
        this.sendPostRequest(ServerConfig.getCspServiceUrl()+"CW0604", params, callback, CANCEL_COLLECTION_SERVICE, contentValues);
    }
    
    public void uploadDeviceData(HashMap<String, Object> params, AgentCallback callback, ContentValues contentValues) {
    	// The four push calls share getPushUrl and forward the caller's ContentValues, each with
    	// its own type code.
    	this.sendPostRequest(ServerConfig.getPushUrl()+"CW0103", params, callback, UPLOAD_DEVICE_DATA_SERVICE, contentValues);
    }
    
    public void clearDeviceCode(HashMap<String, Object> params, AgentCallback callback, ContentValues contentValues) {
    	this.sendPostRequest(ServerConfig.getPushUrl()+"CW0104", params, callback, CLEAR_PUSH_CODE_SERVICE, contentValues);
    }
    
    public void getPushMessage(HashMap<String, Object> params, AgentCallback callback, ContentValues contentValues) {
    	this.sendPostRequest(ServerConfig.getPushUrl()+"CW0105", params, callback, GET_PUSH_MESSAGE_SERVICE, contentValues);
    }
    
    public void getPushMessageList(HashMap<String, Object> params, AgentCallback callback, ContentValues contentValues) {
    	this.sendPostRequest(ServerConfig.getPushUrl()+"CW0106", params, callback, GET_PUSH_MESSAGE_SERVICE_LIST, contentValues);
    }
    
    public void resetLoginPassword(HashMap<String, Object> params, AgentCallback callback, ContentValues contentValues) {
    	// Password reset goes to the user base but carries GET_PUSH_MESSAGE_SERVICE as its type
    	// code, the same as getPushMessage.
    	this.sendPostRequest(ServerConfig.getUserUrl()+"CW0108", params, callback, GET_PUSH_MESSAGE_SERVICE, contentValues);
    }
    
    public void checkAppKey(String appKey, AgentCallback callback) {
    	// appKey is appended to the query string as given, so it must already be URL-encoded; a
    	// null key becomes the text null.
    	this.sendGetRequest(ServerConfig.getPermissionUrl()+"apps/query?appkey="+appKey, null, callback,CHECK_APP_KEY_SERVICE);
    }
    
    public void checkAppPermission(String userId,String appKey,String permission,AgentCallback callback) {
    	// Builds the path users/{userId}/grantprv/{appKey}/{permission} by plain concatenation, so
    	// each part must be path-safe and non-null, since a null part becomes the text null; for
    	// example user u1, key k and permission p give users/u1/grantprv/k/p on the permission
    	// base.
    	this.sendGetRequest(ServerConfig.getPermissionUrl()+"users/"+userId+"/grantprv/"+appKey+"/"+permission, null, callback, CHECK_APP_PERMISSION_SERVICE);
        }
    
    public void AppAuthorization(String userId,String appKey,String permission,AgentCallback callback) {
    	// Targets the same path as checkAppPermission, with null params, so the two methods reach
    	// one resource, checkAppPermission by GET and this one through sendSimplePostRequest.
    	this.sendSimplePostRequest(ServerConfig.getPermissionUrl()+"users/"+userId+"/grantprv/"+appKey+"/"+permission, null, callback, APP_AUTHORIZATION_SERVICE,null);
    	}
    
    public void UploadLocation(String UserLocation,AgentCallback callback) {
    	// Passes the caller's string unchanged to sendPostRequestByJson at a fixed absolute URL,
    	// bypassing ServerConfig.
    	this.sendPostRequestByJson("http://203.0.113.10/bjappcms/jeeadmin/jeecms/test.do", UserLocation, callback, UPLOAD_LOCATION,null);
    	}
		
	private class UserRestCreator extends RestCreator {

		protected UserRestCreator() {
			super();
		}

		@Override
		protected JSONObject parseResponseStr(String responseStr, int type) {
			return parseDefault(responseStr);
		}
	}

}
