/*
 * Stores the signed-in user's one-to-one chat messages in the SQLite table t_msg and updates the
 * conversation summary rows kept by DBUserMsg. Each row keeps the current user in suid and the
 * other party in ruid, so per-conversation deletes and queries filter on both columns. Insert
 * writes a row with a negated size and an ismy of 0 or 2; later, Update sets ismy to 1 and
 * UpdateVoice makes size positive, both by rid. Methods that touch rows get a database from
 * SQLAdapter, pass it to syncDeal and close it in finally.
 */
package com.selritra.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selritra.common.bean.MsgInfo;
import com.selritra.common.bean.MsgUserInfo;
import com.selritra.common.bean.SendMsgInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.soj.utils.ZXHLog;

import java.util.ArrayList;
import java.util.List;

public class DBMsg extends DBBase {
	private Context context;
	public final static String tablename = "t_msg";

	public final String RID = "rid";//主键
	public final String SUID = "suid";// 发言者用户ID
	public final String RUID = "ruid";// 好友用户ID
	public final String CONTENT = "content";// 消息内容
	public final String SIZE = "size";//消息语音长度
	public final String EXT = "ext";//扩展
	public final String MCT = "mct";// 消息内容类型
	public final String ISMY = "ismy";// 是否我发送,0 不是，1是但没有收到消息， 2是而且已发送至对方
	public final String WRITETIME = "writetime";// 时间
	
	public DBMsg(Context context) {
		super(tablename);
		this.context = context;
	}

	@Override
	protected void createTable(SQLiteDatabase db) {
		if (db == null || !db.isOpen())
			return;
		// AUTOINCREMENT makes each new rid larger than any earlier one, which is the order getList
		// and getNewest page by.
		String sqlstr = "create table if not exists " + tablename + " (";
		sqlstr += RID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,";
		sqlstr += SUID + " INTEGER,";
		sqlstr += RUID + " INTEGER,";
		sqlstr += ISMY + " INTEGER,";
		sqlstr += CONTENT + " VARCHAR,";
		sqlstr += EXT + " VARCHAR,";
		sqlstr += SIZE + " LONG,";
		sqlstr += MCT + " VARCHAR,";
		sqlstr += WRITETIME + " LONG";
		sqlstr += ");";
		db.execSQL(sqlstr);
		createIndex(db);
	}

	@Override
	protected void createIndex(SQLiteDatabase db) {
		if (db == null || !db.isOpen())
			return;
		StringBuilder sb = new StringBuilder();
		// The (suid, ruid) index matches the filter used by the conversation queries and by
		// DelByRuid.
		sb.append("create index ix_").append(tablename).append("_suid_ruid ");
		sb.append(" on  ").append(tablename);
		sb.append(" (").append(SUID).append(",").append(RUID);
		sb.append(");");
		db.execSQL(sb.toString());
	}
	
	/**
	 * 插入消息
	 * @param sendInfo
	 * @param updateUserMsg 为 true 时标记为我发送且已送达
	 * @return
	 */
	public long Insert(SendMsgInfo sendInfo, boolean updateUserMsg) {
		if (sendInfo == null) {
			return 0;
		} 
		
		// Without a positive current uid nothing is stored and 0 is returned, as for null input or
		// an empty ruid or msg.
		int uid = UserBean.GetUid(context);
		if(uid <= 0){
			return 0;
		}
		if (TextUtils.isEmpty(sendInfo.ruid) || TextUtils.isEmpty(sendInfo.msg)) {
			return 0;
		}
		
		ContentValues values = new ContentValues();
		values.clear();
		// suid is the current user, and ruid is the other side: with uid 5, a message from 5 to
		// "8" stores ruid 8, and a message whose suid is 8 also stores ruid 8.
		values.put(SUID, uid);
		if(sendInfo.suid == uid){
			values.put(RUID, sendInfo.ruid);
		} else {
			values.put(RUID, sendInfo.suid);
		}
		
		values.put(CONTENT, sendInfo.msg);
		values.put(EXT, sendInfo.mctext);
		values.put(MCT, sendInfo.mct);
		// Size is stored negated, so 12 becomes -12, and stays negative until UpdateVoice takes
		// its absolute value.
		values.put(SIZE, sendInfo.size * -1L);
		// Insert stores only 2 or 0 here, and the value 1 is set later by Update.
		if(updateUserMsg){
			values.put(ISMY, 2);
		} else {
			values.put(ISMY, 0);
		}
		
		values.put(WRITETIME, System.currentTimeMillis());
		SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
		syncDeal(db);
		long result = 0;
		try {
			// insert returns the new rid, or -1 on failure; an exception leaves result at 0, and
			// in every case the summary rows below are still written.
			result = db.insert(tablename, null, values);
		} catch (Exception e) {
			ZXHLog.v("msg3", tablename + "-insert error:" + e.toString() + "**"
					+ e.getMessage());
		} finally {
			if (db.isOpen()) {
				db.close();
			}
		}
		
		MsgUserInfo info = new MsgUserInfo();
		// The summary text is the message itself for text and a fixed label for image, voice and
		// video; any other mct leaves info.msg as MsgUserInfo sets it.
		if("text".equalsIgnoreCase(sendInfo.mct)){
			info.msg = sendInfo.msg;
		} else if("image".equalsIgnoreCase(sendInfo.mct)){
			info.msg = "[图片]";
		} else if("voice".equalsIgnoreCase(sendInfo.mct)){
			info.msg = "[语言消息]";
		} else if("video".equalsIgnoreCase(sendInfo.mct)){
			info.msg = "[视频消息]";
		}
		if(sendInfo.suid == uid){
			// ruid is parsed as an int here, so a non-numeric ruid throws NumberFormatException
			// after the message row is already stored.
			info.uid = Integer.parseInt(sendInfo.ruid);
		} else {
			info.uid = sendInfo.suid;
		}
		
		info.qty = 1;
		DBUserMsg dbUserMsg = new DBUserMsg(context);
		dbUserMsg.Insert(info);
		
		//更新虚拟用户
		info.icon = "";
		// The same info object is reused for the fixed uid 9999 entry, keeping msg and qty but
		// with a blank icon and a fixed nick.
		info.uid = 9999;
		info.nick = "用户会话";
		dbUserMsg.Insert(info);
		ZXHLog.v("msg5", sendInfo.msg);
		
		return result;
	}

