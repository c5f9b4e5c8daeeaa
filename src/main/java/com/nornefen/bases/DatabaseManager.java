package com.nornefen.bases;

import android.database.sqlite.SQLiteDatabase;

/**
 * 全部 XxxTableDBHelper 共用的一个数据库连接（KKeyeDBHelper 的表结构）。
 * 每次 open 计数加一，close 减一，减到 0 才真正关闭，各线程和嵌套的使用者拿到的是同一个连接
 */
public class DatabaseManager {

	private static DatabaseManager instance;

	private final KKeyeDBHelper helper;

	private SQLiteDatabase database;

	private int openCounter;

	private DatabaseManager() {
		helper = new KKeyeDBHelper();
	}

	public static synchronized DatabaseManager getInstance() {
		if (instance == null) {
			instance = new DatabaseManager();
		}
		return instance;
	}

	public synchronized SQLiteDatabase openDatabase() {
		openCounter++;
		if (database == null || !database.isOpen()) {
			database = helper.getWritableDatabase();
		}
		return database;
	}

	/**
	 * 读写用同一个连接
	 */
	public synchronized SQLiteDatabase openReadDatabase() {
		return openDatabase();
	}

	public synchronized void closeDatabase() {
		if (openCounter > 0 && --openCounter == 0 && database != null) {
			// 不能调 helper.close()：KKeyeDBHelper.close() 又回到这里
			database.close();
			database = null;
		}
	}
}
