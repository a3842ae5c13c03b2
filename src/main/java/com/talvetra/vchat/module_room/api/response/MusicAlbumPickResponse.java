/*
 * Result of picking a music album: the room profile and the music information, as plain fields
 * without logic.
 */
package com.talvetra.vchat.module_room.api.response;

import com.talvetra.vchat.roomlink.room.entity.CreatRoomMusicInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomProfileBean;

import java.io.Serializable;

public class MusicAlbumPickResponse implements Serializable {
    /**
     * 房间信息
     */
    public RoomProfileBean profile;
    /**
     * 返回音乐信息
     */
    public CreatRoomMusicInfo music;
}
