/*
 * Holds one process-wide SQLiteOpenHelper for car_sog.db and hands out its writable or readable
 * handle, as DBWZ does through getInstance on every operation. The nested helper creates all
 * tables on first open by calling each table class's createTable. On upgrade it runs version steps
 * in order, and most steps rebuild a table by renaming it, creating the new layout, copying the
 * old columns and dropping the renamed copy, since that is how new columns are added here.
 */
package com.selritra.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selritra.soj.utils.ZXHLog;

public class SQLAdapter
{
	/**
	 * Created lazily under INSTANCE_LOCK so concurrent first calls build only one helper; the
	 * Context from the first call is kept and later arguments are ignored.
	 */
	private static SQLAdapter			INSTANCE;
	private static Object				INSTANCE_LOCK	= new Object();
	private Context						context;
	private final DBHelper				mDBhelper;

	public static SQLAdapter getInstance(Context ctx)
	{
		synchronized(INSTANCE_LOCK)
		{
			if(INSTANCE == null)
			{
				INSTANCE = new SQLAdapter(ctx);
			}
			return INSTANCE;
		}
	}

	/**
	 * context is set after the helper is built, but the helper reads it only in onCreate, which
	 * SQLiteOpenHelper runs lazily on the first database request, after construction has finished.
	 */
	private SQLAdapter(Context ctx)
	{
		mDBhelper = new DBHelper(ctx);
		context = ctx;
	}

	/**
	 * Returns the helper's open handle, reopening it if a caller such as DBWZ closed it.
	 */
	public SQLiteDatabase getWriteDatabase()
	{
		return mDBhelper.getWritableDatabase();
	}

	public SQLiteDatabase getReadableDatabase()
	{
		return mDBhelper.getReadableDatabase();
	}

	class DBHelper extends SQLiteOpenHelper
	{
		/**
		 * Changing this file name opens a separate, fresh database instead of upgrading the
		 * existing one.
		 */
		final static String	DB_NAME		= "car_sog.db";
		/**
		 * Raising this needs a matching step in onUpgrade, because each step runs only for the old
		 * versions it covers.
		 */
		final static int	DB_VERSION	= 18;

