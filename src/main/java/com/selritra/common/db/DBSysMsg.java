/*
 * Stores system messages for the signed-in user in t_sys_msg, with a flag that separates message
 * kinds, and adds a DBUserMsg summary entry for rescue messages. Both Insert overloads first purge
 * rows older than ten days through Del() and then write one row owned by the current uid. Deletes
 * and getList filter on uid, getList also filters on flag, and LoadList maps the rows back to
 * MsgInfo. Methods that touch rows get their own database from SQLAdapter, pass it to syncDeal and
 * close it in finally.
 */
package com.selritra.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selritra.common.bean.MsgInfo;
import com.selritra.common.bean.MsgUserInfo;
import com.selritra.common.bean.RescueMsgInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.soj.utils.ZXHLog;

import java.util.ArrayList;
import java.util.List;

public class DBSysMsg extends DBBase {
	private Context context;
	public final static String tablename = "t_sys_msg";

	public final String RID = "rid";//主键
	public final String UID = "uid";//用户id
	public final String SUID = "suid";// 发送者id
	public final String SNICK = "snick";// 发送者昵称
	public final String SICON = "sicon";// 发送者头像
	public final String CONTENT = "content";// 内容   json字串
	public final String RIDE_LINE_ID = "ride_line_id";//乘坐中的线路id
	public final String CARRY_LINE_ID = "carry_line_id";//宣传信息的线路id
	public final String MSG_ID = "msg_id";//虚拟8000title 的对方nrid
	public final String FLAG = "flag";//标志不同的消息类型
	public final String WRITETIME = "writetime";// 时间
	public DBSysMsg(Context context) {
		super(tablename);
		this.context = context;
	}

	@Override
	protected void createTable(SQLiteDatabase db) {
		if (db == null || !db.isOpen())
			return;
		String sqlstr = "create table if not exists " + tablename + " (";
		sqlstr += RID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,";
		sqlstr += UID + " INTEGER,";
		sqlstr += SUID + " INTEGER,";
		sqlstr += SNICK + " VARCHAR,";
		sqlstr += SICON + " VARCHAR,";
		sqlstr += CONTENT + " VARCHAR,";
		sqlstr += RIDE_LINE_ID + " INTEGER,";
		sqlstr += CARRY_LINE_ID + " INTEGER,";
		sqlstr += MSG_ID + " INTEGER,";
		sqlstr += FLAG + " INTEGER,";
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
		sb.append("create index ix_").append(tablename).append("_uid_flag ");
		sb.append(" on  ").append(tablename);
		sb.append(" (").append(UID).append(",").append(FLAG);
		sb.append(");");
		db.execSQL(sb.toString());
	}
	
	public void Insert(MsgInfo msgInfo,int flag) {
		if (msgInfo == null) {
			return;
		} 
		
		int uid = UserBean.GetUid(context);
		if(uid <= 0){
			return;
		}
		
		// The ten-day purge runs before the ruid and msg check, so it also happens when this
		// message is then rejected.
		Del(); //10天
		if (TextUtils.isEmpty(msgInfo.ruid) || TextUtils.isEmpty(msgInfo.msg)) {
			return;
		} 
		ContentValues values = new ContentValues();
		values.clear();
		values.put(UID, uid);
		values.put(SUID, msgInfo.suid);
		values.put(SNICK, msgInfo.suname);
		values.put(SICON, msgInfo.suicon);
		values.put(CONTENT, msgInfo.msg);
		// MSG_ID takes carry_event_id, and LoadList reads it back into the same field.
		values.put(MSG_ID, msgInfo.carry_event_id);
		values.put(RIDE_LINE_ID, msgInfo.ride_line_id);
		values.put(CARRY_LINE_ID, msgInfo.carry_line_id);
		values.put(FLAG, flag);
		// A missing time is filled with the current time, and this also changes the caller's
		// msgInfo.
		if(msgInfo.tm <= 0){
			msgInfo.tm = System.currentTimeMillis();
		}
		values.put(WRITETIME, msgInfo.tm);
		SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
		syncDeal(db);
		try {
			db.insert(tablename, null, values);
		} catch (Exception e) {
			ZXHLog.v("sdk_db", tablename + "-insert error:" + e.toString() + "**"
					+ e.getMessage());
		} finally {
			if (db.isOpen()) {
				db.close();
			}
		}
	}
	
