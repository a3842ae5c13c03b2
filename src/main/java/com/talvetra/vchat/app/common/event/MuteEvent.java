/*
 * Event carrying a muted flag set once in the constructor and read through isMuted; the class has
 * no setter.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class MuteEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean muted;

    public MuteEvent(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }
}
