/*
 * Keeps group chat messages in the SQLite table t_msg_group, tied to the user id that UserBean
 * reports, using the database that SQLAdapter hands out. createTable builds the table and then its
 * (suid, groupid) index. Insert adds a row stamped with the current user and time. The update
 * methods change the ismy flag, size or qty of matching rows, and the delete and query methods
 * pick rows by rid, sender or group. Every read and write first passes the database to syncDeal,
 * and the queries turn cursor rows into GroupMsgInfo objects through LoadList.
 */
package com.selritra.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selritra.common.bean.GroupMsgInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.soj.utils.ZXHLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.util.Base64;

public class DBGroupMsg extends DBBase {
	public static final String tablename = "t_msg_group";
	public static final String RID = "rid";
	public static final String UID = "uid";
	public static final String SUID = "suid";
	public static final String SUNAME = "suname";
	public static final String SUICON = "suicon";
	public static final String GROUPID = "groupid";
	/**
	 * Holds 2 for rows inserted as the user's own message and 0 for received ones; Update later
	 * sets a row to 1.
	 */
	public static final String ISMY = "ismy";

	public static final String CONTENT = "content";
	public static final String EXT = "ext";
	public static final String SIZE = "size";
	public static final String MCT = "mct";
	/**
	 * Insert never sets this column; only updateGroupQTY writes it, on the same rows that
	 * getGroupQTY reads back.
	 */
	public static final String QTY = "qty";
	public static final String WRITETIME = "writetime";

	/**
	 * rid is AUTOINCREMENT, so a later row always gets a larger id; getList and getNewest rely on
	 * this to page to older and newer messages.
	 */
	public static final String sqlstr = "create table if not exists " + tablename + " ("
			+ RID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ UID + " INTEGER,"
			+ SUID + " INTEGER," 
			+ SUNAME + " VARCHAR," 
			+ SUICON + " VARCHAR," 
			+ GROUPID + " INTEGER," 
			+ ISMY + " INTEGER," 
			+ CONTENT + " VARCHAR,"
			+ EXT + " VARCHAR," 
			+ SIZE + " LONG," 
			+ MCT + " VARCHAR,"
			+ QTY + " INTEGER,"
			+ WRITETIME + " LONG"			
			+ ");";

	public DBGroupMsg(Context context) {
		super(tablename);
		this.context = context;
	}

	@Override
	protected void createTable(SQLiteDatabase db) {
		if (db == null || db.isOpen() == false) {
			return;
		}
		db.execSQL(sqlstr);
		createIndex(db);
	}

	@Override
	protected void createIndex(SQLiteDatabase db) {
		if (db == null || db.isOpen() == false) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		// Builds an index named ix_t_msg_group_suid_groupid on (suid, groupid), the pair that
		// DelByGroupId and getNewest filter on.
		sb.append("create index ").append("ix_").append(tablename)
				.append("_" + SUID + "_" + GROUPID).append("  on  ")
				.append(tablename).append(" (" + SUID + "," + GROUPID + ")")
				.append(";");
		String tempstr = sb.toString();
		db.execSQL(tempstr);
	}

	private Context context;

	/**
	 * Returns the new rowid from SQLiteDatabase.insert, or -1 if that insert fails. Returns 0 when
	 * the message is null, no user is logged in, the group id is not positive or the text is
	 * empty, and also when the insert throws, which is only logged.
	 */
	public long Insert(GroupMsgInfo m, boolean my) {
		long NewId = 0;
		if (m == null) {
			return 0;
		}
		int uid = UserBean.GetUid(context);
		ZXHLog.v("dbmsg", "2222=" + m.msg);
		if (uid <= 0 || m.group_id <= 0 || TextUtils.isEmpty(m.msg)) {
			return NewId;
		}
		if (!my) {
			// For received voice or video messages the Base64 check only writes a debug log; the
			// content is stored as received.
			if ("voice".equalsIgnoreCase(m.mct) || "video".equalsIgnoreCase(m.mct)) {
				if (Base64.isArrayByteBase64(m.msg.getBytes())) {
					ZXHLog.d("sdk_db", "after parsing msg voice");
				}
			}
		}
		ContentValues cv = new ContentValues();
		cv.clear(); 
		// Own messages take the current user as sender, while received ones keep the sender id
		// from the message; Update, both Del methods and getNewest match against this SUID value.
		if (my) {
			cv.put(SUID, uid);
		} else {
			cv.put(SUID, m.suid);
		}
		cv.put(UID, uid);
		cv.put(GROUPID, m.group_id);
		cv.put(CONTENT, m.msg);
		cv.put(SUNAME, m.suname);
		cv.put(SUICON, m.suicon);
		cv.put(EXT, m.mctext);
		cv.put(MCT, m.mct);
		cv.put(SIZE, m.size < 0 ? 0 - m.size : m.size);// size may arrive negative; store its absolute value
		// The ismy value records direction: 2 means sent by this user and 0 means received.
		if(my){
			cv.put(ISMY, 2);
		}else{
			cv.put(ISMY, 0); 
		}
		cv.put(WRITETIME, System.currentTimeMillis()); 
		SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
		syncDeal(db);
		try {
			NewId = db.insert(tablename, null, cv);
		} catch (Exception ex) {
			ZXHLog.v("sdk_db", tablename + "-insert error:" + ex.toString()
					+ "**" + ex.getMessage()); 
		} finally {
			ZXHLog.d("sdk_db", "already insert msgInfo");
		}
		return NewId;
	}

