package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.StringListEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to StringListEvent; subclasses override onEventMainThread.
 */
public abstract class EntryListSubscriber extends EventSubscriber<StringListEvent> {
}
