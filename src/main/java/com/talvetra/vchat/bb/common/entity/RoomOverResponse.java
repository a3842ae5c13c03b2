/*
 * Holds a room summary response: string totals in room_data and hot_data, the owner and member
 * entries, recommended rooms with their background, and join_duration, the only int field.
 */
package com.talvetra.vchat.bb.common.entity;

import java.io.Serializable;
import java.util.List;

public class RoomOverResponse implements Serializable {

    public RoomData room_data;
    public List<RoomOverMemberInfo> lists;
    public RoomOverMemberInfo owner;
    public HotData hot_data;
    public String follower;
    public String diamonds;
    public String duration;
    public String companion_count;

    public List<RoomOverMemberInfo> memberList;
    public List<RoomRecommendBean> rooms;
    public RoomRecommendBackgroundBean background;
    public int join_duration;

    /**
     * Counts under room_data, all strings; diamonds, follower and companion_count also exist at
     * top level.
     */
    public static class RoomData implements Serializable {
        public String diamonds;
        public String follower;
        public String gift_num;
        public String gift_user;
        public String follower_room;
        public String companion_count;
    }

    public static class HotData implements Serializable {
        public String hot_user;
        public String hot_count;
        public String hot_power;
        public String hot_desc;
    }

}
