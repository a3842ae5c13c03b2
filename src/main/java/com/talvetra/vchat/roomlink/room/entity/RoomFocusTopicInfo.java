/*
 * Serializable data for a focused room topic. It holds a focus id, a status, a count, the picking
 * user, the topic and a list of topic classes, and its toString prints every field.
 */
package com.talvetra.vchat.roomlink.room.entity;

import com.talvetra.vchat.roomlink.room.api.response.RoomTopicPickResponse;

import java.io.Serializable;
import java.util.List;

public class RoomFocusTopicInfo implements Serializable {
    public String focusid;
    public String status;
    /**
     * The count starts at -1 instead of 0, so a count that was never set can be told apart from a
     * real count of zero.
     */
    public int count = -1;
    public RoomTopicPickResponse.TopicUserInfo user;
    public RoomTopicInfo theme;
    public List<TopicClassInfo> type_list;

    @Override
    public String toString() {
        // Builds the string by concatenation, so a null field prints as null, and nested objects
        // print through their own toString.
        return "RoomFocusTopicInfo{" +
                "focusid='" + focusid + '\'' +
                ", status='" + status + '\'' +
                ", count=" + count +
                ", user=" + user +
                ", theme=" + theme +
                ", type_list=" + type_list +
                '}';
    }
}
