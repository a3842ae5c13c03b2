/*
 * Event carrying a music name, artist and CreatRoomMusicInfo, all set in the constructor. Getters
 * exist here for the name and music info, and nothing in the class changes the fields later.
 */
package com.talvetra.vchat.module_room.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.roomlink.room.entity.CreatRoomMusicInfo;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class RoomMusicEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private String musicName;
    private String musicArtist;
    private CreatRoomMusicInfo musicInfo;

    public RoomMusicEvent(String musicName, String musicArtist, CreatRoomMusicInfo musicInfo) {
        this.musicName = musicName;
        this.musicArtist = musicArtist;
        this.musicInfo = musicInfo;
    }

    public final String getMusicName() {
        return musicName;
    }

    public final CreatRoomMusicInfo getMusicInfo() {
        return musicInfo;
    }
}
