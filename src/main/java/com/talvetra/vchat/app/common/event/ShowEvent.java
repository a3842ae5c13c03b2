/*
 * Event carrying a final shown flag, set in the constructor and read back through getShown.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class ShowEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final boolean shown;

    public ShowEvent(boolean mShown) {
        shown = mShown;
    }

    public final boolean getShown() {
        return shown;
    }
}
