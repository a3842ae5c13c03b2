/*
 * Data source that passes each refresh call on to a delegate source, which setDelegate can replace
 * at any time. While the delegate is null, refresh does nothing.
 */
package com.talvetra.vchat.module_room.auction.data;

/**
 * 将刷新转发给当前持有的数据源
 */
public final class AuctionDataHolder extends RoomAuctionDataSource {

    private RoomAuctionDataSource delegate;
    public AuctionDataHolder(RoomAuctionDataSource delegate) {
        this.delegate = delegate;
    }
    public final void setDelegate(RoomAuctionDataSource delegate) {
        this.delegate = delegate;
    }
    @Override
    public void refresh() {
        if(delegate != null){
            delegate.refresh();
        }
    }
}
