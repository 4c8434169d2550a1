/*
 * Reads and writes alarm rows in the tb_clock table, converting between ClockBean or SimpleBean
 * objects and stored columns. Weekday flags are packed into one short, bit i for array index i,
 * and each boolean is stored as 1 or 0; the private helpers at the end convert both ways. Every
 * public method opens a database from the helper, keeps it in the shared sqlDB field and closes it
 * before returning; only the write methods are synchronized.
 */
package com.cn.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn.landerix.ClockBean;
import com.cn.landerix.SimpleBean;

import java.util.ArrayList;

/**
 * 实现所有与数据库交互,将数据库不允许直接存储的boolean换为允许存储的类型 
 */
public class DBOperation {
	/**
	 * Reassigned and closed by every public method, so it holds no open connection between calls.
	 */
	private SQLiteDatabase sqlDB;
	DBHelper dbh;

	public DBOperation(Context context) {
		dbh = new DBHelper(context);
	}

	/**
	 * 获取数据库闹钟ClockBean，all为false时只获取已启用的闹钟
	 */
	public ArrayList<ClockBean> getClockList(boolean all) {
		sqlDB = dbh.getReadableDatabase();
		ArrayList<ClockBean> clockList = new ArrayList<ClockBean>();

		Cursor cursor;
		// When all is false only rows with is_able = 1 come back, which is what ClockService
		// registers at startup.
		if (all) {
			cursor = sqlDB
					.rawQuery(
							// SELECT [所有任务字段(如：id,time,day)] FROM [任务表名]
							"SELECT * FROM tb_clock",
							// 不指定参数
							null);
		}else {
			cursor = sqlDB
					.rawQuery(
							// SELECT [所有任务字段(如：id,time,day)] FROM [任务表名]
							"SELECT * FROM tb_clock " + "WHERE is_able = 1",
							// 不指定参数
							null);
		}

		// Columns are looked up by name on each row; on an empty result moveToNext returns false
		// at once, giving an empty list.
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			String time = cursor.getString(cursor.getColumnIndex("time"));
			short day = cursor.getShort(cursor.getColumnIndex("day"));
			int delay = cursor.getInt(cursor.getColumnIndex("delay"));
			String text = cursor.getString(cursor.getColumnIndex("text"));
			String music = cursor.getString(cursor.getColumnIndex("music"));
			short is_ring = cursor.getShort(cursor.getColumnIndex("is_ring"));
			short is_vibrate = cursor.getShort(cursor
					.getColumnIndex("is_vibrate"));
			short is_able = cursor.getShort(cursor.getColumnIndex("is_able"));
			String music_uri = cursor.getString(cursor
					.getColumnIndex("music_uri"));
			boolean[] b_day = changeType(day);
			boolean b_is_ring = changeShort(is_ring);
			boolean b_is_vibrate = changeShort(is_vibrate);
			boolean b_is_able = changeShort(is_able);

			ClockBean item = new ClockBean(id, time, b_day, delay, text, music,
					b_is_ring, b_is_vibrate, b_is_able, music_uri);
			clockList.add(item);// 将对象放置到List里面去
		}

