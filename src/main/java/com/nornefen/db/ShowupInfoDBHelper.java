/*
 * Holds the show tables' SQL behind one lazily created shared instance. Its public String fields
 * are String.format templates that ShowupInfoDBAsyncTask fills in. Each read opens a new
 * ShowupInfoTableDBHelper readable, runs one query and closes it. Writes go through TransactionSql
 * on a KKeyeKeyConfigTableDBHelper, so no connection is held between calls.
 */
package com.nornefen.db;

import com.nornefen.struct.HomeListItem;

import java.util.ArrayList;
import java.util.List;

public class ShowupInfoDBHelper {
	private static ShowupInfoDBHelper instance	=	null;

	private ShowupInfoDBHelper() {

	}

	/**
	 * synchronized so that concurrent first calls cannot each create an instance.
	 */
	public static synchronized ShowupInfoDBHelper getInstance()
	{
		if(instance==null)
			instance =	new ShowupInfoDBHelper();
		return instance;		
	}


	/**
	 * The %s slots match the column list one to one. Quoted slots expect text that is already
	 * escaped, and bare slots expect a number or a literal from sqlValue.
	 */
	public String showupinfoInsert = "insert into showupinfo (showid,userid,description,img,pubtimestamp,cantalk,isdel,commentcnt,likecnt,showtype,liked,sex,label," +
					"distance,cantalkreal,ispublic,latitude,longitude,type,goodsid,star,imgcount,subimgs,voicedescription,lasttime,title,thumbimage,imgwidth,imgheight,anonymousliked,anonymouslikecnt,mylikecnt)" +
					" values (%s,%s,'%s','%s',%s,%s,%s,%s,%s,%s,%s,%s,'%s',%s,%s,%s,%s,%s,%s,%s,%s,%s,'%s','%s',%s,'%s','%s',%s,%s,%s,%s,%s)";
	/**
	 * Range bounds are inclusive at both ends, while the Del3 templates use strict less-than.
	 */
	public String showupinfoDel = "delete from showupinfo where pubtimestamp>=%s and pubtimestamp<=%s";
	public String showupinfoDel2 = "delete from showupinfo where pubtimestamp=%s";
	public String showupinfoDel3 = "delete from showupinfo where pubtimestamp<%s";
	public String showupinfoDel4 = "delete from showupinfo where pubtimestamp>=%s and pubtimestamp<=%s";
	public String showupinfoUpdate = "update   showupinfo set isdel=1 where pubtimestamp=%s";
	public String showupinfoUpdate2 = "update  showupinfo set isdel=1 where showid=%s";

	public String homeshowlistInsert = "insert into homeshowlist(showid,pubdate)values(%s,%s)";
	public String homeshowlistDel = "delete from homeshowlist where pubdate>=%s and pubdate<=%s";
	public String homeshowlistDel2 = "delete from homeshowlist where pubdate=%s";
	public String homeshowlistDel3 = "delete from homeshowlist where pubdate<%s";
	public String homeshowlistDel4 = "delete from homeshowlist where pubdate>=%s and pubdate<=%s";
	public String homeshowlistDel5 = "delete from homeshowlist where showid=%s";

	public List<HomeListItem> getShowList(long ltype){
		ShowupInfoTableDBHelper sdb = new ShowupInfoTableDBHelper();
		sdb.openReadable();
		List<HomeListItem> result = sdb.getShowList(ltype);
		sdb.close();
		return result; 
	}

	public long getMaxPubtimestamp(){
		long result	=	0;
		ShowupInfoTableDBHelper sdb = new ShowupInfoTableDBHelper();
		sdb.openReadable();
		result	=	sdb.getMaxPubtimestamp();
		sdb.close();
		return result; 
	}
	public int getShowCount(String showid){
		int result = -1;
		ShowupInfoTableDBHelper sdb = new ShowupInfoTableDBHelper();
		sdb.openReadable();
		result = sdb.getShowCount(showid);
		sdb.close();
		return result; 
	}
	public int getLianjie(String time){
		int result =-1;
		ShowupInfoTableDBHelper sdb = new ShowupInfoTableDBHelper();
		sdb.openReadable();
		result = sdb.getLianjie(time);
		sdb.close();
		return result; 
	}
	public void TransactionSql(List<String> sqllist){
		// A null or empty list returns without opening the database.
		if(sqllist!=null&&sqllist.size()>0){
			KKeyeKeyConfigTableDBHelper sdb = new KKeyeKeyConfigTableDBHelper();
			sdb.openWritable();
			sdb.TransactionSql(sqllist);
			sdb.close();
		}
	}

	public HomeListItem getShowinfo(String showid){
		HomeListItem result = new HomeListItem();
		ShowupInfoTableDBHelper sdb = new ShowupInfoTableDBHelper();
		sdb.openReadable();
		// The object created above is replaced by the table helper's return value, which is null
		// when no row matches.
		result = sdb.getShowinfo(showid);
		sdb.close();
		return result; 
	}

	public void deleteShow(long showid){
		List<String> sqllist = new ArrayList<String>();
		// showid is a long, so %s writes it unquoted. The homeshowlist row is removed, and the
		// showupinfo row stays with isdel=1.
		String sql1 = String.format(homeshowlistDel5, showid); 
		String sql2 = String.format(showupinfoUpdate2, showid); 
		sqllist.add(sql1);
		sqllist.add(sql2);
		TransactionSql(sqllist);
	}
	public void updateProductInfo(HomeListItem item) {
		if(item!=null){
			ShowupInfoTableDBHelper sdb = new ShowupInfoTableDBHelper();
			sdb.openWritable();
			sdb.updateProductInfo(item);
			sdb.close();
		}
	}
}
