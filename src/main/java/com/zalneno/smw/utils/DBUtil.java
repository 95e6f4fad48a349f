/*
 * Opens the SQLite database "smwupdate.db" at schema version 1. On first creation it makes the
 * file_down_log table, which holds a download path, a thread id and a length per row. openReadDB
 * and openWriteDB hand out the readable and writable database, creating it on first use. readstr
 * runs SQL read line by line from a reader against a given database.
 */
package com.zalneno.smw.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;

public class DBUtil extends SQLiteOpenHelper {
    private Context context;

    private static final String DATABASE_NAME = "smwupdate.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which is empty, so any schema change has
     * to be written there.
     */
    private static final int DATABASE_VERSION = 1;
    public DBUtil(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps this statement harmless if the table is already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS file_down_log (id integer primary key autoincrement, down_path varchar(100), thread_id INTEGER, down_length INTEGER)");
    }

    /**
     * Prints the stack trace and returns null when the asset can't be opened. Callers must check
     * for null.
     */
    private InputStream getAssetFile(String fileName, Context context) {
        AssetManager assetManager = context.getResources().getAssets();
        try {
            return assetManager.open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Executes one statement per line; stops at an empty line, end of stream or the first failure.
    public void readstr(BufferedReader br, SQLiteDatabase db) {
        try {
            String temp_str;
            do {
                temp_str = br.readLine();
                // The line runs before its length is checked. A null at end of stream, or a
                // failing statement, ends the loop through the exception, which is silently
                // ignored.
                db.execSQL(temp_str);
            } while (temp_str.length() != 0);
        } catch (Exception e) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    public SQLiteDatabase openReadDB() {
        // The first call to either open method creates the database file and runs onCreate.
        return getReadableDatabase();
    }

    public SQLiteDatabase openWriteDB() {
        return getWritableDatabase();
    }

}
