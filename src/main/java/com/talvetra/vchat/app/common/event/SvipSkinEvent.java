package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Tells that the SVIP skin changed; flag true means the default skin is back.
 */
public final class SvipSkinEvent extends BaseEvent {
    /**
     * Public and mutable; stays false unless set after construction.
     */
    public boolean flag;
}
