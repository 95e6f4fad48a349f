/*
 * Wraps android.util.Log so that one static flag can turn off every level.
 */
package com.zalneno.smw.utils;

import android.util.Log;

import com.zalneno.smw.config.ServerConfig;

public class LogUtil {
	
	/**
	 * Only the constructor changes it, switching it off for the production type; with no instance
	 * built, logging stays on.
	 */
	private static boolean isLogOn = true;
	
	public LogUtil(){
    	if(ServerConfig.CURRENT_TYPE == ServerConfig.PROTYPE.PRODUCTION){
    		isLogOn = false;
    	}else{
    		isLogOn = true;
    	}
    }
	
	public static void log(String tag, String msg) {
		if(isLogOn){
			Log.i(tag,msg);
		}
	}
	
	public static void logV(String tag, String msg) {
		if(isLogOn){
			Log.v(tag,msg);
		}
	}
	
	public static void logD(String tag, String msg) {
		if(isLogOn){
			Log.d(tag,msg);
		}
	}
	
	public static void logE(String tag, String msg) {
		if(isLogOn){
			Log.e(tag,msg);
		}
	}
	
	
}
