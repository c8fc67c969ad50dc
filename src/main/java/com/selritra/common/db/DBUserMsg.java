package com.selritra.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selritra.common.ado.ImgAdo;
import com.selritra.common.ado.UserAdo;
import com.selritra.common.bean.MsgUserInfo;
import com.selritra.common.bean.UserBaseInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.soj.utils.ZXHLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversation list of the logged-in user: a row per (uid, ruid) pair holding the unread count in
 * qty and the last message. Insert adds a row only when none exists for the pair.
 */
public class DBUserMsg extends DBBase {
    public static final String tablename = "t_user_msg";
    
    public final String RID = "rid";// 消息ID
    public final String UID = "uid";// 登录用户的UID
    public final String RUID = "ruid";// 消息用户的UID，系統消息是0~9999
    public final String RNICK = "rnick";// 消息用户昵称，系統消息是消息标题
    public final String MSG="msg";// 消息内容
    public final String QTY = "qty";// 新消息条数
    public final String UPTIME = "uptime";// 消息接收时间
    public final String WRITETIME = "writetime";// 记录写入时间
    
    private Context context;

    public DBUserMsg(Context context) {
        super(tablename);
        this.context = context;
    }

    @Override
    protected void createTable(SQLiteDatabase db) {
        if(db==null || !db.isOpen())
            return;
        
        String sqlstr = "create table if not exists " + tablename + " (";
        sqlstr += RID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,";
        sqlstr += UID + " VARCHAR,";
        sqlstr += RNICK + " VARCHAR,";
        sqlstr += RUID + " INTEGER,";
        sqlstr += QTY + " INTEGER,";
        sqlstr += MSG + " VARCHAR,";
        sqlstr += UPTIME + " LONG,";
        sqlstr += WRITETIME + " LONG";
        sqlstr += ");";
        db.execSQL(sqlstr);
        
        createIndex(db);
    }

    @Override
    protected void createIndex(SQLiteDatabase db) {
        if(db==null || !db.isOpen())
            return;
        
        StringBuilder sql=new StringBuilder();
        // The (uid, uptime) index matches getList's filter and sort. It is built from createTable,
        // and without "if not exists" a second run throws.
        sql.append("create index ix_").append(tablename).append("_uid_uptime on ").append(tablename).append(" (uid,uptime);");
        db.execSQL(sql.toString());
    }
    
    /**
     * 添加一条新的聊天记录
     * 
     * @param c
     *            聊天信息
     * @return boolean 是否添加成功
     */
    public boolean Insert(MsgUserInfo c) {
        boolean result = false;

        if (c == null)
            return result;

        int uid = UserBean.GetUid(context);
        
        if(c.uid <= 0 || TextUtils.isEmpty(c.msg) || c.qty <= 0)
            return result;

        // An existing conversation only gets its unread count raised by exactly 1, whatever c.qty
        // is, and its last message replaced. result stays false in this branch, so true means the
        // new-row path was taken.
        if (IsExists(c.uid)) {
            Update(c.uid, 1, c.msg);
        } else {
            
            // ruid 10000 and above is a real user. Without a nickname the profile is fetched
            // first; if it can't be had, nothing is stored and false is returned.
            if(c.uid >= 10000 && TextUtils.isEmpty(c.nick)) {
                UserAdo ado = new UserAdo(context);
                UserBaseInfo info = ado.GetSimpleUserInfo(c.uid);
                if(info == null)
                    return false;
                
                c.nick = info.nick_name;
                ImgAdo imgAdo = new ImgAdo(context);
                if(!TextUtils.isEmpty(info.user_pic))
                    imgAdo.Down(c.uid, info.user_pic);
                
                ZXHLog.v("DBUserMsg", info.user_pic);
            }
            
            ContentValues cv = new ContentValues();
            cv.clear();

            cv.put(UID, uid);
            cv.put(RUID, c.uid);
            cv.put(RNICK, c.nick);
            cv.put(QTY, c.qty);
            cv.put(MSG, c.msg);
            // Both times are the local time of writing, not a time taken from the message.
            cv.put(UPTIME, System.currentTimeMillis());
            cv.put(WRITETIME, System.currentTimeMillis());
            
            SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
            syncDeal(db);
            try {
                db.insert(tablename, null, cv);
            } catch (Exception e) {
                ZXHLog.v("sdk_db", tablename + "-insert error:" + e.toString()
                        + "**" + e.getMessage());
            } finally {
                if(db.isOpen())
                    db.close();
            }
            result = true;
        }

        return result;
    }
    
