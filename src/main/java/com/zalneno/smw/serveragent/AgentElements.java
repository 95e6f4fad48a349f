/*
 * Holds literal key strings for error code and message, account profile, paging, comment, city,
 * weather and photo fields, so code can name a field by constant instead of retyping its text. As
 * interface fields, all are implicitly public, static and final, and any implementing class can
 * use them unqualified. Several constants share one value, and others differ only in letter case;
 * because string keys compare case-sensitively, those case variants name distinct fields.
 */
package com.zalneno.smw.serveragent;

public interface AgentElements {

	/**
	 * Lower-case counterpart of MOBILENUM below; since the two values differ only in case, they
	 * match different keys.
	 */
	public String LOWERMOBILENUM = "mobilenum";

	/**
	 * Same value as SITEID below, so either constant names the identical key; UPPERSITEID holds
	 * the upper-case variant.
	 */
	public String LOWERSITEID = "siteid";
	public String ERR_CODE = "errCode";
	public String ERR_MSG = "errMsg";
	public String LOWERLOGIN = "login";
	public String BODY = "body";
	public String ACCESSTICKET = "accessTicket";
	public String RESPONSE_DATA = "responseData";

	/**
	 * Upper-case constant names here do not always mean upper-case values, e.g. USERID holds
	 * userid while LOGIN holds LOGIN.
	 */
	public String LOGIN = "LOGIN";
	public String AUTH = "AUTH";
	public String RTNCODE = "rtnCode";
	public String RTNMSG = "rtnMsg";
	public String USERID = "userid";
	public String TOKEN = "TOKEN";
	/**
	 * Shares the value level with SERVICE_COMMENT_LEVEL, so both constants name the same key.
	 */
	public String LEVEL = "level";
	public String FINDTYPE = "FINDTYPE";
	/**
	 * Lower-case key; PASSWORDX holds the upper-case PASSWORD.
	 */
	public String PASSWORD = "password";
	public String SITEID = "siteid";
	public String UPPERSITEID = "SITEID";
	public String UPPERNAME = "NAME";
	public String HEADPHOTO = "HEADPHOTO";
	public String EMAILISBOUND = "emailisbound";
	public String BIRTHDAY = "birthday";
	public String MOBILENUM = "MOBILENUM";
	public String SEX = "sex";
	public String IDCARD = "IDCARD";
	public String NICKNAME = "NICKNAME";
	public String PROVIDER = "provider";
	public String LOWERNICKNAME = "nickname";
	public String PWDSTRENGTH = "PWDSTRENGTH";
	public String MOBILEISBOUND = "mobileisbound";
	public String IDCARDCODE = "idcardcode";
	public String ADDRESS = "address";
	public String HEADPHOTOURL = "headphotourl";
	public String ISFIRSTLOGIN = "isfirstlogin";
	/**
	 * Holds name, while UPPERNAME holds NAME and LOWERNAME holds cityName.
	 */
	public String NAME = "name";
	public String EMAIL = "email";
	public String AREA = "area";
	public String USERNAME = "username";
	public String MODIFY_TIME = "motifytime";

	/**
	 * Keys in this group use upper-case values with underscores, e.g. PAGE_NO and PAGE_SIZE.
	 */
	public String PAGENO = "PAGE_NO";
	public String PAGESIZE = "PAGE_SIZE";
	public String CONTEXT = "CONTEXT";
	public String FROMPID = "FROMPID";
	public String FROMUSERNAME = "FROMUSERNAME";
	public String FROMUSERID = "FROMUSERID";
	public String BUSINESSTYPE = "BUSINESSTYPE";
	public String CITY_QUESTION_ID = "CITYTHING_ID";
	public String COMMENT_ID = "COMMENT_ID";
	public String COMMENT_USERID = "COMMENT_USERID";
	public String COMMENT_USERNAME = "COMMENT_USERNAME";
	public String ANSWER_CONTENT = "ANSWER_CONTENT";

	/**
	 * 事件ID
	 */
	public String EVENTID = "EVENT_ID";
	/**
	 * 综合类别
	 */
	public String TYPE = "type";

