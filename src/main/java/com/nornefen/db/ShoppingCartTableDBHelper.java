/*
 * Reads and writes shopping cart rows in the CARTLIST table through the db handle inherited from
 * KKeyeDBHelper, mapping each ShoppingCartItem's twelve fields to the columns CARTID through
 * CHECKSTATUS. Single inserts and updates go through ContentValues, and the batch insert reuses
 * one compiled statement inside a transaction. Check-status changes and deletes build SQL text
 * directly from the user and cart ids. The three select methods share the same by-position column
 * mapping and close their cursors in finally blocks, and getItemCount sums quantities for one
 * user. No method here opens or closes the database, so the caller must open it first.
 */
package com.nornefen.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.nornefen.bases.KKeyeDBHelper;
import com.nornefen.struct.ShoppingCartItem;
import com.nornefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * table of shopping cart 购物车
 */

public class ShoppingCartTableDBHelper extends KKeyeDBHelper {

	// 错误日志TAG
	private final String TAG = ShoppingCartTableDBHelper.class.getSimpleName();

	/**
	 * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails. CARTID is
	 * written from the item, so the id is supplied by the caller and not generated by the table.
	 */
	public long insert(ShoppingCartItem data) {

		// 创建需要写入数据的ContentValues对象
		ContentValues cv = new ContentValues();
		cv.put("CARTID", data.getCartid());
		cv.put("USERID", data.getUserid());
		cv.put("PRODUCTID", data.getProductid());
		cv.put("PIC", data.getPic());
		cv.put("TITLE", data.getTitle());
		cv.put("CNT", data.getCnt());
		cv.put("SKUID", data.getSkuid());
		cv.put("PRICE", data.getPrice());
		cv.put("STOCK", data.getStock());
		cv.put("SALESTATUS", data.getSalestatus());
		cv.put("SPECS", data.getSpecs());
		cv.put("CHECKSTATUS", data.getCheckstatus());

		return db.insert("CARTLIST", null, cv);

	}

	/**
	 * 带事务的插入
	 * 
	 * @param itemList
	 */
	public void insertBatch(List<ShoppingCartItem> itemList) {
		// The placeholders below are bound by position 1 to 12 in this column order, so adding a
		// column means changing this list, the placeholder count and the bind indices together.
		String sql = String
				.format("insert into %s (%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s)",
						"CARTLIST", "CARTID", "USERID",
						"PRODUCTID", "PIC", "TITLE", "CNT", "SKUID", "PRICE",
						"STOCK", "SALESTATUS", "SPECS", "CHECKSTATUS");
		sql += " values (?,?,?,?,?,?,?,?,?,?,?,?)";
		// The statement is compiled once outside the loop, so each item only rebinds its values
		// before executeInsert.
		SQLiteStatement stat = db.compileStatement(sql);
		try {
			// With the transaction, either the whole list is committed or none of it is.
			db.beginTransaction(); // 手动设置开始事务
			for (ShoppingCartItem item : itemList) {
				stat.bindLong(1, item.getCartid());
				stat.bindLong(2, item.getUserid());
				stat.bindLong(3, item.getProductid());
				// bindString does not accept null, so null text fields are stored as empty strings
				// here, while insert passes them to ContentValues unchanged.
				stat.bindString(4, (item.getPic() == null ? "" : item.getPic()));
				stat.bindString(5,
						(item.getTitle() == null ? "" : item.getTitle()));
				stat.bindLong(6, item.getCnt());
				stat.bindLong(7, item.getSkuid());
				stat.bindDouble(8, item.getPrice());
				stat.bindLong(9, item.getStock());
				stat.bindLong(10, item.getSalestatus());
				stat.bindString(11,
						(item.getSpecs() == null ? "" : item.getSpecs()));
				stat.bindLong(12, item.getCheckstatus());
				stat.executeInsert();
			}
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception ex) {
			// Any exception in the loop skips setTransactionSuccessful, so endTransaction rolls
			// back every row of the batch, including rows inserted before the failure.
			Log.i(TAG, ex.getMessage());

		} finally {

			try {
				db.endTransaction();
			} catch (Exception ex) {
				Log.i(TAG, ex.getMessage());

			}
			// The statement is closed after the transaction ends, whether it committed or rolled
			// back.
			stat.close();
		}
	}

	/**
	 * The row must match both the item's CARTID and the given userId, so a cart row owned by
	 * another user is left alone. Returns the number of rows changed, which is 0 when none match.
	 */
	public int updateItemByUserId(long userId, ShoppingCartItem item) {
		String whereCaluse = "CARTID =? and USERID =?";
		String whereArgs[] = { item.getCartid() + "", userId + "" };
		ContentValues cv = new ContentValues();
		cv.put("USERID", item.getUserid());
		cv.put("PRODUCTID", item.getProductid());
		cv.put("PIC", item.getPic());
		cv.put("TITLE", item.getTitle());
		cv.put("CNT", item.getCnt());
		cv.put("SKUID", item.getSkuid());
		cv.put("PRICE", item.getPrice());
		cv.put("STOCK", item.getStock());
		cv.put("SALESTATUS", item.getSalestatus());
		cv.put("SPECS", item.getSpecs());
		cv.put("CHECKSTATUS", item.getCheckstatus());

		return db.update("CARTLIST", cv, whereCaluse, whereArgs);
	}

