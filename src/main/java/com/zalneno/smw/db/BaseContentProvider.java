package com.zalneno.smw.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Base of the app's content providers. insert, update and delete each run in one transaction on
 * the helper's writable database (held in mDb for the *InTransaction methods); the URIs collected
 * with addNotifyChangeUri are notified after the transaction has committed.
 */
public abstract class BaseContentProvider extends ContentProvider {

	private static final String TAG = "BaseContentProvider";

	protected SQLiteOpenHelper mOpenHelper;

	protected SQLiteDatabase mDb;

	private final Set<Uri> mNotifyUris = new LinkedHashSet<Uri>();

	protected abstract SQLiteOpenHelper getHelper();

	protected abstract Uri insertInTransaction(Uri uri, ContentValues values);

	protected abstract int updateInTransaction(Uri uri, ContentValues values, String selection,
			String[] selectionArgs);

	protected abstract int deleteInTransaction(Uri uri, String selection, String[] selectionArgs);

	/**
	 * Gets the helper on first use; false when none is available.
	 */
	protected boolean checkDBHelperAvailable() {
		if (mOpenHelper == null) {
			mOpenHelper = getHelper();
		}
		if (mOpenHelper == null) {
			Log.w(TAG, "Database helper is not available.");
			return false;
		}
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (!checkDBHelperAvailable()) {
			return null;
		}
		Uri result;
		synchronized (this) {
			mDb = mOpenHelper.getWritableDatabase();
			mDb.beginTransaction();
			try {
				result = insertInTransaction(uri, values);
				mDb.setTransactionSuccessful();
			} finally {
				mDb.endTransaction();
			}
		}
		notifyChanges();
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		if (!checkDBHelperAvailable()) {
			return 0;
		}
		int result;
		synchronized (this) {
			mDb = mOpenHelper.getWritableDatabase();
			mDb.beginTransaction();
			try {
				result = updateInTransaction(uri, values, selection, selectionArgs);
				mDb.setTransactionSuccessful();
			} finally {
				mDb.endTransaction();
			}
		}
		notifyChanges();
		return result;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (!checkDBHelperAvailable()) {
			return 0;
		}
		int result;
		synchronized (this) {
			mDb = mOpenHelper.getWritableDatabase();
			mDb.beginTransaction();
			try {
				result = deleteInTransaction(uri, selection, selectionArgs);
				mDb.setTransactionSuccessful();
			} finally {
				mDb.endTransaction();
			}
		}
		notifyChanges();
		return result;
	}

	/**
	 * Queues a URI to be notified once the running transaction has committed.
	 */
	protected void addNotifyChangeUri(Uri uri) {
		if (uri == null) {
			return;
		}
		synchronized (mNotifyUris) {
			mNotifyUris.add(uri);
		}
	}

	private void notifyChanges() {
		Uri[] uris;
		synchronized (mNotifyUris) {
			uris = mNotifyUris.toArray(new Uri[mNotifyUris.size()]);
			mNotifyUris.clear();
		}
		for (Uri uri : uris) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
	}

	/**
	 * Adds "column=?" to a selection with AND; the value goes into the arguments through
	 * updateArgs, in the same order as the calls.
	 */
	protected String appendWhereClause(String selection, String column) {
		if (TextUtils.isEmpty(selection)) {
			return column + "=?";
		}
		return "(" + selection + ") AND " + column + "=?";
	}

	/**
	 * The caller's arguments first, then the new ones.
	 */
	protected String[] updateArgs(String[] selectionArgs, String[] newArgs) {
		if (selectionArgs == null || selectionArgs.length == 0) {
			return newArgs;
		}
		if (newArgs == null || newArgs.length == 0) {
			return selectionArgs;
		}
		String[] args = new String[selectionArgs.length + newArgs.length];
		System.arraycopy(selectionArgs, 0, args, 0, selectionArgs.length);
		System.arraycopy(newArgs, 0, args, selectionArgs.length, newArgs.length);
		return args;
	}
}
