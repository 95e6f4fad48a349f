/*
 * Stand-in for the iFlytek speech SDK: RecognizerResult, one piece of a recognition result as
 * iFlytek's JSON text ({"sn":1,"ls":false,"ws":[{"cw":[{"w":"..."}]}]}).
 */
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
