/*
 * Lazily created single instance that holds SQL text templates for the personalInfo and friendinfo
 * tables and hands reads and writes to a fresh PersonalInfoTableDBHelper on each call. Each method
 * opens that helper, delegates one query or batch to it, and closes it before returning, so no
 * connection stays open between calls.
 */
package com.nornefen.db;

import android.support.v4.util.LongSparseArray;

import com.nornefen.struct.primsgfrienditem;

import java.util.ArrayList;
import java.util.List;

public class PersonalInfoDBHelper {
    @SuppressWarnings("unused")
    private static final String TAG = PersonalInfoDBHelper.class.getSimpleName();
    private static PersonalInfoDBHelper instance = null;

    /**
     * Synchronized so that two threads calling at the same moment cannot both see null and build
     * separate instances.
     */
    public synchronized static PersonalInfoDBHelper getInstance() {
        if (instance == null) {
            instance = new PersonalInfoDBHelper();
        }
        return instance;
    }

    /**
     * Templates with %s slots filled in column order; slots inside single quotes take text values
     * (headimg, nick, phone) and the rest take numbers.
     */
    public String personalinfoInsert = "insert into personalInfo (userid,leifengvalue,pyqpaiming,friendcnt, fanscnt,guanzhustate,headimg,nick,sex,phone,isfans,lasttime)values(%s,%s,%s,%s,%s,%s,'%s','%s',%s,'%s',%s,%s) ";
    public String personalinfoUpdate = "update personalInfo set headimg='%s',nick='%s',sex=%s,lasttime=%s, leifengvalue=%s,pyqpaiming=%s,friendcnt=%s, fanscnt=%s,guanzhustate=%s,isfans=%s where userid=%s";
    public String personalinfoInsert2 = "insert into personalInfo (userid,headimg,nick,sex,phone,lasttime)values(%s,'%s','%s',%s,'%s',%s) ";
    public String personalinfoInsert3 = "insert into personalInfo (userid,headimg,nick,sex,phone,lasttime,guanzhustate,isfans)values(%s,'%s','%s',%s,'%s',%s,%s,%s) ";

    /**
     * personalinfoUpdate2 to 4 set the same profile columns and differ only in whether
     * guanzhustate and isfans are also written; each matches rows by userid, which takes the final
     * slot.
     */
    public String personalinfoUpdate2 = "update personalInfo set headimg='%s',nick='%s',sex=%s,phone='%s',lasttime=%s where userid=%s";
    public String personalinfoUpdate3 = "update personalInfo set headimg='%s',nick='%s',sex=%s,phone='%s',guanzhustate=%s,lasttime=%s where userid=%s";
    public String personalinfoUpdate4 = "update personalInfo set headimg='%s',nick='%s',sex=%s,phone='%s',lasttime=%s,guanzhustate=%s,isfans=%s where userid=%s";

    /**
     * Removes every row whose lasttime is equal to or greater than the given value.
     */
    public String personalinfoDel = "delete from personalInfo where lasttime>=%s";


    public String friendinfoInsert = "insert into friendinfo(friendid,type,phonenumber,contactname,isreg,invitetime)values(%s,%s,'%s','%s',%s,%s)";
    /**
     * Rows are matched on phonenumber, which takes the last slot, so friendid and the other new
     * values are filled first.
     */
    public String friendinfoInsertUpdate = "update friendinfo set friendid=%s,contactname='%s',isreg=%s,invitetime=%s where phonenumber='%s'";
    public String friendinfoInsertUpdate2 = "update friendinfo set invitetime=%s where phonenumber='%s'";

    /**
     * Targets homeshowlist, deleting rows whose friendid is at least the given value.
     */
    public String friendinfoDel = "delete from homeshowlist where friendid>=%s";

    private PersonalInfoDBHelper() {
    }

    public List<primsgfrienditem> getAllPersonal() {
        List<primsgfrienditem> ret = new ArrayList<primsgfrienditem>();
        PersonalInfoTableDBHelper dbhelp = new PersonalInfoTableDBHelper();
        dbhelp.openReadable();
        ret = dbhelp.getAllPersonal();
        dbhelp.close();
        return ret;
    }

    /**
     * Returns one entry per userid, carrying the contact name from friendinfo where a row matches;
     * the join is done in the table helper.
     */
    public LongSparseArray<primsgfrienditem> getPersonalList() {
        PersonalInfoTableDBHelper dbhelp = new PersonalInfoTableDBHelper();
        dbhelp.openReadable();
        LongSparseArray<primsgfrienditem> ret = dbhelp.getPersonalList();
        dbhelp.close();
        return ret;
    }

    public List<primsgfrienditem> getAllFriendinfo() {
        List<primsgfrienditem> ret = new ArrayList<primsgfrienditem>();
        PersonalInfoTableDBHelper dbhelp = new PersonalInfoTableDBHelper();
        dbhelp.openReadable();
        ret = dbhelp.getAllFriendinfo();
        dbhelp.close();
        return ret;
    }

    /**
     * A null or empty list returns at once without opening the database; otherwise the whole list
     * goes to one writable helper in a single call.
     */
    public void TransactionSql(List<String> sqllist) {
        if (sqllist != null && sqllist.size() > 0) {
            PersonalInfoTableDBHelper dbhelp = new PersonalInfoTableDBHelper();
            dbhelp.openWritable();
            dbhelp.TransactionSql(sqllist);
            dbhelp.close();
        }
    }

    /***
     * 更新用户的关注状态
     */

    public void updateGuanzhustate(long guanzhustate, long userid) {
        PersonalInfoTableDBHelper dbhelp = new PersonalInfoTableDBHelper();
        dbhelp.openReadable();
        dbhelp.updateGuanzhustate(guanzhustate, userid);
        dbhelp.close();
    }


}
