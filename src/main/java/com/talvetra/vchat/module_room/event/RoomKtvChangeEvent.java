package com.talvetra.vchat.module_room.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Posted when a room profile edit switches the room to KTV: the new topic and tag name.
 */
public final class RoomKtvChangeEvent extends BaseEvent {

    /**
     * Both fields are final and set only in the constructor, so every receiver sees the posted
     * values.
     */
    private final String topic;
    private final String tagName;

    public RoomKtvChangeEvent(String topic, String tagName) {
        this.topic = topic;
        this.tagName = tagName;
    }

    public String getTopic() {
        return topic;
    }

    public String getTagName() {
        return tagName;
    }
}
