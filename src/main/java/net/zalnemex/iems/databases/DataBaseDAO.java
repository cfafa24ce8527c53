/*
 * Gives map-based access to a local SQLite database through a CreateDataBase helper whose schema
 * version comes from a string resource. Every public operation first assigns the shared db field
 * through openDBWrite or openDBRead, runs one statement or query, then calls closeDB in a finally
 * block, so no connection stays open between calls. Query rows come back as maps from column name
 * to string value. Most failures are logged and turned into return codes (-1, -2) or a null list,
 * but exeSQL catches only SQLException, so other runtime errors still reach the caller.
 */
package net.zalnemex.iems.databases;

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
import net.zalnemex.iems.R;

import org.apache.commons.collections.MapUtils;

public class DataBaseDAO {
	
	private static String logTag = DataBaseDAO.class.getSimpleName();
	
	public static String dataBaseName = "iems0114.db3";
	
	/**
	 * Reassigned by every open call and closed again by closeDB at the end of each operation, so
	 * it only points to a usable connection while one method is running.
	 */
	public SQLiteDatabase db;
	
	public CreateDataBase dbh;
	
	public DataBaseDAO(Context context) {
		if (dbh == null) {
			Log.d("DataBaseDAO", "init database");
			int datacacheversion = 1;
			// The version is the integer in R.string.databaseversion, but only when it is at least
			// 1: "3" gives 3, "0" or "-2" leaves 1; a non-numeric value throws
			// NumberFormatException here, outside the try.
			if (Integer.valueOf(context.getString(R.string.databaseversion))>=1) {
				datacacheversion = Integer.valueOf(context.getString(R.string.databaseversion));
			}
			String databasePath = CommonUtils.getSDCardRootPath();
			Log.d(logTag, "sd卡路径"+databasePath);
			try {
				dbh = new CreateDataBase(context, dataBaseName, datacacheversion);
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
	}


	
	//查询全部
	public List<Map<String,Object>> selectAll(String tableName){
		List<Map<String,Object>> datas = null;
		try {
			openDBRead();
			// The row maps are HashMaps keyed by column name, so the explicit _id and the _id from
			// * collapse into one entry with the same value.
			Cursor cursor = db.rawQuery("select _id , * from " + tableName, null);
			datas = new ArrayList<Map<String,Object>>();
			String[] cols = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				Map<String,Object> map = new HashMap<String, Object>();
				for (int iCol = 0; iCol < cols.length; iCol ++) {
					map.put(cursor.getColumnName(iCol), cursor.getString(iCol));
				}
				datas.add(map);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(logTag, "查询数据库失败，错误信息 ：" + e.getLocalizedMessage());
			// A failed query returns null here, while the two-argument select returns an empty
			// list on failure.
			return null;
		}finally{
			closeDB();
		}
		return datas;
	}
	
	/**
	 * 
	 * sql  ： select * from table where colum = ?;
	 * selectionArgs ： new String[]{'a'} 按顺序分别用参数替换？
	 */
	public List<Map<String,Object>> select(String sql , String[] selectionArgs){
		Log.d(logTag, "开始查询数据库");
		// Built before the try, so a failed query yields an empty list, indistinguishable from a
		// query with no rows.
		List<Map<String,Object>> datas =new ArrayList<Map<String,Object>>();
		try {
			openDBRead();
			Cursor cursor = db.rawQuery(sql, selectionArgs);
			String[] cols = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				Map<String,Object> map = new HashMap<String, Object>();
				for (int iCol = 0; iCol < cols.length; iCol ++) {
					map.put(cursor.getColumnName(iCol), cursor.getString(iCol));
				}
				datas.add(map);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(logTag, "查询数据库失败，错误信息 ：" + e.getLocalizedMessage());
		}finally{
			closeDB();
		}
		return datas;
	}
	
	
	/**
	 * 带分页查询
	 */
	public List<Map<String,Object>> select(String sql , String[] selectionArgs ,int page ,int pageSize){
		
		
		// Paging is zero-based and applies only when pageSize is above 1: page 2 with pageSize 10
		// appends " limit 10 offset 20", a negative page becomes 0, and pageSize 1 or less leaves
		// sql unchanged.
		if (pageSize > 1) {
			if (page < 0) {
				page = 0;
			}
			sql=sql+" limit " + pageSize+" offset "+page *pageSize;
		}
		
		List<Map<String,Object>> datas = null;
		try {
			openDBRead();
			Cursor cursor = db.rawQuery(sql, selectionArgs);
			datas = new ArrayList<Map<String,Object>>();
			String[] cols = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				Map<String,Object> map = new HashMap<String, Object>();
				for (int iCol = 0; iCol < cols.length; iCol ++) {
					map.put(cursor.getColumnName(iCol), cursor.getString(iCol));
				}
				datas.add(map);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(logTag, "查询数据库失败，错误信息 ：" + e.getLocalizedMessage());
			return null;
		} finally{
			closeDB();
		}
		return datas;
	}
	
	public int delete(String tableName , String clause , String[] args ){
		
		try {
			openDBWrite();
			// The number of deleted rows is dropped; any completed delete returns 0, and only an
			// exception gives -1.
			db.delete(tableName, clause, args);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(logTag, "删除数据库数据失败，错误信息 ：" + e.getLocalizedMessage());
			return -1;
		}finally{
			closeDB();
		}
		return 0;
	}
	
	
	public int deleteAll(String tableName){
		try {
			openDBWrite();
			// An empty where clause adds no WHERE, so every row of the table is removed.
			db.delete(tableName, "", new String[]{});
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(logTag, "删除数据库数据失败，错误信息 ：" + e.getLocalizedMessage());
			return -1;
		}finally{
			closeDB();
		}
		return 0;
	}
	
	public long insert(String tableName,Map<String,Object> data){
		Set<String> set = data.keySet();
		// An empty map returns -2 without opening the database.
		if (set.size() > 0) {
			try {
				openDBWrite();
				ContentValues tmpValue = new ContentValues();
				for (String key : set) {
					// Every value is stored as text; a null value becomes "" through the default.
					tmpValue.put(key, org.apache.commons.collections.MapUtils.getString(data, key,""));
				}
				// Returns the new row id, or -1 when SQLiteDatabase.insert reports failure; an
				// exception falls through to -2.
				return db.insert(tableName, null, tmpValue);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(logTag, "插入数据库数据失败，错误信息 ：" + e.getLocalizedMessage());
			}finally{
				closeDB();
			}
		}
		return -2;
	}
	
	public long insertList(String tableName,List<Map<String, Object>> data){
		long state = 1;
		Log.d("DatabaseDao", "insertList start");
		// 建一个字段名 字符串 ,的格式

		try {
			openDBWrite();
			// The first map alone fixes the column list; an empty list throws here and the method
			// returns -2.
			Map<String,Object> col = data.get(0);

			Set<String> setCol = col.keySet();
			String colName = "";
			String ques = "";
			// For keys {a, b} this builds "INSERT INTO t (a , b) VALUES (? , ?)"; both loops walk
			// the same key set, so placeholder order matches bind order.
			for (String key : setCol) {
				colName = colName + (colName.equalsIgnoreCase("") ? key
						: " , " + key);
				ques = ques + (ques.equalsIgnoreCase("") ? "?" : " , ?");
			}
			
			String sql = "INSERT INTO " + tableName + " (" + colName
					+ ") VALUES (" + ques + ")";
			// All rows are committed together only if setTransactionSuccessful is reached; an
			// error on any row rolls back every row of the list.
			db.beginTransaction();
			SQLiteStatement stmt = null;
			try {
				stmt = db.compileStatement(sql);
				
				for (Map<String, Object> value : data) {
					int index = 1;
					for (String key : setCol) {
						// Keys missing from a later row bind "", and keys absent from the first
						// row are ignored.
						stmt.bindString(index++, org.apache.commons.collections.MapUtils.getString(value, key,""));
					}
					stmt.execute();
					stmt.clearBindings();
				}
				db.setTransactionSuccessful();
			} finally {
				if (stmt != null) {
					stmt.close();
				}
				db.endTransaction();
			}
		} catch (Exception e) {
			state = -2;
			Log.e(logTag, "插入数据库数据失败，错误信息 ：" + e.getLocalizedMessage());
		}finally{
			Log.d("DatabaseDao", "insertList end");
			closeDB();
		}
		return state;
	}
	
	public int update(String tableName,Map<String,Object> data,String clause , String[] args){
		Set<String> set = data.keySet();
		if (set.size() > 0) {
				try {
					openDBWrite();
					ContentValues tmpValue = new ContentValues();
					for (String key : set) {
						tmpValue.put(key, org.apache.commons.collections.MapUtils.getString(data, key,""));
					}
					// The count of updated rows is not checked, so 0 is returned even when no row
					// matched; an empty map or an exception gives -1.
					db.update(tableName, tmpValue, clause, args);
					return 0;
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(logTag, "更新数据库数据失败，错误信息 ：" + e.getLocalizedMessage());
				}finally{
					closeDB();
				}
		}
		return -1;
	}
	
	public int exeSQL(String sql){
		try {
			openDBWrite();
			db.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e(logTag, "Sql执行失败，错误信息 ：" + e.getLocalizedMessage());
			return -1;
		} finally {
			closeDB();
		}
		return 0;
	}
	public int exeSQL(String sql,Object[] args){
		try {
			openDBWrite();
			// A null args array runs the statement without bind arguments.
			if (args == null) {
				db.execSQL(sql);
			} else {
				db.execSQL(sql, args);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e(logTag, "Sql执行失败，错误信息 ：" + e.getLocalizedMessage());
			return -1;
		} finally {
			closeDB();
		}
		return 0;
	}
	
	public void openDBWrite() {
		//等待当前线程持有的数据库锁释放
		while (db != null && db.isOpen() && db.isDbLockedByCurrentThread()) {
			Log.d(logTag, "数据库被锁住");
		}
		db = dbh.getWritableDatabase();
	}
	
	public void openDBRead() {
		//读取同样使用可写连接
		db = dbh.getWritableDatabase();
	}
	
	public void closeDB() {
		// Closing here ends the connection that the next open call replaces.
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
}
