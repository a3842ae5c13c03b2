package com.talvetra.vchat.roomlink.room.entity;

/**
 * Posted with the "room_info_change" event: whether the room's function mode was stopped.
 */
public class RoomChangeInfo {
    /**
     * Defaults to false, so an unset event reads as not stopped.
     */
    public boolean isStop;
}
