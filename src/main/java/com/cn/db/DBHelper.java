/*
 * Opens clock.db at version 1 and builds tb_clock the first time the database is created. The
 * table's columns are the fields of one alarm.
 */
package com.cn.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建闹钟数据库，表tb_clock保存DBOperation读写的所有字段
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "clock.db";
	private static final int VERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT keeps ids of deleted rows from being reused. The seven repeat days share
		// the one day INTEGER column, and the flags are INTEGER columns because SQLite has no
		// boolean type.
		db.execSQL("CREATE TABLE tb_clock (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " time TEXT, day INTEGER, delay INTEGER, text TEXT, music TEXT,"
				+ " is_ring INTEGER, is_vibrate INTEGER, is_able INTEGER, music_uri TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
