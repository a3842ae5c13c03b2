/*
 * Event payload exposing an AuctionStateV2 through getState; nothing in this class assigns the
 * state field.
 */
package com.talvetra.vchat.module_room_template_auction.contract;

import com.talvetra.vchat.module_room_template_common_api.response.AuctionStateV2;
import com.talvetra.vchat.framework.event.BaseEvent;

public final class AuctionViewModel extends BaseEvent {
    private AuctionStateV2 state;

    public final AuctionStateV2 getState() {
        return state;
    }
}
