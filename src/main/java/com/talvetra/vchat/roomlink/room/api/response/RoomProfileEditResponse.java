/*
 * Payload for a room profile edit: the profile plus the music, mood, movie, KTV and auction
 * sections, reusing the room response types, along with an owner and a feature list.
 */
package com.talvetra.vchat.roomlink.room.api.response;

import com.talvetra.vchat.bb.common.entity.RoomOwnerBean;
import com.talvetra.vchat.roomlink.room.entity.AuctionItemEntity;
import com.talvetra.vchat.roomlink.room.entity.CreatRoomKTVInfo;
import com.talvetra.vchat.roomlink.room.entity.CreatRoomMoodInfo;
import com.talvetra.vchat.roomlink.room.entity.CreatRoomMusicInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomFeatureInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomProfileBean;

import java.io.Serializable;
import java.util.List;

public class RoomProfileEditResponse implements Serializable{

    public RoomProfileBean profile;
    public CreatRoomMusicInfo music;
    public CreatRoomMoodInfo mood;
    /**
     * movie and ktv share the CreatRoomKTVInfo type but are filled from separate JSON keys.
     */
    public CreatRoomKTVInfo movie;
    public CreatRoomKTVInfo ktv;
    public RoomOwnerBean owner;
    public AuctionItemEntity auction;
    public List<RoomFeatureInfo> features;

}
