package com.zalneno.smw.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import com.zalneno.smw.utils.FileUtil;

/**
 * Base for helpers whose upgrades run as one set of steps per version, with attach and detach
 * helpers for other database files.
 */
public abstract class BaseOpenDbHelper extends SQLiteOpenHelper {

    private static final String TAG = "BaseOpenDbHelper";

    protected Context mContext = null;

    private final Map<String, String> mAttachedAliases = new HashMap<String, String>();

    /**
     * The application context is stored, so the helper does not keep an Activity alive.
     */
    public BaseOpenDbHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version) {
        super(context.getApplicationContext(), dbName, factory, version);
        mContext = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "Create database ...");
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "Upgrade database ...");
        // Every version from oldVersion + 1 through newVersion runs once, in ascending order. For
        // example, 2 to 4 runs version 3 and then version 4, each as backup, update, copy, delete.
        // Nothing runs when oldVersion is not below newVersion.
        int start = oldVersion + 1;
        for (int upgradeVersion = start; upgradeVersion <= newVersion; ++upgradeVersion) {
            backupOldData(db, upgradeVersion);
            updateDatabase(db, upgradeVersion);
            copyOldData(db, upgradeVersion);
            deleteOldData(db, upgradeVersion);
        }
    }

    /**
     * Create tables for current database.
     * 
     * @param db
     *        the database to operate.
     */
    protected abstract void createTables(SQLiteDatabase db);

    /**
     * Back up old data according to upgrade version.
     * 
     * @param db
     *        the database to operate.
     * @param upgradeVersion
     *        the version to upgrade.
     */
    protected abstract void backupOldData(SQLiteDatabase db, int upgradeVersion);

    /**
     * Update database according to upgrade version.
     * 
     * @param db
     *        the database to operate.
     * @param upgradeVersion
     *        the version to upgrade.
     */
    protected abstract void updateDatabase(SQLiteDatabase db, int upgradeVersion);

    /**
     * Copy old data after updating database according to upgrade version.
     * 
     * @param db
     *        the database to operate.
     * @param upgradeVersion
     *        the version to upgrade.
     */
    protected abstract void copyOldData(SQLiteDatabase db, int upgradeVersion);

    /**
     * Delete old data after the upgrade step, according to upgrade version.
     * 
     * @param db
     *        the database to operate.
     * @param upgradeVersion
     *        the version to upgrade.
     */
    protected abstract void deleteOldData(SQLiteDatabase db, int upgradeVersion);

    /**
     * The resolved file path is quoted in the statement, but the alias is inserted as-is. Returns
     * false on a null db, an empty name or alias, or an SQLException.
     */
    protected boolean attachDatabase(SQLiteDatabase db, String dbName, String alias) {
        if (db == null || TextUtils.isEmpty(dbName) || TextUtils.isEmpty(alias)) {
            Log.w(TAG, "Attach database failed.");
            return false;
        } else {
            try {
                db.execSQL("ATTACH DATABASE '" + FileUtil.getDatabasePath(mContext, dbName)
                        + "' AS " + alias + ";");
                mAttachedAliases.put(dbName, alias);
                return true;
            } catch (SQLException e) {
                Log.w(TAG, "Attach database failed.");
            }
            return false;
        }
    }

    /**
     * Returns false on a null db, an empty name, or an SQLException from the statement.
     */
    protected boolean detachDatabase(SQLiteDatabase db, String dbName) {
        if (db == null || TextUtils.isEmpty(dbName)) {
            Log.w(TAG, "Detach database failed.");
            return false;
        } else {
            try {
                String alias = mAttachedAliases.get(dbName);
                db.execSQL("DETACH DATABASE " + (alias != null ? alias : dbName) + ";");
                mAttachedAliases.remove(dbName);
                return true;
            } catch (SQLException e) {
                Log.w(TAG, "Attach database failed.");
            }
            return false;
        }
    }
}
