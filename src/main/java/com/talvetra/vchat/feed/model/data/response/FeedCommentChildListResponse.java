/*
 * Serializable holder for one page of child comments: request_index, remain and total counts, the
 * spam_tips string, and the items.
 */
package com.talvetra.vchat.feed.model.data.response;

import com.talvetra.vchat.feed.entity.FeedCommentListChildInfo;

import java.io.Serializable;
import java.util.List;

 public class FeedCommentChildListResponse implements Serializable {
     public int request_index;
     public int remain;
     public String spam_tips;
     public int total;
     public List<FeedCommentListChildInfo> lists;

}
