/*
 * A process-wide singleton holding one session id, which starts out empty. Creation in getInstance
 * is synchronized, so concurrent first calls share one instance.
 */
package com.zalneno.hce.common;

/**
 * HCE会话：登录后服务器返回的sessionId，放在每个请求头中
 */
public class UserSession {

	private static UserSession instance;

	private String sessionId = "";

	private UserSession() {
	}

	public static synchronized UserSession getInstance() {
		if (instance == null) {
			instance = new UserSession();
		}
		return instance;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
