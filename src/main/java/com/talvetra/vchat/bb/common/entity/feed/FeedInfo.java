/*
 * Wraps one feed list entry. theme selects the kind of entry: creatFeedInfoByDetail sets it to 10
 * or 12, and resource holds the payload. The position fields and the online list are set by their
 * users.
 */
package com.talvetra.vchat.bb.common.entity.feed;

import com.talvetra.vchat.bb.common.entity.RoomRecommendBean;

import java.io.Serializable;
import java.util.List;

public class FeedInfo implements Serializable {
    //信息流类型
    public int theme;
    public FeedInfoResourceBean resource;
    //在列表中的位置
    public int position;
    //保存当前feed所在列表中的位置
    public int currentPositionInList;
    /**
     * An int with default 0 until set.
     */
    public int customViewType;
    //发送消息 内容类型
    public int sendMsgContentType;
    //关注在线主播的列表
    public List<RoomRecommendBean> followOnlineRoomUserList;
}
