/*
 * Wraps one SQLite database, built through CreateDataBase, behind map-based read and write
 * helpers. Every public operation follows the same cycle: open the shared db handle through the
 * helper, run one statement or one transaction, catch and log failures, then close the handle in
 * finally, so no connection stays open between calls. Query rows come back as lists of
 * column-name-to-string maps, and writes report status codes instead of throwing. All calls on one
 * instance share and reset the same db field.
 */
package net.zalnemex.bulb.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.bulb.bases.util.DateUtil;
import net.zalnemex.iems.databases.CreateDataBase;
import net.zalnemex.iemsbase.R;

import org.apache.commons.collections.MapUtils;

/**
 * @ClassName: DataBaseDAO
 * @Description: 数据库连接类
 */
public class DataBaseDAO {

    private static String logTag = DataBaseDAO.class.getSimpleName();
    /**
     * Reassigned at the start of each operation and closed at its end; null until the first open.
     */
    public SQLiteDatabase db;
    /**
     * Helper that creates and opens the database file; it stays null if its construction throws in
     * the constructor below.
     */
    public CreateDataBase dbh = null;
    /**
     * Static, so changing it affects only helpers created by DAOs built afterwards.
     */
    public static String dataBaseName = "iems0114.db3";


    public DataBaseDAO(Context context) {
        if (dbh == null) {
            Log.d("DataBaseDAO", "init database");
            int databaseVersion = 1;
            // The version comes from the databaseversion string resource, and values below 1 fall
            // back to 1: "3" gives 3, while "0" keeps 1. A non-numeric value throws
            // NumberFormatException out of the constructor, since the parsing happens outside the
            // try.
            if (Integer.valueOf(context.getString(R.string.databaseversion)) >= 1) {
                databaseVersion = Integer.valueOf(context.getString(R.string.databaseversion));
            }
            // The SD card path is only logged; the database name is passed to the helper as given.
            String sdPath = CommonUtils.getSDCardRootPath();
            Log.d(logTag, "sd卡路径" + sdPath);
            try {
                // A failure here is only printed, which leaves dbh null, so later open calls fail
                // inside each operation's try.
                dbh = new CreateDataBase(context, dataBaseName, databaseVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除当天以前保存的智能报告
     */
    public void deleteOldReport() {
        try {
            openDBWrite();
            // The date is concatenated into the statement, and SQLite compares savetime with it as
            // text, removing rows whose string sorts before today's.
            db.execSQL("delete from cty_report where savetime < '" + DateUtil.getCurrentDate() + "' ");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(logTag, "删除智能报告历史：" + e.getLocalizedMessage());
        } finally {
            closeDB();
        }


    }


    /**
     * 删除全部智能报告
     */
    public void deleteAllReports() {
        try {
            openDBWrite();
            // Only savetime strings that sort after this literal match, so rows with a NULL
            // savetime are kept.
            db.execSQL("delete from cty_report where savetime > '0000-00-00' ");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(logTag, "删除全部智能报告：" + e.getLocalizedMessage());
        } finally {
            closeDB();
        }


    }

    /**
     * 查询tableName相应的表
     *
     * @param tableName
     * @return List<Map<String, Object>>
     */
    public List<Map<String, Object>> selectAll(String tableName) {
        List<Map<String, Object>> datas = null;
        // The query lists _id and then every column, so _id appears twice; each row map is keyed
        // by column name, so the second copy overwrites the first with the same value.
        String sql = "select _id , * from " + tableName;
        Cursor cursor = null;

        try {
            // 打开数据库
            openDBRead();
            cursor = db.rawQuery(sql, null);
            datas = new ArrayList<Map<String, Object>>();
            String[] names = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                Map<String, Object> map = new HashMap<String, Object>();
                int index;
                for (index = 0; index < names.length; index++) {
                    // Every column is read with getString, so numbers come back as text and NULL
                    // columns as null map values.
                    map.put(cursor.getColumnName(index), cursor.getString(index));
                }
                datas.add(map);
            }
            // The cursor is also closed in finally, which covers the path where reading throws.
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(logTag,
                    "查询数据库失败，错误信息 ：" + e.getLocalizedMessage());

            // On failure the caller gets null, not an empty list, unlike the two-argument select.
            datas = null;
        } finally {
            if (cursor != null)
                cursor.close();
            closeDB();
        }
        return datas;
    }

    /**
     * Sql语句查询
     *
     * @param sql
     * @param args
     * @return
     */
    public List<Map<String, Object>> select(String sql, String[] args) {

        // The list is created before the query, so a failure still returns a list that is empty or
        // holds the rows read before the exception.
        List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
        Log.d(logTag, "开始查询数据库");
        try {
            // 打开数据库
            openDBRead();
            // args fill the ? placeholders in order; null means no bound arguments.
            Cursor cursor = db.rawQuery(sql, args);
            String[] names = cursor.getColumnNames();

            Map<String, Object> map;
            while (cursor.moveToNext()) {
                map = new HashMap<String, Object>();
                int index;
                for (index = 0; index < names.length; index++) {
                    map.put(cursor.getColumnName(index), cursor.getString(index));
                }
                datas.add(map);
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(logTag,
                    "查询数据库失败，错误信息 ：" + e.getLocalizedMessage());
        } finally {
            closeDB();
        }
        return datas;
    }

    /**
     * Sql语句查询,带分页
     *
     * @param sql
     * @param args
     * @param pageNum
     * @param pageSize
     * @return
     */
    public List<Map<String, Object>> select(String sql, String[] args, int pageNum, int pageSize) {
        List<Map<String, Object>> datas = null;

        // 判断分页
        if (pageSize > 0) {
            if (pageNum < 0)
                pageNum = 0;
            // The clause is appended to the end of sql, so the caller's statement must not already
            // end with its own LIMIT.
            sql += " limit " + pageSize + " offset " + pageNum * pageSize;
        }
        try {
            // 打开数据库
            openDBRead();
            Cursor cursor = db.rawQuery(sql, args);
            datas = new ArrayList<Map<String, Object>>();
            String[] names = cursor.getColumnNames();

            Map<String, Object> map;
            while (cursor.moveToNext()) {
                map = new HashMap<String, Object>();
                int index;
                for (index = 0; index < names.length; index++) {
                    map.put(cursor.getColumnName(index), cursor.getString(index));
                }
                datas.add(map);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(logTag,
                    "查询数据库失败，错误信息 ：" + e.getLocalizedMessage());
            // As in selectAll, failure yields null.
            datas = null;
        } finally {
            closeDB();
        }
        return datas;
    }

    /**
     * 参数化方式删除数据
     *
     * @param tableName
     * @param whereClause
     * @param whereArgs
     * @return
     */
    public int delete(String tableName, String whereClause, String[] whereArgs) {
        // 0 means the statement ran, whatever number of rows it removed; -1 means it threw.
        int state = 0;
        try {
            // 打开数据库
            openDBWrite();
            // The affected-row count returned by delete is discarded.
            db.delete(tableName, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(logTag,
                    "删除数据库数据失败，错误信息 ：" + e.getLocalizedMessage());
            state = -1;
        } finally {
            closeDB();
        }
        return state;
    }

    /**
     * 删除全部指定表的数据
     *
     * @param tableName
     * @return
     */
    public int deleteAll(String tableName) {
        int state = 0;
        try {
            // 打开数据库
            openDBWrite();
            // With an empty where clause, SQLiteDatabase.delete emits no WHERE, so every row of
            // the table is removed.
            db.delete(tableName, "", new String[]{});
        } catch (Exception e) {

            e.printStackTrace();
            Log.e(logTag,
                    "删除数据库数据失败，错误信息 ：" + e.getLocalizedMessage());
            state = -1;
        } finally {
            closeDB();
        }
        return state;
    }

    /**
     * 添加一条数据
     *
     * @param tableName
     * @param datas
     * @return 成功则返回新的行ID, 插入失败则-1, datas为空或出现异常则返回-2
     */
    public long insert(String tableName, Map<String, Object> datas) {

        ContentValues tmpValue;
        // -2 is returned when datas is empty. An exception also ends with -2, because the try
        // returns only on success.
        long state = -2;

        Set<String> set = datas.keySet();
        if (set.size() > 0) {
            try {
                openDBWrite();
                tmpValue = new ContentValues();
                for (String key : set) {
                    // Each value is stored as text, and missing or null values become "".
                    tmpValue.put(key, MapUtils.getString(datas, key, ""));
                }
                // Returns SQLiteDatabase.insert's result: the new row ID, or -1 when the insert
                // fails without throwing. The finally block still closes the handle after this
                // value is computed.
                return db.insert(tableName, null, tmpValue);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(logTag,
                        "插入数据库数据失败，错误信息 ：" + e.getLocalizedMessage());
            } finally {
                closeDB();
            }
        }
        return state;
    }

    /**
     * 批量插入数据
     *
     * @param tableName
     * @param datas
     * @return
     */
    public long insertList(String tableName, List<Map<String, Object>> datas) {
        Log.d("DatabaseDao", "insertList start");
        // 1 on success and -2 on any exception, including an empty list, whose get(0) throws.
        long state = 1;
        SQLiteStatement stat = null;
        try {
            openDBWrite();
            String sql = "";
            String danwei = "";
            String keyComma = "";
            // 以第一条数据的字段作为插入列
            Map<String, Object> sampleData = datas.get(0);
            // The first map's key set fixes both the column list and the binding order for every
            // row. For example, keys {name, age} give "INSERT INTO t (name , age) VALUES (? , ?)".
            // Keys absent from a later row bind "", and extra keys in it are ignored.
            Set<String> set = sampleData.keySet();
            for (String key : set) {
                keyComma += keyComma.equalsIgnoreCase("") ? key : (" , " + key);
                danwei += danwei.equalsIgnoreCase("") ? "?" : " , ?";
            }
            sql = "INSERT INTO " + tableName + " (" + keyComma + ") VALUES (" + danwei + ")";

            // All rows run in one transaction, so they are committed together or not at all.
            db.beginTransaction();
            stat = db.compileStatement(sql);

            for (Map<String, Object> data : datas) {
                int index = 1;
                for (String key : set) {
                    // Parameters are 1-based, and every value binds as a string.
                    stat.bindString(index++, MapUtils.getString(data, key, ""));
                }
                stat.execute();
                // Clears the previous row's values before the compiled statement is reused.
                stat.clearBindings();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            state = -2;
            Log.e(logTag,
                    "插入数据库数据失败，错误信息 ：" + e.getLocalizedMessage());
        } finally {
            Log.d("DatabaseDao", "insertList end");
            if (stat != null)
                stat.close();
            // The transaction is still open here only after an exception; ending it without
            // setTransactionSuccessful rolls back every row inserted so far.
            if (db != null && db.isOpen() && db.inTransaction())
                db.endTransaction();
            closeDB();
        }
        return state;
    }

    /**
     * 更新一条数据
     *
     * @param tableName
     * @param datas
     * @param whereClause
     * @param whereArgs
     * @return
     */
    public int update(String tableName, Map<String, Object> datas,
                      String whereClause, String[] whereArgs) {
        ContentValues tmpValue;
        // -1 for an empty map or an exception; 0 once update ran, whatever number of rows matched.
        int state = -1;
        Set<String> set = datas.keySet();
        if (set.size() > 0) {
            try {
                openDBWrite();
                tmpValue = new ContentValues();

                for (String key : set) {
                    tmpValue.put(key, MapUtils.getString(datas, key, ""));
                }
                // whereClause omits the WHERE keyword and uses ? placeholders filled from
                // whereArgs. A null whereClause updates every row.
                db.update(tableName, tmpValue, whereClause, whereArgs);
                state = 0;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(logTag,
                        "更新数据库数据失败，错误信息 ：" + e.getLocalizedMessage());
                state = -1;
            } finally {
                closeDB();
            }
        }
        return state;
    }

    /**
     * @param sql
     * @Title: exeSQL
     * @Description: 执行sql语句
     */
    public int exeSQL(String sql) {
        int state = 0;
        try {
            openDBWrite();
            // Only SQLException is caught; other runtime exceptions reach the caller after finally
            // closes the handle.
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(logTag,
                    "Sql执行失败，错误信息 ：" + e.getLocalizedMessage());
            state = -1;
        } finally {
            closeDB();
        }
        return state;
    }

    /**
     * @Title: exeSQL
     * @Description: 执行带参数的SQL语句
     * @param: sql
     * @param: sqlParams
     */
    public int exeSQL(String sql, Object[] sqlParams) {
        int state = 0;
        try {
            openDBWrite();
            // With null parameters the plain execSQL overload runs, because the overload with
            // bound arguments rejects null.
            if (sqlParams == null) {
                db.execSQL(sql);
            } else {
                db.execSQL(sql, sqlParams);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(logTag,
                    "Sql执行失败，错误信息 ：" + e.getLocalizedMessage());
            state = -1;
        } finally {
            closeDB();
        }
        return state;
    }

    /**
     * @return void 返回类型
     * @Title: openDB
     * @Description: 打开数据库
     */
    public void openDBWrite() {
        // The lock check only logs; the handle is reassigned from the helper either way.
        if (db != null && db.isOpen() && db.isDbLockedByCurrentThread()) {
            Log.d(logTag, "数据库被锁住");
        }
        db = dbh.getWritableDatabase();
    }

    public void openDBRead() {
        // Reads also take the writable handle, so reads and writes share one connection and
        // closeDB handles both.
        db = dbh.getWritableDatabase();
    }

    /**
     * @return void 返回类型
     * @Title: closeDB
     * @Description: 关闭数据库
     */
    public void closeDB() {
        // Does nothing when no handle was opened or it is already closed, so every finally block
        // can call it unconditionally.
        if (db != null && db.isOpen())
            db.close();
    }

}
