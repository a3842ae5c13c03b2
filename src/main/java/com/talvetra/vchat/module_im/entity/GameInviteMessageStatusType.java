/*
 * Lists the four states of a game invite message; each state carries a fixed integer code from 1
 * to 4, which getStatus returns.
 */
package com.talvetra.vchat.module_im.entity;

import com.meituan.robust.ChangeQuickRedirect;

public enum GameInviteMessageStatusType {

    /**
     * 未点击
     */
    UN_CLICK(1),
    /**
     * 已过期
     */
    EXPIRED(2),
    /**
     * 已接受
     */
    ACCEPT(3),
    /**
     * 拒绝
     */
    REFUSE(4);

    public static ChangeQuickRedirect changeQuickRedirect;
    private int status;

    GameInviteMessageStatusType(int status){
        this.status = status;
    }

    public int getStatus(){
        return this.status;
    }

}
