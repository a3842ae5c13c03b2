package com.galravan.photon.im;

/**
 * Base of the history-message URL providers (ApiTraceUrlProvider on the API host,
 * HwApiTraceUrlProvider on the hw host): JsonUtil's user and group message-list hosts, which
 * JsonUtil's history fetch picks by IM server type.
 */
public abstract class HisMsgApi extends JsonUtil {
    /**
     * Each subclass answers its own host's user and group list URLs.
     */
    @Override
    public abstract String getUserHost();

    @Override
    public abstract String getGroupHost();
}
