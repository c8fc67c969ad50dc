/*
 * Keeps a per-owner SQLite table, t_group2, of groups tagged with an integer group type, and reads
 * them back as GroupInfo2 beans. Each row stores the owning account in own_id and the group's own
 * user in user_id. Inserts delete the existing row for the same owner and groupid first. Typed
 * deletes and lookups then work on one group type at a time, with type 3 having its own pair of
 * methods. Every method opens a handle from SQLAdapter, hands it to syncDeal and closes it in
 * finally; failures are logged and mapped to 0 or null.
 */
package com.selritra.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.ctrip.CTripGroupBean;
import com.selritra.common.bean.yhjs.GroupInfo2;
import com.selritra.common.util.UDateTime;
import com.selritra.soj.utils.ZXHLog;

import java.util.ArrayList;
import java.util.List;

public class DBGroup2 extends DBBase {

    public static final String tablename = "t_group2";
    public static final String RID = "rid";
    public static final String USERID = "user_id";
    public static final String GROUPID = "groupid";
    public static final String GROUPNAME = "groupname";
    public static final String GROUPTYPE = "group_type";
    public static final String ISMY = "ismy";
    public static final String EXPAIRE_DATE = "expaire_date";
    public static final String WRITETIME = "writetime";
    public static final String TAGS = "tags";
    public static final String ISVALIDE = "is_valide";
    public static final String GROUPICON = "group_icon";

    private Context context;

    private static DBGroup2 dBGroup2;

    /**
     * Lazily builds one shared instance and keeps the context from the first call; later contexts
     * are ignored. The public constructor can still create separate instances.
     */
    public static DBGroup2 getInstance(Context context) {

        if (dBGroup2 == null)

            dBGroup2 = new DBGroup2(context);

        return dBGroup2;

    }

    public DBGroup2(Context context) {
        super(tablename);
        this.context = context;
    }

    @Override
    protected void createTable(SQLiteDatabase db) {

        if (db == null || !db.isOpen())
            return;

        // own_id has no named constant. It holds the logged-in account's uid, and every owner
        // filter below is written against that literal name.
        String sqlstr = "create table if not exists " + tablename + " (";
        sqlstr = sqlstr + RID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,";
        sqlstr = sqlstr + "own_id" + " INTEGER,";

        sqlstr = sqlstr + USERID + " INTEGER,";

        sqlstr = sqlstr + GROUPID + " INTEGER,";

        sqlstr = sqlstr + ISMY + " INTEGER,";
        sqlstr = sqlstr + ISVALIDE + " INTEGER,";
        sqlstr = sqlstr + GROUPTYPE + " INTEGER,";
        sqlstr = sqlstr + GROUPICON + " VARCHAR,";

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
        // The index covers user_id, the group's user column, even though the owner filters here
        // use own_id.
        sb.append("create index ix_").append(tablename).append("_user_id  on  ")
                .append(tablename).append(" (" + USERID + ");");
        db.execSQL(sb.toString());
    }

    /**
     * Converts a trip group bean and stores it with group type 0. group_icon and is_valide are not
     * copied, so they keep whatever defaults a new GroupInfo2 has.
     */
    public void Insert(CTripGroupBean c) {
        if (c == null)
            return;
        GroupInfo2 info2 = new GroupInfo2();
        info2.user_id = c.user_id;
        info2.group_id = c.group_id;
        info2.group_name = c.group_name;
        info2.tags = c.tags;
        // ismy is 1 when the group's user is the logged-in account and 2 otherwise. For example,
        // user_id 42 with logged-in uid 42 gives 1.
        info2.ismy = c.user_id == UserBean.GetUid(context) ? 1 : 2;
        info2.expaire_date = c.end_date;
        Insert(info2, 0);
    }

