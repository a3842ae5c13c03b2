/*
 * Serializable holder for one page of top-level comments: paging counts, the item list, plus a
 * separate anchorComment and the anchorDelTips string.
 */
package com.talvetra.vchat.feed.model.data.response;

import com.talvetra.vchat.feed.entity.FeedCommentListInfo;

import java.io.Serializable;
import java.util.List;

 public class FeedCommentListResponse implements Serializable {
     public int request_index;
     public int total;
     public int remain;
     public String anchorDelTips;
     public List<FeedCommentListInfo> lists;
     public FeedCommentListInfo anchorComment;
 }
