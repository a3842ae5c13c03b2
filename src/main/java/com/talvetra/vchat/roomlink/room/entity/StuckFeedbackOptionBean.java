/*
 * Plain holder for one stuck-feedback option, made of an id and a tip message and accessed only
 * through its getters and setters. Unlike the surrounding entities, it does not implement
 * Serializable.
 */
package com.talvetra.vchat.roomlink.room.entity;

import com.meituan.robust.ChangeQuickRedirect;

public class StuckFeedbackOptionBean {
//----热更新开始----
public static ChangeQuickRedirect changeQuickRedirect;
//----热更新结束----


    private String stuckid;
    private String tipmsg;

    public String getStuckid() {
        return stuckid;
    }

    public String getTipmsg() {
        return tipmsg;
    }

    public void setStuckid(String stuckid) {
        this.stuckid = stuckid;
    }

    public void setTipmsg(String tipmsg) {
        this.tipmsg = tipmsg;
    }
}
