/*
 * Stores records in the t_wz table of the shared database, each row holding date, area, act, code,
 * fen and money strings plus a pn value and an insert timestamp. Every public method gets the
 * writable database from the SQLAdapter singleton, calls syncDeal, runs its statement and closes
 * the database before returning, so no handle is kept between calls. Inserts first delete any row
 * with the same code, so code acts as a replace key. Reads go through LoadList or LoadPNList,
 * which map cursor rows onto WZDetails and close the cursor themselves. Lookups and deletes by pn
 * compare case-insensitively through UPPER.
 */
package com.selritra.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selritra.common.bean.c.WZDetails;
import com.selritra.common.util.UDateTime;
import com.selritra.soj.utils.ZXHLog;

import java.util.ArrayList;
import java.util.List;

public class DBWZ extends DBBase
{
	public final static String	tablename	= "t_wz";
	public final static String	RID			= "rid";
	public final static String	DATE		= "date";
	public final static String	AREA		= "area";
	public final static String	ACT			= "act";
	public final static String	CODE		= "code";
	public final static String	FEN			= "fen";
	public final static String	MONEY		= "money";
	public final static String	PN			= "pn";
	public final static String	TM			= "tm";												// 入库时间
	/**
	 * Same text that createTable builds from the column constants, so adding a column means
	 * changing both.
	 */
	public final static String	sqlstr		= "create table if not exists t_wz (rid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,date VARCHAR,area VARCHAR,act VARCHAR,code VARCHAR,fen VARCHAR,money VARCHAR,pn VARCHAR,tm LONG);";

	/**
	 * Passed to SQLAdapter.getInstance on every call, but only the first context ever passed is
	 * kept by the singleton.
	 */
	private Context				context;

	public DBWZ(Context c)
	{
		super(tablename);
		context = c;
	}

	@Override
	protected void createTable(SQLiteDatabase db)
	{
		// Does nothing when db is null or closed, so the table is only created through an open
		// handle such as the one the helper passes to onCreate.
		if(db != null)
		{
			if(db.isOpen())
			{
				// Produces exactly the text of sqlstr, ending in "pn VARCHAR,tm LONG);". rid is
				// the autoincrement key that checkWZExist and DelByRid rely on.
				StringBuilder SB = new StringBuilder();
				SB.append("create table if not exists ").append(tablename).append(" (");
				SB.append(RID).append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL").append(",");
				SB.append(DATE).append(" VARCHAR").append(",");
				SB.append(AREA).append(" VARCHAR").append(",");
				SB.append(ACT).append(" VARCHAR").append(",");
				SB.append(CODE).append(" VARCHAR").append(",");
				SB.append(FEN).append(" VARCHAR").append(",");
				SB.append(MONEY).append(" VARCHAR").append(",");
				SB.append(PN).append(" VARCHAR").append(",");
				SB.append(TM).append(" LONG").append(");");

				db.execSQL(SB.toString());
				createIndex(db);
			}
		}
	}

	@Override
	protected void createIndex(SQLiteDatabase db)
	{
		if(db != null && !db.isOpen())
		{
		}
	}

	/**
	 * Wraps one record in a list so it follows the same replace-by-code path as a batch.
	 */
	public boolean insertWZ(WZDetails details, String pn)
	{
		List<WZDetails> wzs = new ArrayList<WZDetails>();
		wzs.add(details);
		return insertWZ(wzs, pn);
	}

