package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.CloseEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to CloseEvent; subclasses override onEventMainThread.
 */
public abstract class FragmentCloseSubscriber extends EventSubscriber<CloseEvent> {
}
