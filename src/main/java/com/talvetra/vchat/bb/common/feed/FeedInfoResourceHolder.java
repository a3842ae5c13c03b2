/*
 * Keeps one FeedInfoResourceBean for the whole process behind a single shared instance; because
 * the bean is a static field, every get and set sees the same value, which is null until
 * setFeedResource is first called.
 */
package com.talvetra.vchat.bb.common.feed;

import com.talvetra.vchat.bb.common.entity.feed.FeedInfoResourceBean;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class FeedInfoResourceHolder {

    public static ChangeQuickRedirect changeQuickRedirect;
    public static final FeedInfoResourceHolder instance = new FeedInfoResourceHolder();
    private static FeedInfoResourceBean feedResource;

    private FeedInfoResourceHolder() {
    }

    public final FeedInfoResourceBean getFeedResource() {
        return feedResource;
    }

    public final void setFeedResource(FeedInfoResourceBean feedInfoResourceBean) {
        feedResource = feedInfoResourceBean;
    }
}
