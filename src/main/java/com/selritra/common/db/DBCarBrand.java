/*
 * Stores car brands in the t_car_brand SQLite table, keyed by brand_id. Each public method that
 * reaches the database fetches a handle from SQLAdapter, calls syncDeal, runs one statement and
 * closes the handle in finally. Exceptions are caught and passed to ZXHLog instead of being
 * thrown. Insert replaces a row by first deleting any row with the same id, and getList reads rows
 * back through LoadList, sorted by first_alph and then brand_id.
 */
package com.selritra.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selritra.common.bean.CarBrandInfo;
import com.selritra.soj.utils.ZXHLog;

import java.util.ArrayList;
import java.util.List;

public class DBCarBrand extends DBBase {

	public final static String tablename = "t_car_brand";
	public final String BRAND_ID = "brand_id";
	public final String FIRST_ALPH = "first_alph";
	public final String BRAND_NAME = "brand_name";

	public DBCarBrand(Context context) {
		super(tablename);
		this.context = context;
	}

	@Override
	protected void createTable(SQLiteDatabase database) {
		if (database == null || !database.isOpen()) {
			return;
		}

		StringBuilder sql = new StringBuilder();
		sql.append("create table if not exists ").append(tablename);
		sql.append(" (");
		sql.append(BRAND_ID).append(" INTEGER PRIMARY KEY NOT NULL,");
		sql.append(FIRST_ALPH).append(" VARCHAR,");
		sql.append(BRAND_NAME).append(" VARCHAR");
		sql.append(");");
		database.execSQL(sql.toString());
		createIndex(database);
	}

	@Override
	protected void createIndex(SQLiteDatabase database) {
		if (database == null || !database.isOpen()) {
			return;
		}
		StringBuilder sql = new StringBuilder();
		// For this table the statement builds an index named ix_t_car_brand_first_alph on
		// t_car_brand (first_alph).
		sql.append("create index ix_").append(tablename)
				.append("_first_alph  on  ").append(tablename)
				.append(" (first_alph);");
		database.execSQL(sql.toString());
	}

	private Context context;

	public void Insert(CarBrandInfo m) {
		// A null brand, or an id of zero or below, is ignored.
		if (m == null || m.brand_id <= 0) {
			return;
		}
		// Deleting first lets a repeated id overwrite the old row instead of clashing with the
		// primary key; Del opens and closes its own handle before this method reopens one.
		Del(m.brand_id);

		// With both name and first_alph empty, the old row is already gone, so brand 12 sent with
		// blank text is simply removed.
		if (TextUtils.isEmpty(m.brand_name) && TextUtils.isEmpty(m.first_alph)) {
			return;
		}

		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put(BRAND_ID, m.brand_id);
		cv.put(BRAND_NAME, m.brand_name);
		cv.put(FIRST_ALPH, m.first_alph);

		SQLiteDatabase database = SQLAdapter.getInstance(context)
				.getWriteDatabase();
		syncDeal(database);

		try {
			// If the insert fails, the error is logged and the row deleted above is not restored.
			database.insert(tablename, null, cv);
		} catch (Exception ex) {
			ZXHLog.v("sdk_db", tablename + "-insert error:"
					+ ex.toString() + "**" + ex.getMessage());
		} finally {
			if (database.isOpen()) {
				database.close();
			}
		}
	}

	/**
	 * Returns the highest brand_id, or 0 when the table is empty or the query fails.
	 */
	public int GetMaxId() {
		int id = 0;
		SQLiteDatabase database = SQLAdapter.getInstance(context)
				.getWriteDatabase();
		syncDeal(database);
		Cursor c = null;
		try {
			String sql = "select " + BRAND_ID + " from " + tablename
					+ " order by " + BRAND_ID + "  desc limit 1 ";
			c = database.rawQuery(sql, null);
			if (c != null && c.getCount() >= 1) {
				int brandIdIndex = c.getColumnIndexOrThrow(BRAND_ID);
				// The cursor starts before the first row, so it must move once before the value
				// can be read.
				c.moveToNext();
				id = c.getInt(brandIdIndex);
			}
		} catch (Exception ex) {
			ZXHLog.v("sdk_db", tablename + "-getList error:"
					+ ex.toString());
		} finally {
			if (c != null) {
				c.close();
			}
			if (database.isOpen()) {
				database.close();
			}
		}
		return id;
	}

	public int Del(int id) {
		int res = 0;
		SQLiteDatabase database = SQLAdapter.getInstance(context)
				.getWriteDatabase();
		syncDeal(database);
		try {
			// Returns the number of rows deleted: 0 for an unknown id or on error.
			res = database.delete(tablename, BRAND_ID + " = ? ",
					new String[] { "" + id });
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

	/**
	 * Returns null, not an empty list, when the table has no rows or the query fails, so callers
	 * must check for null.
	 */
	public List<CarBrandInfo> getList() {
		List<CarBrandInfo> mlist = null;
		SQLiteDatabase database = SQLAdapter.getInstance(context)
				.getReadableDatabase();
		syncDeal(database);
		Cursor c = null;
		try {
			String sql = "select * from " + tablename + " order by "
					+ FIRST_ALPH + " asc," + BRAND_ID + "  asc";
			c = database.rawQuery(sql, null);
			if (c != null && c.getCount() >= 1) {
				mlist = LoadList(c);
			}
		} catch (Exception ex) {
			ZXHLog.v("sdk_db", tablename + "-getList error:"
					+ ex.toString());
		} finally {
			if (c != null) {
				c.close();
			}
			if (database.isOpen()) {
				database.close();
			}
		}
		return mlist;
	}

	/******************* 这个方法之后的 所有 private 都是用于Cursor 转换使用 *****************/
	private List<CarBrandInfo> LoadList(Cursor c) {
		List<CarBrandInfo> mlist = new ArrayList<CarBrandInfo>();

		// Column positions are looked up once, and getColumnIndexOrThrow fails if a column is
		// missing; the loop then walks every row from the fresh cursor that getList passes in.
		int brandIdIndex = c.getColumnIndexOrThrow(BRAND_ID);
		int brandNameIndex = c.getColumnIndexOrThrow(BRAND_NAME);
		int firstAlphIndex = c.getColumnIndexOrThrow(FIRST_ALPH);
		while (c.moveToNext()) {
			CarBrandInfo m = new CarBrandInfo();

			m.brand_id = c.getInt(brandIdIndex);
			m.brand_name = c.getString(brandNameIndex);
			m.first_alph = c.getString(firstAlphIndex);

			mlist.add(m);
		}
		return mlist;
	}

}
