/*
 * Reads the product tables through the db handle inherited from KKeyeDBHelper. The caller has to
 * open it first and close it afterwards, which ProductInfoDBHelper does around each call.
 */
package com.nornefen.db;

import android.database.Cursor;

import com.nornefen.bases.KKeyeDBHelper;
import com.nornefen.struct.XiuGouItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品信息数据库操作
 * 
 */
public class ProductInfoTableDBHelper extends KKeyeDBHelper {
	private List<XiuGouItem> allData;

	/**
	 * 重新获取数据库内容
	 * */
	public List<XiuGouItem> getAddData(int tag, String julei) {
		List<XiuGouItem> result = new ArrayList<XiuGouItem>();
		// Joins products to their cluster links and keeps those of clustering id julei. limit 0,20
		// is SQLite's offset,count form, so at most 20 rows come back. With no ORDER BY, which 20
		// is left to SQLite.
		String sql = "select a.* from proudctinfo a,productinfolist b where  a.productid=b.productid and b.clusteringid="
				+ julei + " limit 0,20";
		Cursor cursor = this.db.rawQuery(sql, new String[] {});
		while (cursor.moveToNext()) {
			XiuGouItem item = new XiuGouItem();
			item.setProductid(cursor.getLong(cursor.getColumnIndex("productid")));
			item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			item.setPic(cursor.getString(cursor.getColumnIndex("pic")));
			item.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
			item.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
			item.setDiscount(cursor.getDouble(cursor.getColumnIndex("discount")));
			item.setDiscountuid(cursor.getInt(cursor.getColumnIndex("discountuid")));
			item.setDiscountuname(cursor.getString(cursor.getColumnIndex("discountuname")));
			item.setDiscountfanscnt(cursor.getInt(cursor.getColumnIndex("discountfanscnt")));
			item.setIsconsumerproduct(cursor
					.getInt(cursor.getColumnIndex("isconsumerproduct")));
			item.setDiscounttype(cursor.getInt(cursor.getColumnIndex("discounttype")));
			result.add(item);
		}
		cursor.close();
		return result;
	}

	/**
	 * 获取商品信息的条数
	 * */
	public int getDataCnt() {
		int cnt = 0;
		String sql = ProductInfoDBHelper.getInstance().productinfoCnt;
		Cursor cursor = this.db.rawQuery(sql, new String[] {});
		// count(*) yields one row, so the loop runs once; cnt stays 0 only if the cursor were
		// empty.
		while (cursor.moveToNext()) {
			cnt = cursor.getInt(cursor.getColumnIndex("cnt"));
		}
		cursor.close();
		return cnt;
	}

}
