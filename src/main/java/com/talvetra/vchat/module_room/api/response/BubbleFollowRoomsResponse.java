/*
 * Holds a list of recommended-room beans plus an integer remain field, with no behavior of its
 * own.
 */
package com.talvetra.vchat.module_room.api.response;

import com.talvetra.vchat.bb.common.entity.RoomRecommendBean;

import java.io.Serializable;
import java.util.List;

public class BubbleFollowRoomsResponse implements Serializable {
    public List<RoomRecommendBean> lists;
    public int remain;
}
