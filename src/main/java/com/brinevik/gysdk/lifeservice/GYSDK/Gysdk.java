package com.brinevik.gysdk.lifeservice.GYSDK;

import android.app.Application;

import com.bangcle.andJni.JniLib1494237034;

// Methods that call JniLib1494237034 run in native code; the last argument selects the method.
public class Gysdk {
	/**
	 * appContext is never assigned in this Java file; init and getAppcontext both go through
	 * native code.
	 */
	private static Application appContext;
	
	public static void init(Application app){
		JniLib1494237034.cV(new Object[]{app, 204});
	}
	
	/**
	 * GySdkSplashActivity.initData passes this result to GysdkStarter.start, so init must run
	 * before the splash screen.
	 */
	public static Application getAppcontext(){
		return (Application) JniLib1494237034.cL(new Object[]{203});
	}
}
