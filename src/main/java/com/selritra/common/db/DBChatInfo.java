/*
 * Stores chat messages in the SQLite table t_msg_chat and reads them back as ChatMsgInfo objects
 * for one-to-one and group conversations. sendInsert builds a row with generateCV and inserts it,
 * records unread state for incoming messages through DBUnread, then re-reads the newest message of
 * that conversation with getUserNewest or getGroupNewest. Each method gets a database from
 * SQLAdapter, hands it to syncDeal from DBBase and closes it in a finally block, so no connection
 * stays open between calls. Conversations are also split by the mt value that
 * Constant.ChatFlag.ReadFlag2Mt derives from a flag, and every query result is mapped by LoadList.
 */
package com.selritra.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selritra.common.Constant;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.c.ChatMsgInfo;
import com.selritra.common.util.UDateTime;
import com.selritra.soj.utils.ZXHLog;

import java.util.ArrayList;
import java.util.List;

public class DBChatInfo extends DBBase {

	public static final String RID ="rid";// INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL 即聊天记录ID
	public static final String RUID ="ruid";        //        INTEGER, 发给谁uid
	public static final String SUID ="suid";       //        INTEGER, 由谁发送uid
	public static final String SUNAME ="suname";       //        VARCHAR, 发送者名称
	public static final String SUICON ="suicon";
	public static final String GROUPNAME ="groupname";     //	   VARCHAR  群名称
	public static final String GROUPID ="groupid";       //		 INTEGER, 群id
	public static final String ISMY ="ismy";          //      INTEGER,   消息状态
	public static final String MSG ="msg";            //      VARCHAR, 消息
	public static final String MCTEXT ="mctext";         //   VARCHAR, 扩展字段
	public static final String SIZE ="size";          //      LONG  图片或文件的时候 大小
	public static final String MCT ="mct";           //       VARCHAR, 文件格式
	public static final String MT ="mt";            //        VARCHAR, 消息类型
	public static final String QTY ="qty";         //         INTEGER, 语音或视频长度时间(s)
	public static final String TM ="tm";           //        LONG     发送消息的时间
	public static final String DATAID ="dataid";     //        INTEGER
	
	public static final String tablename = "t_msg_chat";
	/**
	 * The own_id column has no constant of its own: generateCV writes it and DelByGroupId filters
	 * on it. Because of "if not exists", running this statement again on an existing table changes
	 * nothing.
	 */
	public static final String sqlstr = "create table if not exists " + tablename
			+ " (" + RID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ RUID + " INTEGER," //发给谁uid
			+ SUID + " INTEGER," //由谁发送uid
			+ SUNAME + " VARCHAR,"
			+ SUICON + " VARCHAR,"
			+ GROUPNAME + " VARCHAR,"
			+ GROUPID +" INTEGER,"
			+ ISMY + " INTEGER,"
			+ MSG + " VARCHAR,"
			+ MCTEXT + " VARCHAR,"
			+ SIZE + " LONG,"            //图片、表情的size
			+ MCT + " VARCHAR,"
			+ MT + " VARCHAR,"
			+ QTY + " INTEGER,"            //语音或视频长度时间(s)
			+ "own_id" + " INTEGER,"            
			+ DATAID + " INTEGER,"
			+ TM + " LONG"
			+ ");";
	/**
	 * Kept for UserBean.GetUid, SQLAdapter and DBUnread, which all need it on every call.
	 */
	private Context context;
	public DBChatInfo(Context context){
		// DBBase receives the table name these helpers work on.
		super(tablename);
		this.context = context;
	}

	@Override
	protected void createTable(SQLiteDatabase db) {
		// A null or closed handle makes this a no-op rather than an error.
		if (db==null||!db.isOpen()) {
        	 return;
        }
		db.execSQL(sqlstr);
		createIndex(db);
	}
	
