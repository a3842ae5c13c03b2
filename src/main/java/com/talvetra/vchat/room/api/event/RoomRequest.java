package com.talvetra.vchat.room.api.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Posted when an in-app notification of a room invitation is tapped: who sent it.
 */
public final class RoomRequest extends BaseEvent {
    private final String name;
    private final String avatar;
    private final String from;

    /**
     * Values are stored as given, without checks, and never change after the event is posted.
     */
    public RoomRequest(String name, String avatar, String from) {
        this.name = name;
        this.avatar = avatar;
        this.from = from;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getFrom() {
        return from;
    }
}
