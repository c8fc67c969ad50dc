/*
 * Keeps a short per-user history of routes, each a start and a destination with coordinates, in
 * the SQLite table t_locate. Insert first purges stale repeated routes through Del, then asks
 * GetId for a row with the same start and destination text. A match is bumped by Update; otherwise
 * a new row is written with qty 1. getList returns up to six routes, ordered by last use and then
 * by count. Each method takes a database from SQLAdapter, passes it to syncDeal and closes it in
 * its finally block, so each call inside Insert opens it again.
 */
package com.selritra.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selritra.common.bean.LocateInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.soj.utils.ZXHLog;

import java.util.ArrayList;
import java.util.List;

public class DBLocate extends DBBase {
	public static final String tablename = "t_locate";
	public final String RID = "rid";  
	public final String UID = "uid";
	public final String START_LOCATE = "start_locate";
	public final String START_LNG = "start_lng";
	public final String START_LAT = "start_lat";
	public final String DEST_LOCATE = "dest_locate";
	public final String DEST_LNG = "dest_lng";
	public final String DEST_LAT = "dest_lat";
	public final String LINEID = "lineid";
	public final String QTY = "qty";
	public final String UPTIME = "uptime";
	public final String WRITETIME = "writetime";
	
	public DBLocate(Context context) {
		super("t_locate");
		this.context = context;
	}

	@Override
	protected void createTable(SQLiteDatabase db) {
		// The uid, qty and lineid columns are written as literal text that equals the UID, QTY and
		// LINEID constants, which Insert and the queries use.
		if(db == null || db.isOpen() == false){
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("create table if not exists ").append(tablename).append(" (");
		sb.append(RID+" INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL,");
		sb.append("uid INTEGER,");
		sb.append("qty INTEGER,");
		sb.append("lineid INTEGER,");
		sb.append(START_LAT+" VARCHAR,");
		sb.append(START_LNG+" VARCHAR,");
		sb.append(START_LOCATE+" VARCHAR,"); 
		sb.append(DEST_LAT+" VARCHAR,");
		sb.append(DEST_LNG+" VARCHAR,");
		sb.append(DEST_LOCATE+" VARCHAR,");
		// Under SQLite's rules the type name LONG gives numeric affinity, so the quoted time that
		// Update writes is stored as a number and compares numerically in Del.
		sb.append(UPTIME+" LONG,"); 
		sb.append(WRITETIME+" LONG");		
		sb.append(");");
		String tempstr = sb.toString();
		db.execSQL(tempstr);
		createIndex(db);
	}

	@Override
	protected void createIndex(SQLiteDatabase db) {
		if(db == null || db.isOpen() == false){ 
			return;
		}
		StringBuilder sb = new StringBuilder();
		// Creates index ix_t_locate_uid on uid, the column that GetId and getList filter by.
		sb.append("create index ")
		.append("ix_").append(tablename).append("_uid")  
		.append("  on  ")
		.append(tablename).append(" (uid);");
		String tempstr = sb.toString();
		db.execSQL(tempstr);
	}
	private Context context;
	
	/**
	 * Does nothing when no user is logged in or either place text is empty. Del runs before GetId,
	 * so a stale route with qty 2 or more is dropped and then inserted fresh with qty 1 rather
	 * than bumped.
	 */
	public void Insert(LocateInfo l) { 
		if(l == null || UserBean.uid <= 0 || TextUtils.isEmpty(l.start_locate) || TextUtils.isEmpty(l.dest_locate)){
			return ;
		}
		this.Del();
		int rid = this.GetId(l);
		if(rid >= 1){ 
			this.Update(rid);
			return;
		}
		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put(UID, UserBean.uid);
		cv.put(QTY, 1);
		cv.put(LINEID, l.lineid);
		cv.put(START_LAT, l.start_lat);
		cv.put(START_LNG, l.start_lng);
		cv.put(START_LOCATE, l.start_locate);
		cv.put(DEST_LAT, l.dest_lat);
		cv.put(DEST_LNG, l.dest_lng);
		cv.put(DEST_LOCATE, l.dest_locate);
		// Both times start at now; only uptime changes later, through Update.
		cv.put(UPTIME, System.currentTimeMillis());
		cv.put(WRITETIME, System.currentTimeMillis());
		SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
		syncDeal(db);
		try {
			db.insert(tablename, null, cv);
		} catch (Exception ex) { 
			ZXHLog.v("sdk_db", tablename+"-insert error:"+ex.toString()+"**"+ex.getMessage());
		} finally {
			if (db.isOpen()) {
				db.close();
			}
		}
	}
	
	/**
	 * 864000000 ms is ten days. Removes rows unused for ten days that were used at least twice;
	 * rows with qty 1 stay however old they are. It does not filter by uid, so every user's rows
	 * are affected. Returns the deleted count.
	 */
	public int Del(){
		int r = 0;
		SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
		syncDeal(db);
		try { 
			r = db.delete(tablename, UPTIME+" <  ?  and "+QTY+" >= 2 ", new String[]{(System.currentTimeMillis()-864000000L)+""}); 
		} catch (Exception ex) {
			ZXHLog.v("sdk_db", tablename+"-Del error:"+ex.toString()+"**"+ex.getMessage());
		} finally {
			if (db.isOpen()) {
				db.close();
			}
		}
		return r;
	}
	
	/**
	 * Matches on the start and destination text only, ignoring coordinates and line id. With
	 * "limit 1" it returns the highest matching rid, or 0 when none match or the query fails.
	 */
	private int GetId(LocateInfo l){
		if(l == null){
			return 0;
		}
		int id = 0;
		SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
		syncDeal(db);
		Cursor cursor = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("select "+RID).append(" from ").append(tablename).append(" where ");
			sb.append(" "+UID+" = ").append(UserBean.uid);
			sb.append(" and "+START_LOCATE+" =  ? ");
			sb.append(" and "+DEST_LOCATE+" =  ? ");
			sb.append(" order by "+RID+" desc ");
			sb.append("  limit 1 ");
			cursor = db.rawQuery(sb.toString(), new String[] { l.start_locate, l.dest_locate });
			if (cursor != null && cursor.getCount() >= 1) { 
				int idxid = cursor.getColumnIndexOrThrow(RID); 
				while (cursor.moveToNext()) {
					id = cursor.getInt(idxid);
				}
			}
		} catch (Exception ex) { 
			ZXHLog.v("sdk_db", tablename+"-getList error:"+ex.toString());
		} finally { 
			if(cursor != null && cursor.isClosed() == false){
				cursor.close();
			}			
			if (db.isOpen()) {
				db.close();
			}
		}
		return id;
	}
	
