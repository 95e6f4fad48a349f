/*
 * Collects the integer status codes used across the server agents, and an instance pairs one code
 * with a message. Implementing HttpStatus makes the standard SC_ constants reachable through this
 * class as well. The protected constructor limits creation to subclasses and this package.
 */
package com.zalneno.smw.serveragent;

import org.apache.http.HttpStatus;

public class ServerAgentStatus implements HttpStatus {

    /**
     * CODE_OK has the same value as HttpStatus.SC_OK, so a raw 200 status and this constant
     * compare equal.
     */
    public final static int CODE_OK = 200;
    public final static int CODE_AUTHORITION_OK = 201;
    /**
     * The three remaining-times values are sentinels, 0, -1 and 88888, set apart from the error
     * codes below.
     */
    public final static int CODE_REMAIN_TIMES_USED_UP = 0;
    public final static int CODE_REMAIN_TIMES_INVALID = -1;
    public final static int CODE_REMAIN_TIMES_UNLIMITED = 88888;
    /**
     * CTHttpDownloader sets CODE_NETWORK_ERROR on IO failures and CODE_REQUEST_ERROR on protocol
     * errors. It sets CODE_SERVER_ERROR on non-200 statuses, state errors or a length mismatch.
     */
    public final static int CODE_SERVER_ERROR = 700;
    public final static int CODE_NETWORK_ERROR = 600;
    public final static int CODE_REQUEST_ERROR = 701;
    public final static int CODE_LOGIN_TOO_MANY_TIMES = 703;
    public final static int CODE_AGENT_ERROR = 702;
    public final static int CODE_JSON_PARSE_ERROR = 705;
    public final static int CODE_ACCESS_ERROR = 5134;

    public final static int CODE_AVATAR_USED_OUT = 5133;
    public final static int CODE_BALANCE_NOT_ENOUGH = 5121;

    public final static int CODE_SERVER_AVT_ERROR = 2200;
    public final static int CODE_VALIDATION_ERROR = 2206;
    public final static int CODE_EMAIL_HAS_BEEN_REGISTERED = 2207;
    public final static int CODE_EMAIL_INVALID = 2211;
    public final static int CODE_MSISDN_INVALID = 2216;
    public final static int CODE_PASSWORD_EMPTY = 2215;
    /**
     * CTHttpDownloader maps an HTTP 403 to this code.
     */
    public final static int CODE_INVALID_DEVICE_ID = 2276;
    public final static int CODE_INVALID_USER_PASS = 2236;
    public final static int CODE_CONTENT_TYPE_INVALID = 2235;
    public final static int CODE_DEVICE_TOCKEN_EMPTY = 2238;
    public final static int CODE_PAYLOAD_FORMAT_ERROR = 2239;
    public final static int CODE_JSON_FORMAT_ERROR = 2240;
    public final static int CODE_READING_REQUEST_ERROR = 2241;
    public final static int CODE_HANDLE_FRIENDSHIP_FAILED = 2242;
    public final static int CODE_FRIEND_NOT_EXIST_INVALID = 2243;
    public final static int CODE_MATCH_FRIENDS_IN_PROCESS = 2244;
    public final static int CODE_INSUFFICIENT_CREDITS = 2259;
    public final static int CODE_USER_EXPIRED = 2279;
    public final static int CODE_DEVICE_ID_EMPTY_ERROR = 2267;
    public final static int CODE_HANDSET_UNSUPPORTED = 2265;
    public final static int CODE_TASK_COMPLETED = 2264;
    public final static int CODE_ORDER_NOT_FOUND = 2262;
    public final static int CODE_SERVER_PROCESS_ERROR = 2299;

    public final static int CODE_CATEGORY_NOT_FOUND = 2251;
    public final static int CODE_AVATAR_NOT_FOUND = 2252;
    public final static int CODE_AMX_FILE_EMPTY = 2253;
    public final static int CODE_AMX_MESSAGE_INVALID = 2254;
    public final static int CODE_AMX_MESSAGE_NOT_FOUND = 2255;
    public final static int CODE_NO_SURVEY_IS_AVAILABLE = 2256;
    public final static int CODE_TASK_INACTIVE = 2283;
    public final static int CODE_INVALID_DATE = 2285;

    public final static int CODE_INVALID_USER_ID = 2250;
    public final static int SURVEY_UNAVAILABLE = 2284;
    public final static int CODE_PURCHASED_INVAILABLE = 2260;
    public final static int CODE_PURCHASED_SOLD_OUT = 2261;

	/**
	 * Set once by the constructor; code() and message() only read them.
	 */
	protected int mCode;
	protected String mMessage;

	protected ServerAgentStatus(int code, String message){
		mCode = code;
		mMessage = message;
	}


	public int code(){
		return mCode;
	}

	public String message(){
		return mMessage;
	}

}
