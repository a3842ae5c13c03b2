/*
 * Pairs a recommended-room entry with its list position and a flag for whether it is visible.
 */
package com.talvetra.vchat.module_room.entity;

import com.talvetra.vchat.bb.common.entity.RoomRecommendBean;

import java.io.Serializable;

public class HomeRoomItemVisibleBean implements Serializable {
    public int postion;
    public RoomRecommendBean bean;
    public boolean isVisible;
}
