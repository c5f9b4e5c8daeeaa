/*
 * Reads and writes the friendinfo table, which keeps one row per contact with its friend id, type,
 * registration flag, contact name, invite time and phone number stored in the form returned by
 * Utils.encrypt. Four batch writers run one compiled statement per list inside a single
 * transaction: one inserts contacts, and three update the registration, invite-time and name
 * fields by matching the encrypted phone number. Readers fill AddBookListItem objects from
 * cursors, and query also joins personalinfo to add profile and follow fields. All methods use the
 * db handle inherited from KKeyeDBHelper.
 */
package com.nornefen.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.nornefen.bases.KKeyeDBHelper;
import com.nornefen.struct.AddBookListItem;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Batch writers return the list size when the transaction commits and 0 when it fails; read
 * methods return null on failure, while the count methods return 0.
 */
public class FriendTableDBHelper extends KKeyeDBHelper {
    private final String TAG = FriendTableDBHelper.class.getSimpleName();

    /**
     * Inserts every item in one transaction, so a failure on any row rolls back the whole batch
     * and the method returns 0; a null or empty list returns 0 without touching the database.
     */
    public int insertBatch(List<AddBookListItem> itemList) {
        int cnt = 0;
        if (itemList != null && itemList.size() != 0) {
            String sql = "insert into friendinfo(friendid,type,phonenumber,contactname,isreg,invitetime) values(?,?,?,?,?,0)";
            // The statement is compiled once and re-bound for each item, and it is closed in the
            // finally block after the transaction ends.
            SQLiteStatement stat = db.compileStatement(sql);
            try {
                db.beginTransaction();
                for (AddBookListItem item : itemList) {
                    long friendid = item.getId();
                    stat.bindLong(1, friendid);
                    stat.bindLong(2, item.getType());
                    // The phone number is stored encrypted, and every later lookup by phone
                    // encrypts its input in the same way before comparing.
                    stat.bindString(3, Utils.encrypt(item.getMobile()));
                    stat.bindString(4, item.getContactname());
                    // The registered flag is derived from the id: for example, friendid 1234 gives
                    // isreg 1, while 0 or a negative id gives 0; invitetime always starts at 0.
                    stat.bindLong(5, friendid > 0 ? 1 : 0);
                    stat.executeInsert();
                }
                db.setTransactionSuccessful();
                // This is the number of items processed, not a count of rows confirmed by the
                // database.
                cnt = itemList.size();
            } catch (Exception e) {
                Log.i(TAG, e.getMessage());
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    Log.i(TAG, e.getMessage());
                }
                stat.close();
            }
        }
        return cnt;
    }

    /**
     * Sets friendid and isreg on every row whose stored phone equals the encrypted mobile of each
     * item; an item whose phone matches no row changes nothing but is still counted in the result.
     */
    public int updateRegBatch(List<AddBookListItem> itemList) {
        int cnt = 0;
        if (itemList != null && itemList.size() != 0) {
            String sql = "update friendinfo set friendid=?,isreg=? where phonenumber=? ";
            SQLiteStatement stat = db.compileStatement(sql);
            try {
                db.beginTransaction();
                for (AddBookListItem item : itemList) {
                    long friendid = item.getId();
                    // The same rule as on insert: a positive id marks the contact as registered.
                    int isreg = friendid > 0 ? 1 : 0;
                    stat.bindLong(1, friendid);
                    stat.bindLong(2, isreg);
                    stat.bindString(3, Utils.encrypt(item.getMobile()));
                    stat.execute();
                }
                db.setTransactionSuccessful();
                cnt = itemList.size();
            } catch (Exception e) {
                Log.i(TAG, e.getMessage());
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    Log.i(TAG, e.getMessage());
                }
                stat.close();
            }
        }
        return cnt;
    }

    /**
     * Writes each item's invite time to the rows matching its encrypted phone, all in one
     * transaction.
     */
    public int updateInviteTimeBatch(List<AddBookListItem> itemList) {
        int cnt = 0;
        if (itemList != null && itemList.size() != 0) {
            String sql = "update friendinfo set invitetime=? where phonenumber=? ";
            SQLiteStatement stat = db.compileStatement(sql);
            try {
                db.beginTransaction();
                for (AddBookListItem item : itemList) {
                    stat.bindLong(1, item.getInvitetime());
                    stat.bindString(2, Utils.encrypt(item.getMobile()));
                    stat.execute();
                }
                db.setTransactionSuccessful();
                cnt = itemList.size();
            } catch (Exception e) {
                Log.i(TAG, e.getMessage());
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    Log.i(TAG, e.getMessage());
                }
                stat.close();
            }
        }
        return cnt;
    }

    /**
     * Refreshes type and contact name by encrypted phone; as in the other batch updates, one bad
     * item rolls back the whole list.
     */
    public int updateContactNameBatch(List<AddBookListItem> itemList) {
        int cnt = 0;
        if (itemList != null && itemList.size() != 0) {
            String sql = "update friendinfo set type=?,contactname=? where phonenumber=? ";
            SQLiteStatement stat = db.compileStatement(sql);
            try {
                db.beginTransaction();
                for (AddBookListItem item : itemList) {
                    stat.bindLong(1, item.getType());
                    stat.bindString(2, item.getContactname());
                    stat.bindString(3, Utils.encrypt(item.getMobile()));
                    stat.execute();
                }
                db.setTransactionSuccessful();
                cnt = itemList.size();
            } catch (Exception e) {
                Log.i(TAG, e.getMessage());
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    Log.i(TAG, e.getMessage());
                }
                stat.close();
            }
        }
        return cnt;
    }

    /**
     * Passing a null where-clause removes every row, and the returned value is the number of rows
     * deleted.
     */
    public int deleteAll() {
        return db.delete("friendinfo", null, null);
    }

    /**
     * Returns the total row count, or 0 if the query throws.
     */
    public int getItemCount() {
        int ret = 0;
        Cursor c = null;
        try {
            String sql = "select count(1) as cnt from friendinfo";
            c = db.rawQuery(sql, null);
            if (c.moveToNext()) {
                ret = c.getInt(0);
            }
        } catch (Exception e) {
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        return ret;
    }

    /**
     * Fills only the id, phone and contact name; the phone is the stored encrypted value, set
     * without decryption here. An empty table gives an empty list, and an exception gives null.
     */
    public List<AddBookListItem> selectAll() {
        List<AddBookListItem> LAILIList = new ArrayList<AddBookListItem>();
        Cursor c = null;
        try {
            String sql = "select * from friendinfo ";
            c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                AddBookListItem addBookListItem = new AddBookListItem();
                addBookListItem.setId(c.getInt(c.getColumnIndex("friendid")));
                addBookListItem.setMobile(c.getString(c.getColumnIndex("phonenumber")));
                addBookListItem.setContactname(c.getString(c.getColumnIndex("contactname")));
                LAILIList.add(addBookListItem);
            }
        } catch (Exception e) {
            LAILIList = null;
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        return LAILIList;
    }

    public AddBookListItem selectByMobile(String mobile) {
        // Input rejected by StringUtils.isNotMobile returns null before any query runs.
        if (StringUtils.isNotMobile(mobile))
            return null;
        AddBookListItem addBookListItem = null;
        Cursor c = null;
        try {
            // The encrypted mobile is formatted straight into the SQL text rather than bound as an
            // argument.
            String sql = String.format("select * from friendinfo where phonenumber='%s'",
                    Utils.encrypt(mobile));
            c = db.rawQuery(sql, null);
            // Only the first matching row is read; when nothing matches, the method returns null.
            if (c.moveToNext()) {
                addBookListItem = new AddBookListItem();
                addBookListItem.setId(c.getInt(c.getColumnIndex("friendid")));
                addBookListItem.setType(c.getInt(c.getColumnIndex("type")));
                addBookListItem.setIsreg(c.getInt(c.getColumnIndex("isreg")));
                addBookListItem.setMobile(c.getString(c.getColumnIndex("phonenumber")));
                addBookListItem.setContactname(c.getString(c.getColumnIndex("contactname")));
                addBookListItem.setInvitetime(c.getLong(c.getColumnIndex("invitetime")));
            }
        } catch (Exception e) {
            addBookListItem = null;
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        return addBookListItem;
    }

    public AddBookListItem selectByFriendId(long friendid) {
        AddBookListItem addBookListItem = null;
        Cursor c = null;
        try {
            // The long id is written into the SQL with %d; if no row has that friendid, the result
            // is null.
            String sql = String.format("select * from friendinfo where friendid=%d", friendid);
            c = db.rawQuery(sql, null);
            if (c.moveToNext()) {
                addBookListItem = new AddBookListItem();
                addBookListItem.setId(c.getInt(c.getColumnIndex("friendid")));
                addBookListItem.setType(c.getInt(c.getColumnIndex("type")));
                addBookListItem.setIsreg(c.getInt(c.getColumnIndex("isreg")));
                addBookListItem.setMobile(c.getString(c.getColumnIndex("phonenumber")));
                addBookListItem.setContactname(c.getString(c.getColumnIndex("contactname")));
                addBookListItem.setInvitetime(c.getLong(c.getColumnIndex("invitetime")));
            }
        } catch (Exception e) {
            addBookListItem = null;
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        return addBookListItem;
    }

    /**
     * Returns one page of contacts for a view chosen by queryType, joined to personalinfo. Types 0
     * and 1 can narrow the rows with filter, and any other value adds no condition and no
     * ordering. Paging is applied after ordering.
     */
    public List<AddBookListItem> query(int queryType, String filter, int pgidx, int pgcnt) {
        List<AddBookListItem> lstItem = new ArrayList<AddBookListItem>();
        Cursor c = null;
        try {
            // The left join keeps contacts that have no personalinfo row; ifnull turns the missing
            // profile columns into empty strings or zeros, so the cursor reads below never see
            // nulls from b.
            String sql = "select a.*" +
                    "       ,ifnull(b.nick,'') as nick" +
                    "        ,ifnull(b.remark,'') as remark" +
                    "        ,ifnull(b.guanzhustate,0) as guanzhustate" +
                    "        ,ifnull(b.isfans,0) as isfans" +
                    "        ,ifnull(b.headimg,'') as headimg" +
                    "       ,ifnull(b.sex,0) as sex" +
                    "    from friendinfo a left join personalinfo b" +
                    "   on b.userid=a.friendid" +
                    "    where 1 = 1";
            // filter values are bound as query arguments
            List<String> args = new ArrayList<String>();
            //是否有过滤条件
            if (queryType == 0) { //0：全部通讯录好友
                // The filter matches part of the contact name, or the whole phone number after
                // encryption.
                sql += " and a.type = 0 ";
                if (StringUtils.isNotEmpty(filter)) { //模糊条件
                    // Arguments must be added in the same order as the ? placeholders, because
                    // rawQuery binds them by position.
                    sql += " and (a.contactname like  ? or a.phonenumber =  ? ) ";
                    args.add("%" + filter + "%");
                    args.add(Utils.encrypt(filter));
                }
                //按姓名排序
                sql += " order by a.contactname ";
            } else if (queryType == 1) { //1：注册用户和关注
                // Keeps registered contacts whose personalinfo row has guanzhustate 1; a contact
                // with no such row counts as 0 and is excluded.
                sql += " and a.isreg = 1 and ifnull(b.guanzhustate,0)=1 ";
                if (StringUtils.isNotEmpty(filter)) { //模糊条件
                    // This branch matches remark, contact name or nick by substring, and b.phone
                    // by its encrypted value, so it needs four arguments.
                    sql += " and (b.remark like ? or a.contactname like  ? or b.nick like ? or b.phone = ? )";
                    args.add("%" + filter + "%");
                    args.add("%" + filter + "%");
                    args.add("%" + filter + "%");
                    args.add(Utils.encrypt(filter));
                }
                //按姓名排序
                sql += " order by b.nick ";
            } else if (queryType == 2) { //2：注册用户
                // This branch ignores filter and adds no order by, so rows come back in SQLite's
                // default order.
                sql += " and a.type = 0  and a.isreg = 1 ";
            }
            //是否有分页
            if (pgcnt > 0) {
                // pgidx is used as a row offset, not a page number: pgidx 20 and pgcnt 10 give
                // "limit 20,10", which skips 20 rows and returns the next 10. With pgidx 0 the
                // clause is "limit 10", and with pgcnt 0 or less there is no limit.
                if (pgidx > 0)
                    sql += " limit " + pgidx + "," + pgcnt;
                else
                    sql += " limit " + pgcnt;
            }
            // When no filter was added, the argument array is empty.
            c = db.rawQuery(sql, args.toArray(new String[args.size()]));
            while (c.moveToNext()) {
                AddBookListItem addBookListItem = new AddBookListItem();
                addBookListItem.setId(c.getInt(c.getColumnIndex("friendid")));
                addBookListItem.setType(c.getInt(c.getColumnIndex("type")));
                addBookListItem.setIsreg(c.getInt(c.getColumnIndex("isreg")));
                addBookListItem.setMobile(c.getString(c.getColumnIndex("phonenumber")));
                addBookListItem.setInvitetime(c.getLong(c.getColumnIndex("invitetime")));
                addBookListItem.setNickname(c.getString(c.getColumnIndex("nick")));
                addBookListItem.setRemark(c.getString(c.getColumnIndex("remark")));
                addBookListItem.setContactname(c.getString(c.getColumnIndex("contactname")));
                addBookListItem.setPic(c.getString(c.getColumnIndex("headimg")));
                addBookListItem.setSex(c.getInt(c.getColumnIndex("sex")));
                addBookListItem.setIsfollowed(c.getInt(c.getColumnIndex("guanzhustate")));
                addBookListItem.setIsfans(c.getInt(c.getColumnIndex("isfans")));
                // The sort key follows the column the SQL orders by: for type 1 it is the remark
                // when one exists, otherwise the nick, and for every other type it is the contact
                // name.
                if (queryType == 1) { //注册用户和关注
                    if (StringUtils.isNotEmpty(addBookListItem.getRemark()))
                        addBookListItem.setSortLetters(addBookListItem.getRemark());
                    else
                        addBookListItem.setSortLetters(addBookListItem.getNickname());
                } else {
                    addBookListItem.setSortLetters(addBookListItem.getContactname());
                }
                lstItem.add(addBookListItem);
            }
        } catch (Exception e) {
            // Any failure while building or reading the query makes the method return null rather
            // than a partial list.
            lstItem = null;
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        return lstItem;
    }

    /**
     * Counts the same rows that query type 2 returns, namely contacts with type 0 and isreg 1, and
     * returns 0 on error.
     */
    public int getRegContactFriendCnt() {
        int ret = 0;
        Cursor c = null;
        try {
            String sql = String.format("select count(1) as cnt from friendinfo a where a.type = %d and a.isreg = %d", 0, 1);
            c = db.rawQuery(sql, null);
            if (c.moveToNext()) {
                ret = c.getInt(0);
            }
        } catch (Exception e) {
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        return ret;
    }
}
