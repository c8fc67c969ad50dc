/*
 * Caches the current user's chat groups in the SQLite table t_group and reads them back with each
 * group's newest message attached. DBBase receives the table name and calls createTable and
 * createIndex. Every public method takes its own handle from SQLAdapter, passes it to syncDeal and
 * closes it in finally, so calls never share an open connection. Insert clears any earlier row for
 * the same group before adding the new one, and the reads page through unexpired type-2 groups.
 * Errors are logged under the "sdk_db" tag and turned into 0 or null rather than thrown.
 */
package com.selritra.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selritra.common.bean.GroupInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.c.ChatMsgInfo;
import com.selritra.soj.utils.ZXHLog;

import java.util.ArrayList;
import java.util.List;

public class DBGroup extends DBBase {

    public static final String tablename = "t_group";
    public final String RID = "rid";
    public final String UID = "uid";
    public final String GROUPID = "groupid";
    public final String GROUPNAME = "groupname";
    public final String QTY = "qty";
    public final String TYPE = "type";
    public final String ISMY = "ismy";
    public final String MEMBER_NUM = "member_num";
    public final String EXPAIRE_DATE = "expaire_date";
    public final String ONLINE_NUM = "online_num";
    public final String WRITETIME = "writetime";
    public final String TAGS = "tags";
    public final String HEAD = "head";

    private Context context;

    /**
     * The static table name goes to DBBase. The context is kept because each call fetches a fresh
     * database handle through SQLAdapter.
     */
    public DBGroup(Context context) {
        super(tablename);
        this.context = context;
    }

    @Override
    protected void createTable(SQLiteDatabase db) {
        if (db == null || !db.isOpen())
            return;

        // Insert stores writetime in milliseconds, while the expiry filters compare expaire_date
        // with the current time in seconds.
        String sqlstr = "create table if not exists " + tablename + " (";
        sqlstr = sqlstr + RID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,";
        sqlstr = sqlstr + UID + " INTEGER,";

        sqlstr = sqlstr + GROUPID + " INTEGER,";
        sqlstr = sqlstr + MEMBER_NUM + " INTEGER,";
        sqlstr = sqlstr + ONLINE_NUM + " INTEGER,";
        sqlstr = sqlstr + TYPE + " INTEGER,";
        sqlstr = sqlstr + QTY + " INTEGER,";
        sqlstr = sqlstr + ISMY + " INTEGER,";
        sqlstr = sqlstr + HEAD + " VARCHAR,";
        sqlstr = sqlstr + GROUPNAME + " VARCHAR,";
        sqlstr = sqlstr + TAGS + " VARCHAR,";
        sqlstr = sqlstr + EXPAIRE_DATE + " LONG,";
        sqlstr = sqlstr + WRITETIME + " LONG";

        sqlstr = sqlstr + ");";
        db.execSQL(sqlstr);
        this.createIndex(db);
    }

    @Override
    protected void createIndex(SQLiteDatabase db) {
        if (db == null || !db.isOpen())
            return;

        StringBuilder sb = new StringBuilder();
        // Each user-scoped statement here filters on uid, which is why the index is on that
        // column.
        sb.append("create index ix_").append(tablename).append("_uid  on  ")
                .append(tablename).append(" (" + UID + ");");
        db.execSQL(sb.toString());

    }

