/*
 * Hands out one shared SQLite connection with reference counting: each openDatabase must be
 * balanced by one closeDatabase, and the connection closes only when the count returns to zero.
 * Every method synchronizes on the singleton, so concurrent callers share the connection.
 */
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

	/**
	 * 正在打开（建表或升级）时为 true
	 */
	private boolean opening;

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
		if (opening) {
			// 建表或升级时（如 KKeyeDBHelper.onCreate 里写默认配置）的使用者拿正在打开的连接
			openCounter++;
			// Only the thread already inside getWritableDatabase can see opening as true, since
			// the lock is re-entrant for it and blocks other threads; it gets helper.db instead of
			// recursing into the open.
			return helper.db;
		}
		if (database == null || !database.isOpen()) {
			opening = true;
			try {
				database = helper.getWritableDatabase();
			} finally {
				// Cleared in finally so a failed open does not leave later calls returning
				// helper.db.
				opening = false;
			}
		}
		openCounter++;
		return database;
	}

	/**
	 * 读写用同一个连接
	 */
	public synchronized SQLiteDatabase openReadDatabase() {
		return openDatabase();
	}

	public synchronized void closeDatabase() {
		// Extra closes at count zero are ignored instead of driving the count negative.
		if (openCounter > 0 && --openCounter == 0 && database != null) {
			// 不能调 helper.close()：KKeyeDBHelper.close() 又回到这里
			database.close();
			database = null;
		}
	}
}
