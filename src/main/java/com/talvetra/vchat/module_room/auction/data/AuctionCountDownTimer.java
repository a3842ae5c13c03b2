/*
 * Counter that passes each setIndex call on to a delegate counter, which setDelegate can replace
 * at any time. While the delegate is null, the index is dropped.
 */
package com.talvetra.vchat.module_room.auction.data;

/**
 * 将下标转发给当前持有的计数器
 */
public final class AuctionCountDownTimer extends RoomAuctionCounter {

    private RoomAuctionCounter delegate;
    public AuctionCountDownTimer(RoomAuctionCounter delegate) {
        this.delegate = delegate;
    }
    public final void setDelegate(RoomAuctionCounter delegate) {
        this.delegate = delegate;
    }
    @Override
    public void setIndex(int index) {
        if(delegate != null){
            delegate.setIndex(index);
        }
    }
}
