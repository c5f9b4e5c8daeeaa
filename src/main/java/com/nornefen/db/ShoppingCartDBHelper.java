/*
 * Acts as a single entry point for shopping cart storage. Each method creates its own
 * ShoppingCartTableDBHelper, opens it writable or readable, makes one call and closes it. The
 * connection is therefore never held between calls. ShoppingCartAsyncTask calls these from its
 * background work.
 */
package com.nornefen.db;

import com.nornefen.struct.ShoppingCartItem;

import java.util.List;

/**
 * ShoppingCart数据库操作封装类，此类的方法为外面唯一的入口
 * 
 * 
 */

public class ShoppingCartDBHelper {
	private ShoppingCartDBHelper() {
	}

	private static ShoppingCartDBHelper instance = null;

	public static synchronized ShoppingCartDBHelper getInstance() {
		if (instance == null) {
			instance = new ShoppingCartDBHelper();
		}
		return instance;

	}

	/**
	 * 根据userid修改购物车
	 * */
	public int updateItemByUserId(long userid, ShoppingCartItem item) {
		// A null item returns -1 without opening the database; otherwise the table helper's value
		// is returned as is.
		if (item == null) {
			return -1;
		}
		int result = 0;
		ShoppingCartTableDBHelper shoppingCartTableDBHelper = new ShoppingCartTableDBHelper();
		shoppingCartTableDBHelper.openWritable();
		result = shoppingCartTableDBHelper.updateItemByUserId(userid, item);
		shoppingCartTableDBHelper.close();
		return result;
	}

	/**
	 * 根据userid和cartIdList更新cartIdList的所有商品的状态到status
	 * */
	public void updateItemListStatus(long userId, List<Long> cartIdList, int status) {
		// Returns early on a null or empty id list, so no connection is opened for nothing.
		if (cartIdList == null || cartIdList.size() == 0)
			return;
		ShoppingCartTableDBHelper shoppingCartTableDBHelper = new ShoppingCartTableDBHelper();
		shoppingCartTableDBHelper.openWritable();
		shoppingCartTableDBHelper.updateItemListStatus(userId, cartIdList, status);
		shoppingCartTableDBHelper.close();
	}

	/**
	 * 添加ShoppingCartItem
	 * 
	 * @param item
	 *            购物车商品
	 * @return 插入结果，item为空时返回-1
	 * */
	public long addItem(ShoppingCartItem item) {
		// -1 marks a null item; any other value is whatever insert returns.
		if (item == null) {
			return -1;
		}
		long id = 0;
		ShoppingCartTableDBHelper shoppingCartTableDBHelper = new ShoppingCartTableDBHelper();
		shoppingCartTableDBHelper.openWritable();
		id = shoppingCartTableDBHelper.insert(item);
		shoppingCartTableDBHelper.close();
		return id;
	}

	/**
	 * 插入多条ShoppingCartItem数据
	 */
	public void addItemList(List<ShoppingCartItem> cartList) {
		if (cartList == null || cartList.size() == 0)
			return;
		ShoppingCartTableDBHelper helper = new ShoppingCartTableDBHelper();
		helper.openWritable();
		if (cartList.size() > 0)
			helper.insertBatch(cartList);
		helper.close();
	}

	/**
	 * 删除所有
	 * 
	 * @return 删除条数
	 * */
	public int deleteAll() {
		ShoppingCartTableDBHelper helper = new ShoppingCartTableDBHelper();
		helper.openWritable();
		int result = helper.deleteAll();
		helper.close();
		return result;
	}

	/**
	 * 删除userId下所有购物车商品
	 */
	public void deleteAllByUserID(long uid) {
		// Removes the user's rows only; deleteAll above clears the table for every user.
		ShoppingCartTableDBHelper helper = new ShoppingCartTableDBHelper();
		helper.openWritable();
		helper.deleteAllByUserID(uid);
		helper.close();
	}

	/**
	 * 根据id删除购物车
	 * */
	public void deleteItemByCartId(long id) {
		ShoppingCartTableDBHelper helper = new ShoppingCartTableDBHelper();
		helper.openWritable();
		helper.deleteItemByCartId(id);
		helper.close();
	}

	/**
	 * 根据购物车编号列表删除列表中所有购物车
	 * **/
	public void deleteItemList(long userId, List<Long> cartIdList) {
		// Has no empty-list check of its own; ShoppingCartAsyncTask skips the call for null or
		// empty lists.
		ShoppingCartTableDBHelper shoppingCartTableDBHelper = new ShoppingCartTableDBHelper();
		shoppingCartTableDBHelper.openWritable();
		shoppingCartTableDBHelper.deleteByCartIdList(userId, cartIdList);
		shoppingCartTableDBHelper.close();
	}

	/***
	 * 根据用户UId查询购物车
	 */
	public List<ShoppingCartItem> getItemListByUserId(long uid) {
		ShoppingCartTableDBHelper helper = new ShoppingCartTableDBHelper();
		helper.openReadable();
		// Returned as selectByUserID gives it; ShoppingCartAsyncTask reports a null here as
		// failure.
		List<ShoppingCartItem> cartItemlist = helper.selectByUserID(uid);
		helper.close();
		return cartItemlist;
	}

	/***
	 * 根据用户UId查询购物车数量
	 */
	public int getItemCount(long uid) {
		ShoppingCartTableDBHelper helper = new ShoppingCartTableDBHelper();
		helper.openReadable();
		int cnt = helper.getItemCount(uid);
		helper.close();
		return cnt;
	}

}
