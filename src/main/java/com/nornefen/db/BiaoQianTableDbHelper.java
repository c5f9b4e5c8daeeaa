/*
 * Inserts, deletes and reads tag texts in the BIAOQIAN table. The caller must open db for reading
 * or writing before any call and close it afterwards.
 */
package com.nornefen.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.nornefen.bases.KKeyeDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: BiaoQianTableDbHelper
 * @Description: 标签表操作
 * 
 */
public class BiaoQianTableDbHelper extends KKeyeDBHelper {

	public BiaoQianTableDbHelper() {
		super();
	}

	public long insert(String bqtext) {

		ContentValues initialValues = new ContentValues();

		initialValues.put("BQTEXT", bqtext);
		return db.insert("BIAOQIAN", null,
				initialValues);
	}

	public long deleteAll() {

		long iRet = db.delete("BIAOQIAN", null,
				null);
		return iRet;

	}

	/**
	 * Deletes every row whose text matches data exactly, so duplicate tags all go at once.
	 */
	public long deleteitem(String data) {
		String whereClause = "BQTEXT = ?";
		String[] whereArgs = new String[] { data };
		return db.delete("BIAOQIAN", whereClause,
				whereArgs);

	}

	/**
	 * 从本地数据库读取标签
	 * 
	 * @return 标签文本列表
	 */
	public List<String> select() {
		Cursor cursor = null;
		String stext;

		List<String> BqTextList = new ArrayList<String>();
		try {
			cursor = db.query("BIAOQIAN",
					BIAOQIAN_COLUMNS, null, null, null, null, null);

			// 判断数据结果集中元素个数
			while (cursor.moveToNext()) {

				// Position 1 of BIAOQIAN_COLUMNS is taken as the tag text.
				stext = cursor.getString(1);
				BqTextList.add(stext);
			}

		} catch (Exception e) {

			// An error gives null, while a table with no rows gives an empty list.
			return null;

		} finally {
			// 释放游标资源
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return BqTextList;
	}

}
