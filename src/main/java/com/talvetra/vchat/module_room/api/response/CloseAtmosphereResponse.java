/*
 * Response to closing an atmosphere, carrying the room profile plus music, atmosphere and auction
 * details.
 */
package com.talvetra.vchat.module_room.api.response;

import com.talvetra.vchat.roomlink.room.entity.AuctionItemEntity;
import com.talvetra.vchat.roomlink.room.entity.CreatRoomMoodInfo;
import com.talvetra.vchat.roomlink.room.entity.CreatRoomMusicInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomProfileBean;

import java.io.Serializable;

public class CloseAtmosphereResponse implements Serializable {
    /**
     * 房间信息
     */
    public RoomProfileBean profile;
    /**
     * 音乐信息
     */
    public CreatRoomMusicInfo music;
    /**
     * 氛围信息
     */
    public CreatRoomMoodInfo mood;
    /**
     * 拍卖信息
     */
    public AuctionItemEntity auction;
    /**
     * Typed as Object, as is movie below, so callers must check or cast whatever the deserializer
     * stored here before use.
     */
    public Object ktv;
    /**
     * 电影信息
     */
    public Object movie;
}
