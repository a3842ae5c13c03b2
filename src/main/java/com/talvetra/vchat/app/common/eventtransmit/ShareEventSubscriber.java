package com.talvetra.vchat.app.common.eventtransmit;

import com.talvetra.vchat.app.common.event.ShareEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to ShareEvent; subclasses override onEventMainThread.
 */
public abstract class ShareEventSubscriber extends EventSubscriber<ShareEvent> {
}
