/*
 * Serializable record of one exposed item, with Gson mapping several fields to the JSON keys in
 * their annotations.
 */
package com.talvetra.vchat.bb.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExposureEntity implements Serializable {

    public String type;  //曝光场景
    public String ownerid; //房间拥有人id
    public String viewid;  //曝光内容项ID
    public int position;  //内容项在列表中的位置
    @SerializedName("room_id")
    public String roomId;  //房间Id
    public String ext;  //自定义字段
    public String recommend_reason;
    @SerializedName("if_red_packet")
    public String hasRedBag; //是否有红包
    @SerializedName("follow_user_room_card")
    public String card;
    public String traceid;
    /**
     * The key is spelled user_staus and must match the JSON exactly.
     */
    @SerializedName("user_staus")
    public String userInRoom;
    /**
     * Because class is a Java keyword, the JSON key class maps onto class1.
     */
    @SerializedName("class")
    public String class1;
    public String sonicid;
}
