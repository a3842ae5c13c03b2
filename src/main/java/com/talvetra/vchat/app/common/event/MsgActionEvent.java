package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * A message was inserted or deleted ("insertMsg", "deleteMsg").
 */
public final class MsgActionEvent extends BaseEvent {
    /**
     * Free text. Nothing limits it to "insertMsg" or "deleteMsg", so compare with equals.
     */
    private final String action;

    public MsgActionEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
