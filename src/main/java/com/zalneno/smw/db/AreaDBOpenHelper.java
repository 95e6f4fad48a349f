/*
 * Opens the area database at version 1 through a lazily created shared instance, creating
 * area_table with code, name, type and parent-code columns. onUpgrade only prints a line, so
 * raising the version changes no schema.
 */
package com.zalneno.smw.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AreaDBOpenHelper extends SQLiteOpenHelper {
	private static final String TAG = "AreaDBOpenHelper";
	public static final String DATABASENAME = "goutong_area.db";
	public static final String areatable = "area_table";
	public static AreaDBOpenHelper mInstance ;
	private AreaDBOpenHelper(Context context) {
		super(context, DATABASENAME, null, 1);
	}

	/**
	 * The first caller's context builds the helper; later calls return it whatever context they
	 * pass.
	 */
	public static AreaDBOpenHelper getInstance(Context context){
		if(mInstance == null){
			mInstance = new AreaDBOpenHelper(context);
		}
		return mInstance;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS area_table (id integer primary key autoincrement, "
				+ "area_code INTEGER, " + "area_name varchar(15), "
				+ "area_type INTEGER," + "parentcode INTEGER)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("数据库版本变化了");

	}

}
