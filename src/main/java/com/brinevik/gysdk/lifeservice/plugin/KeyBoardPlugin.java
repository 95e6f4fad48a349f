/*
 * Drives a native KeyboardView for fields in the WebView page. The show methods parse a JSON
 * argument on the UI thread, record the target field ID and callback name, dismiss any keyboard
 * already open and build a fresh one. This plugin is passed to each new keyboard as its
 * KeyboardListener, and its listener methods post runnables built with this plugin to the UI
 * thread. keyboard, keyId, callbackName, randomNumber and isSecureMode are fields shared by the
 * show methods and those runnables.
 */
package com.brinevik.gysdk.lifeservice.plugin;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.brinevik.android.plugin.BasePlugin;
import com.brinevik.android.view.keyboard.KeyboardListener;
import com.brinevik.android.view.keyboard.KeyboardView;
import com.brinevik.log.AppLogger;
import com.brinevik.util.ValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyBoardPlugin extends BasePlugin implements KeyboardListener {
	Context context;
	WebView webView;
	Activity activity;
	KeyboardView keyboard; // 键盘
	/**
	 * Set to false by the money, number and full keyboards before they are posted. It is set to
	 * true only by showPwdKeyboard when max is 6.
	 */
	boolean isSecureMode = false;
	String keyId; // 文本框ID
	String callbackName; // 回调函数名称
	/**
	 * Read only when showPwdKeyboard receives max 6.
	 */
	String randomNumber; // 随机数

	public KeyBoardPlugin(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	@Override
	public void hideKeyboard() {
		activity.runOnUiThread(new HideKeyboardRunnable(this));
	}

	@JavascriptInterface
	public void hideKeyboard1() {
		activity.runOnUiThread(new HideKeyboard1Runnable(this));
	}

	@JavascriptInterface
	public void hideKeyboard2() {
		activity.runOnUiThread(new HideKeyboard2Runnable(this));
	}

	@Override
	public void preShowKeyboard() {
		activity.runOnUiThread(new PreShowKeyboardRunnable(this));
	}

	@JavascriptInterface
	public void showAllKeyBoard(String callbackFunc) {
		isSecureMode = false;
		// Unlike the money and number variants, the argument reaches ShowAllKeyboardRunnable
		// unparsed.
		activity.runOnUiThread(new ShowAllKeyboardRunnable(this, callbackFunc));
	}

	@JavascriptInterface
	public void showMoneyKeyBoard(final String callbackFunc) {
		isSecureMode = false;
		AppLogger.debug("KeyBoardPlugin", "showMoneyKeyBoard------>" + callbackFunc);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject obj = new JSONObject(callbackFunc);
					String text = obj.optString("text");
					// getInt throws when 'leng' is missing or not a number, so the catch ends the
					// call before any keyboard is built or shown; a missing 'text' becomes an
					// empty string.
					int leng = obj.getInt("leng");
					keyId = (String) obj.get("id");
					callbackName = (String) obj.get("callback");
					// The old keyboard is dismissed before the reference is replaced, so the
					// previous instance is not left open.
					if (keyboard != null) {
						keyboard.dismiss(false);
					}

					keyboard = new KeyboardView(activity, false, 2, KeyBoardPlugin.this, true, "11");
					// inputBuffer is static on KeyboardView, so it is cleared before being seeded
					// with the field's current text. setTextLength is then given the same count:
					// text "12.5" gives length 4.
					KeyboardView.inputBuffer.setLength(0);
					KeyboardView.inputBuffer.append(text);
					keyboard.setTextLength(text.length());
					keyboard.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@JavascriptInterface
	public void showNumberKeyBoard(final String callbackFunc) {
		AppLogger.debug("KeyBoardPlugin", "showNumberKeyBoard----->" + callbackFunc);
		isSecureMode = false;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject obj = new JSONObject(callbackFunc);
					String text = obj.optString("text");
					String strleng = obj.optString("leng");
					keyId = (String) obj.get("id");
					callbackName = (String) obj.get("callback");
					if (keyboard != null) {
						keyboard.dismiss(false);
					}

					keyboard = new KeyboardView(activity, false, 2, KeyBoardPlugin.this, true, "9");
					KeyboardView.inputBuffer.setLength(0);
					KeyboardView.inputBuffer.append(text);
					keyboard.setTextLength(text.length());

					// An empty 'leng' calls plain show(). Otherwise the value becomes the maximum
					// length, so "6" calls showWithMaxLength(6).
					if (ValidateUtil.isEmpty(strleng)) {
						keyboard.show();
					} else {
						keyboard.showWithMaxLength(Integer.parseInt(strleng));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 显示密码键盘
	 *
	 * @param jsonObjectData
	 */
	@JavascriptInterface
	public void showPwdKeyboard(final String jsonObjectData) {

		AppLogger.debug("KeyBoardPlugin", "showPwdKeyBoard------>" + jsonObjectData);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject obj = new JSONObject(jsonObjectData);
					int number = obj.getInt("max");
					keyId = (String) obj.get("id");
					callbackName = (String) obj.get("callback");
					if (keyboard != null) {
						keyboard.dismiss(false);
					}
					// max 6 builds a non-plain keyboard and also requires 'randomNumber'. If that
					// key is missing, the exception is caught after the keyboard was created, so
					// it is never shown. Any other max gives a plain keyboard limited to that many
					// characters.
					if (number == 6) {
						keyboard = new KeyboardView(activity, true, 2, KeyBoardPlugin.this, true, "9");
						isSecureMode = true;
						keyboard.setPlainMode(false);
						randomNumber = (String) obj.get("randomNumber");
					} else {
						keyboard = new KeyboardView(activity, false, 1, KeyBoardPlugin.this, true, "0");
						keyboard.setPlainMode(true);
						isSecureMode = false;
					}
					keyboard.reset();
					keyboard.showWithMaxLength(number);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 更新键盘数据
	 */
	@Override
	public void updateDigitNumber(StringBuffer number, int leng) {
		// Forwards the buffer and length to the UI thread; the runnable takes the length first.
		activity.runOnUiThread(new UpdateDigitNumberRunnable(this, leng, number));

	}
}
