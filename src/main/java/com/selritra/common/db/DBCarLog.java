/*
 * Stores car log entries for the signed-in user in the local SQLite table t_car_log and reads them
 * back as CarLogInfo objects. Every query, update and delete filters on the current user id from
 * UserBean, so rows of other users are never touched. Each data method gets a database from
 * SQLAdapter, calls syncDeal on it, runs one statement and closes the database in a finally block.
 * Insert first removes any row with the same positive logid, so such a logid appears once per
 * user. getList and detail turn cursor rows into objects through LoadList.
 */
package com.selritra.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selritra.common.bean.CarLogInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.util.UDateTime;
import com.selritra.soj.utils.ZXHLog;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>功能简述: 车辆日志
 */
public class DBCarLog extends DBBase {
    public static final String tablename = "t_car_log";

    /**
     * 本地id
     */
    public final String RID = "rid";

    /**
     * Log id kept alongside the local rid; Insert treats a value of 1 or more as unique per user,
     * and Update sets it on an existing row.
     */
    public final String LOGID = "logid";

    /**
     * 用户Id
     */
    public final String UID = "uid";

    public final String DATE = "date";

    public final String ITEM = "item";

    /**
     * Stored as text (VARCHAR) and read back with getString, as is mileage.
     */
    public final String FEE = "fee";

    public final String MERCHANT = "merchant";

    public final String MILEAGE = "mileage";

    public final String REMARK = "remark";

    public final String BILLS_IMG = "bills_img";

    public final String BILLS_IMG_PATH = "bills_img_path";

    public final String FLAG = "flag";

    /**
     * Set by Insert to the current Unix time from UDateTime; the writetime held in the CarLogInfo
     * passed in is not written.
     */
    public final String WRITETIME = "writetime";

    /**
     * Needed to reach SQLAdapter and, in Update, to read the uid.
     */
    private Context context;

    public DBCarLog(Context context) {
        super(tablename);
        this.context = context;
    }

    @Override
    protected void createTable(SQLiteDatabase db) {
        // Does nothing on a null or closed database; the index is built only after the table
        // statement has run.
        if (db != null && db.isOpen()) {
            String sqlstr = "create table if not exists " + tablename + " (";
            sqlstr += RID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,";
            sqlstr += LOGID + " INTEGER,";
            sqlstr += UID + " INTEGER,";
            sqlstr += FLAG + " INTEGER,";

            sqlstr += DATE + " VARCHAR,";
            sqlstr += ITEM + " VARCHAR,";
            sqlstr += FEE + " VARCHAR,";
            sqlstr += MERCHANT + " VARCHAR,";
            sqlstr += MILEAGE + " VARCHAR,";
            sqlstr += REMARK + " VARCHAR,";
            sqlstr += BILLS_IMG + " VARCHAR,";
            sqlstr += BILLS_IMG_PATH + " VARCHAR,";
            sqlstr += WRITETIME + " LONG";
            sqlstr += ");";
            db.execSQL(sqlstr);
            createIndex(db);
        }
    }

