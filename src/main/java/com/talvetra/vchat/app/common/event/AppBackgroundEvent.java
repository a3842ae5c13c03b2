package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * The app went to the background (true) or came back (false).
 */
public final class AppBackgroundEvent extends BaseEvent {
    /**
     * True when the app went to the background; false when it came back.
     */
    private final boolean background;

    public AppBackgroundEvent(boolean background) {
        this.background = background;
    }

    public boolean isBackground() {
        return background;
    }
}
