/*
 * Holds the normal and custom tag lists, with custom_status defaulting to -1, max_custom_count
 * defaulting to 3, and a goto action read from the JSON key goto.
 */
package com.talvetra.vchat.module_room.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RoomTagListBean implements Serializable {
    public List<RoomTagBean> normal_lists;

    public List<RoomTagBean> custom_lists;//自定义房间标签列表

    /**
     * 自定义房间标签状态
     */
    public int custom_status = -1;

    public int max_custom_count = 3;//最大数量
    @SerializedName("goto")
    public String gotoAction;
}