	@Override
	protected void createIndex(SQLiteDatabase db) {
		// Only the handle is checked here; no index is created, so queries on ruid, suid, groupid
		// or mt scan the table.
		if (db==null||!db.isOpen()) {
        	 return;
        }
   
	}

	/**
	 * isMy only matters when no user is logged in, where it picks the fallback uid. isGroup picks
	 * which newest-message lookup runs, and isRecive goes to generateCV to choose the ISMY value
	 * and timestamp.
	 */
	public ChatMsgInfo sendInsert(ChatMsgInfo c, boolean isMy, boolean isGroup,
			boolean isRecive) {
		if (c == null) {
			return null;
		}
		int uid = UserBean.GetUid(context);

		ZXHLog.v("dbmsg", "2222=" + c.msg);

		boolean boo;
		DBUnread dbUnread = new DBUnread(context);
		ChatMsgInfo db = null;
		// Example: with no stored uid and isMy true, uid becomes c.suid, so the check below sets
		// boo to true and the message is treated as the user's own.
		if(uid <= 0){
			if (isMy) {
				uid = c.suid;
			} else {
				uid = c.ruid;
			}
		}
		// boo is true exactly when the current user is the sender. It replaces isMy for the rest
		// of the method.
		if (uid == c.suid) { // c.suid 是发送给别人的
			boo = true;
		} else {
			boo = false;
		}
		ContentValues cv = generateCV(c, boo,uid, isRecive );
		SQLiteDatabase idb = SQLAdapter.getInstance(context).getWriteDatabase();
		// An insert failure is only logged, so the unread update and newest lookup below still run
		// even if no row was written.
		syncDeal(idb);
		try {
			ZXHLog.d("sql",
					tablename + " : " + "insert ");
			idb.insert(tablename, null, cv);
		} catch (Exception e) {
			ZXHLog.v("sdk_db",tablename + "-insert error:" + e.toString() + "**"
					+ e.getMessage());
		} finally {
			// The database is closed before the lookups below, because each lookup opens and
			// closes its own handle.
			if (idb.isOpen()) {
				idb.close();
			}

		}

		// In both branches only messages from other users add unread state. The user's own sent
		// messages never count as unread.
		if (isGroup) {// 如果是群组
			if (!boo) {// 不是自己发出去的消息

				// 添加未读消息
				dbUnread.update(c);
			}
			// 获取一个群组的最新消息
			db = getGroupNewest(c.group_id, c.mt);

		} else {
			if (!boo) {// 不是自己发出去的消息

				// 添加未读消息
				dbUnread.update(c);
			}
			// The pair (c.ruid, c.suid) matches the conversation in either direction, because
			// getUserNewest's query checks both orders.
			db = getUserNewest(c.ruid, c.suid,
					c.mt, c);
		}
		if (db != null) {
			// juli has no column in the table, so it is copied from the input onto the re-read
			// row.
			db.juli = c.juli;
		}
		return db;
	}
	
