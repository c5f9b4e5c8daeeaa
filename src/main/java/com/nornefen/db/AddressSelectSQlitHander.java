/*
 * Reads and writes the SelectAddress table through the db handle that KKeyeDBHelper provides. It
 * maps TietuItem fields to columns for insert and builds TietuItem objects back from rows.
 */
package com.nornefen.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.nornefen.bases.KKeyeDBHelper;
import com.nornefen.struct.TietuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: AddressSelectSQlitHander
 * @Description: 地址数据处理类
 * 
 */
public class AddressSelectSQlitHander extends KKeyeDBHelper {

	public long insert(TietuItem tt) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("TID", tt.getIDREAL());
		initialValues.put("TLOGOURL", tt.getLOGOURL());
		initialValues.put("TFTATH", tt.getFPATH());

		initialValues.put("TFID", tt.getFID());
		initialValues.put("TLEVELS", tt.getLEVELS());
		initialValues.put("TNAME", tt.getNAME());
		return db.insert("SelectAddress", null,
				initialValues);

	}

	public void deleteAll() {

		db.delete("SelectAddress", null, null);
	}

	public List<TietuItem> selectAll() {

		Cursor cursor = null;
		List<TietuItem> result = new ArrayList<TietuItem>();

		try {
			// The distinct flag is true, so identical rows come back once.
			cursor = db.query(true, "SelectAddress",
					TIETUCLASS_COLUMNS, null, null, null, null, null, null);

			// 判断数据结果集中元素个数
			while (cursor.moveToNext()) {

				TietuItem tietuitem = new TietuItem();
				// Columns are read by position in TIETUCLASS_COLUMNS. Reordering that array
				// changes which field gets which value.
				tietuitem.setIDREAL(cursor.getInt(0));

				tietuitem.setLOGOURL(cursor.getString(1));
				tietuitem.setLEVELS(cursor.getInt(4));
				tietuitem.setFID(cursor.getInt(3));
				tietuitem.setNAME(cursor.getString(5));
				tietuitem.setFPATH(cursor.getString(2));
				result.add(tietuitem);

			}

		} catch (Exception e) {

			// An error gives null, while an empty table gives an empty list.
			return null;

		} finally {
			// 释放游标资源
			if (cursor != null && !cursor.isClosed()) {
				// The database is closed together with the cursor, but only when a cursor was
				// obtained and was still open.
				cursor.close();
				db.close();
			}
		}
		return result;

	}

	/**
	 * Writes value into the SELECT_ADDRESS_ISDEFAULT column of every row whose adressid equals
	 * aid.
	 */
	public void upDate(int value,String aid) {

		ContentValues initialValues = new ContentValues();
		initialValues.put(SELECT_ADDRESS_ISDEFAULT, value);

        db.update("SelectAddress", initialValues,
                "adressid  = ?",
                new String[] { aid });
	}
}
