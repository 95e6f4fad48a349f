/*
 * Stand-in for the iFlytek speech SDK: told the result of a recognizer's start-up (0 = success).
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
