package com.zalneno.smw.db.dbtable;

import android.net.Uri;

import com.zalneno.smw.db.DbBasicInfo;

/**
 * 数据库根Uri，各表的Uri都在此之上追加表名
 */
public interface GlobalDatabaseURI {

	public static final String AUTHORITY = DbBasicInfo.Accounts.AUTHORITY;

	public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
}
