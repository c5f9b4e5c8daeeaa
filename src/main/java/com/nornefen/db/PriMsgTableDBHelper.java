/*
 * Reads and writes the private-message tables through the db connection inherited from
 * KKeyeDBHelper. Home rows are found by show id plus owner id, or by TYPE for reminder rows;
 * message rows by show id plus the other party as sender or receiver, or by message id. Reads go
 * through selectHome or the message select, which map cursor columns by the *_INDEX constants;
 * inserts use homeValues and msgValues, updates build narrower value sets. Time and unread columns
 * are cast to integer in SQL, so ordering, comparisons and sums are numeric whatever type the
 * column holds.
 */
package com.nornefen.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.nornefen.bases.KKeyeDBHelper;
import com.nornefen.struct.PriMsgHomeListItem;
import com.nornefen.struct.PriMsgListItem;
import com.nornefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 私信表：PRIVATEMESSAGE 存每条消息，PRIVATEMESAGEHOME 存每个会话（TYPE 0）和每类提醒（TYPE 为提醒类型）的一行
 */
public class PriMsgTableDBHelper extends KKeyeDBHelper {

	/**
	 * Matches a home row by show id and the other party's id; conversation lookups add TYPE_WHERE
	 * to it.
	 */
	private static final String HOME_WHERE = PRIVATE_MESSAGE_HOME_SHOWID + "=? and "
			+ PRIVATE_MESSAGE_HOME_FOWNERID + "=?";

	/**
	 * The other party's id is bound twice, so the match covers both the messages they sent and the
	 * messages sent to them within that show.
	 */
	private static final String MSG_WHERE = PRIVATE_MESSAGE_SHOWID + "=? and (" + PRIVATE_MESSAGE_FROMID
			+ "=? or " + PRIVATE_MESSAGE_TOID + "=?)";

	private static final String TYPE_WHERE = PRIVATE_MESSAGE_HOME_TYPE + "=?";

	public PriMsgTableDBHelper() {
	}

	private List<PriMsgHomeListItem> selectHome(String where, String[] args, String limit) {
		List<PriMsgHomeListItem> list = new ArrayList<PriMsgHomeListItem>();
		// Newest first by last-message time; limit is a SQL LIMIT string, or null for all rows.
		Cursor c = db.query(TABLE_PRIVATE_MESSAGE_HOME, PRIVATE_MESSAGE_HOME_COLUMNS, where, args, null, null,
				"cast(" + PRIVATE_MESSAGE_HOME_MSGLASTDATA + " as integer) desc", limit);
		try {
			while (c.moveToNext()) {
				PriMsgHomeListItem item = new PriMsgHomeListItem();
				item.setShowID(c.getString(PRIVATE_MESSAGE_HOME_SHOWID_INDEX));
				item.setFOnwerID(c.getString(PRIVATE_MESSAGE_HOME_FOWNERID_INDEX));
				item.setMsgInfo(c.getString(PRIVATE_MESSAGE_HOME_MSGLASTINFO_INDEX));
				item.setImageUrl(c.getString(PRIVATE_MESSAGE_HOME_IMGURL_INDEX));
				// Reads use the *_INDEX positions, which must follow the order of
				// PRIVATE_MESSAGE_HOME_COLUMNS passed to the query.
				item.setIsLeftTongguo(c.getLong(PRIVATE_MESSAGE_HOME_ISLEFTTT_INDEX));
				item.setIsLeftPriMsg(c.getLong(PRIVATE_MESSAGE_HOME_ISLEFTMSG_INDEX));
				item.setFtype(c.getLong(PRIVATE_MESSAGE_HOME_FOWNERTYPE_INDEX));
				item.setMsgData(c.getLong(PRIVATE_MESSAGE_HOME_MSGLASTDATA_INDEX));
				item.setIsGongKai(c.getLong(PRIVATE_MESSAGE_HOME_ISGONGKAI_INDEX));
				item.setFUrl(c.getString(PRIVATE_MESSAGE_HOME_FURL_INDEX));
				item.setTipNum(c.getLong(PRIVATE_MESSAGE_HOME_NOREADMSGNUM_INDEX));
				item.setRightTongguo(c.getLong(PRIVATE_MESSAGE_HOME_ISRIGHTTT_INDEX));
				item.settRightTime(c.getLong(PRIVATE_MESSAGE_HOME_ISRIGHTTTIMET_INDEX));
				item.setType(c.getInt(PRIVATE_MESSAGE_HOME_TYPE_INDEX));
				list.add(item);
			}
		} finally {
			// Closed in finally so an exception while mapping a row does not leak the cursor.
			c.close();
		}
		return list;
	}