    public void Insert(GroupInfo c, int isMy) {
        if (c == null)
            return;

        // With no logged-in uid (0 or below), nothing is written and the call returns silently.
        if (UserBean.uid > 0) {

            // Removing the old row first keeps one row per uid and groupid. DelByGroupid opens and
            // closes its own handle, so it has to finish before this method opens the one used for
            // the insert.
            this.DelByGroupid(c.group_id);
            long millis = System.currentTimeMillis();

            ContentValues cv = new ContentValues();
            cv.clear();
            cv.put(UID, UserBean.uid);
            cv.put(GROUPID, c.group_id);
            cv.put(GROUPNAME, c.group_name);
            cv.put(MEMBER_NUM, c.member_num);
            cv.put(ONLINE_NUM, c.online_num);
            cv.put(TAGS, c.tags);
            cv.put(HEAD, c.group_icon);
            cv.put(TYPE, c.group_type);
            cv.put(EXPAIRE_DATE, c.expaire_date);

            // The counter is reset to 0 on every write, so re-inserting a group clears the value
            // LoadList later reads into new_qty.
            cv.put(QTY, 0);
            cv.put(ISMY, isMy);

            cv.put(WRITETIME, millis);

            SQLiteDatabase db = SQLAdapter.getInstance(context)
                    .getWriteDatabase();
            syncDeal(db);
            try {

                db.insert(tablename, null, cv);

            } catch (Exception e) {
                ZXHLog.v("sdk_db", "t_group-insert error:" + e.toString()
                        + "**" + e.getMessage());
            } finally {

                // Closing here is what lets the next call open a fresh handle. A handle is never
                // reused across methods.
                if (db.isOpen())
                    db.close();
            }
        }
    }

    public int Del(String ridStr) {

        if (TextUtils.isEmpty(ridStr))
            return 0;
        SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
        syncDeal(db);
        try {
            // The caller must pass ids wrapped in commas. For example ",5,7," becomes "rid in
            // (0,5,7,0)", and the padding zeros match no AUTOINCREMENT rid.
            String where = RID + " in (0" + ridStr + "0) " + " and " + UID
                    + " = " + UserBean.uid;

            return db.delete(tablename, where, null);
        } catch (Exception e) {
            ZXHLog.v("sdk_db",
                    "t_group-Del error:" + e.toString() + "**" + e.getMessage());
            return 0;
        } finally {
            if (db.isOpen())
                db.close();
        }

    }

    public int Del(int rid) {

        SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
        syncDeal(db);
        try {

            // Returns the number of rows removed, or 0 if the delete throws. Rows belonging to
            // another uid are never touched.
            return db.delete(tablename, RID + " = ?  " + " and " + UID
                    + " = ? ", new String[]{rid + "", UserBean.uid + ""});

        } catch (Exception e) {
            ZXHLog.v("sdk_db",
                    "t_group-Del error:" + e.toString() + "**" + e.getMessage());
            return 0;
        } finally {
            if (db.isOpen())
                db.close();
        }

    }

    public int DelByGroupid(int groupid) {

        // A non-positive id returns 0 without opening the database, so Insert skips its clean-up
        // for such groups.
        if (groupid <= 0)
            return 0;
        SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
        syncDeal(db);
        try {

            return db.delete(tablename, UID + " = ? " + " and " + GROUPID
                            + " = ? ",
                    new String[]{UserBean.uid + "", groupid + ""});

        } catch (Exception e) {
            ZXHLog.v("sdk_db", "t_group-DelByUid error:" + e.toString() + "**"
                    + e.getMessage());
            return 0;
        } finally {
            if (db.isOpen())
                db.close();
        }

    }

    public int DelByEXPAIRE() {

        SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
        syncDeal(db);
        try {

            // expaire_date is stored in seconds: one day before now
            long millis = System.currentTimeMillis() / 1000 - 24 * 3600;
            // With now at 1,700,000,000 seconds the cutoff is 1,699,913,600. This condition has no
            // uid term, so it matches rows of every user.
            return db.delete(tablename, EXPAIRE_DATE + " <= ? " + "  "
                    , new String[]{millis + ""});

        } catch (Exception e) {
            ZXHLog.v("sdk_db", "t_group-DelByUid error:" + e.toString() + "**"
                    + e.getMessage());
            return 0;
        } finally {
            if (db.isOpen())
                db.close();
        }

    }

