package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.SettableTextEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to SettableTextEvent; subclasses override onEventMainThread.
 */
public abstract class SettableTextEventListener extends EventSubscriber<SettableTextEvent> {
}
