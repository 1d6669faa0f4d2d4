/*
 * Models a card record stored through the Bmob SDK, holding two User references, an int receive
 * flag and a card count, each reached through plain getters and setters.
 */
package com.dalbenix.fightpoint.entity.common;

import cn.bmob.v3.BmobObject;

/**
 * 战斗点卡片
 */
public class FpCard extends BmobObject {
    private User oUser;//传递卡片的用户
    private int cardReceive;//是否接收
    private int cardNum;//战斗点卡片数量
    private User user;//用户表


    public User getoUser() {
        return oUser;
    }

    public void setoUser(User oUser) {
        this.oUser = oUser;
    }

    public int getCardReceive() {
        return cardReceive;
    }

    public void setCardReceive(int cardReceive) {
        this.cardReceive = cardReceive;
    }


    public int getCardNum() {
        return cardNum;
    }

    public void setCardNum(int cardNum) {
        this.cardNum = cardNum;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Second accessor pair for the same oUser field as getoUser and setoUser; a value set through
     * either pair is read by both.
     */
    public User getOUser() {
        return oUser;
    }

    public void setOUser(User oUser) {
        this.oUser = oUser;
    }

};
