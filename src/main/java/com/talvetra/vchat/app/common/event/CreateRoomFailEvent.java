package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Creating a room failed; carries the error code.
 */
public final class CreateRoomFailEvent extends BaseEvent {
    /**
     * The error code of the failed creation, passed on unchanged.
     */
    private final int code;

    public CreateRoomFailEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
