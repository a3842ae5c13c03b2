package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Whether the user applied as an auction seller.
 */
public final class AuctionSellerApplyEvent extends BaseEvent {
    /**
     * True when the user applied as an auction seller; false otherwise.
     */
    private final boolean applied;

    public AuctionSellerApplyEvent(boolean applied) {
        this.applied = applied;
    }

    public boolean isApplied() {
        return applied;
    }
}
