package com.talvetra.vchat.feed.model.data.response;

import java.io.Serializable;

/**
 * 删除评论反馈参数.
 */
public class FeedCommentDeleteResponse implements Serializable {
}
