package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Whether a skin is on.
 */
public final class SkinStateEvent extends BaseEvent {
    private final boolean flag;

    public SkinStateEvent(boolean flag) {
        this.flag = flag;
    }

    /**
     * Named getFlag, not isFlag; true means a skin is on.
     */
    public boolean getFlag() {
        return flag;
    }
}
