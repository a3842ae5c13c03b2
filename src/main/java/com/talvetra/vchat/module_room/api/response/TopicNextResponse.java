/*
 * Holds the next focused topic as a single RoomFocusTopicInfo field.
 */
package com.talvetra.vchat.module_room.api.response;

import com.talvetra.vchat.roomlink.room.entity.RoomFocusTopicInfo;

import java.io.Serializable;

public class TopicNextResponse implements Serializable {
    /**
     * 话题信息
     */
    public RoomFocusTopicInfo focus;
}
