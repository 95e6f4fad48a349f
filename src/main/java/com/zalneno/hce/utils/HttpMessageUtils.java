/*
 * Builds and sends the app's server requests, one static method per protocol command. Each method
 * fills a RequestContentTemplate with named fields, mostly copied from the caller's map under the
 * same key they are sent with. It then wraps the body in an HttpRequestEntity addressed to
 * SERVER_HOST with the command's value and tags it with the caller's requestCode. Finally it
 * passes the request to a new HttpAsyncTask built from the caller's Context and IContentReportor.
 * Nothing is shared between calls: every call creates its own body, request and task, and only the
 * sign and fast login requests attach user data.
 */
package com.zalneno.hce.utils;

import android.content.Context;

import com.zalneno.hce.http.protocol.HttpAsyncTask;
import com.zalneno.hce.http.protocol.HttpRequestEntity;
import com.zalneno.hce.http.protocol.IContentReportor;
import com.zalneno.hce.http.protocol.RequestContentTemplate;
import com.zalneno.hce.utils.Contants.PROTOCOL_COMMAND;
import com.zalneno.hce.utils.Contants.PROTOCOL_REQ_BODY_DATA;

import java.util.Map;

import static com.zalneno.hce.utils.Contants.SERVER_HOST;

public class HttpMessageUtils {
	
	/**
	 * Sends the DFHSIGN command with eleven order fields, each read from map under the name it is
	 * sent with. A key missing from map gives null from map.get, and that null goes to appendData
	 * unchanged; a null map throws NullPointerException on the first get. The whole map, not just
	 * the sent fields, is attached as user data.
	 */
	public static void httpDfhSign(Context context,String requestCode,IContentReportor reportor,Map<String, Object> map) {
		RequestContentTemplate body = new RequestContentTemplate();
		body.appendData(PROTOCOL_REQ_BODY_DATA.mer_no.name(), map.get(PROTOCOL_REQ_BODY_DATA.mer_no.name()));//商户号
		body.appendData(PROTOCOL_REQ_BODY_DATA.in_source.name(), map.get(PROTOCOL_REQ_BODY_DATA.in_source.name()));//来源
		body.appendData(PROTOCOL_REQ_BODY_DATA.order_no.name(), map.get(PROTOCOL_REQ_BODY_DATA.order_no.name()));//订单号
		body.appendData(PROTOCOL_REQ_BODY_DATA.subject_name.name(), map.get(PROTOCOL_REQ_BODY_DATA.subject_name.name()));//名称
		body.appendData(PROTOCOL_REQ_BODY_DATA.order_amt.name(), map.get(PROTOCOL_REQ_BODY_DATA.order_amt.name()));//金额
		body.appendData(PROTOCOL_REQ_BODY_DATA.order_ccy.name(), map.get(PROTOCOL_REQ_BODY_DATA.order_ccy.name()));//币种
		body.appendData(PROTOCOL_REQ_BODY_DATA.order_time.name(), map.get(PROTOCOL_REQ_BODY_DATA.order_time.name()));//时间
		body.appendData(PROTOCOL_REQ_BODY_DATA.order_content.name(), map.get(PROTOCOL_REQ_BODY_DATA.order_content.name()));//描述
		body.appendData(PROTOCOL_REQ_BODY_DATA.notify_url.name(), map.get(PROTOCOL_REQ_BODY_DATA.notify_url.name()));//通知地址
		body.appendData(PROTOCOL_REQ_BODY_DATA.return_url.name(), map.get(PROTOCOL_REQ_BODY_DATA.return_url.name()));//返回地址
		body.appendData(PROTOCOL_REQ_BODY_DATA.user_id.name(), map.get(PROTOCOL_REQ_BODY_DATA.user_id.name()));//用户ID
		HttpRequestEntity request = new HttpRequestEntity(body,
				SERVER_HOST,PROTOCOL_COMMAND.DFHSIGN.getValue());
		request.setRequestCode(requestCode);
		request.setUserData(map);
		// A new task is built for every request and receives the fully prepared request as its
		// only execute argument.
		HttpAsyncTask task = new HttpAsyncTask(context, reportor);
		task.execute(request);
	}
	
	/**
	 * Only loginName is sent under FASTLOGIN, and that same single value, rather than the map,
	 * becomes the request's user data.
	 */
	public static void httpFastLogin(Context context,String requestCode,IContentReportor reportor,Map<String, Object> map) {
		RequestContentTemplate body = new RequestContentTemplate();
		body.appendData(PROTOCOL_REQ_BODY_DATA.loginName.name(), map.get(PROTOCOL_REQ_BODY_DATA.loginName.name()));//loginName
		HttpRequestEntity request = new HttpRequestEntity(body,
				SERVER_HOST,PROTOCOL_COMMAND.FASTLOGIN.getValue());
		request.setRequestCode(requestCode);
		request.setUserData(map.get(PROTOCOL_REQ_BODY_DATA.loginName.name()));
		HttpAsyncTask task = new HttpAsyncTask(context, reportor);
		task.execute(request);
	}
	
