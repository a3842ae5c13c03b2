/*
 * Serializable holder of a single roomid string with a plain getter and setter.
 */
package com.talvetra.vchat.bb.common.entity;

import java.io.Serializable;

public final class HomeSubTabExtra implements Serializable {
    private String roomid;

    public final String getRoomid() {
        return roomid;
    }

    public final void setRoomid(String roomid) {
        this.roomid = roomid;
    }
}