	public boolean insertWZ(List<WZDetails> wzs, String pn)
	{
		// ret only records that the list was non-empty: it is set before any row is written, and
		// an exception in the loop is logged and stops the remaining rows while true is still
		// returned.
		boolean ret = false;
		if(wzs != null && wzs.size() > 0)
		{
			ret = true;
			SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
			try
			{
				for(int i = 0; i < wzs.size(); i++)
				{
					WZDetails wz = wzs.get(i);
					ContentValues v = generateCV(wz);
					// Overrides the PN that generateCV copied from wz.handled, so every row of the
					// batch is stored under the pn argument.
					v.put(DBWZ.PN, pn);
					syncDeal(db);
					// Looks up an existing row by code alone, across all pn values; a hit (rid >
					// 0) is deleted first, so inserting code X twice leaves one row for X.
					int rid = checkWZExist(wz, db);
					if(rid > 0)
					{
						DelByRid(rid, db);
					}
					ZXHLog.d("sql", "t_wz : insert ");
					db.insert(tablename, null, v);
				}
			}
			catch(Exception e)
			{
				ZXHLog.v("sdk_db", "t_wz-insert error:" + e.toString() + "**" + e.getMessage());
			}
			finally
			{
				// The next getWriteDatabase call reopens the database through the helper after
				// this close.
				if(db.isOpen())
					db.close();
			}
		}
		return ret;
	}

	/**
	 * TM is stamped from UDateTime at insert time rather than taken from the record, so a replaced
	 * row gets a fresh timestamp.
	 */
	private ContentValues generateCV(WZDetails wz)
	{
		ContentValues v = new ContentValues();
		v.clear();
		v.put(ACT, wz.act);
		v.put(AREA, wz.area);
		v.put(CODE, wz.code);
		v.put(DATE, wz.date);
		v.put(FEN, wz.fen);
		v.put(PN, wz.handled);
		v.put(MONEY, wz.money);
		v.put(TM, UDateTime.getNowUnixTime());
		return v;
	}

	/**
	 * Returns each distinct pn value, or null when the table is empty or the query throws;
	 * LoadPNList wraps each value in a WZDetails only to carry it in handled.
	 */
	public String[] getAllPN()
	{
		String[] retStr = null;
		List<WZDetails> list = null;
		SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
		syncDeal(db);
		Cursor c = null;
		try
		{
			String sql = String.format("select distinct %s from %s", PN, tablename);
			ZXHLog.d("sql", "t_wz : " + sql);
			c = db.rawQuery(sql, null);
			if(c != null && c.getCount() >= 1)
			{
				list = LoadPNList(c);
			}
		}
		catch(Exception e)
		{
			ZXHLog.v("sdk_db", "t_wz-select error:" + e.toString() + "**" + e.getMessage());
		}
		finally
		{
			// LoadPNList has already closed the cursor on the normal path, so this close only runs
			// when loading did not finish.
			if(c != null && !c.isClosed())
			{
				c.close();
			}
			if(db.isOpen())
				db.close();
			// The array is built after the database is closed because the list already holds plain
			// strings read from the cursor.
			if(list != null && list.size() > 0)
			{
				retStr = new String[list.size()];
				for(int i = 0; i < list.size(); i++)
				{
					retStr[i] = list.get(i).handled;
				}
			}
		}

		return retStr;
	}

	/**
	 * Returns all rows whose pn equals the argument ignoring case, or null when none match or the
	 * query throws. SQLite's built-in UPPER folds only ASCII letters, so "ab1" matches "AB1".
	 */
	public List<WZDetails> getWZByPN(String pn)
	{
		List<WZDetails> retLst = null;
		SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
		syncDeal(db);
		Cursor c = null;
		try
		{
			String sql = String.format("select * from %s where UPPER(%s) = UPPER(?)", tablename, PN);
			ZXHLog.d("sql", "t_wz : " + sql);
			c = db.rawQuery(sql, new String[]{String.valueOf(pn)});
			if(c != null && c.getCount() >= 1)
			{
				retLst = LoadList(c);
			}
		}
		catch(Exception e)
		{
			ZXHLog.v("sdk_db", "t_wz-select error:" + e.toString() + "**" + e.getMessage());
		}
		finally
		{
			if(c != null && !c.isClosed())
			{
				c.close();
			}
			if(db.isOpen())
				db.close();
			if(retLst != null && retLst.size() > 0)
			{
				return retLst;
			}
		}
		return retLst;
	}

