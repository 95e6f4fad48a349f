/*
 * Assembles a request message as JSON. Callers add body fields to dataMap or set a raw body
 * string, then generatedContent fills the head map and wraps head and body in one outer map. The
 * body is serialized on its own first, so in the final JSON it appears as a string while the head
 * stays a nested object. The head is refilled from session and client values on each generation.
 */
package com.zalneno.hce.http.protocol;

import com.zalneno.hce.common.UserSession;
import com.zalneno.hce.utils.CommonUtil;
import com.zalneno.hce.utils.Contants;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求内容类
 *
 */
public class RequestContentTemplate {

	/** body部分报文 */
	private Map<String, Object> dataMap = new LinkedHashMap<>();

	/** head部分报文 */
	private Map<String, Object> headMap = new LinkedHashMap<>();

	/** 加密类型 */
	private Contants.CryptoTyepEnum encryptoType = Contants.CryptoTyepEnum.none;

	/** http请求参数类型 */
	private Contants.ContentTypeEnum encontentTypeEnum = Contants.ContentTypeEnum.json;

	/** 直接传入body 字符串 */
	private String body = null;
	
	/** 是否请求凭证 */
	private boolean isRequestTicket = false;
	
	/** 是否版本信息 */
	private boolean isRequestVersion = true;
	/** 是否开发测试环境 */
	private boolean isTest = true;

	public RequestContentTemplate() {

	}

	
	/**
	 * 根据类型拼接需要发送的数据
	 * @return head和body组成的json字符串
	 */
	public Object generatedContent() {
		// Calling this twice refills the head but keeps earlier head entries, e.g. a version put
		// before setRequestVersion(false).
		Gson gson = new Gson();
		//拼接HEADER部分
		this.makeHead();
		// This is a plain HashMap, so the order of head and body in the output is not fixed.
		Map dataTotalMap = new HashMap();
		//将请求head,body放入总的Map
		dataTotalMap.put(Contants.PROTOCOL_CONTEN_KEY.head.name(), headMap);
		//先确定是否直接传入了body字符串
		if(body == null){
			// With dataMap {a:1} the output is {"head":{...},"body":"{\"a\":1}"}, with the body
			// escaped as a string.
			String bodyString=gson.toJson(dataMap);
			
			System.out.println("RequestContentTemplate:bodyString="+bodyString);
			dataTotalMap.put(Contants.PROTOCOL_CONTEN_KEY.body.name(), bodyString);
		} else{
			// A raw body set through setBodyString takes precedence, and dataMap is then left out
			// entirely.
			dataTotalMap.put(Contants.PROTOCOL_CONTEN_KEY.body.name(), body);
		}
		String head2bodyTotal = gson.toJson(dataTotalMap); // 将集合dataTotalMap转换为json字符串（Gson的方法）	
		return head2bodyTotal;
	}
	
	/**
	 * 拼接BODY部分
	 * 往请求体中添加报文的方法（拼接所需要请求的数据）
	 * @param key
	 * @param vlaue
	 */
	public void appendData(String key, Object vlaue) {
		// 若key、vlaue任一为null，则结束方法
		if (key == null || vlaue == null) {
			// Null keys or values are dropped silently; a repeated key replaces its value but
			// keeps its first position, as LinkedHashMap does.
			return;
		}
		// 在设置新的key-vlaue前，先判断是否已经存在dataMap，不存在的话，创建dataMap
		if (dataMap == null) {
			// dataMap is null only after setDataMap(null), so this lets appending work again.
			dataMap = new LinkedHashMap<>();
		}
		// 将定义好dataMap的key-vlaue
		dataMap.put(key, vlaue);
	}
	/**
	 * 添加Map
	 * @param srcDataMap
	 */
	public void appendData( Map<String, Object> srcDataMap) {
		// 若srcMap为null，则结束方法
		if (srcDataMap == null) {
			// Entries of srcDataMap overwrite any matching keys already present.
			return;
		}
		// 在设置新的key-vlaue前，先判断是否已经存在dataMap，不存在的话，创建dataMap
		if (dataMap == null) {
			dataMap = new LinkedHashMap<>();
		}
		// 将srcDataMap放入dataMap
		dataMap.putAll(srcDataMap);
	}
	
	/**
	 * 拼接请求头部报文的方法（请求头的定义要符合协议）
	 */
	protected void makeHead(){
		// Values are read when generatedContent runs, so a session id set later still reaches the
		// head.
		if(headMap == null){
			headMap = new LinkedHashMap<>();
		}
		
		headMap.put(Contants.PROTOCOL_REQ_HEAD.appid.name(), "YOUR_APP_ID");//APPID
		headMap.put(Contants.PROTOCOL_REQ_HEAD.sessionid.name(),UserSession.getInstance().getSessionId());//当前会话的SessionId
		// The default is true; when false the entry is not added, though one put by an earlier
		// call stays.
		if(isRequestVersion){
			headMap.put(Contants.PROTOCOL_REQ_HEAD.version.name(), "1.0");//协议的版本
		}
		headMap.put(Contants.PROTOCOL_REQ_HEAD.os.name(), "and");// 表示操作系统
		headMap.put(Contants.PROTOCOL_REQ_HEAD.appver.name(), CommonUtil.appVersion);//表示客户端的版本
		headMap.put(Contants.PROTOCOL_REQ_HEAD.uuid.name(), CommonUtil.uuid);//UUID 
	}
	
	/**
	 * Returns the live map, so changes the caller makes show up in the next generated body.
	 */
	public Map<String, Object> getDataMap() {
		return dataMap;
	}

	public void setDataMap(Map<String, Object> dataMap) {
		this.dataMap = dataMap;
	}

	public Contants.CryptoTyepEnum getEncryptoType() {
		return encryptoType;
	}

	public void setEncryptoType(Contants.CryptoTyepEnum encryptoType) {
		this.encryptoType = encryptoType;
	}

	public Contants.ContentTypeEnum getContentTypeEnum() {
		return encontentTypeEnum;
	}

	public void setContentTypeEnum(Contants.ContentTypeEnum encontentTypeEnum) {
		this.encontentTypeEnum = encontentTypeEnum;
	}

	public boolean isRequestTicket() {
		return isRequestTicket;
	}

	public void setRequestTicket(boolean isRequestTicket) {
		this.isRequestTicket = isRequestTicket;
	}

	public boolean isRequestVersion() {
		return isRequestVersion;
	}

	public void setRequestVersion(boolean isRequestVersion) {
		this.isRequestVersion = isRequestVersion;
	}

	public String getBodyString() {
		return body;
	}
	
	/**
	 * Any non-null string here makes generatedContent ignore dataMap.
	 */
	public void setBodyString(String bodyString) {
		this.body = bodyString;
	}


	
}
