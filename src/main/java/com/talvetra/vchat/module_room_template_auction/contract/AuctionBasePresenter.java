/*
 * Common base type that makes auction presenters EventSubscriber instances parameterised with
 * AuctionViewModel.
 */
package com.talvetra.vchat.module_room_template_auction.contract;

import com.talvetra.vchat.framework.event.EventSubscriber;

public abstract class AuctionBasePresenter extends EventSubscriber<AuctionViewModel> {
}