	/**
	 * 消息发送成功，更新为我发送
	 * @param rid
	 */
	public void Update(int rid) {
		// Only a row owned by the current uid is changed, and errors are logged.
		int uid = UserBean.GetUid(context);
		SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
		syncDeal(db);
		try {
			String sql = "update " + tablename + " set "+ISMY+" =  1 ";
			sql += "  where " + SUID + " = " + uid + " and " + RID + " = " + rid;
			ZXHLog.v("msg", sql);
			db.execSQL(sql);
		} catch (Exception e) {
			ZXHLog.v("sdk_db", tablename + "-Update error:" + e.toString() + "**" + e.getMessage());
		} finally {
			if (db.isOpen()) {
				db.close();
			}
		}
	}
	
	/**
	 * 语音消息发送成功，将语音长度更新为正值
	 * @param rid
	 */
	public void UpdateVoice(int rid) {
		int uid = UserBean.GetUid(context);
		SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
		syncDeal(db);
		try {
			// abs leaves a positive size unchanged, so a repeated call has no further effect; only
			// the row with this rid and the current uid changes.
			String sql = "update " + tablename + " set "+SIZE+" = abs( "+SIZE+")";
			sql += "  where " + SUID + " = " + uid + " and " + RID + " = " + rid;
			ZXHLog.v("msg", sql);
			db.execSQL(sql);
		} catch (Exception e) {
			ZXHLog.v("sdk_db", tablename + "-UpdateVoice error:" + e.toString() + "**" + e.getMessage());
		} finally {
			if (db.isOpen()) {
				db.close();
			}
		}
	}

	/**
	 * 删除本地消息
	 * @param ridStr
	 * @return 删除数量
	 */
	public int Del(String ridStr) {
		if (TextUtils.isEmpty(ridStr)) {
			return 0;
		}

		int effect = 0;
		SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
		syncDeal(db);
		try {
			// ridStr gets a leading and a trailing 0, so it should start and end with a comma:
			// ",3,5," becomes rid in (0,3,5,0), and the padding 0 matches no row because rids
			// start at 1.
			String where = RID + " in (0" + ridStr + "0) ";
			where +=" and " + SUID + " = " + UserBean.uid;
			effect = db.delete(tablename, where, null);
		} catch (Exception e) {
			ZXHLog.v("sdk_db", tablename + "-Del error:" + e.toString() + "**" + e.getMessage());
		} finally {
			if (db.isOpen()) {
				db.close();
			}
		}
		return effect;
	}
	
	/**
	 * 删除本地消息
	 * @param rid
	 * @return
	 */
	public int Del(int rid) {

		int effect = 0;
		SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
		syncDeal(db);
		try {
			// Returns the number of deleted rows, which is 0 when the rid does not belong to the
			// current user or on error.
			effect = db.delete(tablename, 
					RID+" = ? " 
					+" and "+ SUID +" = ? "
					
					, new String[]{rid+"",UserBean.uid+""});
		} catch (Exception e) {
			ZXHLog.v("sdk_db", tablename + "-Del error:" + e.toString() + "**" + e.getMessage());
		} finally {
			if (db.isOpen()) {
				db.close();
			}
		}
		return effect;
	}
	
