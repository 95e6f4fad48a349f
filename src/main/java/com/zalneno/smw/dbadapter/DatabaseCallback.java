package com.zalneno.smw.dbadapter;

import java.util.List;

/**
 * 数据库查询回调
 */
public class DatabaseCallback {

	/**
	 * Receives the rows of a list query; the list is null when the query found nothing.
	 */
	public interface ListQueryerCallBack {
		void onQueryComplete(List list);
	}
}
