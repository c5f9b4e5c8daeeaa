/*
 * Lazily created singleton for tag storage. Each operation opens its own BiaoQianTableDbHelper,
 * runs one statement and closes it again.
 */
package com.nornefen.db;

import java.util.List;

/**
 * @ClassName: BiaoQianDBHelper
 * @Description: 标签数据库操作
 * 
 */
public class BiaoQianDBHelper {

	private static BiaoQianDBHelper instance = null;

	private BiaoQianDBHelper() {

	}

	public static synchronized BiaoQianDBHelper getInstance() {
		if (instance == null) {
			instance = new BiaoQianDBHelper();
		}

		return instance;
	}

	/**
	 * A null text skips the database entirely. Both paths return an empty string, so the return
	 * value says nothing about the outcome.
	 */
	public String AddBQ(String bqtext) {

		if (bqtext != null) {
			BiaoQianTableDbHelper BiaoQiantableDbHelper = new BiaoQianTableDbHelper();
			BiaoQiantableDbHelper.openWritable();

			/* 将标签数据插入本地数据库 */
			if (bqtext != null) {
				BiaoQiantableDbHelper.insert(bqtext);
			}

			BiaoQiantableDbHelper.close();
			return "";
		} else {

			return "";
		}
	}

	public long deleteAll() {

		BiaoQianTableDbHelper biaoQianTableDbHelper = new BiaoQianTableDbHelper();
		biaoQianTableDbHelper.openWritable();
		// Returns the number of rows the table helper reports as deleted.
		long iRet = biaoQianTableDbHelper.deleteAll();

		biaoQianTableDbHelper.close();

		return iRet;
	}

	/**
	 * 从本地数据库读取标签
	 * 
	 * @return 标签文本列表
	 */
	public List<String> GetAddBook() {
		BiaoQianTableDbHelper biaoQianTableDbHelper = new BiaoQianTableDbHelper();
		biaoQianTableDbHelper.openReadable();
		// May be null when the select fails.
		List<String> BqTextList = biaoQianTableDbHelper.select();

		biaoQianTableDbHelper.close();

		return BqTextList;
	}
}