	/**
	 * 删除本地消息，删除自己与某人的聊天消息
	 * @param ruid
	 * @return
	 */
	public int DelByRuid(int ruid) {
		// A non-positive ruid returns 0 without opening the database; otherwise all messages
		// between the current user and ruid are removed.
		if (ruid <= 0) {
			return 0;
		}

		int effect = 0;
		SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
		syncDeal(db);
		try {
			effect = db.delete(tablename, 
					SUID +" = ? " 
					+" and "+ RUID +" = ? "
					, new String[]{UserBean.uid+"",ruid+""});
		} catch (Exception e) {
			ZXHLog.v("sdk_db", tablename + "-DelByUid error:" + e.toString() + "**" + e.getMessage());
		} finally {
			if (db.isOpen()) {
				db.close();
			}
		}
		return effect;
	}
	
	/**
	 * 取得历史消息
	 * @param minRid 小于此nrid值
	 * @param pagesize 取多少条
	 * @return List<MsgInfo>
	 */
	public List<MsgInfo> getList(int ruid, int minRid, int pagesize) {
		
		List<MsgInfo> list = null;
		SQLiteDatabase db = SQLAdapter.getInstance(context).getReadableDatabase();
		syncDeal(db);
		Cursor cursor = null;
		try {
			String where = " where  "+RID+" < " + minRid
					+ " and "+SUID + " = " + UserBean.uid
					+ " and "+RUID + " = " + ruid;
					
			
			// The inner query takes the pagesize newest rows below minRid, and the outer query
			// orders them newest first: with minRid 100 and pagesize 20, up to 20 rows from rid 99
			// downward come back.
			String sql = "select * from (select * from " + tablename + where + " order by rid  desc limit " + pagesize  + ")"
					+ " order by rid  desc";
			cursor = db.rawQuery(sql, null);

			// No rows or an exception leaves list null, so callers get null rather than an empty
			// list.
			if (cursor != null && cursor.getCount() >= 1) {
				list = LoadList(cursor);
			}
		} catch (Exception ex) {
			ZXHLog.v("sdk_db", tablename + "-getList error:" + ex.toString());
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			if (db.isOpen()) {
				db.close();
			}
		}

		return list;
	}
	
	/**
	 * 获取最新消息
	 * @param maxRid 大于此rid值
	 * @return
	 */
	public List<MsgInfo> getNewest(int ruid , int maxRid) {
		List<MsgInfo> list = null;
		SQLiteDatabase db = SQLAdapter.getInstance(context).getReadableDatabase();
		syncDeal(db);
		Cursor cursor = null;
		try {
			String where = " where  "+RID+" > " + maxRid 
					+ " and "+SUID + " = " + UserBean.uid
					+ " and "+RUID + " = " + ruid
			;
			// Returns every row newer than maxRid, newest first, with no limit and the same null
			// result when nothing matches.
			String sql = "select * from " + tablename + where + " order by rid  desc ";
			cursor = db.rawQuery(sql, null);

			if (cursor != null && cursor.getCount() >= 1) {
				list = LoadList(cursor);
			}
		} catch (Exception ex) {
			ZXHLog.v("sdk_db", tablename + "-getList error:" + ex.toString());
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			if (db.isOpen()) {
				db.close();
			}
		}

		return list;
	}
	
	private List<MsgInfo> LoadList(Cursor cursor) {
		List<MsgInfo> list = new ArrayList<MsgInfo>();
		int rid = cursor.getColumnIndexOrThrow(RID);
		int suid = cursor.getColumnIndexOrThrow(SUID);
		int ruid = cursor.getColumnIndexOrThrow(RUID);
		int content = cursor.getColumnIndexOrThrow(CONTENT);
		int ext = cursor.getColumnIndexOrThrow(EXT);
		int wtm = cursor.getColumnIndexOrThrow(WRITETIME);
		int size = cursor.getColumnIndexOrThrow(SIZE);
		int mct = cursor.getColumnIndexOrThrow(MCT);
		int ismy = cursor.getColumnIndexOrThrow(ISMY);

		while (cursor.moveToNext()) {
			MsgInfo m = new MsgInfo();
			// The rid is carried in carry_event_id, and MsgInfo.rid is not set here.
			m.carry_event_id = cursor.getInt(rid);
			m.ruid = cursor.getString(ruid);
			m.suid = cursor.getInt(suid);
			m.msg = cursor.getString(content);
			m.mctext = cursor.getString(ext);
			m.mct = cursor.getString(mct);
			m.tm = cursor.getLong(wtm);
			// Size is read with its sign, so a negative value marks a voice message that
			// UpdateVoice has not yet made positive.
			m.size = cursor.getInt(size);
			m.ismy = cursor.getInt(ismy);
			list.add(m);
		}
		return list;
	}
}
