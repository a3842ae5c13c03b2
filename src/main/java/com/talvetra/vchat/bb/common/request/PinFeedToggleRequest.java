package com.talvetra.vchat.bb.common.request;

/**
 * The feed to pin on, or unpin from, the user's profile.
 */
public class PinFeedToggleRequest {
    /**
     * Only the feed id is carried; the request has no pin or unpin flag.
     */
    public String feedId;
}
