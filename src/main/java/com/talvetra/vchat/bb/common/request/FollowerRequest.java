package com.talvetra.vchat.bb.common.request;

/**
 * One page request of a follower list.
 */
public class FollowerRequest {
    public String remoteId;
    /**
     * index and count select the page of followers.
     */
    public int index;
    public int count;
}
