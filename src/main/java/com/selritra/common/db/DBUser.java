/*
 * Keeps login records in the t_login_user SQLite table. It creates the table and a uid index,
 * inserts one row per server uid, deletes rows by rid, uid or phone, updates one column by uid,
 * and reads the newest rows back into LoginRespInfo objects. Each method that opens a database
 * gets it from the SQLAdapter singleton, passes it to the inherited syncDeal before use, and
 * closes it in a finally block, so no handle outlives a call. Insert relies on DelByUid to keep
 * one row per uid, and both readers share LoadList to turn cursor rows into beans, newest first by
 * rid.
 */
package com.selritra.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selritra.common.bean.LoginRespInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.soj.utils.ZXHLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Table helper built on DBBase; the constructor hands the table name to the base class.
 */
public class DBUser extends DBBase {
    /**
     * The create statement below spells this name out literally instead of using the constant, so
     * a rename has to change both.
     */
    public static final String tablename = "t_login_user";
    
    /**
     * These names are the ContentValues keys in Insert, the where columns in the delete and update
     * methods, and the cursor lookups in LoadList, so each must match a column in sqlstr.
     */
    public static final String RID = "rid";// 手机的UID
    public static final String UID = "uid";// 服务器端的UID
    public static final String CARNUM = "carnum";// 车牌号
    public static final String PWD = "pwd";// 密码
    public static final String PHONE = "phone";// 手机号
    public static final String WRITETIME = "writetime";// 最后更新时间
    public static final String TOKEN = "token";// 登录KEY
    public static final String SIGNATURE = "signature";// 个性签名
    public static final String TAGS = "tags";// 个性标签
    public static final String GENDER = "gender";// 性别
    public static final String DRIVER_TYPE = "driver_type";// 驾驶证类型 A1，A2，B1....
    public static final String EMAIL = "email";// 邮箱
    public static final String VCOLOR = "vcolor";// 车辆牌照颜色
    public static final String DRIVER_AGE = "driver_age";// 驾龄
    public static final String MODEL_NAME = "model_name";// 车型
    public static final String NICKNAME = "nick_name";// 昵称
    public static final String USERSFACE = "user_pic";// 用户头像
    public static final String IDENT = "ident";// 用户身份
    public static final String ISVERIFY = "isverify";// 用户是否验证
    
    /**
     * Every column except rid is nullable, and the if-not-exists clause lets createTable run again
     * on an existing table without error.
     */
    public static final String sqlstr = "create table if not exists t_login_user (rid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "uid VARCHAR,"
            + "pwd VARCHAR,"
            + "phone VARCHAR,"
            + "carnum VARCHAR,"
            + "writetime LONG,"
            + "token VARCHAR,"
            + "signature VARCHAR, "
            + "tags VARCHAR, "
            + "gender INTEGER, "
            + "driver_type INTEGER, "
            + "email VARCHAR, "
            + "vcolor VARCHAR, "
            + "driver_age VARCHAR, "
            + "model_name VARCHAR, "
            + "nick_name VARCHAR, " 
            + "user_pic VARCHAR, "
            +"ident VARCHAR, "
            +"isverify VARCHAR );";
    
    /**
     * Kept for SQLAdapter.getInstance and UserBean.fillUserBean calls; nothing in this class
     * releases it.
     */
    private Context context;
    
    public DBUser(Context context)
    {
        super(tablename);
        this.context = context;
    }
    
    @Override
    protected void createTable(SQLiteDatabase db) {
        // A null or closed handle makes table creation a silent no-op instead of an exception.
        if (db == null || !db.isOpen())
            return;
        
        db.execSQL(sqlstr);
    }
    
    @Override
    protected void createIndex(SQLiteDatabase db) {
        if (db == null || !db.isOpen())
            return;

        StringBuilder sql = new StringBuilder();
        // Builds "create index ix_t_login_user_uid on t_login_user (uid);". It has no
        // if-not-exists clause, so it must only run when the index is absent, because SQLite
        // rejects a duplicate index name.
        sql.append("create index ix_").append(tablename).append("_uid on ")
                .append(tablename).append(" (uid);");
        db.execSQL(sql.toString());
    }
    
