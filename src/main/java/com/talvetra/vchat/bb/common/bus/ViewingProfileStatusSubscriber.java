package com.talvetra.vchat.bb.common.bus;

import com.talvetra.vchat.bb.common.event.ViewingProfileStatusEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to ViewingProfileStatusEvent; subclasses override onEventMainThread.
 */
public abstract class ViewingProfileStatusSubscriber extends EventSubscriber<ViewingProfileStatusEvent> {
}
