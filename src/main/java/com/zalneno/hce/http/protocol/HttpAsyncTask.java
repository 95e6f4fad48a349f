/*
 * Runs one POST per task off the UI thread. doInBackground builds a response that echoes the
 * request's code and user data, checks connectivity when it has a context, and writes the content
 * as UTF-8 JSON. On HTTP 200 it reads the whole reply, and parse with toMap fills the head map,
 * the data and the body map. onPostExecute hands that response, filled or not, to the reportor on
 * the UI thread, so a failed request still carries its request code back.
 */
package com.zalneno.hce.http.protocol;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zalneno.hce.utils.Contants;
import com.zalneno.hce.utils.NetUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * POSTs a request's template ({"head":{...},"body":"<json>"}) to host + path in the background
 * and hands the parsed reply to the reportor on the UI thread. The reply's head gives rtnCode,
 * rtnMsg and rtnData (getData()); its body, an object or a JSON string, gives getInMapData.
 * Without a network or on any failure the reportor gets an empty head.
 */
public class HttpAsyncTask extends AsyncTask<HttpRequestEntity, Void, ResponseContentTamplate> {

	private static final String TAG = "HttpAsyncTask";

	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	private Context context;

	private IContentReportor reportor;

	public HttpAsyncTask(Context context, IContentReportor reportor) {
		this.context = context;
		this.reportor = reportor;
	}

	@Override
	protected ResponseContentTamplate doInBackground(HttpRequestEntity... params) {
		HttpRequestEntity request = params[0];
		ResponseContentTamplate response = new ResponseContentTamplate();
		// These are copied before anything can fail, so even the early returns let the reportor
		// tell which request it is answering.
		response.setResponseCode(request.getRequestCode());
		response.setUserData(request.getUserData());

		// A null context skips the connectivity check and goes straight to the network.
		if (context != null && !NetUtils.isNetworkAvailable(context)) {
			Log.w(TAG, "network not available");
			return response;
		}
		HttpURLConnection conn = null;
		try {
			// String.valueOf turns a null from generatedContent into the text "null" instead of
			// throwing.
			String content = String.valueOf(request.getRequestContent().generatedContent());
			Log.d(TAG, "request " + request.getUrl() + " : " + content);
			conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			byte[] data = content.getBytes("UTF-8");
			// The length is the UTF-8 byte count, not the character count; for example, two
			// Chinese characters take six bytes.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream os = conn.getOutputStream();
			try {
				os.write(data);
			} finally {
				os.close();
			}
			// Any status other than 200 returns the response with an empty head, so rtnCode reads
			// as null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "response code " + conn.getResponseCode());
				return response;
			}
			String text = read(conn.getInputStream());
			Log.d(TAG, "response : " + text);
			parse(text, response);
		} catch (Exception e) {
			Log.e(TAG, "request failed", e);
		} finally {
			// This runs on every path, including the early return for a non-200 status.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return response;
	}

	@Override
	protected void onPostExecute(ResponseContentTamplate result) {
		// With no reportor, the result is dropped.
		if (reportor != null) {
			reportor.reportBackContent(result);
		}
	}

	private static void parse(String text, ResponseContentTamplate response) throws Exception {
		JSONObject reply = new JSONObject(text);
		JSONObject head = reply.optJSONObject(Contants.PROTOCOL_CONTEN_KEY.head.name());
		if (head != null) {
			response.setInMapHead(toMap(head));
			// rtnData is read from the already converted head map, so getData returns it as text
			// or null.
			response.setData(response.getInMapHead(Contants.PROTOCOL_RESP_HEAD.rtnData.name()));
		}
		Object body = reply.opt(Contants.PROTOCOL_CONTEN_KEY.body.name());
		// The body is read into the body map whether it arrives as a JSON object or as a string
		// holding one; any other body, such as an array or plain text, leaves that map empty.
		if (body instanceof JSONObject) {
			response.setInMapData(toMap((JSONObject) body));
		} else if (body instanceof String && ((String) body).trim().startsWith("{")) {
			response.setInMapData(toMap(new JSONObject((String) body)));
		}
	}

	/**
	 * Values are kept as text, as the reportors read them with (String) casts; null stays null.
	 */
	private static Map<String, Object> toMap(JSONObject object) {
		Map<String, Object> map = new LinkedHashMap<>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = object.opt(key);
			// Nested objects and arrays become their JSON text and numbers their decimal text; for
			// example, 12 gives "12".
			map.put(key, (value == null || value == JSONObject.NULL) ? null : value.toString());
		}
		return map;
	}

	private static String read(InputStream is) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			int len;
			// The loop reads until -1 (end of stream). The bytes are decoded only once, at the
			// end, so a multi-byte character split across two buffers is still decoded correctly.
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
		} finally {
			is.close();
		}
		return new String(bos.toByteArray(), "UTF-8");
	}
}
