/*
 * Lazily created singleton for stored BigV info. Each call creates its own BigVInfoTableDBHelper,
 * opens it, runs one table operation and closes it. updateItem and addItem first stamp the item
 * with an expiry time taken from the BIGVOUTDATE setting.
 */
package com.nornefen.db;

import com.nornefen.share.shareAppKeyUtils;
import com.nornefen.struct.BigVInfoItem;
import com.nornefen.struct.ShopBigVItem;
import com.nornefen.utils.StringUtils;

import java.util.List;

/**
 * @ClassName: BigVInfoDBHelper
 * @Description: 大V信息数据库操作
 * 
 */
public class BigVInfoDBHelper {
	private static BigVInfoDBHelper instance = null;

	private BigVInfoDBHelper() {

	}
	

	public static synchronized BigVInfoDBHelper getInstance() {
		if (instance == null) {
			instance = new BigVInfoDBHelper();
		}

		return instance;
	}
	
	public int updateItem(BigVInfoItem item) {
		// A null item returns -1 without touching the database.
		int iRet = -1;
		if (item == null) {
			return iRet;
		}

		// The setting counts minutes. For example, 30 gives an expiry of the current time plus 30
		// × 60 × 1000 = 1,800,000 ms.
		long outDateConfig = StringUtils.convertString(shareAppKeyUtils.BIGVOUTDATE);
		long outDate = System.currentTimeMillis() + outDateConfig * 60 * 1000;
		// The expiry is written into the caller's item object as well as the row.
		item.setOutdate(outDate);
		BigVInfoTableDBHelper bigVInfoTableDBHelper = new BigVInfoTableDBHelper();
		bigVInfoTableDBHelper.openWritable();
		iRet = bigVInfoTableDBHelper.update(item);
		bigVInfoTableDBHelper.close();

		return iRet;
	}

	public long addItem(BigVInfoItem item) {
		long iRet = -1;
		if (item == null) {
			return iRet;
		}
		
		long outDateConfig = StringUtils.convertString(shareAppKeyUtils.BIGVOUTDATE);
		long outDate = System.currentTimeMillis() + outDateConfig * 60 * 1000;
		item.setOutdate(outDate);
		BigVInfoTableDBHelper bigVInfoTableDBHelper = new BigVInfoTableDBHelper();
		bigVInfoTableDBHelper.openWritable();
		iRet = bigVInfoTableDBHelper.insert(item);
		bigVInfoTableDBHelper.close();

		return iRet;
	}
	/**
	 * Opens the table for writing, even though it only checks whether the item exists.
	 */
	public boolean checkExist(BigVInfoItem item) {
		boolean bRet = false;
		BigVInfoTableDBHelper bigVInfoTableDBHelper = new BigVInfoTableDBHelper();
		bigVInfoTableDBHelper.openWritable();
		bRet = bigVInfoTableDBHelper.checkExist(item);
		bigVInfoTableDBHelper.close();
		
		return bRet;
	}
	
	/**
	 * A null list returns at once. An empty list still opens and closes the table but inserts
	 * nothing.
	 */
	public void addItemList(List<BigVInfoItem> itemList) {
		if (itemList == null) {
			return;
		}

		BigVInfoTableDBHelper bigVInfoTableDBHelper = new BigVInfoTableDBHelper();
		bigVInfoTableDBHelper.openWritable();
		if (itemList.size() > 0) {
			bigVInfoTableDBHelper.insertBatch(itemList);
		}
		bigVInfoTableDBHelper.close();
	}

	/**
	 * Returns the count the table helper reports for the delete.
	 */
	public int deleteAll() {
		int iRet = 0;

		BigVInfoTableDBHelper bigVInfoTableDBHelper = new BigVInfoTableDBHelper();
		bigVInfoTableDBHelper.openWritable();
		iRet = bigVInfoTableDBHelper.deleteAll();
		bigVInfoTableDBHelper.close();

		return iRet;
	}

	/**
	 * 
	 * @Title: getItemList
	 * @Description: 读取全部大V信息
	 * @return List<BigVInfoItem>
	 * @throws
	 */
	public List<BigVInfoItem> getItemList() {

		BigVInfoTableDBHelper bigVInfoTableDBHelper = new BigVInfoTableDBHelper();
		bigVInfoTableDBHelper.openReadable();
		List<BigVInfoItem> BigVInfoItems = bigVInfoTableDBHelper.selectAll();

		bigVInfoTableDBHelper.close();
		return BigVInfoItems;
	}

	// 获取商店对应的大V信息
	public List<ShopBigVItem> getShopBigVItemList (List<Long> shopIdList) {
		BigVInfoTableDBHelper bigVInfoTableDBHelper = new BigVInfoTableDBHelper();
		bigVInfoTableDBHelper.openReadable();
		List<ShopBigVItem> ret = bigVInfoTableDBHelper.getShopBigVItemList(shopIdList);
		bigVInfoTableDBHelper.close();
		
		return ret;
	}
	
	/**
	 * Opens the table for reading and returns the helper's row count.
	 */
	public int getCount() {
		int iret;
		BigVInfoTableDBHelper bigVInfoTableDBHelper = new BigVInfoTableDBHelper();
		bigVInfoTableDBHelper.openReadable();
		iret = bigVInfoTableDBHelper.getItemCount();
		bigVInfoTableDBHelper.close();
		return iret;
	}
	/**
	 * Opens the table for reading and lets the table helper decide what clearData removes.
	 * BigVInfoAsyncTask calls this before each job.
	 */
	public void clearData() {
		BigVInfoTableDBHelper bigVInfoTableDBHelper = new BigVInfoTableDBHelper();
		bigVInfoTableDBHelper.openReadable();
		bigVInfoTableDBHelper.clearData();
		bigVInfoTableDBHelper.close();
	}
}
