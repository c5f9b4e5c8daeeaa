/*
 * Bundles three response lists: old private messages, comments and likes, and the new private
 * message home. Each list starts null.
 */
package com.nornefen.struct;

import com.nornefen.bases.ResponseObject;

import java.util.List;

public class MessageList extends ResponseObject {
    /**
     * 旧的私信
     */
    public List<PriMsgListItem> msg;

    /**
     * 评论和点赞
     */
    public List<CommentItem>commentList;

    /**
     * 新的私信主页
     */
    public List<PriMsgHomeListItem>prilist;
}
