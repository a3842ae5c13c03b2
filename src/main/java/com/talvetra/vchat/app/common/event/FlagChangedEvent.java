/*
 * Event whose changed flag is a public field that any holder can write after construction.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Flag改变
 */
public class FlagChangedEvent extends BaseEvent {

    public boolean changed;

    public FlagChangedEvent(boolean isChanged) {
        changed = isChanged;
    }
}
