/*
 * Event carrying an auction position that is fixed at construction and read through getPosition.
 */
package com.talvetra.vchat.module_room.auction.state.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Event that carries an auction position.
 *
 */
public final class AuctionPosition extends BaseEvent {
    private final int position;

    public final int getPosition() {
        return this.position;
    }

    public AuctionPosition(int position) {
        super();
        this.position = position;
    }
}
