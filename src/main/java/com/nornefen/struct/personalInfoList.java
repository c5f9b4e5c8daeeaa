/*
 * Keeps an in-memory cache of profile records, keyed by user id, and mirrors changes into the
 * personalInfo table. The cache is loaded once from PersonalInfoDBHelper when the singleton is
 * first used. Each update path turns its input into a primsgfrienditem and passes it to
 * getSqlPersonal, which compares it with the cached record, patches the cache and returns one
 * UPDATE or INSERT statement, or "" when nothing changed. Callers collect these statements and run
 * them in a single TransactionSql call. Remark changes are also gathered in updateRemarklist until
 * GetUpdateRemarkList reads and resets it.
 */
package com.nornefen.struct;

import android.support.v4.util.LongSparseArray;

import com.nornefen.db.PersonalInfoDBHelper;
import com.nornefen.utils.LogDebugUtil;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class personalInfoList {
    private static final String TAG = personalInfoList.class.getSimpleName();

    /**
     * Cache of records keyed by uid. Although static, it is filled by the private constructor,
     * which runs only once through the holder class. getItem hands out these same objects, so
     * later updates are visible to anyone holding them.
     */
    private static LongSparseArray<primsgfrienditem> datalist = null;

    /**
     * Uids whose remark was set or cleared since the last GetUpdateRemarkList call. The stored
     * value is the incoming item, not the cached record.
     */
    private static LongSparseArray<primsgfrienditem> updateRemarklist = null;

    private personalInfoList() {
        datalist = PersonalInfoDBHelper.getInstance().getPersonalList();
        // A null result from the helper becomes an empty array, so no later method has to
        // null-check datalist.
        if (datalist == null) {
            datalist = new LongSparseArray<primsgfrienditem>();
        }
        if (updateRemarklist == null) {
            updateRemarklist = new LongSparseArray<primsgfrienditem>();
        }
    }

    /**
     * Holder idiom: the JVM creates the instance, and so does the database read, only when
     * getInstance is first called, and class initialisation makes that creation thread-safe.
     */
    private static class personalInfoListHolder {
        private static personalInfoList instance = new personalInfoList();
    }

    public static personalInfoList getInstance() {
        return personalInfoListHolder.instance;
    }

    /**
     * Returns the live cached object, or null for an unknown id.
     */
    public primsgfrienditem getItem(long kuserid) {
        return datalist.get(kuserid);
    }

    /**
     * 获取显示头像和昵称
     */
    public primsgfrienditem getItemShowNiceName(long kuserid) {
        // Builds a new item holding only a display name and a picture, or returns null for an
        // unknown id. Name priority is remark, then contactname, then nickname; for example remark
        // "", contactname "Ann" and nickname "a1" give "Ann". The emptiness check uses getPic(),
        // but the raw pic field is what gets copied.
        primsgfrienditem showitem = null;
        primsgfrienditem item = datalist.get(kuserid);
        if (item != null) {
            showitem = new primsgfrienditem();
            if (StringUtils.isNotEmpty(item.remark)) {
                showitem.setNickname(item.remark);
            } else if (StringUtils.isNotEmpty(item.getContactname())) {
                showitem.setNickname(item.getContactname());
            } else if (StringUtils.isNotEmpty(item.getNickname())) {
                showitem.setNickname(item.getNickname());
            }
            if (StringUtils.isNotEmpty(item.getPic())) {
                showitem.setPic(item.pic);
            }
        }
        return showitem;
    }

    /**
     * 更新联系人信息
     */
    public synchronized void updatePersonalList(List<primsgfrienditem> list) {

        // Produces one statement per changed item and runs them all in one transaction. Cache
        // edits made by getSqlPersonal are not rolled back when an exception is caught and logged
        // here.
        try {
            if (list != null && list.size() > 0) {
                List<String> sqlList = new ArrayList<String>();
                for (primsgfrienditem item : list) {
                    String sqlresult = getSqlPersonal(item);
                    if (StringUtils.isNotEmpty(sqlresult)) {
                        sqlList.add(sqlresult);
                    }
                }
                if (sqlList.size() > 0) {
                    PersonalInfoDBHelper.getInstance().TransactionSql(sqlList);
                }
            }
        } catch (Exception e) {
            LogDebugUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * 清空别名
     */
    public synchronized void emptyRemark() {
        // Clears the remark on every cached record first, then clears every row through one UPDATE
        // with no WHERE clause. updateRemarklist is not touched.
        try {
            List<String> sqlList = new ArrayList<String>();
            primsgfrienditem friendItem;
            for (int i = 0; i < datalist.size(); i++) {
                friendItem = datalist.valueAt(i);
                friendItem.setRemark("");
            }

            String result = "update personalInfo set remark=''";

            sqlList.add(result);
            if (sqlList.size() > 0) {
                PersonalInfoDBHelper.getInstance().TransactionSql(sqlList);
            }
        } catch (Exception e) {
            LogDebugUtil.e(TAG, e.getMessage());
        }
    }

    // Doubles single quotes so a value stays inside its SQL string literal
    private static String escapeSql(String value) {
        // Example: O'Neil becomes O''Neil.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns "" when the item is null, its uid is empty or below 1, or no field produced a
     * change. If the uid is cached, it updates that record and returns an UPDATE; otherwise it
     * builds a new record, adds it to the cache and returns an INSERT. The cache is modified while
     * the SQL is built, before that SQL runs.
     */
    private String getSqlPersonal(primsgfrienditem item) {
        String result = "";
        int changed = 0;
        // getUid() falls back to userid when uid is 0, so an item that has only userid set is
        // still accepted.
        if (item != null && StringUtils.isNotEmpty(item.getUid())) {
            if (item.getUid() >= 1) {
                primsgfrienditem putitem = datalist.get(item.uid);
                if (putitem != null) {
                    String sqlupdate = "";

                    // A field is applied only when it is non-empty and differs from the cached
                    // value, so an empty incoming value never clears a stored one; remark is the
                    // exception, through isremarkempty. Each fragment starts with a comma because
                    // it is appended after "lasttime=...".
                    if (StringUtils.isNotEmpty(item.pic) && !item.pic.equals(putitem.pic)) {
                        putitem.setPic(item.pic);
                        sqlupdate = sqlupdate + ",headimg='" + escapeSql(item.pic) + "'";
                        changed = 1;
                    }

                    if (StringUtils.isNotEmpty(item.nickname) && !item.nickname.equals(putitem.nickname)) {
                        putitem.setNickname(item.nickname);
                        sqlupdate = sqlupdate + ",nick='" + escapeSql(item.nickname) + "'";
                        changed = 1;
                    }

                    if (StringUtils.isNotEmpty(item.sex) && !item.sex.equals(putitem.sex)) {
                        putitem.setSex(item.sex);
                        // Numeric columns are written unquoted; text columns are quoted and passed
                        // through escapeSql.
                        sqlupdate = sqlupdate + ",sex=" + item.sex;
                        changed = 1;
                    }

                    if (StringUtils.isNotEmpty(item.getMobile()) && !item.getMobile().equals(putitem.getMobile())) {
                        putitem.setMobile(item.getMobile());
                        // The phone is stored encrypted with Utils.encrypt while the cache keeps
                        // the plain number; primsgfrienditem.getMobile decrypts any value that
                        // fails its mobile-number check.
                        sqlupdate = sqlupdate + ",phone='" + Utils.encrypt(item.getMobile()) + "'";
                        changed = 1;
                    }

                    if (StringUtils.isNotEmpty(item.guanzhustate) && !item.guanzhustate.equals(putitem.guanzhustate)) {
                        putitem.setGuanzhustate(item.guanzhustate);
                        sqlupdate = sqlupdate + ",guanzhustate=" + item.guanzhustate;
                        changed = 1;
                    }

                    if (StringUtils.isNotEmpty(item.getIsfans()) && !item.getIsfans().equals(putitem.getIsfans())) {
                        putitem.setIsfans(item.getIsfans());
                        sqlupdate = sqlupdate + ",isfans=" + item.getIsfans();
                        changed = 1;
                    }

                    if (StringUtils.isNotEmpty(item.getPyqpaiming()) && !item.getPyqpaiming().equals(putitem.getPyqpaiming())) {
                        putitem.setPyqpaiming(item.getPyqpaiming());
                        sqlupdate = sqlupdate + ",pyqpaiming=" + item.getPyqpaiming();
                        changed = 1;
                    }

                    if (StringUtils.isNotEmpty(item.getLeifengvalue()) && !item.getLeifengvalue().equals(putitem.getLeifengvalue())) {
                        putitem.setLeifengvalue(item.getLeifengvalue());
                        sqlupdate = sqlupdate + ",leifengvalue=" + item.getLeifengvalue();
                        changed = 1;
                    }

                    if (StringUtils.isNotEmpty(item.getSupplierid()) && !item.getSupplierid().equals(putitem.getSupplierid())) {
                        putitem.setSupplierid(item.getSupplierid());
                        sqlupdate = sqlupdate + ",supplierid=" + item.getSupplierid();
                        changed = 1;
                    }

                    if (StringUtils.isNotEmpty(item.getShopname()) && !item.getShopname().equals(putitem.getShopname())) {
                        putitem.setShopname(item.getShopname());
                        sqlupdate = sqlupdate + ",shopname='" + escapeSql(item.getShopname()) + "'";
                        changed = 1;
                    }
                    if (StringUtils.isNotEmpty(item.getFriendcnt()) && !item.getFriendcnt().equals(putitem.getFriendcnt())) {
                        putitem.setFriendcnt(item.getFriendcnt());
                        // friendcnt and fanscnt hold Long values but are written as quoted
                        // literals.
                        sqlupdate = sqlupdate + ",friendcnt='" + item.getFriendcnt() + "'";
                        changed = 1;
                    }
                    if (StringUtils.isNotEmpty(item.getFanscnt()) && !item.getFanscnt().equals(putitem.getFanscnt())) {
                        putitem.setFanscnt(item.getFanscnt());
                        sqlupdate = sqlupdate + ",fanscnt='" + item.getFanscnt() + "'";
                        changed = 1;
                    }
                    // isremarkempty == 1 forces an empty remark even when the cached remark is
                    // already empty. It also changes the caller's item, and the uid is recorded in
                    // updateRemarklist.
                    if ((StringUtils.isNotEmpty(item.getRemark()) && !item.getRemark().equals(putitem.getRemark())) || item.isremarkempty == 1) {
                        if (item.isremarkempty == 1) {
                            item.setRemark("");
                        }
                        putitem.setRemark(item.getRemark());
                        sqlupdate = sqlupdate + ",remark='" + escapeSql(item.getRemark()) + "'";
                        updateRemarklist.append(item.getUid(), item);
                        changed = 1;
                    }

                    // contactname is kept only in the cache: it adds no SQL and does not set
                    // changed, so a change to contactname alone produces no statement.
                    if (StringUtils.isNotEmpty(item.getContactname())) {
                        putitem.setContactname(item.getContactname());
                    }

                    if (changed == 1) {
                        // Example: sqlupdate ",nick='Bo',sex=1", uid 42 and time T give "update
                        // personalInfo set lasttime=T ,nick='Bo',sex=1 where userid=42".
                        result = String.format("update personalInfo set lasttime=" + System.currentTimeMillis() + " %s where userid=%s", sqlupdate, item.uid);
                    }
                } else {
                    // valuename and valuestr grow in lockstep, one column name and one value per
                    // non-empty field, so the column and value counts always match.
                    primsgfrienditem newPutItem = new primsgfrienditem();
                    String valuename = "";
                    String valuestr = "";
                    if (StringUtils.isNotEmpty(item.pic)) {
                        newPutItem.setPic(item.pic);
                        valuename = valuename + ",headimg ";
                        valuestr = valuestr + ",'" + escapeSql(item.pic) + "'";
                        changed = 1;
                    }

                    if (StringUtils.isNotEmpty(item.nickname)) {
                        newPutItem.setNickname(item.nickname);
                        valuename = valuename + ",nick ";
                        valuestr = valuestr + ",'" + escapeSql(item.nickname) + "'";
                        changed = 1;
                    }

                    if (StringUtils.isNotEmpty(item.sex)) {
                        newPutItem.setSex(item.sex);
                        valuename = valuename + ",sex ";
                        valuestr = valuestr + "," + item.sex;
                        changed = 1;
                    }

                    if (StringUtils.isNotEmpty(item.getMobile())) {
                        newPutItem.setMobile(item.getMobile());
                        valuename = valuename + ",phone ";
                        valuestr = valuestr + ",'" + Utils.encrypt(item.getMobile()) + "'";
                        changed = 1;
                    }

                    if (StringUtils.isNotEmpty(item.guanzhustate)) {
                        newPutItem.setGuanzhustate(item.guanzhustate);
                        valuename = valuename + ",guanzhustate ";
                        valuestr = valuestr + "," + item.guanzhustate;
                        changed = 1;
                    }

                    if (StringUtils.isNotEmpty(item.getIsfans())) {
                        newPutItem.setIsfans(item.getIsfans());
                        valuename = valuename + ",isfans ";
                        valuestr = valuestr + "," + item.getIsfans();
                        changed = 1;
                    }

                    if (StringUtils.isNotEmpty(item.getPyqpaiming())) {
                        newPutItem.setPyqpaiming(item.getPyqpaiming());
                        valuename = valuename + ",pyqpaiming ";
                        valuestr = valuestr + "," + item.getPyqpaiming();
                        changed = 1;
                    }

                    if (StringUtils.isNotEmpty(item.getLeifengvalue())) {
                        newPutItem.setLeifengvalue(item.getLeifengvalue());
                        valuename = valuename + ",leifengvalue ";
                        valuestr = valuestr + "," + item.getLeifengvalue();
                        changed = 1;
                    }

                    if (StringUtils.isNotEmpty(item.getSupplierid())) {
                        newPutItem.setSupplierid(item.getSupplierid());
                        valuename = valuename + ",supplierid ";
                        valuestr = valuestr + "," + item.getSupplierid();
                        changed = 1;
                    }

                    if (StringUtils.isNotEmpty(item.getShopname())) {
                        newPutItem.setShopname(item.getShopname());
                        valuename = valuename + ",shopname ";
                        valuestr = valuestr + ",'" + escapeSql(item.getShopname()) + "'";
                        changed = 1;
                    }

                    if (StringUtils.isNotEmpty(item.getFanscnt())) {
                        newPutItem.setFanscnt(item.getFanscnt());
                        valuename = valuename + ",fanscnt ";
                        valuestr = valuestr + ",'" + item.getFanscnt() + "'";
                        changed = 1;
                    }
                    if (StringUtils.isNotEmpty(item.getFriendcnt())) {
                        newPutItem.setFriendcnt(item.getFriendcnt());
                        valuename = valuename + ",friendcnt ";
                        valuestr = valuestr + ",'" + item.getFriendcnt() + "'";
                        changed = 1;
                    }

                    if ((StringUtils.isNotEmpty(item.getRemark())) || item.isremarkempty == 1) {
                        if (item.isremarkempty == 1) {
                            item.setRemark("");
                        }
                        newPutItem.setRemark(item.getRemark());
                        valuename = valuename + ",remark ";
                        valuestr = valuestr + ",'" + escapeSql(item.getRemark()) + "'";
                        changed = 1;
                        updateRemarklist.append(item.getUid(), item);
                    }

                    if (StringUtils.isNotEmpty(item.getContactname())) {
                        newPutItem.setContactname(item.getContactname());
                    }

                    // The record is cached and inserted only if at least one field was set. isreg
                    // and lastRequersTime go into the cache but not into the INSERT. Example: uid
                    // 42, nick "Bo", sex 1 give "insert into personalInfo (userid,lasttime ,nick
                    // ,sex )values(42,T ,'Bo',1)".
                    if (changed == 1) {
                        newPutItem.setUid(item.uid);
                        newPutItem.isreg = item.isreg;
                        newPutItem.lastRequersTime = item.lastRequersTime;
                        datalist.append(item.uid, newPutItem);
                        result = String.format("insert into personalInfo (userid,lasttime %s)values(%s,%s %s)", valuename, item.getUid(), System.currentTimeMillis(), valuestr);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Single-item form with no try/catch, so exceptions from the helper reach the caller.
     */
    public synchronized void updatePersonal(primsgfrienditem item) {
        if (item != null) {
            String result = getSqlPersonal(item);
            List<String> sqlList = new ArrayList<String>();
            if (StringUtils.isNotEmpty(result)) {
                sqlList.add(result);
            }
            if (sqlList.size() > 0) {
                PersonalInfoDBHelper.getInstance().TransactionSql(sqlList);
            }
        }
    }

    /**
     * The id and isfans are parsed with Long.parseLong and Integer.parseInt. A non-numeric value
     * throws NumberFormatException out of this method before the transaction runs, while items
     * earlier in the list have already patched the cache.
     */
    public synchronized void updatePersonal(List<JsonGuanzhuItem> list) {
        if (list != null && list.size() > 0) {
            List<String> sqlList = new ArrayList<String>();
            for (JsonGuanzhuItem item : list) {
                primsgfrienditem putitem = new primsgfrienditem();
                putitem.setUid(Long.parseLong(item.getId()));
                putitem.nickname = item.nickname;
                putitem.setPic(item.getPic());
                putitem.setMobile(item.getMobile());
                putitem.sex = item.sex;
                putitem.guanzhustate = item.isfriend;
                putitem.isfans = Integer.parseInt(item.isfans);
                String sqlresult = getSqlPersonal(putitem);
                if (StringUtils.isNotEmpty(sqlresult)) {
                    sqlList.add(sqlresult);
                }
            }
            if (sqlList.size() > 0) {
                PersonalInfoDBHelper.getInstance().TransactionSql(sqlList);
            }
        }
    }

    /**
     * Sex is normalised through StringUtils.convertNumber before Long.parseLong, so unparsable
     * input throws here, uncaught, as in the method above.
     */
    public synchronized void updatePersonalPar(List<ParisedUser> list) {
        if (list != null && list.size() > 0) {
            List<String> sqlList = new ArrayList<String>();
            for (ParisedUser item : list) {
                primsgfrienditem putitem = new primsgfrienditem();
                putitem.setUid(item.getId());
                putitem.nickname = item.nickname;
                putitem.setPic(String.valueOf(item.getPic()));
                putitem.setMobile(item.getMobile());
                putitem.setSex(Long.parseLong(StringUtils.convertNumber(item.getSex())));
                putitem.guanzhustate = (long) item.getIsfans();
                putitem.isfans = item.getIsfans();
                String sqlresult = getSqlPersonal(putitem);
                if (StringUtils.isNotEmpty(sqlresult)) {
                    sqlList.add(sqlresult);
                }
            }
            if (sqlList.size() > 0) {
                PersonalInfoDBHelper.getInstance().TransactionSql(sqlList);
            }
        }
    }


    /**
     * Acts only on cached users; unknown ids are ignored. It writes through the helper's own
     * update method rather than the statement batch.
     */
    public synchronized void updateGuanzhustate(long guanzhustate, long userid) {
        primsgfrienditem putitem = datalist.get(userid);
        if (putitem != null) {
            putitem.guanzhustate = guanzhustate;
            PersonalInfoDBHelper.getInstance().updateGuanzhustate(guanzhustate, userid);
        }
    }

    /**
     * Carries only profile fields (name, picture, mobile, sex), so follow and count columns are
     * left unchanged; errors are logged rather than thrown.
     */
    public synchronized void updateByHomeInfo(List<ContentUserItem> list) {
        try {
            if (list != null && list.size() > 0) {
                List<String> sqlList = new ArrayList<String>();
                for (ContentUserItem item : list) {
                    primsgfrienditem putitem = new primsgfrienditem();
                    putitem.setUid(item.getId());
                    putitem.nickname = item.getNickname();
                    putitem.setPic(item.getPics());
                    putitem.setMobile(item.mobile);
                    putitem.sex = item.getSex();
                    String sqlresult = getSqlPersonal(putitem);
                    if (StringUtils.isNotEmpty(sqlresult)) {
                        sqlList.add(sqlresult);
                    }
                }
                if (sqlList.size() > 0) {
                    PersonalInfoDBHelper.getInstance().TransactionSql(sqlList);
                }
            }
        } catch (Exception e) {
            LogDebugUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * Built from the cache with getOriginPic, so the raw stored picture is used without the getPic
     * mapping. Returns null for a null or unknown id.
     */
    public ContentUserItem getContentUserItem(Long userid) {
        ContentUserItem userItem = null;
        if (userid != null) {
            primsgfrienditem item = getItem(userid);
            if (item != null) {
                userItem = new ContentUserItem();
                userItem.setId(userid);
                userItem.setNickname(item.getNickname());
                userItem.setPic(item.getOriginPic());
                userItem.setSex(item.getSex());
            }
        }
        return userItem;
    }

    /**
     * Blanks the nickname of each list entry whose owner had a remark change. The finally block
     * always resets the pending set, even when the list is null or a non-numeric owner id stops
     * the loop, so each remark change is reported at most once.
     */
    public synchronized void GetUpdateRemarkList(List<HomeListItem> list) {
        try {
            if (list != null && updateRemarklist != null && updateRemarklist.size() > 0) {
                primsgfrienditem friend;
                for (HomeListItem item : list) {
                    friend = updateRemarklist.get(Long.parseLong(item.getOnwerid()));
                    if (friend != null) {
                        item.setNickname("");
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            updateRemarklist = new LongSparseArray<primsgfrienditem>();
        }
    }

}
