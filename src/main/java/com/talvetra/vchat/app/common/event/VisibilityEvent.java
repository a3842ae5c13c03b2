package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import lombok.Getter;

/**
 * Event carrying one visibility flag.
 */
public final class VisibilityEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    @Getter
    private boolean visible;

    public VisibilityEvent(boolean visible) {
        this.visible = visible;
    }

}
