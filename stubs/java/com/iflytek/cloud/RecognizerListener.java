/*
 * Stand-in for the iFlytek speech SDK: the receiver of one recognition session's events.
 */
package com.iflytek.cloud;

public interface RecognizerListener {
    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