	/**
	 * Deletes every record of the plate, matched ignoring case as in getWZByPN.
	 */
	public void DelByPN(String pn)
	{
		SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
		syncDeal(db);
		try
		{
			// String.valueOf turns a null pn into the text "null", which then removes rows whose
			// pn is "null" in any case.
			db.delete(tablename, "UPPER(" + PN + ") = UPPER(?)", new String[]{String.valueOf(pn)});
		}
		catch(Exception e)
		{
			ZXHLog.v("sdk_db", "t_wz-delete error:" + e.toString() + "**" + e.getMessage());
		}
		finally
		{
			if(db.isOpen())
				db.close();
		}
	}

	/**
	 * Returns the rid of the first row whose code equals wz.code exactly, case-sensitive unlike
	 * the pn lookups, or 0 when none. AUTOINCREMENT starts rid at 1, so 0 cannot clash with a real
	 * row. Exceptions reach the caller's catch.
	 */
	int checkWZExist(WZDetails wz, SQLiteDatabase db) throws Exception
	{
		int rid = 0;
		String sql = String.format("select * from %s where %s = ? ", tablename, CODE);
		ZXHLog.d("sql", "t_wz : " + sql);
		Cursor c = db.rawQuery(sql, new String[]{String.valueOf(wz.code)});
		if(c != null && c.getCount() >= 1)
		{
			List<WZDetails> msgList = LoadList(c);
			WZDetails msg = msgList.get(0);
			rid = msg.rid;
		}
		if(c != null && !c.isClosed())
		{
			c.close();
		}
		return rid;
	}

	/**
	 * Returns the number of rows deleted, 0 or 1 since rid is the primary key.
	 */
	int DelByRid(int rid, SQLiteDatabase db) throws Exception
	{
		return db.delete(tablename, RID + " = ? ", new String[]{rid + ""});
	}

	/**
	 * Reads only the pn column, as selected by getAllPN, and closes the cursor when done.
	 */
	private List<WZDetails> LoadPNList(Cursor dbC)
	{
		List<WZDetails> list = new ArrayList<WZDetails>();
		int pn = dbC.getColumnIndexOrThrow(PN);
		while(dbC.moveToNext())
		{
			WZDetails m = new WZDetails();
			m.handled = dbC.getString(pn);
			list.add(m);
		}
		dbC.close();
		return list;
	}

	/**
	 * Column indexes are resolved once before the loop; getColumnIndexOrThrow throws
	 * IllegalArgumentException for a missing column, so the query must select every column, as
	 * select * does. pn is read into handled, mirroring generateCV.
	 */
	private List<WZDetails> LoadList(Cursor dbC)
	{
		List<WZDetails> list = new ArrayList<WZDetails>();
		int rid = dbC.getColumnIndexOrThrow(RID);
		int date = dbC.getColumnIndexOrThrow(DATE);
		int area = dbC.getColumnIndexOrThrow(AREA);
		int act = dbC.getColumnIndexOrThrow(ACT);
		int code = dbC.getColumnIndexOrThrow(CODE);
		int fen = dbC.getColumnIndexOrThrow(FEN);
		int money = dbC.getColumnIndexOrThrow(MONEY);
		int pn = dbC.getColumnIndexOrThrow(PN);
		dbC.getColumnIndexOrThrow(TM);
		while(dbC.moveToNext())
		{
			WZDetails m = new WZDetails();
			m.rid = dbC.getInt(rid);
			m.date = dbC.getString(date);
			m.area = dbC.getString(area);
			m.handled = dbC.getString(pn);
			m.act = dbC.getString(act);
			m.code = dbC.getString(code);
			m.money = dbC.getString(money);
			m.fen = dbC.getString(fen);
			list.add(m);
		}
		dbC.close();
		return list;
	}
}