		cursor.close();
		sqlDB.close();
		return clockList;
	}

	/**
	 * 获取所有闹钟SimpleBean，主要用于显示在主界面上
	 */
	public ArrayList<SimpleBean> getSimpleList() {
		// Reads only the four columns SimpleBean needs, over all rows regardless of is_able.
		sqlDB = dbh.getReadableDatabase();
		ArrayList<SimpleBean> clockList = new ArrayList<SimpleBean>();
		Cursor cursor = sqlDB.rawQuery(
				// SELECT [所有任务字段(如：id,time,day)] FROM [任务表名]
				"SELECT id ,time ,day ,is_able FROM tb_clock",
				// 不指定参数
				null);
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			String time = cursor.getString(cursor.getColumnIndex("time"));
			short day = cursor.getShort(cursor.getColumnIndex("day"));
			short is_able = cursor.getShort(cursor.getColumnIndex("is_able"));
			boolean[] b_day = changeType(day);
			boolean b_is_able = changeShort(is_able);
			SimpleBean item = new SimpleBean(id, time, b_day, b_is_able);
			clockList.add(item);// 将对象放置到List里面去
		}
		cursor.close();
		sqlDB.close();
		return clockList;
	}

	/**
	 * 根据id获取单个闹钟的完整信息ClockBean，主要用于修改闹钟信息时获取
	 */
	public ClockBean getClockBean(int queryId) {
		sqlDB = dbh.getReadableDatabase();

		Cursor cursor = sqlDB.rawQuery(
				// SELECT [所有任务字段(如：id,time,day)] FROM [任务表名]
				"SELECT * FROM tb_clock WHERE id = " + queryId,
				// 不指定参数
				null);

		// Expects a row with queryId to exist; with none, the cursor stays before the first row
		// and the column reads throw.
		cursor.moveToNext();
		int id = cursor.getInt(cursor.getColumnIndex("id"));
		String time = cursor.getString(cursor.getColumnIndex("time"));
		short day = cursor.getShort(cursor.getColumnIndex("day"));
		int delay = cursor.getInt(cursor.getColumnIndex("delay"));
		String text = cursor.getString(cursor.getColumnIndex("text"));
		String music = cursor.getString(cursor.getColumnIndex("music"));
		short is_ring = cursor.getShort(cursor.getColumnIndex("is_ring"));
		short is_vibrate = cursor.getShort(cursor.getColumnIndex("is_vibrate"));
		short is_able = cursor.getShort(cursor.getColumnIndex("is_able"));
		String music_uri = cursor.getString(cursor.getColumnIndex("music_uri"));
		boolean[] b_day = changeType(day);
		boolean b_is_ring = changeShort(is_ring);
		boolean b_is_vibrate = changeShort(is_vibrate);
		boolean b_is_able = changeShort(is_able);

		ClockBean item = new ClockBean(id, time, b_day, delay, text, music,
				b_is_ring, b_is_vibrate, b_is_able, music_uri);
		cursor.close();
		sqlDB.close();
		return item;
	}

	/**
	 * 插入ClockBean
	 */
	public synchronized void insertDB(ClockBean dbClock) {
		sqlDB = dbh.getWritableDatabase();
		short is_ring = shortChange(dbClock.isRing());
		short is_vibrate = shortChange(dbClock.isVibrate());
		short is_able = shortChange(dbClock.isAble());
		short b_day = typeChange(dbClock.getType());
		// id is not in the column list, so its value comes from the table definition.
		String sql = "INSERT INTO tb_clock (time,day,delay,text,music,is_ring,is_vibrate,is_able,music_uri)"
				+ "VALUES (?,?,?,?,?,?,?,?,?)";
		// String.valueOf turns a null text, music or uri into the string "null" rather than SQL
		// NULL.
		sqlDB.execSQL(sql, new Object[] { String.valueOf(dbClock.getTime()),
				b_day, String.valueOf(dbClock.getDelay()),
				String.valueOf(dbClock.getText()),
				String.valueOf(dbClock.getMusic()), is_ring, is_vibrate,
				is_able, String.valueOf(dbClock.getMusicUri()) });
		sqlDB.close();
	}

	/**
	 * 更新ClockBean
	 */
	public synchronized void updateDB(ClockBean dbClock) {
		sqlDB = dbh.getWritableDatabase();
		short is_ring = shortChange(dbClock.isRing());
		short is_vibrate = shortChange(dbClock.isVibrate());
		short is_able = shortChange(dbClock.isAble());
		short b_day = typeChange(dbClock.getType());
		String sql = "UPDATE tb_clock SET "
				+ " time=?,day=?,delay=?,text=?,music=?,is_ring=?,is_vibrate=?,is_able=?,music_uri=?"
				+ " WHERE id=" + dbClock.getId();
		sqlDB.execSQL(sql, new Object[] { String.valueOf(dbClock.getTime()),
				b_day, String.valueOf(dbClock.getDelay()),
				String.valueOf(dbClock.getText()),
				String.valueOf(dbClock.getMusic()), is_ring, is_vibrate,
				is_able, String.valueOf(dbClock.getMusicUri()) });
		sqlDB.close();
	}

	/**
	 * 设置闹钟启、停状态
	 */
	public synchronized void setAble(int id, boolean able) {
		short is_able = shortChange(able);
		sqlDB = dbh.getWritableDatabase();
		// Both values are numbers, so concatenation puts plain numeric literals into the
		// statement.
		String sql = "UPDATE tb_clock SET is_able=" + is_able + " WHERE id = "
				+ id;
		sqlDB.execSQL(sql);
		sqlDB.close();
	}

	/**
	 * 指定id删除一条ClockBean
	 */
	public synchronized void deleteDB(int id) {
		sqlDB = dbh.getWritableDatabase();
		String sql = "DELETE FROM tb_clock WHERE id=" + id;
		sqlDB.execSQL(sql);
		sqlDB.close();
	}

	/**
	 * Unpacks the weekday mask into seven booleans, bit i setting index i: for day = 34 (binary
	 * 100010), indexes 1 and 5 are true and the rest false.
	 */
	private boolean[] changeType(Short day) {
		boolean[] b_day = new boolean[7];
		for (int i = 0; i < 7; i++) {
			int j = day & (short) Math.pow(2, i);
			if (j == 0)
				b_day[i] = false;
			else
				b_day[i] = true;
		}

		return b_day;
	}

	/**
	 * Any nonzero stored value counts as true.
	 */
	private boolean changeShort(Short value) {
		return value != 0;
	}

	/**
	 * Inverse of changeShort: true becomes 1, false 0.
	 */
	private short shortChange(boolean b) {
		return b ? (short) 1 : 0;
	}

	/**
	 * Sums 2^i for each true index, so indexes 1 and 5 (Monday and Friday) give 2 + 32 = 34; the
	 * compound += narrows the double from Math.pow back to short.
	 */
	private short typeChange(boolean[] b_day) {
		short day = 0;
		for (int i = 0; i < b_day.length; i++) {
			day += (b_day[i] ? 1 : 0) * Math.pow(2, i);
		}
		return day;
	}

}
