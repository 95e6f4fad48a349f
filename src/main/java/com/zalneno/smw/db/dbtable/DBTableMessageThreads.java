package com.zalneno.smw.db.dbtable;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Column names and content Uri for the "message_threads" table. The lm_* columns hold the last
 * message of the thread and unread_count the unread messages; triggers on "messages" keep them.
 */
public interface DBTableMessageThreads extends BaseColumns, GlobalDatabaseURI {

	public static final String TABLE_NAME = "message_threads";
	/**
	 * 会话表 Uri
	 */
	public static final Uri URI_TABLE_MESSAGE_THREADS = Uri.withAppendedPath(AUTHORITY_URI, TABLE_NAME);

	public static final String COLUMNS_PEER = "peer";

	public static final String COLUMNS_THREAD_NAME = "thread_name";

	public static final String COLUMNS_UNREAD_COUNT = "unread_count";

	public static final String COLUMNS_LM_MESSAGE_TYPE = "lm_message_type";

	public static final String COLUMNS_LM_CREATE_TIME = "lm_create_time";

	public static final String COLUMNS_LM_TEXT_CONTENT = "lm_text_content";

	public static final String COLUMNS_LM_ICON_PATH = "lm_icon_path";

	public static final String COLUMNS_SERVICE_URL = "service_url";

	public static final String COLUMNS_IS_TOP = "is_top";

	public static final String COLUMNS_USER_ID = "userId";
}