    /**
     * 修改一条聊天记录，修改未读条数
     */
    public void Update(int ruid, int qty,String msg) {
        int uid = UserBean.GetUid(context);

        long time = System.currentTimeMillis();
        SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
        syncDeal(db);
        try {
            String sql = "update " + tablename + " set "+QTY+" = ";
            Object[] bindArgs = new Object[0];
            // A qty of 1 or more adds to the stored count and, with a non-empty msg, replaces the
            // message. A qty of 0 or less resets the count to 0 and keeps the message. Example:
            // count 2, Update(ruid, 1, "hi") gives 3 and "hi"; Update(ruid, 0, null) gives 0.
            if (qty >= 1) {
            	sql += QTY+" + "+qty+",";
            }else {
            	sql += " 0,";
			}
            if(!TextUtils.isEmpty(msg) && qty >= 1) {
            	sql+="msg = ?,";
            	bindArgs = new Object[] { msg };
            }
            // uptime is always set to now, so any count or message update moves the conversation
            // to the top of getList. SQL errors here are swallowed.
            sql += UPTIME+" = "+time +"  where "+UID+" = "+uid+" and "+RUID+" = "+ruid;
            ZXHLog.v("msg", sql);
            db.execSQL(sql, bindArgs);
        } catch (Exception e) {
        } finally {
            if (db.isOpen())
                db.close();
        }
    }
    
    /**
     * Only the nickname changes; unread count and uptime stay as they are. Errors are swallowed.
     */
    public void Update(int ruid,String nick){
    	SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
        syncDeal(db);
        try {
        String sql = "update " + tablename + " set "+RNICK+" = ";
        	sql+="?  where "+UID+" = "+UserBean.uid+" and "+RUID+" = "+ruid;
        	db.execSQL(sql, new Object[] { nick });
        }catch (Exception e) {
        }finally {
			if (db.isOpen()) {
				db.close();
			}
		}
    }
    
    /**
     * 判断是否存在登陆用户与此用户的消息
     * 
     * @param ruid
     * @return 存在为true
     */
    public boolean IsExists(int ruid) {
        boolean result = false;
        String isExist = ImgAdo.GetIconImgPath(ruid);
        if(!TextUtils.isEmpty(isExist))
        	return true;
        
        int uid = UserBean.GetUid(context);
        
        SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
        syncDeal(db);

        Cursor c = null;
        try {
            String sql = "select "+RID+" from " + tablename + " where  "
                    + UID + " = " + uid + " and "+RUID+" = "+ruid+"    limit 1 ";

            // There is no catch, so a query error reaches the caller after finally closes the
            // cursor and database.
            c = db.rawQuery(sql, null);
            if (c == null)
                return result;
            if (c.getCount() < 1)
                return result;
            result = true;
        } finally {
            if (c != null && !c.isClosed())
                c.close();
            if(db.isOpen())
                db.close();
        }

        return result;
    }
    
    /**
     * 批量删除聊天记录
     * 
     * @param ridStr
     * @return 删除的条数
     */
    public int Del(String ridStr) {
        if (TextUtils.isEmpty(ridStr) || UserBean.uid <= 0) {
            return 0;
        }
        SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
        syncDeal(db);
        try {
            // ridStr holds ruids, not rids, comma-wrapped like ",12,10005,", giving "ruid in
            // (0,12,10005,0)". Only the current user's rows are touched.
            String where = UID + " = " + UserBean.uid + " and " + RUID + " in (0"
                    + ridStr + "0)";
            return db.delete(tablename, where, null);
        } catch (Exception e) {
            ZXHLog.v("sdk_db", tablename + "-Del error:" + e.toString() + "**"
                    + e.getMessage());
        } finally {
            if (db.isOpen())
                db.close();
        }
        return 0;
    }
    
    /**
     * 删除一条聊天记录，但请注意一下判断用户ID
     * 
     * @param rid
     * @return 删除的条数
     */
    public int Del(int rid) {
        int ret = 0;
        if (UserBean.uid <= 0 || rid <= 0)
            return 0;
        SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
        syncDeal(db);
        try {
            // The uid condition stops this from deleting another account's message.
            ret = db.delete(tablename, RID + " = ?  and " + UID + " =  ? ",
                    new String[] { "" + rid, "" + UserBean.uid });
            return ret;
        } catch (Exception e) {
            ZXHLog.v("sdk_db", tablename + "-Del error:" + e.toString() + "**"
                    + e.getMessage());
        } finally {
            if (db.isOpen())
                db.close();
        }

        return ret;
    }
    
