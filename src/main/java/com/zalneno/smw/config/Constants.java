package com.zalneno.smw.config;

/**
 * 公共常量。
 */
public class Constants {

    /**
     * 请求报文的三段：POST_HEAD + 报文头 JSON + POST_BODY + 报文体 JSON + POST_END，
     * 拼成 {"head":{...},"body":{...}}。
     */
    public static final String POST_HEAD = "{\"head\":";
    public static final String POST_BODY = ",\"body\":";
    public static final String POST_END = "}";

    /**
     * 图片规格，FileUtil 用其 ordinal 作下标。
     */
    public enum ImageType {
        SMALL,
        LARGE,
        DETAIL,
        BACKGROUND
    }
}
