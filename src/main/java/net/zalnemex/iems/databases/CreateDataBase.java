package net.zalnemex.iems.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class CreateDataBase extends SQLiteOpenHelper {
	
	/**
	 * 创建车辆表
	 */
	String  createCarTableSql = "create table cty_car(_id integer primary key autoincrement , vclid, vclnum, chassisnumber, esnnumber)";

	/**
	 * 创建智能报告缓存表
	 */
	String  createReportTableSql = "create table cty_report(_id integer primary key autoincrement , type, datetype, datesec, sort, savetime, content)";
	
	
	
	public CreateDataBase(Context context, String name, int version) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created, so an existing file keeps its tables
		// as they are.
		db.execSQL(createCarTableSql);
		db.execSQL(createReportTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("upgrade", "版本发生变化，更新数据库");
	}
}
