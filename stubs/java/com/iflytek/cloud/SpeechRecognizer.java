/*
 * Stand-in for the iFlytek speech SDK: SpeechRecognizer (dictation). There is no microphone or
 * speech service here: a session "hears" the text of the system property stub.speech.text and
 * answers it in iFlytek's JSON result format, as one result with the text (ls false) followed by
 * a last, empty one (ls true). An empty or unset property means nothing was said
 * (MSP_ERROR_NO_DATA). Start-up is reported to the InitListener and session events to the
 * RecognizerListener on the main thread, after the call has returned.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<String, String>();
    private final int initCode;
    private boolean listening;

    private SpeechRecognizer(Context context, final InitListener listener) {
        initCode = SpeechUtility.getUtility() != null ? ErrorCode.SUCCESS : ErrorCode.ERROR_COMPONENT_NOT_INSTALLED;
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(initCode);
                }
            });
        }
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer(context, listener);
    }

    /** "params" with a null value clears every parameter. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        if (initCode != ErrorCode.SUCCESS) {
            return initCode;
        }
        listening = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!listening) {
                    return;
                }
                listener.onBeginOfSpeech();
                String text = System.getProperty("stub.speech.text", "");
                listening = false;
                listener.onEndOfSpeech();
                if (text.trim().isEmpty()) {
                    listener.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "您好像没有说话哦"));
                    return;
                }
                listener.onResult(new RecognizerResult(toResultJson(1, text, false)), false);
                listener.onResult(new RecognizerResult(toResultJson(2, "", true)), true);
            }
        });
        return ErrorCode.SUCCESS;
    }

    public void cancel() {
        listening = false;
    }

    public boolean destroy() {
        listening = false;
        return true;
    }

    /** {"sn":n,"ls":last,"bg":0,"ed":0,"ws":[{"bg":0,"cw":[{"sc":0,"w":text}]}]} (no ws entry for ""). */
    static String toResultJson(int sn, String text, boolean last) {
        try {
            JSONObject result = new JSONObject();
            result.put("sn", sn);
            result.put("ls", last);
            result.put("bg", 0);
            result.put("ed", 0);
            JSONArray ws = new JSONArray();
            if (!text.isEmpty()) {
                JSONObject word = new JSONObject();
                word.put("sc", 0);
                word.put("w", text);
                JSONObject w = new JSONObject();
                w.put("bg", 0);
                w.put("cw", new JSONArray().put(word));
                ws.put(w);
            }
            result.put("ws", ws);
            return result.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
