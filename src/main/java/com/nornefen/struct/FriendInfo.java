package com.nornefen.struct;

/**
 * 好友资料（friendinfo），与点赞用户同一结构
 */
public class FriendInfo extends ParisedUser {
}
