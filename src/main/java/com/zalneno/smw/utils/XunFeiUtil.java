/*
 * Runs one speech dictation session for a Cordova plugin call. An instance is built with a key;
 * initXunFei creates a recognizer, sets its parameters and shows the recognizer dialog on the UI
 * thread. Partial results are appended to a buffer, and the last result, an error or an init
 * failure completes the CallbackContext that DFHPlugin returns for the key. clearVariable then
 * drops key and buffer, so each instance serves a single session.
 */
package com.zalneno.smw.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.zalneno.smw.plugin.DFHPlugin;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class XunFeiUtil {
	private StringBuffer resultBuffer;
	private String key;

	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			// An init failure is reported as success with an empty string, so the JavaScript side
			// cannot tell it apart from silence.
			if (code != ErrorCode.SUCCESS) {
				CallbackContext callbackContext = DFHPlugin.retriveCallback(key);
				callbackContext.enable();
				callbackContext.success("");
				clearVariable();
			}

		}
	};
	/**
	 * 识别监听器
	 */
	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Every result chunk is appended in arrival order; only the last one sends the joined
			// text back.
			if (!isLast) {
				printResult(results);
			} else {
				printResult(results);
				CallbackContext callbackContext = DFHPlugin.retriveCallback(key);
				// enable is called on the stored callback before success delivers the result.
				callbackContext.enable();
				callbackContext.success(resultBuffer.toString());
				clearVariable();
			}
		}

		/**
		 * 识别回调错误.
		 */
		@Override
		public void onError(SpeechError error) {
			// Recognition errors are also delivered as success with an empty string.
			CallbackContext callbackContext = DFHPlugin.retriveCallback(key);
			callbackContext.enable();
			callbackContext.success("");
			clearVariable();
		}

	};

	// 引擎类型
	private String mEngineType = "cloud";

	public XunFeiUtil(){
		
	}
	public XunFeiUtil(String key) {
		this.key = key;
	}

	public void initXunFei(Context mContext) {
		// A fresh buffer per session so earlier text never leaks into this result.
		resultBuffer = new StringBuffer();
	    SpeechRecognizer speechRecognizer = SpeechRecognizer.createRecognizer(mContext, mInitListener);
	    setParam(speechRecognizer);
	    
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				// 初始化听写Dialog
				RecognizerDialog iatDialog = new RecognizerDialog(mContext, mInitListener);
				// Results and errors from the dialog go to mRecognizerDialogListener, which
				// completes the stored callback.
				iatDialog.setListener(mRecognizerDialogListener);
				iatDialog.show();
			}
		});

	}

	private void printResult(RecognizerResult results) {
		// JsonParser extracts the recognised words from the chunk's JSON before they are appended.
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 拼接结果
		resultBuffer.append(text);
	}

	/**
	 * 参数设置
	 * 
	 * @param speechRecognizer
	 */
	public void setParam(SpeechRecognizer speechRecognizer) {
		// 清空参数
		speechRecognizer.setParameter("params", null);
		// 设置听写引擎
		speechRecognizer.setParameter("engine_type", mEngineType);
		// 设置返回结果格式
		speechRecognizer.setParameter("result_type", "json");

		// 设置语言
		speechRecognizer.setParameter("language", "zh_cn");
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		speechRecognizer.setParameter("vad_bos", "4000");

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		speechRecognizer.setParameter("vad_eos", "1000");

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		speechRecognizer.setParameter("asr_ptt", "0");

		// 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		speechRecognizer.setParameter("audio_format", "wav");
		// The recorded audio is written to msc/iat.wav under external storage.
		speechRecognizer.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
	}

	private void clearVariable() {
		// Clearing both fields ends the session; resultBuffer stays null until initXunFei creates
		// a new one.
		key = null;
		resultBuffer = null;
	}
}
