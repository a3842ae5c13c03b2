/*
 * Payload that carries the movie section and the room profile, using the same types as the room
 * response.
 */
package com.talvetra.vchat.roomlink.room.api.response;

import com.talvetra.vchat.roomlink.room.entity.CreatRoomKTVInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomProfileBean;

import java.io.Serializable;

public class MovieOpenResponse implements Serializable {
    public CreatRoomKTVInfo movie;
    public RoomProfileBean profile;
}