    public void Insert(GroupInfo2 c, int groupType) {

        if (c == null)
            return;

        // Unlike the deletes and reads, which use the static UserBean.uid, the owner here comes
        // from UserBean.GetUid(context). Nothing is written when that value is 0 or below.
        if (UserBean.GetUid(context) > 0) {

            // Must run before this method opens its handle, because DelByGroupid opens and closes
            // its own. This keeps one row per owner and groupid.
            this.DelByGroupid(c.group_id);
            long millis = UDateTime.getNowUnixTime();
            ContentValues cv = new ContentValues();
            cv.clear();
            cv.put("own_id", UserBean.GetUid(context));
            cv.put(USERID, c.user_id);
            cv.put(GROUPID, c.group_id);
            cv.put(GROUPTYPE, groupType);
            cv.put(GROUPNAME, c.group_name);
            cv.put(GROUPICON, c.group_icon);
            cv.put(ISVALIDE, c.is_valide);
            cv.put(TAGS, c.tags);
            cv.put(EXPAIRE_DATE, c.expaire_date);
            cv.put(ISMY, c.ismy);
            cv.put(WRITETIME, millis);

            SQLiteDatabase db = SQLAdapter.getInstance(context)
                    .getWriteDatabase();
            syncDeal(db);
            try {
                ZXHLog.d("sql", "insert group2 groupid " + c.group_id + ", groupname " + c.group_name);
                db.insert(tablename, null, cv);
            } catch (Exception e) {
                ZXHLog.v("sdk_db", "t_group2-insert error:" + e.toString()
                        + "**" + e.getMessage());
            } finally {

                if (db.isOpen())
                    db.close();
            }
        }

    }

    /**
     * Removes all of the owner's rows of one group type. The count of rows deleted is returned, or
     * 0 if the delete throws.
     */
    public int DelByGroupType(int grouptype) {

        SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
        syncDeal(db);
        try {

            return db.delete(tablename, "own_id" + " = ? " + " and " + GROUPTYPE
                            + " = ? ",
                    new String[]{UserBean.uid + "", grouptype + ""});

        } catch (Exception e) {
            ZXHLog.v("sdk_db", "t_group2-DelByUid error:" + e.toString() + "**"
                    + e.getMessage());
            return 0;
        } finally {
            if (db.isOpen())
                db.close();
        }

    }

    public int DelByGroupid(int groupid) {

        if (groupid <= 0)
            return 0;
        SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
        syncDeal(db);
        try {
            // The values are formatted straight into the statement. For example groupid 12 and uid
            // 9 give "DELETE FROM t_group2 WHERE groupid = 12 and own_id = 9".
            String sql = String.format("DELETE FROM %s WHERE %s = %s and %s = %s", tablename, GROUPID, groupid,
                    "own_id", UserBean.GetUid(context));
            ZXHLog.d("sql", tablename + " : " + sql);
            db.execSQL(sql);
        } catch (Exception e) {
            ZXHLog.v("sdk_db", "t_group2-DelByUid error:" + e.toString() + "**"
                    + e.getMessage());
            return 0;
        } finally {
            if (db.isOpen())
                db.close();
        }

        // execSQL reports no row count, so the result is 0 whether or not a row was removed.
        return 0;
    }

    /**
     * Same delete as DelByGroupType(3).
     */
    public int DelSameCarGroup() {

        SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
        syncDeal(db);
        try {

            return db.delete(tablename, "own_id" + " = ? " + " and " + GROUPTYPE
                            + " = ? ",
                    new String[]{UserBean.uid + "", 3 + ""});

        } catch (Exception e) {
            ZXHLog.v("sdk_db", "t_group2-DelByUid error:" + e.toString() + "**"
                    + e.getMessage());
            return 0;
        } finally {
            if (db.isOpen())
                db.close();
        }

    }

    /**
     * Returns the first of the owner's group-type-3 rows, or null when there are none or the query
     * fails.
     */
    public GroupInfo2 GetSameCarGroup() {
        GroupInfo2 list = null;
        SQLiteDatabase db = SQLAdapter.getInstance(context).getReadableDatabase();
        syncDeal(db);
        Cursor c = null;
        try {
            StringBuffer sb = new StringBuffer();
            sb.append(String.format(" where %s = %s and %s = %s ", "own_id", UserBean.uid,
                    GROUPTYPE, 3));
            String sql = String.format("SELECT * FROM %s %s ", tablename, sb.toString());
            c = db.rawQuery(sql, null);

            if (c == null || c.getCount() < 1)
                return list;
            list = LoadList(c).get(0);

        } catch (Exception ex) {
            ZXHLog.v("sdk_db", "t_group2-getList error:" + ex.toString());
        } finally {
            if (c != null && !c.isClosed())
                c.close();
            if (db.isOpen())
                db.close();
        }
        return list;
    }

