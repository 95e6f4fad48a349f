/*
 * Singleton that holds callbacks in a map under generated keys until they are retrieved; each key
 * works once.
 */
package com.zalneno.smw.listener;

import java.util.HashMap;

/**
 * 暂存跨 Activity 的回调：saveCallbackContext 返回一个键，放进 Intent 传给目标页面，
 * 目标页面用这个键取回回调。
 */
public class CallbackManager {

	private static CallbackManager instance;

	private final HashMap<String, CallbackContext> callbacks = new HashMap<String, CallbackContext>();

	private CallbackManager() {
	}

	public static synchronized CallbackManager getInstance() {
		if (instance == null) {
			instance = new CallbackManager();
		}
		return instance;
	}

	/**
	 * 保存回调并返回取回它用的键(当前毫秒数加 0~9999 的随机数的十六进制串，已被占用时顺延)。
	 */
	public synchronized String saveCallbackContext(CallbackContext callback) {
		// Example: time 1000 plus random 255 is 1255, key "4e7"; if that key is taken, 1256 gives
		// "4e8", and so on.
		long value = System.currentTimeMillis() + (long) (Math.random() * 10000.0D);
		String key = Long.toHexString(value);
		while (callbacks.containsKey(key)) {
			key = Long.toHexString(++value);
		}
		callbacks.put(key, callback);
		return key;
	}

	/**
	 * 取回并移除键对应的回调；没有时返回 null。
	 */
	public synchronized CallbackContext retriveCallbackContext(String key) {
		if (key == null) {
			return null;
		}
		// Removing on read means a second lookup of the same key returns null.
		return callbacks.remove(key);
	}
}
