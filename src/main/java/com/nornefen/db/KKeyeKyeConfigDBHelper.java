/*
 * Singleton facade over KKeyeKeyConfigTableDBHelper. Each method creates a fresh table helper,
 * opens it readable or writable, runs one operation and closes it, so no connection is held
 * between calls. The two list methods instead build literal SQL statements, escaping text with
 * escapeSql and quoteSql, and pass the whole batch to TransactionSql in one call.
 */
package com.nornefen.db;

import com.nornefen.struct.KKeyeConfigItem;

import java.util.ArrayList;
import java.util.List;

public class KKeyeKyeConfigDBHelper {

	private static KKeyeKyeConfigDBHelper instance = null;

	private KKeyeKyeConfigDBHelper() {

	}

	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public synchronized static KKeyeKyeConfigDBHelper getInstance() {

		if (instance == null) {
			instance = new KKeyeKyeConfigDBHelper();
		}

		return instance;
	}

	public List<KKeyeConfigItem> selectAll() {
		KKeyeKeyConfigTableDBHelper memlistdb = new KKeyeKeyConfigTableDBHelper();
		memlistdb.openReadable();
		// A null result from a failed query in the table helper is passed through unchanged.
		List<KKeyeConfigItem> mResult = memlistdb.selectAll();
		memlistdb.close();
		return mResult;
	}

	public List<KKeyeConfigItem> select(String mkey) {
		KKeyeKeyConfigTableDBHelper memlistdb = new KKeyeKeyConfigTableDBHelper();
		memlistdb.openReadable();
		List<KKeyeConfigItem> mResult = memlistdb.select(mkey);
		memlistdb.close();
		return mResult;
	}

	public long update(String mkey, String mvalue) {
		KKeyeKeyConfigTableDBHelper memlistdb = new KKeyeKeyConfigTableDBHelper();
		memlistdb.openWritable();
		long mResult = memlistdb.Update(mkey, mvalue);
		memlistdb.close();
		return mResult;
	}

	public void deleteAll() {
		KKeyeKeyConfigTableDBHelper memlistdb = new KKeyeKeyConfigTableDBHelper();
		memlistdb.openWritable();
		memlistdb.deleteAll();
		memlistdb.close();
	}

	/**
	 * Returns a boxed Long, autoboxed from the table helper's row count.
	 */
	public Long delete(String id) {
		KKeyeKeyConfigTableDBHelper memlistdb = new KKeyeKeyConfigTableDBHelper();
		memlistdb.openWritable();
		long mResult = memlistdb.delete(id);
		memlistdb.close();
		return mResult;
	}

	public long deletebykey(String mkey) {
		KKeyeKeyConfigTableDBHelper memlistdb = new KKeyeKeyConfigTableDBHelper();
		memlistdb.openWritable();
		long mResult = memlistdb.deletebykey(mkey);
		memlistdb.close();
		return mResult;
	}

	public long insertInfo(KKeyeConfigItem cfg) {
		KKeyeKeyConfigTableDBHelper memlistdb = new KKeyeKeyConfigTableDBHelper();
		memlistdb.openWritable();
		long mResult = memlistdb.insert(cfg);
		memlistdb.close();
		return mResult;
	}

	/**
	 * Does nothing for a null or empty list. Example: key a'b, value x, type 1, description null
	 * gives values ('a''b','x',1,NULL).
	 */
	public void insertList(List<KKeyeConfigItem> cfglist) {
		if (cfglist != null && cfglist.size() > 0) {
			// Text fields are quoted after escaping; a null value or description is written as NULL.
			// TYPE is written without quotes, so it must
			// already be a valid SQL literal such as a number.
			String sqltemp = "insert into MIMICONFIG (MKEY,MVALUE,TYPE,DESCRIBE) values ('%s',%s,%s,%s)";
			List<String> sqllist = new ArrayList<String>();
			for (KKeyeConfigItem item : cfglist) {
				sqllist.add(String.format(sqltemp, escapeSql(item.getCFIG_MKEY()),
						quoteSql(item.getCFIG_MVAL()), item.getCFIG_TYPE(),
						quoteSql(item.getCFIG_DESCRIBE())));
			}
			KKeyeKeyConfigTableDBHelper memlistdb = new KKeyeKeyConfigTableDBHelper();
			memlistdb.openWritable();
			memlistdb.TransactionSql(sqllist);
			memlistdb.close();
		}
	}

	/**
	 * Each item sets the value of the rows matching its key, and items run in list order, so a key
	 * repeated later in the list wins.
	 */
	public void updateList(List<KKeyeConfigItem> cfglist) {
		if (cfglist != null && cfglist.size() > 0) {
			String sqltemp = "update MIMICONFIG set MVALUE=%s where MKEY='%s'";
			List<String> sqllist = new ArrayList<String>();
			for (KKeyeConfigItem item : cfglist) {
				sqllist.add(String.format(sqltemp, quoteSql(item.getCFIG_MVAL()),
						escapeSql(item.getCFIG_MKEY())));
			}
			KKeyeKeyConfigTableDBHelper memlistdb = new KKeyeKeyConfigTableDBHelper();
			memlistdb.openWritable();
			memlistdb.TransactionSql(sqllist);
			memlistdb.close();
		}
	}

	// 转义单引号，避免拼接到 SQL 字符串字面量中时出错
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	// Returns a quoted, escaped SQL text literal, or NULL for a null value.
	private static String quoteSql(String value) {
		return value == null ? "NULL" : "'" + escapeSql(value) + "'";
	}
}
