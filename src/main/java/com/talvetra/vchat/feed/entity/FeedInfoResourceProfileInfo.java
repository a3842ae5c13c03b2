/*
 * Serializable holder of one feed's id, geolocation, text, picture list, label list and publish
 * time, kept as public fields with no logic, so values are set and read directly.
 */
package com.talvetra.vchat.feed.entity;

import com.talvetra.vchat.bb.common.entity.feed.FeedGeolocInfo;
import com.talvetra.vchat.bb.common.entity.feed.FeedLabelInfo;
import com.talvetra.vchat.bb.common.entity.feed.FeedPicInfo;

import java.io.Serializable;
import java.util.List;

public class FeedInfoResourceProfileInfo implements Serializable {

    public String feedid;//动态id
    public FeedGeolocInfo geoloc;//位置信息
    public String content;//动态话文案
    public List<FeedPicInfo> pics;//动态图片
    public List<FeedLabelInfo> labels;//动态标签
    public long createtime;//动态发布时间
}
