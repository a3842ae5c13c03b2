/*
 * One page of topics with requested, total, remaining and returned counts beside the list; nothing
 * here checks the counts against the list size.
 */
package com.talvetra.vchat.module_room.api.response;

import com.talvetra.vchat.roomlink.room.entity.RoomTopicInfo;

import java.io.Serializable;
import java.util.List;

public class TopicListResponse implements Serializable {
    /*
        请求个数
    */
    public int requestCount;
    /*
        总个数
    */
    public int total;
    /*
        剩余个数
    */
    public int remain;
    /*
        返回个数
    */
    public int count;

    /*
        列表数据
    */
    public List<RoomTopicInfo> lists;
}