	/**
	 * 人名
	 */
	public String USER_NAME = "USER_NAME";
	/**
	 * 用户id
	 */
	public String USER_ID = "USER_ID";
	/**
	 * 服务评论：用户id
	 */
	public String SENDERID = "senderId";
	/**
	 * 服务评论：级别
	 */
	public String SERVICE_COMMENT_LEVEL = "level";
	/**
	 * 服务评论：事件id
	 */
	public String SERVICE_COMMENT_SERVICE_ID = "serviceId";
	/**
	 * 服务评论：父id
	 */
	public String SERVICE_COMMENT_PARENTID = "parentId";
	/**
	 * 服务评论：评论id
	 */
	public String SERVICE_COMMENT_EVALUATE_ID = "evaluateId";
	/**
	 * 服务评论：状态
	 */
	public String STATE = "state";

	public String OPEN_STATE = "openState";
	public String SERVICETEL = "serviceTel";

	public String HEAD = "head";

	/**
	 * PASSWORDX carries the upper-case PASSWORD value because the field name PASSWORD is already
	 * taken by the lower-case password key.
	 */
	public String CODE = "CODE";
	public String VALID = "VALID";
	public String PASSWORDX = "PASSWORD";
	public String CODEKEY = "CODEKEY";
	public String APPID = "appId";
	public String VCODE = "VCODE";

	/**
	 * Both values equal their own constant names.
	 */
	public String HTTP_APP_ID = "HTTP_APP_ID";
	public String HTTP_APP_KEY = "HTTP_APP_KEY";

	public String HTML_URL = "html_url";
	public String PIC_URL = "pic_url";
	public String CCB_RES_URL = "resUrl";

	/**
	 * Despite the names, these hold cityName and cityCode, not lower-case forms of NAME and CODE.
	 */
	public String LOWERNAME = "cityName";
	public String LOWERCODE = "cityCode";

	////天气
	public String TEMPERATURE = "temperature";
	public String WEATHER="weather";
	public String WEATHERIOCN="weatherIocn";
	/////车辆限行
	public String VEHICLELIMIT="vehicleLimit";
	
	/**
	 * From here on the fields spell out public static final, which in an interface changes
	 * nothing, since the fields above already carry those modifiers implicitly.
	 */
	public static final String CITYLIST_BODY = "cityList";
	public static final String HOT_CITYLIST_BODY = "hotCityList";
	public static final String GOVCOMMENTLIST = " govCommentList";
	
	public static final String CITYORDER = "cityOrder";
	public static final String RESULTLIST = "resultList";
	
	public static final String VOICE_INFO_PAGE_INDEX = "pageIndex";
	/**
	 * The 2-suffixed keys are separate fields, pageIndex2 and pageSize2, not aliases of pageIndex
	 * and pageSize.
	 */
	public static final String VOICE_INFO_PAGE_INDEX2 = "pageIndex2";
	public static final String VOICE_INFO_PAGE_SIZE = "pageSize";
	public static final String VOICE_INFO_PAGE_SIZE2 = "pageSize2";
	public static final String VOICE_INFO_SORT_TYPE = "sortType";
	public static final String VOICE_INFO_SITENO = "siteNo";
	public static final String VOICE_INFO_CHANNEL_NAME = "channelname";

	public static final String VOICE_INFO_BUSINESSTYPE = "businesstype";
	public static final String VOICE_INFO_ARTICLE_ID = "articleId";
	/**
	 * Same value, articleId, as VOICE_INFO_ARTICLE_ID, so both constants name one key.
	 */
	public static final String VOICE_INFO_COMMENT_ARTICLEID = "articleId";
	public static final String VOICE_INFO_COMMENT_TOKEN = "token";
	/**
	 * Holds nickname, the same value as LOWERNICKNAME.
	 */
	public static final String VOICE_INFO_COMMENT_NAME = "nickname";
	/**
	 * Shares the value parentId with SERVICE_COMMENT_PARENTID.
	 */
	public static final String VOICE_INFO_COMMENT_PARENTID = "parentId";
	public static final String VOICE_INFO_COMMENT_CONTENT = "content";
	public static final String VOICE_INFO_COMMENT_ID = "id";
	public static final String VOICE_INFO_COMMENT_ISROOTREPLY = "isRootReply";
	public static final String VOICE_INFO_COMMENT_TO_NICKNAME = "toNickname";
	public static final String VOICE_INFO_COMMENT_TO_USERID = "toUserId";
	
	/////人像照片
	public static final String UPDATE_BASE64_DATA = "base64Data";
}
