/*
 * Abstract source whose only operation is an argument-free refresh.
 */
package com.talvetra.vchat.module_room.auction.data;

public abstract class RoomAuctionDataSource {
    public abstract void refresh();
}
