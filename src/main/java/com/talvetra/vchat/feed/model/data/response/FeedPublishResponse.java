/*
 * Serializable result returned after publishing: Gson maps is_like, like_count and comment_count
 * onto camel-case int fields, and two profile objects ride along in owner and profile.
 */
package com.talvetra.vchat.feed.model.data.response;

import com.google.gson.annotations.SerializedName;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.feed.entity.FeedInfoResourceProfileInfo;

import java.io.Serializable;

/**
 * 发布结果.
 */
public class FeedPublishResponse implements Serializable {
       @SerializedName("is_like")
       public int isLike;
       @SerializedName("like_count")
       public int likeCount;
       @SerializedName("comment_count")
       public int commentCount;
       public BaseProfileNoCompanionResponse.Profile owner;
       public FeedInfoResourceProfileInfo profile;
}
