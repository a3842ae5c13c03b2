package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Carries one string command.
 */
public final class StringEvent extends BaseEvent {
    /**
     * The command as given; nothing here limits which commands are allowed.
     */
    private final String text;

    public StringEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
