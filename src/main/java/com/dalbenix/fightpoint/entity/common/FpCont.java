/*
 * Models one content entry stored through the Bmob SDK: text, title, source, translation, a file
 * and an int type, plus like and comment counts and two BmobRelation links to users who collected
 * or liked it. Boolean flags for collected, liked and a check state sit beside these fields with
 * plain accessors. Equality and hashing use only the server objectId, so two copies of the same
 * entry loaded at different times count as one in sets and list lookups.
 */
package com.dalbenix.fightpoint.entity.common;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.datatype.BmobRelation;

import java.util.Objects;

public class FpCont extends BmobObject {
    //战斗点内容字段
    //是否已收藏
    private boolean isCollect;

    public boolean getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    private boolean isLike;
    //检測用的
    private boolean isCheckFlag = false;

    /**
     * The check flag starts false on every new instance until setCheckFlag is called.
     */
    public boolean isCheckFlag() {
        return isCheckFlag;
    }

    public void setCheckFlag(boolean checkFlag) {
        isCheckFlag = checkFlag;
    }


    public int getUpLineState() {
        return upLineState;
    }

    public void setUpLineState(int upLineState) {
        this.upLineState = upLineState;
    }

    private int upLineState; //上线状态

    private String cont;
    private String refuseCont;

    public String getCont() {
        return cont;
    }

    public void setCont(String cont) {
        this.cont = cont;
    }

    public String getRefuseCont() {
        return refuseCont;
    }

    public void setRefuseCont(String refuseCont) {
        this.refuseCont = refuseCont;
    }

    public String getContAuthor() {
        return contAuthor;
    }

    //来源
    private String contAuthor;

    public void setContAuthor(String contAuthor) {
        this.contAuthor = contAuthor;
    }

    //标题
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    //资源文件
    private BmobFile contFile;

    public BmobFile getContFile() {
        return contFile;
    }

    public void setContFile(BmobFile contFile) {
        this.contFile = contFile;
    }

    //资源类型
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    //作者
    private User author;

    //战斗点收藏用户列表
    private BmobRelation collectUser;

    //战斗点点赞用户列表
    private BmobRelation likeUser;

    public User getAuthor() {
        return author;
    }

    public void setAuthor(User author) {
        this.author = author;
    }

    /**
     * Creates an empty BmobRelation on first read, so callers can add or remove users without a
     * null check; later calls return that same instance.
     */
    public BmobRelation getCollectUser() {
        if (collectUser == null)
            collectUser = new BmobRelation();

        return collectUser;
    }

    public void setCollectUser(BmobRelation collectUser) {
        this.collectUser = collectUser;
    }

    /**
     * Same lazy creation as getCollectUser, for the like relation.
     */
    public BmobRelation getLikeUser() {
        if (likeUser == null)
            likeUser = new BmobRelation();

        return likeUser;
    }

    public void setLikeUser(BmobRelation likeUser) {
        this.likeUser = likeUser;
    }

    //中文翻译
    private String translation;

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    //点赞数
    private int likeNum;

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    private int commentNum;

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    /**
     * Two entries are equal when their classes match exactly and their objectIds are equal; title,
     * counts and flags are ignored, so an entry with likeNum 3 equals a fresh copy of it with
     * likeNum 4.
     */
    @Override
    public boolean equals(Object o) {

        if (o == null)

            return false;

        if (this.getClass() != o.getClass())

            return false;

        FpCont e = (FpCont) o;

        if (!this.getObjectId().equals(e.getObjectId()))

            return false;

        return true;

    }

    /**
     * Hashes the same objectId that equals compares, so equal entries land in the same hash
     * bucket; Objects.hashCode gives 0 for a null id.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(getObjectId());
    }
}
