/*
 * Serializable holder that pairs a room profile with KTV room info, so both travel together as one
 * response.
 */
package com.talvetra.vchat.roomlink.room.ktv.api.response;

import com.talvetra.vchat.roomlink.room.entity.CreatRoomKTVInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomProfileBean;

import java.io.Serializable;

public class KtvOpenResponse implements Serializable {

    public RoomProfileBean profile;
    public CreatRoomKTVInfo ktv;

}
