/*
 * Carries six room sections (music, mood, movie, KTV, profile and auction), using the same types
 * as the matching fields of CreatAndJoinRoomResponse; any section missing from the JSON stays
 * null.
 */
package com.talvetra.vchat.roomlink.room.api.response;

import com.talvetra.vchat.roomlink.room.entity.AuctionItemEntity;
import com.talvetra.vchat.roomlink.room.entity.CreatRoomKTVInfo;
import com.talvetra.vchat.roomlink.room.entity.CreatRoomMoodInfo;
import com.talvetra.vchat.roomlink.room.entity.CreatRoomMusicInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomProfileBean;

import java.io.Serializable;

public class RoomStopResponse implements Serializable {

    public CreatRoomMusicInfo music;
    public CreatRoomMoodInfo mood;
    public CreatRoomKTVInfo movie;
    public CreatRoomKTVInfo ktv;
    public RoomProfileBean profile;
    public AuctionItemEntity auction;

}
