/*
 * An empty Application that only calls super.onCreate; AppContext creates it by name as its
 * delegate.
 */
package com.zalneno.smw.app;

import android.app.Application;

public class NjcbApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
