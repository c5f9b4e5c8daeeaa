/*
 * Serves as the single entry point for product and show-list data. Each query method opens a fresh
 * table helper, performs one call, closes it and returns the value. It also holds the SQL
 * templates that callers fill with String.format. ProductInfoDBAsyncTask uses proudctinfoInsert,
 * TransactionSql, getAllData and getAllDataCnt.
 */
package com.nornefen.db;

import com.nornefen.struct.HomeListItem;
import com.nornefen.struct.XiuGouItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Product数据库操作封装类，此类的方法为外面唯一的入口
 * 
 */

public class ProductInfoDBHelper {
	private ProductInfoDBHelper() {
	}

	private static ProductInfoDBHelper instance = null;

	/**
	 * Lazily creates the one instance; synchronized keeps two threads from each building one on
	 * first use.
	 */
	public static synchronized ProductInfoDBHelper getInstance() {
		if (instance == null) {
			instance = new ProductInfoDBHelper();
		}
		return instance;
	}

	/**
	 * Has twelve %s slots, with title, pic and discountuname inside single quotes; the argument
	 * order at each String.format call has to match this column list exactly.
	 */
	public String proudctinfoInsert = "insert into proudctinfo "
			+ "(productid,title,pic,price,timestamp,discount,discountuid,discountuname,discountfanscnt"
			+ ",isconsumerproduct,salestatus,discounttype) values (%s,'%s','%s',%s,%s,%s,%s,'%s',%s,%s,%s,%s)";
	public String proudctinfoDel = "delete from proudctinfo";

	public String productinfoCnt = "select count(*) cnt from proudctinfo";

	/**
	 * The timestamp templates select one exact value, all values below a bound, or an inclusive
	 * range from bound to bound.
	 */
	public String showupinfoDel2 = "delete from showupinfo where pubtimestamp=%s";
	public String showupinfoDel3 = "delete from showupinfo where pubtimestamp<%s";
	public String showupinfoDel4 = "delete from showupinfo where pubtimestamp>=%s and pubtimestamp<=%s";
	public String showupinfoUpdate = "update   showupinfo set isdel=1 where pubtimestamp=%s";
	public String homeshowlistInsert = "insert into homeshowlist(showid,pubdate)values(%s,%s)";
	public String homeshowlistDel = "delete from homeshowlist where pubdate>=%s and pubdate<=%s";
	public String homeshowlistDel2 = "delete from homeshowlist where pubdate=%s";
	public String homeshowlistDel3 = "delete from homeshowlist where pubdate<%s";
	public String homeshowlistDel4 = "delete from homeshowlist where pubdate>=%s and pubdate<=%s";

	/**
	 * 获取在首页中展示的首页信息列表
	 * 
	 * @param ltype
	 *            获取类型
	 * @return 首页信息列表
	 * */
	public List<HomeListItem> getShowList(long ltype) {
		List<HomeListItem> homeshowlistItems = new ArrayList<HomeListItem>();
		ShowupInfoTableDBHelper helper = new ShowupInfoTableDBHelper();
		helper.openReadable();
		homeshowlistItems = helper.getShowList(ltype);
		helper.close();
		return homeshowlistItems;
	}

	/**
	 * 获取语句查询出的表中的最大值
	 * */
	public long getMaxPubtimestamp() {
		ShowupInfoTableDBHelper helper = new ShowupInfoTableDBHelper();
		helper.openReadable();
		long maxValueStr = helper.getMaxPubtimestamp();
		helper.close();
		return maxValueStr;
	}

	/**
	 * 查询时间戳在数据库中的记录情况
	 * 
	 * @param timestamp2
	 *            时间戳
	 * @return 查询得到的数量
	 * */
	public int getLianjie(String timestamp2) {
		ShowupInfoTableDBHelper helper = new ShowupInfoTableDBHelper();
		helper.openReadable();
		int countItem = helper.getLianjie(timestamp2);
		helper.close();
		return countItem;
	}

	/**
	 * A null or empty list returns without opening a connection; otherwise the whole list goes to
	 * KKeyeKeyConfigTableDBHelper.TransactionSql on one writable connection.
	 */
	public void TransactionSql(List<String> sql) {
		if (sql != null && sql.size() > 0) {
			KKeyeKeyConfigTableDBHelper dbHelper = new KKeyeKeyConfigTableDBHelper();
			dbHelper.openWritable();
			dbHelper.TransactionSql(sql);
			dbHelper.close();
		}
	}

	/**
	 * 获取已经从服务器下载下来的数据
	 * */
	public List<XiuGouItem> getAllData(int tag, String julei) {
		List<XiuGouItem> list = new ArrayList<XiuGouItem>();
		ProductInfoTableDBHelper helper = new ProductInfoTableDBHelper();
		helper.openReadable();
		// tag and julei are passed through unchanged; julei is a clustering id in string form.
		list = helper.getAddData(tag, julei);
		helper.close();
		return list;
	}

	/**
	 * 获取数据库中商品信息的条数
	 * */
	public int getAllDataCnt() {
		int cnt = 0;
		// 读取数据库中商品信息
		ProductInfoTableDBHelper helper = new ProductInfoTableDBHelper();
		helper.openReadable();
		cnt = helper.getDataCnt();
		helper.close();
		return cnt;

	}

}