    @Override
    protected void createIndex(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            // Index on uid, the column that every query and delete in this class filters by.
            StringBuilder sb = new StringBuilder("create index ix_").append(tablename).append("_uid ").append(" on ").append(tablename).append(" (").append(UID).append(");");
            db.execSQL(sb.toString());
        }
    }

    public long Insert(CarLogInfo c) {
        long rowId = 0;
        // Nothing is written and 0 is returned when c is null or no user is set (uid not
        // positive).
        if (c != null && UserBean.uid > 0) {
            if (c.logid >= 1) {
                // Delete-then-insert: an entry saved again with the same logid, say 42, replaces
                // the old row instead of duplicating it, and the new row gets a fresh rid.
                // DelByLogid opens and closes its own database before this method opens one.
                DelByLogid(c.logid);// 现根据logid删除 之前数据
            }
            ContentValues cv = new ContentValues();
            cv.clear();
            cv.put(LOGID, c.logid);
            cv.put(DATE, c.date);
            cv.put(MERCHANT, c.merchant);
            cv.put(FLAG, c.flag);
            cv.put(FEE, c.fee);
            cv.put(MILEAGE, c.mileage);
            cv.put(ITEM, c.item);
            cv.put(REMARK, c.remark);
            // The uid comes from UserBean, not from c, so the row always belongs to the current
            // user.
            cv.put(UID, UserBean.uid);// 设置uid
            cv.put(BILLS_IMG, c.bills_img);
            cv.put(BILLS_IMG_PATH, c.bills_img_path);
            cv.put(WRITETIME, UDateTime.getNowUnixTime());
            SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
            syncDeal(db);
            try {
                // SQLiteDatabase.insert returns the new rid, or -1 on failure; if it throws, the
                // error is logged and rowId stays 0.
                rowId = db.insert(tablename, null, cv);
            } catch (Exception e) {
                ZXHLog.v("sdk_db", tablename + "-insert error:" + e.toString() + "**" + e.getMessage());
            } finally {
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
        return rowId;
    }

    /**
     * 修改 logid
     *
     * @param rid
     * @param logid
     */
    public void Update(int rid, int logid) {
        // A non-positive rid or logid means no change. The uid here comes from
        // UserBean.GetUid(context) rather than the static field used elsewhere, and a failed
        // statement is ignored without logging.
        if (rid > 0 && logid > 0) {
            int uid = UserBean.GetUid(context);
            SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
            syncDeal(db);
            try {
                String sql = "update " + tablename + " set " + LOGID + " = " + " " + logid;
                sql += "  where " + RID + " = " + rid + " and " + UID + " = " + uid;
                db.execSQL(sql);
            } catch (Exception e) {
            } finally {
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    public int GetMaxId() {
        int maxId = 0;
        SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
        syncDeal(db);
        Cursor c = null;
        try {
            // Reads the single highest logid among the current user's rows; with no rows, or on
            // error, the method returns 0.
            String sql = "select " + LOGID + " from " + tablename + " where " + UID + " = " + " " + UserBean.uid + " order by " + LOGID + " " + " desc limit 1 ";
            c = db.rawQuery(sql, null);

            if (c != null && c.getCount() >= 1) {
                int idIndex = c.getColumnIndexOrThrow(LOGID);
                // moveToNext steps from before the first row onto the only row that LIMIT 1
                // allows.
                c.moveToNext();
                maxId = c.getInt(idIndex);
            }
        } catch (Exception ex) {
            ZXHLog.v("db", tablename + "-GetMaxId error:" + ex.toString());
        } finally {
            if (c != null) {
                c.close();
            }
            if (db.isOpen()) {
                db.close();
            }
        }
        return maxId;
    }

    /**
     * 根据 logid 删除
     *
     * @param id
     * @return
     */
    public int DelByLogid(int id) {
        int rows = 0;
        SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
        syncDeal(db);
        try {
            // Removes every row of the current user with this logid and returns the count; 0 when
            // none match or the delete fails.
            rows = db.delete(tablename, UID + " = ? " + " and " + LOGID + " = ? " + "", new String[]{
                    "" + UserBean.uid, "" + id});
        } catch (Exception e) {
            ZXHLog.v("db", tablename + "-DelByLogid error:" + e.toString() + "**" + e.getMessage());
        } finally {
            if (db.isOpen()) {
                db.close();
            }
        }
        return rows;
    }

    public int Del(int id) {
        int rows = 0;
        SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
        syncDeal(db);
        try {
            // Deletes by local rid, still limited to the current user, so a rid owned by another
            // uid removes nothing.
            rows = db.delete(tablename, RID + " = ? " + " and " + UID + " = ? " + " ",
                    new String[]{"" + id, "" + UserBean.uid});
        } catch (Exception e) {
            ZXHLog.v("db", tablename + "-Del error:" + e.toString() + "**" + e.getMessage());
        } finally {
            if (db.isOpen()) {
                db.close();
            }
        }
        return rows;
    }

    /**
     * 分页获取 rid 小于 maxRid 的记录
     *
     * @param maxRid
     * @param pagesize
     */
    public List<CarLogInfo> getList(int maxRid, int pagesize) {
        List<CarLogInfo> list = null;
        if (UserBean.uid > 0) {
            // A non-positive maxRid means the page starts from the newest row.
            if (maxRid <= 0) {
                maxRid = Integer.MAX_VALUE;// 表明最大id
            }
            SQLiteDatabase db = SQLAdapter.getInstance(context).getReadableDatabase();
            syncDeal(db);
            Cursor c = null;
            try {
                String where = " where  " + RID + " < " + maxRid + " and "
                        + UID + " = " + UserBean.uid;
                // The inner query takes the pagesize rows with the highest rid below maxRid, and
                // the outer query reorders only that page by logid descending. Example: with rids
                // 1 to 10, maxRid 0 and pagesize 3, the page holds rids 10, 9 and 8. Passing the
                // smallest rid of that page, 8, as the next maxRid gives 7, 6 and 5.
                String sql = "select * from (select * from " + tablename + where + " order by " + RID
                        + " " + " desc limit " + pagesize + ") order by " + LOGID + "  desc";
                ZXHLog.d("sql", tablename + " : " + sql);
                c = db.rawQuery(sql, null);
                if (c != null && c.getCount() >= 1) {
                    // list stays null, not empty, when the user has no matching rows or the query
                    // fails.
                    list = LoadList(c);
                }
            } catch (Exception ex) {
                ZXHLog.v("db", tablename + "-getList error:" + ex.toString());
            } finally {
                if (c != null) {
                    c.close();
                }
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
        return list;
    }

    /**
     * 按 rid 查询，rid 无效时按 logid 查询
     *
     * @param rid
     * @param logid
     */
    public CarLogInfo detail(int rid, int logid) {
        CarLogInfo info = null;
        if (UserBean.uid > 0 && (logid > 0 || rid > 0)) {
            List<CarLogInfo> list = null;
            SQLiteDatabase db = SQLAdapter.getInstance(context).getReadableDatabase();
            syncDeal(db);
            Cursor c = null;
            try {
                String where = "";
                // A rid of 1 or more wins and logid is ignored; otherwise the row is looked up by
                // logid for the current user.
                if (rid >= 1) {
                    where = " where  " + RID + " = " + rid + " and " + UID + " = "
                            + UserBean.uid;
                } else {
                    where = " where  " + UID + " = " + UserBean.uid + " and "
                            + LOGID + " = " + logid;
                }
                String sql = "select * from " + tablename + where;
                c = db.rawQuery(sql, null);
                if (c != null && c.getCount() >= 1) {
                    list = LoadList(c);
                }
            } catch (Exception ex) {
                ZXHLog.v("db", tablename + "-getList error:" + ex.toString());
            } finally {
                if (c != null) {
                    c.close();
                }
                if (db.isOpen()) {
                    db.close();
                }
            }
            if (list != null && list.size() > 0) {
                // Only the first row is returned; the query has no ORDER BY, so if several rows
                // match, which one comes first is not fixed.
                info = list.get(0);
            }
        }
        return info;
    }

    public CarLogInfo detail(int logid) {
        // Passing rid 0 forces the logid lookup in detail(int, int).
        return detail(0, logid);
    }

    private List<CarLogInfo> LoadList(Cursor c) {
        List<CarLogInfo> list = new ArrayList<>();
        // Column positions are resolved once before the loop. getColumnIndexOrThrow throws if the
        // cursor lacks a column, so callers must select every column, as the select * queries here
        // do.
        int idIndex = c.getColumnIndexOrThrow(RID);

        int logIdIndex = c.getColumnIndexOrThrow(LOGID);
        int dateIndex = c.getColumnIndexOrThrow(DATE);
        int flagIndex = c.getColumnIndexOrThrow(FLAG);
        int itemIndex = c.getColumnIndexOrThrow(ITEM);
        int feeIndex = c.getColumnIndexOrThrow(FEE);
        int merchantIndex = c.getColumnIndexOrThrow(MERCHANT);
        int mileageIndex = c.getColumnIndexOrThrow(MILEAGE);
        int remarkIndex = c.getColumnIndexOrThrow(REMARK);
        int billsImgIndex = c.getColumnIndexOrThrow(BILLS_IMG);
        int billsImgPathIndex = c.getColumnIndexOrThrow(BILLS_IMG_PATH);

        int writetimeIndex = c.getColumnIndexOrThrow(WRITETIME);

        // Reads from the cursor's current position, so a fresh cursor yields every row in query
        // order.
        while (c.moveToNext()) {
            CarLogInfo m = new CarLogInfo();
            m.rid = c.getInt(idIndex);

            m.logid = c.getInt(logIdIndex);
            m.date = c.getString(dateIndex);
            m.flag = c.getInt(flagIndex);
            m.item = c.getString(itemIndex);
            m.fee = c.getString(feeIndex);

            m.merchant = c.getString(merchantIndex);
            m.mileage = c.getString(mileageIndex);
            m.remark = c.getString(remarkIndex);
            m.bills_img = c.getString(billsImgIndex);
            m.bills_img_path = c.getString(billsImgPathIndex);

            m.writetime = c.getLong(writetimeIndex);
            list.add(m);
        }
        return list;
    }
}
