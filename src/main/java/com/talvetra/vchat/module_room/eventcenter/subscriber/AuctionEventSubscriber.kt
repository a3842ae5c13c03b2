package com.talvetra.vchat.module_room.eventcenter.subscriber

import com.talvetra.vchat.framework.event.EventSubscriber
import com.talvetra.vchat.module_room.eventcenter.event.AuctionEvent

/** Subscriber base typed to AuctionEvent; subclasses override onEventMainThread. */
abstract class AuctionEventSubscriber : EventSubscriber<AuctionEvent>()
