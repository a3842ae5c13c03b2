/*
 * Event carrying a visible flag, set in the constructor and read via isVisible; the class offers
 * no way to change it later.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class VisibilityEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean visible;

    public VisibilityEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

}
