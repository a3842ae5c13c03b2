/*
 * Result of closing a topic: the room profile and a TopicFocus, which is an empty nested
 * serializable class.
 */
package com.talvetra.vchat.module_room.api.response;

import com.talvetra.vchat.roomlink.room.entity.RoomProfileBean;

import java.io.Serializable;

public class RoomTopicCloseResponse implements Serializable {

    public static class TopicFocus implements Serializable {
    }

    /**
     * 房间信息
     */
    public RoomProfileBean profile;

    /**
     * 话题信息
     */
    public TopicFocus focus;
}
