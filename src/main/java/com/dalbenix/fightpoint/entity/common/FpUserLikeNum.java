/*
 * Bmob table row pairing a user with that user's total received likes.
 * UserFpContLikeNumFindListener shows likeNum from the first matching row.
 */
package com.dalbenix.fightpoint.entity.common;

import cn.bmob.v3.BmobObject;

/**
 * 用户获得的点赞总数
 */
public class FpUserLikeNum extends BmobObject {
    private User user;//用户表
    private int likeNum;//点赞数

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }
}
