/*
 * Serializable holder of a label's background image, title, brief, heat, participation, like flag
 * and colour list, all public fields with no logic.
 */
package com.talvetra.vchat.feed.entity;

import com.google.gson.annotations.SerializedName;
import com.talvetra.vchat.bb.common.entity.RoomBackgroundColorBean;

import java.io.Serializable;
import java.util.List;

public class FeedLableListBackgroudInfo implements Serializable {

    public String bgimg;//标签背景
    public String title; //标签名称
    public String brief; //简介
    public String heat;  //热度
    public String participation; //参与
    /**
     * Gson reads and writes this field under the JSON key is_like.
     */
    @SerializedName("is_like")
    public String isLike; //是否按赞
    public List<RoomBackgroundColorBean> colours;
}
