/*
 * Singleton facade over PayInfoTableDBHelper that opens a fresh helper for each call and closes it
 * afterwards. insertList replaces a user's rows: it builds a delete followed by one insert per
 * item as literal SQL and runs them together through TransactionSql.
 */
package com.nornefen.db;

import com.nornefen.struct.PayMentItem;

import java.util.ArrayList;
import java.util.List;

public class PayInfoDBHelper {
	private static PayInfoDBHelper instance = null;

	private PayInfoDBHelper() {

	}

	public synchronized static PayInfoDBHelper getInstance() {

		if (instance == null) {
			instance = new PayInfoDBHelper();
		}

		return instance;
	}

	public List<PayMentItem> selectAll(Long userid) {
		PayInfoTableDBHelper memlistdb = new PayInfoTableDBHelper();
		memlistdb.openReadable();
		List<PayMentItem> mResult = memlistdb.selectAll(userid);
		memlistdb.close();
		return mResult;
	}

	public void deleteAll() {
		PayInfoTableDBHelper memlistdb = new PayInfoTableDBHelper();
		memlistdb.openWritable();
		memlistdb.deleteAll();
		memlistdb.close();
	}

	public long insert(PayMentItem tt, long userid) {
		PayInfoTableDBHelper memlistdb = new PayInfoTableDBHelper();
		memlistdb.openWritable();
		long mResult = memlistdb.insert(tt, userid);
		memlistdb.close();
		return mResult;
	}

	public void insertList(List<PayMentItem> tlist, long userid) {
		if (tlist != null && tlist.size() > 0) {
			List<String> sqllist = new ArrayList<String>();
			// The delete comes first so the batch replaces the user's rows rather than appending
			// to them; userid is a long, so it is inlined without quotes.
			sqllist.add("delete from PAYINf0 where userid=" + userid);
			String sqltemp = "insert into PAYINf0 (USERID,PAYID,PAYNAME,PAYTYPE,ACCOUNTBALANCE) values (%s,%s,%s,%s,%s)";
			for (PayMentItem item : tlist) {
				// Example: userid 7, payid 3, payname a'b and gateway null give values
				// (7,3,'a''b',NULL,0); ACCOUNTBALANCE is always written as 0.
				sqllist.add(String.format(sqltemp, userid, item.getPayid(),
						quoteSql(item.getPayname()), quoteSql(item.getGateway()), 0));
			}
			PayInfoTableDBHelper memlistdb = new PayInfoTableDBHelper();
			memlistdb.openWritable();
			memlistdb.TransactionSql(sqllist);
			memlistdb.close();
		}
	}

	// 转义单引号，避免拼接到 SQL 字符串字面量中时出错
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	// Quoted string literal, or NULL when the value is null.
	private static String quoteSql(String value) {
		return value == null ? "NULL" : "'" + escapeSql(value) + "'";
	}
}
