/*
 * Serves the accounts, citylist, messages, message_threads and scity_notes tables through one
 * content provider, mapping each URI pattern to an integer code and each code to a table. Query,
 * update and delete turn path segments such as a peer key, city code or page numbers into extra
 * WHERE terms, LIMIT clauses and fixed sort orders. The same pattern can filter differently in
 * query and in update. Inserting a message under messages/thread_key/<peer> first makes sure a
 * message_threads row exists for that peer. Writes pass the touched URI to addNotifyChangeUri only
 * when a row changed, and query cursors watch their request URI.
 */
package com.zalneno.smw.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.db.dbtable.DBTableMessageThreads;

public class AccountsProvider extends BaseContentProvider {

	private static final String TAG = "AccountsProvider";

	/**
	 * Codes must be distinct because getTableName switches on all of them, and Java rejects
	 * duplicate case labels, so a clash fails to compile.
	 */
	private static final int PROFILE = 1000;
	private static final int PROFILE_LIST = PROFILE + 2;
	private static final int PROFILE_ID = PROFILE + 3;
	private static final int PROFILE_UID = PROFILE + 4;
	private static final int PROFILE_ACTIVE = PROFILE + 5;

	private static final int CITYS = PROFILE + 6;
	private static final int CITYS_QUERY_LIST = PROFILE + 7;
	private static final int CITYS_SINGLE = PROFILE + 8;
	private static final int CITYS_SINGLE_BY_CODE = PROFILE + 9;

	private static final int CODE_MESSAGES = 9000;
	private static final int CODE_MESSAGE_DISPLAY_LIST = 9001;
	private static final int CODE_MESSAGE_UNREAD_LIST = 9002;
	private static final int CODE_MESSAGE_NEW_UNREAD_MESSAGE = CODE_MESSAGES + 3;
	private static final int CODE_SET_THREAD_ISREAD = CODE_MESSAGES + 7;
	private static final int CODE_THREAD_SINGLETHREAD = CODE_MESSAGES + 8;
	private static final int CODE_DELETE_MESSAGE = CODE_MESSAGES + 9;
	private static final int CODE_SET_THREAD_ISREPLY = CODE_MESSAGES + 10;
	private static final int CODE_SET_SINGLE_MESSAGE_ISREAD = CODE_MESSAGES + 11;
	private static final int CODE_SET_UPDATE_MESSAGE_TABLE = CODE_MESSAGES + 12;
	private static final int CODE_GET_ALL_READ_LIST = CODE_MESSAGES + 13;
	private static final int CODE_UPDATE_MESSAGE_TABLE = CODE_MESSAGES + 14;
	private static final int CODE_THREAD_LIST = 8001;
	private static final int CODE_THREAD_UNREAD_COUNT = CODE_THREAD_LIST + 1;
	
	private static final int CODE_NOTICES = 9101;
	

