package com.zalneno.smw.db;

import com.z012.xuzhou.sc.BuildConfig;

/**
 * 数据库基本信息：库名、版本及ContentProvider的authority
 */
public class DbBasicInfo {

	public static final class Accounts {
		/**
		 * Authority of AccountsProvider; it must match android:authorities of the provider in the
		 * manifest.
		 */
		public static final String AUTHORITY = BuildConfig.APPLICATION_ID + ".accounts";

		public static final String DB_NAME = "accounts.db";

		public static final int DB_VERSION = 1;
	}
}