	/**
	 * For group messages RUID is always the local uid. Example: a group message from user 7 read
	 * by uid 3 stores SUID 7 and RUID 3. A one-to-one message sent by 3 to 9 stores SUID 3 and
	 * RUID 9.
	 */
	private ContentValues generateCV ( ChatMsgInfo c,boolean isMy ,int uid , boolean isRecive){
		ContentValues cv = new ContentValues();
		cv.clear();
		// 非群组的直接赋值
		if (c.group_id > 0) {// 如果是群组消息 是别人发来的 那么suid是别人 不是别人的话就是自己
			if (isMy) {
				cv.put(SUID, uid);
			} else {
				cv.put(SUID, c.suid);
			}
			cv.put(RUID, uid);

		} else {
			// 先确定发给谁
			if (isMy) {
				cv.put(SUID, uid);
				cv.put(RUID, c.ruid);
			} else {
				cv.put(SUID, c.suid);
				cv.put(RUID, uid);
			}
		}

		cv.put(GROUPID, c.group_id);
		cv.put(MSG, c.msg);
		cv.put(SUNAME, c.suname);
		cv.put(GROUPNAME, c.groupname);
		cv.put(SUICON, c.suicon);
		cv.put(MCTEXT, c.mctext);
		cv.put(MCT, c.mct);// 消息体编码
		cv.put(MT, c.mt); // 消息的类型
		cv.put(DATAID, c.dataid);

		// own_id comes from the static UserBean.uid when it is positive. Otherwise it falls back
		// to c.suid when c.ismy is above zero, or to c.ruid when it is not.
		if (UserBean.uid > 0) {
			cv.put("own_id", UserBean.uid);
		} else {
			if (c.ismy > 0) {
				cv.put("own_id", c.suid);
			} else {
				cv.put("own_id", c.ruid);
			}
		}
		cv.put(SIZE, c.size);// 图片或文件size

		// Own messages get ISMY 1 and the current time, or ISMY 2 and the message's own tm when
		// isRecive is set. Messages from others get ISMY -1 and keep c.tm.
		if (isMy) {
			cv.put(ISMY, isRecive ? 2 : 1);
			cv.put(TM,
					isRecive ? c.tm : UDateTime.getNowUnixTime());
		} else {
			// ismy为2 代表 已查看状态 不用管
			cv.put(ISMY, -1);
			cv.put(TM, c.tm);
		}
		
		return cv;
	}

	/**
	 * 将消息状态更改为已经查看状态
	 * 
	 * @param rid
	 */
	public void Update(int rid) {
		// ISMY is set to 2 only when the row's sender is the current uid, so a rid belonging to
		// someone else's message is left unchanged.
		int uid = UserBean.GetUid(context);
		
		SQLiteDatabase db = SQLAdapter.getInstance(context)
				.getWriteDatabase();
		syncDeal(db);
		String sql;
		try {
			sql = "update " + tablename + " set " + ISMY + " =  2 ";
			sql += "  where rid = " + rid + " and " + SUID + " = " + uid;

			ZXHLog.d("sql", tablename + " : " + sql);

			db.execSQL(sql);
		} catch (Exception e) {

		} finally {
			if (db.isOpen()) {
				db.close();
			}

		}
	}
	
	/**
	 * The opposite side of Update: ISMY becomes -2 only when the current uid is the receiver of
	 * row rid.
	 */
	public void UpdateVoice(int rid){
		int uid = UserBean.GetUid(context);
		SQLiteDatabase db = SQLAdapter.getInstance(context)
				.getWriteDatabase();
		syncDeal(db);
		
		try{
			String sql = String.format("UPDATE %s SET %s = -2 where rid = %s and %s = %s", tablename,ISMY,rid,RUID,uid);

			ZXHLog.d("sql", tablename + " : " + sql);
			db.execSQL(sql);
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(db.isOpen())
				db.close();
		}
	}
	
	/**
	 * 更新用户icon 
	 * @param suid
	 */
	@Deprecated
	public void UpdateUserIcon(String icon,int suid){
		// The icon is bound as a parameter. The change applies to every stored row sent by suid,
		// not to a single message.
		SQLiteDatabase db = SQLAdapter.getInstance(context)
				.getWriteDatabase();
		syncDeal(db);
		try{
			String sql = String.format("UPDATE %s SET %s = ? where %s = %s ", tablename,SUICON,SUID , suid);

			ZXHLog.d("sql", tablename + " : " + sql);
			db.execSQL(sql, new Object[] { icon });
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(db.isOpen())
				db.close();
		}
	}
	
	/**
	 * 更新聊天的某个字段
	 * @param column
	 * @param value
	 * @param suid
	 */
	public void updateChatColumn(String column,String value ,int suid){
		// Only value is bound as a parameter; column is placed into the SQL text. Every row whose
		// sender is suid is updated.
		SQLiteDatabase db = SQLAdapter.getInstance(context)
				.getWriteDatabase();
		syncDeal(db);
		try{
			String sql = String.format("UPDATE %s SET %s = ? where %s = %s ", tablename,column,SUID , suid);

			ZXHLog.d("sql", tablename + " : " + sql);
			db.execSQL(sql, new Object[] { value });
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(db.isOpen())
				db.close();
		}
	}
	
