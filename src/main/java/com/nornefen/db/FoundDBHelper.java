/*
 * Lazily created singleton that is the entry point to the talentshow table. Each method opens a
 * new table helper, runs one operation and closes it, so no connection is held between calls. It
 * also holds the SQL templates that FoundDBAsyncTask fills with String.format.
 */
package com.nornefen.db;

import com.nornefen.struct.HomeListItem;

import java.util.ArrayList;
import java.util.List;

public class FoundDBHelper {

	private static FoundDBHelper instance = null;

	private FoundDBHelper() {

	}

	/**
	 * synchronized so two threads calling at once cannot each create their own instance.
	 */
	public static synchronized FoundDBHelper getInstance() {

		if (instance == null) {
			instance = new FoundDBHelper();
		}
		return instance;
	}

	/**
	 * Eleven placeholders in column order; text columns sit inside quotes and need quote-escaped
	 * values, while the numeric ones are bare.
	 */
	public String talentshowInsert = "insert into talentshow (showid,userid,img,hasfollowed,imgcount,subimgs,imgheight,imgwidth,labelimg,labelremark,lasttime)"
			+ "values('%s','%s','%s',%s,%s,'%s',%s,%s,'%s','%s',%s)";
	public String talentshowDel = "delete from talentshow where showid='%s' and userid='%s'";

	public List<HomeListItem> getUserPopList() {
		List<HomeListItem> list = new ArrayList<HomeListItem>();

		FoundTableDBHelper dbhelper = new FoundTableDBHelper();
		dbhelper.openReadable();
		list = dbhelper.getUserPopList();
		dbhelper.close();

		return list;
	}

	/**
	 * Skips opening a database for a null or empty list; writes go through
	 * KKeyeKeyConfigTableDBHelper, not FoundTableDBHelper.
	 */
	public void TransactionSql(List<String> sqllist) {
		if (sqllist != null && sqllist.size() > 0) {
			KKeyeKeyConfigTableDBHelper dbHelper = new KKeyeKeyConfigTableDBHelper();
			dbHelper.openWritable();
			dbHelper.TransactionSql(sqllist);
			dbHelper.close();
		}
	}

	public void updateHasfollowed(HomeListItem item) {
		// A null item returns without opening any helper.
		if (item != null) {
			FoundTableDBHelper dbhelper = new FoundTableDBHelper();
			dbhelper.openWritable();
			dbhelper.updateHasfollowed(item);
			dbhelper.close();
		}

	}

	public void updateComposingjson(HomeListItem item) {
		if (item != null) {
			FoundTableDBHelper dbhelper = new FoundTableDBHelper();
			dbhelper.openWritable();
			dbhelper.updateComposingjson(item);
			dbhelper.close();
		}

	}

}