	/**
	 * Adds 1 to qty and sets uptime to now on the row with this rid, whichever user owns it.
	 */
	public void Update(int rid){
		long time = System.currentTimeMillis();
		SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
		syncDeal(db);
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("update ").append(tablename).append(" set ");
			sb.append(QTY+" = "+QTY+" + 1,");
			sb.append(UPTIME+" = '").append(time).append("' ");
			sb.append(" where "+RID+" = ").append(rid);
			db.execSQL(sb.toString());
		} catch (Exception ex) { 			
			ZXHLog.v("sdk_db", tablename+"-Update error:"+ex.toString()+"**"+ex.getMessage());
		} finally {
			if (db.isOpen()) {
				db.close();
			}
		}
	}
	
	/**
	 * Returns up to six rows for UserBean.uid, newest uptime first with ties going to the higher
	 * qty. Returns null when none exist or the query fails.
	 */
	public List<LocateInfo> getList() { 
		List<LocateInfo> list = null;
		SQLiteDatabase db = SQLAdapter.getInstance(context).getReadableDatabase();
		syncDeal(db);
		Cursor cursor = null;
		try {
			String where = "select * from " + tablename +" where "+UID+" =  "+  UserBean.uid ;
			where += " order by "+UPTIME+" desc,"+QTY+"  desc  limit 6 ";
			cursor = db.rawQuery(where, null);
			if (cursor != null && cursor.getCount() >= 1) {
				list = LoadList(cursor);
			}
		} catch (Exception ex) { 
			ZXHLog.v("sdk_db", tablename+"-getList error:"+ex.toString());
		} finally { 
			if(cursor != null && cursor.isClosed() == false){
				cursor.close();
			}			
			if (db.isOpen()) {
				db.close();
			}
		}
		return list;
	}
	
	/**
	 * Copies the coordinates, place texts and line id. rid, uid, qty and both times are not read
	 * into LocateInfo.
	 */
	private List<LocateInfo> LoadList(Cursor cursor){
		List<LocateInfo> list = new ArrayList<LocateInfo>();
		LocateInfo locate = null;
		int idxlat = cursor.getColumnIndexOrThrow(START_LAT); 
		int idxlng = cursor.getColumnIndexOrThrow(START_LNG); 
		int idxloc = cursor.getColumnIndexOrThrow(START_LOCATE); 
		int idxladdlat = cursor.getColumnIndexOrThrow(DEST_LAT); 
		int idxladdlng = cursor.getColumnIndexOrThrow(DEST_LNG); 
		int idxladdloc = cursor.getColumnIndexOrThrow(DEST_LOCATE); 
		int idxlineid = cursor.getColumnIndexOrThrow(LINEID);
		while(cursor.moveToNext()){
			locate = new LocateInfo();
			locate.start_lat = cursor.getString(idxlat); 
			locate.start_lng = cursor.getString(idxlng); 
			locate.start_locate = cursor.getString(idxloc); 
			locate.dest_lat = cursor.getString(idxladdlat); 
			locate.dest_lng = cursor.getString(idxladdlng); 
			locate.dest_locate = cursor.getString(idxladdloc); 
			locate.lineid = cursor.getInt(idxlineid); 
			list.add(locate);
		}
		
		return list;
	}
}
