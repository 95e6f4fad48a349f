/*
 * Declares the SQL column names and content URI for the account table. Because the interface
 * extends BaseColumns, it also inherits the standard _ID and _COUNT column names. The table URI is
 * AUTHORITY_URI from GlobalDatabaseURI with TABLE_NAME appended as its last path segment.
 */
package com.zalneno.smw.db.dbtable;

import android.net.Uri;
import android.provider.BaseColumns;

public interface DBTableUserInfo extends BaseColumns, GlobalDatabaseURI {

	/**
	 * The table name doubles as the URI path segment, so changing it changes both the table and
	 * URI_TABLE_ACCOUNTS.
	 */
	public static final String TABLE_NAME = "accounts";
	/**
	 * 用户帐号表 Uri
	 */
	public static final Uri URI_TABLE_ACCOUNTS = Uri.withAppendedPath(AUTHORITY_URI, TABLE_NAME);


	public static final String DATA1 = "data1";


	public static final String DATA2 = "data2";

	public static final String DATA3 = "data3";

	public static final String DATA4 = "data4";

	/**
	 * Each COLUMNS_ value is the literal column string used in queries and ContentValues keys, so
	 * it must match the table's schema exactly.
	 */
	public static final String COLUMNS_USERID = "userid";

	public static final String COLUMNS_PASSWORD = "password";

	public static final String COLUMNS_NAME = "name";

	public static final String COLUMNS_MOBILENUM = "mobilenum";


	public static final String COLUMNS_LOGIN = "login";

	public static final String COLUMNS_USERNAME = "username";

	public static final String COLUMNS_EMAIL = "email";

	public static final String COLUMNS_MOBILEISBOUND = "mobileisbound";

	public static final String COLUMNS_NICKNAME = "nickname";

	public static final String COLUMNS_EMAILISBOUND = "emailisbound";

	public static final String COLUMNS_ISACTIVE = "isactive";

	public static final String COLUMNS_SEX = "sex";

	public static final String COLUMNS_BIRTHDAY = "birthday";

	public static final String COLUMNS_HEADPHOTOURL = "headphotourl";

	public static final String COLUMNS_PROVIDER = "provider";

	public static final String COLUMNS_USERSOURCE = "usersource";

	public static final String COLUMNS_SITEID = "siteid";

	public static final String COLUMNS_ADDRESS = "address";

	public static final String COLUMNS_IDCARDCODE = "idcardcode";

	public static final String COLUMNS_LEVEL = "level";

	public static final String COLUMNS_ISFIRSTLOGIN = "isfirstlogin";
}