	/**
	 * NO_MATCH (-1) is the code match() returns for URIs that fit no pattern, and
	 * getTableName turns that into null.
	 */
	private static final UriMatcher ACCOUNTS_URIMATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// account
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY, "accounts",
				PROFILE);
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY, "accounts/list",
				PROFILE_LIST);
		// The # wildcard matches digits only, so accounts/list and accounts/active never fall into
		// PROFILE_ID.
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY, "accounts/#",
				PROFILE_ID);
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY,
				"accounts/uid/*", PROFILE_UID);
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY,
				"accounts/active", PROFILE_ACTIVE);

		// cityList
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY, "citylist",
				CITYS);
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY,
				"citylist/list", CITYS_QUERY_LIST);
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY,
				"citylist/code/*", CITYS_SINGLE_BY_CODE);
		// UriMatcher tries the children of a segment in insertion order, so the literal list and
		// code nodes added above are taken before this wildcard.
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY,
				"citylist/*",
				CITYS_SINGLE);

		// messages

		/** Get all the messages related to the thread key. */
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY,
				"messages/thread_key/*",
				CODE_MESSAGES);
		
		/** Get a page of threads. */
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY,
				"message_threads/list/#/#",
				CODE_THREAD_LIST);
		/** Get the display messages, use uri params ("/0/10" for example). */
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY,
				"messages/list/*/#/#",
				CODE_MESSAGE_DISPLAY_LIST);

		ACCOUNTS_URIMATCHER
				.addURI(DbBasicInfo.Accounts.AUTHORITY, "messages/unreadlist/*",
						CODE_MESSAGE_UNREAD_LIST);
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY,
				"messages/get_unread_new_message",
				CODE_MESSAGE_NEW_UNREAD_MESSAGE);
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY,
				"messages/thread_unread/*", CODE_SET_THREAD_ISREAD);
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY,
				"messages/single_message_to_read/*",
				CODE_SET_SINGLE_MESSAGE_ISREAD);
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY,
				"messages/update_message_table/*",
				CODE_SET_UPDATE_MESSAGE_TABLE);
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY,
				"messages/allreadlist",
				CODE_GET_ALL_READ_LIST);
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY,
				"messages/thread_reply/*",
				CODE_SET_THREAD_ISREPLY);
		//Update uri for message table, it does not use where clause
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY,
				"messages",
				CODE_UPDATE_MESSAGE_TABLE);
		// thread

		/** Get unread count of all threads. */
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY,
				"message_threads/all_thread_unread",
				CODE_THREAD_UNREAD_COUNT);

		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY,
				"message_threads/singlethread/*",
				CODE_THREAD_SINGLETHREAD);
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY,
				"message_threads/jid/*",
				CODE_DELETE_MESSAGE);
		// notices
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY, "scity_notes", CODE_NOTICES);
	}

	@Override
	public boolean onCreate() {
		// Returning true reports a successful load; no database is opened here.
		Log.d(TAG, "account provider -- onCreate()");
		return true;
	}

	/**
	 * Each registered code maps to exactly one table; a null URI or one matching no pattern yields
	 * null.
	 */
	private String getTableName(Uri uri) {
		if (uri == null) {
			return null;
		}

		final int match = ACCOUNTS_URIMATCHER.match(uri);
		switch (match) {
		case PROFILE:
		case PROFILE_LIST:
		case PROFILE_ID:
		case PROFILE_UID:
		case PROFILE_ACTIVE:
			return "accounts";
		case CITYS:
		case CITYS_QUERY_LIST:
		case CITYS_SINGLE:
		case CITYS_SINGLE_BY_CODE:
			return "citylist";
		case CODE_MESSAGES:
		case CODE_MESSAGE_DISPLAY_LIST:
		case CODE_MESSAGE_UNREAD_LIST:
		case CODE_MESSAGE_NEW_UNREAD_MESSAGE:
		case CODE_SET_THREAD_ISREAD:
		case CODE_SET_THREAD_ISREPLY:
		case CODE_SET_SINGLE_MESSAGE_ISREAD:
		case CODE_SET_UPDATE_MESSAGE_TABLE:
		case CODE_GET_ALL_READ_LIST:
		case CODE_UPDATE_MESSAGE_TABLE:
			return "messages";
		case CODE_THREAD_LIST:
		case CODE_THREAD_UNREAD_COUNT:
		case CODE_THREAD_SINGLETHREAD:
		case CODE_DELETE_MESSAGE:
			return "message_threads";
		case CODE_NOTICES:
			return "scity_notes";
		}

		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Returns null instead of a cursor when the base class reports no usable helper.
		if (!checkDBHelperAvailable()) {
			return null;
		}
		String orderBy = sortOrder;
		String limitCount = null;
		String where = selection;
		String[] whereArgs = selectionArgs;

		String table = getTableName(uri);

		final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(table);
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		final int match = ACCOUNTS_URIMATCHER.match(uri);
		switch (match) {
		case PROFILE_ACTIVE:
			// SQLiteQueryBuilder ANDs appended terms with the caller's selection, so callers can
			// narrow the active accounts further.
			qb.appendWhere("isactive=1");
			orderBy = sortOrder;
			break;
		case CITYS_SINGLE_BY_CODE:
			String cityCode = uri.getLastPathSegment();
			where = appendWhereClause(selection, "city_code");
			whereArgs = updateArgs(selectionArgs, new String[]{cityCode});
			orderBy = sortOrder;
			break;
		case CITYS_QUERY_LIST:
			// Uses Android's LOCALIZED collation on the key column and overrides any sortOrder the
			// caller gave.
			orderBy = "city_name_key COLLATE LOCALIZED";
			break;
		case CITYS_SINGLE:
			// The segment is quoted and escaped, but no % or _ is added, so LIKE acts as an ASCII
			// case-insensitive equality on the name. Query filters this pattern by name, while
			// updateInTransaction filters it by city_code.
			qb.appendWhere("city_name LIKE ");
			qb.appendWhereEscapeString(uri.getLastPathSegment());

			orderBy = sortOrder;
			break;
		case CODE_THREAD_LIST:
			// The path is message_threads/list/<page>/<size>. With /2/10, createLimitByUri yields
			// "20,10": it skips 20 threads and returns 10, newest lm_create_time first.
			limitCount = createLimitByUri(uri, 2, 3);
			orderBy = "lm_create_time DESC";

			break;
		case CODE_THREAD_SINGLETHREAD:
			String threadKey = uri.getLastPathSegment();
			where = appendWhereClause(selection, "peer");
			whereArgs = updateArgs(selectionArgs, new String[]{threadKey});
			orderBy = sortOrder;

			break;
		// In query this pattern selects by the message id column, whereas updateInTransaction
		// treats the same segment as a peer.
		case CODE_SET_UPDATE_MESSAGE_TABLE:
			String messageId = uri.getLastPathSegment();
			where = appendWhereClause(selection, "id");
			whereArgs = updateArgs(selectionArgs, new String[]{messageId});
			orderBy = sortOrder;
			break;
		case CODE_MESSAGE_DISPLAY_LIST:
			// The path is messages/list/<peer>/<offset>/<count>. Unlike the thread list, segments
			// 3 and 4 go into LIMIT unchanged, so /0/10 gives "0,10" with no page multiplication.
			String messageThreadKey = uri.getPathSegments().get(2);
			where = appendWhereClause(selection, "peer");
			whereArgs = updateArgs(selectionArgs, new String[]{messageThreadKey});
			limitCount = uri.getPathSegments().get(3) + "," + uri.getPathSegments().get(4);
			orderBy = "createTime DESC";
			break;
		case CODE_MESSAGE_UNREAD_LIST:
			// The peer is embedded as a quoted literal rather than a bound argument, and only rows
			// with is_read=0 are kept.
			qb.appendWhere("peer = ");
			qb.appendWhereEscapeString(uri.getPathSegments().get(2));
			qb.appendWhere(" AND is_read=0");
			orderBy = "createTime DESC";
			break;

		case CODE_MESSAGE_NEW_UNREAD_MESSAGE:
			// JulianDay(date('now')) is today's midnight UTC, so a message passes if it was
			// created from seven days before that midnight onward. It must also be unread, of
			// msgType 1 and flagged popup '1'.
			qb.appendWhere("JulianDay(date('now')) -JulianDay(datetime(createTime)) <=7 AND "
					+ "is_read"
					+ "=0 AND "
					+ "msgType"
					+ " = 1 AND popup = '1'");
			orderBy = "createTime" + " DESC";
			break;
		case CODE_MESSAGES:
			String peerKey = uri.getLastPathSegment();
			where = appendWhereClause(selection, "peer");
			whereArgs = updateArgs(selectionArgs, new String[]{peerKey});
			orderBy = sortOrder;
			break;
		default:
			break;
		}
		// A null limitCount leaves the result unlimited; no grouping or having clause is ever
		// applied.
		Cursor c = qb.query(db, projection, where, whereArgs, null, null,orderBy, limitCount);

		// The observer is registered for descendants too, so notifying an appended-id URI produced
		// by an insert also reaches cursors on its parent URI.
		if (c != null) {
			// 注册一个内容观察者，用来监听uri的变化
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return c;
	}

	/**
	 * Reads the page number and page size from the given segment positions; the # patterns
	 * guarantee digits before Integer.valueOf parses them.
	 */
	private String createLimitByUri(Uri uri, int index, int pageSizeIndex){
		String pageIndex = uri.getPathSegments().get(index);
		String pageSize = uri.getPathSegments().get(pageSizeIndex);
		return createLimitByPageInfo(Integer.valueOf(pageIndex),Integer.valueOf(pageSize)); 
	}
	
	/**
	 * Converts a zero-based page into SQLite's "offset,count" LIMIT form: page 3 of size 20 gives
	 * "60,20". A size of zero or less returns null, which means no limit.
	 */
	private String createLimitByPageInfo(int pageIndex, int pageSize){
		String limit =null;
		if(pageSize > 0){
			int limitIndex = pageIndex * pageSize;
			limit = limitIndex + "," + pageSize;
		}else{
			limit = null;
		}
		return limit;
	}
	@Override
	protected int deleteInTransaction(Uri uri, String selection, String[] selectionArgs) {
        // For CODE_DELETE_MESSAGE the table is message_threads, so message_threads/jid/<peer>
        // removes that peer's thread row, not its messages.
        final String tableName = getTableName(uri);
        final int matched = ACCOUNTS_URIMATCHER.match(uri);
        String where = selection;
        String[] whereArgs = selectionArgs;
        switch (matched) {
            case CODE_DELETE_MESSAGE: {
            	final String thread_key = uri.getLastPathSegment();
            	where = appendWhereClause(selection, "peer");
                whereArgs = updateArgs(selectionArgs, new String[] {thread_key});
                break;
            }
            default:
                break;
        }
        final int count = mDb.delete(tableName, where, whereArgs);
        // Notifies only when rows were removed, so a no-op delete does not make observers requery.
        if (count > 0) {
            addNotifyChangeUri(uri);
        }
        return count;
	}

	@Override
	protected int updateInTransaction(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
        if (values == null) {
            Log.w(TAG, "Nothing to be updated.");
            return 0;
        }
        final String tableName = getTableName(uri);
        int result = 0;
        String where = selection;
        String[] whereArgs = selectionArgs;
        switch (ACCOUNTS_URIMATCHER.match(uri)) {
        case PROFILE_ID:
            String userid = uri.getLastPathSegment();
            where = appendWhereClause(selection, "userid");
            whereArgs = updateArgs(selectionArgs, new String[] {userid});
            break;
        case CITYS_SINGLE:
            String city_code = uri.getLastPathSegment();
            where = appendWhereClause(selection, "city_code");
            whereArgs = updateArgs(selectionArgs, new String[]{city_code});
        	break;
        case CODE_SET_THREAD_ISREAD:
        	where = appendWhereClause(selection, "is_read");
        	String thread_key = uri.getLastPathSegment();
        	where = appendWhereClause(where, "peer");
            whereArgs = updateArgs(selectionArgs, new String[]{"0", thread_key});
        	break;
        case CODE_SET_THREAD_ISREPLY:
        	thread_key = uri.getLastPathSegment();
        	where = appendWhereClause(selection, "_id");
            whereArgs = updateArgs(selectionArgs, new String[]{thread_key});
        	break;
        case CODE_SET_SINGLE_MESSAGE_ISREAD:
        	where = appendWhereClause(selection, "is_read");
        	String idx = uri.getLastPathSegment();
        	where = appendWhereClause(where, "id");
            whereArgs = updateArgs(selectionArgs, new String[]{"0", idx});
        	break;
        case CODE_SET_UPDATE_MESSAGE_TABLE:
        	thread_key = uri.getLastPathSegment();
        	where = appendWhereClause(selection, "peer");
            whereArgs = updateArgs(selectionArgs, new String[]{thread_key});
        	break;
        default:
            break;
        }
        result = mDb.update(tableName, values, where, whereArgs);

        if (result > 0) {
            addNotifyChangeUri(uri);
        }
        return result;
	}

	@Override
	protected Uri insertInTransaction(Uri uri, ContentValues values) {
        if (values == null) {
            Log.w(TAG, "Nothing to be inserted.");
            return null;
        }

        String tableName = getTableName(uri);
        final int matchId = ACCOUNTS_URIMATCHER.match(uri);
        // Only messages/thread_key/<peer> inserts create the parent thread. A failed check or
        // creation clears tableName, so the message is not written and null is returned.
        if (matchId == CODE_MESSAGES) {
            if (!createNewMessageThread(uri.getLastPathSegment(), values)) {
                Log.w(TAG, "Insert message failed, because message table can not be created.");
                tableName = null;
            }
        }

        Uri resultUri = null;
        if (!TextUtils.isEmpty(tableName)) {
            long rowId  = mDb.insert(tableName, null, values);
            // SQLiteDatabase.insert returns -1 on failure, so only a real row id produces a result
            // URI such as .../thread_key/abc/42. That URI is also the one notified.
            if (rowId > 0) {
                resultUri = ContentUris.withAppendedId(uri, rowId);
                addNotifyChangeUri(resultUri);
            }
        }
        return resultUri;
	}
	
    /**
     * Make sure a message thread row exists for the given peer, inserting one if missing.
     * 
     * @param peer
     *        the peer of the thread
     * @param values
     *        requested content values of the message
     * @return true: the thread exists or was created.
     *         false: checking or creating the thread failed.
     */
	private synchronized boolean createNewMessageThread(String peer, ContentValues values) {
        if (TextUtils.isEmpty(peer)) {
            Log.w(TAG, "Can not create a new message thread for empty peer.");
            return false;
        }

        Cursor cursor = null;
        final String selection = "(peer=?)";
        final String[] selectionArgs = {peer};

		// Being synchronized, the existence check and the insert run as one step per provider
		// instance, so concurrent inserts for a new peer do not both add a thread.
		final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("message_threads");
        try{
            cursor =  qb.query(mDb, null, selection, selectionArgs, null, null, null, null);
        }catch (Exception e) {
            Log.w(TAG, "Check if thread exist failed. ");
            return false;
        }
        if (cursor != null) {
            // moveToFirst is false on an empty cursor, which means no thread exists; the cursor is
            // closed before any insert.
            boolean existing = cursor.moveToFirst();
            cursor.close();
            if (!existing) {
                ContentValues threadValue = new ContentValues();
                threadValue.put("peer", peer);
                threadValue.put("unread_count", 0);
            	// Peers starting with one of four fixed prefixes get a preset thread name, and
            	// only the first prefix is pinned with is_top 1. Any other peer is named by the
            	// message's title and leaves is_top unset.
            	if(peer.startsWith("88888888")){
            		threadValue.put("thread_name", AppConfig.localnotifname);
            		threadValue.put("is_top", 1);
            	}else if(peer.startsWith("99999999")){
            		threadValue.put("thread_name", "回复我的");
            		threadValue.put("is_top", 0);
            	}else if(peer.startsWith("77777777")){
    				threadValue.put("thread_name", "资讯推送");
    				threadValue.put("is_top", 0);
            	}else if(peer.startsWith("66666666")){
    				threadValue.put("thread_name", "预警");
            		threadValue.put("is_top", 0);
            	}else{
                	threadValue.put("thread_name", values.getAsString("title"));
            	}
                try {
                    long result = mDb.insert("message_threads", null, threadValue);
                    if (result > 0) {
                        // Notifies the new row under the message_threads table URI, so observers
                        // of that table can refresh.
                        addNotifyChangeUri(ContentUris.withAppendedId(
                                DBTableMessageThreads.URI_TABLE_MESSAGE_THREADS, result));
                    }
                } catch (Exception e) {
                    Log.w(TAG, "Insert new message thread failed. ");
                    return false;
                }
            }
        }
        return true;
    }

	@Override
	protected SQLiteOpenHelper getHelper() {
		return AccountsDBHelper.getInstance(getContext());
	}

	@Override
	public String getType(Uri uri) {
		// Returns null for every URI; no MIME types are declared.
		return null;
	}

}
