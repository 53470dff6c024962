package com.norlenex.bus.db;

import android.database.sqlite.SQLiteDatabase;

import com.norlenex.comm.Comm;

import java.io.File;

/**
 * @Name BusDBHelper
 * @Description 主要用来打开数据库和关闭数据库
 */
public class BusDBHelper {

	private SQLiteDatabase db = null;
	
	/**
	 * @Name openDB
	 * @Description 打开数据库的函数，将参数city传入路径中，直接打开数据库
	 */
	public boolean openDB(String city) {
		// city is appended with no separator, so any separator must come from getDBPath.
		File file = new File(Comm.getDBPath() + city);
		// The existence check comes first because openOrCreateDatabase would otherwise create an
		// empty file. A missing file returns false.
		if (file.exists()) {
			// A handle left open by an earlier openDB or openSysDB is closed first, so that this city's
			// file is the one opened.
			if (db != null) {
				closeDB();
			}
			// Retries every 100 ms until a handle is returned. true is returned only after that.
			while (db == null) {
				db = SQLiteDatabase.openOrCreateDatabase(file, null);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * @Name openSysDB
	 * @Description 打开系统数据库 cnbuscity
	 */
	public boolean openSysDB() {
		boolean isSucceed = false;
		File file = new File("data/data/com.norlenex.main.activity/databases/cnbuscity");
		if (file.exists()) {
			if (db != null) {
				closeDB();
			}
			db = SQLiteDatabase.openOrCreateDatabase(file, null);
			isSucceed = true;
		}
		
		return isSucceed;
	}
	
	/**
	 * @Name closeDB
	 * @Description 关闭函数
	 */
	public void closeDB() {
		// Needs an open handle, since db is null before an open and after a close.
		db.close();
		db = null;
	}
	
	/**
	 * @Name getDB
	 * @Description 获取数据库句柄
	 */
	public SQLiteDatabase getDB() {
		return this.db;
	}
}