    public void Insert(LoginRespInfo c) {
        // A non-positive server uid is rejected before the database is touched.
        if (c == null || c.suid <= 0) {
            return;
        }
        // The delete happens before the phone and password check, so a response with neither still
        // removes the stored row for that uid and adds nothing.
        DelByUid(c.suid);// 以服务器端的UID为准，一个uid只保留一条数据。
        // Runs for every response that passed the uid check, even when no row is written below.
        UserBean.fillUserBean(context, c);
        if (TextUtils.isEmpty(c.mn) && TextUtils.isEmpty(c.pwd)) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.clear();

        cv.put(UID, c.suid);
        
        // Password and token are put only when non-empty. Because the old row was just deleted,
        // the new row then holds NULL in those columns and does not keep the previous value.
        if(!TextUtils.isEmpty(c.pwd))
            cv.put(PWD, c.pwd);

        cv.put(PHONE, c.mn);

        // A null plate or the literal text "null" in any case becomes "", and the plate is stored
        // upper-cased, so "ab123" is saved as "AB123".
        if (c.pn == null || c.pn.equalsIgnoreCase("null")) {
            c.pn = "";
        }
        cv.put(CARNUM, c.pn.toUpperCase());
        cv.put(WRITETIME, System.currentTimeMillis());
        
        if(!TextUtils.isEmpty(c.authkey))
            cv.put(TOKEN, c.authkey);
        cv.put(NICKNAME, c.nick_name);
        cv.put(USERSFACE, c.user_pic);
        cv.put(SIGNATURE, c.signature);
        cv.put(TAGS, c.tags);
        cv.put(GENDER, c.gender);
        cv.put(EMAIL, c.email);
        cv.put(VCOLOR, c.vcolor);
        cv.put(DRIVER_AGE, c.driver_age);
        cv.put(MODEL_NAME, c.model_name);
        cv.put(IDENT, c.identity);
        cv.put(ISVERIFY, c.is_verify);
        cv.put(DRIVER_TYPE, c.driver_type);
        
        SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
        syncDeal(db);
        try {
            // Android's insert reports most SQL failures by returning -1, so only thrown
            // exceptions reach this log.
            db.insert(tablename, null, cv);
        } catch (Exception e) {
            ZXHLog.v("sdk_db", tablename + "-insert error:" + e.toString()
                    + "**" + e.getMessage());
        } finally {
            if (db.isOpen())
                db.close();
        }
    }
    
    /**
     * 删除登陆信息
     * 
     * @param ridStr
     * @return 删除的条数
     */
    public int Del(String ridStr) {
        // An empty id string returns 0 without opening the database.
        if (TextUtils.isEmpty(ridStr)) {
            return 0;
        }
        SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
        syncDeal(db);
        try {
            // The caller must wrap the ids in commas: ",3,5," gives "rid in (0,3,5,0)", while
            // "3,5" would give "0" + "3,5" + "0", which reads as 03 and 50 and deletes rid 3 and
            // rid 50. The padding zeros match no row, because AUTOINCREMENT rids start at 1.
            String where = RID + " in (0" + ridStr + "0)";
            return db.delete(tablename, where, null);
        } catch (Exception e) {
            ZXHLog.v("sdk_db", tablename + "-Del error:" + e.toString() + "**"
                    + e.getMessage());
        } finally {
            if (db.isOpen())
                db.close();
        }
        // Reached only when delete threw.
        return 0;
    }
    
