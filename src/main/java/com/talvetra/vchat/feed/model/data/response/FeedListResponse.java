/*
 * Serializable holder for a page of feed items plus the extras delivered with it: count and remain
 * numbers, tab and following lists, a pinned item in pinFeed, novice guide data, a FeedListWidget
 * and label background info.
 */
package com.talvetra.vchat.feed.model.data.response;

import com.talvetra.vchat.bb.common.entity.feed.FeedGuideInfo;
import com.talvetra.vchat.bb.common.entity.feed.FeedInfo;
import com.talvetra.vchat.bb.common.entity.feed.FeedTabInfo;
import com.talvetra.vchat.bb.common.entity.feed.FeedTopicLocationInfo;
import com.talvetra.vchat.feed.entity.FeedLableListBackgroudInfo;

import java.io.Serializable;
import java.util.List;

public class FeedListResponse implements Serializable {
    public int count;
    public int remain;
    public List<FeedInfo> lists;
    public List<FeedTabInfo> tabs;
    public List<FeedTopicLocationInfo> following;
    public FeedInfo pinFeed; // 固定动态信息
    public FeedGuideInfo novice;
    public FeedListWidget widget;
    public FeedLableListBackgroudInfo background;//标签背景信息
}
