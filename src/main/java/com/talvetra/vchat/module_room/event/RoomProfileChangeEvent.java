package com.talvetra.vchat.module_room.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Posted after a room profile edit: the new topic, tag name and background picture.
 */
public final class RoomProfileChangeEvent extends BaseEvent {

    /**
     * All three fields are final and set only in the constructor, so every subscriber of one post
     * reads the same values.
     */
    private final String topic;
    private final String tagName;
    private final String background;

    public RoomProfileChangeEvent(String topic, String tagName, String background) {
        this.topic = topic;
        this.tagName = tagName;
        this.background = background;
    }

    public String getTopic() {
        return topic;
    }

    public String getTagName() {
        return tagName;
    }

    public String getBackground() {
        return background;
    }
}
