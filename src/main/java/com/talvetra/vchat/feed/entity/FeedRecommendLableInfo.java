/*
 * Serializable holder pairing a type string and icon with a list of FeedLableBean entries; no
 * logic.
 */
package com.talvetra.vchat.feed.entity;

import com.talvetra.vchat.bb.common.entity.FeedLableBean;

import java.io.Serializable;
import java.util.List;

public class FeedRecommendLableInfo implements Serializable {
    public String type;
    public String icon;
    public List<FeedLableBean> lists;
}
