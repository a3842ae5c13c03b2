/*
 * Serializable profile entry for room members returned by fetchHostHelpMembers. It adds a userId
 * and a whetherSinger value to the inherited profile fields.
 */
package com.talvetra.vchat.module_room.pick_song.entity;

import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

import kotlin.Metadata;

@Metadata
public final class NoPickSongMember extends BaseProfileNoCompanionResponse.Profile implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String userId;
    /**
     * Boxed Integer, so it is null when never set; unboxing it without a check throws.
     */
    private Integer whetherSinger;

    public final Integer getWhetherSinger() {
        return whetherSinger;
    }

    public final void setWhetherSinger(Integer whetherSinger) {
        this.whetherSinger = whetherSinger;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }
}
