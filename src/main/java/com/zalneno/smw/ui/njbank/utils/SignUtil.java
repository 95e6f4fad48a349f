/*
 * Sends a POST request over HTTPS and packs the outcome into a NetResponseAttr. executivePostHttps
 * opens the connection and has setHttpsConnection install a default TLS socket factory and the
 * POST settings. It then writes the optional body and reads the status code, and only for 200 does
 * getResponse read the body. Any exception is printed and swallowed, so callers get a
 * NetResponseAttr back instead of an exception and must check isSuccess.
 */
package com.zalneno.smw.ui.njbank.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class SignUtil {

	// https 示例 
    private static NetResponseAttr executivePostHttps(String actionUrl, String requestParam) {

    	long starTime = System.currentTimeMillis();
    	// Filled step by step; if an exception occurs before the status is read, responseCode
    	// stays null, isSuccess stays false and the body is set to the empty string below.
    	NetResponseAttr netResponse  = new NetResponseAttr();
        
		HttpsURLConnection httpConn = null;
		String responseBodyStr = "";
		
		try {
			URL url = new URL(actionUrl);
			httpConn = (HttpsURLConnection) url.openConnection(); // 获得连接
			httpConn = setHttpsConnection(true, httpConn);
			httpConn.connect();
			
            // A null requestParam sends no body; the bytes are encoded with the platform default
            // charset.
            if(requestParam != null){
                OutputStream out = httpConn.getOutputStream();
                out.write(requestParam.getBytes());
                out.flush();
                out.close();
            }
            
			int responseCode = httpConn.getResponseCode();
			
			netResponse.setResponseCode(String.valueOf(responseCode));
            // Success means exactly status 200; any other code, including other 2xx values, leaves
            // the body empty.
            if(netResponse.getResponseCode().equals("200")){

				responseBodyStr = getResponse(httpConn);
				netResponse.setSuccess(true);
				
            } else {
            	netResponse.setSuccess(false);
            }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpConn != null) {
				// 释放资源
				httpConn.disconnect();
			}
		}
		
		netResponse.setResponseBody(responseBodyStr);

		long endTime = System.currentTimeMillis();
        return netResponse;
    }

	// 获取响应体的信息
	private static String getResponse(HttpURLConnection httpConn) throws IOException {
		// Lines are concatenated without separators, so a body of "a\nb" comes back as "ab"; the
		// reader decodes with the platform default charset.
		InputStream in = httpConn.getInputStream();
		InputStreamReader isr = new InputStreamReader(in);
		BufferedReader bufr = new BufferedReader(isr);
		String str = "";
		String line = "";
		while ((line = bufr.readLine()) != null) {
			str += line;
		}
		// 释放资源
		isr.close();
		return str;
	}
	
	// 设置请求
	private static HttpsURLConnection setHttpsConnection(boolean isGet, HttpsURLConnection httpConn) {
		// Each failure is printed and the partly configured connection is still returned; for
		// example, if the TLS context cannot be created, no socket factory, timeouts or POST
		// method are set and the connection keeps its defaults.
		try {
			SSLContext ctx = SSLContext.getInstance("TLS");
			// 使用系统默认的证书校验
			ctx.init(null, null, new SecureRandom());
			SSLSocketFactory ssf = ctx.getSocketFactory();
			httpConn.setSSLSocketFactory(ssf);
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			// Both timeouts are 60000 ms, that is 60 seconds for connecting and 60 seconds for
			// each read.
			httpConn.setConnectTimeout(60000);
			httpConn.setReadTimeout(60000);
			httpConn.setRequestMethod("POST");
			httpConn.setUseCaches(false);
			httpConn.addRequestProperty("Content-type", "application/x-www-form-urlencoded");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		}

		return httpConn;
	}
	
	/**
	 * Result holder; executivePostHttps sets isSuccess to true only when the status string equals
	 * "200".
	 */
	public static class NetResponseAttr {
		private String responseCode ;
        private String responseBody ;
        private String responseErrorMsg ;
		private boolean isSuccess;

        public String getResponseCode() {
			return responseCode;
		}
		public void setResponseCode(String responseCode) {
			this.responseCode = responseCode;
		}
		public String getResponseBody() {
			return responseBody;
		}
		public void setResponseBody(String responseBody) {
			this.responseBody = responseBody;
		}
		public String getResponseErrorMsg() {
			return responseErrorMsg;
		}
		public void setResponseErrorMsg(String responseErrorMsg) {
			this.responseErrorMsg = responseErrorMsg;
		}
        public boolean isSuccess() {
			return isSuccess;
		}
		public void setSuccess(boolean isSuccess) {
			this.isSuccess = isSuccess;
		}        
	}
	
}