    /**
     * 删除登陆信息
     * 
     * @param rid
     * @return 删除的条数
     */
    public int Del(int rid) {
        int ret = 0;
        SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
        syncDeal(db);
        try {
            // Unlike DelByUid there is no range check; the rid is bound as a text parameter.
            ret = db.delete(tablename, RID + " = ? ",
                    new String[] { "" + rid });
            // Returning inside try still runs the finally block, so the database is closed before
            // the count reaches the caller.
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
     * 更新登录表任意一项记录
     * 
     * @param colunm
     * @param value
     * @param suid
     */
    public void updateChatColumn(String colunm, String value, int suid) {
        SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
        syncDeal(db);
        try {
            // The column name is formatted straight into the statement text, not bound, so it must
            // be one of the column constants; only value and suid are bound. Errors are printed as
            // a stack trace instead of logged.
            String sql = String.format("UPDATE %s SET %s = ? where %s = ? ",
                    tablename, colunm, UID);
            ZXHLog.d("sql", tablename + " : " + sql);
            db.execSQL(sql, new Object[] { value, suid });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db.isOpen())
                db.close();
        }
    }
    
    /**
     * 删除一条登录信息
     * 
     * @param uid
     * @return 删除的条数
     */
    public int DelByUid(int uid) {
        int ret = 0;
        
        // Same non-positive guard as Insert, so a 0 uid deletes nothing.
        if(uid <= 0)
            return 0;

        SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
        syncDeal(db);
        try {
            // The uid column is VARCHAR and the id is bound as its decimal text, matching how
            // Insert stores it.
            ret = db.delete(tablename, UID + " = ? ",
                    new String[] { "" + uid });
            return ret;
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
     * 删除一条登录信息
     * 
     * @param phone
     * @return 删除的条数
     */
    public int DelByPhone(String phone) {
        int ret = 0;

        if(TextUtils.isEmpty(phone))
            return 0;
        
        SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
        syncDeal(db);
        try {
            // Exact, case-sensitive match on the stored phone text; every row with that phone is
            // removed.
            ret = db.delete(tablename, PHONE + " = ? ", new String[] { phone });
            return ret;
        } catch (Exception e) {
            ZXHLog.v("sdk_db", tablename + "-DelByPhone error:" + e.toString()
                    + "**" + e.getMessage());
        } finally {
            if (db.isOpen())
                db.close();
        }

        return ret;
    }
    
    /**
     * 根据UID更新数据库单个字段
     * @param colunm 字段名
     * @param value 字段值
     * @param uid 用户ID
     * @return 字段名为空时false，否则true
     */
    public boolean updateUserInfo(String colunm,String value,int uid){
    	boolean result = false;
        if (TextUtils.isEmpty(colunm)) {
			ZXHLog.v("msg", "update database user colunm and value can not be null");
		} else {
			SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
	        syncDeal(db);
	        
	        try {
	            // Same statement as updateChatColumn, with the column name formatted in and value
	            // and uid bound.
	            String sql = String.format("UPDATE %s SET %s = ? WHERE %s = ?", tablename,colunm,UID);
	            ZXHLog.d("sql", tablename + " : " + sql);
	            db.execSQL(sql, new Object[] { value, uid });
	        } catch (Exception e) {
	            ZXHLog.v("sdk_db", tablename + "-update error:" + e.toString() + "**" + e.getMessage());
	        } finally {
	        	if (db.isOpen())
	                db.close();
			}
	        // Set after the try/finally, so the method returns true whenever the column name is
	        // non-empty, even if execSQL threw and only a log line was written.
	        result = true;
		}
        
        return result;
    }

    /**
     * 查询最新一条登录信息
     * 
     * @return LoginRespInfo
     */
    public LoginRespInfo getNewDetail() {
        LoginRespInfo response = null;
        List<LoginRespInfo> list = null;
        SQLiteDatabase db = SQLAdapter.getInstance(context).getReadableDatabase();
        syncDeal(db);
        Cursor c = null;
        try {
            // The highest rid is the last insert, since AUTOINCREMENT never reuses ids; because
            // Insert deletes before inserting, a repeat login moves that user to the top.
            String sql = "select * from " + tablename
                    + " order by " + RID + "  desc limit 1 ";
            c = db.rawQuery(sql, null);
            if (c == null || c.getCount() < 1) {
                // Returning null here still runs the finally block, which closes both cursor and
                // database.
                return null;
            }
            list = LoadList(c);
        } catch (Exception ex) {
            ZXHLog.v("sdk_db", tablename + "-getList error:" + ex.toString());
        } finally {
            if (c != null && !c.isClosed())
                c.close();
            if (db.isOpen())
                db.close();
        }
        
        // Also null when the query or LoadList threw, since list is then never assigned.
        if(list == null || list.size() < 1)
            return response;
        
        return list.get(0);
    }
    
    /**
     * 查询最新登录的输入框上方3条登录信息
     * 
     * @return List<LoginRespInfo>
     */
    public List<LoginRespInfo> getList() {
        List<LoginRespInfo> list = null;
        SQLiteDatabase db = SQLAdapter.getInstance(context).getReadableDatabase();
        syncDeal(db);
        Cursor c = null;
        try {
            // Up to three rows, newest first; an empty table gives null, not an empty list.
            String sql = "select * from " + tablename
                    + " order by " + RID + "  desc limit 3 ";
            c = db.rawQuery(sql, null);
            if (c == null || c.getCount() < 1) {
                return null;
            }
            list = LoadList(c);
        } catch (Exception ex) {
            ZXHLog.v("sdk_db", tablename + "-getList error:" + ex.toString());
            // list is still null here when LoadList threw, because it is assigned only after
            // LoadList returns.
            return list;
        } finally {
            if (c != null && !c.isClosed())
                c.close();
            if (db.isOpen())
                db.close();
        }
        return list;
    }
    
    /**
     * 取游标中的值到“登录信息列表”中
     * 
     * @param c
     * @return List<LoginRespInfo>
     */
    private List<LoginRespInfo> LoadList(Cursor c) {
        List<LoginRespInfo> list = new ArrayList<LoginRespInfo>();
        // Phone, uid, password and plate columns are looked up with the throwing variant, the rest
        // with getColumnIndex; both readers select every column, so all lookups succeed.
        final int phoneIndex = c.getColumnIndexOrThrow(PHONE);
        final int uidIndex = c.getColumnIndexOrThrow(UID);
        final int pwdIndex = c.getColumnIndexOrThrow(PWD);
        final int carNumIndex = c.getColumnIndexOrThrow(CARNUM);
        final int tokenIndex = c.getColumnIndex(TOKEN);
        final int nickIndex = c.getColumnIndex(NICKNAME);
        final int faceIndex = c.getColumnIndex(USERSFACE);
        final int signatureIndex = c.getColumnIndex(SIGNATURE);
        final int tagsIndex = c.getColumnIndex(TAGS);
        final int genderIndex = c.getColumnIndex(GENDER);
        final int emailIndex = c.getColumnIndex(EMAIL);
        final int vcolorIndex = c.getColumnIndex(VCOLOR);
        final int driver_ageIndex = c.getColumnIndex(DRIVER_AGE);
        final int model_nameIndex = c.getColumnIndex(MODEL_NAME);
        final int driver_type = c.getColumnIndex(DRIVER_TYPE);
        final int identityIndex = c.getColumnIndex(IDENT);
        final int is_verifyIndex = c.getColumnIndex(ISVERIFY);
        LoginRespInfo m = null;
        // A fresh rawQuery cursor starts before the first row, and getCount does not move it, so
        // this loop visits every row in query order.
        while (c.moveToNext()) {
            m = new LoginRespInfo();
            m.suid = c.getInt(uidIndex);
            m.pn = c.getString(carNumIndex);
            m.pwd = c.getString(pwdIndex);
            m.mn = c.getString(phoneIndex);
            m.authkey = c.getString(tokenIndex);
            m.nick_name = c.getString(nickIndex);
            m.user_pic = c.getString(faceIndex);
            m.signature = c.getString(signatureIndex);
            m.tags = c.getString(tagsIndex);
            m.gender = c.getInt(genderIndex);
            m.email = c.getString(emailIndex);
            m.vcolor = c.getString(vcolorIndex);
            m.driver_age = c.getString(driver_ageIndex);
            m.model_name = c.getString(model_nameIndex);
            // Driver type, identity and verify flag are read as ints, although ident and isverify
            // are declared VARCHAR, so the stored text is converted by SQLite on read.
            m.driver_type=c.getInt(driver_type);
            m.identity=c.getInt(identityIndex);
            m.is_verify=c.getInt(is_verifyIndex);
            list.add(m);
        }

        return list;
    }
}
