/*
 * Singleton facade over NetRequestTableDBHelper: each call opens a fresh helper, performs one
 * insert, delete or full read, then closes it.
 */
package com.nornefen.db;

import com.nornefen.struct.NetRequestItem;

import java.util.List;

public class NetRequestDBHelper {

	private static NetRequestDBHelper instance = null;

	private NetRequestDBHelper() {

	}

	public synchronized static NetRequestDBHelper getInstance() {

		if (instance == null) {
			instance = new NetRequestDBHelper();
		}

		return instance;
	}
	
	public long insert(NetRequestItem item) {
		NetRequestTableDBHelper tableHelper= new NetRequestTableDBHelper();
		tableHelper.openWritable();
		long mresult=tableHelper.insert(item);
		tableHelper.close();
		return mresult;
	}

	public long delete(NetRequestItem item) {
		NetRequestTableDBHelper tableHelper= new NetRequestTableDBHelper();
		tableHelper.openWritable();
		// The try/finally closes the helper even when the delete throws, and the exception still
		// reaches the caller.
		try {
			long mresult=tableHelper.delete(item);
			return mresult;
		} finally {
			tableHelper.close();
		}
	}
	
	public List<NetRequestItem> getAll() {
		NetRequestTableDBHelper tableHelper= new NetRequestTableDBHelper();
		tableHelper.openWritable();
		// A null result from a failed query in the table helper is passed through unchanged.
		List<NetRequestItem> mresult=tableHelper.getAll();
		tableHelper.close();
		return mresult;
	}
}
