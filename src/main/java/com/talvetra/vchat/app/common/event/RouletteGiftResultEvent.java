package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * The result code (ec) of a roulette gift, handed on to the web page that asked for it.
 */
public final class RouletteGiftResultEvent extends BaseEvent {
    /**
     * Boxed Integer, so it may be null; unboxing a null getValue() throws.
     */
    private final Integer value;

    public RouletteGiftResultEvent(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
