package com.selritra.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.c.ChatMsgInfo;
import com.selritra.soj.utils.ZXHLog;

/**
 * Unread chat counts of the signed-in user (own_id): one row per conversation, keyed by dataid
 * (the group id, or the other user's id) and mt, holding the newest message and qty unread.
 */
public class DBUnread extends DBBase {
	public static final String tablename = "t_unread";
	public static final String RID = "rid";
	public static final String QTY = "qty";
	public static final String MT = "mt";
	public static final String HEAD = "head";
	public static final String MSG_TYPE = "msg_type";
	public static final String TITLE = "title";
	public static final String MSG = "msg";
	public static final String DATAID = "dataid";
	public static final String TM = "tm";

	public static final String sqlstr = "create table if not exists " + tablename + " ("
			+ RID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ QTY + " INTEGER,"
			+ MT + " INTEGER,"
			+ HEAD + " VARCHAR, "
			+ MSG_TYPE + " VARCHAR, "
			+ TITLE + " VARCHAR, "
			+ MSG + " VARCHAR, "
			+ DATAID + " INTEGER, "
			+ TM + " INTEGER, "
			+ OWNID + " INTEGER );";

	private Context context;

	public DBUnread(Context context) {
		super(tablename);
		this.context = context;
	}

	@Override
	protected void createTable(SQLiteDatabase db) {
		if (db == null || !db.isOpen()) {
			return;
		}
		db.execSQL(sqlstr);
		createIndex(db);
	}

	@Override
	protected void createIndex(SQLiteDatabase db) {
		if (db == null || !db.isOpen()) {
			return;
		}
		db.execSQL("create index if not exists ix_" + tablename + "_" + DATAID + " on " + tablename
				+ " (" + OWNID + "," + DATAID + "," + MT + ");");
	}

	/**
	 * Counts a received message: its conversation's qty goes up by one and the row keeps the
	 * message as the newest.
	 */
	public void update(ChatMsgInfo c) {
		if (c == null) {
			return;
		}
		int dataid = c.group_id > 0 ? c.group_id : c.suid;
		String own = "" + UserBean.GetUid(context);
		ContentValues cv = new ContentValues();
		cv.put(HEAD, c.suicon);
		cv.put(MSG_TYPE, c.mct);
		cv.put(TITLE, c.group_id > 0 ? c.groupname : c.suname);
		cv.put(MSG, c.msg);
		cv.put(TM, c.tm > 0 ? c.tm : System.currentTimeMillis() / 1000);
		SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
		syncDeal(db);
		try {
			String[] args = new String[] { own, "" + dataid, c.mt };
			db.execSQL("update " + tablename + " set " + QTY + " = " + QTY + " + 1 where " + OWNID + " = ? and "
					+ DATAID + " = ? and " + MT + " = ?", args);
			if (db.update(tablename, cv, OWNID + " = ? and " + DATAID + " = ? and " + MT + " = ?", args) == 0) {
				cv.put(QTY, 1);
				cv.put(DATAID, dataid);
				cv.put(MT, c.mt);
				cv.put(OWNID, own);
				db.insert(tablename, null, cv);
			}
		} catch (Exception ex) {
			ZXHLog.v("sdk_db", tablename + "-update error:" + ex.toString());
		}
	}

	public int delByDataid(int dataid, String mt) {
		int r = 0;
		SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
		syncDeal(db);
		try {
			r = db.delete(tablename, OWNID + " = ? and " + DATAID + " = ? and " + MT + " = ?",
					new String[] { "" + UserBean.GetUid(context), "" + dataid, mt });
		} catch (Exception ex) {
			ZXHLog.v("sdk_db", tablename + "-Del error:" + ex.toString());
		}
		return r;
	}

	/** The conversation has been read: its qty goes back to 0. */
	public void clearQTY(int dataid, String mt) {
		SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
		syncDeal(db);
		try {
			ContentValues cv = new ContentValues();
			cv.put(QTY, 0);
			db.update(tablename, cv, OWNID + " = ? and " + DATAID + " = ? and " + MT + " = ?",
					new String[] { "" + UserBean.GetUid(context), "" + dataid, mt });
		} catch (Exception ex) {
			ZXHLog.v("sdk_db", tablename + "-clearQTY error:" + ex.toString());
		}
	}

	/** The conversation's row; a message with qty 0 when there is none. */
	public ChatMsgInfo findByDataidMt(int dataid, int mt) {
		ChatMsgInfo info = new ChatMsgInfo();
		info.dataid = dataid;
		info.mt = "" + mt;
		SQLiteDatabase db = SQLAdapter.getInstance(context).getReadableDatabase();
		syncDeal(db);
		Cursor c = null;
		try {
			c = db.rawQuery("select * from " + tablename + " where " + OWNID + " = ? and " + DATAID + " = ? and "
					+ MT + " = ?", new String[] { "" + UserBean.GetUid(context), "" + dataid, "" + mt });
			if (c.moveToFirst()) {
				info.qty = c.getInt(c.getColumnIndexOrThrow(QTY));
				info.suicon = c.getString(c.getColumnIndexOrThrow(HEAD));
				info.mct = c.getString(c.getColumnIndexOrThrow(MSG_TYPE));
				info.suname = c.getString(c.getColumnIndexOrThrow(TITLE));
				info.msg = c.getString(c.getColumnIndexOrThrow(MSG));
				info.tm = c.getLong(c.getColumnIndexOrThrow(TM));
			}
		} catch (Exception ex) {
			ZXHLog.v("sdk_db", tablename + "-find error:" + ex.toString());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return info;
	}

	/** All unread messages of the signed-in user. */
	public int findAllCount() {
		int n = 0;
		SQLiteDatabase db = SQLAdapter.getInstance(context).getReadableDatabase();
		syncDeal(db);
		Cursor c = null;
		try {
			c = db.rawQuery("select sum(" + QTY + ") from " + tablename + " where " + OWNID + " = ?",
					new String[] { "" + UserBean.GetUid(context) });
			if (c.moveToFirst()) {
				n = c.getInt(0);
			}
		} catch (Exception ex) {
			ZXHLog.v("sdk_db", tablename + "-count error:" + ex.toString());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return n;
	}
}
