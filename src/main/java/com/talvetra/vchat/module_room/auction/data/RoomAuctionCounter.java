/*
 * Abstract target for an integer index, implemented by the forwarding timer.
 */
package com.talvetra.vchat.module_room.auction.data;

public abstract class RoomAuctionCounter {
    public abstract void setIndex(int index);
}
