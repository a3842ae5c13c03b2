/*
 * Profile part of a match-create reply: ids for the match, the owner and the remote side, a
 * status, a creation time and two durations.
 */
package com.talvetra.vchat.match.model.response;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public final class SoulMatchCreateProfile implements Serializable{

    public static ChangeQuickRedirect changeQuickRedirect;

    private String soulid;
    private String ownerid;
    private String remoteid;
    /**
     * Field initializers run in the public no-arg constructor, which Gson uses when present, so
     * keys absent from the JSON keep status 0, createtime 0, call_duration 300 and holdon_time 5.
     * An explicit JSON null still makes the boxed status or createtime null, while the two int
     * fields keep their values.
     */
    private Integer status = 0;
    private Long createtime = 0L;
    private int call_duration = 300;
    private int holdon_time = 5;

    public SoulMatchCreateProfile() {
    }

    public final String getSoulid() {
        return soulid;
    }

    public final void setSoulid(String soulid) {
        this.soulid = soulid;
    }

    public final String getOwnerid() {
        return ownerid;
    }

    public final void setOwnerid(String ownerid) {
        this.ownerid = ownerid;
    }

    public final String getRemoteid() {
        return remoteid;
    }

    public final void setRemoteid(String remoteid) {
        this.remoteid = remoteid;
    }

    public final Integer getStatus() {
        return status;
    }

    public final void setStatus(Integer status) {
        this.status = status;
    }

    public final Long getCreatetime() {
        return createtime;
    }

    public final void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }

    public final int getCall_duration() {
        return call_duration;
    }

    public final void setCall_duration(int call_duration) {
        this.call_duration = call_duration;
    }

    public final int getHoldon_time() {
        return holdon_time;
    }

    public final void setHoldon_time(int holdon_time) {
        this.holdon_time = holdon_time;
    }
}
