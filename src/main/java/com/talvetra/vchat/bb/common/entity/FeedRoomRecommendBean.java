/*
 * Serializable room recommendation data: room id, topic texts, images, counts, avatars and a tap
 * target.
 */
package com.talvetra.vchat.bb.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FeedRoomRecommendBean implements Serializable {

    public String roomid;
    public String sub_topic;
    public String tagIcon;
    public String background;
    public int inRoomTotalCount;
    public RoomLevelBean roomLevel;
    public String sub_description;
    public int member_count;
    public List<String> avatars;
    public String randomContent;
    /**
     * Because goto is a reserved Java word, Gson maps the JSON key goto onto gotoAction.
     */
    @SerializedName("goto")
    public String gotoAction; //点击跳转地址

}
