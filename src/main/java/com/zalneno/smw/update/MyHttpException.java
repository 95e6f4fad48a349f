/*
 * Checked exception that pairs a string return code with a message, so network failures can travel
 * as values; the int constructor maps the fixed codes below to preset user-facing texts.
 */
package com.zalneno.smw.update;

/**
 * description: 公共的网络请求返回通用类，把请求的异常和返回码关联起来
 */
public class MyHttpException extends Exception {
    private static final long serialVersionUID = 329342837482379L;

    public static final int TIME_OUT = 10005;
    public static final int IO_EXCEPTION = 10006;
    public static final int PROTOCOL_EXCEPTION = 10007;
    public static final int NETWORK_ERROR = 10008;

    private String msg;
    private String code;

    public MyHttpException(String msg, String code) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    /**
     * The message is not passed to super, so it can only be read through getMsg; NETWORK_ERROR and
     * any unrecognised code both get "network_error".
     */
    public MyHttpException(int expCode) {
        this.code = String.valueOf(expCode);

        switch (expCode) {
            case TIME_OUT:
                this.msg = "链接超时，请稍后再试";
                break;
            case IO_EXCEPTION:
                this.msg = "网络状况不稳定，请稍后再试";
                break;
            case PROTOCOL_EXCEPTION:
                this.msg = "无响应";
                break;
            default:
                this.msg = "network_error";
                break;
        }
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
