package com.talvetra.vchat.bb.common.request;

/**
 * One page request of a follow list.
 */
public class FollowRequest {
    public String remoteId;
    public String type;
    public String filter;
    public String source;
    public String order;
    public int group;
    /**
     * index and count select the page of the follow list.
     */
    public int index;
    public int count;
}
