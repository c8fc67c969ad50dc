package com.selritra.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selritra.common.bean.UserBean;
import com.selritra.soj.utils.ZXHLog;

/**
 * The older unread table: qty unread per conversation (dataid) and chat flag
 * (Constant.ChatFlag) of the signed-in user (own_id).
 */
public class DBUnreadMsg extends DBBase {
	public static final String tablename = "t_unread_msg";
	public static final String RID = "rid";
	public static final String DATAID = "dataid";
	public static final String FLAG = "flag";
	public static final String QTY = "qty";

	public static final String sqlstr = "create table if not exists " + tablename + " ("
			+ RID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ DATAID + " INTEGER,"
			+ FLAG + " INTEGER,"
			+ QTY + " INTEGER,"
			+ OWNID + " INTEGER );";

	private Context context;

	public DBUnreadMsg(Context context) {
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
	}

	public int getGroupUnread(int groupId, int flag) {
		return sum(" and " + DATAID + " = ? and " + FLAG + " = ?", "" + groupId, "" + flag);
	}

	public int getAllChatUnreadCount() {
		return sum("");
	}

	private int sum(String where, String... args) {
		String[] all = new String[args.length + 1];
		all[0] = "" + UserBean.GetUid(context);
		System.arraycopy(args, 0, all, 1, args.length);
		int n = 0;
		SQLiteDatabase db = SQLAdapter.getInstance(context).getReadableDatabase();
		syncDeal(db);
		Cursor c = null;
		try {
			c = db.rawQuery("select sum(" + QTY + ") from " + tablename + " where " + OWNID + " = ?" + where, all);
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
