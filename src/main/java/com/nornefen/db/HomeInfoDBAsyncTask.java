/*
 * Runs local database work for one post and its comments on a background thread, choosing the job
 * from request.tasktype: 1 reads a post with its likers and comments, 2 writes a CommentList
 * received from the server back into the tables, 3 updates product info and 4 reads the newest
 * comment. The string in requesttemp acts as an image number, where "0" targets the whole post and
 * any other value one image of it. Task 2 collects its SQL in a list and runs it in a single
 * TransactionSql call at the end, so deletes come before inserts and the count recalculations run
 * last. Read results and a resultcode come back in a KKeyeDBAsyncTask that onPostExecute passes to
 * the listener.
 */
package com.nornefen.db;

import com.nornefen.bases.KKeyeAsyncTask;
import com.nornefen.struct.CommentList;
import com.nornefen.struct.ContentPlListItem;
import com.nornefen.struct.HomeListItem;
import com.nornefen.struct.KKeyeDBAsyncTask;
import com.nornefen.struct.ShowImgAttributeItem;
import com.nornefen.struct.ShowImgAttributeList;
import com.nornefen.struct.personalInfoList;
import com.nornefen.struct.primsgfrienditem;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.LogDebugUtil;
import com.nornefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeInfoDBAsyncTask extends KKeyeAsyncTask<KKeyeDBAsyncTask, Integer, KKeyeDBAsyncTask> {
    /**
     * Receives the finished result on the UI thread; if it is never set, the result is dropped.
     */
    DataDownloadListener dataDownloadListener;

    public void setDataDownloadListener(DataDownloadListener dataDownloadListener) {
        this.dataDownloadListener = dataDownloadListener;
    }

    @Override
    protected KKeyeDBAsyncTask doInBackground(KKeyeDBAsyncTask... params) {
        KKeyeDBAsyncTask result = new KKeyeDBAsyncTask();
        // Only the first request is used; any further params are ignored.
        KKeyeDBAsyncTask request = params[0];
        try {
            if (request != null) {
                // This runs for every task type, so a null requesttemp throws inside the try and
                // ends as resultcode -1, even for tasks 3 and 4, which never use imgnum.
                String imgnum = request.requesttemp.toString();
                if (request.tasktype == 1) {
                    CommentList commentList = new CommentList();
                    String showid = (String) request.request;
                    HomeListItem showinfo = ShowupInfoDBHelper.getInstance().getShowinfo(showid);
                    commentList.setHomeItem(showinfo);
                    List<Long> likelist = LikeListDBHelper.getInstance().getLikeList(showid, imgnum);
                    commentList.setShowlikeusers(likelist);
                    List<ContentPlListItem> commentlist = ShowCommentInfoDBHelper.getInstance().getShowCommentList(showid, imgnum);
                    commentList.setItems(commentlist);
                    // Per-image counters replace the post totals on showinfo only when a single
                    // image is asked for; with "0" the stored post values are returned as they
                    // are.
                    if (showinfo != null && !"0".equals(imgnum)) {
                        ShowImgAttributeList list = ShowImgAttributeDBHelper.getInstance().getShowImgAttributeInfo(showid, imgnum);
                        if (list != null && list.mshowimgstatuslist != null && list.mshowimgstatuslist.size() > 0) {
                            ShowImgAttributeItem tempitem = list.mshowimgstatuslist.get(0);
                            showinfo.setAnonymousliked(tempitem.getAnonymousliked());
                            showinfo.setAnonymouslikecnt(tempitem.getAnonymouslikecnt());
                            showinfo.setPraisecount(StringUtils.convertNumber(tempitem.likecnt));
                            showinfo.setDpcount(StringUtils.convertNumber(tempitem.commentcnt));
                            showinfo.setLiked(tempitem.islike);
                        } else {
                            // There is no attribute row for this image yet, so its counters are
                            // shown as zero instead of the post-level totals.
                            showinfo.setAnonymousliked(0);
                            showinfo.setAnonymouslikecnt(0);
                            showinfo.setPraisecount("0");
                            showinfo.setDpcount("0");
                            showinfo.setLiked(0L);
                        }
                        // mylikecnt becomes 1 when the signed-in user's id, converted to a long,
                        // is among the likers, and 0 otherwise; with an empty or null like list it
                        // keeps its stored value.
                        if (likelist != null && likelist.size() > 0) {
                            String myUserId = KKeyeKeyConfig.getInstance().getString("userid", "");
                            if (likelist.contains(StringUtils.convertString(myUserId))) {
                                showinfo.setMylikecnt(1);
                            } else {
                                showinfo.setMylikecnt(0);
                            }

                        }
                    }
                    // The CommentList is returned even when no post row exists, with null as its
                    // home item.
                    result.result = commentList;
                    result.resultcode = 1;
                } else if (request.tasktype == 2) {
                    // Merges the incoming CommentList into the tables; with a null list nothing is
                    // written, and this branch never sets resultcode.
                    CommentList cList = (CommentList) request.request;
                    if (cList != null) {
                        List<String> sqllist = new ArrayList<String>();

                        if (null != cList.ShowItem()) {
                            HomeListItem item = cList.ShowItem();
                            long itemShowid = StringUtils.convertString(item.showid);

                            // The post owner's name, picture and sex go to the profile cache at
                            // once, outside the later transaction.
                            primsgfrienditem primsgItem = new primsgfrienditem();
                            primsgItem.uid = StringUtils.convertString(item.onwerid);
                            primsgItem.pic = item.img;
                            primsgItem.nickname = item.nickname;
                            primsgItem.sex = item.onwersex;
                            personalInfoList.getInstance().updatePersonal(primsgItem);
                            // The signed-in user's id, used to keep that user's own like row when
                            // the local data is newer.
                            long tempuserid = KKeyeKeyConfig.getInstance().getLong("userid", 0L);
                            // Whole-post case, where tongbutype 1 means the server data wins. It
                            // is chosen when no local row exists or when the local lasttime is not
                            // after request.httplasttime; e.g. local 500 and httplasttime 600 give
                            // 1, while local 700 gives 0.
                            if ("0".equals(imgnum)) {
                                HomeListItem showinfo = ShowupInfoDBHelper.getInstance().getShowinfo(item.getShowid());
                                int tongbutype = 0;
                                if (showinfo == null) {
                                    tongbutype = 1;
                                } else {
                                    if (showinfo.lasttime <= request.httplasttime) {
                                        tongbutype = 1;
                                    }
                                }
                                if (tongbutype == 1) {
                                    // The row is deleted and reinserted rather than updated, so
                                    // every column takes the server's value.
                                    sqllist.add("delete from showupinfo where showid=" + itemShowid);
                                    // escapeQuotes doubles single quotes in the String arguments
                                    // before formatting. The argument order must match the
                                    // placeholders of showupinfoInsert, and the current time is
                                    // written along with them.
                                    sqllist.add(String.format(ShowupInfoDBHelper.getInstance().showupinfoInsert, escapeQuotes(
                                            item.showid, item.onwerid, item.content, item.imgsrc, item.sundate, item.cantalk,
                                            item.isdel, item.dpcount, item.praisecount, item.suntype, item.liked ? "1" : "0",
                                            item.onwersex, item.label,
                                            item.distance, item.cantalkreal, item.ispublic, item.latitude, item.longitude, item.type,
                                            item.goodsid, item.star, item.imgcount, item.subimgs, item.voicedescription,
                                            System.currentTimeMillis(), item.getTitle(), item.getThumbimage(), item.getImgW(),
                                            item.getImgH(), item.getAnonymousliked(), item.getAnonymouslikecnt(), item.getMylikecnt()
                                    )));
                                }
                                if (tongbutype == 0) {
                                    // The local data is newer, so only other users' likes are
                                    // replaced; the signed-in user's own row stays and is skipped
                                    // on re-insert, which keeps a like made on this device.
                                    sqllist.add("delete from likelist where  showid=" + itemShowid + " and  imgno=" + imgnum + " and  likeuserid !=" + tempuserid);
                                    if (cList.showlikeusers() != null && cList.showlikeusers().size() > 0)
                                        for (long i : cList.showlikeusers()) {
                                            if (tempuserid != i) {
                                                sqllist.add(String.format(
                                                        "insert into likelist (showid,likeuserid,date,public,imgno)values(%s,%s,%s,1,%s)",
                                                        itemShowid, i, System.currentTimeMillis(), imgnum));
                                            }
                                        }
                                } else {
                                    // The server data wins: every like row for this post and image
                                    // is replaced by the server's list, including the user's own.
                                    sqllist.add("delete from likelist where  showid=" + itemShowid + " and  imgno=" + imgnum);
                                    if (cList.showlikeusers() != null && cList.showlikeusers().size() > 0)
                                        for (long i : cList.showlikeusers()) {
                                            sqllist.add(String.format(
                                                    "insert into likelist (showid,likeuserid,date,public,imgno)values(%s,%s,%s,1,%s)",
                                                    itemShowid, i, System.currentTimeMillis(), imgnum));
                                        }
                                }
                            } else {
                                // Single-image case, with three outcomes: 0 when the local
                                // attribute row is newer than httplasttime, 2 when the row exists
                                // but is not newer, and 1 when there is none.
                                int tongbutype = 0;
                                ShowImgAttributeList attr = ShowImgAttributeDBHelper.getInstance().getShowImgAttribute(item.showid, imgnum);
                                if (attr != null && attr.mshowimgstatuslist != null && attr.mshowimgstatuslist.size() > 0) {
                                    if (attr.mshowimgstatuslist.get(0).getLasttime() > request.httplasttime) {
                                        tongbutype = 0;
                                    } else {
                                        tongbutype = 2;
                                    }
                                } else {
                                    tongbutype = 1;
                                }
                                if (tongbutype == 2) {
                                    // The server item's anonymous counters and like flag overwrite
                                    // the attribute row, while commentcnt and likecnt keep their
                                    // stored values.
                                    ShowImgAttributeItem tempItem = new ShowImgAttributeItem();
                                    tempItem.setAnonymousliked(item.getAnonymousliked());
                                    tempItem.setAnonymouslikecnt(item.getAnonymouslikecnt());
                                    tempItem.setImgno((int) StringUtils.convertString(imgnum));
                                    tempItem.setIslike(item.getLiked() ? 1 : 0);
                                    sqllist.add(String.format(
                                            "update showimgattribute set anonymousliked=%s,anonymouslikecnt=%s," +
                                                    "lasttime=%s,islike=%s where showid=%s and imgno=%s",
                                            tempItem.getAnonymousliked(), tempItem.getAnonymouslikecnt(),
                                            System.currentTimeMillis(), tempItem.islike, itemShowid, tempItem.imgno));

                                } else if (tongbutype == 1) {
                                    // A new attribute row starts with zero comment and like
                                    // counts; its comment count is recomputed below when
                                    // requesttemp2 holds a positive post id.
                                    ShowImgAttributeItem tempItem = new ShowImgAttributeItem();
                                    tempItem.setAnonymousliked(item.getAnonymousliked());
                                    tempItem.setAnonymouslikecnt(item.getAnonymouslikecnt());
                                    tempItem.setImgno((int) StringUtils.convertString(imgnum));
                                    tempItem.setIslike(item.getLiked() ? 1 : 0);
                                    sqllist.add(String.format(
                                            "insert into showimgattribute(showid,imgno,commentcnt,likecnt," +
                                                    "islike,lasttime,anonymousliked,anonymouslikecnt)values(%s,%s,%s,%s,%s,%s,%s,%s)",
                                            itemShowid, tempItem.imgno, 0, 0,
                                            tempItem.islike, System.currentTimeMillis(), tempItem.getAnonymousliked(), tempItem.getAnonymouslikecnt()));

                                }
                                // The like list follows the same rule as in the whole-post case;
                                // tongbutype 1 and 2 both replace the full list.
                                if (tongbutype == 0) {
                                    sqllist.add("delete from likelist where  showid=" + itemShowid + " and  imgno=" + imgnum + " and  likeuserid !=" + tempuserid);
                                    if (cList.showlikeusers() != null && cList.showlikeusers().size() > 0)
                                        for (long i : cList.showlikeusers()) {
                                            if (tempuserid != i) {
                                                sqllist.add(String.format(
                                                        "insert into likelist (showid,likeuserid,date,public,imgno)values(%s,%s,%s,1,%s)",
                                                        itemShowid, i, System.currentTimeMillis(), imgnum));
                                            }
                                        }
                                } else {
                                    sqllist.add("delete from likelist where  showid=" + itemShowid + " and  imgno=" + imgnum);
                                    if (cList.showlikeusers() != null && cList.showlikeusers().size() > 0)
                                        for (long i : cList.showlikeusers()) {
                                            sqllist.add(String.format(
                                                    "insert into likelist (showid,likeuserid,date,public,imgno)values(%s,%s,%s,1,%s)",
                                                    itemShowid, i, System.currentTimeMillis(), imgnum));
                                        }
                                }

                            }

                        }
                        // Profiles of the listed users go to the profile cache directly, not
                        // through the transaction.
                        if (cList.userItems() != null && cList.userItems().size() > 0)
                            personalInfoList.getInstance().updateByHomeInfo(cList.userItems());

                        //删除评论
                        if (cList.deletecomment != null && cList.deletecomment.size() > 0) {
                            // Builds an IN list from the ids, e.g. "12" and "15" give "12,15,0";
                            // the trailing "0" closes the last comma so the list is never empty or
                            // malformed.
                            String delid = "";
                            for (String i : cList.deletecomment) {
                                delid += StringUtils.convertString(i) + ",";
                            }
                            delid += "0";
                            sqllist.add("delete from commentinfo where type=2 and commentid in(" + delid + ")");
                        }

                        // Every type 1 comment is cleared on each merge, whether or not the list
                        // holds new comments.
                        sqllist.add("delete from commentinfo where type=1 ");
                        //添加评论
                        if (cList.items() != null && cList.items().size() > 0) {
                            // Template for server comments, stored as type 2 with localid 0. One
                            // timestamp is built into the string, so the whole batch shares a
                            // single lasttime. Content is the only quoted value, and its quotes
                            // are doubled in the call below.
                            String insertComment = "insert into commentinfo (showid,commentid,userid,content,pubtimestamp,foruserid,anonymous,forcommentid,localid,type,lasttime,imgno) values(%s,%s,%s,'%s',%s,%s,%s,%s,0,2," + System.currentTimeMillis() + ",%s)";
                            for (ContentPlListItem item : cList.items()) {
                                // A null content throws here and ends the task before
                                // TransactionSql, so none of the collected statements run.
                                sqllist.add(String.format(insertComment, item.getShowid(), item.getId(), item.getUserid(), item.getContent().replaceAll("'", "''"),
                                        item.getPubtimestamp(), item.getForuserid(), item.getAnonymous(), item.getForcommentid(), item.getImgno()));
                            }
                        }
                        // requesttemp2 names the post whose counts are refreshed; an empty string,
                        // or an id that converts to 0 or less, skips this step.
                        String showid = (String) request.requesttemp2;
                        if (StringUtils.isNotEmpty(showid)) {
                            long l_showid = StringUtils.convertString(showid);
                            if (l_showid > 0) {
                                // Type 0 comments are removed unless a type 1 entry in
                                // netrequestlist still refers to their localid.
                                sqllist.add(String.format(
                                        "delete from commentinfo where showid=%s and type=0 and localid not in (select localid from netrequestlist where type=1)",
                                        l_showid));
                                // The post's comment count becomes the number of its commentinfo
                                // rows across every image and type; it sits after the inserts so
                                // the new rows are counted.
                                sqllist.add(String.format(
                                        "update showupinfo set commentcnt=(select count(1) from commentinfo where showid=%s),lasttime=%s where showid=%s",
                                        l_showid, System.currentTimeMillis(), l_showid));
                                // The correlated subquery gives each attribute row of the post its
                                // own per-image comment count.
                                sqllist.add(String
                                        .format("update showimgattribute  set commentcnt=(select count(1) from commentinfo where showid=showimgattribute.showid and imgno=showimgattribute.imgno), lasttime=%s where showid=%s",
                                                System.currentTimeMillis(), l_showid));
                                // These two calls write at once, before the batch runs.
                                CommentDBHelper.getInstance().UpdateRead(showid);
                                PriMsgDBHelper.getInstance().updateTipNumByType("102");
                            }
                        }

                        // All collected statements run in one transaction, in the order they were
                        // added.
                        if (sqllist.size() > 0)
                            ShowCommentInfoDBHelper.getInstance().TransactionSql(sqllist);
                    }
                } else if (request.tasktype == 3) {
                    HomeListItem item = (HomeListItem) request.request;
                    // Items without a showid are skipped without notice and without setting
                    // resultcode.
                    if (item != null && StringUtils.isNotEmpty(item.showid)) {
                        ShowupInfoDBHelper.getInstance().updateProductInfo(item);
                    }
                } else if (request.tasktype == 4) {
                    String showid = (String) request.request;
                    // Returns the newest comment for the given showid, with resultcode 1.
                    result.result = ShowCommentInfoDBHelper.getInstance().getMaxComment(showid);
                    result.resultcode = 1;
                }
            }
        } catch (Exception e) {
            // Any exception sets resultcode -1 and only the message is logged, so the stack trace
            // is lost.
            result.resultcode = -1;
            LogDebugUtil.e("", e.getMessage());
        }
        return result;
    }

    /**
     * Doubles every single quote in the String arguments, e.g. it's becomes it''s, so each value
     * fits inside a quoted SQL literal; numbers, booleans and nulls pass through unchanged. The
     * varargs array itself is modified and returned.
     */
    private static Object[] escapeQuotes(Object... values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] instanceof String) {
                values[i] = ((String) values[i]).replace("'", "''");
            }
        }
        return values;
    }

    @Override
    protected void onPostExecute(KKeyeDBAsyncTask result) {
        // doInBackground returns a non-null object on every path that completes, so this calls
        // dataDownloadedSuccessfully even after an exception; receivers must check for resultcode
        // -1.
        if (dataDownloadListener != null)
            if (result != null) {
                dataDownloadListener.dataDownloadedSuccessfully(result);
            } else {
                dataDownloadListener.dataDownloadFailed();
            }
    }

    /**
     * Callback contract, in which data is the KKeyeDBAsyncTask built by doInBackground.
     */
    public interface DataDownloadListener {
        void dataDownloadedSuccessfully(Object data);

        void dataDownloadFailed();
    }

}
