/*
 * Performs shopping cart database work for one user off the calling thread, driven by positional
 * Object parameters. params[0] is the operation, params[1] the user id and params[2], params[3]
 * its payload. Each operation calls ShoppingCartDBHelper. After most writes the user's item count
 * is stored in KKeyeKeyConfig under SHOPPINGCART_COUNT. The returned object goes to the listener
 * through onPostExecute.
 */
package com.nornefen.db;

import com.nornefen.bases.KKeyeAsyncTask;
import com.nornefen.struct.ShoppingCartItem;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.LogDebugUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:用于后台处理购物车数据,如:存入或读取数据库
 */
public class ShoppingCartAsyncTask extends KKeyeAsyncTask<Object, Void, Object> {
	private final static String TAG = ShoppingCartAsyncTask.class.getSimpleName();
	DataDownloadListener dataDownloadListener;// 监听器，UI线程中实现，方法在UI线程中执行

	/**
	 * 设置删除/更新/查询页面成功的监听
	 */
	public void setDataDownloadListener(DataDownloadListener dataDownloadListener) {
		this.dataDownloadListener = dataDownloadListener;
	}

	/**
	 * InputParams - 输入参数 Progress - 执行进度 Result - 执行结果，也是传递给onPostExecute的参数
	 */
	@Override
	protected Object doInBackground(Object... params) {
		// Starts as an empty list, so operations 2 to 4, and calls with too few parameters, still
		// reach the success callback with an empty list.
		Object res = new ArrayList<ShoppingCartItem>();
		try {
			if (params != null && params.length > 1) {
				// Wrong parameter types raise ClassCastException, which lands in the catch and
				// yields null.
				int opType = (Integer) params[0];
				long uid = (Long) params[1];
				if (opType == 0) {// 获取购物车列表
					res = ShoppingCartDBHelper.getInstance().getItemListByUserId(uid);
				} else if (params.length > 2) {
					if (opType == 1) {// 用获取的数据替换该用户的购物车
						List<ShoppingCartItem> cartList = (List<ShoppingCartItem>) params[2];
						res = cartList;
						// Deletes before inserting so that the stored cart ends up equal to
						// cartList; an empty list therefore leaves the user with no items.
						ShoppingCartDBHelper.getInstance().deleteAllByUserID(uid);
						if (cartList != null && cartList.size() > 0)
							ShoppingCartDBHelper.getInstance().addItemList(cartList);
					} else if (opType == 2) {// 删除购物车
						List<Long> cartIdList = (List<Long>) params[2];
						if (cartIdList != null && cartIdList.size() > 0)
							ShoppingCartDBHelper.getInstance().deleteItemList(uid, cartIdList);
					} else if (opType == 3) {// 更新购物车
						ShoppingCartItem item = (ShoppingCartItem) params[2];
						ShoppingCartDBHelper.getInstance().updateItemByUserId(uid, item);
					} else if (opType == 4 && params.length > 3) {// 更新购物车状态
						List<Long> cartIdList = (List<Long>) params[2];
						int statusValue = (Integer) params[3];
						if (cartIdList != null && cartIdList.size() > 0)
							ShoppingCartDBHelper.getInstance().updateItemListStatus(uid, cartIdList,
									statusValue);
					}
					// 设置购物车数量，保存到KKeyeKeyConfig中
					if (opType != 4) {
						// Runs for every operation other than 0 and 4 once three or more
						// parameters are given, including unrecognised codes, so the stored count
						// is refreshed after replace, delete and update.
						int cnt = ShoppingCartDBHelper.getInstance().getItemCount(uid);
						KKeyeKeyConfig.getInstance().putInt("SHOPPINGCART_COUNT", cnt);
					}

				}
			}
		} catch (Exception e) {
			// On an exception, res is set to null so that the failure callback is called.
			res = null;
			LogDebugUtil.e(TAG, e.getMessage());
		}
		return res;
	}

	/**
	 * 当异步处理结束之后将内容返回给原始的线程进行的处理 (在UI Thread执行)
	 */
	@Override
	protected void onPostExecute(Object result) {
		if (this.dataDownloadListener != null) {
			// result is null if a database error occurred, getItemListByUserId returns null or
			// op 1 received a null list.
			if (result != null) {
				this.dataDownloadListener.dataDownloadedSuccessfully(result);
			} else {
				this.dataDownloadListener.dataDownloadFailed();
			}
		}
	}

	/**
	 * 回调接口 (在UI Thread执行)
	 */
	public interface DataDownloadListener {
		public void dataDownloadedSuccessfully(Object data);

		public void dataDownloadFailed();
	}
}
