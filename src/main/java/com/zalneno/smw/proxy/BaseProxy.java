/*
 * Base for the proxy singletons. It stores an application context for subclasses, defines the
 * callback interfaces they hand to callers, and offers helpers that call a ProxyCallback only when
 * one is given.
 */
package com.zalneno.smw.proxy;

import android.content.Context;

public abstract class BaseProxy {

    private static final String TAG = "BaseProxy";
    protected Context mContext;

    public static final String INTENT_INVALID_TOKEN = "com.zalneno.cityapi.intent.action.INVALID_TOKEN";

    /**
     * Keeps the application context rather than the one passed in, so a long-lived singleton does
     * not hold an Activity; a null context leaves mContext null.
     */
    protected BaseProxy(Context context) {
        if (context != null) {
            this.mContext = context.getApplicationContext();
        }

    }

    /**
     * 初始化某些内部资源
     */
    protected abstract void initialize();

    /**
     * 代理初始化完成时回调
     *
     * @param cb
     */
    protected void callOnInitialized(final ProxyCallback cb) {
        if (cb != null) {
            cb.onInitialized();
        }
    }

    /**
     * 某些故障出现时回到
     *
     * @param cb
     * @param errorCode
     */
    protected void callOnError(final ProxyCallback cb, final int errorCode) {
        if (cb != null) {
            cb.onError(errorCode);
        }
    }

    public interface ProxyCallback {
        /**
         * 内部资源加载时/成功时调用
         */
        void onInitialized();

        /**
         * 出现故障时
         *
         * @param errorCode
         */
        void onError(int errorCode);
    }

    /**
     * Failure carries both a code and a message as strings; the generic form below differs only in
     * the type passed on success.
     */
    public interface DefaultRequestCallback {
        /**
         * 执行失败
         *
         * @param errorCode
         * @param errorMsg
         */
        void onFail(String errorCode, String errorMsg);

        /**
         * 执行成功
         *
         * @param returnObj
         */
        void onSuccess(String returnObj);
    }

    public interface DefaultGenericRequestCallback<T> {
        /**
         * 执行失败
         *
         * @param errorCode
         * @param errorMsg
         */
        void onFail(String errorCode, String errorMsg);

        /**
         * 执行成功
         *
         * @param returnObj
         */
        void onSuccess(T returnObj);
    }

}
