/*
 * Reads rows of the personalInfo and friendinfo tables into item objects and writes the
 * guanzhustate column, using the db handle inherited from KKeyeDBHelper. Callers must open the
 * helper first and close it afterwards, as PersonalInfoDBHelper does; the query methods close only
 * their own cursors. Each query scans its whole table with no filter and builds one object per row
 * in cursor order.
 */
package com.nornefen.db;

import android.database.Cursor;
import android.support.v4.util.LongSparseArray;

import com.nornefen.bases.KKeyeDBHelper;
import com.nornefen.struct.AddBookListItem;
import com.nornefen.struct.primsgfrienditem;

import java.util.ArrayList;
import java.util.List;

public class PersonalInfoTableDBHelper extends KKeyeDBHelper {

    /**
     * Maps every personalInfo column, including isfans and remark, onto a fresh primsgfrienditem;
     * an empty table gives an empty list.
     */
    public List<primsgfrienditem> getAllPersonal() {
        List<primsgfrienditem> ret = new ArrayList<primsgfrienditem>();
        String sql = "select * from personalInfo";
        Cursor cursor = db.rawQuery(sql, new String[0]);
        while (cursor.moveToNext()) {
            primsgfrienditem item = new primsgfrienditem();
            item.uid = cursor.getLong(cursor.getColumnIndex("userid"));
            item.nickname = cursor.getString(cursor.getColumnIndex("nick"));
            item.setPic(cursor.getString(cursor.getColumnIndex("headimg")));
            item.sex = cursor.getLong(cursor.getColumnIndex("sex"));
            item.setMobile(cursor.getString(cursor.getColumnIndex("phone")));
            item.leifengvalue = cursor.getLong(cursor.getColumnIndex("leifengvalue"));
            item.pyqpaiming = cursor.getLong(cursor.getColumnIndex("pyqpaiming"));
            item.fanscnt = cursor.getLong(cursor.getColumnIndex("fanscnt"));
            item.friendcnt = cursor.getLong(cursor.getColumnIndex("friendcnt"));
            item.guanzhustate = cursor.getLong(cursor.getColumnIndex("guanzhustate"));
            item.isfans = cursor.getInt(cursor.getColumnIndex("isfans"));
            item.remark = cursor.getString(cursor.getColumnIndex("remark"));
            ret.add(item);
        }
        cursor.close();
        return ret;
    }

    public LongSparseArray<primsgfrienditem> getPersonalList() {
        LongSparseArray<primsgfrienditem> ret = new LongSparseArray<primsgfrienditem>();
        // The left join keeps every personalInfo row even when no friendinfo row matches, in which
        // case contactname comes back null. If one userid matches several friendinfo rows, the
        // join yields several rows for it.
        String sql = "select a.*,b.contactname from personalInfo a left join friendinfo b on a.userid=b.friendid";
        Cursor cursor = db.rawQuery(sql, new String[0]);
        while (cursor.moveToNext()) {
            primsgfrienditem item = new primsgfrienditem();
            item.uid = cursor.getLong(cursor.getColumnIndex("userid"));
            item.nickname = cursor.getString(cursor.getColumnIndex("nick"));
            item.setPic(cursor.getString(cursor.getColumnIndex("headimg")));
            item.sex = cursor.getLong(cursor.getColumnIndex("sex"));
            item.setMobile(cursor.getString(cursor.getColumnIndex("phone")));
            item.leifengvalue = cursor.getLong(cursor.getColumnIndex("leifengvalue"));
            item.pyqpaiming = cursor.getLong(cursor.getColumnIndex("pyqpaiming"));
            item.fanscnt = cursor.getLong(cursor.getColumnIndex("fanscnt"));
            item.friendcnt = cursor.getLong(cursor.getColumnIndex("friendcnt"));
            item.guanzhustate = cursor.getLong(cursor.getColumnIndex("guanzhustate"));
            item.setContactname(cursor.getString(cursor.getColumnIndex("contactname")));
            item.remark = cursor.getString(cursor.getColumnIndex("remark"));
            // append falls back to put when the key is not above the last key, so for a repeated
            // userid the later row replaces the earlier entry and each userid appears once.
            ret.append(item.uid, item);
        }
        cursor.close();
        return ret;
    }

    /**
     * friendinfo rows are read into the same item type, with friendid as uid and phonenumber as
     * the mobile number.
     */
    public List<primsgfrienditem> getAllFriendinfo() {
        List<primsgfrienditem> ret = new ArrayList<primsgfrienditem>();
        String sql = "select * from friendinfo";
        Cursor cursor = db.rawQuery(sql, new String[0]);
        while (cursor.moveToNext()) {
            primsgfrienditem item = new primsgfrienditem();
            item.uid = cursor.getLong(cursor.getColumnIndex("friendid"));
            item.setMobile(cursor.getString(cursor.getColumnIndex("phonenumber")));
            item.contactname = cursor.getString(cursor.getColumnIndex("contactname"));
            item.isreg = cursor.getInt(cursor.getColumnIndex("isreg"));
            item.invitetime = cursor.getLong(cursor.getColumnIndex("invitetime"));
            ret.add(item);
        }
        cursor.close();
        return ret;
    }


    /**
     * Reads friendinfo into AddBookListItem objects. An empty table gives an empty list, but any
     * exception during the query or the reading yields null instead, so callers must check for
     * null.
     */
    public List<AddBookListItem> selectAll() {
        List<AddBookListItem> ret = new ArrayList<AddBookListItem>();
        Cursor cursor = null;
        try {
            ArrayList<AddBookListItem> homelist = new ArrayList<AddBookListItem>();
            String sql = "select * from friendinfo";
            cursor = db.rawQuery(sql, new String[0]);
            while (cursor.moveToNext()) {
                AddBookListItem item = new AddBookListItem();
                item.setId(cursor.getLong(cursor.getColumnIndex("friendid")));
                item.setMobile(cursor.getString(cursor.getColumnIndex("phonenumber")));
                item.setContactname(cursor.getString(cursor.getColumnIndex("contactname")));
                item.setIsreg(cursor.getInt(cursor.getColumnIndex("isreg")));
                item.setInvitetime(cursor.getLong(cursor.getColumnIndex("invitetime")));
                ret.add(item);
            }
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on both the normal and the exception path; the null check covers a failure
            // inside rawQuery before any cursor exists.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;
    }

    /***
     * 更新用户的关注状态
     */

    public void updateGuanzhustate(long guanzhustate, long userid) {
        // Both values are longs, so the statement is built by concatenation; for guanzhustate 1
        // and userid 42 it reads "update personalInfo set guanzhustate=1 where userid=42", and a
        // userid with no row changes nothing.
        String sql = "update personalInfo set guanzhustate=" + guanzhustate + " where userid=" + userid;
        db.execSQL(sql);
    }


}
