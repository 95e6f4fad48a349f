/*
 * Stand-in for the iFlytek speech SDK: RecognizerDialog, the dictation dialog. show() opens a
 * small "please speak" dialog and runs one session of the stand-in SpeechRecognizer; its results
 * and errors go to the RecognizerDialogListener, and the dialog closes after the last result or
 * an error.
 */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

public class RecognizerDialog extends Dialog {

    private final SpeechRecognizer recognizer;
    private final TextView hint;
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        recognizer = SpeechRecognizer.createRecognizer(context, initListener);
        // A plain TextView with fixed hint text stands in for the SDK's own animated dictation
        // panel.
        hint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        hint.setPadding(pad, pad, pad, pad);
        hint.setText("请说话…");
        setContentView(hint);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        hint.setText("请说话…");
        int code = recognizer.startListening(new RecognizerListener() {
            @Override
            public void onBeginOfSpeech() {
                hint.setText("正在聆听…");
            }

            @Override
            public void onEndOfSpeech() {
                hint.setText("正在识别…");
            }

            @Override
            public void onResult(RecognizerResult result, boolean isLast) {
                if (listener != null) {
                    listener.onResult(result, isLast);
                }
                if (isLast) {
                    dismiss();
                }
            }

            @Override
            public void onError(SpeechError error) {
                hint.setText(error.getPlainDescription(true));
                if (listener != null) {
                    listener.onError(error);
                }
                dismiss();
            }
        });
        if (code != ErrorCode.SUCCESS) {
            SpeechError error = new SpeechError(code, "语音组件未初始化");
            if (listener != null) {
                listener.onError(error);
            }
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        recognizer.cancel();
        super.dismiss();
    }
}
