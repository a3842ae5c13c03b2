/*
 * Serializable result of posting a comment: the commentid, feedid and tocommentid strings,
 * createtime, content, an int type, and owner and touser profiles.
 */
package com.talvetra.vchat.feed.model.data.response;

import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;

import java.io.Serializable;

/**
 * 评论结果.
 */
public class FeedCommentResponse implements Serializable {
       public String commentid;
       public long createtime;
       public String feedid;
       public String tocommentid;
       public String content;
       public BaseProfileNoCompanionResponse.Profile touser;
       public BaseProfileNoCompanionResponse.Profile owner;
       public int type;
 }
