/*
 * Base class for the content-resolver adapters. It holds the context and resolver that subclasses
 * must assign before any query, and a stateless DataAdapter that converts model fields to
 * ContentValues and reads typed cursor columns. defaultQuery performs an unfiltered query and
 * turns any failure into a null result.
 */
package com.zalneno.smw.dbadapter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zalneno.smw.utils.ServerDateFormat;

/**
 * 数据库操作基类，提供一些基础方法
 *
 */
public class BaseDbAdapter {

    protected static final String DEFAULT_BELONG_TO = "default";
    protected Context mContext;
    /**
     * Stays null until a subclass assigns it; defaultQuery then hits a NullPointerException, which
     * its catch turns into a null return.
     */
    protected ContentResolver mResolver;
    protected DataAdapter mDataAdapter = new DataAdapter();
    protected ServerDateFormat mDateFormat = new ServerDateFormat();

    /**
     * SQLite has no boolean type, so flags are stored as the integers 1 and 0.
     */
    public interface DatabaseBool {
        public static final int TRUE = 1;
        public static final int FALSE = 0;
    }

    /**
     * Passes null for the projection, selection, arguments and sort order, so every column of
     * every row the URI matches comes back. Returns null for a null URI or any thrown exception; a
     * non-null cursor must be closed by the caller.
     */
    protected Cursor defaultQuery(Uri tableuri) {
        Cursor cursor = null;
        if (tableuri == null) {
            return null;
        }
        try {
            cursor = mResolver.query(tableuri, null, null, null, null);
        } catch (Exception e) {
            return null;
        }
        return cursor;
    }

    // 辅助转化方法，为封装创造条件
    static class DataAdapter {

        /**
         * Skips null or empty strings entirely, so that key is left out of the ContentValues. On
         * an update the stored value is kept, and on an insert the column gets its default value.
         */
        protected void putStringToValues(ContentValues values, String key,
                                         String value) {
            if (value == null || TextUtils.isEmpty(value)) {
                return;
            }
            values.put(key, value);
        }

        /**
         * Returns a boxed value that the caller must cast to match the given type. If the column
         * is absent, it returns that type's default instead of throwing. For example, a cursor
         * without "level" read as DT_INT gives Integer 0, and an absent string column gives null.
         */
        protected Object getValueFromCursor(Cursor cursor, String colName,
                                            DataType type) {
            // getColumnIndex returns -1 when the cursor has no column with this name.
            int index = cursor.getColumnIndex(colName);

            if (-1 == index) {
                switch (type) {
                    case DT_STRING:
                        return null;
                    case DT_INT:
                        return 0;
                    case DT_LONG:
                        return 0L;
                    case DT_FLOAT:
                        return 0.0f;
                }
            } else {
                switch (type) {
                    case DT_STRING:
                        return cursor.getString(index);
                    case DT_INT:
                        return cursor.getInt(index);
                    case DT_LONG:
                        return cursor.getLong(index);
                    case DT_FLOAT:
                        return cursor.getFloat(index);
                    default:
                        break;
                }
            }

            return null;
        }

        /**
         * Selects both the Cursor getter to call and the fallback returned for a missing column.
         */
        protected enum DataType {
            /**
             * 字符串
             */
            DT_STRING,
            /**
             * 长整型
             */
            DT_LONG,
            /**
             * 整型
             */
            DT_INT,
            /**
             * 浮点型
             */
            DT_FLOAT
        }
    }

}
