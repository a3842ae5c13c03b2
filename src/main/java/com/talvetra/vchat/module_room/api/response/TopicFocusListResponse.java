/*
 * Holds the list of topic category entries, each a TopicClassInfo, without logic.
 */
package com.talvetra.vchat.module_room.api.response;

import com.talvetra.vchat.roomlink.room.entity.TopicClassInfo;

import java.io.Serializable;
import java.util.List;

public class TopicFocusListResponse implements Serializable {
    /**
     * 话题分类信息
     */
    public List<TopicClassInfo> lists;
}