    /**
     * Returns only type-2 rows of the current uid that have not yet expired, with the given ismy
     * value. Paging goes downward by passing the smallest groupid of the last page as minGroupid;
     * 0 starts from the top.
     */
    public List<GroupInfo> getListByPwd(int isMy, int minGroupid, int pagesize) {
        List<GroupInfo> list = null;
        SQLiteDatabase db = SQLAdapter.getInstance(context).getReadableDatabase();
        syncDeal(db);
        Cursor c = null;
        try {

            // Example: uid 9, isMy 1, minGroupid 500 gives "where uid = 9 and type = 2 and
            // expaire_date >= <now seconds> and ismy = 1 and groupid < 500".
            String where = " where  " + UID + " = "
                    + UserBean.uid + " and " + TYPE
                    + " = 2 and " + EXPAIRE_DATE + " >= "
                    + (System.currentTimeMillis() / 1000) + " and " + ISMY
                    + " = " + isMy
                    + (minGroupid > 0 ? " and " + GROUPID + " < " + minGroupid : "");

            // The inner query keeps the pagesize highest groupids (below minGroupid when it is
            // above 0). The outer query orders that page by groupid descending again.
            String sql = "select * from " + "(select * from " + tablename + where
                    + " order by " + GROUPID + "  desc limit " + pagesize + ")"
                    + " order by " + GROUPID + "  desc";
            c = db.rawQuery(sql, null);
            // No rows or an exception both yield null, never an empty list, so callers must check
            // for null.
            if (c == null || c.getCount() < 1)
                return list;
            list = LoadList(c);

        } catch (Exception ex) {
            ZXHLog.v("sdk_db", "t_group-getList error:" + ex.toString());
        } finally {
            if (c != null && !c.isClosed())
                c.close();
            if (db.isOpen())
                db.close();
        }
        return list;
    }

    /**
     * Turns each cursor row into a GroupInfo. head and tags are stored but never read back here.
     */
    private List<GroupInfo> LoadList(Cursor c) {

        List<GroupInfo> list = new ArrayList<GroupInfo>();
        int groupidIndex = c.getColumnIndexOrThrow(GROUPID);

        int groupnameIndex = c.getColumnIndexOrThrow(GROUPNAME);
        int onlineIndex = c.getColumnIndexOrThrow(ONLINE_NUM);
        int memberIndex = c.getColumnIndexOrThrow(MEMBER_NUM);

        int typeIndex = c.getColumnIndexOrThrow(TYPE);
        int qtyIndex = c.getColumnIndexOrThrow(QTY);
        int exdateIndex = c.getColumnIndexOrThrow(EXPAIRE_DATE);
        // One DBChatInfo serves the whole loop rather than one per row.
        DBChatInfo dbChatInfo = new DBChatInfo(context);
        while (c.moveToNext()) {
            GroupInfo m = new GroupInfo();
            m.group_id = c.getInt(groupidIndex);
            m.group_name = c.getString(groupnameIndex);
            m.online_num = c.getInt(onlineIndex);
            m.member_num = c.getInt(memberIndex);
            m.group_type = c.getInt(typeIndex);
            m.new_qty = c.getInt(qtyIndex);
            m.expaire_date = c.getLong(exdateIndex);
            // Looks up the newest stored chat message for the group. When none exists, new_msg and
            // mct stay at their defaults.
            ChatMsgInfo info = dbChatInfo.getGroupNewest(m.group_id, 41);
            if (info != null) {
                // Image and voice messages get bracketed placeholder text in place of their body.
                // Any other content type keeps its msg unchanged.
                if (!TextUtils.isEmpty(info.mct)) {
                    if ("image".equals(info.mct)) {
                        info.msg = "[图片]";
                    } else if ("voice".equals(info.mct)) {
                        info.msg = "[语音]";
                    }
                }
                m.new_msg = info.msg;
                m.mct = info.mct;
            }
            list.add(m);

        }

        return list;

    }

}
