package com.talvetra.vchat.feed.model.data.response;

import java.io.Serializable;

/**
 * 删除动态反馈参数.
 */
public class FeedDeleteResponse implements Serializable {
}
