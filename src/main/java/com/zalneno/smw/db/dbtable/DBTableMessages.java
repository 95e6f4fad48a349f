/*
 * Constants for push messages; the COLUMNS_ values must match the messages table in
 * AccountsDBHelper. Its triggers read peer, is_read, msgType, createTime, msg, icon, url and
 * userId, so renaming any of these also requires changing the trigger SQL.
 */
package com.zalneno.smw.db.dbtable;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Column names and content Uri for the "messages" table (push messages, one row per push id).
 */
public interface DBTableMessages extends BaseColumns, GlobalDatabaseURI {

	public static final String TABLE_NAME = "messages";
	/**
	 * 消息表 Uri
	 */
	public static final Uri URI_TABLE_MESSAGES = Uri.withAppendedPath(AUTHORITY_URI, TABLE_NAME);

	/** 会话键，与message_threads.peer对应 */
	public static final String COLUMNS_PEER = "peer";
	/** 推送消息id */
	public static final String COLUMNS_ID = "id";

	public static final String COLUMNS_TITLE = "title";

	public static final String COLUMNS_MSG = "msg";

	public static final String COLUMNS_CREATE_TIME = "createTime";

	public static final String COLUMNS_MSG_TYPE = "msgType";

	public static final String COLUMNS_MSG_SENDER = "msgSender";

	public static final String COLUMNS_SENDER_ID = "senderId";

	public static final String COLUMNS_URL = "url";

	public static final String COLUMNS_ICON = "icon";

	public static final String COLUMNS_OBLIGATE = "obligate";

	/**
	 * The triggers count rows where is_read = 0 as unread, and updating this column recounts the
	 * thread's unread_count.
	 */
	public static final String COLUMNS_IS_READ = "is_read";

	public static final String COLUMNS_IS_REPLYED = "is_replyed";

	public static final String COLUMNS_USER_ID = "userId";

	public static final String COLUMNS_POPUP = "popup";
}