	/**
	 * 修改选中状态
	 * 
	 * @param userId
	 *            用户id
	 * @param cartIdList
	 *            选中的商品id集合
	 * @param newStatus
	 *            新的选中状态
	 */
	public void updateItemListStatus(long userId, List<Long> cartIdList, int newStatus) {

		// For user 7, status 1 and a joined id string of 3,5, this produces: update CARTLIST set
		// CHECKSTATUS=1 where USERID=7 and CARTID in (3,5).
		String sql = String.format("update %s set %s=%d where %s=%d and %s in (%s)",
				"CARTLIST", "CHECKSTATUS", newStatus,  "USERID", userId, 	"CARTID", 
				StringUtils.spliceString(cartIdList, ","));
		// execSQL returns nothing, so the caller gets no count of changed rows.
		db.execSQL(sql);
	}

	public int deleteAll() {

		// The null where clause removes the rows of every user. The return value is the number of
		// rows deleted.
		return db.delete("CARTLIST", null, null);
	}

	/**
	 * Only rows that belong to userId and whose CARTID is in the list are deleted.
	 */
	public void deleteByCartIdList(long userId, List<Long> cartIdList) {
		// 删除条件

		String sql = String.format("delete from  %s where %s=%d and %s in (%s)",
				"CARTLIST", "USERID", userId, "CARTID",
				StringUtils.spliceString(cartIdList, ","));

		db.execSQL(sql);
	}

	public void deleteAllByUserID(long userId) {
		// 删除条件
		String sql = String.format("delete from  %s where %s=%d ",
				"CARTLIST", "USERID", userId);

		db.execSQL(sql);
	}

	/**
	 * Deletes by CARTID alone, with no user filter.
	 */
	public void deleteItemByCartId(long cartid) {
		String sql = String.format("delete from  %s where %s=%d ",
				"CARTLIST", "CARTID", cartid);

		db.execSQL(sql);
	}

	public List<ShoppingCartItem> select() {
		List<ShoppingCartItem> list = new ArrayList<ShoppingCartItem>();
		Cursor cursor = null;
		try {
			// Returns the rows of all users. The reads at positions 0 to 11 expect
			// SHOPPINGCART_LIST_COLUMNS to list the columns in the same order as insertBatch.
			cursor = db
					.query("CARTLIST", SHOPPINGCART_LIST_COLUMNS,
							null, null, null, null, null);
			while (cursor.moveToNext()) {
				ShoppingCartItem item = new ShoppingCartItem();
				item.setCartid(cursor.getLong(0));
				item.setUserid(cursor.getLong(1));
				item.setProductid(cursor.getLong(2));
				item.setPic(cursor.getString(3));
				item.setTitle(cursor.getString(4));
				item.setCnt(cursor.getInt(5));
				item.setSkuid(cursor.getLong(6));
				item.setPrice((double) cursor.getDouble(7));
				item.setStock(cursor.getInt(8));
				item.setSalestatus(cursor.getInt(9));
				item.setSpecs(cursor.getString(10));
				item.setCheckstatus(cursor.getInt(11));
				list.add(item);
			}

		} catch (Exception e) {

			// An exception returns null instead of a partial list, so callers must tell null apart
			// from an empty list.
			return null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return list;
	}

	public List<ShoppingCartItem> selectByUserID(long userId) {
		List<ShoppingCartItem> list = new ArrayList<ShoppingCartItem>();
		Cursor cursor = null;
		try {
			// This query is filtered by user but uses the same position mapping as select.
			cursor = db.query("CARTLIST",
					SHOPPINGCART_LIST_COLUMNS, "USERID=" + userId, null, null,
					null, null);
			while (cursor.moveToNext()) {
				ShoppingCartItem item = new ShoppingCartItem();
				item.setCartid(cursor.getLong(0));
				item.setUserid(cursor.getLong(1));
				item.setProductid(cursor.getLong(2));
				item.setPic(cursor.getString(3));
				item.setTitle(cursor.getString(4));
				item.setCnt(cursor.getInt(5));
				item.setSkuid(cursor.getLong(6));
				item.setPrice((double) cursor.getDouble(7));
				item.setStock(cursor.getInt(8));
				item.setSalestatus(cursor.getInt(9));
				item.setSpecs(cursor.getString(10));
				item.setCheckstatus(cursor.getInt(11));
				list.add(item);
			}

		} catch (Exception e) {

			return null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return list;
	}

	public ShoppingCartItem selectByCartId(long cartId) {

		Cursor cursor = null;
		try {
			cursor = db.query("CARTLIST",
					SHOPPINGCART_LIST_COLUMNS, "CARTID=" + cartId, null, null,
					null, null);
			// Only the first matching row is read.
			if (cursor.moveToNext()) {
				ShoppingCartItem item = new ShoppingCartItem();
				item.setCartid(cursor.getLong(0));
				item.setUserid(cursor.getLong(1));
				item.setProductid(cursor.getLong(2));
				item.setPic(cursor.getString(3));
				item.setTitle(cursor.getString(4));
				item.setCnt(cursor.getInt(5));
				item.setSkuid(cursor.getLong(6));
				item.setPrice((double) cursor.getDouble(7));
				item.setStock(cursor.getInt(8));
				item.setSalestatus(cursor.getInt(9));
				item.setSpecs(cursor.getString(10));
				item.setCheckstatus(cursor.getInt(11));
				return item;
			}

		} catch (Exception e) {

			return null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		// A missing cart id also returns null, the same as a failed query.
		return null;
	}
	
	public int getItemCount(long userId) {

		int count = 0;
		// A userId of 0 or less returns 0 without running a query.
		if (userId > 0) {
			Cursor cursor = null;
			try {

				String sql = "select sum(CNT) as cnt from CARTLIST where USERID=" + userId;

				cursor = db.rawQuery(sql, null);
				if (cursor.moveToNext()) {
					// sum(CNT) is NULL when the user has no rows, and SQLite's cursor reads that
					// as 0. For example, rows with CNT 2 and 3 give 5.
					count = cursor.getInt(0);
				}

			} catch (Exception e) {
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return count;
	}
	
}
