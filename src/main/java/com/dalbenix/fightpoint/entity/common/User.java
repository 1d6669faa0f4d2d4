/*
 * Extends the Bmob user account with app profile data: an invite code, a nickname, an avatar file,
 * a device push code, an int identity code and three counters for likes, cards and content
 * entries. Every field is read and written only through plain getters and setters, with no checks
 * or derived values.
 */
package com.dalbenix.fightpoint.entity.common;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobFile;

public class User extends BmobUser {
    //邀请码
    private String inviteCode;
    //用户昵称
    private String userNick;
    //头像
    private BmobFile useHeader;
    //点赞数
    private int likeNum;
    //战斗点卡片数
    private int cardNum;
    //设备号（推送码）
    private String device;
    //用户身份
    private int identity;
    //用户战斗点数量
    private int fpContNum;

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public BmobFile getUseHeader() {
        return useHeader;
    }

    public void setUseHeader(BmobFile useHeader) {
        this.useHeader = useHeader;
    }


    /**
     * The counters here are stored values set by callers; nothing in this class updates likeNum,
     * cardNum or fpContNum from other records.
     */
    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getCardNum() {
        return cardNum;
    }

    public void setCardNum(int cardNum) {
        this.cardNum = cardNum;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public int getFpContNum() {
        return fpContNum;
    }

    public void setFpContNum(int fpContNum) {
        this.fpContNum = fpContNum;
    }
}