		public DBHelper(Context ctx)
		{
			super(ctx, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// A fresh install runs only onCreate, never onUpgrade, so each table's createTable
			// must already produce the schema of the current DB_VERSION.
			new DBCarBrand(context).createTable(db);
			new DBMsg(context).createTable(db);
			new DBUser(context).createTable(db);
			new DBLocate(context).createTable(db);
			new DBUserMsg(context).createTable(db);
			new DBSysMsg(context).createTable(db);
			new DBGroup(context).createTable(db);
			new DBGroupMsg(context).createTable(db);
			new DBCarLog(context).createTable(db);
			new DBChatInfo(context).createTable(db);
			new DBUnreadMsg(context).createTable(db);
			new DBWZ(context).createTable(db);
			new DBGroup2(context).createTable(db);
			new DBUnread(context).createTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			if(!db.isReadOnly())
			{
			}
			// Steps run in order from the old version up to the new one. From 5 it runs 5→6 then
			// 6→7, then every later step.
			if(oldVersion == 5)
			{
				DB5UpdateToDB6(db);
				DB6UpdateToDB7(db);
			}
			if(oldVersion == 6)
			{
				DB6UpdateToDB7(db);
			}
			// Trace: from 7 this runs 7→15, then 15→16, 16→17 and 17→18; from 10 it starts at
			// 15→16 because no step covers 8 to 14; below 5 no step runs.
			if(oldVersion >= 5 && oldVersion <= 7) {
				DB7UpdateToDB15(db);
			}
			if(oldVersion >= 5 && oldVersion <= 15) {
				DB15UpdateToDB16(db);
			}
			// The newVersion checks keep the 17 and 18 steps from running for a lower target; with
			// DB_VERSION 18 both pass.
			if(oldVersion >= 5 && oldVersion <= 16 && newVersion >= 17)
			{
				DB16UpdateToDB17(db);
			}
			if(oldVersion >= 5 && oldVersion <= 17 && newVersion >= 18)
			{
				DB17UpdateToDB18(db);
			}
		}

		/**
		 * Rebuilds t_unread copying the nine listed columns; msg_type is not copied, so existing
		 * rows end up with NULL there.
		 */
		private void DB17UpdateToDB18(SQLiteDatabase db)
		{
			String tableName = "t_unread";
			String newFilesStr = generateDBField("msg_type");
			String oldFilesStr = generateDBField("rid", "head", "title", "msg", "qty", "mt", "tm", "dataid", "own_id");
			String inserSql = "create table if not exists " + tableName + " ("
					+ "rid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
					+ "qty INTEGER,"
					+ "mt INTEGER,"
					+ "head VARCHAR, "
					+ "msg_type VARCHAR, "
					+ "title VARCHAR, "
					+ "msg VARCHAR, "
					+ "dataid INTEGER, "
					+ "tm INTEGER, "
					+ "own_id INTEGER );";
			updateTableAddFields(db, tableName, newFilesStr, oldFilesStr,inserSql);
		}

		/**
		 * Only creates t_unread when it does not exist yet; no data is moved.
		 */
		private void DB16UpdateToDB17(SQLiteDatabase db)
		{
			String sql1 = "create table if not exists t_unread ("
					+ "rid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
					+ "qty INTEGER,"
					+ "mt INTEGER,"
					+ "head VARCHAR, "
					+ "msg_type VARCHAR, "
					+ "title VARCHAR, "
					+ "msg VARCHAR, "
					+ "dataid INTEGER, "
					+ "tm INTEGER, "
					+ "own_id INTEGER );";

			// only the create statement is executed; the index statement is just logged
			ZXHLog.d("sql",sql1
					+ "\r\n"
					+ "CREATE UNIQUE INDEX \"main\".\"d\" ON \"t_unread\" (\"dataid\" ASC)");
			db.execSQL(sql1);
		}

		/**
		 * Rebuilds t_msg_chat copying every listed column, including groupname from the 7→15 step;
		 * dataid is left out of the copy, so existing rows get NULL there.
		 */
		private void DB15UpdateToDB16(SQLiteDatabase db)
		{
			String tableName = "t_msg_chat";
			String newFilesStr = generateDBField("dataid");
			String oldFilesStr = generateDBField("groupid", "ismy", "mct", "mctext", "msg", "mt", "qty", "rid", "ruid", "size", "suicon", "suicon", "suid", "suname", "tm", "own_id", "groupname");
			String inserSql = "create table if not exists " + tableName + " ("
					+ "rid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
					+ "ruid INTEGER,"
					+ "suid INTEGER,"
					+ "suname VARCHAR,"
					+ "suicon VARCHAR,"
					+ "groupname VARCHAR,"
					+ "groupid INTEGER,"
					+ "ismy INTEGER,"
					+ "msg VARCHAR,"
					+ "mctext VARCHAR,"
					+ "size LONG,"
					+ "mct VARCHAR,"
					+ "mt VARCHAR,"
					+ "qty INTEGER,"
					+ "own_id INTEGER,"
					+ "dataid INTEGER,"
					+ "tm LONG);";
			updateTableAddFields(db, tableName, newFilesStr, oldFilesStr,inserSql);
		}

		/**
		 * Rebuilds t_msg_chat copying the columns up to own_id; groupname starts as NULL for
		 * existing rows.
		 */
		private void DB7UpdateToDB15(SQLiteDatabase db)
		{
			String tableName = "t_msg_chat";
			String newFilesStr = generateDBField("groupname");
			String oldFilesStr = generateDBField("groupid", "ismy", "mct", "mctext", "msg", "mt", "qty", "rid", "ruid", "size", "suicon", "suicon", "suid", "suname", "tm", "own_id");
			String inserSql = "create table if not exists " + tableName + " ("
					+ "rid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
					+ "ruid INTEGER,"
					+ "suid INTEGER,"
					+ "suname VARCHAR,"
					+ "suicon VARCHAR,"
					+ "groupname VARCHAR,"
					+ "groupid INTEGER,"
					+ "ismy INTEGER,"
					+ "msg VARCHAR,"
					+ "mctext VARCHAR,"
					+ "size LONG,"
					+ "mct VARCHAR,"
					+ "mt VARCHAR,"
					+ "qty INTEGER,"
					+ "own_id INTEGER,"
					+ "dataid INTEGER,"
					+ "tm LONG);";
			updateTableAddFields(db, tableName, newFilesStr, oldFilesStr,inserSql);
		}

		/**
		 * Rebuilds t_msg_chat so existing rows gain own_id as NULL.
		 */
		private void DB6UpdateToDB7(SQLiteDatabase db)
		{
			String tableName = "t_msg_chat";
			String newFilesStr = generateDBField("own_id");
			String oldFilesStr = generateDBField("groupid", "ismy", "mct", "mctext", "msg", "mt", "qty", "rid", "ruid", "size", "suicon", "suicon", "suid", "suname", "tm");
			String inserSql = "create table if not exists " + tableName + " ("
					+ "rid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
					+ "ruid INTEGER,"
					+ "suid INTEGER,"
					+ "suname VARCHAR,"
					+ "suicon VARCHAR,"
					+ "groupname VARCHAR,"
					+ "groupid INTEGER,"
					+ "ismy INTEGER,"
					+ "msg VARCHAR,"
					+ "mctext VARCHAR,"
					+ "size LONG,"
					+ "mct VARCHAR,"
					+ "mt VARCHAR,"
					+ "qty INTEGER,"
					+ "own_id INTEGER,"
					+ "dataid INTEGER,"
					+ "tm LONG);";
			updateTableAddFields(db, tableName, newFilesStr, oldFilesStr,inserSql);
		}

		/**
		 * Rebuilds t_login_user to add ident and isverify; these and driver_type, which is not in
		 * the copy list, start as NULL.
		 */
		private void DB5UpdateToDB6(SQLiteDatabase db)
		{
			String tableName = "t_login_user";
			String newFilesStr = generateDBField("ident", "isverify");
			String oldFilesStr = generateDBField("carnum", "driver_age", "email", "gender", "model_name", "nick_name", "phone", "phone", "pwd", "rid", "signature", "tags", "token", "uid", "user_pic", "vcolor", "writetime");
			String inserSql = "create table if not exists " + tableName + " ("
					+ "rid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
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
					+ "ident VARCHAR, "
					+ "isverify VARCHAR );";
			updateTableAddFields(db, tableName, newFilesStr, oldFilesStr,inserSql);
		}

		/**
		 * Runs rename, create, copy and drop in one transaction: if any statement throws, the
		 * exception is printed, setTransactionSuccessful is skipped and endTransaction rolls
		 * everything back, leaving the original table unchanged. Renaming first frees the name, so
		 * the create if not exists statement really builds the new table. Only the dbFieldsOld
		 * columns are copied, so every other column starts at its default, which is NULL in these
		 * layouts.
		 */
		private void updateTableAddFields(SQLiteDatabase db, String tableName, String dbFeildsNew, String dbFieldsOld,String inserSql)
		{
			String tempTable = tableName + "_Temp";

			db.beginTransaction();
			try
			{
				// SQLite并不完全支持ALTER TABLE。 使用ALTER TABLE命令，用户可重命名一个表或给表添加一个新的字段。
				// 把旧表名修改成一个临时的TABLE名

				// ALTER TABLE table1 RENAME TO tempTable;
				String sql = generateAlterTableSQL(tableName, tempTable);
				ZXHLog.d("888", "excute sql : " + sql);
				db.execSQL(sql);

				// 创建新表
				sql = inserSql;
				ZXHLog.d("888", "excute sql : " + sql);
				db.execSQL(sql);

				// 将老表中的字段（除了待更新字段的值）复制到新表中
				// INSERT INTO table1(id) SELECT id FROM tempTable;
				sql = generateInsertTableSQL(tableName, tempTable, dbFeildsNew, dbFieldsOld);
				ZXHLog.d("888", "excute sql : " + sql);
				db.execSQL(sql);

				// 把临时表删除
				// DROP TABLE IF EXISTS tempTable;
				sql = generateDropTableSQL(tempTable);
				ZXHLog.d("888", "excute sql : " + sql);
				db.execSQL(sql);

				db.setTransactionSuccessful();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				db.endTransaction();
			}
		}

		private String generateAlterTableSQL(String tableName, String tempTableName)
		{
			return "ALTER TABLE " + tableName + " RENAME TO " + tempTableName + ";";
		}

		private String generateInsertTableSQL(String tableName, String tempTableName, String dbFeildsNew, String dbFieldsOld)
		{
			// Copies columns by name, e.g. fields "a,b" for table t give INSERT INTO t (a,b)
			// SELECT a,b FROM t_Temp;
			return "INSERT INTO " + tableName + " (" + dbFieldsOld + ") SELECT " + dbFieldsOld + " FROM " + tempTableName + ";";
		}

		private String generateDropTableSQL(String tableName)
		{
			return "DROP TABLE IF EXISTS " + tableName;
		}

		/**
		 * generate db field , split by ","
		 *
		 * @param fields db field names
		 */
		private String generateDBField(String... fields)
		{
			// id,name,age
			StringBuffer sb = new StringBuffer();
			for(int i = 0; i < fields.length; i++)
			{
				sb.append(fields[i] + ",");
			}
			// Drops the trailing comma, so ("rid","tm") gives "rid,tm"; with no names the length
			// would be -1 and setLength throws, so callers must pass at least one name.
			sb.setLength(sb.length() - 1);
			return sb.toString();
		}
	}
}
