/*
 * Sends one JSON request as a blocking POST and returns the raw reply text. doPost() fills in the
 * caller's head through createHead() and joins head and body with the Constants markers. It writes
 * the request as UTF-8 bytes with a fixed length and reads the reply through readStream() only on
 * 200 or 201. Network failures reach the caller as a MyHttpException whose code separates
 * timeouts, protocol errors and other I/O errors.
 */
package com.zalneno.smw.update;

import android.text.TextUtils;
import android.util.Log;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.Constants;
import com.zalneno.smw.utils.DataUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步的HTTP POST请求，报文格式与serveragent相同：{"head":{...},"body":{...}}。
 * 供RemotePostService在后台线程调用。
 */
public class HttpUtils {

    private static final String TAG = "HttpUtils";

    /**
     * Timeouts in milliseconds, one for connecting and one for each read of the reply.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    /**
     * POSTs to url + serviceCode (e.g. getMobileOperationUrl() + "CW0301"). The given head is
     * completed with appid, version "2.0" and the request sign, as BaseAgent does. Returns the
     * whole reply text.
     *
     * @param url         服务地址，以"/"或"-"结尾
     * @param serviceCode 服务编码
     * @param headJson    消息头JSON，可为"{}"
     * @param bodyJson    消息体JSON
     * @throws MyHttpException 超时、网络异常或非200/201应答
     */
    public static String doPost(String url, String serviceCode, String headJson, String bodyJson) throws MyHttpException {
        // An empty body is replaced before signing, so the signature covers the same "{}" text
        // that is sent.
        if (TextUtils.isEmpty(bodyJson)) {
            bodyJson = "{}";
        }
        String head = createHead(headJson, bodyJson);
        // Head and body are joined as plain text between the POST_HEAD, POST_BODY and POST_END
        // markers; neither part is escaped or checked here.
        String request = Constants.POST_HEAD + head + Constants.POST_BODY + bodyJson + Constants.POST_END;
        Log.d(TAG, "Request URL: " + url + serviceCode + ",jsonmessage:" + bodyJson);

        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url + serviceCode).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Accept", "application/json");
            // The fixed length counts UTF-8 bytes, not characters: two Chinese characters count as
            // 6 bytes. It must match the bytes written below.
            byte[] data = request.getBytes("UTF-8");
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream os = conn.getOutputStream();
            try {
                os.write(data);
                os.flush();
            } finally {
                os.close();
            }

            int code = conn.getResponseCode();
            // Any other code is reported as NETWORK_ERROR, and the error body is not read.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_CREATED) {
                Log.w(TAG, "Response code: " + code);
                throw new MyHttpException(MyHttpException.NETWORK_ERROR);
            }
            String response = readStream(conn.getInputStream());
            Log.d(TAG, "Response: " + response);
            return response;
        } catch (SocketTimeoutException e) {
            throw new MyHttpException(MyHttpException.TIME_OUT);
        } catch (ProtocolException e) {
            throw new MyHttpException(MyHttpException.PROTOCOL_EXCEPTION);
        } catch (IOException e) {
            throw new MyHttpException(MyHttpException.IO_EXCEPTION);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Keeps what the caller put in the head and adds sign, appid and version when absent.
     */
    private static String createHead(String headJson, String bodyJson) {
        JSONObject head;
        try {
            // A missing or unparsable head falls back to an empty object instead of failing the
            // request.
            head = TextUtils.isEmpty(headJson) ? new JSONObject() : new JSONObject(headJson);
        } catch (JSONException e) {
            head = new JSONObject();
        }
        try {
            if (!head.has("sign")) {
                try {
                    // The signature is built from the app id, the app key and the exact body
                    // string that doPost() sends.
                    head.put("sign", DataUtil.signRequest(AppConfig.APP_ID, bodyJson, AppConfig.appkey));
                } catch (Exception e) {
                    // 签名失败时不带sign发送，与BaseAgent一致
                    e.printStackTrace();
                }
            }
            if (!head.has("appid")) {
                head.put("appid", AppConfig.APP_ID);
            }
            if (!head.has("version")) {
                head.put("version", "2.0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return head.toString();
    }

    private static String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
        } finally {
            is.close();
        }
        // Bytes are decoded once at the end, so a multi-byte UTF-8 character split between two
        // 1024-byte reads still decodes correctly.
        return new String(bos.toByteArray(), "UTF-8");
    }
}
