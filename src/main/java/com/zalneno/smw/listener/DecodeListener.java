package com.zalneno.smw.listener;

/**
 * 二维码识别结果的回调。
 */
public interface DecodeListener {

	/**
	 * @param isSuccess 是否识别成功
	 */
	void onDecoded(boolean isSuccess);
}