	/**
	 * Maps every home column and is used only for inserts; the update methods set just their own
	 * columns so they do not overwrite flags they do not own.
	 */
	private static ContentValues homeValues(PriMsgHomeListItem item) {
		ContentValues cv = new ContentValues();
		cv.put(PRIVATE_MESSAGE_HOME_SHOWID, item.getShowID());
		cv.put(PRIVATE_MESSAGE_HOME_FOWNERID, item.getFOnwerID());
		cv.put(PRIVATE_MESSAGE_HOME_MSGLASTINFO, item.getMsgInfo());
		cv.put(PRIVATE_MESSAGE_HOME_IMGURL, item.getImageUrl());
		cv.put(PRIVATE_MESSAGE_HOME_ISLEFTTT, item.getIsLeftTongguo());
		cv.put(PRIVATE_MESSAGE_HOME_ISLEFTMSG, item.getIsLeftPriMsg());
		cv.put(PRIVATE_MESSAGE_HOME_FOWNERTYPE, item.getFtype());
		cv.put(PRIVATE_MESSAGE_HOME_MSGLASTDATA, item.getMsgData());
		cv.put(PRIVATE_MESSAGE_HOME_ISGONGKAI, item.getIsGongKai());
		cv.put(PRIVATE_MESSAGE_HOME_FURL, item.getFUrl());
		cv.put(PRIVATE_MESSAGE_HOME_NOREADMSGNUM, StringUtils.convertString(item.getTipNum()));
		cv.put(PRIVATE_MESSAGE_HOME_ISRIGHTTT, item.getRightTongguo());
		cv.put(PRIVATE_MESSAGE_HOME_ISRIGHTTTIMET, item.getRightTime());
		cv.put(PRIVATE_MESSAGE_HOME_TYPE, item.getType());
		return cv;
	}

	/**
	 * Full message row for insert; updateitem changes only text, send state and time.
	 */
	private static ContentValues msgValues(PriMsgListItem item) {
		ContentValues cv = new ContentValues();
		cv.put(PRIVATE_MESSAGE_PRIMESSID, item.getPriMsgID());
		cv.put(PRIVATE_MESSAGE_SHOWID, item.getShowID());
		cv.put(PRIVATE_MESSAGE_FROMID, item.getFromID());
		cv.put(PRIVATE_MESSAGE_MSGINFO, item.getMsgInfo());
		cv.put(PRIVATE_MESSAGE_TOID, item.getToID());
		cv.put(PRIVATE_MESSAGE_VIDEOURL, item.getFURL());
		cv.put(PRIVATE_MESSAGE_MSGTYPE, item.getMsgType());
		cv.put(PRIVATE_MESSAGE_SENDSTATS, item.getSendstats());
		cv.put(PRIVATE_MESSAGE_PMSGDATE, item.getMsgData());
		cv.put(PRIVATE_MESSAGE_FIMGURL, item.getHomeImgUrl());
		return cv;
	}

