/*
 * Joins a Wi-Fi network by SSID on a new thread per connect call and reports RESULT_SUCCESS or
 * RESULT_FAILED to the Handler held in mHandler. The worker turns Wi-Fi on and polls until it is
 * enabled, drops any saved configuration with the same quoted SSID, adds a fresh open or
 * WPA/WPA2-PSK configuration, enables it, then saves and reconnects. Every failure path,
 * exceptions included, ends in RESULT_FAILED, and a null handler drops the result.
 */
package com.zalneno.smw.utils;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;

import java.util.List;

/**
 * 连接指定的 Wi-Fi 热点。连接在后台线程里进行，结果("success" 或 "failed")
 * 作为 Message.obj 发给 mHandler。
 */
@SuppressWarnings("deprecation")
public class WifiConnectManager {

	private static final String TAG = "WifiConnectManager";

	/** 打开 Wi-Fi 后等待其就绪的最长时间 */
	private static final long ENABLE_TIMEOUT = 10 * 1000L;

	public static final String RESULT_SUCCESS = "success";
	public static final String RESULT_FAILED = "failed";

	/** 接收连接结果，msg.obj 为结果字符串 */
	public Handler mHandler;

	private final WifiManager wifiManager;

	public enum WifiCipherType {
		WIFICIPHER_WPA,
		WIFICIPHER_NOPASS
	}

	public WifiConnectManager(WifiManager wifiManager) {
		this.wifiManager = wifiManager;
	}

	/**
	 * 在后台线程里连接 ssid；password 仅在 WPA 时使用。
	 */
	public void connect(String ssid, String password, WifiCipherType type) {
		// Each call starts its own thread; calls are not serialized against each other.
		new Thread(new ConnectRunnable(ssid, password, type)).start();
	}

	private void sendResult(String result) {
		Handler handler = mHandler;
		if (handler != null) {
			// Sends what 0 with the result string as obj.
			handler.obtainMessage(0, result).sendToTarget();
		}
	}

	/**
	 * 打开 Wi-Fi 并等待其就绪；超时返回 false。
	 */
	private boolean openWifi() throws InterruptedException {
		if (wifiManager.isWifiEnabled()) {
			return true;
		}
		// A refused request fails at once without waiting.
		if (!wifiManager.setWifiEnabled(true)) {
			return false;
		}
		long deadline = System.currentTimeMillis() + ENABLE_TIMEOUT;
		// Polls every 100 ms, so the 10 000 ms timeout allows about 100 checks.
		while (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
			if (System.currentTimeMillis() > deadline) {
				return false;
			}
			Thread.sleep(100);
		}
		return true;
	}

	private WifiConfiguration findExistingConfig(String quotedSsid) {
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs == null) {
			return null;
		}
		for (WifiConfiguration config : configs) {
			// The platform keeps the SSID wrapped in quotes, so the quoted form is compared.
			if (quotedSsid.equals(config.SSID)) {
				return config;
			}
		}
		return null;
	}

	private WifiConfiguration createWifiInfo(String quotedSsid, String password, WifiCipherType type) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = quotedSsid;
		if (type == WifiCipherType.WIFICIPHER_NOPASS) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else {
			// The quotes mark the key as an ASCII passphrase rather than a hex key.
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			// Allows both WPA and RSN (WPA2) with TKIP and CCMP, so either kind of access point
			// can match.
			config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
			config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
			config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		}
		return config;
	}

	private class ConnectRunnable implements Runnable {
		private final String ssid;
		private final String password;
		private final WifiCipherType type;

		ConnectRunnable(String ssid, String password, WifiCipherType type) {
			this.ssid = ssid;
			this.password = password;
			this.type = type;
		}

		@Override
		public void run() {
			try {
				if (!openWifi()) {
					sendResult(RESULT_FAILED);
					return;
				}
				String quotedSsid = "\"" + ssid + "\"";
				WifiConfiguration existing = findExistingConfig(quotedSsid);
				if (existing != null) {
					// Dropping the old entry lets the new password and cipher replace the stale
					// ones.
					wifiManager.removeNetwork(existing.networkId);
				}
				int netId = wifiManager.addNetwork(createWifiInfo(quotedSsid, password, type));
				// addNetwork returns -1 when the configuration is rejected.
				if (netId == -1) {
					sendResult(RESULT_FAILED);
					return;
				}
				// Passing true disables the other networks, so the device tries this one.
				boolean enabled = wifiManager.enableNetwork(netId, true);
				if (enabled) {
					wifiManager.saveConfiguration();
					wifiManager.reconnect();
				}
				sendResult(enabled ? RESULT_SUCCESS : RESULT_FAILED);
			} catch (Exception e) {
				// Also catches the InterruptedException from openWifi's sleep.
				LogUtil.logE(TAG, "connect " + ssid + ": " + e);
				sendResult(RESULT_FAILED);
			}
		}
	}
}
