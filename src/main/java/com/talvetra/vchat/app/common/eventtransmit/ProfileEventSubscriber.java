package com.talvetra.vchat.app.common.eventtransmit;

import com.talvetra.vchat.app.common.event.ProfileEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to ProfileEvent; subclasses override onEventMainThread.
 */
public abstract class ProfileEventSubscriber extends EventSubscriber<ProfileEvent> {
}
