package com.talvetra.vchat.feed.adapter;

import kotlin.Metadata;

/**
 * Reports the outcome of a feed action, identified by id and actionType.
 */
@Metadata
public interface FeedActionListener {
    /**
     * Callback for action task result.
     */
    void onActionResult(String id, int actionType, int code, String message);
}
