/*
 * Event carrying a room title, notice and CreatRoomMoodInfo, all set in the constructor. Getters
 * exist here for the title and mood info, and nothing in the class changes the fields later.
 */
package com.talvetra.vchat.module_room.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.roomlink.room.entity.CreatRoomMoodInfo;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class RoomMoodEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private String roomTitle;
    private String roomNotice;
    private CreatRoomMoodInfo moodInfo;

    public RoomMoodEvent(String roomTitle, String roomNotice, CreatRoomMoodInfo moodInfo) {
        this.roomTitle = roomTitle;
        this.roomNotice = roomNotice;
        this.moodInfo = moodInfo;
    }

    public final String getRoomTitle() {
        return roomTitle;
    }

    public final CreatRoomMoodInfo getMoodInfo() {
        return moodInfo;
    }
}
