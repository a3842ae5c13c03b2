package com.talvetra.vchat.roomlink.event.room;

/**
 * Event posted by RoomMemberManager when the mic state of the room changed.
 */
public class NotifyFilter {
}