    /**
     * 删除当前UID的消息
     * 
     * @return 删除的条数
     */
    public int Del() {
        int ret = 0;
        if (UserBean.uid <= 0)
            return ret;
        SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
        syncDeal(db);
        try {
            return db.delete(tablename, UID + " = ? ", new String[] { ""
                    + UserBean.uid });
        } catch (Exception e) {
            ZXHLog.v("sdk_db", tablename + "-DelByUid error:" + e.toString()
                    + "**" + e.getMessage());
        } finally {
            if (db.isOpen())
                db.close();
        }
        return ret;
    }
    
    /**
     * 取系統消息记录
     * 
     * @return 聊天记录列表
     */
    public List<MsgUserInfo> getSysList() {
        List<MsgUserInfo> list = null;
        if(UserBean.uid <= 0)
            return list;
        
        SQLiteDatabase db = SQLAdapter.getInstance(context).getReadableDatabase();
        syncDeal(db);
        Cursor c = null;
        try {
            // System messages are ruid 0 to 9999, sorted by ruid, not by time.
            String where = " where  "+UID+" = "+UserBean.uid+" and "+RUID+" <= 9999 ";
            String sql = "select * from " + tablename + where
                    + " order by "+RUID+"  desc ";

            c = db.rawQuery(sql, null);
            if (c == null)
                return list;
            if (c.getCount() < 1)
                return list;
            list = LoadList(c);
        } catch (Exception ex) {
            ZXHLog.v("sdk_db", tablename + "-getList error:" + ex.toString());
        } finally {
            if (c != null && !c.isClosed())
                c.close();
            if(db.isOpen())
                db.close();
        }
        return list;
    }
    
    /**
     * 分页读取聊天记录
     * 
     * @param minUptime
     * @param pagesize
     * @return 聊天记录列表
     */
    public List<MsgUserInfo> getList(long minUptime, int pagesize) {
        List<MsgUserInfo> list = null;
        if (UserBean.uid <= 0)
            return list;

        // Pass 0 for the first page, then the smallest time of the previous page. The comparison
        // is strict, so rows with exactly that uptime are not returned again. Page size defaults
        // to 20.
        if (minUptime <= 0)
            minUptime = Long.MAX_VALUE;
        if (pagesize <= 0)
            pagesize = 20;
        SQLiteDatabase db = SQLAdapter.getInstance(context).getReadableDatabase();
        syncDeal(db);
        Cursor c = null;
        try {
            String where = " where  "+UID+" = "+UserBean.uid+" and "+UPTIME+" < "+minUptime;
            // Example: getList(0, 0) filters on "uptime < 9223372036854775807" and takes the 20
            // newest rows.
            String sql = "select * from ("
                    + "select * from " + tablename + where
                    + " order by "+UPTIME+"  desc limit " + pagesize + ") order by "+UPTIME+"  desc";

            c = db.rawQuery(sql, null);
            if (c == null)
                return list;
            if (c.getCount() < 1)
                return list;
            list = LoadList(c);
        } catch (Exception ex) {
            ZXHLog.v("sdk_db", tablename + "-getList error:" + ex.toString());
        } finally {
            if (c != null && !c.isClosed())
                c.close();
            if(db.isOpen())
                db.close();
        }
        return list;
    }
    
    /**
     * 取游标中的值到“消息列表”中
     * 
     * @param c
     * @return 消息列表
     */
    private List<MsgUserInfo> LoadList(Cursor c) {
        List<MsgUserInfo> list = new ArrayList<MsgUserInfo>();

        final int nickIndex = c
                .getColumnIndexOrThrow(RNICK);
        final int uidIndex = c
                .getColumnIndexOrThrow(RUID);
        final int msgIndex = c
        		.getColumnIndexOrThrow(MSG);
        final int upTimeIndex=c.getColumnIndexOrThrow(UPTIME);
        final int qtyIndex=c.getColumnIndexOrThrow(QTY);
        
        MsgUserInfo m = null;
        while (c.moveToNext()) {
            m = new MsgUserInfo();
            // uid here is the other party's ruid, not the logged-in user. The icon is looked up
            // per row and is not stored in the table.
            m.uid = c.getInt(uidIndex);
            m.qty = c.getInt(qtyIndex);
            m.time=c.getLong(upTimeIndex);
            m.nick = c.getString(nickIndex);
            m.msg = c.getString(msgIndex);
            m.icon = ImgAdo.GetIconImgPath(m.uid);
            list.add(m);
        }

        return list;
    }
}