    public List<GroupInfo2> getGroupList(int type, int isMy) {
        List<GroupInfo2> list = null;
        SQLiteDatabase db = SQLAdapter.getInstance(context).getReadableDatabase();
        syncDeal(db);
        Cursor c = null;
        try {
            StringBuffer sb = new StringBuffer();
            // Only type 2 is limited to unexpired rows, meaning expaire_date is at or after the
            // current unix time; other types return expired rows too.
            if (type == 2) {
                sb.append(String.format(" where %s = %s and %s = %s and %s >= %s ", "own_id", UserBean.uid,
                        GROUPTYPE, type, EXPAIRE_DATE, UDateTime.getNowUnixTime() + ""));
            } else
                sb.append(String.format(" where %s = %s and %s = %s ", "own_id", UserBean.uid,
                        GROUPTYPE, type));
            // isMy 3 skips the ismy filter. For example, getGroupList(1, 3) returns every type-1
            // row of the owner.
            if (isMy != 3)
                sb.append(String.format(" and %s = %s ", ISMY, isMy));
            String sql = String.format("SELECT * FROM %s %s ", tablename, sb.toString());
            c = db.rawQuery(sql, null);

            if (c == null || c.getCount() < 1)
                return list;
            list = LoadList(c);

        } catch (Exception ex) {
            ZXHLog.v("sdk_db", "t_group2-getList error:" + ex.toString());
        } finally {
            if (c != null && !c.isClosed())
                c.close();
            if (db.isOpen())
                db.close();
        }
        return list;
    }

    /**
     * Matches groupid without an own_id term, so when several owners cached the same group the
     * first row returned wins.
     */
    public GroupInfo2 getGroupInfo(int groupId) {
        GroupInfo2 list = null;
        SQLiteDatabase db = SQLAdapter.getInstance(context).getReadableDatabase();
        syncDeal(db);
        Cursor c = null;
        try {

            String sql = String.format("SELECT * FROM %s where %s = %s ", tablename, GROUPID, groupId);
            c = db.rawQuery(sql, null);

            if (c == null || c.getCount() < 1)
                return list;
            list = LoadList(c).get(0);

        } catch (Exception ex) {
            ZXHLog.v("sdk_db", "t_group2-getList error:" + ex.toString());
        } finally {
            if (c != null && !c.isClosed())
                c.close();
            if (db.isOpen())
                db.close();
        }
        return list;
    }

    /**
     * Column positions are looked up by name, so a missing column throws. writetime fills both
     * create_date, read as a long, and writetime, read as an int.
     */
    private List<GroupInfo2> LoadList(Cursor c) {

        List<GroupInfo2> list = new ArrayList<GroupInfo2>();

        int groupidIndex = c.getColumnIndexOrThrow(GROUPID);

        int groupnameIndex = c.getColumnIndexOrThrow(GROUPNAME);

        int typeIndex = c.getColumnIndexOrThrow(GROUPTYPE);

        int exdateIndex = c.getColumnIndexOrThrow(EXPAIRE_DATE);

        int createdateIndex = c.getColumnIndexOrThrow(WRITETIME);

        int tagsIndex = c.getColumnIndexOrThrow(TAGS);

        int isvalideIndex = c.getColumnIndexOrThrow(ISVALIDE);
        int ismyIndex = c.getColumnIndexOrThrow(ISMY);
        int groupiconIndex = c.getColumnIndexOrThrow(GROUPICON);
        int ridIndex = c.getColumnIndexOrThrow(RID);
        int useridIndex = c.getColumnIndexOrThrow(USERID);
        new DBChatInfo(context);
        while (c.moveToNext()) {
            GroupInfo2 m = new GroupInfo2();
            m.group_id = c.getInt(groupidIndex);
            m.group_name = c.getString(groupnameIndex);
            m.group_type = c.getInt(typeIndex);
            m.expaire_date = c.getLong(exdateIndex);
            m.create_date = c.getLong(createdateIndex);
            m.writetime = c.getInt(createdateIndex);
            m.tags = c.getString(tagsIndex);
            m.is_valide = c.getInt(isvalideIndex);
            m.ismy = c.getInt(ismyIndex);
            m.group_icon = c.getString(groupiconIndex);
            m.rid = c.getInt(ridIndex);
            m.user_id = c.getInt(useridIndex);
            m.user_id = c.getInt(useridIndex);
            list.add(m);

        }

        return list;

    }

}