	/**
	 * Sends loginName and password under LOGIN; unlike the sign and fast login requests, no user
	 * data is attached.
	 */
	public static void httpLogin(Context context,String requestCode,IContentReportor reportor,Map<String, Object> map) {
		RequestContentTemplate body = new RequestContentTemplate();
		body.appendData(PROTOCOL_REQ_BODY_DATA.loginName.name(), map.get(PROTOCOL_REQ_BODY_DATA.loginName.name()));//loginName
		body.appendData(PROTOCOL_REQ_BODY_DATA.password.name(), map.get(PROTOCOL_REQ_BODY_DATA.password.name()));//password
		HttpRequestEntity request = new HttpRequestEntity(body,
				SERVER_HOST,PROTOCOL_COMMAND.LOGIN.getValue());
		request.setRequestCode(requestCode);
		HttpAsyncTask task = new HttpAsyncTask(context, reportor);
		task.execute(request);
	} 
	/**
	 * Takes no map: the body's only field, cardpCode, is always filled from the constant
	 * Contants.ADF_SMK_CODE.
	 */
	public static void httpGetProcess(Context context,String requestCode,IContentReportor reportor) {
		RequestContentTemplate body = new RequestContentTemplate();
		body.appendData(PROTOCOL_REQ_BODY_DATA.cardpCode.name(), Contants.ADF_SMK_CODE);//cardpCode
		HttpRequestEntity request = new HttpRequestEntity(body,
				SERVER_HOST,PROTOCOL_COMMAND.GET_PROGRESS.getValue());
		request.setRequestCode(requestCode);
		HttpAsyncTask task = new HttpAsyncTask(context, reportor);
		task.execute(request);
	} 
	
	//消费
	public static void httpConsume(Context context,String requestCode,IContentReportor reportor,Map<String, Object> map) {
			
		// Card face number, amount and merchant code are copied from map under their enum key
		// names and sent as CONSUME.
		RequestContentTemplate body = new RequestContentTemplate();
		body.appendData(PROTOCOL_REQ_BODY_DATA.cardFaceNo.name(), map.get(PROTOCOL_REQ_BODY_DATA.cardFaceNo.name()));//cardFaceNo
		body.appendData(PROTOCOL_REQ_BODY_DATA.txnAmt.name(), map.get(PROTOCOL_REQ_BODY_DATA.txnAmt.name()));//txnAmt
		body.appendData(PROTOCOL_REQ_BODY_DATA.mctCode.name(), map.get(PROTOCOL_REQ_BODY_DATA.mctCode.name()));//mctCode
		HttpRequestEntity request = new HttpRequestEntity(body,
		SERVER_HOST,PROTOCOL_COMMAND.CONSUME.getValue());
		request.setRequestCode(requestCode);
		HttpAsyncTask task = new HttpAsyncTask(context, reportor);
		task.execute(request);

	}
	//获取用户相关信息
	public static void httGetuserinfo(Context context,String requestCode,IContentReportor reportor,Map<String, Object> map) {
			
		// The body gets no fields and nothing from map is sent, so the request carries only the
		// GET_USERINFO command and the requestCode.
		RequestContentTemplate body = new RequestContentTemplate();
		HttpRequestEntity request = new HttpRequestEntity(body,
		SERVER_HOST,PROTOCOL_COMMAND.GET_USERINFO.getValue());
		request.setRequestCode(requestCode);
		HttpAsyncTask task = new HttpAsyncTask(context, reportor);
		task.execute(request);
}
	//圈存初始化
	public static void httpEpLoadInit(Context context,String requestCode,IContentReportor reportor,Map<String, Object> map) {
		
		RequestContentTemplate body = new RequestContentTemplate();
		body.appendData(PROTOCOL_REQ_BODY_DATA.cardFaceNo.name(), map.get(PROTOCOL_REQ_BODY_DATA.cardFaceNo.name()));//cardFaceNo
		// amt, tranNo and random are read and sent under plain string keys rather than enum names,
		// so the caller's map must hold exactly these strings or null is sent.
		body.appendData("amt", map.get("amt"));//txnAmt
		body.appendData("tranNo", map.get("tranNo"));//tranNo
		body.appendData("random", map.get("random"));//random
		HttpRequestEntity request = new HttpRequestEntity(body,
		SERVER_HOST,PROTOCOL_COMMAND.CARD_EPLOAD_INIT.getValue());
		request.setRequestCode(requestCode);
		HttpAsyncTask task = new HttpAsyncTask(context, reportor);
		task.execute(request);
}
	//电子现金圈存
	public static void httpEpLoad(Context context,String requestCode,IContentReportor reportor,Map<String, Object> map) {
		
		RequestContentTemplate body = new RequestContentTemplate();
		// Uses the same cardFaceNo and "amt" keys as the load init request, sent as CARD_EPLOAD;
		// tranNo and random are not included here.
		body.appendData(PROTOCOL_REQ_BODY_DATA.cardFaceNo.name(), map.get(PROTOCOL_REQ_BODY_DATA.cardFaceNo.name()));//cardFaceNo
		body.appendData("amt", map.get("amt"));//txnAmt
		HttpRequestEntity request = new HttpRequestEntity(body,
		SERVER_HOST,PROTOCOL_COMMAND.CARD_EPLOAD.getValue());
		request.setRequestCode(requestCode);
		HttpAsyncTask task = new HttpAsyncTask(context, reportor);
		task.execute(request);
}


}
