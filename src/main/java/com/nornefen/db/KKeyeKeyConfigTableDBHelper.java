/*
 * Reads and writes rows of the MIMICONFIG key/value table through the inherited db handle, which
 * must already be open; the facade opens it before each call. Writes use ContentValues and bound
 * arguments. The two readers share one loop that copies the five columns of CFIG_COLUMNS by
 * position into KKeyeConfigItem objects.
 */
package com.nornefen.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.nornefen.bases.KKeyeDBHelper;
import com.nornefen.struct.KKeyeConfigItem;

import java.util.ArrayList;
import java.util.List;

public class KKeyeKeyConfigTableDBHelper extends KKeyeDBHelper {

	/**
	 * Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails; the ID
	 * column is not set here.
	 */
	public long insert(KKeyeConfigItem cfg) {
		ContentValues cv = new ContentValues();
		cv.put("MKEY", cfg.getCFIG_MKEY());
		cv.put("MVALUE", cfg.getCFIG_MVAL());
		cv.put("TYPE", cfg.getCFIG_TYPE());
		cv.put("DESCRIBE", cfg.getCFIG_DESCRIBE());
		return db.insert("MIMICONFIG", null, cv);
	}

	/*
	 * 删除所有配置数据
	 */
	public void deleteAll() {
		db.delete("MIMICONFIG", null, null);
	}

	public long delete(String id) {
		String whereClauseDel = "ID=?";
		String[] whereArgs = new String[] { id };
		return db.delete("MIMICONFIG", whereClauseDel, whereArgs);
	}

	public long deletebykey(String mkey) {
		String whereClauseDel = "MKEY=?";
		String[] whereArgs = new String[] { mkey };
		return db.delete("MIMICONFIG", whereClauseDel, whereArgs);
	}

	/**
	 * Replaces only MVALUE on every row whose MKEY matches and returns how many rows changed, so 0
	 * means the key was absent.
	 */
	public long Update(String mykey, String value) {
		String whereClauseHome = "MKEY=?";
		String[] whereArgs = new String[] { mykey };
		ContentValues cv = new ContentValues();
		cv.put("MVALUE", value);
		return db.update("MIMICONFIG", cv, whereClauseHome,
				whereArgs);
	}

	public List<KKeyeConfigItem> select(String mkey) {
		List<KKeyeConfigItem> mresult = new ArrayList<KKeyeConfigItem>();
		Cursor mCursor = null;
		try {

			String selection = "MKEY=?";
			String[] selectionArgs = new String[] { mkey };
			// Passing true asks for DISTINCT rows, so identical rows collapse into one item.
			mCursor = db.query(true, "MIMICONFIG", CFIG_COLUMNS,
					selection, selectionArgs, null, null, null, null);

			while (mCursor.moveToNext()) {
				KKeyeConfigItem info = new KKeyeConfigItem();
				// Columns are read by position as id, key, value, type and description, so
				// CFIG_COLUMNS must keep that order.
				info.setCFIG_ID(mCursor.getString(0));
				info.setCFIG_MKEY(mCursor.getString(1));
				info.setCFIG_MVAL(mCursor.getString(2));
				info.setCFIG_TYPE(mCursor.getString(3));
				info.setCFIG_DESCRIBE(mCursor.getString(4));
				mresult.add(info);
			}
		} catch (Exception e) {
			// Any query error yields null rather than an empty list, so callers must tell the two
			// apart; the finally block still closes the cursor.
			return null;
		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}
		return mresult;
	}

	public List<KKeyeConfigItem> selectAll() {
		List<KKeyeConfigItem> mresult = new ArrayList<KKeyeConfigItem>();
		Cursor mCursor = null;
		try {
			String selection = null;
			String[] selectionArgs = null;
			mCursor = db.query(true, "MIMICONFIG", CFIG_COLUMNS,
					selection, selectionArgs, null, null, null, null);

			while (mCursor.moveToNext()) {
				KKeyeConfigItem info = new KKeyeConfigItem();
				info.setCFIG_ID(mCursor.getString(0));
				info.setCFIG_MKEY(mCursor.getString(1));
				info.setCFIG_MVAL(mCursor.getString(2));
				info.setCFIG_TYPE(mCursor.getString(3));
				info.setCFIG_DESCRIBE(mCursor.getString(4));
				mresult.add(info);
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}
		return mresult;
	}

}
