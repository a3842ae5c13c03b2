package com.talvetra.vchat.roomlink.event.room;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Event posted by RoomMemberManager when the room's mic list changed.
 */
public class StatisticsLogger extends BaseEvent {
}
