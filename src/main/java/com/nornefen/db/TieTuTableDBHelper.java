/*
 * Runs single-row operations on TIETUCLASS against the inherited db handle, which the caller must
 * have opened, as TieTuDBHelper does before each call. Rows are mapped to TietuItem by column
 * position.
 */
package com.nornefen.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.nornefen.bases.KKeyeDBHelper;
import com.nornefen.struct.TietuItem;

import java.util.ArrayList;
import java.util.List;

public class TieTuTableDBHelper extends KKeyeDBHelper {
	public long insert(TietuItem tt) {
		ContentValues values = new ContentValues();
		values.put("TID", tt.getIDREAL());
		values.put("TLOGOURL", tt.getLOGOURL());
		values.put("TFTATH", tt.getFPATH());
		values.put("TFID", tt.getFID());
		values.put("TLEVELS", tt.getLEVELS());
		values.put("TNAME", tt.getNAME());
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		long identify = db.insert("TIETUCLASS", null, values);
		return identify;

	}

	public void deleteAll() {

		db.delete("TIETUCLASS", null, null);
	}

	public List<TietuItem> select(String level, String fid) {
		List<TietuItem> list = new ArrayList<TietuItem>();
		Cursor c = null;
		try {
			String selection = "TFID=? and TLEVELS=?";
			// Arguments bind in placeholder order, fid before level, even though the method takes
			// level first.
			String[] selectionArgs = new String[] { fid, level };
			// The leading true requests DISTINCT, so identical rows come back once.
			c = db.query(true, "TIETUCLASS", TIETUCLASS_COLUMNS, selection, selectionArgs, null, null, null, null);

			while (c.moveToNext()) {
				TietuItem item = new TietuItem();
				// Reads by index, so TIETUCLASS_COLUMNS must list id, logo URL, path, fid, levels
				// and name in positions 0 to 5.
				item.setIDREAL(c.getInt(0));
				item.setLOGOURL(c.getString(1));
				item.setLEVELS(c.getInt(4));
				item.setFID(c.getInt(3));
				item.setNAME(c.getString(5));
				item.setFPATH(c.getString(2));
				list.add(item);
			}
		} catch (Exception ex) {
			// Any failure yields null rather than an empty list; an empty list means no row
			// matched. The finally block still closes the cursor.
			return null;
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}

		return list;
	}

	public List<TietuItem> selectAll() {
		List<TietuItem> list = new ArrayList<TietuItem>();
		Cursor c = null;
		try {
			c = db.query(true, "TIETUCLASS", TIETUCLASS_COLUMNS, null, null, null, null, null, null);
			while (c.moveToNext()) {
				TietuItem item = new TietuItem();
				item.setIDREAL(c.getInt(0));
				item.setLOGOURL(c.getString(1));
				item.setLEVELS(c.getInt(4));
				item.setFID(c.getInt(3));
				item.setNAME(c.getString(5));
				item.setFPATH(c.getString(2));
				list.add(item);
			}
		} catch (Exception ex) {
			return null;
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}

		return list;
	}
}
