package com.talvetra.vchat.module_im.bus.subscriber;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_im.event.VersionUpdateEvent;

/**
 * Subscriber base typed to VersionUpdateEvent: a version update was offered. Subclasses override onEventMainThread.
 */
public abstract class UpdateSubscriber extends EventSubscriber<VersionUpdateEvent> {
}
