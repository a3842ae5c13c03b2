package com.talvetra.vchat.module_room.auction.base;

import com.talvetra.vchat.framework.event.EventSubscriber;

import com.talvetra.vchat.module_room.auction.state.event.AuctionPosition;

/**
 * 所有关于Auction的数据处理器监听抽象
 */
public abstract class RoomAuctionBasePresenter extends EventSubscriber<AuctionPosition> {
}
