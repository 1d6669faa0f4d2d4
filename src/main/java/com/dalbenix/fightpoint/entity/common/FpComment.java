/*
 * Bmob table row for a comment that is also shown as a danmaku. It holds the text, the work it
 * belongs to, the comment it replies to, its author, its reply count and its index in the play
 * list. The class holds only plain fields with getters and setters, so the Bmob SDK can read and
 * write it as an object.
 */
package com.dalbenix.fightpoint.entity.common;

import cn.bmob.v3.BmobObject;

/**
 * 战斗点评论（弹幕）
 */
public class FpComment extends BmobObject {
    private String cont;//评论内容
    private FpCont contObj;//评论的作品
    private FpComment comment;//回复的评论
    private User user;//评论的用户
    /**
     * A primitive int, so a row without this value reads as 0, never null.
     */
    private int commentNum;//回复数
    /**
     * Index in the danmaku play list, renumbered by DanMuPresenter.
     */
    private int position;

    public String getCont() {
        return cont;
    }

    public void setCont(String cont) {
        this.cont = cont;
    }

    public FpCont getContObj() {
        return contObj;
    }

    public void setContObj(FpCont contObj) {
        this.contObj = contObj;
    }

    public FpComment getComment() {
        return comment;
    }

    public void setComment(FpComment comment) {
        this.comment = comment;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
