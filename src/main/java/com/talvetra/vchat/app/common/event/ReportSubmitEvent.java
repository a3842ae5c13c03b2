package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * A report was sent: its type, the reported item and the reported user.
 */
public final class ReportSubmitEvent extends BaseEvent {
    private final String type;
    private final String data;
    private final String userId;

    /**
     * All three are Strings, in the order type, data, userId. Swapped arguments still compile, so
     * keep the order.
     */
    public ReportSubmitEvent(String type, String data, String userId) {
        this.type = type;
        this.data = data;
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public String getUserId() {
        return userId;
    }
}
