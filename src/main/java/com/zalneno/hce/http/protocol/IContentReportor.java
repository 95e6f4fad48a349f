package com.zalneno.hce.http.protocol;

/**
 * 接收HttpAsyncTask的应答，在UI线程回调
 */
public interface IContentReportor {

	/**
	 * @param responseContent 应答内容；请求失败时应答头为空，rtnCode取到null
	 */
	void reportBackContent(ResponseContentTamplate responseContent);
}
