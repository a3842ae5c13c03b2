/*
 * Serializable value holder for what a shared user profile card shows: nickname, full avatar URL,
 * introduction, the card's goto action and user id. The class and every accessor are final, so
 * subclasses cannot change how values are stored. Each field stays null until its setter is
 * called.
 */
package com.talvetra.vchat.bb.common.entity;

import java.io.Serializable;

public final class UserProfileCardShareInfo implements Serializable {

    private String userNickname;
    private String userAvatarFullUrl;
    private String userIntroduce;
    private String cardGoto;
    private String userid;

    public final String getUserid() {
        return userid;
    }

    public final void setUserid(String userid) {
        this.userid = userid;
    }

    public final String getUserNickname() {
        return userNickname;
    }

    public final void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public final String getUserAvatarFullUrl() {
        return userAvatarFullUrl;
    }

    public final void setUserAvatarFullUrl(String userAvatarFullUrl) {
        this.userAvatarFullUrl = userAvatarFullUrl;
    }

    public final String getUserIntroduce() {
        return userIntroduce;
    }

    public final void setUserIntroduce(String userIntroduce) {
        this.userIntroduce = userIntroduce;
    }

    public final String getCardGoto() {
        return cardGoto;
    }

    public final void setCardGoto(String cardGoto) {
        this.cardGoto = cardGoto;
    }

}
