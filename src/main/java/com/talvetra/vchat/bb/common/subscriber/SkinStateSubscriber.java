package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.SkinStateEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to SkinStateEvent; subclasses override onEventMainThread.
 */
public abstract class SkinStateSubscriber extends EventSubscriber<SkinStateEvent> {
}
