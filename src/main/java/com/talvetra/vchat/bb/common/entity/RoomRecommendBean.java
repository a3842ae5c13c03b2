/*
 * One recommendation list item: the class declares string codes for item kinds, and the item's
 * payload sits in resource. The two getters return values only when resource is a
 * RoomResourceBean, and give null for any other resource type, a null resource, or, for the owner
 * id, a missing owner.
 */
package com.talvetra.vchat.bb.common.entity;

import java.io.Serializable;
import java.util.List;

public class RoomRecommendBean implements Serializable {

    /**
     * Type codes are strings, so they are matched with equals rather than by identity.
     */
    public static final String TYPE_USER_ROOM = "10";
    public static final String TYPE_SENCE_ROOM = "20";
    public static final String TYPE_WALKIE_ROOM = "30";
    public static final String TYPE_NEW_USER_ROOM = "40";
    public static final String TYPE_WEB_ACTIVITY = "50";
    // 用作web banner
    public static final String TYPE_WEB_ACTIVITY_BANNER = "51";
    public static final String TYPE_SUPER_ROOM = "60";
    public static final String TYPE_ROOM_70 = "70";
    public static final String TYPE_WEB_VOICE_RANK = "80";
    public static final String TYPE_VOICE_AWARD_GOD_RANK = "81";
    public static final String TYPE_ROOM_THEME_100 = "100";
    public static final String TYPE_ROOM_THEME_101 = "101";
    public static final String TYPE_ROOM_THEME_102 = "102";
    public static final String TYPE_ROOM_THEME_103 = "103";
    public static final String TYPE_ROOM_THEME_104 = "104";
    public static final String TYPE_ROOM_THEME_105 = "105";
    public static final String TYPE_ROOM_THEME_106 = "106";

    public static final String TYPE_OF_POP_ROOM_TYPE = "888";

    public static final String TYPE_OF_CLOSE_ROOM_TYPE = "889";

    public static final String TYPE_OF_BOTTOM = "999";

    public boolean isFooter = false;

    public String customTheme;//自定义类型

    public int position;

    public ResourceBean resource;

    public String theme;
    public List<BroadcastInfo> broadcastInfoList; // 存储声音广播列表
    public boolean homePopAnimTurn;

    /**
     * instanceof is false for a null resource, so that case also returns null here.
     */
    public String getOwnerUserId() {
        if (!(resource instanceof RoomResourceBean)) {
            return null;
        }

        if (((RoomResourceBean) resource).owner == null) {
            return null;
        }

        return ((RoomResourceBean) resource).owner.userid;
    }

    /**
     * Returns the roomid as stored, which can itself be null.
     */
    public String getTargetRoomid() {
        if (!(resource instanceof RoomResourceBean)) {
            return null;
        }

        return ((RoomResourceBean) resource).roomid;
    }
}
