package com.galravan.photon.im;

/**
 * Base of the history-message URL providers (ApiTraceUrlProvider on the API host,
 * HwApiTraceUrlProvider on the hw host): the user and group message-list paths on that host.
 */
public abstract class HisMsgApi {
    protected String userMsgListPath = "/api/v1/msg/user/list";
    protected String groupMsgListPath = "/api/v1/msg/group/list";

    public abstract String getUserHost();

    public abstract String getGroupHost();
}