	private static PriMsgHomeListItem first(List<PriMsgHomeListItem> list) {
		// Returns null on an empty list instead of throwing.
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * 一个会话，没有返回 null
	 */
	public PriMsgHomeListItem select(String showid, String fid) {
		return first(selectBySTid(showid, fid));
	}

	public List<PriMsgHomeListItem> selectBySTid(String showid, String fid) {
		// TYPE "0" limits the match to conversation rows, leaving reminder rows out.
		return selectHome(HOME_WHERE + " and " + TYPE_WHERE, new String[] { showid, fid, "0" }, null);
	}

	/**
	 * 最近的 count 个会话和提醒
	 */
	public List<PriMsgHomeListItem> select(int count) {
		// No filter, so conversations and reminder rows come mixed, newest first; count 0 becomes
		// LIMIT 0 and returns an empty list.
		return selectHome(null, null, String.valueOf(count));
	}

	/**
	 * 一个会话的消息，按时间先后。只取 lastdate 之后的，count 为 0 时不限条数
	 */
	public List<PriMsgListItem> select(String showid, String toid, String lastdate, int start, int count) {
		List<PriMsgListItem> list = new ArrayList<PriMsgListItem>();
		// Oldest first. lastdate is converted to a number before binding and the column is cast,
		// so the > test is numeric. Example: start 20 and count 20 give LIMIT "20,20", rows 21 to
		// 40 of the matches; count 0 passes no limit and start is then ignored.
		Cursor c = db.query(TABLE_PRIVATE_MESSAGE, PRIVATE_MESSAGE_COLUMNS,
				MSG_WHERE + " and cast(" + PRIVATE_MESSAGE_PMSGDATE + " as integer)>?",
				new String[] { showid, toid, toid, String.valueOf(StringUtils.convertString(lastdate)) }, null, null,
				"cast(" + PRIVATE_MESSAGE_PMSGDATE + " as integer)", count > 0 ? start + "," + count : null);
		try {
			while (c.moveToNext()) {
				PriMsgListItem item = new PriMsgListItem();
				item.setPriMsgID(c.getString(PRIVATE_MESSAGE_PRIMESSID_INDEX));
				item.setShowID(c.getString(PRIVATE_MESSAGE_SHOWID_INDEX));
				item.setFromID(c.getString(PRIVATE_MESSAGE_FROMID_INDEX));
				item.setMsgInfo(c.getString(PRIVATE_MESSAGE_MSGINFO_INDEX));
				item.setToID(c.getString(PRIVATE_MESSAGE_TOID_INDEX));
				item.setFURL(c.getString(PRIVATE_MESSAGE_VIDEOURL_INDEX));
				item.setMsgType(c.getLong(PRIVATE_MESSAGE_MSGTYPE_INDEX));
				item.setSendstats(c.getLong(PRIVATE_MESSAGE_SENDSTATS_INDEX));
				item.setMsgData(c.getLong(PRIVATE_MESSAGE_PMSGDATE_INDEX));
				item.setHomeImgUrl(c.getString(PRIVATE_MESSAGE_FIMGURL_INDEX));
				list.add(item);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * 全部未读数，用于桌面角标
	 */
	public long select() {
		// Sums across all home rows, conversations and reminder rows alike.
		Cursor c = db.rawQuery("select sum(cast(" + PRIVATE_MESSAGE_HOME_NOREADMSGNUM + " as integer)) from "
				+ TABLE_PRIVATE_MESSAGE_HOME, null);
		try {
			return c.moveToFirst() ? c.getLong(0) : 0;
		} finally {
			c.close();
		}
	}

	/**
	 * 某类提醒的一行，没有返回 null
	 */
	public PriMsgHomeListItem selectCountByType(int type) {
		// LIMIT 1 with the newest-first order returns the most recent row of that type if several
		// exist.
		return first(selectHome(TYPE_WHERE, new String[] { String.valueOf(type) }, "1"));
	}

	/**
	 * 这条消息已存的条数
	 */
	public long selectitem(PriMsgListItem item) {
		// Counts by message id, so a result above 0 means the message is already stored, which
		// lets a caller skip a duplicate insert.
		Cursor c = db.rawQuery("select count(1) from " + TABLE_PRIVATE_MESSAGE + " where "
				+ PRIVATE_MESSAGE_PRIMESSID + "=?", new String[] { item.getPriMsgID() });
		try {
			return c.moveToFirst() ? c.getLong(0) : 0;
		} finally {
			c.close();
		}
	}

	public long insert(PriMsgHomeListItem item) {
		// Returns the new row id, or -1 if SQLite rejects the insert.
		return db.insert(TABLE_PRIVATE_MESSAGE_HOME, null, homeValues(item));
	}

	public long insert(PriMsgListItem item) {
		return db.insert(TABLE_PRIVATE_MESSAGE, null, msgValues(item));
	}

	/**
	 * 新收到的消息更新会话：最后一条、时间、图片、未读数和来源类型；左边的标记只置上不清除
	 */
	public int update(PriMsgHomeListItem item) {
		ContentValues cv = new ContentValues();
		cv.put(PRIVATE_MESSAGE_HOME_MSGLASTINFO, item.getMsgInfo());
		cv.put(PRIVATE_MESSAGE_HOME_MSGLASTDATA, item.getMsgData());
		cv.put(PRIVATE_MESSAGE_HOME_IMGURL, item.getImageUrl());
		cv.put(PRIVATE_MESSAGE_HOME_NOREADMSGNUM, StringUtils.convertString(item.getTipNum()));
		cv.put(PRIVATE_MESSAGE_HOME_FOWNERTYPE, item.getFtype());
		// Flags are written only when positive, so an update carrying 0 never clears a flag set
		// earlier.
		if (item.getIsLeftPriMsg() > 0) {
			cv.put(PRIVATE_MESSAGE_HOME_ISLEFTMSG, item.getIsLeftPriMsg());
		}
		if (item.getIsLeftTongguo() > 0) {
			cv.put(PRIVATE_MESSAGE_HOME_ISLEFTTT, item.getIsLeftTongguo());
		}
		return updateHome(cv, item.getShowID(), item.getFOnwerID());
	}

	/**
	 * 自己发出消息后更新会话的最后一条和时间
	 */
	public int updatelastdata(PriMsgHomeListItem item) {
		ContentValues cv = new ContentValues();
		cv.put(PRIVATE_MESSAGE_HOME_MSGLASTINFO, item.getMsgInfo());
		// The time comes from the device clock, not from the item, unlike update.
		cv.put(PRIVATE_MESSAGE_HOME_MSGLASTDATA, System.currentTimeMillis());
		return updateHome(cv, item.getShowID(), item.getFOnwerID());
	}

	public int updateitem(PriMsgListItem item) {
		ContentValues cv = new ContentValues();
		cv.put(PRIVATE_MESSAGE_MSGINFO, item.getMsgInfo());
		cv.put(PRIVATE_MESSAGE_SENDSTATS, item.getSendstats());
		cv.put(PRIVATE_MESSAGE_PMSGDATE, item.getMsgData());
		// Matched by message id alone, so every stored row with that id changes.
		return db.update(TABLE_PRIVATE_MESSAGE, cv, PRIVATE_MESSAGE_PRIMESSID + "=?",
				new String[] { item.getPriMsgID() });
	}

	private int updateHome(ContentValues cv, String showid, String fid) {
		// Returns how many home rows matched; 0 means no such conversation exists, and none is
		// created.
		return db.update(TABLE_PRIVATE_MESSAGE_HOME, cv, HOME_WHERE, new String[] { showid, fid });
	}

	/**
	 * 自己捅了对方（右边通过）
	 */
	public int updatehomeisRighttt(String showid, String toid) {
		ContentValues cv = new ContentValues();
		cv.put(PRIVATE_MESSAGE_HOME_ISRIGHTTT, 1);
		// Stores the local time of the poke alongside the flag.
		cv.put(PRIVATE_MESSAGE_HOME_ISRIGHTTTIMET, System.currentTimeMillis());
		return updateHome(cv, showid, toid);
	}

	public int updatehomegongkai(String showid, String fid) {
		ContentValues cv = new ContentValues();
		cv.put(PRIVATE_MESSAGE_HOME_ISGONGKAI, 1);
		return updateHome(cv, showid, fid);
	}

	/**
	 * 会话已读，未读数清零
	 */
	public int updatemsgnum(String showid, String fid) {
		ContentValues cv = new ContentValues();
		cv.put(PRIVATE_MESSAGE_HOME_NOREADMSGNUM, 0);
		return updateHome(cv, showid, fid);
	}

	public long updateTipNumByType(String type) {
		// Parses the type text, narrows it to int and clears that type's unread count, the same as
		// updateCountByType with that number.
		return updateCountByType((int) StringUtils.convertString(type), 0);
	}

	/**
	 * 某类提醒的一行换成新的内容和未读数
	 */
	public long updateByType(PriMsgHomeListItem item) {
		ContentValues cv = new ContentValues();
		cv.put(PRIVATE_MESSAGE_HOME_NOREADMSGNUM, StringUtils.convertString(item.getTipNum()));
		cv.put(PRIVATE_MESSAGE_HOME_MSGLASTDATA, item.getMsgData());
		cv.put(PRIVATE_MESSAGE_HOME_MSGLASTINFO, item.getMsgInfo());
		cv.put(PRIVATE_MESSAGE_HOME_IMGURL, item.getImageUrl());
		// Matches by type alone, so every home row of that type is overwritten, not just one.
		return db.update(TABLE_PRIVATE_MESSAGE_HOME, cv, TYPE_WHERE, new String[] { String.valueOf(item.getType()) });
	}

	/**
	 * 某类提醒已读
	 */
	public long updateCountByType(int type) {
		return updateCountByType(type, 0);
	}

	public long updateCountByType(int type, int count) {
		ContentValues cv = new ContentValues();
		cv.put(PRIVATE_MESSAGE_HOME_NOREADMSGNUM, count);
		return db.update(TABLE_PRIVATE_MESSAGE_HOME, cv, TYPE_WHERE, new String[] { String.valueOf(type) });
	}

	/**
	 * 这个秀收到过对方的私信
	 */
	public long updateIsLeftPriMsg(String showid) {
		ContentValues cv = new ContentValues();
		cv.put(PRIVATE_MESSAGE_HOME_ISLEFTMSG, 1);
		// Filtered by show id only, so the flag is set on every conversation of that show, whoever
		// the other party is.
		return db.update(TABLE_PRIVATE_MESSAGE_HOME, cv, PRIVATE_MESSAGE_HOME_SHOWID + "=?", new String[] { showid });
	}

	/**
	 * 删除会话和它的消息
	 */
	public int delete(PriMsgHomeListItem item) {
		// Messages go first, using the same sender-or-receiver match as the message query; the
		// return value counts only deleted home rows.
		db.delete(TABLE_PRIVATE_MESSAGE, MSG_WHERE,
				new String[] { item.getShowID(), item.getFOnwerID(), item.getFOnwerID() });
		return db.delete(TABLE_PRIVATE_MESSAGE_HOME, HOME_WHERE, new String[] { item.getShowID(), item.getFOnwerID() });
	}

	public int delete(PriMsgListItem item) {
		return db.delete(TABLE_PRIVATE_MESSAGE, PRIVATE_MESSAGE_PRIMESSID + "=?", new String[] { item.getPriMsgID() });
	}

	public void deleteAll() {
		// Clears both tables, reminder rows included.
		db.delete(TABLE_PRIVATE_MESSAGE, null, null);
		db.delete(TABLE_PRIVATE_MESSAGE_HOME, null, null);
	}
}
