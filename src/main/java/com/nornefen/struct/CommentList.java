/*
 * Collects a comment-thread response: the comments, the users they involve, the ids of users who
 * liked the item, the ids of deleted comments, and the commented item itself.
 * setHomeItem(JsonHomeListItem) copies the JSON form of the item field by field into a new
 * HomeListItem, converting numeric text with StringUtils.convertNumber. The HomeListItem overload
 * stores the given object as it is.
 */
package com.nornefen.struct;

import com.nornefen.bases.ResponseObject;
import com.nornefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表
 */
public class CommentList extends ResponseObject {

    /**
     * These lists start empty, but the setters can replace them with null.
     */
    private List<ContentPlListItem> items = new ArrayList<ContentPlListItem>(); // 评论列表

    private List<ContentUserItem> users = new ArrayList<ContentUserItem>(); // 用户列表

    private List<Long> showlikeusers = new ArrayList<Long>(); // 用户ID列表

    /**
     * Public and mutable, unlike the other lists, and it has no setter, so it is read and replaced
     * directly.
     */
    public List<String> deletecomment = new ArrayList<String>();
    /**
     * Stays null until a setHomeItem overload is called, so ShowItem may return null.
     */
    private HomeListItem hl = null;

    public List<ContentPlListItem> items() {

        return items;
    }

    public List<ContentUserItem> userItems() {

        return users;
    }

    public HomeListItem ShowItem() {

        return hl;
    }

    public List<Long> showlikeusers() {

        return showlikeusers;
    }

    public void setItems(List<ContentPlListItem> items) {

        this.items = items;
    }

    public void setUsers(List<ContentUserItem> users) {

        this.users = users;
    }

    public void setShowlikeusers(List<Long> item) {

        showlikeusers = item;
    }

    public void setHomeItem(JsonHomeListItem jh) {

        if (jh == null) {
            // A null JSON item clears any item stored earlier instead of keeping it.
            hl = null;
            return;
        }
        hl = new HomeListItem();
        hl.setOnwerid(StringUtils.convertNumber(jh.userid));
        hl.setShowid(StringUtils.convertNumber(jh.id));
        hl.setContent(jh.description);
        hl.setDpcount(StringUtils.convertNumber(jh.commentcnt));
        hl.setImgsrc(jh.img);
        hl.setPraisecount(StringUtils.convertNumber(jh.likecnt));
        // Builds the show date from pubtimestamp and a fixed constant rather than from
        // pubtimestamp alone.
        hl.setSundate(StringUtils.convertNumber(jh.pubtimestamp
                + StringUtils.convertString("1388505600000")));
        hl.setSuntype(jh.showtype);
        hl.setCantalk(jh.cantalk);
        hl.setOnwersex(jh.sex);
        hl.setLiked(jh.liked);
        hl.setLabel(jh.label);
        hl.setDistance(jh.distance);
        hl.setCantalkReal(jh.cantalkreal);
        hl.setIspublic(jh.ispublic);
        hl.setNickname(jh.nickname);
        hl.setImg(jh.headimg);
        hl.setLongitude(jh.longitude);
        hl.setLatitude(jh.latitude);
        hl.setIsdel(jh.isdel);
        hl.setType(jh.type);
        hl.setGoodsid(jh.goodsid);
        hl.setStar(jh.star);
        hl.setImgcount(jh.imgcount);
        hl.setSubimgs(jh.subimgs);
        hl.setVoicedescription(jh.voicedescription);
        hl.setReadbooks(jh.readbooks);
        hl.setReaddays(jh.readdays);
        hl.setReadtime(jh.readtime);
        hl.setImgW(jh.imgwidth);
        hl.setImgH(jh.imgheight);
        hl.setAnonymousliked(jh.anonymousliked);         // 是否赞过
        hl.setAnonymouslikecnt(jh.anonymouslikecnt);       // 总点赞数
        hl.setMylikecnt(jh.mylikecnt);   // 我的赞数量
    }

    public void setHomeItem(HomeListItem jh) {

        // Keeps the caller's object rather than a copy, so later changes to it show through
        // ShowItem.
        hl = jh;
    }
}