	/**
	 * Sets ismy to 1 on the row with this rid, but only if the current user sent it. SQL errors
	 * are swallowed without a log.
	 */
	public void Update(int carry_id) {
		int uid = UserBean.GetUid(context);
		SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
		syncDeal(db);
		try {
			String where = "";
			where = "update " + tablename + " set " + ISMY + " =  1 "; 
			where += "  where " + RID + " = " + carry_id + " and " + SUID + " = "
					+ uid;
			ZXHLog.v("msg", where);
			db.execSQL(where);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Replaces a stored size with its absolute value, so -12 becomes 12, on the current user's row
	 * with this rid.
	 */
	public void UpdateVoice(int carry_id) {
		int uid = UserBean.GetUid(context);
		SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
		syncDeal(db);
		try {
			String where = "";
			where = "update " + tablename + " set " + SIZE + " = abs( " + SIZE + ")"; 
			where += "  where " + SUID + " = "
					+ uid + " and "	+ RID + " = " + carry_id ;
			ZXHLog.v("msg", where);
			db.execSQL(where);
		} catch (Exception e) {
		}
	}

	/**
	 * rids is placed between two zeros, so it must start and end with a comma: ",3,5," gives "rid
	 * in (0,3,5,0)". The zeros match nothing because AUTOINCREMENT ids start at 1. Only rows sent
	 * by UserBean.uid are removed, and the deleted count is returned.
	 */
	public int Del(String rids) {
		int r = 0;
		if (TextUtils.isEmpty(rids)) {
			return r;
		}
		SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
		syncDeal(db);
		try {
			String where = "" + RID + " in (0" + rids + "0)  and "+SUID+" = " + UserBean.uid; 
			r = db.delete(tablename, where, null);
		} catch (Exception ex) {
			ZXHLog.v("sdk_db", tablename + "-Del error:" + ex.toString() + "**"
					+ ex.getMessage());
		}
		return r;
	}

	/**
	 * Deletes a single row by rid if UserBean.uid sent it, and returns 1 or 0. After a logged
	 * error it also returns 0.
	 */
	public int Del(int rid) {
		int r = 0;
		SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
		syncDeal(db);
		try {
			String where = RID + " = ?   and "+SUID+" = ? ";
			r = db.delete(tablename, where, new String[] { rid + "",""+UserBean.uid });
		} catch (Exception ex) {
			ZXHLog.v("sdk_db", tablename + "-Del error:" + ex.toString() + "**"
					+ ex.getMessage());
		}
		return r;
	}

	/**
	 * Matches on SUID, so it removes only the current user's sent rows in the group and leaves
	 * messages received from others.
	 */
	public int DelByGroupId(int groupid) {
		int r = 0;
		if (groupid <= 0) {
			return r;
		}
		SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
		syncDeal(db);
		try {
			String where = SUID +" = ?  and " + GROUPID + " = ? ";
			r = db
					.delete(tablename, where, new String[] {UserBean.uid+"", groupid + "" });
		} catch (Exception ex) {
			ZXHLog.v("sdk_db", tablename + "-DelByUid error:" + ex.toString()
					+ "**" + ex.getMessage());
		}
		return r;
	}
		
	/**
	 * Pages backwards. The inner query takes the pagesize newest rows with a rid below the given
	 * one, and the outer query keeps them newest first. With rids 1..50, rid 30 and pagesize 10,
	 * it returns 29 down to 20. It filters on UID, the owner, so both sent and received rows
	 * appear. It returns null for a non-positive group, no match or a failed query.
	 */
	public List<GroupMsgInfo> getList(int groupid,int rid,int pagesize) {
		List<GroupMsgInfo> list = null;
		if (groupid <= 0) {
			return list;
		}
		SQLiteDatabase db = SQLAdapter.getInstance(context).getReadableDatabase();
		syncDeal(db);
		Cursor cursor = null;
		try {
			String where = " where  "+RID+" < " + rid + " and " + UID + " = "
					+ UserBean.uid +" and "+GROUPID+" = "+groupid;
			where = "select * from (select * from " + tablename + where
					+ " order by " + RID + "  desc limit " + pagesize
					+ ") order by " + RID + "  desc";
			cursor = db.rawQuery(where, null);
			if (cursor != null && cursor.getCount() >= 1) {
				list = LoadList(cursor);
			}
		} catch (Exception ex) {
			ZXHLog.v("sdk_db", tablename + "-getList error:" + ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Returns every row with a rid above the given one, newest first, but only rows whose sender
	 * is the current user. It returns null when nothing matches. Unlike getList, it does not check
	 * that groupid is positive.
	 */
	public List<GroupMsgInfo> getNewest(int groupid, int rid) {
		List<GroupMsgInfo> list = null;
		SQLiteDatabase db = SQLAdapter.getInstance(context).getReadableDatabase();
		syncDeal(db);
		Cursor cursor = null;
		try {
			String where = " where  " +RID+" > " + rid + " and " +SUID+ " = "
					+ UserBean.uid +" and "+GROUPID+" = "+groupid; 
			where = "select * from " + tablename + where + " order by " + RID
					+ "  desc ";
			cursor = db.rawQuery(where, null);
			if (cursor != null && cursor.getCount() >= 1) {
				list = LoadList(cursor);
			}
		} catch (Exception ex) {
			ZXHLog.v("sdk_db", tablename + "-getList error:" + ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Reads from the cursor's current position to its end and puts rid into carry_event_id. uid,
	 * suid, suname, groupid and writetime are not copied. getColumnIndexOrThrow throws if a column
	 * is absent, and the callers catch and log that.
	 */
	private List<GroupMsgInfo> LoadList(Cursor cursor) {
		List<GroupMsgInfo> mlist = new ArrayList<GroupMsgInfo>();
		int idxRid = cursor.getColumnIndexOrThrow(RID); 
		int idxMsg = cursor.getColumnIndexOrThrow(CONTENT); 
		int idxMsgExt = cursor.getColumnIndexOrThrow(EXT); 
		int idxMsgSize = cursor.getColumnIndexOrThrow(SIZE); 
		int idxMsgMt = cursor.getColumnIndexOrThrow(MCT);
		int idxMsgMy = cursor.getColumnIndexOrThrow(ISMY);  
		int idxsuicon = cursor.getColumnIndexOrThrow(SUICON); 
		int idxQty = cursor.getColumnIndexOrThrow(QTY);
		while (cursor.moveToNext()) {
			GroupMsgInfo info = new GroupMsgInfo();
			info.carry_event_id = cursor.getInt(idxRid);
			info.msg = cursor.getString(idxMsg);
			info.mctext = cursor.getString(idxMsgExt);
			info.mct = cursor.getString(idxMsgMt);
			info.size = cursor.getInt(idxMsgSize);
			info.ismy = cursor.getInt(idxMsgMy);
			info.suicon = cursor.getString(idxsuicon);	
			info.qty = cursor.getInt(idxQty);
			mlist.add(info);
		}
		return mlist;
	}
	
	/**
	 * Reads qty from the first loaded row among the group's rows with ismy 0 and a sender other
	 * than uid. With no ORDER BY, SQLite decides which row comes first. Returns 0 for a
	 * non-positive group or when nothing matches.
	 */
	public int getGroupQTY(int gruopId, int uid, int size) {
		int num = 0;
		if (gruopId <= 0) {
			return num;
		}
		Cursor cursor = null;
		boolean noclose = false;
		List<GroupMsgInfo> list = null;
		SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
		syncDeal(db);
		try {
			String where = "SELECT * FROM "+DBGroupMsg.tablename+" WHERE "+GROUPID+" = " + gruopId + " and "+ ISMY + " = 0 and "+uid + " <> " + SUID;
			cursor = db.rawQuery(where, null);
			if (cursor != null && cursor.getCount() >= 1) {
				list = LoadList(cursor);
			}
			// noclose is reached only when the query finished without an exception, so a failed
			// query makes the method return 0.
			noclose = true;
		} catch (Exception ex) {
			ZXHLog.v("sdk_db", tablename + "-DelByUid error:" + ex.toString() + "**"
					+ ex.getMessage());
		} finally {
			if (cursor != null && cursor.isClosed() == false) {
				cursor.close();
			}
		}
		
		if(noclose && list != null && list.size() > 0){
			num = list.get(0).qty;
		}
		return num;
	}
	
	/**
	 * Writes qty to every row that getGroupQTY selects, using the same group, ismy and sender
	 * filters, then returns what getGroupQTY reads back. The result equals qty when the update
	 * succeeded and a matching row exists, and 0 when no row matches.
	 */
	public int updateGroupQTY(int gruopId, int uid, int qty, int size) {
		int num = 0;
		if (gruopId <= 0) {
			return num;
		}
		SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
		syncDeal(db);
		try {
			String where = "UPDATE "+DBGroupMsg.tablename+" SET "+QTY+"= " + qty + " WHERE "+GROUPID+" = " + gruopId + " and "+ ISMY + " = 0 and "+uid + " <> " + SUID;
			db.execSQL(where);
		} catch (Exception ex) {
			ZXHLog.v("sdk_db", tablename + "-DelByUid error:" + ex.toString() + "**"
					+ ex.getMessage());
		}
		num = getGroupQTY(gruopId, uid, size);
		return num;
	}
}
