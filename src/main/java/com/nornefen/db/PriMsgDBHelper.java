/*
 * Keeps private messages and their per-conversation summary rows in the local database. A
 * process-wide singleton with no state of its own wraps PriMsgTableDBHelper: each public method
 * opens a fresh table helper (readable for queries, writable for changes), makes its calls, then
 * closes it. Sending one message updates or creates the summary row first and then stores the
 * message. A batch of incoming messages is first folded in memory into one summary per show id and
 * sender, using MyPriMsgList as the key, and then merged into the stored summaries once the
 * message writes are closed.
 */
package com.nornefen.db;

import com.nornefen.struct.PriMsgHomeListItem;
import com.nornefen.struct.PriMsgListItem;
import com.nornefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PriMsgDBHelper {

	private static PriMsgDBHelper instance = null;

	private PriMsgDBHelper() {
		super();
	}

	/**
	 * Synchronized so concurrent first calls still share one instance; later calls just return it.
	 */
	public static synchronized PriMsgDBHelper getInstance() {
		if (instance == null) {
			instance = new PriMsgDBHelper();
		}
		return instance;
	}

	/**
	 * Returns the summary row for the show id and owner id pair, or null when none exists
	 * (getPriMsgGongKaiStatus checks this same call for null); select(String, String) below does
	 * the same.
	 */
	public PriMsgHomeListItem getPrimsgHomeItem(String showid, String fid) {
		PriMsgTableDBHelper dbHelper = new PriMsgTableDBHelper();
		dbHelper.openReadable();
		PriMsgHomeListItem result = dbHelper.select(showid, fid);
		dbHelper.close();
		return result;
	}

	/**
	 * Count goes straight to the table helper's select(int) overload; PriMsgHomeDBAsyncTask only
	 * routes non-zero counts here.
	 */
	public List<PriMsgHomeListItem> getPriMsgHome(int Count) {
		PriMsgTableDBHelper dbHelper = new PriMsgTableDBHelper();
		dbHelper.openReadable();
		List<PriMsgHomeListItem> result = dbHelper.select(Count);
		dbHelper.close();
		return result;
	}
	
	public List<PriMsgHomeListItem> getPriMsgHomeBySFid(String Showid, String Fid) {
		PriMsgTableDBHelper dbHelper = new PriMsgTableDBHelper();
		dbHelper.openReadable();
		List<PriMsgHomeListItem> result = dbHelper.selectBySTid(Showid,Fid);
		dbHelper.close();
		return result;
	}

	/**
	 * Handles an outgoing message, so the conversation key is the recipient (getToID), not the
	 * sender. After the summary step, the message row is updated if selectitem finds it, otherwise
	 * inserted. A null argument writes nothing, and the return is always the empty string.
	 */
	public String addPriMsgItem(PriMsgListItem pmlt) {
		if (pmlt != null) {
			PriMsgTableDBHelper dbHelper = new PriMsgTableDBHelper();
			dbHelper.openWritable();
			//更新主页面
			PriMsgHomeListItem resultPMList = dbHelper.select(pmlt.getShowID(), pmlt.getToID());
			// New conversation: the summary starts with tip count 0 and the current time as both
			// message date and right time; type 4 stores the fixed share label instead of the
			// message text.
			if (resultPMList == null) {
				PriMsgHomeListItem insertList = new PriMsgHomeListItem();
				insertList.setShowID(pmlt.getShowID());
				insertList.setFOnwerID(pmlt.getToID());
				if (pmlt.getMsgType() == 4L)
					insertList.setMsgInfo("分享");
				else 
					insertList.setMsgInfo(pmlt.getMsgInfo());
				insertList.setImageUrl(pmlt.getHomeImgUrl());
				insertList.setIsLeftTongguo(0);
				insertList.setFtype(pmlt.getSunType());
				insertList.setMsgData(new Date().getTime());
				insertList.setFUrl("");
				insertList.setIsLeftPriMsg(0);				
				insertList.setTipNum(0);
				insertList.setRightTongguo(0);
				insertList.settRightTime((new Date()).getTime());
				insertList.setIspublic(pmlt.getIspublic());

				// A first message of type 2 overrides the 0 set above, so the row is created with
				// the right flag already at 1.
				if (pmlt.getMsgType() == 2L)
					insertList.setRightTongguo(1);
				dbHelper.insert(insertList);
			} else {
				
				// Existing conversation: only the preview text changes before updatelastdata
				// writes the row back.
				if (pmlt.getMsgType() == 4L)
					resultPMList.setMsgInfo("分享");
				else 
					resultPMList.setMsgInfo(pmlt.getMsgInfo());
				
				dbHelper.updatelastdata(resultPMList);
			
				// Checks the flag as stored before this call, so a repeated type 2 message skips
				// the extra home update.
				if (resultPMList.isRightTongguo == 0 && pmlt.getMsgType() == 2L) {
					// 更新主页
					dbHelper.updatehomeisRighttt(pmlt.getShowID(), pmlt.getToID());
				}
			}
			// 添加消息内容
			if (dbHelper.selectitem(pmlt) > 0)
				dbHelper.updateitem(pmlt);
			else
				dbHelper.insert(pmlt);
			dbHelper.close();
		}

		return "";
	}

	/**
	 * 删除全部私信
	 */
	public void deleteAll() {
		// Clears through the table helper's deleteAll.
		PriMsgTableDBHelper dbHelper = new PriMsgTableDBHelper();
		dbHelper.openWritable();
		dbHelper.deleteAll();
		dbHelper.close();
	}
	/**
	 * 删除私信项目
	 * 
	 * @param pmlt
	 */
	public void delPriMsgItem(PriMsgListItem pmlt) {
		// Null input is ignored; delPriMsgHomeItem below follows the same pattern for summary
		// rows.
		if (pmlt != null) {
			PriMsgTableDBHelper dbHelper = new PriMsgTableDBHelper();
			dbHelper.openWritable();
			dbHelper.delete(pmlt);
			dbHelper.close();
		}
	}

	public void delPriMsgHomeItem(PriMsgHomeListItem pmlt) {
		if (pmlt != null) {
			PriMsgTableDBHelper dbHelper = new PriMsgTableDBHelper();
			dbHelper.openWritable();
			dbHelper.delete(pmlt);
			dbHelper.close();
		}
	}

	public List<PriMsgListItem> getPriMsgItem(String showid, String toid) {
		PriMsgTableDBHelper dbHelper = new PriMsgTableDBHelper();
		dbHelper.openReadable();
		// Uses the five-argument select with the fixed extra arguments "0", 0, 0.
		List<PriMsgListItem> ListPriMsg = dbHelper.select(showid, toid, "0", 0, 0);
		dbHelper.close();
		return ListPriMsg;
	}

	/**
	 * Folds incoming messages by (ShowID, FromID). The first message of a pair creates a summary
	 * with tip count 1, and each later one adds 1 and overwrites the date and preview, so three
	 * messages from one sender in one show give one summary with count 3 and the last message's
	 * date. Every message is inserted. The returned list holds the same objects that
	 * addPriMsgHomeItem then mutates, so their counts include the stored counts after the merge.
	 */
	public List<PriMsgHomeListItem> addPriMsgItem(List<PriMsgListItem> data) {
		List<PriMsgHomeListItem> ListPriMsgHome = new ArrayList<PriMsgHomeListItem>();
		PriMsgTableDBHelper dbHelper = new PriMsgTableDBHelper();
		dbHelper.openWritable();
		List<MyPriMsgList> ListMyPm = new ArrayList<MyPriMsgList>();
		for (PriMsgListItem s : data) {
			MyPriMsgList MyPm = new MyPriMsgList();
			MyPm.ShowID = s.getShowID();
			MyPm.FID = s.getFromID();
			// contains relies on MyPriMsgList.equals, so a pair with a null id never matches and
			// each such message gets its own summary.
			if (!ListMyPm.contains(MyPm)) {
				ListMyPm.add(MyPm);
				PriMsgHomeListItem pmlt = new PriMsgHomeListItem();
				pmlt.setMsgData(s.getMsgData());
				pmlt.setShowID(s.getShowID());
				pmlt.setFOnwerID(s.getFromID());
				pmlt.setImageUrl(s.getShowUrl());			
				if(s.getMsgType() == 4L)
					pmlt.setMsgInfo("分享");
				else
					pmlt.setMsgInfo(s.getMsgInfo());
				
				pmlt.setIsGongKai(s.getIsgongkai());
				pmlt.setIspublic(s.getIspublic());
				pmlt.setTipNum(1);
				// 公开项目
				if(s.getMsgType()==3){
					pmlt.setIsGongKai(1);
					s.setIsgongkai(1);
				}
				if (s.getMsgType() == 1L || s.getMsgType() == 0L)
					pmlt.setIsLeftPriMsg(1);//是左边消息
				if (s.getMsgType() == 2L)
					pmlt.setIsLeftTongguo(1);
				pmlt.setFtype(s.getSunType());
				pmlt.setFUrl("");					
				ListPriMsgHome.add(pmlt);
			} else {
				// Cannot be null here: contains matched on the same ShowID and FromID values that
				// the earlier summary was built from.
				PriMsgHomeListItem pmlt = GetItem(ListPriMsgHome, s);
				pmlt.AddTipNum(1);
				pmlt.setMsgData(s.getMsgData());
				// 公开项目
				if(s.getMsgType()==3){
					s.setIsgongkai(1);
					pmlt.setIsGongKai(1);
				}
				if (s.getMsgType() == 1L || s.getMsgType() == 0L)
					pmlt.setIsLeftPriMsg(1);
				if (s.getMsgType() == 2L)
					pmlt.setIsLeftTongguo(1);
				// Later messages use different preview rules than the first: type 0 shows its
				// text, type 4 the share label, and every other type a fixed picture placeholder.
				if(s.getMsgType() == 4L)
					pmlt.setMsgInfo("分享");
				else if(s.getMsgType() == 0L)
					pmlt.setMsgInfo(s.getMsgInfo());
				else
					pmlt.setMsgInfo("<图片>");
			}
			// A type 3 message has already had its own isgongkai set to 1 at this point, so the
			// stored row carries the flag.
			dbHelper.insert(s);
		}
		dbHelper.close();
		// Runs only after this method's helper is closed, because addPriMsgHomeItem opens its own.
		addPriMsgHomeItem(ListPriMsgHome);
		return ListPriMsgHome;

	}

	/**
	 * Skips owner "0". A missing row is inserted with the right flag 0 and the current time. For
	 * an existing row, the stored count is added to the batch count (stored 2 plus batch 3 writes
	 * 5) and the whole row is updated. Returns 0 in every case.
	 */
	private long addPriMsgHomeItem(List<PriMsgHomeListItem> data) {
		long result = 0;
		PriMsgTableDBHelper dbHelper = new PriMsgTableDBHelper();
		dbHelper.openWritable();
		for (PriMsgHomeListItem pmlt : data) {
			if("0".equals(pmlt.getFOnwerID()))
				continue;
			
			// 在数据库查询是否有他
			PriMsgHomeListItem TempLT = dbHelper.select(pmlt.getShowID(), pmlt.getFOnwerID());
			if (TempLT == null) {
				// 无他则插入
				pmlt.setRightTongguo(0);
				Date dt = new Date();
				pmlt.settRightTime(dt.getTime());
				dbHelper.insert(pmlt);
			} else {
				long TempTipnum = StringUtils.convertString(TempLT.getTipNum());
				pmlt.AddTipNum(TempTipnum);
				// 有他则更新
				dbHelper.update(pmlt);
				// A public flag set anywhere in the batch also gets its own updatehomegongkai call
				// after the row update.
				if (pmlt.getIsGongKai()>0) {
					// 更新主页
					dbHelper.updatehomegongkai(pmlt.getShowID(), pmlt.getFOnwerID());
				}

			}
		}
		dbHelper.close();
		return result;
	}

	/**
	 * Scans the whole list, so the last match wins; returns null when nothing matches.
	 */
	private PriMsgHomeListItem GetItem(List<PriMsgHomeListItem> PMData, PriMsgListItem pmlt) {
		PriMsgHomeListItem HomePmlt = null;
		for (PriMsgHomeListItem s : PMData) {
			if (pmlt.getShowID().equals(s.getShowID()) && pmlt.getFromID().equals(s.getFOnwerID())) {
				HomePmlt = s;
			}
		}
		return HomePmlt;
	}

	/**
	 * Only iType 0 writes anything; for other types the helper is opened and closed with no call.
	 * Returns 0 in every case.
	 */
	public long UpdatePrimsgHome(String showid, String fid, int iType, String value) {
		long result = 0;
		PriMsgTableDBHelper dbHelper = new PriMsgTableDBHelper();
		dbHelper.openWritable();
		//update for private
		if(iType==0)
			dbHelper.updatemsgnum(showid, fid);

		dbHelper.close();
		return result;
	}
	public long updateHomeGongKai(long showid, long fid){
		long result = 0;
		PriMsgTableDBHelper dbHelper = new PriMsgTableDBHelper();
		dbHelper.openWritable();
		// Converts the numeric ids with StringUtils.convertNumber for the string-keyed table call.
		dbHelper.updatehomegongkai(StringUtils.convertNumber(showid),StringUtils.convertNumber(fid));
		dbHelper.close();
		return result;
	}
	public long getUnTipNum(){
		PriMsgTableDBHelper dbHelper = new PriMsgTableDBHelper();
		dbHelper.openReadable();
		long result = dbHelper.select();
		dbHelper.close();
		return result;
	}
	/**
	 * Returns 0 when no summary row exists for the pair.
	 */
	public long getPriMsgGongKaiStatus(String showid, String ownerid){
		long result = 0;
		PriMsgTableDBHelper dbHelper = new PriMsgTableDBHelper();
		dbHelper.openReadable();
		
		PriMsgHomeListItem priMsgHomeListItem = dbHelper.select(showid, ownerid);
		if(priMsgHomeListItem!=null)
			result = priMsgHomeListItem.getIsGongKai();
		dbHelper.close();
		return result;
	}
	
	public long updateIsLeftPriMsg(String showid){
		PriMsgTableDBHelper dbHelper = new PriMsgTableDBHelper();
		dbHelper.openWritable();
		long result = dbHelper.updateIsLeftPriMsg(showid);
		dbHelper.close();
		return result;
	}
	/**
	 * In-memory key for one conversation in the batch fold.
	 */
	public class MyPriMsgList {
		public String FID;
		public String ShowID;

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof MyPriMsgList))
				return false;
			MyPriMsgList other = (MyPriMsgList) o;
			// 字段为空时不视为同一会话
			return FID != null && ShowID != null && FID.equals(other.FID) && ShowID.equals(other.ShowID);
		}

		@Override
		public int hashCode() {
			// Combines both fields as 31 * h + ShowID hash, so keys that are equal always share a
			// hash.
			int h = FID == null ? 0 : FID.hashCode();
			return 31 * h + (ShowID == null ? 0 : ShowID.hashCode());
		}
	}	
	public PriMsgHomeListItem select(String ShowID,String fID){
		PriMsgTableDBHelper dbHelper = new PriMsgTableDBHelper();
		dbHelper.openReadable();
		PriMsgHomeListItem result = dbHelper.select(ShowID, fID);
		dbHelper.close();
		return result;
	}
	public PriMsgHomeListItem selectCountByType(int type){
		PriMsgTableDBHelper dbHelper = new PriMsgTableDBHelper();
		dbHelper.openReadable();
		PriMsgHomeListItem result = dbHelper.selectCountByType(type);
		dbHelper.close();
		return result;
	}
	public long updateCountByType(int type){
		PriMsgTableDBHelper dbHelper = new PriMsgTableDBHelper();
		dbHelper.openWritable();
		long result = dbHelper.updateCountByType(type);
		dbHelper.close();
		return result;
	}
	public long updateCountByType(int tp,int count){
		PriMsgTableDBHelper dbHelper = new PriMsgTableDBHelper();
		dbHelper.openWritable();
		long result = dbHelper.updateCountByType(tp,count);
		dbHelper.close();
		return result;
	}
	public long updateByType(PriMsgHomeListItem pmlt){
		PriMsgTableDBHelper dbHelper = new PriMsgTableDBHelper();
		dbHelper.openWritable();
		long result = dbHelper.updateByType(pmlt);
		dbHelper.close();
		return result;
	}
	public long insert(PriMsgHomeListItem pmlt){
		PriMsgTableDBHelper dbHelper = new PriMsgTableDBHelper();
		dbHelper.openWritable();
		long result = dbHelper.insert(pmlt);
		dbHelper.close();
		return result;
	}
	public void updateTipNumByType(String type){
		PriMsgTableDBHelper dbHelper = new PriMsgTableDBHelper();
		dbHelper.openWritable();
		dbHelper.updateTipNumByType(type);
		dbHelper.close();
	}
}