	/***
	 * 更新消息时间
	 * 
	 * @param tilne
	 * @param rid
	 */
	public void UpdateChatTM(long tilne,int rid){
		// Sets tm on the single row rid, which changes where that row lands in the tm-ordered page
		// queries.
		SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
		syncDeal(db);
		try {
			String sql = String.format("UPDATE %s SET %s = %s where %s = %s ", tablename,"tm",tilne, "rid", rid);
			ZXHLog.d("sql", tablename + " : " + sql);
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db.isOpen()) {
				db.close();
			}
		}
	}

	/**
	 * 删除用户的一条消息
	 * 
	 * @param rid
	 * @return
	 */
	public int DelByRid(int rid) {
		// A row is deleted only when its sender equals the static UserBean.uid. The count of
		// deleted rows is returned, and it is 0 on error or when nothing matched.
		SQLiteDatabase db = SQLAdapter.getInstance(context)
				.getWriteDatabase();
		syncDeal(db);
		int delrows = 0;
		try {
			delrows = db.delete(tablename, RID + " = ?  " + " and "
					+ SUID + " = ? ", new String[] { rid + "", UserBean.uid + "" });
		} catch (Exception e) {
			ZXHLog.v("sdk_db", tablename + "-Del error:" + e.toString() + "**"
					+ e.getMessage());
		} finally {
			if (db.isOpen()) {
				db.close();
			}

		}

		return delrows;
	}

	/**
	 * 
	 * @param ruid
	 * @param flag
	 *            哪个表
	 * @return
	 */
	public int DelByRuid(int ruid, int flag) {
		// A non-positive ruid returns 0 before any database is opened. Only messages the current
		// user sent to ruid under this flag's mt are removed, so the replies ruid sent stay.
		if (ruid <= 0) {
			return 0;
		}
		int suid = UserBean.GetUid(context);
		String mt = Constant.ChatFlag.ReadFlag2Mt(flag);
		SQLiteDatabase db = SQLAdapter.getInstance(context)
				.getWriteDatabase();
		syncDeal(db);
		int delrows = 0;
		try {
			delrows = db.delete(tablename, MT + " = ?  " + " and "
					+ SUID + " = ? " + " and " + RUID + " = ?",
					new String[] {mt, suid + "", ruid + "" });
		} catch (Exception e) {
			ZXHLog.v("sdk_db", tablename + "-DelByUid error:" + e.toString()
					+ "**" + e.getMessage());
		} finally {
			if (db.isOpen()) {
				db.close();
			}

		}

		return delrows;
	}

	/**
	 * 获取用户最新的最后一条消息
	 * 
	 * @param suid
	 * @return
	 */
	public ChatMsgInfo getUserNewest(int ruid, int suid, int flag,
			ChatMsgInfo json) {
		// Converts the flag to its mt string and delegates to the String overload.
		String mt = Constant.ChatFlag.ReadFlag2Mt(flag);
		return this.getUserNewest(ruid, suid, mt, json);
	}

	public ChatMsgInfo getUserNewest(int ruid, int suid, String mt,
			ChatMsgInfo json) {
		// Non-positive ids return null without touching the database.
		if (ruid <= 0 || suid <= 0) {
			return null;
		}
		List<ChatMsgInfo> list = null;
		Cursor c = null;
		SQLiteDatabase db = SQLAdapter.getInstance(context)
				.getReadableDatabase();
		syncDeal(db);
		try {
			// Example: ruid 9 and suid 3 match rows sent 3→9 and 9→3. Ordering by rid descending
			// with limit 1 returns the most recently inserted one, whatever its tm.
			String sql = String
					.format("SELECT * FROM %s WHERE %s = ? AND ((%s = %s AND %s = %s) or (%s = %s AND %s = %s)) order by rid desc limit 1",
							tablename, MT, RUID, ruid,
							SUID, suid, SUID, ruid,
							RUID, suid);

			ZXHLog.d("sql", tablename + " : " + sql);

			c = db.rawQuery(sql, new String[] { mt });
			if (c == null || c.getCount() < 1) {
				return null;
			}

			list = LoadList(c);

		} catch (Exception e) {
			ZXHLog.v("sdk_db", tablename + "-DelByUid error:" + e.toString()
					+ "**" + e.getMessage());

		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			if (db.isOpen()) {
				db.close();
			}

		}
		if (list != null && list.size() > 0) {
			// The returned row takes dataid from the caller's message, replacing the stored value.
			list.get(0).dataid = json.dataid;
			return list.get(0);
		}
		return null;

	}

	/**
	 * 用户聊天记录
	 * 
	 * @param ruid
	 *            发给谁
	 * @param minRid
	 * @param pagesize
	 *            当次加载的size
	 * @return uid chatmsg
	 */
	public List<ChatMsgInfo> getUserList(int ruid, int minRid, int pagesize,
			int flag) {
		// Pages backwards. minRid is an exclusive upper bound on rid. The inner query takes the
		// pagesize rows with the largest rid below it, and the outer query re-sorts them by tm,
		// then rid, ascending. Example: minRid 100 and pagesize 20 give the 20 newest rows below
		// 100, oldest first. An empty page returns null, not an empty list.
		int suid = UserBean.GetUid(context);
		if (ruid <= 0 || suid <= 0) {
			return null;
		}
		String mt = Constant.ChatFlag.ReadFlag2Mt(flag);
		List<ChatMsgInfo> list = null;
		SQLiteDatabase db = SQLAdapter.getInstance(context)
				.getReadableDatabase();
		syncDeal(db);

		Cursor c = null;
		try {
			String where = String.format(" where %s = %s and %s < %s and ((%s = %s and %s = %s) or (%s = %s and %s = %s))", MT, mt, RID, minRid, SUID, suid,
					RUID, ruid, RUID, suid,
					SUID, ruid);

			String sql = "select * from (select * from " + tablename + where
					+ " " + " order by " + RID + "  desc limit "
					+ pagesize + ") order by " + TM + " ,"
					+ RID + " ASC";

			ZXHLog.d("sql", tablename + " : " + sql);

			c = db.rawQuery(sql, null);
			if (c == null || c.getCount() < 1) {
				return null;
			}

			list = LoadList(c);

		} catch (Exception ex) {
			ZXHLog.v("sdk_db", tablename + "-getList error:" + ex.toString());
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			if (db.isOpen()) {
				db.close();
			}

		}
		return list;
	}

	/**
	 * 删除一个群聊天记录
	 * 
	 * @param groupid
	 * @return
	 */
	public int DelByGroupId(int groupid, int flag) {
		// The own_id filter limits deletion to rows stored for the current user. The result is
		// always 0, whatever was deleted.
		if (groupid <= 0) {
			return 0;
		}
		String mt = Constant.ChatFlag.ReadFlag2Mt(flag);
		SQLiteDatabase db = SQLAdapter.getInstance(context)
				.getWriteDatabase();
		syncDeal(db);
		try {
			String sql = String.format(
					"DELETE FROM %s WHERE %s = %s and %s = %s and %s = %s",
					tablename, GROUPID, groupid, MT, mt, "own_id" , UserBean.GetUid(context));

			ZXHLog.d("sql", tablename + " : " + sql);

			db.execSQL(sql);
		} catch (Exception e) {
			ZXHLog.v("sdk_db", tablename + "-DelByUid error:" + e.toString()
					+ "**" + e.getMessage());

		} finally {
			if (db.isOpen()) {
				db.close();
			}

		}

		return 0;

	}

	/**
	 * 获取群组消息列表
	 * 
	 * @param groupid
	 * @param minRid
	 * @param pagesize
	 * @param flag
	 * @return
	 */
	public List<ChatMsgInfo> getGroupList(int groupid, int minRid, int pagesize,
			int flag) {
		// Uses the same paging as getUserList, but matches rows whose RUID is the static
		// UserBean.uid within the group. generateCV stores the local uid as RUID on every group
		// row, both sent and received.
		if (groupid <= 0) {
			return null;
		}
		String mt = Constant.ChatFlag.ReadFlag2Mt(flag);
		List<ChatMsgInfo> list = null;
		SQLiteDatabase db = SQLAdapter.getInstance(context)
				.getReadableDatabase();
		syncDeal(db);

		Cursor c = null;
		try {
			String where = " where " + MT + " = " + mt + " and "
					+ RID + " < " + minRid + " and " + RUID + " = " + UserBean.uid + " and "
					+ GROUPID + " = " + groupid;

			String sql = "select * from (select * from " + tablename + where
					+ " " + " order by " + RID + "  desc limit "
					+ pagesize + ") order by " + TM + " ,"
					+ RID + " ASC";

			ZXHLog.d("sql", tablename + " : " + sql);

			c = db.rawQuery(sql, null);
			if (c == null || c.getCount() < 1) {
				return null;
			}

			list = LoadList(c);

		} catch (Exception ex) {
			ZXHLog.v("sdk_db", tablename + "-getList error:" + ex.toString());
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			if (db.isOpen()) {
				db.close();
			}

		}
		return list;
	}

	/**
	 * 获取一个群组的最新消息
	 * 
	 * @param groupId
	 * @param flag
	 *            聊天记录所在表
	 * @return
	 */
	public ChatMsgInfo getGroupNewest(int groupId, int flag) {

		// Converts the flag to mt and delegates to the String overload.
		String mt = Constant.ChatFlag.ReadFlag2Mt(flag);
		return this.getGroupNewest(groupId, mt);

	}

	/**
	 * Matches group rows where the current uid is either receiver or sender, and returns the one
	 * with the highest rid. This lookup opens a writable database even though it only reads.
	 */
	public ChatMsgInfo getGroupNewest(int groupId, String mt) {
		if (groupId <= 0) {
			return null;
		}
		int ruid = UserBean.GetUid(context); // 发送消息 要有群组值 用户值
		List<ChatMsgInfo> list = null;
		Cursor c = null;
		SQLiteDatabase db = SQLAdapter.getInstance(context)
				.getWriteDatabase();
		syncDeal(db);
		try {
			String sql = String
					.format("select * from %s where %s = %s and %s = ? and (%s = %s or %s = %s) order by rid desc limit 1",
							tablename, GROUPID, groupId, MT,
							RUID, ruid, SUID, ruid);

			ZXHLog.d("sql", tablename + " : " + sql);

			c = db.rawQuery(sql, new String[] { mt });
			if (c == null || c.getCount() < 1) {
				return null;
			}

			list = LoadList(c);

		} catch (Exception e) {
			ZXHLog.v("sdk_db", tablename + "-DelByUid error:" + e.toString()
					+ "**" + e.getMessage());

		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			if (db.isOpen()) {
				db.close();
			}

		}
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/***
	 * 
	 * @param groupid
	 * @param minRid
	 * @param pagesize
	 * @param flag
	 * @return
	 */
	public List<ChatMsgInfo> getAllRecord(int groupid, int minRid, int pagesize,
			int flag) {
		// Uses the same filter and page window as getGroupList, but the outer sort is by tm
		// descending only, so the page comes back newest first.
		if (groupid <= 0) {
			return null;
		}
		String mt = Constant.ChatFlag.ReadFlag2Mt(flag);
		List<ChatMsgInfo> list = null;
		SQLiteDatabase db = SQLAdapter.getInstance(context)
				.getReadableDatabase();
		syncDeal(db);

		Cursor c = null;
		try {
			String where = " where " + MT + " = " + mt + " and "
					+ RID + " < " + minRid + " and " + RUID + " = " + UserBean.uid + " and "
					+ GROUPID + " = " + groupid;
			String sql = "select * from (select * from " + tablename + where
					+ " " + " order by " + RID + "  desc limit "
					+ pagesize + ") order by " + TM + "  desc";

			ZXHLog.d("sql", tablename + " : " + sql);

			c = db.rawQuery(sql, null);
			if (c == null || c.getCount() < 1) {
				return null;
			}

			list = LoadList(c);

		} catch (Exception ex) {
			ZXHLog.v("sdk_db", tablename + "-getList error:" + ex.toString());
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			if (db.isOpen()) {
				db.close();
			}

		}
		return list;
	}

	/**
	 * Columns the mapping depends on are resolved with getColumnIndexOrThrow, so a missing one
	 * throws IllegalArgumentException, which the callers catch and log. suname, groupname and
	 * dataid use getColumnIndex instead.
	 */
	private List<ChatMsgInfo> LoadList(Cursor c) {
		List<ChatMsgInfo> list = new ArrayList<ChatMsgInfo>();

		int ridIndex = c.getColumnIndexOrThrow(DBChatInfo.RID);
		int suidIndex = c.getColumnIndexOrThrow(DBChatInfo.SUID);
		int ruiddIndex = c.getColumnIndexOrThrow(DBChatInfo.RUID);
		int groupidIndex = c.getColumnIndexOrThrow(DBChatInfo.GROUPID);
		int contentIndex = c.getColumnIndexOrThrow(DBChatInfo.MSG);
		int suiconIndex = c.getColumnIndexOrThrow(DBChatInfo.SUICON);
		int sizeIndex = c.getColumnIndexOrThrow(DBChatInfo.SIZE);
		int mtIndex = c.getColumnIndexOrThrow(DBChatInfo.MT);
		int extIndex = c.getColumnIndexOrThrow(DBChatInfo.MCTEXT);
		int mctIndex = c.getColumnIndexOrThrow(DBChatInfo.MCT);
		int ismyIndex = c.getColumnIndexOrThrow(DBChatInfo.ISMY);
		int qtyIndex = c.getColumnIndexOrThrow(DBChatInfo.QTY);
		int tmIndex = c.getColumnIndexOrThrow(DBChatInfo.TM);
		int sunameIndex = c.getColumnIndex(DBChatInfo.SUNAME);
		int groupnameIndex = c.getColumnIndex(DBChatInfo.GROUPNAME);
		int dataidIndex = c.getColumnIndex(DBChatInfo.DATAID);
		// Reading starts from the cursor's current position, so a fresh cursor yields every row in
		// query order.
		while (c.moveToNext()) {
			ChatMsgInfo m = new ChatMsgInfo();
			m.rid = c.getInt(ridIndex);
			m.suid = c.getInt(suidIndex);
			m.ruid = c.getInt(ruiddIndex);
			m.mt = c.getString(mtIndex);
			m.tm = c.getLong(tmIndex);
			m.group_id = c.getInt(groupidIndex);
			m.msg = c.getString(contentIndex);
			m.mctext = c.getString(extIndex);
			m.mct = c.getString(mctIndex);
			m.size = c.getInt(sizeIndex);
			m.ismy = c.getInt(ismyIndex);
			m.suicon = c.getString(suiconIndex);
			m.qty = c.getInt(qtyIndex);
			m.suname = c.getString(sunameIndex);
			m.groupname = c.getString(groupnameIndex);
			m.dataid = c.getInt(dataidIndex);

			list.add(m);
		}
		// The cursor is closed here. The callers' finally blocks check isClosed before closing, so
		// it is not closed twice.
		c.close();
		return list;
	}


}
