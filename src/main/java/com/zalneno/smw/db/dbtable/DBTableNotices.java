/*
 * Constants for notices; the COLUMNS_ values must match scity_notes in AccountsDBHelper. The
 * counters appreciate, unappreciate, untime and time each have a matching *_flag column, all
 * INTEGER with default 0, as are read and collection.
 */
package com.zalneno.smw.db.dbtable;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Column names and content Uri for the "scity_notes" table (notices kept for the H5 pages).
 */
public interface DBTableNotices extends BaseColumns, GlobalDatabaseURI {

	public static final String TABLE_NAME = "scity_notes";
	/**
	 * 通知表 Uri
	 */
	public static final Uri URI_TABLE_NOTICES = Uri.withAppendedPath(AUTHORITY_URI, TABLE_NAME);

	/**
	 * Differs from BaseColumns._ID ("_id"), the autoincrement key. This id is a plain INTEGER
	 * column without UNIQUE, so the same id can occur in more than one row.
	 */
	public static final String COLUMNS_ID = "id";

	public static final String COLUMNS_APPRECIATE = "appreciate";

	public static final String COLUMNS_UNAPPRECIATE = "unappreciate";

	public static final String COLUMNS_UNTIME = "untime";

	public static final String COLUMNS_TIME = "time";

	public static final String COLUMNS_APPRECIATE_FLAG = "appreciate_flag";

	public static final String COLUMNS_UNAPPRECIATE_FLAG = "unappreciate_flag";

	public static final String COLUMNS_UNTIME_FLAG = "untime_flag";

	public static final String COLUMNS_TIME_FLAG = "time_flag";

	public static final String COLUMNS_TITLE = "title";

	public static final String COLUMNS_CONTENT = "content";

	public static final String COLUMNS_READ = "read";

	public static final String COLUMNS_COLLECTION = "collection";

	public static final String COLUMNS_MSG_TYPE = "msg_type";

	public static final String COLUMNS_ALERT_TYPE = "alert_type";

	public static final String COLUMNS_ALERT_LEVEL = "alert_level";

	public static final String COLUMNS_SUB_TOPIC_ID = "sub_topic_id";

	public static final String COLUMNS_ORGANIZATION_ID = "organization_id";

	/**
	 * Stored as TEXT, while time and untime are INTEGER.
	 */
	public static final String COLUMNS_PUBLISH_TIME = "publish_time";

	public static final String COLUMNS_USER_ID = "userId";
}
