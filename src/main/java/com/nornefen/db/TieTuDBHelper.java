/*
 * Gives one shared entry point for reading and writing the TIETUCLASS table. Each call opens its
 * own TieTuTableDBHelper, runs one operation and closes it, so no connection stays open between
 * calls. insertList works differently: it builds SQL text and runs it as one batch through
 * KKeyeKeyConfigTableDBHelper.
 */
package com.nornefen.db;

import com.nornefen.struct.TietuItem;

import java.util.ArrayList;
import java.util.List;

public class TieTuDBHelper {

	private static TieTuDBHelper instance = null;

	private TieTuDBHelper() {

	}

	/**
	 * Synchronized so two threads calling at once cannot both see null and create two instances.
	 */
	public static synchronized TieTuDBHelper getInstance() {
		if (instance == null) {
			instance = new TieTuDBHelper();
		}
		return instance;
	}

	/**
	 * Reads open a readable helper and writes open a writable one. The list is returned after the
	 * helper is closed, and it is null when the table helper's query failed.
	 */
	public List<TietuItem> select(String levels, String fid) {
		TieTuTableDBHelper tableHelper = new TieTuTableDBHelper();
		tableHelper.openReadable();
		List<TietuItem> item = tableHelper.select(levels, fid);
		tableHelper.close();
		return item;
	}

	public List<TietuItem> selectAll() {
		TieTuTableDBHelper tableHelper = new TieTuTableDBHelper();
		tableHelper.openReadable();
		List<TietuItem> itemlist = tableHelper.selectAll();
		tableHelper.close();
		return itemlist;
	}

	public void deleteAll() {
		TieTuTableDBHelper tabhelper = new TieTuTableDBHelper();
		tabhelper.openWritable();
		tabhelper.deleteAll();
		tabhelper.close();

	}

	public long insert(TietuItem tt) {
		TieTuTableDBHelper tabhelper = new TieTuTableDBHelper();
		tabhelper.openWritable();
		long real = tabhelper.insert(tt);
		tabhelper.close();
		return real;

	}

	/**
	 * Inserts the items one at a time through a single open helper. An exception stops the loop at
	 * that item, earlier rows stay written, and the finally block still closes the helper.
	 */
	public long insertList1(List<TietuItem> tlist) {

		TieTuTableDBHelper tabhelper = new TieTuTableDBHelper();
		tabhelper.openWritable();
		try {
			if (tlist != null && tlist.size() > 0) {
				for (int i = 0; i < tlist.size(); i++) {
					tabhelper.insert(tlist.get(i));
				}

			}
		} catch (Exception ex) {

		} finally {
			tabhelper.close();
		}
		return 1;
	}

	/**
	 * Replaces the whole table in one transaction. A null or empty list leaves the table as it is.
	 * Numbers go in unquoted; text values are escaped and quoted, and null is written as NULL.
	 */
	public void insertList(List<TietuItem> tlist) {

		if (tlist != null && tlist.size() > 0) {
			String sqltemp = "insert into TIETUCLASS (TID,TLOGOURL,TFTATH,TFID,TLEVELS,TNAME) values (%s,%s,%s,%s,%s,%s)";
			List<String> sqllist = new ArrayList<String>();

			for (TietuItem item : tlist) {
				// Id, fid and levels are formatted as bare numbers. Text goes through quoteSql, so
				// a name of it's becomes 'it''s'.
				sqllist
						.add(String.format(sqltemp, item.getIDREAL(), quoteSql(item.getLOGOURL()), quoteSql(item.getFPATH()), item.getFID(), item.getLEVELS(), quoteSql(item.getNAME())));
			}
			// Placed at index 0 so the delete runs before every insert; appended last, it would
			// remove the rows just added.
			sqllist.add(0, "delete from TIETUCLASS");
			KKeyeKeyConfigTableDBHelper kt = new KKeyeKeyConfigTableDBHelper();
			kt.openWritable();
			kt.TransactionSql(sqllist);
			kt.close();
		}
	}

	// Quotes text values as SQL string literals, doubling single quotes; null becomes SQL NULL
	private static String quoteSql(String value) {
		return value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
	}

}
