/*
 * Base class for server agents: it wraps request parameters in a signed JSON envelope, sends them
 * through the shared CTHttpClient or CTHttpDownloader singleton, and reports a status code plus an
 * optional parsed JSON object to the caller's callback. A subclass must assign mRestCreator before
 * sending; its createHttpHeaderStr builds the signed header and its parseResponseStr turns a
 * success body into the result. Failed responses go through parseError, and any outcome that
 * resolves to CODE_INVALID_DEVICE_ID (HTTP 403 included) is broadcast to the static invalid-token
 * listeners. The helpers for ContentValues fill JSON request fields according to a declared
 * DataType.
 */
package com.zalneno.smw.serveragent;

import android.content.ContentValues;
import android.util.Base64;
import android.util.Log;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.Constants;
import com.zalneno.smw.utils.DataUtil;
import com.zalneno.smw.utils.LogUtil;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAgent {

	public static final String TAG = "BaseAgent";

    /**
     * Static, so it is shared by every agent instance; register, unregister and checkInvalidToken
     * all synchronize on this list object itself.
     */
    public static ArrayList<InvalidTokenListener> sInvalidTokenListeners = new ArrayList<InvalidTokenListener>();

    /**
     * Used by convertToJsonArray as the argument to String.split, which takes a regex; a comma has
     * no special meaning there, so it splits literally.
     */
    public static final String SPLITCHAR = ",";

    /**
     * sendHttpRequest dispatches on these values; only DELETE and non-simple POST put the built
     * envelope on the wire.
     */
    protected enum HttpMethod {
		GET, POST, DELETE
	}

    /**
     * setJSONRequestField casts by this type and convertToJsonArray parses by it;
     * convertToJsonArray has no dtObject branch, so with dtObject it adds no items.
     */
    protected enum DataType {
    	dtInt, dtLong, dtDouble, dtBoolean, dtString, dtObject
    }

	/**
	 * reqCode carries the outcome, not a request id: the raw 200 or 201 on success, otherwise the
	 * code mapped by parseError or CODE_AGENT_ERROR.
	 */
	public interface AgentCallback {

		void onObjectReceived(int reqCode, JSONObject result);

	}

	/**
	 * onDownloadCompleted gets the status code and the filename taken from Content-Disposition,
	 * which is null when that header was absent or unquoted.
	 */
	public interface DownloadCallback {

		void onDownloadProgressUpdated(byte[] responseBody, int bytesWritten, long totalSize);

		void onDownloadCompleted(int reqCode, String filename);

		void onRetry();

	}

	/**
	 * Called from checkInvalidToken while the listener list lock is held, on whichever thread
	 * delivered the response.
	 */
	public interface InvalidTokenListener {

	    void onInvalidToken();

	}

    /**
     * Must be set by the subclass; while it is null, sendHttpRequest reports CODE_AGENT_ERROR
     * without sending. The response callbacks also read it when the reply arrives.
     */
    protected RestCreator mRestCreator;

    protected BaseAgent() {

    }

    /**
     * Maps a failed HTTP status to an agent code: 404 becomes CODE_REQUEST_ERROR, 503 becomes
     * CODE_SERVER_ERROR, 403 becomes CODE_INVALID_DEVICE_ID, and CODE_NETWORK_ERROR passes through
     * unchanged. Any other status takes its code from the body, so a 500 with body
     * {"errCode":1001,"errMsg":"x"} returns 1001.
     */
    protected int parseError(int errCode, String response) {
		// 此处可根据通信失败类型处理
		if(HttpStatus.SC_NOT_FOUND == errCode){
			errCode = ServerAgentStatus.CODE_REQUEST_ERROR;
		} else if(HttpStatus.SC_SERVICE_UNAVAILABLE == errCode){
			errCode = ServerAgentStatus.CODE_SERVER_ERROR;
		} else if(HttpStatus.SC_FORBIDDEN == errCode) {
            errCode = ServerAgentStatus.CODE_INVALID_DEVICE_ID;
        } else if(ServerAgentStatus.CODE_NETWORK_ERROR == errCode){
			// OK.
		} else {
			// An empty body, a body that is not JSON, or a body missing either key all fall back
			// to CODE_AGENT_ERROR.
			try {
				if (response != null && !"".equals(response)) {
					JSONObject res = new JSONObject(response);
					errCode = res.getInt("errCode");
					// The value is discarded, but getString throws when errMsg is missing; errCode
					// has already been assigned by then, and the catch overwrites it with
					// CODE_AGENT_ERROR.
					res.getString("errMsg");
				} else {
					errCode = ServerAgentStatus.CODE_AGENT_ERROR;
				}
			} catch (JSONException e) {
				errCode = ServerAgentStatus.CODE_AGENT_ERROR;
				e.printStackTrace();
			}
		}

		return errCode;
	}

	/**
	 * A null callback drops the request with nothing reported. An empty url reports
	 * CODE_AGENT_ERROR with a null filename. Unlike sendHttpRequest, this path builds no signed
	 * header; args go out as plain Gson JSON.
	 */
	public void sendDownloadFileRequest(String url, final HashMap<String, Object> args,
			final DownloadCallback cb, final int dealType) {
		if(cb == null) {
			return;
		}
		final CTHttpDownloader client = CTHttpDownloader.getInstance();

		if (url.isEmpty()) {
			LogUtil.logE(TAG,"Agent error: request parameter is invalid.");
			cb.onDownloadCompleted(ServerAgentStatus.CODE_AGENT_ERROR, null);
			return;
		}

		Gson gson = new Gson();

		// Each call creates its own response adapter, so the filename captured for one download
		// cannot leak into another.
		client.excutePostToDownLoad(url, gson.toJson(args), createDownloadResponseCallback(cb));

	}
	/**
	 * Same callback adaptation as the POST download, but the url goes to the downloader as given,
	 * with no body.
	 */
	public void sendDownloadGetRequest(String url ,
			final DownloadCallback cb ) {
		if(cb == null) {
			return;
		}
		final CTHttpDownloader client = CTHttpDownloader.getInstance();
		client.excuteGetToDownLoad(url, createDownloadResponseCallback(cb));
	}

	/**
	 * Adapts the downloader's callback to DownloadCallback. mFilename belongs to this adapter
	 * instance; onResponse writes it and onDownloadCompleted reads it, so a completion that
	 * arrives without a prior onResponse reports null.
	 */
	private CTHttpDownloader.DownloadResponseCallback createDownloadResponseCallback(final DownloadCallback cb) {
	    return new CTHttpDownloader.DownloadResponseCallback() {
	        String mFilename = null;
	        @Override
	        public void onDownloadProgressUpdated(byte[] responseBody, int bytesWritten, long totalSize) {
	            cb.onDownloadProgressUpdated(responseBody, bytesWritten, totalSize);
	        }

	        @Override
	        public void onResponse(Header[] headers) {
	            int len = headers.length;

                // Header names are compared case-sensitively, and when several Content-Disposition
                // headers match, the last one with a quoted value wins.
                for (int i = 0; i < len; i++) {
                    if("Content-Disposition".equals(headers[i].getName())) {
                        String value = headers[i].getValue();
                        // The name is whatever lies between the first and last double quote:
                        // attachment; filename="report.pdf" gives start 21 and end 32, so the name
                        // is report.pdf. With no quotes both indexes are -1, and with one quote
                        // they are equal; either way the check below fails and mFilename stays
                        // unchanged.
                        int start = value.indexOf("\"");
                        int end = value.lastIndexOf("\"");
                        if(end > start) {
                            mFilename = value.substring(start + 1, end);
                        }
                    }
                }
	        }

	        @Override
	        public void onDownloadCompleted(int errCode) {
	            // The caller's callback runs before listeners learn of an invalid token, the same
	            // order that callAgentCallback uses.
	            cb.onDownloadCompleted(errCode, mFilename);
	            checkInvalidToken(errCode);
	        }

	        @Override
	        public void onRetry() {
	            cb.onRetry();
	        }

	    };
	}
	protected void sendDeleteRequest(final String url, final HashMap<String, Object> args,
			final AgentCallback cb, final int dealType) {
		// DELETE sends the full signed envelope as its body.
		sendHttpRequest(url, args, HttpMethod.DELETE, cb, dealType, null, false);
	}

	protected void sendPostRequest(final String url, final HashMap<String, Object> args,
								   final AgentCallback cb, final int dealType, final ContentValues conditionData) {
		sendHttpRequest(url, args, HttpMethod.POST, cb, dealType, conditionData, false);
	}
	/**
	 * args must already be a JSON string; the String overload of sendHttpRequest inserts it
	 * verbatim into both the signature and the body.
	 */
	protected void sendPostRequestByJson(final String url, final String args,
								   final AgentCallback cb, final int dealType, final ContentValues conditionData) {
		sendHttpRequest(url, args, HttpMethod.POST, cb, dealType, conditionData, false);
	}

	protected void sendSimplePostRequest(final String url, final HashMap<String, Object> args,
			final AgentCallback cb, final int dealType, final ContentValues conditionData) {
		// isSimple makes sendHttpRequest call executeSimplePostRequest with the url alone, so the
		// envelope it builds is not sent.
		sendHttpRequest(url, args, HttpMethod.POST, cb, dealType, conditionData, true);
	}

	protected void sendGetRequest(final String url, final HashMap<String, Object> args,
			final AgentCallback cb, final int dealType) {
		// executeGetRequest receives only the url, so args affect the computed signature but never
		// reach the server.
		sendHttpRequest(url, args, HttpMethod.GET, cb, dealType, null, false);
	}

	/**
	 * Validates the client and creator, serializes args, signs them, builds the envelope, and then
	 * dispatches by method. Every outcome reaches the caller through callAgentCallback, including
	 * the early failures, so a callback fires even when nothing is sent.
	 */
	private void sendHttpRequest(final String url, final HashMap<String, Object> args,
			HttpMethod method, final AgentCallback cb, final int dealType,
			final ContentValues conditionData, boolean isSimple) {
		final CTHttpClient client = CTHttpClient.getInstance();
		if(null == client || null == mRestCreator) {
			LogUtil.logE(TAG, "Agent error.");
			callAgentCallback(cb, ServerAgentStatus.CODE_AGENT_ERROR, null);
			return;
		}

		if (url.isEmpty()) {
			LogUtil.logE(TAG, "Agent error: request parameter is invalid.");
			callAgentCallback(cb, ServerAgentStatus.CODE_AGENT_ERROR, null);
			return;
		}

		Gson gson = new Gson();
		String params;
		// Null args become "{}", so the signature is still computed over a valid empty JSON
		// object.
		if (args != null) {
			params = gson.toJson(args);
		}else {
			params = "{}";
		}

		// The header is signed over this exact params string; the body appended below must be that
		// same string, unchanged.
		HashMap<String, String> header = mRestCreator.createHttpHeaderStr(params,
				conditionData);
		// Envelope layout is POST_HEAD + header JSON + POST_BODY + params + POST_END.
		String jsonRequest = new StringBuffer().append(Constants.POST_HEAD).
				append(gson.toJson(header)).append(Constants.POST_BODY).
				append(params).append(Constants.POST_END).toString();

		// 消息头含访问票据，日志只记录消息体
		Log.d(TAG, "Request URL: " + url + ",jsonmessage:" + params);
		if (jsonRequest.length() < 300) {
			Log.d(TAG, params);
		}
		CTHttpClient.ResponseCallback response = new CTHttpClient.ResponseCallback() {
			@Override
			public void onResponse(int responseCode, String responseMsg) {

				JSONObject res = null;

				if (responseMsg!=null) {
					Log.d(TAG, "Response: " + responseMsg);
				}

				// Both 200 and 201 count as success and are passed through unchanged; an empty
				// success body yields a null result with the success code.
				if (responseCode == HttpStatus.SC_OK || responseCode == HttpStatus.SC_CREATED) {

					if (responseMsg != null && !"".equals(responseMsg)) {
						res = mRestCreator.parseResponseStr(responseMsg,
								dealType);
					}

				} else {
					// Any other status, network errors included, is replaced by the code from
					// parseError before the callback sees it.
					responseCode = parseError(responseCode, responseMsg);
				}

				callAgentCallback(cb, responseCode, res);
			}
		};
		if (HttpMethod.DELETE == method) {

			client.executeDeleteRequest(url, jsonRequest, response);

		} else if (HttpMethod.POST == method) {

			if (isSimple) {
				client.executeSimplePostRequest(url, response);
			} else {
				client.executePostRequest(url, jsonRequest, response);
			}

		} else if (HttpMethod.GET == method) {

			client.executeGetRequest(url, response);

		} else {
			LogUtil.logE(TAG, "Unsupported HTTP method: " + method);
		}
	}

	/**
	 * String-args twin of the map overload, with the same steps except serialization. A null args
	 * is appended by StringBuffer as the text "null".
	 */
	private void sendHttpRequest(final String url, final String args,
								 HttpMethod method, final AgentCallback cb, final int dealType,
								 final ContentValues conditionData, boolean isSimple) {
		final CTHttpClient client = CTHttpClient.getInstance();
		if(null == client || null == mRestCreator) {
			LogUtil.logE(TAG, "Agent error.");
			callAgentCallback(cb, ServerAgentStatus.CODE_AGENT_ERROR, null);
			return;
		}

		if (url.isEmpty()) {
			LogUtil.logE(TAG, "Agent error: request parameter is invalid.");
			callAgentCallback(cb, ServerAgentStatus.CODE_AGENT_ERROR, null);
			return;
		}

		Gson gson = new Gson();

		HashMap<String, String> header = mRestCreator.createHttpHeaderStr(args,
				conditionData);
		String jsonRequest = new StringBuffer().append(Constants.POST_HEAD).
				append(gson.toJson(header)).append(Constants.POST_BODY).
				append(args).append(Constants.POST_END).toString();

		// 消息头含访问票据，日志只记录消息体
		Log.d(TAG, "Request URL: " + url + ",jsonmessage:" + args);
		if (jsonRequest.length() < 300) {
			Log.d(TAG, String.valueOf(args));
		}
		CTHttpClient.ResponseCallback response = new CTHttpClient.ResponseCallback() {
			@Override
			public void onResponse(int responseCode, String responseMsg) {

				JSONObject res = null;

				if (responseMsg!=null) {
					Log.d(TAG, "Response: " + responseMsg);
				}

				if (responseCode == HttpStatus.SC_OK || responseCode == HttpStatus.SC_CREATED) {

					if (responseMsg != null && !"".equals(responseMsg)) {
						res = mRestCreator.parseResponseStr(responseMsg,
								dealType);
					}

				} else {
					responseCode = parseError(responseCode, responseMsg);
				}

				callAgentCallback(cb, responseCode, res);
			}
		};
		if (HttpMethod.DELETE == method) {

			client.executeDeleteRequest(url, jsonRequest, response);

		} else if (HttpMethod.POST == method) {

			if (isSimple) {
				client.executeSimplePostRequest(url, response);
			} else {
				client.executePostRequest(url, jsonRequest, response);
			}

		} else if (HttpMethod.GET == method) {

			client.executeGetRequest(url, response);

		} else {
			LogUtil.logE(TAG, "Unsupported HTTP method: " + method);
		}
	}


	/**
	 * Returns null for null cv. A missing key gives {key: []}. Otherwise the comma-separated value
	 * is converted item by item, so "1,x,3" with dtInt gives {key: [1,3]}.
	 */
	protected JSONObject setJsonArrayRequestField(final ContentValues cv, final String key,
			final DataType dataType) throws JSONException {
		if (null == cv) {
			return null;
		}

		JSONArray jsonArray = new JSONArray();
		if (cv.containsKey(key)) {
			String fieldStr = cv.getAsString(key);
			jsonArray = mRestCreator.convertToJsonArray(fieldStr, dataType);
		}

		JSONObject jsonObject = new JSONObject();
		jsonObject.put(key, jsonArray);

		return jsonObject;
	}

	/**
	 * 按数据类型把字段加入到json对象中
	 * 
	 * @param necessary
	 *            字段是否必须
	 */
	protected void setJSONRequestField(final ContentValues cv, final String key, JSONObject json,
			boolean necessary, DataType dataType) throws RequestInvalidException, JSONException {

		// Copies one field from cv into json using the type cast for dataType. A missing cv or
		// json, a missing key, or a key mapped to null throws only when the field is required, and
		// otherwise leaves json untouched.
		String message = "RequestInvalidException Invalid parameters:" +key;
		if(cv == null || json == null) {
			
			if(necessary) {
				throw new RequestInvalidException(message);
			}
			
			return;
		}
		
		if (cv.containsKey(key)) {
			Object data = cv.get(key);
			if (null == data) {
				if (necessary) {
					throw new RequestInvalidException(message);
				}
				return;
			}
			// The casts are exact: an Integer stored for a dtLong field throws ClassCastException,
			// which becomes RequestInvalidException even for optional fields. dtString accepts any
			// type through toString.
			try {
				switch (dataType) {
				case dtInt:
					json.put(key, ((Integer) data).intValue());
					break;
				case dtLong:
					json.put(key, ((Long) data).longValue());
					break;
				case dtBoolean:
					json.put(key, ((Boolean) data).booleanValue());
					break;
				case dtDouble:
					json.put(key, ((Double) data).doubleValue());
					break;
				case dtString:
					json.put(key, data.toString());
					break;
				case dtObject:
					json.put(key, data);
					break;
				}

			} catch (ClassCastException e) {
				throw new RequestInvalidException(message);
			}
		} else if (necessary) {
			// Only a required field that is absent is logged before throwing.
			LogUtil.logE(TAG, "Error,the requested field is empty:" + key);
			throw new RequestInvalidException(message);
		}

	}

	/**
	 * The token check runs even when cb is null, so listeners still hear about an invalid token
	 * from a callback-less request.
	 */
	private void callAgentCallback(AgentCallback cb, int errCode, JSONObject result) {
		if (cb != null) {
			cb.onObjectReceived(errCode, result);
		}

		checkInvalidToken(errCode);
	}

	/**
	 * Listeners run while the list's lock is held. They are called from a snapshot of the list, so a
	 * listener may register or unregister from onInvalidToken without disturbing the iteration.
	 * Other threads calling register or unregister block until all listeners return.
	 */
	private void checkInvalidToken(int errCode) {
		// CODE_INVALID_DEVICE_ID arrives either from an HTTP 403 mapped by parseError or from a
		// server errCode equal to it.
		if(ServerAgentStatus.CODE_INVALID_DEVICE_ID == errCode) {
		    //令牌失效则通知UI层

            synchronized (sInvalidTokenListeners) {
                for(InvalidTokenListener listener : new ArrayList<InvalidTokenListener>(sInvalidTokenListeners)) {
                    if(listener == null) {
                        continue;
                    }
                    listener.onInvalidToken();
                }
            }
		}
	}
	
	/**
	 * 用于UI层监听后台返回令牌失效的错误，并处理该错误
	 */
	public static void registerInvalidTokenListener(InvalidTokenListener listener) {
	    if(listener == null) {
	        return;
	    }
	    
	    synchronized (sInvalidTokenListeners) {
            // contains uses equals, so registering the same listener twice keeps one entry and it
            // is notified once.
            if(!sInvalidTokenListeners.contains(listener)) {
                sInvalidTokenListeners.add(listener);
            }
        }
	    
	}
	
	public static void unRegisterInvalidTokenListener(InvalidTokenListener listener) {
        if(listener == null) {
            return;
        }
        
        synchronized (sInvalidTokenListeners) {
            // remove(Object) deletes the first equal entry; since registration never adds
            // duplicates, that is the only one.
            if(sInvalidTokenListeners.contains(listener)) {
                sInvalidTokenListeners.remove(listener);
            }
        }
        
    }
	
	/**
	 * Inner, non-static class, so each creator is tied to its agent. Subclasses supply
	 * parseResponseStr, which receives the dealType passed to the send method.
	 */
	protected abstract class RestCreator 
	{

		protected static final String URL = "url";
		protected static final String REQEST_STR = "requestStr";

		protected abstract JSONObject parseResponseStr(String response, int dealType);
	
		/**
		 * Base64.DEFAULT wraps the output with line breaks, which become part of any string this
		 * is inserted into.
		 */
		protected String encodeBase64(byte[] data) {
			
			if (data == null) {
				return null;
			} else {
				return Base64.encodeToString(data, Base64.DEFAULT);
			}
		}
		
		/**
		 * Reads the whole file into memory in 1 KB chunks. A null path returns null; a missing or
		 * unreadable file throws IOException to the caller after both streams are closed in the
		 * finally block.
		 */
		protected byte[] readFileToByteArray(String filepath) 
				throws IOException 
		{	
			if (null == filepath) {
				LogUtil.logD(TAG, "File path error.");
				return null;
			}
			
			FileInputStream fis = null;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			byte[] buf = new byte[1024];
			try {
				fis = new FileInputStream(new File(filepath));
	
				while (true) {
					int read = fis.read(buf);
					if (read == -1) {
						break;
					}
					baos.write(buf, 0, read);
				}
				
			} finally {
				try {
					if (null != fis) {
						fis.close();
					}
				}catch(IOException e1) {
					LogUtil.logD(TAG, "Close file stream failed: " + e1.toString());
				}
				
				try {
					baos.close();
				} catch (IOException e1) {
					LogUtil.logD(TAG, "Close file stream failed: " + e1.toString());
				}
			}
			return baos.toByteArray();
		}
		
		/**
		 * 默认将response解析为JSON对象，解析失败返回null
		 */
		protected JSONObject parseDefault(String response) {
			// Malformed JSON returns null rather than throwing, so callers must check for null.
			JSONObject json = null;
			try {
				json = new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}

		protected JSONArray convertToJsonArray(String fieldStr, DataType dataType) {
			JSONArray jsonArray = new JSONArray();
			
			if (null != fieldStr) {
				// split drops trailing empty items, so "a,,b," gives "a", "", "b". With dtString
				// the empty middle item stays in the array; with numeric types it fails parsing
				// and is skipped.
				String[] stringItems = (fieldStr).split("" + SPLITCHAR);
				
				for (int i = 0; i < stringItems.length; i++) {
					String str = stringItems[i];

					// Bad items are skipped one at a time. parseBoolean never throws and maps
					// anything but "true" (ignoring case) to false, while a "NaN" double makes
					// JSONArray.put throw and that item is skipped.
					try {
						switch (dataType) {
						case dtInt:
							jsonArray.put(Integer.parseInt(str));
							break;
						case dtLong:
							jsonArray.put(Long.parseLong(str));
							break;
						case dtBoolean:
							jsonArray.put(Boolean.parseBoolean(str));
							break;
						case dtDouble:
							jsonArray.put(Double.parseDouble(str));
							break;
						case dtString:
							jsonArray.put(str);
							break;
						}
					} catch (NumberFormatException | JSONException e) {
						LogUtil.logD(TAG, "Ignore the invalid item when convertToJsonArray" + e.toString());
					}
				}
			}
			
			return jsonArray;
		}
		/**
		 * 创建HTTP消息头，AppId及签名在此添加
		 */
		protected HashMap<String, String> createHttpHeaderStr(final String jsonMessage,ContentValues conditionData) {
			
			// The header always has appid and version, and has sign unless signing throws. Version
			// defaults to "2.0".
			HashMap<String, String> header = new HashMap<String, String>();

			
			String key = AppConfig.appkey ;
			String appId = AppConfig.APP_ID;
		    String version="";
		    if(conditionData!=null ){
		    	// The app key and id from conditionData replace the AppConfig defaults only when
		    	// both are present; supplying just one keeps both defaults.
		    	if(conditionData.getAsString("HTTP_APP_KEY")!=null&&conditionData.getAsString("HTTP_APP_ID")!=null){
		    	  key = conditionData.getAsString("HTTP_APP_KEY");
		    	  appId =conditionData.getAsString("HTTP_APP_ID");
		    	}
			}	
					
				// A signing failure is only printed, so the request still goes out with a header
				// that has no sign entry.
				try {
					header.put("sign",
							DataUtil.signRequest(appId, jsonMessage, key));
				} catch (Exception e) {
					e.printStackTrace();
				}
			

			header.put("appid", appId);
			
            if(null != conditionData){
			    // accessTicket is added only when the caller passes current_access_ticket in
			    // conditionData.
			    if (null != conditionData.getAsString("current_access_ticket")) {
                    header.put("accessTicket", conditionData.getAsString("current_access_ticket"));
                }
				

				if(null != conditionData.getAsString("version")){
					 version=conditionData.getAsString("version");
				}else{
					version = "2.0" ;
				}
			}else{
				version = "2.0" ;
			}
            header.put("version", version);
			return header;
		}

	}



	/**
	 * 发送测试推送消息请求
	 */
	public   void sendHttpRequestTest(String userId,String cityCode) throws Exception {


		// Sends a fixed sample notification for the given user and city, signed with the default
		// AppConfig credentials. The reply is only logged and parsed, with no callback and no
		// invalid-token notification.
		HttpMethod method = HttpMethod.POST;

		SimpleDateFormat format = new   SimpleDateFormat ( "yyyy-MM-dd HH:mm:ss");//实例化模板对象

		Map<String, Object> params = new HashMap<String, Object>();
		JSONObject json = new JSONObject();
		json.put("title", "通知");
		json.put("msg", "通知02");
		json.put("createTime", format.format(new Date()));
		json.put("msgType", "1");
		json.put("msgSender", "通知02");
		json.put("senderId", "8");
		json.put("isTaskbar", "3");
		json.put("cityCode", cityCode);
		json.put("userId", userId);
		json.put("url", "");
		json.put("icon", "/system/default/116c2155b3f8aa5e1e8fd2448bd6537a.jpg");

		JSONObject obligate = new JSONObject();
		obligate.put("articleId", "52");
		obligate.put("commentTime", format.format(new Date()));

		obligate.put("parentcontent", "我的评论");
		obligate.put("content", "评论我的评论");

		json.put("obligate",obligate);

		// The JSONObject is round-tripped through Gson into a plain Map so that gson.toJson below
		// serializes its contents rather than the JSONObject's internal fields.
		params.put("ContentBody", new Gson().fromJson(json.toString(), Map.class));

		Gson gson = new Gson();

		String params1 = gson.toJson(params);

		final CTHttpClient client = CTHttpClient.getInstance();
		if(null == client || null == mRestCreator) {
			LogUtil.logE(TAG, "Agent error.");

			return;
		}

		HashMap<String, String> header = mRestCreator.createHttpHeaderStr(params1,	null);

		String jsonRequest = new StringBuffer().append(Constants.POST_HEAD).
				append(gson.toJson(header)).append(Constants.POST_BODY).
				append(params1).append(Constants.POST_END).toString();

		Log.d("ABCD", "Request URL: http://localhost:8080/pushserver/service/CW0109" + ",jsonmessage:" + jsonRequest);
		if (jsonRequest.length() < 300) {
			Log.d(TAG, jsonRequest);
		}
		CTHttpClient.ResponseCallback response = new CTHttpClient.ResponseCallback() {
			@Override
			public void onResponse(int responseCode, String responseMsg) {

				if (responseMsg!=null) {
					Log.d(TAG, "Response: " + responseMsg);
				}

				// Only 200 counts as success here, unlike sendHttpRequest, which also accepts 201;
				// the parsed or mapped results are discarded.
				if (responseCode == HttpStatus.SC_OK) {

					if (responseMsg != null && !"".equals(responseMsg)) {
						mRestCreator.parseDefault(responseMsg);
					}

				} else {
					parseError(responseCode, responseMsg);
				}
			}
		};
		// method is fixed to POST above, so only the executePostRequest branch runs.
		if (HttpMethod.DELETE == method) {

			client.executeDeleteRequest("http://localhost:8080/pushserver/service/CW0109", jsonRequest, response);

		} else if (HttpMethod.POST == method) {


				client.executePostRequest("http://localhost:8080/pushserver/service/CW0109", jsonRequest, response);


		} else if (HttpMethod.GET == method) {

			client.executeGetRequest("http://localhost:8080/pushserver/service/CW0109", response);

		} else {
			LogUtil.logE(TAG, "Unsupported HTTP method: " + method);
		}



	}


}