	public void Insert(RescueMsgInfo rescueInfo) {
		if (rescueInfo == null) {
			return;
		} 
		
		int uid = UserBean.GetUid(context);
		if(uid <= 0){
			return;
		}
		
		Del(); //10天
		if(rescueInfo.suid <= 0 || TextUtils.isEmpty(rescueInfo.msg)) {
			return;
		} 
		
		ContentValues values = new ContentValues();
		values.clear();
		values.put(UID, uid);
		values.put(SUID, rescueInfo.suid);
		values.put(SNICK, rescueInfo.suname);
		values.put(SICON, rescueInfo.suicon);
		values.put(CONTENT, rescueInfo.msg);
		values.put(MSG_ID, rescueInfo.rid);//救援Id
		// Rescue messages always use flag 7777, the same number used below as the summary uid.
		values.put(FLAG, 7777);
		if(rescueInfo.tm <= 0){
			rescueInfo.tm = System.currentTimeMillis();
		} else {
			// A positive time is treated as seconds and scaled to milliseconds to match
			// currentTimeMillis and the purge cutoff, so 5 becomes 5000.
			rescueInfo.tm *= 1000;
		}
		values.put(WRITETIME, rescueInfo.tm);
		SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
		syncDeal(db);
		try {
			// The uid 7777 summary is written only when insert returns a row id of at least 1,
			// because insert returns -1 on failure.
			if(db.insert(tablename, null, values)>= 1){
				//更新虚拟用户
				DBUserMsg dbUserMsg = new DBUserMsg(context);
				MsgUserInfo info = new MsgUserInfo();
				info.nick = "救援消息";
				info.uid = 7777;//救援
				info.qty = 1;
				info.msg = rescueInfo.msg;
				dbUserMsg.Insert(info);
			}
		} catch (Exception e) {
			ZXHLog.v("sdk_db", tablename + "-insert error:" + e.toString() + "**"
					+ e.getMessage());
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
			// Takes the same id-list format as DBMsg.Del: ",3,5," becomes rid in (0,3,5,0).
			String where = RID + " in (0" + ridStr + "0) ";
			where +=" and " + UID + " = " + UserBean.uid;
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
			effect = db.delete(tablename, 
					RID+" = ? " 
					+" and "+ UID +" = ? "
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
	 * 删除本地消息，写入时间大于10天
	 * @return
	 */
	public int Del() {

		int effect = 0;
		SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
		syncDeal(db);
		try {
			// 10*24*3600*1000 is 864,000,000 ms, which fits in an int; rows older than now minus
			// ten days are deleted for all users, because no uid condition is applied.
			long minMills = System.currentTimeMillis() - 10*24*3600*1000; //10天
			effect = db.delete(tablename, 
					WRITETIME +" <  ? " 
					
					, new String[]{minMills+"" });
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
	 * 取得历史消息
	 * @param minRid 小于此nrid值
	 * @param pagesize 取多少条
	 * @return List<MsgInfo>
	 */
	public List<MsgInfo> getList(int minRid, int flag, int pagesize) {
		
		List<MsgInfo> list = null;
		SQLiteDatabase db = SQLAdapter.getInstance(context).getReadableDatabase();
		syncDeal(db);
		Cursor cursor = null;
		try {
			String where = " where  "+RID+" < " + minRid
					+ " and "+UID + " = " + UserBean.uid
					+ " and "+FLAG + " = " + flag;
					
			
			// Pages by rid like DBMsg.getList: up to pagesize rows below minRid with this flag,
			// newest first, and null when nothing matches or on error.
			String sql = "select * from (select * from " + tablename + where + " order by rid  desc limit " + pagesize  + ")"
					+ " order by rid  desc";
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
		// The variable named ruid holds the SUID column, so the sender id ends up in m.ruid, while
		// m.suid is set to the current user.
		int ruid = cursor.getColumnIndexOrThrow(SUID);
		int content = cursor.getColumnIndexOrThrow(CONTENT);
		int ride_id = cursor.getColumnIndexOrThrow(RIDE_LINE_ID);
		int carry_id = cursor.getColumnIndexOrThrow(CARRY_LINE_ID);
		int msg_id = cursor.getColumnIndexOrThrow(MSG_ID);
		int flag = cursor.getColumnIndexOrThrow(FLAG);
		int wtm = cursor.getColumnIndexOrThrow(WRITETIME);
		while (cursor.moveToNext()) {
			MsgInfo m = new MsgInfo();
			// Here rid goes into m.rid and the stored msg_id into carry_event_id; snick and sicon
			// are not read.
			m.rid = cursor.getInt(rid);
			m.carry_event_id = cursor.getInt(msg_id);
			m.ruid = cursor.getString(ruid);
			m.suid = UserBean.uid;
			m.msg = cursor.getString(content);
			m.ride_line_id = cursor.getInt(ride_id);
			m.carry_line_id = cursor.getInt(carry_id);
			m.tm = cursor.getLong(wtm);
			m.flag = cursor.getInt(flag);
			list.add(m);
		}
		return list;
	}
}
