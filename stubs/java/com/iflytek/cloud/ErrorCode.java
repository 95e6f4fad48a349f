/*
 * Stand-in for the iFlytek speech SDK: the error codes the stand-in recognizer answers with.
 */
package com.iflytek.cloud;

public final class ErrorCode {

    public static final int SUCCESS = 0;
    /** createUtility was not called, so the speech service is not set up. */
    public static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;
    /** Nothing was said. */
    public static final int MSP_ERROR_NO_DATA = 10118;

    private ErrorCode() {
    }
}
