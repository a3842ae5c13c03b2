package com.talvetra.vchat.roomlink.room.entity;

import com.talvetra.vchat.bb.common.entity.CreatroomPlayInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The mood (atmosphere) a room plays: its id, name, author, cover and the tracks of the mood.
 */
public class CreatRoomMoodInfo implements Serializable {
    public String moodid;
    public String name;
    public String author;
    public String cover;
    public List<CreatroomPlayInfo> playList;

    /**
     * A mood with no id and no tracks is no mood.
     */
    public boolean isEmpty() {
        // Empty only when both are missing. An id with no tracks, or tracks without an id, is not
        // empty.
        return (moodid == null || moodid.isEmpty()) && (playList == null || playList.isEmpty());
    }
}
