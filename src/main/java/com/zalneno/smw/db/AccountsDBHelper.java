/*
 * Singleton helper that supplies the BaseOpenDbHelper hooks for the accounts database.
 * createTables builds five tables and then the triggers on messages and message_threads. The four
 * upgrade hooks are empty. Providers and DAOs share the one instance returned by getInstance, so
 * all of them see one database under DbBasicInfo.Accounts.DB_NAME.
 */
package com.zalneno.smw.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Helper of the accounts database: accounts, citylist, messages, message_threads and
 * scity_notes. Triggers keep each thread's last message and unread count in step with the
 * messages table, and remove a thread's messages with the thread.
 */
public class AccountsDBHelper extends BaseOpenDbHelper {

	private static final String TAG = "AccountsDBHelper";

	/**
	 * Created on the first getInstance call from that call's context; later contexts are ignored.
	 */
	private static AccountsDBHelper sInstance;

	private AccountsDBHelper(Context context) {
		super(context, DbBasicInfo.Accounts.DB_NAME, null, DbBasicInfo.Accounts.DB_VERSION);
	}

	public static synchronized AccountsDBHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AccountsDBHelper(context);
		}
		return sInstance;
	}

	@Override
	protected void createTables(SQLiteDatabase db) {
		// Every statement uses IF NOT EXISTS, so running createTables again is harmless, but it
		// also leaves an existing table's columns unchanged when a column is added to a statement
		// here.
		Log.d(TAG, "create tables");
		// 用户帐号表
		db.execSQL("CREATE TABLE IF NOT EXISTS accounts ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "userid TEXT, password TEXT, name TEXT, mobilenum TEXT, login TEXT, "
				+ "username TEXT, email TEXT, mobileisbound TEXT, nickname TEXT, "
				+ "emailisbound TEXT, isactive INTEGER DEFAULT 0, sex TEXT, birthday TEXT, "
				+ "headphotourl TEXT, provider TEXT, usersource INTEGER DEFAULT 0, siteid TEXT, "
				+ "address TEXT, idcardcode TEXT, level TEXT, isfirstlogin TEXT, "
				+ "data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT)");
		// 城市列表
		db.execSQL("CREATE TABLE IF NOT EXISTS citylist ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "city_code TEXT, city_name TEXT, app_id TEXT, app_key TEXT, "
				+ "city_name_key TEXT, service_tel TEXT, open_state TEXT, level INTEGER DEFAULT 0)");
		// 推送消息
		db.execSQL("CREATE TABLE IF NOT EXISTS messages ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "peer TEXT, id TEXT, title TEXT, msg TEXT, createTime TEXT, msgType TEXT, "
				+ "msgSender TEXT, senderId TEXT, url TEXT, icon TEXT, obligate TEXT, "
				+ "is_read INTEGER DEFAULT 0, is_replyed INTEGER DEFAULT 0, userId TEXT, popup TEXT)");
		// 消息会话
		db.execSQL("CREATE TABLE IF NOT EXISTS message_threads ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "peer TEXT UNIQUE, thread_name TEXT, unread_count INTEGER DEFAULT 0, "
				+ "lm_message_type TEXT, lm_create_time TEXT, lm_text_content TEXT, "
				+ "lm_icon_path TEXT, service_url TEXT, is_top TEXT, userId TEXT)");
		// 通知
		db.execSQL("CREATE TABLE IF NOT EXISTS scity_notes ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "id INTEGER, appreciate INTEGER DEFAULT 0, unappreciate INTEGER DEFAULT 0, "
				+ "untime INTEGER DEFAULT 0, time INTEGER DEFAULT 0, "
				+ "appreciate_flag INTEGER DEFAULT 0, unappreciate_flag INTEGER DEFAULT 0, "
				+ "untime_flag INTEGER DEFAULT 0, time_flag INTEGER DEFAULT 0, "
				+ "title TEXT, content TEXT, read INTEGER DEFAULT 0, collection INTEGER DEFAULT 0, "
				+ "msg_type INTEGER DEFAULT 0, alert_type INTEGER DEFAULT 0, alert_level INTEGER DEFAULT 0, "
				+ "sub_topic_id INTEGER DEFAULT 0, organization_id INTEGER DEFAULT 0, "
				+ "publish_time TEXT, userId TEXT)");
		// The triggers are created after the tables they reference. message_threads.peer is
		// UNIQUE, so a peer has at most one thread. messages_insert only updates an existing
		// thread, so a message whose peer has no thread row creates none; the thread must be
		// inserted separately.
		createTriggers(db);
	}

	/**
	 * A new message becomes its thread's last message; read-state changes recount the thread's
	 * unread messages; deleting a thread deletes its messages.
	 */
	private void createTriggers(SQLiteDatabase db) {
		// unread_count is recounted from messages rather than incremented: with three unread rows
		// and one read row for a peer, it becomes 3 whatever it held before. The lm_* columns take
		// the newest inserted row even if its createTime is older.
		db.execSQL("CREATE TRIGGER IF NOT EXISTS messages_insert AFTER INSERT ON messages "
				+ "BEGIN UPDATE message_threads SET "
				+ "lm_message_type = new.msgType, lm_create_time = new.createTime, "
				+ "lm_text_content = new.msg, lm_icon_path = new.icon, service_url = new.url, "
				+ "userId = new.userId, "
				+ "unread_count = (SELECT COUNT(*) FROM messages WHERE peer = new.peer AND is_read = 0) "
				+ "WHERE peer = new.peer; END;");
		// Fires only for updates that set is_read, and recounts for the row's new peer.
		db.execSQL("CREATE TRIGGER IF NOT EXISTS messages_update_read AFTER UPDATE OF is_read ON messages "
				+ "BEGIN UPDATE message_threads SET "
				+ "unread_count = (SELECT COUNT(*) FROM messages WHERE peer = new.peer AND is_read = 0) "
				+ "WHERE peer = new.peer; END;");
		// Recounts the unread messages of the deleted row's peer and leaves the lm_* columns as
		// they were.
		db.execSQL("CREATE TRIGGER IF NOT EXISTS messages_delete AFTER DELETE ON messages "
				+ "BEGIN UPDATE message_threads SET "
				+ "unread_count = (SELECT COUNT(*) FROM messages WHERE peer = old.peer AND is_read = 0) "
				+ "WHERE peer = old.peer; END;");
		// Each message deleted here fires messages_delete, whose UPDATE finds no thread, because
		// this thread row is already gone.
		db.execSQL("CREATE TRIGGER IF NOT EXISTS message_threads_delete AFTER DELETE ON message_threads "
				+ "BEGIN DELETE FROM messages WHERE peer = old.peer; END;");
	}

	/**
	 * Version 1 is the first schema, so the upgrade steps have nothing to move yet.
	 */
	@Override
	protected void backupOldData(SQLiteDatabase db, int upgradeVersion) {
	}

	/**
	 * A change to an existing table needs a step in these hooks, since createTables skips tables
	 * that already exist.
	 */
	@Override
	protected void updateDatabase(SQLiteDatabase db, int upgradeVersion) {
	}

	@Override
	protected void copyOldData(SQLiteDatabase db, int upgradeVersion) {
	}

	@Override
	protected void deleteOldData(SQLiteDatabase db, int upgradeVersion) {
	}
}
