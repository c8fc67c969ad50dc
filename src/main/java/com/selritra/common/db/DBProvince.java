/*
 * Defines the t_province table of province codes and names with creation and time columns;
 * createTable builds the table and then calls createIndex.
 */
package com.selritra.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DBProvince  extends DBBase {
	private Context context;
	public final static String tablename = "t_province";

	public final String RECID = "recId";//主键
	public final String PROVINCE_CODE = "province_code";// 省code
	public final String PROVINCE = "province";// 省名称
	public final String CREATE_DATE = "create_date";// 创建时间
	public final String TM = "tm";// 时间
	
	public DBProvince(Context context) {
		super(tablename);
		this.context = context;
	}

	@Override
	protected void createTable(SQLiteDatabase db) {
		if (db == null || !db.isOpen())
			return;
		String sqlstr = "create table if not exists " + tablename + " (";
		// recId is the autoincrement primary key, and the index created below is on this same
		// column.
		sqlstr += RECID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,";
		sqlstr += PROVINCE_CODE + " VARCHAR,";
		sqlstr += PROVINCE + " VARCHAR,";
		sqlstr += CREATE_DATE + " LONG,";
		sqlstr += TM + " LONG";
		sqlstr += ");";
		db.execSQL(sqlstr);
		createIndex(db);
	}

	@Override
	protected void createIndex(SQLiteDatabase db) {
		if (db == null || !db.isOpen())
			return;
		StringBuilder sb = new StringBuilder();
		sb.append("create index ix_").append(tablename).append("_recId ");
		sb.append(" on  ").append(tablename);
		sb.append(" (").append(RECID);
		sb.append(");");
		db.execSQL(sb.toString());
	}
}
