package com.talvetra.vchat.bb.common.bus;

import com.talvetra.vchat.app.common.event.ProfileRefreshEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to ProfileRefreshEvent; subclasses override onEventMainThread.
 */
public abstract class ProfileRefreshSubscriber extends EventSubscriber<ProfileRefreshEvent> {
}
