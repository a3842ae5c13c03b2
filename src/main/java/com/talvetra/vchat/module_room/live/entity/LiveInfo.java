/*
 * Serializable wrapper around the list of channel entries that the live menu loads.
 */
package com.talvetra.vchat.module_room.live.entity;

import com.talvetra.vchat.roomlink.room.api.response.KTVResponse;

import java.io.Serializable;
import java.util.List;

public class LiveInfo implements Serializable {
    public List<KTVResponse.SongEntity> lives;

}
