package com.talvetra.vchat.app.common.eventtransmit;

import com.talvetra.vchat.app.common.event.HomeRefreshEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to HomeRefreshEvent; subclasses override onEventMainThread.
 */
public abstract class HomeRefreshSubscriber extends EventSubscriber<HomeRefreshEvent> {
}
