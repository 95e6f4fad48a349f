/*
 * Process-wide singleton reading the area table through AreaDBOpenHelper. Both list queries go
 * through query(), which turns each row's code, name and parent code into an AreaModel in id
 * order. queryAreaByParentcode turns an empty result into null, while queryAreaListByareacode
 * returns the empty list, so callers must check each differently. The name lookup reads only the
 * first matching row.
 */
package com.zalneno.smw.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalneno.smw.db.AreaDBOpenHelper;
import com.zalneno.smw.model.AreaModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 读地区表(AreaDBOpenHelper 的 area_table). 每个地区有 area_code, area_name 和上一级的
 * parentcode, 顶级地区的 parentcode 为 1.
 */
public class AreaTableDao {
	private static AreaTableDao mInstance;
	private AreaDBOpenHelper helper;

	private AreaTableDao(Context context) {
		helper = AreaDBOpenHelper.getInstance(context);
	}

	public static synchronized AreaTableDao getInstance(Context context) {
		// Only the context given on the first call builds the helper; later calls ignore their
		// argument.
		if (mInstance == null) {
			mInstance = new AreaTableDao(context);
		}
		return mInstance;
	}

	/**
	 * 下一级地区: parentcode 等于给定值的地区. 没有下一级时返回 null.
	 */
	public List<AreaModel> queryAreaByParentcode(int parentcode) {
		List<AreaModel> list = query("SELECT area_code, area_name, parentcode FROM "
				+ AreaDBOpenHelper.areatable + " WHERE parentcode = ? ORDER BY id",
				new String[] { String.valueOf(parentcode) });
		return list.isEmpty() ? null : list;
	}

	/**
	 * 与给定地区同一级的地区(含它自己), 即与它有同一 parentcode 的地区. 找不到时为空列表.
	 */
	public List<AreaModel> queryAreaListByareacode(int areacode) {
		// For an unknown code, the subquery yields NULL, and parentcode = NULL matches no row,
		// giving an empty list. For a top-level area (parentcode 1), every top-level area comes
		// back.
		return query("SELECT area_code, area_name, parentcode FROM " + AreaDBOpenHelper.areatable
				+ " WHERE parentcode = (SELECT parentcode FROM " + AreaDBOpenHelper.areatable
				+ " WHERE area_code = ? LIMIT 1) ORDER BY id",
				new String[] { String.valueOf(areacode) });
	}

	/**
	 * 地区名称, 找不到时为 null.
	 */
	public String queryAreaNameBycode(int areacode) {
		String name = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT area_name FROM " + AreaDBOpenHelper.areatable
				+ " WHERE area_code = ? LIMIT 1", new String[] { String.valueOf(areacode) });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
			cursor.close();
		}
		return name;
	}

	private List<AreaModel> query(String sql, String[] args) {
		List<AreaModel> list = new ArrayList<AreaModel>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, args);
		if (cursor != null) {
			// moveToNext starts before the first row, so each row is visited once; the column
			// indexes 0 to 2 rely on both SELECT lists naming area_code, area_name and parentcode
			// in that order.
			while (cursor.moveToNext()) {
				list.add(new AreaModel(cursor.getInt(0), cursor.getString(1), cursor.getInt(2)));
			}
			cursor.close();
		}
		return list;
	}
}
