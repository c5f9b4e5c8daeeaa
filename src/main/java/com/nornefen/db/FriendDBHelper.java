/*
 * Lazily created singleton facade over the friend table. Each method builds a new
 * FriendTableDBHelper, opens it readable or writable, runs one call and closes it, so nothing
 * stays open between calls. Single-item writes wrap the item in a one-element list and reuse the
 * batch path, keeping one route per operation. Batch writes return at once for a null or empty
 * list without touching the database, and the search overloads fill an omitted skip or count with
 * -1.
 */
package com.nornefen.db;

import com.nornefen.struct.AddBookListItem;

import java.util.ArrayList;
import java.util.List;

public class FriendDBHelper {

	private static FriendDBHelper instance = null;

	private FriendDBHelper() {

	}

	/**
	 * synchronized so concurrent first calls cannot each create a separate instance.
	 */
	public static synchronized FriendDBHelper getInstance() {
		if (instance == null) {
			instance = new FriendDBHelper();
		}
		return instance;
	}

	/**
	 * 更新注册状态
	 */
	public void updateReg(AddBookListItem item) {
		// A null item is ignored rather than passed on as a list holding null.
		if (item != null) {
			List<AddBookListItem> itemList = new ArrayList<AddBookListItem>();
			itemList.add(item);
			updateRegList(itemList);
		}
	}

	/**
	 * 批量更新注册状态
	 */
	public void updateRegList(List<AddBookListItem> itemList) {
		// Returns before creating a helper, so an empty batch costs no database access.
		if (itemList == null || itemList.size() == 0)
			return;

		FriendTableDBHelper dbhelper = new FriendTableDBHelper();
		dbhelper.openWritable();
		dbhelper.updateRegBatch(itemList);
		dbhelper.close();
	}

	/**
	 * 更新邀请时间
	 */
	public void updateInviteTime(AddBookListItem item) {
		// Same wrapping as updateReg: one item becomes a one-element batch for
		// updateInviteTimeBatch.
		if (item != null) {
			List<AddBookListItem> itemList = new ArrayList<AddBookListItem>();
			itemList.add(item);
			updateInviteTimeList(itemList);
		}
	}

	/**
	 * 批量更新邀请时间
	 */
	public void updateInviteTimeList(List<AddBookListItem> itemList) {
		if (itemList == null || itemList.size() == 0)
			return;

		FriendTableDBHelper dbhelper = new FriendTableDBHelper();
		dbhelper.openWritable();
		dbhelper.updateInviteTimeBatch(itemList);
		dbhelper.close();
	}

	/**
	 * 更新联系人
	 */
	public void updateContactName(AddBookListItem item) {
		if (item != null) {
			List<AddBookListItem> itemList = new ArrayList<AddBookListItem>();
			itemList.add(item);
			updateContactNameList(itemList);
		}
	}

	/**
	 * 批量更新联系人
	 */
	public void updateContactNameList(List<AddBookListItem> itemList) {
		if (itemList == null || itemList.size() == 0)
			return;

		FriendTableDBHelper dbhelper = new FriendTableDBHelper();
		dbhelper.openWritable();
		dbhelper.updateContactNameBatch(itemList);
		dbhelper.close();
	}

	/**
	 * 添加
	 */
	public void addItem(AddBookListItem item) {
		if (item != null) {
			List<AddBookListItem> itemList = new ArrayList<AddBookListItem>();
			itemList.add(item);
			addItemList(itemList);
		}
	}

	/**
	 * 批量添加
	 */
	public void addItemList(List<AddBookListItem> itemList) {
		if (itemList == null || itemList.size() == 0)
			return;

		FriendTableDBHelper dbhelper = new FriendTableDBHelper();
		dbhelper.openWritable();
		dbhelper.insertBatch(itemList);
		dbhelper.close();
	}

	public int deleteAll() {
		int l = 0;
		// Returns the int from FriendTableDBHelper.deleteAll unchanged.
		FriendTableDBHelper dbhelper = new FriendTableDBHelper();
		dbhelper.openWritable();
		l = dbhelper.deleteAll();
		dbhelper.close();

		return l;
	}

	/**
	 * 获取所有Item
	 */
	public List<AddBookListItem> getItemList() {
		// The empty list is replaced by selectAll's result, so what callers get, even when there
		// are no rows, is whatever selectAll returns.
		List<AddBookListItem> list = new ArrayList<AddBookListItem>();

		FriendTableDBHelper dbhelper = new FriendTableDBHelper();
		dbhelper.openReadable();
		list = dbhelper.selectAll();
		dbhelper.close();

		return list;
	}

	/**
	 * 根据手机号码获取Item
	 */
	public AddBookListItem getItemByMobile(String mobile) {
		// Stays null only if selectByMobile returns null; that lookup decides what an unmatched
		// number yields.
		AddBookListItem item = null;

		FriendTableDBHelper dbhelper = new FriendTableDBHelper();
		dbhelper.openReadable();
		item = dbhelper.selectByMobile(mobile);
		dbhelper.close();

		return item;
	}

	/**
	 * 根据FriendId获取Item
	 */
	public AddBookListItem getItemByFriendId(long friendId) {
		AddBookListItem item = null;

		FriendTableDBHelper dbhelper = new FriendTableDBHelper();
		dbhelper.openReadable();
		item = dbhelper.selectByFriendId(friendId);
		dbhelper.close();

		return item;
	}

	/**
	 * 获取记录数
	 */
	public int getCount() {
		int iret = 0;
		FriendTableDBHelper dbhelper = new FriendTableDBHelper();
		dbhelper.openReadable();
		iret = dbhelper.getItemCount();
		dbhelper.close();

		return iret;
	}

	/**
	 * 查询
	 */
	public List<AddBookListItem> search(int type, String keyword) {
		// Passes -1 for both skip and count; query decides how -1 is treated.
		return search(type, keyword, -1, -1);
	}

	/**
	 * 查询
	 */
	public List<AddBookListItem> search(int type, String keyword, int cnt) {
		// Only a count is given, so skip is passed as -1.
		return search(type, keyword, -1, cnt);
	}

	/**
	 * 查询
	 */
	public List<AddBookListItem> search(int type, String keyword, int skip, int cnt) {
		// All three overloads end here, each opening its own readable helper for a single query.
		List<AddBookListItem> list = new ArrayList<AddBookListItem>();

		FriendTableDBHelper dbhelper = new FriendTableDBHelper();
		dbhelper.openReadable();
		list = dbhelper.query(type, keyword, skip, cnt);
		dbhelper.close();

		return list;
	}

	/**
	 * 获取注册联系人的好友个数
	 */
	public int hasRegContactFriend() {
		// Returns the number from getRegContactFriendCnt, not a boolean, despite the method name.
		int cnt = 0;
		FriendTableDBHelper dbhelper = new FriendTableDBHelper();
		dbhelper.openReadable();
		cnt = dbhelper.getRegContactFriendCnt();
		dbhelper.close();

		return cnt;
	}
}
