package com.talvetra.vchat.roomlink.event.room;

/**
 * Event posted by RoomMemberManager when the room's mic list changed.
 */
public class StatisticsLogger {
}
