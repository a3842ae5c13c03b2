package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Publishing failed; carries the error code.
 */
public final class PublishErrorEvent extends BaseEvent {
    /**
     * Primitive int, so it is always present and never null.
     */
    private final int code;

    public PublishErrorEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
