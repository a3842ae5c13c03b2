package com.talvetra.vchat.module_im.entity;

import com.talvetra.vchat.app.common.api.response.MySettleRoomInfo;

/**
 * Extra state of a chat session (table VCHAT_EXT_SESSION): whether the profile card was shown and
 * a message sent, spare values, and the settled-room info shown in the session list (not stored).
 */
public class VchatExtSession {
    /**
     * Boxed, so it can be null; the int columns below cannot, and they start at 0 when the no-arg
     * constructor is used.
     */
    public Long dbId;
    public String sessionId;
    /**
     * Both flags are plain ints, not booleans. This class gives them no range.
     */
    public int hasShowProfileCard;
    public int hasSendMessage;
    /**
     * These spare columns have no fixed meaning here. The strings start null and the ints start 0.
     */
    public String extStr1;
    public String extStr2;
    public String extStr3;
    public int extInt1;
    public int extInt2;
    public int extInt3;
    /** Kept in memory only; the DAO does not store it. */
    public MySettleRoomInfo mySettleRoomInfo;

    /**
     * Takes every stored column in table order. mySettleRoomInfo is not one of them, so an object
     * built from a row has it null until it is set.
     */
    public VchatExtSession(Long dbId, String sessionId, int hasShowProfileCard, int hasSendMessage, String extStr1, String extStr2, String extStr3, int extInt1, int extInt2, int extInt3) {
        this.dbId = dbId;
        this.sessionId = sessionId;
        this.hasShowProfileCard = hasShowProfileCard;
        this.hasSendMessage = hasSendMessage;
        this.extStr1 = extStr1;
        this.extStr2 = extStr2;
        this.extStr3 = extStr3;
        this.extInt1 = extInt1;
        this.extInt2 = extInt2;
        this.extInt3 = extInt3;
    }

    /**
     * Leaves every field at its default: null for dbId, sessionId and the strings, 0 for the ints.
     */
    public VchatExtSession() {
    }

    public Long getDbId() {
        return this.dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getHasShowProfileCard() {
        return this.hasShowProfileCard;
    }

    public void setHasShowProfileCard(int hasShowProfileCard) {
        this.hasShowProfileCard = hasShowProfileCard;
    }

    public int getHasSendMessage() {
        return this.hasSendMessage;
    }

    public void setHasSendMessage(int hasSendMessage) {
        this.hasSendMessage = hasSendMessage;
    }

    public String getExtStr1() {
        return this.extStr1;
    }

    public void setExtStr1(String extStr1) {
        this.extStr1 = extStr1;
    }

    public String getExtStr2() {
        return this.extStr2;
    }

    public void setExtStr2(String extStr2) {
        this.extStr2 = extStr2;
    }

    public String getExtStr3() {
        return this.extStr3;
    }

    public void setExtStr3(String extStr3) {
        this.extStr3 = extStr3;
    }

    public int getExtInt1() {
        return this.extInt1;
    }

    public void setExtInt1(int extInt1) {
        this.extInt1 = extInt1;
    }

    public int getExtInt2() {
        return this.extInt2;
    }

    public void setExtInt2(int extInt2) {
        this.extInt2 = extInt2;
    }

    public int getExtInt3() {
        return this.extInt3;
    }

    public void setExtInt3(int extInt3) {
        this.extInt3 = extInt3;
    }

    public MySettleRoomInfo getMySettleRoomInfo() {
        return this.mySettleRoomInfo;
    }

    public void setMySettleRoomInfo(MySettleRoomInfo mySettleRoomInfo) {
        this.mySettleRoomInfo = mySettleRoomInfo;
    }
}
