/*
 * Constants for citylist: TABLE_NAME also forms the last path segment of URI_TABLE_CITYS under
 * AUTHORITY_URI, and each COLUMNS_ value must equal a column name in AccountsDBHelper's citylist
 * statement.
 */
package com.zalneno.smw.db.dbtable;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Column names and content Uri for the "citylist" table.
 */
public interface DBTableCityList extends BaseColumns, GlobalDatabaseURI {

	public static final String TABLE_NAME = "citylist";
	/**
	 * 城市列表 Uri
	 */
	public static final Uri URI_TABLE_CITYS = Uri.withAppendedPath(AUTHORITY_URI, TABLE_NAME);

	public static final String COLUMNS_CITY_CODE = "city_code";

	public static final String COLUMNS_CITY_NAME = "city_name";

	public static final String COLUMNS_APP_ID = "app_id";

	public static final String COLUMNS_APP_KEY = "app_key";

	public static final String COLUMNS_CITY_NAME_KEY = "city_name_key";

	public static final String COLUMNS_SERVICE_TEL = "service_tel";

	public static final String COLUMNS_OPEN_STATE = "open_state";

	/**
	 * level is INTEGER with default 0 in the schema, while the other citylist columns are TEXT.
	 */
	public static final String COLUMNS_LEVEL = "level";
}
