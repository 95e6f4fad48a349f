/*
 * Holds what HttpAsyncTask needs for one request: the content to send, a URL made from host and
 * path, and a request code and user data that are copied unchanged into the response.
 */
package com.zalneno.hce.http.protocol;

/**
 * 一次请求：请求内容、服务器地址和命令路径，以及回传给应答的requestCode和userData
 */
public class HttpRequestEntity {

	private RequestContentTemplate requestContent;

	private String host;

	private String path;

	private String requestCode;

	private Object userData;

	/**
	 * @param requestContent 请求内容
	 * @param host           服务器地址，如Contants.SERVER_HOST
	 * @param path           命令路径，如"/card/getProcess"
	 */
	public HttpRequestEntity(RequestContentTemplate requestContent, String host, String path) {
		this.requestContent = requestContent;
		this.host = host;
		this.path = path;
	}

	public String getUrl() {
		// This is plain concatenation with no separator added; for example, host "H" and path "/p"
		// give "H/p", so exactly one of the two should supply the slash.
		return host + path;
	}

	public RequestContentTemplate getRequestContent() {
		return requestContent;
	}

	public String getHost() {
		return host;
	}

	public String getPath() {
		return path;
	}

	public String getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(String requestCode) {
		this.requestCode = requestCode;
	}

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}
}
