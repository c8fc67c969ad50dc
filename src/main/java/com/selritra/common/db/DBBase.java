/*
 * Base for SQLite table helpers: each subclass passes its table name to the constructor and
 * supplies createTable and createIndex. deleteAll fetches the writable database from SQLAdapter,
 * runs syncDeal, deletes every row and closes the handle. Any error is passed to ZXHLog instead of
 * being thrown.
 */
package com.selritra.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.selritra.soj.utils.ZXHLog;

public abstract class DBBase {
	public final String TAG = "sql";
	private String tablename = "";
	public final String localAddtime = "localAddtime";
	public static final String OWNID = "own_id";

	public DBBase(String tablename) {
		this.tablename = tablename;
	}

	protected abstract void createTable(SQLiteDatabase database);

	protected abstract void createIndex(SQLiteDatabase database);

	/**
	 * Hook called right after the database is fetched; it is empty here, so only an overriding
	 * subclass gives it an effect.
	 */
	protected void syncDeal(SQLiteDatabase database) {

	}

	public final int deleteAll(Context context) {
		int res = 0;
		SQLiteDatabase database = SQLAdapter.getInstance(context)
				.getWriteDatabase();
		syncDeal(database);

		try {

			String sql = "DELETE FROM " + tablename;
			ZXHLog.d(TAG, tablename + " : " + sql);
			database.execSQL(sql);
		} catch (Exception ex) {
			ZXHLog.v("sdk_db", tablename + "-Del error:"
					+ ex.toString() + "**" + ex.getMessage());
		} finally {
			if (database.isOpen()) {
				database.close();
			}
		}

		return res;
	}
}
