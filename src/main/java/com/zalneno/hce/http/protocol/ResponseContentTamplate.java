/*
 * Carries one parsed reply from HttpAsyncTask to an IContentReportor: maps for the reply's head
 * and body, the head's rtnData, and the request code and user data echoed from the request.
 */
package com.zalneno.hce.http.protocol;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 应答内容类：head部分（rtnCode、rtnMsg、rtnData）、body部分，以及发出请求时的requestCode和userData
 */
public class ResponseContentTamplate {

	/** head部分报文 */
	private Map<String, Object> inMapHead = new LinkedHashMap<>();

	/** body部分报文 */
	private Map<String, Object> inMapData = new LinkedHashMap<>();

	/** head中的rtnData */
	private Object data;

	/** 请求时设置的请求码，用于区分同一reportor的多个请求 */
	private String responseCode;

	/** 请求时附带的数据，原样带回 */
	private Object userData;

	/**
	 * Both maps start empty rather than null, so lookups on a failed reply return null instead of
	 * throwing.
	 */
	public Object getInMapHead(String key) {
		return inMapHead.get(key);
	}

	public Object getInMapData(String key) {
		return inMapData.get(key);
	}

	public Map<String, Object> getInMapHead() {
		return inMapHead;
	}

	/**
	 * The setters replace the map reference, and the no-argument getters return the live map, not
	 * a copy.
	 */
	public void setInMapHead(Map<String, Object> inMapHead) {
		this.inMapHead = inMapHead;
	}

	public Map<String, Object> getInMapData() {
		return inMapData;
	}

	public void setInMapData(Map<String, Object> inMapData) {
		this.inMapData = inMapData;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}
}
