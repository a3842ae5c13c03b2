package com.talvetra.vchat.module_room.auction.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Auction event.
 *
 */
public final class AuctionBase extends BaseEvent {
}
